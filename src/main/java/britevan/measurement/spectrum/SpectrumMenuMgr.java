/*
 * Builds and wires the soft-key menus of a spectrum measurement screen, binding each button to an
 * actuator or value held in SpectrumMeasurementSettings and reacting to button presses and value
 * changes. The constructor creates the start and stop frequency editors, the marker button factory
 * and two parallel fifteen-slot arrays of limit-mask buttons, one for upper limits and one for
 * lower limits. prolog then registers the value listeners, and the create methods assemble the
 * submenus. The limits submenu shows one of the two arrays at a time through limitButtons and
 * rearranges a six-slot menu whenever the group selector changes. The interference submenu shares
 * one PeakButtonData between a peak button and a next-peak button, which step the signal pointer
 * through the peaks found in the visible trace.
 */
package britevan.measurement.spectrum;

import britevan.gui.MainWindow;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.RangeControlMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Subclasses supply the frequency/channel, measurements and setup buttons. Every other button is
 * built here from the shared settings, and most of them take their listener name from
 * getListenerBaseName().
 */
public abstract class SpectrumMenuMgr extends MeasurementMenuMgr
{
    protected static final Logger logger = LogManager.getLogger(SpectrumMenuMgr.class);
    
	/**
	 * The analyzer clears spectrogram history, feeds the level menu, and gives the peak search its
	 * trace and its visible start and stop values. It is nulled by cleanup.
	 */
	protected SpectrumAnalyzer analyzer;
	SpectrumMeasurementSettings settings;
	protected MarkerButtonFactory markerButtonFactory;
	protected Menu freqChanMenu;
	/**
	 * Set to true the first time the peak button runs, and never reset in this class. While it is
	 * false, the interference listener keeps the next-peak button disabled.
	 */
	boolean pointerToPeakButtonOn = false;
	/**
	 * Assigned only as a side effect of createSignalPointerButton, so it stays null until the
	 * interference menu has been built.
	 */
	ActuatorEditor signalPointerButton;
	/**
	 * Assigned only by createResBwButton.
	 */
	TrimodeActuatorButton rbwButton;
	
	/**
	 * Calls the superclass cleanup first, then drops this class's references. After this, any
	 * method that reaches settings, analyzer or the marker factory throws a NullPointerException.
	 */
	public void cleanup()
	{
		super.cleanup();
		markerButtonFactory = null;
		settings = null;
		analyzer = null;
	}

	/**
	 * Field initializers run after super(scn) and before this body. That includes both button
	 * arrays, limitButtons, the two value listeners and maxPeakData, so the arrays are ready to
	 * fill here. The start and stop editors and the marker factory must exist before prolog and
	 * createMarkerButton use them.
	 */
	public SpectrumMenuMgr(MeasurementScreen scn,
			               SpectrumMeasurementSettings settings,
			               SpectrumAnalyzer analyzer)
	{
		super(scn);
		this.settings = settings;
		this.analyzer = analyzer;

		// A toggle value of 2 selects the lower-limit set in createLimitsButton and
		// swapUpperLowerLimitButtons. Any other value selects the upper set.
		upperLowerToggle = new MultiStateActuatorButton(settings.getUpperLowerToggle(), "",
				getListenerBaseName() + ".upperLowerToggle");
		startFreqButton = createStartFreqButton();
		stopFreqButton = createStopFreqButton();
		markerButtonFactory = createMarkerButtonFactory();
		
		// Each slot constant names a role. The same roles are filled from getUpperLimits here and
		// from getLowerLimits below. Listener names are prefixed ".ul" or ".ll" so the two sets
		// stay distinct.
		upperButtons[GROUP_1_ON_OFF] = new MultiStateActuatorButton(settings.getUpperLimits().getGroupOneOnOff(), "", 
				getListenerBaseName()+ ".ul.g1.OnOff");
		upperButtons[LEVEL_GROUP_TWO_LOWER] = new ActuatorEditor(settings.getUpperLimits().getMaskLevelGroupTwoLower(), 
				getContextString("mask.level.GroupTwo.lower"), getListenerBaseName()+ ".ul.g2.lLim");
		upperButtons[LEVEL_GROUP_TWO_UPPER] = new ActuatorEditor(settings.getUpperLimits().getMaskLevelGroupTwoUpper(), 
				getContextString("mask.level.GroupTwo.upper"), getListenerBaseName()+ ".ul.g2.uLim");
		upperButtons[LEVEL_GROUP_THREE_LOWER] = new ActuatorEditor(settings.getUpperLimits().getMaskLevelGroupThreeLower(), 
				getContextString("mask.level.GroupThree.lower"), getListenerBaseName()+ ".ul.g3.lLim");
		upperButtons[LEVEL_GROUP_THREE_UPPER] = new ActuatorEditor(settings.getUpperLimits().getMaskLevelGroupThreeUpper(), 
				getContextString("mask.level.GroupThree.upper"), getListenerBaseName()+ ".ul.g3.uLim");
		upperButtons[SPAN_GROUP_TWO_LOWER] = new ActuatorEditor(settings.getUpperLimits().getMaskSpanGroupTwoLower(), 
				getContextString("mask.span.GroupTwo.lower"), getListenerBaseName()+ ".ul.g2span.lLim");
		upperButtons[SPAN_GROUP_TWO_UPPER] = new ActuatorEditor(settings.getUpperLimits().getMaskSpanGroupTwoUpper(), 
				getContextString("mask.span.GroupTwo.upper"), getListenerBaseName()+ ".ul.g2span.uLim");
		upperButtons[LEVEL_TWO_SELECT] = new MultiStateActuatorButton(settings.getUpperLimits().getMaskLevelTwoSelect(), "mask.group.two.select",
				getListenerBaseName()+ ".ul.g2.select");
		upperButtons[LEVEL_THREE_SELECT] = new MultiStateActuatorButton(settings.getUpperLimits().getMaskLevelThreeSelect(), "mask.group.three.select",
				getListenerBaseName()+ ".ul.g3.select");
		upperButtons[GROUP_BUTTON] = new MultiStateActuatorButton(settings.getUpperLimits().getLimitsMaskGroups(), "", 
				getListenerBaseName()+ ".ul.limMaskGrps");
		// This slot is null in both sets. As a result, slot 3 of the limits menu is empty whenever
		// the group-one layout is shown.
		upperButtons[CENTER_FREQ] = null;
		upperButtons[SPAN] = new ActuatorEditor(settings.getUpperLimits().getMaskSpan(), getContextString("mask.span"), 
				getListenerBaseName()+ ".ul.maskSpan");
		upperButtons[LEVEL] = new ActuatorEditor(settings.getUpperLimits().getMaskLevel(), getContextString("mask.level"),
				getListenerBaseName()+ ".ul.maskLevel");
		upperButtons[GROUP_TWO_ON_OFF] = new MultiStateActuatorButton(settings.getUpperLimits().getGroupTwoOnOff(), "",
				getListenerBaseName() + ".ul.g2.onOff");
		upperButtons[GROUP_THREE_ON_OFF] = new MultiStateActuatorButton(settings.getUpperLimits().getGroupThreeOnOff(), "",
				getListenerBaseName() + ".ul.g3.onOff");

		lowerButtons[GROUP_1_ON_OFF] = new MultiStateActuatorButton(settings.getLowerLimits().getGroupOneOnOff(), "", 
				getListenerBaseName()+ ".ll.g1.OnOff");
		lowerButtons[LEVEL_GROUP_TWO_LOWER] = new ActuatorEditor(settings.getLowerLimits().getMaskLevelGroupTwoLower(), 
				getContextString("mask.level.GroupTwo.lower"), getListenerBaseName()+ ".ll.g2.lLim");
		lowerButtons[LEVEL_GROUP_TWO_UPPER] = new ActuatorEditor(settings.getLowerLimits().getMaskLevelGroupTwoUpper(), 
				getContextString("mask.level.GroupTwo.upper"), getListenerBaseName()+ ".ll.g2.uLim");
		lowerButtons[LEVEL_GROUP_THREE_LOWER] = new ActuatorEditor(settings.getLowerLimits().getMaskLevelGroupThreeLower(), 
				getContextString("mask.level.GroupThree.lower"), getListenerBaseName()+ ".ll.g3.lLim");
		lowerButtons[LEVEL_GROUP_THREE_UPPER] = new ActuatorEditor(settings.getLowerLimits().getMaskLevelGroupThreeUpper(), 
				getContextString("mask.level.GroupThree.upper"), getListenerBaseName()+ ".ll.g3.uLim");
		lowerButtons[SPAN_GROUP_TWO_LOWER] = new ActuatorEditor(settings.getLowerLimits().getMaskSpanGroupTwoLower(), 
				getContextString("mask.span.GroupTwo.lower"), getListenerBaseName()+ ".ll.g2span.lLim");
		lowerButtons[SPAN_GROUP_TWO_UPPER] = new ActuatorEditor(settings.getLowerLimits().getMaskSpanGroupTwoUpper(), 
				getContextString("mask.span.GroupTwo.upper"), getListenerBaseName()+ ".ll.g2span.uLim");
		lowerButtons[LEVEL_TWO_SELECT] = new MultiStateActuatorButton(settings.getLowerLimits().getMaskLevelTwoSelect(), "mask.group.two.select",
				getListenerBaseName()+ ".ll.g2.select");
		lowerButtons[LEVEL_THREE_SELECT] = new MultiStateActuatorButton(settings.getLowerLimits().getMaskLevelThreeSelect(), "mask.group.three.select",
				getListenerBaseName()+ ".ll.g3.select");
		lowerButtons[GROUP_BUTTON] = new MultiStateActuatorButton(settings.getLowerLimits().getLimitsMaskGroups(), "", 
				getListenerBaseName()+ ".ll.limMaskGrps");
		lowerButtons[CENTER_FREQ] = null;
		lowerButtons[SPAN] = new ActuatorEditor(settings.getLowerLimits().getMaskSpan(), getContextString("mask.span"), 
				getListenerBaseName()+ ".ll.maskSpan");
		lowerButtons[LEVEL] = new ActuatorEditor(settings.getLowerLimits().getMaskLevel(), getContextString("mask.level"),
				getListenerBaseName()+ ".ll.maskLevel");
		lowerButtons[GROUP_TWO_ON_OFF] = new MultiStateActuatorButton(settings.getLowerLimits().getGroupTwoOnOff(), "",
				getListenerBaseName() + ".ll.g2.OnOff");
		lowerButtons[GROUP_THREE_ON_OFF] = new MultiStateActuatorButton(settings.getLowerLimits().getGroupThreeOnOff(), "",
				getListenerBaseName() + ".ll.g3.OnOff");
	}
	
	protected abstract MenuButton createFreqChanButton() ;
	protected abstract MenuItem createMeasurementsButton(); 
	
	protected abstract MenuButton createSetupMenuButton();

	protected Menu leftMenu = null;
	/**
	 * Returns leftMenu when it is already set. Otherwise it builds a fresh seven-slot Spectrum
	 * menu from the factory methods.
	 */
	public Menu buildLeftMenu()
	{
		if (leftMenu != null)
			return leftMenu;

		// Slot 3 is null and leaves a gap in the menu. createMarkerButton relies on the factory
		// the constructor created.
		MenuItem[] buttons = { 
				createFreqChanButton(),
				createLevelMenuButton(), 
				createMeasurementsButton(),
				null,
				createAvgSweepButton(),
				createSetupMenuButton(), 
				createMarkerButton() };
		return new Menu(Text.Spectrum, buttons);
	}

    /**
     * setupFreqChanUnitsListener reads freqChanMenu, which this class never assigns. It must
     * therefore be set before prolog runs. addValueListeners expects the start and stop editors
     * made by the constructor.
     */
    public void prolog()
	{
		setupFreqChanUnitsListener();
		addValueListeners();
	}

	protected ActuatorEditor createStartFreqButton()
	{
		return new ActuatorEditor(settings.getStartFreq(), 
				scn.getContextString("frequencyChannel.startFrequency"),
				"SpectrumScreen.startFreqButton");
	}

	protected ActuatorEditor createStopFreqButton()
	{
		return new ActuatorEditor(settings.getStopFreq(), 
				scn.getContextString("frequencyChannel.stopFrequency"),
				"SpectrumScreen.stopFreqButton");
	}

	/**
	 * The cast holds only while createCenterFrequencyButton returns an ActuatorEditor. The version
	 * below does, so any override of it must keep that return type.
	 */
	protected ActuatorEditor createCenterFreqButton()
	{
		return (ActuatorEditor) createCenterFrequencyButton();
	}
	
	protected MenuButton createAvgSweepButton()
	{
		return createAverageSweepButton(settings.getNumAverages(), settings.getAveraging());
	}

	protected MenuButton createMarkerButton()
	{
		return markerButtonFactory.getMenuButton();
	}

	/**
	 * Builds the interference submenu. This menu has six items: the on/off button, the signal
	 * pointer, the threshold, the peak button, the next-peak button and the zoom submenu.
	 */
	protected SubMenuButton createInterferenceIDButton()
	{
		// This must run first, because the menu array below reads maxPeakData.peakButton and
		// nextPeakButton. Both are null until this call.
		makeSignalPointerToMaxPeakButtons();

		iaMenu = new Menu(Text.Interference, new MenuItem[] {
			createInterferenceIdButton(),
			createSignalPointerButton(),
			createThresholdButton(),
			maxPeakData.peakButton,
			maxPeakData.nextPeakButton,
			createIaZoomButton(),
		});
		
		SubMenuButton result = new SubMenuButton(Text.Interference_n_ID, getContextId(), iaMenu, true);
		// Without the option, the interference actuator is forced to 0 and the whole submenu is
		// disabled.
		boolean haveInterferenceAnalysisOption = MeasurementFactory.instance().optionAvailable("interferenceAn");
		if (!haveInterferenceAnalysisOption )
			settings.getIntfAn().send(0);
		result.setEnabled(haveInterferenceAnalysisOption);
		// The listener only fires on later value changes, so it is called once here to bring the
		// item enable states in line with the current value. iaMenu must already be assigned when
		// this runs.
		iaEnabledValueListener.valueChanged(settings.getIntfAn());
		result.setCancelButtonTitle(Text.Back);
		return result;
	}

	/**
	 * Keeps the editor in signalPointerButton so the interference listener can simulate a press on
	 * it.
	 */
	protected ActuatorEditor createSignalPointerButton()
	{
		return signalPointerButton = new ActuatorEditor(
				settings.getIaCf(), 
				getContextId(),
				getListenerBaseName() + ".signalPointerButton");
	}

	/**
	 * The on/off button stays at index 0 of the interference menu. The enable loop in
	 * iaEnabledValueListener never disables index 0, so the feature can always be switched back
	 * on.
	 */
	protected MultiStateActuatorButton createInterferenceIdButton()
	{
		return new MultiStateActuatorButton(
				settings.getIntfAn(), 
				getContextId(),
				getListenerBaseName() + ".iaMenuButton"); 
	}

	private SubMenuButton createIaZoomButton()
	{
		Menu menu = new Menu(Text.IA_Zoom, new MenuItem[] {
			createZoomToSignalButton(),
			createZoomOutButton(),
		});
		SubMenuButton result = new SubMenuButton(Text.Zoom, getContextId(), menu);
		result.setCancelButtonTitle(Text.Back);
		return result;
	}
	protected ZoomInOutButton createZoomToSignalButton()
	{
		return new ZoomInOutButton(Text.Zoom_To_n_Signal, getContextString("Zoom to Signal"), 1);
	}

	protected ZoomInOutButton createZoomOutButton()
	{
		return new ZoomInOutButton(Text.Zoom_Out, getContextString("Zoom out"), -1);
	}

	/**
	 * A push button that sends a fixed zoom direction when pressed: +1 zooms to the signal and -1
	 * zooms out.
	 */
	public class ZoomInOutButton extends PushButton implements ActionListener
	{
		private int zoomInOut = 0;

		public ZoomInOutButton(String label, String fullLabel, int zoomInOut)
		{
			super(label, fullLabel);
			this.zoomInOut = zoomInOut;
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Sends the "zoomToSig" command with the stored direction for the measurement named by
			// getMeasurementName(), which is "spectrum" unless overridden.
			MeasurementFactory.instance().getCommandProcessor().set(getMeasurementName(), "zoomToSig", zoomInOut);
		}
	}

	/**
	 * Builds a two-item occupied-bandwidth submenu: an on/off actuator and the power percentage
	 * editor.
	 */
	protected SubMenuButton createOccupiedBWButton()
	{
		Menu menu = new Menu(Text.Occu_BW, new MenuItem[] {
			createObwOnOffButton(),		
			createObwPowerButton(),});
		SubMenuButton result = new SubMenuButton(Text.Occupied_n_BW, 
				getContextId(), menu, true);
		result.setCancelButtonTitle(Text.Back);
		return result;
	}

	protected MultiStateActuatorButton createObwOnOffButton()
	{
		return new MultiStateActuatorButton(settings.getOccupiedBw(),
				getContextId(),
				getListenerBaseName() + ".obwEnabledButton"); 
	}

	protected ActuatorEditor createObwPowerButton()
	{
		return new ActuatorEditor(settings.getObwPower(), 
				getContextId(), 
				getListenerBaseName() + ".obwPwrPct");
	}


	/**
	 * Builds the spectrogram submenu. It is gated by the "spectrogram" option in the same way the
	 * interference menu is gated.
	 */
	protected SubMenuButton createSpectrogramButton()
	{
		// Stored in a field because spectrogramEnabledValueListener reads its items. Item 0 is the
		// on/off button, and the listener leaves it enabled.
		spectrogramMenu = new Menu(Text.Spectrogram, new MenuItem[] {
			createSpectrumOnOffButton(),
			createResetSpectrogramButton(getContextId()),
			createSpectrogramCaptureIntervalButton(),
			createSpectrogramFrameSkipButton(),
			createSpectrogramPaletteButton(),
		});
		SubMenuButton result = new SubMenuButton(Text.Spectrogram, getContextId(), spectrogramMenu, true);
		result.setCancelButtonTitle(Text.Back);
		// Without the option, spectrogram is forced off with send(0) and the submenu is disabled.
		// The listener is then called directly so items 1 to 4 follow the resulting value.
		boolean haveSpectrogramOption = MeasurementFactory.instance().optionAvailable("spectrogram");
		if (!haveSpectrogramOption )
			settings.getSpectrogramEnabled().send(0);
		result.setEnabled(haveSpectrogramOption);
		spectrogramEnabledValueListener.valueChanged(settings.getSpectrogramEnabled());
		return result;
	}

	protected MultiStateActuatorButton createSpectrumOnOffButton()
	{
		return new MultiStateActuatorButton(settings.getSpectrogramEnabled(),
				getContextId(),
				getListenerBaseName() + ".spectrogramEnabledButton"); 
	}

	/**
	 * The reset button acts on the analyzer directly rather than through an actuator, so it needs
	 * no listener name.
	 */
	private MenuItem createResetSpectrogramButton(String contextId)
	{
		return new PushButton(Text.Reset_n_Spectrogram, contextId, 
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						analyzer.clearSpectrogramHistory();
					}
				});
	}

	private MenuItem createSpectrogramCaptureIntervalButton()
	{
		return new ActuatorEditor(settings.getSpectrogramCaptureInterval(), 
				"spectrogramCaptureInterval",
				getListenerBaseName() + ".spectogramCapIntervalButton"); 
	}
	private MenuItem createSpectrogramFrameSkipButton()
	{
		return new ActuatorEditor(settings.getSpectrogramFrameSkip(), 
				"spectrogramFrameSkip",
				getListenerBaseName() + ".spectogramFrameSkipButton"); 
	}
	private MenuItem createSpectrogramPaletteButton()
	{
		return new ActuatorSubMenuButton(settings.getSpectrogramPalette(), 
				"spectrogramPalette", 
				true,
				getListenerBaseName() + ".spectogramPaletteButton"); 
	}

	/**
	 * Builds a two-item spectrum emission mask submenu: an on/off button and a noise-correction
	 * toggle.
	 */
	protected SubMenuButton createSemButton()
	{
		Menu menu = new Menu(Text.SEM, new MenuItem[] {
			createSemOnOffButton(),		
			createSemNoiseCorrButton(),});
		SubMenuButton result = new SubMenuButton(Text.SEM, 
				getContextId(), menu, true);
		result.setCancelButtonTitle(Text.Back);
		return result;
	}

	protected MultiStateActuatorButton createSemOnOffButton()
	{
		return new MultiStateActuatorButton(settings.getSpectrumEmissionMask(),
				getContextId(),
				getListenerBaseName() + ".semEnabledButton"); 
	}

	protected MultiStateActuatorButton createSemNoiseCorrButton()
	{
		return new MultiStateActuatorButton(settings.getSemNoiseCorrection(),
				getContextId(),
				getListenerBaseName() + ".semNoiseCorrButton"); 
	}

	/**
	 * The start and stop editors, and their fields, listen to span and centre frequency. This lets
	 * their displayed values refresh when either input changes. It also hooks the two enable
	 * listeners to their on/off actuators.
	 */
	public void addValueListeners()
	{
		settings.getSpan().addValueListener(startFreqButton);
		settings.getCenterFrequency().addValueListener(startFreqButton);
		settings.getSpan().addValueListener(startFreqButton.getField());
		settings.getCenterFrequency().addValueListener(startFreqButton.getField());
		
		settings.getSpan().addValueListener(stopFreqButton);
		settings.getCenterFrequency().addValueListener(stopFreqButton);
		settings.getSpan().addValueListener(stopFreqButton.getField());
		settings.getCenterFrequency().addValueListener(stopFreqButton.getField());
		
		settings.getSpectrogramEnabled().addValueListener(spectrogramEnabledValueListener);
		settings.getIntfAn().addValueListener(iaEnabledValueListener);
	}

	/**
	 * Mirrors addValueListeners, then nulls both enable listeners. After this call, those listener
	 * fields can no longer be used.
	 */
	public void removeValueListeners()
	{
		settings.getSpan().removeValueListener(startFreqButton);
		settings.getCenterFrequency().removeValueListener(startFreqButton);
		settings.getSpan().removeValueListener(startFreqButton.getField());
		settings.getCenterFrequency().removeValueListener(startFreqButton.getField());
		
		settings.getSpan().removeValueListener(stopFreqButton);
		settings.getCenterFrequency().removeValueListener(stopFreqButton);
		settings.getSpan().removeValueListener(stopFreqButton.getField());
		settings.getCenterFrequency().removeValueListener(stopFreqButton.getField());
		
		settings.getSpectrogramEnabled().removeValueListener(spectrogramEnabledValueListener);
		spectrogramEnabledValueListener = null;
		settings.getIntfAn().removeValueListener(iaEnabledValueListener);
		iaEnabledValueListener = null;
	}
	
	/**
	 * Enables or disables the spectrogram settings items so they follow the spectrogram on/off
	 * value.
	 */
	private ValueListener spectrogramEnabledValueListener = new ValueListener()
	{
		private final String listenerName = "SpectrumScreen.spectrogramEnabledValueListener";

		public String getListenerName()
		{
			return listenerName;
		}

		public void valueChanged(britevan.infrastructure.valueobject.ValueInterface value) 
		{
			boolean enabled = value.booleanValue();
			MenuItem[] spectrogramMenuItems = spectrogramMenu.getItems();
	        // Index 0 is skipped so the on/off button stays usable. The break at 6 caps the range
	        // at indices 1 to 5. With the five-item spectrogram menu, only indices 1 to 4 are
	        // toggled.
	        for(int idx = 1; idx < spectrogramMenuItems.length; ++idx)
			{
	        	if(idx == 6)
	        		break;
	            if(spectrogramMenuItems[idx] != null) 
			    {
				 	spectrogramMenuItems[idx].setEnabled(enabled);
			    } 
			}
		}
	};
	/**
	 * Enables or disables the interference items so they follow the interference on/off value.
	 * When the value turns on, it also pre-selects the signal pointer.
	 */
	private ValueListener iaEnabledValueListener = new ValueListener()
	{
		private final String listenerName = "SpectrumScreen.iaEnabledValueListener";

		public String getListenerName()
		{
			return listenerName;
		}

		public void valueChanged(britevan.infrastructure.valueobject.ValueInterface value) 
		{
			boolean enabled = value.booleanValue();
			MenuItem[] iaMenuItems = iaMenu.getItems();
	        // With the six-item interference menu, indices 1 to 5 are toggled: the pointer, the
	        // threshold, the peak, the next-peak and the zoom buttons.
	        for(int idx = 1; idx < iaMenuItems.length; ++idx)
			{
	        	if(idx == 6)
	        		break;
	            if(iaMenuItems[idx] != null) 
			    {
				 	iaMenuItems[idx].setEnabled(enabled);
			    } 
			}

	        // Enabling everything above would also enable next-peak. Until a peak search has run
	        // there is no peak list to step through, so the button is turned back off.
	        if (!pointerToPeakButtonOn)
	        	maxPeakData.nextPeakButton.setEnabled(false);
	        if(enabled)
	        {
	        	// Item 1 is the signal pointer editor, which becomes the default and is pressed.
	        	// The catch covers the case where signalPointerButton has not yet been created.
	        	iaMenu.setDefaultItem(1);
	        	// simulates a press of the signal pointer button
	        	try{signalPointerButton.press();} catch(NullPointerException ex){}
	        }
		}
	};

    public MenuItem createCenterFrequencyButton()
    {
    	return new ActuatorEditor(settings.getCenterFrequency(), 
				getContextString("frequencyChannel.cf"),
				getListenerBaseName() + ".cfButton");
    }
    
    public MenuItem createSpanButton()
    {
    	return new ActuatorEditor(settings.getSpan(), getContextString("frequencyChannel.span"),
    			getListenerBaseName() + ".spanButton");
    }
    
    /**
     * Starts from the minimal level menu built for this analyzer's reference level and scale per
     * division. It then adds the RF input-loss button.
     */
    protected MenuButton createLevelMenuButton()
    {
    	LevelButtonFactory levelButtonFactory = 
    		new LevelButtonFactory(scn, 
    							   analyzer, 
    							   settings.getRefLevel(), 
                                   settings.getScaleDiv(),
                                   true);
    	MenuButton result = levelButtonFactory.createMinimalLevelMenu();
    	// Inserts the loss button at menu position 6, tying the global loss stash and toggle to
    	// this measurement's RF input loss.
    	result.addMenuItem(6, MeasurementMenuMgr.createLossButton(
							DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
							settings.getRfInLoss(),
							DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
							getContextString("rf.in.loss"), 
							getListenerBaseName() + ".RfInLossButton"));
    	return result;
    }
    
    protected String getMeasurementName() { return "spectrum"; }
    
    protected RangeControlMenuButton createRangeControlMenuButton() 
    {
        return new RangeControlMenuButton(scn,
                                          settings.getRangeHold(),
                                          settings.getRangeUpDown());
    }

    protected ActuatorSubMenuButton createDetectorTypeButton()
    {
        return new ActuatorSubMenuButton(settings.getDetectorType(), 
                                         getContextString("detector"), true,
        		getListenerBaseName() + ".detectorType");
    }

    ///////////////////////////////////////////////////////////
    // Limits menu and buttons (mask measurement)
    ///////////////////////////////////////////////////////////
	final ActionButton upperButtons[] = new ActionButton[15];
	final ActionButton lowerButtons[] = new ActionButton[15];
    MultiStateActuatorButton upperLowerToggle;
    /**
     * Points at whichever set, upper or lower, is currently shown. Every limits method reads
     * buttons through it, and it starts as the upper set.
     */
    ActionButton limitButtons[] = upperButtons; 
    /**
     * The limits submenu has six slots: 0 is the upper/lower toggle, 1 is the group selector, and
     * 2 is a group on/off button. The buttons in slots 3 to 5 depend on the selected group.
     */
    Menu menu;
    Menu iaMenu;
    Menu spectrogramMenu;

    private static final int GROUP_1_ON_OFF = 0;
    private static final int LEVEL_GROUP_TWO_LOWER = 1;
    private static final int LEVEL_GROUP_TWO_UPPER = 2;
    private static final int LEVEL_GROUP_THREE_LOWER = 3;
    private static final int LEVEL_GROUP_THREE_UPPER = 4;
    private static final int SPAN_GROUP_TWO_LOWER = 5;
    private static final int SPAN_GROUP_TWO_UPPER = 6;
    private static final int LEVEL_TWO_SELECT = 7;
    private static final int LEVEL_THREE_SELECT = 8;
    private static final int GROUP_BUTTON = 9;
    private static final int CENTER_FREQ = 10; // slot left empty
    private static final int SPAN = 11;
    private static final int LEVEL = 12;
    private static final int GROUP_TWO_ON_OFF = 13;
    private static final int GROUP_THREE_ON_OFF = 14;

    protected ActuatorEditor startFreqButton;
    protected ActuatorEditor stopFreqButton;
	
    /**
     * Builds the limits submenu from the set the toggle selects, attaches every listener, and
     * returns the button that opens it.
     */
    protected MenuItem createLimitsButton()
    {
        limitButtons = settings.getUpperLowerToggle().longValue() == 2 ? lowerButtons : upperButtons;
        menu = new Menu("", new MenuItem[] {
                upperLowerToggle,
                limitButtons[GROUP_BUTTON],
        	    limitButtons[GROUP_1_ON_OFF],
                limitButtons[CENTER_FREQ],
                limitButtons[LEVEL],
                limitButtons[SPAN],
        });

        SubMenuButton button = new SubMenuButton("Limits", "", menu);
		// Enable states are computed from the group selector's current value first. The selector
		// is then forced to state 1, which is the group-one view.
		setInitialEnableStatesForLimitButtons(); 
	   	((MultiStateActuatorButton)limitButtons[GROUP_BUTTON]).setCurrentState(1);

        button.setCancelButtonTitle(Text.Back);
        // Each time the submenu button fires, both the lower and upper mask sets are reset to
        // their defaults. Enable states and the slot layout are then rebuilt from those defaults.
        button.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				SpectrumMeasurementSettings.instance().getLowerLimits().setMaskDefaults();	
				SpectrumMeasurementSettings.instance().getUpperLimits().setMaskDefaults();
				setInitialEnableStatesForLimitButtons();
				configureMenuItems();
			}
        });
		// Switching group one on or off recomputes which slots are enabled.
		ActionListener refreshAction = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				setInitialEnableStatesForLimitButtons();
			}
        };
        // Listeners are attached to both sets but act through limitButtons, so they affect
        // whichever set is on screen.
        upperButtons[GROUP_1_ON_OFF].addActionListener(refreshAction);
        lowerButtons[GROUP_1_ON_OFF].addActionListener(refreshAction);
        
 
        // Changing the toggle swaps in the other button set and returns to the group-one view.
        upperLowerToggle.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
			    swapUpperLowerLimitButtons();
			}
        });
                
        ActionListener configureAndRepaint = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				configureMenuItems();
				MainWindow.getRootPanel().repaint();
			}
		};
        lowerButtons[GROUP_BUTTON].addActionListener(configureAndRepaint);
        upperButtons[GROUP_BUTTON].addActionListener(configureAndRepaint);
        
        // When group two is off, group three is forced off and its controls are disabled. When
        // group two is on, the group-two span editors are enabled only if group three is on, with
        // a value of 1.
        ActionListener groupTwoOnOffListener = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				enableOrDisableButtonsBelowGroupOnOffForLimitsMenu((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]);
				if (((MultiStateActuatorButton)limitButtons[GROUP_TWO_ON_OFF]).getActuator().getSelectedValue().intValue() == 0)
				{
					((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).setCurrentState(0);
					limitButtons[GROUP_THREE_ON_OFF].setEnabled(false);
				    setGroupThreeSelectAndLevelButtonsEnabled(false); 
				}
				else
				{
					limitButtons[SPAN_GROUP_TWO_LOWER].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
					limitButtons[SPAN_GROUP_TWO_UPPER].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
				    limitButtons[GROUP_THREE_ON_OFF].setEnabled(true); 
				}
			}
        };
        upperButtons[GROUP_TWO_ON_OFF].addActionListener(groupTwoOnOffListener);
        lowerButtons[GROUP_TWO_ON_OFF].addActionListener(groupTwoOnOffListener);

		ActionListener groupThreeOnOffListener = new ActionListener()
        {
		    public void actionPerformed(ActionEvent e) 
			{
				setGroupThreeSelectAndLevelButtonsEnabled((((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1)); 
			}
        };
        upperButtons[GROUP_THREE_ON_OFF].addActionListener(groupThreeOnOffListener);
        lowerButtons[GROUP_THREE_ON_OFF].addActionListener(groupThreeOnOffListener); 

        // The group-two select button chooses between the lower and upper level/span editors shown
        // in slots 4 and 5.
        ActionListener swapLevels2 = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				swapGroupTwoLevelAndSpanButtons();
			}
        };
        upperButtons[LEVEL_TWO_SELECT].addActionListener(swapLevels2);
        lowerButtons[LEVEL_TWO_SELECT].addActionListener(swapLevels2);

        ActionListener swapLevels3 = new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				swapGroupThreeLevelButtons();
			}
        };
        upperButtons[LEVEL_THREE_SELECT].addActionListener(swapLevels3);
        lowerButtons[LEVEL_THREE_SELECT].addActionListener(swapLevels3);  
        
        return button;
    }
    /**
     * Places buttons in slots 2 to 5 for the group value and sets their enable states. For
     * example, a value of 2 with level-two select at index 0 shows group-two on/off, select, lower
     * level and lower span.
     */
    private void configureMenuItems()
    {
    	long groupButtonValue = ((MultiStateActuatorButton) limitButtons[GROUP_BUTTON]).getActuator().getSelectedValue().longValue();
    	boolean group1Enabled = (((MultiStateActuatorButton) limitButtons[GROUP_1_ON_OFF]).getActuator().getSelectedValue().longValue() == 1); 

    	if (groupButtonValue == 1)
    	{
    	    menu.setMenuItem(limitButtons[GROUP_1_ON_OFF], 2);
    	    menu.setMenuItem(limitButtons[CENTER_FREQ], 3);
    	    menu.setMenuItem(limitButtons[LEVEL], 4);
    	    menu.setMenuItem(limitButtons[SPAN], 5); 
   	    	// Group one enables slots 1 to 5. The span slot then follows the group-two on/off
   	    	// value instead.
   	    	enableOrDisableButtonsForLimitsMenu(true, 1, 5);
			limitButtons[SPAN].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
    	}
    	else if (groupButtonValue == 2)
    	{
			menu.setMenuItem(limitButtons[GROUP_TWO_ON_OFF], 2); 
    	    menu.setMenuItem(limitButtons[LEVEL_TWO_SELECT], 3);
    	    swapGroupTwoLevelAndSpanButtons();
   	    	enableOrDisableButtonsForLimitsMenu(group1Enabled, 2, 2);    
   	    	enableOrDisableButtonsBelowGroupOnOffForLimitsMenu((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]);   	    	
			// The group-two span editors follow group three. Both stay disabled unless group three
			// is on, with a value of 1.
			limitButtons[SPAN_GROUP_TWO_LOWER].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
			limitButtons[SPAN_GROUP_TWO_UPPER].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
   	    	// If group one is off, slots 2 to 5 are disabled. This overrides the enable states set
   	    	// earlier in this branch.
   	    	if (group1Enabled == false)
   	    		enableOrDisableButtonsForLimitsMenu(false, 2, 5);
    	}
    	else
    	{
			// This branch handles any group value other than 1 or 2.
			menu.setMenuItem(limitButtons[GROUP_THREE_ON_OFF], 2);
    	    menu.setMenuItem(limitButtons[LEVEL_THREE_SELECT], 3);  
    	    swapGroupThreeLevelButtons();
    	    // Group three has no span editor, so slot 5 is cleared.
    	    menu.setMenuItem(null, 5);
   	    	enableOrDisableButtonsForLimitsMenu(group1Enabled, 2, 2);    	    	
   	    	// Group three can be switched only while group two is on. Its select and level editors
   	    	// follow group three's own on/off value.
   	    	limitButtons[GROUP_THREE_ON_OFF].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
   	    	boolean enableButtons = ((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]).getActuator().getSelectedValue().longValue() == 1;
   	    	limitButtons[LEVEL_THREE_SELECT].setEnabled(enableButtons);
   	    	limitButtons[LEVEL_GROUP_THREE_LOWER].setEnabled(enableButtons);
   	    	limitButtons[LEVEL_GROUP_THREE_UPPER].setEnabled(enableButtons);
   	    	if (group1Enabled == false)
   	    		enableOrDisableButtonsForLimitsMenu(false, 2, 5);
    	}
    }
	/**
	 * Sets enable states without moving any buttons. Group 1 enables slots 1 to 5, with span
	 * following group two. Group 2 enables slots 1 and 2, and slots 3 to 5 follow group two. Group
	 * 3 enables slot 1, slot 2 follows group two, and slots 3 to 5 follow group three. Any other
	 * value changes nothing.
	 */
	void setInitialEnableStatesForLimitButtons()
	{
    	long groupButtonValue = ((MultiStateActuatorButton) limitButtons[GROUP_BUTTON]).getActuator().getSelectedValue().longValue();
    	boolean groupTwoEnabled = (((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]).getActuator().getSelectedValue().longValue() == 1); 
        if (groupButtonValue == 1)
        {
	   	    enableOrDisableButtonsForLimitsMenu(true, 1,5);   
	   		limitButtons[SPAN].setEnabled((((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]).getActuator().getSelectedValue().longValue() == 1));
        }
        else if (groupButtonValue == 2)
		{
	   	    enableOrDisableButtonsForLimitsMenu(true, 1, 2);
	   	    enableOrDisableButtonsBelowGroupOnOffForLimitsMenu((MultiStateActuatorButton) limitButtons[GROUP_TWO_ON_OFF]);
		}
		else if (groupButtonValue == 3)
		{
	   	    enableOrDisableButtonsForLimitsMenu(true, 1, 1);
	   	    enableOrDisableButtonsForLimitsMenu(groupTwoEnabled, 2, 2);
	   	  	enableOrDisableButtonsBelowGroupOnOffForLimitsMenu((MultiStateActuatorButton) limitButtons[GROUP_THREE_ON_OFF]);
		}

	}

	 /**
	  * Switches the group-three select button and both group-three level editors together, whether
	  * or not they are currently placed in the menu.
	  */
	 void setGroupThreeSelectAndLevelButtonsEnabled(boolean enabled)
	 {
		  limitButtons[LEVEL_GROUP_THREE_LOWER].setEnabled(enabled);
		  limitButtons[LEVEL_GROUP_THREE_UPPER].setEnabled(enabled);
		  limitButtons[LEVEL_THREE_SELECT].setEnabled(enabled);
	 }

	/**
	 * When select index 0 is chosen, slots 4 and 5 get the lower level and lower span editors. Any
	 * other index gives the upper pair.
	 */
	void swapGroupTwoLevelAndSpanButtons()
    {
        if (((MultiStateActuatorButton) limitButtons[LEVEL_TWO_SELECT]).getActuator().getSelectedValueIndex() == 0)
        {
        	menu.setMenuItem(limitButtons[LEVEL_GROUP_TWO_LOWER],4);
        	menu.setMenuItem(limitButtons[SPAN_GROUP_TWO_LOWER],5);
        }
	    else
	    {
        	menu.setMenuItem(limitButtons[LEVEL_GROUP_TWO_UPPER],4);
        	menu.setMenuItem(limitButtons[SPAN_GROUP_TWO_UPPER],5);
	    }
    }

	/**
	 * Only slot 4 changes. When select index 0 is chosen, it gets the lower level editor, and
	 * otherwise the upper one.
	 */
	void swapGroupThreeLevelButtons()
	{
        if (((MultiStateActuatorButton) limitButtons[LEVEL_THREE_SELECT]).getActuator().getSelectedValueIndex() == 0)   
        {
        	menu.setMenuItem(limitButtons[LEVEL_GROUP_THREE_LOWER], 4); 
        }
	    else
	    {
        	menu.setMenuItem(limitButtons[LEVEL_GROUP_THREE_UPPER], 4);  
	    }		
	}

	/**
	 * Re-picks the set from the toggle (a value of 2 means lower) and forces its group selector to
	 * 1. It reloads slots 1 to 5, then lets configureMenuItems apply the group-one enable rules.
	 */
	void swapUpperLowerLimitButtons()
	{
        limitButtons = settings.getUpperLowerToggle().longValue() == 2 ? lowerButtons : upperButtons;
		
        ((MultiStateActuatorButton) limitButtons[GROUP_BUTTON]).setCurrentState(1); 
		menu.setMenuItem(limitButtons[GROUP_BUTTON], 1);
		menu.setMenuItem(limitButtons[GROUP_1_ON_OFF], 2);
	    menu.setMenuItem(limitButtons[CENTER_FREQ], 3);
	    menu.setMenuItem(limitButtons[LEVEL], 4);
	    menu.setMenuItem(limitButtons[SPAN], 5); 
	    configureMenuItems();
	}
	
	/**
	 * Slots 3 to 5 are disabled when the given group's on/off value is 0 and enabled for any other
	 * value.
	 */
	void enableOrDisableButtonsBelowGroupOnOffForLimitsMenu(MultiStateActuatorButton group)
	{
		if(group.getActuator().getSelectedValue().longValue() == 0)
				enableOrDisableButtonsForLimitsMenu(false, 3, 5);
		else 
				enableOrDisableButtonsForLimitsMenu(true, 3, 5);
 	}
	
	void disableKeysForSEMMeasurement(Band band)
	{
	}
	
	void enableKeysForSEMMeasurement()
	{
	}
	
	/**
	 * The range is inclusive and indexes the limits menu's item array. It needs createLimitsButton
	 * to have built the menu, and lastMenuItem can be at most 5. Null slots, such as the empty
	 * centre-frequency slot, are skipped.
	 */
	void enableOrDisableButtonsForLimitsMenu(boolean enable, int firstMenuItem, int lastMenuItem)
	{
		Menu menu = this.menu;
		for (int i = firstMenuItem; i <= lastMenuItem; i++)
		{
			MenuItem item = menu.getItems()[i];
			if (item != null)
				item.setEnabled(enable);
		}
	}

    public MultiStateActuatorButton createSensitivityButton()
    {
        return new MultiStateActuatorButton(settings.getSensitivity(),
                getContextString("sensitivity"),
        		getListenerBaseName() + ".sensitivityButton");
    }

    /**
     * The resolution bandwidth button pairs the auto on/off actuator with the bandwidth value.
     * Index 0 is passed as the read-only value index.
     */
    public MultiStateActuatorButton createResBwButton()
    {
        rbwButton = new TrimodeActuatorButton(
                settings.getAutoResBandWidth(),
                getContextString("setup.resolution.bandwidth"),
               settings.getResBandWidth(),
               getListenerBaseName() + ".rbwButton");
        rbwButton.setReadOnlyValueIndex(0);
        return rbwButton;
    }
    
    /**
     * The interference threshold pairs its auto setting with the threshold value in the same way
     * as the resolution bandwidth button, with index 0 as the read-only value index.
     */
    MultiStateActuatorButton createThresholdButton()
    {
    	TrimodeActuatorButton result = 
    		new TrimodeActuatorButton(
    				settings.getIaAutoThres(),
    				getContextId(), 
    				settings.getIaThreshold(),
					getListenerBaseName() + ".iaThresholdButton");
    	result.setReadOnlyValueIndex(0);
    	return result;
    }

    /**
     * The step button offers two values. Index 0 is the calculated automatic step, which is marked
     * read-only, and index 1 is the user-set global frequency step.
     */
    protected MenuItem createFrequencyStepButton()
    {
    	TrimodeActuatorButton result = new TrimodeActuatorButton(DisplayGlobalMeasurementSettings.instance().getFrequencyAutoStepEnabled(), 
			getContextString("frequencyChannel.cfStep"),
			new ValueInterface[] {
				SpectrumMeasurementSettings.instance().getCalculatedAutoFrequencyStep(),
				DisplayGlobalMeasurementSettings.instance().getFrequencyStep()},
			getListenerBaseName() + ".cfStepButton");
    	result.setReadOnlyValueIndex(0);
    	return result;
    }
    
    /**
     * The marker factory needs an actuator that formats like a frequency. A blank LongActuator
     * borrows the start-frequency palette and units factory for this. During construction the
     * field is still null, so a new factory is built.
     */
    private MarkerButtonFactory createMarkerButtonFactory() 
    {
    	LongActuator dummyActuator = new LongActuator("", "", "");
    	{
    		FrequencyActuator a = settings.getStartFreq();
    		dummyActuator.setPalette(a.getPalette());
    		dummyActuator.setUnitsFactory(a.getUnitsFactory());
    	}

    	if(markerButtonFactory == null) {
            return new MarkerButtonFactory((MeasurementScreen)scn, settings.getCenterFrequency(),
                    settings.getRefLevel(), dummyActuator, true);
    	}
    	return markerButtonFactory;
    }
    
    public MarkerButtonFactory getMarkerButtonFactory()
    {
    	return markerButtonFactory;
    }
    
    public void setupFreqChanUnitsListener()
    {
    	setupFreqChanUnitsListener(freqChanMenu, 4);
    }
        
    /**
     * Shared between the peak and next-peak actions: the peak list, the current index and both
     * buttons.
     */
    PeakButtonData maxPeakData = new PeakButtonData();
    
	/**
	 * Rebuilds both peak buttons and resets peakIndex to -1, meaning no peak list exists yet. The
	 * next-peak button starts disabled, so it cannot be pressed before the peak button.
	 */
	protected void makeSignalPointerToMaxPeakButtons()
	{	
		
		maxPeakData.peakIndex = -1;
		maxPeakData.nextPeakButton = new PushButton(Text.Pointer_To_n_Next_Peak, "Spectrum.signalPointer.toNextPeak");
		maxPeakData.nextPeakAction = new SignalPointerToNextPeakAction(maxPeakData);
		maxPeakData.nextPeakButton.addActionListener (maxPeakData.nextPeakAction); 
		maxPeakData.nextPeakButton.setEnabled(false);
		// Passing false searches for maxima, not minima.
		maxPeakData.peakButton = new PushButton(Text.Pointer_To_n_Peak,"Spectrum.signalPointer.toPeak", 
				new SignalPointerToPeakAction(maxPeakData, false));
	}
	
	/**
	 * Moves the interference centre frequency to the current peak, labels the peak button with the
	 * position, and advances the index.
	 */
	private class SignalPointerToNextPeakAction implements ActionListener
	{
		private final PeakButtonData data;
		
		public SignalPointerToNextPeakAction(PeakButtonData data){
			this.data = data;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// The label is built before the index advances. For example, with peakIndex 0 and four
			// peaks, it reads "1/4". When the index is out of range, the label is blank.
			String peakText = "";
			int numPeaks = data.peakFinder.getNumPeaks();

			if(data.peakIndex >= 0 && data.peakIndex < numPeaks)
				peakText = (data.peakIndex+1) + "/" + numPeaks;
			data.peakButton.setBodyText(peakText);

			if (data.peakIndex < numPeaks)
			{
				long peakFreq = data.peakFinder.getPeakXValue(data.peakIndex);
				// Sends only when the peak differs from the current interference centre frequency.
				// This avoids a redundant command when the pointer is already on that peak.
				if(SpectrumMeasurementSettings.instance().getIaCf().longValue() != peakFreq)
				{
					SpectrumMeasurementSettings.instance().getIaCf().setValue(peakFreq);
					SpectrumMeasurementSettings.instance().getIaCf().send();
				}
				data.peakIndex++;
			} 
			data.peakButton.repaint();
			updateEnabledState();
		}

		/**
		 * Disabled once the index reaches the peak count. With four peaks, the fourth press leaves
		 * peakIndex at 4 and turns the button off.
		 */
		void updateEnabledState()
		{
			boolean enabled = true;

			if (!(data.peakIndex >= 0 && data.peakIndex < data.peakFinder.getNumPeaks()))
			{
				enabled = false;
			} 
			data.nextPeakButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Runs a fresh peak search over the visible span and jumps the pointer straight to the first
	 * peak.
	 */
	private class SignalPointerToPeakAction implements ActionListener
	{
		private final PeakButtonData data;
		private final boolean shouldFindMinPeaks;
		
		SignalPointerToPeakAction(PeakButtonData data, boolean shouldFindMinPeaks){
		    this.data = data;
			this.shouldFindMinPeaks = shouldFindMinPeaks;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			TraceMeasurement traceMeasurement = analyzer.getTraceMeasurement();
			// The finder is created on the first press and reused on every later press.
			if(data.peakFinder == null)
				data.peakFinder = traceMeasurement.createPeakFinder();
			// The trace is flipped when exactly one of these holds: the trace is inverted, or
			// minima are wanted. An inverted trace searched for maxima is therefore flipped back
			// first.
			boolean invert = traceMeasurement.isTraceInverted() ^ shouldFindMinPeaks;
			int[] finderTrace = traceMeasurement.getTrace();
			if(invert)
				finderTrace = TraceMeasurement.inverted(finderTrace);
			// Only the part of the trace between the visible start and stop values is searched.
			// The search length is stopI - startI samples.
			int startI = traceMeasurement.getIndexForXValue(analyzer.getViewStartValue());
			int stopI = traceMeasurement.getIndexForXValue(analyzer.getViewStopValue());
			data.peakFinder.processTrace(finderTrace, startI, stopI - startI, traceMeasurement);
			// Resetting to 0, enabling next-peak and then calling the next-peak action moves the
			// pointer to peak 1 immediately. The next press then goes to peak 2.
			data.peakIndex = 0;

			data.nextPeakButton.setEnabled(true);
			pointerToPeakButtonOn = true;
			data.nextPeakAction.actionPerformed(e);
		}
	}

	/**
	 * Holds the mutable state both peak actions share. It is filled in by
	 * makeSignalPointerToMaxPeakButtons and by the first press of the peak button.
	 */
	protected static class PeakButtonData
	{
		PeakFinder peakFinder;
		int peakIndex;
		ActionButton peakButton;
		ActionButton nextPeakButton;
		SignalPointerToNextPeakAction nextPeakAction;
	}
	
}
