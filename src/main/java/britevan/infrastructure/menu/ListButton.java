package britevan.infrastructure.menu;

import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.EListModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An EButton that combines an EListModel and a 
 * SettingsModel so the settings value determines which item is selected.
 * The selected item is shown on the button below the button's label.
 * Clicking on the button causes a popup ListScreen to be pushed,
 * showing elements of the model in a list box. The user can select
 * an item from the list to make it the selected item.
 */
public class ListButton extends PushButton implements java.awt.event.ActionListener {

	private static final Resources res = Resources.getResources(ListButton.class.getName());

	private static final Color VALUE_COLOR = res.getColor("valueColor");
	private static final Color VALUE_COLOR_DISABLED = res.getColor("valueColorDisabled");
	public static final Font VALUE_FONT = res.getFont("valueFont");

	private SettingsModel settingsModel;
	/**
	 * The name of the property in settingsModel containing the index of the
	 * selected item.
	 */
	private String settingsModelProperty;
	/**
	 * A delegate that gets the data model displayed when the popup appears.
	 */
	private ModelGetter modelGetter;
	protected EListCellRenderer cellRenderer = new DefaultEListCellRenderer();
	/**
	 * Selection listener to be added to the popup screen when it is created by
	 * actionPerformed().
	 */
	protected ItemSelectionListener selectionListener;

	/** Monitors settingsModel to detect when the settingsModelProperty changes. */
	private Updater updater;

	private boolean drawSelectedItem = true;

	/**
	 * Constructor for ListButtons with a fixed data model. Sets the modelGetter
	 * delegate to a DirectAccessModelGetter storing the given model.
	 */
	public ListButton(String name, String listenerBaseName, EListModel model, SettingsModel settingsModel,
			String settingsModelProperty, ItemSelectionListener selectionListener) {
		// A fixed model is wrapped in a getter, so the fixed and dynamic constructors share one
		// code path.
		this(name, listenerBaseName, new DirectAccessModelGetter(model), settingsModel, settingsModelProperty, selectionListener);
	}

	/**
	 * Constructor for dynamic models. Sets the modelGetter delegate to the given object
	 */
	public ListButton(String name, String listenerBaseName, ModelGetter modelGetter, SettingsModel settingsModel,
			String settingsModelProperty, ItemSelectionListener selectionListener) {
		// This constructor leaves modelGetter null. Until setModelGetter is called, getModel and
		// painting the selected item throw NullPointerException.
		this(name, listenerBaseName, settingsModel, settingsModelProperty);
		setModelGetter(modelGetter);
		setSelectionListener(selectionListener);
	}

	/**
	 * Common constructor. Does not set the modelGetter delegate.
	 */ 
	public ListButton(String name, String listenerBaseName, SettingsModel settingsModel, String settingsModelProperty) {
		super(name, listenerBaseName);
		this.settingsModel = settingsModel;
		this.settingsModelProperty = settingsModelProperty;
		updater = new Updater();
		addActionListener(this);
	}

	/**
	 * The updater is registered only while the button is attached to a menu panel. removeNotify
	 * takes it off again.
	 */
	public void addNotify(MenuPanel menuPanel) {
		super.addNotify(menuPanel);
		settingsModel.addPropertyChangeListener(updater);
	}

	public void removeNotify() {
		super.removeNotify();
		settingsModel.removePropertyChangeListener(updater);
	}

	public void setModelGetter(ModelGetter modelGetter) {
		this.modelGetter = modelGetter;
	}

	public void setSelectionListener(ItemSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public SettingsModel getSettingsModel() {
		return settingsModel;
	}

	public String getSettingsModelProperty() {
		return settingsModelProperty;
	}

	protected int getSelectedIndexFromModel() {
		// The selected index lives in the settings property, not in the list model, so it may be
		// out of range for the current model.
		return settingsModel.getInt(settingsModelProperty);
	}

	public EListModel getModel() {
		return modelGetter.getModel();
	}

	public void actionPerformed(ActionEvent ae) {
		// Outside a menu panel the popup goes to the global screen manager instead.
		if (getMenuPanel() != null) {
			getMenuPanel().getScreenManager().pushScreen(createPopupScreen());
		} else {
			MeasurementFactory.instance().getScreenManager().pushScreen(createPopupScreen());
		}
	}

	Screen createPopupScreen() {
		// A new popup is built on every click, so it shows the current model and the current
		// index.
		return new ListScreen(getModel(), getSelectedIndexFromModel(), 
			selectionListener, getText(), cellRenderer);
	}

	Screen createPopupScreenWithCustomSelectButton(String selectButtonText) {
		// selectButton exists only once the screen is installed, so the text is given when it is made.
		ListScreen listScreen = new ListScreen(getModel(), getSelectedIndexFromModel(), 
				selectionListener, getText(), cellRenderer) {
			protected MenuItem makeSelectButton(String text) {
				return super.makeSelectButton(selectButtonText);
			}
		};
		return listScreen;
	}
	

	/**
	 * The selected item's text is optional. The menu symbol is always drawn.
	 */
	protected void drawExtras(Graphics g, int x, int y, int width, int height) {
		if (drawSelectedItem) {
			String selectedItemText = getSelectedItemText();
			drawItemText(g, selectedItemText, x, y, width, height);
		}
		drawMenuSymbol(g, x, y, width, height);
	}
	
	
	public boolean isDrawSelectedItem() {
		return drawSelectedItem;
	}

	public void setDrawSelectedItem(boolean drawSelectedItem) {
		this.drawSelectedItem = drawSelectedItem;
	}

	protected String getSelectedItemText() {
		Object selectedItem = getSelectedItem();

		// "???" is shown when the stored index falls outside the model.
		return (selectedItem != null) ? selectedItem.toString() : "???";
	}

	protected void drawItemText(Graphics g, String text, int x, int y, int width, int height) {
		g.setColor(isEnabled() ? VALUE_COLOR : VALUE_COLOR_DISABLED);
		g.setFont(VALUE_FONT);
		// The baseline sits below the name, two value-font line heights down. For example, with a
		// name height of 14 and a font height of 12 the text is drawn at y + 38. The text is cut
		// to the button width.
		g.drawString(MenuItem.truncateToWidth(g.getFontMetrics(), width, text), x, y + getNameHeight(g) + g.getFontMetrics().getHeight() * 2);
	}

	protected void drawMenuSymbol(Graphics g, int x, int y, int width, int height) {
		MenuSymbol.draw(g, x, y, width, height);
	}

	public Object getSelectedItem() {
		EListModel model = getModel();
		int index = getSelectedIndexFromModel();
		Object selectedItem;
		// An index of -1, or one at or beyond the model size, gives null instead of an exception.
		if (index >= 0 && index < model.size())
			selectedItem = model.getItem(index);
		else
			selectedItem = null;
		return selectedItem;
	}

	
	public ItemSelectionListener getSelectionListener() {
		return selectionListener;
	}

	public void setCellRenderer(EListCellRenderer cellRenderer) {
		this.cellRenderer = cellRenderer;
	}

	/**
	 * Delegate that returns the data model to be shown in a popup list box
	 * whenever the user clicks on the ListButton.
	 */
	public interface ModelGetter {
		public EListModel getModel();
	}

	/**
	 * ModelGetter implementation that holds and returns a single EListModel.
	 */
	private static class DirectAccessModelGetter implements ModelGetter {
		private final EListModel model;

		/**
		 * Constructor
		 * @param model the model to return
		 */
		public DirectAccessModelGetter(EListModel model) {
			this.model = model;
		}

		/**
		 * @return the EListModel
		 */
		public EListModel getModel() {
			return model;
		}
	}

	private class Updater implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Only changes to the tracked property trigger a repaint. All other property changes
			// are ignored.
			if (settingsModelProperty.equals(evt.getPropertyName())) {
				repaint();
			}
		}
	}
}
