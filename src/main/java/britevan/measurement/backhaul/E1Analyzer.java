/*
 * Builds the E1 screen of the backhaul analyzer and keeps its latest measurement. The init hooks
 * create the reading fields, then the primary and secondary alarm panels, then the status, error
 * and frame slip bit rows, and finally the result panels. initResultPanels reuses fields from
 * initReadingFields and rows from initBitRows, so those two must have run before it. The getters
 * hand the built objects to BackhaulAnalyzer, and createStatusPanel joins the status rows into a
 * StatusPanel. Each incoming measurement replaces the stored one on the event thread, and the
 * stored one backs getMeasurement and saveData.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.SaveData;
import britevan.infrastructure.mainScreens.SaveDataUnsupportedException;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JPanel;

/**
 * The E1 analyzer panel: mode title, status, alarms and the result panel chosen in the results
 * list.
 * <p>
 * BackhaulAnalyzer's constructor runs the init hooks before the field initializers of this class.
 * The fields the hooks assign therefore have no initializer, which would overwrite them.
 */
public class E1Analyzer extends BackhaulAnalyzer
{
  /**
   * Height of the LED and status rows; an LED is 14 pixels high.
   */
  private static final int ROW_HEIGHT = 16;

  /**
   * Null until the first measurement is taken over, and saveData refuses to write while it is
   * null. Only setMeasurement replaces it, and it recycles the previous object first.
   */
  private E1Measurement measurement;

  /**
   * The two alarm panels hold separate row objects built from the same six alarm bits: one set
   * reads PRIMARY_INDICATORS and the other reads SECONDARY_INDICATORS.
   */
  private AlarmsPanel primaryAlarmsPanel;
  private AlarmsPanel secondaryAlarmsPanel;
  /**
   * Both arrays are filled by initBitRows and passed to every StatusPanel that createStatusPanel
   * builds, so all those panels share the same row objects.
   */
  private ReadingBitRow[] statusTextRows;
  private ReadingBitRow[] statusLedRows;
  /**
   * The primary array has six rows, the five error rows plus the pattern row. The secondary array
   * has the five error rows only, because pattern errors have no secondary row.
   */
  private ReadingBitRow[] primaryErrorRows;
  private ReadingBitRow[] secondaryErrorRows;
  /**
   * This is the only bit row of the clock and frame slip panel.
   */
  private ReadingBitRow frameSlipRow;
  /**
   * getResultPanels returns this array itself, not a copy, so a change made by a caller also
   * changes this field.
   */
  private ResultPanel[] panels;

  public E1Analyzer()
  {
    // Passes the same settings singleton that getCommonSettings returns, so the superclass and
    // this class work on one settings object.
    super(E1MeasurementSettings.instance());
  }

  protected CommonBackhaulMeasurementSettings getCommonSettings()
  {
    return E1MeasurementSettings.instance();
  }

  /**
   * No wrapping is added here: the component shown is whatever the panel's createComponent
   * returns.
   */
  protected Component getResultSubPanelComponent(ResultPanel currentResultsPanel)
  {
    return currentResultsPanel.createComponent();
  }

  /**
   * Measurements arrive on the reader thread; they are taken over on the event thread.
   */
  public void measurementReceived(Measurement newMeasurement)
  {
    // The cast requires that only E1Measurement objects are delivered here. Any other Measurement
    // type throws ClassCastException on the calling thread, before anything is queued.
    final E1Measurement e1Measurement = (E1Measurement) newMeasurement;
    // Storing the measurement and redrawing are deferred so that setMeasurement and the repaint
    // run on the event thread, not on the reader thread; the name string labels the queued task.
    EventDispatchThread.invokeLater(new Runnable()
    {
      public void run()
      {
        // The new measurement is stored before showMainPanel and repaint, so the redraw sees it
        // rather than the object that was just recycled.
        setMeasurement(e1Measurement);
        showMainPanel();
        repaint();
      }
    }, getListenerBaseName() + ".measurementReceived");
  }

  /**
   * The previous measurement goes back to the pool before it is replaced.
   */
  private void setMeasurement(E1Measurement e1Measurement)
  {
    // On the first arrival there is nothing to recycle. After that, the old object is recycled
    // before the field is overwritten, so a measurement obtained earlier from getMeasurement must
    // not be used once a newer one has arrived.
    if (measurement != null)
      measurement.recycle();
    measurement = e1Measurement;
  }

  public Measurement getMeasurement()
  {
    // Returns null before the first measurement, so callers must check for it.
    return measurement;
  }

  /**
   * Writes the status, alarms and current result fields. Without a measurement there is nothing
   * to save.
   */
  public void saveData(PrintWriter pw) throws SaveDataUnsupportedException
  {
    if (measurement == null)
      throw new SaveDataUnsupportedException();
    // The section heading is the measurement's own title plus " Data", and the fields written are
    // the ones getSavableFields returns.
    SaveData.saveData(getSavableFields(), pw, measurement.getMeasurementTitle() + " Data");
  }

  protected JPanel getModeTitle()
  {
    // Builds a new ModeTitle on every call, over the shared settings instance.
    return new ModeTitle(E1MeasurementSettings.instance());
  }

  protected StatusPanel createStatusPanel(boolean showPrimaryStatus, boolean showSecondardStatus)
  {
    // The two show flags are passed through unchanged. The rows are the arrays built in
    // initBitRows, drawn at ROW_HEIGHT.
    return new StatusPanel(showPrimaryStatus, showSecondardStatus, getStatusTextRows(),
                           getStatusLedRows(), ROW_HEIGHT);
  }

  protected AlarmsPanel getPrimaryAlarmsPanel()
  {
    // Null until initAlarmsPanels has run.
    return primaryAlarmsPanel;
  }

  protected AlarmsPanel getSecondaryAlarmsPanel()
  {
    return secondaryAlarmsPanel;
  }

  protected ResultPanel[] getResultPanels()
  {
    return panels;
  }

  /**
   * Pairs of text rows, primary first: the alarm and error summaries.
   */
  protected ReadingBitRow[] getStatusTextRows()
  {
    return statusTextRows;
  }

  /**
   * The pulses row must come first; StatusPanel reads it for the No Signal text.
   */
  protected ReadingBitRow[] getStatusLedRows()
  {
    return statusLedRows;
  }

  /**
   * The reading fields that BackhaulAnalyzer itself uses: delay, level, frequency and time.
   */
  protected void initReadingFields()
  {
    // The delay in unit intervals uses the integer field. Microseconds, kilofeet, miles and
    // kilometres use the double field with three decimals.
    delayUnitIntervals = ComponentFactory.createDelayReadingField(this, Text.Unit_Intervals,
        E1Measurement.DELAY_UNIT_INTERVALS);
    delayMicroseconds = ComponentFactory.createDelayDoubleReadingField(this, Text.Microseconds,
        E1Measurement.DELAY_MICROSECONDS, 3);
    delayKiloFeet = ComponentFactory.createDelayDoubleReadingField(this, Text.Kilofeet,
        E1Measurement.DELAY_KILOFEET, 3);
    delayMiles = ComponentFactory.createDelayDoubleReadingField(this, Text.Miles,
        E1Measurement.DELAY_MILES, 3);
    delayKilometers = ComponentFactory.createDelayDoubleReadingField(this, Text.Kilometers,
        E1Measurement.DELAY_KILOMETERS, 3);

    // The level comes in tenths of a dBdsx and in mVpp, the frequency in Hz.
    primaryRecieverLevelDbdsx = ComponentFactory.createPrimaryReadingField(this, Text.Recv_Level,
        Text.dBdsx, E1Measurement.PRIMARY_LEVEL_DBDSX, 10.0, 1);
    // The divisor 1000.0 turns mVpp into Vpp, and 1000000.0 turns Hz into MHz. For example,
    // 2048000 Hz shows as 2.048000 MHz with the six decimals given.
    primaryReceiverLevelVpp = ComponentFactory.createPrimaryReadingField(this, Text.Recv_Level,
        Text.VPP, E1Measurement.PRIMARY_LEVEL_VPP, 1000.0, 2);
    primaryFrequency = ComponentFactory.createPrimaryReadingField(this, Text.Frequency,
        Text.MHz, E1Measurement.PRIMARY_FREQUENCY, 1000000.0, 6);
    primaryElapsedTime = ComponentFactory.createPrimaryTimeReadingField(this, Text.Elapsed_Time,
        E1Measurement.ELAPSED_TIME);
  }

  protected void initAlarmsPanels()
  {
    // Both panels get their rows from createAlarmRows, so changing that list changes the primary
    // and secondary panels alike; only the indicator word differs between them.
    primaryAlarmsPanel = new AlarmsPanel(Text.Pri + " " + Text.Alarms, Text.Primary,
        createAlarmRows(E1Measurement.PRIMARY_INDICATORS), ROW_HEIGHT);
    secondaryAlarmsPanel = new AlarmsPanel(Text.Sec + " " + Text.Alarms, Text.Secondary,
        createAlarmRows(E1Measurement.SECONDARY_INDICATORS), ROW_HEIGHT);
  }

  private ReadingBitRow[] createAlarmRows(int indicators)
  {
    // Builds six rows, each reading one alarm bit and its history bit in the given indicator word.
    return new ReadingBitRow[] {
        createHistoryRow(Text.Signal_Loss, indicators, E1Measurement.SIGNAL_LOSS_BIT),
        createHistoryRow(Text.Frame_Loss, indicators, E1Measurement.FRAME_LOSS_BIT),
        createHistoryRow(Text.AIS, indicators, E1Measurement.AIS_BIT),
        createHistoryRow(Text.FAS_Distant, indicators, E1Measurement.FAS_DISTANT_BIT),
        createHistoryRow(Text.MFAS_Distant, indicators, E1Measurement.MFAS_DISTANT_BIT),
        createHistoryRow(Text.TS_16_AIS, indicators, E1Measurement.TS16_AIS_BIT)
    };
  }

  private ReadingBitRow[] createErrorRows(int indicators)
  {
    // Builds five rows; initBitRows appends a pattern row to the primary set only.
    return new ReadingBitRow[] {
        createHistoryRow(Text.BPV, indicators, E1Measurement.BPV_ERROR_BIT),
        createHistoryRow(Text.FAS, indicators, E1Measurement.FAS_ERROR_BIT),
        createHistoryRow(Text.MFAS, indicators, E1Measurement.MFAS_ERROR_BIT),
        createHistoryRow(Text.CRC_4, indicators, E1Measurement.CRC4_ERROR_BIT),
        createHistoryRow(Text.E_BIT, indicators, E1Measurement.EBIT_ERROR_BIT)
    };
  }

  /**
   * A row over one indicator: its current bit and, one above it, its history bit.
   */
  private ReadingBitRow createHistoryRow(String label, int indicators, int currentBit)
  {
    // The history bit is currentBit plus HISTORY_OFFSET in the same indicator word, and Detected
    // and OK are the texts for the two states.
    return new BackhaulBitRow(this, label, indicators, currentBit,
        currentBit + E1Measurement.HISTORY_OFFSET, Text.Detected, Text.OK);
  }

  /**
   * A status row over the primary bit and, one above it, the secondary bit.
   */
  private ReadingBitRow createStatusRow(String label, int primaryBit)
  {
    // Every status row reads STATUS_INDICATORS, with the secondary bit at primaryBit plus
    // SECONDARY_OFFSET; Present and Absent are the texts for the two states.
    return new BackhaulBitRow(this, label, E1Measurement.STATUS_INDICATORS, primaryBit,
        primaryBit + E1Measurement.SECONDARY_OFFSET, Text.Present, Text.Absent);
  }

  protected void initBitRows()
  {
    // Five LED rows; PULSES_BIT must stay at index 0 to keep the rule stated on getStatusLedRows.
    statusLedRows = new ReadingBitRow[] {
        createStatusRow(Text.E1_Pulses, E1Measurement.PULSES_BIT),
        createStatusRow(Text.FAS_Sync, E1Measurement.FAS_SYNC_BIT),
        createStatusRow(Text.MFAS_SYNC, E1Measurement.MFAS_SYNC_BIT),
        createStatusRow(Text.CRC4_SYNC, E1Measurement.CRC4_SYNC_BIT),
        createStatusRow(Text.Pattern_Sync, E1Measurement.PATTERN_SYNC_BIT)
    };
    // The order is alarms primary, alarms secondary, errors primary, errors secondary, and all
    // four rows read the summary bits together with their history bits.
    statusTextRows = new ReadingBitRow[] {
        createHistoryRow(Text.Alarms, E1Measurement.PRIMARY_INDICATORS, E1Measurement.ALARMS_SUMMARY_BIT),
        createHistoryRow(Text.Alarms, E1Measurement.SECONDARY_INDICATORS, E1Measurement.ALARMS_SUMMARY_BIT),
        createHistoryRow(Text.Errors, E1Measurement.PRIMARY_INDICATORS, E1Measurement.ERRORS_SUMMARY_BIT),
        createHistoryRow(Text.Errors, E1Measurement.SECONDARY_INDICATORS, E1Measurement.ERRORS_SUMMARY_BIT)
    };
    // Pattern (bit) errors are measured on the primary line only.
    ReadingBitRow[] errorRows = createErrorRows(E1Measurement.PRIMARY_INDICATORS);
    // The array is one slot longer than errorRows so the pattern row goes last: five error rows
    // give six slots, with the pattern row at index 5.
    primaryErrorRows = new ReadingBitRow[errorRows.length + 1];
    System.arraycopy(errorRows, 0, primaryErrorRows, 0, errorRows.length);
    primaryErrorRows[errorRows.length] =
        createHistoryRow(Text.Pattern, E1Measurement.PRIMARY_INDICATORS, E1Measurement.BIT_ERROR_BIT);
    // A second createErrorRows call, so these rows are separate objects from the primary ones.
    secondaryErrorRows = createErrorRows(E1Measurement.SECONDARY_INDICATORS);
    // Frame slips are read from the primary indicator word only, and this row is used only in the
    // clock panel.
    frameSlipRow = createHistoryRow(Text.Frame_Slip, E1Measurement.PRIMARY_INDICATORS,
        E1Measurement.FRAME_SLIP_BIT);
  }

  /**
   * Builds one panel per entry of the results list; the keys are the E1MeasurementSettings result
   * values. The frame slip label goes into frameELabels, which BackhaulAnalyzer greys while there
   * is no slip reference.
   */
  protected void initResultPanels()
  {
    // primaryFrequencyFields, which the level and frequency panel below uses, is not assigned in
    // this class.
    super.initResultPanels();

    // Each of these five fields appears in two panels. bitErrors and bitErrorRate are in the
    // summary and test pattern panels, bpvErrors and fasErrors in the summary and primary BPV and
    // FAS panels, and crc4Errors in the summary and primary CRC4 and E-bit panels.
    ReadingField bitErrors = ComponentFactory.createPrimaryReadingField(this, Text.Bit_Errors,
        E1Measurement.PRIMARY_BIT_ERRORS);
    ReadingField bitErrorRate = ComponentFactory.createPrimaryDoubleReadingField(this,
        Text.Bit_Error_Rate, E1Measurement.PRIMARY_BIT_ERROR_RATE, 2);
    ReadingField bpvErrors = ComponentFactory.createPrimaryReadingField(this, Text.BPV_Errors,
        E1Measurement.PRIMARY_BPV_ERRORS);
    ReadingField fasErrors = ComponentFactory.createPrimaryReadingField(this, Text.FAS_Errors,
        E1Measurement.PRIMARY_FAS_ERRORS);
    ReadingField crc4Errors = ComponentFactory.createPrimaryReadingField(this, Text.CRC4_Errors,
        E1Measurement.PRIMARY_CRC4_ERRORS);

    // One row shows the level in dBdsx and Vpp side by side, and the same row object is placed in
    // both the summary panel and the level and frequency panel.
    TwoReadingRow levelRow = ComponentFactory.createTwoReadingRow(primaryRecieverLevelDbdsx,
        primaryReceiverLevelVpp);

    // Built before the panels array because frameELabels needs its Frame_Slip label; the array
    // then uses this same panel object. It has no two-reading rows.
    LEDResultPanel clockPanel = new LEDResultPanel(
        E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS,
        Text.Pri + " " + Text.Clock,
        Text.Primary + " " + Text.Clock_and_Frame_Slips,
        Text.Primary + ": " + Text.Clock_and_Frame_Slips,
        new ReadingBitRow[] {frameSlipRow},
        new ReadingField[] {
            ComponentFactory.createPrimaryReadingField(this, Text.Clock_Slips,
                E1Measurement.PRIMARY_CLOCK_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.PLUS_Frame_Slips,
                E1Measurement.PRIMARY_PLUS_FRAME_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.MINUS_Frame_Slips,
                E1Measurement.PRIMARY_MINUS_FRAME_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.Peak_PLUS_Wander,
                E1Measurement.PRIMARY_PEAK_PLUS_WANDER),
            ComponentFactory.createPrimaryReadingField(this, Text.Peak_NEGATIVE_Wander,
                E1Measurement.PRIMARY_PEAK_NEGATIVE_WANDER),
            ComponentFactory.createDoubleReadingFieldUsingFixedPointNotation(this, Text.Slip_Rate,
                E1Measurement.PRIMARY_SLIP_RATE)
        },
        new TwoReadingRow[0],
        ROW_HEIGHT);
    // Holds one label, the clock panel's Frame_Slip label. Another panel that shows frame slips
    // would have to add its label here to be greyed as well.
    frameELabels = new ELabel[] {clockPanel.getELabel(Text.Frame_Slip)};

    // Fourteen panels, in this order: primary summary, level and frequency, primary and secondary
    // error LEDs, primary and secondary BPV and FAS, primary and secondary CRC4 and E-bit, primary
    // and secondary alarm seconds, primary and secondary performance, clock, and test pattern.
    // Rate fields use two decimals, and each performance row pairs a count with its percentage
    // field.
    panels = new ResultPanel[] {
        new ResultPanel(E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_SUMMARY,
            Text.Pri_Summary, Text.Primary_Summary, Text.Primary + ": " + Text.Summary,
            new ReadingField[] {primaryElapsedTime, bitErrors, bitErrorRate, bpvErrors,
                                fasErrors, crc4Errors},
            new TwoReadingRow[] {levelRow}),
        ResultPanel.createPrimaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_LEVEL_FREQUENCY,
            Text.Lev_slash_Freq, Text.Level_Frequency, Text.Level_Frequency,
            primaryFrequencyFields, new TwoReadingRow[] {levelRow}),
        new LEDResultPanel(E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_ERROR_SUMMARY,
            Text.Pri_Error, Text.Primary, Text.Error_Summary, primaryErrorRows, ROW_HEIGHT),
        new LEDResultPanel(E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_ERROR_SUMMARY,
            Text.Sec_Error, Text.Secondary, Text.Error_Summary, secondaryErrorRows, ROW_HEIGHT),
        ResultPanel.createPrimaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FAS_ERRORS,
            Text.BPV_andSymbol_FAS, Text.BPV_andSymbol_FAS,
            new ReadingField[] {
                bpvErrors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.BPV_Error_Rate,
                    E1Measurement.PRIMARY_BPV_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.BPV_Errd_Secs,
                    E1Measurement.PRIMARY_BPV_ERRORED_SECONDS),
                fasErrors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.FAS_Error_Rate,
                    E1Measurement.PRIMARY_FAS_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.FAS_Errd_Secs,
                    E1Measurement.PRIMARY_FAS_ERRORED_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.MFAS_Errors,
                    E1Measurement.PRIMARY_MFAS_ERRORS)
            }),
        ResultPanel.createSecondaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS,
            Text.BPV_slash_FAS_Err, Text.BPV_andSymbol_FAS,
            new ReadingField[] {
                ComponentFactory.createSecondaryReadingField(this, Text.BPV_Errors,
                    E1Measurement.SECONDARY_BPV_ERRORS),
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.BPV_Error_Rate,
                    E1Measurement.SECONDARY_BPV_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.BPV_Errd_Secs,
                    E1Measurement.SECONDARY_BPV_ERRORED_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.FAS_Errors,
                    E1Measurement.SECONDARY_FAS_ERRORS),
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.FAS_Error_Rate,
                    E1Measurement.SECONDARY_FAS_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.FAS_Errd_Secs,
                    E1Measurement.SECONDARY_FAS_ERRORED_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.MFAS_Errors,
                    E1Measurement.SECONDARY_MFAS_ERRORS)
            }),
        ResultPanel.createPrimaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_EBITS,
            Text.CRC4_andSymbol_EBit, Text.CRC4_andSymbol_EBit,
            new ReadingField[] {
                crc4Errors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.CRC4_Error_Rate,
                    E1Measurement.PRIMARY_CRC4_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.CRC4_Errd_Secs,
                    E1Measurement.PRIMARY_CRC4_ERRORED_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.EBIT_Errors,
                    E1Measurement.PRIMARY_EBIT_ERRORS),
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.EBIT_Error_Rate,
                    E1Measurement.PRIMARY_EBIT_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.EBIT_Errd_Secs,
                    E1Measurement.PRIMARY_EBIT_ERRORED_SECONDS)
            }),
        ResultPanel.createSecondaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS,
            Text.CRC4_slash_EBit, Text.CRC4_andSymbol_EBit,
            new ReadingField[] {
                ComponentFactory.createSecondaryReadingField(this, Text.CRC4_Errors,
                    E1Measurement.SECONDARY_CRC4_ERRORS),
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.CRC4_Error_Rate,
                    E1Measurement.SECONDARY_CRC4_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.CRC4_Errd_Secs,
                    E1Measurement.SECONDARY_CRC4_ERRORED_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.EBIT_Errors,
                    E1Measurement.SECONDARY_EBIT_ERRORS),
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.EBIT_Error_Rate,
                    E1Measurement.SECONDARY_EBIT_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.EBIT_Errd_Secs,
                    E1Measurement.SECONDARY_EBIT_ERRORED_SECONDS)
            }),
        ResultPanel.createPrimaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS,
            Text.Alarm, Text.Alarm_Seconds,
            new ReadingField[] {
                ComponentFactory.createPrimaryReadingField(this, Text.Signal_Loss_Secs,
                    E1Measurement.PRIMARY_SIGNAL_LOSS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.Frame_Sync_Loss_Secs,
                    E1Measurement.PRIMARY_FRAME_SYNC_LOSS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.AIS_Secs,
                    E1Measurement.PRIMARY_AIS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.FAS_Distant_Secs,
                    E1Measurement.PRIMARY_FAS_DISTANT_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.MFAS_Distant_Secs,
                    E1Measurement.PRIMARY_MFAS_DISTANT_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.TS16_AIS_Secs,
                    E1Measurement.PRIMARY_TS16_AIS_SECONDS)
            }),
        ResultPanel.createSecondaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_ALARM_SECONDS,
            Text.Alarm, Text.Alarm_Seconds,
            new ReadingField[] {
                ComponentFactory.createSecondaryReadingField(this, Text.Signal_Loss_Secs,
                    E1Measurement.SECONDARY_SIGNAL_LOSS_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.Frame_Sync_Loss_Secs,
                    E1Measurement.SECONDARY_FRAME_SYNC_LOSS_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.AIS_Secs,
                    E1Measurement.SECONDARY_AIS_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.FAS_Distant_Secs,
                    E1Measurement.SECONDARY_FAS_DISTANT_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.MFAS_Distant_Secs,
                    E1Measurement.SECONDARY_MFAS_DISTANT_SECONDS),
                ComponentFactory.createSecondaryReadingField(this, Text.TS16_AIS_Secs,
                    E1Measurement.SECONDARY_TS16_AIS_SECONDS)
            }),
        new PerformanceResultsPanel(E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE,
            Text.Pri + " " + Text.Perform, Text.Primary, Text.Performance,
            new PerformanceRow[] {
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Errored_Seconds,
                    E1Measurement.PRIMARY_ERRORED_SECONDS, E1Measurement.PRIMARY_ERRORED_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Sever_Errd_Secs,
                    E1Measurement.PRIMARY_SEVERELY_ERRORED_SECONDS,
                    E1Measurement.PRIMARY_SEVERELY_ERRORED_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Error_Free_Secs,
                    E1Measurement.PRIMARY_ERROR_FREE_SECONDS, E1Measurement.PRIMARY_ERROR_FREE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Available_Secs,
                    E1Measurement.PRIMARY_AVAILABLE_SECONDS, E1Measurement.PRIMARY_AVAILABLE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.UnAvail_Secs,
                    E1Measurement.PRIMARY_UNAVAILABLE_SECONDS,
                    E1Measurement.PRIMARY_UNAVAILABLE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Degraded_Mins,
                    E1Measurement.PRIMARY_DEGRADED_MINUTES, E1Measurement.PRIMARY_DEGRADED_MINUTES_PCT)
            }),
        new PerformanceResultsPanel(E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_PERFORMANCE,
            Text.Sec + " " + Text.Perform, Text.Secondary, Text.Performance,
            new PerformanceRow[] {
                ComponentFactory.createSecondaryPerformanceRow(this, Text.Errored_Seconds,
                    E1Measurement.SECONDARY_ERRORED_SECONDS, E1Measurement.SECONDARY_ERRORED_SECONDS_PCT),
                ComponentFactory.createSecondaryPerformanceRow(this, Text.Sever_Errd_Secs,
                    E1Measurement.SECONDARY_SEVERELY_ERRORED_SECONDS,
                    E1Measurement.SECONDARY_SEVERELY_ERRORED_SECONDS_PCT),
                ComponentFactory.createSecondaryPerformanceRow(this, Text.Error_Free_Secs,
                    E1Measurement.SECONDARY_ERROR_FREE_SECONDS,
                    E1Measurement.SECONDARY_ERROR_FREE_SECONDS_PCT),
                ComponentFactory.createSecondaryPerformanceRow(this, Text.Available_Secs,
                    E1Measurement.SECONDARY_AVAILABLE_SECONDS,
                    E1Measurement.SECONDARY_AVAILABLE_SECONDS_PCT),
                ComponentFactory.createSecondaryPerformanceRow(this, Text.UnAvail_Secs,
                    E1Measurement.SECONDARY_UNAVAILABLE_SECONDS,
                    E1Measurement.SECONDARY_UNAVAILABLE_SECONDS_PCT),
                ComponentFactory.createSecondaryPerformanceRow(this, Text.Degraded_Mins,
                    E1Measurement.SECONDARY_DEGRADED_MINUTES,
                    E1Measurement.SECONDARY_DEGRADED_MINUTES_PCT)
            }),
        clockPanel,
        ResultPanel.createPrimaryResultPanel(
            E1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN,
            Text.Pattern, Text.Test_Pattern,
            new ReadingField[] {
                bitErrors,
                bitErrorRate,
                ComponentFactory.createPrimaryReadingField(this, Text.Bit_Errd_Secs,
                    E1Measurement.PRIMARY_BIT_ERRORED_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.Pattern_Sync_Loss_Secs,
                    E1Measurement.PRIMARY_PATTERN_SYNC_LOSS_SECONDS)
            })
    };
  }
}
