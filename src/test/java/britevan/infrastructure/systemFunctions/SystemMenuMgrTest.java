/*
 * Starts the stub instrument once for the class. Before each test it loads the mode screen,
 * simulates the System key as Ctrl with F4 from the left menu panel, and asserts that SystemScreen
 * opens. Each test then presses left and right buttons by index on the event thread and checks the
 * menu or screen that results. The cases are returning from a sub-menu, the state name offered for
 * saving, the sorted list offered for recall, and the card format confirmation and abort messages.
 * Expected values come from the emulator's states and from the text constants.
 */
package britevan.infrastructure.systemFunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.FormatMessageScreen;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.StateRecaller;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.widgets.EListModel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The system menus of model type 0, opened with the System key and driven by their buttons.
 */
class SystemMenuMgrTest {

    /**
     * Lets calls read press(LEFT, 6) instead of passing a bare boolean.
     */
    private static final boolean LEFT = true;
    private static final boolean RIGHT = false;

    @BeforeAll
    static void start() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @BeforeEach
    void pressSystemKeyOnTheModeScreen() {
        StubStart.onEdt(() -> {
            screens().loadScreen(new ModeScreen());
            GlobalKeyManager.simulateCtrlKey(screens().getLeftMenuPanel(), KeyEvent.VK_F4);
            return null;
        });
        assertTrue(StubStart.currentScreen() instanceof SystemScreen);
    }

    @Test
    void returnLeavesASubMenuForTheTopPageItWasOpenedFrom() {
        // Left button 6 moves to another top page. That page's menu object is kept so it can be
        // compared by identity after a sub-menu is opened with left 1 and left again with right 6.
        press(LEFT, 6);
        Menu secondPage = StubStart.onEdt(() -> screens().getLeftMenuPanel().getMenu());
        press(LEFT, 1);
        press(RIGHT, 6);

        assertSame(secondPage, StubStart.onEdt(() -> screens().getLeftMenuPanel().getMenu()));
        // After the return, the right panel holds no items.
        assertEquals(0, StubStart.onEdt(() -> screens().getRightMenuPanel().getMenuItems().length));
    }

    @Test
    void saveOffersTheCurrentStateNameForEditing() {
        // Left 5 opens the state buttons, and right 0 is save, which opens an AlphaEditScreen.
        press(LEFT, 5);
        press(RIGHT, 0);

        AlphaEditScreen nameEntry = (AlphaEditScreen) StubStart.currentScreen();
        // The emulator's current state.
        assertEquals("Liberty Lake CDMA analyzer", StubStart.onEdt(nameEntry::getValue));
    }

    @Test
    void recallListsTheSavedStatesWithTheCurrentOneSelected() {
        press(LEFT, 5);
        // Right 1 of the same state buttons is recall.
        press(RIGHT, 1);

        StateRecaller.StateRecallerScreen list = (StateRecaller.StateRecallerScreen) StubStart.currentScreen();
        EListModel states = list.getListModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            names.add(((SavedState) states.getItem(i)).getName());
        }
        // The emulator's getStateList reply and the factory defaults, sorted by name.
        assertEquals(List.of("Coeur d'Alene spectrum analyzer", "Downtown Spokane at I-90 chan scan",
            "FactoryDefaults", "Liberty Lake CDMA analyzer"), names);
        // Index 3 is the current state, the last of the four sorted names.
        assertEquals(3, list.getSelectedIndex());
    }

    @Test
    void formatButtonAsksToConfirmFormattingItsCard() {
        // Left 3 then right 1 is the card format button. Its confirmation is a MessageScreen
        // pushed above a FormatMessageScreen.
        press(LEFT, 3);
        press(RIGHT, 1);

        MessageScreen confirmation = (MessageScreen) StubStart.currentScreen();
        assertTrue(StubStart.onEdt(() -> screens().getPreviousScreen()) instanceof FormatMessageScreen);
        // The card type placeholder is filled with the CF text in both messages.
        assertEquals(TextMessage.MEDIA_CARD_FORMAT_CONFIRM.replace("$CARDTYPE$", Text.CF),
            StubStart.onEdt(() -> confirmation.getHTMLRenderer().getText()));

        // Right 1 on the confirmation goes back to the FormatMessageScreen, now showing the abort
        // message.
        press(RIGHT, 1);
        FormatMessageScreen format = (FormatMessageScreen) StubStart.currentScreen();
        assertEquals(TextMessage.MEDIA_CARD_FORMAT_ABORT.replace("$CARDTYPE$", Text.CF),
            StubStart.onEdt(() -> format.getHTMLRenderer().getText()));
        // leaves the message with its Ok, as a user does
        press(RIGHT, 0);
    }

    private static ScreenManager screens() {
        return MeasurementFactory.instance().getScreenManager();
    }

    private static void press(boolean left, int index) {
        StubStart.onEdt(() -> {
            (left ? screens().getLeftMenuPanel() : screens().getRightMenuPanel()).invokeButton(index);
            return null;
        });
    }
}
