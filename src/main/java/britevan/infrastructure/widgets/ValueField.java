package britevan.infrastructure.widgets;

import britevan.infrastructure.actuators.EntryField;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is used to wrap a UI element for displaying/editing a value, shown as a title label next to the
 * value's text.
 */
public class ValueField extends EntryField implements ScrollWheelListener, ValueListener {
    /**
     * Edits a value in two modes. Adjust mode, the default, changes the value in steps and sends
     * it at once. Edit mode collects typed text until a units or Cancel button ends it.
     */
    private static Logger logger = LogManager.getLogger(ValueField.class);
    private ELabel field;
    private ELabel label;
    private boolean adjustMode;
    private final ValueInterface value;
    private TextListener textListener;
    private final String listenerName;

    /**
     * The field starts in adjust mode and does not listen for value changes until showField is
     * called.
     */
    public ValueField(ValueInterface value, String fieldName) {
        super();
        this.value = value;
        listenerName = fieldName + ".valueField";
        this.label = createLabel();
        this.field = createField();
        setLayout(new GridLayout(1, 2, 5, 5));
        add(label);
        add(addBorderToField(field));
        setAdjustMode(true);
    }

    public void dispose() {
        value.removeValueListener(this);
        super.dispose();
    }

    public String getListenerName() {
        return listenerName;
    }

    /**
     * In edit mode, changes to the value are ignored so the text the user is typing is not
     * overwritten.
     */
    public void valueChanged(ValueInterface changedValue) {
        if (inEditMode()) {
            ; // do nothing.
        } else {
            setTextFromActuator();
            paintLabel();
        }
    }

    /**
     * Adjusted the label for the field based on the current state of the value.
     */
    private void paintLabel() {
        label.setTextNoRepaint(getTitle());//just set the label
        // The label is painted at once rather than on a queued repaint, so the new title shows
        // without waiting for the event loop.
        label.paintImmediately(new Rectangle(label.getSize())); //..and force immediate repaint
    }

    protected ValueInterface getValueObject() {
        return value;
    }

    private JComponent addBorderToField(Component field) {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.setBackground(null);

        panel.add(new BorderWrapper(field, BORDER_CONFIG, true),
                java.awt.BorderLayout.WEST);
        return panel;
    }

    /**
     * Create the UI element for displaying the value
     *
     * @return the label showing the value's text
     */
    private ELabel createField() {
        ELabel field = new ELabel(value.toString(),
                VALUE_COLOR,
                VALUE_FONT);
        field.setBackground(BORDER_CONFIG.getBackgroundColor());
        field.setPreferredSize(VALUE_FIELD_SIZE);
        field.setVAlignment(2);
        int offset = BORDER_CONFIG.getBorderWidth();
        field.setBorder(BorderFactory.createEmptyBorder(offset, offset, offset, offset));
        return field;
    }

    private ELabel createLabel() {
        ELabel label = new ELabel(getTitle(), TITLE_COLOR, TITLE_FONT);
        label.setHAlignment(4);
        label.setVAlignment(2);
        return label;
    }

    /**
     * @return string chosen to represent label for this field
     */
    private String getTitle() {
        // LongLabel stripped of newlines
        return UIHelper.stripNewlines(value.getLongLabel());
    }

    public String getText() {
        return field.getText();
    }

    /**
     * Only the text before the first space is parsed, so "12 dB" gives 12. Empty text or text like
     * "3.5" throws NumberFormatException.
     */
    public int intValue() {
        int spaceIndex = getText().indexOf(' ');
        if (spaceIndex != -1) {
            return Integer.parseInt(getText().substring(0, spaceIndex));
        } else {
            return Integer.parseInt(getText());
        }
    }

    /**
     * Unlike paint, this notifies the text listener.
     */
    void setText(String text) {
        paint(text);
        fireTextChanged();
    }

    /**
     * Paint the field with the text provided. This is private and separated from setText so that the
     * text change event is not fired.
     *
     * @param text - to paint the field with
     */
    private void paint(String text) {
        // set the text for the field
        field.setTextNoRepaint(text);

        // redraw the field immediately
        field.paintImmediately(new Rectangle(field.getSize()));
    }

    private void fireTextChanged() {
        if (textListener == null) {
            return;
        }
        textListener.textValueChanged(new TextEvent(this, 0));
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    public void appendChar(char character) {
        // A second decimal point is dropped, so appending '.' to "1.5" leaves "1.5".
        if (character != '.' || getText().indexOf('.') == -1) {
            setText(getText() + character);
        }
    }

    public void deleteLastChar() {
        String text = getText();
        int length = text.length();
        // On empty text, backspace enters a minus sign when the palette allows '-'.
        if (length > 0) {
            setText(text.substring(0, length - 1));
        } else if (isValidEntryKey('-')) {
            setText("-");
        }
    }

    public boolean isValidEntryKey(char keyChar) {
        return value.getPalette().containsCharacter(keyChar);
    }

    public void keyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        char keyChar = event.getKeyChar();

        // Palette characters are checked before key codes, so a palette key is never treated as
        // backspace or an arrow.
        if (isValidEntryKey(keyChar)) {
            if (inAdjustMode()) {
                // The first entry key in adjust mode switches to edit mode, and that clears the
                // text before the key is applied.
                installMenu();
            }
            // The '-' key acts as backspace. It only yields "-" when the text is already empty.
            if (keyChar == '-') {
                handleBackspaceKeyPress();
            } else {
                appendChar(keyChar);
            }
            event.consume();
        } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
            handleBackspaceKeyPress();
            event.consume();
        } else if (keyCode == KeyEvent.VK_UP) {
            // Arrow keys are consumed in both modes but only change the value in adjust mode.
            adjust(1);
            event.consume();
        } else if (keyCode == KeyEvent.VK_DOWN) {
            adjust(-1);
            event.consume();
        }
    }

    private void handleBackspaceKeyPress() {
        if (inAdjustMode()) {
            installMenu();
        }

        deleteLastChar();
    }

    public void scrollWheelMoved(ScrollWheelEvent event) {
        if (logger.isKeyPressEnabled())
            logger.keyPress("scrollWheelMoved() for value " + value.getLabel());
        adjust(event.getUnitsMoved());
    }

    public void scrollWheelMoveComplete() {
        // Sends once for a whole batch of wheel events, because adjust holds back its send while a
        // wheel move is in progress.
        if (inAdjustMode()) {
            // If done with batch of scroll wheel events, send the completed value.
            getValueObject().send();
        }
    }

    /**
     * Actually covers any keys that result in an adjusting of the value, such as arrow up and arrow down.
     *
     * @param amount - to adjust by
     */
    private void adjust(int amount) {
        if (inAdjustMode()) {
            // Negative amounts decrement by their magnitude, so -3 becomes decrement(3). An amount
            // of zero changes nothing but may still send.
            if (amount < 0) {
                value.decrement(-amount);
            } else if (amount > 0) {
                value.increment(amount);
            }
            if (!ScrollWheelManager.isWheelMoveInProcess()) {
                getValueObject().send();
            }
        }
    }

    private void setAdjustMode(boolean mode) {
        adjustMode = mode;
    }

    private boolean inAdjustMode() {
        return adjustMode;
    }

    private boolean inEditMode() {
        return !inAdjustMode();
    }

    protected void setTextFromActuator() {
        paint(value.toString());
    }

    protected ScreenManager getScreenManager() {
        return MeasurementFactory.instance().getScreenManager();
    }

    /**
     * Leaves the adjuster in adjust mode, removes the value listener and uninstalls the field.
     */
    public void hideField() {
        value.removeValueListener(this);

        // Returns to adjust mode and repaints from the value, dropping any half-typed text.
        setAdjustMode(true);
        setTextFromActuator();
        getScreenManager().uninstallField();
    }

    /**
     * Install the adjuster in the window and listen for value changes.
     */
    public void showField() {
        value.addValueListener(this);
        getScreenManager().installField(this);
    }

    /**
     * @param rightMenuPanel
     * @return a button that restores the previous right menu.
     */
    protected MenuItem createCancelButton(MenuPanel rightMenuPanel) {
        // The current menu and selection are captured before the adjust menu replaces them, so
        // Cancel can restore both.
        final Menu saveRightMenu = rightMenuPanel.getMenu();
        final MenuItem selectedItem = rightMenuPanel.getSelectedItem();
        return new PushButton(Text.Cancel,
                "",
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        uninstallMenu(saveRightMenu, selectedItem, rightMenuPanel);
                    }
                });
    }

    private String getButtonText(Conversion conversion) {
        String conversionLabel = conversion.getLabel();

        // A blank conversion label, either "" or " ", gets the Enter text instead.
        if (conversionLabel.equals("") || conversionLabel.equals(" ")) {
            return Text.Enter;
        } else {
            return conversion.getLabel();
        }
    }

    /**
     * @param rightMenuPanel
     * @param conversion
     * @return a button that sends the entered text in the given conversion and restores the previous right menu.
     */
    protected MenuItem createUnitsButton(
            MenuPanel rightMenuPanel,
            Conversion conversion) {
        final Menu saveRightMenu = rightMenuPanel.getMenu();
        final MenuItem selectedItem = rightMenuPanel.getSelectedItem();
        final Conversion conv = conversion;

        return new PushButton(getButtonText(conversion),
                "",
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ((LongActuator) getValueObject()).send(conv, getParsedText());
                        uninstallMenu(saveRightMenu, selectedItem, rightMenuPanel);
                    }
                });
    }

    protected void uninstallMenu(Menu saveRightMenu,
                                 MenuItem selectedItem,
                                 MenuPanel rightMenuPanel) {
        // The previous menu and focus are restored first. refreshValue then repaints from the
        // value and returns to adjust mode.
        rightMenuPanel.installMenu(saveRightMenu);
        rightMenuPanel.focusButton(selectedItem);

        refreshValue();
    }

    private void installMenu() {
        // The menu is built before the adjust menu is installed, so the buttons capture the
        // previous right menu rather than this one.
        Menu adjustMenu = createMenu(getScreenManager().getRightMenuPanel());

        getScreenManager().installRightMenu(adjustMenu);
        setText("");
        showField();
        // Edit mode is entered last, after the text has been cleared and the field shown.
        setAdjustMode(false);
    }

    /**
     * Create the menu for using the value field
     *
     * @param rightMenuPanel
     * @return a menu with one button per conversion and a cancel button
     */
    public Menu createMenu(MenuPanel rightMenuPanel) {
        // Slots 0 to 5 hold conversion buttons and slot 6 is always Cancel. Unused slots stay
        // null.
        MenuItem[] items = new MenuItem[7];

        Conversion[] conversions = getValueObject().getConversions();

        for (int i = 0; i < conversions.length; i++) {
            Conversion conversion = conversions[i];

            items[i] = createUnitsButton(rightMenuPanel, conversion);
        }

        items[6] = createCancelButton(rightMenuPanel);

        return new Menu("", items);
    }

    String getParsedText() {
        // "12 dB" gives "12". Text with no space is returned whole.
        if (getText().indexOf(" ") == -1) {
            return getText();
        } else {
            String value = new StringTokenizer(getText(), " ").nextToken();

            return value;
        }
    }

    public ValueInterface getValue() {
        return value;
    }

    public void refreshValue() {
        setTextFromActuator();
        setAdjustMode(true);
    }
}
