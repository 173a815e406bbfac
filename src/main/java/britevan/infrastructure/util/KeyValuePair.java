package britevan.infrastructure.util;

/**
 * An immutable key and its value, both strings.
 */
public class KeyValuePair {
  private final String key;
  private final String value;

  public KeyValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
