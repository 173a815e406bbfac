/*
 * Builds the CDMA analyzer menu tree and keeps parts of it in sync with the measurement settings.
 * Subclasses supply the frequency/channel, level and setup buttons, and may override the many
 * protected factory methods to change single entries. Most buttons bind one settings value to an
 * editor or toggle, named by getListenerBaseName() plus a suffix. The codogram menu, both limits
 * pages and the measurement-time button are kept in fields, because listeners and getters read
 * them after they are built. createCodogramMenu must run before prolog(), since prolog registers a
 * listener that walks the codogram menu's items; cleanup() removes that listener again.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.units.PrefixedUnitsConversion;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu Manager for cdma measurement.  Builds the basic CDMA Menu structure
 * and is then customized by layering methods in derived classes.
 */

public abstract class CdmaMenuMgr extends MeasurementMenuMgr {
    protected static final Logger logger = LogManager.getLogger(CdmaMenuMgr.class);

    /**
     * Receives codogram-history resets and limits bottom-panel swaps from the buttons built here.
     */
    protected final CdmaAnalyzer analyzer;
    /**
     * Holds every value that the buttons in this class edit or toggle; it is also the source of
     * the limits toggles and summary state.
     */
    final CommonCdmaMeasurementSettings settings;
    /**
     * Assigned while the constructor runs, so createMarkerButton can use it as soon as any menu is
     * built.
     */
    private MarkerButtonFactory mkrFactory;
    /**
     * Stays null until createMeasTimeButton runs; each later call replaces it with the newest
     * button.
     */
    private MultiStateActuatorButton measTimeActuatorButton;

    protected MenuButton setupButton;
    protected MenuButton levelMenuButton;
    protected Menu freqChanMenu;

    /**
     * Set only by createCodogramMenu; the codogram-enabled listener reads its items whenever the
     * value changes.
     */
    private Menu codogramMenu;
    /**
     * Both limits pages live in fields so each page's More button can install the other page when
     * pressed.
     */
    protected Menu more1of2Menu;
    protected Menu more2of2Menu;

    /**
     * Subclasses supply these three buttons; cdmaBuildLeftMenu places them in slots 0, 1 and 5.
     */
    protected abstract MenuButton createFreqChanButton();
    protected abstract MenuButton createLevelMenuButton();
    protected abstract MenuButton createSetupButton();

    /**
     * Returning null leaves slot 2 of the left menu empty; subclasses override this to fill it.
     */
    protected MenuButton createDisplayButton() {
        return null;
    }
    /**
     * Overrides the base class's measurement name with this fixed CDMA identifier.
     */
    protected String getMeasurementName() {
        return "cdmaAn";
    }

    /**
     * subclasses can override
     */
    protected Menu cdmaBuildLeftMenu()
    {
        String title;
        // The title depends on the screen's current over-the-air mode, so it is read each time the
        // menu is built.
        if ( ((CdmaScreen)scn).isDoingOverAir() ) {
            title = Text.CDMA_Over_Air;
        } else {
            title = Text.CDMA_Analyzer;
        }

        // Seven slots; indices 2 and 3 start as null, and buildLeftMenu later writes the display
        // button into slot 2.
        return new Menu(title,
                        new MenuItem[] {
                            createFreqChanButton(),
                            createLevelMenuButton(),
                            null,
                            null,
                            createAvgSweepButton(),
                            createSetupButton(),
                            createMarkerButton()
                        });
    }

    /**
     * Lets subclasses replace cdmaBuildLeftMenu and still get the display button placed at index
     * 2.
     */
    protected Menu buildLeftMenu() {
        Menu m = cdmaBuildLeftMenu();
        // If createDisplayButton returns null, slot 2 stays empty.
        m.setMenuItem( createDisplayButton(), 2 );
        return m;
    }



    /**
     * Seeds the average/sweep button from the settings' average count and averaging value.
     */
    protected MenuButton createAvgSweepButton()
    { return createAverageSweepButton( settings.getNumAverages(),
                            settings.getAveraging() );
    }

    /**
     * Every call asks the same factory, which is created in the constructor.
     */
    protected MenuButton createMarkerButton()
    { return mkrFactory.getMenuButton(); }

    /**
     * The scn field comes from the superclass, so super(scn) has to run before
     * createMarkerButtonFactory casts and uses it.
     */
    public CdmaMenuMgr( CdmaScreen scn,
                        CommonCdmaMeasurementSettings settings,
                        CdmaAnalyzer analyzer )
    {
        super( scn );
        this.settings = settings;
        this.analyzer = analyzer;
        // createMarkerButtonFactory also assigns mkrFactory itself; this assignment stores the
        // same object again.
        mkrFactory = createMarkerButtonFactory();
    }

    /**
     * Edits the center frequency value in settings, with the frequency/channel help context.
     */
    ActuatorEditor createCenterFrequencyButton() {
        return new ActuatorEditor(
            settings.getCenterFreq(),
            getContextString( "cdmaFrequencyChannel.cdmaFrequency" ),
            getListenerBaseName()+".cfButton");
    }

    /**
     * Slot 1 stays empty; the time reference, channel standard and units buttons come from the
     * base class.
     */
    protected Menu createRightMenuWithTimeRef() {
        return new Menu(Text.Freq_slash_Chan,
            new MenuItem[] {
                createCenterFrequencyButton(),
                null,
                createPNOffsetButton(getContextString( "cdmaFrequencyChannel.pnOffset" )),
                createPnIncButton(),
                createTimeFreqRefButton(),
                createChanStdButton(),
                createFreqChanUnitsButton()
            },0);
    }

    /*package*/ MenuItem createPnIncButton()
    {
        // Edits the PN increment value from settings.
        return new ActuatorEditor(
            settings.getPnInc(), 
            getContextString( "cdmaFrequencyChannel.pnInc" ),
            getListenerBaseName()+".pnIncButton");
    }

    /*package*/ MenuItem createPNOffsetButton( String helptag )
    {
        // Pairs the automatic PN offset value with its manual value; the caller provides the help
        // tag.
        return new TrimodeActuatorButton(
            settings.getPnOffsetAuto(),
            helptag,
            settings.getPnOffsetManual(),
            getListenerBaseName()+".pnOffsetButton");
    }

    protected MenuItem createRfInsertionLossButton() {
         // Joins two display-wide values, the stashed input loss and the loss toggle, with this
         // measurement's own RF input loss.
         return MeasurementMenuMgr.createLossButton(
             DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
             settings.getRfInLoss(), 
             DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
             getContextString( "rf.in.loss" ),
             getListenerBaseName()+".RfInLossButton");
    }

    /**
     * The reference-level toggle cycles through the states of settings.getReference().
     */
    protected MultiStateActuatorButton createReferenceButton()
    { return new MultiStateActuatorButton( settings.getReference(),
                                           getContextString( "ref.level" ),
                           getListenerBaseName()+".refLevelButton"); }

    protected ActuatorEditor createScaleDivButton() {
        return new ActuatorEditor(
            settings.getScaleDiv(),
            getContextString( "level.scaleDivision" ),
            getListenerBaseName()+".scaleDivButton");
    }

    protected MenuItem createGpsLocationButton() {
        // Delegates to the shared level-button factory, which is given the current screen.
        return LevelButtonFactory.createGpsLocationButton( scn );
    }

    /**
     * Codogram menu
     */
    public Menu createCodogramMenu() {
        // Items by index: 0 enabled toggle, 1 reset, 2 capture interval, 3 empty, 4 palette. The
        // enabled listener enables or disables indices 1 onward, but never index 0, so the toggle
        // can still turn the codogram back on.
        return codogramMenu = new Menu( Text.Codogram,
                                        new MenuItem[] {
                                            new MultiStateActuatorButton( settings.getCodogramEnabled(),
                                                                          getContextString( "codogram.enabled"),
                                                                          getListenerBaseName() + ".codogramEnabledButton" ),
                                            createResetCodogramButton("codogramResetMetrics" ),
                                            new ActuatorEditor( settings.getCodogramCaptureInterval(),
                                                                "codogramCaptureInterval",
                                                                getListenerBaseName() + ".captureIntervalButton"),
                                            null,
                                            new ActuatorSubMenuButton( settings.getCodogramPalette(),
                                                getContextString( "codogram.palette" ),
                                                true,                                                                       
                                                getListenerBaseName() + ".paletteButton" )
                                        } );
    }
    /**
     * Pressing this button clears the analyzer's stored codogram history; the settings are not
     * changed.
     */
    private MenuItem createResetCodogramButton(String sctxt) {
        return new PushButton(
            Text.Reset_n_Codogram,
            sctxt,
            new ActionListener() {
                public void actionPerformed ( ActionEvent e ) {
                    analyzer.clearCodogramHistory();
                }
            });
    }

    /**
     * Edits the threshold offset value in settings.
     */
    protected MenuItem createThresholdOffsetButton() {
        return new ActuatorEditor( settings.getThreshOffset(),
                                   getContextString( "cdmaSetup.thresholdOffset" ),
                                   getListenerBaseName()+".threshOffsetButton" );
    }

    /**
     * Pairs the automatic threshold value with the manual threshold level, as the PN offset button
     * does.
     */
    protected MenuItem createThresholdButton() {
        return new TrimodeActuatorButton( 
                     settings.getAutoThreshold(),
                     getContextString( "cdmaSetup.thresholdLevel" ), 
                     settings.getThresholdLevel(),
                     getListenerBaseName()+".threshLevelButton" );
    }

    protected MultiStateActuatorButton createMeasTimeButton() {
        // Stored so getMeasTimeButton can hand the same instance to other code after the menu is
        // built.
        measTimeActuatorButton = new MultiStateActuatorButton( settings.getMeasTime(),
                                getContextString( "meas.time" ),
                                getListenerBaseName()+".measTimeButton" );
        return measTimeActuatorButton;
    }

    /**
     * Toggles the quick paging channel setting.
     */
    protected MultiStateActuatorButton createQuickPageButton() {
        return new MultiStateActuatorButton( settings.getQuickPageChannels(),
                                getContextString( "cdmaSetup.quickPageChannel" ),
                                getListenerBaseName()+".quickPageChButton" );
    }

    protected MenuItem createLimitsButton() {
        // Page 1 holds the first four limit groups plus a More button; slots 5 and 6 are empty.
        more1of2Menu = new Menu( Text.Limits,
                new MenuItem[]{
                        createFreqErrorLimitsButton(),
                        createTimeOffsetLimitsButton(),
                        createEstRhoLimitsButton(),
                        createCarrFeedthruButton(),
                        createMoreButton( Text.More_n_1_of_2 ),
                        null,
                        null
                } );

        // Page 2 holds the other four limit groups and a More button that returns to page 1.
        more2of2Menu = new Menu( Text.Limits,
                new MenuItem[]{
                        createNoiseFloorLimitsButton(),
                        createPilotPowerLimitsButton(),
                        createPagePowerLimitsButton(),
                        createSyncPowerLimitsButton(),
                        createMore2Button( Text.More_n_2_of_2 ),
                        null,
                        null
                } );

        // Opens page 1. More buttons switch pages by installing them directly as the right menu.
        SubMenuButton limitsButton = new SubMenuButton( Text.Limits,
                                getContextString( "Limits" ), more1of2Menu, true );

        // The submenu's cancel key is labelled Back instead of the default.
        limitsButton.setCancelButtonTitle( Text.Back );
        // When pressed, the button tells settings to apply all limits through setAllLimits.
        limitsButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                settings.setAllLimits();
            }
        });
        return limitsButton;
    }

    protected PushButton createMoreButton(String title){
        // The page-1 More button is built before more2of2Menu is assigned. The listener therefore
        // reads the field at click time, which also means it follows any rebuild of the pages.
        return new PushButton( title, "", new ActionListener(){
            public void actionPerformed( ActionEvent e ) {

                scn.getScreenManager().installRightMenu( more2of2Menu );
            }
        });
    }

    protected PushButton createMore2Button(String title) {
        // Works like createMoreButton, but installs page 1 from its field at click time.
        return new PushButton( title, "", new ActionListener(){
            public void actionPerformed( ActionEvent e ) {

                scn.getScreenManager().installRightMenu( more1of2Menu );
            }
        });
    }

    //----------------------  common On/Off analog limits button making Method
    //  limitButtons: 0: FreqError, 1 : TimeOffset, 2: EstRho ,3: CarrFeedthru,
    //                4:NoiseFloor, 5:PilotPower, 6:PagePower, 7:SyncPower
    private MenuItem createOnOffLimitsButton(final int limitIndex) {
        // Binds the toggle to the settings' on/off value for this index. For example, index 5
        // controls the pilot power limits toggle.
        ActionButton onOffSwitchButton =
            new MultiStateActuatorButton( settings.limitsToggleAt(limitIndex),
                                          "",
                                          getListenerBaseName()+".linOnOff" );

        // Brings the bottom panel into line with the current limits summary state as soon as the
        // button is built, not only after the first press.
        setSettingsShowLimits();

        onOffSwitchButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                //set on/off state
                setSettingsShowLimits();
                settings.allowValidationNow();
            }
            });

        return onOffSwitchButton;
    }

    public void setSettingsShowLimits() {
        // The analyzer picks the bottom panel from the settings' overall limits summary state.
        analyzer.swapBottomPanel(settings.getLimitsSummaryState());
    }

    private MenuItem createFreqErrorLimitsButton() {
        // Each limit submenu opens with its on/off toggle, then has an upper and/or lower editor.
        Menu sdSubMenu = new Menu( Text.Freq_Error,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(0),
                                      new ActuatorEditor( settings.getFreqErrorUpperLimit(),
                                                          getContextString( "freqErrorLimits" ),
                                                  getListenerBaseName()+".freqErrorULimits"),
                                      new ActuatorEditor( settings.getFreqErrorLowerLimit(),
                                                          getContextString( "freqErrorLimits" ),
                                                  getListenerBaseName()+".freqErrorLLimits")
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.Freq_Error_Limits,
                                getContextString( "freqErrorLimits" ),
                                 sdSubMenu ,true);

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }

    private MenuItem createTimeOffsetLimitsButton() {
        Menu sdSubMenu = new Menu( Text.Time_Offset,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(1),
                                      new ActuatorEditor( settings.getTimeOffsetUpperLimit(),
                                                          getContextString( "timeOffsetLimits" ),
                                                          getListenerBaseName()+".timeOffsetULimits"),
                                      new ActuatorEditor( settings.getTimeOffsetLowerLimit(),
                                                          getContextString( "timeOffsetLimits" ),
                                                          getListenerBaseName()+".timeOffsetLLimits")
                                  });

        SubMenuButton tlSubMenu = new SubMenuButton( Text.Time_Offset_Limits,
                                getContextString( "timeOffsetLimits" ),
                                 sdSubMenu ,true);

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }

    private MenuItem createEstRhoLimitsButton() {
        // Estimated rho has only a lower limit; the editor comes from an overridable method.
        Menu sdSubMenu = new Menu( Text.Est_Rho,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(2),
                                      createEstRhoLowerLimit()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.Est_Rho_Limits,
                                getContextString( "estRhoLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }


    protected ActuatorEditor createEstRhoLowerLimit() {
        return new ActuatorEditor( settings.getEstRhoLowerLimit(),
                                   getContextString( "estRhoLimits" ),
                                   getListenerBaseName()+".estRhoLimits" );
    }

    private MenuItem createCarrFeedthruButton() {
        // Carrier feedthrough has only an upper limit.
        Menu sdSubMenu = new Menu( Text.Carr_Feedthru,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(3),
                                      createCarrFeedthruLimits()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.Carr_Feedthru_Limits,
                                getContextString( "carrFeedthruLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }
    protected ActuatorEditor createCarrFeedthruLimits() {
        return new ActuatorEditor( settings.getCarrFeedthruUpperLimit(),
                                    getContextString( "carrFeedthruLimits" ),
                                    getListenerBaseName()+".carrFeedthruLimits" );
    }

    private MenuItem createNoiseFloorLimitsButton() {
        // Noise floor has only an upper limit.
        Menu sdSubMenu = new Menu( Text.Noise_Floor,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(4),
                                      createNoiseFloorUpperLimit()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.Noise_Floor_Limits,
                                getContextString( "noiseFloorLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }
    protected ActuatorEditor createNoiseFloorUpperLimit() {
        return new ActuatorEditor( settings.getNoiseFloorUpperLimit(),
                                    getContextString( "noiseFloorLimits" ),
                                    getListenerBaseName()+".noiseFloorLimits" );
    }

    private MenuItem createPilotPowerLimitsButton() {
        // Pilot power has both an upper and a lower limit.
        Menu sdSubMenu = new Menu( Text.Pilot_Pwr,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(5),
                                      createPilotPowerUpperLimits(),
                                      createPilotPowerLowerLimits()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.Pilot_Pwr_Limits,
                                getContextString( "pilotPowerLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }

    protected ActuatorEditor createPilotPowerUpperLimits() {
        return new ActuatorEditor( settings.getPilotPowerUpperLimit(),
                                    getContextString( "pilotPowerLimits" ),
                                    getListenerBaseName()+".pilotPowerUpperLimits" );
    }

    protected ActuatorEditor createPilotPowerLowerLimits() {
        return new ActuatorEditor( settings.getPilotPowerLowerLimit(),
                                    getContextString( "pilotPowerLimits" ),
                                    getListenerBaseName()+".pilotPowerLowerLimits" );
    }

    private MenuItem createPagePowerLimitsButton() {
        // Page power has both an upper and a lower limit, each from its own overridable method.
        Menu sdSubMenu = new Menu( Text.DeltaSymbol_Page_Pwr,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(6),
                                      createPagePowerUpperLimit(),
                                      createPagePowerLowerLimit()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.DeltaSymbol_Page_Pwr_Limits,
                                getContextString( "pagePowerLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }
    protected ActuatorEditor createPagePowerUpperLimit() {
        return new ActuatorEditor( settings.getPagePowerUpperLimit(),
                                    getContextString( "pagePowerLimits" ),
                                    getListenerBaseName()+".pageUpperPowerLimits" );
    }

    protected ActuatorEditor createPagePowerLowerLimit() {
        return new ActuatorEditor( settings.getPagePowerLowerLimit(),
                                    getContextString( "pagePowerLimits" ),
                                    getListenerBaseName()+".pageLowerPowerLimits" );
    }

    private MenuItem createSyncPowerLimitsButton() {
        // Sync power lists its upper editor before its lower one, the same order as page and pilot
        // power.
        Menu sdSubMenu = new Menu( Text.DeltaSymbol_Sync_Pwr,
                                  new MenuItem[]{
                                      createOnOffLimitsButton(7),
                                      createSyncPowerUpperLimit(),
                                      createSyncPowerLowerLimit()
                                  });


        SubMenuButton tlSubMenu = new SubMenuButton( Text.DeltaSymbol_Sync_Pwr_Limits,
                                getContextString( "syncPowerLimits" ),
                                 sdSubMenu,true );

        tlSubMenu.setCancelButtonTitle( Text.Back );

        return tlSubMenu;
    }

    protected ActuatorEditor createSyncPowerLowerLimit() {
        return new ActuatorEditor( settings.getSyncPowerLowerLimit(),
                                    getContextString( "syncPowerLimits" ),
                                    getListenerBaseName()+".syncLowerPowerLimits" );
    }
    protected ActuatorEditor createSyncPowerUpperLimit() {
        return new ActuatorEditor( settings.getSyncPowerUpperLimit(),
                                    getContextString( "syncPowerLimits" ),
                                    getListenerBaseName()+".syncUpperPowerLimits" );
    }


    public MarkerButtonFactory createMarkerButtonFactory()
    {
        // The channel actuator has empty name strings and shows its values with the channel prefix
        // unit.
        LongActuator channelActuator = new LongActuator( "", "", "" );
        channelActuator.setConversion( new PrefixedUnitsConversion( Text.Chan ) );
        // The factory gets the screen, two null arguments, the channel actuator and false; this
        // class then reuses it for every marker button.
        mkrFactory = new MarkerButtonFactory( (MeasurementScreen) scn,
                                              null,
                                              null,
                                              channelActuator,
                                              false );

        return mkrFactory;
    }

    public MarkerButtonFactory getMarkerButtonFactory()
    { return mkrFactory; }

    public void setupFreqChanUnitsListener()
    { setupFreqChanUnitsListener( freqChanMenu, 1 ); }

    public void prolog() {
        // Sets up the units listener first, then registers the codogram listener, which needs the
        // codogram menu to exist.
        setupFreqChanUnitsListener();
        addValueListeners();
    }

    public void cleanup() {
        // Removes this class's listener before the superclass cleanup runs.
        removeValueListeners();
        super.cleanup();
    }

    /**
     * Needed for codogram
     */
    public void addValueListeners() {
        settings.getCodogramEnabled().addValueListener( codogramEnabledListener );
        // Calls the listener once right away, so item enablement matches the current value without
        // waiting for a change.
        codogramEnabledListener.valueChanged( settings.getCodogramEnabled() );
    }

    public void removeValueListeners() {
        settings.getCodogramEnabled().removeValueListener(codogramEnabledListener);
    }

    /**
     * Is created as a field initializer, before the constructor body runs; it reaches outer
     * members only when it is called.
     */
    private final ValueListener codogramEnabledListener = new ValueListener() {
        private String listenerName = ".codogramEnabledListener";
        private String baseName = null;
        public String getListenerName()
        {
            // On the first call, the base name is prepended and cached. For example, a base "X"
            // gives "X.codogramEnabledListener", and later calls return that same string.
            if (baseName == null) {
                baseName = getListenerBaseName();
                listenerName = baseName + listenerName;
            }
            return listenerName;
        }
        public void valueChanged ( ValueInterface vi )
        {
            // Requires codogramMenu to be built already; a null field would throw here.
            boolean enable = vi.booleanValue();
            MenuItem[] codogramMenuItems = codogramMenu.getItems();
            // Starts at index 1 so the enable toggle itself is never disabled. The loop ends at
            // the array's end or at index 6, whichever comes first; with the five items built here
            // it visits indices 1 to 4 and skips the empty slot 3.
            for ( int i = 1; (i < codogramMenuItems.length) && (i != 6) ; i++ ) {
                if ( codogramMenuItems[i] != null ) {
                    codogramMenuItems[i].setEnabled( enable );
                }
            }
        }
    };

    public MultiStateActuatorButton getMeasTimeButton() {
        // Returns null if createMeasTimeButton has not run yet.
        return measTimeActuatorButton;
    }



}
