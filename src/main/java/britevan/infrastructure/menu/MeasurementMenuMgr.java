/*
 * Builds the menu buttons shared by measurement menus: a frequency/channel step slot that swaps
 * editors when the display units change, an average/sweep submenu, a signal-generator submenu and
 * several single actuator buttons. Several builders register listeners on global singletons,
 * DisplayGlobalMeasurementSettings and SigGenMeasurementSettings, and keep what is needed to
 * remove them in fields. cleanup removes those listeners and clears the fields, so the builders
 * can run again afterwards. The sig gen submenu's source buttons are enabled or disabled from the
 * background mode both when that value changes and when the submenu button fires; subclasses
 * supply the measurement name used by the restart command.
 */
package britevan.infrastructure.menu;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.event.ActionEvent;

public abstract class MeasurementMenuMgr extends MenuMgr {
	protected static final Logger logger = LogManager.getLogger (MeasurementMenuMgr.class);
	/**
	 * Set by buildAverageSweepButton and cleared by cleanup; a non-null value when building again
	 * triggers an error log.
	 */
	private Actuator averagingState;

	/**
	 * Non-null while the units listener is registered; cleanup uses it to remove that listener.
	 */
	private FreqChanUnitsHelper freqChanUnitsHelper = null;
	/**
	 * Built once by createSigGenButton and reused until cleanup clears it.
	 */
	private SubMenuButton sigGenSettingsMenu;
  /**
   * Source buttons of the sig gen submenu; all six are set together when the source measurement is
   * available and are all null otherwise, which the enable and disable methods test through
   * channel.
   */
  private MenuItem channel, rf, amplitude, loss, persistant, modFormat;
	
	/**
	 * Measurement name that RestartButton passes to the command processor.
	 */
	protected abstract String getMeasurementName();
	
	//-----------------------------------------------------------------------
	public MeasurementMenuMgr(MeasurementScreen scn) {
		super(scn);
	}
	
	//-----------------------------------------------------------------------
	public void setupFreqChanUnitsListener(Menu menu, int stepButton) {
		// Builds both step editors, registers the units listener and puts the editor matching the
		// current units into slot stepButton of menu.
		freqChanUnitsHelper = new FreqChanUnitsHelper(menu, stepButton);
		freqChanUnitsHelper.add();
		freqChanUnitsHelper.installProperStepButton();
	}
	
	/**
	 * Keeps a frequency-step and a channel-step editor and swaps one of them into a fixed slot of
	 * a menu to match DisplayGlobalMeasurementSettings.isChannelSelected.
	 */
	private class FreqChanUnitsHelper {
		private final Menu freqChanMenu;
		private final MenuItem freqStepButton;
    private final MenuItem chanStepButton;
		private final int stepButtonIndex;
		
		public FreqChanUnitsHelper(Menu freqChanMenu, int stepButtonIndex) {
      DisplayGlobalMeasurementSettings dgms = DisplayGlobalMeasurementSettings.instance();
			this.freqChanMenu = freqChanMenu;
			this.stepButtonIndex = stepButtonIndex;
      // Both editors are built once here, so switching units reuses them; both use the same help
      // context string.
      chanStepButton = new ActuatorEditor(dgms.getChannelStep(), getContextString("frequencyChannel.cfStep"), getListenerBaseName() + ".chanStepButton");
			freqStepButton = createFrequencyStepButton();
		}

		public void add() {
      // add and remove work on the same listener object; cleanup calls remove through the helper.
      DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().
				addValueListener(freqChanUnitsListener);
		}

		public void remove() {
      DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().
				removeValueListener(freqChanUnitsListener);
		}

		public void installProperStepButton() {
      // Menu.setMenuItem detaches the item currently in the slot and attaches the new one to the
      // menu panel, so the swap shows without rebuilding the menu.
      if (DisplayGlobalMeasurementSettings.instance().isChannelSelected())
        freqChanMenu.setMenuItem(chanStepButton, stepButtonIndex);
			else
				freqChanMenu.setMenuItem(freqStepButton, stepButtonIndex);
		}
		
		/**
		 * Initialised as a field before the constructor body runs, so it exists by the time add is
		 * called.
		 */
		private final ValueListener freqChanUnitsListener = new ValueListener() {
				private final String listenerName = getListenerBaseName() + ".freqChanUnitsListener";
				public String getListenerName() {
					return listenerName;
				}
				public void valueChanged(ValueInterface v) {
					// The swap changes Swing menu items, so it is run on the event thread through
					// EventDispatchThread; the repaint of the right menu panel is called directly.
					EventDispatchThread.runOnEventThread("freqChanUnitsListener", new Runnable() {
		     		public void run() {installProperStepButton();}
          });
					scn.getScreenManager().getRightMenuPanel().repaint();
				}
			};
	}
		
	protected MenuItem createFrequencyStepButton () {
    return new ActuatorEditor (DisplayGlobalMeasurementSettings.instance().
			getFrequencyStep(), getContextString("frequencyChannel.cfStep"),
			getListenerBaseName() + ".freqStepButton");
	}
	//-----------------------------------------------------------------------
	public MenuButton createAverageSweepButton(LongActuator nA, ListActuator aS) {
		return buildAverageSweepButton(nA, aS);
	}
	
	//-----------------------------------------------------------------------
	private MenuButton buildAverageSweepButton(LongActuator numAverages,
																						 ListActuator averagingState)
	{
		// A second build logs an error with a stack trace but still goes on and overwrites the
		// field; cleanup resets the field, so a build after cleanup logs nothing.
		if (this.averagingState != null)
			logger.error("should not build another button or listener will be added too "+
									 "many times, more that one", new Exception("Stack trace"));
		
		this.averagingState = averagingState;
		// Continuous and Single are in one StateButtonGroup and each is built with its own
		// Command, resume and single.
		StateButtonGroup buttons = new StateButtonGroup();
		StateButton continuous = new StateButton(Text.Continuous,getContextString("averageSweepWithCR.averageSweepContinuous"),buttons,new Command("resume"));
		StateButton single = new StateButton(Text.Single, getContextString("averageSweepWithCR.averageSweepSingle"),buttons,new Command("single"));
		RestartButton restart = new RestartButton(Text.Restart, getContextString("averageSweepWithCR.averageSweepRestart"));

		// Continuous starts out selected.
		buttons.selectButton(continuous);

		ActuatorEditor numAveragesButton = getAverageSweepButton(numAverages);
		// Five items: the two state buttons, Restart, the averaging submenu and the
		// number-of-averages editor; the menu below is built with default item 3.
		MenuItem[] items = { continuous,
												 single,
												 restart,
												 new ActuatorSubMenuButton(averagingState,getContextString("averageSweepWithCR.averageSweepAveraging"),true,getListenerBaseName()),
												 numAveragesButton };

		// Model type 0 gets a SimpleMenuButton and every other model type a SubMenuButton, each
		// over a Menu with the same items.
		if (ModelTypeMgr.instance().getModelType()==0) {
			return new SimpleMenuButton(Text.Average_slash_n_Sweep, getContextString(
				"averageSweepWithCR"), new Menu(Text.Average_slash_Sweep, items,3));
		} else {
			return new SubMenuButton(Text.Average_slash_n_Sweep, getContextString(
				"averageSweepWithCR"), new Menu(Text.Average_slash_Sweep, items, 3));
		}
	}

	//----------------------------------------------------------------------
	public class RestartButton extends PushButton implements java.awt.event.ActionListener {
		/**
		 * The button listens to its own action events, so each push sends the restart setting
		 * without an outside listener.
		 */
		public RestartButton(String text, String spacing) {
			super(text, spacing);
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent e){
        // Sets avgType to 99 for the measurement named by getMeasurementName.
        MeasurementFactory.instance().getCommandProcessor().set(
            getMeasurementName(), "avgType", 99L);
        }
	}
	
	//-----------------------------------------------------------------------
	private ActuatorEditor getAverageSweepButton(LongActuator nAverages) {
	// Editor for the number of averages, with a listener name derived from the listener base name.
	return new ActuatorEditor(nAverages,
		getContextString("averageSweepWithCR.averageSweepAverage"),
		getListenerBaseName() + ".numAveragesButton");
	}
	//-----------------------------------------------------------------------
	
	public MultiStateActuatorButton createInterferenceRejectionButton(ListActuator jammer) {
		return new MultiStateActuatorButton(jammer,
																			getContextString("interference.rejection"), getListenerBaseName());
	}

	//-----------------------------------------------------------------------
	public static MenuItem createFreqChanUnitsButton(String listenerName) {
		// Static, so it needs no manager instance; it edits the global channel/frequency units
		// value with the fixed context string units.
		return new MultiStateActuatorButton(DisplayGlobalMeasurementSettings.instance().
			getChanFreqUnits(), "units", listenerName);
	}

	//-----------------------------------------------------------------------
	public static MenuItem createLossButton(LongActuator ifLoss,
		LongActuator otherLoss, ListActuator lossSelector,
		String theContext, String listenerFragment)
	{
		// lossSelector drives the button; the values array holds ifLoss at index 0 and otherLoss
		// at index 1, and index 1 is the one marked read-only.
		TrimodeActuatorButton button = new TrimodeActuatorButton(lossSelector, theContext,
			new ValueInterface[] {ifLoss, otherLoss}, listenerFragment);
		button.setReadOnlyValueIndex(1);
		return button;
	}

	//----------------------------------------------------------------------
  private SubMenuButton createGlobalSigGenButton() {
		// When the source measurement is missing, the submenu is empty and disabled, and the six
		// button fields are nulled.
		boolean available = MeasurementFactory.instance().measurementAvailable("source");
		MenuItem items[];
		if (available) {
		  channel = SigGenButtonFactory.createFrequencyButton(scn);
		  rf = SigGenButtonFactory.createRfButton(scn);
		  amplitude = SigGenButtonFactory.createAmplitudeButton(scn);
		  loss = SigGenButtonFactory.createLossButton(scn);
		  persistant = SigGenButtonFactory.createPersistButton(scn, Text.Enable_n_Sig_Gen);
		  modFormat = createModulationFormatButton();
			items = new MenuItem[] {
				channel,
				rf,
				amplitude,
				loss,
	      persistant,
	      modFormat
			};
		} else {
		  channel = rf = amplitude = loss = persistant = modFormat = null;
			items = new MenuItem[0];
		}
		
    SubMenuButton sigGenMenu = new SubMenuButton(Text.Sig_Gen, getContextString("sigGen"),
                                                 new Menu(Text.Sig_Gen, items), true);
    sigGenMenu.getMenu().getItems()[6].setText(Text.Back);
		sigGenMenu.setEnabled(available);
    // The submenu's action listener refreshes the source buttons from the current background mode
    // each time it fires.
    sigGenMenu.addActionListener(sigGenMenuChanged);
		return sigGenMenu;                                                    
	}

	//-----------------------------------------------------------------------
	/**
	* disable or enable source settings buttons (freq, rf, amp, loss and modulation
	*  format) based on sig gen backgroundmode value
	*/
	private void refreshSourceKeys() {
		// Background mode 0 disables the buttons and any other value enables them; the persist
		// button is not touched by either path.
		int backgroundMode = SigGenMeasurementSettings.instance().getBackgroundMode().intValue();
		if ( backgroundMode == 0 ) {
			disableSourceSettings();
		} else {
			enableSourceSettings();
		}
	}


	//-----------------------------------------------------------------------
	public void disableSourceSettings() {
    // Checking channel is enough because all source fields are set or nulled together in
    // createGlobalSigGenButton.
    if (channel != null) {
			channel.setEnabled(false);
			rf.setEnabled(false);
			amplitude.setEnabled(false);
			loss.setEnabled(false);
			this.modFormat.setEnabled(false);
		}
	}

	//-----------------------------------------------------------------------
	public void enableSourceSettings() {
    // Same null guard as disableSourceSettings.
    if (channel != null) {
			channel.setEnabled(true);
			rf.setEnabled(true);
			amplitude.setEnabled(true);
			loss.setEnabled(true);
			this.modFormat.setEnabled(true);
		}
	}

	//-----------------------------------------------------------------------
	public MenuItem createSigGenButton() {
		// Builds the submenu only on the first call after construction or cleanup; later calls
		// return the same button.
		if (sigGenSettingsMenu == null) {
			sigGenSettingsMenu = createGlobalSigGenButton();
			// The background-mode listener is added only when the source measurement exists, the
			// same condition cleanup checks before removing it.
			if (MeasurementFactory.instance().measurementAvailable("source")) {
				SigGenMeasurementSettings.instance().getBackgroundMode().addValueListener(sigGenSettingChanged);
			}
		}
		return sigGenSettingsMenu;
	}

	/**
	* This listener is added when the sig gen submenu is created, and it disables/enables 
	* the source keys on the menu whenever the submenu is visited.
	*/
	protected final ActionListener sigGenMenuChanged =  new ActionListener() {
		private final String listenerName = "MenuManager.sigGenMenuChanged";
		public String getListenerName(){ return "MenuManager.sigGenMenuChanged"; }
		public void actionPerformed(){
			refreshSourceKeys();
		}
	};

  
	//-----------------------------------------------------------------------
	/**
	 * Create the modulation format button. 
	 */
	private MenuItem createModulationFormatButton() {
		// Disabled from the start when the cdmaSource option is missing.
		MenuItem button = SigGenButtonFactory.createModulationFormatButton(scn, Text.Mod_Format);

		if (!modulationAvailable())
			button.setEnabled(false);

		return button;
	}
	
  /**
	 * Answer true if the modulated source is available.
	 */
  boolean modulationAvailable() {
		return MeasurementFactory.instance().optionAvailable("cdmaSource");
	}
	
	/**
	* This listener is added to the background mode settings in the submenu
	* and it disables/enables all the source keys on the menu whenever the
  * background mode setting is changed.
	*/
	public final ValueListener sigGenSettingChanged = new ValueListener(){
		private final String listenerName = "MenuManager.sigGenSettingChanged";
		public String getListenerName(){ return "MenuManager.sigGenSettingChanged"; }
		public void valueChanged(ValueInterface v){
			refreshSourceKeys();
		}
	};

	//-----------------------------------------------------------------------
	public MultiStateActuatorButton createPowerDetectorButton(ListActuator detector) {
		MultiStateActuatorButton actuatorButton = new MultiStateActuatorButton(detector,
			getContextString("powerDetector"), getListenerBaseName());

		// The button is enabled only when the receiver FPGA revision is reported and
		// UIHelper.compareVersionNumbers puts it at or above 0.3; a null revision leaves it
		// disabled.
		String rev = MeasurementFactory.instance().getComponentRevision("RcvrFPGARev");
		boolean isEnabled = (rev != null &&
			UIHelper.compareVersionNumbers(rev, "0.3") >= 0);

		actuatorButton.setEnabled(isEnabled);
		return actuatorButton;
	}

	//-----------------------------------------------------------------------
	protected MenuItem createChanStdButton() {
		return FrequencyChannelButtonFactory.createChanStdSelectButton(
			getContextString("chan.std"), getListenerBaseName());
	}

	//-----------------------------------------------------------------------
	protected MenuItem createFreqChanUnitsButton() {
		// Passes the listener base name plus .freqChanUnitsButton as the listener name to the
		// static builder.
		return createFreqChanUnitsButton(getListenerBaseName() + ".freqChanUnitsButton");
	}
	
	//-----------------------------------------------------------------------
	public void cleanup() {
	  // Remove all the value listeners that were added when the menu was built.
		if (freqChanUnitsHelper != null) {
			// Removes the units listener from the global settings and drops the helper so a later
			// setup can register again.
			freqChanUnitsHelper.remove();
			freqChanUnitsHelper = null;
		}
	  if (sigGenSettingsMenu != null) {
			// Removal uses the same availability check as createSigGenButton; clearing the field
			// makes the next createSigGenButton build a new submenu and register again.
			if (MeasurementFactory.instance().measurementAvailable("source")) {
				SigGenMeasurementSettings.instance().getBackgroundMode().removeValueListener(sigGenSettingChanged);
			}
			sigGenSettingsMenu = null;
		}
		// Clearing averagingState lets buildAverageSweepButton run again without logging an error.
		if (averagingState != null)
			averagingState = null;
	}
	
} // MeasurementMenuMgr
