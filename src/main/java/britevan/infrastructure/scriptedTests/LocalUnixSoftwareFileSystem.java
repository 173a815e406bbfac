package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.widgets.ImageIcon;

import java.io.IOException;
import java.io.ByteArrayInputStream;

public class LocalUnixSoftwareFileSystem extends SoftwareFileSystem {

  public LocalUnixSoftwareFileSystem(String id, String dirName) {
    super(id, dirName);
  } // end: LocalUnixSoftwareFileSystem

  protected String getTextContent(String fullFilename) {
    return FileSystemHelper.getInstance().readFromFile(fullFilename);
  } // end: getTextContent

  protected void saveTextContent(String fullFilename, String content) {
    try {
      // Write failures are printed, not passed to the caller.
      FileSystemHelper.getInstance().writeToFile(fullFilename, new ByteArrayInputStream(content.getBytes()));
    } // end: try
    catch(IOException e) {
      e.printStackTrace();
    } // end: catch
  } // end: saveTextContent

  protected ImageIcon getImageContent(String fullFilename) {
    return new ImageIcon(fullFilename, true);
  } // end: getImageContent

  /**
   * Ensures exactly one trailing slash, so paths can be joined by plain concatenation. For
   * example, "/flash" becomes "/flash/".
   */
  protected String adjustBaseDirectory(String dirName) {
    return (dirName.endsWith("/")) ? dirName : dirName+"/";
  } // end: adjustBaseDirectory

  protected String computeFilePath(String id) {
    // the path appears as "sw${id}/" below the base directory
    return baseDirectory + "sw" + id + "/";
  } // end: computeFilePath

  /**
   * Unlike adjustBaseDirectory, this always appends a slash, even when one is already there.
   */
  protected String makeSubdirectory(String path) {
    return path + "/";
  } // end: makeSubdirectory

  /** Decrypts a script with the SimpleEncryptor. */
  protected String decryptScript(String str) {
    return (new SimpleEncryptor()).decrypt(str);
  } // end: decryptScript

  /** Encrypts a config file with the SimpleEncryptor. */
  protected String encryptConfigFile(String str) {
    return (new SimpleEncryptor()).encrypt(str);
  } // end: encryptConfigFile

  /** Decrypts a config file the same way as a script. */
  protected String decryptConfigFile(String str) {
    return decryptScript(str);
  } // end: decryptConfigFile

  protected String[] directoryListing(String directory) {
    return FileSystemHelper.getInstance().getFileList(directory);
  } // end: directoryListing

  /**
   * A package counts as present when its default config file reads without returning text that
   * starts with this exception message.
   */
  protected boolean hasPackage(String directory) {
    return !readTextFile(getDefaultConfigFileName(directory)).
        startsWith("Exception while reading from the file.");
  } // end: hasPackage
  
  protected void removeFile(String fileName) {
    FileSystemHelper.getInstance().removeFile(fileName);
  } // end: removeFile
  
  /**
   * A null listing is taken to mean the directory does not exist, so it is created.
   */
  protected void validateConfigDirectory(String dirName) {
    String directory = configFileDirectoryName(dirName);
    if(FileSystemHelper.getInstance().getFileList(directory)==null) {
      FileSystemHelper.getInstance().mkdir(directory);
    } // end: if
  } // end: validateConfigDirectory
  
} // end: class LocalUnixSoftwareFileSystem
