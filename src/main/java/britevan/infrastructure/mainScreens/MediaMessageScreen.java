/*
 * Abstract progress screen for saving or loading data on media: the work runs in the subclass's
 * commitAction on background threads, and the screen ends by showing a success, failure or aborted
 * message. installScreen starts a first thread with no filename; later threads are named ":" plus
 * a file path, and run passes that path to commitAction. determineFilename turns the saved
 * settings into a target path, possibly prompting the user for a name or for permission to
 * overwrite. Those prompts resume the work through alphaEditScreenExit, the confirmation screen or
 * PromptMessageScreen, while the int mode field tracks the pending, prompt, abort and end states
 * across these threads.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.FileSelectButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.TextMessage;

import java.io.File;

/**
 * This screen is used for data saving and loading.
 *
 */
public abstract class MediaMessageScreen extends MessageScreen implements Runnable,
                                                                          AlphaEditScreen.AlphaEditScreenExitListener
{
    // Define different modes of operation
    public static final int MODE_PENDING  = 0;
    public static final int MODE_PROMPT   = 1;
    public static final int MODE_ABORT    = 2;
    public static final int MODE_END      = 3;
    public static final int MODE_APPEND   = 4;
    public static final int MODE_PROMPT_FOR_FILENAME = 5;
    public static final int MODE_FAILURE = 6;

    /**
     * Package visible so PromptMessageScreen can set it directly; starts as MODE_PENDING.
     */
    int mode = MODE_PENDING;
    private String promptMessage = "";
    private ScreenManager sm = null;
    /**
     * Kept so overwriteExistingFile can restore the original message after a prompt has replaced
     * it.
     */
    private String pendingMessage = "";

    /**
     * Set by determineFilename and read by alphaEditScreenExit, so determineFilename must run
     * first.
     */
    private String promptedFilenameKey;

    public MediaMessageScreen(String message, boolean abortable, int type,
                              String promptMsg)
    {
        super(message, abortable, type);
        pendingMessage = message;
        promptMessage = promptMsg;
    }

/**
 * Get the file name without the directory name of a qualified file.
 */
    public String getUnqualifiedFilename(String qualifiedFilename)
    {
        try {
            // Parse out the directory name
            int cutoff = qualifiedFilename.lastIndexOf(File.separator);
            if(cutoff == -1)
                return qualifiedFilename;
            else
                return qualifiedFilename.substring(cutoff + 1); // +1 to get rid of slash.
        } catch(Exception ex) {
            // If something went wrong, just return the filename as it was passed in
            return qualifiedFilename;
        }
    }

/**
 * Checks whether the file is in the list of existing files.
 */
    protected boolean fileExists(String filename)
    {
        // Matching is exact against whatever names getFileList returns; an empty list always gives
        // false.
        String [] filenames = getFileList();
        for(int i = 0; i < filenames.length; i++) {
            if(filenames[i].equals(filename))
                return true;
        }
        return false;
    }

/**
 * Saves under the prompted filename, asking first if that file already exists.
 */
	public void alphaEditScreenExit(int cmdExitCode, String newValue)
	{
        // Exit code 0 continues the save with the name stored under promptedFilenameKey, and any
        // other code aborts. The existence check uses the bare name, while the save uses
        // determineFilenameDir, a separator and the name.
        if(cmdExitCode == 0) {
            String filename = SystemMeasurementSettings.instance().getFilename(promptedFilenameKey);
            String filePath = determineFilenameDir + File.separator + filename;
            if(fileExists(filename)) {
                Screen confirmationScreen = createConfirmationScreen(filename, filePath);
                getScreenManager().pushScreen(confirmationScreen);
            } else {
                saveToMedia(filePath);
            }
        } else {
            // Abort the save
            abortSave();
        }
	}

    void abortSave()
    {
        setMode(MODE_ABORT);
        // An indication that the save thread finished its job will trigger the transition from this abort screen to
        //  another screen (usually a success or failure screen).
        // But, since the save was aborted, the save thread will not run, so transition to the other screen is done now.
        setExitMessageScreen(null);
    }

    protected MessageScreen createConfirmationScreen(String filename, final String filePath)
    {
        MessageScreen messageScreen = new MessageScreen(getConfirmationText(), true, 3);
        // $SETTINGS$ in the confirmation text is replaced by the bare filename.
        messageScreen.getHTMLRenderer().addVariableReplacment("$SETTINGS$", filename);
        messageScreen.addListener(new MessageScreenListener()
                                 {
                                     public void messageScreenExit(int exitCode)
                                     {
                                         // Exit code 2 saves to filePath, and 1 or 3 abort; other
                                         // codes are only printed and leave the mode as it is.
                                         if(exitCode == 2)
                                             saveToMedia(filePath);
                                         else if((exitCode == 3) || (exitCode == 1))
                                             abortSave();
                                         else
                                             System.out.println("exitCode: "+exitCode);
                                     }
                                 });
        return messageScreen;
    }

    void saveToMedia(String filePath)
    {
        // The ":" prefix in the thread name is how run recognises a path and hands it to
        // commitAction.
        Thread savingThread= new Thread(this, ":" + filePath);
        savingThread.start();
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int newMode)
    {
        mode = newMode;
    }

    public void installScreen(ScreenManager sm)
    {
        super.installScreen(sm);
        this.sm = sm;
        // This thread's name has no ":" prefix, so run calls commitAction(null) for the first
        // attempt.
        Thread initThread = new Thread(this, "firstAttempt");
        initThread.start();
    }

    public SystemProcess determineFilename(String dir, String saveModeKey, String filenameKey,
                                           String fileExistsKey, String defaultFileKey, String extension,
                                           int deviceType)
    {
        SystemProcess theCmd = new SystemProcess("determineFilename()");

        determineFilenameDir = dir;
        boolean prompted = false;
        promptedFilenameKey = filenameKey;

        // Save mode 2 hands control to the user: the filename button is pressed later on the event
        // thread, and the returned process carries exit code 0 and "promptForFilename" but no
        // "filename", so the save resumes from alphaEditScreenExit.
        if(SystemMeasurementSettings.instance().getInt(saveModeKey) == 2) {
            theCmd.put("promptForFilename", "");
            setMode(MODE_PROMPT_FOR_FILENAME);
            final FileSelectButton fsBtn = createFilenameButton(this);
            EventDispatchThread.invokeLater(new Runnable() {
                public void run() {
                    fsBtn.press();
                    }
                }, "MediaMessageScreen.determineFilename");
            theCmd.setExitCode(0);

            return theCmd;
        }

        boolean overwrite = false;
        // Determine the name of the file to write
    	if (SystemMeasurementSettings.instance().getInt(saveModeKey) == 1) {
            overwrite = true;
        }

        // If writing with sequential filenames, generate the name of a unique file to write into
        // The file name is based on the passed in name plus a timestamp
        if (overwrite) {
            // Save mode 1 always builds a fresh timestamped name. Example: dir "/d", no default
            // key and extension ".csv" give "/d/file_" plus the timestamp plus ".csv".
            if (defaultFileKey == null) {
                defaultFileKey = "file";
            }
            theCmd.setExitCode(0);
            theCmd.put("filename", determineFilenameDir+File.separator+defaultFileKey+"_"+
                       FileSystemHelper.getInstance().getTimestamp()+extension);

            return theCmd;
        }

        String filename = SystemMeasurementSettings.instance().getString(filenameKey);
        // An unset or empty name falls back to defaultFileKey, then to "file".
        if (filename == null || filename.equals("")) {
            if (defaultFileKey == null) {
                filename = "file";
            } else {
                filename = defaultFileKey;
            }
        }

        // From here filename carries the directory but no extension; the extension is added only
        // for the existence check and for the prompt and append cases.
        filename = determineFilenameDir + File.separator + filename;

        if (FileSystemHelper.getInstance().fileExists(filename+extension, deviceType)) {
            // fileExistsKey 0 prompts for overwrite and leaves "filename" unset, 2 adds a unique
            // ID, 3 adds "_" and a timestamp, and 4 copies the file to a ".tmp" sibling and
            // returns that copy's process with the extended name; any other value keeps the name.
            switch (SystemMeasurementSettings.instance().getInt(fileExistsKey)) {
            case 0:
                prompted = true;
                prompt(filename+extension);
                break;
            case 2:
                filename = filename + FileSystemHelper.getInstance().getUniqueID();
                break;
            case 3:
                filename = filename + "_" + FileSystemHelper.getInstance().getTimestamp();
                break;
            case 4:
                theCmd = append(filename+extension, deviceType);
                theCmd.put("filename", filename+extension);
                return theCmd;
            }
        }
        // The exit code is set to 0 on every path that reaches here, including the prompt case.
        theCmd.setExitCode(0);
        if (!prompted) {
            theCmd.put("filename", filename);
        }
        return theCmd;
    }

    void overwriteExistingFile(String filename)
    {
        // The prompt replaced the visible message, so the pending one is restored before the save
        // thread starts.
        setMessage(pendingMessage);
        Thread savingThread= new Thread(this, ":" + filename);
        savingThread.start();
    }

    public void prompt(String filename)
    {
        // The user's answer comes back through PromptMessageScreen.messageScreenExit, which
        // restarts or aborts the save.
        MessageScreen promptScreen = new PromptMessageScreen(this,
                                                             filename,
                                                             promptMessage,
                                                             3,
                                                             30);
        promptScreen.setAttribute("filename",filename);
        // Called on the saving thread; the screen is pushed on the event thread.
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                sm.pushScreen(promptScreen);
            }
        }, "MediaMessageScreen.prompt");
        // The mode changes to MODE_PROMPT at once, before the queued push has necessarily run.
        setMode(MODE_PROMPT);
    }

    private SystemProcess append(String file, int deviceType)
    {
        // The copy goes to the same path plus ".tmp"; the process from copyFile, including its
        // exit code, is what determineFilename returns.
        return FileSystemHelper.getInstance().copyFile(file, file+".tmp", deviceType);
    }

    private String determineFilenameDir = "";

    public void setExitMessageScreen(SystemProcess theCmd)
    {
        String msgScreen;

        // Abort takes precedence over any result, and a null process also counts as aborted;
        // otherwise exit code 0 means success and any other code means failure.
        if (getMode() == MODE_ABORT || theCmd == null)
            msgScreen = TextMessage.ABORTED;
        else if (theCmd.getExitCode() == 0)
            msgScreen = TextMessage.SUCCESS;
        else
            msgScreen = TextMessage.FAILURE;

        setMode(MODE_END);
        setType(0);
        setMessage(msgScreen);
    }

    public void run()
    {
        String threadName = Thread.currentThread().getName();
        // Example: a thread named ":/d/a.csv" passes "/d/a.csv", while "firstAttempt" passes null.
        if (threadName.startsWith(":")) {
            commitAction(threadName.substring(1));
        } else {
            commitAction(null);
        }
    }

    protected String[] getFileList()
    {
        String[] fileList = null;

        // Embedded builds list the device given by getDeviceType, others the local directory, both
        // filtered by getFileExtension.
        if (RuntimeConfiguration.isEmbedded())
            fileList = FileSystemHelper.getInstance().getDeviceFileList(getDeviceType(), "", getFileExtension(), false);
        else
            fileList = FileSystemHelper.getInstance().getFileList(
    						FileSystemHelper.getInstance().getLocalDirectory(),
    						getFileExtension(), false);

        // Null becomes an empty array so fileExists can loop without a null check.
        if (fileList == null) {
          fileList = new String[0];
        }
        return fileList;
    }

    public abstract void commitAction(String filename);
    public abstract FileSelectButton createFilenameButton(AlphaEditScreen.AlphaEditScreenExitListener editListener);
    protected abstract int getDeviceType();
    protected abstract String getFileExtension();
    protected abstract String getConfirmationText();

    static class PromptMessageScreen extends MessageScreen implements MessageScreenListener
    {
        private final MediaMessageScreen mediaScreen;
        String filename;
        String prompt;

        public PromptMessageScreen(MediaMessageScreen screen, String filename,
                                   String prompt, int messageType,
                                   int promptMessageLength)
        {
            super("", true, messageType, promptMessageLength);
            this.mediaScreen = screen;
            this.filename    = filename;
            this.prompt      = prompt;
            addListener(this);
        }

    /*
     * This function is called whenever the user hits Y(ES) or N(O) or (ESC)
     */

        public void messageScreenExit(int exitCode)
        {
            // Code 2 resets the mode to pending and restarts the save with the filename including
            // its extension; every other code aborts and shows the aborted message.
            if(exitCode == 2) {
                mediaScreen.mode = MODE_PENDING;
                mediaScreen.overwriteExistingFile(filename);
            } else {
                mediaScreen.mode = MODE_ABORT;
                mediaScreen.setExitMessageScreen(null);
            }
        }

        public void installScreen(ScreenManager sm)
        {
            super.installScreen(sm);
            // The $FILENAME$ replacement is registered before the prompt text is set, so the
            // message names the file in question.
            getHTMLRenderer().addVariableReplacment("$FILENAME$", filename);
            setMessage(prompt);
        }
    }
}
