/*
 * Checks that a Command survives the round trip to the instrument unchanged in stub mode: the
 * processor writes it as text, the instrument returns a command it has no handler for as it is,
 * and the processor's listener thread parses the reply back into a Command. The received command
 * must be a different object that is equal and has the same hash code. Its properties must also
 * read back the same, including a colon in a value, a repeated key, an empty value and a long.
 */
package britevan.infrastructure.commChannel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.measurement.MeasurementFactory;
import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void commandSentByTheClientComesBackFromTheInstrumentAsAnEqualCommand() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        Command sent = new Command("echoCheck");
        // The colons here and in the second config value check that values containing the text's
        // separators are kept intact.
        sent.addProperty("time", "12:30:05");
        sent.addProperty("config", "Coeur d'Alene spectrum analyzer");
        // A second addProperty with the same key adds a value instead of replacing one, as the
        // array read below expects.
        sent.addProperty("config", "Downtown: I-90 chan scan");
        sent.addProperty("note", "");
        sent.addProperty("freq", 1960000000L);

        // The stand-in instrument parses the text the processor writes and parrots a command it
        // has no handler for; the processor's listener thread parses the reply.
        Command received = MeasurementFactory.instance().getCommandProcessor().call(sent, "echoCheck", 10000);

        // Equality alone would pass if the same object came back, so a distinct instance is
        // required.
        assertNotSame(sent, received);
        assertEquals(sent, received);
        assertEquals(sent.hashCode(), received.hashCode());
        assertEquals("12:30:05", received.getProperty("time"));
        assertArrayEquals(new String[] {"Coeur d'Alene spectrum analyzer", "Downtown: I-90 chan scan"},
            received.getPropertiesArray("config"));
        assertEquals("", received.getProperty("note"));
        assertEquals(1960000000L, received.getLong("freq"));
    }
}
