/*
 * An abstract, transparent Swing panel for value entry that receives key presses and scroll-wheel
 * motion. Subclasses must handle key presses, wheel movement and its completion, and refreshing
 * the shown value. Key release, key typed and dispose do nothing unless overridden. Shared fonts,
 * colours, field size and border settings are loaded once from Resources, keyed by this class's
 * name.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

public abstract class EntryField extends JPanel implements KeyListener, ScrollWheelListener
{
    public EntryField()
    {
        setBackground(null);  // hack to set transparancy to a JPanel
    }
    public abstract void keyPressed(KeyEvent e);
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}
    public void dispose() {}
    public abstract void scrollWheelMoved(ScrollWheelEvent e);
    public abstract void scrollWheelMoveComplete();
    public abstract void refreshValue();
    /**
     * entryFieldClass has no initializer, so it is still null at this point. The first access
     * loads the class by name and caches it before its name is used to look up the resources.
     */
    protected static final Resources res = Resources.getResources((EntryField.entryFieldClass == null
			? (EntryField.entryFieldClass = classForName("britevan.infrastructure.actuators.EntryField"))
			: EntryField.entryFieldClass).getName());
    /**
     * These constants read res, so they must stay below it in textual order; one moved above would
     * run while res is still null.
     */
    protected static final Font TITLE_FONT = res.getFont("title.font");
    protected static final Color TITLE_COLOR = res.getColor("title.color");
    protected static final Color VALUE_COLOR = res.getColor("value.color");
    protected static final Font VALUE_FONT = res.getFont("value.font");
    /**
     * The width and height integers from the resources give the preferred size shared by every
     * value field.
     */
    protected static final Dimension VALUE_FIELD_SIZE = new Dimension(res.getInt("width"), res.getInt("height"));
    protected static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig("border");
	static Class entryFieldClass;

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError so the static initializer
	 * above can use it.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
