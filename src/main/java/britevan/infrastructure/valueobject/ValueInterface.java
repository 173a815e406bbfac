package britevan.infrastructure.valueobject;

import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.units.Conversion;

/**
   ValueInterface represents a value of a control in the form of an 
   updatable unit (e.g. a scrollbar). The basic idea is that an update to 
   any ValueInterface should be able to update any other, thus synchronizing 
   all associated controls.
*/
public interface ValueInterface extends ListenableValue
{
    public String getLabel();
    public void setLabel( String label );
    public String getLongLabel();
    public void setLongLabel( String label );
    public long longValue();
    public int intValue();
    public boolean booleanValue();
    public void setValue( long newValue );
    public void setValue( String newValue );
    public void setValue( int newValue );
    public void send();
    public void increment( int counts );
    public void decrement( int counts );
    public boolean isValid( String newValue );
    public boolean isValid();
    public Conversion[] getConversions();
    public int hashCode();
    public String toString();
    public Palette getPalette();
    public void setPalette( Palette p );
}
