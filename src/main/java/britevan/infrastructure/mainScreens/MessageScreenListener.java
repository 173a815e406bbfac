package britevan.infrastructure.mainScreens;

/**
 * Notified when a MessageScreen exits.
 */

public interface MessageScreenListener
{
    /**
     * Called when the message screen exits.
     * @param exitCode the exit code of the button or timeout that closed the screen.
     */
    public void messageScreenExit( int exitCode );
}
