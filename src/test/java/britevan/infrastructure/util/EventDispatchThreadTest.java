/*
 * Checks how EventDispatchThread places tasks. runOnEventThread runs a task at once when called on
 * the event thread and posts it when called from another thread, while invokeLater from the event
 * thread queues the task behind the current one. The order list is copy-on-write because both
 * threads write to it.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class EventDispatchThreadTest {

    @Test
    void runsAtOnceOnTheEventThreadAndPostsFromAnyOther() throws Exception {
        List<String> order = new CopyOnWriteArrayList<>();
        // Inside this event-thread task, the immediate run comes first, the caller's own line
        // second, and the posted task runs only after this task ends.
        EventQueue.invokeAndWait(() -> {
            EventDispatchThread.runOnEventThread("now", () -> order.add("run on the event thread"));
            EventDispatchThread.invokeLater(() -> order.add("posted from the event thread"), "later");
            order.add("caller returned");
        });
        CountDownLatch posted = new CountDownLatch(1);
        boolean[] onEventThread = new boolean[1];
        // Called from the test thread, the task must run later on the event thread. The latch
        // waits up to 10 s, and the array carries the thread check out of the lambda.
        EventDispatchThread.runOnEventThread("posted", () -> {
            onEventThread[0] = EventQueue.isDispatchThread();
            posted.countDown();
        });
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        assertTrue(onEventThread[0]);
        // The earlier posted task was queued ahead of this one, so by the time the latch opens it
        // has already written its entry.
        assertEquals(List.of("run on the event thread", "caller returned", "posted from the event thread"), order);
    }
}
