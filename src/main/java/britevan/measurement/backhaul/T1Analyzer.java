/*
 * Builds and drives the T1 analyzer screen on top of BackhaulAnalyzer. The superclass constructor
 * calls the init hooks, which build the reading fields, alarm rows, status rows and result panels;
 * each panel is keyed by a T1MeasurementSettings result value. The constructor then caches the
 * emulate mode and the ESF framing error, and registers listeners on four settings values. When
 * either cached state really changes, the listeners rebuild the current result panel. Each
 * measurement from the reader thread is swapped in on the event thread, where the previous one is
 * recycled before the repaint. dispose removes the same listener instances again.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.SaveData;
import britevan.infrastructure.mainScreens.SaveDataUnsupportedException;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JPanel;

/**
 * The T1 analyzer panel: mode title, status, alarms and the result panel chosen in the results
 * list. In emulate mode the result panel comes from the emulation results list instead.
 * <p>
 * BackhaulAnalyzer's constructor runs the init hooks before the field initializers of this class.
 * The fields the hooks assign therefore have no initializer, which would overwrite them.
 */
public class T1Analyzer extends BackhaulAnalyzer
{
  /**
   * Height of the LED and status rows; an LED is 14 pixels high.
   */
  private static final int ROW_HEIGHT = 16;

  /**
   * The measurement on screen. It is null until the first one arrives, and saveData refuses to run
   * while it is. Only setMeasurement replaces it, on the event thread.
   */
  private T1Measurement measurement;

  /**
   * Built by initAlarmsPanels over the PRIMARY_INDICATORS and SECONDARY_INDICATORS fields.
   * BackhaulAnalyzer reads them back through the two getters.
   */
  private AlarmsPanel primaryAlarmsPanel;
  private AlarmsPanel secondaryAlarmsPanel;
  /**
   * Holds four rows as primary, secondary pairs: the alarms summary pair, then the errors summary
   * pair.
   */
  private ReadingBitRow[] statusTextRows;
  private ReadingBitRow[] statusLedRows;
  /**
   * The primary list has four rows, the last being the pattern bit error. The secondary list below
   * has only BPV, frame and CRC.
   */
  private ReadingBitRow[] primaryErrorRows;
  private ReadingBitRow[] secondaryErrorRows;
  /**
   * initResultPanels puts this row into clockPanel, so initBitRows must already have set it when
   * that hook runs.
   */
  private ReadingBitRow frameSlipRow;
  /**
   * Every entry carries its own T1MeasurementSettings result value, so the array order does not
   * have to match the value order.
   */
  private ResultPanel[] panels;

  /**
   * The listeners are kept in fields so that dispose can remove the very instances that were
   * added.
   */
  private ValueListener controlModeListener;
  private ValueListener emulationPanelListener;
  private ValueListener esfFramingListener;
  /**
   * Last emulate mode seen. controlModeListener switches results lists only when this differs from
   * the settings, not on every control mode change.
   */
  private boolean emulating;
  /**
   * Cached result of isEsfFramingError. updateEsfFramingError compares against it so that the
   * result panel is rebuilt only on a change.
   */
  private boolean esfFramingError;

  public T1Analyzer()
  {
    // The init hooks run inside this call, so the rows and panels already exist when the next
    // lines execute.
    super(T1MeasurementSettings.instance());
    // Both flags are seeded only after super returns, so the first listener event compares against
    // the state at construction.
    emulating = getT1Settings().isEmulateMode();
    esfFramingError = isEsfFramingError();

    controlModeListener = new ValueListener()
    {
      // Each listener names itself from getListenerBaseName plus its own suffix.
      private final String listenerName = getListenerBaseName() + ".controlModeListener";

      public String getListenerName()
      {
        return listenerName;
      }

      public void valueChanged(ValueInterface value)
      {
        // Entering or leaving emulate mode switches between the two results lists.
        boolean nowEmulating = getT1Settings().isEmulateMode();
        // Example: leaving normal mode for emulate gives emulating false and nowEmulating true.
        // The flag flips, and getCurrentResultPanel now returns the emulation list's selection.
        if (nowEmulating != emulating)
        {
          emulating = nowEmulating;
          setResultsPanel(getCurrentResultPanel());
        }
        // Runs even when the mode did not change, because isEsfFramingError depends on loopback
        // and emulate mode. A mode change that also toggles the error rebuilds the panel twice.
        updateEsfFramingError();
      }
    };

    emulationPanelListener = new ValueListener()
    {
      private final String listenerName = getListenerBaseName() + ".emulationPanelListener";

      public String getListenerName()
      {
        return listenerName;
      }

      public void valueChanged(ValueInterface value)
      {
        // Outside emulate mode the emulation selection is ignored. getCurrentResultPanel picks it
        // up once emulate mode is entered.
        if (getT1Settings().isEmulateMode())
          setResultsPanel(value.intValue());
      }
    };

    esfFramingListener = new ValueListener()
    {
      private final String listenerName = getListenerBaseName() + ".esfFramingListener";

      public String getListenerName()
      {
        return listenerName;
      }

      public void valueChanged(ValueInterface value)
      {
        // The same listener serves both the ESF code and the framing value, since the error
        // depends on both.
        updateEsfFramingError();
      }
    };

    T1MeasurementSettings t1Settings = getT1Settings();
    // Registered only after all three listener fields are set, because an event reaches the
    // listeners through these fields.
    t1Settings.getControlMode().addValueListener(controlModeListener);
    t1Settings.getEmulationPanel().addValueListener(emulationPanelListener);
    // esfFramingListener is added twice, once per value, and dispose removes it from both.
    t1Settings.getEsfCode().addValueListener(esfFramingListener);
    t1Settings.getFraming().addValueListener(esfFramingListener);
  }

  public void dispose()
  {
    T1MeasurementSettings t1Settings = getT1Settings();
    // Mirrors the four additions in the constructor, with the same instances, before the
    // superclass cleans up.
    t1Settings.getControlMode().removeValueListener(controlModeListener);
    t1Settings.getEmulationPanel().removeValueListener(emulationPanelListener);
    t1Settings.getEsfCode().removeValueListener(esfFramingListener);
    t1Settings.getFraming().removeValueListener(esfFramingListener);
    super.dispose();
  }

  private T1MeasurementSettings getT1Settings()
  {
    // Every read goes to the shared settings instance, so the checks below always see the current
    // values rather than a copy.
    return T1MeasurementSettings.instance();
  }

  protected CommonBackhaulMeasurementSettings getCommonSettings()
  {
    // Gives BackhaulAnalyzer the T1 settings as its common settings.
    return getT1Settings();
  }

  /**
   * Loop codes sent over the ESF datalink need ESF framing. In loopback and emulate mode any
   * other framing makes the test impossible.
   */
  private boolean isEsfFramingError()
  {
    T1MeasurementSettings t1Settings = getT1Settings();
    // Example: loopback mode, ESF code set to the datalink value, framing not ESF gives true. In
    // any other mode the result is false whatever the framing.
    return (t1Settings.isLoopbackMode() || t1Settings.isEmulateMode())
           && t1Settings.getEsfCode().intValue() == T1MeasurementSettings.VALUE_ESF_CODE_DATALINK
           && !t1Settings.isEsfFraming();
  }

  /**
   * The results are rebuilt only when the error appears or goes away. Auto configuration changes
   * the framing while its own panel is shown, and it is offered only in modes where the error
   * cannot occur.
   */
  private void updateEsfFramingError()
  {
    boolean error = isEsfFramingError();
    // Example: the framing is switched to ESF while the datalink code is chosen in loopback. error
    // becomes false against a cached true, so the panel is rebuilt once. A second unrelated change
    // is ignored.
    if (error != esfFramingError)
    {
      esfFramingError = error;
      // Rebuilds the current selection so it is shown with or without the error.
      setResultsPanel(getCurrentResultPanel());
    }
  }

  /**
   * In emulate mode the selection of the emulation results list is shown.
   */
  protected ResultPanel getCurrentResultPanel()
  {
    if (getT1Settings().isEmulateMode())
      return getResultsPanel(getT1Settings().getEmulationPanel().intValue());
    // Outside emulate mode the normal results list decides.
    return super.getCurrentResultPanel();
  }

  /**
   * The ESF framing error replaces whichever result panel is selected.
   */
  protected Component getResultSubPanelComponent(ResultPanel currentResultsPanel)
  {
    // Reads the settings live rather than the cached flag, so a rebuild started by the listeners
    // sees the new state.
    if (isEsfFramingError())
      return new ErrorPanel(Text.ESF_FRAMING_ERROR_MESSAGE);
    return currentResultsPanel.createComponent();
  }

  /**
   * Measurements arrive on the reader thread; they are taken over on the event thread.
   */
  public void measurementReceived(Measurement newMeasurement)
  {
    // Only T1Measurement objects are expected. Any other type throws ClassCastException here, on
    // the calling thread.
    final T1Measurement t1Measurement = (T1Measurement) newMeasurement;
    // The final local carries the measurement into the Runnable, which runs later on the event
    // thread. The name passed with it comes from getListenerBaseName.
    EventDispatchThread.invokeLater(new Runnable()
    {
      public void run()
      {
        // Swapping first means showMainPanel and repaint already see the new measurement.
        setMeasurement(t1Measurement);
        showMainPanel();
        repaint();
      }
    }, getListenerBaseName() + ".measurementReceived");
  }

  /**
   * The previous measurement goes back to the pool before it is replaced.
   */
  private void setMeasurement(T1Measurement t1Measurement)
  {
    // Recycling puts the old object back into the T1Measurement pool. No other holder may keep
    // using it, since a later unpack can refill it.
    if (measurement != null)
      measurement.recycle();
    measurement = t1Measurement;
  }

  public Measurement getMeasurement()
  {
    return measurement;
  }

  /**
   * Writes the status, alarms and current result fields. Without a measurement there is nothing
   * to save.
   */
  public void saveData(PrintWriter pw) throws SaveDataUnsupportedException
  {
    // Before the first measurement there is no title or data.
    if (measurement == null)
      throw new SaveDataUnsupportedException();
    // The section title is the measurement title followed by " Data".
    SaveData.saveData(getSavableFields(), pw, measurement.getMeasurementTitle() + " Data");
  }

  protected JPanel getModeTitle()
  {
    // Each call makes a new ModeTitle over the current settings.
    return new ModeTitle(getT1Settings());
  }

  protected StatusPanel createStatusPanel(boolean showPrimaryStatus, boolean showSecondardStatus)
  {
    // The same ROW_HEIGHT is used for the alarms and LED result panels, so the rows line up.
    return new StatusPanel(showPrimaryStatus, showSecondardStatus, getStatusTextRows(),
                           getStatusLedRows(), ROW_HEIGHT);
  }

  protected AlarmsPanel getPrimaryAlarmsPanel()
  {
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
    // These delay fields are not declared in this class; BackhaulAnalyzer uses them. Unit
    // intervals are read as an integer, the other four delays as doubles.
    delayUnitIntervals = ComponentFactory.createDelayReadingField(this, Text.Unit_Intervals,
        T1Measurement.DELAY_UNIT_INTERVALS);
    delayMicroseconds = ComponentFactory.createDelayDoubleReadingField(this, Text.Microseconds,
        T1Measurement.DELAY_MICROSECONDS, 3);
    delayKiloFeet = ComponentFactory.createDelayDoubleReadingField(this, Text.Kilofeet,
        T1Measurement.DELAY_KILOFEET, 3);
    delayMiles = ComponentFactory.createDelayDoubleReadingField(this, Text.Miles,
        T1Measurement.DELAY_MILES, 3);
    delayKilometers = ComponentFactory.createDelayDoubleReadingField(this, Text.Kilometers,
        T1Measurement.DELAY_KILOMETERS, 3);

    // The level comes in tenths of a dBdsx and in mVpp, the frequency in Hz.
    primaryRecieverLevelDbdsx = ComponentFactory.createPrimaryReadingField(this, Text.Recv_Level,
        Text.dBdsx, T1Measurement.PRIMARY_LEVEL_DBDSX, 10.0, 1);
    // mVpp divided by 1000.0 gives Vpp; 3000 mVpp reads as 3.0.
    primaryReceiverLevelVpp = ComponentFactory.createPrimaryReadingField(this, Text.Recv_Level,
        Text.VPP, T1Measurement.PRIMARY_LEVEL_VPP, 1000.0, 2);
    primaryFrequency = ComponentFactory.createPrimaryReadingField(this, Text.Frequency,
        Text.MHz, T1Measurement.PRIMARY_FREQUENCY, 1000000.0, 6);
    primaryElapsedTime = ComponentFactory.createPrimaryTimeReadingField(this, Text.Elapsed_Time,
        T1Measurement.ELAPSED_TIME);
  }

  protected void initAlarmsPanels()
  {
    // Both panels get the same five alarm rows, built over different indicator fields.
    primaryAlarmsPanel = new AlarmsPanel(Text.Pri + " " + Text.Alarms, Text.Primary,
        createAlarmRows(T1Measurement.PRIMARY_INDICATORS), ROW_HEIGHT);
    secondaryAlarmsPanel = new AlarmsPanel(Text.Sec + " " + Text.Alarms, Text.Secondary,
        createAlarmRows(T1Measurement.SECONDARY_INDICATORS), ROW_HEIGHT);
  }

  private ReadingBitRow[] createAlarmRows(int indicators)
  {
    // Every row reads the current bit and the bit one above it from the one indicator field given.
    return new ReadingBitRow[] {
        createHistoryRow(Text.Signal_Loss, indicators, T1Measurement.SIGNAL_LOSS_BIT),
        createHistoryRow(Text.Frame_Loss, indicators, T1Measurement.FRAME_LOSS_BIT),
        createHistoryRow(Text.AIS, indicators, T1Measurement.AIS_BIT),
        createHistoryRow(Text.Yellow_Alarm, indicators, T1Measurement.YELLOW_ALARM_BIT),
        createHistoryRow(Text.Excess_Zeros, indicators, T1Measurement.EXCESS_ZEROS_BIT)
    };
  }

  /**
   * A row over one indicator: its current bit and, one above it, its history bit.
   */
  private ReadingBitRow createHistoryRow(String label, int indicators, int currentBit)
  {
    // Example: SIGNAL_LOSS_BIT 0 reads its history from bit 1, and AIS_BIT 4 reads it from bit 5.
    return new BackhaulBitRow(this, label, indicators, currentBit,
        currentBit + T1Measurement.HISTORY_OFFSET, Text.Detected, Text.OK);
  }

  /**
   * A status row over the primary bit and, one above it, the secondary bit.
   */
  private ReadingBitRow createStatusRow(String label, int primaryBit)
  {
    // Example: FRAME_SYNC_BIT 2 is the primary status and bit 3 the secondary status, both in
    // STATUS_INDICATORS.
    return new BackhaulBitRow(this, label, T1Measurement.STATUS_INDICATORS, primaryBit,
        primaryBit + T1Measurement.SECONDARY_OFFSET, Text.Present, Text.Absent);
  }

  protected void initBitRows()
  {
    // The rows follow the status field's bit order, pulses, frame sync, pattern sync and B8ZS, at
    // bits 0, 2, 4 and 6.
    statusLedRows = new ReadingBitRow[] {
        createStatusRow(Text.T1_Pulses, T1Measurement.PULSES_BIT),
        createStatusRow(Text.Frame_Sync, T1Measurement.FRAME_SYNC_BIT),
        createStatusRow(Text.Pattern_Sync, T1Measurement.PATTERN_SYNC_BIT),
        createStatusRow(Text.B8ZS, T1Measurement.B8ZS_BIT)
    };
    // The same summary bit is read from the primary and the secondary field, giving the
    // primary-first pairs.
    statusTextRows = new ReadingBitRow[] {
        createHistoryRow(Text.Alarms, T1Measurement.PRIMARY_INDICATORS, T1Measurement.ALARMS_SUMMARY_BIT),
        createHistoryRow(Text.Alarms, T1Measurement.SECONDARY_INDICATORS, T1Measurement.ALARMS_SUMMARY_BIT),
        createHistoryRow(Text.Errors, T1Measurement.PRIMARY_INDICATORS, T1Measurement.ERRORS_SUMMARY_BIT),
        createHistoryRow(Text.Errors, T1Measurement.SECONDARY_INDICATORS, T1Measurement.ERRORS_SUMMARY_BIT)
    };
    primaryErrorRows = new ReadingBitRow[] {
        createHistoryRow(Text.BPV, T1Measurement.PRIMARY_INDICATORS, T1Measurement.BPV_ERROR_BIT),
        createHistoryRow(Text.Frame, T1Measurement.PRIMARY_INDICATORS, T1Measurement.FRAME_ERROR_BIT),
        createHistoryRow(Text.CRC, T1Measurement.PRIMARY_INDICATORS, T1Measurement.CRC_ERROR_BIT),
        createHistoryRow(Text.Pattern, T1Measurement.PRIMARY_INDICATORS, T1Measurement.BIT_ERROR_BIT)
    };
    // The secondary line has no pattern row, matching the reading layout, which has no secondary
    // bit error rate.
    secondaryErrorRows = new ReadingBitRow[] {
        createHistoryRow(Text.BPV, T1Measurement.SECONDARY_INDICATORS, T1Measurement.BPV_ERROR_BIT),
        createHistoryRow(Text.Frame, T1Measurement.SECONDARY_INDICATORS, T1Measurement.FRAME_ERROR_BIT),
        createHistoryRow(Text.CRC, T1Measurement.SECONDARY_INDICATORS, T1Measurement.CRC_ERROR_BIT)
    };
    // Frame slip is tracked only on the primary line.
    frameSlipRow = createHistoryRow(Text.Frame_Slip, T1Measurement.PRIMARY_INDICATORS,
        T1Measurement.FRAME_SLIP_BIT);
  }

  /**
   * Builds one panel per entry of the results list and of the emulation results list; the keys
   * are the T1MeasurementSettings result values. The frame slip label goes into frameELabels,
   * which BackhaulAnalyzer greys while there is no slip reference.
   */
  protected void initResultPanels()
  {
    // The superclass step runs first, before any of the T1 panels below are built.
    super.initResultPanels();

    // bitErrors and bitErrorRate are shared by the summary panel and the test pattern panel, so
    // one field object is placed in two panels.
    ReadingField bitErrors = ComponentFactory.createPrimaryReadingField(this, Text.Bit_Errors,
        T1Measurement.BERC_ERROR_COUNT);
    ReadingField bitErrorRate = ComponentFactory.createPrimaryDoubleReadingField(this,
        Text.Bit_Error_Rate, T1Measurement.PRIMARY_BIT_ERROR_RATE, 2);
    ReadingField bitErrdSecs = ComponentFactory.createPrimaryReadingField(this, Text.Bit_Errd_Secs,
        T1Measurement.PRIMARY_BIT_ERRORED_SECONDS);
    ReadingField patternSyncLossSecs = ComponentFactory.createPrimaryReadingField(this,
        Text.Pattern_Sync_Loss_Secs, T1Measurement.BERC_LSS_COUNT);

    // These three fields are also reused: each appears in the summary and in its own detail panel.
    ReadingField bpvErrors = ComponentFactory.createPrimaryReadingField(this, Text.BPV_Errors,
        T1Measurement.PRIMARY_BPV_ERRORS);
    ReadingField frameErrors = ComponentFactory.createPrimaryReadingField(this, Text.Frame_Errors,
        T1Measurement.PRIMARY_FRAME_ERRORS);
    ReadingField crcErrors = ComponentFactory.createPrimaryReadingField(this, Text.CRC_Errors,
        T1Measurement.PRIMARY_CRC_ERRORS);

    ReadingField secondaryBpvErrors = ComponentFactory.createSecondaryReadingField(this,
        Text.BPV_Errors, T1Measurement.SECONDARY_BPV_ERRORS);
    ReadingField secondaryFrameErrors = ComponentFactory.createSecondaryReadingField(this,
        Text.Frame_Errors, T1Measurement.SECONDARY_FRAME_ERRORS);
    ReadingField secondaryCrcErrors = ComponentFactory.createSecondaryReadingField(this,
        Text.CRC_Errors, T1Measurement.SECONDARY_CRC_ERRORS);

    // One level row holds both level readings and is shared by the summary and the level/frequency
    // panels.
    TwoReadingRow levelRow = ComponentFactory.createTwoReadingRow(primaryRecieverLevelDbdsx,
        primaryReceiverLevelVpp);

    // Built before the array because frameELabels needs its frame slip label. The slip rate alone
    // uses fixed point notation.
    LEDResultPanel clockPanel = new LEDResultPanel(
        T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_CLOCK_FRAME_SLIPS,
        Text.Pri + " " + Text.Clock,
        Text.Primary + " " + Text.Clock_and_Frame_Slips,
        Text.Primary + ": " + Text.Clock_and_Frame_Slips,
        new ReadingBitRow[] {frameSlipRow},
        new ReadingField[] {
            ComponentFactory.createPrimaryReadingField(this, Text.Clock_Slips,
                T1Measurement.PRIMARY_CLOCK_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.PLUS_Frame_Slips,
                T1Measurement.PRIMARY_PLUS_FRAME_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.MINUS_Frame_Slips,
                T1Measurement.PRIMARY_MINUS_FRAME_SLIPS),
            ComponentFactory.createPrimaryReadingField(this, Text.Peak_PLUS_Wander,
                T1Measurement.PRIMARY_PEAK_PLUS_WANDER),
            ComponentFactory.createPrimaryReadingField(this, Text.Peak_NEGATIVE_Wander,
                T1Measurement.PRIMARY_PEAK_NEGATIVE_WANDER),
            ComponentFactory.createDoubleReadingFieldUsingFixedPointNotation(this, Text.Slip_Rate,
                T1Measurement.PRIMARY_SLIP_RATE)
        },
        new TwoReadingRow[0],
        ROW_HEIGHT);
    // getELabel finds the label by its text, so the key must equal the label given to
    // frameSlipRow.
    frameELabels = new ELabel[] {clockPanel.getELabel(Text.Frame_Slip)};

    // The panels for the PRIMARY and SECONDARY error summaries show LED rows only. The others show
    // reading fields, plus a level row where one is passed in.
    panels = new ResultPanel[] {
        new ResultPanel(T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_SUMMARY,
            Text.Pri_Summary, Text.Primary_Summary, Text.Primary + ": " + Text.Summary,
            new ReadingField[] {primaryElapsedTime, bitErrors, bitErrorRate, bpvErrors,
                                frameErrors, crcErrors},
            new TwoReadingRow[] {levelRow}),
        ResultPanel.createPrimaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_LEVEL_FREQUENCY,
            Text.Lev_slash_Freq, Text.Level_Frequency, Text.Level_Frequency,
            primaryFrequencyFields, new TwoReadingRow[] {levelRow}),
        new LEDResultPanel(T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_ERROR_SUMMARY,
            Text.Pri_Error, Text.Primary, Text.Error_Summary, primaryErrorRows, ROW_HEIGHT),
        new LEDResultPanel(T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_ERROR_SUMMARY,
            Text.Sec_Error, Text.Secondary, Text.Error_Summary, secondaryErrorRows, ROW_HEIGHT),
        ResultPanel.createPrimaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_BPV_FRAME_ERRORS,
            Text.BPV_and_Frame, Text.BPV_and_Frame_Errors,
            new ReadingField[] {
                bpvErrors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.BPV_Error_Rate,
                    T1Measurement.PRIMARY_BPV_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.BPV_Errd_Secs,
                    T1Measurement.PRIMARY_BPV_ERRORED_SECONDS),
                frameErrors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.Frame_Error_Rate,
                    T1Measurement.PRIMARY_FRAME_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.Frame_Errd_Secs,
                    T1Measurement.PRIMARY_FRAME_ERRORED_SECONDS)
            }),
        ResultPanel.createSecondaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_BPV_FRAME_ERRORS,
            Text.BPV_slash_Frame, Text.BPV_and_Frame_Errors,
            new ReadingField[] {
                secondaryBpvErrors,
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.BPV_Error_Rate,
                    T1Measurement.SECONDARY_BPV_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.BPV_Errd_Secs,
                    T1Measurement.SECONDARY_BPV_ERRORED_SECONDS),
                secondaryFrameErrors,
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.Frame_Error_Rate,
                    T1Measurement.SECONDARY_FRAME_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.Frame_Errd_Secs,
                    T1Measurement.SECONDARY_FRAME_ERRORED_SECONDS)
            }),
        ResultPanel.createPrimaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_CRC_ERRORS,
            Text.CRC, Text.CRC_Errors,
            new ReadingField[] {
                crcErrors,
                ComponentFactory.createPrimaryDoubleReadingField(this, Text.CRC_Error_Rate,
                    T1Measurement.PRIMARY_CRC_ERROR_RATE, 2),
                ComponentFactory.createPrimaryReadingField(this, Text.CRC_Errd_Secs,
                    T1Measurement.PRIMARY_CRC_ERRORED_SECONDS)
            }),
        ResultPanel.createSecondaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_SECONDARY_CRC_ERRORS,
            Text.CRC, Text.CRC_Errors,
            new ReadingField[] {
                secondaryCrcErrors,
                ComponentFactory.createSecondaryDoubleReadingField(this, Text.CRC_Error_Rate,
                    T1Measurement.SECONDARY_CRC_ERROR_RATE, 2),
                ComponentFactory.createSecondaryReadingField(this, Text.CRC_Errd_Secs,
                    T1Measurement.SECONDARY_CRC_ERRORED_SECONDS)
            }),
        ResultPanel.createPrimaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_ALARM_SECONDS,
            Text.Alarm, Text.Alarm_Seconds,
            new ReadingField[] {
                ComponentFactory.createPrimaryReadingField(this, Text.Signal_Loss_Secs,
                    T1Measurement.PRIMARY_SIGNAL_LOSS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.Frame_Sync_Loss_Secs,
                    T1Measurement.PRIMARY_FRAME_SYNC_LOSS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.AIS_Secs,
                    T1Measurement.PRIMARY_AIS_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.Yellow_Alarm_Secs,
                    T1Measurement.PRIMARY_YELLOW_ALARM_SECONDS),
                ComponentFactory.createPrimaryReadingField(this, Text.Excess_Zeros_Secs,
                    T1Measurement.PRIMARY_EXCESS_ZEROS_SECONDS)
            }),
        new PerformanceResultsPanel(T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_PERFORMANCE,
            Text.Pri + " " + Text.Perform, Text.Primary, Text.Performance,
            new PerformanceRow[] {
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Errored_Seconds,
                    T1Measurement.PRIMARY_ERRORED_SECONDS, T1Measurement.PRIMARY_ERRORED_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Sever_Errd_Secs,
                    T1Measurement.PRIMARY_SEVERELY_ERRORED_SECONDS,
                    T1Measurement.PRIMARY_SEVERELY_ERRORED_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Error_Free_Secs,
                    T1Measurement.PRIMARY_ERROR_FREE_SECONDS, T1Measurement.PRIMARY_ERROR_FREE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Available_Secs,
                    T1Measurement.PRIMARY_AVAILABLE_SECONDS, T1Measurement.PRIMARY_AVAILABLE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.UnAvail_Secs,
                    T1Measurement.PRIMARY_UNAVAILABLE_SECONDS,
                    T1Measurement.PRIMARY_UNAVAILABLE_SECONDS_PCT),
                ComponentFactory.createPrimaryPerformanceRow(this, Text.Degraded_Mins,
                    T1Measurement.PRIMARY_DEGRADED_MINUTES, T1Measurement.PRIMARY_DEGRADED_MINUTES_PCT)
            }),
        clockPanel,
        ResultPanel.createPrimaryResultPanel(
            T1MeasurementSettings.VALUE_DISPLAYED_RESULTS_PRIMARY_TEST_PATTERN,
            Text.Pattern, Text.Test_Pattern,
            new ReadingField[] {bitErrors, bitErrorRate, bitErrdSecs, patternSyncLossSecs})
    };
  }
}
