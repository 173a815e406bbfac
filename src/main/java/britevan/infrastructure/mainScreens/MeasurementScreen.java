/*
 * Base for screens that show a measurement's traces on an analyzer panel and drive that
 * measurement through the shared command processor. installScreen runs a fixed sequence: subclass
 * setupAnalyzer, the left menu from buildLeftMenu, the analyzer panel as display, the processor
 * made active for getMeasurementName, the panel registered as measurement listener, the initial
 * get commands sent, then the settings refreshed and the home button pressed. uninstallScreen
 * undoes these steps in reverse. Helper factories build menu buttons bound to actuators, including
 * the average/sweep submenu and the frequency/channel step button that FreqChanUnitsHelper swaps
 * when the global units setting changes. Static routines at the end format test results as table
 * rows with pass/fail verdicts.
 */
package britevan.infrastructure.mainScreens;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.html.HtmlTable;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.StateButton;
import britevan.infrastructure.menu.StateButtonGroup;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.OptionSecurity;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.text.DecimalFormat;

/**
 * This is the base class of Screens that display the traces returned by a
 * Measurement.
 * 
 * File: MeasurementScreen.java
 */
public abstract class MeasurementScreen extends Screen
    implements OptionSecurity
{
/**
 * The logger for this class.
 */
    private static final Logger logger = LogManager.getLogger(MeasurementScreen.class);

/**
 * Constructor
 */
    public MeasurementScreen()
    {
        super();
        // The processor is fetched once here and reused by install, uninstall and
        // sendInitialGetCommands, so all of them talk to the same instance.
        commandProcessor = MeasurementFactory.instance().getCommandProcessor();
    }

    public void installScreen(ScreenManager screenManager)
    {
        super.installScreen(screenManager);

        // setupAnalyzer runs before the menu is built and the panel is displayed, so the analyzer
        // is prepared before those steps use it.
        setupAnalyzer();
        screenManager.installLeftMenu(buildLeftMenu());
        
        installAnalyzer(screenManager);

        // The processor is made active and the panel registered before the initial get commands go
        // out, so the panel is already listening when replies to them can be read.
        commandProcessor.setActive(getMeasurementName());
        addMeasurementListeners();

        sendInitialGetCommands();
        // Global display settings are refreshed before the subclass refreshMeasurementSettings
        // hook, which does nothing unless overridden.
        DisplayGlobalMeasurementSettings.instance().refresh();
        refreshMeasurementSettings();
        pressHomeButton();
    }

    public void uninstallScreen(ScreenManager screenManager)
    {
        // Teardown reverses install: the processor goes inactive first, then the units listener
        // and the measurement listener are removed before the analyzer is disposed.
        commandProcessor.setInactive();
        // The helper exists only after setupFreqChanUnitsListener was called; nulling it lets a
        // later install create a fresh one.
        if (freqChanUnitsHelper != null)
        {
            freqChanUnitsHelper.remove();
            freqChanUnitsHelper = null;
        }

        removeMeasurementListeners();
        if (getAnalyzer() != null)
        {
            getAnalyzer().dispose();
        }
        // Clearing the field lets buildAverageSweepButton run again on the next install without
        // logging its duplicate-button error.
        averagingState = null; //To verify only one is added.
        super.uninstallScreen(screenManager);
    }

/**
 * Refresh the measurement settings the screen displays.  An example of them
 * may be the current frequency or range of values.
 *
 * Default implementation to be overridden by classes extending.
 */
    protected void refreshMeasurementSettings()
    {
    }

/**
 * Put the analyzer on the screen.
 */
    protected void installAnalyzer(ScreenManager screenManager)
    {
        // By default the display is the subclass's analyzer panel; subclasses may override this to
        // install something else.
        screenManager.installDisplay(getAnalyzerPanel());
    }

/**
 * Setup the menu button for handling the freq/chan units.  In some cases the
 * button must be one particular option (ex: cfStep or chanStep).  Take care of
 * building the button.
 */
    public void setupFreqChanUnitsListener(Menu freqChanMenu,
                                           int stepButtonIndex)
    {
        // Both step buttons are built up front; add registers the units listener and
        // installProperStepButton puts the button matching the current units into freqChanMenu at
        // stepButtonIndex.
        freqChanUnitsHelper = new FreqChanUnitsHelper(freqChanMenu,
                                                      stepButtonIndex);
        freqChanUnitsHelper.add();
        freqChanUnitsHelper.installProperStepButton();
    }

/**
 * Add Object as a measurementListener of this screen's measurements.
 */
    protected void addMeasurementListeners()
    {
        // The analyzer panel must implement MeasurementListener or this cast throws
        // ClassCastException; it is registered under getMeasurementClass, and
        // removeMeasurementListeners passes the same panel and class pair.
        MeasurementFactory.instance().getMeasurementReader().addMeasurementListener((MeasurementListener)getAnalyzerPanel(),
                                                                                   getMeasurementClass());
    }

/**
 * Remove Object as a measurementListener of this screen's measurements.
 */
    protected void removeMeasurementListeners()
    {
        MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener((MeasurementListener)getAnalyzerPanel(),
                                                                                      getMeasurementClass());
    }

    public String getTopic()
    {
        return getMeasurementName();
    }

    public String getDisplayTopic()
    {
        // For a measurement named M the display topic is "display.M".
        return "display." + getTopic();
    }

/**
 * Return an array of Commands that get the initial state of the Measurement.
 */
    protected abstract Command[] getInitialGetCommands();

/**
 * Get the name of the measurement.
 */
    protected abstract String getMeasurementName();

/**
 * Send all the commands necessary to get the state of the measurements current
 * values.
 */
    private void sendInitialGetCommands()
    {
        Command[] getCommands = getInitialGetCommands();
        // Commands are sent in array order; an empty array sends nothing, and a null array throws
        // NullPointerException.
        for (int i = 0; i < getCommands.length; i++)
        {
            commandProcessor.send(getCommands[i]);
        }
    }

/**
 * Create a Measurement average sweep button. Command verbage is hardcoded.
 */
    public MenuButton createAverageSweepButton(LongActuator numAveragesValueObject,
                                               ListActuator avergingValueObject)
    {
        return buildAverageSweepButton(numAveragesValueObject,
                                       avergingValueObject);
    }

/**
 * Create a Measurement average sweep button. Command verbage is hardcoded.
 */
    private MenuButton buildAverageSweepButton(
                            LongActuator numAveragesValueObject,
                            ListActuator averagingState)
    {
        // A second build without uninstallScreen in between only logs an error with a stack trace;
        // the button is still built and the field is replaced.
        if (this.averagingState != null)
        {
            logger.error("should not build another button or listener will be added too many times, more that one",
                         new Exception("Stack trace"));
        }
        this.averagingState = averagingState;

        // Continuous and single belong to one button group; continuous sends "resume", single
        // sends "single", and continuous starts out selected.
        StateButtonGroup btnGroup = new StateButtonGroup();
        StateButton continuousButton = new StateButton(
                                            Text.Continuous,
                                            getContextString("averageSweepWithCR." +
                                                             "averageSweepContinuous"),
                                            btnGroup,
                                            new Command("resume"));
        StateButton singleButton = new StateButton(
                                            Text.Single,
                                            getContextString("averageSweepWithCR." +
                                                             "averageSweepSingle"),
                                            btnGroup,
                                            new Command("single"));
        RestartButton restartButton = new RestartButton(
                                          Text.Restart,
                                          getContextString("averageSweepWithCR." +
                                                           "averageSweepRestart"));

        btnGroup.selectButton(continuousButton);

        ActuatorEditor numAveragesEditor = createNumAveragesButton(numAveragesValueObject);
        // Both branches build the same five-item menu; only the wrapper differs, SimpleMenuButton
        // when the model type is 0 and SubMenuButton otherwise.
        if (ModelTypeMgr.instance().getModelType() == 0)
        {
            return new SimpleMenuButton(
                Text.Average_slash_n_Sweep,
                getContextString("averageSweepWithCR"),
                new Menu(Text.Average_slash_Sweep,
                         new MenuItem[] {
                    continuousButton, singleButton, restartButton,
                    new ActuatorSubMenuButton(
                        averagingState,
                        getContextString("averageSweepWithCR." +
                                         "averageSweepAveraging"),
                        true, getListenerBaseName()),
                    numAveragesEditor
                },3));
        }
        else
        {
        return new SubMenuButton(
            Text.Average_slash_n_Sweep,
            getContextString("averageSweepWithCR"),
            new Menu(Text.Average_slash_Sweep,
                     new MenuItem[] {
                continuousButton, singleButton, restartButton,
                new ActuatorSubMenuButton(
                    averagingState,
                    getContextString("averageSweepWithCR." + "averageSweepAveraging"),
                    true, getListenerBaseName()),
                numAveragesEditor
            },3));
        }

    }

    private ActuatorEditor createNumAveragesButton(
                               LongActuator numAveragesValueObject)
    {
      // The ".numAveragesButton" suffix keeps this listener name apart from the other names built
      // from getListenerBaseName.
      return new ActuatorEditor(numAveragesValueObject,
                                getContextString("averageSweepWithCR." +
                                                 "averageSweepAverage"),
                                getListenerBaseName() + ".numAveragesButton");
    }

/**
 * Create the screen specific measurement interference rejection button.
 */
    public MultiStateActuatorButton createInterferenceRejectionButton(ListActuator interferenceRejectionValue)
    {
        return new MultiStateActuatorButton(interferenceRejectionValue,
                                            getContextString("interference.rejection"),
                                            getListenerBaseName());
    }

/**
 * Get the TraceAnalyzer.
 */
    public TraceAnalyzer getTraceAnalyzer()
    {
        // Throws ClassCastException if the subclass's panel is not a TraceAnalyzer.
        return (TraceAnalyzer)getAnalyzer();
    }

/**
 * Return the left Menu as this screen wants it to be displayed.
 */
    protected abstract Menu buildLeftMenu();

/**
 * Prepare the analyzer before the screen is installed.
 */
    protected abstract void setupAnalyzer();

/**
 * Send an average restart command.
 */
    public class RestartButton extends PushButton
                               implements ActionListener
    {
        public RestartButton(String label, String mnemonicKey)
        {
            super(label, mnemonicKey);
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent evt)
        {
            // The processor is looked up at click time, and "avgType" is set to 99 on whatever
            // getMeasurementName returns for the enclosing screen.
            MeasurementFactory.instance().getCommandProcessor().set(
                                                      getMeasurementName(),
                                                      "avgType",99L);
        }
    }

    public Analyzer getAnalyzer()
    {
        // The analyzer and the panel are one object, so getAnalyzerPanel must return a Component
        // that also implements Analyzer.
        return (Analyzer)getAnalyzerPanel();
    }

/**
 * Get the Analyzer Panel.
 */
    protected abstract Component getAnalyzerPanel();

/**
 * This method is implemented by derived classes to allow caller to
 * determine which type of Measurement is associated with this screen.
 *
 * @return the Class name of a type of Measurement
 *
 */
    protected abstract Class getMeasurementClass();

/**
 * Print our results to the specified printwriter.
 */
    public void saveData(PrintWriter pw)
        throws SaveDataUnsupportedException
    {
        // Only analyzers implementing Saveable can write data; otherwise callers get
        // SaveDataUnsupportedException and nothing is written to pw.
        if (getAnalyzer() instanceof Saveable)
        {
            ((Saveable)getAnalyzer()).saveData(pw);
        }
        else
        {
            throw new SaveDataUnsupportedException();
        }
    }

    public String optionName()
    {
        return getMeasurementName();
    }

/**
 * Creates the frequency/channel toggle button
 */
    public static MenuItem createFreqChanUnitsButton(final String listenerBaseName)
    {
        // The button edits the global ChanFreqUnits actuator, the same value FreqChanUnitsHelper
        // listens to, so changes made here reach that helper's listener.
        return new MultiStateActuatorButton(DisplayGlobalMeasurementSettings.instance().getChanFreqUnits(),
                                            "units", listenerBaseName);
    }

/**
 * Create a Loss button allows user to choose between editing the
 * return loss and the cable loss.
 */
    public static MenuItem createLossButton(LongActuator returnLossValue,
                                            LongActuator cableLossValue,
                                            ListActuator lossSelectButtonValue,
                                            String lossSelectButtonLabel,
                                            String listenerBaseName)
    {
        // Array order matters: index 0 is the return loss, and index 1, made read-only below, is
        // the cable loss.
        ValueInterface[] receiverListens = new ValueInterface[] {
             returnLossValue,
             cableLossValue
        };
        TrimodeActuatorButton returnLossSpinBtn = new TrimodeActuatorButton(lossSelectButtonValue,
                                                                            lossSelectButtonLabel,
                                                                            receiverListens,
                                                                            listenerBaseName);
        returnLossSpinBtn.setReadOnlyValueIndex(1); //second value is read only
        return returnLossSpinBtn;
    }

    /**
    * Show the data save failure message.
    */
   public void displayErrorMessageScreen(ScreenManager screenManager)
   {
   	// Pushed on top of this screen, so the measurement screen stays underneath.
   	screenManager.pushScreen(new GenericMessageScreen(
                                   TextMessage.MEDIA_DATA_SAVE_FAILURE,
                                   true,
                                   4));
   }

/**
 * Creates the frequency step size button
 */
    protected MenuItem createFrequencyStepButton()
    {
        // Uses the global frequency step actuator, so every screen's frequency step button edits
        // one shared value.
        return new ActuatorEditor(DisplayGlobalMeasurementSettings.instance().getFrequencyStep(),
                                  getContextString("frequencyChannel.cfStep"),
                                  getListenerBaseName()+".freqStepButton");
    }

    public MultiStateActuatorButton createPowerDetectorButton(ListActuator poweredVal)
    {
    	MultiStateActuatorButton button = new MultiStateActuatorButton(poweredVal,
                                            getContextString("powerDetector"),
                                            getListenerBaseName());

        // The button is enabled only when a receiver FPGA revision is reported and
        // compareVersionNumbers ranks it at or above "0.3"; a null revision leaves it disabled.
        String receiverFPGARev = MeasurementFactory.instance().getComponentRevision("RcvrFPGARev");
        if (receiverFPGARev != null &&
            UIHelper.compareVersionNumbers(receiverFPGARev,"0.3") >= 0)
        {
            button.setEnabled(true);
        }
        else
        {
          button.setEnabled(false);
        }
        return button;
    }

/************************************************************************************
 ********************** TEST RESULTS FORMATING ROUTINES *****************************
 ************************************************************************************/

/**
 * Generates automation readable results from the test results.
 */
    public abstract String getTestResults(ScreenManager parentScreenManager,
                                          String measurementName);

    protected final String tab = "    ";

/**
 * Determines if measured value is within the bounds of the upper and lower limits.
 */
    protected static String addPassFail(double measuredVal, double upperLimit,
                                        double lowerLimit)
    {
        // The verdict starts as PASS and flips to FAIL only on a bound breach; Double.MIN_VALUE as
        // lower limit or Double.MAX_VALUE as upper limit switches that side's check off. Example:
        // measured 5.2 with lower 4 and upper 5 gives FAIL, while 4.5 gives PASS. Infinite limits
        // pass every finite value, since no finite number lies below negative or above positive
        // infinity.
        String passFailString = Text.PASS;
        if ((lowerLimit!=Double.MIN_VALUE && measuredVal<lowerLimit) ||
            ((upperLimit!=Double.MAX_VALUE && measuredVal>upperLimit)))
        {
            passFailString=Text.FAIL;
        }
        return passFailString;
    }

/**
 * Uses the formatter pattern to format a double.
 */
    protected static String format(double number, String formatter)
    {
       // A new DecimalFormat is created per call, so the pattern can differ freely between calls;
       // "0.00" turns 3.14159 into "3.14".
       return new DecimalFormat(formatter).format(number);
    }

    protected static final int TEST_NAME_WIDTH      = 29;
    protected static final int MEASURED_VALUE_WIDTH = 21;
    protected static final int LOWER_LIMIT_WIDTH    = 13;
    protected static final int UPPER_LIMIT_WIDTH    = 13;

/**
 * Formats a result line from evaluated parameters. Each parameter is a text column.
 */
    protected static String formatResultLine(
        String testName, String measuredValue, String lowerTestLimit,
        String upperTestLimit, String passFailResult)
    {
        // A one-row HtmlTable holds the five columns in the order name, measured, lower, upper,
        // verdict, and only that row's text is returned.
        HtmlTable table  = new HtmlTable();
        table.addRow(new String[] {
            testName, measuredValue, lowerTestLimit,
            upperTestLimit, passFailResult
        });
        return table.getRow(0);
    }

/**
 * Formats the measured value, its test limits and the pass/fail result
 * as one result line. Infinite limits are shown empty.
 */
    public static String createResultLine(
        double measuredValue, double upperTestLimit, double lowerTestLimit,
        String mnemonicKey, String units)
    {
        String pattern = "0.00";
        String formatedMeasuredValue;
        String formatedLowerTestLimit;
        String formatedUpperTestLimit;

        // The measured value is divided by 1000 both for display and for the pass/fail check,
        // while the limits are formatted and compared as given. Example: 12340 with units "dB" and
        // a key not ending in "sf" gives "12.34 dB"; with a key ending in "sf" the pattern "0"
        // gives "12 dB".
        double siClassMeasuredValue = measuredValue/1000;
        if (mnemonicKey.endsWith("sf"))
            formatedMeasuredValue = format(siClassMeasuredValue,"0")+" "+units;
        else
            formatedMeasuredValue = format(siClassMeasuredValue,pattern)+" "+units;

        formatedUpperTestLimit = format(upperTestLimit,pattern);
        formatedLowerTestLimit = format(lowerTestLimit,pattern);
        // Infinite limits print as empty columns instead of DecimalFormat's infinity symbol.
        if (upperTestLimit==Double.POSITIVE_INFINITY )
            formatedUpperTestLimit = "";
        if (lowerTestLimit==Double.NEGATIVE_INFINITY)
            formatedLowerTestLimit = "";

        return formatResultLine(mnemonicKey,
                                formatedMeasuredValue,
                                formatedLowerTestLimit,
                                formatedUpperTestLimit,
                                addPassFail(siClassMeasuredValue,
                                            upperTestLimit,
                                            lowerTestLimit)
                               );
    }

/**
 *  Setup the listener for the frequency/channel and units changer button.
 *  This will change which step button the user gets.
 */
    private class FreqChanUnitsHelper
    {
        /**
         * freqChanMenu and stepButtonIndex name the menu slot that installProperStepButton
         * overwrites.
         */
        private final Menu       freqChanMenu;
        private final MenuItem       freqStepButton;
        private final MenuItem       chanStepButton;
        private final int        stepButtonIndex;

        public FreqChanUnitsHelper(Menu freqChanMenu, int stepButtonIndex)
        {
            DisplayGlobalMeasurementSettings displayMeasVos = DisplayGlobalMeasurementSettings.instance();

            this.freqChanMenu    = freqChanMenu;
            this.stepButtonIndex = stepButtonIndex;
            // Both buttons are created once and reused, so toggling units swaps existing objects
            // instead of building new ones.
            chanStepButton = new ActuatorEditor(
                                     displayMeasVos.getChannelStep(),
                                     getContextString("frequencyChannel.cfStep"),
                                     getListenerBaseName()+".chanStepButton");
            freqStepButton = createFrequencyStepButton();
        }

        public void add()
        {
            // add and remove must be called on the same helper, because they register and
            // unregister this helper's own listener instance.
            DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().addValueListener(
                freqChanUnitsListener);
        }
        public void remove()
        {
            DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().removeValueListener(
                freqChanUnitsListener);
        }

        public void installProperStepButton()
        {
            // Channel units select the channel step editor; any other units state selects the
            // frequency step editor.
            if (DisplayGlobalMeasurementSettings.instance().isChannelSelected())
            {
                freqChanMenu.setMenuItem(chanStepButton,stepButtonIndex);
            }
            else
            {
                freqChanMenu.setMenuItem(freqStepButton,stepButtonIndex);
            }
        }

/**
 * On freq/chan change. Set the button to the correct type.
 */
        private final ValueListener freqChanUnitsListener = new ValueListener()
        {
            // Built once per helper from the screen's listener base name.
            private final String listenerName = getListenerBaseName()+
                                                ".freqChanUnitsListener";

            public String getListenerName()
            {
                return listenerName;
            }
            public void valueChanged(ValueInterface vo)
            {
                // The swap goes through EventDispatchThread so the menu is changed on the event
                // thread whichever thread reports the value change; the repaint of the right menu
                // panel is requested right away.
                EventDispatchThread.runOnEventThread(
                    "freqChanUnitsListener",
                    new Runnable()
                    {
                        public void run()
                        {
                            installProperStepButton();
                        }
                    }
                );
                getScreenManager().getRightMenuPanel().repaint();
            }
        };
    }

    private final CommandProcessor commandProcessor;
    /**
     * Non-null only between setupFreqChanUnitsListener and uninstallScreen.
     */
    private FreqChanUnitsHelper freqChanUnitsHelper;
    private Actuator averagingState; //Used to make sure there is only one listener added.
    public static MeasurementScreen pushedScreen = null;
}
