/*
 * Supplies smooth-RPG acceleration tables, loaded from files with built-in fallbacks, with current
 * and history weights of 3 and 1.
 */
package britevan.infrastructure.wheel;

public class SmoothRpgWheelAccelerator extends TableDrivenWheelAccelerator {

    //-------------------------------------------------------------------------
    public SmoothRpgWheelAccelerator () {

        rotationMap = readTable("SmoothRpgRotationMap.txt");
        if (rotationMap == null) {
            // Rotations up to 24 keep factor 1000, and 48 gives 1000 + 333 * 1000 / 1000 = 1333.
            rotationMap = new FactorMap[] {
                new FactorMap(  0, 1000),
                new FactorMap( 24, 1000),
                new FactorMap( 96, 2000),
                new FactorMap(192, 3000),
                new FactorMap(384, 8000)
                    };
        }

        unitMap = readTable("SmoothRpgUnitMap.txt");
        if (unitMap == null) {
            // 48 units give 1000 + 500 * 2000 / 1000 = 2000, and anything above 64 stays at 3000.
            unitMap = new FactorMap[] {
                new FactorMap(  0, 1000),
                new FactorMap( 32, 1000),
                new FactorMap( 64, 3000),
                    };
        }
    }

    //-------------------------------------------------------------------------
    public int getCurrentWeight () {
        return 3;
    }

    //-------------------------------------------------------------------------
    public int getHistoryWeight () {
        return 1;
    }
}
