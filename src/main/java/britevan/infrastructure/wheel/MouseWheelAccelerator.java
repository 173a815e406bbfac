/*
 * Supplies mouse-wheel acceleration tables, loaded from files with built-in fallbacks, with a
 * history weight of 3 against a current weight of 1.
 */
package britevan.infrastructure.wheel;

public class MouseWheelAccelerator extends TableDrivenWheelAccelerator {
    public MouseWheelAccelerator() {
    	
        rotationMap = readTable("MouseRotationMap.txt");
        if (rotationMap == null) {
            // The last segment is steep: a rotation of 100 gives 1000 + 461 * 49000 / 1000 =
            // 23589, and anything above 190 stays at 50000.
            rotationMap = new FactorMap[] {
                new FactorMap(  0,   500),
                new FactorMap( 23,  1000),
                new FactorMap(190, 50000)   
            };
        }

        unitMap = readTable("MouseUnitMap.txt");
        if (unitMap == null) {
            unitMap = new FactorMap[] {
                new FactorMap( 0, 1000),
                new FactorMap( 2, 1000),
                new FactorMap(23, 8000)
            };
        }
    }

    public int getCurrentWeight () {
        return 1;
    }
    
    public int getHistoryWeight () {
        return 3;
    }
}
