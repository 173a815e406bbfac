/*
 * Screen that hosts the 1xEV-DO analyzer panel and its menu manager within the measurement screen
 * framework. setupAnalyzer must run before installScreen and buildLeftMenu: it creates the
 * analyzer, then the menu manager through ProductFactory, then hands the menu manager's marker
 * button factory to the analyzer, which works only because createMenuMgr stores the manager in its
 * field. uninstallScreen cleans up the menu manager and clears both fields. getTestResults turns
 * the current measurement and the configured limits into result text lines for an output file.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.UIHelper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class Cdma1xevScreen extends MeasurementScreen
{
    protected Cdma1xevAnalyzer analyzer;
    protected Cdma1xevMenuMgr menuMgr;

    /**
     * Shared by every instance and filled lazily the first time getMeasurementClass runs.
     */
    static Class measurementClass;

    /**
     * An empty array, not null, so no get commands are sent when the screen starts.
     */
    protected Command[] getInitialGetCommands()
    {
        return new Command[0];
    }
    public void installScreen(ScreenManager manager)
    {
        super.installScreen(manager);
        // Requires menuMgr to have been created already by setupAnalyzer.
        menuMgr.prolog();
    }

    public void uninstallScreen(ScreenManager manager)
    {
        // The null check lets uninstall run again after the fields below have been cleared.
        if (menuMgr != null)
            menuMgr.cleanup();
        super.uninstallScreen(manager);
        menuMgr = null;
        analyzer = null;
    }

    protected Cdma1xevMenuMgr createMenuMgr()
    {
        // Assigns the field as well as returning it, so setupAnalyzer can use menuMgr on the next
        // line.
        return menuMgr = ProductFactory.getInstance().createCdma1xevMenuMgr(this,getMeasurementSettings(),
                                (Cdma1xevAnalyzer)getAnalyzer());
    }

    protected void refreshMeasurementSettings()
    {
        getMeasurementSettings().refresh();
    }

    protected String getMeasurementName()
    {
        return "cdma1xEvdoAn";
    }

    protected void setupAnalyzer()
    {
        analyzer = new Cdma1xevAnalyzer(isDoingOverAir(), getMeasurementSettings());

        createMenuMgr();

        analyzer.setMarkerButtonFactory(menuMgr.getMarkerButtonFactory());
    }

    protected boolean isDoingOverAir()
    {
        return ProductFactory.getInstance().bOverAirTest;
    }

    protected Component getAnalyzerPanel()
    {
        return analyzer;
    }

    protected Class getMeasurementClass()
    {
        // Loads the class by name only on the first call and returns the cached Class afterwards;
        // a missing class surfaces as NoClassDefFoundError through loadClass.
        return (measurementClass == null) ?
                 measurementClass = loadClass("britevan.measurement.cdma1xev.Cdma1xevMeasurement") : measurementClass;
    }

    protected Menu buildLeftMenu()
    {
        return menuMgr.buildLeftMenu();
    }

    protected CommonCdma1xevMeasurementSettings getMeasurementSettings()
    {
        return Cdma1xevMeasurementSettings.instance();
    }

    public Image filterPrintImage(Image image, Rectangle bounds)
    {
        return analyzer.filterPrintImage(image, bounds);
    }

    public String getTestResults(ScreenManager screenManager, String dataTitle)
    {
        Cdma1xevMeasurement m = (Cdma1xevMeasurement) getAnalyzer().getMeasurement();
        // With no measurement an error screen is shown and the empty result means no lines are
        // written.
        if (m == null)
        {
            displayErrorMessageScreen(screenManager);
            return "";
        }

        // pilot rho lower limit as configured at the limit screen;
        // a pilot rho value of 0.999 is returned as 99900
        double pr_lower = Cdma1xevMeasurementSettings.instance().getPilotRhoLowerLimit().intValue() / 100000.0;

        // Time offset limits are stored in thousandths, so a stored 1500 becomes 1.5 in the
        // output.
        double to_upper = Cdma1xevMeasurementSettings.instance().getTimeOffsetUpperLimit().intValue() / 1000.0;
        double to_lower = Cdma1xevMeasurementSettings.instance().getTimeOffsetLowerLimit().intValue() / 1000.0;

        // Frequency error limits are used as stored, with no scaling.
        double fe_upper = Cdma1xevMeasurementSettings.instance().getFreqErrorUpperLimit().intValue();
        double fe_lower = Cdma1xevMeasurementSettings.instance().getFreqErrorLowerLimit().intValue();

        // Now add the data using the helper function in MeasurementScreen
        // Note that only the limit(s) of interest appear in the output file
        String results = "";
        // Positive and negative infinity act as no upper and no lower limit, so the reference
        // power line carries no limits.
        results += MeasurementScreen.createResultLine (m.getCdpReferencePower(),
                                                       Double.POSITIVE_INFINITY,
                                                       Double.NEGATIVE_INFINITY,
                                                       "CDP Reference Power","dBm");
        results += writeFourChannelResults(m,pr_lower,to_upper,to_lower,fe_upper,fe_lower);
        return results;
    }

    /**
     * Writes the pilot rho, time offset and frequency error lines in that order.
     */
    private String writeFourChannelResults(Cdma1xevMeasurement m, double pr_lower,
                                               double to_upper, double to_lower,
                                               double fe_upper, double fe_lower)
    {
        String results = "";
        // Pilot rho is given only a lower limit. This first line is assigned, not appended, which
        // starts the returned string.
        results = MeasurementScreen.createResultLine (m.getPilotRho(),
                                                      Double.POSITIVE_INFINITY,
                                                      pr_lower,
                                                      "Pilot Rho","");
        // The chip count is converted to nanoseconds before being compared with the time offset
        // limits.
        results += MeasurementScreen.createResultLine (UIHelper.chipsToNanoseconds(m.getPilotDelay()),
                                                         to_upper,
                                                         to_lower,
                                                         "Time Offset","usec");
        results += MeasurementScreen.createResultLine (m.getFreqError(),fe_upper,fe_lower,
                                                                "Frequency Error","Hz");
        return results;
    }
    public Cdma1xevMenuMgr getMenuMgr()
    {
        return menuMgr;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so getMeasurementClass needs no
     * throws clause.
     */
    static Class loadClass(String name)
    {
        try
           { return Class.forName(name); }
        catch (ClassNotFoundException e)
           { throw new NoClassDefFoundError(e.getMessage());  }
    }
}
