/*
 * A single-chunk ELabel whose text comes from a measurement. Subclasses supply formatValue, and
 * setMeasurement stores the formatted text without repainting, so callers decide when to repaint.
 * The static helpers push one measurement to every label in a Vector, or find a label by name.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.measurement.Measurement;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public abstract class DynamicLabel extends ELabel 
{
    public DynamicLabel(final String name,
                        final int alignment,
                        final Color color, final Font font)
    {
        this(alignment, color, font);
        setName(name);
    }   // DynamicLabel()

    public DynamicLabel(final int alignment, 
                      final Color color, final Font font)
    {
        // One chunk slot. The constructor gives chunk 0 its attributes and empty text, so painting
        // and sizing always have a chunk to work with.
        super(1);
        
        setHAlignment(alignment);
        
        setChunkAttributes(0, color, font);
        setTextNoRepaint("");
    }   // DynamicLabel()

    public void setMeasurement(final Measurement measurement)
    {
        setTextNoRepaint(formatValue(measurement));
    }   // setMeasurement()

    protected abstract String formatValue(final Measurement measurement);
    
    /**
     * Every element of labels must be a DynamicLabel, or the cast throws ClassCastException.
     */
    public static void updateLabelsForMeasurement(final Vector labels,
                                                  final Measurement measurement)
    {
        for (int i = 0; i < labels.size(); i++)
        {
            final DynamicLabel current = (DynamicLabel) labels.elementAt(i);
            current.setMeasurement(measurement);
        }   // for
    }   // updateLabelsForMeasurement()
    
    public static DynamicLabel getNamedLabel(final Vector labels, final String name)
    {
        for (int i = 0; i < labels.size(); i++)
        {
            final DynamicLabel current = (DynamicLabel) labels.elementAt(i);
            // name must be non-null. The first label with a matching name is returned, and null is
            // returned when none matches.
            if (name.equals(current.getName())) return current;
        }   // for
        
        return null;
    }   // getNamedLabel()

    public void setAttributes(final Color color, final Font font)
    {
        setChunkAttributes(0, color, font);
    }
}   // DynamicLabel
