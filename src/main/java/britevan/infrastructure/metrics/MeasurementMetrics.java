package britevan.infrastructure.metrics;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Metrics panel base class.<br>
 */
public abstract class MeasurementMetrics extends JPanel {
    /**
     * Static, so it is loaded once when the class is initialized and shared by all metrics panels.
     */
    private static final Resources genRes = Resources.getResources("britevan.gui.metrics");

    /**
     * standard border for metrics panels
     */
    public static final HydroBorderPainterConfig BORDER = genRes.getBorderConfig("border");

    /**
     * a dark green
     */
    public static final Color DARK_GREEN = Resources.getResources("britevan/gui").getColor("darkGreen");

    /**
     * resources specific to this MeasurementMetrics.  Sublcasses should never modify this, 
     * but they should access it. 
     */
    protected Resources measRes;

    /**
     * commonly used label Font.  Intended to be accessed by subclasses
     */
    protected final Font labelFont;


    /**
     * commonly used label Color.  Intended to be accessed by subclasses
     */
    protected final Color labelColor;


    /**
     * commonly used value Font.  Intended to be accessed by subclasses 
     */
    protected final Font valueFont;


    /**
     * commonly used value Color.  Intended to be accessed by subclasses
     */
    protected final Color valueColor;



    /**
     * The order matters: measRes must be set before the fonts are read from it. The override of
     * setMeasurementResources runs before subclass fields are initialized.
     */
    public MeasurementMetrics() {
        //get the individual MeasurementMetric's resources
        setMeasurementResources();


        //Each measurement uses the same strings for labels and values for the fonts
        labelFont = measRes.getFont("label.font");
        valueFont = measRes.getFont("value.font");

        //All measurements share the general label and value colors
        labelColor = genRes.getColor("label.color");
        // The colors come from the shared general resources, not from measRes, so they are the
        // same for every subclass.
        valueColor = genRes.getColor("value.color");


        // Matches the panel background to the standard border.
        setBackground(BORDER.getBackgroundColor());

    }


    /**
     * Sets the measRes object to the resources specific to this MeasurementMetric 
     * 's concrete subclass.  Sub-classes may want to re-implement this method to 
     * provide their own resources.
     */
    protected void setMeasurementResources() {
        // getClass gives the runtime subclass, so resources are keyed by the concrete class's
        // fully qualified name.
        measRes = Resources.getResources(getClass().getName());
    }

    /**
     * Sets the measurement from which data should be derived. Data for the
     * panel is retrieved from the specified Measurement object. This method
     * should be called in the main event thread.
     *
     * @param meas Measurement from which to derive metrics data.  Should never be null
     */
    public abstract void setMeasurement(Measurement meas);



}
