/*
 * Draws a right-aligned row of power-supply icons: a signal-source icon, a DC bias tee icon and an
 * AC plug icon that appear only while their condition holds, then one battery gauge per battery
 * the monitor reports. The component listens to the PowerSupplyMonitor and, after setLicenses when
 * a source exists, to the source background-mode setting. Every notification only triggers a
 * repaint, and painting queries the live state again. Each gauge fetches its battery's data from
 * the monitor at paint time.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.ImageIcon;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

public class PowerSupplyIndicator extends JComponent
   implements PowerSupplyMonitor.ChangeListener, ValueListener
{
   final PowerSupplyMonitor monitor = PowerSupplyMonitor.instance();
   boolean haveLicenses;
   private final String listenerName = "PowerSupplyIndicator.sourceListener";

   /**
    * Until this runs the source icon stays hidden, because SourceIndicator checks haveLicenses
    * first. The background-mode listener is added here only when a source measurement is
    * available.
    */
   public void setLicenses()
   {
      haveLicenses = true;
      if (haveSource()) {
         getSourceBackgroundMode().addValueListener(this);
      }
      repaint();
   }

   public void stateChanged()
   {
      repaint();
   }

   public String getListenerName()
   {
      return "PowerSupplyIndicator.sourceListener";
   }

   public void valueChanged(ValueInterface vi)
   {
      repaint();
   }

   boolean haveSource()
   {
      return MeasurementFactory.instance().measurementAvailable("source");
   }

   boolean isSourceBackgroundMode()
   {
      return getSourceBackgroundMode().booleanValue();
   }

   private ListActuator getSourceBackgroundMode()
   {
      return SigGenMeasurementSettings.instance().getBackgroundMode();
   }

   private class SourceIndicator extends VanishingIcon
   {
      public SourceIndicator()
      {
         super("images/SourceIcon.png");
      }

      public boolean isShowing()
      {
         return
            haveLicenses
            && haveSource()
            && isSourceBackgroundMode();
      }
   }

   /**
    * Order matters: paintComponent lays icons out from the last element leftwards, so the battery
    * gauges end up rightmost.
    */
   private Vector icons;
   public PowerSupplyIndicator()
   {
      super();
      icons = new Vector();
      icons.addElement(new SourceIndicator());
      icons.addElement(new DcBiasTeeIndicator());
      icons.addElement(new ACIndicator());
      // battNo counts up from the monitor's first battery number while i counts batteries. A first
      // battery of 1 with a count of 2 gives gauges for batteries 1 and 2.
      for (int i = 0, battNo = monitor.getFirstBattery(); i < monitor.getBatteryCount(); i++, battNo++) {
         icons.addElement(new Battery(battNo));
      }
      monitor.addChangeListener(this);
   }

   /**
    * Starts at the right edge and subtracts each showing icon's width before painting it, so
    * hidden VanishingIcons take no space. Battery gauges are never skipped, so they keep their
    * slot even when they draw nothing. Each icon is centered vertically.
    */
   protected void paintComponent(Graphics g)
   {
      Dimension dimension = getSize();
      int x = dimension.width-1;
      for (int i = icons.size()-1; i >= 0; i--) {
         Icon icon = (Icon) icons.elementAt(i);
         if (!(icon instanceof VanishingIcon) || ((VanishingIcon) icon).isShowing()) {
            x -= icon.getIconWidth();
            icon.paintIcon(this, g, x, (dimension.height - icon.getIconHeight()) / 2);
         }
      }
   }

   /**
    * Sums every icon, hidden ones included, so the preferred width fits the case where all show.
    */
   public Dimension getPreferredSize()
   {
      int maxHeight = 0;
      int width = 0;
      for (int i = 0; i < icons.size(); i++) {
         Icon icon = (Icon) icons.elementAt(i);
         width += icon.getIconWidth();
         maxHeight = Math.max(maxHeight, icon.getIconHeight());
      }
      return new Dimension(width, maxHeight);
   }

   private abstract class VanishingIcon implements Icon
   {
      private Image image;

      public VanishingIcon(String imageFileName)
      {
         image = ImageIcon.loadImage(imageFileName, PowerSupplyIndicator.this);
      }

      public abstract boolean isShowing();

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         if (isShowing()) {
            g.drawImage(image, x, y, null);
         }
      }

      public int getIconWidth()
      {
         return image.getWidth(null);
      }

      public int getIconHeight()
      {
         return image.getHeight(null);
      }
   }

   private class DcBiasTeeIndicator extends VanishingIcon
   {
      public DcBiasTeeIndicator()
      {
         super("images/DcBiasTeeOn.png");
      }

      public boolean isShowing()
      {
         return monitor.isDcBiasTeeOn();
      }
   }

   private class ACIndicator extends VanishingIcon
   {
      public ACIndicator()
      {
         super("images/PowerPlug22.png");
      }

      public boolean isShowing()
      {
         return monitor.isOnAcPower();
      }
   }

   static final Font batteryPercentFont = new Font("SansSerif", Font.PLAIN, 9);
   private class Battery implements Icon
   {
      static final int WIDTH = 24;
      static final int HEIGHT = 24;

      /*
                ________  ^
               |________| 2
               |        | 13
               |        | v
               <--- 24 ---->
       */

      private final int batteryNumber;
      private PowerSupplyMonitor.BatteryBean batteryBean;

      public Battery(int batteryNumber)
      {
         super();
         this.batteryNumber = batteryNumber;
      }

      /**
       * Fetched on every paint so the gauge reflects the monitor's latest data. Without a bean
       * nothing is drawn, but the slot stays reserved.
       */
      public void paintIcon(Component c, Graphics g, final int x, final int y)
      {
         batteryBean = monitor.getBatteryBean(batteryNumber);
         if (batteryBean == null) {
            return;
         }

         FontMetrics fontMetrics = g.getFontMetrics(batteryPercentFont);

         final int batteryWidth = 24;
         final int batteryBodyHeight = 13;
         final int capHeight = 2;
         // With these constants the body is 11 pixels tall and 11*5/8 = 6 wide. It is centered in
         // the 24-pixel slot at x+9, below the 2-pixel cap.
         final int totalHeight = batteryBodyHeight - capHeight;
         final int batteryBodyWidth = (totalHeight*5)/8;
         final int bodyX = x + (batteryWidth - batteryBodyWidth)/2;
         final int bodyY = y + capHeight;
         // & binds tighter than |, so this is 2 | (width & 1): 2 for an even body width, 3 for an
         // odd one. That keeps the cap exactly centered; for width 6 the cap is 2 wide at bodyX+2.
         final int capWidth = 2 & ~1 | batteryBodyWidth & 1;
         final int capX = bodyX + (batteryBodyWidth - capWidth)/2;
         final int capRight = capX + capWidth;
         final int capY = y;

         Color batteryBackgroundColor = getBatteryBackgroundColor();
         g.setColor(batteryBackgroundColor);
         g.fillRect(capX, capY, capWidth, capHeight);
         if (isMissing()) {
            g.fillRect(bodyX, bodyY, batteryBodyWidth, totalHeight);
         }
         else {
            fillGradient(
               g,
               bodyX, bodyY, batteryBodyWidth, totalHeight,
               batteryBackgroundColor,
               0xC0, 0x30);
         }

         g.setColor(getBatteryOutlineColor());

         // Battery outline
         g.drawLine(bodyX, bodyY, bodyX, bodyY + totalHeight);
         g.drawLine(bodyX, bodyY + totalHeight, bodyX + batteryBodyWidth, bodyY + totalHeight);
         g.drawLine(bodyX + batteryBodyWidth, bodyY + totalHeight, bodyX + batteryBodyWidth, bodyY);
         g.drawLine(bodyX + batteryBodyWidth, bodyY, capRight, bodyY);
         g.drawLine(capRight, bodyY, capRight, capY);
         g.drawLine(capRight, capY, capX, capY);
         g.drawLine(capX, capY, capX, bodyY);
         g.drawLine(capX, bodyY, bodyX, bodyY);

         if (!isMissing()) {
            // Battery percentage
            int percentCharge = batteryBean.getPercentCharge();
            // Uses one pixel less than the body so the fill stays inside the outline. Integer
            // division rounds down: 55% gives 10*55/100 = 5 pixels drawn up from the bottom, and
            // anything under 10% gives 0.
            final int chargeHeight = (totalHeight-1)*percentCharge/100;
            fillGradient(
               g,
               bodyX + 1, bodyY + totalHeight - chargeHeight, batteryBodyWidth-1, chargeHeight,
               colorForCharge(percentCharge),
               80, 140);
   
            g.setFont(batteryPercentFont);
            g.setColor(Color.black);
            String batteryPercentText = new StringBuffer().append(percentCharge).append("%").toString();
            // Centers the text in the 24-pixel slot, shifted right by one, with the baseline at
            // the slot's bottom below the body.
            g.drawString(batteryPercentText,
                         x + (WIDTH - fontMetrics.stringWidth(batteryPercentText) + 2)/2,
                         y + HEIGHT);
         }
      }

      /**
       * Identity comparison works because BatteryStatus has a private constructor and only its
       * three shared constants exist.
       */
      private boolean isMissing()
      {
         return batteryBean.getStatus() == PowerSupplyMeasurement.BatteryStatus.Missing;
      }

      private Color getBatteryOutlineColor()
      {
         if (isMissing()) {
            return Color.gray;
         }
         else {
            return Color.black;
         }
      }

      private Color getBatteryBackgroundColor()
      {
         if (isMissing()) {
            return Color.lightGray;
         }
         else {
            return Color.darkGray;
         }
      }

      /**
       * Splits the rectangle into 8 vertical bands left to right, numbered 8 down to 1. Each band
       * takes width/band of what remains, so the last band absorbs the remainder; a 6-pixel body
       * leaves the first two bands empty. The body's offset 0xC0 gives peak 7 - 6 = 1, the
       * rightmost band, while the charge fill's offset 80 gives peak 5, the fourth band.
       */
      private void fillGradient(
         Graphics g,
         int x, int y, int width, int height,
         Color baseColor,
         int gradientOffset,
         int max)
      {
         int bandCount = 8;
         // band at which the gradient is brightest
         int peak = bandCount-1 - bandCount*gradientOffset/256;

         for (int band = bandCount; band > 0; band--) {
            // Brightness falls by max/2 per band of distance from the peak and can go negative.
            // With max 48 and peak 1, the rightmost band gains 48 and the leftmost gets 48 - 168 =
            // -120, which darkens it.
            Color gradientColor = colorAdd(
               baseColor,
               max - Math.abs(band - peak)*max*2/4);
            g.setColor(gradientColor);
            int segmentWidth = width/band;
            g.fillRect(x, y, segmentWidth, height);
            x += segmentWidth;
            width -= segmentWidth;
         }
      }

      /**
       * Clamping each channel to 0..255 keeps large negative amounts at black instead of an
       * invalid Color.
       */
      private Color colorAdd(Color color, int addValue)
      {
         int red = Math.max(0, Math.min((color.getRed() + addValue), 255));
         int green = Math.max(0, Math.min((color.getGreen() + addValue), 255));
         int blue = Math.max(0, Math.min((color.getBlue() + addValue), 255));
         return new Color(red, green, blue);
      }

      /**
       * Thresholds are exclusive: 24% is red, 25% yellow, 50% green.
       */
      private Color colorForCharge(int percentCharge)
      {
         if (percentCharge < 25)
            return Color.red;
         if (percentCharge < 50)
            return Color.yellow;
         return Color.green;
      }

      public int getIconWidth()
      {
         return WIDTH;
      }

      public int getIconHeight()
      {
         return HEIGHT;
      }
   }
}
