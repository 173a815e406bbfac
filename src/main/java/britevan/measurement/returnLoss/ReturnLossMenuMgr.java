package britevan.measurement.returnLoss;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.calibration.AntennaCalibrateScreen;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.CommonLossMenuMgr;
import britevan.infrastructure.menu.ClearCalButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu manager for return loss measurement.
 * 
 */
public abstract class ReturnLossMenuMgr extends CommonLossMenuMgr
{

	/** Mode for the first RL measurement following a reset */
	final static int RETURN_LOSS_UNCALIBRATED_MODE = 0;

	protected MenuItem setupButton;
	/** Cal Start Freq button */
	private MenuItem calStartFreqButton;
	/** Cal Stop Freq button */
	private MenuItem calStopFreqButton;

	/**
	 * Field initializers run after the superclass constructor returns, so scn is already set when
	 * it is cast here. The factory exists before the constructor body builds setupButton and the
	 * cal editors.
	 */
	MarkerButtonFactory markerButtonFactory = createMarkerButtonFactory();

	/**
	 * Create a new <code>ReturnLossMenuMgr</code> instance
	 * 
	 * @param returnLossScn
	 *            the current ReturnLossScreen
	 * @param settings
	 *            the ReturnLossMeasurementSettings to make changes to
	 * @param analyzer
	 *            the current ReturnLossAnalyzer
	 */
	public ReturnLossMenuMgr(ReturnLossScreen returnLossScn, ReturnLossMeasurementSettings settings,
			ReturnLossAnalyzer analyzer)
	{
		super(returnLossScn, settings, analyzer);

		setupButton = createSetupButton(ReturnLossMeasurementSettings.instance());
		// These editors are not placed in any menu here. createCalButton hands them to the
		// calibration screen.
		calStartFreqButton = new ActuatorEditor(settings.getCalStartFreq(), "", getListenerBaseName()
				+ ".calStartFreqButton");
		calStopFreqButton = new ActuatorEditor(settings.getCalStopFreq(), "", getListenerBaseName() + ".calStopFreqButton");
	}

	/**
	 * Process left menu selection
	 * 
	 * @return the left menu
	 */
	protected Menu buildLeftMenu()
	{
		// Seven soft key slots. A null entry leaves its slot blank.
		return new Menu(Text.Return_Loss, new MenuItem[]
		{

		    // Cal freq/channel
		    createCalFreqChanButton(ReturnLossMeasurementSettings.instance(), Text.Freq_slash_n_Calibrate, Text.Freq_slash_Calibrate),

		    // Level
		    createLevelButton(ReturnLossMeasurementSettings.instance()),

		    // Blank
		    null,

		    // Blank
		    null,

		    // Average/sweep
		    createAverageSweepButton(ReturnLossMeasurementSettings.instance().getNumAverages(),
					     ReturnLossMeasurementSettings.instance().getAveraging()),

		    // Setup
		    setupButton,

		    // Min Peak menu
		    markerButtonFactory.getMenuButtonWithMinPeaks()
		});
	}

	/**
	 * Creates the Marker Button Factory.
	 * 
	 * @return a MarkerButtonFactory
	 */
	private MarkerButtonFactory createMarkerButtonFactory()
	{
		// scn must be a ReturnLossScreen, or this cast throws ClassCastException.
		return new MarkerButtonFactory((ReturnLossScreen) scn, null, null, ReturnLossMeasurementSettings.instance()
				.getStartFrequency(), true);
	}

	/**
	 * Creates the clear calibration button
	 * 
	 * @return a new ClearCalButton
	 */
	protected ClearCalButton createClearCalButton()
	{
		// Set up the calibration clear button
		return new ClearCalButton(Text.Clear_n_Calibration, getContextString("clear.calibration"),
				ReturnLossMeasurementSettings.TOPIC_RETURNLOSS, RETURN_LOSS_UNCALIBRATED_MODE);
	}

	/**
	 * Creates the source Level button
	 * 
	 * @return null
	 */
	protected MenuItem createSourceLevelButton()
	{
		// There is no source level control in this measurement, so this slot stays empty.
		return (null);
	}

	/**
	 * Creates a new menu button linked to the AntennaCalibrateScreen
	 * 
	 * @return new PushButton linked to the AntennaCalibrateScreen
	 */
	protected MenuItem createCalButton()
	{
		return new PushButton(Text.Calibrate, getContextString("returnLossCalibrate.calibrate"), new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The cal frequencies are saved before anything is sent, so the values from before
				// this press can be restored later.
				ReturnLossMeasurementSettings ms = ReturnLossMeasurementSettings.instance();

				// Remember the current cal freqs
				ms.storeCalStartStopFreqValues();

				// If we have never validated cal, push current sweep
				// freqs on cal screen
				if (analyzer.getMeasurement() == null || !((ReturnLossMeasurement) analyzer.getMeasurement()).isValidCalibration())
				{
					// The sweep limits are copied only when the current calibration is not valid.
					// Stop is sent before start, the same order restoreCalStartStopFreqValues
					// uses.
					ms.getCalStopFreq().send(ms.getStopFrequency().longValue());
					ms.getCalStartFreq().send(ms.getStartFrequency().longValue());
				}

				// The calibration screen receives the two cal editors built in the constructor.
				scn.getScreenManager()
						.pushScreen(AntennaCalibrateScreen.createReturnLoss(analyzer, calStartFreqButton,
								calStopFreqButton));
			}
		});
	}

	/**
	 * Gets the base name used to key properties associated with this
	 * measurement.
	 * 
	 * @return "antRetLoss"
	 */
	protected String getMeasurementName()
	{
		return ReturnLossMeasurementSettings.TOPIC_RETURNLOSS;
	}

	/**
	 * Create the Limits menu e.g. Limits : <On> Set Lower Lim.........<50.00dB>
	 * 
	 * @return the limits menu button
	 */
	protected MenuItem createLimitsButton()
	{
		// This button edits the shared limitsToggle. Any change to it makes the settings recompute
		// the lower-limit range.
		MultiStateActuatorButton buttonSet = new MultiStateActuatorButton(ReturnLossMeasurementSettings.instance()
				.getLimitsToggle(), "", getListenerBaseName() + ".limOnOff");

		// Seven slots to match the left menu: the toggle, the lower limit, then five blanks.
		Menu limitMenu = new Menu(Text.Limits, new MenuItem[]
		{
		    buttonSet, createLowerLimitButton(), null, null, null, null, null
		});

		SubMenuButton returnButton = new SubMenuButton(Text.Limits, getContextString("Limits"), limitMenu, true);
		returnButton.setCancelButtonTitle(Text.Back);
		return (returnButton);
	}

	/**
	 * Creates the Lower Limit button
	 * 
	 * @return lower limit button
	 */
	private MenuItem createLowerLimitButton()
	{
		return new ActuatorEditor(ReturnLossMeasurementSettings.instance().getLowerLimit(),
				getContextString("returnLossLowerLimit"), getListenerBaseName() + ".rlLowerLim");
	}

	/**
	 * @return the MarkerButtonFactory for the ReturnLossScreen
	 */
	public MarkerButtonFactory getMarkerButtonFactory()
	{
		return markerButtonFactory;
	}

}
