package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;

/**
 * Control menus of the E1 analyzer, one per control mode value of E1MeasurementSettings. The
 * channel button edits the timeslot.
 */
class E1ControlMenuFactory extends ControlMenuAbstractFactory {
    private E1Screen screen;
    private E1MeasurementSettings settings = E1MeasurementSettings.instance();

    public E1ControlMenuFactory(E1Screen screen) {
        super(screen, E1MeasurementSettings.instance());
        this.screen = screen;
    }

    protected Menu[] createControlMenus() {
        // DynamicMenuButton uses the control mode value as the index, so every E1 mode (0 to 8)
        // has a slot. The tone and drop-and-insert modes cannot be chosen from E1MenuMgr, but a
        // remote command can select them.
        Menu[] menus = new Menu[9];
        menus[E1MeasurementSettings.VALUE_END_TO_END_FULL_E1] = createControlHardLoopMenu();
        menus[E1MeasurementSettings.VALUE_END_TO_END_CHANNEL] = createControlChannelMenu();
        menus[E1MeasurementSettings.VALUE_END_TO_END_CHANNEL_TONE] = createControlChannelMenu();
        menus[E1MeasurementSettings.VALUE_MONITOR_FULL_E1] = createMonitorFullMenu();
        menus[E1MeasurementSettings.VALUE_MONITOR_CHANNEL] = createMonitorChannelMenu();
        menus[E1MeasurementSettings.VALUE_MONITOR_CHANNEL_TONE] = createMonitorChannelMenu();
        menus[E1MeasurementSettings.VALUE_DROP_AND_INSERT_CHANNEL] = createControlChannelMenu();
        menus[E1MeasurementSettings.VALUE_DROP_AND_INSERT_CHANNEL_TONE] = createControlChannelMenu();
        menus[E1MeasurementSettings.VALUE_DELAY] = createBlankControlMenu();
        return menus;
    }

    protected MenuItem createChannelButton() {
        return createChannelButton(settings.getTimeslot());
    }

    protected MenuItem createChannelButton(LongActuator actuator) {
        return new ActuatorEditor(actuator, SetupScreen.getContextString("timeslot"),
                screen.getListenerBaseName() + ".timeslotButton");
    }

    protected void configureInjectButton() {
        E1MeasurementSettings settings = E1MeasurementSettings.instance();
        // The CRC-4 multiframe exists only with the two CRC4 framings, and the timeslot 16
        // multiframe (MFAS) only with PCM30.
        boolean noCrc4Multiframe = settings.isUnframed() || settings.isPCM30Framed()
                || settings.isPCM31Framed();
        boolean noMfas = settings.isUnframed() || settings.isPCM31Framed()
                || settings.isPCM31plusCRC4Framed();
        if (isAlarmType()) {
            // Unframed, only loss of signal and AIS can be sent; the distant MFAS and timeslot 16
            // alarms need the MFAS.
            boolean disabled = (settings.isUnframed() && !(settings.isLOSAlarm() || settings.isAISInjectType()))
                    || (noMfas && (settings.isMFASDistantAlarmInjectType() || settings.isTS16InjectType()));
            alarmInjectButton.setEnabled(!disabled);
            alarmInjectButton.setBodyText(getInjectStateText());
            setButtonInPosition4(alarmInjectButton);
        } else {
            // Unframed, only BPV and pattern errors can be injected.
            boolean disabled = (settings.isUnframed() && !(settings.isBPVErrorInjectType()
                            || settings.getInjectType().intValue() == E1MeasurementSettings.VALUE_E1_PATTERN_ERROR))
                    || (noCrc4Multiframe && (settings.isCRC4ErrorInjectType() || settings.isFEBErrorInjectType()))
                    || (noMfas && settings.isMFASErrorInjectType());
            errorInjectButton.setEnabled(!disabled);
            errorInjectButton.setBodyText(getInjectStateText());
            setButtonInPosition4(errorInjectButton);
        }
    }

}
