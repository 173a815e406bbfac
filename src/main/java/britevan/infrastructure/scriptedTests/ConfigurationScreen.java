/*
 * Builds and runs a configuration list screen that edits base-station, calibration and
 * pass/fail-limit settings held in SiteConfigurationValues. buildConfigurationMenuListScreen must
 * be called first: it stores the screen manager, fills the shared configValues table with one
 * entry per setting plus header and separator rows, creates the single instance and copies stored
 * values into the entries. ConfigEListModel shows those entries in the fixed order of listOrder.
 * Listeners attached in the constructor write each edit back to SiteConfigurationValues, and
 * choosing a base station type refills the dependent choice lists. Side menu buttons load, save,
 * delete and restore whole configuration files.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.GenericMessageScreen;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.MessageScreenListener;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.TimeFreqRefButtonFactory;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.AbstractEListModel;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.EListModel;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

//==============================================================================
//  Configuration Menu List.
//
//==============================================================================
public class ConfigurationScreen extends ListScreen
{
    /**
     * Set only by buildConfigurationMenuListScreen. The static helpers (setTitle, loadValues, the
     * display*MessageScreen methods) and installScreen all use it, so they need that build call to
     * have run first.
     */
    private static ScreenManager screenManager;

    /**
     * Maps each key to its list entry. The same key is used with SiteConfigurationValues in
     * loadValues, storeValues and the value listeners. Header, separator and blank rows are stored
     * under their own text. A build call replaces the entries under the same keys.
     */
    static Hashtable configValues = new Hashtable(20);

    /**
     * Null until buildConfigurationMenuListScreen runs; each later build call replaces it with a
     * new screen.
     */
    private static ConfigurationScreen instance;

    /**
     * This header text is both the row shown and its key in configValues and listOrder.
     */
    public static final String BASE_STATION_HEADER= "BASE STATION SELECTIONS";

    public static final String CALIBRATION_HEADER = "CALIBRATION VALUE SELECTIONS";

    public static final String LIMITS_HEADER = "PASS/FAIL LIMIT SELECTIONS";

    /**
     * Offered by the save button in place of "defaultconfig" when the current file is the restored
     * default.
     */
    private static final String DEFAULT_USER_CONFIG_FILE_NAME = "userConfig";

    /**
     * Created only on the first build call. Later builds reuse the same object and add it to each
     * new SiteTestType entry.
     */
    protected static ActionListener configurationChangedListener;

    /**
     * Used as a separator row. It appears three times in listOrder but has only one table entry,
     * so all three rows show the same object.
     */
    public static final String DASH_STRING =
            "----------------------------------------";

    public static final String BLANK_LINE = "";

    /**
     * Gives the display order of the rows. ConfigEListModel takes its size (32 rows) from this
     * array and looks up each row's entry by name. Every name here has an entry put by
     * buildConfigurationMenuListScreen; a name with no entry would give a null row.
     */
    static String[] listOrder =
    {
        BASE_STATION_HEADER,
        DASH_STRING,

        "SiteTestType",
        "CabinetConfig",
        "CarrierConfig",
        "PowerOut",
        "CarrierPowerOut",
        "Sector",
        "BaseStationName",
        "RXConfig",
        "TXConfig",
        "Channel",
        "ChannelStd",
        "PnOffset",
        "freqTimeRef",
        "ShowDiagrams",
        
        BLANK_LINE,
        CALIBRATION_HEADER,
        DASH_STRING,

        "RfInLoss",

        "PmRefCalFactor",
        "PmCalFactor.North American Cellular",
        "PmCalFactor.North American PCS",
        "PmCalFactor.Korean PCS Band",
        "PmCalFactor.NMT-450",

        BLANK_LINE,
        LIMITS_HEADER,
        DASH_STRING,

        "RXReceivePowerUpper",
        "RXReceivePowerLower",
        "RXReceiveFERUpper",
        "RXReceiveFERLower"
    };

///////////////////////////////////////////////////////////////////////////////
    public static ConfigurationScreen getInstance()
    {
        // Returns null before buildConfigurationMenuListScreen has run.
        return instance;
    }

    //---------------------------------------------------------------------
    //  Constructor.
    //---------------------------------------------------------------------
    private ConfigurationScreen
    (
        EListModel model,
        ItemSelectionListener	listener,
        EListCellRenderer renderer
    )
    {
        // The constructor is private and called only from buildConfigurationMenuListScreen, after
        // the table is full. The lookups below would fail on an empty table.
        super(
            model,
            0,
            listener,
            "Configuration Menu",
            renderer,
            false);

        // Attaches a write-back listener to every editable entry. Static text rows are neither
        // list selects nor text entries, so they get no listener.
        Enumeration keys = configValues.keys();

        while (keys.hasMoreElements())
        {
            String str = (String) keys.nextElement();

            if (configValues.get(str) instanceof ParameterListEntry_ListSelect)
            {
                // ple and entry are the same object, read once with each type.
                ParameterListEntry_ListSelect ple =
                    getConfigListEntry(str);

                ParameterListEntry entry =
                    (ParameterListEntry) configValues.get(str);

                // When a choice is picked, its value is stored in SiteConfigurationValues under
                // the same key.
                ple.addListener(new KeyListValueListener(str, entry));
            }
            else
            if (configValues.get(str) instanceof ParameterListEntry_TextEnter)
            {
                ParameterListEntry_TextEnter ple =
                    getConfigTextEntry(str);

                // Text entries are watched through their Value object. KeyValueListener stores the
                // new text and then reloads every entry.
                ple.getValue().addValueListener(new KeyValueListener(str, this));
            }
        }

        // Choosing a base station type refills the dependent choice lists and resets the two
        // power-out values through updateListModels.
        getConfigListEntry("SiteTestType").
            addListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // The event source's string form is taken as the type name passed to the
                    // factory.
                    String configName = evt.getSource().toString();

                    SiteTestType siteTestType =
                        SiteTestTypeFactory.getInstance(configName);

                    updateListModels(siteTestType);
                }
            });

        getConfigListEntry("ShowDiagrams").setElistModel(new String[]{"Yes", "No"});
        
        // The cell renderer and getDisplayString override set in buildConfigurationMenuListScreen
        // show these items by their long labels.
        getConfigListEntry("freqTimeRef").setElistModel(
            TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().getValueList());

        getConfigListEntry("SiteTestType").setElistModel(
        SiteTestTypeFactory.getInstance().getTypeList());

        // Fills the dependent lists for the type already stored, so they are not empty before the
        // user picks a type.
        updateListModels(SiteConfigurationValues.instance().getSiteTestType());

        // Accepts whole numbers from 0 to 511 with at most three characters. For example, "512"
        // parses but fails the range check, "1000" fails on length, and "1.5" throws
        // NumberFormatException and is rejected.
        getConfigTextEntry("PnOffset").setValidation(
            new ParameterListEntry_TextEnter.Validation()
            {
                public boolean validate(ValueInterface value)
                {
                    if (value.toString().length() > 3)
                    {
                        return false;
                    }

                    int n;
                    try
                    {
                        n = Integer.valueOf(value.toString()).intValue();
                    }
                    catch (NumberFormatException e)
                    {
                        return false;
                    }

                    // Both comparisons are evaluated; the result is true only when 0 <= n <= 511.
                    return n >= 0 & n <= 511;
                }
            }
            );

        // Accepts numbers from -10.0 to 50.0 written in at most five characters. For example,
        // "-10.5" is five characters and parses, but it is below -10.0 and is rejected; "50.00" is
        // accepted.
        getConfigTextEntry("PowerOut").setValidation(
            new ParameterListEntry_TextEnter.Validation()
            {
                public boolean validate(ValueInterface value)
                {
                    if (value.toString().length() > 5)
                    {
                        return false;
                    }

                    double d;
                    try
                    {
                        d = Double.valueOf(value.toString()).doubleValue();
                    }
                    catch (NumberFormatException e)
                    {
                        return false;
                    }

                    // Both bounds are inclusive, so -10.0 and 50.0 are accepted.
                    return d >= -10.0 & d <= 50.0;
                }
            }
            );
    }

    //-------------------------------------------------------------------------
    //  Button returning to the main menu.
    //-------------------------------------------------------------------------
    protected MenuItem makeCancelButton()
    {
        // Pops this screen and refreshes the one below it. The cast requires that screen to be a
        // SoftwareHomeScreen; anything else throws ClassCastException.
        PushButton pb =
            new PushButton(
                    "Main\nMenu",
                    getContextString(""),
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            ScreenManager sm = getScreenManager();

                            sm.popScreen();

                            SoftwareHomeScreen shs =
                                (SoftwareHomeScreen) sm.getCurrentScreen();

                            shs.update();
                        }
                    });

        return pb;
    }

    /**
     * Returns null for an unknown key and throws ClassCastException if the key holds a text or
     * static entry.
     */
    static ParameterListEntry_ListSelect getConfigListEntry(String name)
    {
        return (ParameterListEntry_ListSelect) configValues.get(name);
    }

    /**
     * Same lookup for text entries: null if the key is absent, ClassCastException for any other
     * entry type.
     */
    private static ParameterListEntry_TextEnter getConfigTextEntry(String name)
    {
        return (ParameterListEntry_TextEnter) configValues.get(name);
    }

    //-------------------------------------------------------------------------
    //  Build the configuration menu list entries.
    //-------------------------------------------------------------------------
    public static ConfigurationScreen
    buildConfigurationMenuListScreen(ScreenManager screenManager,
                                     String        baseName)
    {
        // Stored first because the entry constructors and factory methods below read this field.
        ConfigurationScreen.screenManager = screenManager;

        configValues.put(
            "Sector",
            new ParameterListEntry_ListSelect(
                    "Sector",
                    ConfigurationScreen.screenManager,
                    ""));

        // Unlike the factory-built entries, this one receives baseName itself as its actuator
        // string and passes false as its last argument.
        configValues.put(
            "BaseStationName",
            new ParameterListEntry_TextEnter(
                    "Site Name",
                    ConfigurationScreen.screenManager,
                    "",
                    baseName,
                    false));

        configValues.put(
            "ChannelStd",
            new ParameterListEntry_ListSelect(
                    "Channel STD",
                    ConfigurationScreen.screenManager,
                    ""));

        configValues.put(
            "CabinetConfig",
            new ParameterListEntry_ListSelect(
                    "Cabinet",
                    ConfigurationScreen.screenManager,
                    ""));

        configValues.put(
            "TXConfig",
            new ParameterListEntry_ListSelect(
                    "TX Configuration",
                    ConfigurationScreen.screenManager,
                    ""));

        configValues.put(
            "RXConfig",
            new ParameterListEntry_ListSelect(
                    "RX Configuration",
                    ConfigurationScreen.screenManager,
                    ""));

        configValues.put(
            "CarrierConfig",
            new ParameterListEntry_ListSelect(
                    "Carrier Configuration",
                    ConfigurationScreen.screenManager,
                    ""));

        // Each numeric entry gets baseName plus a suffix as its actuator string. For example, a
        // baseName of "Site" gives "Site.Channel".
        configValues.put(
            "Channel",
            makeIntegerEntry(
                    "Channel",
                    "",
                    baseName + ".Channel"));

        configValues.put(
            "RXReceivePowerUpper",
            makeTestCableEntry(
                    "RX Receive Power Upper Limit",
                    "",
                    baseName + ".RxPwrULim"));

        configValues.put(
            "RXReceivePowerLower",
            makeTestCableEntry(
                    "RX Receive Power Lower Limit",
                    "",
                    baseName + ".RxPwrLLim"));

        configValues.put(
            "RXReceiveFERUpper",
            makeDecimalEntry(
                    "RX Receive FER Upper Limit",
                    "",
                    baseName + ".RxFerULim"));

        configValues.put(
            "RXReceiveFERLower",
            makeDecimalEntry(
                    "RX Receive FER Lower Limit",
                    "",
                    baseName + ".RxFerLLim"));

        configValues.put(
            "PmRefCalFactor",
            makePercentEntry(
                    "Power Meter Reference Cal Factor",
                    "",
                    baseName + ".PmCalFactor"));

        configValues.put(
            "PmCalFactor.North American Cellular",
            makePercentEntry(
                    "P.M. Cal Factor: North American Cellular",
                    "",
                    baseName + ".PmRefCalFactor1"));

        configValues.put(
            "PmCalFactor.North American PCS",
            makePercentEntry(
                    "P.M. Cal Factor: North American PCS",
                    "",
                    baseName + ".PmRefCalFactor2"));

        configValues.put(
            "PmCalFactor.Korean PCS Band",
            makePercentEntry(
                    "P.M. Cal Factor: Korean PCS",
                    "",
                    baseName + ".PmRefCalFactor3"));

        configValues.put(
            "PmCalFactor.NMT-450",
            makePercentEntry(
                    "P.M. Cal Factor: NMT-450",
                    "",
                    baseName + ".PmRefCalFactor4"));

        configValues.put(
                "PnOffset",
                makeIntegerEntry(
                        "Base Station PN Offset",
                        "",
                        baseName + ".PnOffset"));
        
        configValues.put(
            "PowerOut",
            makePowerOutEntry(
            	"Base Station Power Out",
            	"",
            	baseName + ".PwrOut"));
        
        configValues.put(
            "CarrierPowerOut",
            makePowerOutEntry(
            	"Carrier Power Out",
            	"",
            	baseName + ".CarrierPwrOut"));


        configValues.put(
            "RfInLoss",
            makeTestCableEntry(
                    "RF IN/OUT Path Loss",
                    "",
                    baseName + ".RfInLoss"));

        // Anonymous subclass: the cell renderer and display string both cast list items to Value
        // and show the long label, so every item in this list must be a Value.
        configValues.put(
            "freqTimeRef",
            new ParameterListEntry_ListSelect(
                        "Frequency/Time Reference",
                        ConfigurationScreen.screenManager,
                        "")
            {
                protected EListCellRenderer getCellRenderer()
                {
                    return new TimeFreqRefButtonFactory.FreqTimeColumnRenderer();
                }
                
                protected String getDisplayString(Object obj)
                {
                    return ((Value) obj).getLongLabel();
                }
            }
            );

        configValues.put(
            "ShowDiagrams",
            new ParameterListEntry_ListSelect(
                        "Show Drawings with Tests",
                        ConfigurationScreen.screenManager,
                        ""));
        
        configValues.put(
            "SiteTestType",
            new ParameterListEntry_ListSelect(
                    "Base Station Type",
                    ConfigurationScreen.screenManager,
                    ""));

        // Header, separator and blank rows are static text entries. Their doEvent does nothing, so
        // selecting them has no effect.
        configValues.put(
                DASH_STRING,
                new ParameterListEntry_StaticText(
                        DASH_STRING,
                        ConfigurationScreen.screenManager));
        
        configValues.put(
                BLANK_LINE,
                new ParameterListEntry_StaticText(
                        BLANK_LINE,
                        ConfigurationScreen.screenManager));
        
        configValues.put(
                BASE_STATION_HEADER,
                new ParameterListEntry_StaticText(
                        BASE_STATION_HEADER,
                        ConfigurationScreen.screenManager));

        configValues.put(
                CALIBRATION_HEADER,
                new ParameterListEntry_StaticText(
                        CALIBRATION_HEADER,
                        ConfigurationScreen.screenManager));

        configValues.put(
                LIMITS_HEADER,
                new ParameterListEntry_StaticText(
                        LIMITS_HEADER,
                        ConfigurationScreen.screenManager));
        
        // Selecting any row calls that row's own doEvent, which opens whatever editor the entry
        // provides.
        ItemSelectionListener isl =
            new ItemSelectionListener()
            {
                public void itemSelected(ItemSelectionEvent e)
                {
                    ListEntry	l = (ListEntry) e.getValue();

                    l.doEvent();
                }
            };
            
        if (configurationChangedListener == null) {
        	// Copies the chosen base station type, cabinet and carrier selections into
        	// SiteConfigurationValues. The type is turned into an object through
        	// SiteTestTypeFactory first.
        	configurationChangedListener =
            new ActionListener() {
                public void actionPerformed( ActionEvent evt )
                {
                    SiteTestType siteTestType =
                        SiteTestTypeFactory.getInstance(
                            getConfigListEntry("SiteTestType").value());

                    SiteConfigurationValues.instance().setSiteTestType(siteTestType);

                    SiteConfigurationValues.instance().setCabinetConfig(
                        getConfigListEntry("CabinetConfig").value());

                    SiteConfigurationValues.instance().setCarrierConfig(
                        getConfigListEntry("CarrierConfig").value());
                }
            };
        }

        // Added on every build, because each build replaces the SiteTestType entry with a new one.
        getConfigListEntry("SiteTestType").addListener(configurationChangedListener);
        
        // Must come after all the puts, since the constructor walks configValues and looks up
        // fixed keys.
        instance = new ConfigurationScreen(
            new ConfigEListModel(configValues),
            isl,
            new ListEntryCellRenderer());

        // Copies the values held in SiteConfigurationValues into the new entries and repaints the
        // screen.
        loadValues();

        return instance;
    }

    /**
     * Replaces the choices of the six dependent lists with those of the given type. It then
     * overwrites both power-out text values with the type's initial values computed from the
     * current SiteConfigurationValues, so any value typed earlier is replaced.
     */
    public void updateListModels(SiteTestType siteTestType)
    {
        getConfigListEntry("ChannelStd").
            setElistModel(siteTestType.getChanStd());

        getConfigListEntry("CabinetConfig").
            setElistModel(siteTestType.getCabinetConf());

        getConfigListEntry("CarrierConfig").
            setElistModel(siteTestType.getCarrierConf());

        getConfigListEntry("TXConfig").
            setElistModel(siteTestType.getTx());

        getConfigListEntry("RXConfig").
            setElistModel(siteTestType.getRx());
        
        getConfigListEntry("Sector").
            setElistModel(siteTestType.getSectors());
        
		SiteConfigurationValues scv = SiteConfigurationValues.instance();
		
		// String.valueOf turns the initial value into the text the entry holds; for example, a
		// value of 40.0 is stored as "40.0".
		getConfigTextEntry("PowerOut").
		    setValue(String.valueOf(siteTestType.getBaseStationPowerOutInitialValue(scv)));
        
		getConfigTextEntry("CarrierPowerOut").
	        setValue(String.valueOf(siteTestType.getCarrierPowerOutInitialValue(scv)));
        
    }

    /**
     * Reloads only the RF path-loss entry from the stored configuration.
     */
    public void updateLosses()
    {
        ((ParameterListEntry) configValues.get("RfInLoss")).
            setValue(SiteConfigurationValues.instance().getValue("RfInLoss"));
    }

    //-------------------------------------------------------------------------
    //  Build the configuration menu buttons.
    //-------------------------------------------------------------------------
    public void installScreen(ScreenManager sm)
    {
        // The base class is installed first; then both side menus are filled. The menus come from
        // the static screenManager, not from sm.
        super.installScreen(sm);

        createLeftMenu();

        Menu menu = screenManager.getRightMenuPanel().getMenu();

        // Slots 3 and 5 of the right menu; the other slots are left as the base class set them.
        menu.setMenuItem(makeDigitalGainsButton(), 3);
        menu.setMenuItem(makeTestScreenButton(), 5);
    }

    private MenuItem makeTestScreenButton()
    {
        // Pops this screen and pushes a newly built test menu, so the configuration screen is
        // replaced rather than kept below. This button uses the project's own no-argument
        // ActionListener, not the AWT one.
        PushButton pb =
            new PushButton(
                    "Test\nMenu",
                    getContextString(""),
                    new britevan.infrastructure.menu.ActionListener()
                    {
                        public void actionPerformed()
                        {
                            ScreenManager sm = getScreenManager();

                            sm.popScreen();

                            sm.pushScreen(TestMenuScreen.buildTestMenuListScreen(sm));
                        }
                    });

        return pb;
    }

    private PushButton makeDigitalGainsButton()
    {
        // Pushes the digital gains screen on top, so popping it returns to this screen.
        PushButton pb =
            new PushButton(
                    "Digital\nGains",
                    "",
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            ScreenManager sm = getScreenManager();

                            sm.pushScreen(new DigitalGainsScreen("Digital Gains"));
                        }
                    });

        return pb;
    }

    private void createLeftMenu()
    {
        // Shows the current configuration file name as the left menu title and places the buttons
        // in slots 0, 1, 3 and 5.
        Menu menu = screenManager.getLeftMenuPanel().getMenu();

        setTitle(SiteConfigurationValues.instance().getCurrentFilename());

        menu.setMenuItem(makeLoadDataButton(),0);

        menu.setMenuItem(makeSaveDataButton(),1);

        menu.setMenuItem(makeDeleteConfigButton(),3);

        menu.setMenuItem(makeRestoreDefaultButton(),5);
    } //  end createLeftMenu

    /**
     * Static so that the save and restore handlers, and other callers, can change the title; it
     * needs screenManager to be set.
     */
    static void setTitle(String title)
    {
        Menu menu = screenManager.getLeftMenuPanel().getMenu();

        menu.setTitle(title);
    }

    private MenuItem makeDeleteConfigButton()
    {
        // Lists the saved configuration files. Selecting one calls deleteConfigFile on it
        // directly. A null or empty list shows the no-configuration message instead.
        PushButton pb =
            new PushButton(
                    "Delete\nConfig",
                    "delete config",
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            ItemSelectionListener l;

                            l = new ItemSelectionListener()
                                {
                                    public void itemSelected(ItemSelectionEvent e)
                                    {
                                        String value = (String) e.getValue();

                                        SiteConfigurationValues.instance().
                                            deleteConfigFile(value);
                                    }
                                };

                            String[] configFiles = SiteConfigurationValues.instance().
                                getConfigurationFileList();

                            if (configFiles != null && configFiles.length > 0)
                            {
                                ListScreen ls = new ListScreen(
                                        new DefaultEListModel(configFiles),
                                        0,
                                        l,
                                        "Select Configuration to Delete",
                                        new DefaultEListCellRenderer());

                                screenManager.pushScreen(ls);
                            }
                            else
                            {
                                displayNoConfigMessageScreen();
                            }
                        }
                    });

        return pb;
    }

    private MenuItem makeLoadDataButton()
    {
        // Same file list as the delete button, but selection is handled by the shared
        // LoadDataItemSelectionListener instance.
        PushButton pb =
            new PushButton(
                    "Load\nConfig",
                    "loadScript",
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            ItemSelectionListener l;

                            l = LoadDataItemSelectionListener.instance();

                            String[] configFiles = SiteConfigurationValues.instance().
                                getConfigurationFileList();

                            if (configFiles != null && configFiles.length > 0)
                            {
                                ListScreen ls = new ListScreen(
                                        new DefaultEListModel(configFiles),
                                        0,
                                        l,
                                        "Select Configuration to Load",
                                        new DefaultEListCellRenderer());

                                screenManager.pushScreen(ls);
                            }
                            else
                            {
                                displayNoConfigMessageScreen();
                            }
                        }
                    });

        return pb;
    }

    private MenuItem makeRestoreDefaultButton()
    {
        // Reads the default configuration through the file system registered under the current
        // package id. The title and entries change only if the read succeeds; an IOException
        // pushes a read-failure message and leaves both unchanged.
        PushButton pb =
            new PushButton(
                    "Restore\nDefault\nConfig",
                    "loadScript",
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            SiteConfigurationValues scv =
                                SiteConfigurationValues.instance();

                            String packageID = scv.getPackageId();

                            SoftwareFileSystem sfs =
                                SoftwareFileSystem.getRegisteredFileSystem(packageID);

                            try
                            {
                                scv.readDefaultConfig(sfs, packageID);

                                // This name matches the check in the save button, which then
                                // offers DEFAULT_USER_CONFIG_FILE_NAME instead.
                                setTitle("defaultconfig");

                                loadValues();
                            }
                            catch (IOException e)
                            {
                                screenManager.pushScreen(new GenericMessageScreen(
                                        TextMessage.MEDIA_DATA_READ_FAILURE,
                                        true,
                                        0));
                            }
                        }
                    });

        return pb;
    }

    private MenuItem makeSaveDataButton()
    {
        // Opens a text editor prefilled with the current file name. When the edited value changes,
        // the configuration is saved under the new name and the left menu title is updated to it.
        PushButton pb =
            new PushButton(
                    "Save\nConfig",
                    "saveScript",
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            String s =
                                SiteConfigurationValues.instance().getCurrentFilename();

                            if ("defaultconfig".equals(s))
                            {
                                s = DEFAULT_USER_CONFIG_FILE_NAME;
                            }

                            Value listValue = Value.createValue(
                                    "Save Configuration File",
                                    s);

                            listValue.
                                setPalette(Palette.createDefault());

                            listValue.addValueListener(
                                new ValueListener()
                                {
                                    // getListenerName prefixes this suffix with the base name
                                    // once. For example, a base of "cfg" gives
                                    // "cfg.saveDataButton"; later calls return the cached result.
                                    private String listenerName = ".saveDataButton";

                                    private String listenerBase;

                                    public String getListenerName()
                                    {
                                        if (listenerBase == null)
                                        {
                                            listenerBase = getListenerBaseName();
                                            listenerName = listenerBase + listenerName;
                                        }

                                        return listenerName;
                                    }

                                    public void valueChanged(ValueInterface value)
                                    {
                                        String filename = value.toString();

                                        saveData(filename);

                                        setTitle(filename);
                                    }
                                });

                            AlphaEditScreen aes = new AlphaEditScreen(listValue);

                            screenManager.pushScreen(aes);
                        }
                    });

        return pb;
    } //  end makeSaveDataButton

    //-------------------------------------------------------------------------
    //  Save the configuration data.
    //-------------------------------------------------------------------------
    void saveData(String filename)
    {
        // Entry values already reach SiteConfigurationValues through the listeners the constructor
        // attaches, so this method only adds the amplitude before saving.
        SiteConfigurationValues scv = SiteConfigurationValues.instance();
        
        StringBuffer sb = new StringBuffer();
        // The signal generator amplitude is divided by 1000 in double arithmetic, so fractions are
        // kept. For example, 2500 becomes 2.5 and is stored as the text "2.5".
        double freq =
            SigGenMeasurementSettings.instance().getAmplitude().longValue();

        freq /= 1000.0;

        sb.append(freq);

        scv.setPowerMeterAmplitude(sb.toString());

        scv.save(filename);
    } //  end saveData

    //-------------------------------------------------------------------------
    //  Load current settings.
    //-------------------------------------------------------------------------
    protected static void loadValues()
    {
        // Sets every entry that has a stored value under its key. Entries with no stored value,
        // including header rows whose text is not a stored key, keep what they show. Hashtable
        // enumeration order is unspecified, so entries are set in no fixed order.
        SiteConfigurationValues scv = SiteConfigurationValues.instance();

        Enumeration keys = configValues.keys();

        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();

            if (configValues.get(key) instanceof ParameterListEntry)
            {
                ParameterListEntry entry =
                    (ParameterListEntry) configValues.get(key);

                if (scv.getValue(key) != null)
                {
                	entry.setValue(scv.getValue(key));
                }
            }
        }

        // Needs screenManager, so it can run only after buildConfigurationMenuListScreen.
        screenManager.repaintImmediately();
    } //  end loadValues

    //-------------------------------------------------------------------------
    //  Store current settings.
    //-------------------------------------------------------------------------
    protected void storeValues()
    {
        // The reverse of loadValues: each entry with a non-null value is written to
        // SiteConfigurationValues, with false as the third argument where the change listeners
        // pass true.
        SiteConfigurationValues scv = SiteConfigurationValues.instance();

        Enumeration keys = configValues.keys();

        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();

            if (configValues.get(key) instanceof ParameterListEntry)
            {
                ParameterListEntry entry =
                    (ParameterListEntry) configValues.get(key);

                if (entry.value() != null) {
                    scv.setValue(key,entry.value(), false);
                }
            }
        }
    }

    //-------------------------------------------------------------------------
    //  An error has occured while loading a script so display a message screen.
    //-------------------------------------------------------------------------
    public static void displayLoadErrorMessageScreen()
    {
        // Each display* method pushes a GenericMessageScreen with its own message and the same two
        // remaining arguments (true, 4).
        GenericMessageScreen messageScreen =
                new GenericMessageScreen(
                        TextMessage.MEDIA_DATA_NO_PCMCIA_LOAD_FAILURE,
                        true,
                        4);

        screenManager.pushScreen(messageScreen);
    }

    //-------------------------------------------------------------------------
    //  A wrong script file has been selected so display a message screen.
    //-------------------------------------------------------------------------
    public static void displayWrongConfigMessageScreen()
    {
        GenericMessageScreen messageScreen =
                new GenericMessageScreen(
                        TextMessage.MEDIA_DATA_INVALID_SCRIPT_FAILURE,
                        true,
                        4);

        screenManager.pushScreen(messageScreen);
    }

    //-------------------------------------------------------------------------
    //  No configuration files are available so display a message screen.
    //-------------------------------------------------------------------------
    public static void displayNoConfigMessageScreen()
    {
        GenericMessageScreen messageScreen =
                new GenericMessageScreen(
                        TextMessage.MEDIA_DATA_NO_SCRIPT_LIST,
                        true,
                        4);

        screenManager.pushScreen(messageScreen);
    }

    //-------------------------------------------------------------------------
    //  An error has occured while saving so display a message screen.
    //-------------------------------------------------------------------------
    public void displaySaveErrorMessageScreen(ScreenManager sm)
    {
        // Unlike the static message methods, this one pushes onto the manager passed in.
        GenericMessageScreen messageScreen =
                new GenericMessageScreen(
                        TextMessage.MEDIA_DATA_NO_PCMCIA_SAVE_FAILURE,
                        true,
                        4);

        sm.pushScreen(messageScreen);
    }

    //-------------------------------------------------------------------------
    //  Integer/Decimal entry view.
    //-------------------------------------------------------------------------
    private static ParameterListEntry_TextEnter
    makeIntegerEntry(
        String name,
        String value,
        String actuator)
    {
        // Text entry whose palette is the unsigned-integer palette; it is used for Channel and
        // PnOffset.
        ParameterListEntry_TextEnter entry =
            new ParameterListEntry_TextEnter(
                    name,
                    screenManager,
                    value,
                    actuator,
                    true)
            {
                protected Palette getPalette()
                {
                    return Palette.createUnsignedInteger();
                }
            };

        return entry;
    }

    private static ParameterListEntry_TextEnter
    makePowerOutEntry(
        String name,
        String value,
        String actuator)
    {
        // Signed-decimal entry with a "dBm" label, used for both power-out values.
        ParameterListEntry_TextEnter entry =
            new ParameterListEntry_TextEnter(
                    name,
                    screenManager,
                    value,
                    actuator,
                    true)
            {
                protected Palette getPalette()
                {
                    return Palette.createSignedDecimal();
                }
            };

        entry.setLabel("dBm");

        return entry;
    }
    
    private static ParameterListEntry_TextEnter
    makeDecimalEntry(
        String name,
        String value,
        String actuator)
    {
        // Unsigned-decimal entry with an empty label, used for the FER limits.
        ParameterListEntry_TextEnter entry =
            new ParameterListEntry_TextEnter(
                    name,
                    screenManager,
                    value,
                    actuator,
                    true)
            {
                protected Palette getPalette()
                {
                    return Palette.createUnsignedDecimal();
                }
            };

        entry.setLabel("");

        return entry;
    }

    //-------------------------------------------------------------------------
    //  Percent entry view.
    //-------------------------------------------------------------------------
    private static ParameterListEntry_TextEnter
    makePercentEntry(
        String name,
        String value,
        String actuator)
    {
        // Unsigned-decimal entry with a "%" label, used for the power meter calibration factors.
        ParameterListEntry_TextEnter entry =
            new ParameterListEntry_TextEnter(
                    name,
                    screenManager,
                    value,
                    actuator,
                    true)
            {
                protected Palette getPalette()
                {
                    return Palette.createUnsignedDecimal();
                }
            };

        entry.setLabel("%");

        return entry;
    }

    //-------------------------------------------------------------------------
    //  TestCable entry view.
    //-------------------------------------------------------------------------
    private static ParameterListEntry_TextEnter
    makeTestCableEntry(
        String name,
        String value,
        String actuator)
    {
        // Signed-decimal entry with a "dB" label, used for RF path loss and the receive power
        // limits.
        ParameterListEntry_TextEnter entry =
            new ParameterListEntry_TextEnter(
                    name,
                    screenManager,
                    value,
                    actuator,
                    true)
            {
                protected Palette getPalette()
                {
                    return Palette.createSignedDecimal();
                }
            };

        entry.setLabel("dB");

        return entry;
    }

    //-------------------------------------------------------------------------
    public ParameterListEntry_ListSelect getSiteTestTypeActuator()
    {
        // Returns null if no build has yet put the SiteTestType entry.
        return getConfigListEntry("SiteTestType");
    }

    //-------------------------------------------------------------------------
    public ActionListener getListener()
    {
        // Returns null until the first build has created the shared listener.
        return configurationChangedListener;
    }

    //-------------------------------------------------------------------------
    //  ConfirmConfigDeleteScreen
    //-------------------------------------------------------------------------
    class ConfirmConfigDeleteScreen
        extends MessageScreen
        implements MessageScreenListener
    {
        String prompt = "";

        private String fileName;

        public ConfirmConfigDeleteScreen(String prompt,
                                         int    type,
                                         int    defButton,
                                         String fileName)
        {
            super("", true, type, defButton);

            this.prompt = prompt;

            this.fileName = fileName;

            addListener(this);
        }

        public void messageScreenExit(int button)
        {
            // Only exit button 2 deletes the file; any other button leaves it.
            if (button == 2)
            {
                SiteConfigurationValues.instance().delete(fileName);
            }
        }

        public void installScreen(ScreenManager sm)
        {
            // The base screen is installed first. Then the file-name replacement is registered
            // before the prompt is set as the message.
            super.installScreen(sm);

            getHTMLRenderer().addVariableReplacment("$CONFIGFILE$", fileName);

            setMessage(prompt);
        }
    } //  end ConfirmConfigDeleteScreen

    //-------------------------------------------------------------------------
    static class ConfigEListModel extends AbstractEListModel
    {
        /**
         * Holds the shared configValues table; rows are looked up in it by name.
         */
        private Hashtable table;

        public ConfigEListModel(Hashtable table)
        {
            this.table = table;
        }

        public int size()
        {
            // The row count is the length of listOrder, not the table size, because separator and
            // blank rows repeat.
            return listOrder.length;
        }

        public Object getItem(int index)
        {
            // An index outside listOrder throws ArrayIndexOutOfBoundsException; a name with no
            // table entry returns null.
            return table.get(listOrder[index]);
        }

        /**
         * Insert and delete do nothing, so the row list stays fixed.
         */
        public void insertItem(int index, Object obj)
        {}

        public void deleteItem(int index)
        {}
    }

    //-------------------------------------------------------------------------
    //  ParameterListEntry_StaticText
    //-------------------------------------------------------------------------
    private static class ParameterListEntry_StaticText
        extends ParameterListEntry
    {
        public ParameterListEntry_StaticText(String name, ScreenManager sm)
        {
            // The single screen manager is wrapped in a one-element array and given an empty
            // value.
            super(name, new ScreenManager[] {sm}, "");
        }

        public void doEvent()
        {}
    } //  end ParameterListEntry_StaticText

    //-------------------------------------------------------------------------
    //  KeyListValueListener.
    //-------------------------------------------------------------------------
    private static class KeyListValueListener
        implements ActionListener
    {
        private String key;

        private ParameterListEntry entry;

        //---------------------------------------------------------------------
        public KeyListValueListener(String key, ParameterListEntry entry)
        {
            this.key   = key;
            this.entry = entry;
        }

        //---------------------------------------------------------------------
        public void actionPerformed(ActionEvent evt)
        {
           // Writes the entry's current value, not the event, under the stored key, with true as
           // the third argument.
           SiteConfigurationValues.instance().setValue(
                        key, entry.value(), true);
        }
    } //  end KeyListValueListener

    //-------------------------------------------------------------------------
    //  KeyValueListener.
    //-------------------------------------------------------------------------
    private static class KeyValueListener
        implements ValueListener
    {
        private String key;

        private ConfigurationScreen screen;

        /**
         * Static, so one flag is shared by all text entries. While one listener is storing a value
         * and reloading, the value changes that loadValues causes in other entries are skipped
         * instead of being written back and reloading again.
         */
        private static boolean ignore = false;

        private String listenerBase;

        private String listenerName = ".KeyValueListener";

        public String getListenerName()
        {
            // With a null screen, the name stays ".KeyValueListener"; otherwise it is prefixed
            // with the screen's base name once and cached.
            if (listenerBase == null && screen != null)
            {
                listenerBase = screen.getListenerBaseName();

                listenerName = listenerBase + listenerName;
            }

            return listenerName;
        }

        //---------------------------------------------------------------------
        public KeyValueListener(String key, ConfigurationScreen screen)
        {
            this.key = key;
            this.screen = screen;
        }

        //---------------------------------------------------------------------
        public void valueChanged(ValueInterface vi)
        {
            // Example: editing PnOffset to "12" sets the flag, stores "12" under "PnOffset", and
            // reloads every entry; any valueChanged calls fired during the reload return at once.
            // The flag is then cleared. An exception thrown between setting and clearing it leaves
            // it set, after which every listener skips its work.
            if (!ignore)
            {
                ignore = true;

                SiteConfigurationValues.instance().setValue(
                    key, vi.toString(), true);

                loadValues();

                ignore = false;
            }
        }
    } //  end KeyValueListener

} //  end ConfigurationScreen
