package britevan.infrastructure.util;

import britevan.infrastructure.mainScreens.GenericMessageScreen;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.MessageScreenListener;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * A class for handling all of the 'cat card' related interactions with the
 * data storage card: listing its files, browsing its directories and
 * deleting files.
 * 
 */
public class CatCard 
{
	/** The current directory that we're displaying in the cat card
	 *  screen; this is manipulated by various methods to keep track
	 *  of where the user has navigated. */
	private String currentDir = "";
	/** Maintain a reference to the screen manager for the controller. */
	private ScreenManager screenManager;
	/** A left-pad pattern for elements that are files;
	 *  Directories are prepended with "<DIR> ". */
	static final String PADDING="            ";
	private IStorageDevice storageDevice;

	/**
	 * Constructor for the CatCard class; instantiates a reference to the screenManager
	 * of the calling class so that various menu screens may be manipulated/changed.
	 * @param screenManager - Reference to the current screen manager.
	 */
	public CatCard(ScreenManager screenManager) {
		this.screenManager = screenManager;
		// Off the embedded target a WindowsStorageDevice is used; on it the device follows the
		// configured data device type.
		if(!RuntimeConfiguration.isEmbedded()) {
			storageDevice = new WindowsStorageDevice();
		}
		else {
			storageDevice = FileSystemHelper.getInstance().createStorageDevice(SystemMeasurementSettings.instance().getDataDeviceType());
		}
	}
	
	/**
	 * Modifies the right hand menu panel while the cat card screen is being
	 * viewed.  Adds buttons for expanding a directory and deleting a file, with
	 * another for going back a directory if below the root directory.
	 */
	private void modifyRightMenu(boolean more_than_one_level) {
		// Slot 1 is set only below the root; at the root it is left as the menu already had it.
		Menu menu = screenManager.getRightMenuPanel().getMenu();
		
		// Put the 'Expand Dir' button in... 
		menu.setMenuItem(makeExpandDirButton(), 0);
		// Put the 'Delete File' button in... 
		menu.setMenuItem(makeDeleteButton(), 2);
		// If below the root ... put the 'Back' button 	
		if(more_than_one_level)
			menu.setMenuItem(makeBackDirButton(), 1);		 	
	}
	
	/**
	 * A single method to create the list screen & menu.  Used to make
	 * the screen less confused when navigating directories.
	 */
	private void pushCatScreen(boolean overwrite)
	{
		// Selecting an item does nothing itself; the right-menu buttons read the selection when
		// pressed.
		ItemSelectionListener selectionListener = new ItemSelectionListener () {
				public void itemSelected( ItemSelectionEvent ev )
				{
				}
			};
		// Get rid of the previous screen if we are entering a new dir (overwrite here)...
		if(overwrite) screenManager.popScreen();

		// Built from currentDir as it is now, so callers update currentDir before calling.
		screenManager.pushScreen(
			new ListScreen(new DefaultEListModel(getFileList()),
								0,
								selectionListener,
								"Cat Card", 
								new DefaultEListCellRenderer()));
		// An empty currentDir means the root.
		modifyRightMenu((!currentDir.equals("")) );
	}

	/**
	 * Method to construct a menu button that lists the contents of the selected
	 * element if it is a directory.
	 */
	private MenuItem makeExpandDirButton() 
	{
		MenuItem menuItem = new PushButton("Expand\nDir", "expandDir", new ActionListener() {
			  public void actionPerformed(ActionEvent event)
			  {
				  // Directory entries start with "<DIR> " and file entries with PADDING, as
				  // getFileList marks them.
				  String listEntry = getSelectedEntry( );
				  // If the selected item is a directory, expand based upon path & current working dir
				  if( listEntry.startsWith("<DIR> ") )
				  {
					// The card is checked before currentDir changes; if it is missing the list
					// screen is popped and an error shown instead.
					if(FileSystemHelper.getInstance().noCardPresent(SystemMeasurementSettings.instance().getDataDeviceType())) {
						screenManager.popScreen();
						displayCatErrorMessageScreen(screenManager);
					}
					else {
						// Append the directory name to the path; substring(6) drops
						// the "<DIR> " prefix (with the whitespace)...
						if(!RuntimeConfiguration.isEmbedded()) {
							// The two path forms differ: opening logs from the root gives "/logs"
							// here and "logs/" on the embedded target.
							currentDir += ("/"+listEntry.substring(6));
						}
						else {
							currentDir += (listEntry.substring(6)+"/");
						}
						// true replaces the current list screen instead of stacking another.
						pushCatScreen(true);							
						  
					}
				  }
			  }
		});
		return menuItem;
	}		
	
	/**
	 * Method to construct a menu button for going back up a directory, if more
	 * than one level deep to begin with.
	 */
	private MenuItem makeBackDirButton() 
	{
		MenuItem menuItem = new PushButton("Back", "backDir", new ActionListener() {
			  public void actionPerformed(ActionEvent event)
			  {
					if(FileSystemHelper.getInstance().noCardPresent(SystemMeasurementSettings.instance().getDataDeviceType())) {
						screenManager.popScreen();
						displayCatErrorMessageScreen(screenManager);
					}
					else {
						// Strip off the last directory-name keeping the last '/' to reference the 
						// parent path directory (if we can back up)...
						if(!RuntimeConfiguration.isEmbedded()) {
							currentDir = currentDir.substring(0, Math.max(currentDir.lastIndexOf('/'), 0));
						}
						else {
						if(currentDir.endsWith("/"))
							currentDir = currentDir.substring(0, currentDir.lastIndexOf("/"));
						// Example on the embedded target: "logs/a/" loses its trailing slash, then
						// "a", giving "logs/"; "logs/" in turn becomes "".
						if(currentDir.lastIndexOf('/') >= 0) {
							currentDir = currentDir.substring(0, currentDir.lastIndexOf('/')+1);
						}
						else {
							currentDir = "";
						}
						}
						pushCatScreen(true);							
					}
			  }
		});
		return menuItem;
	}		
	
	/**
	 * Method to construct the menu button for deleting files (with the single
	 * exception of directories - path deletion not supported).
	 */
	private MenuItem makeDeleteButton() 
	{
		MenuItem menuItem = new PushButton("Delete File", "delete", new ActionListener() {
			  public void actionPerformed(ActionEvent event)
			  {
				  String listEntry = getSelectedEntry( );
				  // If the entry is not a directory, show the confirmation screen
				  if( !listEntry.startsWith("<DIR> ") )
				  {
					if(FileSystemHelper.getInstance().noCardPresent(SystemMeasurementSettings.instance().getDataDeviceType())) {
						screenManager.popScreen();
						displayCatErrorMessageScreen(screenManager);
					}
					else {
						// trim() drops the PADDING that getFileList put before the name.
						screenManager.pushScreen(
								new ConfirmDeleteScreen(CatCard.this, TextMessage.MEDIA_DATA_DELETE_CONFIRM, 2, 30, currentDir+"/"+listEntry.trim()));
					}
				  }
			  }
		});
		return menuItem;
	}		
	
	/**
	 * Create and return a PushButton that causes us to show or refresh 
	 * the cat card screen.
	 */
	public MenuItem makeCatCardButton( )
	{
		return new PushButton( "Cat Card", "cat card",
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					if(FileSystemHelper.getInstance().noCardPresent(SystemMeasurementSettings.instance().getDataDeviceType())) {
						displayCatErrorMessageScreen(screenManager);
					}
					else {
						// This button always starts at the root and stacks the list on the current
						// screen rather than replacing it.
						currentDir = "";
						pushCatScreen(false);
					}
				}
			});		
	}
	
	/**
	 * Points to the current active screen (call is made from within a helper method) and grabs 
	 * the current file at the selected index; used primarily for context sensitivity in 
	 * the list select menu screen.
	 */
	String getSelectedEntry()
	{
		// Assumes the list screen is on top; any other screen throws ClassCastException.
		ListScreen currentScreen = (ListScreen) screenManager.getCurrentScreen();
		return (String) currentScreen.getListModel().getItem(currentScreen.getSelectedIndex());
	}

	/**
	 * Display an error screen for the user when the storage card is not
	 * plugged in or if it is otherwise not responding.  Called from the
	 * handler methods when the user has selected one of the 'Cat Card'
	 * menu items or buttons.
	 */
	public void displayCatErrorMessageScreen(ScreenManager screenManager)
	{
		screenManager.pushScreen(new GenericMessageScreen(TextMessage.MEDIA_DATA_NO_PCMCIA_CAT_FAILURE, true, 4));
	}
		
	/* Mount the storage device, get the list of files from the current
	 * directory and mark each entry as a file or a directory for display
	 * in the list screen.
	 */
	private String[] getFileList() 
	{
		// Handle the windows & embedded cases (different paths)...
		String prefix = (!RuntimeConfiguration.isEmbedded() && !currentDir.equals("") )?"/":"";
		// The names are read before mount(); only the directory checks run with the device
		// mounted.
		String[] files = FileSystemHelper.getInstance().getDeviceFileList(storageDevice, currentDir);
		// Any exception stops the marking; the list is then shown as empty so that no unmarked
		// entry is treated as a file.
		try {
			storageDevice.mount();
			for(int i=0; i<files.length; i++) {
				if(FileSystemHelper.getInstance().isDirectory(storageDevice,currentDir+prefix+files[i])) {
					files[i] = (new StringBuffer()).append("<DIR> ").append(files[i]).toString();
				}
				else {
					files[i] = (new StringBuffer()).append(PADDING).append(files[i]).toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			files = new String[0];
		}
		finally {
			try {
				// Unmount is always tried, and its failure is ignored.
				storageDevice.unmount();
			} catch (Exception e2) { }
		}
		// A placeholder entry keeps the list from ever having zero entries.
		if (files.length == 0) {
			files = new String[]{"-- empty --"};
		}
		return files;
	}
	
	/**
	 * A button that shows the cat card screen again.
	 */
	protected MenuItem makeCancelButton( ScreenManager screenManager )
	{
		return new PushButton(
			"Cancel",
			"",
			new ActionListener() { public void actionPerformed( ActionEvent event )
			{
				// Rebuilds the list for currentDir in place of the current screen.
				pushCatScreen(true);
			}}
			);
	}


	/**
	 * A screen for confirming that we want to delete a file.
	 */
	static class ConfirmDeleteScreen extends MessageScreen implements MessageScreenListener
	{
		String prompt;
		private String fileName;
		private final CatCard catCard;

		public ConfirmDeleteScreen(CatCard catCard, String prompt, int messageType, int timeoutDuration, String fileToDelete)
		{
			// The message starts empty; installScreen sets the prompt after registering the $FILE$
			// replacement.
			super("", true, messageType, timeoutDuration );
			this.catCard=catCard;
			this.prompt="";
			this.prompt=prompt;
			this.fileName=fileToDelete;
			// The screen listens to its own exit to act on the user's choice.
			addListener(this);
		}

		public void messageScreenExit( int messageScreenExitReason )
		{
			// 2: the user confirmed the deletion
			if( messageScreenExitReason == 2 )
			{

				// Delete the file from the point of reference within the
				// menu interaction banner...
				StorageDevice storageDevice = FileSystemHelper.getInstance().createStorageDevice(SystemMeasurementSettings.instance().getDataDeviceType());
				// A new storage device is created for the delete rather than reusing the card's
				// own.
				FileSystemHelper.getInstance().removeFile(storageDevice, this.fileName);
				// Show the list again ( with the file no longer being displayed )
				int deleteIndex = ((ListScreen)catCard.screenManager.getCurrentScreen()).getSelectedIndex();
				catCard.pushCatScreen(true);
				// But "select" the same index that we 'deleted'...
				ListScreen curScreen = ((ListScreen)catCard.screenManager.getCurrentScreen());
				// But if we deleted the "last thing on the list", then decrement the index for selection...
				if(deleteIndex >= curScreen.getListModel().size()) {
						// Example: deleting entry 4 of 5 leaves 4 entries, so entry 3 is selected;
						// if only the placeholder remains, entry 0 is.
						deleteIndex = curScreen.getListModel().size() - 1;
				}
				((ListScreen)catCard.screenManager.getCurrentScreen()).setSelectedIndex(deleteIndex);
			}
		}
		
		/**
		 * Once the screen is installed, fills the file name into the
		 * prompt's "$FILE$" variable and shows the prompt.
		 */
		public void installScreen( ScreenManager screenManager)
		{
			super.installScreen(screenManager);
			this.getHTMLRenderer().addVariableReplacment("$FILE$", this.fileName);
			this.setMessage(prompt);
		}
	}
}
