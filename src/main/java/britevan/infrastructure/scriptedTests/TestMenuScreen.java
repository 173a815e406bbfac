/*
 * List screens of scripted tests in three categories (tests, calibration, utilities), each
 * filtered by the certification suite against the site configuration. The static builders store
 * the screen manager in a static field shared by every instance and entry, switch the signal
 * generator off, and create a screen whose model holds one entry per test. Selecting an entry
 * resets its test and shows either the test's first screen or its measurement screen. Each
 * installation reapplies the site's channel standard and time/frequency reference, adds View Data,
 * Store Data and Config buttons to the right menu, and lays out title, instructions and list.
 * Store Data asks for a manual date when no GPS time is available.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.html.HTMLScreen;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.MessageScreenListener;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.EList;
import britevan.infrastructure.widgets.EListModel;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TestMenuScreen extends ListScreen {

   /**
    * Overwritten by each builder call, so every screen and entry uses whichever manager was passed
    * most recently.
    */
   private static ScreenManager screenManager;
   static class TestListEntryObject extends ListEntry {
       
        private ScriptedTest test;
        
        public TestListEntryObject( ScriptedTest test) {
            super( test.getName());
            this.test = test;
        }
  
        /**
         * Resetting first makes nextScreen start from the test's first step; a null screen means
         * the test goes straight to its measurement screen.
         */
        public void doEvent() {
            
            test.reset(); 
            Screen screen = test.nextScreen();
            if (screen != null) {
                screenManager.pushScreen( screen);
            } else {
            	test.showMeasurementScreen(screenManager);
            }      
        }
    }
    public final static String CALIBRATION = "Calibration";
    
    public final static String UTILITIES = "Utilities";    
    
	/**
	 * Selector values for generateList; any value other than CAL or UTIL yields the main test
	 * list.
	 */
	private static int LIST_TYPE_TEST = 0;
	private static int LIST_TYPE_CAL = 1;
	private static int LIST_TYPE_UTIL = 2;
    
    private JTextArea description;
    
	public TestMenuScreen( EListModel listModel,
                            String menuMessagePrefix,
                            DefaultEListCellRenderer cellRenderer
       		    ) {
						
		       // The 0 makes the first entry the initial selection; the listener casts each value
		       // to ListEntry, which holds because generateList fills the model only with
		       // TestListEntryObject entries.
		       super( listModel, 0,
		               new ItemSelectionListener() {
		       
		                    public void itemSelected( ItemSelectionEvent itemSelectionEvent) {
		                       
		                       ((ListEntry)itemSelectionEvent.getValue()).doEvent();
		               }
		            }, menuMessagePrefix, cellRenderer, false);
			}
	
    public static TestMenuScreen buildTestMenuListScreen( ScreenManager screenManager) {
       TestMenuScreen.screenManager = screenManager;
       // Each builder switches the signal generator off before the list is built.
       turnSigGenOff();
       
       return new TestMenuScreen ( new DefaultEListModel(  generateList( LIST_TYPE_TEST)),
               "Test Menu",
               new DefaultEListCellRenderer()) {
       
                    // Only the test menu overrides this; the calibration and utilities menus use
                    // the empty default.
                    protected String instructionalText() {
						       
						return "\n" +
							" * Caution:  Wilt BTS before making connections.\n\n" +
							" * After selecting a test, before pressing \"proceed (save data)\" or\n" +
							"    \"save data\" assure frequency time reference light is green (locked).";
                        }
        };
    }
	    
    public static TestMenuScreen buildCalibrationMenuListScreen( ScreenManager screenManager) {
   
    	TestMenuScreen.screenManager = screenManager;
        turnSigGenOff();
        
        return new TestMenuScreen ( new DefaultEListModel(  generateList( LIST_TYPE_CAL)),
                 "Calibration Menu",
                new DefaultEListCellRenderer()
        );                
    }
                
    public static TestMenuScreen buildUtilitiesMenuListScreen( ScreenManager screenManager) {
    	
    	TestMenuScreen.screenManager = screenManager;
        turnSigGenOff();
        
        return new TestMenuScreen ( new DefaultEListModel(  generateList( LIST_TYPE_UTIL)),
                "Utilities Menu",
                new DefaultEListCellRenderer()
        );                
            
    }
       
    public void installScreen(ScreenManager screenManager) {
    	
    	// The site's channel standard index is copied into the global settings, then invalidate
    	// and refresh apply it. This runs on every installation, so returning to a menu restores
    	// the site values.
    	DisplayGlobalMeasurementSettings.instance().getChanStd().setValue( 
    			SiteConfigurationValues.instance().getChannelStdIndex());

    	DisplayGlobalMeasurementSettings.instance().invalidate();
        DisplayGlobalMeasurementSettings.instance().refresh();
        // Sent before super.installScreen, so the reference is configured before the menu appears.
        sendFreqTimeRef();
        
        super.installScreen(screenManager);
               
        // put the view data, store data and config menu buttons in the top right spots
        Menu menu = screenManager.getRightMenuPanel().getMenu();
        // Slots 3 to 5 of the right menu are overwritten after super.installScreen has set up that
        // menu.
        menu.setMenuItem(makeViewDataButton(), 3);
        menu.setMenuItem(makeStoreDataButton(), 4);
        menu.setMenuItem(makeConfigScreenButton(), 5);
        
        setModel(listModel);
        
		JPanel top = new JPanel();
		top.setLayout( new BorderLayout());
  		top.setBackground( Color.black);

   		top.add( new ELabel(title, ListScreen.TITLE_COLOR, ListScreen.TITLE_FONT),
			    BorderLayout.NORTH);
  		
  		// instructionalText is read at install time, so the test menu's anonymous subclass
  		// supplies its caution text here.
  		description = new JTextArea(instructionalText(), 8, 1);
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
 	}

    protected String instructionalText() {
		       
		return "" ;
	}

    /**
     * Converts the site's reference string into the setting, then sends it.
     */
    private void sendFreqTimeRef() {
        TimeFreqRefMeasurementSettings settings = TimeFreqRefMeasurementSettings.instance();   	
		settings.setFreqTimeRefByString( SiteConfigurationValues.
			instance().getFreqTimeRef());
		settings.getTimeFreqRef().send();
	}

	private MenuItem makeConfigScreenButton() {
		
		   return new PushButton("Config\nMenu",
		       		this.getContextString(""), 
		       new ActionListener() {
					// Reapplies the site channel standard, then pops this menu before pushing the
					// configuration screen, so the configuration screen replaces the menu instead
					// of stacking above it.
					public void actionPerformed() {
							
						DisplayGlobalMeasurementSettings.instance().getChanStd().setValue( 
							SiteConfigurationValues.instance().getChannelStdIndex());
							DisplayGlobalMeasurementSettings.instance().invalidate();
				        	DisplayGlobalMeasurementSettings.instance().refresh();
				        	
							ScreenManager screenManager = TestMenuScreen.this.getScreenManager();
							ConfigurationScreen configScreen = ConfigurationScreen.getInstance();
							screenManager.popScreen();
							screenManager.pushScreen(configScreen);
					}
		       });
	
	}
	
    /**
     * Stops at the last row: with three items and index 2 selected, the next index 3 is not below
     * 3, so the selection stays.
     */
    public void advanceSelection() {
        int nextIndex = list.getSelectedIndex() + 1;
        if (nextIndex < list.getItemCount()) {
            list.select(nextIndex);
        }
    }

    protected MenuItem makeCancelButton() {
    
		return new PushButton("Main\nMenu",
		    this.getContextString(""), 
		    new ActionListener() {
		            public void actionPerformed() {
					   // Popping returns to the screen beneath this menu, which the label calls
					   // the main menu.
					   TestMenuScreen.this.getScreenManager().popScreen();
        	    }
            });
    }
    
    private MenuItem makeViewDataButton() {
    	
    	return new PushButton("View Test\nData", "viewData",
		        new java.awt.event.ActionListener() {
				    public void actionPerformed(ActionEvent ae) {
						String theResults;
						// The results file path depends on whether the runtime is embedded.
						if (RuntimeConfiguration.isEmbedded()) {
							theResults = FileSystemHelper.getInstance().readFromFile("/flash/tempResults");
						} else {
							theResults = FileSystemHelper.getInstance().readFromFile("c:\\tempResults");
						}
						// A read that returns text starting with this exception message is treated
						// as no results, so an empty page is shown.
						if (theResults.startsWith("Exception while reading from the file.")) {
							theResults = "";
						}		
                        
						HTMLScreen htmlScreen = new HTMLScreen(screenManager, false, " ");
						// The screen is pushed before its content is set and rendered.
						screenManager.pushScreen(htmlScreen);
						htmlScreen.getHTMLManager().getHTMLRenderer().setText("<HTML><HEAD>test" +
							 "</HEAD><BODY>" +
							theResults +
							"</BODY></HTML>");
						htmlScreen.getHTMLManager().getHTMLRenderer().render();
                    }
            });
    }
    
    private MenuItem makeStoreDataButton() {
  		return new PushButton("Store Test\nData", "storeData",
  	        new java.awt.event.ActionListener() {
				 public void actionPerformed(ActionEvent ae) {
				 	// without a GPS time stamp the user may enter the date by hand
				 	if (((!SiteConfigurationValues.instance().getFreqTimeRef().equals(Text.GPS)) || (MeasurementResults.getInstance().getTimeDateHeader().indexOf("<p>Date/Time: No GPS") > -1))) {
   	                     // Manual date entry is offered when the time reference is not GPS or when
   	                     // the results header reports no GPS date.
   	                     MessageScreen messageScreen = new MessageScreen("No GPS connection. Enter time?<br>(MM-DD-YY)", false, 2);
	                     screenManager.pushScreen(messageScreen);
	                     messageScreen.addListener(new MessageScreenListener() {
		             
                              public void messageScreenExit(int buttonNum) {

								 // Button number 2 opens date entry; any other button writes the
								 // final results without a user date.
								 if (buttonNum == 2){
							         AlphaEditScreen callbacksAEntryEditScreen = new AlphaEditScreen(Value.createValue("Date Stamp", "MM-DD-YY"));                           
                                     screenManager.pushScreen(callbacksAEntryEditScreen);
                                     callbacksAEntryEditScreen.addExitListener(new AlphaEditScreen.AlphaEditScreenExitListener() {        
                                           public void alphaEditScreenExit(int returnCode, String value) {
										   	    // Only return code 0 writes results: the entered
										   	    // date is set, final and interim results are
										   	    // written, and the date is then cleared so later
										   	    // writes do not reuse it. Any other code writes
										   	    // nothing.
										   	    if (returnCode == 0) {

										   	    	MeasurementResults.getInstance().setUserInputedDate(value);
													MeasurementResults.getInstance().writeFinalResults(screenManager);
													MeasurementResults.getInstance().writeInterumResults(screenManager);
													MeasurementResults.getInstance().setUserInputedDate("");												
										   }
									  }
									});						
								  } else {
													MeasurementResults.getInstance().writeFinalResults(screenManager);
								  }
                              }
                       });
				 	} else {
						// With a GPS time reference and a GPS date in the header, results are
						// written at once with no prompt.
						MeasurementResults.getInstance().writeFinalResults(screenManager);
				 	}
                 }
            });
        }    

    private static ListEntry[] generateList( int listType) {
    	
   		Vector testList;
		if(listType == LIST_TYPE_CAL) {
			testList = CertificationSuite.instance().getFilteredCalTestList(SiteConfigurationValues.instance());
		} else if(listType == LIST_TYPE_UTIL) {
			testList = CertificationSuite.instance().getFilteredUtilTestList(SiteConfigurationValues.instance());
		} else {
			testList = CertificationSuite.instance().getFilteredTestList(SiteConfigurationValues.instance());
    	}
   		
   		// One entry per test, in the order the suite returns them; each element must be a
   		// ScriptedTest for the cast to hold.
   		ListEntry[] entryList = new ListEntry[testList.size()];
   		for( int it = 0; it < testList.size(); it++) {
   			entryList[it] = new TestListEntryObject(
   				(ScriptedTest)testList.elementAt( it));
   		}
   
    	return entryList;
    }
    
public static void turnSigGenOff() {
	    		    	
	// Sends 0 to the signal generator's background mode, then marks the command processor
	// inactive.
	SigGenMeasurementSettings.instance().getBackgroundMode().send(0);
	MeasurementFactory.instance().getCommandProcessor().setInactive();
				}
}
