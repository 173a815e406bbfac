/*
 * Shows a value's text on a menu button and opens an AlphaEditScreen for that value when pressed.
 * The button listens to the value only between addNotify and removeNotify, and it refreshes its
 * body text when attached and on each change. The edit listener added in the constructor stays for
 * the button's lifetime.
 */
package britevan.infrastructure.valueobject;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.MenuPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValueButton extends ActionButton implements ValueListener {
    private ValueInterface value;
    protected String listenerName;
    
    public ValueButton(String string, ValueInterface value, String listenerName) {
        super(value.getLabel(), string);
        this.value = value;
        this.listenerName = listenerName;
        addActionListener(new AlphaEditListener(value));
    }
    
    public ValueButton(String string, Value value, Font font, String listenerName) {
    	this(string, value, listenerName);
        this.listenerName = listenerName;
    	setBodyFont(font);
    }
    
    public String getListenerName() {
        return listenerName;
    }
    
    public String getValue() {
        return this.value.toString();
    }
    
    public void addNotify(MenuPanel panel) {
        super.addNotify(panel);
        // Paired with the removal in removeNotify, so the value only notifies the button while it
        // is on a panel. The text is refreshed right away because changes made while the button
        // was detached were missed.
        value.addValueListener(this);
        updateBodyText();
    }
    
    public void removeNotify() {
        value.removeValueListener(this);
        super.removeNotify();
    }
    
    public void valueChanged(ValueInterface valueInterface) {
        updateBodyText();
    }
    
    private void updateBodyText() {
    	setBodyText(value.toString());
    }
    
    private static class AlphaEditListener implements ActionListener {
        private ValueInterface value;
        
        AlphaEditListener(ValueInterface value) {
            this.value = value;
        }
        
        public void actionPerformed(ActionEvent e) {
            // Each press pushes a new edit screen onto the screen manager from MeasurementFactory.
            MeasurementFactory.instance().getScreenManager().pushScreen(new AlphaEditScreen(value));
        }
    }
}
