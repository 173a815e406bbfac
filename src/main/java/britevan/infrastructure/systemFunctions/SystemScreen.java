/*
 * Hosts the system menus: the constructor builds a SystemMenuMgr through ProductFactory, bound to
 * this screen and the shared SystemMeasurementSettings. installScreen loads the left menu,
 * attaches the manager's value listeners and raises a static active flag; uninstallScreen reverses
 * these steps and hands the DHCP listener back to the network configuration model when one is set.
 * Escape closes certain right-hand menus by pressing one of their items, and printing defers to
 * the previous screen. A nested message screen confirms and performs deletion of settings
 * directories.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.MessageScreenListener;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.NetworkConfiguration;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.EListModel;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class SystemScreen extends Screen {
    // Variables //////////////////////////////////////////////////////////
    // Logger
    static final Logger logger = LogManager.getLogger(SystemScreen.class);
 
    private static final Resources systemResources = Resources.getResources("britevan.system");
    static final String SYSTEM_SETTINGS_DIR = systemResources.getString("system.settings.directory");

    /**
     *  Top level menu manager
     */
    private SystemMenuMgr menu;
    
    /**
     * Field initialisers run after super() but before the constructor body, so settings is already
     * set when createMenuMgr passes it to the factory.
     */
    final SystemMeasurementSettings settings = SystemMeasurementSettings.instance();
    /**
     * Static, so it is shared by every instance; it reflects whichever instance last ran
     * installScreen or uninstallScreen.
     */
    private static boolean isActive;

	public SystemScreen() {
        super();
        // createMenuMgr is protected, so a subclass override runs here during construction, before
        // any subclass fields are initialised.
        createMenuMgr();
    }

    public void installScreen(ScreenManager screenManager) {
        super.installScreen(screenManager);
        menu.loadLeftButtonMenu(screenManager);
        addValueListeners();
        // Set only after the menu and listeners are in place, and cleared first in
        // uninstallScreen, so the flag is never true while listeners are missing.
        isActive = true;
    }
    
    protected SystemMenuMgr createMenuMgr() {
        this.menu = ProductFactory.getInstance().createSystemMenuMgr(this, settings);
        return menu;
    }

    private void addValueListeners() {
        this.menu.addValueListeners();
    }
    
    private void removeValueListeners() {
        this.menu.removeValueListeners();
    }
    
    public void uninstallScreen(ScreenManager screenManager) {
        isActive = false;
        removeValueListeners();
        // networkConfigModel is never assigned in this class, so the DHCP listener is handed back
        // only if other code in the package has set it.
        if ( networkConfigModel != null ) { 
            networkConfigModel.getDhcpEnabled().addValueListener(menu.getDhcpValueListener()); // give it back
        }
        menu.removeDhcpValueListener(); // And take it off ourselves
        super.uninstallScreen(screenManager);
    }
 
    public static boolean isActive() {
        return isActive;
    }
    
    public void keyPressed(KeyEvent ke) {
    	if ( ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
    		ScreenManager sm = MeasurementFactory.instance().getScreenManager();
    		if ( sm != null ) {
    			MenuPanel rightMenuPanel = sm.getRightMenuPanel();
    			if ( rightMenuPanel != null && showingEscapableRightMenu(rightMenuPanel.getMenu()) ) {
					// Escape acts as a press of the seventh right-menu item (index 6). Escape
					// never reaches super.keyPressed, even when no matching menu is showing.
					rightMenuPanel.getMenuItems()[6].press();
    			}
    		}
    	} else {
    		super.keyPressed(ke);
    	}
    }
    
    private boolean showingEscapableRightMenu(Menu rightMenu) {
		// Matches by title against three fixed texts, so getTitle must return non-null.
		return rightMenu.getTitle().equals(Text.Save_Data) ||
			rightMenu.getTitle().equals(Text.Fr_slash_Time_Ref) ||
			rightMenu.getTitle().equals(Text.Print_Screen);
	}
    
    public Image filterPrintImage(Image result, Rectangle imageBounds) {
    	// When a previous screen exists, the printed image is filtered by that screen rather than
    	// by this one.
    	Screen parentScreen = getScreenManager().getPreviousScreen();
    	if ( parentScreen != null ) {
    		return parentScreen.filterPrintImage(result, imageBounds);
    	} else {
			return super.filterPrintImage(result, imageBounds);
    	}
    }
    
    public SystemMenuMgr getMenuMgr() {
        return menu;
    }
    
    NetworkConfiguration networkConfigModel;

    class ConfirmSettingsDeleteMessageScreen extends MessageScreen implements MessageScreenListener {
        String prompt = "";
        String directory = "";
        EListModel model = null;
        String[] directories = null;
        String settingName = "";
        
        public ConfirmSettingsDeleteMessageScreen(String query, int y_, int h_) {
            super("", true, y_, h_);
            prompt = query;
            addListener(this);
        }
        
        public void setSettingName(String name) {
            settingName = name;
        }
        
        private void removeAllSettings() {
            // Starts at index 1, so directories[0] is never removed; a one-element array deletes
            // nothing.
            for (int i = 1; i < directories.length; i++) {
                FileSystemHelper.getInstance().removeDirectory(directories[i]);
            }
        }
        
        public void messageScreenExit(int whichButton) {
            // Only button 2 deletes anything; any other button closes the prompt without touching
            // files or the model.
            if ( whichButton == 2 ) {
                // A directories array, once set, takes precedence over the single directory; if
                // directory was set to null the method returns before the model is updated.
                if ( directories == null ) {
                    if ( directory == null ) { return; }
                    FileSystemHelper.getInstance().removeDirectory(directory);
                } else {
                    removeAllSettings();
                }
                // setModel must have been called before this point, because model starts as null.
                model.deleteItem(-1);
            }
        }
        
        public void setDirectory(String dir) {
            directory = dir;
        }
        
        public void setDirectories(String[] dirs) {
            directories = dirs;
        }
        
        public void setModel(EListModel m) {
            model = m;
        }
        
        public void installScreen(ScreenManager screenManager) {
            super.installScreen(screenManager);
            // The replacement for $SETTINGS$ is registered before setMessage so the prompt text
            // can contain that placeholder.
            getHTMLRenderer().addVariableReplacment("$SETTINGS$", settingName);
            setMessage(prompt);
        }  
    }
}
