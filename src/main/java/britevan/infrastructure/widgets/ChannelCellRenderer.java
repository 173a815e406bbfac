package britevan.infrastructure.widgets;

import britevan.infrastructure.strategies.NumberFieldStrategy;

/**
 * Cell renderer for list of numeric values.
 * Custom implemention uses the formatter of a NumberFieldStrategy.
 */
public class ChannelCellRenderer extends DefaultEListCellRenderer {
    
	private NumberFieldStrategy strategy;
	
    public ChannelCellRenderer(NumberFieldStrategy strategy) {
    	this.strategy = strategy;
    }
    
    protected String stringValue(Object value) {
        // Values must be Numbers; longValue truncates any fraction before formatting.
        long channel = ((Number) value).longValue();
		return strategy.format(channel);
    }
}    // ChannelCellRenderer
