package britevan.measurement.spectrum;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This measurement generator is used to create a known spectrum analyzer trace and other
 * settings.
 * 
 */
public class SpectrumMeasurementGenerator extends MeasurementGenerator {

  private static final int TRUE = 1;
  
  /**
   * Span is sent in kHz and the reader multiplies it by 1000, so 1500 means 1.5 MHz.
   */
  public int span = 1500;
  public int minPower = -54000;
  public int maxPower = 46000;
  public int attenuation = 55;
  public int resolutionBandwidth = 100;
  public int autoResolutionBandwidth = TRUE;
  public int averageType = 2;
  public int numAverages = 9;
  public int averageAsLogPower = TRUE;
  public int obwOnOff = 0;
  public int iaOnOff = 0;
  public int detectorType = SpectrumMeasurement.SA_DETECTOR_PEAK;
  public int semOnOff = 0;
  
  protected Measurement unpack(DataInput dataInput) throws IOException {
    return SpectrumMeasurement.unpack(dataInput);
  }

  /**
   * Field order must follow the reads in SpectrumMeasurement.unpack, and each value is one int.
   */
  protected void writePayload(DataOutput dataOutput) throws IOException {
    
    long centerFrequency = SpectrumMeasurementSettings.instance().getCenterFrequency().longValue();    

    generateKnownTrace(dataOutput);
    
    dataOutput.writeInt(minPower);
    dataOutput.writeInt(maxPower);
    // Centre frequency goes out as a kHz word and a Hz remainder, so 1,960,000,123 Hz becomes
    // 1960000 and 123.
    dataOutput.writeInt((int)(centerFrequency / 1000));
    dataOutput.writeInt((int)(centerFrequency % 1000));
    dataOutput.writeInt(span);
    dataOutput.writeInt(attenuation);
    dataOutput.writeInt(resolutionBandwidth);
    dataOutput.writeInt(autoResolutionBandwidth);
    dataOutput.writeInt(averageType);
    dataOutput.writeInt(numAverages);
    dataOutput.writeInt(averageAsLogPower);
    dataOutput.writeInt(0); // sensitivity
    dataOutput.writeInt(2); // rangeHold
    dataOutput.writeInt(-20000); // rangeSetting
    if(0 == obwOnOff) {
      dataOutput.writeInt(Integer.MIN_VALUE); // obwStart
      dataOutput.writeInt(Integer.MIN_VALUE); // obwStop
      dataOutput.writeInt(Integer.MIN_VALUE);  // obwHz
      dataOutput.writeInt(Integer.MIN_VALUE);  // obwPower
    } else {
      dataOutput.writeInt(55); // obwStart
      dataOutput.writeInt(85); // obwStop
      dataOutput.writeInt(855000);  // obwHz
      dataOutput.writeInt(-85000);  // obwPower
    }
    if(0 == iaOnOff) {
      dataOutput.writeInt(Integer.MIN_VALUE);  // iaThreshold
      // Integer.MIN_VALUE in the first word marks iaSignalCf as not set; the reader still consumes
      // the second word.
      dataOutput.writeInt(Integer.MIN_VALUE);  // iaSignalCf;
      dataOutput.writeInt(Integer.MIN_VALUE);  // iaSignalCf;

      // Eight type words are always written; those beyond iaTypeCount are padding.
      dataOutput.writeInt(0);  // iaTypeCount
      // iaTypes
      for (int i = 0; i < 8; i++) {
        dataOutput.writeInt(Integer.MIN_VALUE);
      }

    } else {
      dataOutput.writeInt(-95000);  // iaThreshold
      dataOutput.writeInt((int)(centerFrequency / 1000)); // iaSignalCf;
      dataOutput.writeInt((int)(centerFrequency % 1000)); // iaSignalCf;

      dataOutput.writeInt(2);  // iaTypeCount
      // iaTypes
      dataOutput.writeInt(9);
      dataOutput.writeInt(11);
      for (int i = 2; i < 8; i++) {
        dataOutput.writeInt(Integer.MIN_VALUE);
      }
    }
    dataOutput.writeInt(numAverages); // averageCount
    dataOutput.writeInt(0); // rangeUpDown
    dataOutput.writeInt(obwOnOff); // obwOnOff
    dataOutput.writeInt(95000); // obwPctPwr
    dataOutput.writeInt(iaOnOff); // iaOnOff
    dataOutput.writeInt((int)(centerFrequency / 1000));  // iaCf
    dataOutput.writeInt((int)(centerFrequency % 1000));  // iaCf
    dataOutput.writeInt(0); // iaAutoThreshold
    dataOutput.writeInt(-95000); // iaManualThreshold
    dataOutput.writeInt(0); // zoomToSignal
    dataOutput.writeInt(detectorType); // detectorType
    dataOutput.writeInt(semOnOff); // semOnOff
  }

  private void generateKnownTrace(DataOutput dataOutput) throws IOException {
    
    int[] trace = new int[256];
    
    for (int i = 0; i < trace.length; i++) {
      trace[i] = 0;
    }
    
    // Two three-point peaks of 50000 flanked by 10000 sit at points 4 to 6 and at the last points,
    // 253 to 255; every other point is 0.
    trace[4] = 10 * 1000;
    trace[5] = 50 * 1000;
    trace[6] = 10 * 1000;
    trace[253] = 10 * 1000;
    trace[254] = 50 * 1000;
    trace[255] = 10 * 1000;
    
    for (int i = 0; i < trace.length; i++) {
      dataOutput.writeInt(trace[i]);
    }
    
  }
}
