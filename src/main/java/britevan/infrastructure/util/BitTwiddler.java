package britevan.infrastructure.util;

/**
 * Bit-twiddling helpers.
 */
public class BitTwiddler {

    /**
     * Reverses the bits in a 7-bit number.
     */
    public static int rev7(int v) { return rev7tab[v]; }

    /**
     * Table giving the reverse of each 7-bit number.
     */
    private static int[] rev7tab = new int[128];
    static {
        // Built once at class load; rev7 accepts only 0 to 127, other arguments throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rev7tab.length; i++) {
            rev7tab[i] = rev(i, 7);
        }
    }

    /**
     * Reverses the lowest <tt>order</tt> bits of <tt>value</tt>; higher
     * bits are dropped.
     *
     * The implementation presented here is based on divide-and-conquer
     * principles, so this function takes O(log(<tt>order</tt>)) time.
     * @param       value the value to be reversed
     * @param       order the number of low bits to reverse
     * @return      the value <tt>value</tt> with the lowest <tt>order</tt>
     *              bits reversed.
     */
    public static int rev(int value, int order) {
    return rev(value, order, 0);
    }

    /**
     * The result occupies the same bit positions as the field being reversed, shift to
     * shift+order-1. order must be at least 1.
     */
    private static int rev(int value, int order, int shift) {
    if (order == 1) return value & (1 << shift); // stop at order == 1

    // Example: rev(6, 3) splits 110 into one low and two high bits and returns 011, that is 3.
    int low = order/2;                  // size of low part
    int high = order - low;             // size of high part

    // Reverse value, putting what was high order bits in the low bits (shifted
    // into place), and what was low order bits in the high bits (also shifted
    // into place).  This is a divide and conquer approach.
    return(rev(value,low,shift) << high) | (rev(value,high,shift+low) >>> low);
    }

}
