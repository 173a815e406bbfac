package britevan.infrastructure.commChannel;

import static org.junit.jupiter.api.Assertions.assertFalse;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The instrument's server ending the command channel, met by the running program.
 */
class ConnectionLossTest {

    @Test
    void theServerClosingTheChannelShowsTheLostConnection() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
        DefaultCommandProcessor processor = (DefaultCommandProcessor) MeasurementFactory.instance().getCommandProcessor();
        Field socket = DefaultCommandProcessor.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // nothing more comes from the server: the client reads the end of the stream
        ((Socket) socket.get(processor)).shutdownInput();
        StubStart.waitFor("the lost connection message", () -> StubStart.currentScreen() instanceof MessageScreen);
        assertFalse(processor.isConnected());
    }
}
