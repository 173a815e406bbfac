/*
 * Drives the model type 1 GUI through its right menu panel and checks the menu titles and soft key
 * labels shown after each press. The GUI is started once for the class, and each test first
 * returns to the mode screen. A test that changes shared state, such as the frequency units, sends
 * the old value back before it ends. shownTitle and shownLabels read the right panel's current
 * menu through StubStart.onEdt, and shownInsideItsParent searches a component tree for a label.
 */
package britevan.toroOnly;

import static britevan.StubStart.press;
import static britevan.StubStart.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.util.Text;
import britevan.measurement.backhaul.T1Analyzer;
import britevan.measurement.backhaul.T1Screen;
import britevan.measurement.sigGen.SigGenScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Model type 1 shows its menus in the right panel only; the soft keys are pressed there, as the
 * user sees them.
 */
class ModelTypeOneMenusTest {

    /**
     * Runs once for the whole class, so every test works on the same running GUI and sees any
     * global state earlier tests left behind.
     */
    @BeforeAll
    static void start() throws Exception {
        StubStart.start(ModelTypeMgr.TORO);
    }

    /**
     * Each test starts from the mode screen, because the test before it may have left a sub menu
     * or another screen open.
     */
    @BeforeEach
    void showModeScreen() {
        StubStart.showModeScreen();
    }

    @Test
    void powerMeterZeroCalibrateMenuOpensAndCancelsBack() {
        press(Text.Power_n_Meter);
        press(Text.Zero_slash_n_Calibrate);
        assertEquals(Text.Zero_slash_Calibrate, shownTitle());
        assertTrue(shownLabels().contains(Text.Zero), shownLabels().toString());
        press(Text.Cancel);
        assertEquals(Text.Power_Meter, shownTitle());
    }

    @Test
    void spectrumSetupMenuHoldsLimitsAndCancel() {
        press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        press(Text.Spectrum_n_Analyzer);
        press(Text.Setup);
        List<String> setup = shownLabels();
        assertTrue(setup.contains(Text.Limits), setup.toString());
        // Index 6 is the seventh entry of shownLabels, which keeps empty slots, so it names a
        // fixed button position.
        assertEquals(Text.Cancel, setup.get(6));
        press(Text.Limits);
        // the limits menu titles its cancel button Back
        assertEquals(Text.Back, shownLabels().get(6));
    }

    @Test
    void levelMenuKeepsItsCancelBesideTheRfInLossAddedLater() {
        press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        press(Text.Spectrum_n_Analyzer);
        press(Text.Level_slash_n_Location);
        List<String> level = shownLabels();
        assertTrue(level.contains(Text.RF_IN_Loss), level.toString());
        press(Text.Cancel);
        assertEquals(Text.Spectrum, shownTitle());
    }

    @Test
    void t1OpensAndItsSetupCancelsBackToTheAnalyzer() {
        press(Text.Backhaul);
        press(Text.T1_n_Analyzer);
        // waitFor polls until the T1 screen is current, so Setup is pressed only once that screen
        // is showing.
        StubStart.waitFor("the T1 screen", () -> StubStart.currentScreen() instanceof T1Screen);
        press(Text.Setup);
        assertTrue(shownLabels().contains(Text.More_n_1_of_2), shownLabels().toString());
        press(Text.Cancel);
        assertEquals(Text.T1_Analyzer, shownTitle());
        // Besides the title coming back, the installed display must still be the T1 analyzer after
        // Cancel.
        assertTrue(StubStart.onEdt(() -> screens().getInstalledDisplay() instanceof T1Analyzer));
    }

    @Test
    void helpOpensItsContentsAndExitsFromTheShownMenu() {
        // The help key is sent as a raw key event with no modifiers, not pressed by its label.
        StubStart.pressKey(KeyEvent.VK_HELP, 0);
        StubStart.waitFor("help", () -> StubStart.currentScreen() instanceof HTMLHelpScreen);
        press(Text.Help);
        assertTrue(shownLabels().contains(Text.Help_n_Contents), shownLabels().toString());
        press(Text.Cancel);
        press(Text.Exit_Help);
        StubStart.waitFor("the mode screen after help", () -> StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void signalGeneratorKeepsAmplitudeWhenTheUnitsArrive() {
        press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        press(Text.Signal_n_Generator);
        StubStart.waitFor("the signal generator", () -> StubStart.currentScreen() instanceof SigGenScreen);
        ListActuator units = DisplayGlobalMeasurementSettings.instance().getChanFreqUnits();
        // The finally block sends 1 back to the shared units actuator, since later tests reuse the
        // same running GUI.
        try {
            // frequency units arrive while the top menu shows
            StubStart.onEdt(() -> {
                units.send(0);
                return null;
            });
            // The value is polled until it reads 0 rather than read once straight after send.
            StubStart.waitFor("frequency units", () -> StubStart.onEdt(() -> units.intValue() == 0));
            // Position 1 must still read Amplitude after the units change, and after the next
            // press the frequency menu's position 1 must read Freq_Step.
            assertEquals(Text.Amplitude, shownLabels().get(1));
            press(Text.Freq_slash_Chan_slash_n_Time_Ref);
            assertEquals(Text.Freq_Step, shownLabels().get(1));
        } finally {
            StubStart.onEdt(() -> {
                units.send(1);
                return null;
            });
        }
    }

    @Test
    void signalGeneratorShowsTheRfOutLossUnderTheAmplitude() {
        press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        press(Text.Signal_n_Generator);
        // Passes once a label starting with the RF OUT loss text is showing and fits inside its
        // parent; waitFor retries until that holds.
        StubStart.waitFor("the RF OUT loss inside its panel", () -> StubStart.onEdt(() ->
            shownInsideItsParent(screens().getInstalledDisplay(), Text.RF_OUT_Loss)));
    }

    private static String shownTitle() {
        return StubStart.onEdt(() -> screens().getRightMenuPanel().getMenu().getTitle());
    }

    private static List<String> shownLabels() {
        return StubStart.onEdt(() -> {
            Menu menu = screens().getRightMenuPanel().getMenu();
            List<String> labels = new ArrayList<>();
            for (MenuItem item : menu.getItems()) {
                // An empty slot is added as null rather than skipped, so list indices match button
                // positions such as 6.
                labels.add(item == null ? null : item.getText());
            }
            return labels;
        });
    }

    private static boolean shownInsideItsParent(Component root, String prefix) {
        // String.valueOf turns null label text into "null", so startsWith is never called on null.
        if (root instanceof JLabel && String.valueOf(((JLabel) root).getText()).startsWith(prefix) && root.isShowing()) {
            // A label passes only if it has height and its bottom edge fits in its parent; for
            // example, y 100 and height 20 in a parent of height 110 gives 120 > 110 and fails.
            return root.getHeight() > 0 && root.getY() + root.getHeight() <= root.getParent().getHeight();
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                // A matching label that fails the fit test makes only its own call return false,
                // so the loop goes on to its siblings.
                if (shownInsideItsParent(child, prefix)) return true;
            }
        }
        return false;
    }
}
