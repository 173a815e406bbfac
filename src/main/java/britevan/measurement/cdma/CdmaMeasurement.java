/*
 * Holds one CDMA code-domain power result as Reading objects: scalar sensor values, instrument
 * settings, and per-bar arrays of channel types, widths, Walsh numbers and levels. unpack takes an
 * instance from a small pool, has CdmaUnpacker fill it from a DataInput and can verify the bar
 * layout. recycle returns an instance to the pool and dispose empties it. All readings are also
 * reachable by position through one array whose order matches the public index constants. The rest
 * converts between Walsh numbers and bar indices and between relative and absolute power, and
 * searches bars by type and level.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.peakSearch.DiscretePeakFinder;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.LongReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.readings.UnsignedByteArrayReading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/*
 *  Attributes:
 *  CHANNEL_TYPE_UNKNOWN = 0: unknown channel type
 *  CHANNEL_TYPE_IS95    = 1: IS-95
 *  CHANNEL_TYPE_CDMA2K  = 2: CDMA 2000 traffic
 *  CHANNEL_TYPE_PILOT   = 3: pilot 
 *  CHANNEL_TYPE_PAGE    = 4: paging
 *  CHANNEL_TYPE_SYNC    = 5: sync
 *  CHANNEL_TYPE_QPAGE   = 6: quick pages
 *  CHANNEL_TYPE_NOISE   = 7: Undemodulated Walsh code/noise
 *
 *  Content and use:
 *  This measurement tracks measured power levels of 128 Walsh codes,
 *  at trace positions 0 to 127.
 *
 */

public class CdmaMeasurement extends TraceMeasurement {

    private static final long serialVersionUID = -8610619437180698168L;
    /**
     * Read once at class load; when the system property is "true", unpack runs verify on each
     * result, which only logs problems.
     */
    private static boolean VERIFY = "true".equals(
            System.getProperty("CdmaMeasurement.verify"));
    private static final Logger logger = LogManager.getLogger(CdmaMeasurement.class);

    // pool of reusable measurements
    private static final Queue pool = new Queue(3);

    /**
     * Every per-channel reading is sized to this, and the x axis runs from 0 to MAX_CHANNELS-1.
     */
    public static final int MAX_CHANNELS = 128;

    /** Unknown channel type */
    public static final int CHANNEL_TYPE_UNKNOWN = 0;

    /** IS-95 channel */
    public static final int CHANNEL_TYPE_IS95 = 1;

    /** CDMA 2000 channel */
    public static final int CHANNEL_TYPE_CDMA2K = 2;

    /** Pilot channel */
    public static final int CHANNEL_TYPE_PILOT = 3;

    /** Paging channel */
    public static final int CHANNEL_TYPE_PAGE = 4;

    /** Sync channel */
    public static final int CHANNEL_TYPE_SYNC = 5;

    /** Quick paging channel */
    public static final int CHANNEL_TYPE_QPAGE = 6;

    /** Undemodulated Walsh code/noise */
    public static final int CHANNEL_TYPE_NOISE = 7;

    /**
     * Each value lives in its own Reading object, which both the typed getters and the index-based
     * getters reach.
     */
    protected IntegerReading pnOffset = new IntegerReading();
    protected IntegerReading freqError = new IntegerReading();
    protected IntegerReading channelPower = new IntegerReading();
    protected IntegerReading pilotDelay = new IntegerReading();
    protected IntegerReading estimatedRho = new IntegerReading();
    protected IntegerReading carrierFeedthrough = new IntegerReading();
    protected IntegerReading noiseFloor = new IntegerReading();
    protected IntegerReading pilotPower = new IntegerReading();
    protected IntegerReading diffSyncPower = new IntegerReading();
    protected IntegerReading diffPagePower = new IntegerReading();
    protected IntegerReading diffQuickPagePower = new IntegerReading();
    protected IntegerReading cdpTraceThreshold = new IntegerReading();
    protected LongReading centerFreq = new LongReading();
    protected IntegerReading pnIncrement = new IntegerReading();
    protected IntegerReading pnOffsetActuator = new IntegerReading();
    protected BooleanReading autoPnOffset = new BooleanReading();
    protected IntegerReading thresholdOffset = new IntegerReading();
    protected IntegerReading thresholdSetting = new IntegerReading();
    protected BooleanReading autoThreshold = new BooleanReading();
    protected IntegerReading measurementLoss = new IntegerReading();
    protected IntegerReading radioConfig = new IntegerReading();
    protected IntegerReading measurementTime = new IntegerReading();
    protected BooleanReading averagingState = new BooleanReading();
    protected IntegerReading numAverages = new IntegerReading();
    protected IntegerReading pagingChannels = new IntegerReading();
    protected IntegerReading quickPagingChannels = new IntegerReading();
    protected IntegerReading numBars = new IntegerReading();
    protected UnsignedByteArrayReading channelTypes =
            new UnsignedByteArrayReading(MAX_CHANNELS);
    protected UnsignedByteArrayReading channelWidths =
            new UnsignedByteArrayReading(MAX_CHANNELS);
    protected UnsignedByteArrayReading channelNumbers =
            new UnsignedByteArrayReading(MAX_CHANNELS);
    protected IntegerArrayReading channelLevels =
            new IntegerArrayReading(MAX_CHANNELS);
    protected IntegerReading averageCount = new IntegerReading();
    /**
     * Field initializers run in declaration order, so every reading field above is already
     * assigned here; placed higher, this array would hold nulls. It keeps the objects present at
     * construction.
     */
    private Reading[] readings = createReadings();
    /**
     * Positions in readings: createReadings concatenates 12 first-sensor readings at 0-11, 14
     * actuator readings at 12-25 and 6 second-sensor readings at 26-31, so reordering those arrays
     * must be mirrored here.
     */
    public static final int
            PN_OffSET = 0,
            FREQ_ERROR = 1,
            CHANNEL_POWER = 2,
            PILOT_DELAY = 3,
            ESTIMATED_RHO = 4,
            CARRIER_FEED_THROUGH = 5,
            NOISE_FLOOR = 6,
            PILOT_POWER = 7,
            DIFF_SYNC_POWER = 8,
            DIFF_PAGE_POWER = 9,
            DIFF_QUICK_PAGE_POWER = 10,
            CDP_TRACE_THRESHOLD = 11,
            CENTER_FREQ = 12,
            PN_INCREMENT = 13,
            PN_OFFSET_ACTUATOR = 14,
            AUTO_PN_OFFSET = 15,
            THRESHOLD_OFFSET = 16,
            THRESHOLD_SETTING = 17,
            AUTO_THRESHOLD = 18,
            MEASUREMENT_LOSS = 19,
            RADIO_CONFIG = 20,
            MEASUREMENT_TIME = 21,
            AVERAGING_STATE = 22,
            NUM_AVERAGES = 23,
            PAGING_CHANNELS = 24,
            QUICK_PAGING_CHANNELS = 25,
            NUM_BARS = 26,
            CHANNEL_TYPES = 27,
            CHANNEL_WIDTHS = 28,
            CHANNEL_NUMBERS = 29,
            CHANNEL_LEVELS = 30,
            AVERAGE_COUNT = 31;

    /**
     * The unpacker's return value replaces m, so the caller gets whatever instance it returns;
     * verify's result is not acted on.
     */
    public static CdmaMeasurement unpack(DataInput in) throws IOException {
        CdmaMeasurement m = CdmaMeasurement.create();
        m = CdmaUnpacker.instance().unpackMeasurement(m, in);
        if (VERIFY) {
            m.verify();
        }
        return m;
    }

    static CdmaMeasurement create() {
        // An empty pool yields null and a fresh instance is built; a reused one comes back with
        // its previous values, not reset here.
        CdmaMeasurement m = (CdmaMeasurement) pool.dequeue();
        if (m == null) {
            return new CdmaMeasurement();
        } else {
            return m;
        }
    }

    /**
     * The caller must stop using this instance, since a later create may hand it out again.
     */
    public void recycle() {
        pool.enqueue(this);
    }

    public void dispose() {
        // Dequeues as many times as the pool held entries and releases each other instance's
        // readings; none are re-enqueued, so the pool ends empty.
        for (int i = 0, count = pool.size(); i < count; i++) {
            CdmaMeasurement m = (CdmaMeasurement) pool.dequeue();
            if (m != null && m != this) {
                m.disposeArrays();
            }
        }
        disposeArrays();
    }

    /**
     * Nulls channelPower along with the four per-channel readings, so their getters and the
     * absolute-power helpers throw NullPointerException afterwards; the readings array still
     * refers to the old objects.
     */
    public void disposeArrays() {
        channelTypes = null;
        channelPower = null;
        channelLevels = null;

        channelWidths = null;
        channelNumbers = null;
    }

    public int getPnOffset() {
        return pnOffset.intValue();
    }

    public int getFreqError() {
        return freqError.intValue();
    }

    public int getChannelPower() {
        return channelPower.intValue();
    }

    public int getPilotDelay() {
        return pilotDelay.intValue();
    }

    public int getEstimatedRho() {
        return estimatedRho.intValue();
    }

    public int getCarrierFeedthrough() {
        return carrierFeedthrough.intValue();
    }

    public int getNoiseFloor() {
        return noiseFloor.intValue();
    }

    public int getPilotPower() {
        return pilotPower.intValue();
    }

    public int getDiffSyncPower() {
        return diffSyncPower.intValue();
    }

    public int getDiffPagePower() {
        return diffPagePower.intValue();
    }

    public int getDiffQuickPagePower() {
        return diffQuickPagePower.intValue();
    }

    public int getCdpTraceThreshold() {
        return cdpTraceThreshold.intValue();
    }

    public long getCenterFreq() {
        return centerFreq.longValue();
    }

    public int getPnIncrement() {
        return pnIncrement.intValue();
    }

    public int getPnOffsetActuator() {
        return pnOffsetActuator.intValue();
    }

    public boolean isAutoPnOffset() {
        return autoPnOffset.booleanValue();
    }

    public int getThresholdOffset() {
        return thresholdOffset.intValue();
    }

    public int getThresholdSetting() {
        return thresholdSetting.intValue();
    }

    public int getMeasurementLoss() {
        return measurementLoss.intValue();
    }

    public int getRadioConfig() {
        return radioConfig.intValue();
    }

    public int getMeasurementTime() {
        return measurementTime.intValue();
    }

    public boolean isAveragingState() {
        return averagingState.booleanValue();
    }

    public int getNumAverages() {
        return numAverages.intValue();
    }

    public int getAverageCount() {
        return averageCount.intValue();
    }

    public int getPagingChannels() {
        return pagingChannels.intValue();
    }

    public int getQuickPagingChannels() {
        return quickPagingChannels.intValue();
    }

    public int getNumBars() {
        return numBars.intValue();
    }

    public int[] getChannelTypes() {
        return channelTypes.getTrace();
    }

    public int[] getChannelWidths() {
        return channelWidths.getTrace();
    }

    public int[] getChannelNumbers() {
        return channelNumbers.getTrace();
    }

    public int[] getChannelLevels() {
        return channelLevels.getTrace();
    }

    /**
     * Checks the bar layout: numBars within 1..MAX_CHANNELS, every width at least 1, widths above
     * 1 only on CDMA2K bars, and widths summing to exactly MAX_CHANNELS. Each failure is logged
     * and checking continues. Example: 120 single-width bars plus two CDMA2K bars of width 4 give
     * numBars 122 and a sum of 128, which passes.
     */
    boolean verify() {
        boolean pass = true;
        // verify that numbars is between 1 and MAX_CHANNELS
        int n = getNumBars();
        if (n < 1 || n > MAX_CHANNELS) {
            // numbars is bad
            pass = false;
            logger.warn("verify: bad numBars: " + n);
        }
        int widthSum = 0;
        for (int i = 0; i < n; i++) {
            widthSum += getChannelWidths()[i];

            // verify that all the widths are > 0
            if (getChannelWidths()[i] < 1) {
                pass = false;
                logger.warn("verify: bad channel width for index " +
                        i + " width=" + getChannelWidths()[i]);
            } else {
                // verify that the widths are only 1 except for CDMA2K
                if ((getChannelTypes()[i] != CHANNEL_TYPE_CDMA2K) &&
                        (getChannelWidths()[i] != 1)) {
                    pass = false;
                    logger.warn("verify: bad channel width for index " +
                            i + " type=" + getChannelTypes()[i] +
                            " width=" + getChannelWidths()[i]);
                }
            }
        }
        if (widthSum != MAX_CHANNELS) {
            pass = false;
            logger.warn("verify: invalid sum of channel widths: " + widthSum);
        }
        return pass;
    }

    //--- protected ---
    protected void setPnOffset(int val) {
        pnOffset.setValue(val);
    }

    protected void setFreqError(int val) {
        freqError.setValue(val);
    }

    protected void setChannelPower(int val) {
        channelPower.setValue(val);
    }

    protected void setPilotDelay(int val) {
        pilotDelay.setValue(val);
    }

    protected void setEstimatedRho(int val) {
        estimatedRho.setValue(val);
    }

    protected void setCarrierFeedthrough(int val) {
        carrierFeedthrough.setValue(val);
    }

    protected void setNoiseFloor(int val) {
        noiseFloor.setValue(val);
    }

    protected void setPilotPower(int val) {
        pilotPower.setValue(val);
    }

    protected void setDiffSyncPower(int val) {
        diffSyncPower.setValue(val);
    }

    protected void setDiffPagePower(int val) {
        diffPagePower.setValue(val);
    }

    protected void setDiffQuickPagePower(int val) {
        diffQuickPagePower.setValue(val);
    }

    protected void setCenterFreq(long val) {
        centerFreq.setValue(val);
    }

    public boolean isValidForMetricDisplay() {
        return this.isCdpValid();
    }

    /**
     * index is one of the constants above; the reading itself decides how it converts to int.
     */
    public int getIntegerReadingValue(int index) {
        Reading reading = this.getReadings()[index];
        return reading.intValue();
    }

    public double getDoubleReadingValue(int index) {
        Reading reading = this.getReadings()[index];
        return reading.doubleValue();
    }

    public float getFloatReadingValue(int index) {
        throw new RuntimeException("Not yet implemented");
    }

    public long getLongReadingValue(int index) {
        Reading reading = this.getReadings()[index];
        return reading.longValue();
    }

    /**
     * The reading at index must be an IntegerArrayReading, as CHANNEL_LEVELS is, or the cast
     * throws ClassCastException.
     */
    public int getIntegerArrayReadingValue(int index, int arrayIndex) {
        IntegerArrayReading reading = (IntegerArrayReading) this.getReadings()[index];
        return reading.getTrace()[arrayIndex];
    }

    /**
     * Builds a new array on each call; this order fixes indices 0-11.
     */
    protected Reading[] getFirstSensorReadings() {
        Reading[] sensorReadings =
                new Reading[]{pnOffset, freqError, channelPower, pilotDelay,
                        estimatedRho, carrierFeedthrough, noiseFloor, pilotPower, diffSyncPower,
                        diffPagePower, diffQuickPagePower, cdpTraceThreshold};

        return sensorReadings;
    }

    /**
     * This order fixes indices 12-25.
     */
    protected Reading[] getActuatorReadings() {
        Reading[] actuatorReadings =
                new Reading[]{centerFreq, pnIncrement, pnOffsetActuator, autoPnOffset,
                        thresholdOffset, thresholdSetting, autoThreshold, measurementLoss, radioConfig,
                        measurementTime, averagingState, numAverages, pagingChannels,
                        quickPagingChannels};
        return actuatorReadings;
    }

    /**
     * This order fixes indices 26-31.
     */
    protected Reading[] getSecondSensorReadings() {
        Reading[] secondSensorReadings =
                new Reading[]{numBars, channelTypes, channelWidths,
                        channelNumbers, channelLevels, averageCount};
        return secondSensorReadings;
    }

    /**
     * Concatenates the three groups in index order into one array of 32; each group getter is
     * called twice, once for its length and once for the copy.
     */
    public Reading[] createReadings() {
        int length1 = this.getFirstSensorReadings().length;
        int length2 = this.getActuatorReadings().length;
        int length3 = this.getSecondSensorReadings().length;

        Reading[] readings = new Reading[length1 + length2 + length3];
        System.arraycopy(this.getFirstSensorReadings(), 0, readings, 0, length1);
        System.arraycopy(this.getActuatorReadings(), 0, readings, length1, length2);
        System.arraycopy(this.getSecondSensorReadings(), 0, readings, length1 + length2, length3);

        return readings;
    }

    protected Reading[] getReadings() {
        return this.readings;
    }

    public String getMeasurementTitle() {
        return Text.CDMA;
    }

    /**
     * Maps a Walsh code number to the bar that holds it. For each length 0 to 7 it clears the top
     * length bits of the low 7 bits and looks for a bar with that number and width 2^length, so
     * single-width bars are tried first. Example: 69 tries 69 width 1, then 5 with widths 2, 4, 8
     * and 16, 1 with widths 32 and 64, and 0 with width 128. Returns -1 when no bar within numBars
     * matches.
     */
    public int getIndexForXValue(long xValue) {
        int xv = (int) xValue;

        int[] numbers = channelNumbers.getTrace();
        int[] widths = channelWidths.getTrace();
        int num = numBars.intValue();

        // use Walsh code length to mask off code number
        for (int length = 0; length <= 7; length++) {
            // for this length, try to find some code which matches
            // up to this length
            int code_mask = (0xffffff80 | (0x7F >>> length));
            int code_val = xv & code_mask;
            int width_val = (1 << length);
            for (int j = 0; j < num; j++) {
                if (numbers[j] == code_val && widths[j] == width_val) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Zero or values of MAX_CHANNELS and above return the width of bar 0. Otherwise the result sums the
     * widths of bars 0 to cdpChan-2, adds half the width of bar cdpChan (integer division), then
     * adds 1. With all widths 1 and cdpChan=5: 4 + 0 + 1 = 5.
     */
    public int linearizeXValue(int cdpChan) {
        if (cdpChan >= MAX_CHANNELS || cdpChan == 0) {
            return getChannelWidths()[0];
        }
        int ret = 0;
        for (int i = 0; i < cdpChan - 1; i++) {
            ret += getChannelWidths()[i];
        }
        ret += getChannelWidths()[cdpChan] / 2;
        ret++;
        return ret;
    }

    /**
     * Out-of-range indices return Integer.MIN_VALUE as a sentinel; otherwise the bar's channel
     * number, the reverse of getIndexForXValue.
     */
    public long getXValueForIndex(int i) {
        int num = numBars.intValue();
        if (i < 0 || i >= num) {
            return Integer.MIN_VALUE;
        }
        return channelNumbers.getTrace()[i];
    }

    /**
     * Also decides isValidForMetricDisplay.
     */
    public boolean isCdpValid() {
        return estimatedRho.intValue() >= 100;
    }

    public int[] getTrace() {
        // The trace is indexed by bar and always reported as MAX_CHANNELS long, whatever numBars
        // is.
        return getChannelLevels();
    }

    public int getTraceLength() {
        return MAX_CHANNELS;
    }

    public long getTraceStartValue() {
        return 0L;
    }

    public long getTraceStopValue() {
        return MAX_CHANNELS - 1;
    }

    public PeakFinder createPeakFinder() {
        return new DiscretePeakFinder(MAX_CHANNELS);
    }

    /**
     * Adds channel power to a relative level: -20 relative with channel power -30 gives -50.
     */
    public int convertToAbsolutePower(int level) {
        return level + channelPower.intValue();
    }

    // Utility routine to get absolute CDP limit line level in dBm
    public int getAbsCdpTraceThreshold() {
        return convertToAbsolutePower(cdpTraceThreshold.intValue());
    }

    // Utility routine to get relative CDP limit line level in dBc
    public int getRelCdpTraceThreshold() {
        return cdpTraceThreshold.intValue();
    }

    // get the relative level (dBc) for a bar at index i
    public int getRelBarPower(int index) {
        return channelLevels.getTrace()[index];
    }

    // get the absolute power (dBm) for a bar at index i
    public int getAbsBarPower(int index) {
        return convertToAbsolutePower(getRelBarPower(index));
    }

    // getIndex of element in the channelTypes array with this type.
    // if it's not found, return -1
    public int getChannelTypeIndex(String s) {
        // Scans the whole types array, not just the first numBars entries, and returns the first
        // match.
        int chanType = CdmaAnalyzer.getChannelType(s);
        for (int i = 0; i < getChannelTypes().length; i++) {
            if (getChannelTypes()[i] == chanType) {
                return i;
            }
        }
        return -1;
    }

    // return a line of output (ala MeasurementScreen.createResultLine),
    // indicating the max noise level over all of the noise channels
    // and the channel number where it was found
    public String getMaxNoise(double spanCorrection) {
        // With no noise-type channel, max stays Integer.MIN_VALUE and the label shows channel -1;
        // the strict comparison keeps the first channel on ties.
        int max = Integer.MIN_VALUE;
        int chanNum = -1;
        int noiseIndex = CdmaAnalyzer.getChannelType(Text.Noise);
        for (int i = 0; i < getChannelTypes().length; i++) {
            if (getChannelTypes()[i] == noiseIndex) {
                if (getChannelLevels()[i] > max) {
                    max = getChannelLevels()[i];
                    chanNum = getChannelNumbers()[i];
                }
            }
        }
        return MeasurementScreen.createResultLine(max, spanCorrection,
                Double.NEGATIVE_INFINITY, "TX Max Noise Lev (Chan " + chanNum + ")",
                "dB");
    }

    public int[] getIndexOfSixLargestCdma2kLevels() {
        // the chan level and chan type array are the same length
        // so traverse the list looking for the max 6 levels for
        // cdma2k channel types

        // initialize an array of the max of 6 indices
        // a slot with no CDMA2000 bar left to fill it holds -1
        int[] ret = new int[]{-1, -1, -1, -1, -1, -1};
        // Ranks are chosen by repeated scans: rank i takes the highest-level CDMA2K index not
        // already taken by an earlier rank, and ties keep the lowest index. Example: CDMA2K bars
        // at 2, 5, 9 with levels -10, -3, -10 give 5, 2, 9, -1, -1, -1.
        int cdma2kIndex = CdmaAnalyzer.getChannelType(Text.CDMA2K);

        // iterate to get the six maximums
        for (int i = 0; i < 6; i++) {
            // try to find the (i+1)th largest
            // iterate through the channelTypes array again
            for (int j = 0; j < getChannelTypes().length; j++) {
                if (getChannelTypes()[j] == cdma2kIndex &&
                        (ret[i] < 0 || getChannelLevels()[j] > getChannelLevels()[ret[i]])
                        && indexNotEqualToPreviousMaximums(i, ret, j)) {
                    // if the current level as determined by the channel number
                    // is greater than the previous maximum found
                    // save off that index
                    ret[i] = j;
                }
            }
        }

        return ret;
    }

    // checks current index (curIndex) to see if it equals any of the previous
    // max indices (which would make it no longer unique)
    private boolean indexNotEqualToPreviousMaximums(int maxCount, int index[], int curIndex) {

        // Only ranks before maxCount are checked; the -1 in unfilled ranks never matches because
        // curIndex is never negative.
        for (int k = 0; k < maxCount; k++) {
            if (curIndex == index[k]) {
                return false;
            }
        }

        return true;
    }

    // returns the position that the input type is found for the given channel types
    // -1 is returned if not found
    public int findPosition(int type) {
        // Same search as getChannelTypeIndex but on the numeric type: first match over the whole
        // array.
        int[] typeArray = getChannelTypes();
        for (int j = 0; j < typeArray.length; j++) {
            if (typeArray[j] == type) {
                return j;
            }
        }
        return -1;
    }
}
