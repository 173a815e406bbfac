package britevan.infrastructure.mainScreens;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.NetworkConfiguration;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * VersionPopup is used to display software version information on the
 * Main Menu Screen
 */
public class VersionPopup
{
    private static final Logger logger = LogManager.getLogger(VersionPopup.class);

    private static final Font FONT = new Font( "SansSerif", Font.PLAIN, 12 );

    /**
     * Cached from the first Graphics after FONT is set, so later paints assume the same metrics.
     */
    private static FontMetrics FONT_M = null;

    /**
     * Built once at class initialisation; later IP address changes are not shown. An exception
     * from these calls fails class loading.
     */
    private static String versionString =  getVersion() + " - " +
                                           NetworkConfiguration.create().getIpAddress()+ " - " +
                                           ModelTypeMgr.instance().getEthernetNumber();

    /**
     * Creates a new VersionPopup.
     */
    public VersionPopup()
    {
    }

    public void paint( Graphics g, int x, int y )
    {
        g.setFont( FONT );
        if( FONT_M == null )
            FONT_M = g.getFontMetrics();

        g.setColor( Color.white );
        // y is the top of the text; the ascent is added because drawString places text on its
        // baseline.
        g.drawString( versionString, x, y + FONT_M.getAscent() );
    }

    /**
     * Returns the version as read from the version file of the current model.
     * This is the version as it is displayed on the main menu screen.
     *
     * @return the trimmed contents of the version file, "development build"
     * if there is none, or "version file failure" if it cannot be read.
     */
    public static String getVersion()
    {
        String fileName;

        // Model type 1 reads the toro file; every other value falls back to the britevan file.
        if (ModelTypeMgr.instance().getModelType() == 1) {
            fileName = "/toro/version.txt";
        } else {
            fileName = "/britevan/version.txt";
        }

        InputStream is = VersionPopup.class.getResourceAsStream( fileName );
        if( is == null )
            return "development build";

        // Decodes with the platform default charset.
        InputStreamReader isr = new InputStreamReader( is );

        try {
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[64];
            int count;
            // read returns -1 only at end of stream, so the loop ends there.
            while( (count = isr.read( buffer )) >= 0 ) {
                sb.append( buffer, 0, count );
            }
            return sb.toString().trim();
        }
        catch( IOException e ) {
            logger.error( "could not read version file", e );
            return "version file failure";
        }
        finally {
            try {
                // Closing the reader also closes the resource stream.
                isr.close();
            }
            catch( IOException ioe ) { /* ignored */ }
        }
    }
}
