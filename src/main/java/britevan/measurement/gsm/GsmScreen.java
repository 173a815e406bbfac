/*
 * Hosts the GSM analyzer as a measurement screen. setupAnalyzer builds the GsmAnalyzer panel, then
 * builds a menu manager from the product factory using that panel and the shared GSM settings, and
 * then gives the manager's marker-button factory to the analyzer. installScreen and
 * uninstallScreen start and clean up that menu manager, which also builds the left menu. Each key
 * press records in a static flag whether it was an up or down arrow, and other code reads that
 * flag through isUpDownArrowEvent. New items are frequency actuators at the current band's default
 * channel, switched to channel entry when the global units say so.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.NewItemCreator;
import britevan.infrastructure.units.PrefixedUnitsConversion;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class GsmScreen extends MeasurementScreen implements NewItemCreator
{

    /* ============================= FIELDS ============================= */

    private static final Logger logger =
            LogManager.getLogger (GsmScreen.gsmScreenClass == null ?
                    gsmScreenClass = classForName ("britevan.measurement.gsm.GsmScreen") :
                    GsmScreen.gsmScreenClass);

    static final BandSelector BAND_SELECTOR;
    static
    {
        // Taken from the GSM settings singleton once, when the class is initialized. createNewItem
        // reads the current band through this selector.
        BAND_SELECTOR = GsmMeasurementSettings.instance ().getBandSelector ();
    }

    protected GsmAnalyzer analyzer;
    protected GsmMenuMgr menuMgr;

    MultiStateActuatorButton measTimeButton;
    MenuItem thresholdLevelButton;

    protected MenuButton setupButton;
    protected MenuButton levelMenuButton;

    MenuItem startFrequencyButton;
    ActuatorEditor stepSizeButton;
    MenuItem stopFrequencyButton;

    MultiStateActuatorButton scanModeButton;

    private final GsmMeasurementSettings settings = GsmMeasurementSettings.instance ();

    /**
     *  True when the last key pressed was an up or down arrow key, i.e. the
     *  markers are being moved by the user with the keyboard, so that
     *  actuators can send messages to services.
     */
    private static boolean upDownArrowEvent = false;

    // required by parent
    // @return Array of all commands to obtain status from the system
    protected Command[] getInitialGetCommands ()
    {
        return new Command[0]; // not used at GsmScreens
    }

    public void installScreen (ScreenManager mgr) // override
    {
        // The parent installs first. menuMgr must already have been set by setupAnalyzer, or
        // prolog throws a NullPointerException.
        super.installScreen (mgr);
        menuMgr.prolog ();
    }

    public void uninstallScreen (ScreenManager mgr)
    {
        super.uninstallScreen (mgr);
        menuMgr.cleanup ();
        // After this the analyzer is gone, so setupAnalyzer must run again before filterPrintImage
        // or setMarkerButtonFactory are used.
        analyzer = null;
    }

    // override
    protected void refreshMeasurementSettings ()
    {
        getGsmMeasurementSettings ().refresh ();
    }

    // required by parent
    // @return The GsmMeasurement link name
    protected /*abstract*/String getMeasurementName ()
    {
        return "gsmAn";
    }

    // required by parent
    protected void setupAnalyzer ()
    {
        // The analyzer is built first because createMenuMgr passes it to the factory, and
        // setMarkerButtonFactory needs both objects to exist.
        analyzer = new GsmAnalyzer ();
        createMenuMgr ();
        new LongActuator ("", "", "").setConversion (new PrefixedUnitsConversion (Text.Chan));
        setMarkerButtonFactory ();
    }

    public void setMarkerButtonFactory ()
    {
        analyzer.setMarkerButtonFactory (menuMgr.getMarkerButtonFactory ());
    }

    // required by parent
    protected Component getAnalyzerPanel ()
    {
        return analyzer;
    }

    // required by parent
    protected Class getMeasurementClass ()
    {
        // The first call loads the class by name and caches it in gsmMeasurementClass, and later
        // calls return the cached object.
        return gsmMeasurementClass == null ?
                (gsmMeasurementClass = classForName ("britevan.measurement.gsm.GsmMeasurement")) :
                gsmMeasurementClass;
    }

    // required by parent
    // @return String representing this screen's tab label
    protected String getTitle ()
    {
        return Text.GSM_Analyzer;
    }

    // override
    // builds the left menu panel
    protected Menu buildLeftMenu ()
    {
        return menuMgr.buildLeftMenu ();
    }

    protected GsmMenuMgr createMenuMgr ()
    {
        menuMgr = ProductFactory.getInstance ().createGsmMenuMgr (this, settings, analyzer);
        return menuMgr;
    }

    static Class gsmScreenClass;
    static Class gsmMeasurementClass;

    /**
     * Looks a class up by name and turns a ClassNotFoundException into a NoClassDefFoundError with
     * the same message.
     */
    static Class classForName (String name)
    {
        Class k;
        try
        {
            k = Class.forName (name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError (e.getMessage ());
        }
        return k;
    }

    public boolean isChanMode ()
    {
        // Channel mode when the global channel/frequency units setting holds 1; any other value
        // means frequency mode.
        return DisplayGlobalMeasurementSettings.instance ().getChanFreqUnits ().intValue () == 1;
    }

    protected GsmMeasurementSettings getGsmMeasurementSettings ()
    {
        return GsmMeasurementSettings.instance ();
    }

    /**
     * Reimplemented from MeasurementScreen.
     */
    public void keyPressed (KeyEvent e)
    {
        // Any key other than up or down clears the flag, so it only describes the most recent key.
        // Because the flag is static, every GsmScreen shares it.
        switch (e.getKeyCode ())
        {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            upDownArrowEvent = true;
            break;
        default:
            upDownArrowEvent = false;
        }
    }

    public static boolean isUpDownArrowEvent ()
    {
        return upDownArrowEvent;
    }

    public String getTestResults (ScreenManager s, String baseFileName)
    {
        throw new RuntimeException ("getTestResults() not implemented");
    }

    public Image filterPrintImage (Image src, Rectangle src_rect)
    {
        return analyzer.filterPrintImage (src, src_rect);
    }

    public Object createNewItem ()
    {
        // Starts at the centre frequency of the default channel of whichever band the selector
        // currently picks.
        long freq = Band.getCurrentBand (BAND_SELECTOR).getDefaultChannel ()
                .getCenterFrequency ();
        FrequencyActuator fa = new FrequencyActuator ("", "", "");
        fa.setWebPlugConversion (WebplugConversions.createNull ());
        fa.setValue (freq);
        // In channel mode the actuator is also configured against the same band selector so the
        // value is entered as a channel. Otherwise it stays a plain frequency.
        if (isChanMode ())
        {
            fa.configureForChannels ("", BAND_SELECTOR, Value.createValue ("", 1));
        }
        return fa;
    }

}
