/*
 * Holds one decoded W-CDMA code domain power measurement: scalar sensor values, per-bar power with
 * packed spread-factor and channel-type words and channel numbers, and actuator settings.
 * Instances come from unpack, which reuses a pooled object or builds one, fills it through
 * UMTSUnpacker, and optionally checks it; recycle puts it back in the shared pool. The constructor
 * builds the readings array once by joining the sensor, actuator and added groups in order, so
 * each ID constant below is also an index into that array for the generic get*ReadingValue
 * methods. A bar with spread factor sf covers 512/sf code positions starting at its channel number
 * times that width, and the x-value methods and dumpify all rely on this layout.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.peakSearch.ActivityFinder;
import britevan.infrastructure.peakSearch.DiscreteActivityFinder;
import britevan.infrastructure.peakSearch.DiscretePeakFinder;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.LongReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.readings.ShortArrayReading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class UMTSMeasurement extends TraceMeasurement {
    static final long serialVersionUID = 3981275933654440537L;
    private static final Logger logger = LogManager.getLogger(UMTSMeasurement.class);
    /**
     * Shared by every instance; create takes from it and recycle adds to it, so a recycled object
     * must not be used after recycle.
     */
    private static final Queue pool = new Queue(3);

    /**
     * Number of code positions across the trace, the length of the three per-bar arrays, and the
     * value that a bar's width divides: width = 512 / spread factor.
     */
    public static final int NUM_CHANNELS = 512;
    /**
     * Read once when the class loads; verification in unpack runs only when the system property is
     * exactly "true".
     */
    private static boolean VERIFY = "true".equals(System.getProperty("UMTSMeasurement.verify"));

// different types of readings
    // sensor readings
    public static final int SCRAMBLING_CODE = 0;
    public static final int FREQUENCY_ERROR = 1;
    public static final int CHANNEL_POWER = 2;
    public static final int CDP_VALID = 3;
    public static final int EVM = 4;
    public static final int PCDE = 5;
    public static final int CARRIER_FEEDTHROUGH = 6;
    public static final int NOISE_FLOOR = 7;
    public static final int CPICH = 8;
    public static final int DIFF_PICH_POWER = 9;
    public static final int DIFF_PSCH_POWER = 10;
    public static final int DIFF_SSCH_POWER = 11;
    public static final int DIFF_PCCPCH_POWER = 12;
    public static final int DIFF_SCCPCH_POWER = 13;
    public static final int CDP_TRACE_THRESHOLD = 14;
    public static final int NUM_BARS = 15;

    /**
     * IDs 0 to 18 follow the exact order of getUMTSSensorReadings, so each constant is the index
     * of its reading in the readings array.
     */
    public static final int CDP_TRACE = 16;
    // The most significant 4 bits contain the channel type
    public static final int CDP_SPREAD_FACTORS = 17;
    public static final int CDP_CHANNEL_NUMBERS = 18;

    // actuator readings
    public static final int ACTUATOR_ID_BASE = 19;

    /**
     * IDs from 19 continue the readings array with the actuator group in the order of
     * getUMTSActuatorReadings, ending at 33.
     */
    public static final int FREQUENCY = 19;
    public static final int MANUAL_SCRAMBLING_CODE = 20;
    public static final int AUTO_SCRAMBLING_CODE_SEARCH = 21;
    public static final int SPEED_OF_THE_MEASUREMENT = 22;
    public static final int THRESHOLD_OFFSET = 23;
    public static final int THRESHOLD_OFFSET_LEVEL = 24;
    public static final int AUTO_THRESHOLD = 25;
    public static final int ATTENUATION = 26;

    public static final int AVERAGING_STATE = 27;
    public static final int NUM_AVERAGES = 28;
    public static final int SCCPCH_CH = 29;
    public static final int PICH_CH = 30;
    public static final int SCCPCH_SF = 31;
    public static final int SCCPCH_ENABLED = 32;
    public static final int PICH_ENABLED = 33;

    /**
     * IDs 34 to 39 are the added group, in the order of getUMTSAddedReadingsGroupA.
     */
    public static final int AVERAGE_COUNT = 34;
    public static final int METRICS_ENABLED = 35;
    public static final int HSDPA_STATE = 36;
    public static final int IFEQ_STATUS = 37;
    public static final int EVM_MODE = 38;
    public static final int CDP_POWER = 39;

    // different types of readings
    public static final int ACTUATOR_FREQUENCY = 0;
    /**
     * These are 0-based offsets within the actuator group, so ACTUATOR_ID_BASE plus the offset
     * gives the index in the readings array, e.g. 19 + 1 = 20 for MANUAL_SCRAMBLING_CODE.
     */
    public static final int ACTUATOR_MANUAL_SCRAMBLING_CODE = 1;
    public static final int ACTUATOR_AUTO_SCRAMBLING_CODE_SEARCH = 2;
    public static final int ACTUATOR_SPEED_OF_THE_MEASUREMENT = 3;
    public static final int ACTUATOR_THRESHOLD_OFFSET = 4;
    public static final int ACTUATOR_THRESHOLD_OFFSET_LEVEL = 5;
    public static final int ACTUATOR_AUTO_THRESHOLD = 6;
    public static final int ACTUATOR_ATTENUATION = 7;
    public static final int ACTUATOR_AVERAGING_STATE = 8;
    public static final int ACTUATOR_NUM_AVERAGES = 9;
    public static final int ACTUATOR_SCCPCH_CH = 10;
    public static final int ACTUATOR_PICH_CH = 11;
    public static final int ACTUATOR_SCCPCH_SF = 12;
    public static final int ACTUATOR_SCCPCH_ENABLED = 13;
    public static final int ACTUATOR_PICH_ENABLED = 14;
    public static final int ACTUATOR_METRICS_ENABLED = 16;

    /**
     * The order here fixes the indices 0 to 18, so reordering or inserting an entry shifts every
     * later ID.
     */
    protected Reading[] getUMTSSensorReadings() {
        return new Reading[] {
            scramblingCode,
            frequencyError,
            channelPower,
            cdpValid,
            evm,
            pcde,
            carrierFeedthrough,
            noiseFloor,
            cpich,
            diffPICHPower,
            diffPSCHPower,
            diffSSCHPower,
            diffPCCPCHPower,
            diffSCCPCHPower,
            cdpTraceThreshold,
            numBars,
            cdpTrace,
            cdpSpreadFactors,
            cdpChannelNumbers
        };
    }

    /**
     * Placed right after the 19 sensor readings, so freq lands at index 19 and pichEnabled at 33.
     */
    protected Reading[] getUMTSActuatorReadings() {
        return new Reading[] {
            freq,
            manualScrambingCode,
            autoScramblingCodeSearch,
            speedOfTheMeasurement,
            thresholdOffset,
            thresholdOffsetLevel,
            autoThreshold,
            attenuation,
            averagingState,
            numAverages,
            sccpchCh,
            pichCh,
            sccpchSf,
            sccpchEnabled,
            pichEnabled
        };
    }

    /**
     * Appended last, so averageCount is at index 34 and cdpPower at 39 even though cdpPower is
     * declared among the sensor fields.
     */
    protected Reading[] getUMTSAddedReadingsGroupA() {
        return new Reading[] {
            averageCount,
            metricsEnabled,
            hsdpa,
            ifEqStatus,
            evmMode,
            cdpPower
        };
    }

    private final IntegerReading scramblingCode = new IntegerReading();
    private final IntegerReading frequencyError = new IntegerReading();
    private final IntegerReading channelPower = new IntegerReading();
    private final IntegerReading cdpPower = new IntegerReading();
    private final BooleanReading cdpValid = new BooleanReading();
    private final IntegerReading evm = new IntegerReading();
    private final IntegerReading pcde = new IntegerReading();
    private final IntegerReading carrierFeedthrough = new IntegerReading();
    private final IntegerReading noiseFloor = new IntegerReading();
    private final IntegerReading cpich = new IntegerReading();
    private final IntegerReading diffPICHPower = new IntegerReading();
    private final IntegerReading diffPSCHPower = new IntegerReading();
    private final IntegerReading diffSSCHPower = new IntegerReading();
    private final IntegerReading diffPCCPCHPower = new IntegerReading();
    private final IntegerReading diffSCCPCHPower = new IntegerReading();
    private final IntegerReading cdpTraceThreshold = new IntegerReading();
    private final IntegerReading numBars = new IntegerReading();
    private final IntegerArrayReading cdpTrace = new IntegerArrayReading(NUM_CHANNELS);
    private final ShortArrayReading cdpSpreadFactors = new ShortArrayReading(NUM_CHANNELS);
    private final ShortArrayReading cdpChannelNumbers = new ShortArrayReading(NUM_CHANNELS);

    private final LongReading freq = new LongReading();
    private final IntegerReading manualScrambingCode = new IntegerReading();
    private final IntegerReading autoScramblingCodeSearch = new IntegerReading();
    private final IntegerReading speedOfTheMeasurement = new IntegerReading();
    private final IntegerReading thresholdOffset = new IntegerReading();
    private final IntegerReading thresholdOffsetLevel = new IntegerReading();
    private final IntegerReading autoThreshold = new IntegerReading();
    private final IntegerReading attenuation = new IntegerReading();
    private final IntegerReading averagingState = new IntegerReading();
    private final IntegerReading numAverages = new IntegerReading();

    private final IntegerReading sccpchCh = new IntegerReading();
    private final IntegerReading pichCh = new IntegerReading();
    private final IntegerReading sccpchSf = new IntegerReading();

    private final BooleanReading sccpchEnabled = new BooleanReading();
    private final BooleanReading pichEnabled = new BooleanReading();
    private final IntegerReading averageCount = new IntegerReading();
    private final BooleanReading metricsEnabled = new BooleanReading();
    private final BooleanReading hsdpa = new BooleanReading();
    private final IntegerReading ifEqStatus = new IntegerReading();
    private final IntegerReading evmMode = new IntegerReading();

    /**
     * Holds the same Reading objects as the final fields above, so a value set through either path
     * is seen by both.
     */
    private Reading readings[];

    /**
     * Only create and this class build instances, which keeps allocation going through the pool.
     */
    UMTSMeasurement() {
        readings = createReadings();
    }
    /**
     * Builds a new concatenated array on each call; the three System.arraycopy offsets are the
     * running sums of the group lengths, 0, 19 and 34.
     */
    public Reading[] createReadings() {
        Reading[] sensorREadings = getUMTSSensorReadings();
        Reading[] actuatorReadings = getUMTSActuatorReadings();
        Reading[] addedReadingsGroupA = getUMTSAddedReadingsGroupA();
        Reading[] readings = new Reading[sensorREadings.length + actuatorReadings.length + addedReadingsGroupA.length];
        System.arraycopy(sensorREadings, 0, readings, 0, sensorREadings.length);
        System.arraycopy(actuatorReadings, 0, readings, sensorREadings.length, actuatorReadings.length);
        System.arraycopy(addedReadingsGroupA, 0, readings, sensorREadings.length + actuatorReadings.length, addedReadingsGroupA.length);

        return readings;
    }
    protected Reading[] getReadings() {
        return readings;
    }


    public static UMTSMeasurement unpack(DataInput in) throws IOException {
        // The object is taken from the pool before unpacking, so its fields hold whatever the
        // unpacker writes into the reused readings.
        UMTSMeasurement meas = UMTSUnpacker.instance().unpackMeasurement(create(), in);
        if (VERIFY) {
            meas.verify();
        }
        return meas;
    }

    private static UMTSMeasurement create() {
        // A null from the pool means nothing is waiting for reuse, and a fresh instance is built
        // instead.
        UMTSMeasurement meas = (UMTSMeasurement) pool.dequeue();
        if (meas == null) {
            meas = new UMTSMeasurement();
        }
        return meas;
    }
    public void recycle() {
        pool.enqueue(this);
    }
    public int getTotalNumberOfChannels() {
        return NUM_CHANNELS;
    }
    public int getNumBars() {
        return numBars.intValue();
    }

    /**
     * barNum must be below the cdpTrace array length of 512; no check against numBars is made
     * here.
     */
    public int getRelBarPower(int barNum) {
        return cdpTrace.getTrace()[barNum];
    }

    public int getAbsBarPower(int barNum) {
        // Adds cdpPower to the relative value; a relative -150 with cdpPower -200 gives -350.
        return convertToAbsolutePower(getRelBarPower(barNum));
    }
    public int getBarWidth(int barNum) {
        // The spread factor must be non-zero; dumpify checks sf < 1 before calling this.
        return NUM_CHANNELS / getSpreadFactor(barNum);
    }
    public int getSpreadFactor(int barNum) {
        // The mask keeps the low 12 bits, so the packed word 0x5080 gives spread factor 0x080 =
        // 128 and a width of 4.
        return cdpSpreadFactors.getTrace()[barNum] & 0x0FFF;
    }

    /**
     * Any non-zero channel type counts as active, so type 0, labelled as noise, is the only
     * inactive type.
     */
    public boolean isBarActive(int barNum) {
        return ((cdpSpreadFactors.getTrace()[barNum] & 0xF000) >> 12) != 0;
    }
    public int getChannelType(int barNum) {
        // The short is sign-extended when promoted, but masking with 0xF000 drops the extra high
        // bits, so 0x8010 still yields type 8 and not a negative value.
        return (cdpSpreadFactors.getTrace()[barNum] & 0xF000) >> 12;
    }

    /**
     * Types outside 0 to 8 map to Text.Unknown.
     */
    public String getLabelForChannel(int type) {
        String typeString = "";
        switch (type) {
            case 0: typeString = Text.Noise; break;
            case 1: typeString = Text.CPICH; break;
            case 2: typeString = Text.P_CCPCH; break;
            case 3: typeString = Text.S_CCPCH; break;
            case 4: typeString = Text.PICH; break;
            case 5: typeString = Text.Traffic; break;
            case 6: typeString = Text.HS_SCCH; break;
            case 7: typeString = Text.HS_PDSCH_leftbanana_QPSK_rightbanana; break;
            case 8: typeString = Text.HS_PDSCH_leftbanana_16Q_rightbanana; break;
            default: typeString = Text.Unknown; break;
        }
        return typeString;
    }
    public int getChannelNumberForBar(int barNum) {
        return cdpChannelNumbers.getTrace()[barNum];
    }
    public Vector getActiveCodeChannels() {
        // Builds one row of three strings per active bar, in bar order: "sf(ch)", the channel-type
        // label, and the relative bar power passed through UIHelper.formatFixed.
        Vector rowData = new Vector();
        for (int barNum = 0; barNum < getNumBars(); barNum++) {
            if (isBarActive(barNum)) {
                rowData.addElement(new String[] {
                                       getSpreadFactor(barNum) + "(" + getChannelNumberForBar(barNum) + ")",
                                       getLabelForChannel(getChannelType(barNum)),
                                       UIHelper.formatFixed(getRelBarPower(barNum), 1)
                                   });
            }
        }
        return rowData;
    }
    public int getAttenuation() {
        return attenuation.intValue();
    }
    public int getFreqError() {
        return frequencyError.intValue();
    }
    public int getEvm() {
        return evm.intValue();
    }
    public int getPcde() {
        return pcde.intValue();
    }
    public int getCpich() {
        return cpich.intValue();
    }
    public int getChannelPower() {
        return channelPower.intValue();
    }
    public int getCdpPower() {
        return cdpPower.intValue();
    }

    /**
     * Does a linear scan over the bars and returns the first bar whose channel number and spread
     * factor both match, or -1 if none does.
     */
    public int findChannel(int sf, int channelNumber) {
        int nBars = getNumBars();
        for (int barNum = 0; barNum < nBars; barNum++) {
            if (getChannelNumberForBar(barNum) == channelNumber && getSpreadFactor(barNum) == sf) {
                return barNum;
            }
        }
        return -1;
    }

    public int getAbsCdpTraceThreshold() {
        return convertToAbsolutePower(cdpTraceThreshold.intValue());
    }
    private int convertToAbsolutePower(int power) {
        return power + cdpPower.intValue();
    }
    public int[] getTrace() {
        return cdpTrace.getTrace();
    }

    /**
     * Gives one entry per bar, 1 for active and 0 for inactive, so its length is numBars and not
     * 512.
     */
    public int[] getActivityTrace() {
        int nBars = getNumBars();
        int[] actTrace = new int[nBars];
        for (int i = 0; i < nBars; i++) {
            actTrace[i] = (isBarActive(i) ? 1 : 0);
        }
        return actTrace;
    }

    /**
     * The trace x axis spans the code positions 0 to 511.
     */
    public long getTraceStartValue() {
        return 0;
    }
    public long getTraceStopValue() {
        return NUM_CHANNELS - 1;
    }
    /**
     * id is one of the ID constants above and is used directly as an index into the readings
     * array.
     */
    public int getIntegerReadingValue(int id) {
        return getReadings()[id].intValue();
    }
    public boolean getBooleanReadingValue(int id) {
        return getReadings()[id].booleanValue();
    }
    public long getLongReadingValue(int id) {
        return getReadings()[id].longValue();
    }
    public int getIntegerArrayReadingValue(int id, int pos) {
        throw new RuntimeException("Not implemented");
    }
    public double getDoubleReadingValue(int id) {
        throw new RuntimeException("Not implemented");
    }
    public float getFloatReadingValue(int id) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Finds the bar whose span [ch*width, ch*width+width) contains x; with x = 100, a bar with sf
     * 16 (width 32) and ch 3 spans 96 to 127 and matches. Returns -1 when no bar covers x.
     */
    public int getIndexForXValue(long x) {
        int xx = (int) x;
        int nbars = numBars.intValue();
        int[] channelNumbers = cdpChannelNumbers.getTrace();
        for (int i = 0; i < nbars; i++) {
            int ch = channelNumbers[i];
            int bw = NUM_CHANNELS / getSpreadFactor(i);
            int T = ch * bw;
            if (T <= xx && xx < T + bw) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Places bars side by side in bar order and returns the centre of the given bar: with widths
     * 32 and 64, index 1 gives 32 + 64/2 = 64. An index at or beyond numBars returns
     * Integer.MIN_VALUE.
     */
    public int linearizeXValue(int index) {
        if (index >= numBars.intValue()) {
            return Integer.MIN_VALUE;
        }
        int linXValue = 0;
        for (int i = 0; i < index; i++) {
            linXValue += getBarWidth(i);
        }
        linXValue += getBarWidth(index) / 2;
        return linXValue;
    }
    /**
     * Returns the start position of the bar in code space, channel number times width, or
     * Integer.MIN_VALUE when the index is outside 0 to numBars-1.
     */
    public long getXValueForIndex(int index) {
        int nbars = numBars.intValue();
        if (index < 0 || index >= nbars) {
            return Integer.MIN_VALUE;
        }
        return cdpChannelNumbers.getTrace()[index] * (NUM_CHANNELS / getSpreadFactor(index));
    }

    public PeakFinder createPeakFinder() {
        return new DiscretePeakFinder(NUM_CHANNELS);
    }
    public ActivityFinder createActivityFinder() {
        return new DiscreteActivityFinder(NUM_CHANNELS);
    }
    public String getMeasurementTitle() {
        // The HSDPA title needs both the "hsdpaAn" option from MeasurementFactory and a true hsdpa
        // reading; otherwise the plain title is used.
        if (MeasurementFactory.instance().optionAvailable("hsdpaAn")
                && hsdpa.booleanValue()) {
            return Text.W_dash_CDMA_leftBanana_w_slash_HSDPA_rightBanana_;
        } else {
            return Text.W_dash_CDMA_;
        }
    }

    // do some triv. verification of the contents
    boolean verify() {
        // The text built by dumpify goes to the error log only when validation fails.
        StringBuffer buf = new StringBuffer();
        boolean b = dumpify(buf);
        if (!b) {
            logger.error("Invalid measurement:\n" + buf);
        }
        return b;
    }

    public String dump() {
        // Returns the full text whether or not the checks pass; the validity result is dropped.
        StringBuffer buf = new StringBuffer();
        dumpify(buf);
        return buf.toString();
    }

    /**
     * Writes a per-bar listing into buf and returns false if any check fails; it never stops
     * early, so every error is listed.
     */
    private boolean dumpify(StringBuffer buf) {
        boolean valid = true;
        buf.append("UMTS Measurement\n");
        int n = numBars.intValue();
        buf.append("numBars=" + n + "\n");
        int i;
        int sum = 0;
        // Bars with spread factor below 1 are left out of the sum so the width division is not
        // reached for them.
        for (i = 0; i < getNumBars(); i++) {
            if (getSpreadFactor(i) >= 1) {
                sum += getBarWidth(i);
            }
        }
        // The widths must tile the code space exactly; two bars with sf 2 give 256 + 256 = 512.
        if (sum != NUM_CHANNELS) {
            valid = false;
            buf.append("ERR:sum(widths)=" + sum + "\n");
        }

        // check that no locations in the samples (the bars) are used
        // for more than one barNum
        int[] event = new int[NUM_CHANNELS];
        for (i = 0; i < event.length; i++) {
            event[i] = -1;
        }
        for (i = 0; i < n; i++) {
            int ch = getChannelNumberForBar(i);
            int sf = getSpreadFactor(i);
            // A spread factor below 1 gives width 0, so that bar claims no positions and is
            // reported through ERR:sf<1 instead.
            int bw = sf < 1 ? 0 : getBarWidth(i);
            int co = getRelBarPower(i);
            buf.append("bar " + i + ":"
                       + " ch=" + ch
                       + " sf=" + sf
                       + " w=" + bw
                       + " pwr=" + co + "  "
                      );
            if (ch < 0) {
                valid = false;
                buf.append(" ERR:ch<0");
            }
            // A valid channel number lies in 0 to sf-1, since sf bars of width 512/sf fill the 512
            // positions.
            if (ch >= sf) {
                valid = false;
                buf.append(" ERR:ch>=sf");
            }
            if (sf < 1) {
                valid = false;
                buf.append(" ERR:sf<1");
            }
            if (sf > NUM_CHANNELS) {
                valid = false;
                buf.append(" ERR:sf>512");
            }
            int T = ch * bw;

            // we have a "new" bar. check collisions
            Vector collision = new Vector();
            // The bounds are clamped to 0 to 511 so a bad channel number or width cannot index
            // outside event.
            for (int t = Math.max(T, 0); t < Math.min(T + bw, NUM_CHANNELS); t++) {
                if (event[t] != -1) {
                    int owner = event[t];
                    // An earlier bar keeps each position it owns; the current bar gets one entry
                    // per overlapping position, so the same owner can be reported many times.
                    collision.addElement(new Integer(owner));
                } else {
                    event[t] = i;
                }
            }
            if (collision.size() != 0) {
                for (int col = 0; col < collision.size(); col++) {
                    valid = false;
                    Integer owner = (Integer) collision.elementAt(col);
                    buf.append(" ERR:overlap=" + owner);
                }
            }
            buf.append("\n");
        }
        // Any position no bar claimed is reported, which catches gaps the width sum alone cannot,
        // such as an overlap that hides a hole.
        for (i = 0; i < event.length; i++) {
            if (event[i] == -1) {
                valid = false;
                buf.append("\nERR:unusedlocation=" + i);
            }
        }
        return valid;
    }



}
