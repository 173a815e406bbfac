/*
 * Runs CommandChannelEmulator on a free local port and talks to it with a DefaultCommandProcessor,
 * with no GUI, checking the replies and events the client expects. One connection is set up for
 * the whole class: a StubMeasurementFactory subclass supplies a processor bound to the same port,
 * the factory is registered as the process-wide instance, and then connect, reader start and
 * start-up completion happen in that order. After start-up, notify events go into a shared queue
 * that tests clear and poll with a timeout. A poll that times out yields null, which then fails
 * the equality check.
 */
package britevan.infrastructure.commChannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.StubMeasurementFactory;
import britevan.measurement.spectrum.SpectrumMeasurement;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stand-in instrument's answers, read by the client's own command processor over a socket on
 * a free port, without the GUI.
 */
class CommandChannelEmulatorTest {

    /**
     * Ten seconds, the limit for each poll of the event queue and each call that waits for a
     * reply.
     */
    private static final long REPLY_TIMEOUT = 10000;
    /**
     * Fed by the notify listener with each event's "event" property; shared by all tests, which
     * clear it before provoking events.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private static CommandChannelEmulator emulator;
    private static DefaultCommandProcessor processor;
    private static StubMeasurementFactory factory;

    @BeforeAll
    static void connect() throws Exception {
        // The emulator and the processor must use the same port number, so it is picked once and
        // handed to both.
        int port = freePort();
        System.setProperty("server", "127.0.0.1");
        emulator = new CommandChannelEmulator(port);
        emulator.start();
        // The override makes the factory hand out a processor connected to this test's port; it is
        // created lazily and the method is synchronized, so every caller gets the same single
        // instance.
        factory = new StubMeasurementFactory(emulator) {
            private DefaultCommandProcessor own;

            public synchronized CommandProcessor getCommandProcessor() {
                if (own == null) {
                    own = new DefaultCommandProcessor(port) {
                        // Overridden to do nothing, because there is no screen to show a splash
                        // on.
                        void loadStartupSplashScreen(boolean push) {
                            // no GUI, so no splash screen
                        }
                    };
                }
                return own;
            }
        };
        // Registered before connecting, so code that looks up MeasurementFactory.instance() during
        // start-up finds this factory.
        MeasurementFactory.registerInstance(factory);
        processor = (DefaultCommandProcessor) factory.getCommandProcessor();
        // connect() reads the system id and parses the hardware features, as at program start.
        processor.connect();
        // Started after connect so the reader has an open channel to read measurements from.
        factory.getMeasurementReader().start();
        StubStart.waitFor("start-up to complete", processor::isStartupComplete);
        // Installed only after start-up completes, so start-up's own events never reach the queue.
        processor.setNotifyEventListener(command -> events.add(command.getProperty("event")));
    }

    @Test
    void hardwareFeaturesCarryEveryKeyTheClientParses() {
        // Fetches the hardware features again; each frequency range must then have a lower limit
        // strictly below its upper limit.
        factory.retrieveHardwareFeatures();
        assertTrue(factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_SRC_LOWER_LIMIT)
            < factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_SRC_UPPER_LIMIT));
        assertTrue(factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_CAL_LOWER_LIMIT)
            < factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_CAL_UPPER_LIMIT));
        assertTrue(factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_EXT_LOWER_LIMIT)
            < factory.getFreqLimit(MeasurementFactory.KEY_HW_FEATURE_FREQ_EXT_UPPER_LIMIT));
    }

    @Test
    void recallEndsStartUpWithStartupComplete() throws Exception {
        events.clear();
        // Recall is sent without waiting for a reply; the answer is the startupComplete event,
        // polled from the queue.
        processor.send(new Command("recall"));
        assertEquals("startupComplete", events.poll(REPLY_TIMEOUT, TimeUnit.MILLISECONDS));
        assertTrue(processor.isStartupComplete());
    }

    @Test
    void calibrationModesAnswerWithTheEventsTheStepsWaitFor() throws Exception {
        events.clear();
        // Modes 1 to 4 on antRetLoss answer, in order, with started, open complete, short complete
        // and load complete.
        for (int mode = 1; mode <= 4; mode++) {
            processor.set("antRetLoss", "mode", mode);
        }
        // two-port insertion loss: calibrate (8), then normalized (10)
        processor.set("antInsLoss", "mode", 8);
        processor.set("antInsLoss", "mode", 10);
        List<String> received = new ArrayList<>();
        // Polls exactly six events in arrival order, so an event that comes out of order or is
        // missing fails the list comparison.
        for (int i = 0; i < 6; i++) {
            received.add(events.poll(REPLY_TIMEOUT, TimeUnit.MILLISECONDS));
        }
        assertEquals(List.of("rlCalStarted", "rlCalOpenComplete", "rlCalShortComplete", "rlCalLoadComplete",
            "ilCalStarted", "ilCalComplete"), received);
    }

    @Test
    void addOptionRefusesTheKey() throws Exception {
        Command add = new Command("addOption");
        add.addProperty("key", "ABCD-1234-EFGH");
        add.addProperty("option", "230");
        // call blocks until a command named addOption comes back or the timeout passes.
        Command reply = processor.call(add, "addOption", REPLY_TIMEOUT);
        assertEquals("230", reply.getProperty("option"));
        // The reply echoes the option number it was asked about, together with a badKey status.
        assertEquals("badKey", reply.getProperty("status"));
    }

    @Test
    void rxDacSettingAnswersExistingAndCreate() throws Exception {
        // Both request types are answered by a command named setRxDacSetting.
        Command existing = processor.call(new Command("getRxDacSetting", "type", "existing"), "setRxDacSetting", REPLY_TIMEOUT);
        Command created = processor.call(new Command("getRxDacSetting", "type", "create"), "setRxDacSetting", REPLY_TIMEOUT);
        // the time base adjustment screen parses dac and utc of both replies
        Integer.parseInt(existing.getProperty("dac"));
        Long.parseLong(existing.getProperty("utc"));
        Integer.parseInt(created.getProperty("dac"));
        // a created setting is measured now; utc is in seconds
        long age = System.currentTimeMillis() / 1000 - Long.parseLong(created.getProperty("utc"));
        // For example, a utc three seconds behind now gives an age of 3, which passes; a future
        // utc gives a negative age, which fails.
        assertTrue(age >= 0 && age < 60, "age " + age);
    }

    @Test
    void singleSweepsRunWhilePausedAndOneAfterAnother() {
        AtomicInteger received = new AtomicInteger();
        MeasurementListener listener = measurement -> received.incrementAndGet();
        factory.getMeasurementReader().addMeasurementListener(listener, SpectrumMeasurement.class);
        processor.setActive("spectrum");
        StubStart.waitFor("spectrum data", () -> received.get() > 0);
        // Pausing is confirmed on the emulator's side before any single sweep is requested.
        processor.sendPauseCommand();
        StubStart.waitFor("the pause", emulator::isPaused);
        // a pass begun before the pause may still deliver
        sleep(200);
        // The counter is reset only after the settling delay, so just data produced by the single
        // sweep is counted.
        received.set(0);
        processor.sendSingleCommand();
        StubStart.waitFor("spectrum data after single", () -> received.get() > 0);
        // The first single sweep must finish before the second one is sent, to test two singles
        // back to back.
        StubStart.waitFor("the single sweep to end", emulator::inSingleMode);
        sleep(200);
        received.set(0);
        processor.sendSingleCommand();
        StubStart.waitFor("spectrum data after a second single", () -> received.get() > 0);
        // a resume right after a single keeps the data coming after the sweep would have ended
        processor.sendResumeCommand();
        sleep(2000);
        // Counting restarts after two seconds, so only data that keeps arriving after the single
        // sweep's span proves the resume took effect.
        received.set(0);
        StubStart.waitFor("spectrum data after resume", () -> received.get() > 0);
        factory.getMeasurementReader().removeMeasurementListener(listener, SpectrumMeasurement.class);
    }

    @Test
    void systemIdListenerTakesOnlyTheFirstReply() throws Exception {
        // The model recorded from the setSystemId reply at connect time.
        String model = factory.getModel();
        assertNotNull(model);
        // Pushes an unsolicited setSystemId carrying the TORO model prefix, as if the instrument
        // had sent it.
        emulator.echo(new Command("setSystemId", "model", ModelTypeMgr.TORO_MODEL_PREFIX));
        // replies are handled in order, so this one returns after the setSystemId above is handled
        processor.call(new Command("getBatteryStatus"), "setBatteryStatus", REPLY_TIMEOUT);
        // Neither the model nor the model type may change after the second setSystemId.
        assertEquals(model, factory.getModel());
        assertEquals(ModelTypeMgr.BRITEVAN, ModelTypeMgr.instance().getModelType());
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the probe socket is closed on return so the
        // emulator can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure and is not swallowed.
            throw new AssertionError(e);
        }
    }
}
