package britevan.infrastructure.metrics;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

/**
 * Abstract class for creating metrics panels.
 * 
 */
public abstract class GridBagMeasurementMetrics extends MeasurementMetrics {

    /**
     * Initialized before the constructor body, so it exists when setupMetrics is called from the
     * constructor.
     */
    private final Vector labels = new Vector();
    protected final GridBagLayout gridBag = new GridBagLayout();
    protected final GridBagConstraints gbc = new GridBagConstraints();

    public GridBagMeasurementMetrics() {
        setLayout(gridBag);
        // Runs during construction, before subclass field initializers and constructor bodies, so
        // setupMetrics must not rely on subclass fields.
        setupMetrics();
    }

    /**
     * setupMetrics: Set up each individual metric. The convenience method
     * addLabel needs to be called for each label that is added to the JPanel so
     * that it can be updated via a Measurement correctly. This method is
     * called from the GridBagMeasurementMetrics constructor.
     **/
    protected abstract void setupMetrics();

    /**
     * This is a wrapper method for adding a label into the local vector of
     * labels. These labels are then updated when setMeasurement is called.
     * 
     * @param label
     *            The label that is added
     * @return The label that was just passed in... this is so that this method
     *         call can be embedded without having to save off the label that
     *         was passed in.
     */
    protected DynamicLabel addLabel(DynamicLabel label) {
        // Goes through getLabels, so an override of getLabels also changes where added labels are
        // kept.
        getLabels().addElement(label);
        return label;
    }

    /**
     * The parameters shadow the gridBag and gbc fields; only the passed layout and constraints are
     * used.
     */
    protected void placeComponent(GridBagLayout gbl, GridBagConstraints gbc, Component component) {
        gbl.setConstraints(component, gbc);
        add(component);
    }

    /**
     * setMeasurement Update the analysis items with the latest information from
     * the measurement.
     * 
     * @param measurement
     *            Measurement to display data from.
     **/
    public void setMeasurement(Measurement measurement) {
        // Only labels registered through addLabel are refreshed; other components are left as they
        // are.
        DynamicLabel.updateLabelsForMeasurement(getLabels(), measurement);
    }

    public Vector getLabels() {
        return labels;
    }
}
