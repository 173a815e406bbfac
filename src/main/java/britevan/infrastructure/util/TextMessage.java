package britevan.infrastructure.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * HTML message texts for message screens and HTML renderers: results of saving, loading,
 * formatting and deleting on the storage cards, confirmations, and a few help and adjustment texts.
 * <p>
 * Like {@link Text}, the texts live in a localizable resource bundle, "britevan.textMessage",
 * and are loaded into constants when the class loads. A text may hold the placeholders that its
 * screen replaces before showing it: $FILENAME$, $FILE$, $SETTINGS$, $CARDTYPE$, $CONFIGFILE$ and
 * $OUTPUT$.
 */
public final class TextMessage
{
    /**
     * Declared before the bundle and the constants on purpose: static fields are set in textual
     * order, and get() calls logger.warn for a missing key while the constants are being built.
     */
    private static final Logger logger = LogManager.getLogger(TextMessage.class);

    /**
     * Loaded once, with the locale current when the class loads. If "britevan.textMessage" cannot
     * be found, getBundle throws MissingResourceException and TextMessage fails to load.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("britevan.textMessage",
        LocaleManager.getCurrentLocale());

    /** Result of a media operation that was aborted. */
    public static final String ABORTED = get("ABORTED");

    /** Result of a media operation that completed successfully. */
    public static final String SUCCESS = get("SUCCESS");

    /** Result of a media operation that failed. */
    public static final String FAILURE = get("FAILURE");

    /** Time base adjustment: the reference is not the internal GPS; Continue switches to it. */
    public static final String ADJUSTMENT_GPS = get("ADJUSTMENT_GPS");

    /** Time base adjustment with the internal GPS: wait for GPS lock, then Continue. */
    public static final String ADJUSTMENT_SETUP = get("ADJUSTMENT_SETUP");

    /** Explains battery reconditioning before it is started. */
    public static final String BATTERY_RECONDITION = get("BATTERY_RECONDITION");

    /** Asks whether to overwrite an existing data file. $SETTINGS$ is the file name. */
    public static final String DATA_SAVE_CONFIRM = get("DATA_SAVE_CONFIRM");

    /** Help text shown when no help page, not even the page-not-found page, can be read. */
    public static final String HELP_NO_PAGE_FOUND = get("HELP_NO_PAGE_FOUND");

    /** Help text shown when the current topic has no help page. */
    public static final String HELP_NO_TOPIC_HELP = get("HELP_NO_TOPIC_HELP");

    /** Asks whether to overwrite an existing screen image file. $SETTINGS$ is the file name. */
    public static final String SCREEN_SAVE_CONFIRM = get("SCREEN_SAVE_CONFIRM");

    /** Asks whether to overwrite a saved state. $SETTINGS$ is the state name. */
    public static final String SCREEN_SYSTEM_SETTINGS_SAVE_CONFIRM = get("SCREEN_SYSTEM_SETTINGS_SAVE_CONFIRM");

    /** Card format was cancelled. $CARDTYPE$ is the card name. */
    public static final String MEDIA_CARD_FORMAT_ABORT = get("MEDIA_CARD_FORMAT_ABORT");

    /** Asks whether to format (erase) the card. $CARDTYPE$ is the card name. */
    public static final String MEDIA_CARD_FORMAT_CONFIRM = get("MEDIA_CARD_FORMAT_CONFIRM");

    /** Card format failed. $CARDTYPE$ is the card name, $OUTPUT$ the command output. */
    public static final String MEDIA_CARD_FORMAT_FAILURE = get("MEDIA_CARD_FORMAT_FAILURE");

    /** Card format succeeded. $CARDTYPE$ is the card name. */
    public static final String MEDIA_CARD_FORMAT_SUCCESS = get("MEDIA_CARD_FORMAT_SUCCESS");

    /** Asks whether to delete a file. $FILE$ is the file name. */
    public static final String MEDIA_DATA_DELETE_CONFIRM = get("MEDIA_DATA_DELETE_CONFIRM");

    /** The test software configuration file is not valid. */
    public static final String MEDIA_DATA_INVALID_CONFIG_FAILURE = get("MEDIA_DATA_INVALID_CONFIG_FAILURE");

    /** The selected test script or software package is not valid. */
    public static final String MEDIA_DATA_INVALID_SCRIPT_FAILURE = get("MEDIA_DATA_INVALID_SCRIPT_FAILURE");

    /** The test software needs an option that is not installed. */
    public static final String MEDIA_DATA_MISSING_OPTION_FAILURE = get("MEDIA_DATA_MISSING_OPTION_FAILURE");

    /** No card to list files from. */
    public static final String MEDIA_DATA_NO_PCMCIA_CAT_FAILURE = get("MEDIA_DATA_NO_PCMCIA_CAT_FAILURE");

    /** No card to load a file from. */
    public static final String MEDIA_DATA_NO_PCMCIA_LOAD_FAILURE = get("MEDIA_DATA_NO_PCMCIA_LOAD_FAILURE");

    /** No card to save a file to. */
    public static final String MEDIA_DATA_NO_PCMCIA_SAVE_FAILURE = get("MEDIA_DATA_NO_PCMCIA_SAVE_FAILURE");

    /** No configuration files are available. */
    public static final String MEDIA_DATA_NO_SCRIPT_LIST = get("MEDIA_DATA_NO_SCRIPT_LIST");

    /** A file could not be read. */
    public static final String MEDIA_DATA_READ_FAILURE = get("MEDIA_DATA_READ_FAILURE");

    /** Saving data was cancelled. */
    public static final String MEDIA_DATA_SAVE_ABORT = get("MEDIA_DATA_SAVE_ABORT");

    /** Saving data failed. $OUTPUT$ is the output of the failed step. */
    public static final String MEDIA_DATA_SAVE_FAILURE = get("MEDIA_DATA_SAVE_FAILURE");

    /** The current screen has no data that can be saved. */
    public static final String MEDIA_DATA_SAVE_NOT_SUPPORTED = get("MEDIA_DATA_SAVE_NOT_SUPPORTED");

    /** Shown while data is being saved. */
    public static final String MEDIA_DATA_SAVE_PENDING = get("MEDIA_DATA_SAVE_PENDING");

    /** Asks whether to overwrite an existing data file. $FILENAME$ is the file name. */
    public static final String MEDIA_DATA_SAVE_PROMPT_OVERWRITE = get("MEDIA_DATA_SAVE_PROMPT_OVERWRITE");

    /** Data was saved. $FILENAME$ is the file name. */
    public static final String MEDIA_DATA_SAVE_SUCCESS = get("MEDIA_DATA_SAVE_SUCCESS");

    /** The test software package could not be found. */
    public static final String MEDIA_DATA_SOFTWARE_NOT_FOUND_FAILURE = get("MEDIA_DATA_SOFTWARE_NOT_FOUND_FAILURE");

    /** The screen image could not be captured. */
    public static final String MEDIA_SCREEN_CAPTURE_FAILURE = get("MEDIA_SCREEN_CAPTURE_FAILURE");

    /** Saving the screen image was cancelled. */
    public static final String MEDIA_SCREEN_SAVE_ABORT = get("MEDIA_SCREEN_SAVE_ABORT");

    /** Saving the screen image failed. $OUTPUT$ is the output of the failed step. */
    public static final String MEDIA_SCREEN_SAVE_FAILURE = get("MEDIA_SCREEN_SAVE_FAILURE");

    /** Shown while the screen image is being saved. */
    public static final String MEDIA_SCREEN_SAVE_PENDING = get("MEDIA_SCREEN_SAVE_PENDING");

    /** Asks whether to overwrite an existing image file. $FILENAME$ is the file name. */
    public static final String MEDIA_SCREEN_SAVE_PROMPT_OVERWRITE = get("MEDIA_SCREEN_SAVE_PROMPT_OVERWRITE");

    /** The screen image was saved. $FILENAME$ is the file name. */
    public static final String MEDIA_SCREEN_SAVE_SUCCESS = get("MEDIA_SCREEN_SAVE_SUCCESS");

    private TextMessage()
    {
    }

    /**
     * Returns the message text for the given key. Besides the constants above, some callers look
     * up keys of their own, such as "export.state.message" or "media.data.install.failure".
     * A missing key is logged and gives the marker "***--key--***", as in {@link Text#get}, so
     * the result is never null.
     *
     * @param key the key of the message in the "britevan.textMessage" bundle
     */
    public static String get(final String key)
    {
        String result;
        try {
            result = bundle.getString(key);
        } catch (MissingResourceException e) {
            logger.warn("Key '" + key + "' not found");
            result = "***--" + key + "--***";
        }
        return result;
    }
}
