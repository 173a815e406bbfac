/*
 * Drives whole jobs of the running program in stub mode by pressing keys and soft keys, then polls
 * for the screens and data each job ends on. The program is started once for the class, and every
 * test first reloads the mode screen, so each one begins from the mode menus whatever screen the
 * test before it left. Soft keys are found by their label text. Each wait polls for up to 30 s and
 * fails with its description, so a job that stalls fails instead of hanging. Helpers at the end
 * open the option manager and dig the HTML text out of the installed options display.
 */
package britevan;

import static britevan.StubStart.item;
import static britevan.StubStart.press;
import static britevan.StubStart.pressKey;
import static britevan.StubStart.screens;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.calibration.AntennaCalibrateScreen;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.MeasurementReader;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.systemFunctions.InstallOptionScreen;
import britevan.infrastructure.systemFunctions.InstalledOptionsScreen;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma1xev.Cdma1xevMeasurement;
import britevan.measurement.gsm.GsmMeasurement;
import britevan.measurement.returnLoss.ReturnLossScreen;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossCalibrateScreen;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the running program in stub mode that rest on the stand-in instrument's answers, driven
 * through the keys and soft keys a user presses.
 */
class StubModeJobsTest {

    /**
     * Static and run once because the main window and the measurement factory are process-wide and
     * are shared by every test below.
     */
    @BeforeAll
    static void start() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @BeforeEach
    void showModeScreen() {
        // Without this, a test would start on whatever screen the previous test ended on, and its
        // first press would wait for a soft key that never shows.
        StubStart.showModeScreen();
    }

    @Test
    void presetReturnsToTheModeScreen() {
        // Unmodified F9 goes to the main window's key listeners as Preset; start-up completion is
        // awaited first because the mode screen only counts once the start-up that Preset sets off
        // has finished.
        pressKey(KeyEvent.VK_F9, 0);
        StubStart.waitFor("start-up to complete after Preset", () -> processor().isStartupComplete());
        StubStart.waitFor("the mode screen after Preset", () -> StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void returnLossCalibrationRunsOpenShortLoadToTheEnd() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Return_n_Loss);
        // Requires a measurement in the analyzer, not just the screen, so the calibrate keys are
        // pressed on a screen that is already receiving data.
        StubStart.waitFor("a return loss trace", () -> StubStart.currentScreen() instanceof ReturnLossScreen
            && ((ReturnLossScreen) StubStart.currentScreen()).getAnalyzer().getMeasurement() != null);
        press(Text.Freq_slash_n_Calibrate);
        press(Text.Calibrate);
        StubStart.waitFor("the calibrate screen", () -> StubStart.currentScreen() instanceof AntennaCalibrateScreen);
        // start, then open, short and load
        for (int step = 0; step < 4; step++) {
            // Each press waits until an enabled Continue key shows, so one step's key is not
            // pressed until the screen offers it again.
            press(Text.Continue);
        }
        StubStart.waitFor("the return loss screen after calibrating",
            () -> StubStart.currentScreen() instanceof ReturnLossScreen);
    }

    @Test
    void twoPortNormalizeCompletes() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Two_Port_n_Insertion_n_Loss);
        StubStart.waitFor("a two-port trace", () -> StubStart.currentScreen() instanceof TwoPortInsertionLossScreen
            && ((TwoPortInsertionLossScreen) StubStart.currentScreen()).getAnalyzer().getMeasurement() != null);
        press(Text.Freq_slash_n_Normalize);
        press(Text.Normalize);
        StubStart.waitFor("the normalize screen",
            () -> StubStart.currentScreen() instanceof TwoPortInsertionLossCalibrateScreen);
        // Normalizing takes a single Continue, unlike the four steps of the return loss
        // calibration.
        press(Text.Continue);
        StubStart.waitFor("the two-port screen after normalizing",
            () -> StubStart.currentScreen() instanceof TwoPortInsertionLossScreen);
    }

    @Test
    void installedOptionsListTheInstrumentsOptions() {
        openOptionManager();
        press(Text.Installed_n_Options);
        StubStart.waitFor("the installed options", () -> StubStart.currentScreen() instanceof InstalledOptionsScreen);
        // Read on the event dispatch thread because the renderer is a Swing component.
        String shown = StubStart.onEdt(() -> displayedHtml());
        // Each option shows as a list item that opens with its number followed by a double dash;
        // the message argument prints the whole page when the check fails.
        assertTrue(shown.contains("<li>200 -- "), shown);
        assertTrue(shown.contains("<li>710 -- "), shown);
    }

    @Test
    void installingAnOptionShowsTheKeyRefused() {
        openOptionManager();
        press(Text.Install_n_an_Option);
        press(Text.Select);
        StubStart.waitFor("the install option screen", () -> StubStart.currentScreen() instanceof InstallOptionScreen);
        // This label is written out with its line break, and press compares it exactly against
        // each soft key's text.
        press("Install\nOption");
        StubStart.waitFor("the key entry", () -> StubStart.currentScreen() instanceof AlphaEditScreen);
        // Sets the entry's value directly on the event dispatch thread, in place of typing the
        // characters one at a time.
        StubStart.onEdt(() -> {
            ((AlphaEditScreen) screens().getCurrentScreen()).setValue("0123456789ABCDEF");
            return null;
        });
        press(Text.Ok);
        StubStart.waitFor("the install result",
            () -> StubStart.currentScreen() instanceof InstallOptionScreen.LicenseResultScreen);
        String shown = ((InstallOptionScreen.LicenseResultScreen) StubStart.currentScreen()).ft_content();
        // The result must carry the bad-key text and must not also carry the success text.
        assertTrue(shown.contains(Text.SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_BAD_KEY), shown);
        assertFalse(shown.contains(Text.SCREEN_INSTALL_OPTION_CONFIRM_SUCCESS), shown);
    }

    @Test
    void gsmAndEvdoDataFlowWhileTheirModesStayLocked() {
        press(Text.TX_n_Analyzer);
        // Both analyzer soft keys show but are disabled, while the checks below show their
        // measurement data still arrives.
        assertFalse(StubStart.onEdt(() -> item(Text.GSM_n_Analyzer).isEnabled()));
        assertFalse(StubStart.onEdt(() -> item(Text.CDMA1XEVDO_n_Analyzer).isEnabled()));

        MeasurementReader reader = MeasurementFactory.instance().getMeasurementReader();
        // Atomic counters, because the listeners update them on the reader's delivery path while
        // waitFor reads them on the test thread.
        AtomicInteger gsm = new AtomicInteger();
        AtomicInteger evdo = new AtomicInteger();
        MeasurementListener gsmListener = measurement -> gsm.incrementAndGet();
        MeasurementListener evdoListener = measurement -> evdo.incrementAndGet();
        reader.addMeasurementListener(gsmListener, GsmMeasurement.class);
        reader.addMeasurementListener(evdoListener, Cdma1xevMeasurement.class);
        // Activates measurements by name directly on the command processor, bypassing the locked
        // menu entries.
        processor().setActive("gsmAn");
        StubStart.waitFor("GSM data", () -> gsm.get() > 0);
        processor().setActive("cdma1xEvdoAn");
        StubStart.waitFor("1xEV-DO data", () -> evdo.get() > 0);
        // The reader and processor outlive this test, so the measurement is stopped and both
        // listeners removed to keep later tests free of their callbacks.
        processor().setInactive();
        reader.removeMeasurementListener(gsmListener, GsmMeasurement.class);
        reader.removeMeasurementListener(evdoListener, Cdma1xevMeasurement.class);
    }

    private static void openOptionManager() {
        // Ctrl+F4 goes to the same key listeners; its menu page 1 of 2 leads through More to the
        // option manager, whose label comes from a resource key instead of a Text constant.
        pressKey(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK);
        press(Text.More_n_1_of_2);
        press(Text.get("screen.system.option_manager"));
    }

    private static CommandProcessor processor() {
        // Looked up on each call, so the processor currently registered with the factory is the
        // one used.
        return MeasurementFactory.instance().getCommandProcessor();
    }

    private static String displayedHtml() {
        return findRenderer(screens().getInstalledDisplay()).getText();
    }

    /**
     * Depth-first search in child order; returns the first HTMLRenderer found, or null when the
     * tree has none.
     */
    private static HTMLRenderer findRenderer(Component component) {
        if (component instanceof HTMLRenderer) {
            return (HTMLRenderer) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                HTMLRenderer found = findRenderer(child);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null return lets the caller's loop go on to the next sibling.
        return null;
    }
}
