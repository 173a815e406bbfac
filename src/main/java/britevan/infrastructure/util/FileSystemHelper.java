package britevan.infrastructure.util;

import com.sun.jimi.core.Jimi;

import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.measurement.SystemMeasurementSettings;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Provides helper classes for handling files on the file system.
 */
public class FileSystemHelper {
	/** Index of the <code>df</code> output field holding the device name. */
	public final static int DF_DEVICE = 0;
	/** Index of the <code>df</code> output field holding the total capacity of the device. */
	public final static int DF_CAPACITY = 1;
	/** Index of the <code>df</code> output field holding the space used on the device. */
	public final static int DF_USED = 2;
	/** Index of the <code>df</code> output field holding the space available on the device. */
	public final static int DF_FREE = 3;
	/** Index of the <code>df</code> output field holding the percentage of space used on the device. */
	public final static int DF_PERCENT_USED = 4;
	/** Index of the <code>df</code> output field holding the mount directory. */
	public final static int DF_DIRECTORY = 5;

	/** The integer constant designating a PCMCIA Card, 1st slot. */
	public final static int PCMCIA = 0;
	/** The integer constant designating a Compact Flash Drive, 2nd slot. */
	public final static int CF = 1;

	public final static String WINDOWS_DIR = "c:";
	public final static String LINUX_DIR = "/tmp";

	/** This is the default file extension for a PNG image to be saved to the file system. */
	public final static String SCREEN_EXTENSION = ".png";

	/** This is the default file extension for a delimited data file to be saved to the file system. */
	public final static String DATA_EXTENSION = ".xls";

	/** This is the default file extension for a text file to be saved to the file system. */
	public final static String TEXT_EXTENSION = ".txt";

	/** This is the default file extension for an HTML file to be saved to the file system. */
	public static final String HTML_EXTENSION = ".html";

	/** Resources key for the Resources containing the mount directories */
	public final static String[] DEVICE_MOUNT_DIR_KEYS = {"mount.directory.pcmcia", "mount.directory.cf"};

	public final static String[] DEVICE_TYPES = {"screen.system.media.pcmcia", "screen.system.media.cf"};

	public final static int DATA = 0;
	public final static int SCREEN = 1;

	/** Indicates that files with the same name should be overwritten. */
	public final static int OVERWRITE = 1;

	/** Indicates that the user should be prompted before the file is overwritten. */
	public final static int PROMPT = 0;

	/** Indicates that the file name should be incremented by 1. If the file already contains a number, the number is incremented. If the file does not contain a number, the number 1 is appended to the name. */
	public final static int AUTOINCREMENT = 2;

	/** Indicates that the name of the file should be modified by appending a timestamp to the end of the name. */
	public final static int TIMESTAMP = 3;

	/** Indicates that an existing file should be opened for writing so the contents of the file can be appended to. */
	public final static int APPEND = 4;

	public final static int FILENAME_AUTO = 1;
	public final static int FILENAME_USER = 0;
	public final static int FILENAME_ASK = 2;

	public static SettingsModel globalSettingsModel = null;

	/** The default filename to be used/displayed when a filename cannot be resolved. */
	public static final String DEFAULT_FILENAME = "file";

	static final String CONFIG_DIRECTORY_ON_UNIT = "/flash/scriptconfig/";

	private final static Logger logger = LogManager.getLogger(FileSystemHelper.class);
	private final static Resources systemResources = Resources.getResources("britevan.system");
	private final static DecimalFormat twoZeroes = new DecimalFormat("00");

	private static Hashtable dirSemaphores;

	/** The file which was read during the last call to readFile(). */
	protected static String readFileResult;

	private static FileSystemHelper instance;

	public static FileSystemHelper getInstance() {
		if (instance == null) {
			instance = new FileSystemHelper();
		}
		return instance;
	}

	public static void setInstance(FileSystemHelper instance) {
		FileSystemHelper.instance = instance;
	}

	public DirSemaphore getDirSemaphore(String key) {
		try {
			return (DirSemaphore)dirSemaphores.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	public void addDirSemaphore(DirSemaphore dirSemaphore) {
		try {
			if (dirSemaphores == null) {
				dirSemaphores = new Hashtable(3);
			}
			dirSemaphores.put(dirSemaphore.getKey(), dirSemaphore);
		} catch (Exception e) {
			logger.debug("addDirSemaphore(): e> " + e);
		}
	}

	public void removeDirSemaphore(DirSemaphore dirSemaphore) {
		try {
			if (dirSemaphores == null) {
				return;
			}
			dirSemaphores.remove(dirSemaphore.getKey());
		} catch (Exception e) {
			// ignore
		}
	}

	public void initializeDirSemaphore(String key, String dirname) {
		try {
			DirSemaphore dirSemaphore = new DirSemaphore(key, dirname);
			Thread t = new Thread(dirSemaphore);
			t.start();
		} catch (Exception e) {
			// ignore
		}
	}

	public String[] getFileExistsOptions() {
		return new String[] {Text.Prompt, Text.Overwrite, Text.Auto_Incr, Text.Timestamp, Text.Append};
	}

	public boolean isDirSemaphoreClear(String key) {
		try {
			return (getDirSemaphore(key) == null);
		} catch (Exception e) {
			return false;
		}
	}

	public final String getBaseDirectory() {
		if (RuntimeConfiguration.isEmbedded()) {
			return "";
		}
		return RuntimeConfiguration.isLinux() ? LINUX_DIR : WINDOWS_DIR;
	}

	public final boolean isDeviceReady(int mountDir) {
		return determineDevice(mountDir) != null;
	}

	public String getLocalDirectory() {
		if (RuntimeConfiguration.isEmbedded())  {
			return null;
		}
		return (RuntimeConfiguration.isLinux() ? LINUX_DIR : WINDOWS_DIR);
	}

	public String[] getDeviceFileList(int inDeviceType) {
		return getDeviceFileList(inDeviceType, "", "", true);
	}

	public String[] getDeviceFileList(IStorageDevice device, String directory) {
		return getDeviceFileList(device, directory, "", true);
	}

	public String[] getDeviceFileList(int inDeviceType, String inSuffix) {
		return getDeviceFileList(inDeviceType, "", inSuffix, true);
	}

	public String[] getDeviceFileList(int inDeviceType, String inDirectory, String wildCardPattern, boolean stripFileExtension) {
		IStorageDevice device = null;
		device = createStorageDevice(inDeviceType);
		return getDeviceFileList(device, inDirectory, wildCardPattern, stripFileExtension);
	}

	private String[] getDeviceFileList(IStorageDevice device, String inDirectory, String wildCardPattern, boolean stripFileExtension) {
		String[] fileList = null;
		try {
			if (device != null) {
				device.mount();
				fileList = getFileList(
						inDirectory.equals("") ?
								device.getDirectory() :
								device.getDirectory() + "/" + inDirectory,
								wildCardPattern,
								stripFileExtension);
			}
		} catch (Exception e) {
			logger.warn("getDeviceFileList(): " + e);
		} finally {
			try {
				device.unmount();
			} catch (Exception ex) {
				// ignore
			}
		}

		return fileList;
	}

	private String stripFileExtension(String fileName) {
		try {
			int index = fileName.length() - 1;
			while (index >= 0) {
				if (fileName.charAt(index) == '.') {
					break;
				}
				index--;
			}
			if (index > 0) {
				return fileName.substring(0, index);
			} else {
				return fileName;
			}
		} catch (Exception e) {
			// ignore
		}

		return fileName;
	}

	public boolean noCardPresent(int mountDir) {
		String mainDirStr = FileSystemHelper.getInstance().getLocalDirectory();
		StorageDevice storageDevice = FileSystemHelper.getInstance().createStorageDevice(mountDir);
		if (storageDevice == null && mainDirStr != null && !mainDirStr.equals("")) {
			return false;
		} else if (storageDevice == null) {
			return true;
		}
		return false;
	}

	public String[] getFileList(StorageDevice storageDevice, String filePatternStr) {
		String mainDirStr = FileSystemHelper.getInstance().getLocalDirectory();
		SystemProcess process = null;
		String[] fileList = null;

		if (storageDevice == null && mainDirStr != null && !mainDirStr.equals("")) {
			fileList = getFileList(mainDirStr + filePatternStr);
		} else if (storageDevice != null) {
			process = mount(storageDevice.getDevice(), storageDevice.getDirectory());
			// exit code 32: the device was already mounted
			if (process.getExitCode() == 0 || process.getExitCode() == 32) {
				fileList = FileSystemHelper.getInstance().getFileList(storageDevice.getDirectory() + filePatternStr);
				unmount(storageDevice.getDevice());
			}
		}
		return fileList;
	}

	public String[] getFileList(String inDir) {
		return getFileList(inDir, "", true);
	}

	public String[] getFileList(String inDir, String inSuffix) {
		return getFileList(inDir, inSuffix, true);
	}

	public String[] getFileList(String inDir, String inSuffix, boolean stripFileExtension) {
		String[] fileList;
		File directory;

		try {
			directory = new File(inDir);

			if (directory == null) {
				return null;
			}

			if (directory.exists() == false) {
				return null;
			}

			if (directory.isDirectory() == false) {
				return null;
			}

			fileList = directory.list(new EndsWithFilenameFilter(inSuffix));

			Arrays.sort(fileList, new StringComparator());

			if (!stripFileExtension) {
				for (int i = 0 ; i < fileList.length ; i++) {
					fileList[i] = stripFileExtension(fileList[i]);
				}
			}

		} catch (Exception e) {
			logger.warn("getFileList(" + inDir + "): " + e);
			fileList = null;
		}

		return fileList;
	}

	public static class EndsWithFilenameFilter implements FilenameFilter {

		String pattern = null;

		/** Creates a new filter accepting file names that end with the given pattern. */
		public EndsWithFilenameFilter(String inPattern) {
			pattern = inPattern;
		}

		/** Accept the file name (s) based on the pattern entered via the constructor */
		public boolean accept(File file, String s) {
			return s.endsWith(pattern);
		}
	}

	public static class DirectoryFilenameFilter implements FilenameFilter {

		String[] excludeList = new String[0];

		/** Creates a new filter accepting directories whose names are not in the given exclude list. */
		public DirectoryFilenameFilter(String[] inExcludeList) {
			excludeList = inExcludeList;
		}

		/** Accept the name (s) if it denotes a directory that is not in the exclude list entered via the constructor */
		public boolean accept(File file, String s) {
			File localFile = new File(file.getAbsolutePath() + File.separator + s);

			if (localFile.isDirectory() == false) {
				return false;
			}

			for (int i = 0 ; i < excludeList.length ; i++) {
				if (s.equals(excludeList[i])) {
					return false;
				}
			}

			return true;
		}
	}

	/** Determines if the indicated mount point device has been mounted.
	 * @param device The fully path to search for (ie. /dev/hdf) in the list of mount points.
	 * @return <code>true</code> if device is mounted on the system; <code>false</code> otherwise.
	 */
	public boolean isMounted(String device) {
		SystemProcess process = getSystemProcess("mount");
		process.execute(true);
		return process.processOutputContains(device);
	}

	/** Mounts the indicated device.
	 * @param device The path of the device to mount (ie. "/dev/hdf1").
	 * @return The <code>SystemProcess</code> instance generated to mount the indicated <code>device</code>.
	 */
	public SystemProcess mount(String device) {
		return mount(device, null);
	}

	/** Mounts the given device, associated with the directory where the media mounts.
	 * @param device The device to be mounted; appears in /dev. For example "/dev/hdj1".
	 * @param directory The directory where the media appears, with slash at beginning and end. For example "/var/pcmcia-pcm1/".
	 * @return The resulting <code>SystemProcess</code> that was modeled after the mount action performed.
	 */
	public SystemProcess mount(String device, String directory) {
		String command = "mount " + device + (directory == null ? "" : " " + directory);
		logger.info("mounting: " + device + " on" + (directory == null ? "" : " " + directory));
		SystemProcess process = getSystemProcess(command);
		int exitCode = process.execute(true);
		if (exitCode == 1) {
			exitCode = 0;
		}
		process.setExitCode(exitCode);
		return process;
	}

	SystemProcess getSystemProcess(String command) {
		return new SystemProcess(command);
	}

	/** Unmounts the indicated device.
	 * @param device The path and name of the device to unmount (ie. "/dev/hdf1").
	 * @return The <code>SystemProcess</code> instance generated to unmount the indicated <code>device</code>.
	 */
	public SystemProcess unmount(String device) {
		SystemProcess process = getSystemProcess("umount " + device);
		process.execute(true);
		return process;
	}

	public String getDeviceString(String device, int type) {
		SystemProcess process =
			new SystemProcess("df " + device);
		process.execute(true);
		Vector processOutput = process.getProcessOutput();

		if (processOutput == null) {
			return null;
		}

		int arrayLength = processOutput.size();
		String next = null;
		StringTokenizer st = null;
		int counter = 0;

		// Line 0 is the header of the df output.
		for (int i = 1 ; i < arrayLength ; i++) {
			st = new StringTokenizer((String)processOutput.elementAt(i));
			while (st.hasMoreTokens()) {
				next = st.nextToken();
				if (counter++ == type) {
					return next;
				}
			}
		}
		return null;
	}

	public int getDeviceStorage(String device, int storageType) {
		String device_data = getDeviceString(device, storageType);
		try {
			return Integer.parseInt(device_data);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Determines the capacity of the device indicated. If the device is not mounted or it is not recognized, the method returns <code>-1</code>. Otherwise, a positive integer indicating the device storage capacity is returned.
	 * @param device The device being inquired about; associated with a directory relative to the mount directory.
	 * @return The storage capacity of the given <code>device</code>. If the specified <code>device</code> is not mounted or it is not recognized by the operating system, a value of <code>-1</code> is returned.
	 */
	public int getDeviceStorageCapacity(String device) {
		return getDeviceStorage(device, 1);
	}

	/** Determines the space used on the <code>device</code> indicated. If the <code>device</code> is not mounted or it is not recognized, the method returns <code>-1</code>. Otherwise, an integer indicating the space used is returned.
	 * @param device The device being inquired about; associated with a directory relative to the mount directory.
	 * @return The space used on the indicated <code>device</code>.
	 */
	public int getDeviceStorageUsed(String device) {
		return getDeviceStorage(device, 2);
	}

	/** Returns the path and name of the file system associated with the <code>device</code> indicated.
	 * @param device The device being inquired about; for example "/dev/hdb1".
	 * @return The path and name of the file system associated with the indicated <code>device</code>.
	 */
	public String getDirectoryFromDevice(String device) {
		return getDeviceString(device, 5);
	}

	/** Determines the size of the file indicated by <code>fileName</code>. This method will throw a <code>java.io.FileNotFoundException</code> if the file cannot be found or is not a file.
	 * @param fileName The path and name of the file to determine the size of.
	 * @return The size of the file indicated by <code>fileName</code>, in bytes.
	 */
	public long getFileSize(String fileName) throws FileNotFoundException {
		File file = new File(fileName);

		// This throws an exception if
		// * The file does not exist
		// * The file is a directory
		// * Security cannot be verified
		if (file.isFile() == false) {
			throw new FileNotFoundException("File '" + fileName + "' was not found or is not a file.");
		}

		return file.length();
	}

		/** Formats the indicated partition for use by the operating system.
		 * @param partition The path and name of the partition to format (ie. /dev/hdj).
		 * @return The resulting <code>SystemProcess</code> returned by the operating system.
		 */
		public SystemProcess format(String partition) {
			if (!partition.startsWith("/")) {
				partition = "/dev/" + partition + "1";
			}
			String command = "mkdosfs " + partition;
			SystemProcess process = new SystemProcess(command);
			process.execute(true);
			return process;
		}

	public void writeToFile(String fileName, InputStream inStream) throws IOException {
		FileOutputStream outStream = new FileOutputStream(fileName);

		try {
			// now read input stream data and write to file
			int size = 0;
			byte[] b = new byte[512];
			while ((size = inStream.read(b)) > 0) {
				// write to file
				outStream.write(b, 0, size);
			}

			outStream.close();
		} catch (IOException e) {
			// write error
			logger.error("error writing config file" + e.getMessage());
			throw e;
		}
	}

	public StorageDevice createStorageDevice(int mountDir) {
		String device = determineDevice(mountDir);
		if (device == null) {
			return null;
		}
		String deviceInfo = "/dev/" + device+"1";
		String directory = systemResources.getString(DEVICE_MOUNT_DIR_KEYS[mountDir]);
		StorageDevice storageDevice = null;
		try {
			storageDevice = new
			StorageDevice(deviceInfo, directory, true);
		} catch (InstantiationException e) {
			logger.error("createStorageDevice(" + mountDir + ")", e);
			return null;
		}
		return storageDevice;
	}

	/** Checks to see if the indicated path is visible to the file system of the unit.
	 * @param fileName The full path and filename of the file to search for.
	 * @return <code>true</code> if the file exists, <code>false</code> otherwise.
	 */
	public boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Checks to see if the indicated path is visible to the file system of the
	 * unit.
	 * @param fileName The full path and filename of the file to search for.
	 * @param deviceType the deviceType of the StorageDevice used to store the file.
	 * @return <code>true</code> if the file exists, <code>false</code> otherwise.
	 */
	public boolean fileExists(String fileName, int deviceType) {
		if (deviceType < 0) {
			return fileExists(fileName);
		}

		IStorageDevice storageDevice = null;
		try {
			storageDevice = createStorageDevice(deviceType);
			if (storageDevice != null) {
				// Make sure we can mount the device
				if (storageDevice.mount()) {
					return fileExists(fileName);
				} else {
					return false;
				}
			}

			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (storageDevice != null) {
					storageDevice.unmount();
				}
			} catch (IOException e1) {
			} catch (InterruptedException e1) {
			}
		}
	}

	public long getUniqueID() {
		long uniqueID = SettingsModel.getGlobalSettingsModel().getLong("display.global.systemUniqueID");
		SettingsModel.getGlobalSettingsModel().set("display.global.systemUniqueID", ++uniqueID);
		return uniqueID;

	}

	public String getTimestamp() {
		boolean emulating = false;
		if (!RuntimeConfiguration.isEmbedded()) {
			emulating = true;
		}
		if (!emulating) {
			return "" + System.currentTimeMillis();
		}
		Calendar cal = Calendar.getInstance();
		return "" +
		cal.get(Calendar.YEAR) +
		// Adding one to the month because Calendar.MONTH is zero-based (January is 0)
		twoZeroes.format(cal.get(Calendar.MONTH) + 1) +
		twoZeroes.format(cal.get(Calendar.DAY_OF_MONTH)) +
		"_" +
		twoZeroes.format(cal.get(Calendar.HOUR_OF_DAY)) +
		twoZeroes.format(cal.get(Calendar.MINUTE)) +
		twoZeroes.format(cal.get(Calendar.SECOND));
	}

	public SystemProcess saveImage(String fileName, Image image) {
		return saveImage(null, fileName, image, true);
	}

	/** Saves the image indicated into the file indicated on the device specified. If the <code>storageDevice</code> is <code>null</code>, the method will assume that no mount is required and simply saves the file indicated by <code>fileName</code>.
	 * @param storageDevice The device onto which the file is to be written.
	 * @param fileName The name of the file to be written.
	 * @param image The image to be written out to the file.
	 * @param overwrite Selects mounting the device without its directory.
	 * @return The resulting <code>britevan.infrastructure.util.SystemProcess</code>, which may or may not contain an <code>java.lang.Exception</code> to indicate that an error occurred while trying to write the image out to the file indicated.
	 */
	public SystemProcess saveImage(StorageDevice storageDevice, String fileName, Image image, boolean overwrite) {
		SystemProcess process = null;
		if (storageDevice != null) {
			if (overwrite) {
				process = mount(storageDevice.getDevice());
			} else {
				process = mount(storageDevice.getDevice(), storageDevice.getDirectory());
			}

			if (process.getExitCode() != 0) {
				logger.warn(process.getLogMessage());
				if (process.getExitCode() != 32) {
					return process;
				}
			}
		}

		try {
			// write out the image to the file indicated
			Jimi.putImage(image, fileName);
		} catch (Exception e) {
			logger.error("saveImage(" + storageDevice + ", " + fileName + ", " + "image" + ", " + overwrite + "): ", e);
			process = new SystemProcess(
					"Jimi.putImage(image,"+fileName+ ")");

			process.setException(e);
			process.setExitCode(1);

			if (storageDevice != null) {
				try {
					unmount(storageDevice.getDevice());
				} catch (Exception ex) {
					logger.error("failed unmounting : " + storageDevice.getDevice(), e);
				}
			}

			return process;
		}

		if (storageDevice != null) {
			process = unmount(storageDevice.getDevice());
		} else {
			process = new SystemProcess(
					"Jimi.putImage(image," + fileName + ")");
			process.setExitCode(0);
			process.put("imageName", fileName);
		}

		try {
			if (storageDevice != null) {
				if (storageDevice.isMounted()) {
					storageDevice.unmount();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return process;
	}

	public String getReadFileResult() {
		return readFileResult;
	}

	public static final String EXCEPTION_INDICATOR = "Exception while reading from the file.";

	public String readFromFile(String fileName) {
		String result = "";
		try {
			FileInputStream inputStream = new FileInputStream(fileName);

			// read the file in blocks and append them to the result
			int size = 0;
			byte[] b = new byte[512];
			while ((size = inputStream.read(b)) > 0) {
				String data = new String(b);
				if (size < 512) {
					data = data.substring(0, size);
				}
				result += data;
			}
			inputStream.close();
		} catch (IOException e) {
			result = EXCEPTION_INDICATOR + "\n" + e.getMessage();
		}
		return result;
	}


	static String log = "";

	/** Use this method to output debug information to a file. When
	 * running embedded, the data is appended to the debug log, which
	 * is then written to a file named "debug" on the first storage device.
	 */
	public void debugOut(String data) {
		if (RuntimeConfiguration.isEmbedded()) {
			log += data;
			StorageDevice storageDevice = createStorageDevice(0);
			if (storageDevice != null) {
				getInstance().saveFile(storageDevice, storageDevice.getDirectory() + "/" + "debug", new ByteArrayInputStream(log.getBytes()));
			}
		}
	}

	public boolean save(String extension, String prefix, String data) {
		StorageDevice cardStorage =
			createStorageDevice(SystemMeasurementSettings.instance().getDataDeviceType());
		ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
		if (cardStorage == null) {
			String dirStr = getLocalDirectory();
			if (dirStr == null || dirStr.equals("")) {
				return false;
			}
			try {
				this.writeToFile(dirStr + "/" + prefix + extension, in);
			} catch (IOException e) {
				return false;
			}
		} else if (saveFile(cardStorage, cardStorage.getDirectory() + "/" + prefix + extension, in).getException() != null) {
			return false;
		}
		return true;
	}

	public String readLicensedOptions(String fileName) {
		String dirStr;
		if (getLocalDirectory() == null) {
			dirStr = CONFIG_DIRECTORY_ON_UNIT;
		} else {
			dirStr = "c:\\";
		}
		return readFromFile(dirStr+fileName);
	}

	/**
	 * Read the specified file
	 * @param extension The file extension
	 * @param name the file name
	 * @return A String data based on the file content
	 */
	public String read(String extension, String name) {
		StorageDevice cardStorage = createStorageDevice(SystemMeasurementSettings.instance().getDataDeviceType());
		String data = "";
		if (cardStorage == null) {
			String dirStr = getLocalDirectory();
			if (dirStr == null) {
				dirStr = CONFIG_DIRECTORY_ON_UNIT;
				data = readFromFile(dirStr + name + extension);
			} else {
				data = readFromFile(dirStr + "/" + name + extension);
			}

		} else {
			readFile(cardStorage, name + extension);
			data = getReadFileResult();
		}
		return data;
	}

	public SystemProcess readFile(StorageDevice storageDevice, String fileName) {
		SystemProcess process = null;
		readFileResult = "";
		process = mount(storageDevice.getDevice(), storageDevice.getDirectory());
		if (process.getExitCode() == 0 || process.getExitCode() == 32) {
			readFileResult = readFromFile(storageDevice.getDirectory() + "/" + fileName);
			process = unmount(storageDevice.getDevice());
		}
		return process;
	}

	public SystemProcess saveFile(StorageDevice storageDevice, String fileName, InputStream in) {
		SystemProcess process = mount(storageDevice.getDevice(), storageDevice.getDirectory());
		if (process.getExitCode() == 0 || process.getExitCode() == 32) {
			try {
				this.writeToFile(fileName, in);
			} catch (IOException e) {
				SystemProcess sp = new SystemProcess("FileSystemHelper.writeToFile(" + fileName + ")");
				sp.setException(e);
				unmount(storageDevice.getDevice());
				return sp;
			}
		}
		process = unmount(storageDevice.getDevice());
		return process;
	}

	/** Generates a <code>java.io.PrintWriter</code> instance wrapping a <code>java.io.BufferedOutputStream</code> that is used to write the data to the file indicated by <code>fileName</code>. The <code>sourceFileName</code> is the name of the temporarily generated file that is to be used as source; it is removed afterwards.
	 * @param cardStorage The device to be mounted first; may be <code>null</code>.
	 * @param fileName The path and name of the file to be written.
	 * @param sourceFileName The file whose contents are copied into the writer first; may be <code>null</code>.
	 * @param process Receives the exit code and exception of any failure.
	 * @return The writer, or <code>null</code> if the device could not be mounted.
	 */
	public PrintWriter getPrintWriter(StorageDevice cardStorage, String fileName, String sourceFileName, SystemProcess process) {
		PrintWriter ps = null;
		try {
			if (cardStorage != null) {
				if (cardStorage.mount() == false) {
					process.setExitCode(1);
					process.setException(new IOException("Unable to mount device."));
					return null;
				}
			}
			String encoding = "UnicodeLittle"; // this is a Java Encoding!
			ps = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(fileName)), encoding));
			if (ps == null) {
				process.setException(new NullPointerException("Unable to create a writable file. '" + fileName + "'."));
				process.setExitCode(2);
			}
			if (sourceFileName != null) {
				// write source file contents to the print writer
				int b;

				Reader fr = null;
				try {
					fr = new InputStreamReader(new BufferedInputStream(new FileInputStream(sourceFileName)), encoding);
					while ((b = fr.read()) != -1) {
						ps.write(b);
					}
					ps.write('.');
					ps.write('\n');
				} catch (Exception e) {
					process.setException(e);
					process.setExitCode(3);
				} finally {
					try {
						fr.close();
					} catch (Exception e) {
						// discard
					}
					removeFile(sourceFileName);
				}
			}
		} catch (Exception e) {
			process.setException(e);
			process.setExitCode(1);
		}
		return ps;
	}

	/** Unmounts all known mount directories. */
	public void unmountAll() {
		int length = FileSystemHelper.DEVICE_MOUNT_DIR_KEYS.length;
		for (int i = 0 ; i < length ; i++) {
			unmount(systemResources.getString(FileSystemHelper.DEVICE_MOUNT_DIR_KEYS[i]));
		}
	}

	public String determineDevice(int mountDir) {
		File stab = new File("/var/lib/pcmcia/stab");
		if (!stab.exists()) {
			stab = new File("/var/run/stab");
			if (!stab.exists()) {
				logger.debug("determineDevice(" + mountDir + "): stab file not found.");
				return null;
			}
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(stab));
			String line = null;
			String token = null;
			StringTokenizer st = null;
			while ((line = br.readLine()) != null) {
				logger.debug("determineDevice(" + mountDir + "): out> " + line);
				if (line.startsWith(String.valueOf(mountDir))) {
					st = new StringTokenizer(line);
					while (st.hasMoreTokens()) {
						token = st.nextToken();
						if (token.startsWith("hd")) {
							return token;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("determineDevice(" + mountDir + ")", e);
		}
		return null;
	}

	public void removeFile(String fileName) {
		File file = new File(fileName);
		file.delete();
	}
	public SystemProcess removeFile(StorageDevice cardStorage, String fileName) {
		SystemProcess process;
		if (!RuntimeConfiguration.isEmbedded()) {
			if (!RuntimeConfiguration.isLinux()) {
				fileName = convertSlashes(fileName);
			}
			removeFile(getInstance().getLocalDirectory() + File.separator + fileName);
			return null;
		}
		process = mount(cardStorage.getDevice(), cardStorage.getDirectory());
		if (process.getExitCode() == 0 || process.getExitCode() == 32) {
			removeFile(cardStorage.getDirectory() + "/" + fileName);
			process = unmount(cardStorage.getDevice());
		}
		return process;
	}

	public String convertSlashes(String fileName) {
		StringBuffer sb = new StringBuffer(fileName);
		int index = 0;
		while ((index = fileName.indexOf("/", index)) != -1) {
			sb.setCharAt(index++, '\\');
		}
		return sb.toString();
	}

	/** Performs a <code>tar</code>, or archive and unzip of the file indicated, sent to the directory indicated.
	 * @param tarFileName The name of the file used to hold an archive, or collection of compressed files, to be expanded on the local system.
	 * @param destination The directory into which the tar file is to have the collection of data from the file expanded into.
	 * @return The resulting <code>britevan.infrastructure.util.SystemProcess</code> returned from the operating system.
	 */
	public SystemProcess untar(String tarFileName, String destination) {
		return tar(tarFileName, "", "--directory=" + destination + " -xvf ", null);
	}

	public SystemProcess untar(String tarFileName, String destination, SystemProcess.ProcessOutputListener listener) {
		return tar(tarFileName, "", "--directory=" + destination + " -xvf ", listener);
	}

	public SystemProcess tar(String tarFileName, String targetDir, String options) {
		return tar(tarFileName, targetDir, options, null);
	}

	/** Runs <code>tar</code> with the options provided on the file indicated; on Windows the file is moved instead.
	 * @param tarFileName The tar file to be processed.
	 * @param targetDir The target appended to the command line after the tar file.
	 * @param options The options to be passed to 'tar'.
	 * @param processOutputListener Receives the output of the process; may be <code>null</code>.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> modeled from the action generated for this environment.
	 */
	public SystemProcess tar(String tarFileName, String targetDir, String options, SystemProcess.ProcessOutputListener processOutputListener) {
			String command = "";
			String workaround = "";

			if (!RuntimeConfiguration.isEmbedded() && (RuntimeConfiguration.isLinux() == false)) {
				command = "move ";
			} else {
				command = "tar " + options;
			}
			command += tarFileName + " " + targetDir;
			SystemProcess process = new SystemProcess(command);
			if (processOutputListener != null) {
				process.addProcessOutputListener(processOutputListener);
			}
			process.executeWithNotification(true);

			process.put("tarFilename", tarFileName);
			process.put("targetDir", targetDir);
			return process;
		}

	/** Moves the file indicated by <code>source</code> to the location indicated by <code>destination</code>.
	 * @param source The source file expected to exist.
	 * @param destination The location to which the file is to be moved.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> generated to perform the move operation.
	 */

	public final SystemProcess moveFile(String source, String destination) {
		String command = "";
		String workaround = "";

		if (!RuntimeConfiguration.isEmbedded() && (RuntimeConfiguration.isLinux() == false)) {
			command = "move ";
		} else {
		    command = "mv -f ";
		}
		command += source;
		command += " ";
		command += destination;
		command += workaround;
		SystemProcess process = new SystemProcess(command);
		process.execute(true);
		process.put("source", source);
		process.put("target", destination);
		return process;
	}

	/** Removes the directory indicated; personalized for Linux vs Windows.
	 * @param directory The name of the directory to be removed, whether on a Windows or Linux system.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> generated to perform the remove operation.
	 */
	public final SystemProcess removeDirectory(String directory) {
		String command = "";
		String workaround = "";

		if (!RuntimeConfiguration.isEmbedded() && (RuntimeConfiguration.isLinux() == false)) {
		    command = "rmdir ";
		} else {
			 command = "rm -Rf ";
		}
		command += directory;
		command += workaround;
		SystemProcess process = new SystemProcess(command);
		process.execute(true);
		process.put("directory", directory);
		return process;
	}

	/** Copies the file indicated by <code>source</code> to the location indicated by <code>destination</code>.
	 * @param source The source file expected to exist.
	 * @param destination The destination to which the source file is to be copied.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> generated to perform the copy operation.
	 */

	public final SystemProcess copyFile(String source, String destination) {
		String command = "";
		String workaround = "";

		if (!RuntimeConfiguration.isEmbedded() && (RuntimeConfiguration.isLinux() == false)) {
			command = "copy ";
		} else {
			command = "cp -f ";
		}
		command += source;
		command += " ";
		command += destination;
		workaround = "";
		command += workaround;
		SystemProcess process = new SystemProcess(command);
		process.execute(true);
		process.put("source", source);
		process.put("target", destination);
		return process;
	}

	/** Copies the contents of the directory indicated by <code>source</code> to the location indicated by <code>destination</code>; the entire directory gets copied, including all data files.
	 * @param destination The directory into which the source is expected to be copied.
	 * @param source The source directory of data to be copied; may be a relative or complete directory name.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> generated to perform the copy operation.
	 */
	public final SystemProcess copyDirectory(String source, String destination) {
		String command = "";
		String workaround = "";

		if (!RuntimeConfiguration.isEmbedded() && (RuntimeConfiguration.isLinux() == false)) {
			command = "copy ";
		} else {
			command = "cp -Rf ";
		}
		command += source;
		command += " ";
		command += destination;
		workaround = "";
		command += workaround;
		SystemProcess process = new SystemProcess(command);
		process.execute(true);
		process.put("source", source);
		process.put("target", destination);
		return process;
	}

	/** Attempts to copy the file indicated by <code>source</code> to the destination indicated. This method performs a mount of the device indicated, and unmounts the device, once copying is complete.
	 * @param deviceType The device to be mounted while copying the file indicated.
	 * @param source The path and name of the file to be copied.
	 * @param destination The destination to which the file is to be copied.
	 * @return The <code>britevan.infrastructure.util.SystemProcess</code> generated to perform the mount, copy and unmount of the device and the file being copied.
	 */
	public final SystemProcess copyFile(String source, String destination, int deviceType) {
		if (deviceType < 0) {
			return copyFile(source, destination);
		}
		SystemProcess process = new SystemProcess("copyFile(" + source + ", " + destination + ", " + deviceType + ")");
		IStorageDevice storageDevice = null;
		try {
			storageDevice = createStorageDevice(deviceType);
			if (storageDevice == null) {
				// could not create a device with the magic number provided
				process.setExitCode(11);
				logger.error("could not create device with magic device number: " + deviceType);
				return process;
			}
			if (storageDevice.mount() == false) {
				// could not mount the device
				process.setExitCode(12);
				logger.error("could not mount " + storageDevice.getDirectory());
				return process;
			}

			process = copyFile(source, destination);

		} catch (Exception e) {
			e.printStackTrace();
			process.setException(e);
			process.setExitCode(13);
		} finally {
			try {
				if (storageDevice != null) {
					storageDevice.unmount();
				}
			} catch (IOException e) {
			} catch (InterruptedException e) {
			}
		}
		return process;
	}

	public final SystemProcess getFileSystemTree(int deviceType, String directory) {
		SystemProcess process = new SystemProcess(
				"getFileSystemTree(" + deviceType + ")");
		process.setExitCode(0);
		IStorageDevice storageDevice = null;
		try {
			storageDevice = createStorageDevice(deviceType);
			if (storageDevice == null) {
				// could not create a device with the magic number provided
				process.setExitCode(11);
				return process;
			}
			if (storageDevice.mount() == false) {
				// could not mount the device
				process.setExitCode(12);
				return process;
			}

			FileNode fileNode = getFileSystemTree(null, storageDevice.getDirectory() + File.separator + directory, 0, 5);

			if (fileNode != null) {
				process.put("fileNode", fileNode);
			}
		} catch (Exception e) {
			process.setException(e);
			process.setExitCode(13);
		} finally {
			try {
				if(storageDevice != null)
				storageDevice.unmount();
			} catch (IOException e) {
			} catch (InterruptedException e) {
			}
		}
		return process;
	}

	public FileNode getFileSystemTree(String parentPath, String currentPath, int depth, int maxDepth) {
		if (logger.isDebugEnabled()){ logger.debug("getFileSystemTree(" + currentPath + "): starting...");}

		FileNode fileNode = new FileNode(currentPath);
		String[] list;
		File file;
		try {
			String path = "";
			if (parentPath != null) {
				path += parentPath + File.separator;
			}
			file = new File(path + currentPath);
			if (file.isDirectory() && ( maxDepth >= depth)) {
				list = file.list();
				for (int i = 0; i < list.length; i++) {
					fileNode.addChild(getFileSystemTree(path + currentPath, list[i], depth + 1, maxDepth));
				}
			}
			return fileNode;
		} catch (Exception e) {
			logger.error("Couldn't get file system tree for file " + currentPath, e);
			return null;
		}
	}

	/**
	 * Make a directory
	 * @param directory The directory to be created
	 * @return true if the directory did not exist before, false otherwise
	 */
	public boolean mkdir(String directory){
		File file = new File(directory);
		if(!file.exists())
			file.mkdir();
		else
			return false;
		return true;
	}

	public boolean isDirectory(IStorageDevice storageDevice, String filepath) {
		String path;
		if (storageDevice instanceof WindowsStorageDevice ){
			path = storageDevice.getDirectory() + filepath;
		} else {
			path = storageDevice.getDirectory() + "/" + filepath;
		}

		if (path.endsWith("/")) {
			path = path.substring(0, path.lastIndexOf("/"));
		}
		File file = new File(path);
		return file.isDirectory();
	}

	/** Registers itself while repeatedly trying to create a directory, and unregisters once the directory was created or the timeout ran out. */
	private class DirSemaphore implements Runnable {
		String key;
		String dirname;
		int timeout;

		public DirSemaphore(String key, String dirname) {
			this(key, dirname, 0);
		}

		public DirSemaphore(String key, String dirname, int timeout) {
			this.key = key;
			this.dirname = dirname;
			this.timeout = timeout;
		}

		public String getKey() {
			return key;
		}

		public void run() {
			addDirSemaphore(this);
			int tries = 0;
			SystemProcess process = new SystemProcess("mkdir " + dirname);
			while (true) {
				try {
					process.execute();
					if (process.getExitCode() == 0) {
						removeDirSemaphore(this);
						return;
					}
					Thread.sleep(1000L);
				} catch (Exception e) {
					// ignore
				}
				// a timeout of zero or less retries forever
				if (timeout > 0 && tries++ >= timeout) {
					removeDirSemaphore(this);
					return;
				}
			}
		}
	}
}
