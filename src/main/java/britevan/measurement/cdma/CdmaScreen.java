/*
 * Hosts the CDMA analyzer screen: setupAnalyzer builds the CdmaAnalyzer and its menu manager,
 * installScreen starts the menu manager, and uninstallScreen tears both down. Settings come from
 * the CdmaMeasurementSettings singleton, and the measurement class is resolved by name and cached.
 * getTestResults turns the analyzer's current CdmaMeasurement into pass/fail result lines,
 * checking each value against scaled limits from the settings. OCNS channel groups also get a
 * block of per-channel results.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.html.HtmlTable;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * CdmaScreen for showing panels and menus
 */
public class CdmaScreen extends MeasurementScreen {
  protected CdmaAnalyzer analyzer;
  protected CdmaMenuMgr menuMgr;

  /**
   * Shared by all instances and filled by getMeasurementClass; it stays null until first resolved.
   */
  static Class cdmaMeasurementClass = null;

  protected Command[] getInitialGetCommands() {
    return new Command[0];
  }

  /**
   * menuMgr must already be non-null here, since prolog is called on it directly; in this class
   * only createMenuMgr assigns it.
   */
  public void installScreen(britevan.infrastructure.mainScreens.ScreenManager manager) {
    super.installScreen(manager);
    menuMgr.prolog();
  }

  /**
   * The null check lets uninstall run even when no menu manager was created; clearing both fields
   * afterwards leaves no analyzer or menu state until setup runs again.
   */
  public void uninstallScreen(britevan.infrastructure.mainScreens.ScreenManager manager) {
    if (menuMgr != null)
      menuMgr.cleanup();
    super.uninstallScreen(manager);
    menuMgr = null;
    analyzer = null;
  }

  /**
   * Stores the new manager in menuMgr as well as returning it, which setupAnalyzer relies on when
   * it reads menuMgr right after the call.
   */
  protected CdmaMenuMgr createMenuMgr() {
    return menuMgr = ProductFactory.getInstance().createCdmaMenuMgr(this, getCdmaMeasurementSettings(), (CdmaAnalyzer) getAnalyzer());
  }

  protected void refreshMeasurementSettings() {
    getCdmaMeasurementSettings().refresh();
  }

  protected String getMeasurementName() {
    return "cdmaAn";             // screen manager Id
  }

  /**
   * The analyzer is created before the menu manager, and the marker button factory can be handed
   * to the analyzer only once menuMgr exists.
   */
  protected void setupAnalyzer() {
    analyzer = new CdmaAnalyzer(isDoingOverAir(), getCdmaMeasurementSettings());
    createMenuMgr();
    analyzer.setMarkerButtonFactory(menuMgr.getMarkerButtonFactory());

  }

  protected boolean isDoingOverAir() {
    return false;
  }

  protected Component getAnalyzerPanel() {
    return analyzer;
  }


  /**
   * Resolves the class on the first call and reuses the cached value afterwards; a missing class
   * surfaces as NoClassDefFoundError from classForName.
   */
  protected Class getMeasurementClass() {
    return cdmaMeasurementClass == null ?
            (cdmaMeasurementClass = classForName("britevan.measurement.cdma.CdmaMeasurement")) : cdmaMeasurementClass;
  }


  protected String getTitle() {
    return Text.CDMA_Analyzer;
  }


  protected Menu buildLeftMenu() {
    return menuMgr.buildLeftMenu();
  }

  protected CommonCdmaMeasurementSettings getCdmaMeasurementSettings() {
    return CdmaMeasurementSettings.instance();
  }

  public Image filterPrintImage(Image image, Rectangle bounds) {
    return analyzer.filterPrintImage(image, bounds);
  }

  public String getTestResults(britevan.infrastructure.mainScreens.ScreenManager manager, String channelGroup) {
    // With no measurement available, an error screen is shown and an empty result string is
    // returned.
    CdmaMeasurement meas = (CdmaMeasurement) getAnalyzer().getMeasurement();
    if (meas == null) {
      displayErrorMessageScreen(manager);
      return "";
    }
    // Stored limits are integers that have been scaled up, and dividing restores the real value:
    // an estimated-rho limit of 91200 becomes 0.912, and a time-offset limit of 500 becomes 0.5.
    // Frequency-error limits are used unscaled. These limits are read from
    // CdmaMeasurementSettings.instance() directly, not through getCdmaMeasurementSettings().
    double estRhoLowerLimit = CdmaMeasurementSettings.instance().
            getEstRhoLowerLimit().intValue() / 100000.0;

    double timeOffsetLowerLimit = CdmaMeasurementSettings.instance().
            getTimeOffsetLowerLimit().intValue() / 1000.0;
    double timeOffsetUpperLimit = CdmaMeasurementSettings.instance().
            getTimeOffsetUpperLimit().intValue() / 1000.0;
    double freqErrorLowerLimit = CdmaMeasurementSettings.instance().
            getFreqErrorLowerLimit().intValue();
    double freqErrorUpperLimit = CdmaMeasurementSettings.instance().
            getFreqErrorUpperLimit().intValue();
    double carrFeedthruUpperLimit = CdmaMeasurementSettings.instance().
            getCarrFeedthruUpperLimit().intValue() / 1000.0;

    int[] maxChs = meas.getIndexOfSixLargestCdma2kLevels();
    String results = "";
    // This is the label prefix for the four common results. It becomes TX OCNS when the channel
    // group starts with OCNS Channels, which also adds the per-channel block.
    String type = "MFRM Multi Carrier OCNS";
    if (channelGroup.startsWith("OCNS Channels")) {

      // TX Channel Power
      results += MeasurementScreen.createResultLine(
                      meas.getChannelPower(),
                      Double.POSITIVE_INFINITY,
                      Double.NEGATIVE_INFINITY,
                      "TX Channel Power", "dBm");

      // TX Pilot Channel Level
      int pilot = meas.findPosition(
                      CdmaAnalyzer.getChannelType(Text.Pilot));
      // A negative position means the channel type was not found, which yields a failing line
      // instead of a level check. createResultLine takes the value, then the upper limit, then the
      // lower limit; the upper side here is infinite and the lower limit is divided by 1000.
      if (pilot >= 0) {
        results += MeasurementScreen.createResultLine(
                        meas.getChannelLevels()[pilot],
                        Double.POSITIVE_INFINITY,
                        getCdmaMeasurementSettings().getPilotPowerLowerLimit().
                                longValue() / 1000.0,
                        "TX Pilot Channel Level", "dB");
      } else
        results += formatLine("\n!!! No Pilot Channel Found !!!\n");

      // TX Sync Channel Power
      int sync = meas.findPosition(
                      CdmaAnalyzer.getChannelType(Text.Sync));

      if (sync >= 0) {
        results += MeasurementScreen.createResultLine(
                        meas.getDiffSyncPower(),
                        Double.POSITIVE_INFINITY,
                        getCdmaMeasurementSettings().getSyncPowerLowerLimit().
                                longValue() / 1000.0,
                        "TX Sync Channel Level", "dB");
      } else
        results += formatLine("\n!!! No Sync Channel Found !!!\n");

      // TX Max Data Channel Levels
      for (int idx = 0; idx < maxChs.length; idx++) {
        // These are the indices of up to six largest levels; a negative entry ends the list early,
        // so fewer than six channels may be reported.
        if (maxChs[idx] < 0) break;
        // TX Max Data Channel level
        results += MeasurementScreen.createResultLine(
                        meas.getChannelLevels()[maxChs[idx]],
                        Double.POSITIVE_INFINITY,
                        Double.NEGATIVE_INFINITY,
                        "TX Channel " + meas.getChannelNumbers()[maxChs[idx]] +
                        " Level", "dB");

        // TX Max Data Channel sf
        int sf = 128 / meas.getChannelWidths()[maxChs[idx]];
        // The sf value is 128 divided by the channel width in integer arithmetic, then multiplied
        // by 1000: a width of 2 gives 64, so 64000 is passed to the result line.
        sf *= 1000;
        results += MeasurementScreen.createResultLine(
                        sf,
                        Double.POSITIVE_INFINITY,
                        Double.NEGATIVE_INFINITY,
                        "TX Channel " + meas.getChannelNumbers()[maxChs[idx]] + " sf",
                        "");
      }

      // TX Paging Channel Level
      int page = meas.findPosition(
                      CdmaAnalyzer.getChannelType(Text.Page));
      if (page >= 0) {
        results += MeasurementScreen.createResultLine(
                        meas.getDiffPagePower(),
                        Double.POSITIVE_INFINITY,
                        getCdmaMeasurementSettings().getPagePowerLowerLimit()
                                .longValue() / 1000.0,
                        "TX Paging Channel Level", "dB");
      } else
        results += formatLine("\n!!! No Paging Channel Found !!!\n");

      // TX Max Noise Level
      results += meas.getMaxNoise(getCdmaMeasurementSettings().
                      getNoiseFloorUpperLimit().longValue() / 1000.0);

      type = "TX OCNS";
    }

    // In both cases the four common results are appended after any per-channel lines.
    return results + writeFourChannelResults(meas,
                    estRhoLowerLimit,
                    timeOffsetUpperLimit,
                    timeOffsetLowerLimit,
                    freqErrorUpperLimit,
                    freqErrorLowerLimit,
                    carrFeedthruUpperLimit, type);
  }

  /**
   * Wraps a message in a one-row HTML table whose last column is the FAIL marker, so a missing
   * channel still appears as a failed row in the results.
   */
  private String formatLine(String s) {

    HtmlTable table = new HtmlTable();
    table.addRow(new String[]{s, "", "", "", Text.FAIL});
    return table.getRow(0);
  }

  /**
   * Builds the four results shared by both channel groups, each labelled with the type prefix.
   * Estimated rho has only a lower limit, carrier feedthrough only an upper limit, and time offset
   * and frequency error have both; an infinite bound leaves that side unchecked. The time offset
   * is converted from chips with UIHelper.chipsToNanoseconds before checking.
   */
  private String writeFourChannelResults(
                  CdmaMeasurement meas,
                  double estRhoLowerLimit,
                  double timeOffsetUpperLimit,
                  double timeOffsetLowerLimit,
                  double freqErrorUpperLimit,
                  double freqErrorLowerLimit,
                  double carrFeedthruUpperLimit,
                  String type) {
    String results = "";

    // TX Estimated Rho
    results += MeasurementScreen.createResultLine(
                    meas.getEstimatedRho(),
                    Double.POSITIVE_INFINITY,
                    estRhoLowerLimit,
                    type + " Estimated Rho", "");

    // TX Time Offset
    results += MeasurementScreen.createResultLine(
                    UIHelper.chipsToNanoseconds(
                                    meas.getPilotDelay()),
                    timeOffsetUpperLimit,
                    timeOffsetLowerLimit,
                    type + " Time Offset",
                    "usec");


    // TX Frequency Error
    results += MeasurementScreen.createResultLine(
                    meas.getFreqError(),
                    freqErrorUpperLimit,
                    freqErrorLowerLimit,
                    type + " Frequency Error",
                    "Hz");

    // TX Carrier Feed Thru
    results += MeasurementScreen.createResultLine(
                    meas.getCarrierFeedthrough(),
                    carrFeedthruUpperLimit,
                    Double.NEGATIVE_INFINITY,
                    type + " Carrier Feedthru",
                    "dB");


    return results;
  }

  public void showPassFailPanel() {
    analyzer.swapBottomPanel(true);
  }

  public CdmaMenuMgr getMenuMgr() {
    return menuMgr;
  }

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
   * same message, so callers need no try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }

  }

}
