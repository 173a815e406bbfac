/*
 * Builds a synthetic UMTS measurement payload as a binary stream. Each writePayload call first
 * runs initData, which draws a random channel-power trace and random values for several readings.
 * It then writes reading slots 0 to 13, the trace arrays, the center frequency, slots 20 to 33 and
 * a trailing group. Any slot the code does not set itself is written by writeReadingValue from
 * readingValues, or as the slot number when nothing is stored. readingValues and the public fields
 * keep their values between calls, so a value a caller puts survives unless initData or
 * writePayload overwrites that slot (9 to 13, 26, 29 to 33). unpack hands decoding of a stream to
 * UMTSMeasurement.unpack, and settings come from the UMTSMeasurementSettings singleton through
 * getSettings.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

public class UMTSMeasurementGenerator extends MeasurementGenerator
{
  /**
   * minPower and maxPower bound the threshold and trace powers drawn in initData; maxPower must
   * exceed minPower by at least 2, or (maxPower - minPower) / 2 is zero and nextInt throws.
   */
  public int minPower = -40000;
  public int maxPower = 0;
  /**
   * A randomly drawn channel stays on only when its power is at least cdpTraceThreshold plus this
   * amount.
   */
  public int unknownFudgeAmount = 7000;
  private Random random = new Random();

  ////////////////////

  public int numBars;
  /**
   * initData fills these from index 0 up to numBars, but all 512 entries are always written, so
   * entries from numBars on hold zero or whatever an earlier call left.
   */
  public int[] cdpTrace = new int[512];
  public int[] cdpSpreadFactors = new int[512];
  public int[] cdpChannelNumbers = new int[512];
  public int cdpTraceThreshold;
  public int scramblingCode;
  public int channelPower;

  ////////////////////

  private Hashtable readingValues = new Hashtable();

  ////////////////////

  protected Measurement unpack(DataInput inputData)
    throws IOException
  {
    return UMTSMeasurement.unpack(inputData);
  }

  /**
   * A later put for the same key replaces the earlier value.
   */
  public void putReadingValue(int key, int value)
  {
    readingValues.put(new Integer(key), new Integer(value));
  }

  protected void writePayload(DataOutput outputData)
    throws IOException
  {
    CommonUMTSMeasurementSettings settings = getSettings();

    // initData must run before the writes below: it sets scramblingCode, channelPower,
    // cdpTraceThreshold, numBars, the trace arrays and slots 9 to 13.
    initData();

    // Slot 1 is read from key 1000, not key 1, so with nothing stored it writes 1000.
    for (int i = 0; i <= 13; i++)
    {
      // we need the random channel power no matter what
      if (i == 2)
      {
        outputData.writeInt(channelPower);
      }
      // and we need the random sc slot as well
      else if (i == 0)
      {
        outputData.writeInt(scramblingCode);
      }
      else if (i == 1)
      {
        writeReadingValue(1000, outputData);
      }
      else
      {
        writeReadingValue(i, outputData);
      }
    }

    // After slot 13 come the threshold, the bar count, then the three 512-entry arrays: ints for
    // the trace and 16-bit shorts for spread factors and channel numbers.
    outputData.writeInt(cdpTraceThreshold);
    outputData.writeInt(numBars);

    writeIntArray(outputData, cdpTrace);
    writeShortArray(outputData, cdpSpreadFactors);
    writeShortArray(outputData, cdpChannelNumbers);
    writeOverAirSensorChunk(outputData);

    // Write the center frequency as Khz and subKHz
    long centerFreq = settings.getCenterFreq().longValue();
    // For example 1234567 splits into 1234 and 567; both parts are cast to int, so the quotient
    // must fit in an int.
    outputData.writeInt((int) (centerFreq / 1000));
    outputData.writeInt((int) (centerFreq % 1000));

    // These readings must be stored before the loop below, which writes slots 26 and 29 to 33
    // from readingValues.
    putReadingValue(26, settings.getRFInLoss().intValue());
    putReadingValue(30, settings.getPICHLocation().intValue());
    putReadingValue(29, settings.getSCCPCHLocation().intValue());
    putReadingValue(31, settings.getSCCPCHSpreadFactor().intValue());
    putReadingValue(32, settings.getSCCPCHEnabled().intValue());
    putReadingValue(33, settings.getPICHEnabled().intValue());

    // Slots 27 and 28 come straight from the averaging settings; slots 20 to 25 write their own
    // number unless a caller stored a value.
    for (int i = 20; i <= 33; i++)
    {
      if (i == 27)
        outputData.writeInt(settings.getAveraging().intValue());
      else if (i == 28)
        outputData.writeInt(settings.getNumAverages().intValue());
      else
        writeReadingValue(i, outputData);
    }

    writeOverAirActuatorChunk(outputData);

    writeAddedReadingsGroupA(outputData);
  }

  /**
   * The settings of the measurement this generator stands for.
   */
  CommonUMTSMeasurementSettings getSettings()
  {
    return UMTSMeasurementSettings.instance();
  }

  private void writeReadingValue(int i, DataOutput outputData)
    throws IOException
  {
    // With nothing stored, for example, slot 22 writes 22.
    Integer writeOut = (Integer)readingValues.get(new Integer(i));

    if (writeOut != null)
    {
      outputData.writeInt(writeOut.intValue());
    }
    else
    {
      outputData.writeInt(i);
    }
  }


  protected void initData()
  {
    CommonUMTSMeasurementSettings settings = getSettings();

    // Auto mode draws a code from 0 to 511.
    scramblingCode = settings.getScramblingCodeAuto().booleanValue()
      ? nextInt(512)
      : settings.getScramblingCode().intValue();

    // With the default bounds the threshold falls in -40000 to -20001 and the channelPower field
    // in 1100 to 3099.
    cdpTraceThreshold = minPower + nextInt((maxPower - minPower) / 2);
    channelPower = maxPower + 1100 + nextInt(2000);

    // A rough "fake" trace of channel power
    // generate the channels
    int i = 0;
    int barCount = 0;
    // Each pass picks a width, shrinks it to fit, records one bar and advances i by that width;
    // every width is at least 1, so barCount never exceeds 512 and ends as the number of channels.
    while (i < 512)
    {
      int channelWidth = 1;
      int channelPower;
      int channelType = CommonUMTSMeasurementSettings.CHANTYPE_DPCH_TRAFFIC;
      // About one draw in four starts on, with a width of 1, 2, 4, 8, 16 or 32 and a power from
      // the threshold up to below maxPower; off draws take a power from minPower up to below
      // threshold + 1000.
      boolean isOn = nextInt(100) < 25;
      if (isOn)
      {
        channelWidth = 1 << nextInt(6);
        channelPower = nextInt(this.maxPower - this.cdpTraceThreshold) +
          this.cdpTraceThreshold;
      }
      else
      {
        channelPower = nextInt(this.cdpTraceThreshold + 1000 - this.minPower) + this.minPower;
      }

      if (channelPower < this.cdpTraceThreshold + unknownFudgeAmount)
      {
        isOn = false;
      }

      // a few special case channels

      // CPICH
      if ((i / 2) == 0)
      {
        // Position overrides replace the random draw: 0 and 1 CPICH, 2 and 3 P-CCPCH, 4 and 5 off,
        // 48 to 55 one width-8 S-CCPCH, the rest below 48 off at width 1, and 64 to 65 and 68 to
        // 69 on at width 2 with the default traffic type.
        isOn = true;
        channelWidth = 2;
        channelPower = this.maxPower - 11000 + nextInt(1000);
        channelType = CommonUMTSMeasurementSettings.CHANTYPE_CPICH;
      }
      // P-CCPCH
      else if ((i / 2) == 1)
      {
        isOn = true;
        channelWidth = 2;
        channelPower = this.maxPower - 12000 + nextInt(2500);
        channelType = CommonUMTSMeasurementSettings.CHANTYPE_PCCPCH;
      }
      // kept off
      else if ((i / 2) == 2)
      {
        // The power stays at the random value drawn above.
        isOn = false;
        channelWidth = 2;
      }
      // SCCPCH
      else if ((i / 8) == 6)
      {
        isOn = true;
        channelWidth = 8;
        channelPower = this.maxPower - 14000 + nextInt(1024);
        channelType = CommonUMTSMeasurementSettings.CHANTYPE_SCCPCH;
      }
      // other channels usually not on
      else if ((i / 8) < 6)
      {
        channelWidth = 1;
        isOn = false;
      }
      // a couple of random channels
      else if ((i / 2) == 32)
      {
        isOn = true;
        channelWidth = 2;
        channelPower = this.maxPower - 15000 + nextInt(4000);
      }
      // and here
      else if ((i / 2) == 34)
      {
        isOn = true;
        channelWidth = 2;
        channelPower = this.maxPower - 20000 + nextInt(1000);
      }

      // make sure the channel we made is a valid one
      // width should be a multiple of bars
      // and valid hardware channels, 512/256/128/64/32/16/8/4/2/1.
      while (true)
      {
        // Halve the width until the channel ends within 512 and starts at a multiple of its width;
        // for example i = 66 with width 32 drops through 16, 8 and 4 to 2, since 66 % 2 == 0.
        if (i + channelWidth > 512 || i % channelWidth != 0)
        {
          if (channelWidth == 1)
          {
            throw new RuntimeException("Oh, no! I can't make this channel work! widthSum=" + i);
          }
          channelWidth >>= 1;
          continue;
        }
        break;
      }

      this.cdpTrace[barCount] = channelPower;
      // For example, i = 48 with width 8 gives channel number 6 and spread factor 64. The top 4
      // bits of the spread factor carry the channel type; a channel that is off is noise (0).
      this.cdpChannelNumbers[barCount] = i / channelWidth;
      this.cdpSpreadFactors[barCount] = 512 / channelWidth | (isOn ? channelType << 12 : 0);

      i += channelWidth;
      barCount++;
    }
    this.numBars = barCount;


    // Redrawn on every payload, overwriting any value a caller put: slot 12 is -333000 one time in
    // six, else -1000 to -3999; slot 13 one in five, else -1000 to -8999; slot 9 one in three,
    // else -2000 to -8999; slots 10 and 11 one in three, else -8000 to -15999.
    putReadingValue(12, (nextInt(6) == 0) ? -333000 : -nextInt(3000) - 1000);
    putReadingValue(13, (nextInt(5) == 0) ? -333000 : -nextInt(8000) - 1000);
    putReadingValue(9, (nextInt(3) == 0) ? -333000 : -nextInt(7000) - 2000);
    putReadingValue(10, (nextInt(3) == 0) ? -333000 : -nextInt(8000) - 8000);
    putReadingValue(11, (nextInt(3) == 0) ? -333000 : -nextInt(8000) - 8000);
  }

  int nextInt(int max)
  {
    // Clearing the sign bit keeps the result in 0 to max - 1 for a positive max; a max of zero
    // throws ArithmeticException.
    return (random.nextInt() & 0x7fffffff) % max;
  }

  private void writeIntArray(DataOutput outputData, int[] writeOut)
    throws IOException
  {
    for (int i = 0; i < writeOut.length; i++)
    {
      outputData.writeInt(writeOut[i]);
    }
  }

  private void writeShortArray(DataOutput outputData, int[] writeOut)
    throws IOException
  {
    for (int i = 0; i < writeOut.length; i++)
    {
      // writeShort keeps only the low 16 bits of each int.
      outputData.writeShort(writeOut[i]);
    }
  }


  /**
   * Writes nothing here; being package-private and non-final, it can be overridden by a subclass
   * in this package to add bytes at this point of the stream, as can the sensor chunk.
   */
  void writeOverAirActuatorChunk(DataOutput outputData)
    throws IOException
  {
  }

  void writeOverAirSensorChunk(DataOutput outputData)
    throws IOException
  {
  }


  protected void writeAddedReadingsGroupA(DataOutput outputData)
    throws IOException
  {
    // The group is a fixed 12345, four flags each written as 1, then slot 39, which is 39 unless a
    // caller stored a value.
    outputData.writeInt(12345);

    // measureScrambling
    outputData.writeInt(1);

    // measureInterference
    outputData.writeInt(1);

    // measureConfig
    outputData.writeInt(1);

    // plainOldLogging
    outputData.writeInt(1);

    writeReadingValue(39, outputData);
  }
}
