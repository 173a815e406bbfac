/*
 * Home list screen that shows the suite's ID, version, the name of the registered file system
 * serving it and any non-default config file. It offers four entries that open the configuration
 * screen and the calibration, test and utilities menus. The constructor installs a placeholder
 * model, and installScreen builds the real entries because the menu builders need the screen
 * manager. The static screenManagers slot is filled at the end of installScreen, and entry
 * selection and the Cancel button read it from there. update rebuilds the info text and pushes it
 * into the text area created during installation.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.EList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SoftwareHomeScreen extends ListScreen {
    private JTextArea description;
    private String scriptInfo = "";
    /**
     * One-element static array so the static nested ListEntry and the anonymous listeners can
     * reach the manager; it holds the value from the most recent installScreen.
     */
    protected static ScreenManager screenManagers[] = new ScreenManager[1];
    
	private static class ListEntry {

		private String menuEntry;
		private Screen screen;
        
        public ListEntry( String menuEntry, Screen screen) {
            this.menuEntry = menuEntry;
            this.screen = screen;
        }
        
        public String toString() {
            return menuEntry;
        }
        
        public void doEvent() {
            // Reads the shared slot, so selecting an entry requires installScreen to have run at
            // least once.
            screenManagers[0].pushScreen(makeScreen());
        }
        
        protected Screen makeScreen() {
            return screen;
        }
    }

	public SoftwareHomeScreen() {
        // The placeholder model is replaced in installScreen; the 0 makes the first row the
        // initial selection, and the title comes from the suite's name.
        super(new DefaultEListModel(new String[] {"placeholder"}), 
                0, 
                new ItemSelectionListener() {
                    // Every model entry must be a ListEntry for this cast to hold; getList builds
                    // only ListEntry objects.
                    public void itemSelected(ItemSelectionEvent itemSelectionEvent) {
                        ((ListEntry)itemSelectionEvent.getValue()).doEvent();
                    }
                }, 
                CertificationSuite.instance().getName(), 
                new DefaultEListCellRenderer(), 
                false);
        // Builds scriptInfo now so it is ready when installScreen creates the text area from it.
        fillInfo();
    }
    
    private ListEntry[] getList() {
        return new ListEntry[] {
                new ListEntry("---- CONFIGURATION MENU ----", ConfigurationScreen.getInstance()),
                new ListEntry("---- CALIBRATION MENU ----", TestMenuScreen.buildCalibrationMenuListScreen(getScreenManager())),
                new ListEntry("------ TEST MENU ------", TestMenuScreen.buildTestMenuListScreen(getScreenManager())),
                new ListEntry("---- UTILITIES MENU ----", TestMenuScreen.buildUtilitiesMenuListScreen(getScreenManager()))
            };
    }
    
    public void installScreen(ScreenManager screenManager) {
    	
        super.installScreen(screenManager);
        
        // getList runs again on each installation, so the three menu screens are rebuilt with
        // freshly filtered test lists, and each builder switches the signal generator off and
        // stores this manager in TestMenuScreen.
        setModel(new DefaultEListModel(getList()));
        screenManager.getRightMenuPanel().installMenu(makeRightMenu());
        
        // Help is switched off while this screen is installed.
        HTMLHelpScreen.setHelpEnabled(false);
        
		JPanel top = new JPanel();
		top.setLayout( new BorderLayout());
  		top.setBackground( Color.black);

   		top.add( new ELabel(title, TITLE_COLOR, TITLE_FONT), BorderLayout.NORTH);
        
  		// Eight visible rows; the one-column width is superseded by the BorderLayout center slot,
  		// and word wrapping keeps long lines inside it.
  		description = new JTextArea(scriptInfo, 8, 1);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setEditable(false);
        description.setBackground(Color.black);
        description.setForeground(Color.white);
        description.setFont(new Font("SansSerif", Font.PLAIN, 12));
        top.add( description, BorderLayout.CENTER);

		Container display = new JPanel();
        display.setLayout( new BorderLayout());
        display.add(top, BorderLayout.NORTH);
        
        list = new EList(listModel);
        list.setCellRenderer(cellRenderer);
        list.select(initialSelectedIndex);
        display.add(list, BorderLayout.CENTER);
        
        screenManager.installDisplay( new BorderWrapper(display, BORDER, true));
        // Stored last, after the display is installed; doEvent and the Cancel button depend on
        // this slot.
        screenManagers[0] = getScreenManager();
	}
    
    protected MenuItem makeCancelButton() {
        return new PushButton("Cancel", "",
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    screenManagers[0].popScreen();
                }
            });
    }

    private void fillInfo(){
        CertificationSuite currentSuite = CertificationSuite.instance();
        // Uses the file system registered for the suite's ID, the same lookup SoftwareFileSystem
        // uses to find a package's files.
        scriptInfo = "\nSoftware ID : " + currentSuite.getId() + "\n\n" +
                     "Version : " + currentSuite.getVersion() + "\n\n" +
                     "Running From : " + SoftwareFileSystem.getRegisteredFileSystem(currentSuite.getId()).getName() + 
                     			"\n\n";
        final  String curFileName = SiteConfigurationValues.instance().getCurrentFilename();
        // The config line is omitted only for the exact name "defaultconfig"; a null name still
        // produces "Config File : null".
        if(!("defaultconfig".equals(curFileName)))
            scriptInfo += "Config File : " + curFileName + "\n\n";
        scriptInfo += "Select an entry below to go to the corresponding screen.  From there you may adjust " +
                "configuration settings, or run tests.  Normally, the following selections will be " +
                "made in order.";		            		    
    }

    /**
     * Needs installScreen to have run first, since that is where description is created.
     */
    public void update() {
        fillInfo();
        description.setText(scriptInfo);
    }
    
    
}
