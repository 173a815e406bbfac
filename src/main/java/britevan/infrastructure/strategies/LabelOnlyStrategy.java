package britevan.infrastructure.strategies;

/**
 * Field format used when a value should be displayed without an associated number, such as values representing
 * labels.
 */
public class LabelOnlyStrategy extends NumberFieldStrategy {

    /**
     * return empty string.
     */
    public String format(long value) {
        // The value is ignored and no units are added, so nothing is drawn next to the label.
        return "";
    }
}
