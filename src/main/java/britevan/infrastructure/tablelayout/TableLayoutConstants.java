package britevan.infrastructure.tablelayout;

/**
 * This interface contains constants used by TableLayout
 */
public interface TableLayoutConstants {

    // Constants used to specify alignment.
    public static final int LEFT = 0;
    /**
     * TOP shares 0 with LEFT, and BOTTOM shares 3 with RIGHT, so one int serves either axis. Code
     * that switches on these values cannot tell LEFT from TOP.
     */
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int FULL = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 3;

    // Constants used to specify preferred size for rows and columns
    // The FILL value is used for rows or columns that should take up as much
    // space as possible (the "FILL" space is divided evenly between all
    // "FILL" rows or columns)
    public static final float FILL = -1.0F;

    // The PREFERRED value is used for rows or columns that should be sized based
    // on the size of the components that are in the row or column.
    public static final float PREFERRED = -2.0F;

    // The MINIMUM value is used specify that a row or column should be made as
    // small as possible, regardless of how much space the components in that
    // row or column take up. 
    public static final float MINIMUM = -3.0F;

    // Constants used to determine alignments legal for this object.
    public static final int MIN_ALIGN = LEFT;
    /**
     * Valid alignments are 0 to 3 inclusive. A new alignment constant outside that range needs
     * these bounds changed as well.
     */
    public static final int MAX_ALIGN = RIGHT;
}
