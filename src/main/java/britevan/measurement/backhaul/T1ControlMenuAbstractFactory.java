/*
 * Builds the T1 control menus, one per control-mode slot, and the loop buttons inside them. Every
 * button reads and writes the shared T1MeasurementSettings singleton. Send-loop buttons record
 * which loop code is being sent, then send it through the loop-state value. Self-loop buttons in
 * the emulate menu call the settings' loop methods directly, and they listen on that same loop
 * state to keep their enabled states opposite. dispose must be called when the menus are dropped,
 * to detach those two loop-state listeners.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class T1ControlMenuAbstractFactory extends ControlMenuAbstractFactory {
    private T1Screen screen;
    /**
     * This is the same singleton given to the superclass, so loop-state changes made here are seen
     * by everything else that uses T1MeasurementSettings.
     */
    private T1MeasurementSettings settings = T1MeasurementSettings.instance();
    /**
     * Both listener fields are set only when the self-loop buttons are built and stay null
     * otherwise, which is why dispose checks them before removing.
     */
    private ValueListener loopDownValueListener;
    private ValueListener loopUpValueListener;
    private Menu emulateMenu;

    public T1ControlMenuAbstractFactory(T1Screen screen) {
        super(screen, T1MeasurementSettings.instance());
        this.screen = screen;
    }

    protected Menu[] createControlMenus() {
        // The array is indexed by control mode, and its slots match the numbers T1MenuMgr gives
        // its mode buttons: 0 and 1 hard loop, 3 and 4 CSU, 6 and 7 NIU, 9 and 10 monitor, 14 and
        // 15 emulate, 16 delay. Slots 2, 5, 8, 11, 12 and 13 are left null.
        Menu[] menus = new Menu[17];
        menus[0] = createControlHardLoopMenu();
        menus[1] = createControlChannelMenu();
        menus[3] = createNiuCsuFullT1Menu();
        menus[4] = createLoopNiuCsuChannelMenu();
        // The NIU slots get freshly built menus of the same shape as the CSU slots, not the same
        // instances.
        menus[6] = createNiuCsuFullT1Menu();
        menus[7] = createLoopNiuCsuChannelMenu();
        menus[9] = createMonitorFullMenu();
        menus[10] = createMonitorChannelMenu();
        // Both emulate slots receive one cached Menu, so its self-loop buttons and their listeners
        // are created a single time.
        menus[14] = createEmulateNiuCsuMenu();
        menus[15] = createEmulateNiuCsuMenu();
        menus[16] = createBlankControlMenu();
        return menus;
    }

    protected MenuItem createChannelButton() {
        return createChannelButton(settings.getChannel());
    }

    protected MenuItem createChannelButton(LongActuator actuator) {
        return new ActuatorEditor(actuator, SetupScreen.getContextString("channel"),
                screen.getListenerBaseName() + ".channelButton");
    }

    /**
     * A value of 1 means loop up and any other value loop down. The settings record which code is
     * being sent before the value is sent on the loop state.
     */
    private ActionListener createLoopStateActionListener(final int value) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (value == 1)
                    settings.setSendingLoopUp();
                else
                    settings.setSendingLoopDown();
                settings.getLoopState().send(value);
            }
        };
    }

    /** Creates the sending Loop Up button */
    MenuItem createSendLoopUpButton() {
        return new PushButton(Text.Send_Loop_n_Up, screen.getContextString("sendLoopUp"),
                createLoopStateActionListener(1)); //$NON-NLS-1$
    }

    /** Creates the sending Loop Down button */
    MenuItem createSendLoopDownButton() {
        return new PushButton(Text.Send_Loop_n_Down, screen.getContextString("sendLoopDown"),
                createLoopStateActionListener(0)); //$NON-NLS-1$
    }

    /** Creates the NIU/CSU full T1 control menu */
    Menu createNiuCsuFullT1Menu() {
        return new Menu(Text.Control,
                new MenuItem[] {
                        SetupMenuMgr.createPatternButton(T1MeasurementSettings.instance(),
                                screen.getListenerBaseName() + ".niuCsuFull"), //$NON-NLS-1$
                        null, null, createAlarmErrorButton(), null, createSendLoopUpButton(),
                        createSendLoopDownButton() });
    }

    /** Creates the NIU/CSU channel control menu */
    Menu createLoopNiuCsuChannelMenu() {
        return new Menu(Text.Control,
                new MenuItem[] {
                        SetupMenuMgr.createPatternButton(T1MeasurementSettings.instance(),
                                screen.getListenerBaseName() + ".niuCsuChan"), //$NON-NLS-1$
                        createChannelButton(), createFillDataButton(), createAlarmErrorButton(), null,
                        createSendLoopUpButton(), createSendLoopDownButton() });
    }

    protected void configureInjectButton() {
        // Alarm types show the alarm inject button without touching its enabled state. Error types
        // put the error inject button in the same position instead.
        if (isAlarmType()) {
            alarmInjectButton.setBodyText(getInjectStateText());
            setButtonInPosition4(alarmInjectButton);
        } else {
            T1MeasurementSettings settings = T1MeasurementSettings.instance();
            // An error type is disabled when the current framing cannot carry it: frame errors on
            // unframed signals, and CRC errors on unframed or D3/D4-framed signals. For example,
            // unframed with CRC selected disables the button, while D3/D4 with a frame error
            // leaves it enabled.
            boolean disabled = (settings.isUnframed() && settings.isFrameError())
                    || (settings.isD3D4Frammed() && settings.isCRCError())
                    || (settings.isUnframed() && settings.isCRCError());
            if (disabled)
                errorInjectButton.setEnabled(false);
            else
                errorInjectButton.setEnabled(true);
            errorInjectButton.setBodyText(getInjectStateText());
            setButtonInPosition4(errorInjectButton);
        }
    }

    Menu createEmulateNiuCsuMenu() {
        // The menu is built only on the first call, so one pair of loop-state listeners is
        // registered no matter how many slots request it.
        if (emulateMenu == null) {
            emulateMenu = new Menu(Text.Control,
                    new MenuItem[] {
                            SetupMenuMgr.createPatternButton(T1MeasurementSettings.instance(),
                                    screen.getListenerBaseName() + ".emulateNiuCsu"), //$NON-NLS-1$
                            null, null, null, null, createSelfLoopUpButton(), createSelfLoopDownButton() });
        }
        return emulateMenu;
    }

    MenuItem createSelfLoopUpButton() {
        final PushButton pushButton = new PushButton(Text.Self_Loop_n_Up, "");
        pushButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                settings.sendLoopUp();
            }
        });
        // The enabled state is set now, and the listener below resets it on every later loop-state
        // change.
        enableLoopUpButton(pushButton);
        loopUpValueListener = new ValueListener() {
            final private String listenerName = screen.getListenerBaseName() + ".loopUpValueListener"; //$NON-NLS-1$

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface value) {
                enableLoopUpButton(pushButton);
            }
        };
        settings.getLoopState().addValueListener(loopUpValueListener);
        return pushButton;
    }

    private void enableLoopUpButton(PushButton button) {
        // Loop up is offered only while not looped up, and enableLoopDownButton uses the opposite
        // test, so exactly one of the two self-loop buttons is enabled at any moment.
        button.setEnabled(!settings.isLoopUp());
    }

    MenuItem createSelfLoopDownButton() {
        final PushButton pushButton = new PushButton(Text.Self_Loop_n_Down, "");
        pushButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                settings.sendLoopDown();
            }
        });
        enableLoopDownButton(pushButton);
        loopDownValueListener = new ValueListener() {
            final private String listenerName = screen.getListenerBaseName() + ".loopDownValueListener"; //$NON-NLS-1$

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface value) {
                enableLoopDownButton(pushButton);
            }
        };
        settings.getLoopState().addValueListener(loopDownValueListener);
        return pushButton;
    }

    private void enableLoopDownButton(PushButton button) {
        button.setEnabled(settings.isLoopUp());
    }

    public void dispose() {
        // Both listeners are registered on the same loop-state value they were added to, so
        // removing them here stops the buttons from being updated after the menus are discarded.
        if (loopDownValueListener != null)
            settings.getLoopState().removeValueListener(loopDownValueListener);
        if (loopUpValueListener != null)
            settings.getLoopState().removeValueListener(loopUpValueListener);
    }

}
