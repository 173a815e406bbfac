package britevan.infrastructure.scriptedTests;

/**
 * This is a key used for checking to see what reason a test 
 * is not allowed for the current
 * SiteConfigurationValue's carrier and cabinet.
 */
public class CarrierCabinetKey {
	private String carrier;
	private String cabinet;
	
	public CarrierCabinetKey(String carrier, String cabinet) {
		this.carrier = carrier;
		this.cabinet = cabinet;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)return true;
		if (!(obj instanceof CarrierCabinetKey)) return false;
		CarrierCabinetKey that = (CarrierCabinetKey) obj;
		// A null carrier or cabinet equals only another null, so keys with missing parts still
		// match.
		if (this.cabinet != null ? !this.cabinet.equals(that.cabinet) : that.cabinet != null) return false;
		if (this.carrier != null ? !this.carrier.equals(that.carrier): that.carrier != null)  return false;
		return true;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result;
		result = (carrier != null ? carrier.hashCode() : 0);
		// Uses the same two fields as equals, so equal keys hash alike. A null field contributes
		// 0.
		result = 29 * result + (cabinet != null ? cabinet.hashCode() : 0);
		return result;
	}	
}
