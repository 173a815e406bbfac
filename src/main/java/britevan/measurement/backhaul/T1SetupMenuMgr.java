/*
 * Builds the two T1 setup menus on top of SetupMenuMgr and keeps the buttons in step with the T1
 * settings. Three T1 values go to the inherited valueListener. Control mode and framing go to
 * esfButtonValueListener, which recomputes whether the ESF code button is enabled. That button
 * exists only after createSecondSetupMenu has stored it in esfCodeButton, and the listener updates
 * that stored button. The second menu's More button points back to firstSetupMenu, so the user can
 * move between both pages.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public class T1SetupMenuMgr extends SetupMenuMgr {
	
	/**
	 * Set by createSecondSetupMenu and kept so the listener can re-evaluate its enabled state
	 * after the menu is built.
	 */
	private MenuItem   esfCodeButton;
	
	/**
	 * Any change to control mode or framing reruns enableEsfButton, because those two settings
	 * decide whether ESF code can be edited.
	 */
	private ValueListener esfButtonValueListener = new ValueListener() {
		
		private final String listenerName = "T1SetupScreen.esfButtonValueListener";
		public String getListenerName() {
			return listenerName;
		}		
		public void valueChanged(ValueInterface vi) {
			enableEsfButton(esfCodeButton);
		}
	}; 
	
	/**
	 * Constructor
	 */
	public T1SetupMenuMgr(T1SetupScreen scn, T1MeasurementSettings settings) {
		super(scn, settings);
	}

	/**
	 * @return		first setup menu
	 */
	protected Menu createFirstSetupMenu() {
		return new Menu(Text.Setup, new MenuItem[] {
			createRxInputButton(),
			createLineCodeButton(),
			createFramingButton(),			
			createPatternSetupButton(),
			createTxClockButton(),	
			createTxLboButton()});
	}	
	
	/**
	 *	Registers the T1-specific value listeners.
	 */
	protected void addAdditionalValueListeners() {
		((T1MeasurementSettings)settings).getChannel().addValueListener(valueListener);
		((T1MeasurementSettings)settings).getEsfCode().addValueListener(valueListener);
		((T1MeasurementSettings)settings).getTxLbo().addValueListener(valueListener);
		// These two use the ESF listener, not valueListener, because their changes must toggle the
		// ESF code button rather than just refresh values.
		settings.getControlMode().addValueListener(esfButtonValueListener);
		settings.getFraming().addValueListener(esfButtonValueListener);
	}
		
	/**
	 *	Removes the T1-specific value listeners.
	 */
	protected void removeAdditionalValueListeners() {
		((T1MeasurementSettings)settings).getEsfCode().removeValueListener(valueListener);
		((T1MeasurementSettings)settings).getTxLbo().removeValueListener(valueListener);
		((T1MeasurementSettings)settings).getChannel().removeValueListener(valueListener);
		settings.getControlMode().removeValueListener(esfButtonValueListener);
		settings.getFraming().removeValueListener(esfButtonValueListener);
	}	
	
	/**
	 * @return	second setup menu
	 */
	protected Menu createSecondSetupMenu() {
		// Stored in the field before the menu is built and enabled at once, so its state matches
		// the current settings even before any change event.
		esfCodeButton = createSetupButton(((T1MeasurementSettings)settings).getEsfCode(), SetupScreen.getContextString("esfcode"));
		enableEsfButton(esfCodeButton);		
		// The More button sits in the seventh slot, after a null entry.
		return new Menu(Text.Setup, new MenuItem[] {
			createChannelButton(),
			createFillDataButton(),
			esfCodeButton,
			createSlipRefButton(),
			createSecondTxButton(),
			null, 
			createMoreButton(firstSetupMenu, Text.More_n_2_of_2)});
	}	
	
	/**
	 * @return	TX clock list actuator button
	 */
	protected MenuItem createTxClockButton() {
		ActuatorSubMenuButton button = (ActuatorSubMenuButton)createSetupButton(settings.getTxClock(), SetupScreen.getContextString("txclock"));
		// TX clock cannot be changed in delay or emulate mode; this is fixed when the button is
		// created.
		button.setEnabled(!settings.isDelayMode() && !settings.isEmulateMode());
		
		// In monitor mode the first and third TX clock choices are disabled
		if (settings.isMonitorMode()) {
			// The cast gives access to the choice submenu; indexing 0 and 2 requires at least
			// three choices.
			MenuItem items[] = button.getMenu().getItems();
			items[0].setEnabled(false);
			items[2].setEnabled(false);
		}
		return button;
	}
	
	private MenuItem createTxLboButton() {
		return createSetupButton(((T1MeasurementSettings)settings).getTxLbo(), SetupScreen.getContextString("txlbo"));
	}	
	
	private MenuItem createChannelButton() {
		MenuItem item = createSetupButton(((T1MeasurementSettings)settings).getChannel(), SetupScreen.getContextString("channel"));
		// Enabled only in channel mode, and only as that mode stands when the button is made.
		item.setEnabled(settings.isChannelMode());
		return item;
	}	

	/**
	 *	Enable ESF Code button with ESF framing in emulate or loopback mode
	 */
	private void enableEsfButton(MenuItem item) {
		// For example, ESF framing with loopback mode enables the button, while ESF framing in
		// monitor mode or non-ESF framing in emulate mode disables it.
		item.setEnabled(((T1MeasurementSettings)settings).isEsfFraming() &&
		                (settings.isEmulateMode() || settings.isLoopbackMode()));
	}

	/*
	 * Class cleanup
	 */
	public void cleanup() {
		super.cleanup();
	}			
}
