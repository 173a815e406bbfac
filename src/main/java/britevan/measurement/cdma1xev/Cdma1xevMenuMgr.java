/*
 * Builds the menus for a CDMA 1xEV-DO analyzer measurement. The left menu's slots come from
 * factory methods that subclasses supply. Right-side menus (frequency/channel, codogram, limits,
 * two setup pages) hold buttons that each edit one value in the shared settings object, registered
 * under a name built from getListenerBaseName(). Two value listeners keep menu items enabled in
 * step with the codogram-enabled and OTA PN scanner settings. The codogram menu and the CDP
 * metrics button must exist before prolog() calls addValueListeners(), and cleanup() detaches the
 * listeners before the inherited cleanup runs.
 */
package britevan.measurement.cdma1xev;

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
 * @see MeasurementMenuMgr
 */
public abstract class Cdma1xevMenuMgr extends MeasurementMenuMgr {
    protected static final Logger logger = LogManager.getLogger(Cdma1xevMenuMgr.class);
	
    /**
     * Receives codogram-history clears from the reset button and bottom-panel swaps from the limit
     * toggles.
     */
    protected final Cdma1xevAnalyzer analyzer;
    /**
     * Package-private source of every value the buttons here edit. It is shared with the
     * analyzer-side code through the constructor argument.
     */
    final CommonCdma1xevMeasurementSettings settings;
    
    /**
     * Assigned by createCdpMetricsButton(); otaPNScannerListener dereferences it, so it must be
     * built before addValueListeners() runs.
     */
    protected MultiStateActuatorButton cdpMetricsButton;	
    protected MenuButton setupButton;
    protected MenuButton levelMenuButton;
    protected MenuButton displayButton;    
    protected Menu freqChanMenu;
    /**
     * Set by createCodogramMenu() and read on every codogram-enabled change; item positions in
     * that menu decide which items the listener toggles.
     */
    private Menu codogramMenu;
    protected Menu limitsMenu;
    /**
     * The two setup pages; each "more" button installs the other one. The field is read at click
     * time, so it only has to be set before the user presses the button.
     */
    protected Menu setupMenu1;
    protected Menu setupMenu2;
    /**
     * Holds the last button built by createMeasTimeButton(); it stays null until that method runs,
     * and getMeasTimeButton() returns it unchanged.
     */
    private MultiStateActuatorButton measTimeButton;
    private MarkerButtonFactory markerButtonFactory;

	private ValueListener codogramEnabledListener = new ValueListener() {
		// On the first getListenerName() call the outer base name is prepended and cached, e.g.
		// base "cdma" gives "cdma.codogramEnabledListener" on every later call.
		private String listenerName = ".codogramEnabledListener";
		private String baseName = null;
		public String getListenerName() {
			if (baseName == null) {
				baseName = Cdma1xevMenuMgr.this.getListenerBaseName();
				listenerName = baseName + listenerName; 
			}
			return listenerName;
		}
		public void valueChanged(ValueInterface value) {
			boolean booleanValue = value.booleanValue();
			MenuItem[] items = codogramMenu.getItems();
			// Starts at 1 so the on/off toggle at index 0 stays usable while the codogram is off,
			// and skips null separators. The i != 6 test ends the loop outright rather than
			// skipping one slot; with the five-item menu built here, length 5 stops it first, so
			// indexes 1 to 4 follow the setting.
			for(int i = 1;i < items.length && i != 6;i++) {
				if(items[i] != null)items[i].setEnabled(booleanValue);
			}
		}
	};

	/**
	 * Called when the OTA PN scanner setting changes
	 */
	private ValueListener otaPNScannerListener = new ValueListener() {
		private String listenerName = ".otaPNScannerListener";
		private String baseName = null;
		public String getListenerName() {
			if (baseName == null) {
				baseName = Cdma1xevMenuMgr.this.getListenerBaseName();
				listenerName = baseName + listenerName; 
			}
			return listenerName;
		}
		public void valueChanged(ValueInterface boolVal) {
			// The CDP metrics button is usable only while the OTA PN scanner setting is true.
			cdpMetricsButton.setEnabled(boolVal.booleanValue());
		}
	};

  /**
   * Contructor of <code>Cdma1xevMenuMgr</code>
   * @param screen Cdma1xevScreen
   * @param settings CommonCdma1xevMeasurementSettings
   * @param analyzer Cdma1xevAnalyzer
   */
  public Cdma1xevMenuMgr(Cdma1xevScreen screen, CommonCdma1xevMeasurementSettings settings, Cdma1xevAnalyzer analyzer) {
    // createMarkerButtonFactory() is public and overridable and runs inside this constructor, so a
    // subclass override executes before that subclass's own field initialisers.
    super(screen);
	this.settings = settings;
    this.analyzer = analyzer;
	// createMarkerButtonFactory() already stores the factory in this field; this assignment stores
	// the same object again.
	markerButtonFactory = createMarkerButtonFactory();
  }

  /**
   * Subclasses decide the contents of these left-menu slots.
   */
  protected abstract MenuButton createFreqChanButton();
  protected abstract MenuButton createLevelMenuButton();
  protected abstract MenuButton createSetupButton();
  /**
   * The default null leaves the display slot empty, like the explicit null two entries later.
   */
  protected MenuButton createDisplayButton() { return null; }

  protected String getMeasurementName() { return "cdma1xEvdoAn"; }

  /**
   * Slot order fixes button positions: frequency/channel, level, display, an empty slot,
   * averaging/sweep, setup, then marker.
   */
  protected Menu cdmaBuildLeftMenu() {
  	final String localizedText = Text.CDMA1XEVDO_Anl_dot_;
    return new Menu(localizedText, new MenuItem[] {    		
      createFreqChanButton(),
      createLevelMenuButton(),
      createDisplayButton(),
      null,
      createAvgSweepButton(), 
      createSetupButton(), 
      createMarkerButton()
    });    	
  }

  protected Menu buildLeftMenu() {
  	return cdmaBuildLeftMenu();
  }

  protected MenuButton createAvgSweepButton() {
  	// Binds the averaging button to both the average count and the averaging on/off value in
  	// settings.
  	return createAverageSweepButton(settings.getNumAverages(), settings.getAveraging());
  }

  protected MenuButton createMarkerButton() {
    return markerButtonFactory.getMenuButton();
  }

  ActuatorEditor createCenterFrequencyButton() {
  	return new ActuatorEditor(settings.getCenterFreq(), getContextString("cdmaFrequencyChannel.cdmaFrequency"), getListenerBaseName() + ".cfButton");
  }

  /**
   * The center-frequency editor comes first, followed by an empty slot; the PN offset, PN
   * increment, time/frequency reference, channel standard and units buttons follow.
   */
  protected Menu createRightMenuWithTimeRef() {
  	return new Menu(Text.Freq_slash_Chan, new MenuItem[] {
      createCenterFrequencyButton(),
      null,
      createPNOffsetButton(getContextString("cdmaFrequencyChannel.pnOffset")),
      createPnIncButton(),
      createTimeFreqRefButton(),
      createChanStdButton(),
      createFreqChanUnitsButton()
    }, 0);
  }
	
  MenuItem createPnIncButton(){
  	return new ActuatorEditor(settings.getPnInc(), getContextString("cdmaFrequencyChannel.pnInc"), getListenerBaseName() + ".pnIncButton");
  }

  /**
   * A trimode button pairs the auto toggle with the manually entered offset, so one button edits
   * both values; the caller's title is used for the auto and off states.
   */
  MenuItem createPNOffsetButton(String titleForAutoAndOff) {
    return new TrimodeActuatorButton(settings.getPnOffsetAuto(), titleForAutoAndOff, settings.getPnOffsetManual(), getListenerBaseName() + ".pnOffsetButton");
  }

  protected MenuItem createRfInsertionLossButton() {
    // Combines the global stashing flag and loss toggle with this measurement's own RF input loss
    // value.
    return MeasurementMenuMgr.createLossButton(DisplayGlobalMeasurementSettings.instance().getStashingInLoss(), settings.getRfInLoss(),
      DisplayGlobalMeasurementSettings.instance().getInLossToggle(), getContextString("rf.in.loss"), getListenerBaseName() + ".RfInLossButton");
  }

  protected MultiStateActuatorButton createReferenceButton() {
  	return new MultiStateActuatorButton(settings.getReference(), getContextString("ref.level"), getListenerBaseName() + ".refLevelButton");
  }

  protected ActuatorEditor createScaleDivButton() {
  	return new ActuatorEditor(settings.getScaleDiv(), getContextString("level.scaleDivision"), getListenerBaseName() + ".scaleDivButton");
  }

  protected MenuItem createGpsLocationButton() {
  	return LevelButtonFactory.createGpsLocationButton(scn);
  }

	/**
	 * build the codogram menu.
	 */
	public Menu createCodogramMenu() {
		// The toggle must stay at index 0 and the separator at index 3, because
		// codogramEnabledListener enables or disables every non-null item from index 1 onward. The
		// capture-interval editor passes its raw key instead of a getContextString() result.
		codogramMenu = new Menu(
			Text.Codogram,
			new MenuItem[] {
				new MultiStateActuatorButton(
					settings.getCodogramEnabled(),
					getContextString("codogram.enabled"),					
					getListenerBaseName() + ".codogramEnabledButton"
				),
				createResetCodogramButton("codogramResetMetrics"),
				new ActuatorEditor(
					settings.getCodogramCaptureInterval(),
					"codogramCaptureInterval",
					getListenerBaseName() + ".captureIntervalButton"
				),
				null,
				new ActuatorSubMenuButton(
					settings.getCodogramPalette(),
					getContextString("codogram.palette"),
					true, 
					getListenerBaseName() + ".paletteButton"
				)				
			}
		);
		return codogramMenu;
	}

	private MenuItem createResetCodogramButton(final String identifier) {
		return new PushButton(
			Text.Reset_n_Codogram,identifier,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only clears the analyzer's stored codogram history; the codogram settings
					// are left as they are.
					analyzer.clearCodogramHistory();
				}
			}
		);
	}

  protected MenuItem createThresholdOffsetButton() {
  	return new ActuatorEditor(settings.getThreshOffset(), getContextString("cdmaSetup.thresholdOffset"), getListenerBaseName() + ".threshOffsetButton");
  }

  protected MenuItem createThresholdButton() {
  	return new TrimodeActuatorButton(settings.getAutoThreshold(), getContextString("cdmaSetup.thresholdLevel"), settings.getThresholdLevel(), getListenerBaseName() + ".threshLevelButton");
  }

  protected MultiStateActuatorButton createMeasTimeButton(){
    measTimeButton = new MultiStateActuatorButton(settings.getMeasTime(), getContextString("meas.time"), getListenerBaseName() + ".measTimeButton");
    return measTimeButton;
    }

  protected MenuItem createMeasOffsetButton(){
  	return new ActuatorEditor(settings.getMeasOffset(), getContextString("cdma1xEvdoSetup.measOffset"), getListenerBaseName() + ".measOffsetButton");
  }

  protected MenuItem createSlotThresholdButton() {
  	return new ActuatorEditor(settings.getSlotThresholdLevel(), getContextString("cdma1xEvdoSetup.slotThresholdLevel"), getListenerBaseName() + ".slotThreshLevelButton");
  }
    
  protected MenuItem createCdpTypeButton() {    
    return new ActuatorSubMenuButton(settings.getCdpType(), getContextString("cdma1xEvdoAn.cdpType"), true, getListenerBaseName() + ".cdpTypeButton");
    }

  protected PushButton createSetupMore1Button(String localizedText){
    return new PushButton(localizedText, "", new ActionListener() {
        public void actionPerformed(ActionEvent e) { 
          // The two "more" buttons swap pages: this one installs setupMenu2, and
          // createSetupMore2Button installs setupMenu1.
          scn.getScreenManager().installRightMenu(setupMenu2);
        }});
  }

  protected PushButton createSetupMore2Button(String localizedText){
    return new PushButton(localizedText, "", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          scn.getScreenManager().installRightMenu(setupMenu1);
        }});
  }

  protected MenuItem createMacCdpXAxisButton() {
    return new MultiStateActuatorButton(settings.getMacCdpXAxis(), getContextString("cdma1xEvdo.macCdpXAxis"), getListenerBaseName() + ".macCdpXAxisButton");
  }

  protected MenuItem createLimitsButton() {
    // The six entries map, in order, to limit toggle indexes 0 to 5 as passed to
    // createOnOffLimitsButton().
    limitsMenu = new Menu(Text.Limits,
      new MenuItem[] { 
        createFreqErrorLimitsButton(),
        createTimeOffsetLimitsButton(),
        createIdleOnOffPwrRatioLimitsButton(),
        createPilotRhoLimitsButton(),
        createMacRhoLimitsButton(),
        createMaxInactiveChLimitsButton()
      });
    SubMenuButton subMenuButton = new SubMenuButton(Text.Limits, getContextString("Limits"), limitsMenu, true);
    subMenuButton.setCancelButtonTitle(Text.Back);
    // When the limits button fires, settings.setAllLimits() runs in addition to the submenu
    // handling.
    subMenuButton.addActionListener(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
           settings.setAllLimits();
        }
      });
    return subMenuButton;
  }

  /**
   * limitIndex selects which limit toggle in settings this button edits. All six toggles share the
   * listener name suffix ".linOnOff".
   */
  private MenuItem createOnOffLimitsButton(int limitIndex) {
    ActionButton button = new MultiStateActuatorButton(
        settings.limitsToggleAt(limitIndex),
        "",
        getListenerBaseName() + ".linOnOff"
    );

    // Runs at build time so the bottom panel matches the current limit summary state before any
    // click; building the limits menu therefore swaps the panel once per toggle.
    setSettingsShowLimits();

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The panel is swapped before validation is allowed, so any validation runs with the panel
        // already matching the new toggle state.
        setSettingsShowLimits();
        settings.allowValidationNow();
      }
    });
    
    return button;
  }

  public void setSettingsShowLimits() {
    // The analyzer picks its bottom panel from the summary state that settings derives from the
    // limit toggles.
    analyzer.swapBottomPanel(settings.getLimitsSummaryState());
  }

  private MenuItem createFreqErrorLimitsButton() {
    // Each limits submenu follows one pattern: the on/off toggle for its index, then its limit
    // editors, with "Back" as the cancel title.
    SubMenuButton result = new SubMenuButton(
      Text.Freq_Error_Limits, getContextString("freqErrorLimits"),
      new Menu(
        Text.Freq_Error, new MenuItem[] {
          createOnOffLimitsButton(0),
          new ActuatorEditor(settings.getFreqErrorUpperLimit(), getContextString("freqErrorLimits"), getListenerBaseName() + ".freqErrorULimits"),
          new ActuatorEditor(settings.getFreqErrorLowerLimit(), getContextString("freqErrorLimits"), getListenerBaseName() + ".freqErrorLLimits")
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  private MenuItem createTimeOffsetLimitsButton() {
    SubMenuButton result = new SubMenuButton(
      Text.Time_Offset_Limits, getContextString("timeOffsetLimits"),
      new Menu(
        Text.Time_Offset, new MenuItem[] {
          createOnOffLimitsButton(1),
          new ActuatorEditor(settings.getTimeOffsetUpperLimit(), getContextString("timeOffsetLimits"), getListenerBaseName() + ".timeOffsetULimits"),
          new ActuatorEditor(settings.getTimeOffsetLowerLimit(), getContextString("timeOffsetLimits"), getListenerBaseName() + ".timeOffsetLLimits")
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  private MenuItem createIdleOnOffPwrRatioLimitsButton () {
    SubMenuButton result = new SubMenuButton(
      Text.OnOff_Ratio_n_Limits, getContextString("idleOnOffPwrRatioLimits"),
      new Menu(
        Text.On_Off_Ratio, new MenuItem[] {
          createOnOffLimitsButton(2),
          createIdleOnOffPwrRatioLowerLimit()
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  /**
   * The lower-limit editors are protected factories, so subclasses can replace the editor while
   * the enclosing submenu layout stays the same.
   */
  protected ActuatorEditor createIdleOnOffPwrRatioLowerLimit() {
    return new ActuatorEditor(settings.getIdleOnOffPowerRatioLowerLimit(), getContextString("idleOnOffPwrRatioLimits"), getListenerBaseName() + ".idleOnOffPwrRatioLimits");
  }

  private MenuItem createPilotRhoLimitsButton () {
    SubMenuButton result = new SubMenuButton(
      Text.Est_Pilot_n_Rho_Limits, getContextString("pilotRhoLimits"),
      new Menu(
        Text.Est_Pilot_Rho, new MenuItem[] {
          createOnOffLimitsButton(3),
          createPilotRhoLowerLimit()
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  protected ActuatorEditor createPilotRhoLowerLimit() {
    return new ActuatorEditor(settings.getPilotRhoLowerLimit(), getContextString("pilotRhoLimits"), getListenerBaseName() + ".pilotRhoLimits");
  }

  private MenuItem createMacRhoLimitsButton() {
    SubMenuButton result = new SubMenuButton(
      Text.Est_MAC_n_Rho_Limits, getContextString("macRhoLimits"),
      new Menu(
        Text.Est_MAC_Rho, new MenuItem[] {
          createOnOffLimitsButton(4),
          createMacRhoLowerLimit()
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  protected ActuatorEditor createMacRhoLowerLimit() {
  return new ActuatorEditor(settings.getMacRhoLowerLimit(), getContextString("macRhoLimits"), getListenerBaseName() + ".macRhoLimits");
  }

  private MenuItem createMaxInactiveChLimitsButton() {
    SubMenuButton result = new SubMenuButton(
      Text.Max_Inactive_n_Ch_Limits, getContextString("maxInactiveChLimits"),
      new Menu(
        Text.Max_Inact_dot_Ch, new MenuItem[] {
          createOnOffLimitsButton(5),
          createMaxInactiveMACLimits(),
          createMaxInactivePilotLimits()
        }
      ), true
    );
    result.setCancelButtonTitle(Text.Back);
    return result;
  }

  protected ActuatorEditor createMaxInactiveMACLimits() {
    return new ActuatorEditor(settings.getMaxInactiveMACHighLimit(), getContextString("maxInactiveChLimits"), getListenerBaseName() + ".maxInactiveChLimits");
  }

  protected ActuatorEditor createMaxInactivePilotLimits() {
    // The MAC and pilot editors register under the same ".maxInactiveChLimits" name.
    return new ActuatorEditor(settings.getMaxInactivePilotHighLimit(), getContextString("maxInactiveChLimits"), getListenerBaseName() + ".maxInactiveChLimits");
	}

  protected MultiStateActuatorButton createOTAPNScannerButton() {
    return new MultiStateActuatorButton(settings.getOTAPNScanner(), getContextString("cdma1xEvdoSetup.otaPNScanner"), getListenerBaseName() + ".otaPNScannerButton");
	}

  protected MultiStateActuatorButton createCdpMetricsButton() {
    // Stores the button for otaPNScannerListener; calling this again replaces the button that the
    // listener controls.
    cdpMetricsButton = new MultiStateActuatorButton(settings.getCdpMetrics(), getContextString("cdma1xEvdoSetup.cdpMetrics"), getListenerBaseName() + ".cdpMetricsButton");
    return cdpMetricsButton;
  }

  public MarkerButtonFactory createMarkerButtonFactory() {
  	// An unnamed long actuator that displays in channel units is given to the marker factory, and
  	// the two null arguments are passed straight through.
  	LongActuator longActuator = new LongActuator("","","");
    longActuator.setConversion(new PrefixedUnitsConversion(Text.Chan));
  	markerButtonFactory = new MarkerButtonFactory((MeasurementScreen) scn, null, null, longActuator, false);
    return markerButtonFactory;
  }

  public MarkerButtonFactory getMarkerButtonFactory() {
    return markerButtonFactory;
  }

  /**
   * Relies on freqChanMenu having been set; index 1 of that menu is the item passed to the
   * inherited units-listener setup.
   */
  public void setupFreqChanUnitsListener() {setupFreqChanUnitsListener(freqChanMenu,1);}

  public void prolog() {
	// The units listener is set up first, then the value listeners, which also set the initial
	// enabled states.
	setupFreqChanUnitsListener();
	addValueListeners();
  }

  public void cleanup() {
  	// Listeners are detached before the inherited cleanup runs.
  	removeValueListeners();
  	super.cleanup();
  }

	/**
	 * add value listeners
	 */
	public void addValueListeners() {
		settings.getCodogramEnabled().addValueListener(codogramEnabledListener);
		// Pushes the current value once right away so the enabled states are correct without
		// waiting for the first change.
		codogramEnabledListener.valueChanged(settings.getCodogramEnabled()); // initialize menu
		settings.getOTAPNScanner().addValueListener(otaPNScannerListener);
		otaPNScannerListener.valueChanged(settings.getOTAPNScanner()); // initialize menu
	}

	/**
	 * remove value listeners
	 */
	public void removeValueListeners() {
		settings.getCodogramEnabled().removeValueListener(codogramEnabledListener);
		// After removal the listener fields hold null, so this instance no longer keeps a
		// reference to either listener.
		codogramEnabledListener = null;
		settings.getOTAPNScanner().removeValueListener(otaPNScannerListener);
		otaPNScannerListener = null;		
	}

	public MultiStateActuatorButton getMeasTimeButton() {
		return measTimeButton;
	}
	
	public ActuatorEditor createMultipathPowerThresholdButton() {
		// Passes the raw keys "pwr.thresh" and "plt.dom" rather than results of
		// getContextString(), unlike most buttons here.
		return new ActuatorEditor(settings.getMultipathPower(),"pwr.thresh",getListenerBaseName() + ".pwrThreshButton");
	}	

	public ActuatorEditor createPilotDominanceThresholdButton() {
		return new ActuatorEditor(settings.getPilotDominance(),"plt.dom",getListenerBaseName() + ".pilotDomButton");
	}	

	public MultiStateActuatorButton createPNScannerSensitivityButton() {		
		return new MultiStateActuatorButton(
			settings.getPNScannerSensitivity(),
            getContextString("pnScannerSensitivity"),
            getListenerBaseName() + ".pnScannerSensitivity");
	}	
	
}
