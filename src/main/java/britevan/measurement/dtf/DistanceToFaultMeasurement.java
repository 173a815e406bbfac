/*
 * Holds one decoded distance-to-fault result: a 256-point trace plus 22 integer readings. They are
 * unpacked from a DataInput in the order of the readings array and read back through typed getters
 * or through the index constants. Instances come from a small pool via create and go back via
 * recycle, so a reused object keeps its old values until unpack overwrites every reading. Static
 * counters shared by all instances track how many results were unpacked and how many results in a
 * row disagreed with DtfMeasurementSettings, which actuatorsMatchCurrentSettings uses to accept or
 * reject a result. createFaultFinder and isPassingLimitCheck search the inverted trace for peaks
 * up to the active distance and test them against the settings' upper limit.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * a message class for a <code>DistanceToFaultMeasurement</code>
 */
public class DistanceToFaultMeasurement extends TraceMeasurement {
    private static final long serialVersionUID = 345514086632396617L;

    private static final Logger logger = LogManager.getLogger(DistanceToFaultMeasurement.class);

    /**
     * Pool shared by every instance; create takes objects from it and recycle puts them back.
     */
    private static final Queue pool = new Queue(3);

    /**
     * Also sizes the trace written by the generator in this package, so both sides must agree on
     * the point count.
     */
    static final int TRACE_LENGTH = 256;
    private IntegerArrayReading trace = new IntegerArrayReading(TRACE_LENGTH);
    private BooleanReading validCalibration = new BooleanReading();
    private IntegerReading mode = new IntegerReading();
    private IntegerReading distance = new IntegerReading();
    private IntegerReading attenuation = new IntegerReading();
    private IntegerReading propVelocity = new IntegerReading();
    private IntegerReading averageType = new IntegerReading();
    private IntegerReading numAverages = new IntegerReading();

    private IntegerReading interferenceMode = new IntegerReading();
    private IntegerReading startFrequency = new IntegerReading();
    private IntegerReading stopFrequency = new IntegerReading();
    private IntegerReading distFreqMode = new IntegerReading();
    private IntegerReading calcDistance = new IntegerReading();
    private IntegerReading calcStartFreq = new IntegerReading();
    private IntegerReading calcStopFreq = new IntegerReading();
    private IntegerReading displayDistance = new IntegerReading();
    private IntegerReading averageCount = new IntegerReading();
    private IntegerReading dtfFFTSize = new IntegerReading();
    private IntegerReading startDistance = new IntegerReading();
    private IntegerReading calStart = new IntegerReading();
    private IntegerReading calStop = new IntegerReading();
    private IntegerReading autoCalStart = new IntegerReading();
    private IntegerReading autoCalStop = new IntegerReading();

    /**
     * Capped at Integer.MAX_VALUE in unpack so it never wraps back to 0, which would make
     * actuatorsMatchCurrentSettings treat every result as matching again.
     */
    private static int readCount = 0;
    /**
     * Counts consecutive results that disagreed with the settings; any match resets it to 0.
     */
    private static int mismatchCount = 0;
    /**
     * Each constant below takes the next value, so TRACE is 0 and AUTO_CAL_STOP_FREQ is 22. They
     * index the readings array, so this counter must be declared before them and their order must
     * match that array.
     */
    private static int readingCount = 0;
    public static final int TRACE = readingCount++;
    public static final int VALID_CALIBRATION = readingCount++;
    public static final int MODE = readingCount++;
    public static final int DISTANCE = readingCount++;
    public static final int ATTENUATION = readingCount++;
    public static final int PROP_VELOCITY = readingCount++;
    public static final int AVERAGE_TYPE = readingCount++;
    public static final int NUM_AVERAGES = readingCount++;
    public static final int INTERFERENCE_MODE = readingCount++;
    public static final int START_FREQUENCY = readingCount++;
    public static final int STOP_FREQUENCY = readingCount++;
    public static final int DIST_FREQ_MOD = readingCount++;
    public static final int CALC_DISTANCE = readingCount++;
    public static final int CALC_START_FREQ = readingCount++;
    public static final int CALC_STOP_FREQ = readingCount++;
    public static final int DISPLAY_DISTANCE = readingCount++;
    public static final int AVERAGE_COUNT = readingCount++;
    public static final int DTF_FFT_SIZE = readingCount++;
    public static final int START_DISTANCE = readingCount++;
    public static final int CAL_START_FREQ = readingCount++;
    public static final int CAL_STOP_FREQ = readingCount++;
    public static final int AUTO_CAL_START_FREQ = readingCount++;
    public static final int AUTO_CAL_STOP_FREQ = readingCount++;

    /**
     * This order is also the order in which unpack reads the input, so a new reading needs a
     * field, a constant and an entry here, all at the same position.
     */
    private Reading[] readings = {trace, validCalibration, mode, distance,
            attenuation, propVelocity, averageType, numAverages,
            interferenceMode, startFrequency, stopFrequency, distFreqMode,
            calcDistance, calcStartFreq, calcStopFreq, displayDistance,
            averageCount, dtfFFTSize, startDistance, calStart, calStop,
            autoCalStart, autoCalStop};

    public DistanceToFaultMeasurement() {
        setTraceInverted(true);
    }

    public static DistanceToFaultMeasurement unpack(DataInput in)
            throws IOException {
        // A pooled instance may hold values from an earlier result; the loop below overwrites all
        // of them.
        DistanceToFaultMeasurement msmt = DistanceToFaultMeasurement.create();
        Reading[] readings = msmt.getReadings();
        // Counted before reading, so a result that fails part-way with an IOException still counts
        // and its instance is not returned to the pool.
        if (readCount < Integer.MAX_VALUE)
            readCount++;
        for (int i = 0; i < readings.length; i++) {
            readings[i].unpack(in);
        }
        return msmt;
    }

    public static DistanceToFaultMeasurement create() {
        // dequeue yields null when the pool is empty, and a new instance is built then.
        DistanceToFaultMeasurement theMessage = (DistanceToFaultMeasurement) pool
                .dequeue();
        return theMessage != null ? theMessage
                : new DistanceToFaultMeasurement();
    }

    public boolean isCalibrated() {
        return validCalibration.booleanValue();
    }

    public int getCalibrationMeasurementMode() {
        return mode.intValue();
    }

    public int getDistance() {
        return distance.intValue();
    }

    public int getCableAttenuation() {
        return attenuation.intValue();
    }

    public int getCablePropogationVelocity() {
        return propVelocity.intValue();
    }

    public int getAverageType() {
        return averageType.intValue();
    }

    public int getNumAverages() {
        return numAverages.intValue();
    }

    public int getAverageCount() {
        return averageCount.intValue();
    }

    /**
     * No values are cleared here; the caller must stop using this object, since create may hand it
     * out again.
     */
    public void recycle() {
        DistanceToFaultMeasurement.pool.enqueue(this);
    }

    public int[] getTrace() {
        return trace.getTrace();
    }

    public long getTraceStartValue() {
        return startDistance.longValue();
    }

    public int getActiveDistance() {
        // Mode 0 uses the display distance, which the generator fills from the frequency-mode stop
        // distance. Mode 1 uses the plain distance. Any other value is logged and also falls back
        // to the plain distance.
        switch (distFreqMode.intValue()) {
        case 0:
            return displayDistance.intValue();
        case 1:
            return distance.intValue();
        default:
            logger.warn("unknown dist/freq mode: " + distFreqMode.intValue());
            return distance.intValue();
        }
    }

    /**
     * The x axis thus runs from startDistance to the active distance, which also bounds the fault
     * search.
     */
    public long getTraceStopValue() {
        return getActiveDistance();
    }

    public Reading[] getReadings() {
        return readings;
    }

    /**
     * readingId is one of the index constants; a value of 23 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getIntegerReadingValue(int readingId) {
        return getReadings()[readingId].intValue();
    }

    public double getDoubleReadingValue(int readingId) {
        throw new RuntimeException("method not implemented yet");
    }

    public float getFloatReadingValue(int readingId) {
        throw new RuntimeException("method not implemented yet");
    }

    public int getIntegerArrayReadingValue(int arrayId, int index) {
        // Only TRACE holds an IntegerArrayReading; any other id fails the cast with
        // ClassCastException.
        return ((IntegerArrayReading) getReadings()[arrayId]).getTrace()[index];
    }

    public long getLongReadingValue(int readingId) {
        throw new RuntimeException("method not implemented yet");
    }

    public String getMeasurementTitle() {
        return Text.Distance_To_Fault;
    }

    public int getInterferenceMode() {
        return interferenceMode.intValue();
    }

    public long getStartFrequency() {
        return startFrequency.intValue();
    }

    public long getStopFrequency() {
        return stopFrequency.intValue();
    }

    public int getDistFreqMode() {
        return distFreqMode.intValue();
    }

    public int getCalcDistance() {
        return calcDistance.intValue();
    }

    public int getCalcStartFreq() {
        return calcStartFreq.intValue();
    }

    public int getCalcStopFreq() {
        return calcStopFreq.intValue();
    }

    public int getDisplayDist() {
        return displayDistance.intValue();
    }

    public int getDtfFFTSize() {
        return dtfFFTSize.intValue();
    }

    public int getStartDistance() {
        return startDistance.intValue();
    }

    public int getCalStart() {
        return calStart.intValue();
    }

    public int getCalStop() {
        return calStop.intValue();
    }

    public int getAutoCalStart() {
        return autoCalStart.intValue();
    }

    public int getAutoCalStop() {
        return autoCalStop.intValue();
    }

    /**
     * Searches for peaks in the inverted trace up to the active distance
     * 
     * @return The peak finder holding the peaks found
     */
    public PeakFinder createFaultFinder() {
        // extract the peak
        int index = getIndexForXValue(getActiveDistance()) - 1;

        PeakFinder finder = createPeakFinder();
        // The search runs over the inverted values returned by TraceMeasurement.inverted, not the
        // raw trace, and covers indexes 0 up to one below the active distance's index.
        int[] dataInvertedTrace = TraceMeasurement.inverted(getTrace());
        finder.processTrace(dataInvertedTrace, 0, index, this);

        return finder;
    }

    protected boolean actuatorsMatchCurrentSettings() {
        DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
        boolean localMatchFound = true;

        // Before any result has been unpacked there is nothing to compare, so the settings count
        // as matching.
        if (readCount == 0)
            return true;

        // The else-if chain stops at the first distance-related mismatch; resultEqualsSetting also
        // receives the logger for reporting.
        if (!resultEqualsSetting(logger, settings.getCalcDist(), calcDistance.longValue())) {
            localMatchFound = false;
        } else if (!resultEqualsSetting(logger, settings.getDistance(), distance.longValue())) {
            localMatchFound = false;
        } else if (!resultEqualsSetting(logger, settings.getDistFreqMode(), distFreqMode.longValue())) {
            localMatchFound = false;
        } else if (!resultEqualsSetting(logger, settings.getFreqModeStopDistance(), displayDistance.longValue())) {
            localMatchFound = false;
        } else if (!resultEqualsSetting(logger, settings.getStartDistance(), startDistance.longValue())) {
            localMatchFound = false;
        }
        // Calibration frequencies count only when the result reports a valid calibration. Results
        // carry kHz, so they are multiplied by 1000 to compare with the settings. A setting of
        // 850000500 is written as 850000 and comes back as 850000000, which does not match.
        if (isCalibrated()) {
            if (!settings.getDistFreqMode().booleanValue()) { // freq mode
                                                              // boolean
                                                              // (calibration
                                                              // start/stop vs
                                                              // auto cal start
                                                              // stop)
                if (!resultEqualsSetting(logger, settings.getCalStartFreq(), (calStart.longValue() * 1000))) {
                    localMatchFound = false;
                } else if (!resultEqualsSetting(logger, settings.getCalStopFreq(), (calStop.longValue() * 1000))) {
                    localMatchFound = false;
                }
            } else {
                if (!resultEqualsSetting(logger, settings.getAutoCalStartFreq(), (autoCalStart.longValue() * 1000))) {
                    localMatchFound = false;
                } else if (!resultEqualsSetting(logger, settings.getAutoCalStopFreq(), (autoCalStop.longValue() * 1000))) {
                    localMatchFound = false;
                }
            }
        }
        // Any matching result resets the streak, so only consecutive mismatches add up.
        if (localMatchFound) {
            mismatchCount = 0;
        } else {
            mismatchCount++;
        }

        // The fourth mismatch in a row brings the count to 4. The counter is reset, the result is
        // forced to match, and the settings are invalidated and reloaded. Three mismatches return
        // false and the fourth returns true.
        if (mismatchCount > 3) {
            logger.warn("Result/Setting mismatch #" + mismatchCount
                    + ", resetting and continuing as if matched");
            mismatchCount = 0;
            localMatchFound = true;
            settings.invalidate();
            settings.refresh();
        }
        return localMatchFound;
    }

    public boolean isPassingLimitCheck(int testPoint) {

        PeakFinder finder = createFaultFinder();

        // A testPoint beyond the number of peaks found passes.
        if (testPoint < finder.getNumPeaks()) {
            // The peak's x value is mapped back to a trace index so the amplitude is read from the
            // raw, non-inverted trace.
            int xValue = getIndexForXValue(finder.getPeakXValue(testPoint));
            int amp = getTrace()[xValue];

            // Passes only when the amplitude is strictly above the upper limit. With a limit of
            // 40000, an amplitude of 40000 fails and 40001 passes.
            return DtfMeasurementSettings.instance().getUpperLimit()
                    .longValue() >= amp ? false : true;
        }

        return true;
    }
}
