/*
 * Starts the program in stub mode reporting the BRITEVAN model type and checks the resulting model
 * type, the mode screen's menu manager class, and that the left menu panel is visible.
 */
package britevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.britevanOnly.infrastructure.mainScreens.BritevanModeMenuMgr;
import britevan.gui.MainWindow;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.ModeScreen;

import org.junit.jupiter.api.Test;

class StartModelTypeZeroTest {

    @Test
    void stubStartShowsTheModeMenusOfModelTypeZero() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        assertEquals(ModelTypeMgr.BRITEVAN, ModelTypeMgr.instance().getModelType());
        // StubStart.start waits until a ModeScreen is current, so this cast does not fail on a
        // screen still loading.
        ModeScreen modeScreen = (ModeScreen) StubStart.currentScreen();
        assertTrue(modeScreen.getMenuMgr() instanceof BritevanModeMenuMgr);
        assertTrue(StubStart.onEdt(() -> MainWindow.getLeftPanel().isVisible()));
    }
}
