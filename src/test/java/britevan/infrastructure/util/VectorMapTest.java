/*
 * Checks VectorMap, which keeps an ordered list of items per key. Duplicates are kept, removeItem
 * takes the first equal item and returns it or null, and a key whose last item is removed no
 * longer counts in size. getItems on a key with no items gives an empty vector.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class VectorMapTest {

    @Test
    void itemsKeepTheirOrderAndAKeyWithoutItemsGivesAnEmptyVector() {
        VectorMap listeners = new VectorMap();
        assertTrue(listeners.getItems(String.class).isEmpty());

        listeners.addItem(String.class, "first");
        listeners.addItem(String.class, "second");
        listeners.addItem(String.class, "first");
        listeners.addItem(Integer.class, "other");
        assertEquals(Arrays.asList("first", "second", "first"), listeners.getItems(String.class));

        // Only the first "first" goes; the later duplicate stays at the end.
        assertSame("first", listeners.removeItem(String.class, "first"));
        assertEquals(Arrays.asList("second", "first"), listeners.getItems(String.class));
        assertNull(listeners.removeItem(String.class, "absent"));
        assertNull(listeners.removeItem(Long.class, "absent"));

        listeners.removeItem(Integer.class, "other");
        // With its only item gone, the Integer key no longer counts, leaving the String key alone.
        assertEquals(1, listeners.size());
        assertTrue(listeners.getItems(Integer.class).isEmpty());

        listeners.removeAll(String.class);
        assertEquals(0, listeners.size());
        assertTrue(listeners.getItems(String.class).isEmpty());
    }
}
