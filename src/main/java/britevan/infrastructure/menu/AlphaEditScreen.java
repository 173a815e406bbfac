/*
 * Edits a text value on its own screen: a title label over an AlphaEditField, with menu buttons,
 * hardware keys and the scroll wheel all driving that field. installScreen builds both menus,
 * creates the field and registers for wheel events, and uninstallScreen removes the wheel
 * listener. Each edit reports back through valueChanged, which enables OK only while the
 * ValueInterface accepts the text. OK pops the screen, hands the text to the EntryListener and
 * then tells exit listeners; Cancel pops the screen and tells exit listeners with a null value.
 */
package britevan.infrastructure.menu;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;

public class AlphaEditScreen extends Screen
   implements ScrollWheelListener, AlphaEditField.ValueChangeListener {
    // Resource IDs
    //--------------
    private static final Resources res = Resources.getResources(AlphaEditScreen.class.getName());

    /**
     * Title colour, title font and border settings are loaded from this class's resource bundle
     * once, when the class is first loaded.
     */
    private static final Color TITLE_COLOR = res.getColor("titleColor");
    private static final Font TITLE_FONT = res.getFont("titleFont");
    private static final HydroBorderPainterConfig BORDER = res.getBorderConfig("border");

    // Exit conditions
    //----------------
    public static final int EXIT_OK = 0;
    public static final int EXIT_CANCEL = 1;

    private final ValueInterface value;
    /**
     * Gets the confirmed text when OK is pressed; the two constructors without a listener use a
     * ValueEntryListener, which writes the text back into the same ValueInterface.
     */
    final EntryListener entryListener;

    /**
     * Created in installScreen, so getValue, setValue, clearEditField and the button actions may
     * be used only after the screen is installed.
     */
    AlphaEditField editField;
    /**
     * Read by createRightMenu while installScreen runs, so setSecondRightMenuItem must be called
     * before the screen is installed to take effect.
     */
    private MenuItem secondRightMenuItem;
    private MenuItem okButton;
    private PushButton cancelButton;
    private Vector alphaEditScreenExitListeners = null; // lazy initialization--don't create the Vector unless we need it
    /**
     * When true, installScreen empties the field after loading it, and OK turns an empty field
     * into "0".
     */
    private boolean clearField = false;

    //
    // Constructors
    //
    public AlphaEditScreen(ValueInterface v) {
        this(v, new ValueEntryListener(v));
    }

    public AlphaEditScreen(ValueInterface v, boolean clearFlag) {
        this(v, new ValueEntryListener(v));
        // Set after the delegated constructor returns; this is safe because the flag is not read
        // until installScreen.
        clearField = clearFlag;
    }

    public AlphaEditScreen(ValueInterface v, EntryListener listener) {
        value = v;
        entryListener = listener;
    }

    //
    // Screen overrides
    //
    public void installScreen(ScreenManager screenManager) {
        super.installScreen(screenManager);
        Menu leftMenu = createLeftMenu();
        Menu rightMenu = createRightMenu();
        // For model type 0 the left panel gets all seven edit keys and the right menu keeps its
        // three empty slots.
        if (ModelTypeMgr.instance().getModelType() == 0) {
            screenManager.getLeftMenuPanel().installMenu(leftMenu);
        } else {
            // Other model types hide the left panel: Enter and Backspace take free slots of the
            // right menu, and the cursor and delete keys open from Edit.
            MenuItem[] keys = leftMenu.getItems();
            // keys follows createLeftMenu's order: 0 Enter, 1 Backspace, 2 Delete, 3 Left, 4
            // Right, 5 Home, 6 End. Right-menu slots 2 to 4 are the three null entries from
            // createRightMenu.
            rightMenu.setMenuItem(keys[0], 2);
            rightMenu.setMenuItem(keys[1], 3);
            rightMenu.setMenuItem(new SubMenuButton(Text.Edit, "", new Menu(Text.Edit,
                new MenuItem[] { keys[2], keys[3], keys[4], keys[5], keys[6] })), 4);
        }
        screenManager.getRightMenuPanel().installMenu(rightMenu);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new ELabel(value.getLabel(), TITLE_COLOR, TITLE_FONT), BorderLayout.NORTH);
        // The screen passes itself as the ValueChangeListener, so each edit in the field calls
        // valueChanged.
        editField = new AlphaEditField(value, this);
        // The cursor starts after the existing text. If clearField is set, the field is emptied
        // right after this.
        editField.gotoEnd();
        if (clearField) clearEditField();
        panel.add(editField);

        screenManager.installDisplay(new BorderWrapper(panel, BORDER, true));
        // Wheel events reach scrollWheelMoved only while the screen is installed; uninstallScreen
        // removes this listener.
        ScrollWheelManager.instance().addScrollWheelListener(this);
        GlobalKeyManager.makeInstance(screenManager);
  }

    private Menu createLeftMenu() {
        return new Menu("", new MenuItem[] {
            createEnterButton(),
            createBackspaceButton(),
            createDeleteButton(),
            createLeftButton(),
            createRightButton(),
            createHomeButton(),
            createEndButton()
        });
    }

    private MenuItem createEnterButton() {
        return new PushButton(Text.Enter, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.enter();
                }
            });
    }

    private MenuItem createBackspaceButton() {
        return new PushButton(Text.Backspace, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.backspace();
                }
            });
    }

    private MenuItem createDeleteButton() {
        return new PushButton(Text.Delete, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.deleteChar();
                }
            });
    }

    private MenuItem createLeftButton() {
        return new PushButton(Text.Left, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.cursorBack();
                }
            });
    }

    private MenuItem createRightButton() {
        return new PushButton(Text.Right, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.cursorForward();
                }
            });
    }

    private MenuItem createHomeButton() {
        return new PushButton(Text.Home, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.setCursorPosition(0);
                }
            });
    }

    private MenuItem createEndButton() {
        return new PushButton(Text.End, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editField.cursorToEnd();
                }
            });
    }

    private Menu createRightMenu() {
        // okButton is kept so that valueChanged can enable or disable it. Slot order runs from top
        // to bottom: OK, optional second item, three empty slots, Clear, Cancel.
        okButton = createOKButton();
        return new Menu("", new MenuItem[] {
            okButton,      // topmost menu item
            secondRightMenuItem,   // may be null
            null,                  // unused
            null,                  // unused
            null,                  // unused
            createClearButton(),
            createCancelButton()   // bottommost menu item
        });
    }

    MenuItem getOkButton() {
        return okButton;
    }

    public void uninstallScreen(ScreenManager screenManager) {
        ScrollWheelManager.instance().removeScrollWheelListener(this);
        super.uninstallScreen(screenManager);
    }

    private MenuItem createClearButton() {
        return new PushButton(Text.Clear, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearEditField();
                }
            });
    }

    /**
     * Sets the field to the empty string. setValue then reports the change, so OK is enabled only
     * if the value accepts an empty string.
     */
    public void clearEditField() {
        editField.setValue("");
    }

    private MenuItem createOKButton() {
        return new PushButton(Text.Ok, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // an empty field on a clearing screen is entered as 0
                    if (clearField && editField.getValue().equals("")) editField.setValue("0");
                    // The screen is popped before the entry listener runs, and exit listeners run
                    // last. Both get the same final text.
                    getScreenManager().popScreen();
                    entryListener.valueEntered(editField.getValue());
                    fireAlphaEditScreenExit(EXIT_OK, editField.getValue());
                }
            });
    }

    private MenuItem createCancelButton() {
        // Kept in a field so that keyPressed can trigger the same cancel path with
        // cancelButton.press().
        cancelButton = new PushButton(Text.Cancel, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getScreenManager().popScreen();
                    fireAlphaEditScreenExit(EXIT_CANCEL, null);
                }
            });
        return cancelButton;
    }

    public void setSecondRightMenuItem(MenuItem rightMenuItem) {
        secondRightMenuItem = rightMenuItem;
    }

    public MenuItem getSecondRightMenuItem() {
        return secondRightMenuItem;
    }

    //
    // AlphaEditScreen public methods
    //
    public ValueInterface getValueObject() {
        return value;
    }

    public String getValue() {
        return editField.getValue();
    }

    public void setValue(String s) {
        editField.setValue(s);
    }

    // scroll wheel stuff
    public void scrollWheelMoved(ScrollWheelEvent e) {
        // The number of units the wheel moved goes straight to scrollPalette; consuming the event
        // stops it from being handled again.
        editField.scrollPalette(e.getUnitsMoved());
        e.consume();
    }

    public void scrollWheelMoveComplete() {
    }

    // key stuff
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Backspace, Down and Up are handled directly; Down scrolls the palette by +1 and Up by
        // -1.
        if (keyCode == KeyEvent.VK_BACK_SPACE) {
            editField.backspace();
            e.consume();
        } else if (keyCode == KeyEvent.VK_DOWN) {
            editField.scrollPalette(1);
            e.consume();
        } else if (keyCode == KeyEvent.VK_UP) {
            editField.scrollPalette(-1);
            e.consume();
        } else if (keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_L && RuntimeConfiguration.isEmbedded()) {
            cancelButton.press();
            e.consume();
        } else {
            // Any other key is offered to the field as a character, and the event is consumed only
            // if enterChar reports that it used the key.
            char c = e.getKeyChar();
            if (editField.enterChar(c)) e.consume();
        }
    }

    // from ValueChangeListener interface
    public void valueChanged(String newValue) {
        // Runs on every edit. With text the value rejects, OK is disabled, so neither the entry
        // listener nor EXIT_OK can fire until the text is valid.
        getOkButton().setEnabled(value.isValid(newValue));
    }

    //
    // Event stuff
    //
    void fireAlphaEditScreenExit(int exitCondition, String value) {
        // The Vector stays null until the first addExitListener, so with no listeners nothing
        // happens.
        if (alphaEditScreenExitListeners == null) return;
        // The size is read once before the loop, so a listener added during notification is not
        // called this time.
        int numListeners = alphaEditScreenExitListeners.size();
        for (int i = 0; i < numListeners; ++i)
            ((AlphaEditScreenExitListener) alphaEditScreenExitListeners.elementAt(i)).alphaEditScreenExit(exitCondition, value);
    }

    public void addExitListener(AlphaEditScreenExitListener l) {
        // A null listener is ignored, so callers may pass an optional listener as is.
        if (l == null) return;
        if (alphaEditScreenExitListeners == null)
            alphaEditScreenExitListeners = new Vector();    // if first time, create Vector

        alphaEditScreenExitListeners.addElement(l);
    }

    //
    // class AlphaEditScreen.ValueEntryListener
    //
    static class ValueEntryListener implements EntryListener {
        private ValueInterface value;

        ValueEntryListener(ValueInterface v) {
            value = v;
        }

        public void valueEntered(String s) {
            // Stores the confirmed text back into the ValueInterface the screen was built from.
            value.setValue(s);
        }
    }

    //
    // interface AlphaEditScreenExitListener
    //
    // only the exitCondition and value from the exiting AlphaEditScreen are
    // made available to clients who implement this interface.
    public interface AlphaEditScreenExitListener {
        public void alphaEditScreenExit(int exitCondition, String value);
    }

    /**
     * Interface for a class to be notified when the value of
     * an AlphaEditField is confirmed.  See ValueEntryListener for
     * an implementation.
     */
    public interface EntryListener {
        /**
         * Notify this object that the value has been confirmed (using the OK button). */
        public void valueEntered(String value);
    }
}
