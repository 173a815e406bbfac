/*
 * Feeds the over-air CDMA metrics table with three groups of value sources. The first holds
 * signal-quality values made by base-class factories, the second holds power values including a
 * computed pilot Ec/Io, and the third holds the six amplifier-capacity and utilization
 * percentages. setMeasurement recomputes an extra frequency source after the base class takes the
 * new measurement, and getTabDelimitables puts that source first in the tab-delimited export.
 * Values are grayed whenever multipath power or pilot dominance fails its threshold test, and the
 * amp-cap values are blanked while the system setting turns amp-cap display off.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;

public class CdmaOverAirMetricsTable extends CdmaMetricsTable
{
    /**
     * Kept outside the three groups. It is computed only in setMeasurement and exported only
     * through getTabDelimitables.
     */
    ValueSource frequency = createFreqValueSource( new FrequencyStrategy(), Text.Freq );

    /**
     * Each anonymous source reads the current measurement inside getRawValue, so the values track
     * whichever measurement was set most recently, not the one present when the sources were
     * built.
     */
    protected ValueSource[][] createValueSources()
    {
        FixedPointNumberFieldStrategy   percentStrategy = new FixedPointNumberFieldStrategy(1, " %");
        DecibelStrategy                 dbStrategy = new DecibelStrategy(1);
        DecibelStrategy                 signedDbStrategy = new DecibelStrategy(1, true);
        ValueSource                     currentAmpCap, peakAmpCap, avgAmpCap, currentUtil, peakUtil, avgUtil, ecio;
        ValueSource[]                   dataSources;

        // Only the three amp-cap sources use MaybeBlankValueSource. The utilization sources are
        // plain GrayableValueSources and are never blanked by the amp-cap setting.
        currentAmpCap = new MaybeBlankValueSource (percentStrategy, Text.Amp_Cap ) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getCurrentPercentAmplifierCapacity(); }
        };

        peakAmpCap = new MaybeBlankValueSource (percentStrategy, Text.Pk_Amp_Cap ) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getPeakPercentAmplifierCapacity(); }
        }; 

        avgAmpCap = new MaybeBlankValueSource (percentStrategy, Text.Avg_Amp_Cap ) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getAveragePercentAmplifierCapacity(); }
        };

        currentUtil = new GrayableValueSource( Text.Utilization, percentStrategy, true) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getCurrentPercentUtilization(); }
        };

        peakUtil = new GrayableValueSource( Text.Pk_Util, percentStrategy, true) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getPeakPercentUtilization(); }
        }; 

        avgUtil = new GrayableValueSource( Text.Avg_Util, percentStrategy, true) 
        {
            public long getRawValue() {   return getCdmaOaMeasurement().getAveragePercentUtilization(); }
        };

        ecio = new GrayableValueSource( Text.Pilot_Ec_slash_Io,dbStrategy, true) 
        {
            // Pilot Ec/Io is taken as pilot power minus channel power, so a pilot 5 units below
            // the channel power shows -5.
            public long getRawValue() { return getCdmaOaMeasurement().getPilotPower() - getCdmaOaMeasurement().getChannelPower();}
        };

        dataSources = new ValueSource[] { createFreqErrorValueSource(new FrequencyStrategy()),
                                          createPnOffsetValueSource(new NumberFieldStrategy()),
                                          createPilotDelayValueSource(),
                                          createRhoValueSource(),
                                          createCarrierFeedthruValueSource(new FixedPointNumberFieldStrategy(1, "dBc")),
                                          createNoiseFloorValueSource(dbStrategy)
                                        };

        ValueSource[] dataSources2 = new ValueSource[] { createChanPowerValueSource    (signedDbStrategy),
                                                         createPilotPowerValueSource   (signedDbStrategy),
                                                         ecio,
                                                         createDiffPagePowerValueSource (dbStrategy),
                                                         createDiffSyncPowerValueSource (dbStrategy),
                                                         createDiffQuickPagePower      (dbStrategy),
                                                        };

        ValueSource[] dataSources3 = new ValueSource[] { 
            currentAmpCap, peakAmpCap, avgAmpCap, currentUtil, peakUtil, avgUtil
        };

        // The group order and the order within each array are returned exactly as built here.
        return new ValueSource[][] {dataSources, dataSources2, dataSources3};
    }


    public CdmaOverAirMetricsTable( CdmaAnalyzer analyzer )
    {
        super(analyzer);
    }

    public void setMeasurement(Measurement m)
    {
        // Must run first, so that isMeasurementValid and the frequency source's reads both see the
        // new measurement.
        super.setMeasurement(m);
        frequency.compute(isMeasurementValid());
    }

    /**
     * Builds a new array one longer than the base list and shifts the base entries up by one. A
     * base list of 4 becomes 5, with frequency at index 0.
     */
    public TabDelimitable[] getTabDelimitables()
    {
        TabDelimitable[] delimitables = super.getTabDelimitables();
        TabDelimitable[] newDelimitables = new TabDelimitable[delimitables.length+1];
        newDelimitables[0] = frequency;
        System.arraycopy( delimitables, 0, newDelimitables, 1, delimitables.length);
        return newDelimitables; 
    }

    /**
     * A measurement of another type throws ClassCastException here. A null measurement passes the
     * cast and fails at the first getter call.
     */
    private CdmaOverAirMeasurement getCdmaOaMeasurement() { return (CdmaOverAirMeasurement)getMeasurement(); }


    /**
     * Grays the values if either test fails. With the emulator's values, multipath 2200 < 6789
     * passes but dominance 1100 > 2345 fails, so the values are grayed. After
     * invalidatePilotDominance, any threshold of -1 or more also grays them.
     */
    protected boolean shouldGrayOutValues() { return !getCdmaOaMeasurement().isMultipathPowerBelowLimit() || !getCdmaOaMeasurement().isPilotDominanceAboveLimit(); }


    private abstract class MaybeBlankValueSource extends GrayableValueSource
    {
        public MaybeBlankValueSource (NumberFieldStrategy strategy, String title)
        {
            super(title, strategy, true);
        }

        public void compute(boolean measValid)
        {
            // The setting is checked on every compute, so toggling amp-cap display takes effect at
            // the next compute without rebuilding the sources.
            if (SystemMeasurementSettings.displayAmpCap()) super.compute(measValid);
            else setResultsEmpty();
        }
    }
}
