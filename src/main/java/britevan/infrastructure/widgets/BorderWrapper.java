/*
 * Wraps a component so a painted border surrounds it. The constructor places the component inside
 * an EmptyBorder built from the border width plus optional offsets, and a BorderLayout makes it
 * fill this container. The component and the wrapper both take the config's background colour.
 * paint draws the border across the full bounds and then paints the children.
 */
package britevan.infrastructure.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * This class wraps a component in a border defined by HydroBorder.
 */
public class BorderWrapper extends JComponent
{
	/** Configuration for this border */
    private final HydroBorderPainterConfig config;

	private final boolean pressed;

    public BorderWrapper(final Component component,
    					     final HydroBorderPainterConfig config,
    					     final boolean pressed)
    {
    	// With zero offsets, the component is inset by the configured border width alone.
    	this(component, config, pressed, 0, 0);
    }
    
    public BorderWrapper(final Component component,
					     final HydroBorderPainterConfig config,
					     final boolean pressed,
					     final int xForegroundOffset,
					     final int yForegroundOffset)
	{
        super();
        
        this.config = config;
        this.pressed = pressed;

        setLayout(new BorderLayout());

        component.setBackground(config.getBackgroundColor());

        setBackground(config.getBackgroundColor());
        
        add(new EmptyBorder(component,
					        config.getBorderWidth() + xForegroundOffset, 
					        config.getBorderWidth() + yForegroundOffset,
					        null));
    }   // BorderWrapper()

    /**
     * Paints the border.
     */
    public void paint(final Graphics g)
    {
        // The border is drawn before super.paint so the wrapped component paints over the border's
        // interior and is not covered by it.
        HydroBorderPainter.paintBorder(g, 0, 0, getWidth(), getHeight(), pressed, config);

        super.paint(g);

    }   // paint()
}   // BorderWrapper
