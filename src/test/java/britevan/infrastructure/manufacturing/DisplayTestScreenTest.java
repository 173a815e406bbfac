/*
 * Drives the Extras menu of the mode screen in the stub-started main window. It checks that the
 * display test shows a page until a key is pressed, then returns to the mode screen, and that the
 * keyboard test opens from the same menu. The window is started once for the class. Before each
 * test the mode screen is loaded and left button 1 then right button 6 are pressed on the event
 * thread, so every test begins on the Extras buttons.
 */
package britevan.infrastructure.manufacturing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.MainWindow;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.Component;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Extras entry of the mode menu's tools and the tests it opens.
 */
class DisplayTestScreenTest {

    /**
     * Shared by all tests: testPageShowing scans its content pane, and the Escape key event is
     * built against it.
     */
    private static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        window = StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @BeforeEach
    void openExtrasOnTheModeScreen() {
        StubStart.onEdt(() -> {
            screens().loadScreen(new ModeScreen());
            // Left button 1 then right button 6 reach the Extras entry; the tests index its right
            // buttons from here.
            screens().getLeftMenuPanel().invokeButton(1);
            screens().getRightMenuPanel().invokeButton(6);
            return null;
        });
    }

    @Test
    void displayTestShowsAPageUntilAKeyIsPressed() {
        // The first right button 0 opens DisplayTestScreen; pressing it again there shows a test
        // page.
        pressRight(0);
        assertTrue(StubStart.currentScreen() instanceof DisplayTestScreen);

        pressRight(0);
        assertTrue(StubStart.onEdt(DisplayTestScreenTest::testPageShowing));
        StubStart.onEdt(() -> {
            // Escape is fed straight to the global key manager, as a real key press would arrive,
            // and must take the page down.
            GlobalKeyManager.instance().keyPressed(GlobalKeyManager.makeKeyEvent(window, KeyEvent.VK_ESCAPE));
            return null;
        });
        assertFalse(StubStart.onEdt(DisplayTestScreenTest::testPageShowing));

        // Right button 6 of DisplayTestScreen leads back to the mode screen.
        pressRight(6);
        assertTrue(StubStart.currentScreen() instanceof ModeScreen);
    }

    @Test
    void keyboardTestOpensFromExtras() {
        pressRight(1);
        assertTrue(StubStart.currentScreen() instanceof KeyboardTestScreen);
    }

    private static ScreenManager screens() {
        return MeasurementFactory.instance().getScreenManager();
    }

    private static void pressRight(int index) {
        StubStart.onEdt(() -> {
            screens().getRightMenuPanel().invokeButton(index);
            return null;
        });
    }

    private static boolean testPageShowing() {
        for (Component component : window.getContentPane().getComponents()) {
            // Only visible components whose class is declared inside DisplayTestScreen count as
            // its test page; a hidden page or any other component does not.
            if (component.isVisible() && component.getClass().getEnclosingClass() == DisplayTestScreen.class) {
                return true;
            }
        }
        return false;
    }
}
