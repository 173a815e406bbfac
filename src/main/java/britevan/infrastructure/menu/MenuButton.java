package britevan.infrastructure.menu;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.util.Text;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class MenuButton extends ActionButton {
	private PushButton cancelButton;  // Used on model types other than 0 only.
	private Menu previousMenu;  // The menu to switch back to on cancel.

	public MenuButton(String contextId, String menuItemText) {
		super(contextId, menuItemText);

		// The listener is only ever added here, so it can cast the event source back to
		// MenuButton.
		addActionListener(new MenuListener());
	}

	void installMenu(final MenuPanel panel) {
		if (ModelTypeMgr.instance().getModelType() == 0) {
			// Installs into the panel's other menu, not the one holding this button.
			panel.getOtherMenu().installMenu(getMenu());
			return;
		}
		// Other model types hide the left panel, so the menu opens in this panel with a cancel
		// button that returns to the menu shown before, as a SubMenuButton's does.
		previousMenu = panel.getMenu();
		if (cancelButton == null) {
			cancelButton = new PushButton(Text.Cancel, "cancel", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					panel.installMenu(previousMenu);
				}
			});
		}
		Menu menu = getMenu();
		int cancelLocation = SubMenuButton.CANCEL_BUTTON_MENU_LOCATION;
		if (menu.getItems().length <= cancelLocation || menu.getItems()[cancelLocation] != cancelButton) {
			MenuItem covered = menu.getItems().length > cancelLocation ? menu.getItems()[cancelLocation] : null;
			menu.setMenuItem(cancelButton, cancelLocation);
			SubMenuButton.moveToFreeSlot(menu, covered);
		}
		panel.installMenu(menu);
	}
	protected void drawExtras(Graphics g, int x, int y, int width, int height) {
		MenuSymbol.draw(g, x, y, width, height);
	}

	public abstract Menu getMenu();

	public void addMenuItem(int pos, MenuItem item) {
		getMenu().setMenuItem(item, pos);
	}
	private static class MenuListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			MenuButton b = (MenuButton)e.getSource();
			MenuPanel mp = b.getMenuPanel();
			mp.focusButton(b);

			b.installMenu(mp);
			mp.repaint();
		}
	}
}
