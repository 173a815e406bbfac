/*
 * Piecewise-linear acceleration: each factor method looks its argument up in a table of rate and
 * factor pairs. It interpolates between the two surrounding entries and clamps values outside the
 * table. The shown subclasses fill rotationMap and unitMap through readTable, with a built-in
 * table when it returns null. Both weights default to 1.
 */
package britevan.infrastructure.wheel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class TableDrivenWheelAccelerator implements WheelAccelerator {

    //-------------------------------------------------------------------------
    protected class FactorMap {

        /**
         * The input value at which the factor applies exactly. Entries must be in ascending rate
         * order for interpolation to work.
         */
        public int rate;
        public int factor;

        //---------------------------------------------------------------------
        public FactorMap(int rate, int factor) {
            this.rate = rate;
            this.factor = factor;
        }
    }

    //-------------------------------------------------------------------------
    protected FactorMap[] rotationMap;
    protected FactorMap[] unitMap;

    //-------------------------------------------------------------------------
    public int getRotationAccelerationFactor(int rotation) {
        return interpolateTableValues(rotationMap, rotation);
    }
    
    //-------------------------------------------------------------------------
    public int getUnitAccelerationFactor(int units) {
        return interpolateTableValues(unitMap, units);
    }

    //-------------------------------------------------------------------------
    public int getCurrentWeight() {
        return 1;
    }
    
    //-------------------------------------------------------------------------
    public int getHistoryWeight () {
        return 1;
    }

    //-------------------------------------------------------------------------
    protected int interpolateTableValues(FactorMap[] table, int rate) {

        if (table.length < 1) {
            // An empty table, such as one read from a file with no two-token lines, yields 1000.
            return 1000;
        }

        // Values outside the table clamp to the first or last factor, for example a negative rate
        // against a table starting at 0.
        if (rate < table[0].rate) {
            return table[0].factor;
        }

        if (rate > table[table.length - 1].rate) {
            return table[table.length - 1].factor;
        }

        int before = 0;
        int afterBefore = table.length;

        // before ends as the last entry whose rate is at or below the input, and afterBefore as
        // the first whose rate is at or above it.
        for (int k = 0; k < table.length && table[k].rate <= rate; ++k) {
            before = k;
        }

        for (int k = table.length - 1; k >= 0 && table[k].rate >= rate; --k) {
            afterBefore = k;
        }

        // An exact match lands both indexes on one entry: rate 72 in the bumpy rotation table
        // returns 2000 directly.
        if (before == afterBefore) {
            return table[before].factor;
        }

        // fract is the position between the two entries in thousandths, truncated: rate 100
        // between 72 and 144 gives 28000 / 72 = 388.
        int fract = 1000 * (rate - table[before].rate) / (table[afterBefore].rate - table[before].rate);
        int diff = table[afterBefore].factor - table[before].factor;
        return table[before].factor + fract * diff / 1000;
    }

    //-------------------------------------------------------------------------
    protected FactorMap[] readTable(String path) {

        FileReader reader;

        try {
            // A relative path resolves against the working directory. A missing file returns null,
            // so the caller keeps its built-in table.
            reader = new FileReader(path);
        }
        catch (FileNotFoundException e) {
            return null;
        }

        BufferedReader in = new BufferedReader(reader);
        FactorMap[] map = new FactorMap[10];
        int cnt = 0;

        try {

            String line;

            while ((line = in.readLine()) != null) {

                StringTokenizer toks = new StringTokenizer(line, ", \t");

                // Lines are split on commas, spaces and tabs. Any line without exactly two tokens
                // is skipped without error.
                if (toks.countTokens() == 2) {

                    ++cnt;

                    if (cnt > map.length) {

                        FactorMap[] newMap = new FactorMap[map.length+10];

                        for (int k = 0; k < map.length; ++k) {
                            newMap[k] = map[k];
                        }

                        map = newMap;
                    }

                    int rate = Integer.parseInt(toks.nextToken());
                    // A non-integer token throws NumberFormatException, which this method does not
                    // catch.
                    int factor = Integer.parseInt(toks.nextToken());

                    map[cnt-1] = new FactorMap(rate, factor);
                }
            }
        }
        catch (IOException e) {
            // A read error discards any entries already parsed.
            return null;
        }
        finally {
            try {
                in.close();
            }
            catch (IOException e) {
            }
        }

        // Trims to the parsed count and keeps file order, so the file must list rates in ascending
        // order.
        FactorMap[] newMap = new FactorMap[cnt];

        for (int k = 0; k < cnt; ++k) {
            newMap[k] = map[k];
        }

        return newMap;
    }
}
