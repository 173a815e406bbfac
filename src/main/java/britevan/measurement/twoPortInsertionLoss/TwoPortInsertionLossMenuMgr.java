package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.CommonLossMenuMgr;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.measurement.powerMeter.PowerMeterMeasurementSettings;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p/>
 * TwoPortInsertionLossMenuMgr provides the MenuItems used to build the menus of the 2-Port Insertion Loss
 * measurement, including buttons that store the measured average insertion loss into the RF in, RF out
 * and power meter loss settings.
 */

public abstract class TwoPortInsertionLossMenuMgr extends CommonLossMenuMgr {
    /**
     * Logs under the spectrum menu manager's class, which is loaded by name once and cached in
     * spectrumMenuMgrClass.
     */
    protected static final Logger logger = LogManager.getLogger(TwoPortInsertionLossMenuMgr.spectrumMenuMgrClass == null
            ? (TwoPortInsertionLossMenuMgr.spectrumMenuMgrClass = loadClass("britevan.measurement.spectrum.SpectrumMenuMgr"))
            : TwoPortInsertionLossMenuMgr.spectrumMenuMgrClass);

    static final int INSERTION_LOSS_UNCALIBRATED_MODE = 9;

    static Class spectrumMenuMgrClass;

    public TwoPortInsertionLossMenuMgr(TwoPortInsertionLossScreen screen, TwoPortInsertionLossMeasurementSettings settings,
                                       TwoPortInsertionLossAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

    protected abstract MenuItem createStoreAsButton();

    protected Menu buildLeftMenu() {

        // Items sit in fixed slots, marked by the trailing indices, with slot 3 left empty. The
        // marker button uses markerButtonFactory, so createMarkerButtonFactory() must run before
        // this method.
        Menu twoPortLossMenu = new Menu(Text.Two_Port_Loss,
                new MenuItem[]{
                        createCalFreqChanButton(
                                TwoPortInsertionLossMeasurementSettings.instance(),
                                Text.Freq_slash_n_Normalize, Text.Freq_slash_Normalize), // 0
                        createLevelButton(TwoPortInsertionLossMeasurementSettings.instance()), // 1
                        createStoreAsButton(), // 2
                        null, // 3
                        createAverageSweepButton(
                                TwoPortInsertionLossMeasurementSettings.instance()), // 4
                        createTwoPortSetupButton(), // 5
                        markerButtonFactory.getMenuButtonWithMinPeaks()
                });
        return twoPortLossMenu;
    }

    protected SimpleMenuButton createTwoPortSetupButton() {
        // Overwrites slot 3 of the shared setup menu with the optimize mode button. The setup menu
        // must therefore have at least four items.
        SimpleMenuButton twoPortSetupButton = (SimpleMenuButton) createSetupButton(settings);
        twoPortSetupButton.getMenu().getItems()[3] = new MultiStateActuatorButton(
                ((TwoPortInsertionLossMeasurementSettings) settings).getOptMode(),
                getContextString("Optimize"),
                getListenerBaseName() + ".optModeButton");

        return twoPortSetupButton;
    }

    public MarkerButtonFactory createMarkerButtonFactory() {
        // Also stores the factory in the field that buildLeftMenu() reads.
        return markerButtonFactory = new MarkerButtonFactory((TwoPortInsertionLossScreen) scn, null, null,
                (TwoPortInsertionLossMeasurementSettings.instance()).getStartFrequency(), true);
    }

    /**
     * Each store button writes into another measurement's settings singleton: signal generator,
     * display global or power meter.
     */
    MenuItem createStoreRfOutLossButton(final TwoPortInsertionLossAnalyzer analyzer) {
        LongActuator storedLoss = SigGenMeasurementSettings.instance().getStashedLoss();
        return createStoreButton(analyzer, storedLoss);
    }

    MenuItem createStoreRfInLossButton(final TwoPortInsertionLossAnalyzer analyzer) {
        LongActuator storedLoss = DisplayGlobalMeasurementSettings.instance()
                .getStashingInLoss();
        return createStoreButton(analyzer, storedLoss);
    }

    MenuItem createStorePmLossButton(final TwoPortInsertionLossAnalyzer analyzer) {
        LongActuator storedLoss = PowerMeterMeasurementSettings.instance()
                .getStashedLoss();
        return createStoreButton(analyzer, storedLoss);
    }

    /**
     * create the 'store as' button for the given analyzer and stashing loss, hook it up and send back the configured PushButton
     *
     * @param analyzer   the analyzer containing the measurement holding the average insertion loss result
     * @param strdValActr the loss LongActuator to hold the result
     * @return PushButton within which sits the stashing code.
     */

    private MenuItem createStoreButton(final TwoPortInsertionLossAnalyzer analyzer, final LongActuator strdValActr) {
        // The title is two lines: "Store As", then the target actuator's label.
        String buttonTitle = Text.Store_As + "\n" + strdValActr.getLabel();
        PushButton storeButton = new PushButton(buttonTitle, getContextId(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The average loss is read when the button is pressed, not when it is built. The
                // cast requires the analyzer to hold a TwoPortInsertionLossMeasurement at that
                // time.
                int avgLoss = ((TwoPortInsertionLossMeasurement) analyzer.getMeasurement()).getAverageInsertionLoss();
                strdValActr.setValue(avgLoss);
            }
        });
        return storeButton;
    }

    /**
     * Create the 'Limits' button, which represents a menu for setting upper and lower limits.
     * When the trace chart is inverted, the lower limit editor is shown first.
     *
     * @return the newly created SubMenuButton
     */

    protected MenuItem createLimitsButton() {
        MultiStateActuatorButton limitsOnOffButton = new MultiStateActuatorButton(TwoPortInsertionLossMeasurementSettings.instance().getLimitsToggle(), "", getListenerBaseName() + ".limOnOff");
        Menu limitsMenu = new Menu(Text.Limits, new MenuItem[]{
                limitsOnOffButton,
                createUpperLimitButton(),
                createLowerLimitButton(),
                null, null, null, null
        });

        // When inverted, the lower limit editor moves to slot 1 and the upper to slot 2, replacing
        // the editors placed by the array. In both branches the lower limit is labelled as maximum
        // loss and the upper as minimum loss; only the slot order changes.
        if (TraceChart.getInvert()) {
            limitsMenu.setMenuItem(createLowerLimitButton(), 1);
            TwoPortInsertionLossMeasurementSettings.instance().getLowerLimit().setLabel(Text.get("InsertionLoss_MaxLoss_Limit"));
            limitsMenu.setMenuItem(createUpperLimitButton(), 2);
            TwoPortInsertionLossMeasurementSettings.instance().getUpperLimit().setLabel(Text.get("InsertionLoss_MinLoss_Limit"));
        }
        else {
            TwoPortInsertionLossMeasurementSettings.instance().getUpperLimit().setLabel(Text.get("InsertionLoss_MinLoss_Limit"));
            TwoPortInsertionLossMeasurementSettings.instance().getLowerLimit().setLabel(Text.get("InsertionLoss_MaxLoss_Limit"));
        }
        SubMenuButton limitsButton = new SubMenuButton(Text.Limits, getContextString("Limits"), limitsMenu, true);
        limitsButton.setCancelButtonTitle(Text.Back);
        return limitsButton;
    }

    private MenuItem createLowerLimitButton() {
        return new ActuatorEditor(TwoPortInsertionLossMeasurementSettings.instance().getLowerLimit(), getContextString("twoPortLowerLimit"), getListenerBaseName() + ".lLim");
    }

    private MenuItem createUpperLimitButton() {
        MenuItem eb = new ActuatorEditor(TwoPortInsertionLossMeasurementSettings.instance().getUpperLimit(), getContextString("twoPortUpperLimit"), getListenerBaseName() + ".uLim");
        eb.setBodyText("froggy!");
        return eb;
    }

    /**
     * Create the 'Store System Loss' set of items: the store buttons for RF in loss, RF out loss (if a source is
     * available) and power meter loss (if a power meter is available), followed by the matching loss buttons.
     *
     * @return the MenuItem array, with null entries for unavailable instruments
     */

    protected MenuItem[] createStoreSystemLossButtons() {
        // The result layout is fixed: store buttons in slots 0-2, empty slot 3, and matching loss
        // buttons in slots 4-6. An unavailable source or power meter leaves nulls in its slots
        // instead of shifting later items.
        MeasurementFactory measurementFactory = MeasurementFactory.instance();
        MenuItem rfInLossButton = MeasurementMenuMgr.createLossButton(DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
                SpectrumMeasurementSettings.instance().getRfInLoss(),
                DisplayGlobalMeasurementSettings.instance().getInLossToggle(), "rf.in.loss", getListenerBaseName() + ".RfInLossButton");
        MenuItem rfInLossStoreButton = createStoreRfInLossButton((TwoPortInsertionLossAnalyzer) analyzer);
        MenuItem rfOutLossButton = null;
        MenuItem rfOutLossStoreButton = null;
        if (measurementFactory.measurementAvailable("source")) {
            rfOutLossButton = MeasurementMenuMgr.createLossButton(SigGenMeasurementSettings.instance().getStashedLoss(),
                    SigGenMeasurementSettings.instance().getRfOutLoss(),
                    SigGenMeasurementSettings.instance().getLossToggle(), "rf.out.loss", getListenerBaseName() + ".RfOutLossButton");
            rfOutLossStoreButton = createStoreRfOutLossButton((TwoPortInsertionLossAnalyzer) analyzer);
        }
        MenuItem pwrMeterLossButton = null;
        MenuItem pwrMeterLossStoreButton = null;
        if (measurementFactory.measurementAvailable("pwrMeter")) {
            pwrMeterLossButton = MeasurementMenuMgr.createLossButton(PowerMeterMeasurementSettings.instance().getStashedLoss(),
                    PowerMeterMeasurementSettings.instance().getPwrOffset(),
                    PowerMeterMeasurementSettings.instance().getLossToggle(),
                    "pm.loss", getListenerBaseName() + ".PmLossButton");
            pwrMeterLossStoreButton = createStorePmLossButton((TwoPortInsertionLossAnalyzer) analyzer);
        }
        MenuItem[] lossItems = new MenuItem[]{
                rfInLossStoreButton, rfOutLossStoreButton, pwrMeterLossStoreButton, null,
                rfInLossButton, rfOutLossButton, pwrMeterLossButton
        };
        return lossItems;
    }

    /**
     * Create the insertion loss calibrate button, which pushes the calibration screen when pressed.
     *
     * @return MenuItem wrapped up in the PushButton
     */

    protected MenuItem createCalButton() {
        MenuItem calButton = new PushButton(Text.Normalize,
                getContextString("insertionLossCalibrate.calibrate"),
                new ActionListener() {
                    public void actionPerformed(ActionEvent aEvent) {
                        // A new calibrate screen is built and pushed on every press.
                        scn.getScreenManager().pushScreen(new TwoPortInsertionLossCalibrateScreen(analyzer));
                    }
                });
        return calButton;
    }

    protected ClearCalButton createClearCalButton() {
        // "antInsLoss" equals TOPIC_TWO_PORT_INSERTIONLOSS.
        return new ClearCalButton(Text.Clear_n_Normalize, getContextString("clear.calibration"), "antInsLoss", INSERTION_LOSS_UNCALIBRATED_MODE);
    }

    /**
     * Get the command string describing this measurement... TwoPortInsertionLoss has measurementName 'antInsLoss'
     *
     * @return the String representation of this measurement
     */

    protected String getMeasurementName() {
        return TwoPortInsertionLossMeasurementSettings.TOPIC_TWO_PORT_INSERTIONLOSS;
    }   


    /**
     * Create the source level button, which represents an auto/manual source level with value edit ability in
     * the manual state.
     *
     * @return the trimodebutton which the menu wires in for source level
     */

    protected MenuItem createSourceLevelButton() {
        // The value array holds the live source level first and the stashed manual level second,
        // so index 0 refers to the live source level.
        TrimodeActuatorButton button = new TrimodeActuatorButton(
                TwoPortInsertionLossMeasurementSettings.instance().getSourceLevelAutoManual(),
                getContextString("source.level"),
                new ValueInterface[]{
                        TwoPortInsertionLossMeasurementSettings.instance().getSourceLevel(),
                        TwoPortInsertionLossMeasurementSettings.instance().getStashedManualValue()},
                getListenerBaseName() + ".srcLevelButton");

        // This matches the settings, which only allow Auto when no source is available.
        if (!MeasurementFactory.instance().measurementAvailable("source"))     // Can't be enabled without source
            button.setEnabled(false);

        button.setReadOnlyValueIndex(0);
        return button;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
