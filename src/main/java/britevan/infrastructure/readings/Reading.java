/*
 * Base of the decoded readings: a subclass fills itself from a DataInput in unpack and overrides
 * only the typed accessors it supports.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;
import java.io.Serializable;

public abstract class Reading implements Serializable {
    static final long serialVersionUID = 1725537399396186580L;

    public abstract void unpack(DataInput in) throws IOException;

    /**
     * Any accessor that a subclass leaves unoverridden throws IllegalStateException naming the
     * concrete class, so asking for the wrong type fails at once instead of returning a default.
     */
    public int intValue(){
		throw new IllegalStateException(getClass().getName() + " does not have an integer value");
	}

	public long longValue(){
		throw new IllegalStateException(getClass().getName() + " does not have a long value");
	}

	public float floatValue(){
		throw new IllegalStateException(getClass().getName() + " does not have a float value");
	}

	public double doubleValue(){
		throw new IllegalStateException(getClass().getName() + " does not have a double value");
	}

	public boolean booleanValue(){
		throw new IllegalStateException(getClass().getName() + " does not have a boolean value");
	}

	public String toString(){
		return "";
	}

}
