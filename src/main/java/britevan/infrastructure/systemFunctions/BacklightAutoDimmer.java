package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Platform;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.measurement.powerSupply.PowerSupplyMeasurement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Turns the display backlight down after a time without key or scroll wheel activity, and back up
 * on the next activity.
 * <p>
 * The idle time comes from SystemMeasurementSettings: getBacklightAutoDimAC() while the instrument
 * runs on external power, getBacklightAutoDimBattery() while it runs on battery, both in
 * milliseconds, 0 meaning never. The power source is taken from the AC power reading of the
 * PowerSupplyMeasurements, once installPowerSupplyMeasurementListener has been called; until the
 * first measurement the battery setting applies.
 * <p>
 * During the last seconds before dimming the status bar counts down, and once dimmed it says that
 * the backlight was turned off. Dimming sets the display brightness to 0 through Platform; the
 * brightness in use before is restored on activity. All state is kept on the event dispatch
 * thread.
 */
public class BacklightAutoDimmer {

    private static final Logger logger = LogManager.getLogger(BacklightAutoDimmer.class);

    /** How often the idle time is checked, in milliseconds. */
    private static final int CHECK_INTERVAL = 1000;

    /** The countdown is shown during this many seconds before the backlight is dimmed. */
    private static final int COUNTDOWN_SECONDS = 10;

    /** Set from the power supply measurements, which arrive on the measurement reader's thread. */
    private volatile boolean onAcPower = false;

    /** Time of the last key or scroll wheel activity, from System.currentTimeMillis(). */
    private long lastActivity = System.currentTimeMillis();

    private boolean dimmed = false;
    private int brightnessBeforeDimming;

    /** True while a status text of this class is showing and should be cleared on activity. */
    private boolean statusShown = false;

    public BacklightAutoDimmer() {
        Timer timer = new Timer(CHECK_INTERVAL, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkIdleTime();
            }
        });
        timer.start();
    }

    /**
     * Starts following the power source: each PowerSupplyMeasurement tells whether external
     * power is on, which selects the AC or the battery idle time.
     */
    public void installPowerSupplyMeasurementListener() {
        MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(
            new MeasurementListener() {
                public void measurementReceived(Measurement measurement) {
                    onAcPower = ((PowerSupplyMeasurement) measurement)
                        .getBooleanReadingValue(PowerSupplyMeasurement.AC_POWER);
                }
            },
            PowerSupplyMeasurement.class);
    }

    /**
     * Reports key or scroll wheel activity: the idle time starts again, a dimmed backlight gets its
     * brightness back and a countdown or dimmed message is cleared.
     */
    public void keyPressed() {
        EventDispatchThread.runOnEventThread("BacklightAutoDimmer.keyPressed", new Runnable() {
            public void run() {
                lastActivity = System.currentTimeMillis();
                if (dimmed) {
                    dimmed = false;
                    Platform.setDisplayBrightness(brightnessBeforeDimming);
                }
                if (statusShown) {
                    setStatus("");
                }
            }
        });
    }

    /**
     * Called by the timer on the event dispatch thread.
     */
    private void checkIdleTime() {
        if (dimmed) {
            return;
        }
        SystemMeasurementSettings settings = SystemMeasurementSettings.instance();
        int timeout = onAcPower ? settings.getBacklightAutoDimAC().intValue()
                                : settings.getBacklightAutoDimBattery().intValue();
        if (timeout <= 0) {
            // Auto dimming is off; a countdown from before the setting changed is cleared.
            if (statusShown) {
                setStatus("");
            }
            return;
        }

        long remaining = timeout - (System.currentTimeMillis() - lastActivity);
        if (remaining <= 0) {
            brightnessBeforeDimming = Platform.getDisplayBrightness();
            Platform.setDisplayBrightness(0);
            dimmed = true;
            if (logger.isDebugEnabled()) logger.debug("Backlight dimmed after " + timeout + " ms idle");
            setStatus(Text.Backlight_automatically_turned_off);
        } else if (remaining <= COUNTDOWN_SECONDS * 1000L) {
            // Whole seconds, rounded up, so the count ends at 1 rather than 0.
            String seconds = String.valueOf((remaining + 999) / 1000);
            setStatus(UIHelper.formatMessage(Text.Backlight_turning_off_in_ARG1_seconds_dotdotdot,
                                             new String[] {seconds}));
        } else if (statusShown) {
            // The idle time grew (for example after switching to external power).
            setStatus("");
        }
    }

    /**
     * Shows a status text. Before the main window is connected to the measurement factory there is
     * no screen manager yet, and the text is skipped.
     */
    private void setStatus(String text) {
        ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
        if (screenManager == null) {
            return;
        }
        screenManager.getStatusHandler().setStatus(text);
        statusShown = text.length() > 0;
    }
}
