/*
 * Runs CDMA payloads from the fixed-data generators through unpack and checks the decoded values.
 * The first test also passes the measurement to a CdmaAnalyzer built on the Swing event thread. It
 * then compares the value and unit text of each metric line, so decoding and display are covered
 * together. The second test checks that the over-air payload unpacks to the over-air class, with
 * its extra fields filled in. The BRITEVAN model stub is started once, before both tests.
 */
package britevan.measurement.cdma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.util.Text;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CdmaMeasurementTest {

    @BeforeAll
    static void startStub() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @Test
    void generatedPayloadUnpacksIntoTheReadingsTheAnalyzerShows() throws IOException {
        CdmaMeasurementGenerator generator = new CdmaMeasurementGenerator();
        generator.fixedData = true;
        CdmaMeasurement m = CdmaMeasurement.unpack(generator.generatePayloadDataInputStream());
        assertTrue(m.verify());

        // The analyzer and its metrics are Swing-side objects, so they are created and read on the
        // event thread.
        CdmaAnalyzer analyzer = StubStart.onEdt(
            () -> new CdmaAnalyzer(false, CdmaMeasurementSettings.instance()));
        analyzer.measurementReceived(m);
        List<String> shown = StubStart.onEdt(() -> Arrays
            .stream(((BasicMeasurementMetrics) analyzer.getMeasurementMetrics()).getTabDelimitables())
            .map(TabDelimitable::toTabDelimitedString)
            .map(line -> line.substring(line.indexOf('\t') + 1))
            .collect(Collectors.toList()));

        assertEquals(List.of(
            "1.96\tGHz", "12\tHz", "123\t", "0.81\t\u03BCs",
            "-35.0\tdBm", "0.987\t", "-32.0\tdBc", "-38.0\tdB",
            "-7.0\tdBm", "-12.3\tdB", "-16.0\tdB", "-15.0\tdB"), shown);
        // The width-4 cdma2000 bar is channel 4, so it also covers codes 36, 68 and 100.
        assertEquals("100, " + Text.cdma2000_Traffic + " sf 32",
            StubStart.onEdt(() -> analyzer.getXAxisStrategy().format(100)));
    }

    @Test
    void overAirPayloadDecodesThroughTheSameBase() throws IOException {
        CdmaOverAirMeasurementGenerator generator = new CdmaOverAirMeasurementGenerator();
        generator.fixedData = true;
        // The cast checks that unpack returns the over-air class for this payload, not just the
        // base measurement.
        CdmaOverAirMeasurement m =
            (CdmaOverAirMeasurement) CdmaOverAirMeasurement.unpack(generator.generatePayloadDataInputStream());

        assertArrayEquals(new int[] {423, 424, 425}, m.getTopPnOffsets());
        assertEquals(6789, m.getMultipathPowerThreshold());
        // verify is checked after the extra fields are read, so the over-air decoding must leave
        // the measurement consistent.
        assertTrue(m.verify());
    }
}
