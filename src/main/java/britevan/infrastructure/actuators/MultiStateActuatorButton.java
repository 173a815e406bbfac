/*
 * A menu button that shows every entry of a value list side by side, highlights the selected one,
 * and on each press advances the selection to the next entry, wrapping to the first, and sends it.
 * A listener added in addNotify and removed in removeNotify repaints the button whenever the
 * list's value changes. Layout positions come from a metrics object built on the first paint from
 * the font metrics, entry labels, width, height and border width, and reused after that.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.MultiStateLayoutMetrics;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MultiStateActuator displays a value selector button
 *
 */
public class MultiStateActuatorButton extends ActionButton implements ActionListener {
	/**
	 * Static fields initialize in textual order, so res is set before the fonts, colors and border
	 * below read from it; the class is resolved once through loadClass and cached in
	 * actuatorButtonClass.
	 */
	private static final Resources res = Resources.getResources((MultiStateActuatorButton.actuatorButtonClass
			== null
				? (actuatorButtonClass = loadClass("britevan.infrastructure.actuators.MultiStateActuatorButton"))
				: MultiStateActuatorButton.actuatorButtonClass).getName());
	private static final Font STATE_FONT = res.getFont("toggleOption.font");
	private static final Color STATE_SELECTED_COLOR = res.getColor("toggleOption.color.selected");
	private static final Color STATE_NORMAL_COLOR = res.getColor("toggleOption.color");
	private static final HydroBorderPainterConfig STATE_SELECTED_BORDER = res.getBorderConfig("toggleBorder");

	/**
	 * The displayed list, which is also the actuator whose listener is managed and whose send is
	 * called.
	 */
	private final ValueListInterface listValue;
	/**
	 * Built on the first draw and never rebuilt, so later changes to size or labels keep the first
	 * layout.
	 */
	private MultiStateLayoutMetrics layoutMetrics;

	private ValueListener multistateListener;
	protected final String listenerBaseName;
	static Class actuatorButtonClass;

public MultiStateActuatorButton(ValueListInterface listValue, String id, String listenerBaseName)	{
	// Labels the button with the list's own label.
	super(listValue.getLabel(), id);
	this.listValue = listValue;
	// The listener name is the given base plus a suffix, e.g. "gain" becomes
	// "gain.multistateListener".
	this.listenerBaseName= listenerBaseName + ".multistateListener";
	addActionListener(this);

	multistateListener = new ValueListener() {
		public String getListenerName() {
			return MultiStateActuatorButton.this.listenerBaseName;
		}

		public void valueChanged(ValueInterface newValue) {
			repaint();
		}
	};
}

public MultiStateActuatorButton(ValueListInterface listValue, String id, String listenerBaseName, ValueInterface selection)	{
	// Labels the button with the given selection's label; the selection itself is not stored.
	super(selection.getLabel(), id);
	this.listValue = listValue;
	this.listenerBaseName= listenerBaseName + ".multistateListener";
	addActionListener(this);

	multistateListener = new ValueListener() {
		public String getListenerName() {
			return MultiStateActuatorButton.this.listenerBaseName;
		}

		public void valueChanged(ValueInterface newValue) {
			repaint();
		}
	};
}

public void addNotify(MenuPanel root) {
	// Registers the repaint listener before the superclass attaches the button; removeNotify
	// removes it so the list stops repainting a detached button.
	getActuator().addValueListener(multistateListener);
	super.addNotify(root);
}

public void removeNotify() {

	ValueListInterface actuator = getActuator();
	actuator.removeValueListener(multistateListener);
	super.removeNotify();
}

/**
 * Selects the next value in the list, wrapping around, and sends it.
 */
public void actionPerformed(ActionEvent e)	{
	if (!isFocused()) {
		// A press first moves menu focus to this button if it does not already have it.
		getMenuPanel().focusButton(this);
	}
	ValueInterface[] validValues = listValue.getValueList();
	// Advances by one modulo the list length, e.g. with 3 entries index 2 goes to 0; an empty list
	// makes the modulo throw ArithmeticException.
	listValue.setValueObject(
		validValues[	(listValue.getSelectedValueIndex() + 1)%validValues.length]);
	listValue.send();
	repaint();
}
/**
 * Returns the label of the selected element.
 */
public String getSelectedString() {
	return listValue.getSelectedValue().getLabel();
}
/**
 * Draw the options horizontally.  Each one follows
 * the next with no padding.
 */
protected void drawExtras(Graphics g, int sx, int sy, int w, int h)	{
	super.drawExtras(g,sx,sy,w,h);
	g.setFont(STATE_FONT);

	MultiStateLayoutMetrics metrics = getLayoutMetricsInstance(g, w, h);
	ValueInterface[] validValues = listValue.getValueList();

	// Each label is drawn in the normal color, except the selected one, which gets a box filled in
	// the normal color behind it and text in the selected color.
	for (int i = 0; i < validValues.length; ++i)	{
		g.setColor(STATE_NORMAL_COLOR);
		if (validValues[i].equals(listValue.getSelectedValue())) {
			g.fillRect(sx + metrics.getStateBoxX(i), sy + metrics.getStateBoxY(),
			           metrics.getStateBoxWidth(i), metrics.getStateBoxHeight());
			g.setColor(STATE_SELECTED_COLOR);
		}
		g.drawString(validValues[i].getLabel(), sx + metrics.getTextX(i), sy + metrics.getTextY());
	}
}

private MultiStateLayoutMetrics getLayoutMetricsInstance(Graphics g, int w, int h) {
	if (layoutMetrics == null) {
		layoutMetrics = createLayoutMetrics(g, w, h);
	}
	return layoutMetrics;
}

MultiStateLayoutMetrics createLayoutMetrics(Graphics g, int w, int h) {
	// Builds fresh metrics from the current font, the entry labels, the width and height, and the
	// selected border's width.
	return new MultiStateLayoutMetrics(g.getFontMetrics(), getValueStrings(), w, STATE_SELECTED_BORDER.getBorderWidth(), h);
}

private String[] getValueStrings() {
	ValueInterface[] validValues = listValue.getValueList();
	String[] values = new String[validValues.length];
	for (int i = 0; i < values.length; i++) {
		values[i] = validValues[i].getLabel();
	}
	return values;
}

public void setCurrentState(int value) {
	ValueInterface[] list = listValue.getValueList();
	// Selects the first entry whose int value matches; with no match the selection stays as it
	// was, but send runs in both cases.
	for (int i = 0; i < list.length; i++) {
		ValueInterface currentValue = list[i];
		if (currentValue.intValue() == value) {
			listValue.setValueObject(list[i]);
			break;
		}
	}
	listValue.send();
}

public ValueListInterface getActuator() {
	return listValue;
}

    static Class loadClass(String clazz) {
    	try {
    		return Class.forName(clazz);
    	} catch (ClassNotFoundException ex) {
    		// Wraps ClassNotFoundException in NoClassDefFoundError with the same message, an
    		// unchecked error that fails the static initialization that called it.
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
    }
}
