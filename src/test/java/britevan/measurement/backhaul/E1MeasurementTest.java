/*
 * Checks that a fixed-data payload from the E1 generator is decoded by E1Measurement.unpack into
 * the expected readings. The generator writes into an in-memory buffer and unpack reads the same
 * bytes back. This ties the writer's byte layout to the reader's: the payload must be exactly 100
 * four-byte words, and unpack must consume all of them.
 */
package britevan.measurement.backhaul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.infrastructure.util.Text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class E1MeasurementTest {

    @Test
    void unpackReadsTheGeneratedPayloadIntoTheReadingsTheE1ScreensShow() throws IOException {
        E1MeasurementGenerator generator = new E1MeasurementGenerator();
        // Fixed data makes the payload identical on every run, so the exact readings below can be
        // asserted.
        generator.fixedData = true;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        generator.writePayload(new DataOutputStream(payload));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload.toByteArray()));

        E1Measurement m = E1Measurement.unpack(in);

        // 100 words of 4 bytes each; if the generator adds or drops a field, this size changes.
        assertEquals(100 * 4, payload.size());
        // No bytes left over means unpack read exactly as much as the generator wrote, no more and
        // no less.
        assertEquals(0, in.available());

        assertEquals(E1MeasurementSettings.VALUE_TEST_PATTERN_2E151, m.getTestPattern());
        // Primary indicators carry every history bit, secondary ones every current bit.
        assertFalse(m.getBitReadingValue(E1Measurement.PRIMARY_INDICATORS, E1Measurement.SIGNAL_LOSS_BIT));
        // A history bit sits HISTORY_OFFSET above its current bit in the same indicator word.
        assertTrue(m.getBitReadingValue(E1Measurement.PRIMARY_INDICATORS,
            E1Measurement.ERRORS_SUMMARY_BIT + E1Measurement.HISTORY_OFFSET));
        assertTrue(m.getBitReadingValue(E1Measurement.SECONDARY_INDICATORS, E1Measurement.ERRORS_SUMMARY_BIT));
        assertTrue(m.getCurrentStatusIndicator(E1Measurement.PULSES_BIT));
        assertTrue(m.getBitReadingValue(E1Measurement.STATUS_INDICATORS, E1Measurement.PATTERN_SYNC_BIT));
        // In the status word the secondary side's bit sits SECONDARY_OFFSET above the primary one,
        // and here the two differ.
        assertFalse(m.getBitReadingValue(E1Measurement.STATUS_INDICATORS,
            E1Measurement.PATTERN_SYNC_BIT + E1Measurement.SECONDARY_OFFSET));
        assertEquals(Text.Pass, m.getSelfTestResult());

        assertEquals(3725, m.getIntegerReadingValue(E1Measurement.ELAPSED_TIME));
        assertEquals(-12, m.getIntegerReadingValue(E1Measurement.PRIMARY_LEVEL_DBDSX));
        assertEquals(2048000, m.getIntegerReadingValue(E1Measurement.PRIMARY_FREQUENCY));
        // Rates are doubles, so they are compared within a tolerance rather than for exact
        // equality.
        assertEquals(1.0e-5, m.getDoubleReadingValue(E1Measurement.PRIMARY_BPV_ERROR_RATE), 1e-12);
        assertEquals(30, m.getIntegerReadingValue(E1Measurement.PRIMARY_MFAS_ERRORS));
        assertEquals(7, m.getIntegerReadingValue(E1Measurement.PRIMARY_PATTERN_SYNC_LOSS_SECONDS));
        assertEquals(6, m.getIntegerReadingValue(E1Measurement.PRIMARY_TS16_AIS_SECONDS));
        // 30 of 3725 seconds, sent in hundredths of a percent as 80.
        assertEquals(0.80f, m.getFloatReadingValue(E1Measurement.PRIMARY_ERRORED_SECONDS_PCT));
        assertEquals(1.5, m.getDoubleReadingValue(E1Measurement.PRIMARY_SLIP_RATE), 1e-9);
        assertEquals(4.365, m.getDoubleReadingValue(E1Measurement.DELAY_KILOMETERS), 1e-9);
        assertEquals(31, m.getIntegerReadingValue(E1Measurement.SECONDARY_MFAS_ERRORS));
        assertEquals(16, m.getIntegerReadingValue(E1Measurement.SECONDARY_TS16_AIS_SECONDS));
        assertEquals(0.05f, m.getFloatReadingValue(E1Measurement.SECONDARY_DEGRADED_MINUTES_PCT));
    }
}
