package britevan.infrastructure.menu;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class MenuButton extends ActionButton {

	public MenuButton(String contextId, String menuItemText) {
		super(contextId, menuItemText);

		// The listener is only ever added here, so it can cast the event source back to
		// MenuButton.
		addActionListener(new MenuListener());
	}

	void installMenu(MenuPanel panel) {
		// Installs into the panel's other menu, not the one holding this button.
		panel.getOtherMenu().installMenu(getMenu());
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
