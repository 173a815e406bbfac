/*
 * Holds a list of image file names for a test screen and picks one by index from the site
 * configuration. Tests with a save-data button use indices 0 to 3, chosen by whether there is a TX
 * splitter and whether the cabinet is indoor. Other tests are treated as calibration tests and use
 * indices 0 to 2, chosen by the splitter and the rfWithSplitter flag. The index goes straight into
 * getFileNames(), so the name array must have an entry for every index the case can produce.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.widgets.ImageIcon;

public class GraphicsTestScreenDefinition extends TestScreenDefinition {
  /**
   * These indices are for tests that have a save-data button. The calibration indices below reuse
   * the same numbers.
   */
  static final int SPLITTER_AND_INDOOR = 0;
  static final int SPLITTER_AND_OUTDOOR = 1;
  static final int NO_SPLITTER_AND_INDOOR = 2;
  static final int NO_SPLITTER_AND_OUTDOOR = 3;
  
  static final int SPLITTER_AND_RF_LOSS = 0;
  static final int SPLITTER_AND_POWER_METER_LOSS = 1;
  static final int NO_SPLITTER = 2;

  /**
   * This flag is used only for calibration tests with a splitter: true picks the RF-loss image,
   * false picks the power-meter-loss image.
   */
  boolean rfWithSplitter;
  private ScriptedTest scriptedTest;

  GraphicsTestScreenDefinition(String id, 
      String fileNames[], SoftwareFileSystem fileSystem, String upperText, 
      boolean rfWithSp) {
    super(id, fileNames, fileSystem, upperText);
    this.rfWithSplitter = rfWithSp;
  }
  
  public Screen getScreen(ScriptedTest test) {
    scriptedTest = test;
    return new GraphicScreen(this, test);
  }
  
  String getProperFileName() {
    return getFileNames()[getFileIndex()]; 
  }
  
  public ImageIcon getImageIconFromFile() {
    return fileLocation.getImageIcon(id, getProperFileName());
  }
  
  void setScriptedTest(ScriptedTest test) {
    scriptedTest = test;
  }
  
  /**
   * scriptedTest must already be set through getScreen or setScriptedTest, or this call has no
   * test to read.
   */
  int getFileIndex() {
    if (scriptedTest.getHasSaveDataButton()) {
      return getIndexForRxAndTxTests();
    } else {
      return getIndexForCalibrationTests();
    }
  }
  
  private int getIndexForCalibrationTests() {
    if (SiteConfigurationValues.instance().getTxSplitter()) {
      if (rfWithSplitter) return SPLITTER_AND_RF_LOSS;
      else return SPLITTER_AND_POWER_METER_LOSS;
    } else {
      return NO_SPLITTER;
    }
  }
  
  private int getIndexForRxAndTxTests() {
    SiteConfigurationValues values = SiteConfigurationValues.instance();
    
    if (values.getTxSplitter()) {
      // The test is case-sensitive, and it counts as indoor only when the cabinet config starts
      // with "Indoor". Any other value, such as "Outdoor", picks the outdoor image.
      if (values.getCabinetConfig().startsWith("Indoor")) {
        return SPLITTER_AND_INDOOR;
      } else {
        return SPLITTER_AND_OUTDOOR;
      }
    }
    else {
      if (values.getCabinetConfig().startsWith("Indoor")) {
        return NO_SPLITTER_AND_INDOOR;
      } else {
        return NO_SPLITTER_AND_OUTDOOR;
      }
    }
  }
}
