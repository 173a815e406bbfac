/*
 * Screen base for loss measurements that builds its own menus. These are a setup menu with
 * clear-calibration, source level, interference rejection and limits slots, a calibration
 * frequency menu with start and stop editors and a calibration item, and averaging and level
 * buttons. The optional items return null here, so those menu entries are null unless a subclass
 * overrides them. It sends no initial get commands and saves data by passing the writer to the
 * analyzer.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;

import java.io.PrintWriter;

public abstract class CommonLossScreen extends MeasurementScreen {
  
  // Keys for the source level commands.
  static final String COMMAND_PROCESSOR_KEY_SRCLVL = "srcAmp";
  static final String COMMAND_PROCESSOR_KEY_SRCLVL_AUTO = "autoSrcAmp";

  protected MarkerButtonFactory markerButtonFactory;
  
  /**
   * A subclass override supplies the calibration item; the frequency menu includes whatever this
   * returns.
   */
  protected MenuItem createCalButton () {
    return null;
  }

  protected ClearCalButton createClearCalButton () {
    return null;
  }
  
  protected MenuItem createSourceLevelButton () {
    return null;
  }
  
  protected SimpleMenuButton createSetupButton (CommonLossMeasurementSettings settings) {
    // Positions are fixed: the nulls at indexes 3 to 5 keep limits in the last slot, and any
    // creator that returns null adds another null entry.
    return new SimpleMenuButton (Text.Setup, getContextString ("setup"),
      new Menu (Text.Setup, new MenuItem [] {
        createClearCalButton(),
        createSourceLevelButton (), 
        createInterferenceRejectionButton (settings.getInterferenceRejection()), // Int Rej 
        null,
        null,
        null,
        createLimitsButton()
      })
    );
  }
  
  protected MenuItem createLimitsButton () {
    return null;
  }
  
  protected MenuButton createAverageSweepButton (CommonLossMeasurementSettings settings) {
    return createAverageSweepButton (settings.getNumAverages(), settings.getAveraging());
  }
  
  protected MenuButton createLevelButton (CommonLossMeasurementSettings settings) {
    // The analyzer comes from getAnalyzer() and is cast, so it must be a TraceAnalyzer at run time
    // or ClassCastException is thrown.
    return new LevelButtonFactory
      (this, (TraceAnalyzer)getAnalyzer(), settings.getRefLevel(), settings.getScaleDiv(), false).createMinimalLevelMenu();    
  }
  
  protected MenuItem createCalFreqChanButton (CommonLossMeasurementSettings settings, String freqMenuTitle, String startStopTitle) {
    // The item list starts with a null entry, and 1 is passed to Menu as given.
    return new SimpleMenuButton 
    (
      freqMenuTitle,
      getContextString ("returnLossCalibrate"),
      new Menu (startStopTitle, new MenuItem [] {
        null,
        createStartFreqButton(settings),
        createStopFreqButton(settings),
        createCalButton()
      }, 1)
    );
  }
  
  /**
   * Package-private, so only subclasses in this package can override it.
   */
  ActuatorEditor createStopFreqButton (CommonLossMeasurementSettings settings) {
    return new ActuatorEditor
    (
	    settings.getStopFrequency(),
	    getContextString ("insertionLossCalibrate.stopFrequency"),
	    getListenerBaseName () + ".stopFreqButton"
    ); // Stop Freq
  }
  
  ActuatorEditor createStartFreqButton (CommonLossMeasurementSettings settings) {
     return new ActuatorEditor
     (
     settings.getStartFrequency(),
     getContextString ("insertionLossCalibrate.startFrequency"), 
     getListenerBaseName () + "startFreqButton"
     ); // Start Freq 
  }
  
  protected Command[] getInitialGetCommands () {
    // An empty array rather than null, so callers can iterate without a null check.
    return new Command [] {};
  }
  
	/**
	 * The same cast applies here; the analyzer decides what is written to pw.
	 */
	public void saveData (PrintWriter pw) {
	  ((TraceAnalyzer) getAnalyzer()).saveData(pw);
	}
}
