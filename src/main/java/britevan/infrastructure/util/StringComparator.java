package britevan.infrastructure.util;

/**
 *
 * Compares two strings using standard Java caseSensitive comparisons. Note: sorts ascending only.
 *
 * <br/><br/>
 *
 */
public class StringComparator implements Comparator
{
    /**
    * Compares two strings character by character.
    *
    * @param lhs the first string
    * @param rhs the second string
    *
    * @return a negative integer, zero, or a positive integer to indicate whether lhs is less than, equal to, or greater than rhs
    */
    public int compare(final Object lhs, final Object rhs)
    {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length().
        final String s1 = (String)lhs;
        final String s2 = (String)rhs;

        final int s1Length = s1.length();
        final int s2Length = s2.length();

        int limit = Math.min(s1Length, s2Length);

        final char[] s1Chars = s1.toCharArray();
        final char[] s2Chars = s2.toCharArray();

        int i = 0;
        while(limit-- > 0)
        {
            final char ch1 = s1Chars[i];
            final char ch2 = s2Chars[i];
            ++i;
            if (ch1 != ch2)
            {
                // char values fit in 16 bits, so the difference cannot overflow: "abc" against
                // "abd" gives 'c' - 'd' = -1.
                return ch1 - ch2;
            }
        }

        // common prefix is equal: the shorter string sorts first
        return s1Length - s2Length;
    }
}
