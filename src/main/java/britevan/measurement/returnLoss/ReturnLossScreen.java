package britevan.measurement.returnLoss;

import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.CommonLossScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Base class for all Return Loss Screens.
 */

public class ReturnLossScreen extends CommonLossScreen
{

	/** The logger we use for all ReturnLossScreen instances */
	private static final Logger logger = LogManager.getLogger(ReturnLossScreen.class);

	private ReturnLossAnalyzer analyzer;

	protected ReturnLossMenuMgr menuMgr;

	/**
	 * Captured when the screen is built. A later clearInstance does not change this reference.
	 */
	final ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();

	/**
	 * Releases all the resources associated with this screen.
	 * 
	 * @param iScnMgr
	 *            a reference to the screen manager in use
	 */
	public void uninstallScreen(ScreenManager iScnMgr)
	{
		super.uninstallScreen(iScnMgr);
		// After uninstall, getAnalyzerPanel returns null until setupAnalyzer runs again.
		analyzer = null;
	}

	/**
	 * Builds the left menu
	 * 
	 * @return the menu
	 */
	protected Menu buildLeftMenu()
	{
		// menuMgr is assigned in setupAnalyzer, which must have run before this is called.
		return menuMgr.buildLeftMenu();
	}

	/**
	 * Return the name of the measurement.
	 * 
	 * @return the return loss measurement mode
	 */
	protected String getMeasurementName()
	{
		return ReturnLossMeasurementSettings.TOPIC_RETURNLOSS;
	}

	/**
	 * Sets up the analyzer and menu manager
	 */
	protected void setupAnalyzer()
	{
		// Order matters here. The analyzer must exist before createMenuMgr passes it to the
		// factory, and the menu manager must exist before its marker factory is handed to the
		// analyzer.
		analyzer = new ReturnLossAnalyzer();
		menuMgr = createMenuMgr();
		analyzer.setMarkerButtonFactory(menuMgr.getMarkerButtonFactory());
	}

	/**
	 * Creates the menu manager for the screen
	 * 
	 * @return a new ReturnLossMenuMgr
	 */
	protected ReturnLossMenuMgr createMenuMgr()
	{
		// This assigns menuMgr as well as returning it, so calling it on its own also replaces the
		// screen's menu manager.
		menuMgr = ProductFactory.getInstance().createReturnLossMenuMgr(this, settings, analyzer);
		return menuMgr;
	}

	/**
	 * Gives the analyzer for this screen
	 * 
	 * @return the UI for the analyzer
	 */
	protected Component getAnalyzerPanel()
	{
		return analyzer;
	}

	/**
	 * Gets the Return Loss measurement class
	 * 
	 * @return the ReturnLossMeasurement class
	 */
	protected Class getMeasurementClass()
	{
		return ReturnLossMeasurement.class;
	}

	/**
	 * Refresh the values of ReturnLossMeasurement Settings
	 */
	protected void refreshMeasurementSettings()
	{
		ReturnLossMeasurementSettings.instance().refresh();
	}

	/**
	 * Add information about this screen to an image for printing
	 * 
	 * @param inputImage
	 *            the Image to write onto
	 * @param stampBounds
	 *            the bounds to draw in
	 * @return the image with text and graticules
	 */
	public Image filterPrintImage(Image inputImage, Rectangle stampBounds)
	{
		return analyzer.filterPrintImage(inputImage, stampBounds);
	}

	/**
	 * Returns formatted results string.
	 * 
	 * @param sm
	 *            reference to the screen manager
	 * @param testResults
	 *            automation test results
	 */
	public String getTestResults(ScreenManager sm, String testResults)
	{

		throw new RuntimeException("getTestResults() not implemented");
	}

}
