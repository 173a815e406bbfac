package britevan.infrastructure.widgets;

import britevan.infrastructure.util.Resources;

/**
 * Shows that a long operation is under way, from start() until stop().
 */
public interface ProgressIndicator {
    Resources res = Resources.getResources(ProgressIndicator.class.getName());

    HydroBorderPainterConfig BORDER = res.getBorderConfig("border");

    void start();

    void stop();
}
