/*
 * Specialises the common backhaul screen for E1 by binding the shared E1 settings singleton and
 * supplying the E1 setup screen, left menu and measurement class to the base class. In
 * setupAnalyzer an E1 analyzer is created, then the menu manager is created through the product
 * factory, which receives that analyzer. The base setup runs only after both exist.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;

/**
 * E1 Screen.
 */
public class E1Screen extends CommonBackhaulScreen
{
    //Setup menus
    private SetupScreen e1SetupScreen = new E1SetupScreen();
    
    /**
     * Filled lazily by getMeasurementClass on its first call and shared by every instance.
     */
    static Class e1MeasurementClass;
    
    public E1Screen()
    {
        super(E1MeasurementSettings.instance());
    }
    
    public void installScreen(ScreenManager screenMgr)
    {
        super.installScreen(screenMgr);
    }
    
    protected void refreshMeasurementSettings()
    {
        getSettings().refresh();
    }
    
    protected E1MeasurementSettings getSettings()
    {
        return E1MeasurementSettings.instance();
    }
    
    protected Menu buildLeftMenu()
    {
        return ((E1MenuMgr)menuMgr).buildLeftMenu();
    }
    
    /**
     * E1 sends no query commands when the screen starts. An empty array is returned, not null.
     */
    protected Command[] getInitialGetCommands()
    {
        return new Command[0];
    }


    protected Class getMeasurementClass()
    {
        return e1MeasurementClass==null
                ? (e1MeasurementClass = loadClass("britevan.measurement.backhaul.E1Measurement"))
                : e1MeasurementClass;
    }

    protected String getMeasurementName()
    {
        return "e1Analyzer";
    }

    /**
     * The analyzer must be assigned first because createMenuMgr casts it and hands it to the
     * factory, and the base setup runs last so that both analyzer and menuMgr are already set.
     */
    protected void setupAnalyzer()
    {
        analyzer = new E1Analyzer();
        createMenuMgr();
        super.setupAnalyzer();
    }

    protected CommonBackhaulMenuMgr createMenuMgr()
    {
        // Stores the result in the inherited menuMgr field as well as returning it. buildLeftMenu
        // relies on that field holding an E1MenuMgr.
        return (E1MenuMgr) (menuMgr =
            ProductFactory.getInstance().createE1MenuMgr(this, (E1MeasurementSettings)settings, (E1Analyzer)analyzer));
    }
    
    protected SetupScreen getSetupScreen()
    {
        return e1SetupScreen;
    }

    public Analyzer getAnalyzer()
    {
        return analyzer;
    }
    
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so lazy
     * getters can call this without a try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
