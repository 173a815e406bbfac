package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A fixed, non-scrolling JComponent which has a background image, and a list
 * of labels and lines which are drawn on top of the image.
 */
public class FixedPanel extends JComponent {
  //----------------------------------------------------------------------------

  private static class MyLabel {
    final int x, y;
    final String text;
    final Color color;
    final Font font;
    final int alignment;

    public MyLabel(int x, int y, String text, Color color, Font font, int alignment) {
      this.x = x;
      this.y = y;
      this.text = text;
      this.color = color;
      this.font = font;
      this.alignment = alignment;
    }
  }

  //----------------------------------------------------------------------------

  private static final Resources res = Resources.getResources(FixedPanel.class.getName());

  public static final Color textColor = res.getColor("defaulttextcolor");
  public static final Font labelFont = res.getFont("defaultfont");

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  //----------------------------------------------------------------------------

  /** Background image, may be null */
  private Image image;

  /**
   * labels holds MyLabel entries in the order they are painted. points is a flat list where each
   * consecutive pair is one line, and addLine always adds two entries so the pairing holds.
   */
  private Vector labels = new Vector();
  private Vector points= new Vector();

  /**
   * Construct a FixedPanel with the specified parameters.
   *
   * @param width the width of the FixedPanel
   * @param height the height of the FixedPanel
   */
  public FixedPanel(int width, int height) {
    init(new Dimension(width, height));
  }

  /**
   * Construct a FixedPanel using the specified image as the background.
   * @param imageName name of the image file
   * @param absoluteReference passed on to the ImageIcon
   */
  public FixedPanel(String imageName, boolean absoluteReference) {
    ImageIcon imageIcon = new ImageIcon(imageName, absoluteReference);
    this.image = imageIcon.getImage();
    init(imageIcon.getImageSize());
  }

  /**
   * Construct a FixedPanel using the specified imageIcon as the background.
   * @param imageIcon the background image
   */
  public FixedPanel(ImageIcon imageIcon) {
    this.image = imageIcon.getImage();
    init(imageIcon.getImageSize());
  }

  /**
   * The layout is disabled and all four sizes are pinned to one value, so a parent layout cannot
   * stretch or shrink the panel away from the background image size.
   */
  private void init(Dimension size) {
    setLayout(null);
    setSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
  }

  private void addLabel(int x, int y, String text, Color color, Font font,
                        int alignment) {
    labels.addElement(new MyLabel(x, y, text, color, font, alignment));
  }

  public void addLabel(int x, int y, String text) {
    addLabel(x, y, text, textColor, labelFont, LEFT);
  }

  public void addCenteredLabel(int y, String text) {
    // LEFT (0) is passed as x. Centering adds its offset to x, so x = 0 centres the text across
    // the whole panel width.
    addLabel(LEFT, y, text, textColor, labelFont, CENTER);
  }

  public void addLine(int px, int py, int px2, int py2) {
    points.addElement(new Point(px, py));
    points.addElement(new Point(px2, py2));
  }

  //----------------------------------------------------------------------------

  /**
   * Paint the background, the image, the labels and the lines.
   *
   * @param g the graphics object to paint onto
   */
  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());

    // image stays null for the width/height constructor; only the fill colour is drawn then. The
    // image is drawn unscaled at the origin.
    if (image != null) {
      g.drawImage(image, 0, 0, null);
    }

    for (int i = 0; i < labels.size(); i++) {
      MyLabel label = (MyLabel) labels.elementAt(i);
      g.setFont(label.font);
      g.setColor(label.color);
      FontMetrics fontMetrics = g.getFontMetrics();
      int offset;
      switch (label.alignment) {
        // Any unknown alignment value is treated as LEFT.
        default:
        case LEFT: offset = 0; break;
        // For example, a panel 200 wide with text 80 wide gives offset (200 - 80) / 2 = 60.
        case CENTER: offset = (getWidth() - fontMetrics.stringWidth(label.text)) / 2; break;
        case RIGHT: offset = getWidth() - fontMetrics.stringWidth(label.text); break;
      }
      // y is shifted down by 4/5 of the ascent, so a label's y sits near the top of the text
      // rather than on its baseline. An ascent of 15 adds 12.
      g.drawString(label.text, label.x + offset, label.y + ((fontMetrics.getAscent() * 4) / 5));
    }

    // points are stored in pairs, one pair per line
    for (int i= 0; i < points.size(); i++) {
      // The extra i++ consumes the first point of the pair, so each pass draws one line and the
      // loop advances by two.
      Point p1= (Point) points.elementAt(i++);
      Point p2= (Point) points.elementAt(i);
      g.drawLine(p1.x, p1.y, p2.x, p2.y);
    }
  }

//----------------------------------------------------------------------------

  } // end class FixedPanel
