/*
 * Holds an address as text, shown with an unsigned decimal palette, and accepts only dotted quads
 * whose four parts each parse to an int from 0 to 255.
 */
package britevan.infrastructure.valueobject;

import britevan.infrastructure.measurement.Palette;

import java.util.StringTokenizer;

public class IpAddressValue extends StringValue {
	
	protected IpAddressValue(String label, String value) {
		super(label, value);
		setPalette(Palette.createUnsignedDecimal());
	}
    public boolean isValid(String string) { return isValidAddress(string); }
    
    public static boolean isValidAddress(String address) {
        String ipString = address.toString();
        // Leading, trailing or doubled dots are rejected first because StringTokenizer skips empty
        // tokens, so "1..2.3.4" would otherwise count as four parts.
        if (ipString.startsWith(".") || ipString.endsWith(".") || ipString.contains(".."))
            return false;
        StringTokenizer ipTokenizer = new StringTokenizer(ipString, ".");
        if(ipTokenizer.countTokens() != 4)
            return false;
        
        while (ipTokenizer.hasMoreTokens()) {
            if (! isBetweenZeroAndTwoFiftyFive(ipTokenizer.nextToken()))
                return false;
        }
        return true;
    }
    
    /**
     * Non-numeric parts fail parsing and are rejected like out-of-range ones.
     */
    private static boolean isBetweenZeroAndTwoFiftyFive(String string) {
        try {
            int intToVerify = Integer.parseInt(string);
            return intToVerify >= 0 && intToVerify <= 255;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
