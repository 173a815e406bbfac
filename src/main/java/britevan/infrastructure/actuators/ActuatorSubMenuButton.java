package britevan.infrastructure.actuators;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.MenuSymbol;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Graphics;

/** 
 *  This class supports an Actuator Type of Button
 *  and brings up a submenu and sets an actuator value
 *  based on the value of the button if the button is 
 *  a ValueListButton else it needs an overwritten method
 *  and if it is a switch button needs an overwritten action
 *  performed too 
 */

public class ActuatorSubMenuButton extends PushButton implements ActionListener,ValueListener {

	private Menu menu;
	Menu previousMenu;
	private ValueListInterface value;
	private boolean cancelButtonRequested;
	protected String listenerName;
	
	/**
	 * The value list is read once here; the submenu is not rebuilt if the list changes later.
	 */
	public ActuatorSubMenuButton (ValueListInterface value, String helpText, boolean cancelButtonRequested, String listenerName) {
		super(value.getLabel(), helpText);

		this.cancelButtonRequested = cancelButtonRequested;

		// The submenu has seven slots. A cancel button takes the last one (index 6), leaving six
		// for values.
		if (value.getValueList().length > 7)
			throw new IllegalArgumentException ("can only handle 7 or fewer items");
		if (value.getValueList().length > 6 && cancelButtonRequested)
			throw new IllegalArgumentException ("can only handle 6 or fewer items and have a cancel button");
		// Built from the parameter because this.value is not assigned yet.
		menu = createMenu (value);
		this.value = value;
		setBodyText (value.toString());
		addActionListener(this);
		this.listenerName = listenerName;
	}
	
	public String getListenerName() {
		return listenerName;
	}
	
	/**
	 * The current right menu is saved on every press so that selection or cancel can restore it.
	 */
	public void actionPerformed() {
		previousMenu = getScreenManager().getRightMenuPanel().getMenu();
		getScreenManager().installRightMenu (menu);
	}
	
	/**
	 * Passes the menu to an external object
	 * @return Menu
	 */
	public Menu getMenu() {
		return menu;
	}
	
	/**
	 * can only set the subMenuTopTitle
	 */
	public void setSubMenuTopTitle (String newTitle) {
		this.menu.setTitle(newTitle);
	}

	public void addNotify (MenuPanel menuPanel) {
		super.addNotify(menuPanel);
		value.addValueListener(this);
		updateValue();
	}
	
	public void removeNotify() {
		value.removeValueListener(this);
		super.removeNotify();
	}
	/**
	 * paints the display on the screen with symbols and text
	 * passes the symbol text to be drawn in MenuSymbol
	 */
	protected void drawExtras(Graphics g, int x, int y, int width, int height) {
		super.drawExtras(g, x, y, width, height);
		MenuSymbol.draw(g, x, y, width, height);
	}
	
	ScreenManager getScreenManager() {
		return MeasurementFactory.instance().getScreenManager();
	}
	
	/**
	 * Slots without a value stay null.
	 */
	private Menu createMenu(final ValueListInterface actuator) {
		final ValueInterface[] buttonValues = getButtonValues(actuator);
		MenuItem mi[] = new MenuItem[7];
		for (int i=0; i<buttonValues.length; i++) {
			final ValueInterface value = buttonValues[i];
			mi[i] = new PushButton(value.getLabel(), "", new ActionListener() {
				public void actionPerformed() {
					// Selecting a button sets the actuator, sends it, restores the previous menu
					// and refocuses this button.
					actuator.setValueObject (value);
					actuator.send ();
					getScreenManager().installRightMenu (previousMenu);
					getMenuPanel().focusButton(ActuatorSubMenuButton.this);
				}
			});
		}
		if (cancelButtonRequested) {
			mi[6] = new PushButton(Text.Cancel, "", new ActionListener() {
				public void actionPerformed() {
					getScreenManager().installRightMenu (previousMenu);
				}
			});
		}
		return new Menu (actuator.getLabel(), mi);
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected ValueInterface[] getButtonValues (ValueListInterface vli) {
		return vli.getValueList();
	}
	
	public void valueChanged(ValueInterface changedValue) {
		updateValue();
	}
	
	private void updateValue() {
		setBodyText(value.toString());
		setText(value.getLabel());
	}
}
