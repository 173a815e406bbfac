package britevan.measurement.backhaul;

import britevan.infrastructure.readings.BitFieldReading;
import britevan.infrastructure.readings.DoubleReading;
import britevan.infrastructure.readings.FloatReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * One decoded set of T1 readings: 111 ints, in the order T1MeasurementGenerator.writePayload
 * writes them. Instances are pooled: unpack may hand back a recycled object, but it overwrites
 * every reading from the stream first.
 * <p>
 * Layout: four indicator bit fields (primary line, secondary line, status, miscellaneous), then a
 * block of 64 ints with the line results, then the pattern (BERC) counters, the error log and the
 * changing-bits word. A DoubleReading takes two ints (mantissa, exponent); every other reading of
 * the results block takes one.
 */
public class T1Measurement extends BackhaulMeasurement
{
  /**
   * Holds recycled instances. When dequeue yields null because nothing is pooled, create builds a
   * new object instead.
   */
  private static final Queue pool = new Queue(3);

  /**
   * Each constant is the index of its reading in the readings array, so the order here must
   * follow the array.
   */
  public final static int
      PRIMARY_INDICATORS                = 0,
      SECONDARY_INDICATORS              = 1,
      STATUS_INDICATORS                 = 2,
      MISCELLANEOUS_INDICATORS          = 3,
      ELAPSED_TIME                      = 4,
      PRIMARY_LEVEL_DBDSX               = 5,
      PRIMARY_LEVEL_VPP                 = 6,
      PRIMARY_FREQUENCY                 = 7,
      PRIMARY_BPV_ERRORS                = 8,
      PRIMARY_BPV_ERROR_RATE            = 9,
      PRIMARY_BPV_ERRORED_SECONDS       = 10,
      PRIMARY_FRAME_ERRORS              = 11,
      PRIMARY_FRAME_ERROR_RATE          = 12,
      PRIMARY_FRAME_ERRORED_SECONDS     = 13,
      PRIMARY_CRC_ERRORS                = 14,
      PRIMARY_CRC_ERROR_RATE            = 15,
      PRIMARY_CRC_ERRORED_SECONDS       = 16,
      PRIMARY_BIT_ERROR_RATE            = 17,
      PRIMARY_BIT_ERRORED_SECONDS       = 18,
      PRIMARY_SIGNAL_LOSS_SECONDS       = 19,
      PRIMARY_FRAME_SYNC_LOSS_SECONDS   = 20,
      PRIMARY_AIS_SECONDS               = 21,
      PRIMARY_YELLOW_ALARM_SECONDS      = 22,
      PRIMARY_EXCESS_ZEROS_SECONDS      = 23,
      PRIMARY_ERRORED_SECONDS           = 24,
      PRIMARY_ERRORED_SECONDS_PCT       = 25,
      PRIMARY_SEVERELY_ERRORED_SECONDS  = 26,
      PRIMARY_SEVERELY_ERRORED_SECONDS_PCT = 27,
      PRIMARY_ERROR_FREE_SECONDS        = 28,
      PRIMARY_ERROR_FREE_SECONDS_PCT    = 29,
      PRIMARY_AVAILABLE_SECONDS         = 30,
      PRIMARY_AVAILABLE_SECONDS_PCT     = 31,
      PRIMARY_UNAVAILABLE_SECONDS       = 32,
      PRIMARY_UNAVAILABLE_SECONDS_PCT   = 33,
      PRIMARY_DEGRADED_MINUTES          = 34,
      PRIMARY_DEGRADED_MINUTES_PCT      = 35,
      PRIMARY_CLOCK_SLIPS               = 36,
      PRIMARY_PLUS_FRAME_SLIPS          = 37,
      PRIMARY_MINUS_FRAME_SLIPS         = 38,
      PRIMARY_PEAK_PLUS_WANDER          = 39,
      PRIMARY_PEAK_NEGATIVE_WANDER      = 40,
      PRIMARY_SLIP_RATE                 = 41,
      DELAY_UNIT_INTERVALS              = 42,
      DELAY_MICROSECONDS                = 43,
      DELAY_KILOFEET                    = 44,
      DELAY_MILES                       = 45,
      DELAY_KILOMETERS                  = 46,
      SECONDARY_BPV_ERRORS              = 47,
      SECONDARY_BPV_ERROR_RATE          = 48,
      SECONDARY_BPV_ERRORED_SECONDS     = 49,
      SECONDARY_FRAME_ERRORS            = 50,
      SECONDARY_FRAME_ERROR_RATE        = 51,
      SECONDARY_FRAME_ERRORED_SECONDS   = 52,
      SECONDARY_CRC_ERRORS              = 53,
      SECONDARY_CRC_ERROR_RATE          = 54,
      SECONDARY_CRC_ERRORED_SECONDS     = 55,
      BERC_LOSS_SYNC                    = 56,
      BERC_SYNC_REGAINED                = 57,
      BERC_MODE_TIME                    = 58,
      BERC_IN_SYNC_TIME                 = 59,
      BERC_ERROR_COUNT                  = 60,
      BERC_PIREOD                       = 61,
      BERC_PIRLOD                       = 62,
      BERC_LIRLOD                       = 63,
      FRAME_SLIPS                       = 64,
      BERC_LSS_COUNT                    = 65,
      BERC_MARK_COUNT                   = 66,
      BERC_SPACE_COUNT                  = 67,
      BERC_BLOCK_ERRORS                 = 68,
      BERC_BLOCK_COUNT                  = 69,
      ERROR_LOG_ALARM_T1                = 70,
      ERROR_LOG_ALARM_E1                = 71,
      ERROR_LOG_ALARM_DS2               = 72,
      ERROR_LOG_ALARM_CODE              = 73,
      ERROR_LOG_ERROR_CODES             = 74,
      CHANGING_BITS                     = 75;

  /**
   * Bits of the primary and secondary indicator fields. Each condition has a current bit and,
   * one above it, a history bit that stays set once the condition has been seen.
   */
  public final static int
      SIGNAL_LOSS_BIT     = 0,
      FRAME_LOSS_BIT      = 2,
      AIS_BIT             = 4,
      YELLOW_ALARM_BIT    = 6,
      EXCESS_ZEROS_BIT    = 8,
      FRAME_SLIP_BIT      = 10,
      BPV_ERROR_BIT       = 12,
      FRAME_ERROR_BIT     = 14,
      CRC_ERROR_BIT       = 16,
      BIT_ERROR_BIT       = 18,
      ALARMS_SUMMARY_BIT  = 20,
      ERRORS_SUMMARY_BIT  = 22,
      HISTORY_OFFSET      = 1;

  /**
   * Bits of the status field. Each status has a primary bit and, one above it, a secondary bit.
   * Bit 0 is the primary pulses indicator.
   */
  public final static int
      PULSES_BIT          = 0,
      FRAME_SYNC_BIT      = 2,
      PATTERN_SYNC_BIT    = 4,
      B8ZS_BIT            = 6,
      SECONDARY_OFFSET    = 1;

  /**
   * Bits of the miscellaneous field. A set bit means the test failed.
   */
  private final static int
      ROM_TEST_BIT        = 0,
      RAM_TEST_BIT        = 1,
      SELF_TEST_BIT       = 2;

  private BitFieldReading primaryIndicators       = new BitFieldReading();
  private BitFieldReading secondaryIndicators     = new BitFieldReading();
  private BitFieldReading statusIndicators        = new BitFieldReading();
  private BitFieldReading miscellaneousIndicators = new BitFieldReading();

  /**
   * This order is the order unpack reads the stream in, so it must match the order
   * T1MeasurementGenerator.writePayload writes. The index constants above point into it.
   */
  private Reading readings[] = {
      primaryIndicators,
      secondaryIndicators,
      statusIndicators,
      miscellaneousIndicators,
      // line results: 64 ints
      new IntegerReading(),     // elapsed time, seconds
      new IntegerReading(),     // primary level, tenths of a dBdsx
      new IntegerReading(),     // primary level, mVpp
      new IntegerReading(),     // primary frequency, Hz
      new IntegerReading(),     // primary BPV errors
      new DoubleReading(),      // primary BPV error rate
      new IntegerReading(),     // primary BPV errored seconds
      new IntegerReading(),     // primary frame errors
      new DoubleReading(),      // primary frame error rate
      new IntegerReading(),     // primary frame errored seconds
      new IntegerReading(),     // primary CRC errors
      new DoubleReading(),      // primary CRC error rate
      new IntegerReading(),     // primary CRC errored seconds
      new DoubleReading(),      // primary bit error rate
      new IntegerReading(),     // primary bit errored seconds
      new IntegerReading(),     // primary signal loss seconds
      new IntegerReading(),     // primary frame sync loss seconds
      new IntegerReading(),     // primary AIS seconds
      new IntegerReading(),     // primary yellow alarm seconds
      new IntegerReading(),     // primary excess zeros seconds
      new IntegerReading(),     // primary errored seconds
      new FloatReading(100),    // and their percentage, in hundredths
      new IntegerReading(),     // primary severely errored seconds
      new FloatReading(100),
      new IntegerReading(),     // primary error free seconds
      new FloatReading(100),
      new IntegerReading(),     // primary available seconds
      new FloatReading(100),
      new IntegerReading(),     // primary unavailable seconds
      new FloatReading(100),
      new IntegerReading(),     // primary degraded minutes
      new FloatReading(100),
      new IntegerReading(),     // primary clock slips
      new IntegerReading(),     // primary + frame slips
      new IntegerReading(),     // primary - frame slips
      new IntegerReading(),     // primary peak + wander
      new IntegerReading(),     // primary peak - wander
      new DoubleReading(),      // primary slip rate
      new IntegerReading(),     // delay in unit intervals, -1 when not measured
      new DoubleReading(),      // delay in microseconds, -1 when not measured
      new DoubleReading(),      // delay in kilofeet
      new DoubleReading(),      // delay in miles
      new DoubleReading(),      // delay in kilometers
      new IntegerReading(),     // secondary BPV errors
      new DoubleReading(),      // secondary BPV error rate
      new IntegerReading(),     // secondary BPV errored seconds
      new IntegerReading(),     // secondary frame errors
      new DoubleReading(),      // secondary frame error rate
      new IntegerReading(),     // secondary frame errored seconds
      new IntegerReading(),     // secondary CRC errors
      new DoubleReading(),      // secondary CRC error rate
      new IntegerReading(),     // secondary CRC errored seconds
      // pattern (BERC) counters: 14 ints
      new IntegerReading(),     // bercLossSync
      new IntegerReading(),     // bercSyncRegained
      new IntegerReading(),     // bercModeTime
      new IntegerReading(),     // bercInSyncTime
      new IntegerReading(),     // bercErrCount, the bit errors
      new IntegerReading(),     // bercPireod
      new IntegerReading(),     // bercPirlod
      new IntegerReading(),     // bercLirlod
      new IntegerReading(),     // frameSlips
      new IntegerReading(),     // bercLssCount, the pattern sync loss seconds
      new IntegerReading(),     // bercMarkCount
      new IntegerReading(),     // bercSpaceCount
      new IntegerReading(),     // bercBlockErrs
      new IntegerReading(),     // bercBlockCount
      // error log: 4 + 24 ints
      new IntegerReading(),     // errLogAlarmT1
      new IntegerReading(),     // errLogAlarmE1
      new IntegerReading(),     // errLogAlarmDS2
      new IntegerReading(),     // errLogAlarmCode
      new IntegerArrayReading(3 * 8), // errLogErrorCodes
      new IntegerReading()      // changingBits
  };

  public Reading[] getReadings()
  {
    return readings;
  }

  public static T1Measurement unpack(DataInput in) throws IOException
  {
    T1Measurement t1Measurement = create();
    Reading[] readings = t1Measurement.getReadings();
    // Every reading is refilled here, so no value from an earlier use of a pooled object
    // survives.
    for (int i = 0; i < readings.length; i++)
      readings[i].unpack(in);

    return t1Measurement;
  }

  private static T1Measurement create()
  {
    T1Measurement t1Measurement = (T1Measurement) pool.dequeue();
    if (t1Measurement == null)
      return new T1Measurement();
    else
      return t1Measurement;
  }

  /**
   * After this call the caller must drop its reference, because a later unpack can hand the same
   * object out again with new data.
   */
  public void recycle()
  {
    pool.enqueue(this);
  }

  /**
   * One bit of the status field; bit 0 is the primary pulses indicator.
   */
  public boolean getCurrentStatusIndicator(int bitIndex)
  {
    return statusIndicators.bitValue(bitIndex);
  }

  BitFieldReading getMiscellaneousIndicators()
  {
    return miscellaneousIndicators;
  }

  protected int getRomTestBit()
  {
    return ROM_TEST_BIT;
  }

  protected int getRamTestBit()
  {
    return RAM_TEST_BIT;
  }

  protected int getSelfTestBit()
  {
    return SELF_TEST_BIT;
  }

  public String getMeasurementTitle()
  {
    return Text.T1_Analyzer;
  }
}
