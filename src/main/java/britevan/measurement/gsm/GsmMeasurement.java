/*
 * Holds one GSM scan result as a fixed, ordered list of Reading objects and turns it into trace
 * data for display. unpack takes an instance from a small pool or builds a new one, then reads
 * every reading from a DataInput in the order createReadings lays out. It then copies powers and
 * frequencies into a static XYContainer array that all instances share, and sorts that array by
 * frequency for scan type 1 when a settings value asks for it. The viewType reading chooses
 * between the channel-power trace and the power-versus-time traces, and the start/stop and
 * index/x-value methods map between trace positions and x values, using a split rise/fall layout
 * when viewType and zoomType are both 1. The static fromUnpack flag is set only around that fill
 * so getTraceLength counts channels instead of slot-spectrum points, and recycle hands an instance
 * back to the pool for a later unpack.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.readings.ShortArrayReading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * Stores data from a GSM channel scan as a set of readings.
 */
public class GsmMeasurement extends TraceMeasurement {
    private static final long serialVersionUID = -8610619437180698168L;
    // A queue of recycled instances.
    private static final Queue pool              = new Queue(3);
    /**
     * Sizes of the reading arrays: 256 entries for channel powers, which is also the number of
     * shared XY containers, and 40 for the per-channel result and frequency arrays.
     */
    public static final int CHANNEL_POWERS_ARRAY_SIZE = 256;
    public static final int CHANNEL_COMMON_ARRAY_SIZE = 40;
    public static final int PVT_TRACE_LENGTH          = 401;       // Number of buckets in PVT traces
    public static final int PVT_MAX_SLOTS             = 8;         // Max number of slots to be displayed in PVT mode
    // Resolution BW to display in spectrum trace mode
    public static final int SPECTRUM_RES_BW       = 3034;
    /**
     * Each slot-spectrum position reading holds two values: index 0 is the whole-trace start or
     * stop, and index 1 is the fall start in the start array or the rise stop in the stop array.
     */
    public static final int START_STOP_POSITIONS  = 2;
    /**
     * Status codes numbered from 0; getDemodStatus returns the raw demodStatus reading to compare
     * against them.
     */
    public static final int DEMOD_SUCCESS                 = 0;
    public static final int DEMOD_NOT_WITHIN_AUTO_BAR_COUNT    = 1;
    public static final int DEMOD_VALID_SYNC_NOT_FOUND    = 2;
    public static final int DEMOD_BCCH_NOT_FOUND          = 3;
    public static final int DEMOD_NO_GRAPH_DATA           = 4;
    // Defines for GSM-PVT trace splitting logic required for display
    public static final int PVT_RISE_FALL_SEPARATOR_START_BUCKET         = 151;
    /**
     * The rise and fall halves of a split PVT trace are separated by buckets 151 to 164.
     * checkIndexforSplitTrace moves indexes out of this gap, and the split start/stop formulas use
     * 150 intervals (START - 1) for the rise part and 165 buckets (STOP + 1) as the fall offset.
     */
    public static final int PVT_RISE_FALL_SEPARATOR_STOP_BUCKET          = 164;
    public static final int PVT_RISE_FALL_SEPARATOR_MID_BUCKET           = 157;   //middle point
    /**
     * Every reading field must be declared above the readings field, because instance initializers
     * run in textual order and createReadings collects these objects when readings is initialised;
     * a field declared later would still be null at that point.
     */
    protected IntegerReading        numChannelPowers              = new IntegerReading();
    protected IntegerArrayReading   channelPowerArr               = new IntegerArrayReading(CHANNEL_POWERS_ARRAY_SIZE);
    protected IntegerReading        numDecodedChannels           = new IntegerReading();
    protected IntegerArrayReading   channelFreqArr               = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   channelFreqErrArr            = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected ShortArrayReading     bsicArr                       = new ShortArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   pkTsPwrArr                    = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   obwArr                        = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   rmsPhaseErrArr                = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   peakPhaseErrArr               = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   iqOffsetArr                   = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerReading        averageCount                  = new IntegerReading();
    protected IntegerReading        typeOfChannelScan            = new IntegerReading();
    protected IntegerReading        atten                        = new IntegerReading();
    protected IntegerReading        startCentFreq                = new IntegerReading();
    protected IntegerReading        stepSize                     = new IntegerReading();
    protected IntegerReading        stopCentFreq                 = new IntegerReading();
    protected IntegerReading        decodeCentFreq               = new IntegerReading();
    protected IntegerReading        numOfAutoChannels            = new IntegerReading();
    protected IntegerArrayReading   freqList                      = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerReading        averageType                  = new IntegerReading();
    protected IntegerReading        numAverages                  = new IntegerReading();
    protected ShortArrayReading     tscArr                        = new ShortArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   rmsEvmArr                     = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   peakEvmArr                    = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
    protected IntegerArrayReading   pcttileEvmArr                 = new IntegerArrayReading(CHANNEL_COMMON_ARRAY_SIZE);
// The next several elements keep track of data for GSM Power Vs. Time (PVT) measurements.
    protected IntegerArrayReading   pvtSlotRFTrace               = new IntegerArrayReading(PVT_TRACE_LENGTH);            // The rf power trace
    protected IntegerArrayReading   pvtSlotUpperLimitTrace       = new IntegerArrayReading(PVT_TRACE_LENGTH);
    protected IntegerArrayReading   pvtSlotLowerLimitTrace       = new IntegerArrayReading(PVT_TRACE_LENGTH);
    protected IntegerArrayReading   pvtSlotInfo                  = new IntegerArrayReading(PVT_MAX_SLOTS);
    protected IntegerArrayReading   pvtTSPower                   = new IntegerArrayReading(PVT_MAX_SLOTS);
    protected IntegerReading        slotSync                     = new IntegerReading();
    protected IntegerReading        specificTS                   = new IntegerReading();
    protected IntegerReading        viewType                     = new IntegerReading();
    protected IntegerReading        zoomType                     = new IntegerReading();
    protected IntegerReading        zoomOffset                   = new IntegerReading();
    protected IntegerReading        zoomOffsetRF                 = new IntegerReading();
    protected IntegerReading        zoomInterval                 = new IntegerReading();
    protected IntegerReading        pvtMask                      = new IntegerReading();
    protected IntegerReading        slotSpectrumTraceLength     = new IntegerReading();
    protected IntegerReading        startCentFreqChan           = new IntegerReading();
    protected IntegerReading        startFreqMode               = new IntegerReading();
    /**
     * Two-entry position arrays; START_STOP_POSITIONS describes which entry marks the whole trace
     * and which marks the rise or fall edge.
     */
    protected IntegerArrayReading   slotSpectrumStartPosition   = new IntegerArrayReading(START_STOP_POSITIONS);
    protected IntegerArrayReading   slotSpectrumStopPosition    = new IntegerArrayReading(START_STOP_POSITIONS);
    protected IntegerReading        slotSpectrumBandwidth       = new IntegerReading();  // Resolution BW to display PVT trace
    protected IntegerReading        frameStartSlot               = new IntegerReading();    // Position of frame cycle
    protected IntegerReading        demodStatus                  = new IntegerReading();    // GSM demodulation status
    protected IntegerReading        pvtMaskRadioStd             = new IntegerReading();
    /**
     * Counter used only while the class initializes, so each constant below gets the next index,
     * counting up from 0.
     */
    private static int readingCount = 0;
    /**
     * These indexes match positions in getReadings(), which follow the order of the group methods:
     * twelve sensor readings (0–11), ten actuator readings (12–21), then group 2 (22–38), group 3
     * (39–41) and group 4 (42–47). Reordering either the constants or the group arrays breaks
     * getIntegerReadingValue lookups.
     */
    public static final int NUM_CHANNEL_POWERS                            = readingCount++;
    public static final int CHANNEL_POWER_ARR                             = readingCount++;
    public static final int NUM_DECODED_CHANNELS                          = readingCount++;
    public static final int CHANNEL_FREQ_ARR                              = readingCount++;
    public static final int CHANNEL_FREQ_ERR_ARR                          = readingCount++;
    public static final int BSIC_ARR                                      = readingCount++;
    public static final int PK_TS_PWR                                     = readingCount++;
    public static final int OBW_ARR                                       = readingCount++;
    public static final int RMS_PHASE_ERR_ARR                             = readingCount++;
    public static final int PEAK_PHASE_ERR_ARR                            = readingCount++;
    public static final int IQ_OFFSET_ARR                                 = readingCount++;
    public static final int AVERAGE_COUNT                                 = readingCount++;
    public static final int SCAN_TYPE                                    = readingCount++;
    public static final int ATTEN                                         = readingCount++;
    public static final int START_CENT_FREQ                               = readingCount++;
    public static final int STEP_SIZE                                     = readingCount++;
    public static final int STOP_CENT_FREQ                                = readingCount++;
    public static final int DECODE_CENT_FREQ                              = readingCount++;
    public static final int NUM_OF_AUTO_CHANNELS                          = readingCount++;
    public static final int FREQ_LIST                                     = readingCount++;
    public static final int AVERAGE_TYPE                                  = readingCount++;
    public static final int NUM_AVERAGES                                  = readingCount++;
    public static final int TSC_ARR                                       = readingCount++;
    public static final int RMS_EVM_ARR                                   = readingCount++;
    public static final int PEAK_EVM_ARR                                  = readingCount++;
    public static final int PCTTILE_EVM_ARR                               = readingCount++;
    public static final int PVT_SLOT_RF_OR_SPECTRUM_TRACE                 = readingCount++;             // trace is used to display compressed spectrum in GSM/EDGE view as well.
    public static final int PVT_SLOT_UPPER_LIMIT_OR_SPECTRUM_TRACE        = readingCount++;             // trace is used to display compressed spectrum in GSM/EDGE view as well.
    public static final int PVT_SLOT_LOWER_LIMIT_OR_SPECTRUM_TRACE        = readingCount++;             // trace is used to display compressed spectrum in GSM/EDGE view as well.
    public static final int PVT_SLOT_INFO                                 = readingCount++;
    public static final int PVT_SLOT_PWR                                  = readingCount++;
    public static final int VIEW_TYPE                                     = readingCount++;
    public static final int ZOOM_TYPE                                     = readingCount++;
    public static final int ZOOM_OFFSET                                   = readingCount++;
    public static final int ZOOM_OFFSET_RF                                = readingCount++;
    public static final int ZOOM_INTERVAL                                 = readingCount++;
    public static final int PVT_MASK                                      = readingCount++;
    public static final int SLOT_SYNC                                     = readingCount++;
    public static final int SPECIFIC_TS                                   = readingCount++;
    public static final int SLOT_SPECTRUM_TRACE_LENGTH                    = readingCount++;
    public static final int START_CENT_FREQ_CHAN                          = readingCount++;
    public static final int START_FREQ_MODE                               = readingCount++;
    public static final int SLOT_SPECTRUM_START_POSITION                  = readingCount++;
    public static final int SLOT_SPECTRUM_STOP_POSITION                   = readingCount++;
    public static final int SLOT_SPECTRUM_BANDWIDTH                       = readingCount++;
    public static final int FRAME_START_SLOT                              = readingCount++;
    public static final int DEMOD_STATUS                                  = readingCount++;
    public static final int PVT_MASK_RADIO_STD                            = readingCount++;
    /**
     * Built once per instance; its order is also the order in which unpack reads values from the
     * input stream, so it fixes the expected data layout.
     */
    private Reading []  readings = createReadings();
// Get a handle on xy readings, used to drawing the screen
    private static XYContainer[] xyContainers = new XYContainer[GsmMeasurement.CHANNEL_POWERS_ARRAY_SIZE];
    static {
        // Filled once at class load so sortPowers can write into existing objects. The array is
        // static, so all instances share it, and it holds the points of whichever measurement last
        // ran sortPowers.
        for (int i=0; i<xyContainers.length; i++) {
            xyContainers[i] = new XYContainer();
        }
    }
    /**
     * First block of readings (indexes 0–11). Each call returns a new array holding the same field
     * objects, so the order here fixes both the reading indexes and the stream order.
     */
    protected Reading [] getGsmSensorReadings(){
        return new Reading [] { (Reading) numChannelPowers,
                                (Reading) channelPowerArr,
                                (Reading) numDecodedChannels,
                                (Reading) channelFreqArr,
                                (Reading) channelFreqErrArr,
                                (Reading) bsicArr,
                                (Reading) pkTsPwrArr,
                                (Reading) obwArr,
                                (Reading) rmsPhaseErrArr,
                                (Reading) peakPhaseErrArr,
                                (Reading) iqOffsetArr,
                                (Reading) averageCount
                              };
    }
    /**
     * Second block (indexes 12–21), starting with the scan type that getFrequencyForChannel and
     * getTraceLength branch on.
     */
    protected Reading [] getGsmActuatorReadings() {
        return new Reading [] {(Reading) typeOfChannelScan,
                               (Reading) atten,
                               (Reading) startCentFreq,
                               (Reading) stepSize,
                               (Reading) stopCentFreq,
                               (Reading) decodeCentFreq,
                               (Reading) numOfAutoChannels,
                               (Reading) freqList,
                               (Reading) averageType,
                               (Reading) numAverages
                              };
    }
    /**
     * Third block (indexes 22–30): the EVM arrays, the three PVT traces, and the per-slot info and
     * power.
     */
    protected Reading [] getGsmSensorGroup2Readings() {
        return new Reading [] {(Reading) tscArr,
                               (Reading) rmsEvmArr,
                               (Reading) peakEvmArr,
                               (Reading) pcttileEvmArr,
                               (Reading) pvtSlotRFTrace,
                               (Reading) pvtSlotUpperLimitTrace,
                               (Reading) pvtSlotLowerLimitTrace,
                               (Reading) pvtSlotInfo,
                               (Reading) pvtTSPower
                              };
    }
    /**
     * Fourth block (indexes 31–38), holding the view and zoom selectors that drive the
     * trace-selection switches below.
     */
    protected Reading [] getGsmActuatorGroup2Readings() {
        return new Reading [] {(Reading) viewType,
                               (Reading) zoomType,
                               (Reading) zoomOffset,
                               (Reading) zoomOffsetRF,
                               (Reading) zoomInterval,
                               (Reading) pvtMask,
                               (Reading) slotSync,
                               (Reading) specificTS
                              };
    }
    /**
     * Fifth block, a single reading at index 39.
     */
    protected Reading [] getGsmSensorGroup3Readings() {
        return new Reading [] {(Reading) slotSpectrumTraceLength     //SLOT_SPECTRUM_TRACE_LENGTH
        };
    }
    /**
     * Sixth block (indexes 40–41), read by getFrequencyForChannel when the start frequency is
     * channel-based.
     */
    protected Reading [] getGsmActuatorGroup3Readings() {
        return new Reading [] {(Reading) startCentFreqChan,          //START_CENT_FREQ_CHAN
                               (Reading) startFreqMode               //START_FREQ_MODE
                              };
    }
    /**
     * Seventh block (indexes 42–46): the two position arrays, then bandwidth, frame start slot and
     * demod status.
     */
    protected Reading [] getGsmSensorGroup4Readings(){
        return new Reading [] {
                                (Reading) slotSpectrumStartPosition,
                                (Reading) slotSpectrumStopPosition,
                                (Reading) slotSpectrumBandwidth,
                                (Reading) frameStartSlot,
                                (Reading) demodStatus
                              };
    }
    /**
     * Last block, index 47.
     */
    protected Reading [] getGsmActuatorGroup4Readings() {
        return new Reading [] {(Reading) pvtMaskRadioStd};
    }
    /**
     * One display point: xValue is a value from the channel-frequency array, yValue a channel
     * power, and xIndexOrig the point's position before sorting, so a sorted point can be traced
     * back to the raw arrays.
     */
    public static class XYContainer {
        public int xValue = 0;
        public int yValue = 0;
        public int xIndexOrig = 0; // The original index in the trace.
        /**
         * Package-private, so only code in this package creates containers; the static block
         * creates all 256.
         */
        XYContainer() {}
    }
// Constructor - used by the unpack method.
    GsmMeasurement() {
        // Readings get their objects from the field initializers; values arrive only through
        // unpack, and instances are normally obtained through create.
        super();
    }
// Creates the list of readings.
    public Reading[] createReadings() {
        // Each length is taken from a freshly built group array; their sum, 48 here, sizes the
        // combined array.
        int len1 = getGsmSensorReadings().length;
        int len2 = getGsmActuatorReadings().length;
        int len3 = getGsmSensorGroup2Readings().length;
        int len4 = getGsmActuatorGroup2Readings().length;
        int len5 = getGsmSensorGroup3Readings().length;
        int len6 = getGsmActuatorGroup3Readings().length;
        int len7 = getGsmSensorGroup4Readings().length;
        int len8 = getGsmActuatorGroup4Readings().length;
        Reading [] r = new Reading[len1 + len2 + len3 + len4 + len5 + len6 + len7 + len8];
        // Each group is copied at an offset equal to the total length of the groups before it; for
        // example, 12 sensor plus 10 actuator readings put group 2 at offset 22.
        System.arraycopy(getGsmSensorReadings(), 0, r, 0, len1);
        System.arraycopy(getGsmActuatorReadings(), 0, r, len1, len2);
        System.arraycopy(getGsmSensorGroup2Readings(), 0, r, len1 + len2, len3);
        System.arraycopy(getGsmActuatorGroup2Readings(), 0, r, len1 + len2 + len3, len4);
        System.arraycopy(getGsmSensorGroup3Readings(), 0, r, len1 + len2 + len3 + len4, len5);
        System.arraycopy(getGsmActuatorGroup3Readings(), 0, r, len1 + len2 + len3 + len4 + len5, len6);
        System.arraycopy(getGsmSensorGroup4Readings(), 0, r, len1 + len2 + len3 + len4 + len5 + len6, len7);
        System.arraycopy(getGsmActuatorGroup4Readings(), 0, r, len1 + len2  + len3 + len4 + len5 + len6 + len7, len8);
        return r;
    }
    /**
     * Returns the instance's own array, so writes to its elements change this measurement.
     */
    public Reading[] getReadings() {
        return readings;
    }
    /**
     * Static and shared by all instances; it is true only while unpack runs sortPowers, which
     * makes getTraceLength in views 1 and 2 report the channel count instead of the slot-spectrum
     * length.
     */
    public static boolean fromUnpack = false;
    /**
     * Reads a measurement in reading-array order, then builds the shared XY points; the returned
     * object may be a recycled instance whose readings are rewritten here.
     */
    public static GsmMeasurement unpack(DataInput input) throws IOException
    {
        GsmMeasurement result = create();
        Reading[] readings = result.getReadings();
        // Readings are consumed strictly in array order, so the sender and this class must agree
        // on the exact reading order and count.
        for (int count=0;count<readings.length;count++) {
            readings[count].unpack(input);
        }
        // Set around sortPowers so it sizes its loops by the channel count, then reset straight
        // after so later display calls see the slot-spectrum length again.
        fromUnpack = true;
        result.sortPowers();
        fromUnpack = false;
        return result;
    }
    /**
     * Reuses a pooled instance when the queue yields one; a null from dequeue means the pool is
     * empty, and a new object is built.
     */
    static GsmMeasurement create() {
        GsmMeasurement meas = (GsmMeasurement) pool.dequeue();
        if (meas == null) return new GsmMeasurement();
        else              return meas;
    }
    /**
     * After this call, a later create may hand out this same object and unpack will overwrite its
     * readings, so the caller must stop using it.
     */
    public void recycle() {
        pool.enqueue(this);
    }
// Below are the accessor methods.
    public int getNumChannelPowers() {
        // The accessors below read straight from the reading fields and apply no scaling.
        return numChannelPowers.intValue();
    }
    public int[] getChannelPowerArr() {
        return channelPowerArr.getTrace();
    }
    public int getNumDecodedChannels() {
        return numDecodedChannels.intValue();
    }
    public int[] getChannelFreqArr() {
        return channelFreqArr.getTrace();
    }
    public int[] getChannelFreqErrArr() {
        return channelFreqErrArr.getTrace();
    }
    public int[] getBsicArr() {
        return bsicArr.getTrace();
    }
    public int[] getPkTsPwrArr() {
        return pkTsPwrArr.getTrace();
    }
    public int[] getObwArr() {
        return obwArr.getTrace();
    }
    public int[] getRmsPhaseErrArr() {
        return rmsPhaseErrArr.getTrace();
    }
    public int[] getPeakPhaseErrArr() {
        return peakPhaseErrArr.getTrace();
    }
    public int[] getIqOffsetArr() {
        return iqOffsetArr.getTrace();
    }
    public int getTypeOfChannelScan() {
        return typeOfChannelScan.intValue();
    }
    public int getAtten() {
        return atten.intValue();
    }
    public int getStartCentFreq() {
        return startCentFreq.intValue();
    }
    public int getStepSize() {
        return stepSize.intValue();
    }
    public int getStopCentFreq() {
        return stopCentFreq.intValue();
    }
    public int getDecodeCentFreq() {
        return decodeCentFreq.intValue();
    }
    public int getSpectrumResBW() {
        return SPECTRUM_RES_BW;
    }
    public int getNumOfAutoChannels() {
        return numOfAutoChannels.intValue();
    }
    public int[] getFreqList() {
        return freqList.getTrace();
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
    public int[] getTscArr() {
        return tscArr.getTrace();
    }
    public int[] getRmsEvmArr() {
        return rmsEvmArr.getTrace();
    }
    public int[] getPeakEvmArr() {
        return peakEvmArr.getTrace();
    }
    public int[] get95PctTileEvmArr() {
        return pcttileEvmArr.getTrace();
    }
    public int[] getPvtSlotRFTrace() {
        return pvtSlotRFTrace.getTrace();
    }
    public int[] getPvtSlotUpperLimitTrace() {
        return pvtSlotUpperLimitTrace.getTrace();
    }
    public int[] getPvtSlotLowerLimitTrace() {
        return pvtSlotLowerLimitTrace.getTrace();
    }
    /**
     * Index by slot number from 0 to PVT_MAX_SLOTS - 1; the reading is sized for eight slots.
     */
    public int getPvtSlotInfo(int i) {
        return pvtSlotInfo.getTrace()[i];
    }
    public int getPvtTSPower(int i) {
        return pvtTSPower.getTrace()[i];
    }
    public int getPvtTraceLength() {
        return PVT_TRACE_LENGTH;
    }
    public int getSlotSpectrumTraceLength() {
        // Returns the stored length for every view type, since the switch has only a default
        // branch.
        switch (getViewType()) {
            default:
                return slotSpectrumTraceLength.intValue();
        }
    }
    /**
     * Entry 0 of each position array spans the whole trace and entry 1 marks the inner edges, so
     * the rise segment runs from start[0] to stop[1] and the fall segment from start[1] to
     * stop[0].
     */
    public long getPvtTraceStartValue() {
        return slotSpectrumStartPosition.getTrace()[0];
    }
    public long getPvtTraceStopValue(){
        return slotSpectrumStopPosition.getTrace()[0];
    }
    public long getPvtRiseStopValue() {
        return slotSpectrumStopPosition.getTrace()[1];
    }
    public long getPvtFallStartValue(){
        return slotSpectrumStartPosition.getTrace()[1];
    }
    public int getPvtSlotsPerFrame() {
        return PVT_MAX_SLOTS;
    }
    public int getStartCentFreqChan() {
        return startCentFreqChan.intValue();
    }
    public int getStartFreqMode() {
        return startFreqMode.intValue();
    }
    public int getFrameStartSlot() {
        return frameStartSlot.intValue();
    }
    public int getDemodStatus() {
        return demodStatus.intValue();
    }
    public int getViewType() {
        return viewType.intValue();
    }
    public int getZoomType() {
        return zoomType.intValue();
    }
    public int getPvtMaskRadioStd() {
        return pvtMaskRadioStd.intValue();
    }
    /**
     * Linear interpolation across the trace: with start 0, stop 4000 and a length of 401, index
     * 100 gives 0 + 100 * 4000 / 400 = 1000. The product is computed in long and the division
     * truncates; a trace length of 1 makes the divisor zero.
     */
    public long getPvtValueForIndex(int index) {
// Compute the value for this index into the pvtTrace.
        long startValue = getPvtTraceStartValue();
        return startValue + (index * (getPvtTraceStopValue() - startValue) / (getSlotSpectrumTraceLength() - 1));
    }
    public String getMeasurementTitle() {
        // The combined GSM/EDGE title is used only when the factory reports the "edgeAn" option as
        // available.
        if (MeasurementFactory.instance().optionAvailable("edgeAn"))
            return Text.GSM_Bracket_w_slash_EDGE;
        else
            return Text.GSM;
    }
//-----------------------------------------------------------------------------------
// Below are the xy methods that do data manipulation.
//-----------------------------------------------------------------------------------
// Gets the 'primary' trace for this measurement.
    public int [] getTrace() {
        // Always the channel-power array, whatever the view type; getActiveTrace is the
        // view-dependent version.
        return getChannelPowerArr();
    }
// Gets the active view of this measurement.
    public int [] getActiveTrace() {
        // View types 1 and 2 show the PVT RF trace; every other value, including 0, shows channel
        // powers.
        switch (getViewType()) {
          case 1:
          case 2: return getPvtSlotRFTrace();
          default: return getChannelPowerArr();
        }
    }
// Gets the specified marker trace.
    public int [] getMarkerTrace(int markerIdx) {
        // In view 1, marker 1 is the upper limit, marker 2 the lower limit, and any other index
        // the RF trace. In view 2 with a non-zero average type, marker 0 is the RF trace and any
        // other the upper limit, while average type 0 gives the RF trace for every marker.
        switch (getViewType()) {
          case 1:
            switch (markerIdx){
              case 1: return getPvtSlotUpperLimitTrace();
              case 2: return getPvtSlotLowerLimitTrace();
              default: return getPvtSlotRFTrace();
            }
          case 2:{
            if (getAverageType() != 0){
              switch (markerIdx) {
                case 0: return getPvtSlotRFTrace();
                default: return getPvtSlotUpperLimitTrace();
              }
            } else {
              return getPvtSlotRFTrace();
            }
          }
          default: return getChannelPowerArr();
        }
    }
// Gets the length of the active trace.
    public int getTraceLength() {
        // In views 1 and 2 the length is the slot-spectrum trace length, except while fromUnpack
        // is set. Then control breaks out to the channel count below, so sortPowers fills one
        // container per channel.
        switch(getViewType()) {
          case 1:
          case 2:
// If this is unpacked, return the size of the array instead of the pvtTrace length.
            if (fromUnpack)
              break;
            else
              return getSlotSpectrumTraceLength();
          default:
            break;
        }
        // Scan type 1 counts auto channels; every other scan type uses the number of channel
        // powers.
        if (getTypeOfChannelScan() == 1)
            return getNumOfAutoChannels();
        else
            return getNumChannelPowers();
    }
// Return the frequency for the specified channel.
    public long getFrequencyForChannel(int channel) {
        // Stored frequencies are multiplied by 1000 on return. Scan type 0 is range-checked
        // against the channel-power count and type 1 against the auto-channel count, while type 2
        // indexes the frequency list directly; any other type throws IllegalStateException.
        if (getTypeOfChannelScan() == 0) {
          if (channel < 0 || channel >= getNumChannelPowers())
            throw new IndexOutOfBoundsException("illegal channel " + channel + ", numChannels=" + numChannelPowers);
          // When startFreqMode is 0 the frequency steps from the start: start 935000, step 200 and
          // channel 3 give (935000 + 600) * 1000 = 935600000. The sum is formed in int before the
          // cast to long, and any other mode returns the start channel frequency for every
          // channel.
          if (getStartFreqMode() == 0)   //if startCentFreq based
            return (long)(getStartCentFreq() + getStepSize() * channel) * 1000L;
          else                              //start ChannelFreq based
            return (long)(getStartCentFreqChan()) * 1000L;
        }
        else if (getTypeOfChannelScan() == 1) {
          if (channel < 0 || channel >= getNumOfAutoChannels())
            throw new IndexOutOfBoundsException("illegal channel " + channel + ", numChannels=" + numOfAutoChannels);
          // Reads the shared container, so after a sortPowers sort the channel index counts in
          // frequency order, and the value comes from the most recently unpacked measurement.
          return (long) xyContainers[channel].xValue * 1000L;
        }
        else if (getTypeOfChannelScan() == 2) {
          return (long)getFreqList()[channel] * 1000L;
        }
        else {
          throw new IllegalStateException ("Invalid scanType: " + typeOfChannelScan);
        }
    }
// Returns the int value of a reading.
    public int getIntegerReadingValue(int readingIdx) {
        // readingIdx is one of the index constants above; the element's intValue gives the result.
        return getReadings()[readingIdx].intValue();
    }
// Returns one element of an integer array reading.
    public int getIntegerArrayReadingValue(int readingIdx, int index) {
        // The reading at readingIdx must be an IntegerArrayReading for the cast to succeed, and
        // index must lie within its trace.
        return ((IntegerArrayReading) (getReadings()[readingIdx])).getTrace()[index];
    }
// Get the appropriate starting x value to display the trace.
    public long getTraceStartValue() {
        // Views 1 and 2 start at the PVT start position; other views use the start centre
        // frequency reading.
        switch (getViewType()) {
          case 2:
          case 1: return getPvtTraceStartValue();
          default: return (long) startCentFreq.intValue();
        }
    }
// Get the stopping x value to display the trace.
    public long getTraceStopValue() {
        // In view 1 both zoom branches return the same whole-trace stop, so the zoom type does not
        // change this result; other views mirror the start method.
        switch (getViewType()){
          case 1:
            switch (getZoomType()) {
              case 1:
                return getPvtTraceStopValue();
              default:
                return getPvtTraceStopValue() ;
            }
          case 2: return getPvtTraceStopValue();
          default: return (long) stopCentFreq.intValue();
        }
    }
// Get the starting x value to display the specified trace element.
    public long getTraceStartValue(long xValue) {
        // Picks which half of a split PVT trace the x value belongs to, but only when viewType and
        // zoomType are both 1; every other case matches getTraceStartValue().
        switch (getViewType()){
          case 1:
            switch (getZoomType()) {
              case 1:
                // The split point is halfway between rise stop and fall start. At or past it, the
                // fall half gets a virtual start placed 165 bucket widths before the fall start, a
                // bucket width being (riseStop - start) / 150. With start 0, rise stop 1500 and
                // fall start 5000, the midpoint is 3250, the width is 10, and the returned start
                // is 5000 - 1650 = 3350.
                if (xValue >= getPvtRiseStopValue() + (getPvtFallStartValue() - getPvtRiseStopValue())/2)
                    return getPvtFallStartValue()
                             - ((getPvtRiseStopValue() - getTraceStartValue())/(PVT_RISE_FALL_SEPARATOR_START_BUCKET - 1)) * (PVT_RISE_FALL_SEPARATOR_STOP_BUCKET + 1);
                else
                    return getPvtTraceStartValue();
              default: return getPvtTraceStartValue();
            }
          case 2: return getPvtTraceStartValue();
          default: return (long) startCentFreq.intValue();
        }
    }
// Get the stopping x value to display the specified trace element.
    public long getTraceStopValue(long xValue) {
        // Mirror of the x-dependent start: only viewType 1 with zoomType 1 splits, and every other
        // case matches getTraceStopValue().
        switch (getViewType()) {
          case 1:
            switch (getZoomType()) {
              case 1:
                // Past the midpoint the fall half ends at the trace stop; before it, the rise half
                // gets a virtual stop 165 bucket widths past the rise stop, which with the numbers
                // above is 1500 + 10 * 165 = 3150.
                if (xValue >= getPvtRiseStopValue() + (getPvtFallStartValue() - getPvtRiseStopValue())/2)
                    return getPvtTraceStopValue(); // if its after the mid pt of the trace, then draw this until the end
                else
                    return getPvtRiseStopValue()
                             + ((getPvtRiseStopValue() - getTraceStartValue())/(PVT_RISE_FALL_SEPARATOR_START_BUCKET - 1)) * (PVT_RISE_FALL_SEPARATOR_STOP_BUCKET + 1);
              default: return getPvtTraceStopValue();
            }
          case 2: return getPvtTraceStopValue();
          default: return (long) stopCentFreq.intValue();
        }
    }
// Get the appropriate index given the x value for a trace element.
    public int getIndexForXValue(long xValue) {
        // Maps an x value to the nearest index between the start and stop chosen for that x.
        long startValue, stopValue, range;
        startValue = getTraceStartValue(xValue);
        stopValue = getTraceStopValue(xValue);
        range = stopValue - startValue;
        // Equal start and stop leave no span to scale by, so index 0 is returned instead of
        // dividing by zero.
        if (range == 0L){
            return 0;
        } else {
            // Scales the offset by the trace length minus one and rounds half up. For example,
            // start 900000, stop 910000, length 51 and x 905100 give diff 5100 * 50 = 255000,
            // quotient 25 and remainder 5000, and since 5000 * 2 >= 10000 the index becomes 26.
            long diff = (xValue - startValue) * (getTraceLength() - 1);
            int index = (int) (diff / range);
            if ((diff % range) * 2 >= range) index++; // round up
            // In the split view, indexes that land in the separator gap are moved to the bucket on
            // one side of it.
            if (getViewType() == 1 && getZoomType() == 1)
                index = checkIndexforSplitTrace(index);
            return index;
        }
    }
// Get the appropriate x value for a given index into this measurement.
    public long getXValueForIndex(int index){
        long startValue, stopValue;
        // In the split view, the adjusted index chooses the rise half (below half the trace
        // length) or the fall half. Each half's own edge values are passed to the x-dependent
        // start/stop methods so they return that half's span.
        if (getViewType() == 1 && getZoomType() == 1) {
            index = checkIndexforSplitTrace(index);
            if (index < getTraceLength() / 2) {
                startValue = getTraceStartValue(getPvtTraceStartValue());
                stopValue = getTraceStopValue(getPvtRiseStopValue());
            } else {
                startValue = getTraceStartValue(getPvtFallStartValue());
                stopValue = getTraceStopValue(getPvtTraceStopValue());
            }
        } else {
            startValue = getTraceStartValue();
            stopValue = getTraceStopValue();
        }
        // Rounds to the nearest x: start 0, stop 4000, length 401 and index 57 give 0 + round(57 *
        // 4000 / 400.0) = 570.
        return (startValue + Math.round((double) index * (stopValue - startValue) / (getTraceLength() - 1)));
    }
// Checks index for Combined Pvt trace.
    public int checkIndexforSplitTrace(int index){
// Check exceptional indexes, and return the appropriate index for the split trace
        if (index == PVT_RISE_FALL_SEPARATOR_START_BUCKET) {
            // The checks run in sequence and each index is moved at most once: 151 goes to 165 and
            // 164 goes to 150, and the later checks leave those results alone.
            index = PVT_RISE_FALL_SEPARATOR_STOP_BUCKET + 1;
        }
        if (index == PVT_RISE_FALL_SEPARATOR_STOP_BUCKET) {
            index = PVT_RISE_FALL_SEPARATOR_START_BUCKET - 1;
        }
        // Indexes 152 to 157, the lower part of the gap, go to 150, the bucket just below it.
        if (index > PVT_RISE_FALL_SEPARATOR_START_BUCKET && index <= PVT_RISE_FALL_SEPARATOR_MID_BUCKET) {
            index = PVT_RISE_FALL_SEPARATOR_START_BUCKET - 1;
        }
        // Indexes 158 to 163 go to 165, the bucket just above the gap; all indexes outside 151–164
        // come back unchanged.
        if (index > PVT_RISE_FALL_SEPARATOR_MID_BUCKET && index < PVT_RISE_FALL_SEPARATOR_STOP_BUCKET) {
            index = PVT_RISE_FALL_SEPARATOR_STOP_BUCKET + 1;
        }
        return index;
    }
//--------------------------------------------------------------------
// Stubs for methods that are not implemented.
//--------------------------------------------------------------------
    public double getDoubleReadingValue(int readingIdx) {
        // Only integer values are supported: this and the next two accessors throw
        // RuntimeException for every index, so callers use getIntegerReadingValue or
        // getIntegerArrayReadingValue.
        throw new RuntimeException("method not implemented yet");
    }
    public float getFloatReadingValue(int readingIdx) {
          throw new RuntimeException("Not yet implemented");
    }
    public long getLongReadingValue(int readingIdx) {
          throw new RuntimeException("method not implemented yet");
    }
//--------------------------------------------------------------------
// This is the end of the 'api methods'. Below are helpers.
//--------------------------------------------------------------------
// Get all of the x and y points for this trace.
    public XYContainer[] getXYContainers() {
        // Returns the shared static array itself; its first channel-count entries hold the points
        // from the last unpack, sorted by frequency when the sort ran.
        return xyContainers;
    }
// Fills the xy containers from the power and frequency arrays, sorting them by frequency if requested.
    private void sortPowers() {
        // Called from unpack while fromUnpack is true, so numPoints is the channel count; more
        // than 256 points would run past the container array.
        int numPoints = getTraceLength();
        for (int i=0; i<numPoints; i++) {
          // Powers are copied in raw order before any sort, so each y value stays paired with its
          // frequency when the sort moves them.
          xyContainers[i].yValue = getChannelPowerArr()[i];
        }
        // Scan types 1 and 2 take x from the channel-frequency array and record each point's raw
        // position; for scan type 0, the x values and positions are not written here.
        if ((getTypeOfChannelScan() == 1) || (getTypeOfChannelScan() == 2)){
          for (int i=0; i<numPoints; i++) {
            xyContainers[i].xValue = getChannelFreqArr()[i];
            xyContainers[i].xIndexOrig = i;
          }
        }
        // Sorting happens only for scan type 1, and only when the settings singleton's auto-order
        // value is 1; getTraceLength still equals numPoints because fromUnpack is unchanged.
        if ((getTypeOfChannelScan() == 1) &&  GsmMeasurementSettings.instance().getAutoOrder().intValue() == 1){
          sort(xyContainers,getTraceLength());
        }
    }
// A simple insertion sort on the xy values, ordered by x value.
    private void sort(XYContainer[] sourceArr, int numPoints){
        // Sorts the first numPoints containers by ascending xValue, moving field values rather
        // than container objects, so each array slot keeps its object. Ties keep their order
        // because only strictly larger x values shift. With x values 300, 100 and 200 at positions
        // 0–2, the result is 100, 200, 300 with xIndexOrig 1, 2, 0.
        int j;
        int    key, yValue, xIndexOrig;
        // Starting at 1 treats position 0 as an already sorted one-element prefix, so a numPoints
        // of 0 or 1 leaves the array unchanged.
        for( int p=1; p < numPoints; p++){
        // Take the next unsorted element.
          j  = p;
          key = sourceArr[j].xValue;
          yValue = sourceArr[j].yValue;
          xIndexOrig = sourceArr[j].xIndexOrig;
        // Shift larger sorted elements one place to the right.
          while (j > 0 && sourceArr[j-1].xValue > key){
            // The key's three fields were saved above, because the first shift overwrites its
            // slot.
            sourceArr[j].xValue = sourceArr[j-1].xValue;
            sourceArr[j].yValue = sourceArr[j-1].yValue;
            sourceArr[j].xIndexOrig = sourceArr[j-1].xIndexOrig;
            j-- ;
          }
        // Insert the element into its place.
          sourceArr[j].xValue = key;
          // Writes the saved point into the slot left free by the last shift, which is slot p
          // itself when nothing moved.
          sourceArr[j].yValue = yValue;
          sourceArr[j].xIndexOrig = xIndexOrig;
        }
    }
}
