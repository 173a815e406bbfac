/*
 * Builds and drives the Swing display for a code domain power measurement. A CardLayout switches
 * between two cards: an analyzer card (the code domain bar chart, optionally stacked with a Top N
 * chart, above a metrics table and a hidden pass/fail panel) and a codogram card that accumulates
 * traces into a spectral chart. Settings values from CommonCdma1xevMeasurementSettings reach the
 * view through inner ValueListener classes; these rebuild layouts, relabel axes, swap cards and
 * clear codogram history. The current measurement feeds the charts, the limit checks, the x-axis
 * formatting and the tab-delimited fields used when saving. dispose detaches every listener the
 * constructor registered.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.analyzer.SpectralChartPanel;
import britevan.infrastructure.analyzer.TopNChart;
import britevan.infrastructure.analyzer.TopNPanel;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Cdma1xevAnalyzer extends TraceAnalyzer
{
   /**
    * Top of the code domain chart's vertical range: 0 in relative mode, the measurement's CDP
    * reference power in absolute mode. It is static, so every instance shares it, and the Ref
    * label reads it directly.
    */
   static int yTop = 0;
   /**
    * Always yTop minus ten scale divisions once updateChartVerticalRange has run; the constructor
    * runs it, so the initial value is replaced before any drawing.
    */
   private static int yBottom = -50000;

   /**
    * Formats the Top N pilot powers written into saved trace rows.
    */
   private final FixedPointNumberFieldStrategy dbStrategyTraceSave = new FixedPointNumberFieldStrategy(1);

   /**
    * dbmStrategy is used for absolute readings and axes; dbStrategy1 for relative ones;
    * dbStrategy0 for the scale and relative Ref labels; rfInStrategy for the RF IN loss label.
    */
   static final DecibelStrategy dbmStrategy = new DecibelStrategy(1, true);
   static final DecibelStrategy dbStrategy0 = new DecibelStrategy(0, false);
   static final DecibelStrategy dbStrategy1 = new DecibelStrategy(1, false);
   static final DecibelStrategy rfInStrategy = new DecibelStrategy(1, false);

   private final static String ANALYZER_CARD = "analyzer";
   private final static String CODOGRAM_CARD = "codogram";

   /**
    * Indexed by channel type code, in the same order as the switch in channelStrategy: 0 is Noise,
    * 3 is Pilot, 6 is Unknown. Saved trace rows and getChannelType both rely on this order.
    */
   public final static String[] channelTypeNames = {Text.Noise, Text.RA, Text.RPC, Text.Pilot, Text.Data, Text.Preamble, Text.Unknown};

   /**
    * Null until setMeasurement runs; each replaced measurement is recycled there.
    */
   private Cdma1xevMeasurement measurement;

   // Trace Panel
   private Container analyzerCard;
   /**
    * Returned by getPane; holds the analyzer and codogram cards, and cardLayout shows one of them
    * at a time.
    */
   private Container cardPanel;
   private Container chartPanel;
   private JPanel traceChartsPanel;// Contains chartPanelBorder for Cdma1xev and Top N chart.
   private BorderWrapper chartPanelBorder;// Contains chart and associtated labels for both Cdma1xev and Top N.
   private CdpMetricsListener cdpMetricsListener;
   private Cdma1xevChart chart;

   private BasicMeasurementMetrics metrics; // Metrics Panel
   private SpectralChartPanel spectralChartPanel;
   private TraceChart[] traceCharts;

   CommonCdma1xevMeasurementSettings measurementSettings;

   /**
    * Stays 0 until the first codogram capture, which makes that first trace always pass the
    * interval check.
    */
   private long lastcodogramTraceCapturedAt;

   private CardLayout cardLayout;

   private BorderLayout bottomCardLayout;

   /**
    * Only ever assigned ANALYZER_CARD or CODOGRAM_CARD. That is why filterPrintImage can compare
    * it by reference.
    */
   private String currentCard;

   private Container bottomCardPanel;

   private Component bottomPanel;

   private Component bottomLimitsPanel;

   private JLabel passFailLabel;

   // Code Domain Power Label
   private JLabel macCdpXAxisLabel;

   // Code Domain Power Label
   private JLabel cdpPlotLabel;

   protected String listenerBaseName;

   private Cdma1xevAnalyzer.CodogramEnabledListener codogramEnabledListener;

   private Cdma1xevAnalyzer.CodogramPaletteListener codogramPaletteListener;

   private Cdma1xevAnalyzer.MacCdpXAxisListener macCdpXAxisListener;

   private Cdma1xevAnalyzer.CdpTypeListener cdpTypeListener;

   private Cdma1xevAnalyzer.LimitStateListener limitStateListener;

   // OTA Top N

   private BorderWrapper topNChartBorder; // Contains the Top N chart and associated labels.

   private Cdma1xevTopNChart topNChart;

   private OtaPNScannerListener otaPNScannerListener;

   private Cdma1xevTopNPanel cdma1xevTopNPanel;

   /**
    * Adapts the generic Top N panel to this measurement by casting each Measurement to
    * Cdma1xevMeasurement. Passing any other measurement type throws ClassCastException.
    */
   private static class Cdma1xevTopNPanel extends TopNPanel
   {
      private final Cdma1xevAnalyzer analyzer;

      Cdma1xevTopNPanel(Cdma1xevAnalyzer analyzer, TopNChart tnc, TraceAnalyzer ta, boolean flipColors)
      {
         super(tnc, ta, flipColors);
         this.analyzer = analyzer;
      }

      public int getPilotDominance(Measurement measurement)
      {
         return ((Cdma1xevMeasurement)measurement).getPilotDominance();
      }

      public boolean isPilotDominanceAboveLimit(Measurement measurement)
      {
         return ((Cdma1xevMeasurement)measurement).isPilotDominanceAboveLimit();
      }

      public int getMultipathPower(Measurement measurement)
      {
         return ((Cdma1xevMeasurement)measurement).getMultipathPower();
      }

      public boolean isMultipathPowerBelowLimit(Measurement measurement)
      {
         return ((Cdma1xevMeasurement)measurement).isMultipathPowerBelowLimit();
      }
   }

   /**
    * Rebuilds traceChartsPanel when the CDP metrics setting changes. With OTA scanning on, it
    * shows the Top N chart alone (metrics off) or the Top N chart stacked above the CDP chart
    * (metrics on). With OTA scanning off, it shows only the CDP chart.
    */
   private class CdpMetricsListener implements ValueListener
   {
      private String listenerName = ".cdpMetricsListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;
      private CommonCdma1xevMeasurementSettings measurementSettings;

      public CdpMetricsListener(Cdma1xevAnalyzer analyzer, CommonCdma1xevMeasurementSettings measurementSettings)
      {
         this.analyzer = analyzer;
         this.measurementSettings = measurementSettings;
      }

      public void dispose()
      {
         analyzer = null;
         measurementSettings = null;
      }

      public String getListenerName()
      {
         // The base name is fetched once and prefixed on the first call, so later calls return the
         // cached full name without prefixing again.
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      public void valueChanged(ValueInterface vi)
      {
         // Every component is removed first, so each branch starts from an empty panel and never
         // adds a chart twice.
         traceChartsPanel.removeAll();

         if (measurementSettings.getOTAPNScanner().booleanValue())
         {
            if (!(vi.booleanValue()))
            {
               traceChartsPanel.setLayout(new BorderLayout());
               traceChartsPanel.add(topNChartBorder, BorderLayout.CENTER);
            }
            else
            {
               // Two rows: Top N at "0,0" and the CDP chart at "0,1". The add order differs from
               // OtaPNScannerListener, but the constraints place them the same way.
               traceChartsPanel.setLayout(new TableLayout(new float[][]{{-1.0F}, {-2.0F, -1.0F}}));
               //Fix up the preferred geomertry other wise the cdma chart will be the height of whats available leaving no room for the top n
               topNChartBorder.setPreferredSize(new Dimension(traceChartsPanel.getWidth(), 93));
               traceChartsPanel.add(chartPanelBorder, "0,1");
               traceChartsPanel.add(topNChartBorder, "0,0");
            }
         }
         else
         {
            traceChartsPanel.setLayout(new BorderLayout());
            traceChartsPanel.add(chartPanelBorder, BorderLayout.CENTER);
         }

         // The panel is laid out and repainted, then the whole analyzer is validated and
         // repainted, because the panel's contents were swapped at run time.
         traceChartsPanel.doLayout();
         traceChartsPanel.validate();
         traceChartsPanel.repaint();
         analyzer.validate();
         analyzer.repaint();
      }
   }

   /**
    * Mirror of CdpMetricsListener, driven by the OTA scanner setting. The two listeners pick the
    * same three layouts, so either change leaves the panel consistent with both settings.
    */
   private class OtaPNScannerListener implements ValueListener
   {
      private String listenerName = ".otaPNScannerListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;
      private CommonCdma1xevMeasurementSettings measurementSettings;

      public OtaPNScannerListener(Cdma1xevAnalyzer analyzer, CommonCdma1xevMeasurementSettings measurementSettings)
      {
         this.analyzer = analyzer;
         this.measurementSettings = measurementSettings;
      }

      public void dispose()
      {
         analyzer = null;
         measurementSettings = null;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      public void valueChanged(ValueInterface vi)
      {
         traceChartsPanel.removeAll();

         if (vi.booleanValue())
         {
            if (!(measurementSettings.getCdpMetrics().booleanValue()))
            {
               traceChartsPanel.setLayout(new BorderLayout());
               traceChartsPanel.add(topNChartBorder, BorderLayout.CENTER);
            }
            else
            {
               traceChartsPanel.setLayout(new TableLayout(new float[][]{{-1.0F}, {-2.0F, -1.0F}}));
               //Fix up the preferred geomertry other wise the cdma chart will be the height of whats available leaving no room for the top n
               topNChartBorder.setPreferredSize(new Dimension(traceChartsPanel.getWidth(), 93));
               traceChartsPanel.add(topNChartBorder, "0,0");
               traceChartsPanel.add(chartPanelBorder, "0,1");
            }
         }
         else
         {
            // Without the Top N chart, CDP metrics must stay on
            if (!(measurementSettings.getCdpMetrics().booleanValue()))
            {
               // The metrics setting is forced on here. The CDP chart is added below whatever that
               // setting currently holds.
               measurementSettings.setCdpMetrics(1);
            }
            traceChartsPanel.setLayout(new BorderLayout());
            traceChartsPanel.add(chartPanelBorder, BorderLayout.CENTER);
         }

         traceChartsPanel.doLayout();
         traceChartsPanel.validate();
         traceChartsPanel.repaint();
         analyzer.validate();
         analyzer.repaint();
      }
   }

   /**
    * Formats an x-axis code as "index, channel type" using the current measurement's channel
    * types.
    */
   private final NumberFieldStrategy channelStrategy = new NumberFieldStrategy()
   {
      public String format(long code)
      {
         int c = (int) code;

         // The code is clamped into the channel type array: with 128 entries, -5 formats as index
         // 0 and 200 as index 127, for example "127, Pilot" when that entry is 3.
         if (c <= 0)
         {
            c = 0;
         }
         else if (c >= getCdma1xevMeasurement().getChannelTypes().length)
         {
            c = getCdma1xevMeasurement().getChannelTypes().length - 1;
         }
         int channelType = getCdma1xevMeasurement().getChannelTypes()[c];
         StringBuffer sb = new StringBuffer(32);
         String ct = "";

         switch(channelType)
         {
            case 0:
               ct = Text.Noise;
               break;
            case 1:
               ct = Text.RA;
               break;
            case 2:
               ct = Text.RPC;
               break;
            case 3:
               ct = Text.Pilot;
               break;
            case 4:
               ct = Text.Data;
               break;
            case 5:
               ct = Text.Preamble;
               break;
            default:
               ct = Text.Unknown;
               break;
         }
         sb.append(c).append(", ").append(ct);

         return sb.toString();
      }
   };

   /**
    * The construction order matters. Both cards and the Top N section are built before any
    * listener fires, because those listeners add their components. The constructor also reads the
    * settings, so it needs a fully populated settings object.
    */
   public Cdma1xevAnalyzer(boolean otaPNScan, CommonCdma1xevMeasurementSettings settings)
   {
      super("Cdma1xevAnalyzer");

      measurementSettings = settings;

      listenToActuator(measurementSettings.getReference());
      listenToActuator(measurementSettings.getScaleDiv());

      chartPanel = makeCdmaOverAirChartPanel(otaPNScan);

      analyzerCard = new JPanel();
      analyzerCard.setBackground(Color.black);
      analyzerCard.setLayout(new BorderLayout(0, 4));

      chartPanelBorder = new BorderWrapper(chartPanel, TraceAnalyzer.getChartBorder(), true);

      traceChartsPanel = new JPanel();

      analyzerCard.add(traceChartsPanel, BorderLayout.CENTER);

      bottomCardLayout = new BorderLayout();
      bottomCardPanel = new JPanel(bottomCardLayout);
      bottomPanel = createBottomPanel();
      bottomLimitsPanel = createBottomLimitsPanel();
      // The limits panel stays hidden until LimitStateListener asks swapBottomPanel to show it.
      bottomLimitsPanel.setVisible(false);

      bottomCardPanel.add(bottomPanel, BorderLayout.NORTH);
      bottomCardPanel.add(bottomLimitsPanel, BorderLayout.SOUTH);

      analyzerCard.add(bottomCardPanel, BorderLayout.SOUTH);

      Container codogramCard = makeCodogramCard();

      cardLayout = new CardLayout();
      cardPanel = new JPanel(cardLayout);
      cardPanel.setBackground(Color.black);

      cardPanel.add(analyzerCard, ANALYZER_CARD);
      cardPanel.add(codogramCard, CODOGRAM_CARD);
      currentCard = ANALYZER_CARD;

      // Must run before the listeners fire below, since both layouts add topNChartBorder.
      createTopNSection();

      // The array is returned by getCharts, listing the code domain chart, the codogram's trace
      // chart and the Top N chart.
      traceCharts = new TraceChart[]{chart, spectralChartPanel.getTraceChart(), topNChart};

      int otaPNScanIn = otaPNScan ? 1 : 0;

      // Seeds the OTA setting from the constructor argument before its listener is attached.
      measurementSettings.setOtaPNScanner(otaPNScanIn);

      otaPNScannerListener = new OtaPNScannerListener(this, measurementSettings);
      measurementSettings.getOTAPNScanner().addValueListener(otaPNScannerListener);

      cdpMetricsListener = new CdpMetricsListener(this, measurementSettings);
      measurementSettings.getCdpMetrics().addValueListener(cdpMetricsListener);

      // traceChartsPanel is still empty at this point; firing both values gives it its first
      // layout.
      measurementSettings.getOTAPNScanner().fireValueChanged();
      measurementSettings.getCdpMetrics().fireValueChanged();

      codogramEnabledListener = new CodogramEnabledListener(this);
      codogramPaletteListener = new CodogramPaletteListener(this);

      measurementSettings.getCodogramEnabled().addValueListener(codogramEnabledListener);
      // Called directly so that the card matching the current codogram setting is shown from the
      // start.
      codogramEnabledListener.valueChanged(measurementSettings.getCodogramEnabled());
      measurementSettings.getCodogramPalette().addValueListener(codogramPaletteListener);

      macCdpXAxisListener = new MacCdpXAxisListener(this);
      measurementSettings.getMacCdpXAxis().addValueListener(macCdpXAxisListener);

      cdpTypeListener = new CdpTypeListener(this);
      measurementSettings.getCdpType().addValueListener(cdpTypeListener);

      limitStateListener = new LimitStateListener(this);

      // Six limit toggles, one per check in areAllWithinLimits, with indices 0 to 5 in that
      // method's order.
      for (int i = 0; i < 6; i++)
      {
         measurementSettings.limitsToggleAt(i).addValueListener(limitStateListener);
      }

      // measurement is still null here, so updateChartVerticalRange takes the relative path with
      // yTop 0.
      updateCodogramPalette();
      updateChartVerticalRange();
   }

   /**
    * Removes every listener added in the constructor before nulling the references, then lets the
    * superclass finish.
    */
   public void dispose()
   {
      measurementSettings.getCodogramEnabled().removeValueListener(codogramEnabledListener);
      measurementSettings.getCodogramPalette().removeValueListener(codogramPaletteListener);
      measurementSettings.getMacCdpXAxis().removeValueListener(macCdpXAxisListener);
      measurementSettings.getCdpType().removeValueListener(cdpTypeListener);
      measurementSettings.getOTAPNScanner().removeValueListener(otaPNScannerListener);
      measurementSettings.getCdpMetrics().removeValueListener(cdpMetricsListener);
      for (int i = 0; i < 6; i++)
      {
         measurementSettings.limitsToggleAt(i).removeValueListener(limitStateListener);
      }

      topNChart.dispose();
      chart.dispose();
      
      codogramEnabledListener = null;
      codogramPaletteListener = null;
      macCdpXAxisListener = null;
      cdpTypeListener.dispose();
      cdpTypeListener = null;
      limitStateListener = null;
      otaPNScannerListener.dispose();
      otaPNScannerListener = null;
      cdpMetricsListener.dispose();
      cdpMetricsListener = null;
      chart = null;
      metrics = null;
      spectralChartPanel = null;
      traceCharts = null;
      topNChart = null;
      measurement = null;

      super.dispose();
   }

   private Container makeCodogramCard()
   {
      JPanel legendPanel = new JPanel(new TableLayout(new float[][]{{-1.0F}, {-2.0F, -2.0F}}));

      legendPanel.add(createMarkerDescriptionLabel(), "0,0");
      legendPanel.add(createRFInLossLabel(), "0,1");
      legendPanel.setBackground(null);

      // The 128 here matches the 128-entry code and power arrays built in updateChartMeasurements.
      SpectralChart spectralChart = new SpectralChart(128);
      // A second Cdma1xevChart, separate from the chart field, is given to the spectral panel.
      Cdma1xevChart xxx = new Cdma1xevChart(this);
      spectralChartPanel = new SpectralChartPanel(spectralChart, xxx, null, null);
      spectralChartPanel.getSpectralChart().setXAxisLinearity(false);

      JPanel panel = new JPanel(new BorderLayout());

      panel.setBackground(Color.black);
      panel.add(legendPanel, BorderLayout.NORTH);
      panel.add(spectralChartPanel, BorderLayout.CENTER);

      return panel;
   }

   private Container makeCdmaOverAirChartPanel(boolean otaPNScan)
   {
      chart = new Cdma1xevChart(this);
      chart.setDrawYAxisLabels(true);
      chart.setyAxisStrategy(dbStrategy0);
      chart.addDLabel(new AverageDynamicLabel(28, 29, 18), 392, 12);

      JPanel labelPanel = new JPanel(new TableLayout(new float[][]{{75f, -1.0F, -1.0F}, {-2.0F, -2.0F, -1.0F, -3.0F}}));
      // The Ref and scale labels are built only when OTA scanning was requested at construction;
      // otherwise those cells stay empty.
      if (otaPNScan)
      {
         ELabel limitLabel = addLabel(new DynamicLabel(3, VALUE_COLOR, VALUE_FONT)
         {
            protected String formatValue(Measurement m)
            {
               // In absolute mode, yTop holds the CDP reference power, so the label shows that
               // level; in relative mode it shows 0.
               if (!isRelative())
               {
                  return Text.Ref + " " + dbmStrategy.format(yTop);
               }
               else
               {
                  return Text.Ref + " " + dbStrategy0.format(yTop);
               }
            }
         });
         ELabel scaleLabel = addLabel(new DynamicLabel(3, VALUE_COLOR, VALUE_FONT)
         {
            protected String formatValue(Measurement m)
            {
               return dbStrategy0.format(measurementSettings.getScaleDiv().intValue()) + "/";
            }
         });

         labelPanel.add(limitLabel, "0,0");
         labelPanel.add(scaleLabel, "0,1");
      }

      ELabel thPanel = addLabel(new DynamicLabel(4, VALUE_COLOR, VALUE_FONT)
      {
         protected String formatValue(Measurement m)
         {
            Cdma1xevMeasurement cm = (Cdma1xevMeasurement)m;

            // The threshold comes from a different getter in each mode: the relative value in
            // relative mode, the absolute value in absolute mode.
            if (isRelative())
            {
               return Text.Threshold + " " + dbStrategy1.format(cm.getCdpTraceThreshold());
            }
            else
            {
               return Text.Threshold + " " + dbmStrategy.format(cm.getAbsCdpTraceThreshold());
            }
         }
      });
      labelPanel.add(thPanel, "1,1");
      labelPanel.add(createMarkerDescriptionLabel(), "1,0,2,0");
      labelPanel.add(createRFInLossLabel(), "2,1");
      labelPanel.add(chart, "0,2,2,2");
      labelPanel.setBackground(Color.black);

      macCdpXAxisLabel = new JLabel();
      macCdpXAxisLabel.setForeground(VALUE_COLOR);
      macCdpXAxisLabel.setFont(VALUE_FONT);
      setMacCdpXAxisLabel();

      labelPanel.add(macCdpXAxisLabel, "1,3,R,R");

      cdpPlotLabel = new JLabel();
      cdpPlotLabel.setForeground(Color.red);
      cdpPlotLabel.setFont(VALUE_FONT);
      setCdpPlotLabel();

      JPanel cdmaOverAirPanel = new JPanel(new BorderLayout(0, 0));
      cdmaOverAirPanel.add(cdpPlotLabel, BorderLayout.NORTH);
      cdmaOverAirPanel.add(labelPanel, BorderLayout.CENTER);

      return cdmaOverAirPanel;
   }

   private ELabel createMarkerDescriptionLabel()
   {
      return addLabel(new DynamicLabel("marker", 4, VALUE_COLOR, VALUE_FONT)
      {
         protected String formatValue(Measurement m)
         {
            return getCurrentMarkerDescription();
         }
      });
   }

   private ELabel createRFInLossLabel()
   {
      return addLabel(new DynamicLabel(4, VALUE_COLOR, VALUE_FONT)
      {
         protected String formatValue(Measurement m)
         {
            return Text.RF_IN_Loss + " " + rfInStrategy.format(measurementSettings.getRfInLoss().longValue());
         }
      });
   }

   protected TraceChart[] getCharts()
   {
      return traceCharts;
   }

   private Component createBottomPanel()
   {
      metrics = new Cdma1xevMetricsTable(this);
      return new BorderWrapper(metrics, MeasurementMetrics.BORDER, true);
   }

   private Component createBottomLimitsPanel()
   {
      JPanel panel = new JPanel();

      passFailLabel = new JLabel();
      panel.add(passFailLabel);

      return new BorderWrapper(panel, MeasurementMetrics.BORDER, true);
   }

   /**
    * Only the limits panel is shown or hidden; the metrics table above it stays visible.
    */
   public void swapBottomPanel(boolean limitsTPanel)
   {
      bottomLimitsPanel.setVisible(limitsTPanel);
   }

   /**
    * Green "ALL PASS" when every enabled limit check passes. Otherwise red "FAILURE".
    */
   protected void setPassFailLabel()
   {
      if (areAllWithinLimits())
      {
         passFailLabel.setForeground(MeasurementMetrics.DARK_GREEN);
         passFailLabel.setText("ALL PASS");
      }
      else
      {
         passFailLabel.setForeground(Color.red);
         passFailLabel.setText("FAILURE");
      }
   }

   protected void setMacCdpXAxisLabel()
   {
      // "MAC Index" appears only for CDP types 0 and 1 with the MAC x-axis setting 0. Every other
      // combination, including type 2, reads "Walsh Code".
      if (((measurementSettings.getCdpType().intValue() == 0) || (measurementSettings.getCdpType().intValue() == 1)) && (measurementSettings.getMacCdpXAxis().intValue() == 0))
      {
         macCdpXAxisLabel.setText("MAC Index");
      }
      else
      {
         macCdpXAxisLabel.setText("Walsh Code");
      }
   }

   protected void setCdpPlotLabel()
   {
      // Types 0 and 1 share the MAC title, 2 is Pilot, and any other value falls to Data.
      switch (measurementSettings.getCdpType().intValue())
      {
         case 0:
         case 1:
            cdpPlotLabel.setText("MAC Code Domain");
            break;
         case 2:
            cdpPlotLabel.setText("Pilot Code Domain");
            break;
         default:
            cdpPlotLabel.setText("Data Code Domain");
      }
   }

   public int getChannelWidth()
   {
      return measurementSettings.channelWidth;
   }

   public void setChannelWidth()
   {
      // Writes the channel width into the shared settings. Types 0, 1 and 2 give widths 1, 2 and
      // 4; any other type gives 8. updateChartMeasurements repeats each bar across that many
      // codogram columns.
      switch (measurementSettings.getCdpType().intValue())
      {
         case 0:
            measurementSettings.channelWidth = 1;
            break;
         case 1:
            measurementSettings.channelWidth = 2;
            break;
         case 2:
            measurementSettings.channelWidth = 4;
            break;
         default:
            measurementSettings.channelWidth = 8;
      }
   }

   /**
    * Reference value 0 means relative (dB) mode; any other value means absolute (dBm).
    */
   public boolean isRelative()
   {
      return (measurementSettings.getReference().intValue() == 0);
   }

   public void updateChartVerticalRange()
   {
      // A null measurement is treated like relative mode, so startup never reads a reference
      // power.
      if (measurement == null | isRelative())
      {
         yTop = 0;
         chart.setyAxisStrategy(dbStrategy1);
      }
      else
      {
         yTop = measurement.getCdpReferencePower();
         chart.setyAxisStrategy(dbmStrategy);
      }

      // For example, with scaleDiv 5 in relative mode the range runs from 0 down to -50. In
      // absolute mode with a reference of 20, it runs from 20 down to -30.
      yBottom = yTop - (10 * measurementSettings.getScaleDiv().intValue());
      chart.setVerticalRange(yTop, yBottom);
      chart.setReference(isRelative());

      if (!isRelative() & (measurement != null))
      {
         spectralChartPanel.setVerticalLegendOffset(measurement.getCdpReferencePower(), dbmStrategy);
      }
      else
      {
         spectralChartPanel.setVerticalLegendOffset(0, dbStrategy1);
      }
      // The codogram range is always 0 down to ten divisions below. The absolute level comes only
      // from the legend offset set just above.
      spectralChartPanel.setVerticalRange(0, -(measurementSettings.getScaleDiv().intValue() * 10));
   }

   public Measurement getMeasurement()
   {
      return measurement;
   }

   protected void setMeasurement(Measurement m)
   {
      // The outgoing measurement is recycled before being replaced, so a measurement passed in
      // here is owned by the analyzer from then on.
      if (measurement != null)
      {
         measurement.recycle();
      }

      this.measurement = (Cdma1xevMeasurement)m;
   }

   protected void updateChartMeasurements()
   {
      super.updateChartMeasurements();

      // The interval setting is in seconds. With 5, a trace is added only once 5000 ms have passed
      // since the previous capture; with 0, every update adds one.
      long intervalInMs = measurementSettings.getCodogramCaptureInterval().longValue() * 1000;
      long timeNow = System.currentTimeMillis();
      boolean addTraceToCodogram;

      if (intervalInMs == 0)
      {
         addTraceToCodogram = true;
      }
      else
      {
         long previousTime = lastcodogramTraceCapturedAt;

         if (previousTime <= 0)
         {
            addTraceToCodogram = true;
         }
         else if (timeNow >= previousTime + intervalInMs)
         {
            addTraceToCodogram = true;
         }
         else
         {
            addTraceToCodogram = false;
         }
      }

      if (addTraceToCodogram)
      {
         this.lastcodogramTraceCapturedAt = timeNow;
         // Each bar fills channel-width columns with its level and absolute power. With width 4,
         // bars 0 to 31 fill all 128 columns and later bars are dropped. With width 8, only 16
         // bars fit.
         int[] codes = new int[128];
         int[] powers = new int[128];
         int pos = 0;
         int numberOfBars = getNumberOfBars();

         // Each bar fills as many codogram columns as the channel width
         for (int numberOfActiveBars = 0; (numberOfActiveBars < numberOfBars) && (pos < codes.length); numberOfActiveBars++)
         {
            int spreadFactor = getChannelWidth();
            int code = measurement.getChannelLevels()[numberOfActiveBars];
            int power = measurement.getAbsBarPower(numberOfActiveBars);
            int limit = pos + spreadFactor;

            // A bar that would overflow the 128 columns is dropped whole rather than partly drawn.
            if (limit > codes.length)
            {
               break;
            }

            while (pos < limit)
            {
               codes[pos] = code;
               powers[pos] = power;
               pos++;
            }
         }
         // The range is refreshed after every capture because the reference power can change
         // between measurements.
         spectralChartPanel.addTrace(codes, powers, measurement.getCdpReferencePower());
         updateChartVerticalRange();
      }
   }

   protected void doUpdateChartMarkers()
   {
      super.doUpdateChartMarkers();
      // The codogram shares the marker set of the main chart.
      spectralChartPanel.getSpectralChart().setMarkers(getMarkerButtonFactory().getMarkers());
   }

   private void updateCodogramPalette()
   {
      SpectralChart.PaletteMaker[] paletteMakers = SpectralChart.getAllPalettes();
      int index = measurementSettings.getCodogramPalette().intValue();

      // The palette setting is used directly as an index into getAllPalettes, so it must stay
      // within that array's bounds.
      spectralChartPanel.getSpectralChart().setPalette(paletteMakers[index].createPalette());
   }

   public void clearCodogramHistory()
   {
      spectralChartPanel.clearSpectrogramHistory();
   }

   protected Component getPane()
   {
      return cardPanel;
   }

   protected TraceChart getChart()
   {
      return chart;
   }

   protected Color getDataBackgroundColor()
   {
      return MenuPanel.BG_COLOR;
   }

   public MeasurementMetrics getMeasurementMetrics()
   {
      return metrics;
   }

   Container getMainPane()
   {
      return analyzerCard;
   }

   /**
    * Builds the save rows: metrics fields, then OTA fields, then trace rows if trace saving is on.
    * The array size is counted first, and pos must end exactly at its length.
    */
   public TabDelimitable[] createReadingFields()
   {
      CommonCdma1xevMeasurementSettings set = Cdma1xevMeasurementSettings.instance();

      boolean otaPNScanner = set.getOTAPNScanner().booleanValue();
      ReadingField[] otaFields = null;
      int numberOfBars = getNumberOfBars();
      int p = 0;
      int pos = 0;
      TabDelimitable[] localTabDelimitables = metrics.getTabDelimitables();
      int m = localTabDelimitables.length;
      int n = 0;

      if (otaPNScanner)
      {
         otaFields = createOtaReadingFields();
         n = otaFields.length;
      }

      TabDelimitable[] tabDelimitables;

      // Trace rows take 5 fixed header lines plus one line per bar. With OTA scanning on, they add
      // 3 more header lines and 10 PN rows, which is the 13 below. For example, 4 metrics fields,
      // 32 bars and OTA on give 4 + 32 + 5 + 2 + 13 = 56 rows.
      if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1)
      {
         final int fixedNumber = 5;

         if (otaPNScanner)
         {
            n += 10 + 3;
         }

         tabDelimitables = new TabDelimitable[m + numberOfBars + fixedNumber + n];

         for (p = 0; p < m; p++)
         {
            tabDelimitables[pos++] = localTabDelimitables[p];
         }
         if (otaPNScanner)
         {
            // real fields
            for (p = 0; p < otaFields.length; p++)
            {
               tabDelimitables[pos++] = otaFields[p];
            }
         }

         // The same reference test as isRelative, but read from the settings instance fetched
         // above.
         boolean relative = set.getReference().intValue() == 0;

         float power = convertPowerToFloat(relative ? measurement.getIntegerReadingValue(17) : measurement.getAbsCdpTraceThreshold());

         String heading;
         String units;

         if (relative)
         {
            heading = "Channel Power (dB)";
            units = "dB";
         }
         else
         {
            heading = "Channel Power (dBm)";
            units = "dBm";
         }

         tabDelimitables[pos++] = new TraceSaveTabDelimitable("");
         tabDelimitables[pos++] = new TraceSaveTabDelimitable("Trace Data");
         tabDelimitables[pos++] = new TraceSaveTabDelimitable("Bar Count" + "\t" + String.valueOf(numberOfBars));
         tabDelimitables[pos++] = new TraceSaveTabDelimitable("CDP Power Threshold" + "\t" + String.valueOf(power) + '\t' + units);
         tabDelimitables[pos++] = new TraceSaveTabDelimitable("Bar #\tChannel Number\t" + heading + "\tChannel Type");

         int[] channelType = measurement.getChannelTypes();
         int[] channelNumber = measurement.getChannelNumbers();

         for (p = 0; p < numberOfBars; p++)
         {
            // Each bar row uses relative or absolute power to match the units written in its
            // heading.
            power = convertPowerToFloat(relative ? measurement.getRelBarPower(p) : measurement.getAbsBarPower(p));

            String entry = String.valueOf(p + 1) + '\t' +
               String.valueOf(channelNumber[p]) + '\t' +
               String.valueOf(power) + '\t' +
               channelTypeNames[channelType[p]];

            tabDelimitables[pos++] = new TraceSaveTabDelimitable(entry);
         }
         if (otaPNScanner)
         {
            tabDelimitables[pos++] = new TraceSaveTabDelimitable("");
            tabDelimitables[pos++] = new TraceSaveTabDelimitable("PN Offsets (Top 10)");
            tabDelimitables[pos++] = new TraceSaveTabDelimitable("Bar #\tPN Offset\tRelative Powers (dB)");

            // Exactly ten rows are written, matching the ten counted into n, so the PN offset and
            // pilot arrays need at least ten entries.
            for (p = 0; p < 10; p++)
            {
               int[] pnOffset = measurement.getTopPnOffsets();
               int[] powers = measurement.getTopNPilotsValues();

               String entry = String.valueOf(p + 1) + '\t' +
                  String.valueOf(pnOffset[p]) + '\t' +
                  dbStrategyTraceSave.format(powers[p]);

               tabDelimitables[pos++] = new TraceSaveTabDelimitable(entry);
            }
         }
      }
      else // !SAVE_INCLUDE_TRACE
      {
         // Without trace data, only the metrics fields and, with OTA scanning on, the two OTA
         // fields are returned.
         tabDelimitables = new TabDelimitable[m + n];
         int p1;

         for (p1 = 0; p1 < m; p1++)
         {
            tabDelimitables[pos++] = localTabDelimitables[p1];
         }
         if (otaPNScanner)
         {
            for (p1 = 0; p1 < n; p1++)
            {
               tabDelimitables[pos++] = otaFields[p1];
            }
         }
      }

      return tabDelimitables;
   }

   private ReadingField[] createOtaReadingFields()
   {
      final String DB = "dB";
      // The Pilot Dominance and Multipath Power readings in dB, read from the measurement by
      // IntegerReadingField.
      ReadingField[] otaFields = new ReadingField[]{
         new IntegerReadingField(this, Text.Pilot_Dominance, DB, 37, 1000.0, 1),
         new IntegerReadingField(this, Text.Multipath_Power, DB, 38, 1000.0, 1)
      };

      return otaFields;
   }

   public NumberFieldStrategy getYAxisNormalStrategy()
   {
      return isRelative() ? dbStrategy1 : dbmStrategy;
   }

   public NumberFieldStrategy getYAxisDeltaStrategy()
   {
      return dbStrategy1;
   }

   private Cdma1xevMeasurement getCdma1xevMeasurement()
   {
      return (Cdma1xevMeasurement)getMeasurement();
   }

   public NumberFieldStrategy getXAxisStrategy()
   {
      return channelStrategy;
   }

   public Image filterPrintImage(Image image, Rectangle bounds)
   {
      // The codogram card is filtered over the whole image. The analyzer card narrows the bounds
      // to traceChartsPanel, offset by the given origin, before the superclass filter runs.
      if (currentCard == CODOGRAM_CARD)
      {
         GrayScaleColorFlipFilter filter = new GrayScaleColorFlipFilter(bounds, true, false);
         return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
      }
      int x = bounds.x;
      int y = bounds.y;

      bounds = traceChartsPanel.getBounds();
      bounds.x += x;
      bounds.y += y;

      return super.filterPrintImage(image, bounds);
   }

   public boolean isLimitOn(int i)
   {
      // A toggle counts as on only when its selected value is exactly 1.
      return (measurementSettings.limitsToggleAt(i).getSelectedValue().longValue() == 1L);
   }

   public boolean areAllWithinLimits()
   {
      // Checks run in toggle order and return false at the first enabled check that fails;
      // disabled checks are skipped, so with every toggle off the result is true.
      if (isLimitOn(0) && !isFreqErrorWithinLimits())
      {
         return false;
      }
      if (isLimitOn(1) && !isTimeOffsetWithinLimits())
      {
         return false;
      }
      if (isLimitOn(2) && !isOnOffPwrRatioWithinLimits())
      {
         return false;
      }
      if (isLimitOn(3) && !isPilotRhoWithinLimits())
      {
         return false;
      }
      if (isLimitOn(4) && !isMacRhoWithinLimits())
      {
         return false;
      }
      if (isLimitOn(5) && !isMaxInactiveChWithinLimits())
      {
         return false;
      }

      return true;
   }

   public boolean isFreqErrorWithinLimits()
   {
      // Integer division truncates toward zero, so a frequency error of 2500 compares as 2 and one
      // of -1999 as -1, against inclusive limits.
      int in = measurement.getFreqError() / 1000;

      return ((measurementSettings.getFreqErrorUpperLimit().longValue() >= in) &&
              (in >= measurementSettings.getFreqErrorLowerLimit().longValue()));
   }

   public boolean isTimeOffsetWithinLimits()
   {
      // The pilot delay is converted from chips to nanoseconds before the inclusive comparison.
      long nanoseconds = UIHelper.chipsToNanoseconds(measurement.getPilotDelay());

      return ((measurementSettings.getTimeOffsetUpperLimit().longValue() >= nanoseconds) &&
              (nanoseconds >= measurementSettings.getTimeOffsetLowerLimit().longValue()));
   }

   public boolean isPilotRhoWithinLimits()
   {
      // The lower limit is divided by 100 before comparing. A limit of 91200 needs a rho of at
      // least 912, and 1000 is always the upper bound.
      return ((1000 >= measurement.getPilotRho()) && (measurement.getPilotRho() >= measurementSettings.getPilotRhoLowerLimit().longValue() / 100L));
   }

   public boolean isMacRhoWithinLimits()
   {
      return ((1000 >= measurement.getMacRho()) && (measurement.getMacRho() >= measurementSettings.getMacRhoLowerLimit().longValue() / 100L));
   }

   // uses OnOff power ratio
   public boolean isOnOffPwrRatioWithinLimits()
   {
      // Only a lower bound applies; there is no upper limit.
      return (measurement.getOnOffRatio() >= measurementSettings.getIdleOnOffPowerRatioLowerLimit().longValue());
   }

   public boolean isMaxInactiveChWithinLimits()
   {
      long maxLimit;

      // CDP type 2 is checked against the pilot limit, and every other type against the MAC limit.
      if (measurement.getCdpType() == 2)
      {
         maxLimit = measurementSettings.getMaxInactivePilotHighLimit().longValue();
      }
      else
      {
         maxLimit = measurementSettings.getMaxInactiveMACHighLimit().longValue();
      }

      return (measurement.getMaxInactive() <= maxLimit);
   }

   public static int getChannelType(String name)
   {
      // The search does not stop at a match, so the last equal name wins. An unknown name returns
      // -1.
      int type = -1;

      for (int i = 0; i < channelTypeNames.length; i++)
      {
         if (channelTypeNames[i].equals(name))
         {
            type = i;
         }
      }

      return type;
   }

   public long getViewStopValue()
   {
      // The index of the last bar; 32 bars give a view stop value of 31.
      return getNumberOfBars() - 1;
   }

   protected int getNumberOfBars()
   {
      return measurementSettings.getNumberOfBars();
   }

   // Create the Top N chart.
   private void createTopNSection()
   {
      topNChart = new Cdma1xevTopNChart(this);

      cdma1xevTopNPanel = new Cdma1xevTopNPanel(this, topNChart, this, false);
      Resources r = Resources.getResources("britevan.measurement.cdma1xev.topn");

      // The Top N panel is wrapped in a border read from the Top N resources, mirroring
      // chartPanelBorder for the CDP chart.
      topNChartBorder = new BorderWrapper(cdma1xevTopNPanel, r.getBorderConfig("border"), true);
   }

   /**
    * Shows the codogram card while the setting is true and the analyzer card otherwise, recording
    * the choice in currentCard for filterPrintImage.
    */
   private static class CodogramEnabledListener implements ValueListener
   {
      private String listenerName = ".codogramEnabledListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;

      public CodogramEnabledListener(Cdma1xevAnalyzer analyzer)
      {
         this.analyzer = analyzer;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      public void valueChanged(ValueInterface vi)
      {
         if (vi.booleanValue())
         {
            analyzer.currentCard = CODOGRAM_CARD;
         }
         else
         {
            analyzer.currentCard = ANALYZER_CARD;
         }
         analyzer.cardLayout.show(analyzer.cardPanel, analyzer.currentCard);
      }
   }

   /**
    * Reapplies the codogram palette whenever the palette setting changes.
    */
   private static class CodogramPaletteListener implements ValueListener
   {
      private String listenerName = ".codogramPaletteListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;

      public CodogramPaletteListener(Cdma1xevAnalyzer analyzer)
      {
         this.analyzer = analyzer;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      public void valueChanged(ValueInterface vi)
      {
         analyzer.updateCodogramPalette();
      }
   }

   /**
    * Relabels the x axis when the MAC x-axis setting changes and clears the codogram, whose
    * earlier columns were built under the old setting.
    */
   private static class MacCdpXAxisListener implements ValueListener
   {
      private String listenerName = ".macCdpXAxisListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;

      public MacCdpXAxisListener(Cdma1xevAnalyzer analyzer)
      {
         this.analyzer = analyzer;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      /**
       * called when the MAC CDP x axis value changes
       */

      public void valueChanged(ValueInterface vi)
      {
         analyzer.setMacCdpXAxisLabel();
         analyzer.clearCodogramHistory();
      }
   }

   /**
    * Called when the cdpTypeActuator value changes.
    * Sets up the code domain power (CDP) plotting style and clears the Codogram history.
    */
   private static class CdpTypeListener implements ValueListener
   {
      private String listenerName = ".cdpTypeListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;

      public CdpTypeListener(Cdma1xevAnalyzer analyzer)
      {
         this.analyzer = analyzer;
      }

      public void dispose()
      {
         analyzer = null;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      /**
       * called when the cdpTypeActuator value changes
       */

      public void valueChanged(ValueInterface vi)
      {
         // The channel width is updated before the history is cleared, so the next codogram
         // capture spreads bars with the new width.
         analyzer.setChannelWidth();
         analyzer.getNumberOfBars();
         analyzer.setCdpPlotLabel();
         analyzer.setMacCdpXAxisLabel();
         analyzer.clearCodogramHistory();
      }
   }

   /**
    * Reacts to any of the six limit toggles by showing or hiding the pass/fail panel according to
    * the settings' summary state.
    */
   private static class LimitStateListener implements ValueListener
   {
      private String listenerName = ".limitsSummaryListener";
      private String baseName = null;

      private Cdma1xevAnalyzer analyzer;

      public LimitStateListener(Cdma1xevAnalyzer analyzer)
      {
         this.analyzer = analyzer;
      }

      public String getListenerName()
      {
         if (baseName == null)
         {
            baseName = analyzer.getListenerBaseName();
            listenerName = new StringBuffer().append(baseName).append(listenerName).toString();
         }
         return listenerName;
      }

      public void valueChanged(ValueInterface vi)
      {
         analyzer.swapBottomPanel(analyzer.measurementSettings.getLimitsSummaryState());
      }
   }
}
