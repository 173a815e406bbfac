/*
 * Treats the inherited int value as a set of flags: bitValue tests one bit, and setBitValue clears
 * it and then sets it again if asked.
 */
package britevan.infrastructure.readings;

public class BitFieldReading extends IntegerReading {

    public boolean bitValue(int index){
        return (value & (1<<index)) != 0;
    }



    public void setBitValue(int bitIndex, boolean newValue){

        // clear old bit
        value = value & (~(1<<bitIndex));

        // set new bit
        if (newValue){
            value = value | (1<<bitIndex);
        }
    }


}
