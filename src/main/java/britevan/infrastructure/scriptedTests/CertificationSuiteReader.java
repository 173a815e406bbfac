/*
 * Loads test and base station data for the certification suite and registers it elsewhere, with a
 * subclass supplying the data through populateDataLists. configure first resets the test and
 * station vectors and calls populateDataLists, which fills the name-keyed lookup tables and
 * vectors. It then registers each BaseStationDef with SiteTestTypeFactory, resolving each list
 * name through those tables. Last, it turns the three test vectors into ScriptedTest vectors whose
 * indices run on from one list into the next. A single shared reader is held through
 * setInstance/instance, and the config file methods delegate to the SoftwareFileSystem that
 * configure received.
 */
package britevan.infrastructure.scriptedTests;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Used by other modules to get data about the CertificationSuite without
 * actually being physically linked.
 */


abstract public class CertificationSuiteReader
{


  /**
   * Stays null until setInstance is called; instance() just returns it.
   */
  private static CertificationSuiteReader instance;
  /**
   * Static and shared by every reader and by PseudoTestListEntry. Each constructor call puts the
   * same five keys again, replacing the earlier definitions.
   */
  private static final Hashtable screenDefs = new Hashtable();

  /**
   * The screen definition table is filled only here, so a PseudoTestListEntry built before any
   * reader has been constructed gets a null measurement screen definition.
   */
  public CertificationSuiteReader()
  {
    {
      MeasurementScreenDefinition msd = new MeasurementScreenDefinition("pwrMeter");
      msd.addDynamicDisplaySetting(5, "displayUPwrLim");
      msd.addDynamicDisplaySetting(4, "displayLPwrLim");
      screenDefs.put("pwrMeter", msd);
    }
    {
      MeasurementScreenDefinition screenDef = new MeasurementScreenDefinition("spectrum");
      screenDef.addDynamicDisplaySetting(6, "refLevel");
      screenDefs.put("spectrum", screenDef);
    }
    {
      MeasurementScreenDefinition screenDef = new MeasurementScreenDefinition("adjChan");
      screenDef.addDynamicDisplaySetting(6, "refLevel");
      screenDefs.put("adjChan", screenDef);
    }
    // This screen definition is stored with no dynamic display settings.
    screenDefs.put("cdmaAn", new MeasurementScreenDefinition("cdmaAn"));
    {
      MeasurementScreenDefinition screenDef = new MeasurementScreenDefinition("antInsLoss");

      // The calls are not in index order: indices 0 and 2 map to the upper limit setting, 1 and 3
      // to the lower limit.
      screenDef.addDynamicDisplaySetting(0, "insertionLossUpperLimit");
      screenDef.addDynamicDisplaySetting(1, "insertionLossLowerLimit");
      screenDef.addDynamicDisplaySetting(3, "insertionLossLowerLimit");
      screenDef.addDynamicDisplaySetting(2, "insertionLossUpperLimit");

      screenDefs.put("antInsLoss", screenDef);
    }


  }

  public final static CertificationSuiteReader instance()
  {
    return CertificationSuiteReader.instance;
  }

  public final static void setInstance(CertificationSuiteReader instance)
  {
    CertificationSuiteReader.instance = instance;
  }

  /**
   * Lookup tables keyed by list name, filled by populateDataLists. Unlike the vectors, configure
   * does not recreate them, so entries from an earlier configure call remain unless the subclass
   * removes them.
   */
  Hashtable sectorLists = new Hashtable();
  Hashtable rxLists = new Hashtable();
  Hashtable txLists = new Hashtable();
  Hashtable chanStandardLists = new Hashtable();
  Hashtable cabinetConfLists = new Hashtable();
  Hashtable carrierConfLists = new Hashtable();
  Hashtable powerOutTables = new Hashtable();
  Hashtable connectionDeviceLists = new Hashtable();
  Hashtable troubleshootConnectionDeviceLists = new Hashtable();
  Hashtable rxValuesArrays = new Hashtable();
  Hashtable powerValuesArrays = new Hashtable();
  /**
   * These four vectors are replaced with empty ones at the start of every configure.
   */
  Vector testList = new Vector();
  Vector calTestList = new Vector();
  Vector utilTestList = new Vector();


  Vector stationTypes = new Vector();
  protected SoftwareFileSystem swDirectory;

  /**
   * Must fill the lookup tables and the four vectors; it receives the exclude string from
   * configure unchanged.
   */
  abstract protected void populateDataLists(SoftwareFileSystem swDirectory,  String CLASSNAMES_TO_EXCLUDE);


  public void configure(CertificationSuite cs, SoftwareFileSystem fileSystem, String EXCLUDES)
  {
    // The vectors are emptied before populating so that a second configure does not append to the
    // previous run's entries.
    testList = new Vector();
    calTestList = new Vector();
    utilTestList = new Vector();
    stationTypes = new Vector();

    // Stored before populating; the config file methods below depend on it and would throw
    // NullPointerException before any configure call.
    this.swDirectory = fileSystem;
    populateDataLists(fileSystem, EXCLUDES);



    /**
     * Create all the station types by adding them to the singleton instance
     */
    SiteTestTypeFactory.setInstance(null);
    // Station types are registered in the order populateDataLists added them.
    for (int i = 0; i < stationTypes.size(); i++)
    {
      addBaseStationType((BaseStationDef) stationTypes.elementAt(i));
    }


    // Indices continue across the three lists: with 5 tests and 3 calibration tests, tests get
    // 0-4, calibration tests 5-7 and utility tests start at 8.
    cs.setTestList( createVector(convertVectorToPseudoTestListEntryArray(testList), 0));
    cs.setCalTestList(createVector(convertVectorToPseudoTestListEntryArray(calTestList), testList.size()));
    cs.setUtilTestList(createVector(convertVectorToPseudoTestListEntryArray(utilTestList), testList.size()+calTestList.size()));


  }




  /**
   * Builds one ScriptedTest per entry, copying the entry's fields. Each one gets index i plus the
   * given offset, so an offset of 5 numbers a three-entry list 5, 6, 7.
   */
  protected Vector createVector(PseudoTestListEntry list[], int index)
  {
    Vector v = new Vector();
    for (int i = 0; i < list.length; i++)
    {
      ScriptedTest st = new ScriptedTest(list[i].name, list[i].moniker, list[i].screenDefinitions, list[i].measurementScreenDef, list[i].hasSaveDataButton, list[i].requiresMultiCarrier,list[i].baseStations);
      st.setIndex(i+index);
      v.addElement(st);
    }
    return v;
  }


  /**
   *
   * @param valuesListName The name of the power values list to use.
   *
   * @return
   *      The limits stored under that name, or null if there are none.
   */


  protected RxLimits[] getPowerValues(String valuesListName)
  {
    // Returns null when no array is stored under that name.
    return (RxLimits[]) powerValuesArrays.get(valuesListName);
  }

  protected RxLimits[] getRxValues(String valuesListName)
  {
    return (RxLimits[]) rxValuesArrays.get(valuesListName);
  }

  protected String[][][] getTroubleShootConnectionDeviceList(String troubleShootConnectionListName)
  {
    return (String[][][]) troubleshootConnectionDeviceLists.get(troubleShootConnectionListName);
  }

  protected String[][] getConnectionDeviceList(String connectionListName)
  {
    return (String[][]) connectionDeviceLists.get(connectionListName);
  }


  protected String[] getSector(String name)
  {
    return (String[]) sectorLists.get(name);
  }

  protected String[] getCabinet(String name)
  {
    return (String[]) cabinetConfLists.get(name);
  }


  protected String[] getCarrier(String name)
  {
    return (String[]) carrierConfLists.get(name);
  }

  protected String[] getChanStd(String name)
  {
    return (String[]) chanStandardLists.get(name);
  }

  protected String[] getTx(String name)
  {
    return (String[]) txLists.get(name);
  }

  protected String[] getRx(String name)
  {
    return (String[]) rxLists.get(name);
  }

  protected Hashtable getPowerOutTable(String name)
  {
    return (Hashtable) powerOutTables.get(name);
  }



  /**
   * Every list name is resolved through its own table, and a name absent from its table passes
   * null for that argument. recommendedOCNS is passed as the string itself, not looked up.
   */
  protected void addBaseStationType(BaseStationDef stationTypeDef)
  {

    SiteTestTypeFactory.getInstance().addSiteType(
      stationTypeDef.name,
      getSector(stationTypeDef.sectorList),
      getRx(stationTypeDef.rxList),
      getTx(stationTypeDef.txList),
      getChanStd(stationTypeDef.chanStdList),
      getCabinet(stationTypeDef.cabConfigList),
      getCarrier(stationTypeDef.carrierConfigList),
      getPowerOutTable(stationTypeDef.powerOutTable),
      stationTypeDef.recommendedOCNS,
      getConnectionDeviceList(stationTypeDef.connectionDevices),
      getTroubleShootConnectionDeviceList(stationTypeDef.troubleshootConnectionDevices),
      getRxValues(stationTypeDef.rxValues),
      getPowerValues(stationTypeDef.powerValues));
  }

  /**
   * Copies the vector into a typed array; a ClassCastException is thrown if any element is not a
   * PseudoTestListEntry.
   */
  protected static PseudoTestListEntry[] convertVectorToPseudoTestListEntryArray(Vector vector)
  {
    PseudoTestListEntry[] list = new PseudoTestListEntry[vector.size()];
    for (int i = 0; i < vector.size(); i++)
    {
      list[i] = (PseudoTestListEntry) vector.elementAt(i);
    }
    return list;
  }


  /**
   * Same copy pattern as above, for TestScreenDefinition elements.
   */
  protected static TestScreenDefinition[]  covertVectorToTestScreenDefs(Vector vector)
  {
    TestScreenDefinition[] list = new TestScreenDefinition[vector.size()];
    for (int i = 0; i < vector.size(); i++)
    {
      list[i] = (TestScreenDefinition) vector.elementAt(i);
    }
    return list;
  }


  /**
   * Apart from name and recommendedOCNS, each field holds a key into one of the reader's lookup
   * tables, not the data itself.
   */
  protected static class BaseStationDef
    {

       String name;
       String sectorList;
       String rxList;
       String txList;

       String chanStdList;
       String cabConfigList;
       String carrierConfigList;
       String powerOutTable;


       String recommendedOCNS;
       String connectionDevices;
       String troubleshootConnectionDevices;
       String rxValues;
       String powerValues;

    }


  /**
   * Describes a test before it becomes a ScriptedTest; its measurement screen definition is taken
   * from the shared static table when it is constructed.
   */
  protected static class PseudoTestListEntry
  {

    TestScreenDefinition[] screenDefinitions;
    String name;
    String moniker;
    MeasurementScreenDefinition measurementScreenDef;
    boolean hasSaveDataButton;
    boolean requiresMultiCarrier;
    String[] baseStations = null;


    /**
     * @param screenDefinitions  An array of test screen definitions.
     * @param name               The test name.
     * @param screenDefName      The name of a screen definition to be handled by
     *                           MeasurementScreenDefinition.
     */

    public PseudoTestListEntry(String name, String moniker,
                               String screenDefName,
                               boolean hasSaveDataButton, boolean requiresMultiCarrier,
                               TestScreenDefinition[] screenDefinitions,
                               String[] baseStations)
    {
      this.screenDefinitions = screenDefinitions;
      this.name = name;
      this.moniker = moniker;
      // Hashtable.get throws NullPointerException on a null key, so null becomes the empty string.
      // A name with no definition leaves measurementScreenDef null.
      if (screenDefName == null) { screenDefName = "";}
      this.measurementScreenDef = (MeasurementScreenDefinition) CertificationSuiteReader.screenDefs.get(screenDefName);
      this.hasSaveDataButton = hasSaveDataButton;
      this.requiresMultiCarrier = requiresMultiCarrier;
      this.baseStations = baseStations;

    }

    /**
     * Leaves both the screen definitions and the base station list null.
     */
    public PseudoTestListEntry(String name, String moniker,
                               String screenDefName,
                               boolean hasSaveDataButton, boolean requiresMultiCarrier)
    {
      this(name, moniker, screenDefName, hasSaveDataButton, requiresMultiCarrier, null, null);

    }
  }

  /**
   * All four config operations pass straight through to the file system set by configure.
   */
  public void saveConfig(String stationType, String configName, String config)
  {
    swDirectory.saveConfig(stationType, configName, config);
  }

  public String[] getConfigList(String stationType)
  {
    return swDirectory.getConfigList(stationType);
  }

  public String readConfig(String stationType, String configName)
  {
    return swDirectory.getConfig(stationType, configName);
  }

  public void deleteFile(String stationType, String configName)
  {
    swDirectory.deleteConfigFile(stationType, configName);
  }

  /**
   * Package-level access to the shared static table, not a copy.
   */
  Hashtable getScreenDefs()
  {
    return screenDefs;
  }


}
