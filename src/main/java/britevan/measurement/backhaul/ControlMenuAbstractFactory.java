/*
 * Builds the Control menus and inject buttons for a backhaul screen, leaving subclasses to pick
 * the menu set, the channel button and how the inject button is configured. The screen and
 * settings passed to the constructor are shared by every factory method, and both inject buttons
 * are made once in the constructor. While the alarm/error list button is on a menu panel, it keeps
 * injectTypeValueListener registered on the inject type setting, so each change of type calls
 * configureInjectButton again. A subclass can then use setButtonInPosition4 to place one of the
 * two inject buttons on the right panel.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.DynamicMenuButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class ControlMenuAbstractFactory
{
	private CommonBackhaulScreen screen;
	CommonBackhaulMeasurementSettings settings;

	protected ActionButton alarmInjectButton;
	protected ActionButton errorInjectButton;

	/**
	 * Field initializers run before the constructor assigns screen, so the full name is built on
	 * the first getListenerName call and then cached; a base name "B" gives
	 * "B.injectTypeValueListener".
	 */
	final ValueListener injectTypeValueListener = new ValueListener()
	{
		private String listenerName = ".injectTypeValueListener";
		private String screenBase = null;

		public String getListenerName()
		{
			if (screenBase == null)
			{
				screenBase = screen.getListenerBaseName();
				listenerName = new StringBuffer().append(screenBase).append(listenerName).toString();
			}
			return listenerName;
		}

		public void valueChanged(ValueInterface value)
		{
			configureInjectButton();
		}
	};

	/**
	 * Screen and settings must be assigned first, because both button builders read them.
	 */
	ControlMenuAbstractFactory(CommonBackhaulScreen screen, CommonBackhaulMeasurementSettings settings)
	{
		this.screen = screen;
		this.settings = settings;

		alarmInjectButton = createAlarmInjectButton();
		errorInjectButton = createErrorInjectButton();
	}

	/**
	 * The dynamic button receives the control mode setting together with every menu the subclass
	 * supplies, and its action loads the backhaul analyzer through the screen's menu manager.
	 */
	MenuButton createControlMenuButton()
	{
		Menu[] menus = createControlMenus();

		DynamicMenuButton button = new DynamicMenuButton(
			settings.getControlMode(), screen.getContextString("control"), menus);

		button.addActionListener(screen.getMenuMgr().createLoadBackhaulAnalyzerActionListener());

		return button;
	}

	/**
	 * Array slots are positional; the nulls keep the alarm/error button at index 3, matching its
	 * place in createControlChannelMenu.
	 */
	Menu createControlHardLoopMenu()
	{
		return new Menu(Text.Control, new MenuItem[]
		{
			SetupMenuMgr.createPatternButton(settings, new StringBuffer().append(screen.getListenerBaseName()).append(".hardLoop").toString()),
			null,
			null,
			createAlarmErrorButton(),
			null,
		});
	}

	Menu createControlChannelMenu()
	{
		return new Menu(Text.Control, new MenuItem[]
		{
			SetupMenuMgr.createPatternButton(settings, new StringBuffer().append(screen.getListenerBaseName()).append(".ctrlChan").toString()),
			createChannelButton(),
			createFillDataButton(),
			createAlarmErrorButton(),
			null,
		});
	}

	Menu createMonitorFullMenu()
	{
		return new Menu(Text.Control, new MenuItem[]
		{SetupMenuMgr.createPatternButton(settings, new StringBuffer().append(screen.getListenerBaseName()).append(".monitorFull").toString())});
	}

	Menu createBlankControlMenu()
	{
		// empty menu
		return new Menu(Text.Control, new MenuItem[0]);
	}

	Menu createMonitorChannelMenu()
	{
		return new Menu(Text.Control, new MenuItem[]
		{
			SetupMenuMgr.createPatternButton(settings, new StringBuffer().append(screen.getListenerBaseName()).append(".monitorChan").toString()),
			createChannelButton()
		});
	}

	/**
	 * Registration follows the button's presence on a panel: addNotify syncs the inject button to
	 * the current type and starts listening, and removeNotify stops listening.
	 */
	MenuItem createAlarmErrorButton()
	{
		return new ListActuatorButton(
			settings.getInjectType(), screen.getContextString("alarm.error"), new StringBuffer().append(screen.getListenerBaseName()).append("alarmErrorButton").toString())
		{
			public void addNotify(MenuPanel menuPanel)
			{
				super.addNotify(menuPanel);
				configureInjectButton();
				settings.getInjectType().addValueListener(injectTypeValueListener);
			}
			public void removeNotify()
			{
				super.removeNotify();
				settings.getInjectType().removeValueListener(injectTypeValueListener);
			}
		};
	}

	// Replace the button in position 4 of the right menu panel
	protected void setButtonInPosition4(ActionButton inject)
	{
		// Index 4 is overwritten in place and the panel repainted so the swapped button shows at
		// once.
		MenuPanel rightMenuPanel = MeasurementFactory.instance().getScreenManager().getRightMenuPanel();
		rightMenuPanel.setMenuItem(inject, 4);
		rightMenuPanel.repaint();
	}

	protected abstract Menu[] createControlMenus();

	protected abstract MenuItem createChannelButton();

	/**
	 * The body text is the inject type label at creation time; it is not refreshed here when the
	 * type later changes.
	 */
	ActionButton createAlarmInjectButton()
	{
		MultiStateActuatorButton button = new MultiStateActuatorButton(
			settings.getInjectState(), screen.getContextString("inject"), new StringBuffer().append(screen.getListenerBaseName()).append(".alarmInjectButton").toString());
		button.setBodyText(getInjectStateText());

		return button;
	}

	/**
	 * Each press sends one set command on the screen's topic with errorMode 0 and injectState 1
	 * through the shared command processor.
	 */
	ActionButton createErrorInjectButton()
	{
		PushButton button = new PushButton(Text.Inject, screen.getContextString("inject"));
		button.setBodyText(getInjectStateText());

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Command command = Command.makeSetCommand(screen.getTopic());
				command.addProperty("errorMode", 0L);
				command.addProperty("injectState", 1L);

				MeasurementFactory.instance().getCommandProcessor().send(command);
			}
		});

		return button;
	}

	protected String getInjectStateText()
	{
		return settings.getInjectType().getSelectedValue().getLabel();
	}

	MenuItem createFillDataButton()
	{
		return new ActuatorSubMenuButton(
			settings.getFillData(), screen.getContextString("filldata"), true, new StringBuffer().append(screen.getListenerBaseName()).append(".fillDataButton").toString());
	}

	abstract protected void configureInjectButton();

	protected abstract MenuItem createChannelButton(LongActuator currentChannelActuator);

	/**
	 * Uses the integer value of the selected inject type and asks the settings whether it counts
	 * as an alarm type.
	 */
	protected boolean isAlarmType()
	{
		int type = settings.getInjectType().getSelectedValue().intValue();
		if (settings.isAlarmType(type))
		{
			return true;
		}
		return false;
	}
}
