package britevan.measurement.channelScanner;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Contains information about the formats for the channel scanner
 * measurement.
 */
public class ChannelScannerFormats
{
    /** Cached class object, used for logging and resource lookup. */
    static Class formatsClass;

    /** logger. */
    private static final Logger logger =
        LogManager.getLogger(
            formatsClass == null ? (formatsClass =
                classForName("britevan.measurement.channelScanner.ChannelScannerFormats")) :
                formatsClass);

    /** Name of the data file (in classpath) that contains format
     * settings. */
    private final static String DATA_FILE_NAME = 
        "/britevan/channelscannerformats.dat";
    
    /** Formats for a channel scan. */
    private Vector formats;

    /** Constructor. Loads channel scanner format settings
     * from {@value DATA_FILE_NAME}.
     */
    public ChannelScannerFormats()
    {
        // A missing resource makes the constructor throw, so no instance is created.
        this(DATA_FILE_NAME);
    }
    
    /** Loads in channel scanner format data from the specified
     * resource name. Used for testing.
     * @param dataFileName resource name
     */
    ChannelScannerFormats(final String dataFileName)
    {
        loadFormats(dataFileName);        
    }

    /** Returns the list of formats.
     * @return contains elements of class ChannelScannerFormat
     */
    public Vector getFormats()
    {
        return formats;
    }

    /** Converts a line of format data into a ChannelScannerFormat
     * object.
     * @param line text line describing a format
     * @param index value object
     * @return parsed attributes or null if none
     */
    private static ChannelScannerFormat parseLine(final String line, 
        final int index)
    {
        // The trimmed text is kept in data so the catch below logs what was actually parsed.
        String data = line;
        try
        {
            data = data.trim();
            // Blank lines and lines starting with '#' after trimming give no format, and they use
            // no index because addFormat numbers by list size.
            if (data.length() == 0 || data.startsWith("#"))
            {
                return null;
            }
            
            // The line splits on commas only, and tokens are not trimmed, so a space beside a
            // number makes parseInt fail. Consecutive commas count as one separator, so an empty
            // field shifts the later ones. Fields after the fourth are ignored.
            // "A,Alpha,1250000,100" gives label "A", 1250000 Hz and 100 microseconds.
            final StringTokenizer tokenizer = new StringTokenizer(
                data, ",");
            
            final String label = tokenizer.nextToken();
            final String longLabel = tokenizer.nextToken();
            final int bandwidth = Integer.parseInt(tokenizer.nextToken());
            final int timeInterval = Integer.parseInt(tokenizer.nextToken());
            
            return new ChannelScannerFormat(label, longLabel, bandwidth,
                timeInterval, index);
        }
        catch (final Exception exc)
        {
            // A short line (NoSuchElementException) or a bad number drops only this line, and
            // loading goes on.
            logger.error("error parsing channel scanner format, line = " + data, exc);
            return null;
        }                
    }

    
    /** Loads in the format data from specified resource name.
     * @param dataFileName a String containing the resource name that contains
     * the format data
     */
    private void loadFormats(final String dataFileName)
    {
        // The list is reset first, so the instance never keeps formats from an earlier load.
        this.formats = new Vector();
        InputStream inStream = null;
        try
        {
            final InputStream stream = 
                (formatsClass == null ? 
                    (formatsClass = classForName("britevan.measurement.channelScanner.ChannelScannerFormats")) :
                    formatsClass).
                    getResourceAsStream(dataFileName);
            if (stream == null)
            {
                throw new RuntimeException("Could not locate resource " +
                    dataFileName + " - is it in your classpath?");
            }
    
            inStream = new BufferedInputStream(stream);
    
            // read over whole file, build up lines
            final StringBuffer sb = new StringBuffer(80);
            int res;
            // Bytes are read one at a time and cast to char, so only single-byte text survives. A
            // trailing '\r' from CRLF files is dropped later by trim.
            while ((res = inStream.read()) != -1)
            {
                // end of line
                if (res == '\n')
                {
                    addFormat(sb);
                    sb.setLength(0);
                }
                else
                {
                    sb.append((char) res);
                }
            }
    
            // make sure no prev. line buffered up
            addFormat(sb);
        }
        catch (final IOException ioexc)
        {
            // Read errors are logged, not rethrown. Formats parsed before the error stay in the
            // list.
            logger.error("Error reading in channel scanner formats.", ioexc);
        }
        finally
        {
            try
            {
                // This catch also absorbs the close attempt when the resource was not found and
                // inStream is still null, so the "Could not locate" exception still propagates.
                inStream.close();
            }
            catch (final Exception ignore) {}
        }        
    }

    /** Adds a text line to the format list. 
     * @param sb text line to parse for format data
     */
    private void addFormat(final StringBuffer sb)
    {
        // The index is the number of formats already accepted, so values run 0, 1, 2 … in file
        // order with no gaps for skipped lines.
        final ChannelScannerFormat format = parseLine(sb.toString(), 
            formats.size());
        if (format != null)
        {
            formats.addElement(format);
        }
    }

    /** Returns the format for the specified format name.
     * A check is done on both the short name and the long name.
     * @param name format name
     * @return format, or throws RuntimeException if none found
     */
    public ChannelScannerFormat getFormatByName(final String name)
    {
        // This is a linear, case-insensitive match on either label, and the first match in file
        // order wins. A null name matches nothing and ends in the exception.
        for (int i = 0; i < formats.size(); i++)
        {
            final ChannelScannerFormat format = 
                (ChannelScannerFormat) formats.elementAt(i);
            if (format.getLabel().equalsIgnoreCase(name) ||
                format.getLongLabel().equalsIgnoreCase(name))
            {
                return format;
            }
        }
        logger.error("could not find format named: " + name);
        throw new RuntimeException("could not find format named: " + name);
    }

    /**
     * Translates a ClassNotFoundException from Class.forName() into
     * a NoClassDefFoundError.
     * @param s class
     * @return class, if defined correctly
     */    
    static Class classForName(final String s)
    {
        try 
        {
            return Class.forName(s);
        } 
        catch (final ClassNotFoundException e) 
        {
            // This is turned into an unchecked error so it can be called from the static logger
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
