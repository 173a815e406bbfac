package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.SigGenButtonFactory;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * This is the super-class that is used by all screens in the multi-screen system.  It defines how the 
 * ScreenManager interacts with a screen.
 */
public abstract class Screen {
    /**
     * Set on install and cleared on uninstall. getHelpContext and pressHomeButton dereference it,
     * so they only work while the screen is installed.
     */
    private ScreenManager screenManager; // the Screen Manager of the GUI
    protected String listenerBaseName; // the name for the listener

    /**
     * Should be called by subclasses that wish to handle the installScreen call. It stores the
     * screen manager and clears its menu panels.
     * @param sm ScreenManager that needs this screen installed
     */
    public void installScreen(ScreenManager sm) {
        screenManager = sm;
        // Either panel may be null, and the loop skips it.
        MenuPanel panels[] = {screenManager.getLeftMenuPanel(),
                              screenManager.getRightMenuPanel()};
                              
        // Go through and clear the panels
        for (int i = 0; i < panels.length; ++i) {
            if (panels[i] != null) {
                panels[i].clear();
            }
        }
    }
    
    // Drops the reference to the screen manager when the screen is uninstalled
    public void uninstallScreen(ScreenManager sm) {
        // The sm argument is ignored; the stored reference is simply dropped.
        screenManager = null;
        return;
    }

    /**
     * Getter Method for the screen manager needed in subclasses
     * @return the Screen Manager 
     */
    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /**
     * Subclasses should override this method if they want to receive key event notifications
     * @param e the Key_Event to be interpreted
     * @see java.awt.event.KeyEvent
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Returns a string which identifies this screen.
     * @return String the qualified name of the class
     */
    public String getContextId() {
        // The default context is the fully qualified class name, e.g.
        // "britevan.infrastructure.mainScreens.SaveDataMessageScreen".
        return this.getClass().getName();
    }
    
    /**
     * Returns the ID representing the helpContext that should be used to find a
     * help screen 
     */
    public String getHelpContext() {
        // First, check the right menu panel
        String result = getHelpContextFromMenuPanel(screenManager.getRightMenuPanel());
        
        if (result != null) return result;
        
        // if that doesn't work, check the left panel
        result = getHelpContextFromMenuPanel(screenManager.getLeftMenuPanel());
        if (result != null) return result;
        
        // if that didn't work, use the contextId for the screen
        return getContextId();
    }
    
    private String getHelpContextFromMenuPanel(MenuPanel panel) {
        // Returns null both for a missing panel and for no selection, so the caller falls through
        // to the next source.
        if (panel == null) return null;
        
        MenuItem item = panel.getSelectedItem();
        
        if (item != null) return item.getContextId();
        
        return null;
    }

    /**
     * This utility method helps to generate a context string for use with the help system.
     * @param tag String with to the end of the created string
     * @return Qualified name of the class with tag added
     */
    public String getContextString(String tag) {
        // e.g. getContextString("dataSetup.filename") on SaveDataMessageScreen gives
        // "britevan.infrastructure.mainScreens.SaveDataMessageScreen.dataSetup.filename".
        return getClass().getName() + "." + tag;
    }

    /**
     * Press the "home" button to allow programatic selection of the home button
     */
    public void pressHomeButton() {
        // Assumes the home button sits at index 0 of an installed left panel. There is no null
        // check on the manager or the panel.
        getScreenManager().getLeftMenuPanel().invokeButton(0);
    }
    
    /**
     * Allows for a last modification of an image before it is printed
     */
	public Image filterPrintImage(Image i, Rectangle translation) {
		return i;
	}
	
	/**
	 * When the preset (P) button is pressed, this method is called for all subscreens
	 * By default, nothing is done with this call, but this method can be overridden 
	 * so that subscreens can process any specific presets as needed
	 */
	public void handlePreset() {} 
	
        /*
         * Find a name of the listener based on the class name.
         * @return the unqualified class name, used as the base name of the listener name
         */
        public String getListenerBaseName(){
    
         // Computed once and cached. A subclass that presets listenerBaseName keeps its own value.
         if (listenerBaseName != null) { 
            return listenerBaseName;
         }             
       
         listenerBaseName = getClass().getName(); // get qualified name e.g. britevan.infrastructure...
         
         // e.g. "britevan.infrastructure.mainScreens.SaveDataMessageScreen" becomes
         // "SaveDataMessageScreen". A name with no dot is kept whole.
         int offset = listenerBaseName.lastIndexOf(".");    
         
         if (offset > -1) {
            try {
               listenerBaseName = listenerBaseName.substring(offset+1);
            } catch (Exception e) { // just in case
            }
         }
         
         return listenerBaseName;

	}
	
        /**
         * Creates the signal generator button with a sub menu of the signal generator settings.
         * @returns the created signal generator button with its own hierarchy of SubMenuButtons.
         */
        public MenuItem createSigGenButton() {
           // when the source measurement isn't available, the button is disabled and has no items
           boolean signalGenOptionAvailable = MeasurementFactory.instance().measurementAvailable("source");
                 
           MenuItem items[] = null;
                 
           // Six items are added when the source measurement exists.
           if (signalGenOptionAvailable) {
              items = new MenuItem[]{SigGenButtonFactory.createFrequencyButton(this),
                        SigGenButtonFactory.createRfButton(this),
                        SigGenButtonFactory.createAmplitudeButton(this),
                        SigGenButtonFactory.createLossButton(this),
                        SigGenButtonFactory.createPersistButton(this, Text.Enable_n_Sig_Gen),
            		createModulationFormatButton()};
           } else {
              items = new MenuItem[0];
           }
                  
           SubMenuButton result = new SubMenuButton(Text.Sig_Gen,
                                                    getContextString("sigGen"),
                                                    new Menu(Text.Sig_Gen, items),
                                                    true);
           
           /*
            * Change the button text 'Home' to 'Back'
            * This assumes home is in the last position, 6.
            */
           result.getMenu().getItems()[6].setText(Text.Back);
           // Without the source measurement, the button shows an empty menu and cannot be pressed.
           result.setEnabled(signalGenOptionAvailable);
           
           return result;
        }
        
        private MenuItem createModulationFormatButton() {
        	MenuItem button = SigGenButtonFactory.createModulationFormatButton(this, Text.Mod_Format);
        	// The modulation button is always listed, but it is disabled without the "cdmaSource"
        	// option.
        	if (!modulationAvailable()) {
        		button.setEnabled(false);
        	}
        	return button;
        }

        /**
         * Protected so that subclasses can decide modulation availability differently.
         */
        protected boolean modulationAvailable() {
        	return MeasurementFactory.instance().optionAvailable("cdmaSource");
        }
        }
