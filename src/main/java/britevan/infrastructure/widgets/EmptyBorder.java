/*
 * Pads one component by placing it at the centre of a BorderLayout with a filler on each side in
 * the given background colour.
 */
package britevan.infrastructure.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

/**
 * Used to surround an existing component, adding an empty border.
 */
public class EmptyBorder extends Container {
    public EmptyBorder(Component component, int horizWidth, int vertWidth, Color background) {
        setLayout(new BorderLayout());
        // BorderLayout stretches the north and south pieces across the full width and the east and
        // west pieces down the middle, so only their thickness matters.
        add(new Glue(1, vertWidth, background), BorderLayout.NORTH);
        add(new Glue(1, vertWidth, background), BorderLayout.SOUTH);
        add(new Glue(horizWidth, 1, background), BorderLayout.WEST);
        add(new Glue(horizWidth, 1, background), BorderLayout.EAST);
        add(component, BorderLayout.CENTER);
    }
}
