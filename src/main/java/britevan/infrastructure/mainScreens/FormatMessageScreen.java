/*
 * Formats a storage card after the user confirms. Installing the screen records the ScreenManager
 * and pushes a ConfirmMessageScreen, whose exit callback either runs format() or records an abort.
 * format() finds the device for deviceType, refuses a mounted one, runs the format and judges it
 * by exit code; every path ends in setExitMessageScreen, which picks the result message from mode
 * and fills the $CARDTYPE$ and $OUTPUT$ placeholders. The nested confirm screen writes the shared
 * mode field directly.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;

/**
 * Format Cards/hard disk
 */
public class FormatMessageScreen extends MessageScreen
	{
    //----------------------------------------------------------------------------

    public final static int MODE_CONFIRM = 0;
    /**
     * Mode moves from CONFIRM, through PENDING when the user accepts, to ABORT, SUCCESS or
     * FAILURE, and finally to EXIT once the result message is set.
     */
    public final static int MODE_ABORT = 1;
    public final static int MODE_SUCCESS = 2;
    public final static int MODE_FAILURE = 3;
    public final static int MODE_EXIT = 4;
    public final static int MODE_PENDING = 5;

    //----------------------------------------------------------------------------

    int mode = MODE_CONFIRM;
    private int deviceType = -1;
    String deviceName = "";

    //----------------------------------------------------------------------------

    private static final Logger logger = LogManager.getLogger(FormatMessageScreen.class);
    private static final Resources systemResources = Resources.getResources("britevan.system");
    private ScreenManager sm;

    //----------------------------------------------------------------------------

    /**
     * Construct a FormatMessageScreen with the specified parameters
     * @param message the message to display
     * @param showExitButton if true, include a button for returning to the
     *  previous screen
     * @param messageType a value from TYPE_INFORMATION, TYPE_WARNING or
     *  TYPE_ERROR
     * @param type the type of the device to format
     */
    public FormatMessageScreen(String message, boolean showExitButton, int messageType, int type) {
        super(message, showExitButton, messageType, -1);
        deviceType = type;
        // Type 0 means the PCMCIA card and any other value the CF card; format() uses the same
        // test to pick the mount directory.
        deviceName = (deviceType == 0) ? Text.PCMCIA : Text.CF;
    }

    //----------------------------------------------------------------------------

    public void installScreen( ScreenManager sm ) {
        // sm is stored first because launchConfirmScreen pushes onto it; with the order reversed,
        // the push would run on a null manager.
        this.sm= sm;
        super.installScreen(sm);
        launchConfirmScreen();
    }

    private void launchConfirmScreen() {
        ConfirmMessageScreen c = new ConfirmMessageScreen(this, TextMessage.MEDIA_CARD_FORMAT_CONFIRM, 2, 30);
        sm.pushScreen(c);
    }

    //----------------------------------------------------------------------------

    public void setExitMessageScreen(SystemProcess process) {
        String key = null;

        //setup replaceables
        getHTMLRenderer().addVariableReplacment("$CARDTYPE$",deviceName);

        // Only ABORT, SUCCESS and FAILURE pick a message key; for any other mode key stays null.
        switch (mode) {
            case MODE_ABORT:
                key = TextMessage.MEDIA_CARD_FORMAT_ABORT;
                break;
            case MODE_SUCCESS:
                key = TextMessage.MEDIA_CARD_FORMAT_SUCCESS;
                break;
            case MODE_FAILURE:
                // On failure the process output, rendered as HTML, fills $OUTPUT$; when there is
                // no process, as for a mounted device or an exception, it is set to empty text.
                if (process != null) {
                    getHTMLRenderer().addVariableReplacment("$OUTPUT$",process.getOutputAsHTML());
                }
                else {
                    getHTMLRenderer().addVariableReplacment("$OUTPUT$","");
                }
                key = TextMessage.MEDIA_CARD_FORMAT_FAILURE;
                break;
            default:
                break;
        }

        // Once a result is shown, mode is EXIT whatever the outcome.
        mode = MODE_EXIT;
        setType(0);
        setMessage(key);
    }

    //----------------------------------------------------------------------------

    private void format() {
        try {
            String file = FileSystemHelper.getInstance().determineDevice(deviceType);
            // A null path means no device was found for this type, and that is reported as an
            // abort rather than a failure.
            if (file == null) {
                mode = MODE_ABORT;
                setExitMessageScreen(null);
                return;
            }
            // mount directory of the device
            String MOUNT_POINT = (deviceType == 0)
                    ? systemResources.getString("mount.directory.pcmcia")
                    : systemResources.getString("mount.directory.cf");
            StorageDevice device = new StorageDevice(file, MOUNT_POINT);
            // A mounted device is never formatted; it is reported as a failure with no process
            // output.
            if (device.isMounted()) {
                mode = MODE_FAILURE;
                setExitMessageScreen(null);
                return;
            }
            try {
                SystemProcess p = device.format();
                // Only exit code 0 counts as success; the process is passed in both branches so a
                // failure can show its output.
                if (p.getExitCode() == 0) {
                    mode = MODE_SUCCESS;
                    setExitMessageScreen(p);
                }
                else {
                    mode = MODE_FAILURE;
                    setExitMessageScreen(p);
                }
            } catch (Exception e) {
                logger.error("FormatButton.press():format()", e);
                mode = MODE_FAILURE;
                setExitMessageScreen(null);
            }
        }
        catch (Exception e) {
            logger.error("format()", e);
            mode = MODE_FAILURE;
            setExitMessageScreen(null);
        }
    }

    //----------------------------------------------------------------------------

    /**
     * Confirmation screen shown before the format is started.
    */
    static class ConfirmMessageScreen
        extends MessageScreen
        implements MessageScreenListener
        {
        String prompt = "";
        private final FormatMessageScreen formatScreen;

        public ConfirmMessageScreen( FormatMessageScreen screen,
                                     String prompt,
                                     int details,
                                     int time )
            {
            super( "", true, details, time );
            formatScreen = screen;
            this.prompt = prompt;
            addListener( this );
            }

        public void messageScreenExit(int param) {
            // Exit parameter 2 starts the format and every other value records an abort. PENDING
            // is set first, then format() runs inside this callback and replaces it with the
            // result.
            if (param == 2) {
                formatScreen.mode = MODE_PENDING;
                formatScreen.format();
            }
            else {
                formatScreen.mode = MODE_ABORT;
                formatScreen.setExitMessageScreen(null);
            }
        }

        public void installScreen( ScreenManager sm )
            {
            super.installScreen( sm );
            //setup replaceables
            getHTMLRenderer().addVariableReplacment("$CARDTYPE$",formatScreen.deviceName);
            setMessage( prompt );
            }

        } // end class ConfirmMessageScreen

    } // end class FormatMessageScreen
