package britevan.infrastructure.tablelayout;

import java.awt.Component;

/**
 * The table layout, taking its column widths and row heights as floats: {columns, rows}. Sizes
 * follow TableLayoutConstants: FILL, PREFERRED, MINIMUM, fractions of the space between 0 and 1,
 * and pixels from 1 up. Components are placed with TableLayoutConstraints or with a string
 * "col,row[,col2,row2][,hAlign,vAlign]".
 */
public class TableLayout extends info.clearthought.layout.TableLayout {

    public TableLayout(float[][] sizes) {
        super(new double[][] {toDouble(sizes[0]), toDouble(sizes[1])});
    }

    /**
     * An alignment takes one value on either axis (TableLayoutConstants: RIGHT is BOTTOM, LEFT is
     * TOP), so a string may name the vertical alignment R or L, meaning bottom or top.
     */
    public void addLayoutComponent(Component component, Object constraint) {
        if (constraint instanceof String) {
            constraint = ((String) constraint).replaceFirst("(?i),\\s*R\\s*$", ",B").replaceFirst("(?i),\\s*L\\s*$", ",T");
        }
        super.addLayoutComponent(component, constraint);
    }

    private static double[] toDouble(float[] sizes) {
        double[] result = new double[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            result[i] = sizes[i];
        }
        return result;
    }
}
