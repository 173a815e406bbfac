/*
 * A LocalUnixSoftwareFileSystem backed by a storage device: grabResource mounts the device and
 * freeResource unmounts it. The device is created lazily through FileSystemHelper from deviceType
 * on first use and reused afterwards. Mount and unmount errors are printed rather than thrown, so
 * callers go on even when the device is not available.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.StorageDevice;

public class LocalUnixCardSoftwareFileSystem extends LocalUnixSoftwareFileSystem {

  private StorageDevice storageDevice = null;

  private int deviceType;

  public LocalUnixCardSoftwareFileSystem(String id, String dirName, int deviceType) {
    super(id, dirName);
    this.deviceType = deviceType;
  } // end: LocalUnixCardSoftwareFileSystem

  private StorageDevice grabStorageDevice() {
    // If creation returns null, it is tried again on the next call. Until then, grabResource and
    // freeResource do nothing.
    if (storageDevice == null) {
      storageDevice = FileSystemHelper.getInstance().createStorageDevice(deviceType);
    }
    return storageDevice;
  } // end: grabStorageDevice

  protected void grabResource() {
    StorageDevice storageDevice = grabStorageDevice();
    if(storageDevice!=null) {
      try {
        storageDevice.mount();
      } // end: try
      catch(java.io.IOException e) {
        e.printStackTrace();
      } // end: catch
      catch(java.lang.InterruptedException e) {
        e.printStackTrace();
      } // end: catch
    } // end: if(storageDevice!=null)
  } // end: grabResource

  protected void freeResource() {
    StorageDevice storageDevice = grabStorageDevice();
    if(storageDevice!=null) {
      try {
        storageDevice.unmount();
      } // end: try
      catch(java.io.IOException e) {
        e.printStackTrace();
      } // end: catch
      catch(java.lang.InterruptedException e) {
        e.printStackTrace();
      } // end: catch
    } // end: if(storageDevice!=null)
  } // end: freeResource
} // end: class LocalUnixCardSoftwareFileSystem
