package britevan.infrastructure.scriptedTests;

import java.util.Hashtable;

/**
 * Base class for site specific data.
 */
public class SiteTestType {

	/** the different types of base stations */
	static final int BASE_STATION_LIMIT = 0;
	static final int BASE_STATION_LPP = 1;
	static final int BASE_STATION_IMF = 2;
	static final int BASE_STATION_COMBINER = 3;

	/** Single instance of the class */
	private static SiteTestType instance;

	/** Name of the site type */
	private String name;
	/** List of settings for cabinet configuration */
	private String[] cabinetConf;
	/** List of settings for carrier configuration */
	private String[] carrierConf;
	/** List of settings for number of sectors */
	private String[] sectors;
	/** List of receiver configurations */
	private String[] rx;
	/** List of settings for the Tx configuration */
	private String[] tx;
	/** List of the channel standards for this type */
	private String[] chanStd;
	/** The list of carrier and cabinet configurations for a site. */
	private Hashtable powerOut;
	/** The device name for a given carrier/cabinet config combination. */
	private String[][] connectionDeviceNames;
	/** The device names for Troubleshooting connections */
	private String[][][] troubleshootConnectionDeviceNames;

	/** the configurations for a receive test */
	private RxLimits[] rxValues;
	/** the configurations for initial default power out values */
	private RxLimits[] powerValues;
	private String recommendedOCNS;

	static final String FRM_1900 = "Nortel Metro Cell SFRM 1900 MHz";

	/**
	 * The arrays and the table are kept by reference, not copied, so the getters hand back these
	 * same objects and changes made through them show here.
	 */
	public SiteTestType(String name, String[] sectors, String rx[],
			String[] tx, String[] chanStd, String[] cabinetConf,
			String[] carrierConf, Hashtable powerOut,
			String[][] connectionDeviceNames,
			String[][][] troubleshootConnectionDeviceNames, RxLimits[] rxValues, RxLimits[] powerValues, String recommendedOCNS) {
		
		this.name = name;
		this.sectors = sectors;
		this.rx = rx;
		this.tx = tx;
		this.chanStd = chanStd;
		this.cabinetConf = cabinetConf;
		this.carrierConf = carrierConf;
		this.powerOut = powerOut;
		this.connectionDeviceNames = connectionDeviceNames;
		this.troubleshootConnectionDeviceNames = troubleshootConnectionDeviceNames;
		this.rxValues = rxValues;
		this.powerValues = powerValues;
		this.recommendedOCNS = recommendedOCNS;
	}

	/**
	 * Calculates the initial power for a base station. This method should only
	 * be used to set the default test frames values.
	 */
	public String getBaseStationPowerOutInitialValue(
			SiteConfigurationValues configuration) {
		// The lookup matches only if CarrierCabinetKey compares by value; a carrier/cabinet pair
		// with no entry in powerOut leaves values null and the return line throws
		// NullPointerException.
		CarrierCabinetKey key = new CarrierCabinetKey(configuration
				.getCarrierConfig(), configuration.getCabinetConfig());
		PowerOutValues values = (PowerOutValues) powerOut.get(key);

		return values.getBaseStation();
	}
	
	/**
	 * Calculates the initial power for a carrier board. This method should only
	 * be used to set the default test frames values.
	 */
	public String getCarrierPowerOutInitialValue(
			SiteConfigurationValues configuration) {
		// Same lookup as getBaseStationPowerOutInitialValue, with the same NullPointerException
		// when the pair has no entry.
		CarrierCabinetKey key = new CarrierCabinetKey(configuration
				.getCarrierConfig(), configuration.getCabinetConfig());
		PowerOutValues values = (PowerOutValues) powerOut.get(key);

		return values.getCarrier();
	}

	/**
	 * Reads the same powerOut entry as the two methods above; a pair with no entry throws
	 * NullPointerException.
	 */
	public double getCValue( SiteConfigurationValues configuration){
			CarrierCabinetKey key = new CarrierCabinetKey(configuration
						.getCarrierConfig(), configuration.getCabinetConfig());
				PowerOutValues values = (PowerOutValues) powerOut.get(key);
			return values.getcValue();
	}
	
		
	
	/**
	 * Returns the device id for the given data based on the current
	 * SiteConfigurationValues object. This method is used for test frame
	 * values.
	 */
	public String getConnectionDeviceName(SiteConfigurationValues configuration) {
		// The table is indexed cabinet first, then carrier.
		int carrier = configuration.carrierIndex();
		int cabinet = configuration.cabinetIndex();

		return connectionDeviceNames[cabinet][carrier];
	}
	
	
	/**
	 * Returns the device id for the given data based on the current
	 * SiteConfigurationValues object. This method is used for test frame
	 * values for troubleshooting information.
	 * 
	 * The flag selects which pair of arrays holds the connector names; the
	 * first of the pair gives the DUT out name, the second the DUT in name.
	 */
	public String getTroubleshootingConnectionDeviceName(
			SiteConfigurationValues configuration, boolean in) {

		int carrier = configuration.carrierIndex();
		int cabinet = configuration.cabinetIndex();

		// Rows 0 and 1 hold the out and in names when the flag is true, rows 2 and 3 when it is
		// false, so the first dimension needs four rows. E.g. in=false reads [2][cabinet][carrier]
		// for DUT Out and [3][cabinet][carrier] for DUT In.
		int index = (in ? 0 : 2);

		StringBuffer result = new StringBuffer("DUT Out - ");
		result.append(troubleshootConnectionDeviceNames[index][cabinet][carrier])
				.append("   DUT In - ");
		result
				.append(troubleshootConnectionDeviceNames[index + 1][cabinet][carrier]);
		return result.toString();
	}

	public String getName() {
		return name;
	}

	public String[] getSectors() {
		return sectors;
	}

	public String[] getRx() {
		return rx;
	}

	public String[] getTx() {
		return tx;
	}

	public String[] getChanStd() {
		return chanStd;
	}

	public String[] getCabinetConf() {
		return cabinetConf;
	}

	public String[] getCarrierConf() {
		return carrierConf;
	}

	/**
	 * sets the instance
	 */
	public static void setInstance(SiteTestType instance) {
		// SiteTestTypeFactory.getInstance(String) calls this on every lookup, so the current type
		// is whichever was looked up last, or null after an unknown name.
		SiteTestType.instance = instance;
	}

	/**
	 * gets the instance
	 */
	public static SiteTestType getInstance() {
		return instance;
	}

	/**
	 * The recommended pilot base station power out
	 */
	public String getRecommendedPilot() {
		// Pilot, page, sync and channel values are the same for every site type; only OCNS comes
		// from the constructor.
		return "254";
	}

	/**
	 * The recommended Page base station power out
	 */
	public String getRecommendedPage() {
		return "245";
	}

	/**
	 * The recommended Sync base station power out
	 */
	public String getRecommendedSync() {
		return "123";
	}

	/**
	 * The recommended OCNS base station power out
	 */
	public String getRecommendedOCNS() {
		return this.recommendedOCNS;
	}

	/**
	 * The recommended number of channels
	 */
	public String getRecommendedChannels() {
		return "6";
	}

	/**
	 * Reads the shared SiteConfigurationValues, not a parameter. The "1 Carr" prefix is tested
	 * first, so it wins over a later "1st" or "2nd". Those two count only after position 0, since
	 * indexOf must be above zero. E.g. "2 Carr 1st" gives "2,3,4 Carr"; anything that matches
	 * neither test gives "3,4 Carr".
	 */
	public String getRxConfigFromCarrier() {

		String configurationValue = "3,4 Carr";

		// Test for special tests frames script case for new 1900 MHz site
		// type that has carriers with 1 possiblity for receive rx_configuration
		// and has carriers with multiple possibilities
		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();
		String carrierConfig = configuration.getCarrierConfig();

		if (carrierConfig.startsWith("1 Carr")) {
			configurationValue = "1 Carr";
		} else if (carrierConfig.indexOf("1st") > 0
				|| carrierConfig.indexOf("2nd") > 0) {
			configurationValue = "2,3,4 Carr";
		}
		return configurationValue;

	}

	/**
	 * Uses the cabinet configuration to find the proper upper receive limit.
	 */
	public String getRxUpperLimit(int index) {
		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();
		String configurationValue = configuration.getRxConfig();

		// Test for special tests frames script case for new 1900 MHz site
		// type that has carriers with 1 possiblity for receive rx_configuration
		// and has carriers with multiple possibilities
		if (this.name.equals(FRM_1900)) {
			configurationValue = getRxConfigFromCarrier();
		}

		// index selects the rxValues entry and must be within its length; the limit is then looked
		// up by cabinet and receive configuration.
		return rxValues[index].getUpperLimit(
				configuration.getCabinetConfig(),
				configurationValue);
	}

	public String getrxLowerLimit(int index) {
		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();
		String configurationValue = configuration.getRxConfig();

		// Test for special tests frames script case for new 1900 MHz site
		// type that has carriers with 1 possiblity for receive rx_configuration
		// and has carriers with multiple possibilities
		if (this.name.equals(FRM_1900)) {
			configurationValue = getRxConfigFromCarrier();
		}

		return rxValues[index].getLowerLimit(
				configuration.getCabinetConfig(),
				configurationValue);
	}

	public String getPowerUpperLimitDefault(boolean useUserCarrierPowerOut) {
		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();

		// Each limit string is parsed as a double and truncated toward zero, e.g. "12.9" becomes
		// 12; a non-numeric string throws NumberFormatException. powerValues must hold the four
		// entries in the order of the BASE_STATION_ constants.
		long base_limit = (long) Double.valueOf(
				powerValues[BASE_STATION_LIMIT].getUpperLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_lpp = (long) Double.valueOf(
				powerValues[BASE_STATION_LPP].getUpperLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_imf = (long) Double.valueOf(
				powerValues[BASE_STATION_IMF].getUpperLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_combiner = (long) Double.valueOf(
				powerValues[BASE_STATION_COMBINER].getUpperLimit(configuration
						.getCabinetConfig(), "")).doubleValue();

		return computerPowerOut(base_imf, base_combiner, base_limit, base_lpp,
				useUserCarrierPowerOut);
	}

	public String getPowerLowerLimitDefault(boolean useUserCarrierPowerOut) {

		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();

		long base_limit = (long) Double.valueOf(
				powerValues[BASE_STATION_LIMIT].getLowerLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_lpp = (long) Double.valueOf(
				powerValues[BASE_STATION_LPP].getLowerLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_imf = (long) Double.valueOf(
				powerValues[BASE_STATION_IMF].getLowerLimit(configuration
						.getCabinetConfig(), "")).doubleValue();
		long base_combiner = (long) Double.valueOf(
				powerValues[BASE_STATION_COMBINER].getLowerLimit(configuration
						.getCabinetConfig(), "")).doubleValue();

		return computerPowerOut(base_imf, base_combiner, base_limit, base_lpp,
				useUserCarrierPowerOut);

	}

	/** computes the power out limit for a SiteType given limits */
	private String computerPowerOut(long base_imf, long base_combiner,
			long base_limit, long base_lpp, boolean useUserCarrierPowerOut) {

		SiteConfigurationValues configuration = SiteConfigurationValues
				.instance();

		/**
		 * Addition of the IMF loss and the Combiner loss. The limit values
		 * retrieved from the database are derived to include either the IMF
		 * loss, the Combiner loss, or both. The rest of these conditional
		 * checks are used to determine if to use the values from the database
		 * or to totally discount their usage.
		 */

		String txConfiguration = configuration.getTxConfig();

		// These checks must run before the sum below. A Tx setting starting with "No IMF" drops
		// both losses, exactly "IMF" keeps only the IMF loss, exactly "Combiner" keeps only the
		// combiner loss, and any other value keeps both.
		if (txConfiguration.startsWith("No IMF")) {

			base_imf = 0;
			base_combiner = 0;

		} else if (txConfiguration.equals("IMF")) {

			base_combiner = 0;

		} else if (txConfiguration.equals("Combiner")) {

			base_imf = 0;

		}

		String carrierPowerOut = configuration.getCarrierPowerOut();

		// "N/A", or the caller's flag, switches to the general power out value. Either value is
		// scaled by 1000 before the losses are added, and the sum is truncated. E.g. "20.5" with
		// IMF 300, combiner 0, limit 100 and LPP 50 gives 20500 + 450 = 20950.
		if ("N/A".equals(carrierPowerOut) || useUserCarrierPowerOut) {

			return String
					.valueOf((long) (new Double(configuration.getPowerOut())
							.doubleValue()
							* (1000)
							+ base_imf
							+ base_combiner + base_limit + base_lpp));

		} else {

			// this is values from the config file or wts script so these
			// overide the database values.
			// is either expressed as desired power out at base station or
			// at the carrier depending on the site type.
			//
			return String
					.valueOf((long) (new Double(carrierPowerOut).doubleValue()
							* (1000)
							+ base_imf
							+ base_combiner + base_limit + base_lpp));

		}

	}

}
