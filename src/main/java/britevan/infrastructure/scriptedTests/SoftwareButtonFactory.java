/*
 * Builds the Software screen's menu tree and the actions behind its buttons. A push button is made
 * for each script package number from 330 to 380 that MeasurementFactory reports as available,
 * after a utility submenu of install, import and export buttons. Each of those utility buttons
 * opens a confirmation MessageScreen, and a confirmed exit runs a SoftwareFileCopier that mounts
 * PCMCIA or CF media, copies one directory and unmounts it. Pressing a package button runs
 * SoftwareButtonListener, which reloads the certification suite and default configuration only
 * when the package differs from the shared static lastTestAccessed; installing software clears
 * that value.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.GenericMessageScreen;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.MessageScreenListener;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.StorageDevice;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

/**
 * SoftwareButtonFactory creates the elements of the test software button, i.e.
 * the buttons displayed on the Software screen.
 * 
 * 
 */
public class SoftwareButtonFactory {

	/**
	 * Holds the file system name followed by the package id of the last package whose suite loaded
	 * with its required options; for example, file system "A" with package "345" gives "A345". An
	 * empty value matches nothing, so the next package press always reloads.
	 */
	static String lastTestAccessed = "";

	/**
	 * Clearing the cache makes the next SoftwareButtonListener press reload the suite and
	 * configuration, even for the same package.
	 */
	public static void resetLastTestAccessed() {
		lastTestAccessed = "";
	}

	public static SimpleMenuButton makeSoftwareButton(ScreenManager manager) {
		// the button to go to the software menu system
		MenuItem[] modBtns = getLicensedSoftwareButtons(manager);
		return new SimpleMenuButton(Text.Test_Software, "testsoftware",
				new Menu(Text.Test_Software, modBtns));
	}

	/**
	 * Slot 0 always holds the utility button, so the array is one longer than the package list.
	 * For example, packages 330 and 345 give three items, with the package buttons at indexes 1
	 * and 2 in ascending number order.
	 */
	private static MenuItem[] getLicensedSoftwareButtons(ScreenManager manager) {
		String[] numbers = getInstalledPackageList();
		MenuItem[] modBtns = new MenuItem[numbers.length + 1];
		modBtns[0] = makeSoftwareUtilityButton(manager);
		for (int i = 0; i < numbers.length; i++) {
			String name = extractButtonTitle(numbers[i]);
			modBtns[i + 1] = createSoftwarePackageButton(manager, name,
					numbers[i]);
		}
		return modBtns;
	}

	private static String extractButtonTitle(String key) {
		String result = findPackageTitle(key);
		if (result == null) {
			// Fallback label when no localized title exists; key "345" gives "Software\nOption\n #
			// 345".
			result = "Software\nOption\n # " + key;
		}

		return result;
	}

	private static String findPackageTitle(String key) {
		int level = Logger.getGlobalLevel();
		// The lookup runs at global log level 1, and the caller's level is put back right after
		// it.
		Logger.setGlobalLevel(1);
		String result = Text.get("script" + key);
		Logger.setGlobalLevel(level);
		// The code treats the key wrapped in "***--" and "--***" as Text's result for a missing
		// entry, and turns it into null so that extractButtonTitle uses its fallback.
		if (result.equals("***--script" + key + "--***")) {
			result = null;
		}

		return result;
	}

	private static String[] getInstalledPackageList() {
		Vector packageList = new Vector();
		// Scans 330 through 380 inclusive in ascending order, so buttons appear sorted by package
		// number; no match yields an empty array and only the utility button.
		for (int i = 330; i <= 380; i++) {
			String numberString = String.valueOf(i);
			if (MeasurementFactory.instance().testScriptsAvailable(
					"script" + numberString))
				packageList.addElement(numberString);
		}
		return Arrays.toArray(packageList);
	}

	protected static PushButton createSoftwarePackageButton(
			ScreenManager manager, String title, String key) {

		PushButton button = new PushButton(title, "software" + key,
				new SoftwareButtonListener(manager, key));

		// The button is enabled only while MeasurementFactory reports scripts for this key.
		button.setEnabled(MeasurementFactory.instance().testScriptsAvailable(
				"script" + key));
		return button;
	}

	/** creates a configuration screen for a package */
	static Screen createConfigScreen(ScreenManager manager, String title) {
		return ConfigurationScreen.buildConfigurationMenuListScreen(manager,
				title);
	}

	static MenuItem makeSoftwareUtilityButton(ScreenManager manager) {

		// the button to go to the software menu

		return new SubMenuButton(Text.Software_n_Utils, "software.utilities",
				new Menu(Text.Software_Utils, new MenuItem[] {
						makeSoftwareInstallMenu(manager), null,
						makeConfigImportMenu(manager),
						makeConfigExportMenu(manager), null, null }));

	}

	private static MenuItem makeConfigExportMenu(ScreenManager manager) {
		// Device type 0 selects PCMCIA and 1 selects CF, through SoftwareFileCopier.devName.
		return new SubMenuButton(Text.get("export.software.config.files"),
				"export.config.files", new Menu(Text.get("export.files"),
						new MenuItem[] {
								null,
								makeSoftwareConfigExportButton(Text
										.get("to.pcmcia"),
										0, manager),
								makeSoftwareConfigExportButton(Text
										.get("to.cf"), 1,
										manager) }));
	}

	private static MenuItem makeConfigImportMenu(ScreenManager manager) {

		return new SubMenuButton(Text.get("import.software.config.files"),
				"import.config.files", new Menu(Text.get("import.files"),
						new MenuItem[] {
								null,
								makeSoftwareConfigImportButton(Text
										.get("from.pcmcia"),
										0, manager),
								makeSoftwareConfigImportButton(Text
										.get("from.cf"), 1,
										manager) }));

	}

	private static MenuItem makeSoftwareInstallMenu(ScreenManager manager) {
		return new SubMenuButton(Text.get("install.test.software"),
				"software.install", new Menu(Text.get("install.software"),
						new MenuItem[] {
								null,
								makeInstallSoftwareButton(
										Text.get("from.pcmcia"),
										0, manager),
								makeInstallSoftwareButton(Text.get("from.cf"),
										1, manager) }));
	}

	private static PushButton makeSoftwareConfigExportButton(String label,
			int deviceType, ScreenManager manager) {
		return makeFileCopyButton(manager, label,
				TextMessage.get("export.software.config.message"),
				new SoftwareConfigExporter(deviceType, manager));
	}

	private static PushButton makeSoftwareConfigImportButton(String label,
			int deviceType, ScreenManager manager) {
		return makeFileCopyButton(manager, label,
				TextMessage.get("import.software.config.message"),
				new SoftwareConfigImporter(deviceType, manager));
	}

	private static PushButton makeInstallSoftwareButton(String label,
			int deviceType, ScreenManager manager) {
		return makeFileCopyButton(manager, label, TextMessage
				.get("install.software.message"), new SoftwareInstaller(
				deviceType, manager));
	}

	/**
	 * The button copies nothing itself; it only pushes a confirmation screen with the copier
	 * registered as its listener, and the copy runs later in messageScreenExit.
	 */
	private static PushButton makeFileCopyButton(final ScreenManager manager,
			String label, final String message,
			final SoftwareFileCopier copier) {
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MessageScreen screen = new MessageScreen(message, true,
						1);
				screen.addListener(copier);
				manager.pushScreen(screen);
			}
		};
		return new PushButton(label, "", listener);
	}

	/**
	 * Make a button for the state import/export stuff
	 */
	public static MenuItem makeImportExportStateButton(ScreenManager manager) {

		return new SubMenuButton(Text.State, "state.import.export", new Menu(
				Text.State, new MenuItem[] { null,
						makeStateImportMenu(manager),
						makeStateExportMenu(manager), null, null, null }));

	}

	private static MenuItem makeStateExportButton(String label, int deviceType,
			ScreenManager manager) {
		return makeFileCopyButton(manager, label,
				TextMessage.get("export.state.message"), new StateExporter(
						deviceType, manager));
	}

	private static MenuItem makeStateImportButton(String label, int deviceType,
			ScreenManager manager) {
		return makeFileCopyButton(manager, label,
				TextMessage.get("import.state.message"), new StateImporter(
						deviceType, manager));
	}

	private static MenuItem makeStateImportMenu(ScreenManager manager) {
		return new SubMenuButton("Import\nState\nFiles", "state.import",
				new Menu("State Import", new MenuItem[] { null,
						makeStateImportButton(Text.get("from.pcmcia"),
								0, manager),
						makeStateImportButton(Text.get("from.cf"),
								1, manager) }));
	}

	private static MenuItem makeStateExportMenu(ScreenManager manager) {
		return new SubMenuButton("Export\nState\nFiles", "state.export",
				new Menu("State Export", new MenuItem[] { null,
						makeStateExportButton(Text.get("to.pcmcia"),
								0, manager),
						makeStateExportButton(Text.get("to.cf"),
								1, manager) }));
	}

	/**
	 * Copies the /flash/egServer/registry directory onto the root of the chosen media.
	 */
	private static class StateExporter extends SoftwareFileCopier {
		public StateExporter(int deviceType, ScreenManager manager) {
			super(deviceType, manager, "Exporting State Files");
		}

		/**
		 * @see britevan.infrastructure.scriptedTests.SoftwareButtonFactory.SoftwareFileCopier#setValues()
		 */
		protected void setValues() {
			this.sourceDirectory = "/flash/egServer/registry";
			this.targetDirectory = "/flash/mnt/" + devName();
			failureMessageKey = "media.data.state.export.failure";
		}
	}

	/**
	 * Copies the media's registry directory back into /flash/egServer.
	 */
	private static class StateImporter extends SoftwareFileCopier {
		public StateImporter(int deviceType, ScreenManager manager) {
			super(deviceType, manager, "Importing State Files");
		}

		/**
		 * @see britevan.infrastructure.scriptedTests.SoftwareButtonFactory.SoftwareFileCopier#setValues()
		 */
		protected void setValues() {
			this.sourceDirectory = "/flash/mnt/" + devName() + "/registry";
			this.targetDirectory = "/flash/egServer";
			failureMessageKey = "media.data.state.import.failure";
		}
	}

	/**
	 * Subclasses fill in the source, target and failure message in setValues; this class does the
	 * mount, copy, unmount and screen handling for all of them.
	 */
	private abstract static class SoftwareFileCopier implements
			MessageScreenListener {

		protected int deviceMagicNumber;
		protected String sourceDirectory;
		protected String targetDirectory;
		protected String failureMessageKey;

		private ScreenManager screenManager;
		private String action;

		public SoftwareFileCopier(int deviceMagicNumber,
				ScreenManager screenManager, String action) {
			super();
			this.deviceMagicNumber = deviceMagicNumber;
			this.screenManager = screenManager;
			// setValues runs inside this constructor, before any subclass constructor body, so
			// deviceMagicNumber must already be assigned for devName to work there.
			setValues();
			this.action = action;
		}

		protected abstract void setValues();

		/**
		 * 0 gives "pcmcia" and any other number gives "cf"; for example, StateExporter with type 1
		 * targets /flash/mnt/cf.
		 */
		protected String devName() {
			String ret = "";
			if (this.deviceMagicNumber == 0) {
				ret = "pcmcia";
			} else {
				ret = "cf";
			}
			return ret;
		}

		public void messageScreenExit(int exitResult) {

			// Only exit result 0 from the confirmation screen starts the copy; any other result
			// does nothing.
			if (exitResult == 0) {
				screenManager.pushScreen(new MessageScreen(action
						+ "...\n\nPlease be patient -- this may take "
						+ "several minutes.", false, 4));
				// Repainting at once makes the progress message visible before the copy blocks
				// this thread.
				screenManager.repaintImmediately();
				StorageDevice device = FileSystemHelper.getInstance()
						.createStorageDevice(deviceMagicNumber);
				SystemProcess sp;
				// Tracks whether the progress screen is still on the stack, so the failure path
				// pops it once and not twice.
				boolean progressShown = true;

				try {
					// A missing device or a failed mount takes the else branch, which swaps the
					// progress screen for the failure message.
					if (device != null && device.mount()) {
						try {

						// Check to make sure that the target directory exists
						// (ie, create it if needed)
						if (FileSystemHelper.getInstance().getFileList(
								targetDirectory) == null) {
							FileSystemHelper.getInstance().mkdir(
									targetDirectory);
						}

						// copy the files over
						sp = FileSystemHelper.getInstance().copyDirectory(
								sourceDirectory, targetDirectory);
						} finally {
						// Unmounting in finally releases the media even when mkdir or the copy
						// throws; the exception then reaches the outer catch, where the progress
						// screen is still showing.
						device.unmount();
						}

						screenManager.popScreen(); // alert screen
						progressShown = false;

						// A nonzero copy exit code shows the failure message; on success nothing
						// new is pushed once the progress screen is gone.
						if (sp.getExitCode() != 0) {
							screenManager.pushScreen(new MessageScreen(
									TextMessage.get(failureMessageKey), false,
									0));
						}
					} else {
						screenManager.popScreen(); // alert screen
						screenManager.pushScreen(new MessageScreen(
								TextMessage.get(failureMessageKey), false,
								0));
					}
				} catch (IOException e) {
					e.printStackTrace();
					showFailure(progressShown);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The interrupt flag is set again, so code further up the thread can still see
					// the interruption.
					Thread.currentThread().interrupt();
					showFailure(progressShown);
				}
			}
		}

		private void showFailure(boolean popProgress) {
			if (popProgress) {
				screenManager.popScreen(); // alert screen
			}
			screenManager.pushScreen(new MessageScreen(
					TextMessage.get(failureMessageKey), false, 0));
		}

	}

	/**
	 * Copies software configuration files to external media.
	 */
	private static class SoftwareConfigExporter extends SoftwareFileCopier {

		/**
		 * Copies /flash/software/sw330/config onto the root of the chosen media.
		 */
		public SoftwareConfigExporter(int deviceMagicNumber, ScreenManager sm) {
			super(deviceMagicNumber, sm,
					"Exporting Software Configuration Files");

		}

		/**
		 * @see britevan.infrastructure.scriptedTests.SoftwareButtonFactory.SoftwareFileCopier#setValues()
		 */
		protected void setValues() {
			this.sourceDirectory = "/flash/software/sw330/config";
			this.targetDirectory = "/flash/mnt/" + devName();
			failureMessageKey = "media.data.config.export.failure";

		}
	}

	/**
	 * Copies the media's config directory into /flash/software/sw330.
	 */
	private static class SoftwareConfigImporter extends SoftwareFileCopier {
		public SoftwareConfigImporter(int deviceMagicNumber, ScreenManager sm) {
			super(deviceMagicNumber, sm,
					"Importing Software Configuration Files");
		}

		/**
		 * @see britevan.infrastructure.scriptedTests.SoftwareButtonFactory.SoftwareFileCopier#setValues()
		 */
		protected void setValues() {
			this.sourceDirectory = "/flash/mnt/" + devName() + "/config";
			this.targetDirectory = "/flash/software/sw330";
			failureMessageKey = "media.data.config.import.failure";
		}
	}

	/**
	 * Copies the media's software/sw330 directory into /flash/software/.
	 */
	private static class SoftwareInstaller extends SoftwareFileCopier {
		public SoftwareInstaller(int deviceMagicNumber, ScreenManager sm) {
			super(deviceMagicNumber, sm, "Installing Software");
		}

		/**
		 * @see britevan.infrastructure.scriptedTests.SoftwareButtonFactory.SoftwareFileCopier#setValues()
		 */
		protected void setValues() {
			this.sourceDirectory = "/flash/mnt/" + devName() + "/software/sw330";
			this.targetDirectory = "/flash/software/";
			failureMessageKey = "media.data.install.failure";
		}

		public void messageScreenExit(int exitResult) {
			// The cache is reset after every exit, cancelled or failed ones included, so the next
			// package press reloads from the newly installed files.
			super.messageScreenExit(exitResult);

			// this will force a refresh of the type of test
			SoftwareButtonFactory.resetLastTestAccessed();
		}

	}

	/**
	 * Listener for pushbuttons on the software screen
	 * 
	 * 
	 * 
	 */

	protected final static class SoftwareButtonListener implements
			ActionListener {

		private final ScreenManager screenManager;
		private final String packageId;

		SoftwareButtonListener(ScreenManager sm, String packageId_) {
			screenManager = sm;
			packageId = packageId_;
		}

		/**
		 * The loading screen is pushed first, and every branch below pops it before pushing its
		 * own result screen, so the stack ends one screen deeper than it started.
		 */
		public void actionPerformed() {
			screenManager.pushScreen(new MessageScreen("Loading Software...",
					false, 4));
			screenManager.repaintImmediately();

			SoftwareFileSystem fileSystem = SoftwareFileSystem
					.getRegisteredFileSystem(packageId);
			if (fileSystem != null) {
				SiteConfigurationValues configurationValues = SiteConfigurationValues
						.instance();
				boolean ok = true;
				try {

					// The load is skipped only when both the file system name and the package id
					// match the last successful load.
					if (!lastTestAccessed.equals(fileSystem.getName()
							+ packageId)) {

						// load the certification suite before reading the
						// default configuration
						CertificationSuite.instance().goStuffYourself(
								fileSystem, packageId);

						// The default configuration is read after the suite is loaded, using the
						// same file system and package id.
						configurationValues.readDefaultConfig(fileSystem,
								packageId);

						// need to make sure that the cardType matches the
						// cert suite file type we are looking for..
						if (CertificationSuite.instance().getId().equals(
								packageId)) {
							if (CertificationSuite.instance()
									.hasRequiredOptions()) {
								// The cache is set only when the suite id matches and the suite
								// has its required options, so any failed load is tried again on
								// the next press.
								lastTestAccessed = fileSystem.getName()
										+ packageId;
							} else {// cert suite does not have the require
								// option
								ok = false;
								screenManager.popScreen();
								screenManager
										.pushScreen(new GenericMessageScreen(
												TextMessage.MEDIA_DATA_MISSING_OPTION_FAILURE,
												true, 0));
							}
						} else {
							// package id does not match the Certification Suite
							// for this package
							ok = false;
							screenManager.popScreen();
							screenManager.pushScreen(new GenericMessageScreen(
									TextMessage.MEDIA_DATA_INVALID_SCRIPT_FAILURE,
									true, 0));
						}
					}

					// The legality check runs on every press, cached or not, so a package with a
					// bad configuration file never reaches the home screen.
					if (ok) {
						if (configurationValues.isLegalConfigFile(packageId)) {
							// The built configuration screen is not pushed here;
							// SoftwareHomeScreen takes the place of the loading screen instead.
							createConfigScreen(
									screenManager, this.getClass().getName()
											+ ".actionPerformed");
							screenManager.popScreen();
							screenManager.pushScreen(new SoftwareHomeScreen());
						} else {
							screenManager.popScreen();
							screenManager.pushScreen(new GenericMessageScreen(
									TextMessage.MEDIA_DATA_INVALID_CONFIG_FAILURE,
									true, 0));
						}
					}
				} catch (IOException e) {
					screenManager.popScreen();
					screenManager.pushScreen(new GenericMessageScreen(
							TextMessage.MEDIA_DATA_READ_FAILURE, true,
							0));
				}
			} else {// file system == null
				// No file system is registered for this package id, so the loading screen is
				// replaced with the software-not-found message.
				screenManager.popScreen();
				screenManager
						.pushScreen(new GenericMessageScreen(
								TextMessage.MEDIA_DATA_SOFTWARE_NOT_FOUND_FAILURE,
								true, 0));
			}

		}

		/** delegates to actionPerformed() */
		public void actionPerformed(ActionEvent e) {
			// Both AWT events and direct callers share the same code path, and the event itself is
			// ignored.
			actionPerformed();
		}
	}

}
