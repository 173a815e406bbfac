/*
 * A Swing status strip that shows status text on the west and a power supply indicator on the
 * east, inside a border configured from resources. Colours, font, border and height come from
 * resources looked up by this class's name. setStatus hands the update to EventDispatchThread,
 * while getStatus reads the label directly.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;
import britevan.measurement.powerSupply.PowerSupplyIndicator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class StatusBar
        extends JPanel
        implements StatusHandler {
    private final static Resources res = Resources.getResources(StatusBar.class.getName());
    /**
     * Read once when the class loads, so a change to the resource takes effect only after a
     * restart.
     */
    private final static int HEIGHT = res.getInt("height");
    private ELabel statusLabel;
    private PowerSupplyIndicator powerSupplyIndicator;

    public StatusBar() {
        super(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());
        HydroBorderPainterConfig rc = res.getBorderConfig("border");

        powerSupplyIndicator = new PowerSupplyIndicator();
        powerSupplyIndicator.setBackground(rc.getBackgroundColor());
        panel.add(powerSupplyIndicator, BorderLayout.EAST);

        statusLabel = new ELabel("",
                res.getColor("color"),
                res.getFont("font"));
        statusLabel.setVAlignment(2);
        panel.add(statusLabel, BorderLayout.WEST);
        add(new BorderWrapper(panel, rc, true));
    }

    public Dimension getPreferredSize() {
        // Only the height comes from resources; the width of 1 is left for the surrounding layout
        // to stretch.
        return new Dimension(1, HEIGHT);
    }

    /**
     * Callable from any thread; the text change and relayout are queued as one task, so getStatus
     * may still return the old text until that task runs.
     */
    public void setStatus(final String status) {
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                statusLabel.setChunk(0, status);
                // Re-lays out the bar after the text changes, since the label's size may differ.
                StatusBar.this.validate();
            }
        }, "StatusBar.setStatus");
    }

    public PowerSupplyIndicator getPowerSupplyIndicator() {
        return powerSupplyIndicator;
    }

    public String getStatus() {
        return statusLabel.getText();
    }
}
