package britevan.infrastructure.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * Abstracts an actual (or potential) Linux filesystem device: e.g., /dev/hdb (CF),
 * /dev/hda (HD), with optional mount point path (e.g., /flash/mount/removable), and some
 * level of formatting capabilities. It does not include Linux
 * File System (fs) types, such as procfs, ramfs and initrd, that do exist within directories
 * but do not represent actual relatively permanent storage, nor does it include RAM-based storage.
 * It does include removeable storage devices (USB, CF and SD).
 *
 * This class simplifies the mounting, unmounting, measurement and clean-up (aka formatting)
 * of storage devices. Storage devices, assuming they have been mounted to a directory, are
 * accessed via their directory location in the Linux file system.
 */
public class StorageDevice implements IStorageDevice
{
	private static final Logger logger = LogManager.getLogger(StorageDevice.class);

	private String device;
	private String directory;
	/**
	 * capacity and used come from FileSystemHelper. Both are -1 when the device is unmounted or
	 * the query failed.
	 */
	private int capacity;
	private int used;

	private SystemProcess systemProcess;

	/**
	 * Constructs a StoragveDevice abstraction of the specified Linux storage
	 * device (e.g., /dev/hdb). Note: the device is defined as the path to the file
	 * system device, not an actual physical device description such as CF, SD, IDE, USB,
	 * etc. Assuming the device already has some file system it will be able to query
	 * the capacity and current usage.
	 *
	 * @param device Linux path to the storage device (e.g., /dev/hdb)
	 * @param directory the directory the device is mounted to
	 */
	public StorageDevice(final String device, final String directory) throws InstantiationException
	{
		this(device, directory, false);
	}

	/**
	 * Creates a new device instance with optional mounting of the drive at the time
	 * of instantiation.
	 *
	 * @param device the Linux path to the storage device (e.g., /dev/hdb)
	 * @param directory the directory the device will be mounted to
	 * @param mount if true, the device will be mounted
	 * @throws InstantiationException if the device can't be mounted
	 */
	public StorageDevice(final String device, final String directory, final boolean mount) throws InstantiationException
	{
		this.device = device;
		this.directory = directory;
		// Mounting happens before initDevice, so the capacity query sees the mounted device.
		if (mount)
		{
			try
			{
				mount();
			}
			catch (final Exception e)
			{
				final String msg = "Cannot mount storage device with device='"+device+"' " +
						"and directory='"+directory+"'.";
			   logger.error(msg);
			   throw new InstantiationException( msg );
			}
		}
		// Always runs, even without mounting, and records -1 sizes if the device is not mounted.
		initDevice();
	}

	/**
	 * Returns the device path (e.g., /dev/hdb)
	 *
	 * @return device path
	 */
	public String getDevice()
	{
		return device;
	}

	/**
	 * Returns the mount point directory (e.g., /mnt/local).
	 *
	 * @return mount point directory
	 */
	public String getDirectory()
	{
		return directory;
	}

	//////////////////////////////////////////////////////////////////////////
	// internal behavior

	/**
	 * Queries device for its device capacity and current used capacity. If the
	 * device is not mounted, then capacity and used will be assigned
	 * a value of <code>-1</code>. If the device does not have a fixed
	 * directory assigned to it, then the directory value
	 * will be looked up from the device.
	 */
	private void initDevice()
	{
		try
		{
			// The mount check comes first, so an unmounted device keeps its given directory, even
			// null.
			if (!isMounted())
			{
				capacity = -1;
				used = -1;
				return;
			}

			if (directory == null)
			{
				// A null directory is filled in from the device only when the device is mounted.
				directory = FileSystemHelper.getInstance().getDirectoryFromDevice(device);
			}

			capacity = FileSystemHelper.getInstance().getDeviceStorageCapacity(device);
			used = FileSystemHelper.getInstance().getDeviceStorageUsed(device);
		}
		catch (final Exception e)
		{
		   // Any failure leaves the -1 values and sets directory to "", not null.
		   capacity = -1;
		   used = -1;
		   directory = "";
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// mount and unmount api


	/**
	 * Determines if the device (e.g., /dev/hdb) is mounted.
	 * <p/>
	 * WARNING: please see {@link FileSystemHelper} unreliability caveat.
	 *
	 * @return true if mounted, false otherwise
	 * @throws IOException if there's an error determining the mount state
	 * @throws InterruptedException if the check is interrupted
	 */
	public boolean isMounted() throws IOException, InterruptedException
	{
		return FileSystemHelper.getInstance().isMounted( device );
	}

	/**
	 * This method mounts the storage device to the specified directory.
	 *
	 * @return true if the device was mounted, false if it was not mounted
	 * @throws IOException if there's an error during the mount command
	 * @throws InterruptedException if the mount task is interrupted
	 * @see #mount(boolean)
	 */
	public boolean mount() throws IOException, InterruptedException
	{
		return mount( false );
	}

	/**
	 * This method mounts the storage device, unless it is already mounted.
	 * If <code>deviceOnly</code> is true, only the device is given to the mount;
	 * otherwise the device is mounted to the specified directory.
	 * <p/>
	 * WARNING: please see {@link FileSystemHelper} unreliability caveat.
	 *
	 * @return true if the device was mounted, false if it was not mounted
	 * @throws IOException if there's an error during the mount command
	 * @throws InterruptedException if the mount task is interrupted
	 */
	public boolean mount( final boolean deviceOnly ) throws IOException, InterruptedException
	{
		// An already mounted device returns true without running a mount command, whatever
		// deviceOnly asks.
		if ( isMounted() )
		{
			return true;
		}

		SystemProcess sp = null;
		if ( deviceOnly )
		{
		   sp = FileSystemHelper.getInstance().mount( device );
		}
		else
		{
		   sp = FileSystemHelper.getInstance().mount( device, directory );
		}

		final int exitCode = sp.getExitCode();

		// A nonzero exit is logged, at error level with the exception if one occurred and as a
		// warning otherwise. It is returned as false, never thrown.
		if (exitCode != 0)
		{
			if (sp.exceptionOccurred())
			{
				logger.error(sp.getLogMessage(), sp.getException());
			}
			else
			{
				logger.warn(sp.getLogMessage());
			}
		}

		return ( exitCode == 0 );
	}

	/**
	 * This unmounts the device.
	 * <p/>
	 * WARNING: please see {@link FileSystemHelper} unreliability caveat.
	 *
	 * @return true if the device was unmounted successfully, false otherwise
	 * @throws IOException if the unmount task fails to execute
	 * @throws InterruptedException if the unmount task is interrupted
	 */
	public boolean unmount() throws IOException, InterruptedException
	{
	   SystemProcess sp = FileSystemHelper.getInstance().unmount( device );
	   final int exitCode = sp.getExitCode();

	   if (exitCode != 0)
	   {
		  if (sp.exceptionOccurred())
		  {
			 logger.error(sp.getLogMessage(), sp.getException());
		  }
		  else
		  {
			 logger.warn(sp.getLogMessage());
		  }
	   }

	   final boolean unmounted = ( exitCode == 0 );

	   // After a successful unmount the device is no longer mounted, so initDevice sets capacity
	   // and used to -1.
	   if ( unmounted )
	   {
		  // update the capacity and used values
		  initDevice();
	   }

	   return unmounted;
	}


	//////////////////////////////////////////////////////////
	// Storage descrimination api


	/** This method determines if this mounted device has the capacity to
	 * store the specified size (in bytes) data.
	 *
	 * @param size test size
	 * @return true if this device has sufficient amount space available.
	 */
	public boolean hasStorageCapacity( final long size )
	{
		return capacity - (used*1024) < size;
	}

	/** This method determines if this device has enough storage space to hold
	 * the file located at the specified path.
	 *
	 * @param filePath path to file
	 * @return true if there is enough capacity to hold the file
	 * @see #hasStorageCapacity(long)
	 */
	public boolean hasStorageCapacityForFile( final String filePath ) throws FileNotFoundException
	{
		final long size;
		try
		{
			size = FileSystemHelper.getInstance().getFileSize(filePath);
		}
		catch (final FileNotFoundException e)
		{
		   throw e;
		}
		return hasStorageCapacity( size );
	}

	//////////////////////////////////////////////////////////////////////////
	// Formatting api

	/** Formats this storage device so that it no longer contains any directories
	 * or files.
	 * @see FileSystemHelper
	 */
	public SystemProcess format() throws IOException, InterruptedException
	{
		SystemProcess sp = FileSystemHelper.getInstance().format( device );
		// Kept so getSystemProcessOutput can report this format's output later.
		systemProcess = sp;
		final int exitCode = sp.getExitCode();
		if (exitCode != 0)
		{
			if (sp.exceptionOccurred())
			{
				logger.error(sp.getLogMessage(), sp.getException());
			}
			else
			{
				logger.warn(sp.getLogMessage());
			}
		}
		return sp;
	}

	//////////////////////////////////////////////////////////////////////////
	// Output api

	/**
	 * Returns this device's system process output as a newline separated list of
	 * Strings. If this storage device has not had a system process executed on it
	 * then a message will be returned indicating so.
	 *
	 * @return system process output
	 */
	public String getSystemProcessOutput()
	{
		return getSystemProcessOutput(false);
	}

	/**
	 * Returns this device's system process output, with option to have
	 * line breaks represented as HTML <br/>'s rather than newlines.
	 * If this storage device has not had a system process executed on it
	 * then a message will be returned indicating so.
	 *
	 * @param html if true, then formats as HTML
	 * @return system process output
	 */
	public String getSystemProcessOutput( final boolean html )
	{
		// Before any format has run, a fixed message is returned instead of output.
		if ( systemProcess == null )
		{
			return "No system process available for storage device ("+device+").";
		}
		if (html)
		{
			return systemProcess.getOutputAsHTML();
		}
		else
		{
			// formats as a newline-separated list of messages.
			StringBuffer buff = new StringBuffer();
			// Standard output lines come first, then error output lines, each followed by "\n". No
			// output at all gives "".
			Vector output = systemProcess.getProcessOutput();
			int size = output.size();
			for (int i = 0; i < size; i++)
			{
				String s = (String) output.elementAt(i);
				buff.append(s);
				buff.append("\n");
			}
			output = systemProcess.getProcessErrorOutput();
			size = output.size();
			for (int i = 0; i < size; i++)
			{
				String s = (String) output.elementAt(i);
				buff.append(s);
				buff.append("\n");
			}
			return buff.toString();
		}
	}

	/**
	 * String representation of this device as a semi-colon delimited
	 * set of key-value pairs representing this STO's attributes.
	 *
	 * @return this STO as a String
	 */
	public String toString()
	{
		final StringBuffer buff = new StringBuffer();
		buff.append("dev: " + device);
		buff.append("; dir: " + directory);
		boolean isMounted = false;
		try
		{
			// A failed mount check ends the string early, without the size fields.
			isMounted = isMounted();
		}
		catch (final Exception e)
		{
			buff.append("; trouble determining mount..aborting");
			return buff.toString();
		}
		buff.append("; mnt: " + isMounted);
		if (isMounted)
		{
			buff.append("; cap: " + capacity);
			buff.append("; used: " + used);
			buff.append("; free: " + (capacity - used));
			buff.append("; %used: " + (int) (100.0 * used / capacity) + "%");
		}
		return buff.toString();
	}

	//////////////////////////////////////////////////////////////////
	// Helper method for class initialization
	//////////////////////////////////////////////////////////////////
	static Class classForName(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (final ClassNotFoundException CNFExp)
		{
			// Converts the checked exception into an unchecked Error and keeps only its message.
			throw new NoClassDefFoundError(CNFExp.getMessage());
		}
	}
}
