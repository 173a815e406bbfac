/*
 * Checks SystemProcess running a shell command, both waiting and not, and used only to carry a
 * result. Standard output and error are kept as lists of lines. getOutputAsHTML appends each
 * output line and then each error line with <BR>, and an exit code of -1 means none has been set.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SystemProcessTest {

    @Test
    void shellCommandGivesItsExitCodeAndBothOutputs() {
        // Exits with 3 after two lines on standard output and one on standard error.
        SystemProcess process = new SystemProcess("echo one; echo two; echo oops >&2; exit 3");
        assertEquals(3, process.execute());
        assertEquals(Arrays.asList("one", "two"), process.getProcessOutput());
        assertEquals(Arrays.asList("oops"), process.getProcessErrorOutput());
        assertTrue(process.processOutputContains("tw"));
        assertEquals("one<BR>two<BR>oops<BR>", process.getOutputAsHTML());
    }

    @Test
    void runWithoutWaitingSetsTheExitCodeOnlyOnceAllOutputIsRead() throws InterruptedException {
        SystemProcess process = new SystemProcess("sleep 0.3; echo done");
        Vector<String> notified = new Vector<>();
        process.addProcessOutputListener(notified::add);
        // With false, the call returns -1 at once and the command runs on; the loop below polls
        // for up to 10 s.
        assertEquals(-1, process.executeWithNotification(false));
        long end = System.currentTimeMillis() + 10000;
        // The exit code is set only after all output is read, so once it leaves -1 both the output
        // list and the listener already hold "done".
        while (process.getExitCode() == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, process.getExitCode());
        assertEquals(Arrays.asList("done"), process.getProcessOutput());
        assertEquals(Arrays.asList("done"), notified);
    }

    @Test
    void labelOnlyResultCarriesTheCallersOutcome() {
        // As SaveTestDataMessageScreen reports a failed save without running anything.
        SystemProcess result = new SystemProcess("saveData");
        // Nothing is run for a label-only process, so the exit code stays -1 until the caller sets
        // it.
        assertEquals(-1, result.getExitCode());
        result.put("filename", "results.html");
        result.setExitCode(1);
        result.setException(new IOException("card full"));
        result.addErrorOutput("<B>not saved</B>");
        assertTrue(result.exceptionOccurred());
        // The added error output comes first, then the exception message, each followed by <BR>.
        assertEquals("<B>not saved</B><BR>card full<BR>", result.getOutputAsHTML());
        assertEquals("results.html", result.get("filename"));
        // Putting null leaves get returning null for that key.
        result.put("filename", null);
        assertNull(result.get("filename"));
    }
}
