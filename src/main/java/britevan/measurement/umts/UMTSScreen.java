/*
 * Measurement screen for the UMTS analyzer, also serving as the base for the over-air screen.
 * setupAnalyzer creates the analyzer and then calls finishSetupAnalyzer, which builds the menu
 * manager and gives the analyzer its marker button factory. installScreen and uninstallScreen wrap
 * the superclass calls with the menu manager's prolog and cleanup. Subclasses swap in their own
 * settings, names and classes by overriding the protected hooks.
 */
package britevan.measurement.umts;

import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class UMTSScreen extends MeasurementScreen
{
	/**
	 * This initializer calls the overridable getMeasurementSettings. In a subclass, it therefore
	 * already holds that subclass's settings singleton.
	 */
	CommonUMTSMeasurementSettings settings = getMeasurementSettings();
	private UMTSAnalyzer analyzer;
	protected UMTSMenuMgr menuMgr;

	static Class umtsMeasurementClass;
	

	///////////////////////////////////////////////////////////
	// Screen Shared Code
	///////////////////////////////////////////////////////////

	public void installScreen(ScreenManager mgr)
	{
		super.installScreen(mgr);
		// The prolog runs after the superclass install, and cleanup runs before the superclass
		// uninstall, so the two mirror each other.
		menuMgr.prolog();
	}

	public void uninstallScreen(ScreenManager mgr)
	{
		menuMgr.cleanup();
		super.uninstallScreen(mgr);
	}

	protected void createMenuMgr()
	{
		menuMgr = ProductFactory.getInstance().createUMTSMenuMgr(this, settings, (UMTSAnalyzer) getAnalyzer());
	}

	protected Menu buildLeftMenu() {
		return menuMgr.buildLeftMenu();
	}

	protected Command[] getInitialGetCommands()
	{
		// The screen sends no initial get commands.
		return new Command[]
		{
		};
	}

	protected void refreshMeasurementSettings()
	{
		getMeasurementSettings().refresh();
	}

	protected String getMeasurementName()
	{
		return "umtsAn";
	}

	protected void setupAnalyzer()
	{
		// The second constructor argument is passed as null for this screen.
		analyzer = new UMTSAnalyzer(settings, null);
		finishSetupAnalyzer(analyzer);
	}

	public void finishSetupAnalyzer(TraceAnalyzer analyzer)
	{
		createMenuMgr();
		// createMenuMgr must run first, because menuMgr is dereferenced right after it.
		analyzer.setMarkerButtonFactory(menuMgr.createMarkerMenuButton());
	}

	protected Component getAnalyzerPanel()
	{
		return analyzer;
	}

	protected Class getMeasurementClass()
	{
		// The class is resolved once and cached in a static field, with no synchronization.
		if ( umtsMeasurementClass == null )
		{
			umtsMeasurementClass = classForName("britevan.measurement.umts.UMTSMeasurement");
		}
		return umtsMeasurementClass;
	}

	protected CommonUMTSMeasurementSettings getMeasurementSettings()
	{
		return UMTSMeasurementSettings.instance();
	}

	public Image filterPrintImage(Image image, Rectangle bounds)
	{
		return ((UMTSAnalyzer) getAnalyzerPanel()).filterPrintImage(image, bounds);
	}

	public String getTestResults(ScreenManager manager, String location)
	{
		// Every call to this method throws a RuntimeException.
		throw new RuntimeException("getTestResults() not implemented");
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exc)
		{
			// The checked ClassNotFoundException is rethrown as an Error, so callers need no
			// throws clause.
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}
}
