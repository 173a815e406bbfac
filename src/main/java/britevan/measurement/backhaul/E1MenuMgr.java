/*
 * Builds the E1 analyzer's menus on top of the common backhaul menu manager. The left menu holds
 * test mode, setup, display, control, tests and restart buttons. The test-mode submenus map each
 * button to an E1MeasurementSettings control-mode value. The display area has two menus, and the
 * selector from createMap chooses between them based on whether the settings are in delay mode.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.DynamicMenuButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

public class E1MenuMgr extends CommonBackhaulMenuMgr
{
  public E1MenuMgr(E1Screen s, E1MeasurementSettings settings, E1Analyzer mc)
  {
    super(s, settings, mc);
  }

  public Menu buildLeftMenu()
  {
    // The factory and controlMenuButton are assigned before the Menu is built, because the menu
    // array includes controlMenuButton.
    menuFactory = new E1ControlMenuFactory((E1Screen) scn);
		controlMenuButton = menuFactory.createControlMenuButton();
    return new Menu(getLeftMenuName(),
      new MenuItem[]
      {
      createTestModeMenuButton(),
      getAutoConfigButton(),
      createSetupButton(),
      createDisplayButton(),
      controlMenuButton,
      createTestsButton(),
      createRestartButton()
    });
	}

  public MenuItem createTestModeMenuButton()
  {
    // Nulls fill the remaining positions of the seven-entry submenu.
    ActionButton testModeButton = new SimpleMenuButton(Text.Get_Started_slash_n_Test_Mode, getContextString("test.mode"),
      new Menu(Text.Test_Mode, new MenuItem[]
      {
    	createGetStartedButton("E1ModeDisplayMain.html"),
        createEndToEndManLoopModeButton(),
        createMonitorModeButton(),
        createDelayModeButton(),
        null,
        null,
        null
    }));

    // Pressing the test mode button also runs the listener that loads the backhaul analyzer.
    testModeButton.addActionListener(createLoadBackhaulAnalyzerActionListener());
    return testModeButton;
  }

    protected SubMenuButton createDelayModeButton()
  {
    // Offers only full-E1 delay, which selects control mode 8.
    return new SubMenuButtonWithDisplay(this, Text.Delay,
                                      getContextString("test.mode"),
                                      "E1ModeDelay.html",
      new Menu(Text.Delay, new MenuItem[]
      {
        createModeActionButton(Text.Full_E1,
                               "delay.full",
                               E1MeasurementSettings.VALUE_DELAY),
        null,
        null,
        null,
        null,
        null,
        null
    }));
  }

  protected SubMenuButton createEndToEndManLoopModeButton()
  {
		// Offers full E1 (0) and channel BERT (1); the channel tone mode (2) is not listed.
		return new SubMenuButtonWithDisplay(this, Text.Hard_Loop_n_End_End,
                                        getContextString("test.mode"),
                                        "E1ModeEndToEndManLoop.html",
      new Menu(Text.Hard_Loop, new MenuItem[]
      {
        createModeActionButton(Text.Full_E1_n_BERT,
                               "full.backhaul.bert",
                               E1MeasurementSettings.VALUE_END_TO_END_FULL_E1),
					createModeActionButton(Text.Channel_n_Bert,
					                       "channel.bert",
					                       E1MeasurementSettings.VALUE_END_TO_END_CHANNEL),
        null,
        null,
        null,
        null,
				null
    }));
  }

  protected SubMenuButton createMonitorModeButton()
  {
    // Offers monitor modes 3 and 4; the monitor channel tone mode (5) is not listed.
    return new SubMenuButtonWithDisplay(this, Text.Monitor,
                                        getContextString("test.mode"),
                                        "E1ModeMonitor.html",
      new Menu(Text.Monitor, new MenuItem[]
      {
        createModeActionButton(Text.Monitor_n_Full_E1,
                               "monitor.full.backhaul.bert",
                               E1MeasurementSettings.VALUE_MONITOR_FULL_E1),
        createModeActionButton(Text.Monitor_n_Channel,
                               "monitor.channel.bert",
                               E1MeasurementSettings.VALUE_MONITOR_CHANNEL),
        null,
        null,
        null,
        null,
				null
    }));
  }

  protected Menu[] createDisplayMenus()
  {
    Menu[] menus = new Menu[2];
    // Index 0 is the normal display menu; index 1 is empty and is shown while delay mode is
    // selected.
    menus[0] = new Menu(Text.Display, new MenuItem[]
      {
      statusButton,
      alarmsButton,
      createResultsButton(),
      null, null,
      soundButton,
      volumeButton
    });
    menus[1] = new Menu(Text.Display, new MenuItem[]
    {
    });
    return menus;
  }

  protected DynamicMenuButton.MenuSelector createMap()
  {
		DynamicMenuButton.MenuSelector map = new DynamicMenuButton.MenuSelector()
    {
      public int getCurrentMenuIndex()
      {
        // Selects index 1 for control mode 8 and index 0 for every other mode.
        return settings.isDelayMode() ? 1 : 0;
      }
    };
    return map;
  }

  protected String getMeasurementName()
  {
    // Same string as E1MeasurementSettings.TOPIC.
    return "e1Analyzer";
  }

  protected String getLeftMenuName()
  {
    return Text.E1_Analyzer;
  }
}
