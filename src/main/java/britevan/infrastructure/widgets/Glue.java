package britevan.infrastructure.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A filler of fixed preferred size, used for gaps and rule lines. It fills itself with its
 * colour; with a null colour it paints nothing, so what lies behind shows through.
 */
public class Glue extends Component {
    private final Dimension size;
    private final Color color;

    public Glue(int width, int height, Color color) {
        this.size = new Dimension(width, height);
        this.color = color;
    }

    public Dimension getPreferredSize() {
        return new Dimension(size);
    }

    public Dimension getMinimumSize() {
        return new Dimension(size);
    }

    public void paint(Graphics g) {
        if (color != null) {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
