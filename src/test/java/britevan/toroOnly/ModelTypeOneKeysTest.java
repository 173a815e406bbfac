/*
 * Drives the TORO model's virtual front panel. Buttons are found by their label and clicked on the
 * Swing event thread, and each test then checks which screen or menu is current. Setup starts the
 * stub once and keeps the main window. The mode screen is shown again before each test, so every
 * test starts from the same screen. Where the menu path is not clicked, helpers push screens
 * directly, and a depth-first search over the window's components returns the first one that
 * matches.
 */
package britevan.toroOnly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.MainWindow;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.PrintScreenMessageScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.StateRecaller;
import britevan.infrastructure.mainScreens.StateSaver;
import britevan.infrastructure.manufacturing.KeyboardTestScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.systemFunctions.BatteryReconditionScreen;
import britevan.infrastructure.systemFunctions.SystemScreen;
import britevan.infrastructure.systemFunctions.TimeBaseAdjustmentScreen;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ValueField;
import britevan.measurement.backhaul.DiagnosticsScreen;
import britevan.measurement.backhaul.T1Measurement;
import britevan.measurement.returnLoss.ReturnLossScreen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model type 1 front-panel keys, clicked on the virtual front panel as a user does.
 */
class ModelTypeOneKeysTest {

    /**
     * The root of every component search; set once when the stub starts.
     */
    private static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = StubStart.start(ModelTypeMgr.TORO);
    }

    @BeforeEach
    void onTheModeScreen() {
        // Resets to the mode screen so that one test's leftover screen or menu cannot change the
        // next test's result.
        StubStart.showModeScreen();
    }

    @Test
    void keysOfTheCtrlCombinationsDoTheirWork() {
        click(Text.System);
        assertTrue(StubStart.currentScreen() instanceof SystemScreen);
        click(Text.Save);
        // Saving shows up as a static flag on StateSaver, not as a screen change.
        assertTrue(StateSaver.isActive);
        click(Text.Recall);
        assertTrue(StubStart.currentScreen() instanceof StateRecaller.StateRecallerScreen);
        click(Text.Mode);
        assertTrue(StubStart.currentScreen() instanceof ModeScreen);
        click(Text.System);
        click(Text.Mode_Preset);
        // The preset leads back to the mode screen some time after the click, so this polls
        // instead of asserting at once.
        StubStart.waitFor("the mode screen after the preset", () -> StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void helpKeyOpensHelp() {
        click(Text.Help);
        assertTrue(StubStart.currentScreen() instanceof HTMLHelpScreen);
    }

    @Test
    void returnBacksOutOfASubmenu() {
        // Keeps the mode menu object so the Return key's result can be compared by identity.
        Menu modeMenu = StubStart.onEdt(() -> StubStart.screens().getRightMenuPanel().getMenu());
        StubStart.press(Text.Backhaul);
        assertNotSame(modeMenu, StubStart.onEdt(() -> StubStart.screens().getRightMenuPanel().getMenu()));
        click(Text.Return);
        // assertSame requires the very same Menu object to come back, not a rebuilt one with the
        // same items.
        assertSame(modeMenu, StubStart.onEdt(() -> StubStart.screens().getRightMenuPanel().getMenu()));
    }

    @Test
    void plusMinusEntersAMinus() {
        StubStart.press(Text.Spectrum_n_Analyzer_slash_n_Tools);
        StubStart.press(Text.Spectrum_n_Analyzer);
        StubStart.press(Text.Freq_slash_Chan);
        StubStart.press(Text.Start_Freq);
        click("+/-");
        // Checks the first ValueField in the window, which here is the start frequency field being
        // edited.
        assertEquals("-", StubStart.onEdt(() -> ((ValueField) find(window, c -> c instanceof ValueField)).getText()));
    }

    @Test
    void arrowsCountAsUpAndDownInTheKeyboardTest() {
        KeyboardTestScreen test = openKeyboardTest();
        // Up and down are the north and south buttons of the compass rose's BorderLayout.
        clickArrow(BorderLayout.NORTH);
        clickArrow(BorderLayout.SOUTH);
        // The keyboard test model reports its counts as strings.
        assertEquals("1", test.getModel().getUpArrowCount());
        assertEquals("1", test.getModel().getDownArrowCount());
    }

    @Test
    void printShowsItsMessageAndCancelEscClosesIt() {
        click(Text.Print);
        StubStart.waitFor("the print message", () -> StubStart.currentScreen() instanceof PrintScreenMessageScreen);
        // Waits for the print message to finish before cancelling, so Cancel/Esc closes a settled
        // screen.
        StubStart.waitForTheEndMessage();
        click(Text.Cancel_Esc);
        assertTrue(StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void cancelEscLeavesTheKeyboardTest() {
        openKeyboardTest();
        click(Text.Cancel_Esc);
        assertTrue(StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void cancelEscLeavesTheCalibrationAndTheOtherModalScreens() {
        StubStart.press(Text.Antenna_slash_n_Cable);
        StubStart.press(Text.Return_n_Loss);
        StubStart.press(Text.Freq_slash_n_Calibrate);
        StubStart.press(Text.Calibrate);
        // the calibration's own key manager takes the keys once it has started
        StubStart.press(Text.Continue);
        // Cancel/Esc leaves the calibration and returns to the return loss screen it was started
        // from.
        click(Text.Cancel_Esc);
        assertTrue(StubStart.currentScreen() instanceof ReturnLossScreen);
        // Each modal screen is pushed onto a fresh mode screen; Cancel/Esc must bring back the
        // mode screen for each of them.
        for (Supplier<Screen> modal : List.<Supplier<Screen>>of(TimeBaseAdjustmentScreen::new,
                BatteryReconditionScreen::new, () -> new DiagnosticsScreen(Text.T1_Analyzer, T1Measurement.class))) {
            // Resets first, since the calibration above or the previous modal screen may still be
            // showing.
            StubStart.showModeScreen();
            Screen screen = StubStart.onEdt(() -> {
                Screen pushed = modal.get();
                StubStart.screens().pushScreen(pushed);
                return pushed;
            });
            click(Text.Cancel_Esc);
            // The screen's class name is the failure message, naming which modal screen did not
            // close.
            assertTrue(StubStart.currentScreen() instanceof ModeScreen, screen.getClass().getSimpleName());
        }
    }

    /**
     * Pushes the keyboard test as the Extras item of the Tools menu does; on model type 1 that
     * menu's Cancel covers the Extras item.
     */
    private static KeyboardTestScreen openKeyboardTest() {
        return StubStart.onEdt(() -> {
            KeyboardTestScreen test = new KeyboardTestScreen();
            StubStart.screens().pushScreen(test);
            return test;
        });
    }

    private static void click(String label) {
        // Matches the exact button text and clicks the first match in tree order; if no button has
        // the label, find returns null and doClick throws NullPointerException.
        StubStart.onEdt(() -> {
            ((AbstractButton) find(window, c -> c instanceof AbstractButton
                && label.equals(((AbstractButton) c).getText()))).doClick();
            return null;
        });
    }

    private static void clickArrow(String side) {
        StubStart.onEdt(() -> {
            // The compass rose is found by its simple class name, so the first component anywhere
            // in the tree with that name matches.
            Container rose = (Container) find(window,
                c -> c.getClass().getSimpleName().equals("CompassRoseWindowPane"));
            ((AbstractButton) ((BorderLayout) rose.getLayout()).getLayoutComponent(side)).doClick();
            return null;
        });
    }

    /**
     * Depth-first and pre-order: each child is tested before its own children, and a whole subtree
     * is searched before later siblings; returns null when nothing matches.
     */
    private static Component find(Container parent, Predicate<Component> match) {
        for (Component child : parent.getComponents()) {
            if (match.test(child)) {
                return child;
            }
            // Descends into a container even when it does not match itself, so a matching
            // component nested at any depth is found.
            if (child instanceof Container) {
                Component found = find((Container) child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
