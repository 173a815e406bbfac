/*
 * Saves a screen image, already captured and passed to the constructor, as a PNG file. The saved
 * image has the filename drawn in a box above the screen image and a logo, with an optional GPS
 * location image, below it; the result is then reported as a message. The constructor queues a
 * runnable on the event dispatch thread that sets isScreenCaptured and advances the progress bar,
 * and it starts a thread that bumps and repaints the bar every second. commitAction calls
 * saveScreenImage, which waits for that flag, picks a directory or storage device and a filename,
 * calls decorateImage and saves; setExitMessageScreen then runs on the event thread, stops the
 * progress thread and shows the outcome. The volatile flags are the state shared by the calling
 * thread, the event thread and the progress thread.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.FileSelectButton;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.widgets.EProgressBar;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Message screen that saves a captured screen image as a PNG file,
 * decorated with its filename and a logo, while showing a progress bar.
 */
public class PrintScreenMessageScreen extends MediaMessageScreen
{
    private static final Resources res = Resources.getResources(PrintScreenMessageScreen.class.getName());
    private static final Resources systemResources = Resources.getResources("britevan.system");
    static final Logger logger = LogManager.getLogger(PrintScreenMessageScreen.class);

    // Number of half-second waits for the screen capture.
    private static final int MAX_SAVE_SCREEN_HOLD = 60;
    /**
     * Path of the logo drawn at the bottom of the decorated image, read once from the system
     * resources when the class loads.
     */
    private static final String AGILENT_LOGO_PATH = systemResources.getString("agilent.logo.image.path");

    private Image decoratedImage;
    private Image logoImage;
    private Image screenImage;
    private Image gpsLocImage;
    /**
     * Set only by the runnable queued in captureFinished; saveScreenImage polls it before it saves
     * anything.
     */
    volatile boolean isScreenCaptured = false;
    volatile boolean screenCaptureFailed = false;
    /**
     * Together with progressBarSuspended, this decides whether the progress thread keeps bumping
     * the bar.
     */
    volatile boolean screenImageCaptureFinished = false;
	EProgressBar progressBar;
	/**
	 * Ends the loop in cycleProgressBar; only setExitMessageScreen sets it.
	 */
	volatile boolean progressBarStopped = false;
	volatile boolean progressBarSuspended = false;
    private boolean lightBackground;
    /**
     * Set by handlePreset and consumed once by setExitMessageScreen, which then skips setType(0)
     * for that one exit.
     */
    private boolean presetFlag = false;
    private Frame screenFrame;

	public PrintScreenMessageScreen(String title, boolean allowLoading, int id, Frame screenFrame,
	                Image screenImage, Image gpsLocImage, boolean lightBackground)
	{
		super(title, allowLoading, id, TextMessage.MEDIA_SCREEN_SAVE_PROMPT_OVERWRITE);
		this.screenFrame = screenFrame;
		this.lightBackground = lightBackground;

        this.screenImage = screenImage;
        this.gpsLocImage = gpsLocImage;
        // The bar must exist before captureFinished queues its nextTask call and before the
        // progress thread starts painting it.
        createProgressBar();
        captureFinished();
        startProgressBar();
	}
	
	private void createProgressBar()
	{ 
	   // Integer.parseInt throws NumberFormatException if any of the four resource values is
	   // missing or not numeric, so the constructor fails.
	   progressBar = new EProgressBar ("Screen Capture",
	                                   Integer.parseInt(res.getString("progressBar.x")),
	                                   Integer.parseInt(res.getString("progressBar.y")),
	                                   Integer.parseInt(res.getString("progressBar.width")),
	                                   Integer.parseInt(res.getString("progressBar.height")));
	   
	   // task weights differ between non-embedded and embedded runs
	   if(!RuntimeConfiguration.isEmbedded()){
	   progressBar.addTask (Text.SCREEN_PRINT_SCREEN_PROGRESS_CAPTURE, 10, 1);
	   progressBar.addTask (Text.SCREEN_PRINT_SCREEN_PROGRESS_SAVE, 90, 20);
	   }
	   else{
		   progressBar.addTask (Text.SCREEN_PRINT_SCREEN_PROGRESS_CAPTURE, 55, 3);
		   progressBar.addTask (Text.SCREEN_PRINT_SCREEN_PROGRESS_SAVE, 45, 20);
	   }
	}
	
	private void startProgressBar()
	{ 
	    new Thread (new ProgressBarUpdate(this.getHTMLRenderer())).start ();
	}
	
    private class ProgressBarUpdate implements Runnable, HTMLRenderer.HTMLRendererExternalPainter
    {
    	HTMLRenderer renderer = null;
    	
    	public ProgressBarUpdate (HTMLRenderer renderer)
    	{
    		this.renderer = renderer;
    		// Registering as an external painter lets the renderer draw the bar on each repaint,
    		// so every bump is followed by renderer.repaint().
    		renderer.addExternalPainter (this);
    	}
    	
		public void paintHTMLRenderer (Graphics graphics) 
		{ 
		   progressBar.paint(graphics); 
	    }
		
		private void cycleProgressBar ()
		{
			while (! progressBarStopped)
			{
                // The bar pauses only when suspended after the capture runnable has finished;
                // before that it keeps moving even while suspended.
                if (progressBarSuspended && screenImageCaptureFinished)
                {
                }
			    else
			    {
			    	progressBar.bumpTaskASecond ();
			    	renderer.repaint ();
			    }
			    try
			    {
			    	// An interrupt is only logged and the loop goes on, so setting
			    	// progressBarStopped is the only way to end this thread.
			    	Thread.sleep (1000);
			    }
			    catch (InterruptedException ex)
			    {
			    	logger.warn ("ProgressBarUpdate.cycleProgressBar(): " + ex);
			    }
			}
		}
		
		public void run ()
		{
			cycleProgressBar ();
		}
    }

    private void captureFinished()
	{
		// Runs later on the event thread. The finally block always moves the bar to the save task
		// and marks the capture finished, whichever branch ran.
		EventDispatchThread.invokeLater (new Runnable()
	    {
			public void run()
	    	{
	    		try
	    		{
                    isScreenCaptured = true;
	    		}
	    		catch (Exception ex)
	    		{
	    			logger.error ("captureScreenImage failed", ex);
	    			screenCaptureFailed = true;
	    		}
	    		finally
	    		{
	    			progressBar.nextTask ();
	    			screenImageCaptureFinished = true;
	    		}
	    	}
		}, "captureScreenImage()");
	}

    /**
     * On any early return, decoratedImage keeps its previous value, which may be null. On an
     * exception, decoratedImage is set to the undecorated screen image.
     */
    private void decorateImage(String filename)
	{
		// The temporary files go into the local directory, even when saveScreenImage later saves
		// to a storage device.
		String dir = FileSystemHelper.getInstance().getLocalDirectory();
		// Without a local directory the temporary images go to the Linux temporary directory.
		if (dir == null)
			dir = FileSystemHelper.LINUX_DIR;
        String tmpPrintscreenFilename = new StringBuffer().append(dir).append("/screenTmp.png").toString();
        String gpsTmpFilename = new StringBuffer().append(dir).append("/gpsTmp.png").toString();

        try
        {
            if (filename == null)
        		return;

            if (screenImage == null)
            	return;

            // Round-trip the images through temporary files.
            FileSystemHelper.getInstance().saveImage(tmpPrintscreenFilename, screenImage);
            if (gpsLocImage != null)
            {
                FileSystemHelper.getInstance().saveImage(gpsTmpFilename, gpsLocImage);
            }

            // Load the logo and reload the screen image from the temporary file.
            logoImage = ImageIcon.loadImage(AGILENT_LOGO_PATH, screenFrame);
            screenImage = ImageIcon.loadImageAbsPath(tmpPrintscreenFilename, screenFrame, true);
            // On embedded systems the temporary screen file is removed.
            if (RuntimeConfiguration.isEmbedded())
                FileSystemHelper.getInstance().removeFile(tmpPrintscreenFilename);

            Rectangle rect = new Rectangle(0, 0, screenImage.getWidth(null), screenImage.getHeight(null));
            int height = rect.height;
            int width = rect.width;
            int screenHeight = screenImage.getHeight(null);
            // Extra height for the filename bar and the logo
            height += (logoImage.getHeight(null) + 2) * 2;
            if (gpsLocImage != null)
            {
                gpsLocImage = ImageIcon.loadImageAbsPath(gpsTmpFilename, screenFrame, true);
                height += gpsLocImage.getHeight(null);
            }

            decoratedImage = screenFrame.createImage(width, height);
            Graphics graphic = decoratedImage.getGraphics();
            // A light background takes the frame colour brightened twice, and the text colour
            // below is then black; otherwise the menu colour is used with white text.
            Color bgColor = lightBackground ? screenFrame.getBackground().brighter().brighter() : MenuPanel.BG_COLOR;
            graphic.setColor(bgColor);
            graphic.fillRect(0, 0, width, height);
            Font font = new Font("SansSerif", Font.BOLD, 12);
            graphic.setFont(font);

            // The filename box starts 84 pixels in from each side. For a 640-pixel-wide screen,
            // pWidth = 640 - 168 = 472, and the text baseline is at 1 + (int)(21 * 0.8) = 17.
            int margin = 1, x = 84, y = 1, pHeight = 21;
            int pWidth = screenImage.getWidth(null) - x * 2;
            // The first row below the screen image, which is drawn at y = pHeight. For example,
            // 480 + 21 = 501 is where the GPS image, or else the logo, starts.
            int currentHeight = screenHeight + pHeight;

            if (lightBackground)
            {
                graphic.setColor(Color.black);
            }
            else
            {
                graphic.setColor(Color.white);
            }
            graphic.drawRect(x, y, pWidth, pHeight);
            graphic.drawString(filename, x+margin+1, y + (int)(pHeight * 0.8f));
            graphic.drawImage(screenImage, 1, pHeight, null);
            if (gpsLocImage != null)
            {
                graphic.drawImage(gpsLocImage, (screenImage.getWidth(null) - gpsLocImage.getWidth(null) - (margin * 2)) / 2, currentHeight, null);
                currentHeight += gpsLocImage.getHeight(null);
            }
            // Centred horizontally. For example, a 100-pixel logo on a 640-pixel screen goes to x
            // = (640 - 100 - 2) / 2 = 269.
            graphic.drawImage(logoImage, (screenImage.getWidth(null) - logoImage.getWidth(null) - (margin * 2)) / 2, currentHeight, null);
            graphic.dispose();
        }
        catch(Exception e)
        {
            logger.warn(new StringBuffer().append("decorateImage: No addition of filename to screen capture image...").append(e).toString());
            decoratedImage = screenImage;
        }
    }

    /**
     * Write the given image to file.
     */
    public SystemProcess saveScreenImage(String filename)
	{
       int iter = 0;
       // Suspending lets the progress bar stop bumping once capture has finished; it is cleared
       // again just before decorating.
       progressBarSuspended = true;

       while  (! isScreenCaptured)
       {
           try
           {
               // The flags are checked only after each sleep. A capture that never arrives ends
               // the wait on the 62nd check (iter 61 > 60), about 31 seconds in; a failed capture
               // ends it at the next check.
               Thread.sleep(500);
               // Give up after MAX_SAVE_SCREEN_HOLD waits or when the capture failed.
               if (iter++ > MAX_SAVE_SCREEN_HOLD || screenCaptureFailed)
               {
                   SystemProcess systemProcess = new SystemProcess("abortSaveScreen");
                   systemProcess.setExitCode(-1);
                   systemProcess.addErrorOutput(TextMessage.MEDIA_SCREEN_CAPTURE_FAILURE);
                   this.setMode(6);
                   return systemProcess;
               }
           }
           catch(Exception e)
           {
               logger.warn(new StringBuffer().append("saveScreenImage(").append(filename).append("): ").append(e).toString());
           }
       }

       String dir = FileSystemHelper.getInstance().getLocalDirectory();
       StorageDevice device = null;
       int deviceType = -1;
       if (dir == null)
       {
           // With no local directory, the file goes to a storage device of the screen device type;
           // the same type is passed to determineFilename.
           deviceType = SystemMeasurementSettings.instance().getScreenDeviceType();
           device = FileSystemHelper.getInstance().createStorageDevice(deviceType);
           if (device == null)
           {
               SystemProcess systemProcess = new SystemProcess("createStorageDevice");
               NullPointerException exception = new NullPointerException("Unable to create writable storage device.");
               systemProcess.setException(exception);
               systemProcess.setExitCode(1);
               // The exit code here is 1, not negative, so the caller reports it through the
               // failure message, not the abort message.
               return systemProcess;
           }
       }

       String directory = (dir == null) ? device.getDirectory() : dir;
       if (filename == null)
       {
           // The "screenFilename" key is the one the filename button from createFilenameButton is
           // bound to. A negative exit code from this call is returned unchanged, and a null
           // filename returns null with no result.
           SystemProcess systemProcess = determineFilename(directory, "screenAutoNameFile", "screenFilename", "screenFileExists",
                        Text.printScreen, ".png", deviceType);
           if (systemProcess.getExitCode()<0)
               return systemProcess;

           filename = (String)systemProcess.get("filename");
           if (filename==null)
               return null;
       }

       if (!filename.endsWith(".png"))
          filename = new StringBuffer().append(filename).append(".png").toString();

       progressBarSuspended = false;
       // Only the name without its directory is drawn into the image. The full filename is kept
       // for saving and for the success message.
       decorateImage(getUnqualifiedFilename(filename));

       // Save as a png format.
       SystemProcess systemProcess = null;
       if (dir == null)
       {
           systemProcess = FileSystemHelper.getInstance().saveImage(device, filename, decoratedImage, false);
       }
       else
       {
           systemProcess = FileSystemHelper.getInstance().saveImage(filename, decoratedImage);
       }
       // setExitMessageScreen reads this key to fill in $FILENAME$ on success.
       systemProcess.put("filename", filename);
       return systemProcess;
    }

	public void setExitMessageScreen(SystemProcess systemProcess)
	{
	    // Setting progressBarStopped ends the progress thread within about a second. The 500 ms
	    // sleep lets the final repaint show the completed bar before it is hidden.
	    progressBar.nextTask();
		progressBarStopped = true;
		getHTMLRenderer ().repaint ();
		try
		{
			Thread.sleep (500);
		}
		catch (Exception ex)
		{
		}
		progressBar.hide ();
		
		String text;
		// A null result or mode 2 shows the abort message. Otherwise exit code 0 means success,
		// and any other code means failure with the process output shown.
		if (getMode() != 2 && systemProcess != null)
		{
            getHTMLRenderer().clearVariableReplacement();
		    if (systemProcess.getExitCode() == 0)
			{
		    		getHTMLRenderer().addVariableReplacment("$FILENAME$",
		    				"<B>" + (String)systemProcess.get("filename") + "</B>");
					text = TextMessage.MEDIA_SCREEN_SAVE_SUCCESS;
			}
			else
			{
		    	getHTMLRenderer().addVariableReplacment("$OUTPUT$", systemProcess.getOutputAsHTML());
				text = TextMessage.MEDIA_SCREEN_SAVE_FAILURE;
			}
		}
		else
		{
	    	text = TextMessage.MEDIA_SCREEN_SAVE_ABORT;
		}

        this.setMode(3);
        if (presetFlag)
        {
            presetFlag = false;
        }
        else
        {
            this.setType(0);
        }
        this.setMessage(text);
    }

	public void commitAction(String filename)
	{
		printScreen(filename);
	}

	private void printScreen(String filename)
	{
		final SystemProcess sysProc = saveScreenImage(filename);
        // Nothing to report when no result was produced in mode 1 or 5.
        if (sysProc == null && (getMode() == 1 || getMode() == 5))
            return;

		// The message screen is updated on the event thread, while the save itself runs on the
		// thread that called commitAction.
		EventDispatchThread.invokeLater (new Runnable()
		{
			public void run()
			{
				setExitMessageScreen(sysProc);
			}
		}, "PrintScreenMessageScreen.printScreen");
	}

    public FileSelectButton createFilenameButton(AlphaEditScreen.AlphaEditScreenExitListener screenExitListener)
    {
        return new FileSelectButton(Text.User_Filename, Text.Enter_Screen_Filename, getContextString("printScreenSetup.filename"),
                    SystemMeasurementSettings.instance(), "screenFilename", getFileList(), screenExitListener);
    }


    protected int getDeviceType()
    {
        // The same device type saveScreenImage uses when it has to create a storage device.
        return SystemMeasurementSettings.instance().getScreenDeviceType();
    }

    protected String getFileExtension()
    {
        // Matches the extension saveScreenImage appends when the filename lacks it.
        return ".png";
    }

    protected String getConfirmationText()
    {
        return TextMessage.SCREEN_SAVE_CONFIRM;
    }


    public void handlePreset()
    {
        // Makes the next setExitMessageScreen keep the current type, not reset it to 0.
        presetFlag = true;
    }
}
