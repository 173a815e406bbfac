/*
 * Wraps a DefaultProgressIndicator in a BorderWrapper drawn with ProgressIndicator.BORDER, and
 * forwards start() and stop() to that indicator, so callers can drive it through the
 * ProgressIndicator interface.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.mainScreens.DefaultProgressIndicator;

/**
 * A DefaultProgressIndicator inside the progress border.
 */
public class BorderedProgressIndicator extends BorderWrapper implements ProgressIndicator {
    private final DefaultProgressIndicator indicator;

    public BorderedProgressIndicator(DefaultProgressIndicator indicator) {
        super(indicator, ProgressIndicator.BORDER, true);
        this.indicator = indicator;
    }

    public void start() {
        indicator.start();
    }

    public void stop() {
        indicator.stop();
    }
}
