/*
 * Hosts the T1 analyzer screen on the shared backhaul screen base, and builds its analyzer, menu
 * manager and setup screen. It hands the left menu to T1MenuMgr. setupAnalyzer creates the
 * analyzer before the menu manager, which receives it, and only then runs the inherited setup.
 * Escape closes the listed submenus by pressing the right menu's seventh item, and every other key
 * goes to the superclass.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.util.Text;

import java.awt.event.KeyEvent;

public class T1Screen extends CommonBackhaulScreen {
	private T1SetupScreen t1SetupScreen;

	public T1Screen() {
		super(T1MeasurementSettings.instance());
	}

	public void installScreen(ScreenManager parent) {
		super.installScreen(parent);
		// The setup screen is created at install time, so getSetupScreen returns null before
		// installScreen runs.
		t1SetupScreen = new T1SetupScreen();
	}

	protected Menu buildLeftMenu() {
		return ((T1MenuMgr) menuMgr).buildLeftMenu();
	}

	protected britevan.infrastructure.commChannel.Command[] getInitialGetCommands() {
		return new Command[] {};
	}

	protected String getMeasurementName() {
		return "t1Analyzer"; //$NON-NLS-1$
	}

	public String getTopic() {
		return "t1Analyzer"; //$NON-NLS-1$
	}

	protected void setupAnalyzer() {
		// The analyzer must be set first because createMenuMgr casts it and passes it to the
		// factory.
		analyzer = new T1Analyzer();
		createMenuMgr();
		super.setupAnalyzer();
	}

	protected CommonBackhaulMenuMgr createMenuMgr() {
		// The manager is stored in menuMgr as well as returned, and buildLeftMenu later casts that
		// field back to T1MenuMgr.
		return menuMgr = (T1MenuMgr) ProductFactory.getInstance().createT1MenuMgr(this,
				(T1MeasurementSettings) settings, (T1Analyzer) analyzer);
	}

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	static Class t1MeasurementClass;

	protected Class getMeasurementClass() {
		// The class is looked up by name on first use, then cached in the static field for all
		// T1Screen instances.
		return t1MeasurementClass == null
				? (t1MeasurementClass = loadClass("britevan.measurement.backhaul.T1Measurement"))
						: t1MeasurementClass;
	}

	Command makeT1ModeSetCommand(int value) {
		Command c = Command.makeSetCommand("t1Analyzer"); //$NON-NLS-1$
		// The result is a set command for the t1Analyzer topic that carries the mode number as its
		// property.
		c.addProperty("mode", value);
		return c;
	}

	public T1Analyzer getT1Analyzer() {
		return (T1Analyzer) getAnalyzer();
	}

	public void keyPressed(KeyEvent ke) {
		// check for escape key.
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
			if (screenManager != null) {
				MenuPanel rightMenu = screenManager.getRightMenuPanel();
				if (rightMenu != null) {
					// Index 6 is the seventh button, and it is pressed only when the menu title
					// matches one checked by showingEscapableRightMenu.
					if (showingEscapableRightMenu(rightMenu.getMenu()))
						rightMenu.getMenuItems()[6].press();
				}
			}
		} else {
			// Let the superclass handle this request
			super.keyPressed(ke);
		}
	}

	private boolean showingEscapableRightMenu(Menu menu) {
		return menu.getTitle().equals(Text.Hard_Loop) || menu.getTitle().equals(Text.Loopback)
				|| menu.getTitle().equals(Text.Monitor) || menu.getTitle().equals(Text.Emulate)
				|| menu.getTitle().equals(Text.Delay) || menu.getTitle().equals(Text.TX_LBO)
				|| menu.getTitle().equals(Text.Framing) || menu.getTitle().equals(Text.Fill_Data)
				|| menu.getTitle().equals(Text.RX_Input) || menu.getTitle().equals(Text.Line_Code)
				|| menu.getTitle().equals(Text.TX_Clock) || menu.getTitle().equals(Text.Loop_Code)
				|| menu.getTitle().equals(Text.Slip_Ref) || menu.getTitle().equals(Text.Second_TX);
	}

	protected void refreshMeasurementSettings() {
		T1MeasurementSettings.instance().refresh();
	}

	protected SetupScreen getSetupScreen() {
		return t1SetupScreen;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing measurement class is raised as an Error rather than a checked exception,
			// so callers of getMeasurementClass need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
