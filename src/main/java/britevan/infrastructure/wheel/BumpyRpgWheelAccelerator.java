/*
 * Supplies acceleration tables for the bumpy RPG. The constructor loads rotation and unit maps
 * from files in the working directory. If readTable returns null, it uses built-in ascending
 * tables instead. Current and history weights are 3 and 1.
 */
package britevan.infrastructure.wheel;

public class BumpyRpgWheelAccelerator extends TableDrivenWheelAccelerator {

    //-------------------------------------------------------------------------
    public BumpyRpgWheelAccelerator () {
        rotationMap = readTable("BumpyRpgRotationMap.txt");
        if (rotationMap == null) {
            // Example: a rotation of 100 lies between 72 and 144, so interpolation gives 2000 +
            // 388 * 1000 / 1000 = 2388.
            rotationMap = new FactorMap[] {
                new FactorMap(   0,  500),
                new FactorMap(  12, 1000),
                new FactorMap(  72, 2000),
                new FactorMap( 144, 3000),
                new FactorMap( 336, 8000)
            };
        }

        unitMap = readTable("BumpyRpgUnitMap.txt");
        if (unitMap == null) {

            // Units from 0 to 20 keep factor 1000, and 32 units give 1000 + 500 * 2000 / 1000 =
            // 2000.
            unitMap = new FactorMap[] {
                new FactorMap(  0, 1000),
                new FactorMap( 20, 1000),
                new FactorMap( 44, 3000),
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
