/*
 * Supplies this variant's System menu entries by overriding the SystemMenuMgr factory methods.
 * Each override returns a SimpleMenuButton made from a label, a context help string and a submenu,
 * and most submenus are assembled from base-class builders such as createReturnButton. The print
 * and save setup menus reuse button objects held in base-class fields instead of creating new
 * ones. The option manager button is the exception: it is cached in a static field, so it is built
 * once and then shared by every instance.
 */
package britevan.britevanOnly.infrastructure.systemFunctions;

import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.systemFunctions.SystemMenuMgr;
import britevan.infrastructure.systemFunctions.SystemStatisticsScreen;
import britevan.infrastructure.util.Text;

/**
 * Britevan variant of the system menus. It overrides the base class's menu-button factory methods.
 */
public class BritevanSystemMenuMgr extends SystemMenuMgr
{
    public BritevanSystemMenuMgr(Screen scn, SystemMeasurementSettings sysMeasSettings)
    {
        super(scn, sysMeasSettings);
    }


    protected MenuItem createLocRefMenuButton()
    {
        return new SimpleMenuButton(Text.get("screen.system.loc.ref"), getContextString("chan.std.rf.loss"), createRightMenuWithTimeRef());
    }

    /**
     * The SystemMeasurementSettings singleton is fetched here only to configure the print scheme
     * button. The leading null leaves the first slot empty. screenFileSelectButton and
     * screenFileExistsButton are read from fields, so the menu contains whatever objects those
     * fields hold when this method runs.
     */
    protected MenuItem createPrintScrSetupButton()
    {
        SystemMeasurementSettings sysSettings = SystemMeasurementSettings.instance();
        return new SimpleMenuButton(Text.Print_n_Screen_n_Setup, getContextString("print.scr.setup"),
                                            new Menu(Text.Print_Screen,
                                                new MenuItem[]
                                                {
                                                    null, createScreenFileLocationButton(), createScreenAutoNameFileButton(),
                                                    screenFileSelectButton,
                                                    screenFileExistsButton,
                                                    createPrintSchemeButton(sysSettings),
                                                    createReturnButton(),
                                                }));
    }

    /**
     * Uses the same layout as the print setup menu, with the data-file field buttons in the
     * middle. The include-trace entry is a multi-state button bound to the settings singleton's
     * save-include-trace actuator, and the string "SysScreen.saveDataSetupListener" is passed as
     * its listener name.
     */
    protected MenuItem createSaveDataSetupButton()
    {
        return new SimpleMenuButton(Text.Save_Data_n_Setup, getContextString("save.data.setup"),
                               new Menu(Text.Save_Data,
                                   new MenuItem[]
                                   {
                                       null, createDataFileLocationButton(), createDataAutoNameFileButton(),
                                       dataFileSelectButton,
                                       dataFileExistsButton,
                                       new MultiStateActuatorButton(SystemMeasurementSettings.instance().getSaveIncludeTraceActuator(),
                                        getContextString("SaveDateSetup.includeTrace"), "SysScreen.saveDataSetupListener"),
                                       createReturnButton(),
                                   }));
    }

    /**
     * Public, unlike the sibling factories. The four null slots push the return button to the
     * seventh position, matching the seven-slot layout used by the other submenus here.
     */
    public MenuItem createMediaReferenceMenuButton()
    {
        // device ids: 0 = PCMCIA, 1 = CompactFlash
        return new SimpleMenuButton(Text.Media_n_Manager, getContextString("media.reference"),
                                       new Menu(Text.Media_Manager,
                                           new MenuItem[]
                                           {
                                               new FormatDeviceButton(Text.Format_n_PCMCIA, getContextString("media.reference.pcmcia"),
                                                           0),
                                               new FormatDeviceButton(Text.Format_n_CF, getContextString("media.reference.cf"),
                                                           1),
                                               null,
                                               null,
                                               null,
                                               null,
                                               createReturnButton(),
                                           }));
    }

    protected MenuItem createControlsButton()
    {
        return new SimpleMenuButton(Text.get("screen.system.controls"), getContextString("control"), createControlsMenu());
    }

    protected MenuItem createSaveRecallButton()
    {
        return new SimpleMenuButton(Text.get("screen.system.save_recall"), getContextString("save.recall"), createSaveRecallMenu());
    }

    /**
     * Creates four new SystemStatisticsScreen objects on every call. The menu title replaces each
     * line break in the button label with a space, so a two-line label such as "A\nB" becomes "A
     * B".
     */
    protected MenuItem createSystemStatsButton()
    {
        // statistics screen kinds: 1 = memory, 2 = rev info, 3 = battery, 4 = copyrights
        return new SimpleMenuButton(Text.System_n_Stats, getContextString("system.stats"),
                                new Menu(Text.System_n_Stats.replace('\n', ' '),
                                    new MenuItem[] {
                            ScreenButton.newPushingButtonWithArrow(Text.Rev_Info, new SystemStatisticsScreen(scn.getScreenManager(), 2)),
                            ScreenButton.newPushingButtonWithArrow(Text.Memory,   new SystemStatisticsScreen(scn.getScreenManager(), 1)),
                            ScreenButton.newPushingButtonWithArrow(Text.Battery,  new SystemStatisticsScreen(scn.getScreenManager(), 3)),
                            ScreenButton.newPushingButtonWithArrow(Text.Copyrights,  new SystemStatisticsScreen(scn.getScreenManager(), 4)),
                            null,
                            null,
                            createReturnButton(),
                        }));
    }
    /**
     * Static, so it is shared across all instances. It stays null until the first call to
     * createOptionManagerButton.
     */
    private static SimpleMenuButton optionManagerButton = null;

    protected MenuItem createOptionManagerButton()
    {
        // Only the first call builds the button. Later calls, including calls from other
        // instances, return that same object together with the menu created during the first call.
        if (optionManagerButton == null) {
            // The menu is declared final so the anonymous subclass can capture it. getMenu is
            // overridden to return that menu instead of passing it to the constructor.
            final Menu menu = createRightMenuForOptionButton();
            optionManagerButton = new SimpleMenuButton(Text.get("screen.system.option_manager"), getContextString("option.manager")) 
            {
                public Menu getMenu() { return menu; }
            };
        }
        return optionManagerButton;
    }


    protected MenuItem createServiceButton()
    {
        return new SimpleMenuButton(Text.get("screen.system.service"), getContextString("service"), createRightMenuForServiceButton());
    }

}
