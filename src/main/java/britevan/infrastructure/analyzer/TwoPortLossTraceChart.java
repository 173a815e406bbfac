package britevan.infrastructure.analyzer;

import java.awt.Graphics;

/**
 * Differs from AntennaTraceChart only in showing no pass/fail limit image.
 */
public class TwoPortLossTraceChart extends AntennaTraceChart {
  /** This chart shows no limit status image. */
  protected void showLimits(Graphics g, int width, int height) {
  }
}
