package britevan;

import static britevan.StubStart.press;
import static britevan.StubStart.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.DefaultMeasurementFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.MeasurementReader;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.SystemOutHandler;
import britevan.infrastructure.util.Text;
import britevan.measurement.acp.ACPMeasurement;
import britevan.measurement.acp.ACPMeasurementGenerator;
import britevan.measurement.acp.ACPMeasurementSettings;
import britevan.measurement.channelScanner.ChannelScannerAnalyzer;
import britevan.measurement.channelScanner.ChannelScannerMeasurement;
import britevan.measurement.channelScanner.ChannelScannerMeasurementGenerator;
import britevan.measurement.channelScanner.ChannelScannerMeasurementSettings;
import britevan.measurement.dtf.DistanceToFaultMeasurement;
import britevan.measurement.dtf.DistanceToFaultMeasurementGenerator;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurementGenerator;
import britevan.measurement.onePortInsertionLoss.OnePortLossMeasurementSettings;
import britevan.measurement.powerMeter.PowerMeterScreen;
import britevan.measurement.returnLoss.ReturnLossMeasurement;
import britevan.measurement.returnLoss.ReturnLossMeasurementGenerator;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMeasurement;
import britevan.measurement.spectrum.SpectrumMeasurementGenerator;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMeasurementGenerator;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurementSettings;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The trace and tools modes show what the user set, and the stand-in instrument answers every
 * calibration step, driven through the soft keys of the running program.
 */
class StandInTraceModesTest {

    /**
     * The program is started once for the whole class, so every test runs against the same program
     * and the same settings instances, and each test sends the values it later checks.
     */
    @BeforeAll
    static void start() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    /**
     * Every helper's key path begins from the mode screen, so each test is put back there first.
     */
    @BeforeEach
    void showModeScreen() {
        StubStart.showModeScreen();
    }

    @Test
    void spectrumShowsTheSetSpanAveragingAndOccupiedBandwidth() {
        openSpectrum();
        SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
        // onEdt takes a value-returning task, hence the return null; the settings are sent on the
        // event thread.
        StubStart.onEdt(() -> {
            settings.getSpan().send(10000000L);
            settings.getAveraging().send(1);
            settings.getNumAverages().send(25L);
            settings.getOccupiedBw().send(1);
            return null;
        });
        // The wait keys on span and occupied bandwidth only; averaging was sent in the same batch,
        // so it is asserted directly on the returned measurement.
        SpectrumMeasurement shown = (SpectrumMeasurement) shownWhen(
            m -> ((SpectrumMeasurement) m).getSpan() == 10000000L && ((SpectrumMeasurement) m).getObwOnOff() == 1);
        // With the span at 10000000 Hz, the automatic resolution bandwidth is 10000000 / 100 =
        // 100000 Hz.
        assertEquals(1, shown.getAverageType());
        assertEquals(25, shown.getNumAverages());
        // Auto resolution bandwidth: a hundredth of the span.
        assertEquals(100000L, shown.getResolutionBandwidth());
    }

    @Test
    void acpOpensOnTheStartUpCentreInsideTheFrequencyLimits() {
        openTool(Text.Adjacent_n_Channel_n_Power);
        // Nothing is set here, so the first measurement on the screen is the start-up one.
        ACPMeasurement shown = (ACPMeasurement) shownWhen(m -> true);
        // The centre reading and the kHz limit are both multiplied by 1000, so they compare in the
        // same units.
        long centre = shown.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_CENTER_FREQUENCY) * 1000L;
        // The limit is reported in kHz.
        long lowerLimit = ((DefaultMeasurementFactory) MeasurementFactory.instance())
            .getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_EXT_LOWER_LIMIT) * 1000L;
        assertTrue(centre > lowerLimit, "centre " + centre);
    }

    @Test
    void channelScannerShowsTheSetListAndRange() {
        openTool(Text.Channel_n_Scanner);
        ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            // List mode is set before the channel list is sent, and the list is set as text and
            // then sent in a separate call.
            settings.getScanMode().send(ChannelScannerMeasurement.SCANTYPE_LIST);
            // units of 100 Hz: 869 MHz and 881.52 MHz
            settings.getChannelList().setValue("8690000 8815200");
            settings.getChannelList().send();
            return null;
        });
        // Each wait is on the last value sent, so those sent before it are in as well.
        shownWhen(m -> ((ChannelScannerMeasurement) m).getScanType() == ChannelScannerMeasurement.SCANTYPE_LIST
            && ((ChannelScannerMeasurement) m).getNumChannels() == 2
            && ((ChannelScannerMeasurement) m).getFrequencyForChannel(1) == 881520000L);

        // In range mode, channel index 1 is the start plus one step: 869000000 + 30000 =
        // 869030000. Indices count from 0, as the list case above also shows with 881.52 MHz at
        // index 1.
        StubStart.onEdt(() -> {
            settings.getScanMode().send(ChannelScannerMeasurement.SCANTYPE_RANGE);
            settings.getStartFreq().send(869000000L);
            settings.getStepSize().send(30000L);
            return null;
        });
        shownWhen(m -> ((ChannelScannerMeasurement) m).getScanType() == ChannelScannerMeasurement.SCANTYPE_RANGE
            && ((ChannelScannerMeasurement) m).getNumChannels() > 1
            && ((ChannelScannerMeasurement) m).getFrequencyForChannel(1) == 869030000L);
    }

    @Test
    void channelScannerSavesTheFrequenciesOfARangeAboveTwoGigahertz() {
        openTool(Text.Channel_n_Scanner);
        ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            settings.getScanMode().send(ChannelScannerMeasurement.SCANTYPE_RANGE);
            // 2400000000 + 1000000 = 2401000000 Hz exceeds Integer.MAX_VALUE (2147483647), so the
            // frequency must stay a long all the way to the saved row.
            settings.getStartFreq().send(2400000000L);
            settings.getStepSize().send(1000000L);
            return null;
        });
        shownWhen(m -> ((ChannelScannerMeasurement) m).getScanType() == ChannelScannerMeasurement.SCANTYPE_RANGE
            && ((ChannelScannerMeasurement) m).getFrequencyForChannel(1) == 2401000000L);
        // the second row after the two header rows is channel 2
        String row = StubStart.onEdt(() -> ((ChannelScannerAnalyzer) ((MeasurementScreen) screens().getCurrentScreen())
            .getAnalyzer()).createReadingFields()[3].toTabDelimitedString());
        // Row 3 carries the number 2 but the frequency of channel index 1, 2401000000 Hz written
        // as 2401.000 MHz, so channel numbers in the saved rows start at 1.
        assertTrue(row.startsWith("2\t") && row.contains("\t2401.000\tMHz\t"), row);
    }

    @Test
    void acpSaveDataWritesTheSetChannels() throws Exception {
        openTool(Text.Adjacent_n_Channel_n_Power);
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            settings.getAdjChanCount().send(3L);
            settings.getAdjChannelOffset().send(1000000L);
            settings.getAdjChanStep().send(500000L);
            return null;
        });
        shownWhen(m -> m.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_COUNT) == 3
            && m.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_STEP_SIZE) == 500000);
        // One second of slack below the press time lets a file whose timestamp is rounded down
        // still count as newly saved.
        long before = System.currentTimeMillis() - 1000;
        // Ctrl+F2 starts the data save.
        StubStart.pressKey(KeyEvent.VK_F2, KeyEvent.CTRL_DOWN_MASK);

        // The message of the result shows once the file is written and closed.
        StubStart.waitForTheEndMessage();
        press(Text.Ok);
        File saved = savedSince(before);
        assertNotNull(saved, "no data file saved");
        // The saved sheet is read as UTF-16 text.
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_16);
        // Deleting the file keeps a later search of /tmp from matching it again.
        saved.delete();
        // Three adjacent channels on each side plus the main one give 2 × 3 + 1 = 7 bars. The
        // offsets run 1, 1.5 and 2 MHz from the centre, so -2 MHz is the outermost lower channel
        // and +1.5 MHz is the second upper one.
        assertTrue(text.contains("Bar Count\t7") && text.contains("-2\tMHz") && text.contains("+1.5\tMHz"), text);
    }

    @Test
    void returnLossShowsTheSetRangeCalibratedThenCleared() {
        openAntenna(Text.Return_n_Loss);
        ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            settings.getStartFrequency().send(800000000L);
            settings.getStopFrequency().send(1000000000L);
            return null;
        });
        shownWhen(m -> ((ReturnLossMeasurement) m).getTraceStartValue() == 800000000L
            && ((ReturnLossMeasurement) m).getTraceStopValue() == 1000000000L);

        calibrate(Text.Freq_slash_n_Calibrate);
        ReturnLossMeasurement calibrated = (ReturnLossMeasurement) shownWhen(m -> ((ReturnLossMeasurement) m).isValidCalibration());
        // The calibration start is reported in thousandths of the Hz value sent: 800000000 Hz
        // gives 800000.
        assertEquals(800000, calibrated.getCalStart());
        clear(Text.Clear_n_Calibration, m -> !((ReturnLossMeasurement) m).isValidCalibration());
    }

    @Test
    void onePortLossIsCalibratedAfterTheLoadStepAndUncalibratedAfterClear() {
        openAntenna(Text.One_Port_n_Insertion_n_Loss);
        calibrate(Text.Freq_slash_n_Calibrate);
        OnePortInsertionLossMeasurement calibrated = (OnePortInsertionLossMeasurement) shownWhen(
            m -> ((OnePortInsertionLossMeasurement) m).isValidCalibration());
        // Whatever start frequency earlier tests left in the settings, the calibrated trace must
        // begin there.
        assertEquals(OnePortLossMeasurementSettings.instance().getStartFrequency().longValue(),
            calibrated.getTraceStartValue());
        clear(Text.Clear_n_Calibration, m -> !((OnePortInsertionLossMeasurement) m).isValidCalibration());
    }

    @Test
    void distanceToFaultShowsTheSetDistanceAndItsCalibrationState() {
        openAntenna(Text.Distance_To_n_Fault);
        StubStart.onEdt(() -> {
            // 200 ft in centimetres, the stop distance in the manual frequency range
            DtfMeasurementSettings.instance().getFreqModeStopDistance().send(6096L);
            return null;
        });
        shownWhen(m -> ((DistanceToFaultMeasurement) m).getTraceStopValue() == 6096L);
        // Clearing first means the later wait can pass only on the calibration run here, not on
        // one left by an earlier test.
        clear(Text.Clear_n_Calibration, m -> !((DistanceToFaultMeasurement) m).isCalibrated());
        calibrate(Text.Freq_slash_Dist_slash_n_Calibrate);
        shownWhen(m -> ((DistanceToFaultMeasurement) m).isCalibrated());
    }

    @Test
    void twoPortLossIsNormalizedOnlyByTheNormalizingSweep() throws Exception {
        openAntenna(Text.Two_Port_n_Insertion_n_Loss);
        // Clearing first means a valid calibration seen later can only come from the normalizing
        // sweep below.
        clear(Text.Clear_n_Normalize, m -> !((TwoPortInsertionLossMeasurement) m).isValidCalibration());
        press(Text.Freq_slash_n_Normalize);
        press(Text.Normalize);
        press(Text.Cancel);
        // The stand-in answers in order, so the measurements after this reply follow the Cancel.
        MeasurementFactory.instance().getCommandProcessor().call(new Command("getBatteryStatus"), "setBatteryStatus", 10000);
        // The list is concurrent because the listener may add from a thread other than the test's
        // while the test reads its size.
        List<Boolean> normalized = new CopyOnWriteArrayList<>();
        MeasurementListener listener = m -> normalized.add(((TwoPortInsertionLossMeasurement) m).isValidCalibration());
        MeasurementReader reader = MeasurementFactory.instance().getMeasurementReader();
        reader.addMeasurementListener(listener, TwoPortInsertionLossMeasurement.class);
        try {
            // The list collects the calibration flag of each two-port measurement that arrives
            // after the barrier; the second one received is the one asserted.
            StubStart.waitFor("two measurements after the Cancel", () -> normalized.size() > 1);
        } finally {
            // The listener is removed even when the wait fails, so it never outlives this test.
            reader.removeMeasurementListener(listener, TwoPortInsertionLossMeasurement.class);
        }
        assertFalse(normalized.get(1));

        // This time the sweep is allowed to finish, which must leave the measurement normalized.
        press(Text.Normalize);
        press(Text.Continue);
        shownWhen(m -> ((TwoPortInsertionLossMeasurement) m).isValidCalibration());

        // The reading constants index the readings as unpack reads them.
        TwoPortInsertionLossMeasurementSettings settings = TwoPortInsertionLossMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            settings.getInterferenceRejection().send(0);
            settings.getOptMode().send(1);
            return null;
        });
        TwoPortInsertionLossMeasurement shown = (TwoPortInsertionLossMeasurement) shownWhen(
            m -> ((TwoPortInsertionLossMeasurement) m).getOptimizeMode() == 1);
        // Reading the optimize mode through the reading array at OPTIMIZE_MODE must match the
        // getter, which holds only if the constant matches the order in which unpack fills the
        // readings.
        assertEquals(1, ((IntegerReading) shown.getReadings()[TwoPortInsertionLossMeasurement.OPTIMIZE_MODE]).intValue());
    }

    @Test
    void acpHeaderFollowsTheSetRfInLoss() {
        openTool(Text.Adjacent_n_Channel_n_Power);
        StubStart.onEdt(() -> {
            // 10 dB
            DisplayGlobalMeasurementSettings.instance().getStashingInLoss().send(10000L);
            return null;
        });
        // The ACP attenuation reading carries the RF-in loss in the same units, 10000.
        shownWhen(m -> m.getIntegerReadingValue(ACPMeasurement.ATTENUATION) == 10000);
    }

    @Test
    void powerMeterZeroAndCalibrateFinish() {
        press(Text.Power_n_Meter);
        // Zero runs first, then Calibrate. Each step waits on the dial, presses the step and
        // Continue, and then waits for the dial to be replaced by the step's progress screen.
        for (String step : new String[] {Text.Zero, Text.Calibrate}) {
            StubStart.waitFor("the power meter dial", () -> StubStart.currentScreen() instanceof PowerMeterScreen);
            press(step);
            press(Text.Continue);
            StubStart.waitFor("the progress of " + step, () -> !(StubStart.currentScreen() instanceof PowerMeterScreen));
        }
        // After the last step the dial must come back, which shows the calibration finished.
        StubStart.waitFor("the dial after calibrating", () -> StubStart.currentScreen() instanceof PowerMeterScreen);
    }

    @Test
    void restartLogsNoError() throws Exception {
        openSpectrum();
        Vector<String> errors = new Vector<>();
        // Only messages containing ERROR are kept while the restart runs.
        Logger.setHandler(message -> {
            if (message.contains("ERROR")) {
                errors.add(message);
            }
        });
        try {
            press(Text.Average_slash_n_Sweep);
            press(Text.Restart);
            // The stand-in answers in order, so the restart is answered once this reply arrives.
            MeasurementFactory.instance().getCommandProcessor().call(new Command("getBatteryStatus"), "setBatteryStatus", 10000);
            // The empty task runs on the event thread after the events already queued there, so
            // handling of the restart reply is done before the handler is restored.
            StubStart.onEdt(() -> null);
        } finally {
            // The console handler is put back even if a press fails, so later tests log normally.
            Logger.setHandler(new SystemOutHandler());
        }
        assertEquals(List.of(), errors);
    }

    @Test
    void eachGeneratorWritesExactlyTheLayoutItsUnpackReads() throws Exception {
        // Both methods are looked up on MeasurementGenerator itself and made accessible, so they
        // can be called on each concrete generator from here.
        Method write = MeasurementGenerator.class.getDeclaredMethod("writePayload", DataOutput.class);
        Method unpack = MeasurementGenerator.class.getDeclaredMethod("unpack", DataInput.class);
        write.setAccessible(true);
        unpack.setAccessible(true);
        for (MeasurementGenerator generator : new MeasurementGenerator[] {new SpectrumMeasurementGenerator(),
                new ChannelScannerMeasurementGenerator(), new ACPMeasurementGenerator(), new ReturnLossMeasurementGenerator(),
                new OnePortInsertionLossMeasurementGenerator(), new DistanceToFaultMeasurementGenerator(),
                new InsertionLossMeasurementGenerator()}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write.invoke(generator, new DataOutputStream(bytes));
            ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
            // Bytes that unpack tried to read beyond those written would surface as an exception
            // from invoke and fail the test.
            unpack.invoke(generator, new DataInputStream(in));
            // No bytes left over means unpack read everything that writePayload wrote; together
            // with the check above, the two layouts match in length.
            assertEquals(0, in.available(), generator.getClass().getSimpleName());
        }
    }

    private static void openSpectrum() {
        openTool(Text.Spectrum_n_Analyzer);
    }

    private static void openTool(String tool) {
        // Every tool, including the spectrum analyzer, is reached through the same Tools menu key.
        press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        press(tool);
    }

    private static void openAntenna(String mode) {
        press(Text.Antenna_slash_n_Cable);
        press(mode);
        // The calibrate keys read the measurement shown.
        shownWhen(m -> true);
    }

    /**
     * Runs the calibration from the given menu: start, then open, short and load.
     */
    private static void calibrate(String menu) {
        press(menu);
        press(Text.Calibrate);
        for (int step = 0; step < 4; step++) {
            press(Text.Continue);
        }
    }

    /**
     * Opens Setup, presses the given clear key, and then waits until the shown measurement passes
     * the cleared test.
     */
    private static void clear(String key, Predicate<Measurement> cleared) {
        press(Text.Setup);
        press(key);
        shownWhen(cleared);
    }

    /**
     * Waits for the measurement screen to show a measurement that passes the test and returns it.
     */
    private static Measurement shownWhen(Predicate<Measurement> test) {
        // A one-element array lets the event-thread lambda hand the measurement back to this
        // method.
        Measurement[] shown = new Measurement[1];
        StubStart.waitFor("a measurement on the screen as set", () -> StubStart.onEdt(() -> {
            // While another screen is up, such as a calibration progress screen, there is no
            // analyzer to read, so the wait simply continues.
            if (!(screens().getCurrentScreen() instanceof MeasurementScreen)) {
                return false;
            }
            Measurement m = ((MeasurementScreen) screens().getCurrentScreen()).getAnalyzer().getMeasurement();
            shown[0] = m;
            // A null measurement is never passed to the test, so predicates may cast and call on
            // it freely.
            return m != null && test.test(m);
        }));
        // The last measurement stored is the one that passed, since the wait stops on the first
        // true result.
        return shown[0];
    }

    private static File savedSince(long time) {
        // Only files named saveData_*.xls in /tmp are considered; listFiles returns null if the
        // directory cannot be read, and that case is treated as no files.
        File[] files = new File("/tmp").listFiles((dir, name) -> name.startsWith("saveData_") && name.endsWith(".xls"));
        for (File file : files == null ? new File[0] : files) {
            // The first file in listing order that is new enough is returned, not necessarily the
            // newest one.
            if (file.lastModified() >= time) {
                return file;
            }
        }
        return null;
    }
}
