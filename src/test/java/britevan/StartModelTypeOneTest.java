/*
 * Starts the program in stub mode reporting the TORO model type and checks three results: the
 * model type read back, the mode screen's menu manager class, and the left menu panel being
 * hidden.
 */
package britevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.gui.MainWindow;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.toroOnly.infrastructure.mainScreens.ToroModeMenuMgr;

import org.junit.jupiter.api.Test;

class StartModelTypeOneTest {

    @Test
    void stubStartShowsTheModeMenusOfModelTypeOne() throws Exception {
        StubStart.start(ModelTypeMgr.TORO);
        assertEquals(ModelTypeMgr.TORO, ModelTypeMgr.instance().getModelType());
        // The cast holds because StubStart.start returns only after the current screen is a
        // ModeScreen.
        ModeScreen modeScreen = (ModeScreen) StubStart.currentScreen();
        assertTrue(modeScreen.getMenuMgr() instanceof ToroModeMenuMgr);
        // Model type 1 shows its menus on the right only.
        assertFalse(StubStart.onEdt(() -> MainWindow.getLeftPanel().isVisible()));
    }
}
