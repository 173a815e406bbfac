/*
 * Draws a fixed 13 by 14 LED image centred in its bounds. It shows the on-colour image while its
 * StatusProvider reports enabled and the gray image otherwise. Each Type loads its image on first
 * use from the resource whose key is the colour name, and keeps that image for every LED of that
 * type.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

class LED extends JComponent
{
  private static final Resources res = Resources.getResources(LED.class.getName());
  static final int width  = 13;
  static final int height = 14;

  public static class Type
  {
    public static final Type green = new Type("green");
    public static final Type red   = new Type("red");
    public static final Type gray  = new Type("gray");

    private final String color;
    private Image image;

    private Type(String color)
    {
      this.color = color;
    }

    /**
     * Loaded on the first paint and then reused by all LEDs sharing this Type. The requesting
     * component is passed to the loader.
     */
    private Image getImage(Component requestor)
    {
      if (image == null)
        image = ImageIcon.loadImage(res.getString(color), requestor);
      return image;
    }
  }

  private final Type onType;
  private final StatusProvider dataSource;

  public LED(Type onType, StatusProvider dataSource)
  {
    this.onType     = onType;
    this.dataSource = dataSource;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(width, height);
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  public void paintComponent(Graphics g)
  {
    Type ledType = dataSource.isEnabled() ? onType : Type.gray;
    Dimension d = getSize();
    // The image is centred by splitting the spare space evenly. For example, a 20 by 20 area gives
    // x = (20 - 13) / 2 = 3 and y = (20 - 14) / 2 = 3.
    int x = (d.width - width) / 2;
    int y = (d.height - height) / 2;
    g.drawImage(ledType.getImage(this), x, y, null);
  }
}
