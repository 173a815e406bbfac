/*
 * Formats one value with two other number strategies and joins the two texts with the separator.
 */
package britevan.infrastructure.strategies;

/**
 * Number strategy that takes two other strategies, and joins their output with a separator.
 */
public class  MultiplexingNumberStrategy extends NumberFieldStrategy {

    public MultiplexingNumberStrategy(NumberFieldStrategy s1, NumberFieldStrategy s2, String separator) {
        strategy1 = s1;
        strategy2 = s2;
        this.separator = separator;
    }

    /**
     * Any units come from the inner strategies; this class passes no units of its own and keeps
     * the inherited percentage adjustment.
     */
    public String format(long value) {
        StringBuffer str = new StringBuffer();
        str = str.append(strategy1.format(value));
        str = str.append(separator);
        str = str.append(strategy2.format(value));
        return str.toString();
    }

    private NumberFieldStrategy strategy1;
    private NumberFieldStrategy strategy2;
    private String separator;
}
