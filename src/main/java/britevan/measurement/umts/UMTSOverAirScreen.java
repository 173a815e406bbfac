/*
 * Adapts the UMTS screen to the over-air measurement. It overrides the settings singleton,
 * analyzer, menu manager, measurement name, class and menu title. setupAnalyzer builds the
 * over-air analyzer and then hands it to the inherited finishSetupAnalyzer. That call creates the
 * menu manager through this class's createMenuMgr.
 */
package britevan.measurement.umts;

import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.util.Text;

import java.awt.Component;

public class UMTSOverAirScreen extends UMTSScreen
{

	private UMTSOverAirAnalyzer analyzer;

	static Class umtsOverAirMeasurementClass;

	protected void setupAnalyzer() {
		analyzer = new UMTSOverAirAnalyzer(this.getMeasurementSettings());
		finishSetupAnalyzer(analyzer);
	}

	protected void createMenuMgr() {
		// The cast requires getAnalyzer() to return the over-air analyzer built in setupAnalyzer.
		menuMgr = ProductFactory.getInstance().createUMTSOverAirMenuMgr(this, settings, (UMTSOverAirAnalyzer) getAnalyzer());
	}

	protected CommonUMTSMeasurementSettings getMeasurementSettings()
	{
		return UMTSOverAirMeasurementSettings.instance();
	}

	protected String getMeasurementName()
	{
		return "umtsOa";
	}

	protected Class getMeasurementClass()
	{
		// The class is looked up on the first call only and cached in the static field. A lookup
		// failure surfaces as NoClassDefFoundError.
		if ( umtsOverAirMeasurementClass == null )
		{
			umtsOverAirMeasurementClass = classForName("britevan.measurement.umts.UMTSOverAirMeasurement");
		}
		return umtsOverAirMeasurementClass;
	}

	protected String getLeftMenuTitle() 
	{
		return Text.WCDMA_Ovr_Air;
	}


	protected Component getAnalyzerPanel()
	{
		return analyzer;
	}


	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exc)
		{
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}
}
