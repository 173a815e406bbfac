package britevan.measurement.spectrum;

import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.InvalidFrequencyException;

import java.io.DataInput;
import java.io.IOException;

/**
 * This measurement class holds all data returned from the spectrum analyzer.
 * 
 */
public class SpectrumMeasurement extends TraceMeasurement { 

  private static final Logger logger = LogManager.getLogger(SpectrumMeasurement.class);
            
  static final long serialVersionUID = 6135684990514704195L;
  
  /**
   * Holds up to three recycled instances for reuse by create.
   */
  private static final Queue pool = new Queue(3);
  
  /* Readings numbers. 
   * This is a hack to allow TraceAnalyzer.AveragingLabel to use this getXValue() method until
   * we change SpectrumMeasurement to use an array of Readings.
   * See getIntegerReadingValue.
   */
  public static final int  AVERAGE_TYPE = 0;
  public static final int  NUM_AVERAGES = 1;
  public static final int  RANGE_HOLD = 2;
  public static final int  RANGE_SETTING = 3;
  public static final int  OBW_FREQ = 4;
  public static final int  OBW_POWER = 5;
  public static final int  AVERAGE_COUNT= 6;
 
  // Initialize with an "impossible to replicate" value.
  private long iaSignalCfOld = -999999;

  private static final int UNDEFINED = -1;
  /**
   * Scratch space refilled by getChanStdIndicesIaType; it holds at most 10 band indices per type.
   */
  private int[] chanStdIndicesIaType = new int[10];
  private int nextIaResultIndex;
  /**
   * A search fills at most seven of the eight iaResults slots.
   */
  private static final int IARESULTS_MAX = 7;
  private IaResult[] iaResults = new IaResult[] {
    new IaResult(), new IaResult(), new IaResult(), new IaResult(),
    new IaResult(), new IaResult(), new IaResult(), new IaResult()
  };

  public static final int IA_TYPES_SIZE = 8;
  // IA Signal Type Identifications
  public static final int IA_SIGNAL_TYPE_NOISE = 0x0;
  public static final int IA_SIGNAL_TYPE_CW = 0x1;
  public static final int IA_SIGNAL_TYPE_AM = 0x2;
  public static final int IA_SIGNAL_TYPE_FM = 0x3;
  public static final int IA_SIGNAL_TYPE_AMPS = 0x4;
  public static final int IA_SIGNAL_TYPE_NMT = 0x5;
  public static final int IA_SIGNAL_TYPE_TACS = 0x6;
  public static final int IA_SIGNAL_TYPE_IDEN = 0x7;
  public static final int IA_SIGNAL_TYPE_TDMA = 0x8;
  public static final int IA_SIGNAL_TYPE_GSM = 0x9;
  public static final int IA_SIGNAL_TYPE_CDMA = 0xa;
  public static final int IA_SIGNAL_TYPE_WCDMA = 0xb;
  public static final int IA_SIGNAL_TYPE_TETRA = 0xc;
  public static final int IA_SIGNAL_TYPE_PDC = 0xd;
  public static final int IA_SIGNAL_TYPE_PAGE = 0xe;

  public static final int IA_SIGNAL_TYPE_UNIDENTIFIED = 0xf;
  
  public static final int SA_DETECTOR_PEAK = 0;
  public static final int SA_DETECTOR_SAMPLE = 1;
  public static final int SA_DETECTOR_PIT = 2;
  public static final int SA_DETECTOR_AVERAGE = 3;
  
  // Internal usage only.  The position corresponds to the IA signal type.
  private static final String[] iaCodeName = {Text.Noise,Text.CW,Text.AM,Text.FM,Text.AMPS,
                Text.NMT,Text.TACS,Text.IDEN,Text.TDMA,Text.GSM,
                Text.CDMA,Text.WCDMA,Text.Tetra,Text.PDC,Text.PAGE,
                Text.Unidentified};
  
  /** Number of measurements read so far. */
  private static int readCount = 0;
  private static int mismatchCount = 0;
  
  /** Always 256 elements.  No need for a length variable. */
  private int[] trace = new int[256];
  
  private int minPower;
  private int maxPower;
  private long centerFrequency;
  private long span;
  private int attenuation;
  private long resolutionBandwidth;
  private boolean autoResolutionBandwidth;
  private int averageType;
  private int numAverages;
  private boolean averageAsLogPower;
  private int sensitivity;
  private int rangeHold;
  private int rangeSetting;
  private int obwStart;
  private int obwStop;
  private int obwHz;
  private int obwPower;
  private int iaThreshold;
  private long iaSignalCf;
  private int iaTypeCount;
  private int[] iaTypes = new int[IA_TYPES_SIZE]; //always 8.
  private int limitsOnOff;
  private int averageCount;
  private int rangeUpDown;
  private int obwOnOff;
  private int obwPctPwr;
  private int iaOnOff;
  private long iaCf;
  private int iaAutoThreshold;
  private int iaManualThreshold;
  private int zoomToSignal;
  private int detectorType;
  private int semOnOff;
  
  private int semNoiseCorrOnOff;
  
  /**
   * Reads a measurement from the input.
   * 
   * @param input
   * @throws IOException
   */
  public static SpectrumMeasurement unpack(DataInput input)
      throws IOException {
    
    SpectrumMeasurement spectrumMeasurement = create();
    // The count saturates instead of wrapping, so it never returns to 0.
    // actuatorsMatchCurrentSettings treats 0 as no record received.
    if (readCount < Integer.MAX_VALUE) {
      readCount++;
    }

  
    // Fields are read in a fixed wire order. Inserting, removing or reordering any read shifts
    // every later field, so the sender's write order must change with it.
    for (int i = 0; i < 256; i++) {
      spectrumMeasurement.trace[i] = input.readInt();
    }
    
    spectrumMeasurement.minPower = input.readInt();
    spectrumMeasurement.maxPower = input.readInt();
    // The sender splits each frequency into a kHz word and a Hz remainder word. The cast to long
    // comes before the multiply because 3000000 kHz times 1000 is 3,000,000,000 Hz, which exceeds
    // Integer.MAX_VALUE. For example, the words 1960000 and 123 give 1,960,000,123 Hz.
    spectrumMeasurement.centerFrequency = (long) input
        .readInt() * 1000L;
    spectrumMeasurement.centerFrequency += input.readInt();
    // Span arrives only in kHz, with no remainder word, so 1500 becomes 1,500,000 Hz.
    spectrumMeasurement.span = (long) input
        .readInt() * 1000L;
    spectrumMeasurement.attenuation = input.readInt();
    spectrumMeasurement.resolutionBandwidth = input
        .readInt();
    spectrumMeasurement.autoResolutionBandwidth = input
        .readInt() != 0;
    spectrumMeasurement.averageType = input.readInt();
    spectrumMeasurement.numAverages = input.readInt();
    spectrumMeasurement.averageAsLogPower = input
        .readInt() != 0;
    spectrumMeasurement.sensitivity = input.readInt();
    spectrumMeasurement.rangeHold = input.readInt();
    spectrumMeasurement.rangeSetting = input.readInt();
    spectrumMeasurement.obwStart = input.readInt();
    spectrumMeasurement.obwStop = input.readInt();
    spectrumMeasurement.obwHz = input.readInt();
    spectrumMeasurement.obwPower = input.readInt();
    spectrumMeasurement.iaThreshold = input.readInt();

    int iaSignalCf = input.readInt();

    // Integer.MIN_VALUE in the kHz word marks the value as not set. It is stored unscaled, so
    // callers compare getIaSignalCf() against Integer.MIN_VALUE. The Hz word is still read so that
    // every later field stays aligned.
    if (iaSignalCf == Integer.MIN_VALUE) {
      // this indicates that Ia Signal Cf was not set
      spectrumMeasurement.iaSignalCf = iaSignalCf;
      // however, there is still a PAIR OF values, so we still have to have read both
      input.readInt();

    }
    else {
      spectrumMeasurement.iaSignalCf = (long) iaSignalCf * 1000L;
      spectrumMeasurement.iaSignalCf += input.readInt();
    }

    spectrumMeasurement.iaTypeCount = input.readInt();

    // Eight words are always on the wire, whatever iaTypeCount says; the search uses only the
    // first iaTypeCount of them.
    for (int i = 0; i < IA_TYPES_SIZE; i++) {
      spectrumMeasurement.iaTypes[i] = input.readInt();
    }

    spectrumMeasurement.averageCount = input.readInt();
    spectrumMeasurement.rangeUpDown = input.readInt();
    spectrumMeasurement.obwOnOff = input.readInt();
    spectrumMeasurement.obwPctPwr = input.readInt();
    spectrumMeasurement.iaOnOff = input.readInt();

    int iaCf = input.readInt();
    
    // This follows the same sentinel rule as iaSignalCf: the value is stored unscaled, and the
    // second word is consumed and dropped.
    if (iaCf == Integer.MIN_VALUE) {
      // this indicates that Ia Cf was not set
      spectrumMeasurement.iaCf = iaCf;
      // But there is still a pair of values, so we still have to have read both
      input.readInt();
      
    }
    else {
      spectrumMeasurement.iaCf = (long) iaCf * 1000L;    
      spectrumMeasurement.iaCf += input.readInt();
    }

    spectrumMeasurement.iaAutoThreshold = input.readInt();
    spectrumMeasurement.iaManualThreshold = input.readInt();
    spectrumMeasurement.zoomToSignal = input.readInt();
    spectrumMeasurement.detectorType = input.readInt();
    spectrumMeasurement.semOnOff = input.readInt();
    spectrumMeasurement.semNoiseCorrOnOff = input.readInt();

    // This runs only after all fields are read, because the search uses iaTypeCount and iaTypes.
    spectrumMeasurement.iaSignalChanStdSearch(spectrumMeasurement.iaSignalCf, 
        spectrumMeasurement.iaResults);

    return spectrumMeasurement;
  }
  
  /*
   * Try to Dequeue an object.  If we can't, create a new one. 
   */
  public static SpectrumMeasurement create() {
    // A pooled instance comes back holding the previous measurement's values, including
    // iaSignalCfOld and iaResults. Only the fields that unpack reads are overwritten.
    SpectrumMeasurement measurement = (SpectrumMeasurement)pool.dequeue();

    if (measurement == null) {
      return new SpectrumMeasurement();
    } else {
      return measurement;
    }
  }
  
  public void recycle() {
    pool.enqueue(this);
  }
  
  /**
   * Dequeued pool instances are not put back. Once its arrays are cleared, an instance can no
   * longer be unpacked or read.
   */
  public void dispose() {
    /* Try to dispose each object in the pool */
    
    for (int i = pool.size(); i > 0; i--) {
      SpectrumMeasurement measurement = (SpectrumMeasurement)pool.dequeue();
      
      /* Do not dispose ourself yet. */
      if ((measurement != null) && (measurement != this)) {
        measurement.disposeArrays();
      }
    }
    
    this.disposeArrays();
  }
  
  private void disposeArrays() {
    for (int i = 0; i < iaResults.length; i++) {
      iaResults[i] = null;
    }
    iaResults = null;
    iaTypes = null;
    chanStdIndicesIaType = null;
    trace = null;    
  }

  public int getMinPower() {
    return minPower;
  }

  public int getMaxPower() {
    return maxPower;
  }

  public long getCenterFrequency() {
    return centerFrequency;
  }

  public long getSpan() {
    return span;
  }

  /**
   * Integer division halves the span. For example, centre 1,000,000,000 Hz and span 1,500,000 Hz
   * give 999,250,000 to 1,000,750,000.
   */
  public long getStartFrequency() {
    return centerFrequency - span / 2;
  }

  public long getStopFrequency() {
    return centerFrequency + span / 2;
  }

  public int getAttenuation() {
    return attenuation;
  }

  public long getResolutionBandwidth() {
    return resolutionBandwidth;
  }

  public boolean isAutoResolutionBandwidth() {
    return autoResolutionBandwidth;
  }

  public int getAverageType() {
    return averageType;
  }

  public int getNumAverages() {
    return numAverages;
  }

  public boolean isAverageAsLogPower() {
    return averageAsLogPower;
  }

  public int getAverageCount() {
    return averageCount;
  }

  /**
   * Returns the internal array, so its contents change when this instance is recycled and unpacked
   * again.
   */
  public int[] getTrace() {
    return trace;
  }

  public long getTraceStartValue() {
    return getStartFrequency();
  }

  public long getTraceStopValue() {
    return getStopFrequency();
  }

  /**
   * The reading ids are the constants AVERAGE_TYPE to AVERAGE_COUNT; any other id throws.
   */
  public int getIntegerReadingValue(int reading) {
    
    switch (reading) {
    case AVERAGE_TYPE:
      return this.getAverageType();
          
    case NUM_AVERAGES:
      return this.getNumAverages();
  
    case RANGE_HOLD:
      return this.getRangeHold();
  
    case RANGE_SETTING:
      return this.getRangeSetting();
  
    case OBW_FREQ:
      return this.getObwHz();
  
    case OBW_POWER:
      return this.getObwPower();

    case AVERAGE_COUNT:
      return this.getAverageCount();

    default:
      throw new RuntimeException("Hack to allow TraceAnalyzer.AveragingLabel to use " +
          "this method until we change SpectrumMeasurement to use an array of Readings.");
    }
  }

  public double getDoubleReadingValue(int reading) {
    throw new RuntimeException("method not implemented yet");
  }

  public float getFloatReadingValue(int reading) {
    throw new RuntimeException("method not implemented yet");
  }

  public long getLongReadingValue(int reading) {
    
    switch (reading) {
    case OBW_FREQ:
      return this.getObwHz();
  
    case OBW_POWER:
      return this.getObwPower();

    default:
      throw new RuntimeException("method not implemented yet");
    }
  }

  public int getIntegerArrayReadingValue(int reading, int index) {
    throw new RuntimeException("method not implemented yet");
  }
  
  public String getMeasurementTitle() {
    return Text.Spectrum_Analyzer;
  }

  /**
   * @return Returns the sensitivity.
   */
  public int getSensitivity() {
    return sensitivity;
  }
  

  /**
   * @return Returns the rangeHold.
   */
  public int getRangeHold() {
    return rangeHold;
  }

  /**
   * @return Returns the rangeSetting.
   */
  public int getRangeSetting() {
    return rangeSetting;
  }
  
  public int getRangeUpDown() {
    return rangeUpDown;
  }

  /**
   * @return Returns the obwStart.
   */
  public int getObwStart() {
    return obwStart;
  }

  /**
   * @return Returns the obwStop.
   */
  public int getObwStop() {
    return obwStop;
  }

  /**
   * @return Returns the obwHz.
   */
  public int getObwHz() {
    return obwHz;
  }

  /**
   * @return Returns the obwPower.
   */
  public int getObwPower() {
    return obwPower;
  }

  /**
   * @return Returns the iaThreshold.
   */
  public int getIaThreshold() {
    return iaThreshold;
  }

  /**
   * @return Returns the iaSignalCf.
   */
  public long getIaSignalCf() {
    return iaSignalCf;
  }

  /**
   * @return Returns the iaTypeCount.
   */
  public int getIaTypeCount() {
    return iaTypeCount;
  }

  /**
   * @param index specify the index into the array iaTypes.
   * @return Returns the iaTypes.
   */
  public int getIaTypes(int index) {
    // quick and dirty validation here
    if (index < 0) {
      // Out-of-range indices are clamped with a warning: -1 reads slot 0 and 9 reads slot 7.
      logger.warn("getIaTypes(" + index
          + ") invalid index, using index=0");
      return iaTypes[0];
    }

    if (index >= IA_TYPES_SIZE) {
      int lastIndex = IA_TYPES_SIZE - 1;
      logger.warn("getIaTypes(" + index
          + ") invalid index, using index=" + lastIndex);
      return iaTypes[lastIndex];
    }

    return iaTypes[index];
  }

  public int getObwOnOff() {
    return obwOnOff;
  }

  /**
   * @return Returns the obwPctPwr.
   */
  public int getObwPctPwr() {
    return obwPctPwr;
  }

  /**
   * @return Returns the iaOnOff.
   */
  public int getIaOnOff() {
    return iaOnOff;
  }

  /**
   * @return Returns the limitsOnOff.
   */
  public int getLimitsOnOff() {
    return limitsOnOff;
  }

  /**
   * @return Returns the iaCf.
   */
  public long getIaCf() {
    return iaCf;
  }

  /**
   * @return Returns the iaAutoThreshold.
   */
  public int getIaAutoThreshold() {
    return iaAutoThreshold;
  }

  /**
   * @return Returns the iaManualThreshold.
   */
  public int getIaManualThreshold() {
    return iaManualThreshold;
  }

  /**
   * @return Returns the zoomToSignal.
   */
  public int getZoomToSignal() {
    return zoomToSignal;
  }

  public int getDetectorType() {
    return detectorType;
  }

  public int getSemOnOff() {
    return semOnOff;
  }

  protected boolean actuatorsMatchCurrentSettings() {
        
    SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
    boolean matched = true;
    
    // Don't check before any record has been received
    if (readCount == 0) return(true);
    
    // Span is compared only when the centre frequency matched.
    if (!resultEqualsSetting(logger,settings.getCenterFrequency(),centerFrequency)) {
      matched = false;
    } else if (!resultEqualsSetting(logger,settings.getSpan(),span)) {
      matched = false;
    }

    if (matched) {
      mismatchCount = 0;
    } else {
      mismatchCount++;
    }
    
    // mismatchCount is static, so it counts consecutive mismatches across all instances. On the
    // eleventh, the settings are invalidated and refreshed and the result is accepted as matched.
    if (mismatchCount > 10) {
      logger.warn("Result/Setting mismatch #"+mismatchCount+", resetting and continuing as if matched");
      mismatchCount = 0;
      matched = true;
      settings.invalidate();
      settings.refresh();
    }
    return(matched);
  }

  public IaResult[] getIaResults() {
    return iaResults;
  }

  private void iaSignalChanStdSearch(long signalCf, IaResult[] iaResults) {
    // Fills iaResults with at most IARESULTS_MAX (7) entries in a fixed order. The user's standard
    // comes first, but only with channel units selected and the user's standard type among the
    // reported types. The other standards of that type follow, then each reported type in turn. A
    // type with no channel numbers, or whose standards all reject the frequency, gets one entry
    // carrying only the type name.
    SpectrumMeasurementSettings spectrumMeasurementSettings = SpectrumMeasurementSettings
        .instance();
    DisplayGlobalMeasurementSettings displaySettings = spectrumMeasurementSettings
        .getDisplayGlobalMeasurementSettings();

    // If the same IaSignal already, don't bother doing another chan std search
    // and return.
    if (signalCf == this.iaSignalCfOld) {
      // A recycled instance keeps iaSignalCfOld, so a repeat of the same centre frequency leaves
      // iaResults as this instance's last search set them.
      return;
    }
    else {
      this.iaSignalCfOld = signalCf;
    }
    
    initIaResults();

    int iaType;
    int chanStdIndex;
    nextIaResultIndex = 0;
    
    // The value from the display settings is used directly as an index into Band.getBands().
    int userSelectedChanStdIndex = 0xFFFFFFFF & displaySettings.getChanStd().intValue();
    boolean userHasChanStd = false;
    boolean chanStdResultUser = false;
    int userNumOfChanStdIndicesIaType = 0;

    // determine iaType of the user-selected channel standard
    int iaTypeUser = Band.getBands()[userSelectedChanStdIndex].getTechnologyType();

    // With channel units, search the user-selected channel standard first.
    if (displaySettings.getChanFreqUnits().intValue() == 1) {

      // Determine if the user-selected channel standard's type is within the array of iaTypes.
      int userChanStdIaTypeFound = isUserChanStdInIaTypes(iaTypeUser);
      // isUserChanStdInIaTypes returns the matching type value itself, not its position, so it can
      // be passed straight to setIaResultSignalTypeNoChanNum.
      if (userChanStdIaTypeFound != -1) {
        if (iaChanNumSearch("User Selected Chan Std", userSelectedChanStdIndex, signalCf, 0,
            iaResults)) {
          ++nextIaResultIndex;
          chanStdResultUser = true;
        }
        // The count refers to the shared chanStdIndicesIaType array, which the next
        // getChanStdIndicesIaType call overwrites, so this loop must finish with it first.
        userNumOfChanStdIndicesIaType = getChanStdIndicesIaType(iaTypeUser);
        for (int chanStdIndexIaType = 0; chanStdIndexIaType < userNumOfChanStdIndicesIaType; ++chanStdIndexIaType) {
          if (this.chanStdIndicesIaType[chanStdIndexIaType] == userSelectedChanStdIndex) {
            // skip user-defined channel standard as it was already used for check above. 
            continue;
          }
          else {
            // Call this regardless of return status
            if (iaChanNumSearch(iaCodeName[iaTypeUser], this.chanStdIndicesIaType[chanStdIndexIaType],
                signalCf, nextIaResultIndex, iaResults) == true) {
              chanStdResultUser = true;
              ++nextIaResultIndex;
              // regardless of how IA threshold was set, the user can only get up
              // to IARESULTS_MAX results. Return when this limit is met.
              if (nextIaResultIndex == IARESULTS_MAX)
                return;
            }
          } 
        }
        // Record Unidentified User Selected results type.
        if (chanStdResultUser == false) {
          setIaResultSignalTypeNoChanNum(userChanStdIaTypeFound);
          ++nextIaResultIndex;
        }
      }
      // the user's iaType has been handled here, so it is skipped below.
      userHasChanStd = true;
    }

    // Next, search the channel standards of each reported iaType.
    for (int iaTypesIndex = 0; iaTypesIndex < iaTypeCount; ++iaTypesIndex) {
      iaType = getIaTypes(iaTypesIndex);

      if (iaType == IA_SIGNAL_TYPE_UNIDENTIFIED) {
        logger.warn("iaType is the Unidentified!");
      }

      // If the iaType is a signal that can not be determined by firmware, we record its signal
      // name and no channel number. This also includes IA_SIGNAL_TYPE_UNIDENTIFIED.
      if (isSignalTypeNoChanNum(iaType) == true) {
        setIaResultSignalTypeNoChanNum(iaType);
        ++nextIaResultIndex;
        // regardless of how IA threshold was set, the user can only get up
        // to IARESULTS_MAX results. Return when this limit is met.
        if (nextIaResultIndex == IARESULTS_MAX) {
          return;
        }
      }
      else {
        // based on the iaType, find the chanStd index that pair up with this iaType index.
        // Perform iaChanNumSearch unless it was already done for the user-selected type.
        boolean performIaChanNumSearch = true;
        // Skips the type already searched in the user branch; every other type is searched here.
        if (userHasChanStd == false || iaType != iaTypeUser) {
          // don't repeat the iaTypeUser search here, as a check was already performed above
          // in the case where userHasChanStd == true.
        }
        else {          
          performIaChanNumSearch = false;
        }

        if (performIaChanNumSearch == true) {
          boolean iaResultFound = false;
          int numOfChanStdIndicesIaType = getChanStdIndicesIaType(iaType);

          for (chanStdIndex = 0; chanStdIndex < numOfChanStdIndicesIaType; ++chanStdIndex) {
            // Call this regardless of return status
            if (iaChanNumSearch(iaCodeName[iaType], this.chanStdIndicesIaType[chanStdIndex], signalCf,
                nextIaResultIndex, iaResults) == true) {
              iaResultFound = true;
              ++nextIaResultIndex;
              // regardless of how IA threshold was set, the user can only get up
              // to IARESULTS_MAX results. Return when this limit is met.
              if (nextIaResultIndex == IARESULTS_MAX) {
                return;
              }
            }
          }

          // No channel number found for the current iaType, so record it
          // without a channel number.
          if (iaResultFound == false) {
            setIaResultSignalTypeNoChanNum(iaType);
            ++nextIaResultIndex;
            // regardless of how IA threshold was set, the user can only get up
            // to IARESULTS_MAX results. Return when this limit is met.
            if (nextIaResultIndex == IARESULTS_MAX) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Fills chanStdIndicesIaType with the index of every band whose technology type equals iaType,
   * and returns how many were found, from 0 to 10. Matches past the tenth are dropped with a
   * warning.
   */
  private int getChanStdIndicesIaType(int iaType) {
    int index = 0;
    boolean found = false;
    
    Band[] bands = Band.getBands();
    
    for (int chanStdIndex = 0; chanStdIndex < bands.length; ++chanStdIndex) {
      if (bands[chanStdIndex].getTechnologyType() == iaType) {
        if (index >= chanStdIndicesIaType.length) {
          logger.warn("SpectrumMeasurement: chanStdIndicesIaType requires bigger array!");
          break;
        }
        chanStdIndicesIaType[index++] = chanStdIndex;
        found = true;
      }
    }

    // if index = 0, then no match in the band table was found.
    if (found == false) {
      return 0;
    }

    return index;
  }

  private int isUserChanStdInIaTypes(int iaType) {
    int iaTypeIndex = -1;
    int foundIaType = -1;

    for (int index = 0; index < iaTypeCount; ++index) {
      iaTypeIndex = getIaTypes(index);
      if (iaType == iaTypeIndex) {
        foundIaType = iaTypeIndex;
        break;
      }
    }
    return foundIaType;
  }

  /**
   * Types listed here get no channel lookup. Any value at or above IA_SIGNAL_TYPE_UNIDENTIFIED
   * counts as unidentified.
   */
  private boolean isSignalTypeNoChanNum(int iaType) {
    boolean status = true;

    if (iaType == IA_SIGNAL_TYPE_NOISE || iaType == IA_SIGNAL_TYPE_CW ||
        iaType == IA_SIGNAL_TYPE_AM || iaType == IA_SIGNAL_TYPE_FM ||
        iaType == IA_SIGNAL_TYPE_TETRA || iaType == IA_SIGNAL_TYPE_TACS || 
        iaType == IA_SIGNAL_TYPE_PAGE || iaType == IA_SIGNAL_TYPE_PDC ||
        iaType >= IA_SIGNAL_TYPE_UNIDENTIFIED) // This is the UNIDENTIFIED
    {
      status = true;
    }
    else
      status = false;

    return status;
  }

  private void setIaResultSignalTypeNoChanNum(int iaType) {
    String iaCodeName, noChansPsNumber;
    noChansPsNumber = "";

    // Values above 0xF would index past iaCodeName, so they take the Unidentified name.
    if (iaType > IA_SIGNAL_TYPE_UNIDENTIFIED) {
      iaCodeName = this.iaCodeName[IA_SIGNAL_TYPE_UNIDENTIFIED];
      // This should never happen.
      logger.warn("iaType index " + iaType
          + " is greater than that for Unidentified, set it to Unidentified!");
    }
    else
      iaCodeName = this.iaCodeName[iaType];

    this.iaResults[nextIaResultIndex].setIaCodeName(iaCodeName);
    this.iaResults[nextIaResultIndex].setNetworkStdName(iaCodeName);
    // -999 marks a result with no channel number, the same value initIaResults uses.
    this.iaResults[nextIaResultIndex].setChanNum(-999);
    this.iaResults[nextIaResultIndex].setSuffix(noChansPsNumber);
    this.iaResults[nextIaResultIndex].setResultValid(true);
  }

  /*
   * Searches the given channel standard for the channel number of the control frequency.
   * If the frequency is within the channel standard, the result is stored at resultIndex
   * of the results array.
   * 
   * Returns true if the frequency is within the channel standard.
   */
  
  private static boolean iaChanNumSearch (
      String iaCodeName, 
      int chanStdIndex, 
      long controlFrequency, 
      int resultIndex, 
      IaResult[] iaResults     // results array    
  ) {
     
    String units ="";
    String networkStandard = "";
    long chanNum = -333000L; // value to identify not within range
    boolean inRange = false;

    try {
      Band currentBand = Band.getCurrentBand(chanStdIndex);
      
      // The unit label follows the link direction the frequency falls in.
      if (currentBand.isFrequencyFwdChannel(controlFrequency)) {
        units = currentBand.getChannelFwdUnitLabel();
      } else {
        units = currentBand.getChannelRevUnitLabel();
      }
      
      // Offset by half a channel and scale to thousandths of a channel.
      double channel = Band.getCurrentBand(chanStdIndex).convertFrequencyToChannelNumber(controlFrequency);
      // Channel numbers are kept as thousandths and truncated by the cast. For example, channel
      // 283.25 gives 283750. The extra 0.000000001 keeps a product that should land on a whole
      // number from falling just below it and truncating one lower.
      chanNum = (long)((channel + 0.500000001) * 1000.0);
      
      networkStandard = Band.getCurrentBand(chanStdIndex).getMiniLabel();

      inRange = true;

   } catch (InvalidFrequencyException e) {
      // For an out-of-band frequency, the slot at resultIndex is left untouched and keeps what
      // initIaResults put there.
      inRange = false;
      chanNum = -333000L;
   }

    if (inRange) { // Update IA results
      iaResults[resultIndex].setIaCodeName(iaCodeName);
      iaResults[resultIndex].setNetworkStdName(networkStandard);
      iaResults[resultIndex].setChanNum(chanNum);
      iaResults[resultIndex].setSuffix(units);
      iaResults[resultIndex].setResultValid(true);
    }
    return inRange;
  }

  /**
   * Clears all eight slots so that no result from an earlier search still shows as valid.
   */
  private void initIaResults() {
    for (int typeIndex = 0; typeIndex < IA_TYPES_SIZE; ++typeIndex) {
      this.iaResults[typeIndex].setIaCodeName("");
      this.iaResults[typeIndex].setModulationType(-1);
      this.iaResults[typeIndex].setChanNum(-999L);
      this.iaResults[typeIndex].setNetworkStdName("");
      this.iaResults[typeIndex].setSuffix("");
      this.iaResults[typeIndex].setResultValid(false);
    }
  }

  /**
   * The class is non-static, so each instance belongs to an outer SpectrumMeasurement.
   */
  public class IaResult {
    
    private int modulationType;
    private String networkStd;

    // Channel number times 1000
    private long chanNumLong;
    private String suffix;
    private String iaCodeName;
    private boolean resultValid = false;

    public void setModulationType(int iaType) {
      this.modulationType = iaType;
    }

    public int getModulationType() {
      return this.modulationType;
    }

    public void setChanNum(long chanNum) {
      this.chanNumLong = chanNum;
    }

    public long getChanNum() {
      return this.chanNumLong;
    }

    public void setNetworkStdName(String network) {
      networkStd = network;
    }

    public String getNetworkStdName() {
      return networkStd;
    }

    public void setSuffix(String units) {
      suffix = units;
    }

    public String getSuffix() {
      return suffix;
    }

    public void setIaCodeName(String codeName) {
      this.iaCodeName = codeName;
    }

    public String getIaCodeName() {
      return this.iaCodeName;
    }

    public void setResultValid(boolean resultValid) {
      this.resultValid = resultValid;
    }

    public boolean getResultValid() {
      return this.resultValid;
    }

  }
}
