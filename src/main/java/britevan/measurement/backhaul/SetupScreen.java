/*
 * Base for a setup screen that owns a SetupMenuMgr. installSetupScreen stores the screen manager
 * and then runs the manager's prolog, which reads that manager back through getScreenManager.
 * uninstallScreen runs the manager's cleanup. Subclasses must assign menuMgr before installation.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.ScreenManager;

public abstract class SetupScreen
{    
    private ScreenManager screenManager;
    protected CommonBackhaulMeasurementSettings settings;

    public SetupScreen(CommonBackhaulMeasurementSettings settings)
    {
        this.settings = settings;        
    }

    public void installSetupScreen(ScreenManager screenManager)
    {
        // This must come first, because prolog calls getScreenManager, which returns null until
        // this assignment.
        this.screenManager = screenManager;
        menuMgr.prolog();
    }
    
	public ScreenManager getScreenManager()
	{
		return screenManager;
	}
    
    public static String getContextString(String name)
	{
		// "framing" gives "britevan.measurement.backhaul.SetupScreen.framing".
		return (setupScreenClass==null ? (setupScreenClass=loadClass("britevan.measurement.backhaul.SetupScreen")) : setupScreenClass).getName() + "." + name;
	}

    protected void uninstallScreen()
	{
        menuMgr.cleanup();
    }
    
    protected SetupMenuMgr menuMgr;
    
    public SetupMenuMgr getMenuMgr()
    {
    	return menuMgr;
    }
    
	static Class loadClass( String name )
	{
		try { return Class.forName(name); }
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}

	static Class setupScreenClass;
}
