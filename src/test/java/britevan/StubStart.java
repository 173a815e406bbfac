package britevan;

import britevan.gui.MainWindow;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the program in stub mode the way the README's command does, once per test JVM, and
 * helps tests wait for and act on the event dispatch thread.
 */
public final class StubStart {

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
        MainWindow window = MainWindow.initializeApplication();
        waitFor("the mode screen", () -> currentScreen() instanceof ModeScreen);
        return window;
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
}
