/*
 * Starts the stubbed instrument and sets both auto-dim times to 15000 ms with a set command. It
 * then follows the status bar text after a wheel turn: a countdown, then the dimmed message no
 * earlier than 15 s after the turn, and a cleared status once the wheel turns again. Elapsed times
 * are measured in wall-clock milliseconds from the moment just before the turn.
 */
package britevan.infrastructure.systemFunctions;

import static britevan.StubStart.onEdt;
import static britevan.StubStart.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.StatusBar;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelManager;
import org.junit.jupiter.api.Test;

class BacklightAutoDimmerTest {

    private StatusBar statusBar;

    private String status() {
        return onEdt(() -> statusBar.getStatus());
    }

    /**
     * Returns the time taken on the event thread just before the turn, so elapsed checks start at
     * the activity itself.
     */
    private long turnTheWheel() {
        return onEdt(() -> {
            long now = System.currentTimeMillis();
            ScrollWheelManager.instance().turnTheWheel(new ScrollWheelEvent(0, 0));
            return now;
        });
    }

    @Test
    void backlightDimsAfterTheIdleTimeAndActivityBringsItBack() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        statusBar = onEdt(() -> (StatusBar) MeasurementFactory.instance().getScreenManager().getStatusHandler());
        SystemMeasurementSettings settings = onEdt(SystemMeasurementSettings::instance);
        // The instrument reports the shortest choice of the System menu, on battery and on
        // external power.
        Command set = Command.makeSetCommand(SystemMeasurementSettings.TOPIC);
        set.addProperty("blAutoDimBatt", 15000);
        set.addProperty("blAutoDimAC", 15000);
        MeasurementFactory.instance().getCommandProcessor().send(set);
        // The settings change only once the command is processed, so the test polls until both
        // read back 15000 before starting the idle period.
        waitFor("the auto-dim setting", () -> onEdt(() -> settings.getBacklightAutoDimBattery().intValue() == 15000
            && settings.getBacklightAutoDimAC().intValue() == 15000));
        long activity = turnTheWheel();

        waitFor("the countdown", () -> status().startsWith("Backlight turning off in "));
        // The countdown covers the last 10 s of the 15 s.
        assertTrue(System.currentTimeMillis() - activity >= 5000);
        waitFor("the backlight to dim", () -> status().equals(Text.Backlight_automatically_turned_off));
        assertTrue(System.currentTimeMillis() - activity >= 15000);

        turnTheWheel();
        // The wheel turn clears the status at once, within the same event-thread call.
        assertEquals("", status());
        // 2500 ms is under the 5000 ms before a new countdown can start, so neither the countdown
        // nor the dimmed message may show now.
        Thread.sleep(2500);
        String afterActivity = status();
        assertFalse(afterActivity.equals(Text.Backlight_automatically_turned_off)
            || afterActivity.startsWith("Backlight turning off in "), afterActivity);
    }
}
