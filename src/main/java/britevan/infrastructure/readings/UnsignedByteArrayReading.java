/*
 * Fills the inherited trace with one unsigned byte per element, so every entry lies from 0 to 255
 * and uses one byte of input.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class UnsignedByteArrayReading extends IntegerArrayReading {

    public UnsignedByteArrayReading(int length) {
        super(length);
    }

    public void unpack(DataInput in) throws IOException {

        int[] trc = getTrace();
        int len = getLength();
        for (int i = 0; i < len; i++) {
            trc[i] = in.readUnsignedByte();
        }
    }

}
