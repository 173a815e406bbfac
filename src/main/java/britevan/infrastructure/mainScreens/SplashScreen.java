package britevan.infrastructure.mainScreens;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.HydroBorderPainter;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class SplashScreen extends JComponent {
    private static final Resources res = Resources.getResources(
        SplashScreen.class.getName()
    );
    private static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig("border");
    private static final String UNKNOWN_MODEL_ID_DEFAULTS_TO = "Remote";
    
    private VersionPopup versionPopup;
    private Image backgroundImage;
    private Image modelSpecificOverlay;

    /**
     * One-shot listener: it removes itself after the first setSystemId reply.
     */
    private CommandListener systemIdListener = new CommandListener() {
        public void commandReceived(final Command command) {
            // The image load and repaint are moved onto the event thread.
            EventDispatchThread.invokeLater(new Runnable() {
                public void run() {
                    loadSplashImage(
                        command.getProperty("model")
                    );
                }
            }, "SplashScreen.systemIdListener");
            
            // Removal happens right away on the receiving thread, before the queued image load
            // runs.
            MeasurementFactory.instance().getCommandProcessor().removeCommandListener(
                "setSystemId", 
                this
            );
        }
    };
    
    public SplashScreen() {
        // if we have a live instance it'll trigger an async request
        // which will load the splashscreen dynamically.
        MeasurementFactory.instance().getCommandProcessor().sendSystemIdCommand(systemIdListener);

        // since we don't know the model we're on, load the generic splash screen
        backgroundImage = ImageIcon.loadImage("images/ModeScreen.jpg", this);
    }

    public void paintComponent(Graphics g) {
        int w = getWidth(), h = getHeight();
        
        // paint a frame around the component
        HydroBorderPainter.paintBorder(g, 0, 0, w, h, true, BORDER_CONFIG);
        // The inner area shrinks by the border width on each side: e.g. w = 320 with pad = 4 gives
        // 312.
        int pad = BORDER_CONFIG.getBorderWidth();
        
        // we've drawn the border, translate the origin
        g.translate(pad, pad);
        g.setClip(0, 0, w - 2 * pad, h - 2 * pad);
        
        int fullWidth = w - (2 * pad);
        int fullHeight = h - (2 * pad);
        
        drawImage(g, backgroundImage);
        
        if (modelSpecificOverlay != null) {
            drawImage(g, modelSpecificOverlay);
        }
        
        if (versionPopup != null) {
            // Placed 10 pixels from the left and 17 pixels above the bottom of the inner area.
            versionPopup.paint(g, 10, fullHeight - 17);
        }
    }
    
    private void drawImage(Graphics g, Image image) {
        int w = getWidth(), h = getHeight();
        // An AWT Image reports -1 for width and height while they are still unknown.
        int imageX = image.getWidth(null);
        int imageY = image.getHeight(null);
        
        // Centered on the full component size, not the inner area, then shifted by fixed offsets.
        g.drawImage(image, (w - imageX) / 2 + 12, (h - imageY) / 2 - 5, null);
    }
    
    void loadSplashImage(String model) {
        // fall back to the default model name when none is known
        if (model == null || model.length() == 0 || model.equalsIgnoreCase("unknown")) {
            model = UNKNOWN_MODEL_ID_DEFAULTS_TO;
        }

        // get the overlay for the given model name
        modelSpecificOverlay = ImageIcon.loadImage("images/ModeScreen_overlay-" + model + ".png", this);
        
        // (re)create the version popup
        versionPopup = new VersionPopup();
        
        // re-paint
        repaint();
    }
}
