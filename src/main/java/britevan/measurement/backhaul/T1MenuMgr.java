/*
 * Builds the T1 analyzer's left menu and its mode-dependent submenus, using
 * T1ControlMenuAbstractFactory for the control menus. buildLeftMenu must run before the listeners
 * fire, because it creates the factory and the control menu button that the control-mode listener
 * enables. That listener is registered in addValueListeners and removed in removeValueListeners.
 * It enables or disables the status, alarms, control and auto-config buttons as the mode changes,
 * while createMap picks which display menu is shown. The numbers carried by the mode buttons index
 * the factory's control menus.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.DynamicMenuButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public abstract class T1MenuMgr extends CommonBackhaulMenuMgr {

	private ValueListener controlModeListener;
	private MenuItem displayButton;

	public T1MenuMgr(T1Screen scn, T1MeasurementSettings settings, T1Analyzer analyzer) {
		super(scn, settings, analyzer);
	}

	public Menu buildLeftMenu() {
		// The factory is created first because the control menu button on the next lines is built
		// by it.
		menuFactory = new T1ControlMenuAbstractFactory((T1Screen) scn);
		displayButton = createDisplayButton();
		controlMenuButton = menuFactory.createControlMenuButton();
		return new Menu(getLeftMenuName(), new MenuItem[] { createTestModeMenuButton(), getAutoConfigButton(),
				createSetupButton(), displayButton, controlMenuButton, createTestsButton(), createRestartButton() });
	}

	// Dynamically create the menus below at runtime based on state of underlying
	// value objects.
	protected Menu[] createDisplayMenus() {
		// The indexes follow createMap. Slot 0 is the normal display, slot 1 is delay mode with no
		// display items, and slot 2 is emulate mode with the emulation results button in place of
		// the usual results.
		Menu[] menus = new Menu[3];
		menus[0/* MenuMap.ONLINE_CHANNEL */] = new Menu(Text.Display, new MenuItem[] { statusButton, alarmsButton,
				createResultsButton(), null, null, soundButton, volumeButton });
		menus[1/* MenuMap.DELAY_CHANNEL */] = new Menu(Text.Display, new MenuItem[0]);
		menus[2/* MenuMap.EMULATE_MODE */] = new Menu(Text.Display, new MenuItem[] { statusButton, alarmsButton,
				createEmulationResultsButton(), null, null, soundButton, volumeButton });
		return menus;
	}

	protected boolean autoConfigValid() {
		// Auto-config is offered only in end-to-end or monitor mode.
		return ((T1MeasurementSettings) settings).isEndToEndMode() || settings.isMonitorMode();
	}

	public MenuItem createResultsButton() {
		return super.createResultsButton();
	}

	public MenuItem createEmulationResultsButton() {
		// Unlike createResultsButton, this one lists the settings' emulation panel.
		return new ListActuatorButton(((T1MeasurementSettings) settings).getEmulationPanel(),
				getContextString("backhaul.results"), //$NON-NLS-1$
				getListenerBaseName() + ".emulationResultsButton"); //$NON-NLS-1$
	}

	public MenuItem createTestModeMenuButton() {
		ActionButton actionButton = new SimpleMenuButton(Text.Get_Started_slash_n_Test_Mode,
				getContextString("test.mode"), //$NON-NLS-1$
				new Menu(Text.Test_Mode,
						new MenuItem[] { createGetStartedButton("T1ModeDisplayMain.html"), //$NON-NLS-1$
								createEndToEndManLoopModeButton(), createLoopbackModeButton(), createMonitorModeButton(),
								createEmulateModeButton(), createDelayModeButton() }));
		// Pressing the test-mode button also loads the backhaul analyzer, on top of opening the
		// mode menu.
		actionButton.addActionListener(createLoadBackhaulAnalyzerActionListener());
		return actionButton;
	}

	protected SubMenuButton createEndToEndManLoopModeButton() {
		// The integer given to each mode action button is the control mode number that selects the
		// matching slot in T1ControlMenuAbstractFactory.createControlMenus, here 0 and 1.
		return new SubMenuButtonWithDisplay(this, Text.Hard_Loop_n_End_End, getContextString("test.mode"), //$NON-NLS-1$
				"T1ModeEndToEndManLoop.html", //$NON-NLS-1$
				new Menu(Text.Hard_Loop,
						new MenuItem[] { createModeActionButton(Text.Full_T1_n_BERT, "full.backhaul.bert", 0), //$NON-NLS-1$
								createModeActionButton(Text.Channel_n_Bert, "channel.bert", 1), //$NON-NLS-1$
								null, null, null, null, null }));

	}

	protected SubMenuButton createLoopbackModeButton() {
		// The CSU modes are 3 and 4 and the NIU modes 6 and 7. The nulls keep each group aligned
		// in the menu's seven positions.
		return new SubMenuButtonWithDisplay(this, Text.Loopback_n_CSU_slash_NIU, getContextString("test.mode"), //$NON-NLS-1$
				"T1ModeLoopback.html", //$NON-NLS-1$
				new Menu(Text.Loopback,
						new MenuItem[] { createModeActionButton(Text.CSU_n_Full_T1_BERT, "csu.full.backhaul.bert", 3), //$NON-NLS-1$
								createModeActionButton(Text.CSU_n_Chan_BERT, "csu.channel.bert", 4), null, //$NON-NLS-1$
								createModeActionButton(Text.NIU_n_Full_T1_BERT, "niu.full.backhaul.bert", 6), //$NON-NLS-1$
								createModeActionButton(Text.NIU_n_Chan_BERT, "niu.channel.bert", 7), null, null })); //$NON-NLS-1$
	}

	protected SubMenuButton createMonitorModeButton() {
		return new SubMenuButtonWithDisplay(this, Text.Monitor, getContextString("test.mode"), //$NON-NLS-1$
				"T1ModeMonitor.html", //$NON-NLS-1$
				new Menu(Text.Monitor,
						new MenuItem[] { createT1MonitorModeActionButton(Text.Monitor_n_Full_T1,
								"monitor.full.backhaul.bert", 9), //$NON-NLS-1$
								createT1MonitorModeActionButton(Text.Monitor_n_Channel, "monitor.channel.bert", 10), //$NON-NLS-1$
								null, null, null, null, null }));
	}

	protected SubMenuButton createEmulateModeButton() {
		return new SubMenuButtonWithDisplay(this, Text.Emulate_n_CSU_slash_NIU, getContextString("test.mode"), //$NON-NLS-1$
				"T1ModeEmulate.html", new Menu(Text.Emulate, new MenuItem[] { //$NON-NLS-1$
						createModeActionButton(Text.Emulate_n_CSU, "emulate.csu", 14), //$NON-NLS-1$
						createModeActionButton(Text.Emulate_n_NIU, "emulate.niu", 15), //$NON-NLS-1$
						null, null, null, null, null }));
	}

	protected String getMeasurementName() {
		return "t1Analyzer"; //$NON-NLS-1$
	}

	protected String getLeftMenuName() {
		return Text.T1_Analyzer;
	}

	protected SubMenuButton createDelayModeButton() {
		return new SubMenuButtonWithDisplay(this, Text.Delay, getContextString("test.mode"), "T1ModeDelay.html", //$NON-NLS-1$ //$NON-NLS-2$
				new Menu(Text.Delay, new MenuItem[] { createModeActionButton(Text.Full_T1, "delay.full", 16), //$NON-NLS-1$
						null, null, null, null, null, null }));
	}

	private ValueListener createControlModeListener() {
		return new ValueListener() {
			final private String listenerName = "T1Screen.controlModeListener"; //$NON-NLS-1$

			public String getListenerName() {
				return listenerName;
			}

			public void valueChanged(ValueInterface valueObject) {
				// Emulate mode resets the status and alarms buttons to state 0 and disables them.
				// Any other mode re-enables them.
				if (settings.isEmulateMode()) {
					alarmsButton.setCurrentState(0);
					statusButton.setCurrentState(0);
					statusButton.setEnabled(false);
					alarmsButton.setEnabled(false);
				} else {
					statusButton.setEnabled(true);
					alarmsButton.setEnabled(true);
				}
				// Delay mode disables the control menu button, and every other mode enables it.
				if (settings.isDelayMode()) {
					controlMenuButton.setEnabled(false);
				} else {
					controlMenuButton.setEnabled(true);
				}

				enableOrDisableAutoConfigButton(autoConfigButton);

			}

		};

	}

	protected void addValueListeners() {
		super.addValueListeners();
		controlModeListener = createControlModeListener();
		settings.getControlMode().addValueListener(controlModeListener);
		// The listener is called once by hand with a value built from the current mode, so the
		// buttons match the present state instead of waiting for the next change.
		controlModeListener.valueChanged(
				Value.createValue(settings.getControlMode().getLabel(), settings.getControlMode().intValue()));
	}

	public void removeValueListeners() {
		super.removeValueListeners();
		// Disposing the factory detaches its loop-state listeners. The null check covers a manager
		// whose buildLeftMenu never ran.
		if (menuFactory != null)
			((T1ControlMenuAbstractFactory) menuFactory).dispose();
		settings.getControlMode().removeValueListener(controlModeListener);
	}

	MenuItem getDisplayButton() {
		return displayButton;
	}

	MenuItem getControlMenuButton() {
		return controlMenuButton;
	}

	protected DynamicMenuButton.MenuSelector createMap() {
		return new DynamicMenuButton.MenuSelector() {
			public int getCurrentMenuIndex() {
				// Emulate takes priority over delay. Emulate mode returns 2, delay mode returns 1,
				// and any other mode returns 0.
				if (settings.isEmulateMode())
					return 2;
				return settings.isDelayMode() ? 1 : 0;
			}
		};
	}

	public ValueListener setupModeListener;

}
