package britevan;

import britevan.gui.MainWindow;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.MediaMessageScreen;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the program in stub mode the way the README's command does, once per test JVM, and
 * helps tests wait for and act on the event dispatch thread.
 */
public final class StubStart {

    private static MainWindow window;

    private StubStart() {
    }

    /**
     * Starts the GUI against the stand-in instrument reporting the given model type, and returns
     * once the mode screen shows.
     */
    public static MainWindow start(int modelType) throws Exception {
        System.setProperty("stub", "true");
        System.setProperty("server", "127.0.0.1");
        System.setProperty("localAddress", "127.0.0.1");
        System.setProperty("locale", "en_US");
        System.setProperty("stub.modelType", String.valueOf(modelType));
        window = MainWindow.initializeApplication();
        waitFor("the mode screen", () -> currentScreen() instanceof ModeScreen);
        return window;
    }

    public static ScreenManager screens() {
        return MeasurementFactory.instance().getScreenManager();
    }

    /**
     * Loads the mode screen, as the Mode key does.
     */
    public static void showModeScreen() {
        onEdt(() -> {
            screens().loadScreen(new ModeScreen());
            return null;
        });
    }

    public static Screen currentScreen() {
        return onEdt(() -> MeasurementFactory.instance().getScreenManager() == null
            ? null : MeasurementFactory.instance().getScreenManager().getCurrentScreen());
    }

    /**
     * Polls the condition for up to 30 s and fails with the description when it never holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the save or print message to show how it ended, as a user does before leaving it.
     */
    public static void waitForTheEndMessage() {
        waitFor("the end of the message", () -> onEdt(() -> screens().getCurrentScreen() instanceof MediaMessageScreen
            && ((MediaMessageScreen) screens().getCurrentScreen()).getMode() == MediaMessageScreen.MODE_END));
    }

    /**
     * Runs the task on the event dispatch thread and returns its result.
     */
    public static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    /**
     * A command listener that holds the command thread, and with it this and every later reply,
     * until the latch is released or 30 s have passed.
     */
    public static CommandListener holdUntil(CountDownLatch release) {
        return command -> {
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
    }

    /**
     * Hands a key press to the main window's key listeners, as the desktop keyboard does.
     */
    public static void pressKey(int keyCode, int modifiers) {
        onEdt(() -> {
            KeyEvent event = new KeyEvent(window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                keyCode, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener listener : window.getKeyListeners()) {
                listener.keyPressed(event);
            }
            return null;
        });
    }

    /**
     * Presses the soft key with this label in a shown menu panel once it shows and is enabled.
     */
    public static void press(String label) {
        waitFor("an enabled soft key " + label.replace('\n', ' '), () -> onEdt(() -> {
            for (MenuPanel panel : new MenuPanel[] {screens().getLeftMenuPanel(), screens().getRightMenuPanel()}) {
                MenuItem[] items = panel.getMenu() == null || !panel.isShowing() ? new MenuItem[0] : panel.getMenuItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null && label.equals(items[i].getText()) && items[i].isEnabled()) {
                        panel.invokeButton(i);
                        return true;
                    }
                }
            }
            return false;
        }));
    }

    /**
     * The soft key with this label in either menu panel.
     */
    public static MenuItem item(String label) {
        for (MenuPanel panel : new MenuPanel[] {screens().getLeftMenuPanel(), screens().getRightMenuPanel()}) {
            for (MenuItem item : panel.getMenuItems()) {
                if (item != null && label.equals(item.getText())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no soft key " + label.replace('\n', ' '));
    }
}
