/*
 * Loads the colors, fonts, border settings and rule size for the T1 result panels once, at class
 * initialization, from the resource set looked up by T1Analyzer's class name, and exposes them as
 * protected static constants that classes in this package, such as ResultPanel, read directly.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;

/**
 * Class to hold display properties for T1 panels
 *
 */
public class PanelProperties {

  /**
   * Static initializers run in textual order, so this must stay above the constants that read from
   * it.
   */
  protected static Resources res = Resources.getResources(T1Analyzer.class.getName());

  protected static final Color MEASUREMENT_PANEL_TAB_COLOR = res.getColor("measurementPanelTabColor");
  protected static final Color RULE_COLOR = res.getColor("ruleColor");
  protected static final Color TEXT_COLOR = res.getColor("textColor");

  protected static final Font SUMMARY_FONT = res.getFont("summaryFont");
  protected static final Font TITLE_FONT = res.getFont("titleFont");
  protected static final Font HISTORY_FONT = res.getFont("historyFont");
  protected static final Font TEST_MODE_CONFIG_FONT = res.getFont("testModeConfigFont");
  protected static final Font TEST_MODE_FONT = res.getFont("testModeTitleFont");

  protected static final Color BG_COLOR = res.getColor("bgcolor");

  protected static final HydroBorderPainterConfig MEASUREMENT_PANEL_TAB_BORDER =
          res.getBorderConfig("measurementPanelTabBorder");
  protected static final HydroBorderPainterConfig MEASUREMENT_PANEL_BORDER =
          res.getBorderConfig("measurementPanelBorder");
  protected static final HydroBorderPainterConfig STATUS_PANEL_BORDER =
          res.getBorderConfig("statusPanelBorder");
  protected static final HydroBorderPainterConfig TEST_MODE_BORDER =
          res.getBorderConfig("testModeBorder");

  /**
   * Height of the rule row under each panel title; ResultPanel also gives the rule Glue this
   * height.
   */
  protected static final int RULE_SIZE = res.getInt("ruleSize");
  /**
   * Fixed height of the empty row left below the rule in each title tab; ResultPanel also passes
   * it to every BorderWrapper it builds.
   */
  protected static final int SPACE_BELOW_RULE = 5;


  /**
   * Not instantiable; only the static constants are used.
   */
  private PanelProperties() {
  }

}
