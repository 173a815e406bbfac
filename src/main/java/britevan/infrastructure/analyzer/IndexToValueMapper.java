package britevan.infrastructure.analyzer;

/**
 * Maps index to X values
 */
public interface IndexToValueMapper
{
    /**
     * Takes an index and returns an X value.
     */
    public long getXValueForIndex(int index);
    
    /**
     * Will convert an X value into something linear.
     */
    public int linearizeXValue(int xValue);
}
