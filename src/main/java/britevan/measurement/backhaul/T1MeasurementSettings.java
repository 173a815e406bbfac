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

/**
 * Settings for the T1 analyzer, shared through instance(). The actuators are assigned in
 * createActuators, so they stay null until addAdditionalActuators runs. For the same reason none
 * of the instance fields below may have an initializer: it would run after the base constructor
 * and overwrite what createActuators assigned.
 */
public class T1MeasurementSettings extends CommonBackhaulMeasurementSettings
{
  private static T1MeasurementSettings instance;
  private final static Logger _logger = LogManager.getLogger(T1MeasurementSettings.class);
  public static final String TOPIC = "t1Analyzer";
  private static final String KEY_LOOPBACK_STATE = "loopbackState";
  private static final String KEY_EMULATION_RESULTS = "emulationResults";

  /**
   * Control mode values. They are also the slots of T1ControlMenuAbstractFactory.createControlMenus
   * and the mode numbers T1MenuMgr passes to createModeActionButton. Numbers 2, 5, 8, 11, 12 and 13
   * are not used.
   */
  public static final int VALUE_END_TO_END_FULL_T1 = 0;
  public static final int VALUE_END_TO_END_CHANNEL = 1;
  public static final int VALUE_LOOPBACK_CSU_FULL_T1 = 3;
  public static final int VALUE_LOOPBACK_CSU_CHANNEL = 4;
  public static final int VALUE_LOOPBACK_NIU_FULL_T1 = 6;
  public static final int VALUE_LOOPBACK_NIU_CHANNEL = 7;
  public static final int VALUE_MONITOR_FULL_T1 = 9;
  public static final int VALUE_MONITOR_CHANNEL = 10;
  public static final int VALUE_EMULATE_CSU = 14;
  public static final int VALUE_EMULATE_NIU = 15;
  public static final int VALUE_DELAY = 16;

  /**
   * AMI 0, B8ZS 1, N/A 2. The setup menu never offers the last entry, and a command that selects
   * N/A is undone in commandReceived.
   */
  public static final int VALUE_LINE_CODE_AMI = 0;
  public static final int VALUE_LINE_CODE_B8ZS = 1;
  public static final int VALUE_LINE_CODE_NA = 2;

  // framing values
  public static final int VALUE_FRAMING_UNFRAMED = 0;
  public static final int VALUE_FRAMING_D3D4 = 1;
  public static final int VALUE_FRAMING_ESF = 2;

  /**
   * Value 12 (unknown) must stay the last entry of the list, because the pattern buttons drop the
   * last entry. AutoConfSettingsModel also compares the T1 pattern against 12.
   */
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
  public static final int VALUE_TEST_PATTERN_UNKNOWN = 12;
  public static final int VALUE_TEST_PATTERN_2_IN_8 = 13;
  public static final int VALUE_TEST_PATTERN_3_IN_24 = 14;
  public static final int VALUE_TEST_PATTERN_55_OCTET = 15;
  public static final int VALUE_TEST_PATTERN_T1_DALY = 16;

  /**
   * Values 1 to 4 are alarms and 5 to 8 are errors. isAlarmType lists the alarm values one by
   * one, so a new alarm value must be added there as well.
   */
  public static final int VALUE_T1_LOSS_OF_SIGNAL = 1;
  public static final int VALUE_T1_YELLOW_ALARM = 2;
  public static final int VALUE_T1_AIS_ALARM = 3;
  public static final int VALUE_T1_IDLE_ALARM = 4;
  public static final int VALUE_T1_BPV_ERROR = 5;
  public static final int VALUE_T1_FRAME_ERROR = 6;
  public static final int VALUE_T1_CRC_ERROR = 7;
  public static final int VALUE_T1_PATTERN_ERROR = 8;

  // ESF loop code values
  public static final int VALUE_ESF_CODE_IN_BAND = 0;
  public static final int VALUE_ESF_CODE_DATALINK = 1;

  // TX LBO values
  public static final int VALUE_TX_LBO_0_DB = 0;
  public static final int VALUE_TX_LBO_MINUS_7_5_DB = 1;
  public static final int VALUE_TX_LBO_MINUS_15_DB = 2;

  /**
   * Reported state of the loop codes sent in loopback mode. The two sending states are set here
   * by setSendingLoopUp and setSendingLoopDown; the others come from the server.
   */
  public static final int VALUE_LOOPBACK_IDLE = 0;
  public static final int VALUE_LOOPBACK_SENDING_LOOP_UP = 1;
  public static final int VALUE_LOOPBACK_SENDING_LOOP_DOWN = 2;
  public static final int VALUE_LOOPBACK_LOOP_UP_COMPLETED = 3;
  public static final int VALUE_LOOPBACK_LOOP_DOWN_COMPLETED = 4;
  public static final int VALUE_LOOPBACK_LOOP_UP_TIMEOUT = 5;
  public static final int VALUE_LOOPBACK_PRE_EXISTING_LOOP = 6;

  /**
   * These numbers are what the results list sends, and the keys of the T1Analyzer result panels.
   * The order in getResultValues does not follow them.
   */
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_SUMMARY = 0;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_ERROR_SUMMARY = 1;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_LEVEL_FREQUENCY = 2;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FRAME_ERRORS = 3;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_ERRORS = 5;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS = 6;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE = 7;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS = 8;
  public static final int VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN = 9;

  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_ERROR_SUMMARY = 13;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS = 14;
  public static final int VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS = 15;

  private LongActuator channel;
  private ListActuator esfCode;
  private ListActuator txLbo;
  private ListActuator loopbackLoopState;
  private ListActuator emulationPanel;

  public T1MeasurementSettings()
  {
    super(TOPIC);
  }

  /**
   * createActuators must run before the adds, because it assigns every actuator registered here.
   * injectType is registered by the base constructor.
   */
  protected void addAdditionalActuators()
  {
    createActuators();
    add(controlMode);
    add(lineCode);
    add(framing);
    add(testPattern);
    add(channel);
    add(esfCode);
    add(txLbo);
    add(loopState);
    add(loopbackLoopState);
    add(emulationPanel);
  }

  /**
   * Entries are in menu order, not numeric order. Only static constants are read here, because the
   * base class calls this from a field initializer.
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
      Value.createValue(Text.BPV_and_Frame,
                  Text.Primary + " " + Text.BPV_and_Frame_Errors,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FRAME_ERRORS),
      Value.createValue(Text.BPV_slash_Frame,
                  Text.Secondary + " " + Text.BPV_and_Frame_Errors,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS),
      Value.createValue(Text.Pri + " " + Text.CRC,
                  Text.Primary + " " + Text.CRC_Errors,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_ERRORS),
      Value.createValue(Text.Sec + " " + Text.CRC,
                  Text.Secondary + " " + Text.CRC_Errors,
                  VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS),
      Value.createValue(Text.Pri + " " + Text.Alarm,
                  Text.Primary + " " + Text.Alarm_Seconds,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS),
      Value.createValue(Text.Pri + " " + Text.Perform,
                  Text.Primary + " " + Text.Performance,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE),
      Value.createValue(Text.Pri + " " + Text.Clock,
                  Text.Primary + " " + Text.Clock_and_Frame_Slips,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS),
      Value.createValue(Text.Pri + " " + Text.Pattern,
                  Text.Primary + " " + Text.Test_Pattern,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN)
    };
  }

  /**
   * In emulate mode only the primary line is shown, so this list offers the primary panels that
   * do not need a running test pattern. Its values are result panel keys as well.
   */
  private Value[] getEmulationResultValues()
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
      Value.createValue(Text.Pri + " " + Text.Alarm,
                  Text.Primary + " " + Text.Alarm_Seconds,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS),
      Value.createValue(Text.Pri + " " + Text.Perform,
                  Text.Primary + " " + Text.Performance,
                  VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE)
    };
  }

  /**
   * True for the two monitor modes (9, 10).
   */
  public boolean isMonitorMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_MONITOR_FULL_T1) ||
            (controlModeVal == VALUE_MONITOR_CHANNEL));
  }

  /**
   * True for the hard loop / end-to-end modes (0, 1).
   */
  public boolean isEndToEndMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_END_TO_END_FULL_T1) ||
            (controlModeVal == VALUE_END_TO_END_CHANNEL));
  }

  /**
   * True for the four CSU and NIU loopback modes (3, 4, 6, 7).
   */
  public boolean isLoopbackMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_LOOPBACK_CSU_FULL_T1) ||
            (controlModeVal == VALUE_LOOPBACK_CSU_CHANNEL) ||
            (controlModeVal == VALUE_LOOPBACK_NIU_FULL_T1) ||
            (controlModeVal == VALUE_LOOPBACK_NIU_CHANNEL));
  }

  /**
   * True for CSU and NIU emulation (14, 15).
   */
  public boolean isEmulateMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_EMULATE_CSU) ||
            (controlModeVal == VALUE_EMULATE_NIU));
  }

  /**
   * True for every channel mode: end-to-end, CSU, NIU and monitor channel (1, 4, 7, 10).
   */
  public boolean isChannelMode()
  {
    int controlModeVal = controlMode.intValue();
    return ((controlModeVal == VALUE_END_TO_END_CHANNEL) ||
            (controlModeVal == VALUE_LOOPBACK_CSU_CHANNEL) ||
            (controlModeVal == VALUE_LOOPBACK_NIU_CHANNEL) ||
            (controlModeVal == VALUE_MONITOR_CHANNEL));
  }

  public boolean isDelayMode()
  {
    return (controlMode.intValue() == VALUE_DELAY);
  }

  /**
   * True only for alarm values 1 to 4. Error values and anything else give false.
   */
  public boolean isAlarmType(int alarmType)
  {
    if((alarmType == VALUE_T1_LOSS_OF_SIGNAL) ||
       (alarmType == VALUE_T1_YELLOW_ALARM) ||
       (alarmType == VALUE_T1_AIS_ALARM) ||
       (alarmType == VALUE_T1_IDLE_ALARM))
       return true;
    else
      return false;
  }

  private void createActuators()
  {
    controlMode = new ListActuator(getTopic(), "mode",
                                  Text.Control,
                                  new Value[] {
                                      Value.createValue(Text.Full_T1_n_BERT,
                                      VALUE_END_TO_END_FULL_T1),
                                      Value.createValue(Text.Channel_n_Bert,
                                      VALUE_END_TO_END_CHANNEL),
                                      Value.createValue(Text.CSU_n_Full_T1_BERT,
                                      VALUE_LOOPBACK_CSU_FULL_T1),
                                      Value.createValue(Text.CSU_n_Chan_BERT,
                                      VALUE_LOOPBACK_CSU_CHANNEL),
                                      Value.createValue(Text.NIU_n_Full_T1_BERT,
                                      VALUE_LOOPBACK_NIU_FULL_T1),
                                      Value.createValue(Text.NIU_n_Chan_BERT,
                                      VALUE_LOOPBACK_NIU_CHANNEL),
                                      Value.createValue(Text.Monitor_n_Full_T1,
                                      VALUE_MONITOR_FULL_T1),
                                      Value.createValue(Text.Monitor_n_Channel,
                                      VALUE_MONITOR_CHANNEL),
                                      Value.createValue(Text.Emulate_n_CSU,
                                      VALUE_EMULATE_CSU),
                                      Value.createValue(Text.Emulate_n_NIU,
                                      VALUE_EMULATE_NIU),
                                      Value.createValue(Text.Delay,
                                      VALUE_DELAY)});

    lineCode = new ListActuator(TOPIC, KEY_LINE_CODE,
                                Text.Line_Code,
                                new Value[] {
                                    Value.createValue(Text.AMI, VALUE_LINE_CODE_AMI),
                                    Value.createValue(Text.B8ZS, VALUE_LINE_CODE_B8ZS),
                                    Value.createValue(Text.NA, VALUE_LINE_CODE_NA)});

    framing = new ListActuator(TOPIC, KEY_FRAMING,
                               Text.Framing,
                               new Value[] {
                                   Value.createValue(Text.Unframed, VALUE_FRAMING_UNFRAMED),
                                   Value.createValue(Text.D3_slash_D4, VALUE_FRAMING_D3D4),
                                   Value.createValue(Text.ESF, VALUE_FRAMING_ESF)});

    // The unknown pattern stays last; SetupMenuMgr drops the last entry from the pattern lists.
    testPattern = new ListActuator(TOPIC, KEY_PATTERN,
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
                                       Value.createValue(Text._2_in_8, VALUE_TEST_PATTERN_2_IN_8),
                                       Value.createValue(Text._3_in_24, VALUE_TEST_PATTERN_3_IN_24),
                                       Value.createValue(Text._55_Octet, VALUE_TEST_PATTERN_55_OCTET),
                                       Value.createValue(Text.T1_DALY, VALUE_TEST_PATTERN_T1_DALY),
                                       Value.createValue(Text.Unknown_Pattern_live, VALUE_TEST_PATTERN_UNKNOWN)
                                   });

    injectType = new ListActuator(TOPIC, KEY_INJECT_TYPE,
                                  Text.Alarm_slash_Error,
                                  new Value[] {
                                      Value.createValue(Text.Loss_of_Signal, Text.Loss_of_Signal_Alarm, VALUE_T1_LOSS_OF_SIGNAL),
                                      Value.createValue(Text.Yellow, Text.Yellow_Alarm, VALUE_T1_YELLOW_ALARM),
                                      Value.createValue(Text.AIS, Text.AIS_Alarm, VALUE_T1_AIS_ALARM),
                                      Value.createValue(Text.Idle, Text.Idle_Alarm, VALUE_T1_IDLE_ALARM),
                                      Value.createValue(Text.BPV, Text.BPV_Error, VALUE_T1_BPV_ERROR),
                                      Value.createValue(Text.Frame, Text.Frame_Error, VALUE_T1_FRAME_ERROR),
                                      Value.createValue(Text.CRC, Text.CRC_Error, VALUE_T1_CRC_ERROR),
                                      Value.createValue(Text.Pattern, Text.Pattern_Error, VALUE_T1_PATTERN_ERROR)});

    // Loop down is the first entry, so it is the state before anything is reported.
    loopState = new ListActuator(TOPIC, KEY_LOOP_STATE, Text.Self_n_Loop,
                                 new Value[] {
                                     Value.createValue(Text.Loop_Down, VALUE_LOOP_DOWN),
                                     Value.createValue(Text.Loop_Up, VALUE_LOOP_UP)});

    loopbackLoopState = new ListActuator(TOPIC, KEY_LOOPBACK_STATE, Text.Loopback,
                                         new Value[] {
                                             Value.createValue("", VALUE_LOOPBACK_IDLE),
                                             Value.createValue(Text.Sending_Loop_Up, VALUE_LOOPBACK_SENDING_LOOP_UP),
                                             Value.createValue(Text.Sending_Loop_Down, VALUE_LOOPBACK_SENDING_LOOP_DOWN),
                                             Value.createValue(Text.Loop_Up_Completed, VALUE_LOOPBACK_LOOP_UP_COMPLETED),
                                             Value.createValue(Text.Loop_Down_Completed, VALUE_LOOPBACK_LOOP_DOWN_COMPLETED),
                                             Value.createValue(Text.Loop_Up_Timeout, VALUE_LOOPBACK_LOOP_UP_TIMEOUT),
                                             Value.createValue(Text.Pre_existing_Loop, VALUE_LOOPBACK_PRE_EXISTING_LOOP)});

    esfCode = new ListActuator(TOPIC, KEY_ESF_CODE, Text.Loop_Code,
                               new Value[] {
                                   Value.createValue(Text.In_dash_band, VALUE_ESF_CODE_IN_BAND),
                                   Value.createValue(Text.ESF_Datalink, VALUE_ESF_CODE_DATALINK)});

    txLbo = new ListActuator(TOPIC, KEY_TX_LBO, Text.TX_LBO,
                             new Value[] {
                                 Value.createValue(Text.zero_db, VALUE_TX_LBO_0_DB),
                                 Value.createValue(Text.minus_7_5_dB, VALUE_TX_LBO_MINUS_7_5_DB),
                                 Value.createValue(Text.minus_15_dB, VALUE_TX_LBO_MINUS_15_DB)});

    // A T1 frame carries 24 channels, numbered 1 to 24, which is the range allowed here.
    channel = new LongActuator(TOPIC, KEY_CHANNEL, Text.Channel, 1L,
                               new RangeValidator(1L, 24L));

    emulationPanel = new ListActuator(TOPIC, KEY_EMULATION_RESULTS, Text.Emulation_Results,
                                      getEmulationResultValues());
  }

  /**
   * Logged first, so a received measurement shows in the debug log even in stub mode.
   */
  public void measurementReceived(Measurement measurement)
  {
    _logger.debug("T1Measurement received.");
    // In stub mode the measurement is ignored before the cast below. That cast requires a
    // T1Measurement and throws ClassCastException for any other type.
    if (RuntimeConfiguration.runningInStubMode())
      return;
    T1Measurement t1Measurement = (T1Measurement) measurement;
    // Pulses are taken from status indicator 0 (primary pulses) only.
    setPulses(t1Measurement.getCurrentStatusIndicator(0));
  }

  /**
   * If the command requests the unknown pattern, the old pattern is resent, and so is the old line
   * code unless the command chose B8ZS. Otherwise a requested N/A line code is undone.
   */
  public void commandReceived(Command command)
  {
    // Both selections are captured before super.commandReceived, which may apply the new values.
    int currentTestPattern = testPattern.getSelectedValue().intValue();
    int currentlineCode = lineCode.getSelectedValue().intValue();
    super.commandReceived(command);
    if (newTestPatternUnknown(command))
    {
      testPattern.send(currentTestPattern);
      if(!newLineCodeNA(command, VALUE_LINE_CODE_B8ZS))
        lineCode.send(currentlineCode);
    }
    else if(newLineCodeNA(command, VALUE_LINE_CODE_NA))
    {
      //The new line code has been set to "N/A", so we must set back to old line code.
      lineCode.send(currentlineCode);
    }
  }

  /**
   * An absent or null property gives false, and non-numeric text throws NumberFormatException.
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
   * Gets the singleton instance of this T1MeasurementSettings object,
   * creating it on first use.
   */
  public static T1MeasurementSettings instance()
  {
    if (instance == null)
    {
      instance = new T1MeasurementSettings();
    }
    return instance;
  }

  /**
   * This action allows the user to change the channel used in the channel modes.
   */
  public LongActuator getChannel()
  {
    return channel;
  }

  /**
   * This action allows the user to choose how loop codes are sent with ESF framing.
   */
  public ListActuator getEsfCode()
  {
    return esfCode;
  }

  /**
   * This action allows the user to change the transmit line build out.
   */
  public ListActuator getTxLbo()
  {
    return txLbo;
  }

  /**
   * Loop state: the loop codes sent in loopback mode and the self loop in emulate mode.
   */
  public ListActuator getLoopState()
  {
    return loopState;
  }

  /**
   * Progress of the loop codes sent in loopback mode, shown in the mode title.
   */
  public ListActuator getLoopbackLoopState()
  {
    return loopbackLoopState;
  }

  /**
   * Results list offered in emulate mode.
   */
  public ListActuator getEmulationPanel()
  {
    return emulationPanel;
  }

  public boolean isUnframed()
  {
    return (framing.intValue() == VALUE_FRAMING_UNFRAMED);
  }

  public boolean isD3D4Frammed()
  {
    return (framing.intValue() == VALUE_FRAMING_D3D4);
  }

  public boolean isEsfFraming()
  {
    return (framing.intValue() == VALUE_FRAMING_ESF);
  }

  public boolean isFrameError()
  {
    return (injectType.intValue() == VALUE_T1_FRAME_ERROR);
  }

  public boolean isCRCError()
  {
    return (injectType.intValue() == VALUE_T1_CRC_ERROR);
  }

  public boolean isLoopUp()
  {
    return (loopState.intValue() == VALUE_LOOP_UP);
  }

  /**
   * Self loop in emulate mode: the loop state is sent directly.
   */
  public void sendLoopUp()
  {
    loopState.send(VALUE_LOOP_UP);
  }

  public void sendLoopDown()
  {
    loopState.send(VALUE_LOOP_DOWN);
  }

  /**
   * Records locally that loop up codes are being sent, before the loop state itself is sent. The
   * server reports the outcome through the same loopback state.
   */
  public void setSendingLoopUp()
  {
    loopbackLoopState.setValue(VALUE_LOOPBACK_SENDING_LOOP_UP);
  }

  public void setSendingLoopDown()
  {
    loopbackLoopState.setValue(VALUE_LOOPBACK_SENDING_LOOP_DOWN);
  }
}
