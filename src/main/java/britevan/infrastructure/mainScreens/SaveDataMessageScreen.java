package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.FileSelectButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;

import java.io.PrintWriter;

/**
 * The purpose of this class is to provide a screen to enter the name of the file the measurement data is saved to
 */
public class SaveDataMessageScreen extends MediaMessageScreen {
    /**
     * Measurement screen whose saveData writes the file body. SaveTestDataMessageScreen passes
     * null here and overrides commitAction, so it never reaches saveDataFile.
     */
    protected MeasurementScreen screen = null;
    
    /**
     * Creates the screen that saves the data of the given measurement screen
     */
    public SaveDataMessageScreen(String helpContext, boolean autoReturn, int previousMode, MeasurementScreen aScreen) {
        super(helpContext, autoReturn, previousMode, TextMessage.MEDIA_DATA_SAVE_PROMPT_OVERWRITE);
        this.screen = aScreen;
    }
    
    public void installScreen(ScreenManager sm) {
        super.installScreen(sm);
    }
    
    /**
     * Writes the data of the measurement screen to the given file, or to an automatically named one if null
     */
    private SystemProcess saveDataFile(String fileName) {
        // A non-null local directory takes priority. A storage device is created only when it is
        // null, so dev stays null and nothing is unmounted afterwards.
        String filePath = FileSystemHelper.getInstance().getLocalDirectory();
        StorageDevice dev = null; // to get storage device directory
        SystemProcess sp = null; // to get the automatically made filename if null
        int deviceType = -1; // initializes device type
        
        // gets the directory the data will be saved
        if (filePath == null) {
            deviceType = SystemMeasurementSettings.instance().getDataDeviceType();
            dev = FileSystemHelper.getInstance().createStorageDevice(deviceType);
            // Reported as exit code 1 with an exception, which setExitMessageScreen shows as a
            // generic failure including the process output.
            if (dev == null) { // if no connection to the device or any device is able to be written on
                sp = new SystemProcess("createStorageDevice");
                sp.setException(new NullPointerException("Unable to create writable storage device."));
                sp.setExitCode(1);
                return sp;
            }
        }
        
        // dev is non-null only when the local directory was null, so this keeps whichever source
        // was chosen above.
        filePath = (dev != null) ? dev.getDirectory() : filePath;

        if (fileName == null) { // the filename is made automatically
            sp = determineFilename(filePath, "dataAutoNameFile", "dataFilename",
                    "dataFileExists", Text.saveData, ".xls", deviceType);
            // A negative exit code from the name lookup is passed back unchanged.
            // setExitMessageScreen treats any non-zero code as a failure.
            if (sp.getExitCode() < 0) {
                return sp;
            }
            
            fileName = (String)sp.get("filename");
            
            // A null result means the user cancelled. saveData returns quietly in modes 1 and 5;
            // otherwise the abort message is shown.
            if (fileName == null) { // user cancelled
                return null;
            }
        }
        
        // The extension is added at most once: "run1" becomes "run1.xls", while "run1.xls" is left
        // as is.
        if (!fileName.endsWith(".xls")) {
            fileName += ".xls";
        }
        
        String target = null;
        // A target exists only when the name was determined automatically. A name typed by the
        // user passes a null target.
        if (sp != null) {
            target = (String)sp.get("target");
        }
        
        SystemProcess sp2 = new SystemProcess("saveData");
        PrintWriter pw = null;
        
        sp2.put("filename", fileName);

        try {
            pw = FileSystemHelper.getInstance().getPrintWriter(dev, fileName, target, sp2);
            // sp2 is returned without an exit code being set here.
            if (pw == null) {
                unmountDevice(dev);
                return sp2;
            }
        } catch (RuntimeException e) {
            sp2.setException(e);
            sp2.setExitCode(1);
            unmountDevice(dev);
            return sp2;
        }
        
        try {
            // The file begins with its own unqualified name and a blank line, before the
            // measurement data.
            pw.println(getUnqualifiedFilename(fileName));
            pw.println();
            // A SaveDataUnsupportedException thrown here is caught below, and its exact class
            // selects the not-supported message.
            screen.saveData(pw);
            
            pw.flush();
            pw.close();
            
            sp2.setExitCode(0);
        } catch (Exception e) {
            sp2.setExitCode(1);
            sp2.setException(e);
        } finally {
            // Runs after the write attempt whether it succeeded or not. Unmount errors are
            // swallowed so they do not replace the write result.
            pw.close();
            unmountDevice(dev);
        }
        
        return sp2;
    }
    
    private void unmountDevice(StorageDevice dev) {
        try {
            if (dev != null) {
                dev.unmount();
            }
        } catch (Exception e) {
        }
    }
    
    public void setExitMessageScreen(SystemProcess sp) {
        String exitMessage = null;
        
        // Checks run in priority order: abort, success, unsupported, any other failure. A null
        // process always counts as an abort.
        if (getMode() == 2 || sp == null) {
            exitMessage = TextMessage.MEDIA_DATA_SAVE_ABORT;
        } else if (sp.getExitCode() == 0) {
            String filename = (String)sp.get("filename");
            
            getHTMLRenderer().clearVariableReplacement();
            getHTMLRenderer().addVariableReplacment("$FILENAME$", "<B>" + filename + "</B>");
        
            exitMessage = TextMessage.MEDIA_DATA_SAVE_SUCCESS;
        } else if (sp.getException() != null && 
                 sp.getException().getClass().equals(SaveDataUnsupportedException.class)) {
            // Only the exact class matches. A subclass of SaveDataUnsupportedException falls
            // through to the generic failure text.
            exitMessage = TextMessage.MEDIA_DATA_SAVE_NOT_SUPPORTED;
        } else {
            getHTMLRenderer().clearVariableReplacement();
            getHTMLRenderer().addVariableReplacment("$OUTPUT$", sp.getOutputAsHTML());
        
            exitMessage = TextMessage.MEDIA_DATA_SAVE_FAILURE;
        }      

        setMode(3);
        setType(0);
        setMessage(exitMessage);
    }
        
    /**
     * Invoked when the user presses ok on this screen.  It saves the data and shows the result
     * by invoking the setExitMessageScreen() method
     * @param newValue File name entered by user to save the data as
     */
    public void commitAction(String newValue) {
        saveData(newValue);
    }

    private void saveData(String fileName) {
    	
        // The file is written on the calling thread. Only the result message is posted to the
        // event thread.
        final SystemProcess sysProc = saveDataFile(fileName);
        
        // no result while still asking the user about the file name
        if (sysProc == null && (getMode() == 1 || getMode() == 5)) {
        	return;
        }
        
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                setExitMessageScreen(sysProc);
            }
        }, "SaveDataMessageScreen.saveData");
    }
    
    /**
     * @see britevan.infrastructure.menu.FileSelectButton
     */
    public FileSelectButton createFilenameButton (AlphaEditScreen.AlphaEditScreenExitListener listener) {
        // Uses the same "dataFilename" setting key that determineFilename is given when naming
        // files automatically.
        return new FileSelectButton (Text.User_Filename,
                                     Text.Enter_Data_Filename,
                                     getContextString("dataSetup.filename"),
                         SystemMeasurementSettings.instance(),
                                     "dataFilename",
                                     getFileList(),
                                     listener);
    }
    
    protected int getDeviceType() {
        return SystemMeasurementSettings.instance().getDataDeviceType();
    }
    
    protected String getFileExtension() {
        FileSystemHelper.getInstance();
        return ".xls";
    }
        
    protected String getConfirmationText() {
        return TextMessage.DATA_SAVE_CONFIRM;
    }
}
