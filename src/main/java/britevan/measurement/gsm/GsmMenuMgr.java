/*
 * Builds the GSM measurement's menus and keeps them in step with its settings: a left menu, a
 * frequency/channel menu, a display menu, two paged limits menus and view-dependent marker menus,
 * with each button bound to an actuator in GsmMeasurementSettings. Value listeners on scan mode,
 * start-frequency mode, view type and zoom type swap menu slots and change enable states when
 * those settings change. The constructor must run its steps in order, because later menus reuse
 * buttons that earlier steps create. prolog then installs the view-dependent items and registers
 * the view and zoom listeners. cleanup unregisters listeners before it drops settings. Subclasses
 * supply the frequency/channel, setup and display menu buttons.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.MarkerSettingsFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.FreqChanListButton;
import britevan.infrastructure.menu.FrequencyChannelButtonFactory;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.ListButton;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.units.TimeUnits;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.EListModel;
import britevan.infrastructure.widgets.VectorEListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

abstract public class GsmMenuMgr extends MeasurementMenuMgr
{
	/**
	 * The logger is named after the GsmScreen class, which is loaded by name and cached in
	 * gsmScreenClass. Static initializers run in text order, and gsmScreenClass has no initializer
	 * of its own, so the value stored here survives. Giving that field an explicit initializer
	 * would reset it after this line runs.
	 */
	private static final Logger logger = LogManager.getLogger(britevan.measurement.gsm.GsmMenuMgr.gsmScreenClass == null
			? (britevan.measurement.gsm.GsmMenuMgr.gsmScreenClass = britevan.measurement.gsm.GsmMenuMgr.loadClass("britevan.measurement.gsm.GsmScreen"))
			: britevan.measurement.gsm.GsmMenuMgr.gsmScreenClass);
	protected GsmAnalyzer analyzer;
	/**
	 * Source of most actuators used here. Many methods and listeners read it, so it must stay
	 * non-null until cleanup clears it.
	 */
	GsmMeasurementSettings settings;

	static final BandSelector BAND_SELECTOR = GsmMeasurementSettings.instance().getBandSelector();

	// left menu buttons
	MultiStateActuatorButton measTimeButton;
	MenuItem thresholdLevelButton;
	protected MenuButton setupButton;
	protected MenuButton levelMenuButton;

	// used by FreqChan code
	private MenuButton mkrMenuButton;
	protected MenuItem startFrequencyButton;
	protected ActuatorEditor stepSizeButton;
	/**
	 * Slot 4 of freqChanMenu holds either stopFrequencyButton or stopFrequencyChanButton. The
	 * start-frequency mode listener chooses which one.
	 */
	protected MenuItem stopFrequencyButton;
	protected MenuItem stopFrequencyChanButton;

	protected FreqChanListButton freqchanListButton;

	protected ActuatorEditor specificTSButton;

	protected GsmMarkerButtonFactory spectrumMarkerButtonFactory;
	protected GsmMarkerButtonFactory pvtMarkerButtonFactory;

	private MarkerSettingsFactory spectrumMarkerSettingsFactory;
	private MarkerSettingsFactory pvtMarkerSettingsFactory;

	private Menu more1of2LimitsMenu;
	private Menu more2of2LimitsMenu;

	private ListActuator scanMode;
	MultiStateActuatorButton scanModeButton;

	private ValueListener scanTypeValueListener;

	/**
	 * Created lazily by createAutoOrderButton, first from the scan mode listener while
	 * freqChanMenu is built. createDisplayMenu reads this field directly, so it is null there if
	 * the frequency/channel menu has not been built first.
	 */
	private MultiStateActuatorButton autoOrderButton;

	private MultiStateActuatorButton midBarButton;

	/**
	 * Slots 0 and 1 hold view type and position. Slots 2 to 5 are rewritten by
	 * installDisplayButtons according to view type, and slot 6 is empty.
	 */
	protected Menu displayMenu;

	protected Menu freqChanMenu;

	private ViewTypeValueListener viewTypeValueListener;
	private ZoomTypeValueListener zoomTypeValueListener;

	private ValueListener startFreqModeValueListener;
	private ValueListener startFreqChanValueListener;

	private MultiStateActuatorButton barTopMenuButton;

	private MultiStateActuatorButton dBmWattsMenuButton;

	private MultiStateActuatorButton zoomTypeButton;

	private ActuatorEditor zoomOffsetButton;
	private ActuatorEditor zoomOffsetRFButton;

	private ActuatorEditor zoomIntervalButton;

	private MultiStateActuatorButton pvtMaskButton;

	private ListActuator zoomType;

	private FrequencyActuator startFreq;
	private FrequencyActuator startFreqChan;
	private ListActuator startFreqMode;

	/**
	 * Disabled fallback that is shown in left menu slot 6 when the view is neither PvT nor
	 * spectrum.
	 */
	private MenuButton markerMenu_empty;
	private MenuButton markerMenu_spectrum;
	private MenuButton markerMenu_pvt;
	
	/**
	 * Assigned in gsmBuildLeftMenu. setMarkerMenu writes slot 6 of it, so it must be set before
	 * any marker menu update.
	 */
	private Menu leftMenu;

    static Class gsmScreenClass;

public GsmMenuMgr(MeasurementScreen scn, GsmMeasurementSettings theSettings, GsmAnalyzer anAnalyzer)
{
	super(scn);
	settings = theSettings;

	analyzer = anAnalyzer;
	
	viewTypeValueListener = new ViewTypeValueListener(this);

	zoomTypeValueListener = new ZoomTypeValueListener(this);

	// Creates the shared buttons first. createStartFrequencyButton, called inside it, registers
	// the start-frequency mode listener while freqChanMenu is still null, so that first listener
	// run skips the slot swap.
	createMiscButtons();
	freqChanMenu = createFreqChanMenu();
	// Fires the mode listener again now that freqChanMenu exists, so slot 4 shows the stop button
	// that matches the current mode. For example, mode 1 puts the disabled stop channel button
	// there.
	startFreqModeValueListener.valueChanged(startFreqMode.getSelectedValue());
	// Must follow createFreqChanMenu. The scan mode listener that runs during that call creates
	// autoOrderButton and midBarButton, which the display menu places in slots 2 and 4.
	displayMenu = createDisplayMenu();
	createSpectrumMarkerButtonFactory();
	createPvtMarkerButtonFactory();
	// Both factories are built on the lines above before these trace menu buttons are read.
	// setMarkerMenu later picks one of them by view type.
	markerMenu_spectrum = spectrumMarkerButtonFactory.getMenuButtonWithTrace();
	markerMenu_pvt = pvtMarkerButtonFactory.getMenuButtonWithTrace();
}
	/**
	 * Create the Frequency/Channel Menu Button.
	 * @return  MenuButton  The MenuButton created for this menu item.
	 */
	abstract protected MenuButton createFreqChanButton();
	/**
	 * Create the Setup Menu Item.
	 * @return  MenuItem  The MenuItem created for this menu item.
	 */
	abstract protected MenuItem createSetupMenuButton();
	/**
	 * Create the Display Menu Button.
	 * @return  MenuButton  The MenuButton created for this menu item.
	 */
	abstract protected MenuButton createDisplayMenuButton();
protected Menu gsmBuildLeftMenu()
{
    // Seven slots. Slot 3 is left empty, and slot 6 starts empty and is filled by the marker
    // button.
    leftMenu = new Menu(getLeftMenuTitle(),
						 new MenuItem[] {createFreqChanButton(),
										  createLevelMenuButton(),
										  createDisplayMenuButton(),
										  null,
									  createAverageSweepButton(settings.getNumAverages(), settings.getAveraging()),
									  createSetupMenuButton(),
									  null});
	// Must come after leftMenu is assigned, because setMarkerMenu writes slot 6 of leftMenu
	// directly.
	createMarkerButton();
	return leftMenu;
}
/**
 * Create Left Side Buttons.
 * We form the left side menu structure.  Left menu gives access to top level
 * measurement actions with sub menus to refine them.
 * @return  Menu  The top left menu.
 */
protected Menu buildLeftMenu() 
{
	return gsmBuildLeftMenu();
}
protected void createMiscButtons() 
{
	// FreqChan Items
	freqchanListButton = createFreqchanListButton();
	stopFrequencyButton = createStopFrequencyButton();
	// The stop channel button must exist before createStartFrequencyButton runs. The mode listener
	// fired there disables this button when the mode is 1.
	stopFrequencyChanButton = createStopFrequencyChanButton();
	startFrequencyButton = createStartFrequencyButton();
	stepSizeButton = createStepSizeButton();
	specificTSButton = createSpecificTSButton();
	barTopMenuButton = createBarTopButton();
	dBmWattsMenuButton = createDbmWattsUnitsButton();

	// The zoom and PvT mask buttons are not in the initial display menu. installDisplayButtons
	// puts them in slots 2 to 5 for the PvT view.
	zoomOffsetButton = createZoomOffsetButton();
	zoomOffsetRFButton = createZoomOffsetRFButton();
	zoomIntervalButton = createZoomIntervalButton();
	zoomTypeButton = createZoomTypeButton();

	pvtMaskButton = createPvtMaskButton();

	// Empty, disabled marker sub menu, used as the fallback for views other than PvT (1) and
	// spectrum (2).
	markerMenu_empty = new SubMenuButton(
		Text.Marker,
		scn.getContextString("marker"),
		new Menu(Text.Marker, new MenuItem[0], 0));
	markerMenu_empty.setEnabled(false);
} // end of createMiscButtons
	/**
	 * @return  String  The name of the measurement.
	 */
	protected String getMeasurementName()
	{
	   return "gsmAn"; 
	} // end of getMeasurementName
private FreqChanListButton createFreqchanListButton()
{
	// The list button reads its entries through FrequencyListModelGetter and writes edits back
	// through FrequencyListPersistor. scn must be a GsmScreen, or the cast fails.
	return new FreqChanListButton(Text.List,
								  getContextString("freqchan.list"),
						  new FrequencyListModelGetter(),
						  new FrequencyListPersistor(),
						  (GsmScreen) scn);
} // end of createFreqchanListButton
	/**
	 * Generates a frequency/channel Start Frequency button for the menu.
	 * @return  MenuItem  The MenuItem created for this feature.
	 */
	MenuItem createStartFrequencyButton() 
	{
		// The three start actuators are kept in fields so that removeValueListener can detach the
		// listeners later.
		startFreq = settings.getStartFreq();
		startFreqChan = settings.getStartFreqChan();
		startFreqMode = settings.getStartFreqMode();

		// Driven by the start mode actuator and offered the start frequency and start channel
		// values.
		TrimodeActuatorButton b = 
			new TrimodeActuatorButton(startFreqMode,
				getContextString("frequencyChannel.start"),
				new ValueInterface[]{startFreq, startFreqChan},
				"GsmScreen.startFreqButton", true);

		startFreqModeValueListener = new ValueListener() {
				private final String listenerName = "GsmScreen.startFreqModeValueListener";

				public String getListenerName()
				{
					return listenerName;
				}

				public void valueChanged(ValueInterface v)
				{
					 // In mode 1, stop channel is pinned to start channel, and the stop channel
					 // button replaces slot 4 of the frequency/channel menu in a disabled state,
					 // so the range is a single channel. Every other mode puts the stop frequency
					 // button back in slot 4.
					 if (v.intValue() == 1)
					 {
						 if (freqChanMenu != null)
						 {
							settings.getStopFreqChan().setValue(settings.getStartFreqChan().longValue());
							freqChanMenu.setMenuItem(null, 4);
							freqChanMenu.setMenuItem(stopFrequencyChanButton, 4);
						 }
						 // Runs even while freqChanMenu is null, so the button is already disabled
						 // when it is first placed.
						 stopFrequencyChanButton.setEnabled(false);
					 }
					 else
					 {
						 if (freqChanMenu != null)
						 {
							 freqChanMenu.setMenuItem(null, 4);
							 freqChanMenu.setMenuItem(stopFrequencyButton, 4);
						 }
					 }
					 scn.getScreenManager().getRightMenuPanel().repaint();
				 }
			};

		startFreqChanValueListener = new ValueListener() {
				private final String listenerName = "GsmScreen.startFreqChanValueListener";

				public String getListenerName()
				{
					return listenerName;
				}

				public void valueChanged(ValueInterface v)
				{
					// Keeps stop channel equal to start channel on every start channel change. The
					// argument is not used.
					settings.getStopFreqChan().setValue(settings.getStartFreqChan().longValue());
				 }
			};

			startFreqMode.addValueListener(startFreqModeValueListener);
			// Applies the current mode at once instead of waiting for the first change.
			startFreqModeValueListener.valueChanged(startFreqMode.getSelectedValue());

			startFreqChan.addValueListener(startFreqChanValueListener);
			// This listener ignores the value passed. The call only syncs stop channel to start
			// channel at startup.
			startFreqChanValueListener.valueChanged(startFreqMode.getSelectedValue());
			return b;
	} // end of createStartFrequencyButton
	/**
	 * Generates a Step Size button for the menu.
	 * @return  MenuItem  The MenuItem created for this feature.
	 */
	ActuatorEditor createStepSizeButton() 
	{
		FrequencyActuator stepSize = settings.getStepSize();
		return new ActuatorEditor(stepSize,
								  getContextString("frequencyChannel.step"),
								  "GsmScreen.stepSizeButton");
	}
	/**
	 * Generates a frequency/channel Stop Frequency button for the menu.
	 * @return  MenuItem  The MenuItem created for this feature.
	 */
	MenuItem createStopFrequencyButton() 
	{
		FrequencyActuator stopFreq = settings.getStopFreq();
		return new ActuatorEditor(stopFreq,
								  getContextString("frequencyChannel.stop"),
								  "GsmScreen.stopFreqButton");
	}

	/**
	 * Generates a frequency/channel Stop Channel button for the menu.
	 * @return  MenuItem  The MenuItem created for this feature.
	 */
	MenuItem createStopFrequencyChanButton() 
	{
		FrequencyActuator stopFreqChan = settings.getStopFreqChan();
		return new ActuatorEditor(stopFreqChan,
								  getContextString("frequencyChannel.stopchan"),
								  "GsmScreen.stopFreqChanButton");
	}

protected MenuItem createChanStdSelectButton()
{
	return FrequencyChannelButtonFactory.createGsmChanStdSelectButton(getContextString("chan.std"), "GsmScreen");
}
/**
 * Creates a frequency/channel Scan Mode MenuItem.
 * @return  MultiStateActuatorButton    The button object to represent this feature on the menu.
 * @param   MenuItem freqchanListButton the Frequency Channel List Button.
 * @param   MenuItem startFrequencyButton the Start Frequency Button.
 * @param   MenuItem stepSizeButton the Step Size Button.
 * @param   MenuItem stopFrequencyButton the Stop Frequency Button.
 */
protected MultiStateActuatorButton createScanModeButton(
											   final MenuItem freqchanListButton,
											   final MenuItem startFrequencyButton,
											   final MenuItem stepSizeButton,
											   final MenuItem stopFrequencyButton)
{
		scanMode = settings.getScanMode();
		scanModeButton = new MultiStateActuatorButton(scanMode,
											  getContextString("frequencyChannel.scanMode"),
											  "GsmScreen.scanModeButton");

	scanTypeValueListener =	new ValueListener() {
			private final String listenerName = "GsmScreen.scanTypeValueListener";

			public String getListenerName()
			{
				return listenerName;
			}

			public void valueChanged(ValueInterface v)
			{
				// Mode 2 enables only the list button and disables start, step and stop; modes 0
				// and 1 do the opposite. Auto order is enabled only in mode 1, and mid bar in
				// modes 1 and 2. For example, mode 2 gives list on, start/step/stop off, auto
				// order off and mid bar on.
				setRangeEnabled(v.intValue() != 2,
								freqchanListButton, startFrequencyButton,
								stepSizeButton, stopFrequencyButton);
				// These calls create the two buttons on first use, and that is how the display
				// menu gets them.
				createAutoOrderButton().setEnabled(v.intValue() == 1);
				createMidBarButton().setEnabled(v.intValue() != 0);
			}
		}; 

	scanMode.addValueListener(scanTypeValueListener);
	scanTypeValueListener.valueChanged(scanMode.getSelectedValue()); // this will init all freq/chan entry fields
	return scanModeButton;
} // end of createScanModeButton
	public MenuItem createUnitsButton()
	{
		// Bound to the chan/freq units actuator of the global display settings singleton, not to
		// the GSM settings.
		MenuItem button = new MultiStateActuatorButton(
				   DisplayGlobalMeasurementSettings.instance().getChanFreqUnits(),
				   "units",
				   "GsmScreen.unitsButton");

		return button;
	}
	protected SubMenuButton createLimitsButton() 
	{
		 // Page 1 holds the channel scan power, frequency error, TS power and IQ offset limits,
		 // with slot 1 and the last slot empty. Its More button installs page 2.
		 Menu limitsMenu1of2 = new Menu(Text.Limits, new MenuItem[] {
									 createChanScanPwrLimitsButton(),
									 null, // NO_ITEM
									 createFreqErrorLimitsButton(),
									 createTsPwrLimitsButton(),
									 createIqOffsetLimitsButton(),
									 createMoreButton(Text.More_n_1_of_2),
									 null}); // NO_ITEM
		more1of2LimitsMenu = limitsMenu1of2;

		 // Page 2 holds the phase error and EVM limits. Its More button installs page 1 again, so
		 // the two pages cycle.
		 Menu limitsMenu2of2 = new Menu(Text.Limits, new MenuItem[] {
									 createRmsPhaseErrorLimitsButton(),
									 createPeakPhaseErrorLimitsButton(),
									 createRmsEvmErrorLimitsButton(),
									 createPeakEvmErrorLimitsButton(),
									 create95tileEvmErrorLimitsButton(),
									 createMore2Button(Text.More_n_2_of_2),
									 null}); // NO_ITEM
	 	more2of2LimitsMenu = limitsMenu2of2;
	
		// The button opens page 1. Both pages are kept in fields because each More button's
		// listener reads the other page when pressed.
		SubMenuButton button = new SubMenuButton(Text.Limits, getContextId(), more1of2LimitsMenu);
		button.setCancelButtonTitle(Text.Back);
		return button;
	}

	/**
	 * Create a More 1 of 2 MenuItem.
	 * @return  PushButton  The created More 1 of 2 MenuItem.
	 */
	protected PushButton createMoreButton(String title) 
	{
		return new PushButton(
							  title, 
							  "",
							   new ActionListener() 
									{
										public void actionPerformed(ActionEvent e) 
										{
											// more2of2LimitsMenu is read at press time. It is
											// still null when this button is made, while page 1 is
											// being assembled.
											scn.getScreenManager().installRightMenu(more2of2LimitsMenu);
										} // end of actionPerformed()
									 }) ;
	} // end of createMoreButton()

	/**
	 * Create a More 2 of 2 MenuItem.
	 * @return  PushButton  The created More 2 of 2 MenuItem.
	 */
	protected PushButton createMore2Button(String title) 
	{
		return new PushButton(
							  title, 
							  "",
							   new ActionListener() 
									{
										public void actionPerformed(ActionEvent e) 
										{
											scn.getScreenManager().installRightMenu(more1of2LimitsMenu);
										} // end of actionPerformed()
									 }) ;
	} // end of createMore2Button()

	private MenuItem createChanScanPwrLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(
					Text.Chan_Scan_n_Pwr_Limits,
					getContextString("freqErrorLimits"),
					new Menu(Text.Chan_Scan,
						new MenuItem[]{
							new MultiStateActuatorButton(settings.limitsToggleAt(0),
														 getContextId(),
														 "GsmScreen.pwrLimEnabled"),
									new ActuatorEditor(settings.getHighLimit(),
														getContextId(),
														"GsmScreen.pwrLimHigh"),
									new ActuatorEditor(settings.getLowLimit(),
														getContextId(),
														"GsmScreen.pwrLimLow")
							}),
					true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	}
	private MenuItem createFreqErrorLimitsButton()
	{
		// The Hz limit editors are listed but disabled, so they cannot be edited from this menu.
		MenuItem upperLimitItem = 
			new ActuatorEditor(settings.getFreqErrorUpperLimitHz(),
							   getContextId(),
							   "GsmScreen.freqErrHighLimHz");
		upperLimitItem.setEnabled(false);

		MenuItem lowerLimitItem = 
			new ActuatorEditor(settings.getFreqErrorLowerLimitHz(),
							   getContextId(),
							   "GsmScreen.freqErrLowLimHz");
		lowerLimitItem.setEnabled(false);

		SubMenuButton button = new SubMenuButton(
					Text.Freq_Error_n_Limits,
					getContextString("freqErrorLimits"),
					 new Menu(Text.Freq_Error,
							   new MenuItem[] {
								   new MultiStateActuatorButton(settings.limitsToggleAt(1),
																getContextId(),
																"GsmScreen.freqErrorLimState"),
											new ActuatorEditor(settings.getFreqErrorUpperLimit(),
																getContextId(),
																"GsmScreen.freqErrHighLim"),
											createFreqErrorLowerLimitButton(),
											upperLimitItem,
											lowerLimitItem
							   }),
					true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	}
	private MenuItem createFreqErrorLowerLimitButton()
	{
		// Both value slots are bound to the same lower limit actuator, with the auto flag as the
		// mode. Value index 0 is then marked read-only.
		TrimodeActuatorButton button = new TrimodeActuatorButton(
				settings.getFreqErrorLowerLimitAuto(),
				getContextString("freqErrorLimits"), 
				new ValueInterface[]{settings.getFreqErrorLowerLimit(), settings.getFreqErrorLowerLimit()},
				new StringBuffer().append(getListenerBaseName()).append(".freqErrorLLimits").toString());

		button.setReadOnlyValueIndex(0);
		return button;
	}
	private MenuItem createTsPwrLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.TS_Pwr_n_Limits,
							getContextString("tsPwrLimits"),
							new Menu(Text.TS_Pwr, new MenuItem[] {
									new MultiStateActuatorButton(settings.limitsToggleAt(2),
																 getContextId(),
																 "GsmScreen.tsPwrLimState"),
											new ActuatorEditor(settings.getTsPwrUpperLimit(),
																getContextId(),
																"GsmScreen.tsPwrLimHigh"),
											new ActuatorEditor(settings.getTsPwrLowerLimit(),
																getContextId(),
																"GsmScreen.tsPwrLimLow")
							}),
							true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	}
	private MenuItem createIqOffsetLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.IQ_Offset_n_Limits,
					getContextString("iqOffsetLimits"),
					new Menu(Text.IQ_Offset, new MenuItem[]{
								new MultiStateActuatorButton(settings.limitsToggleAt(3),
																 getContextId(),
																 "GsmScreen.iqOffsetLimState"),
								   new ActuatorEditor(settings.getIqOffsetUpperLimit(),
								                        getContextId(),
													    "GsmScreen.iqOffsetHighLim")
							}),
					true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	}
	private MenuItem createRmsPhaseErrorLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.RMS_Ph_Err_n_Limits,
				getContextString("rmsPhaseErrorLimits"),
				new Menu(Text.RMS_Ph_Err, new MenuItem[] {
					new MultiStateActuatorButton(settings.limitsToggleAt(4),
													 getContextId(),
													 "GsmScreen.rmsPhaseErrorLimitState"),
					new ActuatorEditor(settings.getRmsPhErrUpperLimit(),
										getContextId(),
										"GsmScreen.rmsPhErrHighLim")
				}),
				true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	} // end of createRmsPhaseErrorLimitsButton
	private MenuItem createPeakPhaseErrorLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.Peak_Ph_Err_n_Limits,
				getContextString("peakPhaseErrorLimits"),
				new Menu(Text.Peak_Ph_Err, new MenuItem[] {
					new MultiStateActuatorButton(settings.limitsToggleAt(5),
													 getContextId(),
													 "GsmScreen.peakPhaseErrorLimitState"),
					new ActuatorEditor(settings.getPeakPhErrUpperLimit(),
										getContextId(),
										"GsmScreen.peakPhErrHighLim")
				}),
				true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	} // end of createPeakPhaseErrorLimitsButton
	private MenuItem createRmsEvmErrorLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.RMS_EVM_n_Limits,
				getContextString("rmsEvmLimits"),
				new Menu(Text.RMS_EVM, new MenuItem[] {
					new MultiStateActuatorButton(settings.limitsToggleAt(6),
													 getContextId(),
													 "GsmScreen.rmsEvmLimitState"),
					new ActuatorEditor(settings.getRmsEvmUpperLimit(),
										getContextId(),
										"GsmScreen.rmsEvmHighLim")
				}),
				true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	} // end of createRmsEvmErrorLimitsButton
	private MenuItem createPeakEvmErrorLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text.Peak_EVM_n_Limits,
				getContextString("peakEvmLimits"),
				new Menu(Text.Peak_EVM, new MenuItem[] {
					new MultiStateActuatorButton(settings.limitsToggleAt(7),
													 getContextId(),
													 "GsmScreen.peakEvmLimitState"),
					new ActuatorEditor(settings.getPeakEvmUpperLimit(),
										getContextId(),
										"GsmScreen.peakEvmHighLim")
				}),
				true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	} // end of createPeakEvmErrorLimitsButton
	private MenuItem create95tileEvmErrorLimitsButton()
	{
		SubMenuButton button = new SubMenuButton(Text._95pctTile_n_EVM_Limits,
				getContextString("pctTileEvmLimits"),
				new Menu(Text._95_pct_tile_EVM, new MenuItem[] {
					new MultiStateActuatorButton(settings.limitsToggleAt(8),
													 getContextId(),
													 "GsmScreen.pctTileEvmLimitState"),
					new ActuatorEditor(settings.getPctTileEvmUpperLimit(),
										getContextId(),
										"GsmScreen.pctTileHighLim")
				}),
				true);
		button.setCancelButtonTitle(Text.Back);
		return button;
	} // end of create95tileEvmErrorLimitsButton

	protected ActuatorEditor createAutoModeBarCountButton()
	{
		 return new ActuatorEditor(settings.getAutoChCount(),
								   getContextString("gsm.autoModeBarCount"),
								   "GsmScreen.barCountButton");
	} // createAutoModeBarCountButton
private void setRangeEnabled(boolean b, MenuItem freqchanListButton, 
							 MenuItem startFrequencyButton,
							 MenuItem stepSizeButton, MenuItem stopFrequencyButton)
{
		 // The list button is enabled exactly when b is false, and the range buttons exactly when
		 // b is true, so only one way of choosing channels is active. The parameters shadow the
		 // same-named fields.
		 freqchanListButton.setEnabled(!b);
		 startFrequencyButton.setEnabled(b);
		 stepSizeButton.setEnabled(b);
		 stopFrequencyButton.setEnabled(b);
}

	private MenuButton createLevelMenuButton() 
	{
		// The local variable shadows the field and reads the settings singleton instead.
		GsmMeasurementSettings settings = GsmMeasurementSettings.instance();
		LevelButtonFactory lvlButtonFactory = new LevelButtonFactory(
				scn, analyzer,
				settings.getRefLevel(), settings.getScaleDiv(),
				true);
		MenuButton levelButton = lvlButtonFactory.createMinimalLevelMenu();
		// The loss button goes in slot 6 of the minimal level menu and is tied to the global loss
		// toggle and stash actuators.
		levelButton.addMenuItem(6, createLossButton(DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
						settings.getRfInLoss(), DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
						getContextString("rf.in.loss"),
						"GsmScreen.RfInLossButton"));
		return levelButton;
	}

	protected ActuatorEditor createPositionButton()
	{
		return new ActuatorEditor(settings.getDecodeCf(), getContextString("position"), "GsmScreen.decodeCfButton");
	}
protected MultiStateActuatorButton createBarTopButton()
{
	return new MultiStateActuatorButton(settings.getBarTop(),
										getContextString("barTop"),
										"GsmScreen.barTopButton");
}
protected MultiStateActuatorButton createDbmWattsUnitsButton()
{
	return new MultiStateActuatorButton(settings.getdBmWattsUnits(),
										getContextString("units"),
										"GsmScreen.dBmWattsUnitsButton");
}
protected MultiStateActuatorButton createAutoOrderButton()
{
	// Created once. The initial enable state follows the scan mode rule, so scanMode must already
	// be set; this holds when the call comes from the scan mode listener.
	if (autoOrderButton == null)
	{
		autoOrderButton = new MultiStateActuatorButton(GsmMeasurementSettings.instance().getAutoOrder(),
															getContextString("autoOrder"),
															"GsmScreen.autoOrderButton");
		autoOrderButton.setEnabled(scanMode.intValue() == 1);
	}

	return autoOrderButton;

} // end of createAutoOrderButton()


protected MultiStateActuatorButton createMidBarButton()
{
	// Same lazy pattern as the auto order button. Mid bar starts enabled for any scan mode other
	// than 0.
	if (midBarButton == null )
	{
		midBarButton = new MultiStateActuatorButton(GsmMeasurementSettings.instance().getMidBar(),
				getContextString("midBar"),
				"GsmScreen.midBarButton");
		midBarButton.setEnabled(scanMode.intValue() != 0);
	}
	return midBarButton;

} // end of createMidBarButton()
	protected MenuItem createSlotSyncButton()
	{
		return new ActuatorSubMenuButton(settings.getSlotSync(), getContextString("slotSync"),
			true,
			new StringBuffer().append(getListenerBaseName()).append(".slotSync").toString());
	}

	// specific TS       [ n ]
	protected ActuatorEditor createSpecificTSButton()
	{
		LongActuator specficTS = settings.getSpecficTS();
		return new ActuatorEditor(specficTS, getContextString("specificTS"), ".specificTS");
	}
protected MenuItem createViewTypeButton()
{
	return new ActuatorSubMenuButton(settings.getViewType(), getContextString("viewType"),
		true,
		new StringBuffer().append(getListenerBaseName()).append(".viewType").toString());
}
protected MultiStateActuatorButton createZoomTypeButton()
{
	zoomType = GsmMeasurementSettings.instance().getZoomType();
	zoomTypeButton = new MultiStateActuatorButton(zoomType, getContextString("zoomType"), ".zoomTypeButton");
	return zoomTypeButton;
}
protected ActuatorEditor createZoomOffsetButton()
{
	ActuatorEditor b = new ActuatorEditor(
		settings.getZoomOffset(),
		getContextString("zoomOffset"), ".zoomOffset");
	return b;
}
protected ActuatorEditor createZoomOffsetRFButton()
{
	ActuatorEditor b = new ActuatorEditor(
		settings.getZoomOffsetRF(),
		getContextString("zoomOffsetRF"), ".zoomOffsetRF");
	return b;
}
protected ActuatorEditor createZoomIntervalButton()
{
	ActuatorEditor b = new ActuatorEditor(
		settings.getZoomInterval(),
		getContextString("zoomInterval"), ".zoomInterval");
	return b;
}
protected MultiStateActuatorButton createPvtMaskButton()
{
	return new MultiStateActuatorButton(
		GsmMeasurementSettings.instance().getPvtMask(),
		getContextString("pvtMask"), ".pvtMaskButton");
}
public void prolog()
{
	// installDisplayButtons and setMarkerMenu read displayMenu and leftMenu, so prolog is valid
	// only after both menus are built.
	installDisplayButtons();
	setMarkerMenu();

	// The view and zoom listeners are registered here, not in the constructor. removeValueListener
	// detaches them again.
	GsmMeasurementSettings.instance().getViewType().addValueListener(viewTypeValueListener);
	GsmMeasurementSettings.instance().getZoomType().addValueListener(zoomTypeValueListener);
}

/**
 * Listeners are removed before settings is nulled, because removeValueListener goes through
 * settings. The marker factories are checked against getMarkerButtonFactory, which also reads
 * settings. The factory for the current view is left alone here. The marker settings are kept:
 * they are shared, and the marker menu may still show their actuators.
 */
public void cleanup() 
{
	removeValueListener();

	super.cleanup();

	// The factory for the current view is skipped. For example, in the PvT view (1) only the
	// spectrum factory is disposed.
	if (spectrumMarkerButtonFactory != null && !spectrumMarkerButtonFactory.equals(getMarkerButtonFactory()))
	{
		spectrumMarkerButtonFactory.dispose();
		spectrumMarkerButtonFactory = null;
	}
	if (pvtMarkerButtonFactory != null && !pvtMarkerButtonFactory.equals(getMarkerButtonFactory()))
	{
		pvtMarkerButtonFactory.dispose();
		pvtMarkerButtonFactory = null;
	}
	spectrumMarkerSettingsFactory = null;
	pvtMarkerSettingsFactory = null;

	// After this point, any call that reads settings fails, such as installDisplayButtons,
	// getMarkerButtonFactory or the list model getter.
	settings = null;
	analyzer = null;

}

void removeValueListener()
{
	// Each listener is removed only if it is still set and is then nulled, so a second call does
	// nothing. This must run while settings is non-null, because the view and zoom actuators are
	// looked up through it.
	if (scanTypeValueListener != null)
	{
		scanMode.removeValueListener(scanTypeValueListener);
		scanTypeValueListener = null;
	}

	if (viewTypeValueListener != null)
	{
		settings.getViewType().removeValueListener(viewTypeValueListener);
		viewTypeValueListener = null;
	}

	if (zoomTypeValueListener != null)
	{
		settings.getZoomType().removeValueListener(zoomTypeValueListener);
		zoomTypeValueListener = null;
	}

	if (startFreqModeValueListener != null)
	{
		startFreqMode.removeValueListener(startFreqModeValueListener);
		startFreqModeValueListener = null;
	}

	if (startFreqChanValueListener != null)
	{
		startFreqChan.removeValueListener(startFreqChanValueListener);
		startFreqChanValueListener = null;
	}

}

	protected Menu createDisplayMenu() 
	{
		// Slots 2 to 5 start with the summary-view buttons. autoOrderButton and midBarButton are
		// null here unless the scan mode listener has already created them.
		return  new Menu(Text.Display, new MenuItem[] {
								createViewTypeButton(),
					createPositionButton(),
					autoOrderButton,
					barTopMenuButton,
					midBarButton,
					dBmWattsMenuButton,
					null});
	}

	protected Menu createFreqChanMenu()
	{
		// Slot order matters: slot 4 holds stop frequency and is swapped by the start mode
		// listener. createScanModeButton runs first in the array, which registers the scan mode
		// listener and sets the enable states.
		return new Menu(Text.Freq_slash_Chan,
					new MenuItem[] {
				createScanModeButton(freqchanListButton, startFrequencyButton, stepSizeButton, stopFrequencyButton),
				freqchanListButton,
				startFrequencyButton,
				stepSizeButton,
				stopFrequencyButton,
				createChanStdSelectButton(),
				createUnitsButton()});
	} // end of createFreqChanMenu

	protected MenuButton createMarkerButton()
	{
		setMarkerMenu();
		// Returns the button that setMarkerMenu has just placed in left slot 6.
		return mkrMenuButton;
	}

	private void setMarkerMenu()
	{
		leftMenu.setMenuItem(null, 6);
		// View 1 (PvT) shows the PvT marker menu and view 2 (spectrum) the spectrum one. Any other
		// value shows the disabled empty menu.
		switch (settings.getViewType().intValue())
		{
		case 1 : // PvT view
			mkrMenuButton = markerMenu_pvt;
			break;
		case 2 : // spectrum view
			mkrMenuButton = markerMenu_spectrum;
			break;
		default :
			mkrMenuButton = markerMenu_empty;
			break;
		}
		leftMenu.setMenuItem(mkrMenuButton, 6);
		((GsmScreen) scn).setMarkerButtonFactory();
		scn.getScreenManager().getLeftMenuPanel().repaint();
	}

	private void createSpectrumMarkerButtonFactory()
	{
		// Default marker frequency handed to the factory. It is created on each call, even when
		// the factory already exists.
		FrequencyActuator actuator = FrequencyActuator.createKilohertz("", "", ""); // create default frequency value
		// The settings factory is the shared one; cleanup disposes this factory but keeps the
		// settings.
		if (spectrumMarkerButtonFactory == null)
		{
			if (spectrumMarkerSettingsFactory == null)
			{
				// Both marker factories take their settings from MarkerSettingsFactory.instance().
				// cleanup drops only this reference.
				spectrumMarkerSettingsFactory = MarkerSettingsFactory.instance();
			}

			// Name suffix .view2 pairs with view type 2, the spectrum view, as .view1 does with
			// PvT below.
			spectrumMarkerButtonFactory =
				new GsmMarkerButtonFactory((MeasurementScreen) scn, null, null, actuator, true,
										settings.getSpectrumMarkerTraceValues(),
										spectrumMarkerSettingsFactory,
										".view2");
		}
	}

	private void createPvtMarkerButtonFactory()
	{
		// Default marker time value for the PvT view, with TimeUnits attached for its units.
		LongActuator actuator = LongActuator.createDecimal("","","", "\u00b5s", 1000); // create default time value
		actuator.setUnitsFactory(new TimeUnits());
		if (pvtMarkerButtonFactory == null)
		{
			if (pvtMarkerSettingsFactory == null)
			{
				pvtMarkerSettingsFactory = MarkerSettingsFactory.instance();
			}

			pvtMarkerButtonFactory =
				new GsmMarkerButtonFactory((MeasurementScreen) scn, null, null, actuator, true,
										settings.getPvtMarkerTraceValues(),
										pvtMarkerSettingsFactory, ".view1");
		}
	}

	public GsmMarkerButtonFactory getMarkerButtonFactory()
	{
		// Returns the factory that matches the current view: 1 gives the PvT factory, 2 the
		// spectrum factory, and anything else null. Callers must handle null. After cleanup, the
		// factory that was not current is also null.
		switch (settings.getViewType().intValue())
		{
		case 1 : // PvT view
			return pvtMarkerButtonFactory;
		case 2 : // spectrum view
			return spectrumMarkerButtonFactory;
		default :
			return null;
		}
	}

	static class FrequencyListPersistor implements ItemSelectionListener
	{
		/**
		 * An item was selected from the menu or popup.
		 * @param  event  Information about what happened.
		 */
		public void itemSelected(ItemSelectionEvent event)
		{
			EListModel model = event.getModel();

			// Builds the space-separated channel string that FrequencyListModelGetter parses back.
			StringBuffer chanlist = new StringBuffer();
			for (int i = 0; i < model.size(); i++)
			{
				long f = ((ValueInterface) model.getItem(i)).longValue();
				// Zero entries are skipped. A separator goes before every entry after index 0, so
				// a zero at index 0 leaves a leading space: [0, 935200000] gives " 935200".
				if (f != 0) // skip empty list entries
				{
					if (i != 0)
					{
						chanlist.append(' ');
					}
					// Integer division truncates, so 935200999 becomes 935200.
					chanlist.append(f / 1000); // stored in kHz
				}
			}
			String channelList = chanlist.toString();
			StringActuator act = GsmMeasurementSettings.instance().getChannelList();
			act.setValue(channelList);
			act.send(); //commit to backend
		} // end of itemSelected
	} // end of class FrequencyListPersistor

   /**
    * Inner, not static, because it reads the enclosing settings and scn.
    */
   class FrequencyListModelGetter implements ListButton.ModelGetter
	{
		/**
		 * ListButtons need a list model, which we provide from getModel.
		 * @return  The list model which is always based on the appropriate
		 * list of frequencies in MeasurementSettings.
		 */
		public EListModel getModel()
		{
			// Rebuilt from the stored string on every call, so edits saved by
			// FrequencyListPersistor appear the next time the list is asked for a model.
			String allFreqs = settings.getChannelList().toString();
			Vector listItems = parseFrequencies(allFreqs);
			return new VectorEListModel(listItems);
		} // end of getModel

		/**
		 * Parse a frequency list.
		 * @param  aFreqList  The concatenated names of the frequencies.
		 * @return  Vector  A list of items corresponding to the frequencies.
		 */
		private Vector parseFrequencies(String aFreqList)
		{
			Vector items = new Vector();
			// Splits on whitespace. An empty list string gives an empty model.
			StringTokenizer fr = new StringTokenizer(aFreqList);
			while (fr.hasMoreTokens())
			{
				String token = fr.nextToken();
				try
				{
					// scn must be a GsmScreen and createNewItem must return a FrequencyActuator. A
					// ClassCastException here is not caught.
					FrequencyActuator freq = (FrequencyActuator)((GsmScreen) scn).createNewItem();
					// Multiplying by 1000 undoes the division in FrequencyListPersistor: "935200"
					// becomes 935200000.
					freq.setValue(new Long(token).longValue()*1000); // create a freq number from the token
					items.addElement(freq);
				} catch (NumberFormatException e)
				{
					logger.error("Invalid frequency list token: '" + token + "'", e);
				}
			}

			return items;
		} // end of parseFrequencies
	} // end of class FrequencyListModelGetter

	/**
	 * Static nested class with an explicit back reference. The constructor creates it, but it is
	 * registered only in prolog.
	 */
	static private class ViewTypeValueListener implements ValueListener
	{
		private String listenerName = ".viewTypeValueListener";
		private String baseName = null;
		private GsmMenuMgr menuMgr;

		public ViewTypeValueListener(GsmMenuMgr aMenuMgr)
		{
			menuMgr = aMenuMgr;
		}

		public String getListenerName()
		{
			// Prefixes the base name on the first call and caches the result. For example, base
			// name X gives X.viewTypeValueListener. Later base name changes are not picked up.
			if (baseName == null)
			{
				baseName = menuMgr.getListenerBaseName();
				listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
			}
			return listenerName;
		}

		public void valueChanged(ValueInterface v)
		{
			// Slots 2 to 5 are emptied first. An unknown view type, which installDisplayButtons
			// only logs, then leaves them empty instead of holding the previous view's buttons.
			menuMgr.displayMenu.setMenuItem(null, 2);
			menuMgr.displayMenu.setMenuItem(null, 3);
			menuMgr.displayMenu.setMenuItem(null, 4);
			menuMgr.displayMenu.setMenuItem(null, 5);
			menuMgr.installDisplayButtons();
			// The marker menu in the left slot 6 follows the view as well.
			menuMgr.setMarkerMenu();
		}
	}

	static private class ZoomTypeValueListener implements ValueListener
	{
		private String listenerName = ".zoomTypeValueListener";
		private String baseName = null;
		private GsmMenuMgr menuMgr;

		public ZoomTypeValueListener(GsmMenuMgr aMenuMgr)
		{
			menuMgr = aMenuMgr;
		}

		public String getListenerName()
		{
			if (baseName == null)
			{
				baseName = menuMgr.getListenerBaseName();
				listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
			}
			return listenerName;
		}

		public void valueChanged(ValueInterface v)
		{
			// Zoom type only changes the PvT layout, but the whole display layout is reinstalled
			// and the right panel repainted.
			menuMgr.installDisplayButtons();
		}
	}

	void installDisplayButtons()
	{
		int type = settings.getViewType().intValue();
		int zoomType = settings.getZoomType().intValue();
		switch (type)
		{
		case 1 : // PvT view
			displayMenu.setMenuItem(zoomTypeButton, 2);
			// Zoom type 0 shows the plain offset editor and enables the interval editor. Any other
			// zoom type shows the RF offset editor and disables the interval editor, which stays
			// in slot 4.
			if (zoomType == 0)
			{
				displayMenu.setMenuItem(zoomOffsetButton, 3);
				zoomIntervalButton.setEnabled(true);
			}
			else
			{
				displayMenu.setMenuItem(zoomOffsetRFButton, 3);
				zoomIntervalButton.setEnabled(false);
			}
			displayMenu.setMenuItem(zoomIntervalButton, 4);
			displayMenu.setMenuItem(pvtMaskButton, 5);
			break;
		case 2 : // spectrum view
			// The spectrum view shows no items in slots 2 to 5.
			displayMenu.setMenuItem(null, 2);
			displayMenu.setMenuItem(null, 3);
			displayMenu.setMenuItem(null, 4);
			displayMenu.setMenuItem(null, 5);
			break;
		// View 0 puts back the layout the display menu was built with.
		case 0 :
			displayMenu.setMenuItem(autoOrderButton, 2);
			displayMenu.setMenuItem(barTopMenuButton, 3);
			displayMenu.setMenuItem(midBarButton, 4);
			displayMenu.setMenuItem(dBmWattsMenuButton, 5);
			break;
		default :
			// Unknown values leave slots 2 to 5 as they were.
			logger.error("Unknown viewType value " + type);
			break;
		}
		scn.getScreenManager().getRightMenuPanel().repaint();
	} // end of installDisplayButtons

	protected String getLeftMenuTitle()
	{
		// The title includes EDGE only when the edgeAn option is available.
		if(MeasurementFactory.instance().optionAvailable("edgeAn"))
			return Text.GSM_Bracket_w_slash_EDGE;
		return Text.GSM;
	}

   static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			// A missing class surfaces as NoClassDefFoundError, an Error, so static initialization
			// of this class fails instead of leaving a null class for the logger.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
