/*
 * Builds the over-air analyzer's soft menus on top of UMTSMenuMgr. It reuses the base display menu
 * with a reset-metrics button added, and builds two setup pages, the first holding sub-menus for
 * amplifier capacity and for measurement validity. The left menu title depends on whether the
 * hsdpaAn option is present. The over-air editors and the reset button act on actuators from the
 * UMTSOverAirMeasurementSettings singleton, while the amplifier capacity on/off toggle uses
 * SystemMeasurementSettings.
 */
package britevan.measurement.umts;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Menu manager for the UMTS over air analyzer.
public class UMTSOverAirMenuMgr extends UMTSMenuMgr
{

   public UMTSOverAirMenuMgr (UMTSOverAirScreen scn, CommonUMTSMeasurementSettings settings, UMTSOverAirAnalyzer analyzer)
   {
      super(scn, settings, analyzer);
   }


   // Protected methods ///////////////////////////////////////////////////////////////

   
   /**
    * overrides createDisplayMenu in UMTSMenuMgr to add reset metrics button
    */
   protected SimpleMenuButton createDisplayMenu()
   {
      // Starts from the base display menu, then renames both its button and its menu title so the
      // two match.
      SimpleMenuButton smb = super.createDisplayMenu();
      Menu m = smb.getMenu();
      smb.setText( Text.Display_slash_n_Reset );
      m.setTitle( Text.Display_slash_n_Reset );
      // The reset button goes at position 6 of the display menu.
      m.setMenuItem( createMetricsResetButton(), 6 );
      return smb;
   }
   
   
   protected void createSetupMenus()
   {
      // Fills more1of2SetupMenu and more2of2SetupMenu; the first page ends with a More 1 of 2
      // button and the second with More 2 of 2.
      MenuItem[] items;
      
      // First menu /////////////////////////////////////////////////////////////////////
      items = new MenuItem[] 
      {
         makeThresholdButton(),
         makeThresholdOffsetButton(),
         makeMeasTimeButton(),
         createHsdpaButton(),
         createAmpCapSettingsSubMenu(),
         createValidMeasSettingsSubMenu(),
         createMoreButton( Text.More_n_1_of_2 ),
      };
      
      more1of2SetupMenu = new Menu( Text.Limits, items );
      
      // Second menu ///////////////////////////////////////////////////////////////////
      items = new MenuItem[] 
      {
         sccpchButton,
         pichButton,
         createLimitsButton(),
         null,
         new MultiStateActuatorButton( settings.getEvmMode(),
            "", getListenerBaseName() + ".evmMode" ),
         new MultiStateActuatorButton( settings.getEqStatus(),
            "", getListenerBaseName() + ".eqStatus" ),
         createMore2Button( Text.More_n_2_of_2 ),
      };
      
      // The second page mixes base buttons, sccpchButton and pichButton, with multi-state buttons
      // for the EVM mode and eq status actuators taken from the settings passed to the
      // constructor.
      more2of2SetupMenu = new Menu( Text.Setup, items );
   }


   // Private methods ///////////////////////////////////////////////////////////////////

   private SubMenuButton createAmpCapSettingsSubMenu()
   {
      // Actuators come from the over-air settings singleton, except the on/off toggle, which comes
      // from the system-wide settings.
      UMTSOverAirMeasurementSettings omS =  UMTSOverAirMeasurementSettings.instance();
      SystemMeasurementSettings sysmS =  SystemMeasurementSettings.instance();
      Menu menu = new Menu( Text.Amp_Cap, new MenuItem[] 
      {
         // Make TOGGLE BUTTON 
         new MultiStateActuatorButton( sysmS.getAmpCap(), 
            scn.getContextString( "amp.cap.on.off" ), scn.getListenerBaseName() + ".ampCapEnabledButton" ),
         new ActuatorEditor( omS.getAmpCap(),  
            scn.getContextString( "max.amp.cap" ), scn.getListenerBaseName() + ".maxCapButton" ),
         new ActuatorEditor( omS.getPilotPower(),  
            scn.getContextString( "max.amp.cap" ), scn.getListenerBaseName() + ".pltPwrButton" ),
         new ActuatorEditor( omS.getPCCPCHPower(),  
            scn.getContextString( "max.amp.cap" ), scn.getListenerBaseName() + ".pccpchPwrButton" ),
      });
      
      // The cancel button is relabelled Back, so it reads as a return to the setup page.
      SubMenuButton smb = new SubMenuButton( Text.Amp_Cap_n_Settings, scn.getContextString( "amp.cap" ), menu, true );
      smb.getCancelButton().setText( Text.Back );
      return smb;
   }
   

   private SubMenuButton createValidMeasSettingsSubMenu()
   {
      UMTSOverAirMeasurementSettings omS =  UMTSOverAirMeasurementSettings.instance();
      Menu menu = new Menu( Text.Valid_Meas, new MenuItem[] 
      {
         new ActuatorEditor( omS.getMultipathPower(),  
            scn.getContextString( "max.amp.cap" ), scn.getListenerBaseName() + ".mpPwrButton" ),
         new ActuatorEditor( omS.getPilotDominance(),  
            scn.getContextString( "max.amp.cap" ), scn.getListenerBaseName() + ".pltDomButton" ),
         
      });
      
      SubMenuButton smb = new SubMenuButton( Text.Valid_Meas_n_Settings, scn.getContextString( "valid_meas" ), menu, true );
      smb.getCancelButton().setText( Text.Back );
      return smb;
   }

   
   private MenuItem createMetricsResetButton()
   {   
      // Reset metrics menu button. 
      return new PushButton ( Text.Reset_n_Metrics, 
         scn.getContextString( "reset.metrics" ), new ActionListener()
         {
            public void actionPerformed( ActionEvent e ) 
            { 
               UMTSOverAirMeasurementSettings omS = UMTSOverAirMeasurementSettings.instance() ;
               // Sends 1 on the resetMetrics actuator under topic umtsOa; with the test generator,
               // that set command raises a flag so the next payload starts its peaks and averages
               // again.
               omS.getResetMetrics().send( UMTSOverAirMeasurementSettings.VALUE_UMTSOA_RESET_METRICS);
            }
         } 
      );
   }
 
   
   /**
    * Returns the menu title
    *
    */
   protected String getLeftMenuTitle()
   {
      MeasurementFactory mF = MeasurementFactory.instance();
      
      // With the hsdpaAn option available the title names HSDPA, otherwise WCDMA.
      if( mF.optionAvailable( "hsdpaAn" ) )
      {
         return Text.HSDPA_Ovr_Air;
      }
      return Text.WCDMA_Ovr_Air;
   }


   
   protected String getMeasurementName()
   {
      // The same topic UMTSOverAirMeasurementSettings uses for its actuators.
      return UMTSOverAirMeasurementSettings.TOPIC_UMTS_OA;
   }
}
