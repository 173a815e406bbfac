package britevan.infrastructure.util;

/**
  * Queue is an array-based queue.
  */

public class Queue
{
    /**
     * head and tail are equal both when the queue is empty and when it is full; size tells the two
     * apart. The slots from head to tail, wrapping around, hold the waiting elements.
     */
    private Object[] elements;
    private int head; // index where dequeue reads from
    private int tail; // index where enqueue writes to
    private int size; // number of elements waiting

    /**
      * Construct an array-based queue to hold <i>capacity</i> queue
      * elements.
      * @param capacity The number of elements that this queue holds.
      */
    public Queue(final int capacity)
    {
        // Capacity is fixed. With a capacity of 0 every enqueue returns false, and a negative
        // capacity throws NegativeArraySizeException.
        elements = new Object[capacity];
    }

    /**
     * Return the number of queue elements that are currently in this
     * queue.
     * @return The number of queue elements that are currently in this queue.
     */
    public synchronized int size()
    {
        return size;
    }

    /**
     * The maximum number of objects that this queue can hold
     * @return The maximum number of objects that this queue can hold
     */
    public int capacity()
    {
        return elements.length;
    }

    /**
     * Enqueue an item. Returns true if the element was enqueued,
     * false otherwise.
     */
    public synchronized boolean enqueue(final Object value)
    {
        // Null is refused because dequeue returns null to signal an empty queue.
        if (value == null)
        {
            throw new NullPointerException("Attempt to enqueue null object");
        }

        // A full queue rejects the element instead of blocking or growing.
        if (size == elements.length) // no more room
        {
            return false;
        }

        elements[tail] = value;
        ++size;

        // make tail circular
        ++tail;

        if (tail == elements.length)
        {
            tail = 0;
        }

        return true;
    }

    /**
      * Return the next queue element, or null if the queue is empty.
      * @return The next queue element, or null if the queue is empty.
      */
    public synchronized Object dequeue()
    {
        if (size == 0)
        {
            return null;
        }

        int idx = head;
        final Object value = elements[idx];
        elements[idx] = null;

        // make head circular
        ++head;

        if (head == elements.length)
        {
            head = 0;
        }

        --size;
        return value;
    }

    public synchronized String toString()
    {
        final StringBuffer result = new StringBuffer();
        result.append("Queue(cap=" + elements.length + ",size=" + size + ",head=" + head + ",tail=" + tail);
        result.append(",elements={");

        for (int i = 0; i < elements.length; ++i)
        {
            if (i != 0)
            {
                result.append(',');
            }
            result.append(elements[i]);
        }
        result.append("})");
        return result.toString();
    }
}
