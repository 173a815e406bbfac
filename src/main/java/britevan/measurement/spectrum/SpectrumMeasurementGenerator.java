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
  
  public int minPower = -54000;
  public int maxPower = 46000;
  public int averageAsLogPower = TRUE;
  
  protected Measurement unpack(DataInput dataInput) throws IOException {
    return SpectrumMeasurement.unpack(dataInput);
  }

  /**
   * Field order must follow the reads in SpectrumMeasurement.unpack, and each value is one int.
   * The settings the client sent describe the sweep; the trace and powers are made up.
   */
  protected void writePayload(DataOutput dataOutput) throws IOException {
    
    SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
    long centerFrequency = settings.getCenterFrequency().longValue();    
    // Span is sent in kHz and the reader multiplies it by 1000, so 1500 means 1.5 MHz.
    int span = (int) (settings.getSpan().longValue() / 1000);
    int numAverages = settings.getNumAverages().intValue();
    int obwOnOff = settings.getOccupiedBw().intValue();
    int semOnOff = settings.getSpectrumEmissionMask().intValue();
    int iaOnOff = settings.getIntfAn().intValue();
    int resolutionBandwidth = settings.getResBandWidth().intValue();
    // On Auto the instrument picks a hundredth of the span, within the 100 Hz to 1 MHz it offers.
    if (settings.getAutoResBandWidth().intValue() == SpectrumMeasurementSettings.AUTO) {
      resolutionBandwidth = (int) Math.max(100, Math.min(1000000, settings.getSpan().longValue() / 100));
    }

    generateKnownTrace(dataOutput);
    
    dataOutput.writeInt(minPower);
    dataOutput.writeInt(maxPower);
    // Centre frequency goes out as a kHz word and a Hz remainder, so 1,960,000,123 Hz becomes
    // 1960000 and 123.
    dataOutput.writeInt((int)(centerFrequency / 1000));
    dataOutput.writeInt((int)(centerFrequency % 1000));
    dataOutput.writeInt(span);
    dataOutput.writeInt(settings.getRfInLoss().intValue()); // attenuation
    dataOutput.writeInt(resolutionBandwidth);
    dataOutput.writeInt(settings.getAutoResBandWidth().intValue());
    dataOutput.writeInt(settings.getAveraging().intValue()); // averageType
    dataOutput.writeInt(numAverages);
    dataOutput.writeInt(averageAsLogPower);
    dataOutput.writeInt(settings.getSensitivity().intValue());
    dataOutput.writeInt(settings.getRangeHold().intValue());
    dataOutput.writeInt(-20000); // rangeSetting
    // The emission mask takes its reference from the occupied bandwidth power.
    if(0 == obwOnOff && 0 == semOnOff) {
      dataOutput.writeInt(Integer.MIN_VALUE); // obwStart
      dataOutput.writeInt(Integer.MIN_VALUE); // obwStop
      dataOutput.writeInt(Integer.MIN_VALUE);  // obwHz
      dataOutput.writeInt(Integer.MIN_VALUE);  // obwPower
    } else {
      dataOutput.writeInt(55); // obwStart
      dataOutput.writeInt(85); // obwStop
      // The 30 trace intervals between the two points, of the 255 across the span.
      dataOutput.writeInt((int) (settings.getSpan().longValue() * 30 / 255));  // obwHz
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
    dataOutput.writeInt(settings.getRangeUpDown().intValue()); // rangeUpDown
    dataOutput.writeInt(obwOnOff); // obwOnOff
    dataOutput.writeInt(settings.getObwPower().intValue()); // obwPctPwr
    dataOutput.writeInt(iaOnOff); // iaOnOff
    dataOutput.writeInt((int)(centerFrequency / 1000));  // iaCf
    dataOutput.writeInt((int)(centerFrequency % 1000));  // iaCf
    dataOutput.writeInt(settings.getIaAutoThres().intValue()); // iaAutoThreshold
    dataOutput.writeInt(settings.getIaThreshold().intValue()); // iaManualThreshold
    dataOutput.writeInt(0); // zoomToSignal
    dataOutput.writeInt(settings.getDetectorType().intValue()); // detectorType
    dataOutput.writeInt(semOnOff); // semOnOff
    dataOutput.writeInt(settings.getSemNoiseCorrection().intValue()); // semNoiseCorrOnOff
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
