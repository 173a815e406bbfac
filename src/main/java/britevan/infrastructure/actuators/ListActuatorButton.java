package britevan.infrastructure.actuators;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListButton;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.MenuSymbol;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EListCellRenderer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A button for buttons controlled by list actuators. ValueButtons have a title with the same
 * meaning as for ActionButtons, and a body that displays the current selection of the valueactuator
 * they control. Clicking the button opens a ListScreen which can be used to select a new value,
 * updating this button's valueActuator and sending the new value.
 * <p>
 * ListActuatorButton also registers a ValueListener on its actuator, meaning that when its current
 * value changes, it updates its display automatically.
 * 
 */
public class ListActuatorButton extends ActionButton {
    /**
     * Resources are looked up under ListButton's name, so the fonts are shared with ListButton.
     */
    private static final Resources res = Resources.getResources(ListButton.class.getName());

    /**
     * The preferred font to use for value displays.
     */
    public static final Font VALUE_FONT = res.getFont("valueFont");

    /**
     * Shared by every button that keeps the default. It casts each entry to Value, so lists shown
     * with it must hold Value instances, not just ValueInterface.
     */
    private static final DefaultEListCellRenderer DEFAULT_CELL_RENDERER = new DefaultEListCellRenderer() {
        protected String stringValue(Object obj) {
            return ((Value) obj).getLongLabel();
        }

    };
    Vector listeners;

    private EListCellRenderer cellRenderer = DEFAULT_CELL_RENDERER;

    public ValueListener valueListener;

    ListActuator actuator;

    /**
     * Built from baseName so that several buttons on one actuator register differently named
     * listeners.
     */
    private final String listenerName;

    /**
     * Create a ListActuatorButton using the passed ListActuator as the data model for this
     * ListActuatorButton. The passed actuator's label will be used as the title of this
     * button. The listener created for this button will have the name
     * <baseName>.listener. This avoids having the same name used for multiple listeners on this
     * actuator!
     */
    public ListActuatorButton(ListActuator action, String name, String baseName) {
        super(action.getLabel(), name);

        actuator = action;
        setBodyText(action.toString());
        setBodyFont(VALUE_FONT);
        this.listenerName = baseName + ".listener";

        valueListener = new ValueListener() {
            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateValue();
            }
        };

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MeasurementFactory.instance().getScreenManager().pushScreen(createListScreen());
            }
        });
    }

    /**
     * After dispose, the button must not be shown or opened again, because actuator and
     * valueListener are null.
     */
    public void dispose() {
        clearListeners();
        cellRenderer = null;
        valueListener = null;
        actuator = null;
    }

    public void clearListeners() {
        super.clearListeners();
        if (listeners != null) {
            listeners.removeAllElements();
        }
    }

    void updateValue() {
        setBodyText(actuator.toString());
        repaint();
    }

    public void addNotify(MenuPanel mp) {
        super.addNotify(mp);

        // The check stops a button that is added to a panel again from registering the same
        // listener twice.
        if (!actuator.hasListener(valueListener)) {
            actuator.addValueListener(valueListener);
        }
        // Refreshes the display now, in case the value changed while the button was not
        // registered.
        updateValue();
    }

    public void removeNotify() {
        super.removeNotify();
        // Unregisters so a hidden button no longer repaints on value changes.
        actuator.removeValueListener(valueListener);
    }

    /**
     * Creates a ListScreen by calling createListModel(), and then sets up an ItemSelectionListener
     * on the new ListScreen so that when an item is selected, the actuator's value is also changed.
     * The screen's title is set to actuator.getLabel().
     */
    ListScreen createListScreen() {
        ItemSelectionListener isl = new ItemSelectionListener() {
            public void itemSelected(ItemSelectionEvent e) {
                // Sends first, so extra listeners below see the actuator already holding the new
                // value.
                actuator.send((ValueInterface) e.getValue());

                // Returns focus to this button once the list screen closes. This is skipped when
                // the button is no longer on a panel.
                MenuPanel mp2 = getMenuPanel();
                if (mp2 != null) mp2.focusButton(ListActuatorButton.this);

                // Extra listeners run in the order they were added, after the value has been sent.
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    ItemSelectionListener temp = (ItemSelectionListener) listeners.elementAt(i);
                    temp.itemSelected(e);
                }
            }
        };

        DefaultEListModel model = createListModel(actuator);

        // Opens with the current value highlighted. This throws if the actuator's value is not in
        // its list.
        return new ListScreen(model, actuator.getSelectedValueIndex(), isl, actuator.getLabel(), cellRenderer) {
            protected MenuItem makeCancelButton() {
                PushButton pb = (PushButton) super.makeCancelButton();

                pb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancelling also returns focus to this button, without sending anything.
                        MenuPanel mp3 = ListActuatorButton.this.getMenuPanel();
                        if (mp3 != null) mp3.focusButton(ListActuatorButton.this);
                    }
                });
                return pb;
            }
        };

    }

    public void setCellRenderer(EListCellRenderer renderer) {
        this.cellRenderer = renderer;
    }

    /**
     * Create a DefaultListModel for the specified list actuator. This will be called every time
     * createListScreen is called.
     */
    protected DefaultEListModel createListModel(ListActuator actuator) {
        // Rebuilt each time the screen opens, so changes from setValueList show up on the next
        // open.
        return new DefaultEListModel(actuator.getValueList());
    }

    protected void drawExtras(Graphics g, int x, int y, int width, int height) {
        super.drawExtras(g, x, y, width, height);
        MenuSymbol.draw(g, x, y, width, height);
    }

    public void addItemSelectionListener(ItemSelectionListener lis) {
        if (listeners == null) {
            // Created on first use. Until then, the list screen forwards selections to no one.
            listeners = new Vector();
        }
        listeners.addElement(lis);
    }

    public EListCellRenderer getCellRenderer() {
        return cellRenderer;
    }
}
