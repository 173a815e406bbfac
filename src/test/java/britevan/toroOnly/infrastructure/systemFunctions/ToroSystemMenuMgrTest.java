/*
 * Checks that on model type 1 the system menu and its option manager pages share the one right
 * menu panel. The test presses buttons by index and compares which Menu object the panel holds.
 */
package britevan.toroOnly.infrastructure.systemFunctions;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.systemFunctions.InstalledOptionsScreen;
import britevan.infrastructure.systemFunctions.SystemScreen;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class ToroSystemMenuMgrTest {

    /**
     * Model type 1 shows the top-level system menu and its sub menus in the one right panel.
     */
    @Test
    void optionManagerSharesTheRightPanelWithTheSystemMenuPages() throws Exception {
        // Starts the GUI in this test itself, as there is no class-level setup.
        StubStart.start(ModelTypeMgr.TORO);
        MenuPanel panel = StubStart.onEdt(() -> {
            // Ctrl+F4 is sent to the right menu panel, and the assertion below expects it to open
            // the system screen.
            GlobalKeyManager.simulateCtrlKey(MeasurementFactory.instance().getScreenManager().getRightMenuPanel(),
                KeyEvent.VK_F4);
            return MeasurementFactory.instance().getScreenManager().getRightMenuPanel();
        });
        assertTrue(StubStart.currentScreen() instanceof SystemScreen);

        press(panel, 6);
        // The menu shown after button 6 is kept so that it can be compared by identity later.
        Menu secondPage = StubStart.onEdt(panel::getMenu);
        press(panel, 1);
        press(panel, 6);
        // assertSame requires the very same Menu instance, not an equal rebuilt one.
        assertSame(secondPage, StubStart.onEdt(panel::getMenu));

        press(panel, 1);
        press(panel, 0);
        assertTrue(StubStart.currentScreen() instanceof InstalledOptionsScreen);
    }

    /**
     * Presses a button by its index in the panel rather than by its label.
     */
    private static void press(MenuPanel panel, int index) {
        StubStart.onEdt(() -> {
            panel.invokeButton(index);
            return null;
        });
    }
}
