package britevan.infrastructure.measurement;

/**
 * This class allows the palette of characters which will be allowed as
 * input when used with
 * {@link britevan.infrastructure.widgets.TextEntryPanel TextEntryPanel}.
 * Static methods for creating common palettes are provided.
 *
 */
public class Palette {
  /**
   * Only membership matters, since lookups use indexOf. Character order and duplicates make no
   * difference.
   */
  private final String palette;

  /**
   * Generic private constructor called by static construction methods.
   * @param palette
   */
  private Palette(String palette) {
    this.palette = palette;
  }

  /**
   * Returns the <code>String</code> representation of this palette.
   * @see #containsCharacter
   * @return the Palette as a <code>String</code>
   */
  public String getString() {
    return palette;
  }

  /**
   * Creates a Unsigned Integer (0-9) <code>Palette</code> object and
   * returns it.
   * @return an unsigned integer valued palette
   */
  public static Palette createUnsignedInteger() {
    return new Palette("0123456789");
  }

	public static Palette createDefault() {
		// Letters in both cases, digits, '.', '_' and '-'. Space is not included.
		return new Palette("abcdefghijklmnopqrstuvwxyz._-ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890");
	}

  /**
   * Creates a Unsigned Decimal Number (0-9,'.') <code>Palette</code> object and
   * returns it.
   * @return an unsigned decimal valued palette
   */
  public static Palette createUnsignedDecimal() {
    return new Palette("0123456789.");
  }

  public static Palette createHex() {
    // Uppercase only, so lowercase a-f are rejected.
    return new Palette("0123456789ABCDEF");
  }

  /**
   * Creates a Signed Integer (0-9,'-') <code>Palette</code> object and
   * returns it.
   * @return an signed integer valued palette
   */
  public static Palette createSignedInteger() {
    // The palette checks characters, not positions, so '-' is accepted anywhere in the input.
    return new Palette("0123456789-");
  }

  /**
   * Creates a Signed Decimal Number (0-9,'-' '.') <code>Palette</code>
   * object and returns it.
   * @return an signed decimal valued palette
   */
  public static Palette createSignedDecimal() {
    return new Palette("0123456789-.");
  }

  /**
   * Creates a Host Name Palette consisting of all legal host name
   * characters (a-z,0-9,'-') and uses it to
   * create a <code>Palette</code>
   * returns it. Allows only lower case.
   * @return a palette that can be used to limit user input to a
   *         host name
   */
  public static Palette createHostName() {
    // The capacity 26 + 10 + 1 = 37 is exactly the number of characters appended below.
    StringBuffer b = new StringBuffer(26 + 10 + 1);

    for (char c = 'a'; c <= 'z'; c++) {
      b.append(c);
    }

    for (char c = '0'; c <= '9'; c++) {
      b.append(c);
    }

    b.append('-');

    return new Palette(b.toString());
  }

  /**
   * Return <code>true</code> if this <code>Palette</code> contains the
   * indicated <code>char</code> as a key.
   * @param c the <code>char</code> to be checked
   * @return <code>true</code> if this <code>Palette</code> contains the
   * indicated <code>char</code> as a key
   */
  public boolean containsCharacter(char c) {
    // indexOf returns -1 when the character is absent.
    return palette.indexOf(c) != -1;
  }

}
