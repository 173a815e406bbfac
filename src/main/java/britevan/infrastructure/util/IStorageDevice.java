package britevan.infrastructure.util;

import java.io.IOException;

public interface IStorageDevice {

  /**
   * Take whatever actions are necessary for the operating system
   * to know that a given piece of storage is available.
   */
  public boolean mount() throws IOException, InterruptedException;
  /**
   * Reverses mount(). Like mount(), it may block and can be interrupted.
   */
  public boolean unmount() throws IOException, InterruptedException;

  /**
   * Return the mount point of this storage device on the OS.
   */
  public String getDirectory();

}
