package britevan.infrastructure.readings;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This object holds enough information to display a single reading value
 * associated with a measurement.
 * <p/>
 *  In general, this class is used by the templates to display a particular reading.
 *
 */
public abstract class ReadingField implements TabDelimitable {

    protected String label;
    protected String units;
    protected int readingIndex;
    protected String longLabel;

    public static final String NOT_MEASURED = "-----";
    public static final String NO_UNITS = "";
    public static final long NO_VALUE_THOUSAND = -333000;

    /**
     *
     * @param label label as seen in the reading screens
     * @param units units to be attached to the end of the reading
     * @param readingIndex index into reading
     */
    public ReadingField(String label, String units, int readingIndex) {
        this.label = label;
        this.units = units;
        this.readingIndex = readingIndex;
    }

    /**
     * Creates a ReadingField with no units.
     * @param label label as seen in the reading screens
     * @param readingIndex index into reading
     * @see ReadingField#ReadingField(String,String, int)
     */
    public ReadingField(String label, int readingIndex) {
        this(label, NO_UNITS, readingIndex);
    }

    public String getLabel() {
        return label;
    }

    public String getUnits() {
        return units;
    }

    public int getReadingIndex() {
        return readingIndex;
    }

    public abstract String getValue();

    public void setLongLabel(String s) {
       longLabel = s;
    }


    public String getLongLabel() {
        // Falls back to the short label when no long label has been set.
        if (longLabel == null)
            return label;
        return longLabel;
    }

    /**
     * Format the value to the number of decimal places required using the
     * UIHelper.
     * @param value value to be displayed
     * @param decimalPlaces number of decimal places to display
     * @return string version of value
     */
    public String formatValue(double value, int decimalPlaces) {

        return UIHelper.format(value, decimalPlaces);
    }


    public ELabel createDynamicLabel(Color labelTextColor, Font labelTextFont) {
            // The constructor value only seeds the text. Each paint re-reads getValue, so the
            // label shows the latest measurement without a separate listener.
            return new ELabel(getValue(),labelTextColor,labelTextFont)  {
                public void paint(Graphics g) {
                    setTextNoRepaint(ReadingField.this.getValue());
                    super.paint(g);
                }
            };
    }

    public String toTabDelimitedString() {
        StringBuffer tabDelim = new StringBuffer();
        // Produces the long label, a tab and the value, then a tab and the units unless they equal
        // NO_UNITS.
        tabDelim.append(getLongLabel()).append('\t').append(getValue());
        // Units must not be null here, since equals is called on them.
        if (!getUnits().equals(ReadingField.NO_UNITS)) {
            tabDelim.append('\t').append(getUnits());
        }
        return tabDelim.toString();
    }

}
