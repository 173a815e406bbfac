package britevan.infrastructure.tablelayout;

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

    private static double[] toDouble(float[] sizes) {
        double[] result = new double[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            result[i] = sizes[i];
        }
        return result;
    }
}
