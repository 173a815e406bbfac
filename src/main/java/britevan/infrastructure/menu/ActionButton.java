/*
 * Menu item that, when pressed, synchronously notifies two separately kept listener lists:
 * standard AWT action listeners and the package's own argument-free listeners. Listeners can be
 * added one at a time but can only be removed by clearing both lists together.
 */
package britevan.infrastructure.menu;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ActionButton
    extends MenuItem {

    private Vector actionListeners = new Vector(1);
    private Vector britevanActionListeners = new Vector(1);

    public ActionButton(String name, String parentName) {
        super(name, parentName);
    }

    public void press() {
        fireActionPerformed();
    }

    public void addActionListener(java.awt.event.ActionListener listener) {
        actionListeners.addElement(listener);
    }

    public void addActionListener(britevan.infrastructure.menu.ActionListener listener) {
        britevanActionListeners.addElement(listener);
    }

    /**
     * AWT listeners are notified before britevan listeners, each group in the order it was added.
     * Every AWT listener gets its own ActionEvent with id 0 and a null command.
     */
    protected void fireActionPerformed() {
        // The size is re-read on each pass, so an AWT listener added during notification is also
        // called in this round.
        for (int i = 0; i < actionListeners.size(); i++) {
            java.awt.event.ActionListener listener = (java.awt.event.ActionListener) actionListeners.elementAt(i);
            listener.actionPerformed(new ActionEvent(this, 0, null));
        }
        Enumeration listeners = britevanActionListeners.elements();
        while (listeners.hasMoreElements()) {
            britevan.infrastructure.menu.ActionListener listener = (britevan.infrastructure.menu.ActionListener) listeners.nextElement();
            listener.actionPerformed();
        }
    }

    /**
     * Empties both lists, so a later press notifies no one until listeners are added again.
     */
    public void clearListeners() {
      actionListeners.removeAllElements();
      britevanActionListeners.removeAllElements();
    }
}
