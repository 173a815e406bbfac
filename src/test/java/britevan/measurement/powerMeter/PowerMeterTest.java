/*
 * Drives the power meter screen with generated measurements and checks what it paints by reading
 * Swing's DebugGraphics log. Setup starts the BRITEVAN stub and loads the power meter screen on
 * the event thread. It then waits for a first reading, pauses the stub's readings and sets the
 * resolution to 3, waiting for the echo. This leaves the screen's settings settled before any test
 * paints. Each test feeds one measurement to the shared meter, then searches the log for the
 * colours set and the strings drawn.
 */
package britevan.measurement.powerMeter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.Text;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PowerMeterTest {

    /**
     * Set once in setup and shared by both tests; it is only touched through the event thread or
     * the paint helper.
     */
    private static PowerMeter meter;

    @BeforeAll
    static void loadThePowerMeterScreen() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        MeasurementFactory factory = MeasurementFactory.instance();
        StubStart.onEdt(() -> {
            factory.getScreenManager().loadScreen(factory.getScreenForMeasurementType("pwrMeter"));
            return null;
        });
        // The screen change is not checked right after the load call; the test polls until the
        // current screen is the power meter screen.
        StubStart.waitFor("the power meter screen", () -> StubStart.currentScreen() instanceof PowerMeterScreen);
        PowerMeterScreen screen = (PowerMeterScreen) StubStart.currentScreen();
        meter = StubStart.onEdt(screen::getPowerMeter);
        // A non-null measurement shows that the stub is sending readings, so the pause below has
        // something to stop.
        StubStart.waitFor("a reading from the stand-in", () -> StubStart.onEdt(() -> meter.getMeasurement() != null));
        // Holds the stand-in's own readings so only the test's reach the meter. The stand-in
        // answers in order, so once the resolution comes back it has paused and answered the
        // screen's gets.
        factory.getCommandProcessor().sendPauseCommand();
        factory.getCommandProcessor().set(PowerMeterMeasurementSettings.TOPIC_POWER,
            PowerMeterMeasurementSettings.KEY_POWER_RESOLUTION, 3L);
        StubStart.waitFor("the echoed resolution", () -> StubStart.onEdt(
            () -> PowerMeterMeasurementSettings.instance().getResolution().intValue() == 3));
    }

    /**
     * Feeds the measurement as the reader does and returns the painting log: each colour set and
     * each string drawn, in order.
     */
    private static String paint(PowerMeterMeasurement m) {
        meter.measurementReceived(m);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log stream is a static setting of DebugGraphics, so each paint points it at a fresh
        // buffer; auto-flush pushes every logged line into that buffer.
        DebugGraphics.setLogStream(new PrintStream(log, true));
        StubStart.onEdt(() -> {
            // Paints off screen into an image the meter's own size, so layout that depends on
            // width and height matches the real component.
            BufferedImage image = new BufferedImage(meter.getWidth(), meter.getHeight(), BufferedImage.TYPE_INT_RGB);
            DebugGraphics graphics = new DebugGraphics(image.createGraphics());
            // LOG_OPTION makes the wrapper log each graphics call, including colour changes and
            // drawn strings, which the tests search.
            graphics.setDebugOptions(DebugGraphics.LOG_OPTION);
            meter.paintComponent(graphics);
            return null;
        });
        // Read after onEdt has returned, so the whole paint has been logged.
        return log.toString();
    }

    @Test
    void paintsTheReadingInDbmAndWattsInThePassColour() throws IOException {
        PowerMeterMeasurementSettings settings = PowerMeterMeasurementSettings.instance();
        StubStart.onEdt(() -> {
            // Enables the range limits so the test can check the colour of the reading; with these
            // limits the 22.50 dBm reading below is expected in the pass colour.
            settings.getLoLimit().setValue(20000);
            settings.getHiLimit().setValue(25000);
            settings.getRangeLimitEnabled().setValue(1);
            return null;
        });
        PowerMeterMeasurementGenerator generator = new PowerMeterMeasurementGenerator();
        PowerMeterMeasurement m = null;
        // The tenth payload of the sweep is 22.5 dBm from a fitted sensor that wants zeroing;
        // resolution 3 shows two decimals.
        for (int i = 0; i < 10; i++) {
            m = PowerMeterMeasurement.unpack(generator.generatePayloadDataInputStream());
        }

        String log = paint(m);

        // The colour must be set on the log line just before the dBm string is drawn, which shows
        // the string is drawn in green; \S+ skips the log's prefix. The log is passed as the
        // failure message.
        assertTrue(Pattern.compile("Setting color: java.awt.Color\\[r=0,g=255,b=0]\\R\\S+ Drawing string: \"22.50 dBm\"")
            .matcher(log).find(), log);
        // 22.5 dBm is 10 raised to 22.5/10 milliwatts, about 177.83 mW, shown here to three
        // decimals.
        assertTrue(log.contains("Drawing string: \"177.827 mW\""), log);
        assertTrue(log.contains("Drawing string: \"" + Text.Zero_Recommended + "\""), log);
    }

    @Test
    void reportsAMissingSensorInsteadOfAReading() throws IOException {
        PowerMeterMeasurementGenerator generator = new PowerMeterMeasurementGenerator();
        // Fixed data gives the payload with no sensor fitted.
        generator.fixedData = true;

        String log = paint(PowerMeterMeasurement.unpack(generator.generatePayloadDataInputStream()));

        assertTrue(log.contains("Drawing string: \"" + Text.No_Power_Sensor_Installed + "\""), log);
        // No string ending in dBm is drawn, so the missing sensor replaces the reading rather than
        // appearing beside it.
        assertFalse(log.contains("dBm\""), log);
    }
}
