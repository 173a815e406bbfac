/*
 * Plugs the channel scanner measurement into the generic measurement-screen framework.
 * setupAnalyzer builds the ChannelScannerAnalyzer and then a menu manager from ProductFactory, and
 * the inherited screen code calls the hooks here for the left menu, the measurement class, the
 * first get commands and settings refresh. Settings come from the shared
 * ChannelScannerMeasurementSettings singleton, which also supplies the static band selector. As a
 * NewItemCreator it produces frequency actuators seeded with the current band's default channel.
 * Class objects for the logger and for measurement lookup are loaded by name once and cached in
 * static fields.
 */
package britevan.measurement.channelScanner;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.NewItemCreator;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class ChannelScannerScreen extends MeasurementScreen implements NewItemCreator  // TODO Make WidgetIdentifiable  or WebPlugDispatchable?
{
  /**
   * Calls loadClass only while screenClass is still null and stores the result there; because
   * screenClass has no initializer, the value assigned during static initialization is kept.
   */
  private static final Logger logger = LogManager.getLogger(ChannelScannerScreen.screenClass == null ? screenClass = loadClass("britevan.measurement.channelScanner.ChannelScannerScreen") : ChannelScannerScreen.screenClass );
	/**
	 * Taken once during class initialization; createNewItem reuses this selector on every call
	 * instead of asking the settings again.
	 */
	static final BandSelector BAND_SELECTOR = ChannelScannerMeasurementSettings.instance().getBandSelector(); 
  // TODO Move these to MeasureUnit
  static final int LEVEL_DBM = 0;
  static final int LEVEL_WATTS = 1;

  /**
   * Created by setupAnalyzer; it is also the component returned by getAnalyzerPanel and the target
   * of filterPrintImage.
   */
  protected ChannelScannerAnalyzer analyzer;
  /**
   * Assigned only by createMenuMgr; buildLeftMenu, uninstallScreen and getMenuMgr use it, so they
   * rely on setupAnalyzer having run first.
   */
  protected ChannelScannerMenuMgr menuMgr;  // TODO Move to MeasurementScreen, if possible

  // TODO Make these local variables and use accessors for them
  MenuItem startFrequencyButton;
  ActuatorEditor stepSizeButton;
  MultiStateActuatorButton scanModeButton;  // TODO: Try to move this to ChannelScanner.MenuMgr or Analyzer
  

	private final ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();

  public void installScreen(ScreenManager screenManager)
  {
    super.installScreen(screenManager);
  }

  protected Menu buildLeftMenu() {return menuMgr.buildLeftMenu();}

  protected ChannelScannerMenuMgr createMenuMgr()
  {
    // The factory receives analyzer, which is why setupAnalyzer creates the analyzer before
    // calling this; the result is kept in menuMgr as well as returned.
    return menuMgr = ProductFactory.getInstance().createChannelScannerMenuMgr(this, settings, analyzer);
  }

  /**
	 * Supplies a single locally built get command with a preset channel frequency list.
	 */
  protected Command[] getInitialGetCommands()
  {
    return new Command[]{createInitialLocalGetCommand()};
  }

  private Command createInitialLocalGetCommand()
  {
    Command  getCommand = Command.makeGetCommand(getTopic());
    // The chFreqList property carries a fixed list of six space-separated values, identical on
    // every call.
    getCommand.addProperty("chFreqList", "835000 836000 837000 880000 881000 882000");
    return getCommand;
  }

  
  protected String getMeasurementName(){return "chScan";} // TODO Globalize

  public Component getAnalyzerPanel(){return analyzer;} // TODO Make this Widget

	protected Class getMeasurementClass()
  {
    // Loads the measurement class by name on the first call and caches it; a missing class
    // surfaces as NoClassDefFoundError from loadClass.
    return (measurementClass == null ? (measurementClass = loadClass("britevan.measurement.channelScanner.ChannelScannerMeasurement")) : measurementClass);
  }

	protected void setupAnalyzer()
  {
		analyzer = new ChannelScannerAnalyzer(); 
    createMenuMgr();
  }

  protected void refreshMeasurementSettings()
  {
    settings.refresh();   // Update this screen's settings
  }

  public void uninstallScreen(ScreenManager screenManager)
  {
    menuMgr.cleanup();
    super.uninstallScreen(screenManager);
  }

  //  -------------------------------------------------------------------
  //  --------------------------NewItemCreator-------------------------------
  //  -------------------------------------------------------------------

  private boolean isChanMode(){return settings.getFreqChanUnits().intValue() == 1;}

  public Object createNewItem()
  {
    // Seeds the new actuator with the center frequency of the default channel in the band
    // currently chosen through BAND_SELECTOR.
    long centerFrequency = Band.getCurrentBand(BAND_SELECTOR).getDefaultChannel().getCenterFrequency();
    FrequencyActuator actuator = new FrequencyActuator("", "", "");
    actuator.setWebPlugConversion(WebplugConversions.createNull());
    actuator.setValue(centerFrequency);
    // A freqChanUnits value of 1 counts as channel mode; only then is the actuator also configured
    // for channels with BAND_SELECTOR and a value of 1.
    if (isChanMode())
      actuator.configureForChannels("", BAND_SELECTOR, Value.createValue("", 1));

    return actuator;
  }

  public Image filterPrintImage(Image image, Rectangle bounds)
  {
    return analyzer.filterPrintImage(image,bounds);
  }

  public String getTestResults(ScreenManager screenMgr, String testName)
  {
    // Throws on every call; this screen supplies no test results.
    throw new RuntimeException("getTestResults() not implemented");
  }

  public ChannelScannerMenuMgr getMenuMgr(){return menuMgr;}

	static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an unchecked error, so this helper can be
      // called inside static field initializers.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled caches for the Class objects used by the logger field and by
   * getMeasurementClass.
   */
  static Class screenClass;
  static Class measurementClass;
}
