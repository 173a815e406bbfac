package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.ProductFactory;

/**
 * This class creates the setup screen for a T1 product.
 *
 */
public class T1SetupScreen extends SetupScreen {
		
	/**
	 * Constructor
	 */
	public T1SetupScreen() {
		super(T1MeasurementSettings.instance());
		// The return value is not needed here because createMenuMgr also stores the manager in
		// menuMgr.
		createMenuMgr();
	}

	/**
	 * Create menu manager
	 * 
	 * @return	created menu manager
	 */
	protected T1SetupMenuMgr createMenuMgr() {
		return (T1SetupMenuMgr)(menuMgr = ProductFactory.getInstance().createT1SetupMenuMgr(this, (T1MeasurementSettings)settings));
	}

	/**
	 * Cleans up the menu manager.
	 */
	protected void uninstallScreen() {
			menuMgr.cleanup();
	}			
}
