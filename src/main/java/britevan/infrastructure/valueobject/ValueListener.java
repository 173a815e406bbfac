package britevan.infrastructure.valueobject;

/****************************************************************************************
  <P>
 *    This interface must be implemented by a component wishing to listen
 *    for changes in user data.
    <P>
 *  @see ValueInterface 
 ******************************************************************************************/
public interface ValueListener
{
  /**
   * Called once per registration on each fire. A listener added twice is called twice, and an
   * exception thrown here stops later listeners.
   */
  public void valueChanged( ValueInterface val );
  /** getListenerName for diagnostic reasons only. Should return a name. 
    * Obviously humans will try not to duplicate names, this will allow some
    * diagnostic checking. The returned name must be human readable and ***not***
    * include instance-specific values like hascodes. */
  public String getListenerName();
}
