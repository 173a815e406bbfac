package britevan.measurement.umts;

import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * W-CDMA over-air analyzer: the code domain analyzer with the over-air metrics and a top-N section
 * above the charts. The section shows the strongest pilots with their scrambling codes, the pilot
 * dominance and the multipath power.
 */
public class UMTSOverAirAnalyzer extends UMTSAnalyzer
{
    /**
     * Colors and fonts of the top-N section, shared with the other top-N panels.
     */
    private static final Resources topNRes = Resources.getResources("britevan.gui.topn");

    private UMTSTopNChart topNChart;
    private TraceChart[] overAirCharts;

    public UMTSOverAirAnalyzer(CommonUMTSMeasurementSettings settings)
    {
        super(settings, "UMTSOverAirAnalyzer");

        topNChart = new UMTSTopNChart();
        getMainPane().add(new BorderWrapper(createTopNSection(), TraceAnalyzer.getChartBorder(), true),
                BorderLayout.NORTH);

        // The top-N chart gets each measurement along with the charts of the code domain analyzer.
        TraceChart[] charts = super.getCharts();
        overAirCharts = new TraceChart[charts.length + 1];
        System.arraycopy(charts, 0, overAirCharts, 0, charts.length);
        overAirCharts[charts.length] = topNChart;
    }

    public void dispose()
    {
        topNChart.dispose();
        topNChart = null;
        overAirCharts = null;
        super.dispose();
    }

    protected int getActuatorIdBase()
    {
        return UMTSOverAirMeasurement.ACTUATOR_ID_BASE;
    }

    protected BasicMeasurementMetrics createMetrics()
    {
        return new UMTSOverAirMetrics(this);
    }

    protected AverageDynamicLabel createAverageLabel()
    {
        return new AverageDynamicLabel(UMTSOverAirMeasurement.AVERAGING_STATE,
                UMTSOverAirMeasurement.NUM_AVERAGES, UMTSOverAirMeasurement.AVERAGE_COUNT);
    }

    protected TraceChart[] getCharts()
    {
        return overAirCharts;
    }

    /**
     * The values sit in a fixed-width panel left of the chart: each value in column 0, its unit in
     * column 1.
     */
    private Container createTopNSection()
    {
        Color labelColor = topNRes.getColor("label.color");
        Font labelFont = topNRes.getFont("label.font");
        Font valueFont = topNRes.getFont("value.font");

        JPanel valuePanel = new JPanel(new TableLayout(new float[][] {
                {-1, 16},
                {-2, -2, 5, -2, -2}
        }));
        // Fixed preferred size, because BorderLayout.WEST sizes this panel by its preferred width.
        // Size and background are those of the horizontal top-N panel.
        valuePanel.setPreferredSize(new Dimension(120, 85));
        valuePanel.setBackground(new Color(85, 85, 85));

        valuePanel.add(new ELabel(Text.Pilot_Dominance, labelColor, labelFont, 2, 2), "0,0,1,0");
        valuePanel.add(addLabel(new UMTSOverAirAnalyzerPilotDominanceLabel(this, 4, labelColor, valueFont, topNRes)),
                "0,1");
        valuePanel.add(addLabel(new UMTSOverAirAnalyzerPilotDominanceUnitLabel(this, 3, labelColor, valueFont,
                dbStrategy0)), "1,1");
        valuePanel.add(new ELabel(Text.Multipath_Power, labelColor, labelFont, 2, 2), "0,3,1,3");
        valuePanel.add(addLabel(new UMTSOverAirAnalyzerMultipathPowerLabel(this, 4, labelColor, valueFont, topNRes)),
                "0,4");
        valuePanel.add(addLabel(new UMTSOverAirAnalyzerMultipathPowerUnitLabel(this, 3, labelColor, valueFont,
                dbStrategy0)), "1,4");

        JPanel section = new JPanel(new BorderLayout());
        section.add(valuePanel, BorderLayout.WEST);
        section.add(topNChart, BorderLayout.CENTER);
        return section;
    }

    /**
     * Adds the strongest pilots after the code domain trace block: three header rows and one row
     * per pilot.
     */
    protected void addTraceRows(Vector rows)
    {
        super.addTraceRows(rows);

        UMTSOverAirMeasurement measurement = (UMTSOverAirMeasurement) getUMTSMeasurement();
        int[] scramblingCodes = measurement.getTopPnOffsets();
        int[] relPowers = measurement.getTopNPilotsValues();
        rows.addElement(new TraceSaveTabDelimitable(""));
        rows.addElement(new TraceSaveTabDelimitable("Scrambling Codes (" + scramblingCodes.length + " strongest)"));
        rows.addElement(new TraceSaveTabDelimitable("Bar #\tScrambling Code\tRelative Powers (dB)"));
        for (int i = 0; i < scramblingCodes.length; i++) {
            rows.addElement(new TraceSaveTabDelimitable((i + 1) + "\t" + scramblingCodes[i] + '\t'
                    + convertPowerToFloat(relPowers[i])));
        }
    }
}
