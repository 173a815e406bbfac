package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.TextMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Screen that saves given test results as an HTML file on the storage device
 */

public class SaveTestDataMessageScreen extends SaveDataMessageScreen {
    /**
     * Written verbatim as the whole file body; nothing is prepended.
     */
    private String dataToWrite;
    private ScreenManager sm;
    
    public SaveTestDataMessageScreen(String results, ScreenManager sm) {
        // No measurement screen is given. commitAction below writes dataToWrite instead of taking
        // the inherited saveData path.
        super(TextMessage.MEDIA_DATA_SAVE_PENDING, true, 4, null);
        this.dataToWrite = results;
        this.sm = sm;
    }
    
    public void commitAction(String newValue) {
        // Follows the same flow as SaveDataMessageScreen.saveData, but writes the stored text.
        final SystemProcess sysProc = writeToPcmciaCard(sm, newValue);
        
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
     * Helper method that actually writes the data to the storage device.
     * @param filename the filename entered by the user.  May be null, in which case
     * a name is determined automatically.
     * @return a SystemProcess that contains information about what happened to the file
     */
    SystemProcess writeToPcmciaCard(ScreenManager sm, String filename) {
        SystemProcess sp = null;
        
        // Unlike the parent, this always writes to a storage device and never to the local
        // directory.
        StorageDevice dev = FileSystemHelper.getInstance().createStorageDevice(getDeviceType());
        
        if (dev == null) { // if no connection to the device or any device is able to be written on
            sp = new SystemProcess("createStorageDevice");
            sp.setException(new NullPointerException("Unable to create writable storage device."));
            sp.setExitCode(1);
            return sp;
        }
        
        String filePath = dev.getDirectory();

        if (filename == null) { // the filename is made automatically
            sp = determineFilename(filePath, "dataAutoNameFile", "dataFilename",
                    "dataFileExists", "tempResults", ".html", getDeviceType());
            if (sp.getExitCode() < 0) { 
                return sp;
            }
            
            filename = (String)sp.get("filename");
            
            if (filename == null) { // user cancelled
                return null;
            }
        }
        
        if (!filename.endsWith(".html")) {
            filename += ".html";
        }
        
        sp = new SystemProcess("saveData");
        sp.put("filename", filename);

        try {
            // getBytes() encodes with the platform default charset.
            InputStream is = new ByteArrayInputStream(dataToWrite.getBytes());
            Exception failure = FileSystemHelper.getInstance().saveFile(dev, filename, is).getException();
            if (failure != null) {
                throw failure;
            }
            sp.setExitCode(0);
        } catch (Exception e) {
            // Any failure is reported as exit code 1 with the exception attached.
            sp.setExitCode(1);
            sp.setException(e);
        }
        
        return sp;
    }
}
