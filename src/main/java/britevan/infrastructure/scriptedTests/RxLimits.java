/*
 * Stores receive limits as strings, keyed by a nib letter and a second string (a board name when
 * added, a current mode when looked up). A key with no entry yields empty-string limits rather
 * than null.
 */
package britevan.infrastructure.scriptedTests;

import java.util.Hashtable;

public class RxLimits {
    /**
     * One shared fallback for every missing key, so callers always get strings, never null.
     */
    private static final Limit emptyLimit = new Limit("", "");
    private Hashtable values;

    public RxLimits() {
        values = new Hashtable();
    }

    public String getUpperLimit(String nibLetter, String currentMode) {
        return getLimit(nibLetter, currentMode).highLimit;
    }

    public String getLowerLimit(String nibLetter, String currentMode) {
        return getLimit(nibLetter, currentMode).lowLimit;
    }

    private Limit getLimit(String nibLetter, String currentMode) {
        // Lookup builds a new Key, which works because Key compares by field values rather than
        // identity.
        Limit rc = (Limit) values.get(new Key(nibLetter, currentMode));
        if (rc == null) {
            rc = emptyLimit;
        }
        return rc;
    }


    /**
     * boardName fills the same key slot that getUpperLimit and getLowerLimit fill with
     * currentMode, so both must use the same strings to match. Adding an existing pair replaces
     * its earlier limits.
     */
    public void add(String nibLetter, String boardName, String lowerLimit, String upperLimit) {
        values.put(new Key(nibLetter, boardName), new Limit(lowerLimit, upperLimit));
    }

    private static class Limit {
        String highLimit;
        String lowLimit;

        public Limit(String lowerLimit, String upperLimit) {
            this.lowLimit = lowerLimit;
            this.highLimit = upperLimit;
        }
    }

    private static class Key {
        private String rxSetting;
        private String cabinet;

        /**
         * The first argument goes into cabinet and the second into rxSetting, matching the order
         * of add and getLimit.
         */
        public Key(String cabinet, String setting) {
            this.cabinet = cabinet;
            this.rxSetting = setting;
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Key)) return false;

            final Key key = (Key) obj;

            if (cabinet != null ? !cabinet.equals(key.cabinet) : key.cabinet != null) return false;
            if (rxSetting != null ? !rxSetting.equals(key.rxSetting) : key.rxSetting != null) return false;

            return true;
        }

        /**
         * Uses the same two fields as equals, with null mapped to 0, so equal keys hash alike, as
         * Hashtable requires.
         */
        public int hashCode() {
            int result;
            result = (rxSetting != null ? rxSetting.hashCode() : 0);
            result = 29 * result + (cabinet != null ? cabinet.hashCode() : 0);
            return result;
        }
    }
}
