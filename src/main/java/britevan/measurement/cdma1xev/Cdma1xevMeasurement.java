/*
 * Holds one code-domain power result as a fixed set of Reading objects. These cover scalar sensor
 * values, per-channel arrays of type, number and level, the actuator settings that came with the
 * result, monitoring readings and a validity flag. Instances come from a small pool through
 * create, are passed with the input stream to Cdma1xevUnpacker in unpack, and return to the pool
 * through recycle. The integer reading constants are positions in the readings array, which
 * createReadings builds by joining five groups in a fixed order. Channel levels and the trace
 * threshold are stored relative and become absolute by adding the reference power.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.peakSearch.DiscretePeakFinder;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.LongReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

public class Cdma1xevMeasurement extends TraceMeasurement {
    private static final long serialVersionUID = -8610619437180698168L;
    /**
     * Read once when the class loads. Only the exact string "true" in the system property
     * Cdma1xevMeasurement.verify makes unpack call verify.
     */
    private static boolean VERIFY =
            "true".equals(System.getProperty("Cdma1xevMeasurement.verify"));

    private static final Logger logger = LogManager
            .getLogger(Cdma1xevMeasurement.class);

    /**
     * Shared store of recycled instances; create takes from it and recycle puts back into it.
     */
    private static final Queue pool = new Queue(3);

    // Constants to be used with various arrays in this class
    // (getChannelTypes, getChannelNumbers & getChannelLevels)
    public static final int MAX_CHANNELS = 128;

    /**
     * Type codes stored per channel in channelTypes; the chart picks each bar's colour from them.
     */
    public static final int CHANNEL_TYPE_NOISE = 0;

    public static final int CHANNEL_TYPE_MAC_RA = 1;

    public static final int CHANNEL_TYPE_MAC_RPC = 2;

    public static final int CHANNEL_TYPE_PILOT = 3;

    public static final int CHANNEL_TYPE_DATA = 4;

    public static final int CHANNEL_TYPE_PREAMBLE = 5;

    public static final int CHANNEL_TYPE_UNKNOWN = 6;

    /**
     * Codes stored in modType. getModType turns -1, and any value not listed, into Text.Unknown.
     */
    public static final int MOD_TYPE_UNKNOWN = -1;

    public static final int MOD_TYPE_QPSK = 0;

    public static final int MOD_TYPE_8PSK = 1;

    public static final int MOD_TYPE_16QAM = 2;

    // Sensor Readings belonging to this Measurement
    protected IntegerReading pnOffset = new IntegerReading();

    protected IntegerReading freqError = new IntegerReading();

    /**
     * Reference power that convertToAbsolutePower adds to relative bar levels and to the trace
     * threshold.
     */
    protected IntegerReading cdpReferencePower = new IntegerReading();

    protected IntegerReading pilotDelay = new IntegerReading();

    protected IntegerReading nonIdlePower = new IntegerReading();

    protected IntegerReading pilotMacPower = new IntegerReading();

    protected IntegerReading onOffRatio = new IntegerReading();

    protected IntegerReading idleDataPower = new IntegerReading();

    protected IntegerReading idleSlots = new IntegerReading();

    protected IntegerReading pilotRho = new IntegerReading();

    protected IntegerReading macRho = new IntegerReading();

    protected IntegerReading maxInactive = new IntegerReading();

    protected IntegerReading noiseFloor = new IntegerReading();

    protected IntegerReading modType = new IntegerReading();

    // Sensor Arrays of readings belonging to this Measurement
    protected IntegerArrayReading channelTypes =
            new IntegerArrayReading(MAX_CHANNELS);

    /**
     * channelNumbers[i] is the label of bar i; channelTypes and channelLevels use the same index i
     * for that bar.
     */
    protected IntegerArrayReading channelNumbers =
            new IntegerArrayReading(MAX_CHANNELS);

    /**
     * Relative power per bar; getTrace and getRelBarPower both read this array.
     */
    protected IntegerArrayReading channelLevels =
            new IntegerArrayReading(MAX_CHANNELS);

    /**
     * Stored relative; getAbsCdpTraceThreshold adds the reference power to it.
     */
    protected IntegerReading cdpTraceThreshold = new IntegerReading();

    protected IntegerReading averageCount = new IntegerReading();

    // AST Monitoring Readings
    private IntegerArrayReading topNPnOffsets = new IntegerArrayReading(10);

    private IntegerArrayReading topNPilots = new IntegerArrayReading(10);

    private IntegerReading pilotDominance = new IntegerReading();

    private IntegerReading multipathPower = new IntegerReading();

    /**
     * The only member of the third sensor group, so it sits at index CDP_VALID.
     */
    protected BooleanReading cdpValid = new BooleanReading();

    // ACTUATORS
    protected LongReading centerFreq = new LongReading();

    protected IntegerReading pnIncrement = new IntegerReading();

    protected IntegerReading pnOffsetActuator = new IntegerReading();

    protected BooleanReading autoPnOffset = new BooleanReading();

    protected IntegerReading thresholdOffset = new IntegerReading();

    protected IntegerReading thresholdSetting = new IntegerReading();

    protected BooleanReading autoThreshold = new BooleanReading();

    protected IntegerReading measurementLoss = new IntegerReading();

    protected IntegerReading measurementTime = new IntegerReading();

    protected BooleanReading averagingState = new BooleanReading();

    protected IntegerReading numAverages = new IntegerReading();

    protected IntegerReading slotThreshold = new IntegerReading();

    /**
     * Picks the bar count in getNumberOfBars.
     */
    protected IntegerReading cdpType = new IntegerReading();

    protected IntegerReading macCdpXAxis = new IntegerReading();

    protected IntegerReading measurementOffset = new IntegerReading();

    /**
     * getCdpMetrics treats this as a flag that is on only at value 1.
     */
    protected IntegerReading cdpMetrics = new IntegerReading();

    /**
     * Limit for isPilotDominanceAboveLimit; multipathPowerThreshold plays the same role for
     * isMultipathPowerBelowLimit.
     */
    protected IntegerReading pilotDominanceThreshold = new IntegerReading();

    protected IntegerReading multipathPowerThreshold = new IntegerReading();

    // ACTUATOR
    protected IntegerReading pnScanner = new IntegerReading();

    protected IntegerReading pnScannerSensitivity = new IntegerReading();

    // SENSORS
    public static final int PN_OFFSET = 0;

    public static final int FREQ_ERROR = 1;

    public static final int CHANNEL_POWER = 2;

    public static final int PILOT_DELAY = 3;

    public static final int NON_IDLE_PWR = 4;

    public static final int PILOT_MAC_PWR = 5;

    public static final int ON_OFF_RATIO = 6;

    public static final int IDLE_DATA_PWR = 7;

    public static final int IDLE_SLOTS = 8;

    public static final int PILOT_RHO = 9;

    public static final int MAC_RHO = 10;

    public static final int MAX_INACTIVE = 11;

    public static final int NOISE_FLOOR = 12;

    public static final int MOD_TYPE = 13;

    public static final int CHANNEL_TYPES = 14;

    public static final int CHANNEL_NUMBERS = 15;

    public static final int CHANNEL_LEVELS = 16;

    public static final int CDP_TRACE_THRESHOLD = 17;

    public static final int AVERAGE_COUNT = 18;

    // ACTUATORS
    public static final int CENTER_FREQ = 19;

    public static final int PN_INCREMENT = 20;

    public static final int PN_OFFSET_ACTUATOR = 21;

    public static final int AUTO_PN_OFFSET = 22;

    public static final int THRESHOLD_OFFSET = 23;

    public static final int THRESHOLD_SETTING = 24;

    public static final int AUTO_THRESHOLD = 25;

    public static final int MEASUREMENT_LOSS = 26;

    public static final int MEASUREMENT_TIME = 27;

    public static final int AVERAGING_STATE = 28;

    public static final int NUM_AVERAGES = 29;

    public static final int SLOT_THRESHOLD_SETTING = 30;

    public static final int CDP_TYPE = 31;

    public static final int MAC_CDP_X_AXIS = 32;

    public static final int MEASUREMENT_OFFSET = 33;

    public static final int CDP_METRICS = 34;

    // AST Monitoring sensors
    public static final int TOPN_PN_OFFSET_ARRAY = 35;

    public static final int TOPN_PILOT_ARRAY = 36;

    public static final int PILOT_DOMINANCE = 37;

    public static final int MULTIPATH_PWR = 38;

    // AST Monitoring actuators
    public static final int PILOT_POWER_THREHOLD = 39;

    public static final int MULTIPATH_POWER_THRESHOLD = 40;

    public static final int PN_SCANNER = 41;

    public static final int PN_SCANNER_SENSITIVITY = 42;

    // CDP valid sensor
    public static final int CDP_VALID = 43;

    // array of ALL readings which belong to this measurement
    private Reading[] readings = createReadings();

    //---------------------------------------
    // unpack
    //---------------------------------------
    public static Cdma1xevMeasurement unpack(DataInput in)
            throws IOException {
        // create may return a pooled instance that still holds values from its earlier use; that
        // instance goes to the unpacker along with the stream.
        Cdma1xevMeasurement m =
                Cdma1xevUnpacker.instance().unpackMeasurement(create(), in);
        if (VERIFY) {
            m.verify();
        }
        return m;
    }

    //---------------------------------------
    // create
    //---------------------------------------
    static Cdma1xevMeasurement create() {
        // An empty pool yields null, so a fresh instance is built; a pooled instance is not reset
        // here.
        Cdma1xevMeasurement m = (Cdma1xevMeasurement) pool.dequeue();
        if (m == null) {
            m = new Cdma1xevMeasurement();
        }
        return m;
    }

    //---------------------------------------
    // recycle
    //---------------------------------------
    public void recycle() {
        // The caller must stop using this instance after this call, because create can hand it out
        // again.
        pool.enqueue(this);
    }

    //---------------------------------------
    // getPnOffset
    // returns the PN offset
    //---------------------------------------
    public int getPnOffset() {
        return pnOffset.intValue();
    }

    //---------------------------------------
    // getFreqError
    // returns the frequency error
    //---------------------------------------
    public int getFreqError() {
        return freqError.intValue();
    }

    //---------------------------------------
    // getCdpReferencePower
    // returns the CDP reference power
    //---------------------------------------
    public int getCdpReferencePower() {
        return cdpReferencePower.intValue();
    }

    //---------------------------------------
    // getPilotDelay
    // returns the pilot delay
    //---------------------------------------
    public int getPilotDelay() {
        return pilotDelay.intValue();
    }

    //---------------------------------------
    // getModType
    // returns the modulation type
    //---------------------------------------
    public String getModType() {
        String modStr = null;
        // The QPSK, 8PSK and 16QAM codes map to display strings; MOD_TYPE_UNKNOWN and every other
        // value fall to the default.
        switch (modType.intValue()) {

        case MOD_TYPE_QPSK:
            modStr = Text.QPSK;
            break;
        case MOD_TYPE_8PSK:
            modStr = Text._8PSK;
            break;
        case MOD_TYPE_16QAM:
            modStr = Text._16QAM;
            break;

        default:
            modStr = Text.Unknown;
            break;
        }
        return modStr;
    }

    //---------------------------------------
    // getNonIdlePower
    // returns non-idle slot power
    //---------------------------------------
    public int getNonIdlePower() {
        return nonIdlePower.intValue();
    }

    //---------------------------------------
    // getPilotMacPower
    // returns pilot and MAC channel power
    //---------------------------------------
    public int getPilotMacPower() {
        return pilotMacPower.intValue();
    }

    //---------------------------------------
    //     getOnOffRatio
    //     returns idle/non-idle slot ratio
    //---------------------------------------
    public int getOnOffRatio() {
        return onOffRatio.intValue();
    }

    //---------------------------------------
    // getIdleDataPower
    // returns the idle data power
    //---------------------------------------
    public int getIdleDataPower() {
        return idleDataPower.intValue();
    }

    //---------------------------------------
    // getIdleSlots
    // returns the idle slots ratio
    //---------------------------------------
    public int getIdleSlots() {
        return idleSlots.intValue();
    }

    //---------------------------------------
    // getPilotRho
    // returns the pilot P/(I+N) ratio
    //---------------------------------------
    public int getPilotRho() {
        return pilotRho.intValue();
    }

    //---------------------------------------
    // getMacRho
    // returns the MAC P/(I+N) ratio
    //---------------------------------------
    public int getMacRho() {
        return macRho.intValue();
    }

    //---------------------------------------
    // getMaxInactive
    // returns the max count of inactive channels
    //---------------------------------------
    public int getMaxInactive() {
        return maxInactive.intValue();
    }

    //---------------------------------------
    // getNoiseFloor
    // returns the noise floor
    //---------------------------------------
    public int getNoiseFloor() {
        return noiseFloor.intValue();
    }

    //---------------------------------------
    // getChannelTypes
    // returns the types of all the cdp channels
    //---------------------------------------
    public int[] getChannelTypes() {
        return this.channelTypes.getTrace();
    }

    //---------------------------------------
    // getChannelNumbers
    // returns the numbers of all the cdp channels
    //---------------------------------------
    public int[] getChannelNumbers() {
        return this.channelNumbers.getTrace();
    }

    //---------------------------------------
    // getChannelLevels
    // returns the levels of all the cdp channels
    //---------------------------------------
    public int[] getChannelLevels() {
        return this.channelLevels.getTrace();
    }

    //---------------------------------------
    // getCdpTraceThreshold
    // returns the CDP trace threshold
    //---------------------------------------
    public int getCdpTraceThreshold() {
        return cdpTraceThreshold.intValue();
    }

    //---------------------------------------
    // getAverageCount
    // returns the average count
    //---------------------------------------
    public int getAverageCount() {
        return averageCount.intValue();
    }

    //---------------------------------------
    // getCenterFreq
    // returns the center frequency
    //---------------------------------------
    public long getCenterFreq() {
        return centerFreq.longValue();
    }

    //---------------------------------------
    // getPnIncrement
    // returns the PN offset increment value
    //---------------------------------------
    public int getPnIncrement() {
        return pnIncrement.intValue();
    }

    //---------------------------------------
    // getPnOffsetActuator
    // returns the PN offset
    //---------------------------------------
    public int getPnOffsetActuator() {
        return pnOffsetActuator.intValue();
    }

    //---------------------------------------
    // isAutoPnOffset
    // returns true if the PN offset is in auto mode
    //---------------------------------------
    public boolean isAutoPnOffset() {
        return autoPnOffset.booleanValue();
    }

    //---------------------------------------
    // getThresholdOffset
    // returns the CDP detection threshold offset
    //---------------------------------------
    public int getThresholdOffset() {
        return thresholdOffset.intValue();
    }

    //---------------------------------------
    // getThresholdSetting
    // returns the CDP detection threshold setting
    //---------------------------------------
    public int getThresholdSetting() {
        return thresholdSetting.intValue();
    }

    //---------------------------------------
    // getMeasurementLoss
    // returns the external measurement loss
    //---------------------------------------
    public int getMeasurementLoss() {
        return measurementLoss.intValue();
    }

    //---------------------------------------
    // getMeasurementTime
    // returns the measurement time
    //---------------------------------------
    public int getMeasurementTime() {
        return measurementTime.intValue();
    }

    //---------------------------------------
    // isAveragingState
    // returns the state of averaging
    //---------------------------------------
    public boolean isAveragingState() {
        return averagingState.booleanValue();
    }

    //---------------------------------------
    // getNumAverages
    // returns the number of averages
    //---------------------------------------
    public int getNumAverages() {
        return numAverages.intValue();
    }

    //---------------------------------------
    // getSlotThreshold
    // returns the active/inactive channel threshold setting
    //---------------------------------------
    public int getSlotThreshold() {
        return slotThreshold.intValue();
    }

    //---------------------------------------
    // getCdpType
    // returns the CDP type
    //---------------------------------------
    public int getCdpType() {
        return cdpType.intValue();
    }

    //---------------------------------------
    // getMacCdpXAxis
    // returns MAC/CDP channels
    //---------------------------------------
    public int getMacCdpXAxis() {
        return macCdpXAxis.intValue();
    }

    //---------------------------------------
    // getMeasOffset
    // returns the measurement offset
    //---------------------------------------
    public int getMeasOffset() {
        return measurementOffset.intValue();
    }

    //---------------------------------------
    // getCdpMetrics
    // returns true if the CDP metrics reading is 1
    //---------------------------------------
    public boolean getCdpMetrics() {
        // Only 1 gives true; 0, 2 or a negative value give false.
        return cdpMetrics.intValue() == 1;
    }

    //---------------------------------------
    // verify
    //---------------------------------------
    boolean verify() {
        // should check to see that all values are in the expected ranges
        return true;
    }

    //---------------------------------------
    // setPnOffset
    //---------------------------------------
    protected void setPnOffset(int anOffset) {
        pnOffset.setValue(anOffset);
    }

    //---------------------------------------
    // setFreqError
    //---------------------------------------
    protected void setFreqError(int anError) {
        freqError.setValue(anError);
    }

    //--------------------------------------------
    // setCdpReferencePower
    //--------------------------------------------
    protected void setCdpReferencePower(int aPower) {
        cdpReferencePower.setValue(aPower);
    }

    //--------------------------------------------
    // setPilotDelay
    //--------------------------------------------
    protected void setPilotDelay(int wander) {
        pilotDelay.setValue(wander);
    }

    //--------------------------------------------
    // setModType
    //--------------------------------------------
    protected void setModType(int aModType) {
        modType.setValue(aModType);
    }

    //--------------------------------------------
    // setNonIdlePower
    //--------------------------------------------
    protected void setNonIdlePower(int aPower) {
        nonIdlePower.setValue(aPower);
    }

    //-------------------------------------------
    //setPilotMacPower
    //-------------------------------------------
    protected void setPilotMacPower(int aPower) {
        pilotMacPower.setValue(aPower);
    }

    //-------------------------------------------
    // setOnOffRatio
    //-------------------------------------------
    protected void setOnOffRatio(int aRatio) {
        onOffRatio.setValue(aRatio);
    }

    //-------------------------------------------
    // setIdleDataPower
    //-------------------------------------------
    protected void setIdleDataPower(int aPower) {
        idleDataPower.setValue(aPower);
    }

    //------------------------------------------
    // setIdleSlots
    //------------------------------------------
    protected void setIdleSlots(int aRatio) {
        idleSlots.setValue(aRatio);
    }

    //------------------------------------------
    // setPilotRho
    //------------------------------------------
    protected void setPilotRho(int aRho) {
        pilotRho.setValue(aRho);
    }

    //------------------------------------------
    // setMacRho
    //------------------------------------------
    protected void setMacRho(int aRho) {
        macRho.setValue(aRho);
    }

    //------------------------------------------
    //  setMaxInactive
    //------------------------------------------
    protected void setMaxInactive(int aMax) {
        maxInactive.setValue(aMax);
    }

    //------------------------------------------
    // setNoiseFloor
    //------------------------------------------
    protected void setNoiseFloor(int aFloor) {
        noiseFloor.setValue(aFloor);
    }

    //--------------------------------------------
    //  setCenterFreq
    //--------------------------------------------
    protected void setCenterFreq(long aFreq) {
        centerFreq.setValue(aFreq);
    }

    //--------------------------------------------
    //  isValidForMetricDisplay
    //-------------------------------------------
    public boolean isValidForMetricDisplay() {
        return true;
    }

    //-------------------------------------------
    //  getIntegerReadingValue
    //-------------------------------------------
    public int getIntegerReadingValue(int index) {
        // index must be one of the reading constants, 0 to 43; any other value throws
        // ArrayIndexOutOfBoundsException. The conversion to int is left to the Reading subtype.
        Reading r = getReadings()[index];
        return r.intValue();
    }

    //-------------------------------------------
    //  getDoubleReadingValue
    //-------------------------------------------
    public double getDoubleReadingValue(int index) {
        Reading r = getReadings()[index];
        return r.doubleValue();
    }

    //-------------------------------------------
    //  getFloatReadingValue
    //-------------------------------------------
    public float getFloatReadingValue(int index) {
        throw new RuntimeException("Not yet implemented");
    }

    //-------------------------------------------
    //  getLongReadingValue
    //-------------------------------------------
    public long getLongReadingValue(int index) {
        Reading r = getReadings()[index];
        return r.longValue();
    }

    //-------------------------------------------
    //  getIntegerArrayReadingValue
    //-------------------------------------------
    public int getIntegerArrayReadingValue(int index, int element) {
        // Only the array reading indexes pass this cast: CHANNEL_TYPES, CHANNEL_NUMBERS,
        // CHANNEL_LEVELS, TOPN_PN_OFFSET_ARRAY and TOPN_PILOT_ARRAY. Any other index throws
        // ClassCastException, and element must lie within that reading's array.
        IntegerArrayReading iar =
                (IntegerArrayReading) getReadings()[index];
        return iar.getTrace()[element];
    }

    //--------------------------------------------
    //  getSensorReadings
    //-------------------------------------------
    protected Reading[] getSensorReadings() {
        // The order here fixes indexes 0..18. Inserting or reordering entries shifts every later
        // reading constant out of step with the array. Each call builds a new array.
        Reading[] sensorReadings =
                { pnOffset, freqError, cdpReferencePower, pilotDelay,
                        nonIdlePower, pilotMacPower, onOffRatio, idleDataPower,
                        idleSlots, pilotRho, macRho, maxInactive, noiseFloor,
                        modType, channelTypes, channelNumbers, channelLevels,
                        cdpTraceThreshold, averageCount
                };
        return sensorReadings;
    }

    //---------------------------------------------
    // getActuatorReadings
    //---------------------------------------------
    protected Reading[] getActuatorReadings() {
        // The order here fixes indexes 19..34, which come after the 19 sensor entries.
        Reading[] actuatorReadings =
                { centerFreq, pnIncrement, pnOffsetActuator, autoPnOffset,
                        thresholdOffset, thresholdSetting, autoThreshold,
                        measurementLoss, measurementTime, averagingState,
                        numAverages, slotThreshold, cdpType, macCdpXAxis,
                        measurementOffset, cdpMetrics
                };
        return actuatorReadings;
    }

    //---------------------------------------------
    // getSecondSensorReadings
    //---------------------------------------------
    protected Reading[] getSecondSensorReadings() {
        // The order here fixes indexes 35..38.
        Reading[] sensorReadings =
                { this.topNPnOffsets, this.topNPilots, this.pilotDominance,
                        this.multipathPower };
        return sensorReadings;
    }

    //---------------------------------------------
    // getSecondActuatorReadings
    //---------------------------------------------
    protected Reading[] getSecondActuatorReadings() {
        // The order here fixes indexes 39..42.
        Reading[] actuatorReadings =
                { pilotDominanceThreshold, multipathPowerThreshold, pnScanner,
                        pnScannerSensitivity
                };
        return actuatorReadings;
    }

    //---------------------------------------------
    // getThirdSensorReadings
    //---------------------------------------------
    protected Reading[] getThirdSensorReadings() {
        // A single entry, which lands at index 43.
        Reading[] sensorReadings = { cdpValid };
        return sensorReadings;
    }

    //---------------------------------------------
    // createReadings
    //---------------------------------------------
    public Reading[] createReadings() {
        // Called from the readings field initializer, which is declared after every reading field.
        // Java runs field initializers in source order, so moving that declaration higher would
        // fill the array with nulls. The group sizes 19, 16, 4, 4 and 1 give 44 entries.
        int rCount = getSensorReadings().length;
        int iCount = getActuatorReadings().length;
        int aCount = getSecondSensorReadings().length;
        int mCount = getSecondActuatorReadings().length;
        int bCount = getThirdSensorReadings().length;

        int readingsLength = rCount + iCount + aCount + mCount + bCount;
        Reading[] allReadings = new Reading[readingsLength];

        // Each group is copied to the running total of the earlier group sizes, so pnOffset lands
        // at 0, centerFreq at 19 and topNPnOffsets at 35.
        System.arraycopy(getSensorReadings(), 0, allReadings, 0, rCount);
        System.arraycopy(getActuatorReadings(), 0, allReadings, rCount, iCount);
        System.arraycopy(getSecondSensorReadings(), 0, allReadings, rCount
                + iCount, aCount);
        System.arraycopy(getSecondActuatorReadings(), 0, allReadings, rCount
                + iCount + aCount, mCount);
        System.arraycopy(getThirdSensorReadings(), 0, allReadings, rCount
                + iCount + aCount + mCount, bCount);
        return allReadings;
    }

    //---------------------------------------------
    // getReadings
    //---------------------------------------------
    protected Reading[] getReadings() {
        return readings;
    }

    //--------------------------------------------
    //  getMeasurementTitle
    //--------------------------------------------
    public String getMeasurementTitle() {
        // The title depends on the shared settings' scanner flag, not on any value held in this
        // measurement.
        if (Cdma1xevMeasurementSettings.instance().getOTAPNScanner()
                .booleanValue()) {
            return Text.CDMA1XEVDO_Over_Air;
        } else
            return Text.CDMA1XEVDO;
    }

    //--------------------------------------------
    // getIndexForXValue
    //--------------------------------------------
    public int getIndexForXValue(long xValue) {
        // The x value is the bar index itself: 5 gives 5, while -1 or 128 give -1.
        if (xValue < 0 || xValue >= MAX_CHANNELS)
            return -1;
        return (int) xValue;
    }

    //--------------------------------------------
    //  linearizeXValue
    //--------------------------------------------
    public int linearizeXValue(int channel) {

        CommonCdma1xevMeasurementSettings s =
                Cdma1xevMeasurementSettings.instance();

        // Channel 0 and channels above 128 return one channel width; 128 itself passes this check.
        // A negative channel skips the loop and yields channelWidth/2 + 1.
        if (channel > MAX_CHANNELS || channel == 0) { return s.channelWidth; }
        int xPos = 0;

        // Adds one channel width per preceding channel, then half a width and 1. With width 3,
        // channel 4 gives 9 + 1 + 1 = 11.
        for (int i = 0; i < channel - 1; i++) {
            xPos += s.channelWidth;
        }
        xPos += s.channelWidth / 2;
        xPos += 1;
        return xPos;
    }

    //--------------------------------------------
    // getXValueForIndex
    //--------------------------------------------
    public long getXValueForIndex(int i) {
        // Bounds come from the shared settings' bar count, not from this measurement's cdpType. An
        // index out of range returns Integer.MIN_VALUE, widened to long.
        if (i < 0 || i >= Cdma1xevMeasurementSettings.instance()
                .getNumberOfBars()) return Integer.MIN_VALUE;
        return getChannelNumbers()[i];
    }

    //--------------------------------------------
    // isCdpValid
    //--------------------------------------------
    public boolean isCdpValid() {
        return cdpValid.booleanValue();
    }

    //--------------------------------------------
    // getTrace
    //--------------------------------------------
    public int[] getTrace() {
        // Trace values are the relative channel levels, the same numbers getRelBarPower returns.
        return getChannelLevels();
    }

    //--------------------------------------------
    // getTraceLength
    //--------------------------------------------
    public int getTraceLength() {
        // Taken from the shared settings rather than from this measurement's own cdpType.
        return Cdma1xevMeasurementSettings.instance().getNumberOfBars();
    }

    // min and max x-axis values for this trace
    public long getTraceStartValue() {
        // The x axis always spans 0..127, whatever the active bar count is.
        return 0;
    }

    public long getTraceStopValue() {
        return MAX_CHANNELS - 1;
    }

    //--------------------------------------------
    // getNumberOfBars
    // number of bars for the current CDP type
    //--------------------------------------------
    protected int getNumberOfBars() {
        // cdpType 0 gives 128 bars, 2 gives 32 and 3 gives 16; 1 and any other value keep 64. The
        // chart draws no bars unless the analyzer's count equals this.
        int x = 64;
        switch (cdpType.intValue()) {
        case 0:
            x = 128;
            break;
        case 2:
            x = 32;
            break;
        case 3:
            x = 16;
            break;
        }
        return x;
    }

    //------------------------------------------------------------
    //  createPeakFinder
    //------------------------------------------------------------
    public PeakFinder createPeakFinder() {
        // One slot for each possible channel.
        return new DiscretePeakFinder(MAX_CHANNELS);
    }

    //------------------------------------------------------------
    //  convertToAbsolutePower
    //------------------------------------------------------------
    public int convertToAbsolutePower(int relativePower) {
        // For example, a reference of -20 and a relative level of -15 give -35.
        return cdpReferencePower.intValue() + relativePower;
    }

    //------------------------------------------------------------
    //  getAbsCdpTraceThreshold
    //------------------------------------------------------------
    public int getAbsCdpTraceThreshold() {
        return convertToAbsolutePower(cdpTraceThreshold.intValue());
    }

    //------------------------------------------------------------
    //  getRelCdpTraceThreshold
    //------------------------------------------------------------
    public int getRelCdpTraceThreshold() {
        return cdpTraceThreshold.intValue();
    }

    //------------------------------------------------------------
    //  getRelBarPower
    //------------------------------------------------------------
    public int getRelBarPower(int barIndex) {
        // barIndex must lie within the channel level array, or an ArrayIndexOutOfBoundsException
        // follows.
        return this.channelLevels.getTrace()[barIndex];
    }

    //------------------------------------------------------------
    //  getAbsBarPower
    //------------------------------------------------------------
    public int getAbsBarPower(int barIndex) {
        int relPower = getRelBarPower(barIndex);
        return this.convertToAbsolutePower(relPower);
    }

    //---------------------------------------------------
    // getChannelTypeIndex
    //---------------------------------------------------
    public int getChannelTypeIndex(String channelType) {
        // Maps the name to a type code, then returns the first position holding that type, or -1.
        // The scan covers the whole array, not just the active bars.
        int chanType = Cdma1xevAnalyzer.getChannelType(channelType);
        for (int x = 0; x < getChannelTypes().length; x++) {
            if (getChannelTypes()[x] == chanType) {
                return x;
            }
        }
        return -1;
    }

    //---------------------------------------
    // getMaxNoise
    //---------------------------------------
    public String getMaxNoise(double twoThreeOrFiveThreshold) {
        // Starts below any level, so the first noise channel always wins. With no noise channels,
        // the result line shows Integer.MIN_VALUE and channel -1.
        int dBmLev = Integer.MIN_VALUE;
        int chan = -1;
        int chanType =
                Cdma1xevAnalyzer.getChannelType(Text.Noise);
        for (int x = 0; x < getChannelTypes().length; x++) {
            if (getChannelTypes()[x] == chanType) {
                // The strict comparison keeps the earliest channel among equal maxima.
                if (getChannelLevels()[x] > dBmLev) {
                    dBmLev = getChannelLevels()[x];
                    chan = getChannelNumbers()[x];
                }
            }
        }
        // Only the upper threshold applies, since the lower bound is negative infinity.
        return MeasurementScreen.createResultLine(dBmLev,
                twoThreeOrFiveThreshold, Double.NEGATIVE_INFINITY,// lowThreshold,
                "TX Max Noise Lev (Chan " + chan + ")", "dB"); // label, units
    }

    //---------------------------------------
    // getIndexOfSixLargestCdma2kLevels
    //---------------------------------------
    public int[] getIndexOfSixLargestCdma2kLevels() {
        // Fallback indexes 1..6: a rank that finds no unused CDMA2K channel takes back the value
        // that was in its slot.
        int[] indexOfMaxCDMA = { 1, 2, 3, 4, 5, 6 };
        int cdp2kType =
                Cdma1xevAnalyzer.getChannelType(Text.CDMA2K);
        // Each rank runs one full scan and picks the highest CDMA2K level not taken by an earlier
        // rank. With CDMA2K only at index 10 (level -5) and index 20 (level -8), the result is
        // {10, 20, 3, 4, 5, 6}.
        for (int maxNum = 0; maxNum < 6; maxNum++) {
            int seed = indexOfMaxCDMA[maxNum];
            // Cleared to -1 so that the first qualifying channel is taken without a level
            // comparison.
            indexOfMaxCDMA[maxNum] = -1;
            for (int x = 0; x < getChannelTypes().length; x++) {
                if (getChannelTypes()[x] == cdp2kType) {
                    // The strict comparison keeps the lower index when levels tie.
                    if (indexOfMaxCDMA[maxNum] < 0
                            || getChannelLevels()[x] > getChannelLevels()[indexOfMaxCDMA[maxNum]]) {
                        if (indexNotEqualToPreviousMaximums(maxNum,
                                indexOfMaxCDMA, x)) {
                            indexOfMaxCDMA[maxNum] = x;
                        }
                    }
                }
            }
            if (indexOfMaxCDMA[maxNum] < 0) {
                indexOfMaxCDMA[maxNum] = seed;
            }
        }

        return indexOfMaxCDMA;
    }

    /**
     * Compares only the ranks already filled, positions 0 to numOfMax-1; the slot being filled is
     * not checked.
     */
    private boolean indexNotEqualToPreviousMaximums(int numOfMax,
            int[] indexOfMaxCDMA, int currIndex) {
        for (int i = 0; i < numOfMax; i++) {
            if (currIndex == indexOfMaxCDMA[i]) { return false; }
        }
        return true;
    }

    //--------------------------------------------
    // findPosition
    //--------------------------------------------
    public int findPosition(int channelType) {
        // Works like getChannelTypeIndex but takes the type code directly; it returns -1 when the
        // code is absent.
        int[] chanTypes = getChannelTypes();
        for (int i = 0; i < chanTypes.length; i++) {
            if (chanTypes[i] == channelType) { return i; }
        }
        return -1;
    }

    // AST Monitoring readings
    public int[] getTopNPilotsValues() {
        return topNPilots.getTrace();
    }

    public int[] getTopPnOffsets() {
        return topNPnOffsets.getTrace();
    }

    public int getPilotDominance() {
        return pilotDominance.intValue();
    }

    public int getMultipathPower() {
        return multipathPower.intValue();
    }

    public boolean isPilotDominanceAboveLimit() {
        // The comparison is strict: a value equal to the threshold does not count as above.
        return pilotDominance.intValue() > pilotDominanceThreshold.intValue();
    }

    public boolean isMultipathPowerBelowLimit() {
        // The comparison is strict: a value equal to the threshold does not count as below.
        return multipathPower.intValue() < multipathPowerThreshold.intValue();
    }
}
