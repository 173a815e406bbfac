/*
 * Drives the running program in stub mode through StubStart: press and pressKey act on soft keys
 * and keys, onEdt runs code on the event dispatch thread and returns its result, and waitFor polls
 * a condition under a description. One MainWindow is started for the whole class, and each test
 * begins from the mode screen. Most tests move to a measurement screen, wait in fedAnalyzer until
 * its analyzer holds a measurement, and then read labels, metrics or table cells from the Swing
 * tree. Others attach a listener to the shared MeasurementReader or command processor and remove
 * it in a finally block, so later tests are not affected.
 */
package britevan;

import static britevan.StubStart.onEdt;
import static britevan.StubStart.press;
import static britevan.StubStart.pressKey;
import static britevan.StubStart.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.gui.MainWindow;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.StateRecaller;
import britevan.infrastructure.mainScreens.StatusBar;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.VersionPopup;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.MeasurementReader;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.systemFunctions.SavedState;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ELabel;
import britevan.measurement.backhaul.E1Measurement;
import britevan.measurement.backhaul.E1Screen;
import britevan.measurement.backhaul.T1Measurement;
import britevan.measurement.backhaul.T1Screen;
import britevan.measurement.cdma.CdmaMeasurementSettings;
import britevan.measurement.cdma.CdmaOverAirMeasurement;
import britevan.measurement.cdma.CdmaOverAirScreen;
import britevan.measurement.cdma.CdmaScreen;
import britevan.measurement.cdma1xev.Cdma1xevScreen;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmScreen;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurement;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMeasurementSettings;
import britevan.measurement.umts.UMTSOverAirMeasurement;
import britevan.measurement.umts.UMTSOverAirMeasurementSettings;
import britevan.measurement.umts.UMTSOverAirScreen;
import britevan.measurement.umts.UMTSScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.DebugGraphics;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The analyzers, backhaul verification and the stand-in instrument's own replies, reached through
 * the keys and soft keys of the running program in stub mode.
 */
class StandInAnalyzersTest {

    /**
     * Shared by all tests; only the status line test reads it, for its status handler.
     */
    private static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @BeforeEach
    void showModeScreen() {
        // Each test starts from the mode screen, so the soft key labels it presses first are the
        // mode screen's.
        StubStart.showModeScreen();
    }

    @Test
    void cdmaFreqMetricShowsTheFrequencySet() {
        press(Text.TX_n_Analyzer);
        press(Text.CDMA_n_Analyzer);
        // The cast requires the CDMA screen's analyzer to be a TraceAnalyzer, which metrics()
        // needs.
        TraceAnalyzer analyzer = (TraceAnalyzer) fedAnalyzer(CdmaScreen.class);
        onEdt(() -> {
            // The send runs on the EDT, as a user edit would. 881520000 Hz is expected as 881.52
            // with MHz units in the first metric line, and the wait polls because the shown value
            // changes after the send.
            CdmaMeasurementSettings.instance().getCenterFreq().send(881520000L);
            return null;
        });
        StubStart.waitFor("the Freq metric to show 881.52 MHz",
            () -> metrics(analyzer).get(0).equals(Text.Freq + "\t881.52\tMHz"));
    }

    @Test
    void wcdmaActiveCodeTableListsTheActiveChannels() {
        press(Text.TX_n_Analyzer);
        press(Text.W_dash_CDMA_n_Analyzer);
        UMTSAnalyzer analyzer = (UMTSAnalyzer) fedAnalyzer(UMTSScreen.class);
        // The table is found once by walking the active code channel component; its cells are then
        // read on the EDT at every poll.
        JTable table = onEdt(() -> find(analyzer.getActiveCodeChTable(), JTable.class));
        StubStart.waitFor("the CPICH in the active code table", () -> onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // A row matches when column 0 reads 256(0) and column 1 is the CPICH name.
                if ("256(0)".equals(table.getValueAt(row, 0)) && Text.CPICH.equals(table.getValueAt(row, 1))) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    void wcdmaHeaderFollowsTheSetRfInLoss() {
        press(Text.TX_n_Analyzer);
        press(Text.W_dash_CDMA_n_Analyzer);
        fedAnalyzer(UMTSScreen.class);
        // The settings are a shared instance, so the loss is set back to 0 in finally whether or
        // not the wait succeeds.
        LongActuator loss = UMTSMeasurementSettings.instance().getRFInLoss();
        try {
            onEdt(() -> {
                // 10000 is expected to show as 10.0 dB, so the header shows the value divided by a
                // thousand.
                loss.send(10000L);
                return null;
            });
            StubStart.waitFor("RF IN Loss 10.0 dB in the header",
                () -> onEdt(() -> labels(screens().getInstalledDisplay()).contains(Text.RF_IN_Loss + " 10.0 dB")));
        } finally {
            onEdt(() -> {
                loss.send(0L);
                return null;
            });
        }
    }

    @Test
    void wcdmaOverAirFreqMetricShowsTheOverAirFrequency() {
        onEdt(() -> {
            // The analyzer's centre frequency gets a different value, 1932500000, so a Freq of
            // 2.1125 GHz from 2112500000 shows that the over-air setting was used and not the
            // analyzer's.
            UMTSMeasurementSettings.instance().getCenterFreq().send(1932500000L);
            return null;
        });
        press(Text.Over_n_Air);
        press(Text.W_dash_CDMA_n_Over_Air);
        TraceAnalyzer analyzer = (TraceAnalyzer) fedAnalyzer(UMTSOverAirScreen.class);
        onEdt(() -> {
            UMTSOverAirMeasurementSettings.instance().getCenterFreq().send(2112500000L);
            return null;
        });
        StubStart.waitFor("the Freq metric to show 2.1125 GHz",
            () -> metrics(analyzer).get(0).equals(Text.Freq + "\t2.1125\tGHz"));
    }

    @Test
    void overAirPeakAndAverageStartAgainAfterResetMetrics() {
        press(Text.Over_n_Air);
        press(Text.CDMA_n_Over_Air);
        fedAnalyzer(CdmaOverAirScreen.class);
        press(Text.Reset_slash_n_Display_slash_n_Amp_Cap);
        // The array holds current, peak and average in that order, the order the helper compares.
        assertStartAgainAfterReset(CdmaOverAirMeasurement.class, m -> new int[] {
            m.getCurrentPercentAmplifierCapacity(), m.getPeakPercentAmplifierCapacity(),
            m.getAveragePercentAmplifierCapacity()});

        // BeforeEach runs once per test, so the mode screen is shown again by hand before the
        // second analyzer.
        showModeScreen();
        press(Text.Over_n_Air);
        press(Text.W_dash_CDMA_n_Over_Air);
        fedAnalyzer(UMTSOverAirScreen.class);
        press(Text.Display_slash_n_Reset);
        assertStartAgainAfterReset(UMTSOverAirMeasurement.class, m -> new int[] {
            m.getCurrentPercentUtilization(), m.getPeakPercentUtilization(), m.getAveragePercentUtilization()});
    }

    @Test
    void backhaulCountsOnlyGrowWhileTheElapsedTimeRuns() {
        press(Text.Backhaul);
        press(Text.T1_n_Analyzer);
        // The ints are reading indices: elapsed time, two counts and the delay. The helper reads
        // the first three as integers and the delay as a double.
        assertCountsGrow(T1Screen.class, T1Measurement.class, T1Measurement.ELAPSED_TIME,
            T1Measurement.BERC_ERROR_COUNT, T1Measurement.PRIMARY_BIT_ERRORED_SECONDS, T1Measurement.DELAY_MICROSECONDS);

        showModeScreen();
        press(Text.Backhaul);
        press(Text.E1_n_Analyzer);
        assertCountsGrow(E1Screen.class, E1Measurement.class, E1Measurement.ELAPSED_TIME,
            E1Measurement.PRIMARY_BIT_ERRORS, E1Measurement.PRIMARY_BIT_ERRORED_SECONDS, E1Measurement.DELAY_MICROSECONDS);
    }

    @Test
    void t1VerificationShowsThreeResultsAndReturns() {
        press(Text.Backhaul);
        press(Text.T1_n_Analyzer);
        fedAnalyzer(T1Screen.class);
        press(Text.Tests);
        press(Text.Verification);
        press(Text.Continue);
        StubStart.waitFor("Tests Complete", () -> onEdt(() -> labels(screens().getInstalledDisplay()))
            .contains(Text.Tests_Complete));

        List<String> shown = onEdt(() -> labels(screens().getInstalledDisplay()));
        for (String test : new String[] {Text.ROM_Test, Text.RAM_Test, Text.Loop_Test}) {
            // In the depth-first walk each test name label is followed by its result label, so the
            // entry after the name must be Pass. If a name were absent, indexOf gives -1 and the
            // first label would be compared.
            assertEquals(Text.Pass, shown.get(shown.indexOf(test) + 1), shown.toString());
        }
        press(Text.Return);
        // Return must bring back the T1 screen itself, not the mode screen.
        StubStart.waitFor("the T1 screen again", () -> StubStart.currentScreen() instanceof T1Screen);
    }

    @Test
    void gsmAndEvdoMetricsAreValidBehindTheLicenceGate() {
        // Both GSM frequencies are set to 935000000 before the screen is loaded, and the screens
        // are loaded directly instead of through soft keys.
        onEdt(() -> {
            GsmMeasurementSettings.instance().getStartFreq().send(935000000L);
            GsmMeasurementSettings.instance().getDecodeCf().send(935000000L);
            screens().loadScreen(new GsmScreen());
            return null;
        });
        TraceAnalyzer gsm = (TraceAnalyzer) fedAnalyzer(GsmScreen.class);
        // A metric line containing NOT_MEASURED holds no valid value yet; the wait ends once no
        // line contains it.
        StubStart.waitFor("valid GSM metrics", () -> !metrics(gsm).toString().contains(ValueSource.NOT_MEASURED));

        onEdt(() -> {
            screens().loadScreen(new Cdma1xevScreen());
            return null;
        });
        TraceAnalyzer evdo = (TraceAnalyzer) fedAnalyzer(Cdma1xevScreen.class);
        StubStart.waitFor("valid 1xEV-DO metrics", () -> !metrics(evdo).toString().contains(ValueSource.NOT_MEASURED));
    }

    @Test
    void modeScreenVersionLineEndsWithTheEthernetNumber() {
        List<String> drawn = new ArrayList<>();
        onEdt(() -> {
            // A DebugGraphics over a 1x1 image whose drawString only records its text, so the
            // version line can be read without drawing to a display.
            new VersionPopup().paint(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()) {
                public void drawString(String text, int x, int y) {
                    drawn.add(text);
                }
            }, 0, 0);
            return null;
        });
        // Exactly one string is expected. The null check catches an Ethernet number that was never
        // set, and the last assertion ties the line to the model's current number.
        assertEquals(1, drawn.size());
        assertFalse(drawn.get(0).endsWith(" - null"), drawn.get(0));
        assertTrue(drawn.get(0).endsWith(" - " + ModelTypeMgr.instance().getEthernetNumber()), drawn.get(0));
    }

    @Test
    void stateSavedUnderANewNameIsOfferedForRecall() {
        // Ctrl+F3 opens the save name entry, and Ctrl+F6 below opens the recall list.
        pressKey(KeyEvent.VK_F3, KeyEvent.CTRL_DOWN_MASK);
        StubStart.waitFor("the save name entry", () -> StubStart.currentScreen() instanceof AlphaEditScreen);
        onEdt(() -> {
            ((AlphaEditScreen) screens().getCurrentScreen()).setValue("Stand-in roof site");
            return null;
        });
        press(Text.Ok);
        pressKey(KeyEvent.VK_F6, KeyEvent.CTRL_DOWN_MASK);
        StubStart.waitFor("the recall list",
            () -> StubStart.currentScreen() instanceof StateRecaller.StateRecallerScreen);
        String listed = onEdt(() -> {
            StateRecaller.StateRecallerScreen recall = (StateRecaller.StateRecallerScreen) screens().getCurrentScreen();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < recall.getListModel().size(); i++) {
                // The list items are SavedState objects. Their names are joined into one string so
                // that a failed assertion shows all of them.
                names.add(((SavedState) recall.getListModel().getItem(i)).getName());
            }
            return names.toString();
        });
        assertTrue(listed.contains("Stand-in roof site"), listed);
    }

    @Test
    void timeBaseStoreIsKeptAsTheExistingSetting() throws Exception {
        Runnable fireLocked = openTimeBaseAdjustment();
        StubStart.waitFor("a new reading", () -> {
            fireLocked.run();
            return onEdt(() -> {
                MenuItem key = screens().getRightMenuPanel().getMenuItems()[0];
                if (Text.Continue.equals(key.getText()) && key.isEnabled()) {
                    key.press();
                }
                return Text.Store.equals(key.getText());
            });
        });
        press(Text.Store);
        // Old and New: the DAC setting, the date and the time
        List<String> shown = onEdt(() -> labels(screens().getInstalledDisplay()));
        // Labels 4, 7 and 9 hold the old DAC setting, date and time, each followed by its new
        // value, so after Store each pair must match.
        for (int old : new int[] {4, 7, 9}) {
            assertEquals(shown.get(old + 1), shown.get(old), shown.toString());
        }
        // Asks the command processor for the existing DAC setting, answered as setRxDacSetting.
        // Its dac must equal the new value shown at label 5, and its utc must not be "0".
        Command existing = MeasurementFactory.instance().getCommandProcessor()
            .call(new Command("getRxDacSetting", "type", "existing"), "setRxDacSetting");
        assertEquals(shown.get(5), existing.getProperty("dac"));
        assertNotEquals("0", existing.getProperty("utc"));
    }

    @Test
    void timeBaseContinueWithoutTheReplyKeepsTheAdjustmentMenu() throws Exception {
        Runnable fireLocked = openTimeBaseAdjustment();
        // The EDT is captured so the polling thread can inspect its stack and interrupt it.
        Thread edt = onEdt(Thread::currentThread);
        AtomicBoolean pending = new AtomicBoolean();
        AtomicBoolean stop = new AtomicBoolean();
        CountDownLatch release = new CountDownLatch(1);
        // holdReply is registered for setRxDacSetting with the release latch. The latch is counted
        // down and the listener removed in finally, so later tests get their replies again.
        CommandListener holdReply = StubStart.holdUntil(release);
        MeasurementFactory.instance().getCommandProcessor().addCommandListener("setRxDacSetting", holdReply);
        try {
            // Continue is pressed until it waits for the reply; the wait then ends as a timeout
            // would, here by an interrupt.
            StubStart.waitFor("Continue to wait for the reply", () -> {
                // A ResponseGrabber frame on the EDT's stack means the press is now waiting for
                // the reply. stop keeps a press still queued from firing after the interrupt.
                if (Arrays.stream(edt.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("ResponseGrabber"))) {
                    stop.set(true);
                    edt.interrupt();
                    return true;
                }
                // pending allows at most one queued press at a time, so repeated polls do not pile
                // presses onto the EDT; the queued task clears it when done.
                if (pending.compareAndSet(false, true)) {
                    fireLocked.run();
                    // invokeLater is used instead of onEdt because the press blocks the EDT while
                    // it waits, and a blocking call would stop this thread from seeing the
                    // ResponseGrabber frame.
                    EventQueue.invokeLater(() -> {
                        MenuItem key = screens().getRightMenuPanel().getMenuItems()[0];
                        if (!stop.get() && Text.Continue.equals(key.getText()) && key.isEnabled()) {
                            key.press();
                        }
                        pending.set(false);
                    });
                }
                return false;
            });
        } finally {
            release.countDown();
            MeasurementFactory.instance().getCommandProcessor().removeCommandListener("setRxDacSetting", holdReply);
        }
        // After the interrupted wait the first soft key must still read Continue, which shows that
        // the adjustment menu was kept.
        assertEquals(Text.Continue, onEdt(() -> screens().getRightMenuPanel().getMenuItems()[0].getText()));
    }

    @Test
    void statusLineNamesTheActiveMeasurement() {
        press(Text.TX_n_Analyzer);
        press(Text.CDMA_n_Analyzer);
        fedAnalyzer(CdmaScreen.class);
        // Either message is accepted, since the status may still show loading when the first
        // measurement is already there.
        StubStart.waitFor("a CDMA status message", () -> Arrays.asList("Loading CDMA...", "Measuring CDMA...")
            .contains(onEdt(() -> ((StatusBar) window.getStatusHandler()).getStatus())));
    }

    /**
     * Opens Time Base Adjustment and returns what hands the reader a reading with the GPS locked
     * and the PPS present, which Continue needs. The stand-in's readings come and go, so it is
     * run before each try.
     */
    private static Runnable openTimeBaseAdjustment() throws Exception {
        // Ctrl+F4 followed by these soft keys leads to Time Base Adjustment; the service key's
        // label is read through Text.get by its key.
        pressKey(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK);
        press(Text.More_n_1_of_2);
        press(Text.get("screen.system.service"));
        press(Text.Time_Base_n_Adjustment);
        // The method is a declared one and is made accessible, so invoking it hands a reading to
        // the reader's listeners as if it had been received.
        Method fire = MeasurementReader.class.getDeclaredMethod("fireMeasurementReceived", Measurement.class);
        fire.setAccessible(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // GPS valid, time, latitude, longitude, altitude, satellites, PPS, external lock, time and
        // frequency reference
        for (int value : new int[] {1, 200003, 367, 49999, 51324, 6, 1, 1, 0, 1}) {
            // Each value is written as a 4-byte big-endian int, the form unpack reads back through
            // DataInputStream.
            out.writeInt(value);
        }
        // Unpacked once; the same measurement object is fired on every run of the returned
        // Runnable.
        Measurement locked = TimeFreqRefMeasurement.unpack(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return () -> {
            try {
                fire.invoke(MeasurementFactory.instance().getMeasurementReader(), locked);
            } catch (ReflectiveOperationException e) {
                // Turns a reflection failure into a test failure, since Runnable cannot throw
                // checked exceptions.
                throw new AssertionError(e);
            }
        };
    }

    /**
     * Presses Reset Metrics in the menu already shown, then waits for a measurement whose current,
     * peak and average are one value. Once the values have varied, the average equals the peak
     * only in the first measurement after a reset.
     */
    private static <M extends Measurement> void assertStartAgainAfterReset(Class<M> type, Function<M, int[]> metrics) {
        // Listeners are called on the reader's thread while waitFor reads on this one, so a
        // CopyOnWriteArrayList lets both run without locking.
        List<int[]> seen = new CopyOnWriteArrayList<>();
        MeasurementListener listener = measurement -> seen.add(metrics.apply(type.cast(measurement)));
        MeasurementReader reader = MeasurementFactory.instance().getMeasurementReader();
        reader.addMeasurementListener(listener, type);
        try {
            press(Text.Reset_n_Metrics);
            StubStart.waitFor("the metrics to start again", () -> seen.stream()
                .anyMatch(m -> m[0] == m[1] && m[1] == m[2]));
        } finally {
            // Removed even when the wait times out, so the listener does not keep collecting
            // during later tests.
            reader.removeMeasurementListener(listener, type);
        }
    }

    /**
     * Follows the measurements until the elapsed time has grown by a second, and checks that no
     * count falls or goes negative and that the delay is finite.
     */
    private static void assertCountsGrow(Class<? extends MeasurementScreen> screen, Class<? extends Measurement> type,
            int elapsed, int errors, int erroredSeconds, int delay) {
        fedAnalyzer(screen);
        // Thread-safe for the same reason as in the reset helper: the reader adds while the wait
        // reads.
        List<double[]> seen = new CopyOnWriteArrayList<>();
        MeasurementListener listener = m -> seen.add(new double[] {m.getIntegerReadingValue(elapsed),
            m.getIntegerReadingValue(errors), m.getIntegerReadingValue(erroredSeconds), m.getDoubleReadingValue(delay)});
        MeasurementReader reader = MeasurementFactory.instance().getMeasurementReader();
        reader.addMeasurementListener(listener, type);
        try {
            // Needs at least two readings and a last elapsed time above the first; e.g. 3 followed
            // by 4 ends the wait.
            StubStart.waitFor("the elapsed time to grow", () -> seen.size() > 1
                && seen.get(seen.size() - 1)[0] > seen.get(0)[0]);
        } finally {
            reader.removeMeasurementListener(listener, type);
        }
        for (int i = 0; i < seen.size(); i++) {
            double[] now = seen.get(i);
            // For index 0 the reading is compared with itself, so only the sign check applies to
            // the first reading.
            double[] before = seen.get(Math.max(i - 1, 0));
            for (int count = 0; count < 3; count++) {
                assertTrue(now[count] >= before[count] && now[count] >= 0, Arrays.toString(now));
            }
            assertTrue(Double.isFinite(now[3]), Arrays.toString(now));
        }
    }

    private static Analyzer fedAnalyzer(Class<? extends MeasurementScreen> screenType) {
        // The screen type and a non-null measurement are checked together on the EDT, so the
        // returned analyzer belongs to a screen that is already receiving data.
        StubStart.waitFor("a measurement on the " + screenType.getSimpleName(), () -> onEdt(() ->
            screenType.isInstance(screens().getCurrentScreen())
                && ((MeasurementScreen) screens().getCurrentScreen()).getAnalyzer().getMeasurement() != null));
        return onEdt(() -> ((MeasurementScreen) screens().getCurrentScreen()).getAnalyzer());
    }

    /**
     * The metrics as the analyzer shows them, one "label, value, units" line each.
     */
    private static List<String> metrics(TraceAnalyzer analyzer) {
        // The cast requires the analyzer's metrics to be BasicMeasurementMetrics. Each line is
        // label, value and units separated by tabs, e.g. Freq, 881.52 and MHz.
        return onEdt(() -> Arrays.stream(((BasicMeasurementMetrics) analyzer.getMeasurementMetrics()).getTabDelimitables())
            .map(TabDelimitable::toTabDelimitedString)
            .collect(Collectors.toList()));
    }

    private static List<String> labels(Component root) {
        List<String> texts = new ArrayList<>();
        // ELabel is tested apart from JLabel. Texts are gathered depth-first in component order,
        // which the tests rely on when they read a label next to another by index.
        if (root instanceof ELabel) {
            texts.add(((ELabel) root).getText());
        } else if (root instanceof JLabel) {
            texts.add(((JLabel) root).getText());
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                texts.addAll(labels(child));
            }
        }
        return texts;
    }

    private static <T> T find(Component root, Class<T> type) {
        // Depth-first: the root is checked before its children, the first match in component order
        // is returned, and null means no match anywhere.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
