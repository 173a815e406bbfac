/*
 * Shows a titled, bordered list on its own screen and reports the user's pick to an
 * ItemSelectionListener. installScreen first puts a menu with a Select and a Cancel button on the
 * right menu panel, then builds the EList from the model and registers for scroll-wheel events;
 * uninstallScreen undoes the wheel and help changes. Up and Down keys and wheel movement all go
 * through scrollList, which clamps the selection and then enables or greys the Select button.
 * Pressing Select optionally pops the screen and then hands an ItemSelectionEvent with the chosen
 * index and item to the listener.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.EList;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.EListModel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class ListScreen extends Screen implements ScrollWheelListener {
	private static final Resources res = Resources.getResources(ListScreen.class.getName());

	/**
	 * Title colour, font and border come from the resources for this class and are shared by all
	 * instances.
	 */
	protected static final Color TITLE_COLOR = res.getColor("titleColor");
	protected static final Font TITLE_FONT = res.getFont("titleFont");
	protected static final HydroBorderPainterConfig BORDER = res.getBorderConfig("border");

	protected EListModel listModel;
	protected final EListCellRenderer cellRenderer;
	protected final ItemSelectionListener selectionListener;
	protected final String title;
	/**
	 * Index selected when the list is first built; it is also passed back unchanged in every
	 * ItemSelectionEvent.
	 */
	protected final int initialSelectedIndex;

	/**
	 * Created anew in each installScreen call and null before the first one, so scrollList,
	 * getSelectedIndex and setSelectedIndex need the screen installed first.
	 */
	public EList list;

	/**
	 * Set by makeSelectButton while makeRightMenu runs; selectedItemChanged and the text accessors
	 * rely on it.
	 */
	protected MenuItem selectButton;
	private PushButton cancelButton;

	/**
	 * When true, the select action pops this screen before calling the listener.
	 */
	private boolean popScreenOnSelect;

	//-----------------------------------------------------------------------
	public ScreenManager getScreenManager () {
		return super.getScreenManager();
	}

	//-----------------------------------------------------------------------
	public ListScreen(EListModel listModel, int selectedIndex,
										ItemSelectionListener selectionListener, String title, EListCellRenderer cellRenderer, boolean popOnSelect)
	{
		this.listModel = listModel;
		this.initialSelectedIndex = selectedIndex;
		this.selectionListener = selectionListener;
		// Newlines are removed before the title is stored, so getTitle and the title label both
		// get the stripped text.
		this.title = UIHelper.stripNewlines(title);
		this.cellRenderer = cellRenderer;
		this.popScreenOnSelect = popOnSelect;
	}

	//-----------------------------------------------------------------------
	public ListScreen(EListModel listModel, int selectedIndex,
										ItemSelectionListener selectionListener, String title, EListCellRenderer cellRenderer)
	{
		// Defaults popOnSelect to true, so a selection closes the screen.
		this(listModel, selectedIndex, selectionListener, title, cellRenderer, true);
	}

	//-----------------------------------------------------------------------
	public void setModel(EListModel lModel) {
		// Only replaces the field: installScreen builds the EList from it, so a list already on
		// screen keeps its model until the next install.
		this.listModel = lModel;
	}

	//-----------------------------------------------------------------------
	public void installScreen(ScreenManager m) {
		super.installScreen(m);
		// The right menu is built first because makeRightMenu creates selectButton, which
		// selectedItemChanged at the end of this method needs.
		m.getRightMenuPanel().installMenu(makeRightMenu());
		// Help is turned off while this screen is shown and turned back on in uninstallScreen.
		HTMLHelpScreen.setHelpEnabled(false);

		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		content.add(new ELabel(title, TITLE_COLOR, TITLE_FONT), BorderLayout.NORTH);

		list = new EList(listModel);
		list.setCellRenderer(cellRenderer);
		list.select(initialSelectedIndex);
		content.add(list, BorderLayout.CENTER);

		m.installDisplay(new BorderWrapper(content, BORDER, true));
		// The wheel manager is a shared singleton, so scrollWheelMoved checks for the current
		// screen; the listener is removed again in uninstallScreen.
		ScrollWheelManager.instance().addScrollWheelListener(this);
		// Sets the Select button's enabled state from the initial selection, so Select is enabled
		// only if the list reports an index other than -1.
		selectedItemChanged();
	}

	//-----------------------------------------------------------------------
	protected Menu makeRightMenu() {
		// Seven slots: Select in slot 0, slots 1 to 5 empty and Cancel in slot 6, matching
		// Menu.MAXIMUM_MENU_SIZE.
		return new Menu("", new MenuItem[] {
			makeSelectButton(Text.Select),
				null,
				null,
				null,
				null,
				null,
				makeCancelButton()
				});
	}

	//-----------------------------------------------------------------------
	public void uninstallScreen(ScreenManager m) {
		// Reverses the registrations made in installScreen before the superclass removes the
		// screen.
		ScrollWheelManager.instance().removeScrollWheelListener(this);
		HTMLHelpScreen.setHelpEnabled(true);

		super.uninstallScreen(m);
	}

	//-----------------------------------------------------------------------
	protected MenuItem makeSelectButton(String text) {
		selectButton = new PushButton(text, getContextString(""), new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With no selection the index is -1 and the event carries a null item.
					int index = list.getSelectedIndex();
					Object selectedItem = null;
					if (index != -1)
						selectedItem = listModel.getItem(index);

					// pop the screen before notifying the selection listener
					if (popScreenOnSelect)
						getScreenManager().popScreen();

					// The event also holds the model and the initial index, so the listener
					// receives both the starting and the final choice.
					selectionListener.itemSelected(new ItemSelectionEvent(index, selectedItem,
																															listModel, initialSelectedIndex));
				}
			});

		return selectButton;
	}

	protected void selectedItemChanged() {
		// Called at install and after every change made through scrollList.
		selectButton.setEnabled(list.getSelectedIndex() != -1);
	}

	//-----------------------------------------------------------------------
	protected MenuItem makeCancelButton() {
		// Kept in a field so Escape in keyPressed can press it.
		cancelButton = PushButton.createPopScreenCancelButton(getScreenManager());
		return cancelButton;
	}

	//-----------------------------------------------------------------------
	protected MenuItem makeBackButton() {
		// Not placed in the default right menu; a subclass can put it into its own makeRightMenu.
		return new PushButton(Text.Back, getContextString(""), new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getScreenManager().popScreen();
				}
			});
	}

	//-----------------------------------------------------------------------
	public void scrollWheelMoved(ScrollWheelEvent e) {
		// Wheel events reach every registered listener, so only the screen on top of the screen
		// manager moves its list and consumes the event.
		if (this == getScreenManager().getCurrentScreen()) {
			scrollList(e.getUnitsMoved());
			e.consume();
		}
	}

	//-----------------------------------------------------------------------
	public void scrollWheelMoveComplete() {}

	//-----------------------------------------------------------------------
	public void keyPressed(KeyEvent e) {
		// Up and Down step the selection by one and Escape acts like the Cancel button; other keys
		// are left unconsumed.
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			scrollList(-1);
			e.consume();
		}
		else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			scrollList(1);
			e.consume();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelButton.press();
			e.consume();
		}
	}

	//-----------------------------------------------------------------------
	protected void scrollList(int amount) {
		// Adds amount to the current index and clamps it into 0..last. Example: index 2, amount 5
		// and four items give last 3, so 7 becomes 3; with no selection (-1) and amount 1 the
		// index becomes 0. With an empty list last is -1, so the result is -1.
		int index = list.getSelectedIndex();
		index += amount;

		int last = list.getItemCount() - 1;
		if (index < 0)
			index = 0;
		if (index > last)
			index = last;
		list.select(index);
		selectedItemChanged();
	}
	
	//-----------------------------------------------------------------------
	public String getTitle() {
		return title;
	}
	
	//-----------------------------------------------------------------------
	public String getSelectButtonText() {
		// Both text accessors use selectButton, so they work only after makeSelectButton has run.
		return selectButton.getText();
	}
	
	//-----------------------------------------------------------------------
	public void setSelectButtonText(String s) {
		selectButton.setText(s);
	}
	
	//-----------------------------------------------------------------------
	public EListModel getListModel() {
		return listModel;
	}
	
	//-----------------------------------------------------------------------
	public void setSelectedIndex(int selectedIndex) {
		// Does not call selectedItemChanged, so the Select button's enabled state is not updated
		// here.
		list.select(selectedIndex);
	}
	
	//-----------------------------------------------------------------------
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	//-----------------------------------------------------------------------
	public java.awt.Image filterPrintImage(java.awt.Image img, Rectangle r) {
		// Wraps the image's producer in a GrayScaleColorFlipFilter limited to r and lets the
		// default toolkit build a new image from the filtered source; the input image is left as
		// it is.
		GrayScaleColorFlipFilter filter = new GrayScaleColorFlipFilter(r, true, true);
		return java.awt.Toolkit.getDefaultToolkit().createImage(
															new java.awt.image.FilteredImageSource(img.getSource(), filter));
	}
	
	//------------------------------------------------------------------------------
	public void makeSelection() {
		// Runs the same action as a user press of Select, including the optional pop and the
		// listener call.
		selectButton.press();
	}

} // ListScreen
