/*
 * Builds the soft-key menus for an adjacent channel power measurement and keeps their enabled
 * states and the shared ACPMeasurementSettings singleton in step with the chosen format type. The
 * constructor creates the format-related buttons, buildLeftMenu assembles the top menu and applies
 * the current format type, and subclasses supply the setup, format and frequency/channel buttons.
 * Format type 0 applies the format of the band chosen by the global channel standard, 1 applies
 * the entry picked from the format list, and 2 pushes stored custom values. setChannelStandard
 * writes a format into the settings, re-derives channel data and refreshes the analyzer. prolog
 * registers the value listeners and cleanup removes them, so the two calls must be paired.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.FrequencyChannelButtonFactory;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandNotFoundException;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;

public abstract class ACPMenuMgr extends MeasurementMenuMgr {

    /**
     * The logger is named after the ACPScreen class, resolved once and cached in the static field;
     * if that class cannot be loaded, classForName throws NoClassDefFoundError and construction
     * fails.
     */
    private final Logger logger = LogManager.getLogger(acpScreenClass == null ? (acpScreenClass = classForName("britevan.measurement.acp.ACPScreen")) : acpScreenClass);
    protected final ACPAnalyzer analyzer;
    protected final ACPMeasurementSettings settings;
    
    // Menu References
    private Menu freqChanMenu;
    /**
     * Assigned only in buildLeftMenu, so setAveragingAvailabe cannot run until the left menu has
     * been built.
     */
    private MenuButton averageSweepMenu;
    
    /**
     * Enabled only when the format type is 0, where the band-derived format is in force.
     */
    protected MenuItem chanStdButton;

    /**
     * Submenu holding the centre and adjacent bandwidth and time editors plus the frequency-error
     * toggle.
     */
    protected MenuItem channelBWTimeButton;

    /**
     * Enabled only when the format type is 1; picking an entry applies that format at once.
     */
    protected ListActuatorButton formatListButton;

    protected MenuItem ctrToAdjStepSizeButton;

    protected MenuItem adjToAdjStepSizeButton;

    protected MenuItem numAdjChanButton;

    /**
     * The editors from here down are filled in as a side effect of createChannelBWTimeButton and
     * are enabled only in custom mode, format type 2.
     */
    private MenuItem adjChanMeasTimeButton;

    private MenuItem centerChanMeasTimeButton;

    private MenuItem adjChanBandWidthButton;

    private MenuItem centerChanBandwidthButton;

    private MenuItem freqErrButton;

    // Listeners
    private ValueListener chanStdListener;

    /**
     * Re-runs configureFormatButtons on every format type change, so button states and pushed
     * settings follow the new mode.
     */
    private ValueListener formatTypeValueListener = new ValueListener() {

        private final String listenerName = "ACPScreen.formatTypeValueListener";

        public String getListenerName() {
            return listenerName;
        }

        public void valueChanged(ValueInterface vi) {
            configureFormatButtons(vi);
        }
    };

    /**
     * Watches the second adjacent-to-adjacent step value and uses it to switch part of the
     * averaging submenu on or off.
     */
    private ValueListener averagingLimitListener = new ValueListener() {

        private final String listenerName = "ACPScreen.averagingLimitListener";

        public String getListenerName() {
            return listenerName;
        }

        public void valueChanged(ValueInterface vi) {
            // A value of 0 enables averaging items 1 and 2, and any other value, such as 5,
            // disables both.
            if (vi.intValue() == 0)
                setAveragingAvailabe(true);
            else
                setAveragingAvailabe(false);
        }
    };

    /**
     * The format buttons must exist before buildLeftMenu calls configureFormatButtons, which
     * dereferences every one of them, so they are made here in the constructor.
     */
    public ACPMenuMgr(MeasurementScreen screen, ACPMeasurementSettings settings, ACPAnalyzer analyzer) {
        super(screen);
        this.settings = settings;
        this.analyzer = analyzer;
        createMiscButtons();
    }
    protected abstract MenuItem createSetupButton();
    protected abstract MenuButton createACPFormatButton();
    protected abstract MenuButton createFreqChanMenuButton();
   

    /**
     * The settings are read through ACPMeasurementSettings.instance(), not the settings field; the
     * null entry in slot 3 leaves that key empty.
     */
    protected Menu buildLeftMenu() {
        averageSweepMenu = createAverageSweepButton(ACPMeasurementSettings.instance().getNumAverages(),
                                                ACPMeasurementSettings.instance().getAveraging());
        Menu menu = new Menu(Text.Chan_Pwr_slash_ACP,
                new MenuItem[] {
                    createFreqChanMenuButton(),
                    createLevelMenuButton(),
                    createACPFormatButton(),
                    null,
                    averageSweepMenu,
                    createSetupButton() });
        // Applies the current format type once at build time, because formatTypeValueListener
        // reacts only to later changes and is registered only in prolog.
        configureFormatButtons(ACPMeasurementSettings.instance().getFormatType());
        return menu;
    }

    /**
     * createChannelBWTimeButton also fills the five private editor fields, so all ten buttons that
     * configureFormatButtons touches are non-null after this runs.
     */
    private void createMiscButtons() {
        // Buttons that are used to configure the format list.
        chanStdButton             = createChanStandButton();
        formatListButton          = createFormatListButton();
        channelBWTimeButton       = createChannelBWTimeButton();
        ctrToAdjStepSizeButton    = createCtrToAdjStepSizeButton();
        adjToAdjStepSizeButton    = createAdjToAdjStepSizeButton();
        numAdjChanButton          = createNumAdjacentChannelsButton();
    }

    /**
     * Changing this button's value fires formatTypeValueListener once prolog has registered it.
     */
    protected MultiStateActuatorButton createFormatTypeButton() {
        return new MultiStateActuatorButton(ACPMeasurementSettings.instance().getFormatType(),
                                            getContextString("formatBW.formatType"),
                                            "ACPScreen.formatTypeButton" );
    }

    /**
     * Number of adjacent channels; this value is overwritten by setChannelStandard and by custom
     * mode.
     */
    private MenuItem createNumAdjacentChannelsButton() {
        return new ActuatorEditor(ACPMeasurementSettings.instance().getAdjChanCount(),
                                                    getContextString("adjacent.channel.count"),
                                                    "ACPScreen.adjChanCount" );
    }

    /**
     * Editor for the offset from the centre channel to the first adjacent channel.
     */
    private MenuItem createCtrToAdjStepSizeButton() {
        return new ActuatorEditor(ACPMeasurementSettings.instance().getAdjChannelOffset(),
                                                getContextString("center.adjacent.step.size"),
                                                "ACPScreen.ctrToAdjStepSize" );
    }

    private MenuItem createAdjToAdjStepSizeButton() {
        return new ActuatorEditor(ACPMeasurementSettings.instance().getAdjChanStep(),
                                            getContextString("center.adjacent.step.size"),
                                            "ACPScreen.adjToAdjStepSize" );
    }

    /**
     * The four editors and the frequency-error toggle are also kept in fields so that
     * configureFormatButtons can enable or disable them individually.
     */
    private MenuItem createChannelBWTimeButton() {
        
        adjChanMeasTimeButton = createAdjChanMeasTimeButton();
        centerChanMeasTimeButton = createCenterChanMeasTimeButton();
        adjChanBandWidthButton = createAdjChanMeasBWButton();
        centerChanBandwidthButton = createCenterChanMeasBWButton();
        freqErrButton = new MultiStateActuatorButton(ACPMeasurementSettings.instance().getFrequencyError(),
                                                                            getContextString("acp.freqErr"),
                                                                            "ACPScreen.freqErrButton" );
        SimpleMenuButton button = new SubMenuButton(Text.Channel_n_BW_slash_Time_slash_Freq_Err,
            getContextString("channel.bw.time"),
            new Menu(Text.BW_slash_Time, new MenuItem[] {
                centerChanBandwidthButton,
                centerChanMeasTimeButton,
                adjChanBandWidthButton,
                adjChanMeasTimeButton,
                null,
                freqErrButton}), true );
        // Index 6 is one past the six items passed in, so the submenu must hold at least seven
        // entries or this throws; that extra entry is relabelled Back.
        button.getMenu().getItems()[6].setText(Text.Back);
        return button;
    }

    private MenuItem createAdjChanMeasTimeButton() {
        return   new ActuatorEditor(ACPMeasurementSettings.instance().getAdjMeasTime(),
                                                        getContextString("adjacent.channel.meastime"),
                                                        "ACPScreen.adjChanMeasTime" );
    }

    private MenuItem createAdjChanMeasBWButton() {
        return new ActuatorEditor(ACPMeasurementSettings.instance().getAdjChanWidth(),
                                         getContextString("adjacent.channel.bandwidth"),
                                         "ACPScreen.adjChanMeasBW" );
     }

    private MenuItem createCenterChanMeasTimeButton() {
        return new ActuatorEditor(
            ACPMeasurementSettings.instance().getPriMeasTime(),
            getContextString("center.channel.meastime"),
            "ACPScreen.ctrChanMeasTime");
    }

    private MenuItem createCenterChanMeasBWButton() {
        ActuatorEditor e =
                new ActuatorEditor(  ACPMeasurementSettings.instance().getPriChanWidth(),
                                                    getContextString("center.channel.bandwidth"),
                                                    "ACPScreen.ctrChanMeasBW"
        );
        return e;
    }

    /**
     * Create an edit list of channel standards; selecting an entry applies it.
     */
    ListActuatorButton createFormatListButton() {
        // Bound to the format list value; the listener added below applies the chosen format
        // straight away instead of waiting for a format type change.
        ListActuatorButton button =
                new ListActuatorButton( ACPMeasurementSettings.instance().getFormatList(),
                                        getContextString("formatBW.formatType.list"),
                                        "ACPScreen.formatListButton" );
        button.addItemSelectionListener(createFormatButtonListener());
        return button;
    }

    ItemSelectionListener createFormatButtonListener() {
        return new ItemSelectionListener () {
            public void itemSelected(ItemSelectionEvent event) {
                // The event value is cast to ACPFormat, so any other value type in the list would
                // throw ClassCastException here.
                ACPFormat value = (ACPFormat)event.getValue();
                setChannelStandard(value);
            }
        };
    }

    /**
     * Enables exactly one group of controls per format type and loads that mode's values into the
     * settings; a value other than 0, 1 or 2 leaves both buttons and settings unchanged.
     */
    private void configureFormatButtons(ValueInterface vi) {
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        if ( vi.intValue() == 0) {
            chanStdButton.setEnabled(true);
            formatListButton.setEnabled(false);
            ctrToAdjStepSizeButton.setEnabled(false);
            adjToAdjStepSizeButton.setEnabled(false);
            numAdjChanButton.setEnabled(false);
            adjChanMeasTimeButton.setEnabled(false);
            centerChanMeasTimeButton.setEnabled(false);
            adjChanBandWidthButton.setEnabled(false);
            centerChanBandwidthButton.setEnabled(false);
            freqErrButton.setEnabled(false);
            // Mode 0 takes its values from the band of the global channel standard and also
            // selects the matching format list entry.
            resetFormat();
        } else if (vi.intValue() == 1) {
            chanStdButton.setEnabled(false);
            formatListButton.setEnabled(true);
            ctrToAdjStepSizeButton.setEnabled(false);
            adjToAdjStepSizeButton.setEnabled(false);
            numAdjChanButton.setEnabled(false);
            adjChanMeasTimeButton.setEnabled(false);
            centerChanMeasTimeButton.setEnabled(false);
            adjChanBandWidthButton.setEnabled(false);
            centerChanBandwidthButton.setEnabled(false);
            freqErrButton.setEnabled(false);
            // Mode 1 re-applies whatever entry the format list currently holds, so switching back
            // to list mode restores that choice.
            setChannelStandard((ACPFormat)settings.getFormatList().getSelectedValue());
        } else if (vi.intValue() == 2) {
            chanStdButton.setEnabled(false);
            formatListButton.setEnabled(false);
            ctrToAdjStepSizeButton.setEnabled(true);
            adjToAdjStepSizeButton.setEnabled(true);
            numAdjChanButton.setEnabled(true);
            adjChanMeasTimeButton.setEnabled(true);
            centerChanMeasTimeButton.setEnabled(true);
            adjChanBandWidthButton.setEnabled(true);
            centerChanBandwidthButton.setEnabled(true);
            freqErrButton.setEnabled(true);

            // set custom values
            settings.getPriChanWidth().send(settings.getCustPriChanWidth().longValue());
            settings.getPriMeasTime().send(settings.getCustPriMeasTime().intValue());
            settings.getAdjChanWidth().send(settings.getCustAdjChanWidth().longValue());
            settings.getAdjMeasTime().send(settings.getCustAdjMeasTime().intValue());
            settings.getAdjChannelOffset().send(settings.getCustAdjChannelOffset().longValue());
            settings.getAdjChanStep().send(settings.getCustAdjChanStep().longValue());
            settings.getAdjChanCount().send(settings.getCustAdjChanCount().intValue());
            settings.getFrequencyError().send(settings.getCustFreqError().intValue());
        }
    }

    /**
     * Item 3 of the average/sweep menu must be an ActuatorSubMenuButton or the cast throws; its
     * items 1 and 2 are always switched together.
     */
    void setAveragingAvailabe(boolean available) {
        ActuatorSubMenuButton button = (ActuatorSubMenuButton)averageSweepMenu.getMenu().getItems()[3];
        if (available) {
            button.getMenu().getItems()[1].setEnabled(true);
            button.getMenu().getItems()[2].setEnabled(true);
        } else {
            button.getMenu().getItems()[1].setEnabled(false);
            button.getMenu().getItems()[2].setEnabled(false);
        }
    }

    /**
     * Looks up the band for the global channel standard index, applies that band's ACPFormat, and
     * selects the same format in the list by its intValue so list mode later starts from it.
     */
    private void resetFormat()
    {
        int chanStdIndex = DisplayGlobalMeasurementSettings.instance().getChanStd().intValue();
        try {
            Band band = Band.getBandByIndex(chanStdIndex);

            ACPFormat acpFormat = band.getACPFormat();
            setChannelStandard(acpFormat);
            ACPMeasurementSettings.instance().getFormatList().setValue(acpFormat.intValue());
        }
        catch (BandNotFoundException exc) {
            // On an unknown index the error is only logged and every setting keeps its previous
            // value.
            logger.error("Could not find band for: " + chanStdIndex);
        }
    }

    /**
     * Writes all thirteen fields of the format into the live settings, then rebuilds derived data
     * and forces the analyzer to redraw.
     */
    private void setChannelStandard(ACPFormat format) {
        ACPMeasurementSettings.instance().getPriChanWidth().send( format.getCenterChanBandwidth());
        ACPMeasurementSettings.instance().getPriMeasTime().send( format.getCenterChanMeasTime());
        ACPMeasurementSettings.instance().getAdjChanWidth().send(format.getAdjChanBandwidth());
        ACPMeasurementSettings.instance().getAdjChanWidth2().send( format.getAdjChanBandwidth2());
        ACPMeasurementSettings.instance().getAdjChanWidth3().send( format.getAdjChanBandwidth3());
        ACPMeasurementSettings.instance().getAdjMeasTime().send( format.getAdjChanMeasTime());
        ACPMeasurementSettings.instance().getAdjChannelOffset().send( format.getCenterToAdjacentStepSize());
        ACPMeasurementSettings.instance().getAdjChanStep().send(format.getAdjacentToAdjacentStepSize());
        ACPMeasurementSettings.instance().getAdjChanStep2().send( format.getAdjacentToAdjacentStepSize2());
        ACPMeasurementSettings.instance().getAdjChanStep3().send( format.getAdjacentToAdjacentStepSize3());
        ACPMeasurementSettings.instance().getAdjChanFormat().send( format.getAdjChanFormats());
        ACPMeasurementSettings.instance().getAdjChanCount().send( format.getNumAdjacentChannels());
        // The boolean frequency-error flag is stored as 1 for true and 0 for false, matching the
        // int values used in custom mode.
        ACPMeasurementSettings.instance().getFrequencyError().send( format.isFreqError() ? 1 : 0);

        // The decode and limit-type calls come after every send, so they see the complete new
        // format rather than a mix of old and new values.
        ACPMeasurementSettings.instance().decodeChannelFreqs();
        ACPMeasurementSettings.instance().decodeChannelTypes();
        ACPMeasurementSettings.instance().setLimitType();

        // The analyzer listeners are called directly with a null argument, so their valueChanged
        // methods must accept null.
        analyzer.metricRefreshListener.valueChanged(null);
        analyzer.chartRefreshListener.valueChanged(null);
        analyzer.dbWattsListener.valueChanged(null);
    }

    /**
     * The menu is kept in freqChanMenu because setupFreqChanUnitsListener needs it, so this must
     * run before prolog; slots 1 to 4 are empty.
     */
    protected Menu createFreqChanMenu() {
        return freqChanMenu = new Menu(Text.Freq_slash_Chan,
                new MenuItem[] {
                    createFrequencyButton(),
                    null,
                    null,
                    null,
                    null,
                    createChanStandButton(),
                    MeasurementMenuMgr.createFreqChanUnitsButton("ACPScreen.FreqChanButton")
                    }, 0);
    }
    private MenuItem createChanStandButton() {
        return FrequencyChannelButtonFactory.createChanStdSelectButton(getContextString("chan.std"), getListenerBaseName());
    }

    private MenuButton createLevelMenuButton() {
        // Level
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        // Starts from the minimal level menu and then adds two items at fixed positions 5 and 6.
        MenuButton button = new LevelButtonFactory(scn,
                analyzer,
                settings.getRefLevel(),
                ACPMeasurementSettings.instance().getScaleDiv(),
                true).createMinimalLevelMenu();
        button.addMenuItem(5, new MultiStateActuatorButton(ACPMeasurementSettings.instance().getdBmWattsUnits(),
                                                    getContextString("units"),
                                                    "ACPScreen.dBmWattsUnits" ));
        // The loss button combines the global loss stash and toggle with the spectrum settings' RF
        // input loss value.
        button.addMenuItem(6, MeasurementMenuMgr.createLossButton(
                                  DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
                                  SpectrumMeasurementSettings.instance().getRfInLoss(),
                                    DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
                                    getContextString("rf.in.loss"),
                                        "ACPScreen.RfInLossButton"));
        return button;
    }

    /**
     * Holds the power and frequency limit submenus, followed by five empty slots; its cancel key
     * is titled Back.
     */
    protected MenuItem createLimitsButton() {
        SubMenuButton button = new SubMenuButton(Text.Limits,
            getContextString("Limits"),
            new Menu(Text.Limits,
                     new MenuItem[] {
                         createPowerLimitsButton(),
                         createFrequencyLimitsButton(),
                         null,
                         null,
                         null,
                         null,
                         null }), true);

        button.setCancelButtonTitle(Text.Back);
        return button;
    }
    
    /**
     * Power limits: an on/off toggle, high and low limits for the centre channel, and high limits
     * for adjacent channels 1 to 3.
     */
    private MenuItem createPowerLimitsButton() {
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        SubMenuButton button = new SubMenuButton( Text.Power_n_Limits,
            getContextString("powerLimits"),
            new Menu(Text.Power_n_Limits,
                new MenuItem[] {
                     new MultiStateActuatorButton ( settings.getPowerLimitsToggle(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimToggle" ),
                    new ActuatorEditor ( settings.getCenterChanHighLimit(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimCtrHigh" ),
                    new ActuatorEditor ( settings.getCenterChanLowLimit(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimCtrLow" ),
                    new ActuatorEditor ( settings.getAdjChan1HighLimit(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimAdj1High" ),
                    new ActuatorEditor ( settings.getAdjChan2HighLimit(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimAdj2High" ),
                    new ActuatorEditor ( settings.getAdjChan3HighLimit(),
                        getContextString("powerLimits"), 
                        "ACPScreen.pwrLimAdj3High" )
            } ), true);

        button.setCancelButtonTitle(Text.Back);
        return button;
    }

    /**
     * Frequency error limits: an on/off toggle plus high and low bounds.
     */
    private MenuItem createFrequencyLimitsButton() {
        
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        SubMenuButton button = new SubMenuButton( Text.Freq_Error_n_Limits,
            getContextString("frequencyLimits"),
            new Menu(Text.Freq_Limits,
                new MenuItem[] {
                     new MultiStateActuatorButton ( settings.getFrequencyLimitsToggle(),
                        getContextString("frequencyLimits"), 
                        "ACPScreen.freqLimToggle" ),
                    new ActuatorEditor ( settings.getFrequencyHighLimit(),
                        getContextString("frequencyLimits"), 
                        "ACPScreen.freqLimHigh" ),
                    new ActuatorEditor ( settings.getFrequencyLowLimit(),
                        getContextString("frequencyLimits"), 
                        "ACPScreen.freqLimLow" )
                                         }), true);
        button.setCancelButtonTitle(Text.Back);
        return button;
    }

    /**
     * Editor for the centre frequency, placed first in the frequency/channel menu.
     */
    private ActuatorEditor createFrequencyButton() {
        return new ActuatorEditor ( ACPMeasurementSettings.instance().getCenterFreq(),
            getContextString("frequencyChannel.cf"), "ACPScreen.cf");
    }

    /**
     * A new chanStdListener object is made on each call and removeValueListeners removes only the
     * latest one, so every call must be followed by cleanup before the next.
     */
    protected void addValueListeners() {
        ACPMeasurementSettings.instance().getFormatType().addValueListener(formatTypeValueListener);
        ACPMeasurementSettings.instance().getAdjChanStep2().addValueListener(averagingLimitListener);
        // Any change to the global channel standard re-applies that band's format through
        // resetFormat, whatever the current format type is.
        chanStdListener = new ValueListener() {
            private final String listenerName = "ACPScreen.chanStdListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                resetFormat();
            }
        };
        DisplayGlobalMeasurementSettings.instance().getChanStd().addValueListener(chanStdListener);
    }

    /**
     * The units listener is set up first, and it uses freqChanMenu, so createFreqChanMenu must
     * already have run.
     */
    public void prolog() {
        setupFreqChanUnitsListener();
        addValueListeners();
    }

    /**
     * Listeners are detached before the superclass cleanup runs, so no settings change can reach
     * this manager while it is being torn down.
     */
    public void cleanup() {
        removeValueListeners();
        super.cleanup();
    }

    /**
     * Removes the same listener objects that addValueListeners registered, which is why
     * chanStdListener is kept in a field.
     */
    protected void removeValueListeners() {
        ACPMeasurementSettings.instance().getFormatType().removeValueListener(formatTypeValueListener);
        ACPMeasurementSettings.instance().getAdjChanStep2().removeValueListener(averagingLimitListener);
        DisplayGlobalMeasurementSettings.instance().getChanStd().removeValueListener(chanStdListener);
    }

    protected void setupFreqChanUnitsListener() {
        setupFreqChanUnitsListener(freqChanMenu, 1);
    }

    protected String getMeasurementName() {
        return "adjChan";
    }
    
    // Lazily resolved ACPScreen class, used to name the logger
    static Class acpScreenClass;
    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError so that it can be called
     * from a field initializer without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
