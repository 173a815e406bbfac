package britevan.infrastructure.util;

/**
 * normalize(long) takes a long frequency value and creates a string with the
 * best representation of this value that has three or fewer digits to the
 * left of the decimal point.
 */
public class Frequency {

	public static String normalize(long hertz) {
		long whole, fraction, divisor;
		String units;
		StringBuffer buff;

		boolean negative = (hertz < 0L);
		if (negative) {
			hertz = -hertz;
		}

		// Each divisor is 1000 times the unit it is labelled with, so the argument is read in
		// thousandths of a hertz. For example, 1500000 gives "1.5 kHz" and 2500 gives "2.5 Hz".
		if (hertz < 1000000L) {
			divisor = 1000L;
			units = " Hz";
		} else if (hertz < 1000000000L) {
			divisor = 1000000L;
			units = " kHz";
		} else if (hertz < 1000000000000L) {
			divisor = 1000000000L;
			units = " MHz";
		} else {
			divisor = 1000000000000L;
			units = " GHz";
		}

		whole = hertz / divisor;
		fraction = hertz % divisor;

		buff = new StringBuffer();
		if (negative) {
			buff.append('-');
		}

		buff.append(whole);

		if (fraction != 0) {
			buff.append('.');
		}

		{
			// Dividing first keeps leading zeros, and the loop stops when the remainder is zero,
			// so no trailing zeros are printed. For example, 1005000 gives "1.005 kHz".
			divisor /= 10L;
			while (divisor > 0L && fraction != 0) {
				char p = (char) ((fraction / divisor) + 48L);
				fraction = fraction % divisor;
				buff.append(p);
				divisor /= 10L;
			}
		}

		buff.append(units);
		return buff.toString();
	}

	/**
	 * Delete a character from this string buffer
	 */
	private static void deleteCharAt(StringBuffer string, int index) {
		String temp = string.toString().substring(index + 1);
		string.setLength(index);
		string.append(temp);
	}
}
