/*
 * Builds the Toro variant of the system menu by overriding the base class's factory methods. Each
 * returns a submenu button whose label comes from Text and whose help text comes from
 * getContextString under its own key. Every menu spelled out here has seven slots ending with
 * createReturnButton, with nulls padding the unused positions. The Option Manager button differs
 * in fetching its menu whenever it is installed rather than holding one from construction.
 */
package britevan.toroOnly.infrastructure.systemFunctions;

import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.systemFunctions.SystemMenuMgr;
import britevan.infrastructure.systemFunctions.SystemStatisticsScreen;
import britevan.infrastructure.util.CatCard;
import britevan.infrastructure.util.Text;

/**
 * Implementation for the Toro system menu, applies internal
 * filters.
 */
public class ToroSystemMenuMgr extends SystemMenuMgr
{
   
   // ==============================methods============================

   /**
    * Constructor
    */
   public ToroSystemMenuMgr(Screen scn, SystemMeasurementSettings settings)
   {
      // Both arguments go straight to SystemMenuMgr; the class keeps no fields of its own, and its
      // methods read scn and settings from the base class.
      super(scn, settings);
   }

   /**
    * Creates the Loc Reference button
    */
   protected MenuItem createLocRefMenuButton()
   {
      // The time-reference right menu is built once here, when the button is created, not on each
      // press.
      return new SubMenuButton(Text.get("screen.system.loc.ref"), getContextString("chan.std.rf.loss"),
                               createRightMenuWithTimeRef());
   }

   /**
    * Creates the Print Screen Setup button
    */
   protected MenuItem createPrintScrSetupButton()
   {
      // The file-select and file-exists entries are inherited fields, not factory calls, so this
      // menu shows whichever instances those fields hold when the method runs. The print scheme
      // button is built from the settings given to the constructor.
      return new SubMenuButton(Text.Print_n_Screen_n_Setup, getContextString("print.scr.setup"),
                               new Menu(Text.Print_Screen, new MenuItem[]
                               {
                                  null,
                                  createScreenFileLocationButton(),
                                  createScreenAutoNameFileButton(),
                                  screenFileSelectButton,
                                  screenFileExistsButton,
                                  createPrintSchemeButton(settings),
                                  createReturnButton()
                               }));
   }

   /**
    * Creates the Save Data Setup button
    */
   protected MenuItem createSaveDataSetupButton()
   {
      // Mirrors the print setup layout slot for slot. Its sixth entry, however, binds the
      // include-trace actuator taken from SystemMeasurementSettings.instance() rather than from
      // the settings field, and names SysScreen.saveDataSetupListener as its listener.
      return new SubMenuButton(Text.Save_Data_n_Setup, getContextString("save.data.setup"),
                               new Menu(Text.Save_Data, new MenuItem[]
                               {
                                  null,
                                  createDataFileLocationButton(),
                                  createDataAutoNameFileButton(),
                                  dataFileSelectButton,
                                  dataFileExistsButton,
                                  new MultiStateActuatorButton(SystemMeasurementSettings.instance().getSaveIncludeTraceActuator(), getContextString("SaveDateSetup.includeTrace"), "SysScreen.saveDataSetupListener"),
                                  createReturnButton()
                               }));
   }

   /**
    * Creates the Media Manager button
    */
   public MenuItem createMediaReferenceMenuButton()
   {
      // The two FormatDeviceButton entries differ only in label, context key and the index 0 or 1
      // they receive. A new CatCard is constructed on each call to supply its button, and three
      // nulls push the return button to the seventh slot.
      return new SubMenuButton(Text.Media_n_Manager, getContextString("media.reference"),
                               new Menu(Text.Media_Manager, new MenuItem[]
                                        {
                                           new FormatDeviceButton(Text.Format_n_PCMCIA,
                                                                  getContextString("media.reference.pcmcia"),
                                                                  0),
                                           new FormatDeviceButton(Text.Format_n_CF,
                                                                  getContextString("media.reference.cf"),
                                                                  1),
                                           new CatCard(scn.getScreenManager()).makeCatCardButton(), // CatCard Button
                                           null,
                                           null,
                                           null,
                                           createReturnButton()
                                        }));
   }
   
   /**
    * Creates the Controls button
    */
   protected MenuItem createControlsButton()
   {
      // Wraps the inherited controls menu, which is built once when this button is created.
      return new SubMenuButton(Text.get("screen.system.controls"), getContextString("control"),
                               createControlsMenu());
   }

   /**
    * Creates the Save/Recall button
    * @return MenuItem
    */
   protected MenuItem createSaveRecallButton() {
       return new SubMenuButton(Text.get("screen.system.save_recall"), getContextString("save.recall"),
                                createSaveRecallMenu());
   }

   /**
    * Creates the System Stats button for screen
    */
   protected MenuItem createSystemStatsButton()
   {
      // The menu title reuses the two-line button label with its newline turned into a space. All
      // four SystemStatisticsScreen instances are constructed when this menu is built, not when a
      // button is pressed. Each instance receives a different integer.
      return new SubMenuButton(Text.System_n_Stats, getContextString("system.stats"),
                               new Menu(Text.System_n_Stats.replace('\n', ' '),
                                        new MenuItem[]
                                        {
                                           ScreenButton.newPushingButtonWithArrow(Text.Rev_Info, new SystemStatisticsScreen(scn.getScreenManager(), 2)),
                                           ScreenButton.newPushingButtonWithArrow(Text.Memory, new SystemStatisticsScreen(scn.getScreenManager(), 1)),
                                           ScreenButton.newPushingButtonWithArrow(Text.Battery, new SystemStatisticsScreen(scn.getScreenManager(), 3)),
                                           ScreenButton.newPushingButtonWithArrow(Text.Copyrights, new SystemStatisticsScreen(scn.getScreenManager(), 4)),
                                           null,
                                           null,
                                           createReturnButton()
                                        }));
   }
   
   
   /**
    * Creates the Option Manager button for screen
    */
   protected MenuItem createOptionManagerButton()
   {
      // No menu is passed to the constructor. The anonymous subclass supplies the menu through
      // getMenu instead, so the option manager menu comes from createRightMenuForOptionButton when
      // it is asked for, not when the button is made.
      return new SubMenuButton(Text.get("screen.system.option_manager"), getContextString("option.manager"))
      {     
        public void installMenu(MenuPanel menuPanel)
        {
            // Installing goes through getMenu, so each install calls
            // createRightMenuForOptionButton again instead of reusing an earlier result.
            menuPanel.installMenu(getMenu());
        } 
        
        /**
         * @see britevan.infrastructure.menu.SubMenuButton#getMenu
         */
        public Menu getMenu()
        {
            return createRightMenuForOptionButton();    
        }
      };
   }

   /**
    * createServiceButton
    * create a Service button
    */
   protected MenuItem createServiceButton()
   {
       return new SubMenuButton(Text.get("screen.system.service"), getContextString("service"),
          createRightMenuForServiceButton());
   }

}
