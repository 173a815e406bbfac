package britevan.infrastructure.metrics;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.widgets.Glue;

import java.awt.Color;

/**
 * Abstract class for creating metrics panels.
 *
 */
public abstract class BasicMeasurementMetrics extends MeasurementMetrics {
    /**
     * the background color for the metrics panels
     */
    protected static final Color BG_COLOR = Color.darkGray;

    /**
     * Runs before this class's constructor body but during superclass construction, so
     * createValueSources executes before any subclass field initializer or constructor body.
     */
    private ValueSource[][] valueSources = createValueSources();
    private Measurement measurement;
    private MetricsTable[] metricsTables;

    /**
     * Lays out one metrics table per group of value sources, side by side,
     * separated by one pixel wide vertical bars.
     */
    public BasicMeasurementMetrics() {
        //The middle of the table will be dominated by the variable width data valueColumn
        TableLayout layout = new TableLayout(new float[][] { {},
                    { -2.0F } });
        setLayout(layout);

        // Starts at -1 so the first increment places the first table in column 0.
        int column = -1;
        metricsTables = new MetricsTable[valueSources.length];

        // Each group takes one column and each gap takes three (margin, bar, margin), so n groups
        // use 4n-3 columns; for 3 groups the tables land in columns 0, 4 and 8.
        for (int i = 0; i < valueSources.length; ++i) {
            //add the column holding this metrics table
            ++column;
            layout.insertColumn(column, -1.0F);

            //-------------------------
            //Add the labels, values and units for this metrics table
            
            metricsTables[i] = new MetricsTable(new MetricsTableModel(valueSources[i]));
            // All components share row 0; the layout has a single row.
            add(metricsTables[i], TableLayoutConstraints.newCell(column, 0));
            
            //------------------
            //Add the vertical bar between the table columns
            if (i != valueSources.length - 1) {
                //This is not the last bar, so add the bar column and guarantee the vertical bar stays a fixed distance from a table.
                ++column;
                // Both margin getters are called from this constructor, so overrides must not
                // depend on subclass fields.
                layout.insertColumn(column, getBarLeftMargin());
                ++column;
                layout.insertColumn(column, 1); //Always one pixel wide
                // The one-pixel column holds a 1x1 glue in the background color, which stretches
                // to form the separator bar.
                add(new Glue(1, 1, BG_COLOR), TableLayoutConstraints.newCell(column, 0));
                ++column;
                layout.insertColumn(column, getBarRightMargin());
            }

        }
    }
    
    /**
     *
     * @param tableColumnWidths the fixed widths of each of the metrics tables
     */
    public BasicMeasurementMetrics(float[]tableColumnWidths) {
        // Checked before any layout is set, so a mismatched array leaves the panel without a
        // layout or children.
        if (tableColumnWidths.length != valueSources.length) {
            throw new IllegalArgumentException("tableColumnWidths.length must be the same as valueSources.length.");
        }
        //The middle of the table will be dominated by the variable width data valueColumn
        TableLayout layout = new TableLayout(new float[][] { {},
                    { -2.0F } });
        setLayout(layout);

        // Same column sequence as the default constructor; only the table column widths differ.
        int column = -1;
        metricsTables = new MetricsTable[valueSources.length];

        for (int i = 0; i < valueSources.length; ++i) {
            //add a column with a fixed width, the labels column
            ++column;
            layout.insertColumn(column, tableColumnWidths[i]);

            //-------------------------
            //Add the labels, values and units for this metrics table
            metricsTables[i] = new MetricsTable(new MetricsTableModel(valueSources[i]));
            add(metricsTables[i], TableLayoutConstraints.newCell(column, 0));

            //------------------
            //Add the vertical bar between the table columns
            if (i != valueSources.length - 1) {
                //This is not the last bar, so add the bar column and guarantee the vertical bar stays a fixed distance from a table.
                ++column;
                layout.insertColumn(column, getBarLeftMargin());
                ++column;
                layout.insertColumn(column, 1); //Always one pixel wide
                add(new Glue(1, 1, BG_COLOR), TableLayoutConstraints.newCell(column, 0));
                ++column;
                layout.insertColumn(column, getBarRightMargin());
            }

        }

    }


    /** cleanup References. */
    public void dispose() {
        // After this, getTabDelimitables, setMeasurement and getValueSource(row, column) throw
        // NullPointerException.
        measurement = null;
        valueSources = null;
        metricsTables = null;
    }

    /**
     * Called from a field initializer, before subclass state exists. Each inner array becomes one
     * MetricsTable, laid out left to right. It must not return null, because the constructors read
     * its length.
     */
    protected abstract ValueSource[][] createValueSources();

    /**
     * Subclasses can override this for their respective guis.
     *
     * @return the number of blank pixels to leave on the left side of the
     * vertical bar separating the metrics tables
     */
    protected int getBarLeftMargin() {
        return 2;
    }

    /**
     * Subclasses can override this for their respective guis.
     *
     * @return the number of blank pixels to leave on the right side of the
     * vertical bar separating the metrics tables
     */
    protected int getBarRightMargin() {
        return 2;
    }

    /**
     * @return an array of ValueSources representing the
     * formatted string output of this panel
     */
    public TabDelimitable[] getTabDelimitables() {
        // Flattens the groups in table order, then row order within each table; groups of 3 and 2
        // yield 5 entries, with table 0 first.
        int valueSourcesLen = 0;
        for (int i = 0; i < valueSources.length; ++i) valueSourcesLen += valueSources[i].length;
        TabDelimitable[] tabDelimitables = new TabDelimitable[valueSourcesLen];
        int k = 0;
        for (int i = 0; i < valueSources.length; ++i) {
            ValueSource[] tableValueSources = valueSources[i];
            for (int j = 0; j < tableValueSources.length; ++j) {
                ValueSource vs = tableValueSources[j];
                tabDelimitables[k++] = vs;
            }
        }
        return tabDelimitables;
    }


    /**
     * Recomputes all value sources from the measurement data.
     *
     * @param measurement measurement to display data from.
     */
    public void setMeasurement(Measurement measurement) {
        // Stored before the validity check so an overriding isMeasurementValid can inspect it.
        this.measurement = measurement;
        // Evaluated once, so every source in every table sees the same flag.
        boolean measurementValid = isMeasurementValid();
        for (int i = 0; i < valueSources.length; ++i) {
            ValueSource[] tableValueSources = valueSources[i];
            for (int j = 0; j < tableValueSources.length; ++j) {
                tableValueSources[j].compute(measurementValid);
            }
        }
    }


    public Measurement getMeasurement() {
        return measurement;
    }

    public MetricsTable[] getMetricsTables() {
        return metricsTables;
    }

    /**
     * For experts only, this method may return null if called too early in the
     * init sequence.
     *
     * @return a grid representation of the data sources used by this gui.
     */
    public ValueSource[][] getValueSource() {
        // Returns the internal array itself, so changes made by the caller affect this panel.
        return valueSources;
    }

    public ValueSource getValueSource(int row, int column) {
        // The first index selects the table group; the second selects the row within that table.
        return valueSources[row][column];
    }

    /**
     * Default treats every measurement as valid; individual values can still be rejected by
     * ValueSource.isInvalidValue.
     */
    protected boolean isMeasurementValid() {
        return true;
    }


    /**
     * Class for handling the common case where the data is read directly from
     * the measurement, using its getLongReadingValue method.
     */
    public class ReadingValueSource extends ValueSource {
        /**
         * Inner class: it reads the enclosing panel's current measurement each time it computes,
         * so it needs an enclosing instance.
         */
        private final int readingId;
        private boolean ignoreValidFlag;

        /**
         * Constructs a data source based on some readingId number.
         *
         * @param binaryResultFormat strategy used to format the reading value.
         * @param readingId int representing the desired physical measurement.
         */
        public ReadingValueSource(String label, NumberFieldStrategy binaryResultFormat, boolean recognizeMinus333000, int readingId) {
            super(label, binaryResultFormat, recognizeMinus333000);
            this.readingId = readingId;
        }

        protected long getRawValue() {
            // Throws NullPointerException if compute runs before setMeasurement or after dispose.
            return measurement.getLongReadingValue(readingId);
        }

        /**
         * When the ignore flag is set, the value is computed as if the
         * measurement were always valid.
         *
         * @see #setIgnoreValidFlag(boolean)
         */
        public void compute(boolean isMeasurementValid) {
            // Only the measurement-level flag is overridden; raw values such as the int extremes
            // are still dashed.
            if (ignoreValidFlag) {
                super.compute(true);
            } else {
                super.compute(isMeasurementValid);
            }
        }

        /** Sets whether the measurement valid flag is ignored; returns this source for chaining. */
        public ReadingValueSource setIgnoreValidFlag(boolean flag) {
            // Returning this lets a source be built and configured inline inside
            // createValueSources.
            ignoreValidFlag = flag;
            return this;
        }

    }

}
