/*
 * Keeps the E1 analyzer's user settings as actuators: selection lists for control mode, line code,
 * framing, test pattern, pattern inversion, inject type and monitor source, plus a numeric
 * timeslot. The actuators are built and registered through addAdditionalActuators, which the base
 * class is expected to call, and the query methods then read their current selections.
 * measurementReceived and commandReceived compare incoming data against those selections and send
 * earlier values back when an unknown pattern or an N/A line code shows up. One shared instance is
 * handed out through instance() and can be replaced with setInstance().
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;

public class E1MeasurementSettings extends CommonBackhaulMeasurementSettings
{
  /**
   * Shared instance, created on the first call to instance() unless setInstance() has already
   * supplied one.
   */
  private static E1MeasurementSettings instance;
 	private final static Logger _logger = LogManager.getLogger(E1MeasurementSettings.class);
  /**
   * Passed to the base constructor and used as the topic for most actuators, so their properties
   * are grouped under "e1Analyzer"; TOPIC_DISPLAY works out to "display.e1Analyzer".
   */
  public static final String TOPIC = "e1Analyzer";
  public static final String TOPIC_DISPLAY = "display." + TOPIC;
  /**
   * Property keys that createActuators passes to the invert, timeslot and monitor-source
   * actuators.
   */
  private static final String KEY_INVERTED_PATTERN = "invertPattern";
  private static final String KEY_TS_NUM = "tsNum";
  private static final String KEY_MONITOR_SOURCE = "monSrc";
  public static final String KEY_STATE = "e1State";
  // control mode button values
  public static final int VALUE_END_TO_END_FULL_E1 = 0;
  /**
   * Values 0 and 3 select full-E1 modes, 1, 2, 4, 5, 6 and 7 select channel modes (see
   * isChannelMode), and 8 selects delay.
   */
  public static final int VALUE_END_TO_END_CHANNEL = 1;
  public static final int VALUE_END_TO_END_CHANNEL_TONE = 2;
  public static final int VALUE_MONITOR_FULL_E1 = 3;
  public static final int VALUE_MONITOR_CHANNEL = 4;
  public static final int VALUE_MONITOR_CHANNEL_TONE = 5;
  public static final int VALUE_DROP_AND_INSERT_CHANNEL = 6;
  public static final int VALUE_DROP_AND_INSERT_CHANNEL_TONE = 7;
  public static final int VALUE_DELAY = 8;
  
  // line code button values
  public static final int VALUE_LINE_CODE_NA = 2;
  /**
   * N/A (2) is never kept as a selection, because commandReceived sends the previous line code
   * back whenever a command picks it.
   */
  public static final int VALUE_LINE_CODE_HDB3 = 1;
  public static final int VALUE_LINE_CODE_AMI = 0;
  
	/**
	 * Codes 1 to 6 are alarms, as isAlarmType checks, and codes 7 to 12 are errors; injectType
	 * offers all twelve.
	 */
	public static int VALUE_E1_LOSS_OF_SIGNAL = 1;
  public static int VALUE_E1_LOSS_OF_FRAME = 2;
  public static int VALUE_E1_FAS_DISTANT_ALARM = 3;
  public static int VALUE_E1_MFAS_DISTANT_ALARM = 4;
  public static int VALUE_E1_AIS_ALARM = 5;
  public static int VALUE_E1_TS_16_AIS_ALARM = 6;
  public static int VALUE_E1_BPV_ERROR = 7;
  public static int VALUE_E1_FAS_ERROR = 8;
  public static int VALUE_E1_MFAS_ERROR = 9;
  public static int VALUE_E1_CRC4_ERROR = 10;
  public static int VALUE_E1_FEB_ERROR = 11;
  public static int VALUE_E1_PATTERN_ERROR= 12;
  
  // invert button values
  private static final int VALUE_INVERT_NO = 0;
  /**
   * Values offered by the invertedPattern list, with Normal as 0.
   */
  private static final int VALUE_INVERT_YES = 1;
                            
  /**
   * These three stay null until createActuators runs, so their getters return null before
   * addAdditionalActuators has been called.
   */
  private ListActuator invertedPattern;
  private LongActuator timeslot;
  private ListActuator monitorSource;
  
  // framing values
  public static final int VALUE_FRAMING_UNFRAMED = 0;
  /**
   * PCM30 and PCM31 each have a separate "plus CRC4" value, so a check for plain PCM30 does not
   * match 2.
   */
  public static final int VALUE_FRAMING_PCM30 = 1;
  public static final int VALUE_FRAMING_PCM30_AND_CRC4 = 2;
  public static final int VALUE_FRAMING_PCM31 = 3;
  public static final int VALUE_FRAMING_PCM31_AND_CRC4 = 4;
  
  // pattern values
  public static final int VALUE_TEST_PATTERN_2E61 = 0;
	public static final int VALUE_TEST_PATTERN_2E91 = 1;
	public static final int VALUE_TEST_PATTERN_2E111 = 2;
	public static final int VALUE_TEST_PATTERN_2E151 = 3;
	public static final int VALUE_TEST_PATTERN_2E201 = 4;
	public static final int VALUE_TEST_PATTERN_QRSS = 5;
	public static final int VALUE_TEST_PATTERN_2E231 = 6;
	public static final int VALUE_TEST_PATTERN_ALL0S = 7;
	public static final int VALUE_TEST_PATTERN_1_7 = 8;
	public static final int VALUE_TEST_PATTERN_1_3 = 9;
	public static final int VALUE_TEST_PATTERN_1_1 = 10;
	public static final int VALUE_TEST_PATTERN_ALL1S = 11;
	/**
	 * The test pattern value that measurementReceived and commandReceived react to by sending a
	 * known pattern back.
	 */
	public static final int VALUE_TEST_PATTERN_UNKNOWN = 12;

  /**
   * Primary result ids run from 0 to 11 and secondary ids from 12 to 17; getResultValues offers
   * only some of them.
   */
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_SUMMARY = 0;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_ERROR_SUMMARY = 1;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_LEVEL_FREQUENCY = 2;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FAS_ERRORS = 3;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_MFAS_ERRORS = 4;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_EBITS = 5;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS = 6;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE = 7;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS = 8;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN = 9;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_VF_CHANNEL_ACCESS = 10;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_30_CHANNEL_SIGNALING = 11;
  
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_SUMMARY = 12;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_ERROR_SUMMARY = 13;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS = 14;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS = 15;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_ALARM_SECONDS = 16;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_PERFORMANCE = 17;
  
  
  
  /**
   * Registers the instance under TOPIC; the actuators themselves are created later, in
   * addAdditionalActuators.
   */
  public E1MeasurementSettings()
	{
		super(TOPIC);
	}

  protected void addAdditionalActuators()
  {
    // createActuators has to run first, because the fields passed to add() are null until it
    // assigns them.
    createActuators();
    add(controlMode);
    add(lineCode);
    add(framing);
    add(invertedPattern);
    add(testPattern);
    add(injectType);
    add(monitorSource);
		add(timeslot);
  }

  /**
   * Returns 14 entries, each holding a short label, a long label and a result id, with primary and
   * secondary views alternating. List position and id differ: the second entry has id 2 and the
   * third has id 1, so code must look at the id rather than the index. Ids 4, 10, 11 and 12 are
   * not offered.
   */
  protected Value[] getResultValues()
  {
    return new Value[]
    {
      Value.createValue(Text.Pri_Summary, Text.Primary_Summary,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_SUMMARY),
      Value.createValue(Text.Pri + " " + Text.Lev_slash_Freq,
                  Text.Primary + " " + Text.Level_Frequency,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_LEVEL_FREQUENCY),
      Value.createValue(Text.Pri_Error,
                  Text.Primary_Error_Summary,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_ERROR_SUMMARY),
      Value.createValue(Text.Sec_Error,
                  Text.Secondary + " " + Text.Error_Summary,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_ERROR_SUMMARY),
      Value.createValue(Text.BPV_andSymbol_FAS,
                  Text.Primary + " " + Text.BPV_andSymbol_FAS,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FAS_ERRORS),
      Value.createValue(Text.BPV_slash_FAS_Err,
                  Text.Secondary + " " + Text.BPV_andSymbol_FAS,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS),
      Value.createValue(Text.CRC4_andSymbol_EBit,
                  Text.Primary + " " + Text.CRC4_andSymbol_EBit,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_EBITS),
      Value.createValue(Text.CRC4_andSymbol_EBit,
                  Text.Secondary + " " + Text.CRC4_andSymbol_EBit,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS),
      Value.createValue(Text.Pri + " " + Text.Alarm,
                  Text.Primary + " " + Text.Alarm_Seconds,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS),
      Value.createValue(Text.Sec + " " + Text.Alarm,
                  Text.Secondary + " " + Text.Alarm_Seconds,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_ALARM_SECONDS),
      Value.createValue(Text.Pri + " " + Text.Perform,
                  Text.Primary + " " + Text.Performance,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE),
      Value.createValue(Text.Sec + " " + Text.Perform,
                  Text.Secondary + " " + Text.Performance,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_PERFORMANCE),
      Value.createValue(Text.Pri + " " + Text.Clock,
                  Text.Primary + " " + Text.Clock_and_Frame_Slips,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS),
      Value.createValue(Text.Pri + " " + Text.Pattern,
                  Text.Primary + " " + Text.Test_Pattern,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN)
    };
  }
  /**
   * Reads the mode once and returns true only for 3, 4 and 5; a mode of 6 (drop and insert)
   * returns false.
   */
  public boolean isMonitorMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_MONITOR_CHANNEL) ||
            (controlModeVal == VALUE_MONITOR_CHANNEL_TONE) ||
            (controlModeVal == VALUE_MONITOR_FULL_E1));
  }
  
  /**
   * Returns true for codes 1 to 6; for example, 7 (BPV error) or any code outside 1 to 12 returns
   * false.
   */
  public boolean isAlarmType(int alarmType)
  {
    if((alarmType == VALUE_E1_LOSS_OF_SIGNAL) ||
       (alarmType == VALUE_E1_LOSS_OF_FRAME) ||
       (alarmType == VALUE_E1_FAS_DISTANT_ALARM) ||
       (alarmType == VALUE_E1_MFAS_DISTANT_ALARM) ||
       (alarmType == VALUE_E1_AIS_ALARM) ||
       (alarmType == VALUE_E1_TS_16_AIS_ALARM))
       return true;
    else
      return false;    
  }
  
  /**
   * Returns true for the six channel modes 1, 2, 4, 5, 6 and 7, and false for full E1 (0, 3) and
   * delay (8).
   */
  public boolean isChannelMode()
  {
    if( (controlMode.intValue() == VALUE_DROP_AND_INSERT_CHANNEL) ||
        (controlMode.intValue() == VALUE_DROP_AND_INSERT_CHANNEL_TONE) ||
        (controlMode.intValue() == VALUE_MONITOR_CHANNEL) ||
        (controlMode.intValue() == VALUE_MONITOR_CHANNEL_TONE) ||
        (controlMode.intValue() == VALUE_END_TO_END_CHANNEL) ||
        (controlMode.intValue() == VALUE_END_TO_END_CHANNEL_TONE) )
      return true;
    else
      return false;
  }
  
  public boolean isDelayMode()
  {
    // Only mode 8 counts as delay; E1MenuMgr uses this check to choose which display menu to show.
    return (controlMode.intValue() == VALUE_DELAY);
  }
  
  public boolean isLoopbackMode()
  {
    // Always false for E1 in this class.
    return false;
  }
  
  public boolean isEmulateMode()
  {
    // Always false for E1 in this class.
    return false;
  }
  
  private void createActuators()
  {
    // The monitor source offers 0 for primary, 1 for secondary and 2 for both.
    monitorSource = new ListActuator(TOPIC, KEY_MONITOR_SOURCE,Text.Monitor,
                                    new Value[] {
                                      Value.createValue(Text.Primary, 0),
                                      Value.createValue(Text.Secondary, 1),
                                      Value.createValue(Text.Both, 2),
    });


    // All nine control modes are listed in value order, from 0 to 8.
    controlMode = new ListActuator(getTopic(),"mode",
                                  Text.Control,
                                  new Value[] {
                                      Value.createValue(Text.Full_E1_n_BERT,
                                      VALUE_END_TO_END_FULL_E1),
																			Value.createValue(Text.Hard_Loop_slash_End_End_Channel_BERT,
																			VALUE_END_TO_END_CHANNEL),
                                	    Value.createValue(Text.Hard_Loop_slash_End_End_Channel_Tone,
                                	    VALUE_END_TO_END_CHANNEL_TONE),
																			Value.createValue(Text.Monitor_n_Full_E1,
                                      VALUE_MONITOR_FULL_E1),
                                      Value.createValue(Text.Monitor_Channel,
                                      VALUE_MONITOR_CHANNEL),
                                      Value.createValue(Text.Monitor_Channel_Tone,
                                      VALUE_MONITOR_CHANNEL_TONE),
                                      Value.createValue(Text.Drop_and_Insert_Channel,
																			VALUE_DROP_AND_INSERT_CHANNEL),
                                      Value.createValue(Text.Drop_and_Insert_Channel_Tone,
																      VALUE_DROP_AND_INSERT_CHANNEL_TONE),
                                      Value.createValue(Text.Delay,
                                      VALUE_DELAY)});

		// Listed as AMI (0), HDB3 (1) and N/A (2).
		lineCode = new ListActuator(TOPIC, "lineCoding",
									Text.Line_Code,
									new Value[] {
										Value.createValue(Text.AMI, VALUE_LINE_CODE_AMI),
										Value.createValue(Text.HDB3, VALUE_LINE_CODE_HDB3),
										Value.createValue(Text.NA, VALUE_LINE_CODE_NA)});

    framing = new ListActuator(TOPIC, "frameFormat",
									           Text.Framing,
									           new Value[] {
									               Value.createValue(Text.Unframed, VALUE_FRAMING_UNFRAMED),
																		 Value.createValue(Text.PCM30, VALUE_FRAMING_PCM30),
                                     Value.createValue(Text.PCM30_n_plus_CRC4, VALUE_FRAMING_PCM30_AND_CRC4),
                                     Value.createValue(Text.PCM31, VALUE_FRAMING_PCM31),
                                     Value.createValue(Text.PCM31_n_plus_CRC4, VALUE_FRAMING_PCM31_AND_CRC4)});

		// Thirteen patterns with values 0 to 12; the last one is the unknown value that triggers
		// the resend logic.
		testPattern = new ListActuator(TOPIC, "testPattern",
									   Text.Pattern,
									   new Value[] {
                                       Value.createValue(Text._2E6_1, VALUE_TEST_PATTERN_2E61),
																			 Value.createValue(Text._2E9_1, VALUE_TEST_PATTERN_2E91),
																			 Value.createValue(Text._2E11_1, VALUE_TEST_PATTERN_2E111),
																			 Value.createValue(Text._2E15_1, VALUE_TEST_PATTERN_2E151),
	                                     Value.createValue(Text._2E20_1, VALUE_TEST_PATTERN_2E201),
	                                     Value.createValue(Text.QRSS, VALUE_TEST_PATTERN_QRSS),
	                                     Value.createValue(Text._2E23_1, VALUE_TEST_PATTERN_2E231),
	                                     Value.createValue(Text.All_0s, VALUE_TEST_PATTERN_ALL0S),
	                                     Value.createValue(Text._1_colon_7, VALUE_TEST_PATTERN_1_7),
	                                     Value.createValue(Text._1_colon_3, VALUE_TEST_PATTERN_1_3),
	                                     Value.createValue(Text._1_colon_1, VALUE_TEST_PATTERN_1_1),
                                       Value.createValue(Text.All_1s, VALUE_TEST_PATTERN_ALL1S),
                                       Value.createValue(Text.Unknown_Pattern_live, VALUE_TEST_PATTERN_UNKNOWN)
									   });

    // The long label here is the literal "Invert" rather than a Text constant.
    invertedPattern = new ListActuator(TOPIC, KEY_INVERTED_PATTERN, Text.TX_Pattern,
                                        new Value[]{Value.createValue(Text.Normal, VALUE_INVERT_NO),
                                            Value.createValue("Invert", VALUE_INVERT_YES)});

	timeslot = new LongActuator(TOPIC, KEY_TS_NUM, Text.Timeslot);
	// Timeslot input is limited to values between 0 and 31 by the range validator.
	timeslot.setValidator(new RangeValidator(0L,31L));

		// Each entry has a short label, a long label and a code from 1 to 12, matching the
		// VALUE_E1_* constants.
		injectType = new ListActuator(TOPIC, "injectType",
										Text.Alarm_slash_Error,
										new Value[] {
                                          Value.createValue(Text.Loss_of_Signal, Text.Loss_of_Signal_Alarm, VALUE_E1_LOSS_OF_SIGNAL),
                                          Value.createValue(Text.Loss_of_Frame, Text.Loss_of_Frame_Alarm, VALUE_E1_LOSS_OF_FRAME),
                                          Value.createValue(Text.FAS_Distant, Text.FAS_Distant_Alarm,  VALUE_E1_FAS_DISTANT_ALARM),
                                          Value.createValue(Text.MFAS_Distant, Text.MFAS_Distant_Alarm, VALUE_E1_MFAS_DISTANT_ALARM),
                                          Value.createValue(Text.AIS, Text.AIS_Alarm, VALUE_E1_AIS_ALARM),
                                          Value.createValue(Text.TS_16_AIS, Text.TS_16_AIS_Alarm, VALUE_E1_TS_16_AIS_ALARM),
                                          Value.createValue(Text.Code_BPV, Text.BPV_Error, VALUE_E1_BPV_ERROR),
                                          Value.createValue(Text.FAS, Text.FAS_Error, VALUE_E1_FAS_ERROR),
                                          Value.createValue(Text.MFAS, Text.MFAS_Error,  VALUE_E1_MFAS_ERROR),
                                          Value.createValue(Text.CRC_4, Text.CRC_4_Error, VALUE_E1_CRC4_ERROR),
                                          Value.createValue(Text.FEB_E_Bit, Text.FEB_E_Bit_Error, VALUE_E1_FEB_ERROR),
                                          Value.createValue(Text.Pattern, Text.Pattern_Error, VALUE_E1_PATTERN_ERROR)});
   }

	public void measurementReceived(Measurement measurement)
	{
    _logger.debug("E1Measurement received.");    
    // In stub mode the method returns before the cast, so a measurement of any type is ignored
    // there.
    if (RuntimeConfiguration.runningInStubMode())
      return;
    // Any other Measurement subtype makes this cast throw a ClassCastException.
    E1Measurement e1Measurement = (E1Measurement) measurement;   
    // Pulses are taken only from status indicator 0.
    setPulses(e1Measurement.getCurrentStatusIndicator(0));
    if(e1Measurement.getTestPattern() == VALUE_TEST_PATTERN_UNKNOWN)
    //If the reported test pattern is unknown, resend the selected one.
    testPattern.send();

	}

  public void commandReceived(Command command) 
  {
    // Both selections are read before super.commandReceived applies the command, so the previous
    // values are still available to send back.
    int currentTestPattern = testPattern.getSelectedValue().intValue();
    int currentlineCode = lineCode.getSelectedValue().intValue();
    //The normal treatment
    super.commandReceived(command);
    //If the test pattern is set back, we must check if line code need to set back as well.
    if (newTestPatternUnknown(command))
    {
      //An unknown pattern was requested, so restore the previous pattern.
      testPattern.send(currentTestPattern);
      //Restore the previous line code unless the new line code is HDB3.
      if(!newLineCodeHDB3(command))
        lineCode.send(currentlineCode);
    }
    else if(newLineCodeNA(command,VALUE_LINE_CODE_NA))
    {
      //The new line code has been set to "N/A", so we must set back to old line code.
      lineCode.send(currentlineCode);
    }  
  }
  
  private boolean newLineCodeHDB3(Command command)
  {
    // All three conditions must hold; a value that is present but not numeric makes
    // Integer.parseInt throw NumberFormatException.
    if(command.propertyExists(lineCode.getPropertyName())
       && command.getProperty(lineCode.getPropertyName()) != null
       && Integer.parseInt(command.getProperty(lineCode.getPropertyName()))
       == VALUE_LINE_CODE_HDB3)
      return true;
    else
      return false;   
  }
  /**
   * Returns true only when the command carries the testPattern property with the numeric value 12;
   * a missing or null value returns false, and non-numeric text throws NumberFormatException.
   */
  private boolean newTestPatternUnknown(Command command)
  {
    if(command.propertyExists(testPattern.getPropertyName()))
    {
      String tmpPattern = command.getProperty(testPattern.getPropertyName());
      if(tmpPattern != null && 
         Integer.parseInt(tmpPattern) == VALUE_TEST_PATTERN_UNKNOWN)
        return true;
    }
    return false;    
  }

	/**
	 * Gets the singleton instance of this E1MeasurementSettings object,
	 * creating it on first use.
	 */
	public static E1MeasurementSettings instance()
	{
		// Unsynchronized lazy creation, so the first call builds the instance with only the
		// constructor's setup.
		if (instance == null)
		{
			instance = new E1MeasurementSettings();
		}
		return instance;
	}

	/**
	 * Replaces the shared instance for later calls to instance(); passing null makes the next
	 * instance() call create a new one.
	 */
	public static void setInstance(E1MeasurementSettings instance)
	{
		E1MeasurementSettings.instance = instance;
	}

  /**
	 * This action allows the user to invert the injected pattern.
	 */
  public ListActuator getInvertedPattern()
  {
    return invertedPattern;
  }

	/**
	 * This action allows the user to change the timeslot.
	 */
  public LongActuator getTimeslot()
  {
    return timeslot;
  }
	
  /**
   * This action allows the user to change the alarm or error inject type.
	 */
  public ListActuator getInjectType()
  {
    return injectType;
  }
	
  /**
   * This action allows the user to change the monitor source.
	 */
  public ListActuator getMonitorSource()
  {
    return monitorSource;
  }

  public boolean isUnframed()
  {
    // Compares the current framing selection with 0.
    return (framing.intValue() == VALUE_FRAMING_UNFRAMED);
  }

  public boolean isPCM30Framed()
  {
    // Matches only 1; PCM30 with CRC4 (2) returns false.
    return (framing.intValue() == VALUE_FRAMING_PCM30);
  }

  public boolean isPCM31Framed()
  {
    // Matches only 3; PCM31 with CRC4 (4) returns false.
    return (framing.intValue() == VALUE_FRAMING_PCM31);
  }
  public boolean isPCM31plusCRC4Framed()
  {
    return (framing.intValue() == VALUE_FRAMING_PCM31_AND_CRC4);
  }

  public boolean isBPVErrorInjectType()
  {
    // This predicate and the ones that follow each compare the current inject type selection with
    // a single code.
    return (injectType.intValue() == VALUE_E1_BPV_ERROR);
  }

  public boolean isFEBErrorInjectType()
  {
    return (injectType.intValue() == VALUE_E1_FEB_ERROR);
  }

  public boolean isCRC4ErrorInjectType()
  {
    return (injectType.intValue() == VALUE_E1_CRC4_ERROR);
  }

  public boolean isMFASErrorInjectType()
  {
    return (injectType.intValue() == VALUE_E1_MFAS_ERROR);
  }

  public boolean isMFASDistantAlarmInjectType()
  {
    return (injectType.intValue() == VALUE_E1_MFAS_DISTANT_ALARM);
  }

  public boolean isAISInjectType()
  {
    return (injectType.intValue() == VALUE_E1_AIS_ALARM);
  }

  public boolean isTS16InjectType()
  {
    return (injectType.intValue() == VALUE_E1_TS_16_AIS_ALARM);
  }
  
  public boolean isLOSAlarm()
  {
    // Checks the selected inject type (code 1), not an alarm reported by a measurement.
    return (injectType.intValue() == VALUE_E1_LOSS_OF_SIGNAL);
  }

  }
