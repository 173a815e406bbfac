/*
 * Checks that the T1 generator's fixed-data payload, written to memory and read back, unpacks into
 * the expected T1 readings. The payload must be exactly 111 four-byte words, and unpack must
 * consume all of them. This ties the generator's byte layout to the reader's. Every asserted value
 * follows from the generator's fixed patterns, so changing that data changes these expectations.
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

class T1MeasurementTest {

    @Test
    void unpackReadsTheGeneratedPayloadIntoTheReadingsTheT1ScreensShow() throws IOException {
        T1MeasurementGenerator generator = new T1MeasurementGenerator();
        // Fixed data makes the payload the same on every run.
        generator.fixedData = true;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        generator.writePayload(new DataOutputStream(payload));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload.toByteArray()));

        T1Measurement m = T1Measurement.unpack(in);

        assertEquals(111 * 4, payload.size());
        // Nothing unread means the reader's layout consumed exactly the bytes the generator wrote.
        assertEquals(0, in.available());

        // Indicator words 0xAAAAAA, 0x555555, 0xAAAA and 0x12.
        assertFalse(m.getBitReadingValue(T1Measurement.PRIMARY_INDICATORS, T1Measurement.SIGNAL_LOSS_BIT));
        assertTrue(m.getBitReadingValue(T1Measurement.PRIMARY_INDICATORS,
            T1Measurement.SIGNAL_LOSS_BIT + T1Measurement.HISTORY_OFFSET));
        assertTrue(m.getBitReadingValue(T1Measurement.SECONDARY_INDICATORS, T1Measurement.ALARMS_SUMMARY_BIT));
        assertFalse(m.getCurrentStatusIndicator(T1Measurement.PULSES_BIT));
        assertTrue(m.getBitReadingValue(T1Measurement.STATUS_INDICATORS,
            T1Measurement.B8ZS_BIT + T1Measurement.SECONDARY_OFFSET));
        assertEquals(Text.Pass, m.getRomTestResult());
        // The ROM and RAM results come from the same fixed data but decode to opposite outcomes,
        // so both branches are checked.
        assertEquals(Text.Fail, m.getRamTestResult());

        // The results block is 0, 100, 200, ... in int order; each rate reading takes two of them.
        assertEquals(0, m.getIntegerReadingValue(T1Measurement.ELAPSED_TIME));
        assertEquals(100, m.getIntegerReadingValue(T1Measurement.PRIMARY_LEVEL_DBDSX));
        assertEquals(35.0f, m.getFloatReadingValue(T1Measurement.PRIMARY_DEGRADED_MINUTES_PCT));
        // 3600 is the int at index 36 of the block, so the readings before this one take 36 ints,
        // counting two for each rate.
        assertEquals(3600, m.getIntegerReadingValue(T1Measurement.PRIMARY_CLOCK_SLIPS));
        // 4300 is the int at index 43 of the results block.
        assertEquals(4300, m.getIntegerReadingValue(T1Measurement.DELAY_UNIT_INTERVALS));
        // 6300 is the int at index 63, the furthest into the block that this test checks.
        assertEquals(6300, m.getIntegerReadingValue(T1Measurement.SECONDARY_CRC_ERRORED_SECONDS));

        // These values are not in the 0, 100, 200 sequence, so they are decoded from fields
        // outside the results block.
        assertEquals(3, m.getIntegerReadingValue(T1Measurement.BERC_ERROR_COUNT));
        assertEquals(8, m.getIntegerReadingValue(T1Measurement.BERC_LSS_COUNT));
        assertEquals(0x39, m.getIntegerReadingValue(T1Measurement.ERROR_LOG_ALARM_CODE));
        assertEquals(1, m.getIntegerReadingValue(T1Measurement.CHANGING_BITS));
    }
}
