package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.ProductFactory;

/**
 * This class controls the E1 Setup Screen.
 */

public class E1SetupScreen extends SetupScreen
{
	public E1SetupScreen()
    {
        super(E1MeasurementSettings.instance());
        // Built here so getMenuMgr has a value once construction finishes.
        createMenuMgr();
    }

    /* (non-Javadoc)
     * @see britevan.measurement.backhaul.SetupScreen#createMenuMgr()
     */
    protected E1SetupMenuMgr createMenuMgr()
    {
        return (E1SetupMenuMgr) (menuMgr = ProductFactory.getInstance().createE1SetupMenuMgr(this, (E1MeasurementSettings) settings));
    }

	/**
	 * @return Returns the menuMgr.
	 */
	public SetupMenuMgr getMenuMgr() {
		return menuMgr;
	}
}
