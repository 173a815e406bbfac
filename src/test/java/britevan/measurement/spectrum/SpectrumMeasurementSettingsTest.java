/*
 * Checks how the spectrum settings relate to each other and to set commands sent to the stub
 * instrument. Setup starts the stub, fetches the settings singleton on the event thread, then
 * waits for the echo of a range set. By then the stub's reply to the initial get has been applied
 * and cannot overwrite later values. The first test edits centre and span, then the stop
 * frequency. The second sends set commands and checks both the settings and a freshly generated
 * measurement.
 */
package britevan.measurement.spectrum;

import static org.junit.jupiter.api.Assertions.assertEquals;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpectrumMeasurementSettingsTest {

    private static SpectrumMeasurementSettings settings;

    @BeforeAll
    static void startStub() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        // The settings object is created on the event thread, like the rest of the Swing state it
        // feeds.
        settings = StubStart.onEdt(SpectrumMeasurementSettings::instance);
        // The stand-in answers the settings' initial get with a set of the values it asked for;
        // once the echo of a later set arrives, that reply has been applied too.
        MeasurementFactory.instance().getCommandProcessor()
            .set(SpectrumMeasurementSettings.TOPIC_SPECTRUM, SpectrumMeasurementSettings.KEY_RANGE_UPDOWN, 7L);
        StubStart.waitFor("the echoed set", () -> StubStart.onEdt(() -> settings.getRangeUpDown().longValue() == 7L));
    }

    private static List<Long> sweep() {
        // Reads all four values in one event-thread task, so they come from the same moment.
        return StubStart.onEdt(() -> List.of(settings.getCenterFrequency().longValue(),
            settings.getSpan().longValue(), settings.getStartFreq().longValue(),
            settings.getStopFreq().longValue()));
    }

    @Test
    void startAndStopFollowCentreAndSpanAndEditingThemMovesCentreAndSpan() {
        StubStart.onEdt(() -> {
            settings.getCenterFrequency().setValue(1960000000L);
            settings.getSpan().setValue(2000000L);
            return null;
        });
        // start = 1960000000 - 2000000/2 = 1959000000 and stop = 1960000000 + 1000000 =
        // 1961000000.
        assertEquals(List.of(1960000000L, 2000000L, 1959000000L, 1961000000L), sweep());

        StubStart.onEdt(() -> {
            // Moves only the stop frequency; start is expected to stay where it is.
            settings.getStopFreq().setValue(1962000000L);
            return null;
        });
        // Start stays at 1959000000 and stop becomes 1962000000, so span becomes 3000000 and
        // centre becomes their midpoint, 1960500000.
        assertEquals(List.of(1960500000L, 3000000L, 1959000000L, 1962000000L), sweep());
    }

    @Test
    void setCommandsOnTheSpectrumTopicReachTheSweepAndTheGeneratedMeasurement() throws IOException {
        CommandProcessor processor = MeasurementFactory.instance().getCommandProcessor();
        // A single set command can carry both centre properties, whereas processor.set sends one
        // key.
        Command centre = Command.makeSetCommand(SpectrumMeasurementSettings.TOPIC_SPECTRUM);
        centre.addProperty("cf", 1930000L);
        centre.addProperty("cfOffset", 500L);
        processor.send(centre);
        processor.set(SpectrumMeasurementSettings.TOPIC_SPECTRUM, "span", 2500L);

        // The stand-in instrument echoes each set back; span arrives in kHz, the centre in kHz plus Hz.
        StubStart.waitFor("the echoed sweep", () -> sweep().subList(0, 2).equals(List.of(1930000500L, 2500000L)));
        // The generator is created after the echo arrives, and its measurement is expected to
        // carry the same centre as the settings.
        SpectrumMeasurement m = SpectrumMeasurement.unpack(
            new SpectrumMeasurementGenerator().generatePayloadDataInputStream());
        assertEquals(1930000500L, m.getCenterFrequency());
    }
}
