package britevan.infrastructure.util;

import java.io.File;

/**
 * The data storage of a desktop run: the local directory of FileSystemHelper, which needs no
 * mounting.
 */
public class WindowsStorageDevice implements IStorageDevice {

  public boolean mount() {
    return true;
  }

  public boolean unmount() {
    return true;
  }

  /**
   * Ends with a separator, so file names may be appended as they are.
   */
  public String getDirectory() {
    return FileSystemHelper.getInstance().getLocalDirectory() + File.separator;
  }
}
