package britevan.infrastructure.analyzer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractLabelPainter implements LabelPainter{
  private static final Color backgroundColor = Color.black;
  protected Vector labels = new Vector();
  /**
   * Keys and values are the same objects, so an equal new label can look up the earlier instance.
   */
  private Hashtable previousLabels = new Hashtable();

  public void addLabel(final String text, final Color color, final Font font) {
    Label label = createLabel(text, color, font);
    // Re-use an equal label from the previous set of labels, if there is one.
    if( previousLabels != null ) {
      Label prev = (Label) previousLabels.get( label );
      if( prev != null ) {
        label = prev;
      }
    }
    labels.addElement( label );    
  }
  protected abstract Label createLabel(String text, Color color, Font font);

  public static Color getBackgroundColor() {
    return backgroundColor;
  }

  public void clearLabels() {
    // Only labels from the last set are kept for reuse; older ones are dropped here.
    previousLabels.clear();
    for (int i = 0; i < labels.size(); i++) {
      Label label = (Label) labels.elementAt( i );
      previousLabels.put( label, label );
    }
    labels.removeAllElements();
  }

  /**
   * The label is asked to paint itself
   * @param index   the index of the label in the labels list
   * @param c       the component being painted
   * @param g2      the graphics object to draw on
   * @param h       the horizontal location to draw it at
   * @param v       the vertical location to draw it at
   * @param hLimit  the horizontal limit
   * @param vLimit  the vertical limit
   */
  public abstract void paintLabel(final int index,
                           final Component c,
                           final Graphics g2,
                           final int h,
                           final int v,
                           final int hLimit,
                           final int vLimit);

  public abstract int getMaximumHeight();

  protected static class Label {
    protected final String text;
    protected final Color color;
    protected final Font font;

    public Label(final String text, final Color color, final Font font) {
      this.text = text;
      this.color = color;
      this.font = font;
    }

    /**
     * If two labels have the same text, color and font, then they can be considered equal and re-used
     * instead of creating a new one
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!( o instanceof Label )) return false;

      Label label = (Label) o;

      // Fields are compared without null checks, so text, color and font must be non-null.
      // hashCode uses the same three fields, which keeps the Hashtable lookups consistent.
      if (!this.color.equals( label.color ))
        return false;
      if (!this.font.equals( label.font ))
        return false;
      if (!this.text.equals( label.text ))
        return false;

      return true;
    }

    public int hashCode() {
      int result;
      result = this.text.hashCode();
      result = 29 * result + this.color.hashCode();
      result = 29 * result + this.font.hashCode();
      return result;
    }
  }

}
