/*
 * Builds and maintains the soft-key menus shared by the distance-to-fault measurement and its
 * calibration mode, and keeps them in step with the settings they edit. The constructor creates
 * the buttons and the two sub-menus in a fixed order; subclasses then supply the remaining items
 * that buildLeftMenu places. prolog registers value listeners and fills the frequency/distance
 * slots for the current mode, and cleanup detaches those listeners and drops every reference.
 * Changes to the distance/frequency mode swap four editor slots, changes to the cable type swap
 * the cable list slot and enable or disable the manual attenuation and velocity editors, and unit
 * changes refresh the marker x-axis units.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.calibration.AbstractCalibrateScreen;
import britevan.infrastructure.calibration.AntennaCalibrateScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Common menu elements for the distance to fault measurement, including the
//calibration mode.
public abstract class DtfMenuMgr extends MeasurementMenuMgr  {
  private static final Logger logger = LogManager.getLogger(DistanceToFaultScreen.class);
  
	/**
	 * Shared with subclasses and read inside the listeners and the Calibrate action; both are set
	 * to null by cleanup.
	 */
	protected DistanceToFaultAnalyzer analyzer;
  protected DtfMeasurementSettings settings;

  //uncalibrated mode passed to the clear calibration button
	private final static int DTF_UNCALIBRATED_MODE = 0;

	/**
	 * Built in createMiscButtons with mode 0 and the measurement name "antDtf", the same name
	 * getMeasurementName returns.
	 */
	protected ClearCalButton clearCalButton;

  MarkerButtonFactory markerButtonFactory;

  private MenuItem rgListButton;
  private MenuItem heliaxListButton;
  private MenuItem cableAttenuationButton;
  private MenuItem naCableListButton;
  private MenuItem cableVelocityButton;
  /**
   * Points at either the distance-mode or the frequency-mode calibration editors, chosen by
   * installDistFreqButtons, and is handed to the calibration screen when Calibrate is pressed; it
   * stays null until installDistFreqButtons has run.
   */
  private MenuItem calStartFreqButton;
  private MenuItem calStopFreqButton;


  /**
   * Frequency-mode editors, created once and reused each time the mode switches back to frequency.
   */
  private MenuItem freqModeCalStartFreqButton;
  private MenuItem freqModeCalStopFreqButton;
  private MenuItem freqModeStopDistanceButton;

  /**
   * Distance-mode editors, created once and reused each time the mode switches to distance.
   */
  private MenuItem distModeCalStartFreqButton;
  private MenuItem distModeCalStopFreqButton;
  private MenuItem distModeStopDistanceButton;



  /**
   * Slot 1 of this menu is replaced by handleCableTypeChange with the RG list, the Heliax list or
   * the not-available button.
   */
  public Menu cableTypeMenu;
  /**
   * Slots 1 to 4 of this menu start empty and are filled by installDistFreqButtons.
   */
  protected Menu freqDistMenu;
  private MultiStateActuatorButton cableTypeToggleButton;
  
  // listeners
  private CableTypeValueListener cableTypeValueListener;
  private DistFreqModeValueListener distFreqModeValueListener;
  private UnitsChangeListener unitsChangeListener;
  
  /**
   * Kept as fields so cleanup can call their cleanup method and break the link back to this
   * manager.
   */
  private CableSelectionListener rgListener;
  private CableSelectionListener heliaxListener;


  //generic constructor ...
	public DtfMenuMgr(DistanceToFaultScreen dtfScn, DtfMeasurementSettings theSettings, DistanceToFaultAnalyzer theAnalyzer) {
		// The order of steps matters: createCableTypeMenu places the toggle button and the
		// attenuation and velocity editors, so both must already exist, and installDistFreqButtons
		// later relies on the mode editors made in createMiscButtons.
		super(dtfScn);
		settings = theSettings;
		analyzer = theAnalyzer;
    cableTypeToggleButton = createCableTypeToggleButton();
    cableTypeValueListener = new CableTypeValueListener(this);
    distFreqModeValueListener = new DistFreqModeValueListener(this);
    unitsChangeListener = new UnitsChangeListener(this);
    createMiscButtons();  //created before menu
    freqDistMenu = createFreqDistCalMenu();
    cableTypeMenu = createCableTypeMenu();
    markerButtonFactory = createMarkerButtonFactory();
	}

  //abstract methods for the different menu items that end up in the menu
  protected abstract MenuItem createFreqDistCalButton();
  protected abstract MenuItem createCableTypeButton();
  protected abstract MenuItem createSetupButton();

  //common menu buttons ...
	protected Menu buildLeftMenu() {
		// The level buttons are built with the current reference level and scale per division from
		// the shared settings, and the factory is switched to its DTF mode before the minimal
		// level menu is created.
		LevelButtonFactory lbf =
			new LevelButtonFactory(scn, analyzer, DtfMeasurementSettings.instance().getRefLevel(), 
				DtfMeasurementSettings.instance().getScaleDiv(), false);

		lbf.setDtfMode(true);

		// The left menu holds seven positions: the frequency/distance/calibration item, the level
		// menu, the cable type item, an empty slot, averaging, setup and the marker menu.
		return new Menu(
			Text.Dist_n_Fault, 
			new MenuItem [] {
  			createFreqDistCalButton(),
  			lbf.createMinimalLevelMenu(),
  			createCableTypeButton(),
  			null,
  			createAverageSweepButton(DtfMeasurementSettings.instance().getNumAverages(), 
                                DtfMeasurementSettings.instance().getAveraging()),
  			createSetupButton(),
  			markerButtonFactory.getMenuButtonWithMinPeaks()
			}
		);
	}

	/**
	 * Creates every button that the sub-menus and the mode switch reuse, so it has to run before
	 * those menus are built.
	 */
	private void createMiscButtons() {

		rgListener = new CableSelectionListener(this);
		rgListButton = createRGListButton(rgListener);
		
		heliaxListener = new CableSelectionListener(this);
		heliaxListButton = createHeliaxListButton(heliaxListener);

		//Attenuation and velocity, plus a "not available" list button
		naCableListButton = createNACableListButton();
		cableAttenuationButton = createAttenuationButtonAndLoadCustomSettings();
		cableVelocityButton = createVelocityButtonAndLoadCustomSettings();

    //distance mode buttons ...
    distModeStopDistanceButton =
      new ActuatorEditor(
        settings.getDistance(),
        "calibrate.distance",
        getListenerBaseName() + ".distanceButton"
      );
    // In distance mode the calibration range is edited through the auto-calibration start and stop
    // actuators instead of the plain calibration range.
    distModeCalStartFreqButton =
      new ActuatorEditor(
        settings.getAutoCalStartFreq(),
        "",
        getListenerBaseName() + ".autoCalStartFreqButton"
      );
    distModeCalStopFreqButton =
      new ActuatorEditor(
        settings.getAutoCalStopFreq(),
        "",
        getListenerBaseName() + ".autoCalStopFreqButton"
      );

    //frequency mode buttons ...
    freqModeStopDistanceButton =
      new ActuatorEditor(
        settings.getFreqModeStopDistance(),
        "calibrate.distance",
        getListenerBaseName() + ".distanceWindowButton"
      );
    freqModeCalStartFreqButton =
   		new ActuatorEditor(
        settings.getCalStartFreq(),
        "",
        getListenerBaseName() + ".calStartFreqButton"
   		);
    freqModeCalStopFreqButton =
   		new ActuatorEditor(
        settings.getCalStopFreq(),
        "",
        getListenerBaseName() + ".calStopFreqButton"
      );
		// Passing the uncalibrated mode value lets this button put the "antDtf" measurement back
		// into its uncalibrated state.
		clearCalButton =
   		new ClearCalButton(Text.Clear_n_Calibration, getContextString("clear.calibration"), "antDtf", DTF_UNCALIBRATED_MODE);
	}
  //registration of stuff ...
  public void prolog() {
		// Registers the cable type, mode and unit listeners, and fills the frequency/distance
		// slots for the mode that is current now, so the Calibrate action has its calibration
		// editors before it can be pressed.
		cableTypeToggleButton.getActuator().addValueListener(cableTypeValueListener);
		installDistFreqButtons();
		DtfMeasurementSettings.instance().getDistFreqMode().addValueListener(distFreqModeValueListener);
    SystemMeasurementSettings.instance().getDtfUnits().addValueListener(unitsChangeListener);
  }
	public void cleanup() {
    // Removes the three value listeners, then nulls the buttons, menus and settings; afterwards
    // this manager cannot be used again without being built anew.
    cableTypeToggleButton.getActuator().removeValueListener(cableTypeValueListener); 
    settings.getDistFreqMode().removeValueListener(distFreqModeValueListener);
    SystemMeasurementSettings.instance().getDtfUnits().removeValueListener(unitsChangeListener);
    cableTypeValueListener = null;
    distFreqModeValueListener = null;
    unitsChangeListener = null;
    cableTypeToggleButton = null;
		clearCalButton = null;
		cableVelocityButton = null;
		cableAttenuationButton = null;
		naCableListButton = null;
    heliaxListButton = null;
    rgListButton = null;
    // The cable list buttons may still hold these listeners, so cleanup clears their reference
    // back to this manager.
    heliaxListener.cleanup();  //allows listeners to be released ...
    heliaxListener = null;
    rgListener.cleanup();  //allows listeners to be released ...
    rgListener = null;
    freqDistMenu = null;  //immediate children ...
    cableTypeMenu = null;
    markerButtonFactory = null;
    settings = null;
    analyzer = null;
    super.cleanup();
	}

  private MarkerButtonFactory createMarkerButtonFactory() {
	  // The marker factory is tied to the DTF screen and to the distance actuator from the shared
	  // settings.
	  return new MarkerButtonFactory(
      (DistanceToFaultScreen)scn,
	    null,
	    null,
	    DtfMeasurementSettings.instance().getDistance(),
	    true);
	}
  //freq/dist/cal menu creation ...
	protected Menu createFreqDistCalMenu() {
		// Position 0 holds the distance/frequency mode toggle; positions 1 to 4 stay empty until
		// installDistFreqButtons fills them, and positions 5 and 6 hold Calibrate and the units
		// toggle.
		return new Menu(
			Text.Freq_slash_Dist_slash_Cal, 
			new MenuItem[] { 
				new MultiStateActuatorButton(
					DtfMeasurementSettings.instance().getDistFreqMode(),
					"",
					getListenerBaseName() + ".freqDistMenu"
				),
				null,
				null,
				null,
				null,
				createCalibrateButton(),
        createUnitToggleButton()
			});
	}
	/**
	 * Builds a toggle bound to the fault indicator setting.
	 */
	protected MenuItem createFaultIndicatorButton() {
		
		MultiStateActuatorButton button =
			new MultiStateActuatorButton(
				DtfMeasurementSettings.instance().getFaultIndicator(),
				getContextString("faultIndicator"),
				getListenerBaseName() + ".faultIndicatorButton"
			);

		return button;
	}
	/**
	 * Builds a sub-menu with the limits on/off toggle and the upper limit editor, whose cancel key
	 * is titled Back.
	 */
	protected MenuItem createLimitsButton() {
		SubMenuButton limitsButton =
			new SubMenuButton(
				Text.Limits,
				getContextString("Limits"),
				new Menu(
					Text.Limits,
					new MenuItem[] { 
						createOnOffLimitsButton(),
						new ActuatorEditor(
							DtfMeasurementSettings.instance().getUpperLimit(),
							getContextString("UpperLimit"),
							getListenerBaseName() + ".ulim"
						),
						null,
						null,
						null,
						null,
						null
					}
				),
				true		
			);
		limitsButton.setCancelButtonTitle(Text.Back);

		return limitsButton;
	}
  
	private MenuItem createOnOffLimitsButton() {
		return 
			new MultiStateActuatorButton(
				DtfMeasurementSettings.instance().getLimitsToggle(),
				"",
				getListenerBaseName() + ".limOnOff"
			);
	}

	/**
	 * Chooses the four editors for the current distance/frequency mode, puts them in slots 1 to 4
	 * of the freqDistMenu and records which calibration editors Calibrate should pass on. A fresh
	 * start-distance editor and fresh computed or sweep frequency editors are created on each
	 * call, while the stop-distance and calibration editors are the ones kept from
	 * createMiscButtons.
	 */
	void installDistFreqButtons() {
		MenuItem column1Button = null;
		MenuItem column3Button = null;
		ActuatorEditor column2Button = null;
		MenuItem column4Button = null;
		
		int mode = settings.getDistFreqMode().intValue();
		switch (mode) {
			// Mode 1 is distance mode: the start and stop frequencies shown are the computed ones
			// and are disabled, so they can be seen but not edited.
			case 1 : 
				column1Button =
					new ActuatorEditor(
						settings.getCalcStartFreq(),
						"",
						getListenerBaseName() + ".calcStartFreqButton"
					);
				column1Button.setEnabled(false);

				column3Button =
					new ActuatorEditor(
						settings.getCalcStopFreq(),
						"",
						getListenerBaseName() + ".calcStopFreqButton"
					);
				column3Button.setEnabled(false);
				column2Button =
					new ActuatorEditor(
						settings.getStartDistance(),
						"calibrate.distance",
						getListenerBaseName() + ".startDistance"
					);
				column4Button = distModeStopDistanceButton;
				calStartFreqButton = distModeCalStartFreqButton;
				calStopFreqButton = distModeCalStopFreqButton;
				break;
			// With no break, the error is logged and execution falls through into case 0, so a
			// value such as 5 sets up the frequency-mode buttons.
			default:
        logger.error("Unknown distFreqMode value " + mode);
				//unknown modes fall back to frequency mode
			case 0 :
				column1Button =
					new ActuatorEditor(
						settings.getStartFreq(),
						"",
						getListenerBaseName() + ".startFreqButton"
					);
				column3Button =
					new ActuatorEditor(
						settings.getStopFreq(),
						"",
						getListenerBaseName() + ".stopFreqButton"
					);
				column2Button =
					new ActuatorEditor(
						settings.getStartDistance(),
						"calibrate.distance",
						getListenerBaseName() + ".startDistance"
					);
				column4Button = freqModeStopDistanceButton;
				calStartFreqButton = freqModeCalStartFreqButton;
				calStopFreqButton = freqModeCalStopFreqButton;
				break;
		}
		// The slot order is start frequency, stop frequency, start distance, stop distance, so the
		// variable named column2Button lands in slot 3 and column3Button in slot 2.
		freqDistMenu.setMenuItem(column1Button, 1);
		freqDistMenu.setMenuItem(column3Button, 2);
		freqDistMenu.setMenuItem(column2Button, 3);
		freqDistMenu.setMenuItem(column4Button, 4);
		scn.getScreenManager().getRightMenuPanel().repaint();
	}
	
	private MenuItem createNACableListButton() {
		return new NotAvailableButton();		
	}
	
	/**
	 * Slot 1 stays empty until the first cable type change installs a list button or the
	 * not-available button; the trailing 0 is passed to the Menu constructor as given.
	 */
	private Menu createCableTypeMenu() {
		return new Menu(
			Text.Cable_Type,
			new MenuItem[] { 
				cableTypeToggleButton,
				null,
				cableAttenuationButton,
				cableVelocityButton,
				null,
				null,
				null,
			}, 0
		);
	}
	
	private MenuItem createCalibrateButton() {
		return 
			new PushButton(
				Text.Calibrate,
				getContextString("calibrate"),
				new ActionListener() {
					// Saves the current calibration start and stop values, and if the analyzer has
					// no valid calibration for its measurement, seeds the calibration range from
					// the sweep range before opening the calibration screen.
					public void actionPerformed(ActionEvent e) {
						//This method called when the user presses the "Calibrate" key
						
						//store the current calibration start/stop frequencies
						settings.storeCalStartStopFreqValues();
						
						
						//without a valid calibration, the calibration range is taken
						//from the current sweep range (stop first)
						if (!analyzer.isValidCalibration(analyzer.getMeasurement())) {
							// Frequency mode (0) copies the sweep start and stop; any other mode
							// copies the computed start and stop into the auto-calibration range,
							// matching the editors installDistFreqButtons picked for distance
							// mode.
							if (settings.getDistFreqMode().intValue() == 0) {
								settings.getCalStopFreq().send(settings.getStopFreq().longValue());
								settings.getCalStartFreq().send(settings.getStartFreq().longValue());
							} else {
								settings.getAutoCalStopFreq().send(settings.getCalcStopFreq().longValue());
								settings.getAutoCalStartFreq().send(settings.getCalcStartFreq().longValue());
							}
						}
						
						// The screen receives whichever calibration start and stop editors the
						// last installDistFreqButtons call selected, so the range edited during
						// calibration follows the current mode.
						AbstractCalibrateScreen acs = 
							AntennaCalibrateScreen.createDTF(
								analyzer, 
								calStartFreqButton, 
								calStopFreqButton
						    );
						scn.getScreenManager().pushScreen(acs);
					}
				}
			);
	}

	private MenuItem createAttenuationButtonAndLoadCustomSettings() {
		return 
			new ActuatorEditor(
				DtfMeasurementSettings.instance().getCableAttenuation(),
				getContextString("calibrate.attenuation"),
        getListenerBaseName() + ".cableAtten"
      );
	}
	
	private MenuItem createVelocityButtonAndLoadCustomSettings() {
		return 
			new ActuatorEditor(
				DtfMeasurementSettings.instance().getCableVelocity(),
				getContextString("calibrate.velocity"),
				getListenerBaseName() + ".cableVelociy"
			);
	}

	private MenuItem createRGListButton(CableSelectionListener rgListener) {
		MenuItem b =  
			createCableListButton(
				DtfMeasurementSettings.instance().getRgCableList(), rgListener
			);
		return b;
	}

	private MenuItem createHeliaxListButton(CableSelectionListener heliaxListener) {
		MenuItem b = 
			createCableListButton(
				DtfMeasurementSettings.instance().getHlxCableList(), heliaxListener
			);
		return b;
	}
	
	//Wrap the list actuator in a ListActuatorButton so the cable list is rendered.
	private MenuItem createCableListButton(ListActuator a, CableSelectionListener listener) {
		// The list selection listener forwards the chosen cable's attenuation and velocity, and
		// the renderer is built around the same list actuator.
		ListActuatorButton b = 
			new ListActuatorButton(a,
				getContextString("calibrate.cableSelect"),
				this.getListenerBaseName() + ".cableListButton"
			);
		//Let the parent of the menu take care of attenuation and cable velocity
		b.addItemSelectionListener(listener);
		b.setCellRenderer(new CableListCellRenderer(a));
		return b;
	}

  //not static, but will behave the same way as long as we are a superclass
  //and not an inner class ...
	void sendAttenuationAndVelocity(Cable c) {
		// Attenuation is updated through the static settings helper with the cable, and the
		// cable's short velocity value is sent to the cable velocity actuator.
		DtfMeasurementSettings.updateAttenuation(c);
		short sndVal = c.getVelocity();
		DtfMeasurementSettings.instance().getCableVelocity().send(sndVal);
	}

  /**
   * 
   * @param type the display type, as specified by settings.getCableType().intValue()
   */
  protected void handleCableTypeChange(int type) {
    // Type 0 is custom, 1 selects the RG list and 2 selects the Heliax list; any other value
    // changes nothing.
    switch(type) {
      // For a custom cable the manual attenuation and velocity editors are enabled and slot 1
      // shows the disabled not-available button.
      case 0 :
        rgListButton.setEnabled(false);
        heliaxListButton.setEnabled(false);
        cableAttenuationButton.setEnabled(true);
        cableVelocityButton.setEnabled(true);
        cableTypeMenu.setMenuItem(naCableListButton, 1);
        MeasurementFactory.instance().getScreenManager().getRightMenuPanel().repaint();
        break;
      // Choosing a list type also sends the list's currently selected cable at once, so the
      // settings match the list without waiting for a new selection.
      case 1 :
        setForNotCustom(rgListButton);
        sendAttenuationAndVelocity((Cable)DtfMeasurementSettings.instance().getRgCableList().getSelectedValue());
        break;
      case 2 :
        setForNotCustom(heliaxListButton);
        sendAttenuationAndVelocity((Cable)DtfMeasurementSettings.instance().getHlxCableList().getSelectedValue());        
        break;
    }
  }

  /**
   * Enables both list buttons, disables the manual attenuation and velocity editors, puts the
   * chosen list button in slot 1 and tells it about the right menu panel before repainting.
   */
  private void setForNotCustom(MenuItem cableListButton) {
    rgListButton.setEnabled(true);
    heliaxListButton.setEnabled(true);
    cableAttenuationButton.setEnabled(false);
    cableVelocityButton.setEnabled(false);
    cableTypeMenu.setMenuItem(cableListButton, 1);
    cableListButton.addNotify(MeasurementFactory.instance().getScreenManager().getRightMenuPanel());
    MeasurementFactory.instance().getScreenManager().getRightMenuPanel().repaint();
  }
	   
  public MarkerButtonFactory getMarkerButtonFactory() {
    return markerButtonFactory;
  }



	/**
	 * Also used as the measurement name given to the clear calibration button.
	 */
	protected String getMeasurementName() {
		return "antDtf";
	}

  /**
   * Toggles the system-wide DTF units; the UnitsChangeListener registered in prolog reacts to the
   * same setting.
   */
  MenuItem createUnitToggleButton() {
    return new MultiStateActuatorButton(
      SystemMeasurementSettings.instance().getDtfUnits(),
      "help.units",
      getListenerBaseName() + ".dtfUnitsToggle"
    );
  }

  /**
   * Bound to the cable type setting, whose value changes drive handleCableTypeChange through the
   * CableTypeValueListener.
   */
  private MultiStateActuatorButton createCableTypeToggleButton() {
    return new MultiStateActuatorButton(
      DtfMeasurementSettings.instance().getCableType(),
      getContextString("calibrate.cableType"),
      getListenerBaseName() + ".cableTypeToggleButton"
    ) {
      public boolean isFocused() { 
        return super.isFocused();
      }   
    };
  }

  //listener classes
  private static class DistFreqModeValueListener implements ValueListener {
    /**
     * Holds only the suffix until the first getListenerName call prefixes the manager's base name.
     */
    private String listenerName = ".distFreqModeValueListener";
    private String baseName = null;
    private DtfMenuMgr menuMgr;
    public DistFreqModeValueListener(DtfMenuMgr dtfMenuMgr) {
      menuMgr = dtfMenuMgr;
    }
		/**
		 * Builds the full name once: on the first call baseName is filled and the suffix prefixed,
		 * and later calls return the cached result unchanged.
		 */
		public String getListenerName() {
      if (baseName == null) {
        baseName = menuMgr.getListenerBaseName(); 
        listenerName = baseName + listenerName; 
      }
			return listenerName;
		}
    /**
     * Empties slots 1 to 4 first, so nothing from the old mode remains in the menu before the
     * editors for the new mode are installed.
     */
    public void valueChanged(ValueInterface newValue) {
      menuMgr.freqDistMenu.setMenuItem(null, 1);
      menuMgr.freqDistMenu.setMenuItem(null, 2);
      menuMgr.freqDistMenu.setMenuItem(null, 3);
      menuMgr.freqDistMenu.setMenuItem(null, 4);
      menuMgr.installDistFreqButtons();
   }
  }

  private static class CableTypeValueListener implements ValueListener {
    /**
     * Named the same way as the mode listener: the base name is prefixed on the first
     * getListenerName call and the result cached.
     */
    private String listenerName = ".cableTypeValueListener";
    private String baseName = null;
    private DtfMenuMgr menuMgr;
    public CableTypeValueListener(DtfMenuMgr dtfMenuMgr) {
      menuMgr = dtfMenuMgr;
    }
		public String getListenerName() {
      if (baseName == null) {
        baseName = menuMgr.getListenerBaseName(); 
        listenerName = baseName + listenerName; 
      }
			return listenerName;
		}
		/**
		 * Passes the new cable type number straight to handleCableTypeChange.
		 */
		public void valueChanged(ValueInterface value) {
      menuMgr.handleCableTypeChange(value.intValue());
    }   
  }

  private static class UnitsChangeListener implements ValueListener {
    private String listenerName = ".unitsChangeListener";
    private String baseName = null;
    private DtfMenuMgr menuMgr;
    public UnitsChangeListener(DtfMenuMgr dtfMenuMgr) {
      menuMgr = dtfMenuMgr;
    }
		public String getListenerName() {
      if (baseName == null) {
        baseName = menuMgr.getListenerBaseName(); 
        listenerName = baseName + listenerName; 
      }
			return listenerName;
		}
    /**
     * Only the marker x-value units are refreshed when the DTF units change.
     */
    public void valueChanged(ValueInterface newValue) {
      menuMgr.markerButtonFactory.updateMarkerXValueUnits();
    }
		
  }
	
  private static class CableSelectionListener implements ItemSelectionListener {
    private DtfMenuMgr menuMgr;
    public CableSelectionListener(DtfMenuMgr dtfMenuMgr) {
      menuMgr = dtfMenuMgr;
    }
		/**
		 * A null selection is ignored; any other value is cast to Cable and its attenuation and
		 * velocity are sent.
		 */
		public  void itemSelected(ItemSelectionEvent e) {
      Cable selected = (Cable)e.getValue();
      if (selected != null) {
        menuMgr.sendAttenuationAndVelocity(selected);
      }
		}
    /**
     * Drops the reference to the menu manager so this listener no longer keeps it reachable.
     */
    public void cleanup() {
      menuMgr = null;
    }
  }

  /**
   * Placeholder shown in the cable list slot for custom cables: it is disabled, shows N/A as its
   * body text and ignores presses.
   */
  private static class NotAvailableButton extends MenuItem {
    public NotAvailableButton() {
			super(
				Text.Select_Cable,
				"cable.list.na"
			);
      setBodyText(Text.N_slash_A);
      setEnabled(false);
    }
    //pressing does nothing
		public void press() {}
  }    

}
