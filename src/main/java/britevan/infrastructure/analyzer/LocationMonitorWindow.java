package britevan.infrastructure.analyzer;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * At most one instance is shown at a time. It listens for location changes only while open.
 */
public class LocationMonitorWindow extends JWindow
{
    private static class View extends JComponent
    {
        private final LocationMonitorWindow owner;

        /**
         * When locked, labels are right-aligned ending 8 px before col2, and values start at col2.
         * At width 380, col2 is 142. Otherwise only centered-left messages are drawn.
         */
        protected void paintComponent(Graphics g)
        {
            FontMetrics fm = g.getFontMetrics(LocationMonitorWindow.LABEL_FONT);
            Dimension size = getSize();
            g.setColor(LocationMonitorWindow.BG_COLOR);
            g.fillRect(0, 0, size.width, size.height);
            int col2 = (size.width * 3) / 8;
            int leftMargin = 7;
            int y = 0;
            String actualMessages[] = owner.getMessageStrings();
            String valueStrings[] = owner.getValueStrings();
            // Value strings exist only when locked, which switches on the two-column layout.
            boolean twoColumns = valueStrings != null;
            int leftX = leftMargin;
            int lineHeight = fm.getHeight() + 5;
            // Centers the whole block of lines vertically, then offsets by ascent to reach the
            // baseline.
            y = ((size.height - actualMessages.length * lineHeight) / 2 + fm.getAscent()) - 0;
            for(int c = 0; c < actualMessages.length; c++)
            {
                g.setFont(LocationMonitorWindow.LABEL_FONT);
                g.setColor(LocationMonitorWindow.LABEL_COLOR);
                String s = actualMessages[c];
                int x = leftMargin;
                if(twoColumns)
                    x += (col2 - 8 - fm.stringWidth(s));
                g.drawString(s, x, y);
                if(valueStrings != null)
                {
                    g.setFont(LocationMonitorWindow.VALUE_FONT);
                    g.setColor(LocationMonitorWindow.VALUE_COLOR);
                    x = leftMargin + col2;
                    // Indexes valueStrings by the label index, so both arrays must have the same
                    // length (six).
                    g.drawString(valueStrings[c], x, y);
                }
                y += lineHeight;
            }

        }

        public View(LocationMonitorWindow owner)
        {
            this.owner = owner;
            setBackground(LocationMonitorWindow.BG_COLOR);
            setPreferredSize(new Dimension(380, 148));
        }
    }


    private static LocationMonitorWindow instance;
    private static final Color BG_COLOR;
    /**
     * The empty label sits beside the altitude-in-feet value, so both altitude values share the
     * single Altitude label.
     */
    private static final String labels[] = {
        Text.Latitude, Text.Longitude, Text.Altitude, "", Text.Satellites_Tracked, Text.Current_Time
    };
    private static final Font LABEL_FONT = new Font("SansSerif", Font.BOLD, 13);
    private static final Font VALUE_FONT = new Font("SansSerif", Font.BOLD, 13);
    private static final Color LABEL_COLOR;
    private static final Color VALUE_COLOR;
    /**
     * Read at construction, so LocationMonitor.initialize() must already have run.
     */
    final LocationMonitor locationMonitor = LocationMonitor.instance();
    private final View view = new View(this);
    final ChangeListener dataChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent unused)
        {
            view.repaint();
        }

    };

    /**
     * Does nothing if already shown. The window is placed at offset 125,96 from the analyzer
     * frame, then adjusted by UIHelper.
     */
    public static void showWindow()
    {
        if(instance == null)
        {
            // The screen manager must be a Frame or this cast fails.
            Frame analyzer = (Frame)MeasurementFactory.instance().getScreenManager();
            instance = new LocationMonitorWindow(analyzer);
            Point xy = analyzer.getLocation();
            xy.translate(125, 96);
            UIHelper.fixWindowLocation(xy);
            instance.setLocation(xy);
            instance.pack();
            instance.show();
        }
    }

    /**
     * dispose() triggers windowClosed, which removes the change listener.
     */
    public static void hideWindow()
    {
        if(instance != null)
        {
            instance.dispose();
            instance = null;
        }
    }

    public static LocationMonitorWindow instance()
    {
        return instance;
    }

    private LocationMonitorWindow(Frame f)
    {
        super(f);
        addKeyListener(GlobalKeyManager.instance());
        // The listener lives only between open and close, so a disposed window is never repainted
        // by updates.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we)
            {
                locationMonitor.addChangeListener(dataChangeListener);
            }

            public void windowClosed(WindowEvent we)
            {
                locationMonitor.removeChangeListener(dataChangeListener);
            }

        });
        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(new CompoundBorder(new BevelBorder(0, Color.white, Color.gray), new MatteBorder(8, 8, 8, 8, BG_COLOR)));
        outerPanel.add(view);
        getContentPane().add(outerPanel);
    }

    /**
     * Uses the same condition as getValueStrings, so labels and values always pair up.
     */
    String[] getMessageStrings()
    {
        if(locationMonitor.isDataAvailable() && locationMonitor.isGpsLocked())
            return labels;
        else
            return getAcquiringMessages();
    }

    /**
     * There are three cases: one satellite, several satellites, or none/no data. Only the last
     * adds the antenna reposition lines.
     */
    String[] getAcquiringMessages()
    {
        if(locationMonitor.isDataAvailable() && locationMonitor.getSatelliteCount() != 0)
            if(locationMonitor.getSatelliteCount() == 1)
                return new String[] {
                    Text.Acquiring_GPS_Signaldotdotdot, Text.one_Satellite_Tracked
                };
            else
                return new String[] {
                    Text.Acquiring_GPS_Signaldotdotdot, (new StringBuffer()).append(locationMonitor.getSatelliteCount()).append(" ").append(Text.satellites_Tracked).toString()
                };
        else
            return new String[] {
                Text.Acquiring_GPS_Signaldotdotdot, Text.zero_Satellites_Tracked, Text.LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE1, Text.LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE2, Text.LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE3, Text.LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE4
            };
    }

    String[] getValueStrings()
    {
        if(locationMonitor.isDataAvailable() && locationMonitor.isGpsLocked())
            return new String[] {
                locationMonitor.getLatitude(), locationMonitor.getLongitude(), locationMonitor.getAltitude_meters(), locationMonitor.getAltitude_feet(), String.valueOf(locationMonitor.getSatelliteCount()), locationMonitor.getTime()
            };
        else
            return null;
    }

    /**
     * Paints at origin (0,0) into an offscreen image, optionally gray-scaled and inverted.
     */
    public Image renderToImage(boolean bGrayScaleInvert)
    {
        Rectangle rect = getBounds();
        rect.y = 0;
        rect.x = 0;
        Image retVal = createImage(rect.width, rect.height);
        printComponents(retVal.getGraphics());
        if(bGrayScaleInvert)
        {
            GrayScaleColorFlipFilter grayScaleColorFlipFilter = new GrayScaleColorFlipFilter(rect, true, true);
            retVal = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(retVal.getSource(), grayScaleColorFlipFilter));
        }
        return retVal;
    }

    static 
    {
        BG_COLOR = Color.black;
        LABEL_COLOR = Color.white;
        VALUE_COLOR = Color.white;
    }

}
