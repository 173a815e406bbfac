package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.FormatMessageScreen;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.RestartScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.StateRecaller;
import britevan.infrastructure.mainScreens.StateSaver;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.FileSelectButton;
import britevan.infrastructure.menu.FileSelectModelGetter;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.ListButton;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuMgr;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.scriptedTests.SoftwareButtonFactory;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.LocaleManager;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.NetworkConfiguration;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueButton;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Base class of the product system menus. It builds the top-level system menu from the buttons
 * the subclasses supply, and the shared sub menus those buttons open: frequency/time reference,
 * print screen and save data setup parts, controls, save/recall, option manager and service.
 * <p>
 * The top-level menu has two pages. Every sub menu keeps its return button in the seventh slot;
 * it goes back to the top-level page that was showing.
 */
public abstract class SystemMenuMgr extends MenuMgr
{
    static final Logger logger = LogManager.getLogger(SystemMenuMgr.class);

    /**
     * The system-wide settings edited by these menus.
     */
    protected final SystemMeasurementSettings settings;

    /**
     * Built once in the constructor, so every print screen or save data menu a subclass builds
     * shares these instances. They are enabled only while the matching file name mode is User.
     */
    protected MenuItem screenFileSelectButton;
    protected MenuItem screenFileExistsButton;
    protected MenuItem dataFileSelectButton;
    protected MenuItem dataFileExistsButton;

    /**
     * The two pages of the top-level menu, built on the first loadLeftButtonMenu call.
     */
    private Menu firstTopMenu;
    private Menu secondTopMenu;
    private Menu currentTopMenu;

    /**
     * LAN buttons whose state follows the DHCP setting. They exist once the controls menu is built.
     */
    private PushButton dhcpButton;
    private MenuItem ipAddressButton;
    private MenuItem subnetMaskButton;
    private MenuItem gatewayButton;

    private final ValueListener screenAutoNameListener = new ValueListener()
    {
        public String getListenerName()
        {
            return "SysScreen.screenAutoNameListener";
        }

        public void valueChanged(ValueInterface value)
        {
            updateScreenFileButtons();
        }
    };

    private final ValueListener dataAutoNameListener = new ValueListener()
    {
        public String getListenerName()
        {
            return "SysScreen.dataAutoNameListener";
        }

        public void valueChanged(ValueInterface value)
        {
            updateDataFileButtons();
        }
    };

    /**
     * Shows the DHCP state on its button and enables the static address buttons only while DHCP
     * is off.
     */
    private final ValueListener dhcpValueListener = new ValueListener()
    {
        public String getListenerName()
        {
            return "SysScreen.dhcpListener";
        }

        public void valueChanged(ValueInterface value)
        {
            updateLanButtons();
        }
    };

    public SystemMenuMgr(Screen scn, SystemMeasurementSettings settings)
    {
        super(scn);
        this.settings = settings;

        screenFileSelectButton = createFileSelectButton(Text.Enter_Screen_Filename,
                                                        "print.scr.setup.filename",
                                                        SystemMeasurementSettings.KEY_SYSTEM_SCREEN_FILENAME,
                                                        FileSystemHelper.SCREEN);
        screenFileExistsButton = createFileExistsButton("print.scr.setup.file.exists",
                                                        SystemMeasurementSettings.KEY_SYSTEM_SCREEN_FILE_EXISTS,
                                                        settings.getScreenFileExists());
        dataFileSelectButton = createFileSelectButton(Text.Enter_Data_Filename,
                                                      "save.data.setup.filename",
                                                      SystemMeasurementSettings.KEY_SYSTEM_DATA_FILENAME,
                                                      FileSystemHelper.DATA);
        dataFileExistsButton = createFileExistsButton("save.data.setup.file.exists",
                                                      SystemMeasurementSettings.KEY_SYSTEM_DATA_FILE_EXISTS,
                                                      settings.getDataFileExists());
    }

    // ============================== top-level buttons of the subclasses ==============================

    protected abstract MenuItem createLocRefMenuButton();

    protected abstract MenuItem createPrintScrSetupButton();

    protected abstract MenuItem createSaveDataSetupButton();

    protected abstract MenuItem createMediaReferenceMenuButton();

    protected abstract MenuItem createControlsButton();

    protected abstract MenuItem createSaveRecallButton();

    protected abstract MenuItem createSystemStatsButton();

    protected abstract MenuItem createOptionManagerButton();

    protected abstract MenuItem createServiceButton();

    // ============================== top-level menu ==============================

    /**
     * Installs the first page of the top-level system menu. On products with a single menu panel
     * the screen manager puts it in the right panel.
     */
    public void loadLeftButtonMenu(ScreenManager screenManager)
    {
        if (firstTopMenu == null) {
            createTopMenus();
        }
        currentTopMenu = firstTopMenu;
        screenManager.installLeftMenu(currentTopMenu);
    }

    private void createTopMenus()
    {
        firstTopMenu = new Menu(Text.System, new MenuItem[]
            {
                createLocRefMenuButton(),
                createPrintScrSetupButton(),
                createSaveDataSetupButton(),
                createMediaReferenceMenuButton(),
                createControlsButton(),
                createSaveRecallButton(),
                createTopMenuPageButton(Text.More_n_1_of_2)
            });
        // The nulls keep the page switch in the seventh slot, as on the first page.
        secondTopMenu = new Menu(Text.System, new MenuItem[]
            {
                createSystemStatsButton(),
                createOptionManagerButton(),
                createServiceButton(),
                null,
                null,
                null,
                createTopMenuPageButton(Text.More_n_2_of_2)
            });
    }

    private PushButton createTopMenuPageButton(String title)
    {
        return new PushButton(title, getContextString("more"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showTopMenu(currentTopMenu == firstTopMenu ? secondTopMenu : firstTopMenu);
            }
        });
    }

    /**
     * The right panel is cleared first: on products with a single menu panel the top-level menu
     * goes into that same panel.
     */
    private void showTopMenu(Menu menu)
    {
        currentTopMenu = menu;
        ScreenManager screenManager = scn.getScreenManager();
        screenManager.clearRightMenu();
        screenManager.installLeftMenu(menu);
    }

    /**
     * Leaves a sub menu for the top-level page it was opened from. The menu manager of the system
     * screen now shown does this, since a subclass may keep a menu from an earlier system screen.
     */
    protected MenuItem createReturnButton()
    {
        return new PushButton(Text.Return, getContextString("return"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
                SystemMenuMgr menuMgr = ((SystemScreen) screenManager.getCurrentScreen()).getMenuMgr();
                menuMgr.showTopMenu(menuMgr.currentTopMenu);
            }
        });
    }

    // ============================== frequency / time reference ==============================

    /**
     * SystemScreen lets Escape press the seventh item of a menu with this title.
     */
    protected Menu createRightMenuWithTimeRef()
    {
        return new Menu(Text.Fr_slash_Time_Ref, new MenuItem[]
            {
                createTimeFreqRefButton(),
                LevelButtonFactory.createGpsLocationButton(scn),
                null,
                null,
                null,
                null,
                createReturnButton()
            });
    }

    // ============================== print screen and save data setup ==============================

    protected MenuItem createScreenFileLocationButton()
    {
        return new MultiStateActuatorButton(settings.getScreenFileLocation(),
                                            getContextString("print.scr.setup.location"),
                                            getListenerBaseName() + ".screenFileLocationButton");
    }

    protected MenuItem createScreenAutoNameFileButton()
    {
        return new MultiStateActuatorButton(settings.getScreenAutoNameFile(),
                                            getContextString("print.scr.setup.autoname"),
                                            getListenerBaseName() + ".screenAutoNameButton");
    }

    protected MenuItem createDataFileLocationButton()
    {
        return new MultiStateActuatorButton(settings.getDataFileLocation(),
                                            getContextString("save.data.setup.location"),
                                            getListenerBaseName() + ".dataFileLocationButton");
    }

    protected MenuItem createDataAutoNameFileButton()
    {
        return new MultiStateActuatorButton(settings.getDataAutoNameFile(),
                                            getContextString("save.data.setup.autoname"),
                                            getListenerBaseName() + ".dataAutoNameButton");
    }

    protected MenuItem createPrintSchemeButton(SystemMeasurementSettings systemSettings)
    {
        return new MultiStateActuatorButton(systemSettings.getPrintSchemeActuator(),
                                            getContextString("print.scr.setup.scheme"),
                                            getListenerBaseName() + ".printSchemeButton");
    }

    /**
     * The edited name is stored in the settings by the button and sent to the server once the
     * entry is confirmed. The file list offered is read from the chosen device on every request.
     */
    private MenuItem createFileSelectButton(String screenTitle, String contextSuffix, String filenameKey,
                                            final int fileType)
    {
        AlphaEditScreen.AlphaEditScreenExitListener sendListener = new AlphaEditScreen.AlphaEditScreenExitListener()
        {
            public void alphaEditScreenExit(int exitCondition, String value)
            {
                if (exitCondition == AlphaEditScreen.EXIT_OK) {
                    if (fileType == FileSystemHelper.SCREEN) {
                        settings.sendScreenFilename(value);
                    } else {
                        settings.sendDataFilename(value);
                    }
                }
            }
        };
        FileSelectButton button = new FileSelectButton(Text.User_Filename, screenTitle, getContextString(contextSuffix),
                                                       settings, filenameKey, new String[0], sendListener);
        button.setModelGetter(new DeviceFileModelGetter(fileType));
        return button;
    }

    /**
     * The list position of each policy is its setting value: prompt, overwrite, auto increment,
     * timestamp, append.
     */
    private MenuItem createFileExistsButton(String contextSuffix, String fileExistsKey, final LongActuator fileExists)
    {
        return new ListButton(Text.If_File_n_Existsdotdotdot, getContextString(contextSuffix),
                              new DefaultEListModel(FileSystemHelper.getInstance().getFileExistsOptions()),
                              settings, fileExistsKey,
                              new ItemSelectionListener()
                              {
                                  public void itemSelected(ItemSelectionEvent event)
                                  {
                                      fileExists.send(event.getIndex());
                                  }
                              });
    }

    /**
     * File names without extension, as the save code appends the extension itself.
     */
    private class DeviceFileModelGetter implements ListButton.ModelGetter
    {
        private final int fileType;

        DeviceFileModelGetter(int fileType)
        {
            this.fileType = fileType;
        }

        public EListModel getModel()
        {
            int deviceType;
            String extension;
            if (fileType == FileSystemHelper.SCREEN) {
                deviceType = settings.getScreenDeviceType();
                extension = FileSystemHelper.SCREEN_EXTENSION;
            } else {
                deviceType = settings.getDataDeviceType();
                extension = FileSystemHelper.DATA_EXTENSION;
            }

            String[] files;
            if (RuntimeConfiguration.isEmbedded()) {
                files = FileSystemHelper.getInstance().getDeviceFileList(deviceType, "", extension, true);
            } else {
                files = FileSystemHelper.getInstance().getFileList(
                            FileSystemHelper.getInstance().getLocalDirectory(), extension, true);
            }
            // No card or no directory gives an empty list.
            if (files == null) {
                files = new String[0];
            }
            return new FileSelectModelGetter(files).getModel();
        }
    }

    private void updateScreenFileButtons()
    {
        boolean user = settings.isAutonameScreenFileUser();
        screenFileSelectButton.setEnabled(user);
        screenFileExistsButton.setEnabled(user);
    }

    private void updateDataFileButtons()
    {
        boolean user = settings.isAutonameDataFileUser();
        dataFileSelectButton.setEnabled(user);
        dataFileExistsButton.setEnabled(user);
    }

    // ============================== media manager ==============================

    /**
     * Opens the format screen for one storage device, which asks for confirmation first.
     */
    protected class FormatDeviceButton extends PushButton implements ActionListener
    {
        /**
         * 0 = PCMCIA, 1 = CompactFlash.
         */
        private final int deviceId;

        public FormatDeviceButton(String label, String contextHelp, int deviceId)
        {
            super(label, contextHelp);
            this.deviceId = deviceId;
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent e)
        {
            scn.getScreenManager().pushScreen(new FormatMessageScreen(Text.Media_Format_HTMLMessage, true,
                                                                      MessageScreen.TYPE_PROGRESS, deviceId));
        }
    }

    // ============================== controls ==============================

    protected Menu createControlsMenu()
    {
        MultiStateActuatorButton unitsButton = new MultiStateActuatorButton(settings.getDtfUnits(),
                                                                            getContextString("control.units"),
                                                                            getListenerBaseName() + ".unitsButton");
        unitsButton.setText(Text.Feet_slash_Meter);

        return new Menu(Text.get("screen.system.controls").replace('\n', ' '), new MenuItem[]
            {
                // Choosing a language stores it and asks for a restart.
                new ListActuatorButton(LocaleManager.getLocaleActuator(), getContextString("control.language"),
                                       getListenerBaseName() + ".languageButton"),
                new ListActuatorButton(settings.getBacklightAutoDimBattery(), getContextString("control.backlight.battery"),
                                       getListenerBaseName() + ".backlightBatteryButton"),
                new ListActuatorButton(settings.getBacklightAutoDimAC(), getContextString("control.backlight.ac"),
                                       getListenerBaseName() + ".backlightACButton"),
                new MultiStateActuatorButton(settings.getRPGType(), getContextString("control.knob"),
                                             getListenerBaseName() + ".knobTypeButton"),
                unitsButton,
                createLanButton(),
                createReturnButton()
            });
    }

    /**
     * The network configuration is kept by the system screen. Its static address fields can be
     * edited only while DHCP is off; saving asks for a reboot.
     */
    private MenuItem createLanButton()
    {
        SystemScreen systemScreen = (SystemScreen) scn;
        if (systemScreen.networkConfigModel == null) {
            systemScreen.networkConfigModel = NetworkConfiguration.create();
        }
        final NetworkConfiguration model = systemScreen.networkConfigModel;

        dhcpButton = new PushButton(Text.DHCP, getContextString("control.ip.admin.dhcp"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                model.setDhcpEnabled(!model.getDhcpEnabled().booleanValue());
            }
        });
        ipAddressButton = new ValueButton(getContextString("control.ip.admin.ip.address"), model.getIpAddress(),
                                          getListenerBaseName() + ".ipAddressButton");
        subnetMaskButton = new ValueButton(getContextString("control.ip.admin.net.mask"), model.getSubnetMask(),
                                           getListenerBaseName() + ".netMaskButton");
        gatewayButton = new ValueButton(getContextString("control.ip.admin.gateway"), model.getGateway(),
                                        getListenerBaseName() + ".gatewayButton");
        updateLanButtons();

        PushButton saveButton = new PushButton(Text.Save, getContextString("control.ip.admin.save"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    model.saveChanges();
                    RestartScreen.promptForRestart(RestartScreen.reboot);
                } catch (IOException ex) {
                    logger.error("Unable to save the network configuration", ex);
                }
            }
        });

        return new SubMenuButton(Text.IP_Admin, getContextString("control.ip.admin"),
                                 new Menu(Text.IP_Admin, new MenuItem[]
                                     {
                                         dhcpButton,
                                         new ValueButton(getContextString("control.ip.admin.hostname"), model.getHostname(),
                                                         getListenerBaseName() + ".hostnameButton"),
                                         ipAddressButton,
                                         subnetMaskButton,
                                         gatewayButton,
                                         saveButton
                                     }));
    }

    private void updateLanButtons()
    {
        boolean dhcp = ((SystemScreen) scn).networkConfigModel.getDhcpEnabled().booleanValue();
        dhcpButton.setBodyText(dhcp ? Text.On : Text.Off);
        dhcpButton.repaint();
        ipAddressButton.setEnabled(!dhcp);
        subnetMaskButton.setEnabled(!dhcp);
        gatewayButton.setEnabled(!dhcp);
    }

    // ============================== save / recall ==============================

    protected Menu createSaveRecallMenu()
    {
        return new Menu(Text.get("screen.system.save_recall").replace('\n', ' '), new MenuItem[]
            {
                new PushButton(Text.Save, getContextString("save.recall.save"), new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The saver pushes its own name entry screen.
                        new StateSaver(scn.getScreenManager());
                    }
                }),
                new PushButton(Text.Recall, getContextString("save.recall.recall"), new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        StateRecaller.showRecallScreen(scn.getScreenManager());
                    }
                }),
                SoftwareButtonFactory.makeImportExportStateButton(scn.getScreenManager()),
                null,
                null,
                null,
                createReturnButton()
            });
    }

    // ============================== option manager ==============================

    /**
     * The option screens are created with the menu, so a menu built again shows fresh option
     * lists. The buttons act through the current screen manager, as a subclass may keep this menu
     * for later system screens.
     */
    protected Menu createRightMenuForOptionButton()
    {
        ScreenManager screenManager = scn.getScreenManager();
        return new Menu(Text.get("screen.system.option_manager").replace('\n', ' '), new MenuItem[]
            {
                ScreenButton.newPushingButtonWithArrow(Text.Installed_n_Options, new InstalledOptionsScreen(screenManager)),
                ScreenButton.newPushingButtonWithArrow(Text.Installable_n_Options,
                                                       new FactoryInstallableOptionsScreen(screenManager)),
                new PushButton(Text.Install_n_an_Option, getContextString("option.manager.install"), new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        MeasurementFactory.instance().getScreenManager().pushScreen(createInstallableOptionListScreen());
                    }
                }),
                ScreenButton.newPushingButtonWithArrow(Text.Install_n_Info, new InstallOptionScreen()),
                null,
                null,
                createReturnButton()
            });
    }

    /**
     * Lists the options not installed yet; the chosen one opens its install screen, where the
     * licence key is entered and checked by the instrument.
     */
    private Screen createInstallableOptionListScreen()
    {
        final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
        InstallableOption[] options = new FactoryInstallableOptionsScreen(screenManager).getInstallableList();
        ItemSelectionListener listener = new ItemSelectionListener()
        {
            public void itemSelected(ItemSelectionEvent event)
            {
                screenManager.pushScreen(new InstallOptionScreen((InstallableOption) event.getValue()));
            }
        };
        return new ListScreen(new DefaultEListModel(options), 0, listener, Text.Install_Option,
                              new DefaultEListCellRenderer());
    }

    // ============================== service ==============================

    protected Menu createRightMenuForServiceButton()
    {
        return new Menu(Text.get("screen.system.service").replace('\n', ' '), new MenuItem[]
            {
                ScreenButton.newPushingButtonWithArrow(Text.Time_Base_n_Adjustment, new TimeBaseAdjustmentScreen()),
                null,
                null,
                null,
                null,
                null,
                createReturnButton()
            });
    }

    // ============================== value listeners ==============================

    /**
     * Called when the system screen is installed, after loadLeftButtonMenu.
     */
    public void addValueListeners()
    {
        settings.getScreenAutoNameFile().addValueListener(screenAutoNameListener);
        settings.getDataAutoNameFile().addValueListener(dataAutoNameListener);
        updateScreenFileButtons();
        updateDataFileButtons();

        NetworkConfiguration model = ((SystemScreen) scn).networkConfigModel;
        if (model != null) {
            model.getDhcpEnabled().addValueListener(dhcpValueListener);
            updateLanButtons();
        }
    }

    public void removeValueListeners()
    {
        settings.getScreenAutoNameFile().removeValueListener(screenAutoNameListener);
        settings.getDataAutoNameFile().removeValueListener(dataAutoNameListener);
        removeDhcpValueListener();
    }

    public ValueListener getDhcpValueListener()
    {
        return dhcpValueListener;
    }

    /**
     * Does nothing while the network configuration has not been created.
     */
    public void removeDhcpValueListener()
    {
        NetworkConfiguration model = ((SystemScreen) scn).networkConfigModel;
        if (model != null) {
            model.getDhcpEnabled().removeValueListener(dhcpValueListener);
        }
    }
}
