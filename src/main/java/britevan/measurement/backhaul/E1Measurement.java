package britevan.measurement.backhaul;

import britevan.infrastructure.readings.BitFieldReading;
import britevan.infrastructure.readings.DoubleReading;
import britevan.infrastructure.readings.FloatReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * One decoded set of E1 readings: 100 ints, in the order E1MeasurementGenerator.writePayload
 * writes them. Instances are pooled: unpack may hand back a recycled object, but it overwrites
 * every reading from the stream first.
 * <p>
 * Layout: four indicator bit fields (primary line, secondary line, status, miscellaneous), the
 * received test pattern, the primary line results, the delay, then the secondary line results. A
 * DoubleReading takes two ints (mantissa, exponent); every other reading takes one.
 */
public class E1Measurement extends BackhaulMeasurement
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
      TEST_PATTERN                      = 4,
      ELAPSED_TIME                      = 5,
      PRIMARY_LEVEL_DBDSX               = 6,
      PRIMARY_LEVEL_VPP                 = 7,
      PRIMARY_FREQUENCY                 = 8,
      PRIMARY_BPV_ERRORS                = 9,
      PRIMARY_BPV_ERROR_RATE            = 10,
      PRIMARY_BPV_ERRORED_SECONDS       = 11,
      PRIMARY_FAS_ERRORS                = 12,
      PRIMARY_FAS_ERROR_RATE            = 13,
      PRIMARY_FAS_ERRORED_SECONDS       = 14,
      PRIMARY_MFAS_ERRORS               = 15,
      PRIMARY_CRC4_ERRORS               = 16,
      PRIMARY_CRC4_ERROR_RATE           = 17,
      PRIMARY_CRC4_ERRORED_SECONDS      = 18,
      PRIMARY_EBIT_ERRORS               = 19,
      PRIMARY_EBIT_ERROR_RATE           = 20,
      PRIMARY_EBIT_ERRORED_SECONDS      = 21,
      PRIMARY_BIT_ERRORS                = 22,
      PRIMARY_BIT_ERROR_RATE            = 23,
      PRIMARY_BIT_ERRORED_SECONDS       = 24,
      PRIMARY_PATTERN_SYNC_LOSS_SECONDS = 25,
      PRIMARY_SIGNAL_LOSS_SECONDS       = 26,
      PRIMARY_FRAME_SYNC_LOSS_SECONDS   = 27,
      PRIMARY_AIS_SECONDS               = 28,
      PRIMARY_FAS_DISTANT_SECONDS       = 29,
      PRIMARY_MFAS_DISTANT_SECONDS      = 30,
      PRIMARY_TS16_AIS_SECONDS          = 31,
      PRIMARY_ERRORED_SECONDS           = 32,
      PRIMARY_ERRORED_SECONDS_PCT       = 33,
      PRIMARY_SEVERELY_ERRORED_SECONDS  = 34,
      PRIMARY_SEVERELY_ERRORED_SECONDS_PCT = 35,
      PRIMARY_ERROR_FREE_SECONDS        = 36,
      PRIMARY_ERROR_FREE_SECONDS_PCT    = 37,
      PRIMARY_AVAILABLE_SECONDS         = 38,
      PRIMARY_AVAILABLE_SECONDS_PCT     = 39,
      PRIMARY_UNAVAILABLE_SECONDS       = 40,
      PRIMARY_UNAVAILABLE_SECONDS_PCT   = 41,
      PRIMARY_DEGRADED_MINUTES          = 42,
      PRIMARY_DEGRADED_MINUTES_PCT      = 43,
      PRIMARY_CLOCK_SLIPS               = 44,
      PRIMARY_PLUS_FRAME_SLIPS          = 45,
      PRIMARY_MINUS_FRAME_SLIPS         = 46,
      PRIMARY_PEAK_PLUS_WANDER          = 47,
      PRIMARY_PEAK_NEGATIVE_WANDER      = 48,
      PRIMARY_SLIP_RATE                 = 49,
      DELAY_UNIT_INTERVALS              = 50,
      DELAY_MICROSECONDS                = 51,
      DELAY_KILOFEET                    = 52,
      DELAY_MILES                       = 53,
      DELAY_KILOMETERS                  = 54,
      SECONDARY_BPV_ERRORS              = 55,
      SECONDARY_BPV_ERROR_RATE          = 56,
      SECONDARY_BPV_ERRORED_SECONDS     = 57,
      SECONDARY_FAS_ERRORS              = 58,
      SECONDARY_FAS_ERROR_RATE          = 59,
      SECONDARY_FAS_ERRORED_SECONDS     = 60,
      SECONDARY_MFAS_ERRORS             = 61,
      SECONDARY_CRC4_ERRORS             = 62,
      SECONDARY_CRC4_ERROR_RATE         = 63,
      SECONDARY_CRC4_ERRORED_SECONDS    = 64,
      SECONDARY_EBIT_ERRORS             = 65,
      SECONDARY_EBIT_ERROR_RATE         = 66,
      SECONDARY_EBIT_ERRORED_SECONDS    = 67,
      SECONDARY_SIGNAL_LOSS_SECONDS     = 68,
      SECONDARY_FRAME_SYNC_LOSS_SECONDS = 69,
      SECONDARY_AIS_SECONDS             = 70,
      SECONDARY_FAS_DISTANT_SECONDS     = 71,
      SECONDARY_MFAS_DISTANT_SECONDS    = 72,
      SECONDARY_TS16_AIS_SECONDS        = 73,
      SECONDARY_ERRORED_SECONDS         = 74,
      SECONDARY_ERRORED_SECONDS_PCT     = 75,
      SECONDARY_SEVERELY_ERRORED_SECONDS = 76,
      SECONDARY_SEVERELY_ERRORED_SECONDS_PCT = 77,
      SECONDARY_ERROR_FREE_SECONDS      = 78,
      SECONDARY_ERROR_FREE_SECONDS_PCT  = 79,
      SECONDARY_AVAILABLE_SECONDS       = 80,
      SECONDARY_AVAILABLE_SECONDS_PCT   = 81,
      SECONDARY_UNAVAILABLE_SECONDS     = 82,
      SECONDARY_UNAVAILABLE_SECONDS_PCT = 83,
      SECONDARY_DEGRADED_MINUTES        = 84,
      SECONDARY_DEGRADED_MINUTES_PCT    = 85;

  /**
   * Bits of the primary and secondary indicator fields. Each condition has a current bit and,
   * one above it, a history bit that stays set once the condition has been seen.
   */
  public final static int
      SIGNAL_LOSS_BIT     = 0,
      FRAME_LOSS_BIT      = 2,
      AIS_BIT             = 4,
      FAS_DISTANT_BIT     = 6,
      MFAS_DISTANT_BIT    = 8,
      TS16_AIS_BIT        = 10,
      FRAME_SLIP_BIT      = 12,
      BPV_ERROR_BIT       = 14,
      FAS_ERROR_BIT       = 16,
      MFAS_ERROR_BIT      = 18,
      CRC4_ERROR_BIT      = 20,
      EBIT_ERROR_BIT      = 22,
      BIT_ERROR_BIT       = 24,
      ALARMS_SUMMARY_BIT  = 26,
      ERRORS_SUMMARY_BIT  = 28,
      HISTORY_OFFSET      = 1;

  /**
   * Bits of the status field. Each status has a primary bit and, one above it, a secondary bit.
   * Bit 0 is the primary pulses indicator, which E1MeasurementSettings reads.
   */
  public final static int
      PULSES_BIT          = 0,
      FAS_SYNC_BIT        = 2,
      MFAS_SYNC_BIT       = 4,
      CRC4_SYNC_BIT       = 6,
      PATTERN_SYNC_BIT    = 8,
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
  private IntegerReading  testPattern             = new IntegerReading();

  /**
   * This order is the order unpack reads the stream in, so it must match the order
   * E1MeasurementGenerator.writePayload writes. The index constants above point into it.
   */
  private Reading readings[] = {
      primaryIndicators,
      secondaryIndicators,
      statusIndicators,
      miscellaneousIndicators,
      testPattern,              // received pattern, an E1MeasurementSettings pattern value
      new IntegerReading(),     // elapsed time, seconds
      new IntegerReading(),     // primary level, tenths of a dBdsx
      new IntegerReading(),     // primary level, mVpp
      new IntegerReading(),     // primary frequency, Hz
      new IntegerReading(),     // primary BPV errors
      new DoubleReading(),      // primary BPV error rate
      new IntegerReading(),     // primary BPV errored seconds
      new IntegerReading(),     // primary FAS errors
      new DoubleReading(),      // primary FAS error rate
      new IntegerReading(),     // primary FAS errored seconds
      new IntegerReading(),     // primary MFAS errors
      new IntegerReading(),     // primary CRC4 errors
      new DoubleReading(),      // primary CRC4 error rate
      new IntegerReading(),     // primary CRC4 errored seconds
      new IntegerReading(),     // primary E-bit errors
      new DoubleReading(),      // primary E-bit error rate
      new IntegerReading(),     // primary E-bit errored seconds
      new IntegerReading(),     // primary bit errors
      new DoubleReading(),      // primary bit error rate
      new IntegerReading(),     // primary bit errored seconds
      new IntegerReading(),     // primary pattern sync loss seconds
      new IntegerReading(),     // primary signal loss seconds
      new IntegerReading(),     // primary frame sync loss seconds
      new IntegerReading(),     // primary AIS seconds
      new IntegerReading(),     // primary FAS distant alarm seconds
      new IntegerReading(),     // primary MFAS distant alarm seconds
      new IntegerReading(),     // primary TS16 AIS seconds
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
      new IntegerReading(),     // secondary FAS errors
      new DoubleReading(),      // secondary FAS error rate
      new IntegerReading(),     // secondary FAS errored seconds
      new IntegerReading(),     // secondary MFAS errors
      new IntegerReading(),     // secondary CRC4 errors
      new DoubleReading(),      // secondary CRC4 error rate
      new IntegerReading(),     // secondary CRC4 errored seconds
      new IntegerReading(),     // secondary E-bit errors
      new DoubleReading(),      // secondary E-bit error rate
      new IntegerReading(),     // secondary E-bit errored seconds
      new IntegerReading(),     // secondary signal loss seconds
      new IntegerReading(),     // secondary frame sync loss seconds
      new IntegerReading(),     // secondary AIS seconds
      new IntegerReading(),     // secondary FAS distant alarm seconds
      new IntegerReading(),     // secondary MFAS distant alarm seconds
      new IntegerReading(),     // secondary TS16 AIS seconds
      new IntegerReading(),     // secondary errored seconds
      new FloatReading(100),    // and their percentage, in hundredths
      new IntegerReading(),     // secondary severely errored seconds
      new FloatReading(100),
      new IntegerReading(),     // secondary error free seconds
      new FloatReading(100),
      new IntegerReading(),     // secondary available seconds
      new FloatReading(100),
      new IntegerReading(),     // secondary unavailable seconds
      new FloatReading(100),
      new IntegerReading(),     // secondary degraded minutes
      new FloatReading(100)
  };

  public Reading[] getReadings()
  {
    return readings;
  }

  public static E1Measurement unpack(DataInput in) throws IOException
  {
    E1Measurement e1Measurement = create();
    Reading[] readings = e1Measurement.getReadings();
    // Every reading is refilled here, so no value from an earlier use of a pooled object
    // survives.
    for (int i = 0; i < readings.length; i++)
      readings[i].unpack(in);

    return e1Measurement;
  }

  private static E1Measurement create()
  {
    E1Measurement e1Measurement = (E1Measurement) pool.dequeue();
    if (e1Measurement == null)
      return new E1Measurement();
    else
      return e1Measurement;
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

  /**
   * The pattern the analyzer reports, as an E1MeasurementSettings pattern value.
   * VALUE_TEST_PATTERN_UNKNOWN means it could not tell.
   */
  public int getTestPattern()
  {
    return testPattern.intValue();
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
    return Text.E1_Analyzer;
  }
}
