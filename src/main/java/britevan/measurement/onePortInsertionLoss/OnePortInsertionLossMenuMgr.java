package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.calibration.AntennaCalibrateScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.CommonLossMenuMgr;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manager menus for One Port Insertion Loss measurement
 * 
 * @see britevan.measurement.onePortInsertionLoss.OnePortInsertionLossScreen
 */
public abstract class OnePortInsertionLossMenuMgr extends CommonLossMenuMgr {

    /**
     * Handed to the calibrate screen, which edits the cal start frequency through this button.
     */
    private MenuItem calStartFreqButton;

    private MenuItem calStopFreqButton;

    private static final int INSERTION_LOSS_UNCALIBRATED_MODE = 0;


    /**
     * Both editors are bound to the settings' cal frequency actuators. Their listener names are
     * derived from getListenerBaseName(), so each subclass gets its own names.
     */
    public OnePortInsertionLossMenuMgr(OnePortInsertionLossScreen scn, OnePortLossMeasurementSettings settings,
                                       OnePortInsertionLossAnalyzer analyzer) {
        super(scn, settings, analyzer);
        calStartFreqButton = new ActuatorEditor(settings.getCalStartFreq(), "",
                getListenerBaseName() + ".calStartFreqButton");
        calStopFreqButton = new ActuatorEditor(settings.getCalStopFreq(), "", getListenerBaseName()
                + ".calStopFreqButton");
    }


    /**
     * Relies on createMarkerButtonFactory having already set markerButtonFactory. The screen's
     * setupAnalyzer does this before the menu is built. The two nulls leave empty slots so the
     * later buttons keep their positions.
     */
    protected Menu buildLeftMenu() {
        OnePortLossMeasurementSettings settings = OnePortLossMeasurementSettings.instance();
        // get the contents i.e. the associated menu items
        MenuItem[] menuItems = new MenuItem[] {
                createCalFreqChanButton(settings, Text.Freq_slash_n_Calibrate, Text.Freq_slash_Calibrate),
                createLevelButton(settings), null, null,
                createAverageSweepButton(settings), // AveSwp
                createSetupButton(settings), markerButtonFactory.getMenuButtonWithMinPeaks() };

        return new Menu(Text.One_Port_Loss, menuItems);
    }


    public MarkerButtonFactory createMarkerButtonFactory() {
        markerButtonFactory = new MarkerButtonFactory((OnePortInsertionLossScreen) scn,
                null,
                null,
                OnePortLossMeasurementSettings.instance().getStartFrequency(),
                true);
        return markerButtonFactory;
    }


    /**
     * The current cal range is snapshotted first so restoreCalStartStopFreqValues can put it back.
     * Only after that may it be overwritten.
     */
    protected MenuItem createCalButton() {
        return new PushButton(Text.Calibrate, getContextString("calibrate"), new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OnePortLossMeasurementSettings settings = OnePortLossMeasurementSettings.instance();
                settings.storeCalStartStopFreqValues();
                // Assumes the analyzer holds a OnePortInsertionLossMeasurement; any other
                // measurement type throws ClassCastException here. With no measurement yet or
                // without a valid calibration, the cal range is reset to the present sweep range.
                // Stop is sent before start, the same order restore uses.
                if (analyzer.getMeasurement() == null || !((OnePortInsertionLossMeasurement) analyzer.getMeasurement()).isValidCalibration()) {
                    // if calibration not valid, reset calStartStopFreqs
                    settings.getCalStopFreq().send(settings.getStopFrequency().longValue());
                    settings.getCalStartFreq().send(settings.getStartFrequency().longValue());
                }
                scn.getScreenManager().pushScreen(
                        AntennaCalibrateScreen.createOnePortLoss(analyzer, calStartFreqButton, calStopFreqButton));
            }
        });
    }


    /**
     * Clear Calibration Button
     */
    protected ClearCalButton createClearCalButton() {
        // Clearing sends this topic back to mode 0, the uncalibrated mode.
        return new ClearCalButton(Text.Clear_n_Calibration, getContextString("clear.calibration"),
                                             OnePortLossMeasurementSettings.TOPIC_ONE_PORT_INSERTIONLOSS,
                                             INSERTION_LOSS_UNCALIBRATED_MODE);
    }


    protected MenuItem createLimitsButton() {
        MultiStateActuatorButton toggleButton = new MultiStateActuatorButton(OnePortLossMeasurementSettings
                .instance().getLimitsToggle(),
                "", "OnePortInsLoss.limOnOff");
        // Three real buttons; the four nulls pad the menu with empty slots.
        Menu limitsMenu = new Menu(Text.Limits, new MenuItem[] { toggleButton, createUpperLimitButton(),
                createLowerLimitButton(), null, null, null, null });
        SubMenuButton limitsButton = new SubMenuButton(Text.Limits, getContextString("Limits"), limitsMenu, true);
        limitsButton.setCancelButtonTitle(Text.Back);
        return limitsButton;
    }


    /**
     * For creating the Lower Limit Actuator Button As Lower Limit belongs to
     * the settings so for creating button, we are directly using settings
     */
    private MenuItem createLowerLimitButton() {
        return new ActuatorEditor(OnePortLossMeasurementSettings.instance().getLowerLimit(),
                getContextString("onePortLowerLimit"), "OnePortInsLoss.lLim");
    }


    /**
     * For creating the Upper Limit Actuator Button As Upper Limit belongs to
     * the settings so for creating button, we are directly using settings
     */
    private MenuItem createUpperLimitButton() {
        return new ActuatorEditor(OnePortLossMeasurementSettings.instance().getUpperLimit(),
                getContextString("onePortUpperLimit"), "OnePortInsLoss.uLim");
    }


    /**
     * This measurement has no source-level button, so callers receive null.
     */
    protected MenuItem createSourceLevelButton() {
        return null;
    }


    protected String getMeasurementName() {
        return OnePortLossMeasurementSettings.TOPIC_ONE_PORT_INSERTIONLOSS;
    }
}
