package britevan.measurement.channelScanner;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.FreqChanListButton;
import britevan.infrastructure.menu.FrequencyChannelButtonFactory;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.ListButton;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.RangeControlMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandNotFoundException;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.EListModel;
import britevan.infrastructure.widgets.VectorEListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base menu manager for the channel scanner. Subclasses supply the frequency/channel, Setup and
 * Format/BW buttons, and this class builds the shared buttons and keeps the listeners that tie
 * them to the settings.
 */
public abstract class ChannelScannerMenuMgr extends MeasurementMenuMgr
{
   // For logging.
   private static final Logger logger;
	
   // The analyzer this menu controls.
   protected final ChannelScannerAnalyzer analyzer;
	
   // Instance field.
   protected final ChannelScannerMeasurementSettings settings;

   // The band selector from the measurement settings.
   final static BandSelector BAND_SELECTOR = ChannelScannerMeasurementSettings.instance().getBandSelector();
	
   // Class constants - first entry for default choice, left to right.
   final static int LEVEL_DBM   = 0;
   final static int LEVEL_WATTS = 1;
	
   // Frequency or channel button.
   protected MenuItem startFrequencyButton;
	
   // Frequency or Channel List button.
   protected FreqChanListButton freqchanListButton; // to model-penetrate
   
   // Step size button
   protected ActuatorEditor stepSizeButton;
   
   // Display
   private ValueListener displayValueListener;
   private MultiStateActuatorButton displayButton;
	
   // Scan type valueListener
   private ListActuator        scanMode;
   protected MultiStateActuatorButton scanModeButton;
   private ValueListener       scanTypeValueListener;
   private ValueListener       formatTypeValueListener;
	
   // Format / BW Buttons
	
   // kept so its value listener can be removed on cleanup
	private MultiStateActuatorButton formatTypeButton; 
   private ListActuatorButton formatListButton;
   private MenuItem measBWButton;
   private MenuItem measTimeButton;
   private MenuItem chanStdButton;
       
   // On off button, frequency
   private MultiStateActuatorButton onOffFreqButton;
	
   // On off button, power
   private MultiStateActuatorButton onOffButton;

   // Cached runtime class of ChannelScannerScreen, used for the logger.
   static Class channelScannerScreenClass;
	
   // Static class initializer.
   static
   {
      // The class object is cached in a static field and reused once set. classForName turns a
      // missing class into a NoClassDefFoundError, so a missing ChannelScannerScreen makes loading
      // this class fail.
      logger = LogManager.getLogger(channelScannerScreenClass==null?
            channelScannerScreenClass=classForName("britevan.measurement.channelScanner.ChannelScannerScreen"):
            channelScannerScreenClass);
   }
   
   // Constructor.
   public ChannelScannerMenuMgr(MeasurementScreen scn_, 
        ChannelScannerMeasurementSettings settings_, 
        ChannelScannerAnalyzer analyzer_)
   {
      super(scn_);
      settings = settings_;
      analyzer = analyzer_;
      // Runs after settings and analyzer are assigned, because every button created there reads
      // from settings.
      createMiscButtons();
   }

   // Create the channel or frequency select button.  This depends on the type
   // of spectrum analyzer being built.
   protected abstract MenuButton createFreqChanButton();
	
   // Create the Setup... button.  This depends on the type of spectrum analyzer 
   // being built.
   abstract protected MenuItem createSetupButton();
	
   // Create the format/bw submenu.  This varies depending upon the type of spectrum
   // analyzer being built.
   abstract protected MenuButton createFormatBWButton();
	
   // The menu manager interface methods
   protected Menu buildLeftMenu()
   {
      // Slot order is left to right on screen; the null entry leaves that position empty.
      return new Menu(Text.Channel_Scanner,
            new MenuItem[] { 
               createFreqChanButton(),
               createLevelButton(),
               createFormatBWButton(),
               null,
               createAverageSweepButton(settings.getNumAverages(), 
                     settings.getAveraging()),
                     createSetupButton()});
   }

   // Create the buttons that are shared by several menus.
   protected void createMiscButtons()
   {
      // arrange these in a particular order
      // The frequency/channel list button
      freqchanListButton = createFreqchanListButton();
		
      // The Start Frequency or First Channel edit button
      startFrequencyButton = createStartFrequencyButton();
		
      // The stepSizeButton is for step size in frequency
      stepSizeButton = createStepSizeButton();
		
      // The number of channels button
      ActuatorEditor numChanButton = createNumChanButton(
            settings.getNumChans(), getContextString("frequencyChannel.num"));
		
      // The scanModeButton toggles between a range (start, step size and
      //   number of channels) and a list
      scanModeButton = createScanModeButton(
            freqchanListButton, startFrequencyButton, stepSizeButton,
            numChanButton);
		
      // and now the two limits buttons
      onOffFreqButton = new MultiStateActuatorButton(
            settings.getFrequencyLimitsToggle(), 
            getContextString("frequencyLimits"),
            getListenerBaseName() + ".freqLimitsOnOff");	 
		
      // Both limit toggles are built here, before either limits submenu exists, because each
      // submenu's listener and show-limits helper read the other toggle as well as its own.
      onOffButton = new MultiStateActuatorButton(
            settings.getPowerLimitsToggle(), 
            getContextString("powerLimits"),
            getListenerBaseName() + ".pwrqLimitsOnOff");
	  
   }
	
   /**
    * Create the units button
    */
   public MenuItem createUnitsButton()
   {
      return new MultiStateActuatorButton(settings.getFreqChanUnits(), 
            "units", getListenerBaseName() + ".unitsButton");
   }
	
   // Remove the value listeners on the cleanup of the screen, hence avoiding 
   // memory leaks.
   public void cleanup()
   {
      // removeValueListener dereferences displayButton, scanMode and formatTypeButton. Calling
      // cleanup before createDispValueButton and createFormatBWMenu have run throws a
      // NullPointerException.
      removeValueListener();
   }
	
   // Removes the value listeners setup with other components
   void removeValueListener()
   {
      displayButton.getActuator().removeValueListener( displayValueListener );
      scanMode.removeValueListener(scanTypeValueListener );
      formatTypeButton.getActuator().removeValueListener( formatTypeValueListener );
   }

   /**
    * Method to return the range/control menu button
    */
   protected RangeControlMenuButton createRangeControlMenuButton()
   {
      return new RangeControlMenuButton(scn, 
            settings.getRangeHold(), settings.getRangeUpDown());
   }
   
   // Create the noise correction button
   protected MultiStateActuatorButton createNoiseCorrectionButton()
   {
      return new MultiStateActuatorButton(settings.getNoiseCorrection(),
               getContextString("noiseCorrection"), 
               getListenerBaseName() + ".noiseCorrButton");
   }
   
   /**
    * This method creates the display button.
    *  It also creates a listener which repaints the analyzer panel
    *  in order to redraw the limits on the screen.
    */
   protected MenuItem createDispValueButton() 
   {
      // Kept in a field so cleanup can detach displayValueListener from the same actuator.
      displayButton = new MultiStateActuatorButton(settings.getDispValue(), 
            getContextString("setup.dispvalue"), 
            getListenerBaseName() + ".displayButton" );
      // The repaint casts scn to ChannelScannerScreen, so this button only works on that screen
      // type.
      displayValueListener = new ValueListener()
      {
         private final String listenerName = getListenerBaseName() + 
            "displayValueListener";
         public String getListenerName() { return listenerName; }

         /**
          * This method makes the analyzer change the display in response
          * to the user by repainting the analyzer panel.
          */
         public void valueChanged(final ValueInterface value) 
         {
            ( (ChannelScannerScreen) scn).getAnalyzerPanel().repaint();
         }
      };
      displayButton.getActuator().addValueListener( displayValueListener );
      return displayButton;
   }
	
   MultiStateActuatorButton createRangeHold()
   {
      return new MultiStateActuatorButton(settings.getRangeHold(), 
            getContextString("rangeHold"), 
            getListenerBaseName() + ".rangeHoldButton" );
   }
	
   // Create the number of channels button
   protected ActuatorEditor createNumChanButton(
         LongActuator numChansActuator, String title)
   {
      return new ActuatorEditor(numChansActuator, title, 
            getListenerBaseName() + ".numChan");
   }
   
   // Creator method - create and return the Channel Standard Selection
   // Button.
   protected MenuItem createChanStdSelectButton()
   {
      return FrequencyChannelButtonFactory.
      createChannelScannerChanStdSelectButton(
            getContextString("chan.std"), getListenerBaseName());
   }
	
   ActuatorEditor createStepSizeButton()
   {
      FrequencyActuator stepSizeActuator = settings.getStepSize();
      return  new ActuatorEditor(stepSizeActuator, 
            getContextString("frequencyChannel.step"), 
            getListenerBaseName() + ".stepSize");
   }

   //Create the sensitivity button
   protected MultiStateActuatorButton createSensitivityButton()
   {
      return new MultiStateActuatorButton(settings.getSensitivity(),
               getContextString("sensitivity"), 
               getListenerBaseName() + ".sensitivityButton");
   }

   MenuItem createStartFrequencyButton()
   {
      FrequencyActuator startFreqActuator = settings.getStartFreq();
      return new ActuatorEditor(startFreqActuator, 
            getContextString("frequencyChannel.start"), 
            getListenerBaseName() +".startFreqButton");
   }
	
   MultiStateActuatorButton createScanModeButton
   (
        MenuItem freqchanListButton_,
        			      MenuItem startFrequencyButton_,
        			      MenuItem stepSizeButton_,
        			      MenuItem numChanButton_)
			{
      // Stored in the scanMode field because cleanup removes scanTypeValueListener from this
      // actuator.
      scanMode = settings.getScanMode();
      MultiStateActuatorButton scanModeButton_ =
            new MultiStateActuatorButton(scanMode, 
        	    getContextString("frequencyChannel.scanMode"), 
        	    getListenerBaseName() + ".scanModeButton");
	
      // for when the scan mode button changes, we want to enable or disable 
      // the list button
      scanTypeValueListener = new ValueListener() 
      {
        	   private final String listenerName = getListenerBaseName() 
            + ".scanTypeValueListener";
        	   public String getListenerName() { return listenerName; }

            // Selection 0 is range mode; any other value is list mode.
            public void valueChanged(ValueInterface value) 
            {
               // the use of value here corresponds to the button selection 
               // 0 = first selection= range
               setRangeEnabled( value.intValue() == 0, freqchanListButton_, 
                     startFrequencyButton_, stepSizeButton_, numChanButton_);
            }
      };
	
      scanMode.addValueListener( scanTypeValueListener );
      // Called once by hand so the enabled states match the current scan mode now, not only after
      // the first change.
      scanTypeValueListener.valueChanged(scanMode.getSelectedValue());
      return scanModeButton_;
			}

   private void setRangeEnabled( boolean isRange, MenuItem listButton,
         MenuItem startButton, MenuItem stepButton, MenuItem numChanButton)
   {
      // List mode and range mode are exclusive: the list button is enabled exactly when start,
      // step and count are disabled.
      listButton.setEnabled(! isRange);
      startButton.setEnabled( isRange );
      stepButton.setEnabled( isRange );
      numChanButton.setEnabled( isRange );
   }
   
   private FreqChanListButton createFreqchanListButton()
   {
      // The getter builds the list model from the channel list string, and the persistor writes
      // edits back into it.
      return new FreqChanListButton( Text.List, // title
            getContextString("freqchan.list")/*contextString*/, 
            new FrequencyListModelGetter(),
            new FrequencyListPersistor(),
            (ChannelScannerScreen)scn
      );
   }

   // Create the amplitude menu, typical amplitude units menu plus a 
   // dBm/Watts option.
   private MenuButton createLevelButton()
   {
      // get the amplitude menu button from the factory, and add the
      // dbm/watts option.
      MenuButton amplButton = new LevelButtonFactory
      (
            scn, analyzer,settings.getRefLevel(), 
            settings.getScaleDiv(), true).createMinimalLevelMenu();
      // add the dbm/Watts option
      amplButton.addMenuItem(5, createdBmWattsUnitsButton());
      // Positions 5 and 6 are the slots added after the minimal level menu that the factory
      // returns.
      amplButton.addMenuItem(6,createLossButton(
            DisplayGlobalMeasurementSettings.instance().getStashingInLoss(), 
            settings.getRfInLoss(), 
            DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
            getContextString("rf.in.loss"), 
            getListenerBaseName() +".RfInLossButton"));
      return amplButton;
   }
	
   MultiStateActuatorButton createdBmWattsUnitsButton()
   {
      return new MultiStateActuatorButton(settings.getdBmWattsUnits(), 
            getContextString("units"), 
            getListenerBaseName() + ".dBmWattsUnitsButton");
   }
	
   private MenuItem createFrequencyLimitsButton()
   {
      SubMenuButton freqButton = 
         new SubMenuButton(
               Text.Freq_Error_n_Limits, 
               getContextString("frequencyLimits"), 
               new Menu(Text.Freq_Limits, 
                     new MenuItem[]{
                        onOffFreqButton, 
                        new ActuatorEditor(settings.getFrequencyHighLimit() , 
                              getContextString("frequencyLimits") , 
                              getListenerBaseName()+".freqULim")
                              ,
                              new ActuatorEditor(settings.getFrequencyLowLimit(), 
                                    getContextString("frequencyLimits") ,getListenerBaseName() +".freqLLim")
                  }), 
         true);
      // back button text
      freqButton.setCancelButtonTitle(Text.Back);
      // see if freq limits is turned on and set the display value
      setSettingsShowFreqLimits();
      // Turning frequency limits on or off always resets the power-limit toggle to state 0, so the
      // two limits work as alternatives.
      onOffFreqButton.addActionListener
      (
            new ActionListener() 
            {
               public void actionPerformed(ActionEvent ev)
               {
                  // make sure that validation will happen
                  settings.allowValidationNow();
                  // Runs while the power toggle still has its old state. If frequency limits were
                  // just turned off and power limits were on, the display switches to power limits
                  // (2).
                  setSettingsShowFreqLimits();
                  // and turn off power limit
                  ChannelScannerMenuMgr.this.onOffButton.setCurrentState(0);
               }
            }
      );
	    
      return freqButton;
   }
	
   private void setSettingsShowFreqLimits()
   {
      // Display value 1 shows frequency limits and 2 shows power limits. When neither toggle is 1,
      // the display value is left as it was.
      if (onOffFreqButton.getActuator().getSelectedValue().longValue() == 1)
      {
         // freq limits are turned on, show the frequency limits
         settings.getDispValue().setValue(1);
      }
      else if ( onOffButton.getActuator().getSelectedValue().longValue() == 1)
      {
         // power limits are turned on, show the power limits
         settings.getDispValue().setValue(2);
      }
   }
	
   private MenuItem createPowerLimitsButton()
   {
      SubMenuButton powerLimitsButton = 
         new SubMenuButton(
               Text.Power_n_Limits, 
               getContextString("powerLimits"),
               new Menu(Text.Power_n_Limits, 
                     new MenuItem[]{
                        onOffButton,
                        new ActuatorEditor(settings.getPowerHighLimit(), 
                              getContextString("powerLimits"), 
                              getListenerBaseName() + ".pwrULim"),
                        new ActuatorEditor(settings.getPowerLowLimit(), 
                              getContextString("powerLimits"),
                              getListenerBaseName() + ".pwrULim")
                  }), 
         true);
      // back button text
      powerLimitsButton.setCancelButtonTitle(Text.Back);
      // see if power limits is turned on 
      setSettingsShowPowerLimits();
      // Mirror of the frequency-limits listener: any press resets the frequency-limit toggle to
      // state 0.
      onOffButton.addActionListener
      (
            new ActionListener() 
            {
               public void actionPerformed(ActionEvent ev)
               {
                  // make sure that validation will happen
                  settings.allowValidationNow();
                  setSettingsShowPowerLimits();
                  // and turn off frequency limit
                  ChannelScannerMenuMgr.this.onOffFreqButton.setCurrentState(0);
               }
            }
      );

      return powerLimitsButton;
   }
	
   // see if power limits is turned on, if yes then plot it
   private void setSettingsShowPowerLimits()
   {
      // Power limits take priority here. Frequency limits are shown only when power limits are
      // off.
      if (onOffButton.getActuator().getSelectedValue().longValue() == 1)
      {
         settings.getDispValue().setValue(2);
      }
      else if ( onOffFreqButton.getActuator().getSelectedValue().longValue() == 1)
      {
         // for frequency limits only
         settings.getDispValue().setValue(1);
      }
   }
		
   protected MenuItem createLimitsButton()
   {
      SubMenuButton limitsButton = 
         new SubMenuButton(
               Text.Limits, 
               getContextString("Limits"),
               new Menu(Text.Limits, 
                     new MenuItem[]{
                        createPowerLimitsButton(),
                        createFrequencyLimitsButton(),
                        null, null, null, null, null
            }), true);
	  
      // back button text
      limitsButton.setCancelButtonTitle(Text.Back);
      return limitsButton;
   }

   // Create the Format/BW submenu
   protected Menu createFormatBWMenu()
   {
      formatListButton  = createFormatListButton();
      measBWButton   = createMeasBWButton();
      measTimeButton = createMeasTimeButton();
      chanStdButton  = createChanStdSelectButton();
		
      // Kept in a field so cleanup can remove formatTypeValueListener from its actuator.
      formatTypeButton = new MultiStateActuatorButton(settings.getFormatType(), 
            getContextString("formatBW.formatType"), 
            getListenerBaseName() + ".formatTypeButton");
	  
      final Menu formatBWMenu = new Menu(
            Text.Format_slash_BW, 
            new MenuItem[]{formatTypeButton, chanStdButton, formatListButton, 
               measBWButton, measTimeButton
      });
	  
  
      // Applied once before the listener is attached, so the buttons match the stored format type
      // when the menu is built. The four buttons above must exist first.
      configureFormatButtons( settings.getFormatType().getSelectedValue());
		
      formatTypeValueListener = new ValueListener()
      {
        	   private final String listenerName = getListenerBaseName() +
        	    			".formatTypeValueListener";

            public String getListenerName() { return listenerName; }
		
            public void valueChanged(ValueInterface value) 
            {
               configureFormatButtons(value);			
            }
      }; 
      formatTypeButton.getActuator().addValueListener( formatTypeValueListener );
      return formatBWMenu;
		
   }
	
   // Enable the format buttons that fit the selected format type
   // (2 = custom, 1 = list, otherwise channel standard) and apply
   // the matching measurement bandwidth and time.
   private void configureFormatButtons(ValueInterface value)
   {
      // Format type 2 is custom: only the BW and time editors are enabled, and the stored custom
      // values are sent as the measurement bandwidth and time.
      if ( value.intValue() == 2)
      {
         formatListButton.setEnabled(false);
         measBWButton.setEnabled(true);
         measTimeButton.setEnabled(true);
        	      chanStdButton.setEnabled(false);
			
            // Set the custom meas bwidth and meas time
         settings.getMeasBW().send(settings.getCustMeasBW().intValue());
         settings.getMeasTime().send(settings.getCustMeasTime().intValue());
      }
      else if (value.intValue() == 1)
      {
         formatListButton.setEnabled(true);
         measBWButton.setEnabled(false);
         measTimeButton.setEnabled(false);
         chanStdButton.setEnabled(false);
         setFormat((ChannelScannerFormat)settings.getFormatList().getSelectedValue());
      }
      else
      {
         formatListButton.setEnabled(false);
         measBWButton.setEnabled(false);
         measTimeButton.setEnabled(false);
         chanStdButton.setEnabled(true);

         // Any other format type is channel standard: the format comes from the band at the chosen
         // channel-standard index.
         int chanStdIndex = settings.getChanStd().intValue();
         try
         {
            Band band = Band.getBandByIndex(chanStdIndex); 
            ChannelScannerFormat channelScannerFormat = band.getChannelScannerFormat();
            setFormat(channelScannerFormat);
            // Keeps the format list selection in step with the band's format, so switching to list
            // mode afterwards starts from the same format.
            settings.getFormatList().setValue(channelScannerFormat.intValue());
         }
         catch (BandNotFoundException bnfe)
         {
            // If no band has this index, the button states have already changed but the
            // measurement bandwidth and time keep their previous values.
            logger.error("Could not find band for: " + chanStdIndex);
         }
      }
   }

   // Set the Format, will be translated to Meas BW and Meas time
   private void setFormat(ChannelScannerFormat format)
   {
      settings.getMeasBW().send(format.getBandwidth());
      settings.getMeasTime().send(format.getTimeInterval());
   }
   
   ListActuatorButton createFormatListButton()
   {
      final ListActuatorButton formatListButton_ = new ListActuatorButton(
            settings.getFormatList(), 
            getContextString("formatBW.formatType.list"),
            getListenerBaseName() + ".formatListButton");
            
      // Picking an entry applies its bandwidth and time at once, without waiting for a format-type
      // change.
      formatListButton_.addItemSelectionListener(createFormatButtonListener());
      
      return formatListButton_;
   }
   
   /**
    * @return  formatListener  The listener for the Format List
    */
   ItemSelectionListener createFormatButtonListener()
   {
      return new ItemSelectionListener()
      {
            public void itemSelected(ItemSelectionEvent evt)
            {
               // get new value from event source as ChannelScannerFormat object
               ChannelScannerFormat value = (ChannelScannerFormat)evt.getValue();
               setFormat(value);
            }
      };
   }
   
   MenuItem createMeasBWButton()
   {
      return new ActuatorEditor(settings.getMeasBW(), 
            getContextString("formatBW.measBW"),
            getListenerBaseName() +".measBwButton");
   }

   MenuItem createMeasTimeButton()
   {
      return new ActuatorEditor(settings.getMeasTime(), 
            getContextString("formatBW.measTime"),
            getListenerBaseName() + ".measTimeButton");
   }

   // Get and return the measurement name.
   protected String getMeasurementName()
   {
      return "spectrum";
   }

   // Added for unit testing.
   public FrequencyListModelGetter makeFrequencyListModelGetter_test() {
	   return new FrequencyListModelGetter();
   }
   
   // Added for unit testing.
   public FrequencyListPersistor makeFrequencyListPersistor_test() {
	   return new FrequencyListPersistor();
   }
   
   // Construct the frequency chan list modelgeter
   class FrequencyListModelGetter implements ListButton.ModelGetter
   {
      public EListModel getModel() 
      {
			// A new model is built from the channel list string on every call. List edits persist
			// only through FrequencyListPersistor.
			EListModel frequencyListModel = null;
			// Set our list model to what is stored in the space-separated
			// channel list string.
			
			Vector<LongActuator> frequencyList = 
				parseFrequencies(settings.getChannelList().toString());
			frequencyListModel = new VectorEListModel(frequencyList);
			
			return frequencyListModel;
      }
	
      // Parse out a list of FrequencyActuators from the given 
      // space-separated frequency list; each token is scaled by 100.
      private Vector<LongActuator> parseFrequencies(String numberList) 
      {
    	  	// An empty or all-blank string gives an empty list.
    	  	Vector<LongActuator> frequencyList = new Vector<LongActuator>();
    	  	StringTokenizer tok = new StringTokenizer(numberList);
			
    	  	while(tok.hasMoreTokens()) 
    	  	{
    	  		String number = tok.nextToken();
    	  		try
    	  		{
    	  			LongActuator item = 
    	  				(FrequencyActuator)((ChannelScannerScreen)scn).createNewItem();
    	  			// Each stored token is multiplied by 100, e.g. "8825" becomes 882500.
    	  			// FrequencyListPersistor divides by 100 to reverse this.
    	  			item.setValue(new Long(number).longValue() * 100);
    				frequencyList.addElement(item);
    	  		}
    	  		catch (NumberFormatException e)
    	  		{
    	  			// A bad token, whether non-numeric or too large for a long, is logged and
    	  			// skipped. The remaining tokens are still parsed.
    	  			logger.error("Invalid frequency list token: '" + number + "'", e);
    	  		}
    	  	}
	      return frequencyList;
      }
   }

   // The ItemSelectionListener that stores the edited scan list back into
   // the channel list.
   static class FrequencyListPersistor implements ItemSelectionListener
   {
      public void itemSelected(britevan.infrastructure.menu.ItemSelectionEvent evt)
      {
    	  	// Sync channelList with our editableList's EListModel.
    	  	EListModel listModel = evt.getModel();
    	  	StringBuffer channel = new StringBuffer();
		
			for (int i = 0; i < listModel.size(); i++ ) {
				long frequency = ((ValueInterface)listModel.getItem(i)). longValue();
				// Zero entries are dropped from the saved string.
				if (frequency != 0) {
	    				// If the first item is zero and skipped, the string can start with a
	    				// space. The tokenizer in parseFrequencies ignores it.
	    				if (i !=0) channel.append(' '); // Add space before each except the first.
	    				// Integer division truncates, e.g. 882550 is saved as 8825, so digits
	    				// below 100 are lost on the round trip.
	    				channel.append(frequency / 100);
				}
			}
    	  	String newChannelListString = channel.toString();
    	  	
    		StringActuator channelList = 
    			ChannelScannerMeasurementSettings.instance().getChannelList();
    		channelList.setValue(newChannelListString);
    		// setValue only updates the actuator; send then passes the new string on.
    		channelList.send();
      }
   }
   
   /**
    * Return the runtime Class for the given class name.  If there is a
    * ClassNotFoundException, a NoClassDefFoundError is thrown instead.
    * 
    * @param name the name of the class, fully qualified, to retrieve a 
    *    runtime Class object for.
    */
   static Class classForName(final String name)
   {
      try
      {
         // The checked exception is rethrown as an Error so the static initializer can call this
         // without a try block.
         return Class.forName( name );
      }
      catch(final ClassNotFoundException cnfex)
      {
         // the class that wants to load this class does not know
         //  what to do if the class is not available, throw an Error
         throw new NoClassDefFoundError( cnfex.getMessage() );
      }
   }
} // class ChannelScannerMenuMgr
