package britevan.infrastructure.measurement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class used to generate sample measurements for testing and 
 * simulation purposes.
 */
public abstract class MeasurementGenerator
{
	/** Interface version written to generated headers. */
	private static final int INTERFACE_VERSION = 1;

	/** Message number written to generated headers and trailers. */
	private static final int MESSAGE_NUMBER = 5;

	/** 
	 * Constant used when writing the measurementName to a DataInput stream. 
	 */
	private static final int MEASUREMENT_NAME_SIZE = 23;
	
	/**
	 * ByteArrayOutputStream that provides one piece of functionality
	 * that native ByteArrayOutputStream does not: accessing the buf field.
	 * <p>
	 * The buffer is accessed directly so that input streams are created
	 * without copying the written data.
	 */
	private static class OpenByteArrayOutputStream extends ByteArrayOutputStream
	{
	    public OpenByteArrayOutputStream(int size)
		{
			super(size);
		}
		
		public final byte[] getBuffer()
		{
			return buf;
		}
	}
	
	/**
	 *  Used to abstractly write data to an underlying stream.
	 */
	private interface DataSource
	{
		public abstract void write( DataOutput output) throws IOException;
	}
	
	private final OpenByteArrayOutputStream byteArrayStream;

	{
		// One buffer with room for 1500 bytes is shared by every call on this generator and grows
		// if a payload is larger.
		byteArrayStream = new OpenByteArrayOutputStream(1500);
	}
	
	/**
	 * Generates a DataInputStream suitable for construction of Trace data.
	 */
	public DataInputStream generateMeasurementDataInputStream( final String measurementName)
		throws IOException
	{
		return createInputStream( 
				new DataSource()
				{
					public void write( DataOutput output) throws IOException
					{
						// Header and trailer object markers.
						writeHeader( output, 2147385342, INTERFACE_VERSION,
									 MESSAGE_NUMBER, measurementName);
						writePayload( output);
						writeTrailer( output, MESSAGE_NUMBER, 2147319805);
					}
				});
	}

	/**
	 * Generates a DataInputStream suitable for construction of Trace data.
	 */
	public DataInputStream generatePayloadDataInputStream()
		throws IOException
	{
		return createInputStream(
				new DataSource()
				{
					public void write( DataOutput output) throws IOException
                    {
                        writePayload( output);
                    }
				});
	}
	
	/**
	 * Internal method used to provide common functionality for generating DataInputStreams.
	 * 
	 * @param source the source of the data.
	 * @return DataInputStream the data stream.
	 * 
	 * @throws IOException
	 */
	private DataInputStream createInputStream( DataSource source) throws IOException
	{
		// reset keeps the same backing array, so an input stream returned by an earlier call reads
		// the bytes written by this call once it runs.
		byteArrayStream.reset();
		source.write( new DataOutputStream( byteArrayStream));
		// The stream spans the whole buffer capacity, not just size(), so readers must stop at the
		// end of the written data or they get leftover or zero bytes.
		DataInputStream inputStream = 
			new DataInputStream( new ByteArrayInputStream( byteArrayStream.getBuffer()));
		return inputStream;
	}

	/**
	 * Utility function used by subclasses to write a header to the given output.
	 * 
	 * @param out the DataOutput
	 * @param headerObject the integer constant identifying the header type
	 * @param interfaceVersion the interface version
	 * @param messageNumber the message number
	 * @param measurementName the measurement name
	 */
	static void writeHeader( DataOutput out, int headerObject, int interfaceVersion, int messageNumber, 
						 String measurementName)
					         throws IOException
    {
        // Header layout is int, short, short, then 1 length byte plus 23 name bytes: 4 + 2 + 2 +
        // 24 = 32 bytes.
        out.writeInt( headerObject);
        out.writeShort( interfaceVersion);
        out.writeShort( messageNumber);
        writeStringAsByteArray( out, measurementName, MEASUREMENT_NAME_SIZE);
	}

	/**
	 * Writes the data with the size to the underlying DataOutput. This is consistent
	 * with how data is written by data producing classes. 
	 */
	static void writeData( DataOutput output, byte[] data) throws IOException
	{
		// Write the header info.
		output.writeShort( data.length);
		
		// Write the data.
		output.write( data);
	}

	/**
	 * Constructs a trailer that can be sent out to the DataOutput.
	 * @param out
	 * @param messageNumber
	 * @param trailerObject
	 * @throws IOException
	 */
	static void writeTrailer( DataOutput out, int messageNumber, int trailerObject)
						  throws IOException
    {
        // The trailer puts the message number before the marker, the reverse of the header: 2 + 4
        // = 6 bytes.
        out.writeShort( messageNumber);
        out.writeInt( trailerObject);
	}

	/**
	 * Utility method used by subclasses to write payload data to a DataOutput stream. This
	 * method gives subclasses flexibility for test generation.
	 * 
	 * @param output
	 * @throws IOException
	 */
	protected abstract void writePayload( DataOutput output)
    throws IOException;

	/**
	 * Writes the given number of ints as test data.
	 * The values are written so that one does not have to inspect the stream's
	 * position to figure out where they are.
	 */
	static void writeIntArray( DataOutput output, int size)
		throws IOException
	{
		// Load up some sample data.
		for(int i = 0 ; i < size ; i++ )
		{
			// Writes size down to 1, e.g. size 3 gives 3, 2, 1, so each value equals how many ints
			// remain including itself.
			output.writeInt( size - i);
		}
	}

	/**
	 * Writes the string to a DataOutput as an array of bytes. The number of
	 * bytes written is determined by the maxLength field passed into this method,
	 * described below. The array always begins with a byte that identifies the length
	 * of the string. The string bytes are then written. For example, if the maxLength
	 * is set to 23, then the array will be 1 + 23 = 24 bytes. If the string is less
	 * than this size, then zeros are written to indicate end of string. If the string
	 * is bigged than this size, then an IllegalArgumentException is thrown.
	 * 
	 * @param out DataOutput to which to write
	 * @param string the string
	 * @param maxLength the maximum length, not to exceed 255
	 * @throws IOException thrown by the underlying DataOutput
	 */
	public static void writeStringAsByteArray( DataOutput out, String string, int maxLength ) throws IOException
	{
		// Validate the maxLength. If the maxLength length is 255, then the 
		// length can represent itself using one byte.
		if(maxLength > 255)
		{
			// The length is written with writeByte, which keeps only the low 8 bits, so any length
			// above 255 could not be read back.
			throw new IllegalArgumentException( "maxLength " + maxLength + 
				" cannot be greater than 255");			
		}
		
		// Validate the length. If the max size of the array is 23, then the
		// string length determines the number of bytes written, excluding the
		// length byte which is always the first byte written.
		if (string.length() > maxLength)
		{
			throw new IllegalArgumentException( "String size " + string.length() + 
				" cannot be greater than maxLength of " + maxLength);			
		}
		
		// Write the size of the string.
		out.writeByte( string.length());
		
		// Now write the data.
		byte[] bytes = string.getBytes( "US-ASCII");
		// US-ASCII encodes each char as one byte (unmappable chars become '?'), so bytes.length
		// equals string.length(); "spectrum" with maxLength 23 gives 1 + 8 + 15 zero bytes = 24.
		out.write( bytes );
		
		// If there is extra space in the array, then write zeros.
		for(int i = bytes.length ; i < maxLength ; i++)
		{
			out.writeByte(0);
		}
	}
	
	/**
	 * Convenience method that tests call to generate a Trace object.
	 * This method assumes unit tests will appropriately handle IOExceptions,
	 * and hence, the method wraps IOExceptions with a RuntimeException. Note that
	 * this method calls the <code>writePayload</code>method, and then converts it to a
	 * DataInputStream, and then calls <code>unpack</code> to generate the object.
	 * <p>
	 * This method does not generate a header, payload size, or trailer.
	 */
	public Measurement generate()
	{
		try
		{
			// The stream has no header or trailer, so unpack must read the payload from its first
			// byte.
			return unpack( generatePayloadDataInputStream());
		} catch (IOException ioe)
		{
			// Turned into an unchecked exception so callers need not declare IOException.
			throw new RuntimeException( "Unexpected IO exception: " + ioe);
		}
	}

    /**
     * Should unpack the given input and create a Measurement object.
     * 
     * @param input DataInput
     * @return a Measurement object
     * @throws IOException
     */   
    protected abstract Measurement unpack( DataInput input) throws IOException;

	/**
	 * Utility method for subclasses and other tests to generate a byte array
	 * with default test header and trailer data, but no payload data. The payload
	 * size is set to zero.
	 * 
	 * @param headerObject
	 * @param interfaceVersion
	 * @param messageNumber
	 * @param measurementName
	 * @param trailerMessageNumber
	 * @param trailerObject
	 * @return the packet bytes
	 * @throws IOException
	 */
	public static byte[] makeEmptyPacket( int headerObject, int interfaceVersion, 
									       int messageNumber, String measurementName,
									       int trailerMessageNumber, int trailerObject) throws IOException
	{
		// Uses its own stream rather than the shared buffer, and toByteArray returns exactly the
		// bytes written.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes);
		
		writeHeader( out, headerObject, interfaceVersion,messageNumber, measurementName);
		// An empty payload writes only a 2-byte zero length, so the packet is 32 + 2 + 6 = 40
		// bytes.
		writeData( out, new byte[0]);
		
		writeTrailer( out, trailerMessageNumber, trailerObject);		
		
		return bytes.toByteArray();		
	}
}
