package britevan.measurement.backhaul;

import britevan.britevanOnly.measurement.backhaul.BritevanT1SetupMenuMgr;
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
		// The factory result must be an BritevanT1SetupMenuMgr; any other T1SetupMenuMgr throws
		// ClassCastException at this cast.
		return (BritevanT1SetupMenuMgr)(menuMgr = ProductFactory.getInstance().createT1SetupMenuMgr(this, (T1MeasurementSettings)settings));
	}

	/**
	 * Cleans up the menu manager.
	 */
	protected void uninstallScreen() {
			menuMgr.cleanup();
	}			
}
