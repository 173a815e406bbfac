/*
 * Adjacent channel power measurement screen that plugs an analyzer panel and a menu manager into
 * the screen lifecycle and formats text test results. setupAnalyzer builds the analyzer before the
 * menu manager because the factory hands the analyzer to the new manager. installScreen then calls
 * the manager's prolog, and uninstallScreen drops the analyzer and calls the manager's cleanup.
 * Settings come from the shared settings singleton.
 */
package britevan.measurement.acp;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class ACPScreen extends MeasurementScreen {
   @SuppressWarnings({"UnusedDeclaration"})
   private final Logger logger = LogManager.getLogger(ACPScreen.class);

   ACPAnalyzer analyzer;
   ACPMenuMgr menuMgr;

   private final ACPMeasurementSettings settings =
      ACPMeasurementSettings.instance();
         
   protected Menu buildLeftMenu() { return menuMgr.buildLeftMenu();}

   public void installScreen(ScreenManager screenManager) {
      super.installScreen(screenManager);
      menuMgr.prolog();
   }

   public void uninstallScreen(ScreenManager screenManager) {
      super.uninstallScreen(screenManager);
      // From here the analyzer field is null until setupAnalyzer runs again, and getAnalyzerPanel
      // and filterPrintImage depend on that call.
      analyzer = null;
      menuMgr.cleanup();
   }

   protected ACPMenuMgr createMenuMgr() {
      menuMgr = ProductFactory.getInstance().createACPMenuMgr(this, settings, analyzer);
      return menuMgr;
   }

   /**
    * No commands are requested when the screen starts.
    */
   protected Command[] getInitialGetCommands() {
      return new Command[] {};
   }

   protected String getMeasurementName() {
      return "adjChan";
   }

   protected void setupAnalyzer() {
      analyzer = new ACPAnalyzer();
      createMenuMgr();
   }

   protected Component getAnalyzerPanel() {
      return analyzer;
   }

   protected Class getMeasurementClass() {
      return ACPMeasurement.class;
   }

   protected void refreshMeasurementSettings() {
      ACPMeasurementSettings.instance().refresh();
   }

   public Image filterPrintImage(Image image, Rectangle imageSize ) {
       return analyzer.filterPrintImage(image, imageSize);
   }

   /**
    * Generates a string with the test results.
    * @param screenManager The screenManager handling this screen.
    * @param productID this product ID
    * @return a string with the measurement results.
    */
   public String getTestResults(ScreenManager screenManager, String productID) {
      // A missing measurement shows the error screen and yields an empty string instead of result
      // lines.
      final ACPMeasurement m = (ACPMeasurement)getAnalyzer().getMeasurement();
      if (m==null) {
         displayErrorMessageScreen(screenManager);
         return "";
      }
      // Only the first adjacent channel (index 0) on each side is reported. Both sides use the
      // channel 1 high limit divided by 1000.0, with negative infinity as the lower bound, so only
      // the upper limit applies.
      final double lowLevel =
         m.getIntegerArrayReadingValue(ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, 0);
      final double limit =
         ACPMeasurementSettings.instance().getAdjChan1HighLimit().intValue() / 1000.0;
      // Integer division drops any fraction, so an offset setting of 12500 puts 12 into both
      // labels.
      final int lowAdjacentChannelOffset =
         ACPMeasurementSettings.instance().getAdjChannelOffset().intValue() / 1000;
      final String lowResultLine =
         MeasurementScreen.createResultLine(
            lowLevel, limit, Double.NEGATIVE_INFINITY,
            "TX ACP Lower at -" + lowAdjacentChannelOffset +" kHz", "dBc");
      final double highLevel =
         m.getIntegerArrayReadingValue(ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS, 0);
      final String highResultLine =
         MeasurementScreen.createResultLine(
            highLevel, limit, Double.NEGATIVE_INFINITY,
            "TX ACP Upper at +" + lowAdjacentChannelOffset +" kHz", "dBc");

      return lowResultLine + highResultLine;
   }

   /**
    * No limits are applied to this measurement.
    * @return null
    */
   protected String limitValues( ) {
      return null;
   }

}
