/*
 * Menu manager base for loss measurement screens. It keeps the settings and trace analyzer it is
 * given and builds common buttons: averaging, a minimal level menu on the reference level and
 * scale, and start and stop frequency editors. Subclasses supply the calibration,
 * clear-calibration, source level, setup and limits items and the calibration frequency button.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;

public abstract class CommonLossMenuMgr extends MeasurementMenuMgr {
  
  // Keys for the source level commands.
  static final String COMMAND_PROCESSOR_KEY_SRCLVL = "srcAmp";
  static final String COMMAND_PROCESSOR_KEY_SRCLVL_AUTO = "autoSrcAmp";

  /**
   * Fixed at construction; the button builders take a settings argument instead of reading this
   * field.
   */
  protected final CommonLossMeasurementSettings settings;
  
  protected final TraceAnalyzer analyzer;
  
  protected MarkerButtonFactory markerButtonFactory;
  
  public CommonLossMenuMgr (CommonLossScreen scn, 
				                         CommonLossMeasurementSettings settings, 
				                         TraceAnalyzer analyzer) {
    super(scn);
    this.settings = settings;
    this.analyzer = analyzer;
  }
  
  protected abstract MenuItem createCalFreqChanButton (CommonLossMeasurementSettings settings, String freqMenuTitle, String startStopTitle);
  
  protected abstract MenuItem createCalButton ();

  protected abstract ClearCalButton createClearCalButton ();
  
  protected abstract MenuItem createSourceLevelButton ();
  
  protected abstract MenuItem createSetupButton (CommonLossMeasurementSettings settings);
  
  protected abstract MenuItem createLimitsButton ();
  
  protected MenuButton createAverageSweepButton (CommonLossMeasurementSettings settings) {
    // Passes the number of averages and the averaging list to the base overload.
    return createAverageSweepButton (settings.getNumAverages(), settings.getAveraging());
  }
  
  protected MenuButton createLevelButton (CommonLossMeasurementSettings settings) {
    // The false flag goes to the factory unchanged, and only the minimal level menu is built.
    return new LevelButtonFactory 
      (scn, analyzer, settings.getRefLevel(), settings.getScaleDiv(), false).createMinimalLevelMenu();    
  }
  
  protected ActuatorEditor createStopFreqButton (CommonLossMeasurementSettings settings) {
    // The label comes from the insertionLossCalibrate.stopFrequency context key; the listener name
    // is the base name plus .stopFreqButton.
    return new ActuatorEditor
    (
	    settings.getStopFrequency(),
	    getContextString ("insertionLossCalibrate.stopFrequency"),
	    getListenerBaseName () + ".stopFreqButton"
    ); // Stop Freq
  }
  
  protected ActuatorEditor createStartFreqButton (CommonLossMeasurementSettings settings) {
     // The label comes from the insertionLossCalibrate.startFrequency context key; the listener
     // name is the base name followed directly by startFreqButton.
     return new ActuatorEditor
     (
     settings.getStartFrequency(),
     getContextString ("insertionLossCalibrate.startFrequency"), 
     getListenerBaseName () + "startFreqButton"
     ); // Start Freq 
  }
}
