/*
 * Turns a measurement name into its screen, its settings singleton and a sequence of set commands
 * for the instrument. sendSettings pulls the stored settings and display settings for a test type
 * from SiteConfigurationValues. It overlays them with current limit or reference values for the
 * dynamic entries registered through addDynamicSetting and addDynamicDisplaySetting, then sends
 * everything through the factory's command processor. The sends run in a fixed order: center
 * frequency, measurement settings, display settings, frequency/time reference, then extras chosen
 * by the measurement name, with the spectrum reference level last. Besides the name, the two
 * dynamic tables are the only per-instance state, and they are kept across calls.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.HashMap;
import britevan.infrastructure.util.KeyValuePair;
import britevan.measurement.acp.ACPMeasurementSettings;
import britevan.measurement.cdma.CdmaMeasurementSettings;
import britevan.measurement.powerMeter.PowerMeterMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurementSettings;

import java.util.Enumeration;
import java.util.Hashtable;

public class MeasurementScreenDefinition{
    //key values for dynamic parameters,
    public static final int RX0 = 0;
    public static final int RX1 = 1;

    //key values for dynamic settings
    public static final int KEY_RX0_UPPER_LIMIT     = 0;
    public static final int KEY_RX0_LOWER_LIMIT     = 1;
    public static final int KEY_RX1_UPPER_LIMIT     = 2;
    public static final int KEY_RX1_LOWER_LIMIT     = 3;
    public static final int KEY_POWER_LOWER_LIMIT = 4;
    public static final int KEY_POWER_UPPER_LIMIT = 5;
    public static final int KEY_REF_LEVEL = 6;

    private String measurementName;
    /**
     * Both tables map an Integer key constant to the name of the setting to overwrite, not to its
     * value; the value itself is looked up each time settings are sent.
     */
    private Hashtable dynamicDisplayParameters;
    private Hashtable dynamicParameters;

    public MeasurementScreenDefinition(String measurementName){
        this.measurementName = measurementName;
        dynamicDisplayParameters = new Hashtable();
        dynamicParameters = new Hashtable();
    }

    /**
     * Returns null for a null or blank name; otherwise the factory picks the screen, and the cast
     * assumes it returns a MeasurementScreen.
     */
    public MeasurementScreen getMeasurementScreen(){
        if (measurementName == null || measurementName.trim().length() == 0){
            return null;
        }
        return (MeasurementScreen)MeasurementFactory.instance().getScreenForMeasurementType(measurementName);
    }

    public MeasurementSettings getSettingsModel(){
        if (measurementName == null || measurementName.trim().length() == 0){
            return null;
        }
        return figureCorrectMeasurement();
    }

    /**
     * The match is exact and case-sensitive, so a name with other casing or surrounding spaces
     * gets null even though the blank check in getSettingsModel passed; any name outside these
     * five also gets null.
     */
    private MeasurementSettings figureCorrectMeasurement(){
        if ("spectrum".equals(measurementName)){
            return SpectrumMeasurementSettings.instance();

        }else if ("adjChan".equals(measurementName)){
            return ACPMeasurementSettings.instance();

        }else if("antInsLoss".equals(measurementName)){
            return TwoPortInsertionLossMeasurementSettings.instance();

        }else if("cdmaAn".equals(measurementName)){
            return CdmaMeasurementSettings.instance();

        }else if("pwrMeter".equals(measurementName)){
            return PowerMeterMeasurementSettings.instance();
        }

        return null;
    }

    /**
     * Loads the site's configured reference string into the shared TimeFreqRef settings before
     * sending, so the send carries the current site value.
     */
    private void sendFreqTimeRef() {
        TimeFreqRefMeasurementSettings freqTimeRefMsr = TimeFreqRefMeasurementSettings.instance();
        freqTimeRefMsr.setFreqTimeRefByString( SiteConfigurationValues.instance().getFreqTimeRef() );
        freqTimeRefMsr.getTimeFreqRef().send();
    }


    /**
     * measurementName must be non-null here because equals is called on it directly. forcePull
     * affects only the display list and the spectrum reference power; the measurement list is
     * always combined with forcePull false.
     */
    public void sendSettings(String testType, boolean forcePull){
        HashMap displaySettings = combineParameterLists(testType,
                                                        retrieveDisplayParameters(testType),
                                                        dynamicDisplayParameters,
                                                        forcePull);
        HashMap settings        = combineParameterLists(testType,
                                                        retrieveParameters(testType),
                                                        dynamicParameters, false);

        // The center frequency goes out before the bulk settings; for pwrMeter and antInsLoss it
        // is skipped.
        sendCenterFrequency();

        //------------------------------------
        //  Reset the SEM state
        //------------------------------------
        if (measurementName.equals("spectrum")){
            SpectrumMeasurementSettings.instance().bSemState = false;
        }

        //-----------------------------------
        //  Send measurement and display settings
        //-----------------------------------
        sendSettingsToServer(settings, measurementName);
        // Display settings are addressed with the "display." prefix, the same prefix
        // retrieveDisplayParameters uses to fetch them.
        sendSettingsToServer(displaySettings, "display." + measurementName);

        sendFreqTimeRef();

        // For cdmaAn the PN offset from site configuration is sent in one set command together
        // with pnAuto as 0.
        if( measurementName.equals("cdmaAn") )
        {
            Command pnCommand = Command.makeSetCommand( measurementName );
            pnCommand.addProperty( "pnAuto", 0L );
            pnCommand.addProperty( "pn", SiteConfigurationValues.instance().getPnOffset() );
            MeasurementFactory.instance().getCommandProcessor().send(pnCommand);
        }

        if( measurementName.equals("pwrMeter") )
        {
            // The loss string is scaled by 1000 and truncated, e.g. "2.5" gives 2500 and "1.2345"
            // gives 1234; a non-numeric string throws NumberFormatException. The same value goes
            // out as pwrOffset to the measurement, global and display.global targets, and as
            // stashingpwrOffset to display.pwrMeter.
            long val = (long)( new Double( SiteConfigurationValues.instance().getPowerMeterLoss() ).doubleValue() * 1000.0 );
            Command pwrMeterGlobalSet = Command.makeSetCommand( measurementName );
            pwrMeterGlobalSet.addProperty( "pmRefCf", SiteConfigurationValues.instance().getRefCalFactor() );
            pwrMeterGlobalSet.addProperty( "calFactor", SiteConfigurationValues.instance().getPmCalFactor() );
            pwrMeterGlobalSet.addProperty( "pwrOffset", val );
            MeasurementFactory.instance().getCommandProcessor().send(pwrMeterGlobalSet);

            //Global Parameters
            Command cmd = Command.makeGlobalSetCommand();
            cmd.addProperty("pwrOffset", val);
            MeasurementFactory.instance().getCommandProcessor().send(cmd);

            Command cmd2 = Command.makeSetCommand("display.pwrMeter");
            cmd2.addProperty("lossToggle", 1L );
            cmd2.addProperty("stashingpwrOffset", val);
            MeasurementFactory.instance().getCommandProcessor().send(cmd2);

            Command cmd3 = Command.makeSetCommand("display.global");
            cmd3.addProperty("lossToggle", 1L );
            cmd3.addProperty("pwrOffset", val);
            MeasurementFactory.instance().getCommandProcessor().send(cmd3);
        }

        // These three measurements share the RF-in loss, scaled by 1000 like the power meter loss
        // and sent as the global atten value, with the display input-loss toggle set to 1.
        if( measurementName.equals("spectrum") || measurementName.equals("adjChan") || measurementName.equals("cdmaAn") )
        {
            long val = (long)( new Double( SiteConfigurationValues.instance().getRfInLoss() ).doubleValue() * 1000.0 );
            Command rfInCmd = Command.makeGlobalSetCommand();
            rfInCmd.addProperty("atten", val);
            MeasurementFactory.instance().getCommandProcessor().send(rfInCmd);

            Command cmd2 = Command.makeSetCommand("display.global");
            cmd2.addProperty("inLossToggle", 1L );
            cmd2.addProperty("stashingatten", val);
            MeasurementFactory.instance().getCommandProcessor().send(cmd2);
        }

        if (measurementName.equals("adjChan"))
        {
            ACPMeasurementSettings settings2 = ACPMeasurementSettings.instance();
            // Index 16 sends format list 0 and format type 1; every other index sends only format
            // type 0.
            int channelIndex = SiteConfigurationValues.instance().getChannelStdIndex();
            if ( channelIndex == 16)
            {
                settings2.getFormatList().send(0);
                settings2.getFormatType().send(1);
            }
            else
            {
                settings2.getFormatType().send(0);
            }
        }

        if (measurementName.equals("spectrum"))
        {
            Command cmd = Command.makeSetCommand("display.spectrum");
            // The reference level sits 10000 above the power value, e.g. power "43.5" gives 43500
            // for groupOneLevel and 53500 for dbReferenceLevel.
            long val = getProperPower(forcePull);
            cmd.addProperty("dbReferenceLevel", val + 10000L);
            cmd.addProperty("upper.groupOneLevel", val);
            cmd.addProperty("upper.spanCenterFrequency", SiteConfigurationValues.instance().getForwardFrequency());
            MeasurementFactory.instance().getCommandProcessor().send(cmd);
        }

    }

    /**
     * With forcePull false the carrier power is used unless it reads "N/A"; with forcePull true
     * the plain power output is always used. The chosen string is scaled by 1000 and truncated, so
     * "-3.25" gives -3250.
     */
    private long getProperPower(boolean forcePull) {
        String val = SiteConfigurationValues.instance().getPowerOut();
        String carrierVal = SiteConfigurationValues.instance().getCarrierPowerOut();

        if (!forcePull && !"N/A".equals(carrierVal)) {
            val = carrierVal;
        }
        double dVal = Double.valueOf(val).doubleValue();
        return (long)(dVal * 1000);
    }

    private HashMap retrieveParameters(String test){
        return SiteConfigurationValues.instance().getSettings(test);
    }

    private HashMap retrieveDisplayParameters(String test){
        return SiteConfigurationValues.instance().getSettings("display." + test);
    }
    
    /**
     * cf is the forward frequency divided by 1000 with integer truncation, e.g. 1930000500 gives
     * 1930000.
     */
    private void sendCenterFrequency(){
        if (!measurementName.equals("pwrMeter") &&
            !measurementName.equals("antInsLoss")){
            Command setCommand = Command.makeSetCommand(measurementName);
            setCommand.addProperty("cf", SiteConfigurationValues.instance().getForwardFrequency()/1000L);
            MeasurementFactory.instance().getCommandProcessor().send(setCommand);
        }
        
    }
    
    /**
     * All pairs go into one set command for the given target; an empty map still sends a command
     * with no properties.
     */
    private void sendSettingsToServer(HashMap settings,String command){
        Command setCommand = Command.makeSetCommand(command);
        for (Enumeration e = settings.elements(); e.hasMoreElements();){
            KeyValuePair kvp = (KeyValuePair)e.nextElement();
            setCommand.addProperty(kvp.getKey(),kvp.getValue());
        }
        MeasurementFactory.instance().getCommandProcessor().send(setCommand);
    }

    public String getMeasurementName() {
        return measurementName;
    }

    /**
     * A second call with the same key replaces the setting name stored for that key.
     */
    public void addDynamicDisplaySetting(int key, String value){
        dynamicDisplayParameters.put(new Integer(key), value);
    }

    public void addDynamicSetting(int key, String value){
        dynamicParameters.put(new Integer(key), value);
    }

    /**
     * Starts from a copy of the stored settings. For each dynamic entry it then writes the current
     * value under the setting name held in the table, overwriting the stored value or adding a new
     * pair.
     */
    HashMap combineParameterLists(String testType,
                                    HashMap settings,
                                    Hashtable dynamicSettings, boolean forcePull){
        HashMap combinedSettings = new HashMap();

        // Copy all the existing settings
        for (Enumeration e = settings.elements(); e.hasMoreElements();) {
            KeyValuePair kvp = (KeyValuePair) e.nextElement();
            combinedSettings.put(kvp.getKey(), kvp.getValue());
        }

        // Replace limits with current values
        SiteTestType siteTest = SiteTestType.getInstance();
        for (Enumeration e = dynamicSettings.keys(); e.hasMoreElements();) {
            Integer keyObj = (Integer)e.nextElement();
            String key = (String) dynamicSettings.get(keyObj);
            // The value stays empty for keys outside the switch, and for KEY_REF_LEVEL when the
            // measurement is neither adjChan nor spectrum, so those settings are sent as an empty
            // string.
            String value = "";

            // forcePull is passed only to the power limit defaults; the RX limits take the
            // receiver index 0 or 1 instead.
            switch (keyObj.intValue()) {
            case KEY_POWER_LOWER_LIMIT:
                value = siteTest.getPowerLowerLimitDefault(forcePull);
                break;
            case KEY_POWER_UPPER_LIMIT:
                value = siteTest.getPowerUpperLimitDefault(forcePull);
                break;
            case KEY_RX0_LOWER_LIMIT:
                value = siteTest.getrxLowerLimit(0);
                break;
            case KEY_RX0_UPPER_LIMIT:
                value = siteTest.getRxUpperLimit(0);
                break;
            case KEY_RX1_LOWER_LIMIT:
                value = siteTest.getrxLowerLimit(1);
                break;
            case KEY_RX1_UPPER_LIMIT:
                value = siteTest.getRxUpperLimit(1);
                break;
            case KEY_REF_LEVEL :
            	if (measurementName.equals("adjChan")){
            		// The stored reference level gets 10000 added, e.g. -20000 becomes "-10000".
            		long dVal = ACPMeasurementSettings.instance().getRefLevel().longValue() + 10000;
                	value = String.valueOf(dVal);
            	}
            	if (measurementName.equals("spectrum")){
            		long dVal = SpectrumMeasurementSettings.instance().getRefLevel().longValue() + 10000;
                	value = String.valueOf(dVal);
            	}
            	break;
             default : 
            	 break;            
            } // end switch

            combinedSettings.put(key, value);
        }

        return combinedSettings;
    }

    /**
     * Returns the live table rather than a copy, so changes made through it affect later
     * sendSettings calls.
     */
    Hashtable getDynamicDisplaySettings() {
        return dynamicDisplayParameters;
    }

    Hashtable getDynamicSettings() {
        return dynamicParameters;
    }
}
