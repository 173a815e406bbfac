package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.util.Arrays;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines all of the configuration varibles used for the site being tested.
 */
public class SiteTestTypeFactory {

	/**
	 * Maps each site type name to its SiteTestType; Hashtable keeps no order, so keyOrder supplies
	 * the order for getTypeList.
	 */
	private final Hashtable siteTypes;

	/** Single instance of the class. */
	private static SiteTestTypeFactory instance;

	/** Need the order the keys were entered */
	private Vector keyOrder = new Vector();

	private SiteTestTypeFactory() {
		siteTypes = new Hashtable();
	}

	/**
	 * Get the single instance of this class.
	 */
	public static SiteTestTypeFactory getInstance() {
		if (instance == null) {
			instance = new SiteTestTypeFactory();
		}
		return instance;
	}

	/**
	 * sets the instance
	 */
	public static void setInstance(SiteTestTypeFactory instance) {
		SiteTestTypeFactory.instance = instance;
	}
	
	/**
	 * Adds a new site type to the factory.
	 */
	public void addSiteType(String name, String[] sectors, String rx[],
			String[] tx, String[] chanStd, 
			String[] cabinetConf, String[] carrierConf, Hashtable powerOut,
			String recommendedOCNS,
			String[][] connectionDeviceNames,
			String[][][] troubleshootConnectionDeviceNames,
			RxLimits[] rxValues,RxLimits[] powerValues
			)
			
	{

		siteTypes.put(name, new SiteTestType(name, sectors, rx, tx, chanStd,
				 cabinetConf, carrierConf,
				powerOut,  connectionDeviceNames,
				troubleshootConnectionDeviceNames,rxValues,powerValues, recommendedOCNS));
		// Adding a name twice replaces the table entry but appends the name again, so getTypeList
		// then lists it twice. recommendedOCNS is the fifth argument here but the last in the
		// constructor.
		keyOrder.addElement(name);

	}

	/**
	 * Get an instance of the given site
	 */
	public static SiteTestType getInstance(String name) {
		// An unknown name returns null and also sets the current SiteTestType instance to null.
		SiteTestType testType = (SiteTestType) getInstance().siteTypes.get(name);
		SiteTestType.setInstance(testType);
		return testType;
	}
	
	/**
	 * Returns a list of the types of test available...
	 */
	public String[] getTypeList() {

		return Arrays.toArray(keyOrder);
	}

}
