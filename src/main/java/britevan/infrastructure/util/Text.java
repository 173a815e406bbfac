package britevan.infrastructure.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Access to the user visible Strings used in the application.
 *
 * To support localization, all user visible strings are stored in
 * externalized, localizable resource bundles.
 *
 * This class provides a single point of access to all these strings,
 * by loading them into static values from the bundle, and providing
 * static values for them. This class is also the source for
 * constants that are considered universals.
 *
 */
public final class Text
{
    /**
     * The logger is declared before every text constant on purpose. Static fields are set in the
     * order they appear, and get() may call logger.warn while those constants are being built. If
     * the logger came later, it would still be null at that point. The resulting
     * NullPointerException would abort loading of Text.
     */
    private static final Logger logger = LogManager.getLogger(Text.class);
  
    /**
     * This is loaded once, when the class loads, using the locale that is current at that moment.
     * Changing the locale later affects neither this bundle nor any constant below. It must stay
     * above the constants, because they read it through get() while the class initializes. If
     * "britevan.alltext" cannot be found, getBundle throws MissingResourceException from the static
     * initializer. Text then fails to load, and every class that uses it fails with it.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("britevan.alltext",
        LocaleManager.getCurrentLocale()); 

    /**
     * This is loaded eagerly with the same locale, even though only getServerName() reads it. If
     * "britevan.serverNames" is absent, the whole class fails to load, and the main text becomes
     * unusable too. Keys here are separate from "britevan.alltext": a key found only in one bundle
     * is reported as missing by the lookup for the other.
     */
    private static final ResourceBundle bundle_server = ResourceBundle.getBundle("britevan.serverNames",
        LocaleManager.getCurrentLocale());

    // global constants

    /**
     * Character used to separate the integer and fractional parts of a
     * number.
     */
    public static final char DECIMAL_SEPARATOR = '.';



    // alphabetic content

    /** Unicode string for delta symbol*/
    public static final String DELTA_SYMBOL = get("DELTA_SYMBOL");
    /** 8PSK */
    public static final String _8PSK = get("_8PSK");
    /** 16QAM */
    public static final String _16QAM = get("_16QAM");
    /** QAM */
    public static final String _16QAM_short = get("_16QAM_short");
    /** 95% Tile EVM */
    public static final String _95_pct_tile_EVM = get("_95_pct_tile_EVM");
    /** 95th Percentile EVM */
    public static final String _95pctTile_n_EVM_Limits = get("_95pctTile_n_EVM_Limits");   
    /** Abort */
    public static final String Abort = get("Abort");
    /** ACP 1 High */
    public static final String ACP_1_High = get("ACP_1_High");
    /** ACP 1 Low */
    public static final String ACP_1_Low = get("ACP_1_Low");
    /** ACP 2 High */
    public static final String ACP_2_High = get("ACP_2_High");
    /** ACP 2 Low */
    public static final String ACP_2_Low = get("ACP_2_Low");
    /** ACP 3 High */
    public static final String ACP_3_High = get("ACP_3_High");
    /** ACP 3 Low */
    public static final String ACP_3_Low = get("ACP_3_Low");
    /** ACP Format string */
    public static final String ACP_n_Format = get("ACP_n_Format");
    /** AIS */
    public static final String AIS = get("AIS");
    /** AIS Alarm */
    public static final String AIS_Alarm = get("AIS_Alarm");
    /** AIS Errd Secs */
    public static final String AIS_Secs = get("AIS_Secs");
    /** AM */
    public static final String AM = get("AM");
    /** AMI */
    public static final String AMI = get("AMI");
    /** AMPS */
    public static final String AMPS = get("AMPS");
    /** AMPS 30kHz */
    public static final String AMPS_30kHz = get("AMPS_30kHz");
    /** AMPS NA Cell */
    public static final String AMPS_NA_Cell = get("AMPS_NA_Cell");
    /** AMPS North America */
    public static final String AMPS_North_America = get("AMPS_North_America");
    /** AMPTD */
    public static final String AMPTD = get("AMPTD");
    /** Abs */
    public static final String Abs = get("Abs");
    /** Absent */
    public static final String Absent = get("Absent");
    /** Accy */
    public static final String Accy = get("Accy");
    /** Acquiring GPS Signal... */
    public static final String Acquiring_GPS_Signaldotdotdot = get("Acquiring_GPS_Signaldotdotdot");
    /** Active Code n Channel Table title */
    public static final String Active_Code_n_Ch_Table = get("Active_Code_n_Ch_Table");
    /** Active Code Channel Table title, fits across menu column on screen*/
    public static final String Act_dot_Code_Tbl_dot_ = get("Act_dot_Code_Tbl_dot_");
    /** Adj 1 Chan High Limit */
    public static final String Adj_Chan_1_n_High_Limit = get("Adj_Chan_1_n_High_Limit");
    /** Adj 2 Chan High Limit */
    public static final String Adj_Chan_2_n_High_Limit = get("Adj_Chan_2_n_High_Limit");
    /** Adj 3 Chan High Limit */
    public static final String Adj_Chan_3_n_High_Limit = get("Adj_Chan_3_n_High_Limit");
    /** Adj Chan n Meas BW */
    public static final String Adj_Chan_n_Meas_BW = get("Adj_Chan_n_Meas_BW");
    /** Adj Chan n Meas Time */
    public static final String Adj_Chan_n_Meas_Time = get("Adj_Chan_n_Meas_Time");
    /** Adj n-n Step Size */
    public static final String Adj_to_Adj_n_Step_Size = get("Adj_to_Adj_n_Step_Size");
    /** Adj Power Format string */
    public static final String Adj_Power_Format = get("Adj_Power_Format");
    /** Adjacent n Channel n Power */
    public static final String Adjacent_n_Channel_n_Power = get("Adjacent_n_Channel_n_Power");
    /** Adjustments */
    public static final String Adjustments = get("Adjustments");
    /** Test Set Client */
    public static final String Agilent_Test_Set_Client = get("Agilent_Test_Set_Client");
    /** Alarm */
    public static final String Alarm = get("Alarm");
    /** Alarm Secs */
    public static final String Alarm_Seconds = get("Alarm_Seconds");
    /** Alarm / Error */
    public static final String Alarm_slash_Error = get("Alarm_slash_Error");
    /** Alarms */
    public static final String Alarms = get("Alarms");
    /** All */
    public static final String All = get("All");
    /** All 0s */
    public static final String All_0s = get("All_0s");
    /** All 1s */
    public static final String All_1s = get("All_1s");
    /** All 1s Secs */
    public static final String All_1s_Secs = get("All_1s_Secs");
    /** All Ones AIS */
    public static final String All_Ones_AIS = get("All_Ones_AIS");
    /** All User Options have been installed message */
    public static final String All_User_Options_have_been_installed = get("All_User_Options_have_been_installed");
    /** Alternating Ones and Zeroes */
    public static final String Alternating_Ones_and_Zeroes = get("Alternating_Ones_and_Zeroes");
    /** Alternating n 1s and 0s format string */
    public static final String Alternating_n_1s_and_0s = get("Alternating_n_1s_and_0s");
    /** Altitude */
    public static final String Altitude = get("Altitude");
    /** Amp Cap */
    public static final String Amp_Cap = get("Amp_Cap");
    /** Amp Cap n Settings */
    public static final String Amp_Cap_n_Settings = get("Amp_Cap_n_Settings");
    /** Amp Rev fchPwr */
    public static final String Ampl_Rev_fchPwr = get("Ampl_Rev_fchPwr");
    /** Amp Rev fchPwrStep Size */
    public static final String Ampl_Step = get("Ampl_Step");
    /** Amplitude */
    public static final String Amplitude = get("Amplitude");
    /** Antenna / Cable */
    public static final String Antenna_slash_Cable = get("Antenna_slash_Cable");
    /** Antenna / n Cable */
    public static final String Antenna_slash_n_Cable = get("Antenna_slash_n_Cable");
    /** Append */
    public static final String Append = get("Append");
    /** Arb File */
    public static final String Arb_File = get("Arb_File");
    /** Arb File n Setup */
    public static final String Arb_File_n_Setup = get("Arb_File_n_Setup");
    /** Ask */
    public static final String Ask = get("Ask");
    /** Atten */
    public static final String Atten = get("Atten");
    /** Auto */
    public static final String Auto = get("Auto");
    /** Auto Config */
    public static final String Auto_Config = get("Auto_Config");
    /** Auto Incr */
    public static final String Auto_Incr = get("Auto_Incr");
    /** Auto Order */
    public static final String Auto_Order = get("Auto_Order");
    /** Auto Mode n Bar Count */
    public static final String Auto_Mode_n_Bar_Count = get("Auto_Mode_n_Bar_Count");
    /** Auto Thres n Offset */
    public static final String Auto_Thres_n_Offset = get("Auto_Thres_n_Offset");
    /** Auto Tune */
    public static final String Auto_Tune = get("Auto_Tune");
    /** Autoscale */
    public static final String Autoscale = get("Autoscale");
    /** Available Secs */
    public static final String Available_Secs = get("Available_Secs");
    /** Average */
    public static final String Average = get("Average");
    /** Averaged */
    public static final String Averaged = get("Averaged");
    /** Average / Sweep */
    public static final String Average_slash_Sweep = get("Average_slash_Sweep");
    /** Average / n Sweep */
    public static final String Average_slash_n_Sweep = get("Average_slash_n_Sweep");
    /** Averages */
    public static final String Averages = get("Averages");
    /** Averaging */
    public static final String Averaging = get("Averaging");
    /** Avg */
    public static final String Avg = get("Avg");
    /** Avg Amp Cap */
    public static final String Avg_Amp_Cap = get("Avg_Amp_Cap");
    /** Avg Ch Pwr */
    public static final String Avg_Ch_Pwr = get("Avg_Ch_Pwr");
    /** Avg Insertion Gain */
    public static final String Avg_Insertion_Gain = get("Avg_Insertion_Gain");
    /** Avg Insertion Loss */
    public static final String Avg_Insertion_Loss = get("Avg_Insertion_Loss");
    /** Avg Util */
    public static final String Avg_Util = get("Avg_Util");
    
    //B
    /**BCCH not found dash using Auto Slot Sync*/
    public static final String BCCH_not_found_dash_using_Auto_Slot_Sync = get("BCCH_not_found_dash_using_Auto_Slot_Sync");
    /** B8ZS */
    public static final String B8ZS = get("B8ZS");
    /** BPV */
    public static final String BPV = get("BPV");
    /** BPV Errd Secs */
    public static final String BPV_Errd_Secs = get("BPV_Errd_Secs");
    /** BPV Error */
    public static final String BPV_Error = get("BPV_Error");
    /** BPV Error Rate */
    public static final String BPV_Error_Rate = get("BPV_Error_Rate");
    /** BPV Errors */
    public static final String BPV_Errors = get("BPV_Errors");
    /** BPV andSymbol FAS */
    public static final String BPV_andSymbol_FAS = get("BPV_andSymbol_FAS");
    /** BPV and Frame */
    public static final String BPV_and_Frame = get("BPV_and_Frame");
    /** BPV and Frame Errors */
    public static final String BPV_and_Frame_Errors = get("BPV_and_Frame_Errors");
    /** BPV / FAS Err */
    public static final String BPV_slash_FAS_Err = get("BPV_slash_FAS_Err");
    /** BPV / Frame */
    public static final String BPV_slash_Frame = get("BPV_slash_Frame");
    /** BSIC */
    public static final String BSIC = get("BSIC");
    /** BTS */
    public static final String BTS = get("BTS");
    /** BW */
    public static final String BW = get("BW");
    /** BW / Time */
    public static final String BW_slash_Time = get("BW_slash_Time");
    /** Back */
    public static final String Back = get("Back");
    /** Backhaul */
    public static final String Backhaul = get("Backhaul");
    /** Backlight automatically turned off */
    public static final String Backlight_automatically_turned_off = get("Backlight_automatically_turned_off");
    /** Backlight turning off in ARG1 seconds... */
    public static final String Backlight_turning_off_in_ARG1_seconds_dotdotdot = get("Backlight_turning_off_in_ARG1_seconds_dotdotdot");
    /** Backspace */
    public static final String Backspace = get("Backspace");
    /** Band */
    public static final String Band = get("Band");
    /** Bar (Abbreviation for Battery)*/
    public static final String Bar = get("Battery");
    /** Bar Top */
    public static final String Bar_Top = get("Bar_Top");
    /** Battery */
    public static final String Battery = get("Battery");
    /** Battery Status Label*/
    public static final String Battery_Status = get("Battery_Status");
    /** Best */
    public static final String Best = get("Best");
    /** Bit Errd Secs */
    public static final String Bit_Errd_Secs = get("Bit_Errd_Secs");
    /** Bit Error Rate */
    public static final String Bit_Error_Rate = get("Bit_Error_Rate");
    /** Bit Errors */
    public static final String Bit_Errors = get("Bit_Errors");
    /** Bk Sp */
    public static final String Bk_Sp = get("Bk_Sp");
    /** Black */
    public static final String Black = get("Black");
    /** Blue */
    public static final String Blue = get("Blue");
    /** Both */
    public static final String Both = get("Both");
    /** Bridge */
    public static final String Bridge = get("Bridge");
    
    //C
    /** Calibration n Start Freq*/
    public static final String Calibration_n_Start_Freq = get("Calibration_n_Start_Freq");
    /** Calibration n Stop Freq*/
    public static final String Calibration_n_Stop_Freq = get("Calibration_n_Stop_Freq");
    /** CDMA */
    public static final String CDMA = get("CDMA"); 
    /** CDMA1XEVDO */
    public static final String CDMA1XEVDO = get("CDMA1XEVDO");
    /** CDMA1XEVDO Over Air */
    public static final String CDMA1XEVDO_Over_Air = get("CDMA1XEVDO_Over_Air");
    /** CDMA2K */
    public static final String CDMA2K = get("CDMA2K");
    /** CDMA Analyzer */
    public static final String CDMA_Analyzer = get("CDMA_Analyzer");
    /** CDMA 1xEV-DO Analyzer */
    public static final String CDMA_1XEVDO_Analyzer = get("CDMA_1XEVDO_Analyzer");
    /** CDMA1XEVDO Analyzer, fits across Main Menu column on screen*/
    public static final String CDMA1XEVDO_Anl_dot_ = get("CDMA1XEVDO_Anl_dot_");
    /** CDMA Cell */
    public static final String CDMA_Cell = get("CDMA_Cell");
    /** CDMA Cellular */
    public static final String CDMA_Cellular = get("CDMA_Cellular");
    /** CDMA NA Cell */
    public static final String CDMA_NA_Cell = get("CDMA_NA_Cell");
    /** CDMA IMT dash 2K */
    public static final String CDMA_IMT_dash_2K = get("CDMA_IMT_dash_2K");
    /** CDMA Japan */
    public static final String CDMA_Japan = get("CDMA_Japan");
    /** CDMA Korea */
    public static final String CDMA_Korea = get("CDMA_Korea");
    /** CDMA NA PCS */
    public static final String CDMA_NA_PCS = get("CDMA_NA_PCS");
    /** CDMA Over Air */
    public static final String CDMA_Over_Air = get("CDMA_Over_Air");
    /** CDMA PCS */
    public static final String CDMA_PCS = get("CDMA_PCS");
    /** CDMA n Analyzer */
    public static final String CDMA_n_Analyzer = get("CDMA_n_Analyzer");
    /** CDMA n Over Air */
    public static final String CDMA_n_Over_Air = get("CDMA_n_Over_Air");
    /** CDMA1XEVDO n Analyzer */
    public static final String CDMA1XEVDO_n_Analyzer = get("CDMA1XEVDO_n_Analyzer");
    /** CDMA1xEVDO n Over Air */
    public static final String CDMA1XEV_dash_DO_n_Over_Air = get("CDMA1XEV_dash_DO_n_Over_Air");
    /** CDMA Sec 800 */
    public static final String CDMA_Sec_800 = get("CDMA_Sec_800");
    /** CDP Type */
    public static final String CDP_Type = get("CDP_Type");
    /** CF */
    public static final String CF = get("CF");
    /** CPICH */
    public static final String CPICH = get("CPICH");
    /** CPICH Limits */
    public static final String CPICH_Limits = get("CPICH_Limits");
    /** CPICH Pwr */
    public static final String CPICH_Pwr = get("CPICH_Pwr");
    /** CRC */
    public static final String CRC = get("CRC");
    /** CRC4 Errd Secs */
    public static final String CRC4_Errd_Secs = get("CRC4_Errd_Secs");
    /** CRC4 Error Rate */
    public static final String CRC4_Error_Rate = get("CRC4_Error_Rate");
    /** CRC4 Errors */
    public static final String CRC4_Errors = get("CRC4_Errors");
    /** CRC4 SYNC */
    public static final String CRC4_SYNC = get("CRC4_SYNC");
    /** CRC4 andSymbol EBit */
    public static final String CRC4_andSymbol_EBit = get("CRC4_andSymbol_EBit");
    /** CRC4 / EBit - CSU based menu column title (up to 11 characters, 12 if the 2nd character is a '/')*/
    public static final String CRC4_slash_EBit = get("CRC4_slash_EBit");
    /** CRC-4 - NIU based menu column title (up to 6 characters)*/    
    public static final String CRC_4 = get( "CRC_4" );
    /** CRC-4 Error */
    public static final String CRC_4_Error = get("CRC_4_Error");
    /** CRC Errd Secs */
    public static final String CRC_Errd_Secs = get("CRC_Errd_Secs");
    /** CRC Error */
    public static final String CRC_Error = get("CRC_Error");
    /** CRC Error rate */
    public static final String CRC_Error_Rate = get("CRC_Error_Rate");
    /** CRC Errors */
    public static final String CRC_Errors = get("CRC_Errors");
    /** CSU n Chan BERT */
    public static final String CSU_n_Chan_BERT = get("CSU_n_Chan_BERT");
    /** CSU n Full T1 BERT */
    public static final String CSU_n_Full_T1_BERT = get("CSU_n_Full_T1_BERT");
    /** CS Chan Std */
    public static final String CS_Chan_Std = get("CS_Chan_Std");
    /** CS Step Size */
    public static final String CS_Step_Size = get("CS_Step_Size");
    /** CS Units */
    public static final String CS_Units = get("CS_Units");
    /** Cable Atten */
    public static final String Cable_Atten = get("Cable_Atten");
    /** Cable Type */
    public static final String Cable_Type = get("Cable_Type");
    /** Cal Factor */
    public static final String Cal_Factor = get("Cal_Factor");
    /** Calibrate */
    public static final String Calibrate = get("Calibrate");
    /** Calibrate / n Cable Type */
    public static final String Calibrate_slash_n_Cable_Type = get("Calibrate_slash_n_Cable_Type");
    /** Calibrate / n Freq / Chan */
    public static final String Calibrate_slash_n_Freq_slash_Chan = get("Calibrate_slash_n_Freq_slash_Chan");
    /** Calibrated (used during cable calibration) */
    public static final String Calibrated = get("Calibrated");
    /** Calibration Start Freq */
    public static final String Calibration_Start_Freq = get("Calibration_Start_Freq");
    /** Calibration Stop Freq */
    public static final String Calibration_Stop_Freq = get("Calibration_Stop_Freq");
    /** Calibration Time */
    public static final String Calibration_Time = get("Calibration_Time");
    /** Cancel */
    public static final String Cancel = get("Cancel");
    /** Cancel / Esc */
    public static final String Cancel_Esc = get("Cancel_Esc");
    /** Carr Feedthru */
    public static final String Carr_Feedthru = get("Carr_Feedthru");
    /** Carr Feedthru Limits */  
    public static final String Carr_Feedthru_Limits = get( "Carr_Feedthru_Limits" );
    /** Carr FT */
    public static final String Carr_FT = get("Carr_FT");
    /** Caution */
    public static final String Caution = get("Caution");
    /** CDMA 2000 Traffic for Arb Files */
    public static final String cdma2000_Traffic = get("cdma2000_Traffic");
    /** CDP and n Metrics title */
    public static final String Cdp_Metrics = get("CDP_and_n_Metrics");
    /** Center */
    public static final String Center = get("Center");
    /** Center Chan */
    public static final String Center_Chan = get("Center_Chan");
    /** Center Chan n High Limit for ACP chart */
    public static final String Center_Chan_n_High_Limit = get("Center_Chan_n_High_Limit");
    /** Center Chan n Low Limit for ACP chart */
    public static final String Center_Chan_n_Low_Limit = get("Center_Chan_n_Low_Limit");
    /** Center Chan n Meas BW */
    public static final String Center_Chan_n_Meas_BW = get("Center_Chan_n_Meas_BW");
    /** Center Chan n Meas time */
    public static final String Center_Chan_n_Meas_Time = get("Center_Chan_n_Meas_Time");
    /** Center Freq */
    public static final String Center_Freq = get("Center_Freq");
    /** Center Freq n To Marker */
    public static final String Center_Freq_n_To_Marker = get("Center_Freq_n_To_Marker");
    /** Ch 88 */
    public static final String Ch_88 = get("Ch_88");
    /** Ch Obw */
    public static final String Ch_Obw = get("Ch_Obw");
    /** Chan */
    public static final String Chan = get("Chan");
    /** Chan Index */
    public static final String Chan_Index = get("Chan_Index");
    /** Chan Pwr */
    public static final String Chan_Pwr = get("Chan_Pwr");
    /** Chan Pwr / ACP */
    public static final String Chan_Pwr_slash_ACP = get("Chan_Pwr_slash_ACP");  
    /** Chan Scan */
    public static final String Chan_Scan = get("Chan_Scan");
    /** Chan Scan n Pwr Limits */
    public static final String Chan_Scan_n_Pwr_Limits = get("Chan_Scan_n_Pwr_Limits");
    /** Chan Std */
    public static final String Chan_Std = get("Chan_Std");
    /** Chan Step */
    public static final String Chan_Step = get("Chan_Step");
    /** Channel */
    public static final String Channel = get("Channel");
    /** Channel Scanner */
    public static final String Channel_Scanner = get("Channel_Scanner");
    /** Channel Standard */
    public static final String Channel_Standard = get("Channel_Standard");
    /** Channel n BW / Time / Freq Err */
    public static final String Channel_n_BW_slash_Time_slash_Freq_Err = get("Channel_n_BW_slash_Time_slash_Freq_Err");
    /** Channel n Bert */
    public static final String Channel_n_Bert = get("Channel_n_Bert");
    /** Channel n Scanner */
    public static final String Channel_n_Scanner = get("Channel_n_Scanner");
    /** Text that replaces update field if charging */
    public static final String Charging = get("Charging");
    /** Choose n File... */
    public static final String Choose_n_File_dotdotdot = get("Choose_n_File_dotdotdot");
    /** Clear */
    public static final String Clear = get("Clear");
    /** Clear n Calibration */
    public static final String Clear_n_Calibration = get("Clear_n_Calibration");
    /** Clear n Normalize */
    public static final String Clear_n_Normalize = get("Clear_n_Normalize");
    /** Clock */
    public static final String Clock = get("Clock");
    /** Clock Slips */
    public static final String Clock_Slips = get("Clock_Slips");
    /** Clock and Frame Slips */
    public static final String Clock_and_Frame_Slips = get("Clock_and_Frame_Slips");
    /** Clock and Symbol Frame Slips */
    public static final String ClockandSymbolFrame_Slips = get("ClockandSymbolFrame_Slips");
    /** Code BPV */
    public static final String Code_BPV = get("Code_BPV");
    /** Codogram */
    public static final String Codogram = get("Codogram");
    /** Color */
    public static final String Color = get("Color");
    /** Cont */
    public static final String Cont = get("Cont");
    /** Continue */
    public static final String Continue = get("Continue");
    /** Continuous */
    public static final String Continuous = get("Continuous");
    /** Control */
    public static final String Control = get("Control");
    /** Control / Sweep */
    public static final String Control_slash_Sweep = get("Control_slash_Sweep");
    /** Copyrights */
    public static final String Copyrights = get("Copyrights");
    /** overall copyright notice */
    public static final String CopyrightNotice = get("CopyrightNotice"); 
    /** copyright symbol */
    public static final String CopyrightSymbol = get("CopyrightSymbol");
    /** Ctr to Adj n Step Size */
    public static final String Ctr_to_Adj_n_Step_Size = get("Ctr_to_Adj_n_Step_Size");
    /** Current */
    public static final String Current = get("Current");
    /** Current Time */
    public static final String Current_Time = get("Current_Time");
    /** Cust */
    public static final String Cust = get("Cust");
    /** Cust Format */
    public static final String Cust_Format = get("Cust_Format");
    /** Custom */
    public static final String Custom = get("Custom");
    /** Custom n Full n Brightness - the custom brightness which may be defined by keystroke, but is reset when the test set reboots */
    public static final String Custom_n_Full_n_Brightness =  get("Custom_n_Full_n_Brightness");
    /** Custom n Half n Brightness */
    public static final String Custom_n_Half_n_Brightness = get("Custom_n_Half_n_Brightness");
    /** CW */
    public static final String CW = get("CW");
    /** Cycle Count */
    public static final String Cycle_Count = get("Cycle_Count");
    
    //D
    /** Data */
    public static final String Data = get("Data");
    /** Data Ch Mod */
    public static final String Data_Ch_Mod = get("Data_Ch_Mod");
    /** Data Points */
    public static final String Data_Points = get("Data_Points");
    /** DC Power In with no version of Battery also present, especially when Battery is charging */
    public static final String DC_Power_In = get("DC_Power_In");
    /** "DC Power In - Auto" with both charging/running batteries available */
    public static final String DC_Power_In_Auto = get("DC_Power_In_Auto");
    /** "DC Power In - AC Only" DC power mode available, but with no running batteries installed */
    public static final String DC_Power_In_AC_Only = get("DC_Power_In_AC_Only");
    /** "DC Power In - Batteries Only" AC power mode available, but with no running batteries installed */
    public static final String DC_Power_In_DC_Only = get("DC_Power_In_DC_Only");
    /** D3 / D4 */
    public static final String D3_slash_D4 = get("D3_slash_D4");
    /** DHCP */
    public static final String DHCP = get("DHCP");
    /** Decode Cf */
    public static final String Decode_Cf = get("Decode_Cf");
    /** Degraded Mins */
    public static final String Degraded_Mins = get("Degraded_Mins");
    /** Delay */
    public static final String Delay = get("Delay");
    /** Delay Primary TX to Primary RX */
    public static final String Delay_Primary_TX_to_Primary_RX = get("Delay_Primary_TX_to_Primary_RX");
    /** Delete */
    public static final String Delete = get("Delete");
    /** Delete Row */
    public static final String Delete_Row = get("Delete_Row");
    /** Delete States */
    public static final String Delete_States = get("Delete_States");
    /** Delete n States */
    public static final String Delete_n_States = get("Delete_n_States");
    /** Delta Limit */
    public static final String Delta_Limit = get("Delta_Limit");
    /** Delta Symbol */
    public static final String DeltaSymbol = get("DeltaSymbol");     
    /** Delta Symbol Page Pwr */
    public static final String DeltaSymbol_Page_Pwr = get("DeltaSymbol_Page_Pwr");
    /** Delta Symbol Page Pwr Limits */
    public static final String DeltaSymbol_Page_Pwr_Limits = get("DeltaSymbol_Page_Pwr_Limits");  
    /** P-CCPCH Pwr minus Total Pwr */
    public static final String DeltaSymbol_Pccpch_Pwr = get("DeltaSymbol_Pccpch_Pwr");
    /** Delta Symbol QPCH Pk Pwr - (this is "pk" in lower case because it's flying with the displayed row title)*/
    public static final String DeltaSymbol_QPCH_Pk_Pwr = get("DeltaSymbol_QPCH_Pk_Pwr");
    /** Delta Symbol Sync Pwr */
    public static final String DeltaSymbol_Sync_Pwr = get("DeltaSymbol_Sync_Pwr");
    /** Delta Symbol Sync Pwr Limits */
    public static final String DeltaSymbol_Sync_Pwr_Limits = get("DeltaSymbol_Sync_Pwr_Limits");  
    /** Demod */
    public static final String Demod = get("Demod");
    /** Depleted */
    public static final String Depleted = get("Depleted");
    /** Detected */
    public static final String Detected = get("Detected");
    /** Detector */
    public static final String Detector = get("Detector");  
    /** Disabled */
    public static final String Disabled = get("Disabled"); 
    /** Discharging  */
    public static final String Discharging  = get("Discharging"); 
    /** Disp Value */
    public static final String Disp_Value = get("Disp_Value");
    /** Display */
    public static final String Display = get("Display");
    /** Display Position not found within Auto Mode Bar Count */
    public static final String Display_Position_not_found_within_Auto_Mode_Bar_Count = get("Display_Position_not_found_within_Auto_Mode_Bar_Count");  
    /** Display Test */
    public static final String Display_Test = get("Display_Test");  
    /** HTML Display Test explanation Message*/
    public static final String Display_Test_HTMLMessage = get("Display_Test_HTMLMessage");    
    /** Display n Settings */
    public static final String Display_n_Settings = get("Display_n_Settings");
    /** Display n Sound */
    public static final String Display_n_Sound = get("Display_n_Sound");
    /** Display n Test */
    public static final String Display_n_Test = get("Display_n_Test");
    /** Display / n Reset */
    public static final String Display_slash_n_Reset = get("Display_slash_n_Reset");
    /** Dist */
    public static final String Dist = get("Dist");
    /** Dist n Fault */
    public static final String Dist_n_Fault = get("Dist_n_Fault");
    /** Distance */  
    public static final String Distance = get( "Distance" );
    /** Distance To Fault */
    public static final String Distance_To_Fault = get("Distance_To_Fault");
    /** Distance To n Fault */
    public static final String Distance_To_n_Fault = get("Distance_To_n_Fault");
    /** Dominance */
    public static final String Dominance = get("Dominance");
    /** Drop and Insert Channel */
    public static final String Drop_and_Insert_Channel = get("Drop_and_Insert_Channel");
    /** Drop and Insert Channel Tone */
    public static final String Drop_and_Insert_Channel_Tone = get("Drop_and_Insert_Channel_Tone");
    /** Dn */
    public static final String Dn = get("Dn");

    //E
    /** E1 */ 
    public static final String E1 = get("E1");
    /** E1 Analyzer */
    public static final String E1_Analyzer = get("E1_Analyzer");    
    /** E1 Pulses */
    public static final String E1_Pulses = get("E1_Pulses");
    /** E1 n Analyzer */
    public static final String E1_n_Analyzer = get("E1_n_Analyzer");    
    /** E749x Client */
    public static final String E749x_Client = get("E749x_Client");
    /** EBIT Errd Secs */
    public static final String EBIT_Errd_Secs = get("EBIT_Errd_Secs");
    /** EBIT Error Rate */
    public static final String EBIT_Error_Rate = get("EBIT_Error_Rate");
    /** EBIT Errors */
    public static final String EBIT_Errors = get("EBIT_Errors");
    /** EDGE Bracket */
    public static final String EDGE_Bracket = get("EDGE_Bracket");
    /** EGSM dash 900 */
    public static final String EGSM_dash_900 = get("EGSM_dash_900");
    /** ESF */
    public static final String ESF = get("ESF");
    /** ESF Datalink */
    public static final String ESF_Datalink = get("ESF_Datalink");
    /** EVM */
    public static final String EVM = get("EVM");
    /** EVM (Composite) */
    public static final String EVM_COMP = get("EVM_COMP");
    /** EVM (Pilot Only) */
    public static final String EVM_PILOT = get("EVM_PILOT");
    /** E-BIT E1 format E-bit error indicator */
    public static final String E_BIT = get("E_BIT");
    /** Edit */
    public static final String Edit = get("Edit");
    /** Elapsed Time */
    public static final String Elapsed_Time = get("Elapsed_Time");
    /** Emulate */
    public static final String Emulate = get("Emulate");
    /** Emulate n CSU */
    public static final String Emulate_n_CSU = get("Emulate_n_CSU");
    /** Emulate n CSU / NIU */
    public static final String Emulate_n_CSU_slash_NIU = get("Emulate_n_CSU_slash_NIU");  
    /** Emulate n NIU */
    public static final String Emulate_n_NIU = get("Emulate_n_NIU");     
    /** Emulation */
    public static final String Emulation = get("Emulation");
    /** Emulation Results */
    public static final String Emulation_Results = get("Emulation_Results");
    /** Enabled  */
    public static final String Enabled = get("Enabled");
    /** Enable n Sig Gen */
    public static final String Enable_n_Sig_Gen = get("Enable_n_Sig_Gen");
    /** End */
    public static final String End = get("End");
    /** Enter */
    public static final String Enter = get("Enter");
    /** Enter Data Filename */
    public static final String Enter_Data_Filename = get("Enter_Data_Filename");
    /** Enter License Key */
    public static final String Enter_License_Key = get("Enter_License_Key");
    /** Enter Screen Filename */
    public static final String Enter_Screen_Filename = get("Enter_Screen_Filename");
    /** EQ Running */
    public static final String EQ_Running = get("EQ_Running");
    /** EQ Holding */
    public static final String EQ_Holding = get("EQ_Holding");
    /** EQ Status */
    public static final String EQ_Status = get("EQ_Status");
    /** EQ Run */
    public static final String EQ_Run = get("EQ_Run");
    /** EQ Off */
    public static final String EQ_Off = get("EQ_Off");
    /** EQ Hold */
    public static final String EQ_Hold = get("EQ_Hold");
    /** Error */
    public static final String Error = get("Error");
    /** Error Free Secs */
    public static final String Error_Free_Secs = get("Error_Free_Secs");
    /** Error Summary */
    public static final String Error_Summary = get("Error_Summary");
    /** Errored Seconds */
    public static final String Errored_Seconds = get("Errored_Seconds");
    /** Errors */
    public static final String Errors = get("Errors");
    /** Est MAC Rho */
    public static final String Est_MAC_Rho = get("Est_MAC_Rho");
    /** Est MAC n Rho Limits */
    public static final String Est_MAC_n_Rho_Limits = get("Est_MAC_n_Rho_Limits");
    /** Est Pilot Rho */
    public static final String Est_Pilot_Rho = get("Est_Pilot_Rho");
    /** Est Pilot n Rho Limits */
    public static final String Est_Pilot_n_Rho_Limits = get("Est_Pilot_n_Rho_Limits");
    /** Est Rho */
    public static final String Est_Rho= get("Est_Rho");
    /** Est Rho Limits */
    public static final String Est_Rho_Limits = get("Est_Rho_Limits");
    /** Excess Zeros */
    public static final String Excess_Zeros = get("Excess_Zeros");
    /** Excess Zeros Secs */
    public static final String Excess_Zeros_Secs = get("Excess_Zeros_Secs");
    /** Exit Help */
    public static final String Exit_Help = get("Exit_Help");
    /** for naming a file that contains all of the even-numbered seconds of data */
    public static final String Even_Sec = get("Even_Sec");
    /** EVM Limits */
    public static final String EVM_Limits = get("EVM_Limits");
    /** EVM Mode */
    public static final String EVM_Mode = get("EVM_Mode");
    /** EVM (Comp) */
    public static final String EVM_Comp = get("EVM_Comp");
    /** EVM (Pilot) */
    public static final String EVM_Pilot = get("EVM_Pilot");
    /** Ext 10MHz */
    public static final String Ext_10MHz = get("Ext_10MHz");
    /** Ext 1 point 0MHz */
    public static final String Ext_1_point_0MHz = get("Ext_1_point_0MHz");
    /** Ext 15MHz */
    public static final String Ext_15MHz = get("Ext_15MHz");
    /** Ext 4 point 95MHz */
    public static final String Ext_4_point_95MHz = get("Ext_4_point_95MHz");
    /** Ext 13MHz */
    public static final String Ext_13MHz = get("Ext_13MHz");
    /** Ext 1966 MHz */
    public static final String Ext_1966_MHz = get("Ext_1966_MHz");
    /** Ext 2 point 048MHz */
    public static final String Ext_2_point_048_MHz = get("Ext_2_point_048MHz");	
    /** External DC Power */
    public static final String External_DC_Power = get("External_DC_Power");
    /** External 10 MHz */
    public static final String External_10_MHz = get("External_10_MHz");
    /** External 15 MHz */
    public static final String External_15_MHz = get("External_15_MHz");
    /** External 4 point 95 MHz */
    public static final String External_4_point_95_MHz = get("External_4_point_95_MHz");
    /** External 1 point 0 MHz */
    public static final String External_1_point_0_MHz = get("External_1_point_0_MHz");
    /** External 2.048 MHz */
    public static final String External_2_point_048_MHz = get("External_2_point_048_MHz");
    /** External 13 MHz */
    public static final String External_13_MHz = get("External_13_MHz");
    /** External 1966 MHz */
    public static final String External_1966_MHz = get("External_1966_MHz");
    /** External Even Second */
    public static final String External_Even_Second = get("External_Even_Second");
    
    //F
    /** FAS */
    public static final String FAS = get("FAS");
    /** FAS Distant */
    public static final String FAS_Distant = get("FAS_Distant");
    /** FAS Distant Alarm */
    public static final String FAS_Distant_Alarm = get("FAS_Distant_Alarm");
    /** FAS Distant Secs */
    public static final String FAS_Distant_Secs = get("FAS_Distant_Secs");
    /** FAS Errd Secs */
    public static final String FAS_Errd_Secs = get("FAS_Errd_Secs");
    /** FAS Error */
    public static final String FAS_Error = get("FAS_Error");
    /** FAS Error Rate  */
    public static final String FAS_Error_Rate= get("FAS_Error_Rate");
    /** FAS Errors */
    public static final String FAS_Errors = get("FAS_Errors");
    /** FAS Sync */
    public static final String FAS_Sync = get("FAS_Sync");
    /** FEB E Bit */
    public static final String FEB_E_Bit = get("FEB_E_Bit");
    /** FEB E Bit Error */
    public static final String FEB_E_Bit_Error = get("FEB_E_Bit_Error");
    /** FREQ (axis label) **/
    public static final String FREQ = get("FREQ");
    /** Factory */
    public static final String Factory = get("Factory");
    /** Factory Installable Options */   
    public static final String Factory_Installable_Options = get( "Factory_Installable_Options" );
    /** Fail */
    public static final String Fail = get("Fail");
    /** FAIL */
    public static final String FAIL = get("FAIL");
    /** Fast */
    public static final String Fast = get("Fast");
    /** Fault n Indicators */
    public static final String Fault_n_Indicators = get("Fault_n_Indicators");
    /** Feet */
    public static final String Feet = get("Feet");
    /** Feet / Meter */
    public static final String Feet_slash_Meter = get("Feet_slash_Meter");
    /** FFT Size */
    public static final String FFT_Size = get("FFT_Size");
    /** FFT Size 256 */
    public static final String FFTSize_256 = get("FFTSize_256");  
    /** FFT Size 512 */
    public static final String FFTSize_512 = get("FFTSize_512");  
    /** FFT Size 1024 */
    public static final String FFTSize_1024 = get("FFTSize_1024"); 
    /** File n Location */
    public static final String File_n_Location = get("File_n_Location"); 
    /** Filename */
    public static final String Filename = get("Filename");
    /** Fill Data */
    public static final String Fill_Data = get("Fill_Data");
    /** Finish */
    public static final String Finish = get("Finish");
    /** FM */
    public static final String FM = get("FM");
    /** Format */
    public static final String Format = get("Format");
    /** Format List */
    public static final String Format_List = get("Format_List");
    /** Format Type */
    public static final String Format_Type = get("Format_Type");
    /** Format n CF */
    public static final String Format_n_CF = get("Format_n_CF");
    /** Format n PCMCIA */
    public static final String Format_n_PCMCIA = get("Format_n_PCMCIA");
    /** Format / BW */
    public static final String Format_slash_BW = get("Format_slash_BW");
    /** Forward */
    public static final String Forward = get("Forward");
    /** Fr / Time Ref */
    public static final String Fr_slash_Time_Ref = get("Fr_slash_Time_Ref");
    /** Frame */
    public static final String Frame = get("Frame");
    /** Frame Errd Secs */
    public static final String Frame_Errd_Secs = get("Frame_Errd_Secs");
    /** Frame Error */
    public static final String Frame_Error = get("Frame_Error");
    /** Frame Error Rate */
    public static final String Frame_Error_Rate = get("Frame_Error_Rate");
    /** Frame Errors */
    public static final String Frame_Errors = get("Frame_Errors");
    /** Frame Loss */
    public static final String Frame_Loss = get("Frame_Loss");
    /** Frame Slip */
    public static final String Frame_Slip = get("Frame_Slip");
    /** Frame Skip */
    public static final String Frame_Skip = get("Frame_Skip");
    /** Frame Sync */
    public static final String Frame_Sync = get("Frame_Sync");
    /** Frame Sync Loss Secs */
    public static final String Frame_Sync_Loss_Secs = get("Frame_Sync_Loss_Secs");
    /** Framing */
    public static final String Framing = get("Framing");
    /** Freq */
    public static final String Freq = get("Freq");
    /** Freq Err */
    public static final String Freq_Err = get("Freq_Err");
    /** Freq Error */  
    public static final String Freq_Error = get( "Freq_Error" );
    /** Freq Error Limits */
    public static final String Freq_Error_Limits = get("Freq_Error_Limits");
    /** Freq Limits */
    public static final String Freq_Limits = get("Freq_Limits");
    /** Freq Only */
    public static final String Freq_Only = get("Freq_Only");
    /** Freq Range */
    public static final String Freq_Range = get("Freq_Range");
    /** Freq Step */
    public static final String Freq_Step = get("Freq_Step");
    /** Freq andSymbol Time */
    public static final String Freq_andSymbol_Time = get("Freq_andSymbol_Time");
    /** Freq / Calibrate */
    public static final String Freq_slash_Calibrate = get("Freq_slash_Calibrate");
    /** Freq / Chan */
    public static final String Freq_slash_Chan = get("Freq_slash_Chan");
    /** Freq / Chan n Time Ref */
    public static final String Freq_slash_Chan_n_Time_Ref = get("Freq_slash_Chan_n_Time_Ref");
    /** Freq / Chan / n Time Ref */
    public static final String Freq_slash_Chan_slash_n_Time_Ref = get("Freq_slash_Chan_slash_n_Time_Ref");
    /** Freq / Chan / n Time Ref / n Freq Ref */
    public static final String Freq_slash_Chan_slash_n_Time_Ref_n_Freq_Ref = get("Freq_slash_Chan_slash_n_Time_Ref_n_Freq_Ref");
    /** Freq / Dist / Cal */
    public static final String Freq_slash_Dist_slash_Cal = get("Freq_slash_Dist_slash_Cal");
    /** Freq / Dist / n Calibrate */
    public static final String Freq_slash_Dist_slash_n_Calibrate = get("Freq_slash_Dist_slash_n_Calibrate"); 
    /**  Freq / Normalize */
    public static final String Freq_slash_Normalize = get("Freq_slash_Normalize");    
    /** Freq / n Calibrate */
    public static final String Freq_slash_n_Calibrate = get("Freq_slash_n_Calibrate");
    /**  Freq / n Normalize */
    public static final String Freq_slash_n_Normalize = get("Freq_slash_n_Normalize");     
    /** Frequency */
    public static final String Frequency = get("Frequency");
    /** Frequency & Time */
    public static final String Frequency_ampersand_Time = get("Frequency_ampersand_Time");
    /** Frequency Only */
    public static final String Frequency_Only = get("Frequency_Only");
    /** High Limit */
    public static final String Frequency_n_High_Limit = get("Frequency_n_High_Limit");
    /** Frequency Error n Limits */
    public static final String Freq_Error_n_Limits = get("Freq_Error_n_Limits");
    /** Low Limit */   
    public static final String Frequency_n_Low_Limit = get( "Frequency_n_Low_Limit" );
    /** Frequency Error Low Limit */
    public static final String Frequency_Error_n_Low_Limit = get("Frequency_Error_n_Low_Limit");
    /** Frequency Error High Limit */
    public static final String Frequency_Error_n_High_Limit = get("Frequency_Error_n_High_Limit");
    /** Fuel Gauge Error */
    public static final String Fuel_Gauge_Error = get("Fuel_Gauge_Error");
    /** Full */
    public static final String Full = get("Full");
    /** FULL E1 */
    public static final String Full_E1 = get("Full_E1");
    /** Full E1 n BERT */
    public static final String Full_E1_n_BERT = get("Full_E1_n_BERT");
    /** Full Screen */  
    public static final String Full_Screen = get( "Full_Screen" );
    /** Full T1 */
    public static final String Full_T1 = get("Full_T1");  
    /** Full T1 n BERT */
    public static final String Full_T1_n_BERT = get("Full_T1_n_BERT");
    /* Fwd */
    public static final String Fwd = get("Fwd");
    
    //G
    /** GMSK */
    public static final String GMSK = get("GMSK");
    /** GPS */
    public static final String GPS = get("GPS");
    /** GPS Locked - in FrTimeRefViewer's Optional Fr/TimeRef Subsystem column, when the gps information is locked.*/
    public static final String GPS_Locked = get("GPS_Locked");
    /** GPS Unlocked - in FrTimeRefViewer's Optional Fr/TimeRef Subsystem column, when the gps information is not locked. Is on display while waiting for GPS lock, to provide a frame of reference.*/
    public static final String GPS_Unlocked = get("GPS_Unlocked");
    /** GPS / Location */ 
    public static final String GPS_slash_Location = get("GPS_slash_Location");
    /** GSM */
    public static final String GSM = get("GSM");
    /** GSM Analyzer */
    public static final String GSM_Analyzer = get("GSM_Analyzer");
    /** GSM Bracket */
    public static final String GSM_Bracket = get("GSM_Bracket");
    /** GSM DCS dash 1800 */
    public static final String GSM_DCS_dash_1800 = get("GSM_DCS_dash_1800");
    /** GSM EGSM dash 900 */
    public static final String GSM_EGSM_dash_900= get("GSM_EGSM_dash_900");
    /** GSM RGSM dash 900 */
    public static final String GSM_RGSM_dash_900 = get("GSM_RGSM_dash_900");
    /** GSM n Analyzer */
    public static final String GSM_n_Analyzer = get("GSM_n_Analyzer");
    /** GSM Bracket w / EDGE Analyzer */
    public static final String GSM_n_Bracket_w_slash_EDGE_Analyzer = get("GSM_n_Bracket_w_slash_EDGE_Analyzer");
    /** GSM Bracket w / EDGE Over Air */
    public static final String GSM_n_Bracket_w_slash_EDGE_n_Over_Air = get("GSM_n_Bracket_w_slash_EDGE_n_Over_Air");
    /** GSM n Over Air */
    public static final String GSM_n_Over_Air = get("GSM_n_Over_Air");    
    /** GSM PCS dash 1900 */
    public static final String GSM_PCS_dash_1900 = get("GSM_PCS_dash_1900");
    /** GSM dash 450 */
    public static final String GSM_dash_450 = get("GSM_dash_450");
    /** GSM dash 480 */
    public static final String GSM_dash_480 = get("GSM_dash_480");
    /** GSM dash 850 */
    public static final String GSM_dash_850 = get("GSM_dash_850");
    /** GSM dash 900 */
    public static final String GSM_dash_900= get("GSM_dash_900");
    /** GSM 450 - freq, chan, time */
    public static final String GSM_450 = get("GSM_450");
    /** GSM 480 - freq, chan, time */    
    public static final String GSM_480 = get("GSM_480");
    /** GSM 850 - freq, chan, time */    
    public static final String GSM_850 = get("GSM_850");
    /** GSM 900 - freq, chan, time */    
    public static final String GSM_900 = get("GSM_900");
    /** GSM / EDGE / GPRS */
    public static final String GSM_slash_EDGE_slash_GPRS = get("GSM_slash_EDGE_slash_GPRS");
    /** GSM Step Size */
    public static final String GSM_Step_Size = get("GSM_Step_Size");
    /** GSM Bracket w / EDGE */
    public static final String GSM_Bracket_w_slash_EDGE = get("GSM_Bracket_w_slash_EDGE");
    /** Gated Ret n Loss */
    public static final String Gated_Ret_n_Loss = get("Gated_Ret_n_Loss");  
    /** Gateway */
    public static final String Gateway = get("Gateway");
    /** Get Started */  
    public static final String Get_Started = get( "Get_Started" );
    /** Get Started / n Test Mode */  
    public static final String Get_Started_slash_n_Test_Mode = get( "Get_Started_slash_n_Test_Mode" );
    /** Goto */
    public static final String Goto = get("Goto");
    /** Green */
    public static final String Green = get("Green");
    /** Group Average */
    public static final String Group_Average = get("Group_Average");
    /** Group n Average */
    public static final String Group_n_Average = get("Group_n_Average");
    /** Group Max Average */
    public static final String Group_Max_Average = get("Group_Max_Average");
    /** Group Max n Average */
    public static final String Group_Max_n_Average = get("Group_Max_n_Average");

    
    //H
    /**"HDB3"  */
    public static final String HDB3 = get("HDB3");
    /** Hard Loop */
    public static final String Hard_Loop = get("Hard_Loop");  
    /** Hard Loop n End - End */
    public static final String Hard_Loop_n_End_End = get("Hard_Loop_n_End_End");
    /** Hard Loop / End - End Channel BERT */
    public static final String Hard_Loop_slash_End_End_Channel_BERT = get("Hard_Loop_slash_End_End_Channel_BERT");
    /** Hard Loop / End - End Channel Tone */
    public static final String Hard_Loop_slash_End_End_Channel_Tone = get("Hard_Loop_slash_End_End_Channel_Tone");
    /** Help */
    public static final String Help = get( "Help" );
    /** Help n Contents */
    public static final String Help_n_Contents = get("Help_n_Contents");
    /** Hi End */
    public static final String Hi_End = get("Hi_End");
    /** Hi Limit */
    public static final String Hi_Limit = get("Hi_Limit");
    /** High */
    public static final String High = get("High");
    /** High Limit */   
    public static final String High_Limit = get( "High_Limit" );
    /** High Limit label for Graph (Power vs Time) QPSK Interoperability */
    public static final String High_Limit_n_leftBanana_QPSK_only_rightBanana = get("High_Limit_n_leftBanana_QPSK_only_rightBanana");
    /** High Limit label for Graph (Power vs Time) inclusive of 16QAM selectability */
    public static final String High_Limit_n_leftBanana_incl_16QAM_rightBanana = get("High_Limit_n_leftBanana_incl_16QAM_rightBanana");
    /** High MAC n Limit */
    public static final String High_MAC_n_Limit = get("High_MAC_n_Limit");
    /** High Pilot n Limit */
    public static final String High_Pilot_n_Limit = get("High_Pilot_n_Limit");
    /** Highest Pwr */
    public static final String Highest_Pwr = get("Highest_Pwr");  
    /** History */
    public static final String History = get("History");  
    /** Hold */
    public static final String Hold = get("Hold");  
    /** Home */
    public static final String Home = get("Home");
    /** HostID */
    public static final String Host_ID = get("Host_ID");  
    /** HSDPA */
    public static final String HSDPA = get("HSDPA"); 
    /** HSDPA Analyzer, fits across Main Menu column on screen*/
    public static final String HSDPA_Anl_dot_ = get("HSDPA_Anl_dot_");    
    /** HSDPA Over Air */
    public static final String HSDPA_Ovr_Air = get("HSDPA_Ovr_Air");
    /** HS-SCCH */
    public static final String HS_SCCH = get("HS_SCCH");
    /** HS PDSCH leftbanana QPSK rightbanana */
    public static final String HS_PDSCH_leftbanana_QPSK_rightbanana = get("HS_PDSCH_leftbanana_QPSK_rightbanana");
    /** HS PDSCH leftbanana 16Q rightbanana */
    public static final String HS_PDSCH_leftbanana_16Q_rightbanana = get("HS_PDSCH_leftbanana_16Q_rightbanana");
    
    //I
    /** IA Zoom */
    public static final String IA_Zoom = get("IA_Zoom");
    /** iDEN */
    public static final String IDEN = get("IDEN");
    /** IMT dash 2000 cdma2000 */
    public static final String IMT_dash_2000_cdma2000 = get("IMT_dash_2000_cdma2000");
    /** IP Address */
    public static final String IP_Address = get("IP_Address");
    /** IP Admin */
    public static final String IP_Admin = get("IP_Admin");
    /** IQ Offset */
    public static final String IQ_Offset = get("IQ_Offset");
    /** IQ Offset n Limits */
    public static final String IQ_Offset_n_Limits = get("IQ_Offset_n_Limits");
    /** Idle */
    public static final String Idle = get("Idle");
    /** Idle Alarm */
    public static final String Idle_Alarm = get("Idle_Alarm");
    /** Idle CDI */
    public static final String Idle_CDI = get("Idle_CDI"); 
    /** Idle Data Pwr */
    public static final String Idle_Data_Pwr = get("Idle_Data_Pwr");  
    /** Idle Slots */
    public static final String Idle_Slots = get("Idle_Slots");
    /** If File n Exists... */
    public static final String If_File_n_Existsdotdotdot = get("If_File_n_Existsdotdotdot");
    /** Include n Trace */
    public static final String Include_n_Trace = get("Include_n_Trace");
    /** In dash band */
    public static final String In_dash_band = get("In_dash_band");
    /** Inject */
    public static final String Inject = get("Inject");   
    /** In Process */
    public static final String In_Process = get("In_Process");   
    /** Insert Row */
    public static final String Insert_Row = get("Insert_Row");
    /** Install Option */   
    public static final String Install_Option = get( "Install_Option" );
    /** Install n Info */
    public static final String Install_n_Info = get("Install_n_Info");
    /** Install n Option */
    public static final String Install_n_Option = get("Install_n_Option");
    /** Install n an Option */   
    public static final String Install_n_an_Option = get( "Install_n_an_Option" );
    /** Installable Options */   
    public static final String Installable_n_Options = get( "Installable_n_Options" );
    /** Installed Options */   
    public static final String Installed_Options = get( "Installed_Options" );
    /** Installed Knob Type */   
    public static final String Installed_n_Knob_Type = get( "Installed_n_Knob_Type" );
    /** Installed Options */   
    public static final String Installed_n_Options = get( "Installed_n_Options" );
    /** Interval */
    public static final String Interval = get("Interval");
    /** Instrument n Info */
    public static final String Instrument_n_Info = get("Instrument_n_Info");
    /** Int Ref */
    public static final String Int_Ref = get("Int_Ref");
    /** Internal Reference */
    public static final String Internal_Reference = get("Internal_Reference");
    /** Interference */
    public static final String Interference = get("Interference");
    /** Interference n ID */
    public static final String Interference_n_ID = get("Interference_n_ID");
    /** Interference n Rejection */
    public static final String Interference_n_Rejection = get("Interference_n_Rejection");
    /** Internal */
    public static final String Internal = get("Internal");
    /** Internal n Reference */
    public static final String Internal_n_Reference = get("Internal_n_Reference");
    /** IS dash 95 Traffic */
    public static final String IS_dash_95_Traffic = get("IS_dash_95_Traffic");
    /** IS95 */
    public static final String IS95 = get("IS95");
    
    //J
    /** Japan CDMA */
    public static final String Japan_CDMA = get("Japan_CDMA");
    /** Jumper Cable */
    public static final String Jumper_Cable = get("Jumper_Cable");
    
    //K
    /** Keyboard Test */
    public static final String Keyboard_Test = get("Keyboard_Test");
    /** Keyboard n Test */
    public static final String Keyboard_n_Test = get("Keyboard_n_Test");
    /** Kilofeet */
    public static final String Kilofeet = get("Kilofeet");
    /** Kilometers */
    public static final String Kilometers = get("Kilometers");
    /** Knob Type */
    public static final String Knob_Type = get("Knob_Type");
    /** Korean PCS CDMA */
    public static final String Korean_PCS_CDMA = get("Korean_PCS_CDMA");
    
    //L
    /** Language */
    public static final String Language = get("Language");
    /** Latitude */
    public static final String Latitude = get("Latitude");
    /** Left */
    public static final String Left = get("Left");
    /** leftBanana dBm rightBanana */
    public static final String LeftBanana_dBm_RightBanana = get("LeftBanana_dBm_RightBanana");
    /** leftBanana Sync RighBanana */  
    public static final String LeftBanana_Sync_RighBanana = get( "LeftBanana_Sync_RighBanana" );
    /** Lev */
    public static final String Lev = get("Lev");
    /** Lev / Freq */
    public static final String Lev_slash_Freq = get("Lev_slash_Freq");
    /** Level */
    public static final String Level = get("Level");
    /** Level Frequency */
    public static final String Level_Frequency = get("Level_Frequency");
    /** Level / Display */
    public static final String Level_slash_Display = get("Level_slash_Display");
    /** Level / Freq / Time */
    public static final String Level_slash_Freq_slash_Time = get("Level_slash_Freq_slash_Time");   
    /** Level / n Location */
    public static final String Level_slash_n_Location = get("Level_slash_n_Location");
    /** License Key */
    public static final String License_Key = get("License_Key");
    /** Light n Background */
    public static final String Light_n_Background = get("Light_n_Background");
    /** Limits */
    public static final String Limits = get("Limits");
    /** Limit Level */
    public static final String Limit_Level = get("Limit_Level");
    /** Limit Span */
    public static final String Limit_Span = get("Limit_Span");
    /** Line Code */
    public static final String Line_Code = get("Line_Code");
    /** List */
    public static final String List = get("List");
    /** Load */
    public static final String Load = get("Load");
    /** Longitude */
    public static final String Longitude = get("Longitude");
    /** Loop Code */       
    public static final String Loop_Code = get( "Loop_Code" );
    /** Loop Down
        Important: maximum of 11 chars, 12 if second character is a '/' */
    public static final String Loop_Down = get("Loop_Down");
    /** Loop Down Completed */
    public static final String Loop_Down_Completed = get("Loop_Down_Completed");
    /** Loop Test */    
    public static final String Loop_Test = get("Loop_Test");    
    /** Loop Up 
        Important: maximum of 11 chars, 12 if second character is a '/' */
    public static final String Loop_Up = get("Loop_Up");
    /** Loop Up Timeout */
    public static final String Loop_Up_Timeout = get("Loop_Up_Timeout");
    /** Loop Up Completed */
    public static final String Loop_Up_Completed = get("Loop_Up_Completed");
    /** Loopback */
    public static final String Loopback = get("Loopback");
    /** Loopback n CSU / NIU */
    public static final String Loopback_n_CSU_slash_NIU = get("Loopback_n_CSU_slash_NIU");
    /** Loss of Frame */
    public static final String Loss_of_Frame = get("Loss_of_Frame");
    /** Loss of Frame Alarm */
    public static final String Loss_of_Frame_Alarm = get("Loss_of_Frame_Alarm");
    /** Loss of Signal */
    public static final String Loss_of_Signal	= get("Loss_of_Signal");
    /** Loss of Signal Alarm */
    public static final String Loss_of_Signal_Alarm= get("Loss_of_Signal_Alarm");
    /** Low */
    public static final String Low = get("Low");
    /** Low End */
    public static final String Low_End = get("Low_End");
    /** Low Limit */   
    public static final String Low_Limit = get( "Low_Limit" );
    /** Low Mask */  
    public static final String Lower_Mask = get( "Lower_Mask" );     
    
    //M
    /** MEASUREMENT LOADING message */
    public static final String MEASUREMENT_LOADING = get("MEASUREMENT_LOADING");
    /** MFAS */
    public static final String MFAS = get("MFAS");
    /** MFAS Distant */
    public static final String MFAS_Distant = get("MFAS_Distant");
    /** MFAS Distant Alarm */
    public static final String MFAS_Distant_Alarm = get("MFAS_Distant_Alarm");
    /** MFAS Distant Secs */
    public static final String MFAS_Distant_Secs = get("MFAS_Distant_Secs");
    /** MFAS Errd Secs */
    public static final String MFAS_Errd_Secs = get("MFAS_Errd_Secs");
    /** MFAS Error */
    public static final String MFAS_Error = get("MFAS_Error");
    /** MFAS Error Rate */
    public static final String MFAS_Error_Rate = get("MFAS_Error_Rate");
    /** MFAS Errors */
    public static final String MFAS_Errors = get("MFAS_Errors");
    /** MFAS SYNC */
    public static final String MFAS_SYNC = get("MFAS_SYNC");
    /** MHz */
    public static final String MHz = get("MHz");
    /** MINUS Frame Slips */
    public static final String MINUS_Frame_Slips = get("MINUS_Frame_Slips");
    /** MKR */
    public static final String MKR = get("MKR");
    /** MAC in CDP Metrics */
    public static final String MAC = get("MAC");
    /** MAC_64 in Amplitude Statistics */
    public static final String MAC_64 = get("MAC_64");
    /** MAC_128 in Amplitude Statistics */
    public static final String MAC_128 = get("MAC_128");
    /** MAC IdB n X Axis label in CDP Graph Amplitude Error */
    public static final String MAC_CDP_n_X_Axis = get("MAC_CDP_n_X_Axis");
    /** Manual */
    public static final String Manual = get("Manual");    
    /** Marker */
    public static final String Marker = get("Marker");
    /** Marker To */
    public static final String Marker_To = get("Marker_To");
    /** Marker To n Min */
    public static final String Marker_To_n_Min = get("Marker_To_n_Min");
    /** Marker To n Next Active n Ch Left */  
    public static final String Marker_To_n_Next_Active_n_Ch_Left = get( "Marker_To_n_Next_Active_n_Ch_Left" );
    /** Marker To n Next Active n Ch Right */  
    public static final String Marker_To_n_Next_Active_n_Ch_Right = get( "Marker_To_n_Next_Active_n_Ch_Right" );
    /** Marker To n Next Min */
    public static final String Marker_To_n_Next_Min = get("Marker_To_n_Next_Min");
    /** Marker To n Next Peak */
    public static final String Marker_To_n_Next_Peak = get("Marker_To_n_Next_Peak");
    /** Marker To n Peak */
    public static final String Marker_To_n_Peak = get("Marker_To_n_Peak");
    /** Mask */
    public static final String Mask = get("Mask");
    /** Max */
    public static final String Max = get("Max");
    /** Max Hold */
    public static final String Max_Hold = get("Max_Hold");
    /** Max Inact dot Ch */
    public static final String Max_Inact_dot_Ch = get("Max_Inact_dot_Ch");
    /** Max Inactive n Ch Limits */
    public static final String Max_Inactive_n_Ch_Limits = get("Max_Inactive_n_Ch_Limits");    
    /** Max PA Pwr */
    public static final String Max_PA_Pwr = get("Max_PA_Pwr");
    /** Meas */
    public static final String Meas = get("Meas");
    /** Meas BW */
    public static final String Meas_BW = get("Meas_BW");
    /** Meas Offset */
    public static final String Meas_Offset = get("Meas_Offset");
    /** Meas Setup */
    public static final String Meas_Setup = get("Meas_Setup");
    /** Meas Time */
    public static final String Meas_Time = get("Meas_Time");
    /** Measured Distance */ 
    public static final String Measured_Distance= get("Measured_Distance");
    /** Measure dash n ments */
    public static final String Measure_dash_n_ments = get("Measure_dash_n_ments");
    /** Measurements */
    public static final String Measurements = get("Measurements");
    /** Med */
    public static final String Med = get("Med");
    /** Media File n Manager */
    public static final String Media_File_n_Manager = get("Media_File_n_Manager");
    /** Media Format HTML Message */
    public static final String Media_Format_HTMLMessage = get("Media_Format_HTMLMessage");
    /** Media Manager */
    public static final String Media_Manager = get("Media_Manager");
    /** Media n Manager */
    public static final String Media_n_Manager = get("Media_n_Manager");
    /** Memory */
    public static final String Memory = get("Memory");
    /** Meters */
    public static final String Meters = get("Meters");
    /** Metrics */
    public static final String Metrics = get("Metrics");
    /** Mfg Date */
    public static final String Mfg_Date = get("Mfg_Date");
    /** Microseconds */
    public static final String Microseconds = get("Microseconds");
    /** Mid dash Bar */
    public static final String Mid_dash_Bar = get("Mid_dash_Bar");
    /** Miles */
    public static final String Miles = get("Miles");
    /** Missing */
    public static final String Missing = get("Missing");
    /** Mod Format */
    public static final String Mod_Format = get("Mod_Format");
    /** Mod Type */
    public static final String Mod_Type = get("Mod_Type");
    /** Mode */
    public static final String Mode = get("Mode");
    /** Model numberSymbol */
    public static final String Model_numberSymbol = get("Model_numberSymbol");
    /** Mode Preset */
    public static final String Mode_Preset = get("Mode_Preset");
    /** Modulation */
    public static final String Modulation = get("Modulation");
    /** Monitor */
    public static final String Monitor = get("Monitor");
    /** Monitor Channel */
    public static final String Monitor_Channel = get("Monitor_Channel");
    /** Monitor Channel Tone */
    public static final String Monitor_Channel_Tone = get("Monitor_Channel_Tone");
    /** Monitor n Channel */
    public static final String Monitor_n_Channel	 = get("Monitor_n_Channel");    
    /** Monitor n Full E1 */    
    public static final String Monitor_n_Full_E1 = get("Monitor_n_Full_E1");    
    /** Monitor n Full T1 */
    public static final String Monitor_n_Full_T1 = get("Monitor_n_Full_T1");
    /** More n 1 of 2 */
    public static final String More_n_1_of_2 = get("More_n_1_of_2");
    /** More n 2 of 2 */ 
    public static final String More_n_2_of_2 = get("More_n_2_of_2");
    /** Mp Pwr */
    public static final String Mp_Pwr = get("Mp_Pwr");
    /** Multipath */
    public static final String Multipath = get("Multipath");
    /** Multipath Power */
    public static final String Multipath_Power = get("Multipath_Power");
    
    //N
    /**lowercase n */
    public static final String  n = get( "n" );
    /** n-Plus */
    public static final String n_Plus = get("n_Plus");
    /** n / a */
    public static final String n_slash_a = get("n_slash_a");
    /** N1996x Client */
    public static final String N1996x_Client = get("N1996x_Client");
    /** N A */
    public static final String NA = get("NA");
    /** NIU n Chan BERT */
    public static final String NIU_n_Chan_BERT = get("NIU_n_Chan_BERT");  
    /** NIU n Full T1 BERT */
    public static final String NIU_n_Full_T1_BERT = get("NIU_n_Full_T1_BERT"); 
    /** NMT */
    public static final String NMT = get("NMT");
    /** NMT dash 450 */
    public static final String NMT_dash_450 = get("NMT_dash_450");
    /** NMT dash 900 */
    public static final String NMT_dash_900 = get("NMT_dash_900");
    /** NMT 450 - freq, chan, time */
    public static final String NMT_450 = get("NMT_450");
    /** N / A */ 
    public static final String N_slash_A = get("N_slash_A");
    /** Need To Restart */
    public static final String Need_To_Restart = get("Need_To_Restart");
    /** Negative n Peak */
    public static final String Negative_n_Peak = get("Negative_n_Peak");
    /** Net Mask */
    public static final String Net_Mask = get("Net_Mask");
    /** New */
    public static final String New = get("New");
    /** No */
    public static final String No = get("No");
    /** No Graph Data dot Re dash aquire using current Display Position */
    public static final String No_Graph_Data_dot_Re_dash_aquire_using_current_Display_Position = get("No_Graph_Data_dot_Re_dash_aquire_using_current_Display_Position");
    /** No Power Sensor Installed */
    public static final String No_Power_Sensor_Installed = get("No_Power_Sensor_Installed"); 
    /** No Signal */
    public static final String No_Signal = get("No_Signal");
    /** No valid Slot Sync found */
    public static final String No_valid_Slot_Sync_found = get("No_valid_Slot_Sync_found");
    /** Noise */
    public static final String Noise = get("Noise");
    /** Noise n Correction */  
    public static final String Noise_n_Correction = get( "Noise_n_Correction" );    
    /** Noise Floor */    
    public static final String Noise_Floor = get( "Noise_Floor" );    
    /** Noise Floor Limits */
    public static final String Noise_Floor_Limits = get("Noise_Floor_Limits"); 
    /** Non Idle Pwr */
    public static final String Non_Idle_Pwr = get("Non_Idle_Pwr"); 
    /** None */
    public static final String None = get("None");
    /** Normal */
    public static final String Normal = get("Normal");   
    /** Normalize */ 
    public static final String Normalize = get( "Normalize" );    
    /** Normalized */ 
    public static final String Normalized = get( "Normalized" );     
    /** North American Cellular AMPS */
    public static final String North_American_Cellular_AMPS = get("North_American_Cellular_AMPS");
    /** North American Cellular CDMA */
    public static final String North_American_Cellular_CDMA = get("North_American_Cellular_CDMA");
    /** North American Cellular TDMA */
    public static final String North_American_Cellular_TDMA = get("North_American_Cellular_TDMA");
    /** North American PCS CDMA */
    public static final String North_American_PCS_CDMA = get("North_American_PCS_CDMA");
    /** North Amrican PCS TDMA */
    public static final String North_Amrican_PCS_TDMA = get("North_Amrican_PCS_TDMA");
    /** Not in use */
    public static final String Not_in_use = get("Not_in_use");
    /** Num Adj n Chans */
    public static final String Num_Adj_n_Chans = get("Num_Adj_n_Chans");
    /** Num Chans */
    public static final String Num_Chans = get("Num_Chans");
    
    //O
    /** Obw */
    public static final String Obw = get("Obw");
    /** OK */
    public static final String OK = get("OK");
    /** Occu BW */
    public static final String Occu_BW = get("Occu_BW");
    /** Occupied BW */
    public static final String Occupied_BW = get("Occupied_BW");
    /** Occupied n BW */
    public static final String Occupied_n_BW = get("Occupied_n_BW");
    /** Occupied PWR */
    public static final String Occupied_PWR = get("Occupied_PWR");
    /** Off  */
    public static final String Off  = get("Off"); 
    /** Offset */
    public static final String Offset = get("Offset");
    /** Ok */
    public static final String Ok = get("Ok");
    /** Old */
    public static final String Old = get("Old");
    /** On */
    public static final String On = get("On");
    /** On Off Ratio */
    public static final String On_Off_Ratio = get("On_Off_Ratio");
    /** On-Off Ratio Limits */
    public static final String OnOff_Ratio_n_Limits = get("OnOff_Ratio_n_Limits");
    /** One Port Insertion Loss */
    public static final String One_Port_Insertion_Loss = get("One_Port_Insertion_Loss");
    /** One Port Loss */
    public static final String One_Port_Loss = get("One_Port_Loss");
    /** One Port n Insertion n Loss */
    public static final String One_Port_n_Insertion_n_Loss = get("One_Port_n_Insertion_n_Loss");
    /** One Way Delay */
    public static final String One_Way_Delay = get("One_Way_Delay");
    /** One moment please */ 
    public static final String One_moment_please = get("One_moment_please");
    /** Open */
    public static final String Open = get("Open");
    /** Optimize */ 
    public static final String Optimize = get("Optimize");
    /** Option */
    public static final String Option = get("Option");
    /** Options */
    public static final String Options = get("Options");
    /** OTA PN Scanner */
    public static final String OTA_PN_Scanner = get("OTA_PN_Scanner");
    /** OTA PN n Scanner */
    public static final String OTA_PN_n_Scanner = get("OTA_PN_n_Scanner");
    /** Over Air */
    public static final String Over_Air = get("Over_Air");
    /** Over n Air */
    public static final String Over_n_Air = get("Over_n_Air");
    /** Overwrite */
    public static final String Overwrite = get("Overwrite");
    
    //P
    /** PAGE */
    public static final String PAGE = get("PAGE");
    /** PCDE */
    public static final String PCDE = get("PCDE");
    /** PCDE Limits */
    public static final String PCDE_Limits = get("PCDE_Limits");
    /** PCM30 */
    public static final String PCM30 = get("PCM30");
    /** PCM30 plus CRC4 */
    public static final String PCM30_n_plus_CRC4 = get("PCM30_n_plus_CRC4");
    /** PCM31 */
    public static final String PCM31 = get("PCM31");
    /** PCM31 plus CRC4 */
    public static final String PCM31_n_plus_CRC4 = get("PCM31_n_plus_CRC4");
    /** PCMCIA */
    public static final String PCMCIA = get("PCMCIA");
    /** PDC */
    public static final String PDC = get("PDC");
    /** PDC Japan */
    public static final String PDC_Japan = get("PDC_Japan");
    /** Peak */
    public static final String Peak = get("Peak");
    /** Peak EVM */
    public static final String Peak_EVM = get("Peak_EVM");
    /** Peak EVM n Limits */
    public static final String Peak_EVM_n_Limits = get("Peak_EVM_n_Limits");
    /** Peak Ph Err */
    public static final String Peak_Ph_Err = get("Peak_Ph_Err");
    /** Peak Ph Err n Limits */
    public static final String Peak_Ph_Err_n_Limits = get("Peak_Ph_Err_n_Limits");
    /** PICH */
    public static final String PICH = get("PICH");
    /** PICH Channel */
    public static final String PICH_Channel= get("PICH_Channel");
    /** PICH n Enable */
    public static final String PICH_n_Enable = get("PICH_n_Enable");
    /** Pilot plus MAC Pwr */
    public static final String Pilot_plus_MAC_Pwr = get("Pilot_plus_MAC_Pwr");
    /** PLUS Frame Slips */
    public static final String PLUS_Frame_Slips = get("PLUS_Frame_Slips");
    /** PM Loss */
    public static final String PM_Loss = get("PM_Loss");
    /** PN Inc */
    public static final String PN_Inc = get("PN_Inc");
    /** PN Offset */
    public static final String PN_Offset = get("PN_Offset");
    /** PN Scanner n Sensitivity */
    public static final String PN_Scanner_n_Sensitivity = get("PN_Scanner_n_Sensitivity");
    /** P-CCPCH */
    public static final String P_CCPCH = get("P_CCPCH");
    /** P-SCH */
    public static final String P_SCH = get("P_SCH");
    /** Page */
    public static final String Page = get("Page");
    /** Page Down */
    public static final String Page_Down = get("Page_Down");
    /** Page Up */
    public static final String Page_Up = get("Page_Up");
    /** Palette */
    public static final String Palette = get("Palette");
    /** Pass */
    public static final String Pass = get("Pass");
    /** PASS */
    public static final String PASS = get("PASS");
    /** Pattern */
    public static final String Pattern = get("Pattern");
    /** Pattern Error */
    public static final String Pattern_Error = get("Pattern_Error");
    /** Pattern Inv */
    public static final String Pattern_Inv = get("Pattern_Inv");
    /** Pattern Sync */
    public static final String Pattern_Sync = get("Pattern_Sync");
    /** Pattern Sync Loss Secs */
    public static final String Pattern_Sync_Loss_Secs = get("Pattern_Sync_Loss_Secs");
    /** Peak NEGATIVE Wander */
    public static final String Peak_NEGATIVE_Wander = get("Peak_NEGATIVE_Wander");
    /** Peak PLUS Wander */
    public static final String Peak_PLUS_Wander = get("Peak_PLUS_Wander");
    /** Peak Search */
    public static final String Peak_Search = get("Peak_Search");
    /** Percent Charged  */ 
    public static final String Percent_Charged  = get( "Percent_Charged" );    
    /** Persist n Sig Gen */
    public static final String Persist_n_Sig_Gen = get("Persist_n_Sig_Gen");
    /** Perform */
    public static final String Perform = get("Perform");
    /** Performance */
    public static final String Performance = get("Performance");
    /** Performing Loop Testdotdotdot */
    public static final String Performing_Loop_Testdotdotdot = get("Performing_Loop_Testdotdotdot");
    /** Performing RAM Testdotdotdot */
    public static final String Performing_RAM_Testdotdotdot = get("Performing_RAM_Testdotdotdot");
    /** Performing ROM Testdotdotdot */
    public static final String Performing_ROM_Testdotdotdot = get("Performing_ROM_Testdotdotdot");
    /** Pilot */
    public static final String Pilot = get("Pilot");
    /** Pilot Dominance */
    public static final String Pilot_Dominance = get("Pilot_Dominance");
    /** Pilot Ec/Io */
    public static final String Pilot_Ec_slash_Io = get("Pilot_Ec_slash_Io");
    /** Pilot Pwr */
    public static final String Pilot_Pwr = get("Pilot_Pwr");
    /** Pilot Pwr Limits */
    public static final String Pilot_Pwr_Limits = get("Pilot_Pwr_Limits");
    /** Pk */
    public static final String Pk = get("Pk");
    /** PK EVM */
    public static final String Pk_EVM = get("Pk_EVM");
    /** Pk Amp Cap */
    public static final String Pk_Amp_Cap = get("Pk_Amp_Cap");
    /** Pk Ch Pwr */
    public static final String Pk_Ch_Pwr = get("Pk_Ch_Pwr");
    /** Pk Ph Err */
    public static final String Pk_Ph_Err = get("Pk_Ph_Err");
    /** Pk Util */
    public static final String Pk_Util = get("Pk_Util");
    /** Please_wait_while_the_revision_info_loads */
    public static final String Please_wait_while_the_revision_info_loads = get("Please_wait_while_the_revision_info_loads");
    /** Plt Dom */
    public static final String Plt_Dom = get("Plt_Dom");
    /** Pointer To n Next Peak */
    public static final String Pointer_To_n_Next_Peak = get("Pointer_To_n_Next_Peak");
    /** Pointer To n Peak */
    public static final String Pointer_To_n_Peak = get("Pointer_To_n_Peak");  
    /** Position */
    public static final String Position = get("Position");
    /** Power */  
    public static final String Power = get("Power"); 
    /** Power Meter */
    public static final String Power_Meter = get("Power_Meter");
    /** Power Meter Loss */
    public static final String Power_Meter_Loss = get("Power_Meter_Loss");
    /** Power Meter Zero Cal Failure 1 */
    public static final String Power_Meter_Zero_Cal_Failure_1 = get("Power_Meter_Zero_Cal_Failure_1");
    /** Power Meter Zero Cal Failure 2 */
    public static final String Power_Meter_Zero_Cal_Failure_2 = get("Power_Meter_Zero_Cal_Failure_2");
    /** Power Ref */
    public static final String Power_Ref = get("Power_Ref");  
    /** Power Supply  */
    public static final String Power_Supply  = get( "Power_Supply" );    
    /** Power Up */
    public static final String Power_Up = get("Power_Up");
    /** Power n Detector */
    public static final String Power_n_Detector = get("Power_n_Detector");  
    /** Power n Limits */ 
    public static final String Power_n_Limits = get("Power_n_Limits");
    /** Power n Meter */
    public static final String Power_n_Meter = get("Power_n_Meter");
    /** Low Limit */
    public static final String Power_n_Low_Limit = get("Power_n_Low_Limit");
    /** Power n High Limit */
    public static final String Power_n_High_Limit = get("Power_n_High_Limit");
    /** Power vs dot n Time */ 
    public static final String Power_vs_dot_n_Time = get("Power_vs_dot_n_Time");  
    /** Pre existing Loop */
    public static final String Pre_existing_Loop = get("Pre_existing_Loop");
    /** Preamble */
    public static final String Preamble = get("Preamble");
    /** Present */
    public static final String Present = get("Present");
    /** Pri */
    public static final String Pri = get("Pri");   
    /** Pri Error */
    public static final String Pri_Error = get("Pri_Error");
    /** Pri Summary */
    public static final String Pri_Summary = get("Pri_Summary");
    /** Primary */
    public static final String Primary = get("Primary");
    /** Primary Error Summary */   
    public static final String Primary_Error_Summary = get("Primary_Error_Summary");
    /** Primary RX */  
    public static final String Primary_RX = get( "Primary_RX" );    
    /** Primary Summary */
    public static final String Primary_Summary = get("Primary_Summary");
    /** Print */    
    public static final String Print = get( "Print" );
    /** Print Screen */    
    public static final String Print_Screen = get( "Print_Screen" );
    /** Print Screen File Name */    
    public static final String Print_Screen_File_Name = get( "Print_Screen_File_Name" );
    /** Print n Screen n Setup */
    public static final String Print_n_Screen_n_Setup = get("Print_n_Screen_n_Setup");
    /** Prompt */
    public static final String Prompt = get("Prompt");
    /** Prop Vel */
    public static final String Prop_Vel = get("Prop_Vel");
     /** Pulses */
    public static final String Pulses = get("Pulses");
     
    /** PvT Mask */
    public static final String PvT_Mask = get("PvT_Mask");

    /** PvT Mask Radio Std */
    public static final String Pvt_Mask_Radio_Std = get("Pvt_Mask_Radio_Std");    
    /** Pwr */    
    public static final String Pwr = get( "Pwr" );
    /** Pwr n Detector */
    public static final String Pwr_n_Detector = get("Pwr_n_Detector");
    
    //Q
    /** QPage */
    public static final String QPage = get("QPage");
    /** QPSK */
    public static final String QPSK = get("QPSK");
    /** QRSS */
    public static final String QRSS = get("QRSS");
    /** Questionmark */      
    public static final String Questionmark = get( "Questionmark" );
    /** Quick Page n Channel */
    public static final String Quick_Page_n_Channel= get("Quick_Page_n_Channel");
    
    //R
    /** RA */
    public static final String RA = get("RA");
    /** RAM Test */
    public static final String RAM_Test = get("RAM_Test");
    /** Range Down */
    public static final String Range_Down	 = get("Range_Down");
    /** Range Up */ 
    public static final String Range_Up = get("Range_Up");
    /** RF: for labeling the RF subsystem*/
    public static final String RF = get("RF");
    /** RFCH Pwr */
    public static final String RFCH_Pwr = get("RFCH_Pwr");
    /** RF Envelope */
    public static final String RF_Envelope = get("RF_Envelope");
    /** RF IN */    
    public static final String RF_IN = get( "RF_IN" );
    /** RF IN Loss */    
    public static final String RF_IN_Loss = get( "RF_IN_Loss" );    
    /**  RF OUT */    
    public static final String RF_OUT = get( "RF_OUT" );    
    /**  RF OUT Loss */    
    public static final String RF_OUT_Loss = get( "RF_OUT_Loss" );  
    /** RG */
    public static final String RG = get("RG");
    /** RGSM dash 900 */
    public static final String RGSM_dash_900	 = get("RGSM_dash_900");
    /** RMS EVM */
    public static final String RMS_EVM = get("RMS_EVM");
    /** RMS EVM n Limits */
    public static final String RMS_EVM_n_Limits = get("RMS_EVM_n_Limits");
    /** RMS Ph Err */
    public static final String RMS_Ph_Err = get("RMS_Ph_Err");
    /** RMS Ph Err n Limits */
    public static final String RMS_Ph_Err_n_Limits = get("RMS_Ph_Err_n_Limits");
    /** ROM Test */
    public static final String ROM_Test = get("ROM_Test");
    /** RPC */
    public static final String RPC = get("RPC");
    /** RX Input */
    public static final String RX_Input = get("RX_Input"); 
    /** Range */
    public static final String Range = get("Range");
    /** Range Ctrl */
    public static final String Range_Ctrl = get("Range_Ctrl");
    /** Reboot */
    public static final String Reboot = get("Reboot");
    /** Recall */
    public static final String Recall = get("Recall");
    /** Recall State */
    public static final String Recall_State = get("Recall_State");
    /** Recently Inserted */
    public static final String Recently_Inserted = get("Recently_Inserted");
    /** Recondition */             
    public static final String Recondition = get( "Recondition" );  
    /** Recondition Battery */             
    public static final String Recondition_Battery = get( "Recondition_Battery" );     
    /** Recv: an abbreviated label for Receive Level */
    public static final String Recv_Level = get("Recv_Level");
    /** Ref */
    public static final String Ref = get("Ref");
    /** Ref CF*/
    public static final String Ref_CF = get("Ref_CF");
    /** Ref Level */   
    public static final String Ref_Level = get( "Ref_Level" );
    /** Ref Level n To Marker */
    public static final String Ref_Level_n_To_Marker = get("Ref_Level_n_To_Marker");
    /** Ref PWR */
    public static final String Ref_PWR = get("Ref_PWR");
    /** Reference */
    public static final String Reference = get("Reference");
    /** Reg */
    public static final String Reg = get("Reg");
    /** Rel */    
    public static final String Rel = get( "Rel" );
    /** Relative */    
    public static final String Relative = get( "Relative" );
    /** Relative / Loss */
    public static final String Relative_slash_Loss = get("Relative_slash_Loss");
    /** Relatve / n Loss */
    public static final String Relatve_slash_n_Loss = get("Relatve_slash_n_Loss");
    /** Remote */
    public static final String Remote = get("Remote");   
    /** Repeat */
    public static final String Repeat = get("Repeat");
    /** Res BW */
    public static final String Res_BW = get("Res_BW");
    /** Reset Metrics */ 
    public static final String Reset_n_Metrics = get( "Reset_n_Metrics" );
    /** Reset Codogram */ 
    public static final String Reset_n_Codogram = get( "Reset_n_Codogram" );
    /** Reset Spectrogram */ 
    public static final String Reset_n_Spectrogram = get( "Reset_n_Spectrogram" );
    /** Reset / Display */ 
    public static final String Reset_slash_Display = get( "Reset_slash_Display" );
    /** Reset / n Display / n Amp Cap */ 
    public static final String Reset_slash_n_Display_slash_n_Amp_Cap = get( "Reset_slash_n_Display_slash_n_Amp_Cap" );
    /** Resolution */
    public static final String Resolution = get("Resolution");
    /** Restart */
    public static final String Restart = get("Restart");
    /** Restart This n Test */
    public static final String Restart_This_n_Test = get("Restart_This_n_Test");
    /** Rerun_This_n_Test */
    public static final String Rerun_This_n_Test = get("Rerun_This_n_Test");
    /** Restart n Primary n Auto Config */ 
    public static final String Restart_n_Primary_n_Auto_Config = get( "Restart_n_Primary_n_Auto_Config" );
    /** Restart n Verification */
    public static final String Restart_n_Verification = get("Restart_n_Verification");
    /** Restarting Please wait */   
    public static final String Restarting_Please_wait = get( "Restarting_Please_wait" ); 
    /** Results */
    public static final String Results = get("Results");
    /** Return */
    public static final String Return = get("Return");
    /** Return Loss */
    public static final String Return_Loss = get("Return_Loss");
    /** Return n Loss */
    public static final String Return_n_Loss = get("Return_n_Loss");
    /** Return to */  
    public static final String Return_to = get( "Return_to" );   
    /** Rev */
    public static final String Rev = get("Rev");  
    /** Rev Info */
    public static final String Rev_Info = get("Rev_Info");  
    /** Right */
    public static final String Right = get("Right");
    /** Rise / Fall */
    public static final String Rise_slash_Fall = get("Rise_slash_Fall");
    /** Round Trip Delay */
    public static final String Round_Trip_Delay = get("Round_Trip_Delay");
    /** Row Down */
    public static final String Row_Down = get("Row_Down");
    /** Row Up */
    public static final String Row_Up = get("Row_Up");
    /** Run */
    public static final String Run = get("Run");
    /** Run Time to Empty */
    public static final String Run_Time_to_Empty = get("Run_Time_to_Empty");  
    /** Running Average */
    public static final String Running_Average = get("Running_Average");
    /** Running n Average */
    public static final String Running_n_Average = get("Running_n_Average");
    
    //S
    /** SEM */
    public static final String SEM = get("SEM");
    /** SEM Not Supported for this Std note */
    public static final String SEM_UnsupportedStd_Note = get("SEM_UnsupportedStd_Note");
    /** SPAN */
    public static final String SPAN = get("SPAN");
    /** SWR */
    public static final String SWR = get ("SWR");
    /** S-CCPCH */
    public static final String S_CCPCH = get("S_CCPCH"); 
    /** S-CCPCH Channel */
    public static final String S_CCPCH_Channel = get("S_CCPCH_Channel");
    /** S-CCPCH Spread Factor */
    public static final String S_CCPCH_Spread_Factor = get("S_CCPCH_Spread_Factor");
    /** S-CCPCH n Enable */
    public static final String S_CCPCH_n_Enable = get("S_CCPCH_n_Enable");
    /** S-SCH */
    public static final String S_SCH = get("S_SCH");
    /** Sample */
    public static final String Sample = get("Sample");
    /** Satellites Tracked */
    public static final String Satellites_Tracked = get("Satellites_Tracked");
    /** Save */
    public static final String Save = get("Save");
    /** Save Data */
    public static final String Save_Data = get("Save_Data");
    /** Save Data File Name */
    public static final String Save_Data_File_Name = get("Save_Data_File_Name");
    /** Save Data n Setup */
    public static final String Save_Data_n_Setup = get("Save_Data_n_Setup");
    /** Scale / Div */
    public static final String Scale_slash_Div = get("Scale_slash_Div");
    /** Scan Mode */
    public static final String Scan_Mode = get("Scan_Mode");
    /** Scramble Code*/
    public static final String Scramble_Code = get("Scramble_Code");
    /** Scroll Down */
    public static final String Scroll_Down = get("Scroll_Down");
    /** Scroll Up */  
    public static final String Scroll_Up = get( "Scroll_Up" );    
    /** Scr Save n leftBanana Battery rightBanana */
    public static final String Scr_Save_n_leftBanana_Battery_rightBanana = get("Scr_Save_n_leftBanana_Battery_rightBanana");
    /** Scr Save n leftBanana Ext DC rightBanana*/
    public static final String Scr_Save_n_leftBanana_Ext_DC_rightBanana = get("Scr_Save_n_leftBanana_Ext_DC_rightBanana");
    /** Sec */
    public static final String Sec = get("Sec");
    /** Sec Error */
    public static final String Sec_Error = get("Sec_Error");
    /** Second RX */
    public static final String Second_RX = get("Second_RX");
    /** Second TX */
    public static final String Second_TX = get("Second_TX");
    /** Secondary */
    public static final String Secondary = get("Secondary");
    /** Secondary 800 CDMA */
    public static final String Secondary_800_CDMA = get("Secondary_800_CDMA");
    /** Select */
    public static final String Select = get("Select");
    /** Select Cable */
    public static final String Select_Cable = get("Select_Cable");    
    /** Select name from existing save states */
    public static final String Select_name_from_existing_save_states = get("Select_name_from_existing_save_states");
    /** Select saved state */
    public static final String Select_saved_state = get("Select_saved_state");
    /** Self Loop n Down */
    /* Maximum 11 chars to avoid conflict with Main Menu */
    public static final String Self_Loop_n_Down = get("Self_Loop_n_Down");
    /** Self Loop n Up */ 
    public static final String Self_Loop_n_Up = get("Self_Loop_n_Up");
    /** Self n Loop */
    public static final String Self_n_Loop = get("Self_n_Loop");
    /** Send Loop n Down */ 
    public static final String Send_Loop_n_Down = get("Send_Loop_n_Down");
    /** Send Loop n Up */    
    public static final String Send_Loop_n_Up = get("Send_Loop_n_Up");
    /** Sending Loop Down */
    public static final String Sending_Loop_Down = get("Sending_Loop_Down");
    /** Sending Loop Up */
    public static final String Sending_Loop_Up = get("Sending_Loop_Up");
    /** Serial numberSymbol */
    public static final String Serial_numberSymbol = get("Serial_numberSymbol");
    /** Set n Relative */
    public static final String Set_n_Relative = get("Set_n_Relative");    
    /** Set Fr / Time Ref to GPS or ESC to perform measurement */
    public static final String Set_Fr_slash_Time_Ref_to_GPS_or_ESC_to_perform_measurement = get("Set_Fr_slash_Time_Ref_to_GPS_or_ESC_to_perform_measurement");
    /** Setup */
    public static final String Setup = get("Setup");
    /** Sever Errd Secs */
    public static final String Sever_Errd_Secs = get("Sever_Errd_Secs");  
    /** Short */
    public static final String Short = get("Short");
    /** Show GPS n Location */
    public static final String Show_GPS_n_Location = get("Show_GPS_n_Location");    
    /** SigGen  */
    public static final String Sig_Gen= get("Sig_Gen");    
    /** Signal Generator Is Loading */
    public static final String Signal_Generator_Is_Loading = get("Signal_Generator_Is_Loading"); 
    /** Signal Loss */
    public static final String Signal_Loss = get("Signal_Loss");
    /** Signal Loss Secs */
    public static final String Signal_Loss_Secs = get("Signal_Loss_Secs");
    /** Signal n Generator */
    public static final String Signal_n_Generator = get("Signal_n_Generator");    
    /** Signal n Pointer */
    public static final String Signal_n_Pointer = get("Signal_n_Pointer");    
    /** Signal n Threshold */
    public static final String Signal_n_Threshold = get("Signal_n_Threshold");    
    /** Single */  
    public static final String Single = get( "Single" );
    /** Slip Rate */
    public static final String Slip_Rate = get("Slip_Rate");
    /** Slip Ref */
    public static final String Slip_Ref = get("Slip_Ref");
    /** Slot Info */
    public static final String Slot_Info = get("Slot_Info");
    /** Slot Pwr */
    public static final String Slot_Pwr = get("Slot_Pwr");
    /** Slot Sync */
    public static final String Slot_Sync = get("Slot_Sync");
    /** Slot Threshold */
    public static final String Slot_Threshold = get("Slot_Threshold");
    /** Slot Thresh */
    public static final String Slot_Thresh = get("Slot_Thresh");
    /** Slots */
    public static final String Slots = get("Slots");
    /** Slow */
    public static final String Slow = get("Slow");
    /** Smooth */
    public static final String Smooth = get("Smooth");
    /** This is used to create a tab between "software" and "utilities" */
    public static final String Software_Utils = get("software.utilities");
    /** This is used to create a tab between "software/n/utilities" where n is a string */
    public static final String Software_n_Utils = get("software.n.utilities");
    /** Sound */
    public static final String Sound = get("Sound");
    /** Source */
    public static final String Source = get("Source");
    /** Source Lev */
    public static final String Source_Lev = get("Source_Lev");
    /** Span */
    public static final String Span = get("Span");
    /** Specified TS n hash leftBanana w / BCCH rightBanana */
    public static final String Specified_TS_n_hash_leftBanana_w_slash_BCCH_rightBanana = get("Specified_TS_n_hash_leftBanana_w_slash_BCCH_rightBanana");
    /** Spectrogram */
    public static final String Spectrogram = get("Spectrogram");
    /** Spectrum */
    public static final String Spectrum = get("Spectrum");
    /** Spectrum Analyzer */
    public static final String Spectrum_Analyzer = get("Spectrum_Analyzer");
    /** Spectrum n Analyzer */
    public static final String Spectrum_n_Analyzer = get("Spectrum_n_Analyzer");
    /** Spectrum n Analyzer / n Tools */
    public static final String Spectrum_n_Analyzer_slash_n_Tools = get("Spectrum_n_Analyzer_slash_n_Tools");
    /** Spread n Factor */
    public static final String Spread_n_Factor = get("Spread_n_Factor");
    /** Start Chan */
    public static final String Start_Chan = get("Start_Chan");
    /** Start Distance */
    public static final String Start_Distance = get("Start_Distance");
    /** Start Freq */ 
    public static final String Start_Freq = get("Start_Freq");
    /** Start n Distance */
    public static final String Start_n_Distance = get("Start_n_Distance");
    /** Start n Primary n Auto Config */   
    public static final String Start_n_Primary_n_Auto_Config = get( "Start_n_Primary_n_Auto_Config" );
    /** State */
    public static final String State = get("State");
    /** Status */
    public static final String Status = get("Status");
    /** Stepped */
    public static final String Stepped = get("Stepped");
    /** Stop Chan */
    public static final String Stop_Chan = get("Stop_Chan");
    /** Stop Distance */
    public static final String Stop_Distance = get("Stop_Distance");
    /** Stop Freq */
    public static final String Stop_Freq = get("Stop_Freq");
    /** Stop n Distance */
    public static final String Stop_n_Distance = get("Stop_n_Distance");
    /** Stopping Tests  */
    public static final String Stopping_Tests  = get("Stopping_Tests"); 
    /** Store */
    public static final String Store = get("Store");  
    /** Store And Repeat Information */
    public static final String Store_And_Repeat_Information = get("Store_And_Repeat_Information");
    /** Store As */
    public static final String Store_As = get("Store_As");
    /** Store As n PM Loss */
    public static final String Store_As_n_PM_Loss = get("Store_As_n_PM_Loss");
    /** Store As n RF IN Loss */
    public static final String Store_As_n_RF_IN_Loss = get("Store_As_n_RF_IN_Loss");
    /** Store As n RF OUT Loss */
    public static final String Store_As_n_RF_OUT_Loss = get("Store_As_n_RF_OUT_Loss");
    /** Summary */
    public static final String Summary = get("Summary");
    /** Sync */
    public static final String Sync = get("Sync");
    /** Sys Name */
    public static final String Sys_Name = get("Sys_Name");
    /** System */
    public static final String System = get("System");
    /** System Statistics */  
    public static final String System_Statistics = get( "System_Statistics" );    
    /** System Stats */   
    public static final String System_Stats = get( "System_Stats" );
    /** System n Stats */   
    public static final String System_n_Stats = get( "System_n_Stats" );
    
    //T
    /** T1 */
    public static final String T1 = get("T1");
    /** T1 Analyzer */
    public static final String T1_Analyzer = get("T1_Analyzer");
    /** T1 DALY */
    public static final String T1_DALY = get("T1_DALY");
    /** T1 Pulses */
    public static final String T1_Pulses = get("T1_Pulses");
    /** T1 n Analyzer */
    public static final String T1_n_Analyzer = get("T1_n_Analyzer");
    /** TACS */
    public static final String TACS = get("TACS"); 
    /** TACS / ETACS / JTACS */
    public static final String TACS_slash_ETACS_slash_JTACS = get("TACS_slash_ETACS_slash_JTACS");
    /** TDMA  */
    public static final String TDMA	= get("TDMA");
    /** TDMA NA */
    public static final String TDMA_NA = get("TDMA_NA");
    /** TDMA NA Cell */
    public static final String TDMA_NA_Cell = get("TDMA_NA_Cell");
    /** TDMA NA PCS  */
    public static final String TDMA_NA_PCS = get("TDMA_NA_PCS");
    /** TDMA North America */
    public static final String TDMA_North_America = get("TDMA_North_America");
    /** TS hash n leftBanana w / BCCH rightBanana */
    public static final String TS_hash_n_leftBanana_w_slash_BCCH_rightBanana = get("TS_hash_n_leftBanana_w_slash_BCCH_rightBanana");
    /** TS Pwr */
    public static final String TS_Pwr = get("TS_Pwr");
    /** TS Pwr n Limits */
    public static final String TS_Pwr_n_Limits= get("TS_Pwr_n_Limits");
    /** TS16 AIS Secs */
    public static final String TS16_AIS_Secs = get("TS16_AIS_Secs");
    /** TS-16 AIS **/
    public static final String TS_16_AIS = get("TS_16_AIS");
    /** TS-16 AIS Alarm */
    public static final String TS_16_AIS_Alarm = get("TS_16_AIS_Alarm");
    /** TSC */
    public static final String TSC = get("TSC");
    /** TX Analyzer */  
    public static final String TX_Analyzer = get( "TX_Analyzer" );
    /** TX Clock */
    public static final String TX_Clock = get("TX_Clock");
    /** TX LBO */
    public static final String TX_LBO = get("TX_LBO");
    /** TX Pattern */
    public static final String TX_Pattern = get("TX_Pattern");
    /** TX n Analyzer */   
    public static final String TX_n_Analyzer = get( "TX_n_Analyzer" );    
    /** Temperature */
    public static final String Temperature = get("Temperature");
    /** Terminate */
    public static final String Terminate = get("Terminate");
    /** Test */  
    public static final String Test = get( "Test" );
    /** Test Data Rate */
    public static final String Test_Data_Rate = get("Test_Data_Rate");
    /** Test Mode */
    public static final String Test_Mode = get("Test_Mode");    
    /** Test Mode: (type of test mode)  */
   	public static final String Test_Mode_colon = get("Test_Mode_colon");
    /** Test Pattern */
    public static final String Test_Pattern = get("Test_Pattern"); 
    /** Test Software */  
    public static final String Test_Software = get( "Test_Software" ); 
    /** Tests */  
    public static final String Tests = get( "Tests" );
    /** Tests Complete */
    public static final String Tests_Complete = get("Tests_Complete");  
    /** Tetra */
    public static final String Tetra	 = get("Tetra");
    /** The Test Set is calibrating the power meter */
    public static final String The_Test_Set_is_calibrating_the_power_meter = get("The_Test_Set_is_calibrating_the_power_meter");
    /** The Test Set is zeroing the power meter */
    public static final String The_Test_Set_is_zeroing_the_power_meter = get("The_Test_Set_is_zeroing_the_power_meter");
    /** The following options may be added */
    public static final String The_following_options_may_be_added = get("The_following_options_may_be_added");
    /** Thresh Lvl */
    public static final String Thresh_Lvl = get("Thresh_Lvl");
    /** Threshold */
    public static final String Threshold = get("Threshold");
    /** Threshold Level */   
    public static final String Threshold_Level = get( "Threshold_Level" );   
    /** Time Base Adj */
    public static final String Time_Base_Adj = get("Time_Base_Adj");
    /** Time Base DAC Setting */
    public static final String Time_Base_DAC_Setting = get("Time_Base_DAC_Setting");
    /** Time Base n Adjustment */
    public static final String Time_Base_n_Adjustment = get("Time_Base_n_Adjustment");
    /** Time Offset */
    public static final String Time_Offset  = get( "Time_Offset" );
    /** Time Offset Limits */
    public static final String Time_Offset_Limits  = get( "Time_Offset_Limits" );   
    /** Time Ref */
    public static final String Time_Ref= get("Time_Ref");
    /** Timeout */
    public static final String Timeout = get("Timeout");
    /** Timeslot */
    public static final String Timeslot = get("Timeslot");
    /** Timestamp */
    public static final String Timestamp = get("Timestamp");
    /** Tools */
    public static final String Tools = get("Tools");
    /** Trace / Detector */
    public static final String Trace_slash_Detector = get("Trace_slash_Detector");
    /** Trace */
    public static final String Trace = get("Trace");
    /** Traces */
    public static final String Traces = get("Traces");
    /** TrademarkSymbol */
    public static final String TrademarkSymbol = get("TrademarkSymbol");  
    /** Traffic */
    public static final String Traffic = get("Traffic");
    /** Transmit Subsystem label */
    public static final String TS = get ("TS");
    /** Two Port Insertion Loss */
    public static final String Two_Port_Insertion_Loss = get("Two_Port_Insertion_Loss");
    /** Two Port Loss */
    public static final String Two_Port_Loss = get("Two_Port_Loss");
    /** Two Port n Insertion n Loss */
    public static final String Two_Port_n_Insertion_n_Loss = get("Two_Port_n_Insertion_n_Loss");
    /* Type */
    public static final String Type = get("Type");
    
    //U
    /** UARFCN UMTS */
    public static final String UARFCN_UMTS = get("UARFCN_UMTS");
    /** UARFCN Band B UMTS */
    public static final String UARFCN_Band_B_UMTS = get("UARFCN_Band_B_UMTS");
    /** UARFCN UMTS Discrete */
    public static final String UARFCN_UMTS_Discrete = get("UARFCN_UMTS_Discrete");    
    /** UnAvail Secs*/
    public static final String UnAvail_Secs = get("UnAvail_Secs");
    /** UnNormalized */
    public static final String UnNormalized = get("UnNormalized");
    /** Uncalibrated */
    public static final String Uncalibrated = get("Uncalibrated");
    /** Unframed */
    public static final String Unframed = get("Unframed");
    /** Unidentified */
    public static final String Unidentified = get("Unidentified");
    /** Unit Intervals */
    public static final String Unit_Intervals = get("Unit_Intervals");
    /** Units */
    public static final String Units = get("Units");
    /** Unknown */
    public static final String Unknown  = get("Unknown"); 
    /** Unknown Pattern live */
    public static final String Unknown_Pattern_live = get("Unknown_Pattern_live");
    /** Unusable */
    public static final String Unusable = get("Unusable");
    /** Up */  
    public static final String Up = get( "Up" );
    /** Update Arb n File */
    public static final String Update_Arb_n_File = get("Update_Arb_n_File");
    /** Update n Interval */ 
    public static final String Update_n_Interval = get("Update_n_Interval");
     /** Up Mask */  
    public static final String Upper_Mask = get( "Upper_Mask" );    
    /** Usable */
    public static final String Usable = get("Usable");
    /** User */
    public static final String User = get("User");
    /** User Filename */
    public static final String User_Filename = get("User_Filename");
    /** User Installable Options */   
    public static final String User_Installable_Options = get( "User_Installable_Options" );
    /** User Preset */
    public static final String User_Preset = get("User_Preset");
    /** Utilization */
    public static final String Utilization = get("Utilization");
    /** UTRA Band IV */
    public static final String UTRA_Band_IV = get("UTRA_Band_IV");
    /** UTRA Band IV Discrete */
    public static final String UTRA_Band_IV_Discrete = get("UTRA_Band_IV_Discrete");
    /** UTRA IV */
    public static final String UTRA_IV = get("UTRA_IV");
    /** UTRA IV Discrete */
    public static final String UTRA_IV_Discrete = get("UTRA_IV_Discrete");  	
    
    //V
    /** VPP */
    public static final String VPP = get("VPP");
    /** Vel */
    public static final String Vel = get("Vel");
    /** Valid Meas */
    public static final String Valid_Meas = get("Valid_Meas");
    /** Valid Meas n Settings */
    public static final String Valid_Meas_n_Settings = get("Valid_Meas_n_Settings");
    /** Verification */
    public static final String Verification = get("Verification");
    /** Verification Results */   
    public static final String Verification_Results = get( "Verification_Results" );
    /** View */
    public static final String View = get("View");
    /** View / Display */
    public static final String View_slash_Display = get("View_slash_Display");
    /** Voltage */
    public static final String Voltage = get("Voltage");
    /** Volume */
    public static final String Volume = get("Volume");
    /** VSWR */
    public static final String VSWR = get("VSWR");
        
    //W   
    /** W-CDMA Anl. - used as the Main Menu label, so must fit in one menu column when accompanied by an icon*/
    public static final String W_dash_CDMA_Anl_dot_ = get("W_dash_CDMA_Anl_dot_");
    /** W-CDMA - used as an identifier in, for example, Version Info*/
    public static final String W_dash_CDMA_ = get("W_dash_CDMA_");    
    /** W-CDMA N Analyzer */
    public static final String W_dash_CDMA_n_Analyzer = get("W_dash_CDMA_n_Analyzer");
    /** W-CDMA  Over Air */
    public static final String W_dash_CDMA_n_Over_Air = get("W_dash_CDMA_n_Over_Air");
    /** W-CDMA leftBanana w / HSDPA rightBanana
     * This key is used to denote a W-CDMA system channel type
     *  - there are other keys available, so make sure you're using the right one*/
    public static final String W_dash_CDMA_leftBanana_w_slash_HSDPA_rightBanana_ = get("W_dash_CDMA_leftBanana_w_slash_HSDPA_rightBanana_");    
    /** W-CDMA leftBanana w / HSDPA rightBanana N Analyzer
     * This key is used to denote a W-CDMA system channel type
     *  - there are other keys available, so make sure you're using the right one*/
    public static final String W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Analyzer = get("W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Analyzer");
    /** W-CDMA leftBanana w / HSDPA rightBanana Over Air
     * This key is used to denote a W-CDMA system channel type
     *  - there are other keys available, so make sure you're using the right one*/
    public static final String W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Over_Air = get("W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Over_Air");    
    /** W-CDMA */
    public static final String WCDMA = get("WCDMA");
    /** W-CDMA B */
    public static final String WCDMA_B = get("WCDMA_B");
    /** W-CDMA Over Air */
    public static final String WCDMA_Ovr_Air = get("WCDMA_Ovr_Air");
    /** Walsh */
    public static final String Walsh = get("Walsh");
    /** Watts */
    public static final String Watts = get("Watts");
    /** Were Detected */
    public static final String Were_Detected = get("Were_Detected");
    /** White */
    public static final String White = get("White");
    /** Width */
    public static final String Width = get("Width");
    /** Worst */
    public static final String Worst = get("Worst");
    /** Worst Faults */
    public static final String Worst_Faults = get("Worst_Faults");
    
    //Y
    /** Yellow */
    public static final String Yellow = get("Yellow");
    /** Yellow Alarm */
    public static final String Yellow_Alarm = get("Yellow_Alarm");
    /** Yellow Alarm Secs */
    public static final String Yellow_Alarm_Secs = get("Yellow_Alarm_Secs");    
    /** Yes */
    public static final String Yes = get("Yes");
    
    //Z
    /** Zero */
    public static final String Zero = get("Zero"); 
    /** Zero Recommended */  
    public static final String Zero_Recommended = get( "Zero_Recommended" );    
    /** Zero_slash_Calibrate  */
    public static final String Zero_slash_Calibrate= get("Zero_slash_Calibrate");    
    /** Zero / n Calibrate */ 
    public static final String Zero_slash_n_Calibrate = get( "Zero_slash_n_Calibrate" );
    /** Zoom */
    public static final String Zoom = get("Zoom");
    /** Zoom n Interval */
    public static final String Zoom_n_Interval = get("Zoom_n_Interval");
    /** Zoom Offset */
    public static final String Zoom_Offset = get("Zoom_Offset");
    /** Zoom Out */
    public static final String Zoom_Out = get("Zoom_Out");
    /** Zoom To n Signal */
    public static final String Zoom_To_n_Signal = get("Zoom_To_n_Signal");


    //  miscellaneous String constants and symbols
    /** 12 volt DC n Bias Out  (Part of the name of the biasIn/Out line on the back of the test set. */
    public static final String _12_volt_DC_n_Bias_Out = get("_12_volt_DC_n_Bias_Out");
    /** 1:1 */
    public static final String _1_colon_1 = get("_1_colon_1");
    /** 1:3 */
    public static final String _1_colon_3 = get("_1_colon_3");
    /** 1:7 */  
    public static final String _1_colon_7 = get("_1_colon_7");
    
    /** 2E11-1 - Pattern for T1*/
    public static final String _2E11_1 = get("_2E11_1");
    /** 2E15-1 - Pattern for T1*/
    public static final String _2E15_1 = get("_2E15_1");
    /** 2E20-1 - Pattern for T1*/
    public static final String _2E20_1 = get("_2E20_1");
    /** 2E23-1 - Pattern for T1*/
    public static final String _2E23_1 = get("_2E23_1");
    /** 2E6-1 - Pattern for T1*/
    public static final String _2E6_1 = get("_2E6_1");
    /** 2E9-1 - Pattern for T1*/
    public static final String _2E9_1 = get("_2E9_1");
    /** 2 in 8 */
    public static final String _2_in_8 = get("_2_in_8");
    /** 3 in 24 */
    public static final String _3_in_24 = get("_3_in_24");
    /** 5-5 Octet */
    public static final String _55_Octet = get("_55_Octet");
    /** -n EGSM dash 900 */
    public static final String _n_EGSM_dash_900= get("_n_EGSM_dash_900");
    /** -n GSM DCS dash 1800 */
    public static final String _n_GSM_DCS_dash_1800 = get("_n_GSM_DCS_dash_1800");
    /** -n GSM PCS dash 1900 */
    public static final String _n_GSM_PCS_dash_1900 = get("_n_GSM_PCS_dash_1900");
    /** -n GSM dash 450 */
    public static final String _n_GSM_dash_450 = get("_n_GSM_dash_450");
    /** -n GSM dash 480 */
    public static final String _n_GSM_dash_480 = get("_n_GSM_dash_480");
    /** -n GSM dash 850 */
    public static final String _n_GSM_dash_850 = get("_n_GSM_dash_850");
    /** -n GSM dash 900 */
    public static final String _n_GSM_dash_900= get("_n_GSM_dash_900");
    /** -n IMT dash 2000 */
    public static final String _n_IMT_dash_2000 = get("_n_IMT_dash_2000");
    /** -n Japan CDMA */
    public static final String _n_Japan_CDMA = get("_n_Japan_CDMA");
    /** -n Korean PCS */
    public static final String _n_Korean_PCS = get("_n_Korean_PCS");
    /** -n NA Cell AMPS */
    public static final String _n_NA_Cell_AMPS = get("_n_NA_Cell_AMPS");
    /** -n NA Cell CDMA */
    public static final String _n_NA_Cell_CDMA = get("_n_NA_Cell_CDMA");
    /** -n NA Cell TDMA */
    public static final String _n_NA_Cell_TDMA = get("_n_NA_Cell_TDMA");
    /** -n NA PCS CDMA */
    public static final String _n_NA_PCS_CDMA = get("_n_NA_PCS_CDMA");
    /** -n NA PCS TDMA */
    public static final String _n_NA_PCS_TDMA = get("_n_NA_PCS_TDMA");
    /** -n NMT dash 450 */
    public static final String _n_NMT_dash_450 = get("_n_NMT_dash_450");
    /** -n RGSM dash 900 */
    public static final String _n_RGSM_dash_900	 = get("_n_RGSM_dash_900");
    /** -n Sec 800 CDMA */
    public static final String _n_Sec_800_CDMA = get("_n_Sec_800_CDMA");
    /** -n UMTS */
    public static final String _n_UMTS = get("_n_UMTS");
    /** -n UMTS dash B */
    public static final String _n_UMTS_dash_B = get("_n_UMTS_dash_B");
    /** -n UMTS Discrete */    
    public static final String _n_UMTS_Discrete = get("_n_UMTS_Discrete");
    /** -n UTRA Band IV */
    public static final String _n_UTRA_Band_IV = get("_n_UTRA_Band_IV");
    /** -n UTRA Band IV Discrete */
    public static final String _n_UTRA_Band_IV_Discrete = get("_n_UTRA_Band_IV_Discrete");
    /** -n iDEN dash 800 */
    public static final String _n_iDEN_dash_800 = get("_n_iDEN_dash_800");
    /** -n iDEN dash 900 */
    public static final String _n_iDEN_dash_900 = get("_n_iDEN_dash_900");
    
    /** dBdsx */
    public static final String dBdsx = get("dBdsx");
    /** dBm */
    public static final String dBm = get("dBm"); 
    /** iDEN dash 800 */
    public static final String iDEN_dash_800 = get("iDEN_dash_800");
    /** iDEN dash 900 */
    public static final String iDEN_dash_900 = get("iDEN_dash_900");
    /** iDEN 800 - freq, chan, time */
    public static final String iDEN_800 = get("iDEN_800");
    /** iDEN 900 - freq, chan, time */
    public static final String iDEN_900 = get("iDEN_900");
    /** -15 dB */
    public static final String minus_15_dB = get("minus_15_dB");
    /** -7.5 dB */
    public static final String minus_7_5_dB = get("minus_7_5_dB");
    /** one Satellite Tracked in GPS window*/
    public static final String one_Satellite_Tracked = get ("one_Satellite_Tracked");
    /** printScreen - for creating the print screen filename */
    public static final String printScreen = get ("printScreen");
    /** satellites Tracked in GPS window*/
    public static final String satellites_Tracked = get ("satellites_Tracked");
    /** saveData - for creating the save data filename */
    public static final String saveData = get ("saveData");    
    /** slash100ft */
    public static final String slash100ft = get("slash100ft");
    /** slash100m */
    public static final String slash100m = get("slash100m");
    /** -SWR */
    public static final String slash_SWR = get("slash_SWR");
    /** 10 dB Pad */  
    public static final String ten_dB_Pad = get("ten_dB_Pad");
    /** zero Satellites Tracked in GPS window*/
    public static final String zero_Satellites_Tracked = get ("zero_Satellites_Tracked");
    /** 0 dB */
    public static final String zero_db = get("zero_db");
    
    
    // messages
    
    /** Slip ref error message */
    public static final String SLIP_REF_ERROR_MESSAGE = get("SLIP_REF_ERROR_MESSAGE");
    /** ESF Framing Error message */
    public static final String ESF_FRAMING_ERROR_MESSAGE = get("ESF_FRAMING_ERROR_MESSAGE");
    /** Location Monitor screen GPS Not Locked - Reposition Cellular Antenna message, 1st line */
    public static final String LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE1 = get("LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE1");
    /** Location Monitor screen GPS Not Locked - Reposition Cellular Antenna message, 2nd line */
    public static final String LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE2 = get("LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE2");
    /** Location Monitor screen GPS Not Locked - Reposition Cellular Antenna message, 3rd line */
    public static final String LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE3 = get("LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE3");
    /** Location Monitor screen GPS Not Locked - Reposition Cellular Antenna message, 4th line */
    public static final String LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE4 = get("LOCATION_MONITOR_GPS_NOT_LOCKED_REPOSITIONANTENNA_LINE4");
    /** Server death HTML message for users operating Test Mode from ICS, read by the ICS screen */
    public static final String SERVER_DEATH_HTML_MESSAGE_CONSOLE = get("SERVER_DEATH_HTML_MESSAGE_CONSOLE");
    /** Server death HTML message for users operating Test Mode from NCS, read by the NCS screen */
    public static final String SERVER_DEATH_HTML_MESSAGE_NETWORK = get("SERVER_DEATH_HTML_MESSAGE_NETWORK");
    /** Heading for Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_HEADER = get("SCREEN_INSTALL_OPTION_CONFIRM_HEADER");

    /** Term for Option on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_OPTION = get("SCREEN_INSTALL_OPTION_CONFIRM_OPTION");

    /** Success message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_SUCCESS = get("SCREEN_INSTALL_OPTION_CONFIRM_SUCCESS");

    /** Bad key message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_BAD_KEY = get("SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_BAD_KEY");

    /** Message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPTIONS = get("SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPTIONS");

    /** Message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_ERROR = get("SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_ERROR");

    /** Message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPT = get("SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPT");

    /** Message on Install Option Confirm Screen */
    public static final String SCREEN_INSTALL_OPTION_CONFIRM_PRESS_OK = get("SCREEN_INSTALL_OPTION_CONFIRM_PRESS_OK");

    /** Warning title for Characterizing Attenuation Internally */
    public static final String SCREEN_POWER_ATTENWARN_TITLE = get("SCREEN_POWER_ATTENWARN_TITLE");

    /** Warning message for Characterizing Attenuation Internally */
    public static final String SCREEN_POWER_ATTENWARN_MSG1 = get("SCREEN_POWER_ATTENWARN_MSG1");

    /** Warning message 2 for Characterizing Attenuation Internally */   
    public static final String SCREEN_POWER_ATTENWARN_MSG2 = get("SCREEN_POWER_ATTENWARN_MSG2"); 

    /** Warning for setting power ref level outside of limits */
    public static final String SCREEN_POWER_INVALID_LIMITS = get("SCREEN_POWER_INVALID_LIMITS");

    /** Warning for setting power ref left/right limits */
    public static final String SCREEN_POWER_INVALID_ENDS = get("SCREEN_POWER_INVALID_ENDS");
    
    /** Pop-up, initial heading for power meter calibration */
    public static final String POWER_METER_CALIBRATE_HEADING = get("POWER_METER_CALIBRATE_HEADING");

    /** Pop-up, first instruction in power meter calibration*/
    public static final String POWER_METER_CALIBRATE_INSTRUCTIONS_1 = get("POWER_METER_CALIBRATE_INSTRUCTIONS_1");

    /** Pop-up, second instruction in power meter calibration*/
    public static final String POWER_METER_CALIBRATE_INSTRUCTIONS_2 = get("POWER_METER_CALIBRATE_INSTRUCTIONS_2");
    
    /** Pop-up, third and last instruction in power meter calibration*/
    public static final String POWER_METER_CALIBRATE_INSTRUCTIONS_3 = get("POWER_METER_CALIBRATE_INSTRUCTIONS_3");  

    /** Pop-up, initial instruction for power meter zero cal*/
    public static final String POWER_METER_ZERO_HEADING = get("POWER_METER_ZERO_HEADING");

    /** Pop-up, first instruction in power meter zero cal*/
    public static final String POWER_METER_ZERO_INSTRUCTIONS_1 = get("POWER_METER_ZERO_INSTRUCTIONS_1");

    /** Pop-up, second instruction in power meter zero cal */
    public static final String POWER_METER_ZERO_INSTRUCTIONS_2 = get("POWER_METER_ZERO_INSTRUCTIONS_2");
    
    /** Pop-up, third and last instruction in power meter zero cal */
    public static final String POWER_METER_ZERO_INSTRUCTIONS_3 = get("POWER_METER_ZERO_INSTRUCTIONS_3");  
    
    /** Pop-up, initial instruction for Insertion Loss calibration*/
    public static final String SCREEN_INSERTION_LOSS_CALIBRATE_STANDBY_TITLE = get("SCREEN_INSERTION_LOSS_CALIBRATE_STANDBY_TITLE");

    /** Pop-up, first instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS1 = get("SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS1");

    /** Pop-up, second instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS2 = get("SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS2");
    
    /** Pop-up, second instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS2 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS2"); 
    
    /** Pop-up, warning instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS3 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS3");
    
    /** Pop-up, warning instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS4 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS4");
    
    /** Pop-up, third instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS5 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS5");
    
    /** Pop-up, warning instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS6 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS6"); 
    
    /** Pop-up, warning instruction in Insertion Loss cal* */
    public static final String SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS7 = get("SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS7");

    /** Pop-up, last instruction in Insertion Loss cal* */
    public static final String SCREEN_CALIBRATION_FAILURE = get("SCREEN_CALIBRATION_FAILURE"); 

    /** Pop-up, last instruction in Normalization cal* */
    public static final String SCREEN_NORMALIZATION_FAILURE = get("SCREEN_NORMALIZATION_FAILURE"); 
    
    /** Pop-up, initial (Heading) instruction for Return Loss calibration*/
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE = get("SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE");

    /** Pop-up, cautionary Important statement in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_IMPORTANT = get("SCREEN_RETURN_LOSS_CALIBRATE_IMPORTANT");

    /** Pop-up, warning statement in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT1");

    /** Pop-up, additional warning statement in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT2");

    /** Pop-up, warning and/or general instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT3 = get("SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT3");
    
    /** Pop-up, statement in Return Loss cal regarding saved calibration */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT4 = get("SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT4");

    /** Pop-up, instruction in Return Loss cal regarding RF OUT connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE1_CONNECT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE1_CONNECT1");    
    
    /** Pop-up, warning/instruction in Return Loss cal */
    public static final String SCREEN_CALIBRATE_CONNECT_JUMPER = get("SCREEN_CALIBRATE_CONNECT_JUMPER");
  
    /** Pop-up, instruction in Return Loss cal regarding RF IN connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE1_LABEL3 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE1_LABEL3");

    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT1");
  
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT2");

    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT3 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT3");
    
    /** Pop-up, second connection instruction in Return Loss cal regarding RF OUT connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT1");

    /** Pop-up, second connection instruction in Return Loss cal regarding RF OUT connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT2");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT1");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT2");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT3 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT3");
    
    /** Pop-up, second connection instruction in Return Loss cal regarding RF OUT connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT1");

    /** Pop-up, second connection instruction in Return Loss cal regarding RF OUT connection */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT2");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT1 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT1");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT2 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT2");
    
    /** Pop-up, instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT3 = get("SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT3");
    
  /** Pop-up, initial message in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY_TITLE = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY_TITLE");
    
    /** Pop-up, first instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY1 = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY1");
    
    /** Pop-up, second instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY2 = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY2");
    
    /** Pop-up, third instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY3 = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY3");
    
    /** Pop-up, fourth instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY4 = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY4");
    
    /** Pop-up, fifth instruction in Return Loss cal */
    public static final String SCREEN_RETURN_LOSS_CALIBRATE_STANDBY5 = get("SCREEN_RETURN_LOSS_CALIBRATE_STANDBY5");
    
    /** Short message for title bar; describes Sig Gen modulation 0 */
    public static final String SIG_GEN_MOD_0_SHORT = get("SIG_GEN_MOD_0_SHORT");

    /** Long message for obscure context box; describes Sig Gen modulation 0 */
    public static final String SIG_GEN_MOD_0_LONG = get("SIG_GEN_MOD_0_LONG");

    /** Short message for title bar; describes the CW function */
    public static final String SIG_GEN_MOD_256_SHORT = get("SIG_GEN_MOD_256_SHORT");

    /** Long message for obscure context box; describes the CW function */
    public static final String SIG_GEN_MOD_256_LONG = get("SIG_GEN_MOD_256_LONG");

    /** Short message for title bar; describes the CDMA Traffic function */
    public static final String SIG_GEN_MOD_272_SHORT = get("SIG_GEN_MOD_272_SHORT");

    /** Long message for obscure context box; describes the CDMA Traffic function */
    public static final String SIG_GEN_MOD_272_LONG = get("SIG_GEN_MOD_272_LONG");

    /** Short message for title bar; describes the W-CDMA function */
    public static final String SIG_GEN_MOD_288_SHORT = get("SIG_GEN_MOD_288_SHORT");

    /** Long message for obscure context box; describes the W-CDMA function */
    public static final String SIG_GEN_MOD_288_LONG = get("SIG_GEN_MOD_288_LONG");

    /** Short message for title bar; describes the GSM function */
    public static final String SIG_GEN_MOD_289_SHORT = get("SIG_GEN_MOD_289_SHORT");

    /** Long message for obscure context box; describes the GSM function */
    public static final String SIG_GEN_MOD_289_LONG = get("SIG_GEN_MOD_289_LONG");

    /** Short message for title bar; describes the DVB-H function */
    public static final String SIG_GEN_MOD_290_SHORT = get("SIG_GEN_MOD_290_SHORT");

    /** Long message for obscure context box; describes the DVB-H function */
    public static final String SIG_GEN_MOD_290_LONG = get("SIG_GEN_MOD_290_LONG");

    /** Short message for title bar; describes the TETRA function */
    public static final String SIG_GEN_MOD_292_SHORT = get("SIG_GEN_MOD_292_SHORT");

    /** Long message for obscure context box; describes the TETRA function */
    public static final String SIG_GEN_MOD_292_LONG = get("SIG_GEN_MOD_292_LONG");

    /** Long message for obscure context box; describes W-CDMA leftBanana w / HSDPA rightBanana on the Signal Generator screen */
    public static final String SIG_GEN_MOD_800_LONG = get("SIG_GEN_MOD_800_LONG");

    /** Short message for title bar; describes the W-CDMA leftBanana w / HSDPA rightBanana on the Sig Gen screen*/
    public static final String SIG_GEN_MOD_800_SHORT = get("SIG_GEN_MOD_800_SHORT");

    /** Short message for title bar; describes the EVDO function */
    public static final String SIG_GEN_MOD_802_SHORT = get("SIG_GEN_MOD_802_SHORT");

    /** Long message for obscure context box; describes the EVDO function */
    public static final String SIG_GEN_MOD_802_LONG = get("SIG_GEN_MOD_802_LONG");
    
    /** Short message for the EVDO_HS SigGen function */
    public static final String SIG_GEN_MOD_1091_SHORT = get("SIG_GEN_MOD_1091_SHORT");
    
    /** Long message for the EVDO_HS SigGen function */
    public static final String SIG_GEN_MOD_1091_LONG = get("SIG_GEN_MOD_1091_LONG");
    
    /** Short message for the LTE FDD SigGen function */
    public static final String SIG_GEN_MOD_1363_SHORT = get("SIG_GEN_MOD_1363_SHORT");
    
    /** Long message for the LTE FDD SigGen function */
    public static final String SIG_GEN_MOD_1363_LONG = get("SIG_GEN_MOD_1363_LONG");
    
    /** Short message for the WiMAX SigGen function */
    public static final String SIG_GEN_MOD_1123_SHORT = get("SIG_GEN_MOD_1123_SHORT");
    
    /** Long message for the WiMAX SigGen function */
    public static final String SIG_GEN_MOD_1123_LONG = get("SIG_GEN_MOD_1123_LONG");
    
    /** Short message for the CDMA (Over Air) SigGen function */
    public static final String SIG_GEN_MOD_1139_SHORT = get("SIG_GEN_MOD_1139_SHORT");
    
    /** Long message for the CDMA SigGen function */
    public static final String SIG_GEN_MOD_1139_LONG = get("SIG_GEN_MOD_1139_LONG");
    
    /** Short message for the ABW SigGen function */
    public static final String SIG_GEN_MOD_1667_SHORT = get("SIG_GEN_MOD_1667_SHORT");
    
    /** Long message for the ABW SigGen function */
    public static final String SIG_GEN_MOD_1667_LONG = get("SIG_GEN_MOD_1667_LONG");
    
    /** Message displayed on the factory options pop-up, including the help number */
    public static final String SYSTEM_FACTORY_OPTIONS_INSTRUCTIONS = new StringBuffer().
    append(get("SYSTEM_FACTORY_OPTIONS_INSTRUCTIONS_1")).append(" ").
    append(get("HELP_NUMBER")).append(" ").
    append(get("SYSTEM_FACTORY_OPTIONS_INSTRUCTIONS_2")).toString();

    /** Message displayed on the factory options pop-up when there are no options available */   
    public static final String SYSTEM_FACTORY_NO_OPTIONS_AVAILABLE = get( "SYSTEM_FACTORY_NO_OPTIONS_AVAILABLE" );   
    
    /** Description displayed on the user options pop-up */   
    public static final String SYSTEM_USER_OPTIONS_DESCRIPTION = get( "SYSTEM_USER_OPTIONS_DESCRIPTION" );       
    
    /** String representing the message displayed on User options pop-up */
    public static final String SYSTEM_USER_OPTIONS_INSTRUCTIONS = new StringBuffer().append(get("SYSTEM_USER_OPTIONS_INSTRUCTIONS_1")).
    append(" ").
    append(get("HELP_NUMBER")).
    append(" ").
    append(get("SYSTEM_USER_OPTIONS_INSTRUCTIONS_2")).toString(); 

    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_PRINT_SCREEN_PROGRESS_CAPTURE = get("SCREEN_PRINT_SCREEN_PROGRESS_CAPTURE");
    
    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_PRINT_SCREEN_PROGRESS_SAVE = get("SCREEN_PRINT_SCREEN_PROGRESS_SAVE");
    
    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_UPGRADE_WINDOW_PROGRESS_KERNEL = get("SCREEN_UPGRADE_WINDOW_PROGRESS_KERNEL");
    
    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_UPGRADE_WINDOW_PROGRESS_RAMDISK = get("SCREEN_UPGRADE_WINDOW_PROGRESS_RAMDISK");
    
    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_UPGRADE_WINDOW_PROGRESS_FLASH_MOD = get("SCREEN_UPGRADE_WINDOW_PROGRESS_FLASH_MOD");
    
    /** Message displayed below the dots on a status bar */
    public static final String SCREEN_UPGRADE_WINDOW_PROGRESS_FLASH = get("SCREEN_UPGRADE_WINDOW_PROGRESS_FLASH");
    
    /** Text displayed above the key sequence to install a System Option. */
    public static final String SCREEN_SYSTEM_OPTION_INSTALL_HEADER = get("SCREEN_SYSTEM_OPTION_INSTALL_HEADER");

    /** Text displayed below the key sequence to install a System Option.*/
    public static final String SCREEN_SYSTEM_OPTION_INSTALL_MESSAGE = get("SCREEN_SYSTEM_OPTION_INSTALL_MESSAGE");

    /** Key sequence instructions to install a System Option. */
    public static final String SCREEN_SYSTEM_OPTION_INSTALL_INSTRUCTIONS = get("SCREEN_SYSTEM_OPTION_INSTALL_INSTRUCTIONS");

    /** Message displayed through the title bar of the Bridge Verification E1 subscreen. */
    public static final String E1_VERIFICATION_TITLE = get("E1_VERIFICATION_TITLE");

    /** First warning message in BRIDGE Verification subscreen, E1. */
    public static final String E1_VERIFICATION_TEXT_1 = get("E1_VERIFICATION_TEXT_1");

   /** Second warning message in BRIDGE Verification subscreen, E1. */
    public static final String E1_VERIFICATION_TEXT_2 = get("E1_VERIFICATION_TEXT_2");

    /** Third warning message in BRIDGE Verification subscreen, E1. */
    public static final String E1_VERIFICATION_TEXT_3 = get("E1_VERIFICATION_TEXT_3");

    /** Fourth warning message in BRIDGE Verification subscreen, E1 */
    public static final String E1_VERIFICATION_TEXT_4 = get("E1_VERIFICATION_TEXT_4");

    /** Fifth warning message in BRIDGE Verification subscreen, E1 */
    public static final String E1_VERIFICATION_TEXT_5 = get("E1_VERIFICATION_TEXT_5");

   /** Sixth warning message in BRIDGE Verification subscreen, E1 */
    public static final String E1_VERIFICATION_TEXT_6 = get("E1_VERIFICATION_TEXT_6");

   /** Message displayed through the title bar of the Bridge Verification T1 subscreen. */
    public static final String T1_VERIFICATION_TITLE = get("T1_VERIFICATION_TITLE");

   /** First warning message in BRIDGE Verification, T1*/
    public static final String T1_VERIFICATION_TEXT_1 = get("T1_VERIFICATION_TEXT_1");

    /** Second warning message in BRIDGE Verification, T1*/
    public static final String T1_VERIFICATION_TEXT_2 = get("T1_VERIFICATION_TEXT_2");

    /** Third warning message in BRIDGE Verification, T1*/
    public static final String T1_VERIFICATION_TEXT_3 = get("T1_VERIFICATION_TEXT_3");
    
   /** Fourth warning message in BRIDGE Verification, T1*/
    public static final String T1_VERIFICATION_TEXT_4 = get("T1_VERIFICATION_TEXT_4");
    
    /** Fifth warning message in BRIDGE Verification, T1*/
    public static final String T1_VERIFICATION_TEXT_5 = get("T1_VERIFICATION_TEXT_5");
    
    /** Sixth warning message in BRIDGE Verification, T1*/
   public static final String T1_VERIFICATION_TEXT_6 = get("T1_VERIFICATION_TEXT_6");
    
    /** Reboot hint appended to the RPP trip messages. */
   private static final String RPP_REBOOT_TEXT = " " + get("RPP_REBOOT_TEXT"); 
    /** Warning message to indicate a DC Output RPP trip. Used by screens. */
   public static final String DC_OUT_RPP_TRIPPED_TEXT = get("DC_OUT_RPP_TRIPPED_TEXT") + RPP_REBOOT_TEXT;
    /** Warning message to indicate a main RPP trip. Used by screens. */
   public static final String RPP_TRIPPED_TEXT = get("RPP_TRIPPED_TEXT") + RPP_REBOOT_TEXT;
    /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_1 = get("REBOOT_MESSAGE_SCREEN_TEXT_1"); 
  /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_2 = get("REBOOT_MESSAGE_SCREEN_TEXT_2");
   /** Help phone number text. */
   public static final String HELP_NUMBER = get("HELP_NUMBER");
    /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_3 = get("REBOOT_MESSAGE_SCREEN_TEXT_3") + " " + HELP_NUMBER;
   /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_4 = get("REBOOT_MESSAGE_SCREEN_TEXT_4");
   /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_5 = get("REBOOT_MESSAGE_SCREEN_TEXT_5");
   /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_6 = get("REBOOT_MESSAGE_SCREEN_TEXT_6");
   /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_7 = get("REBOOT_MESSAGE_SCREEN_TEXT_7");
   /** Warning message to indicate the need to Reboot. Used by screens. */
   public static final String REBOOT_MESSAGE_SCREEN_TEXT_8 = get("REBOOT_MESSAGE_SCREEN_TEXT_8");
   /**
    * Digital Gains screen instructions
    */
   public static final String DIGITAL_GAINS_INSTRUCTIONS = get("Digital_Gains_Instructions");
   /** 
    * GUI failure message text
    */
   public static final String  GUI_FAIL_MESSAGE_SCREEN_TEXT_1= get("GUI_FAIL_MESSAGE_SCREEN_TEXT_1");
   /** 
    * GUI failure message text
    */
   public static final String  GUI_FAIL_MESSAGE_SCREEN_TEXT_2= get("GUI_FAIL_MESSAGE_SCREEN_TEXT_2");
   /** 
    * GUI failure message text
    */
   public static final String  GUI_FAIL_MESSAGE_SCREEN_TEXT_3= get("GUI_FAIL_MESSAGE_SCREEN_TEXT_3");
   /** 
    * GUI failure message text
    */
   public static final String  GUI_FAIL_MESSAGE_SCREEN_TEXT_4= get("GUI_FAIL_MESSAGE_SCREEN_TEXT_4");
   /** 
    * GUI failure message text
    */
   public static final String  GUI_FAIL_MESSAGE_SCREEN_TEXT_5= get("GUI_FAIL_MESSAGE_SCREEN_TEXT_5");
   /**
    * GUI product factory error text
    */
   public static final String GUI_PRODUCT_FACTORY_ERROR_TEXT = get("GUI_PRODUCT_FACTORY_ERROR_TEXT");
    

   /**
     * Returns the text string that is associated with the given key
     * in the text property file.
     *
     * @param key a String value containing the key for which the
     * caller wants text.
     */
    public static String get(final String key) {
        Object o = null;
        // This is assigned on both paths below, by the bundle lookup or by the missing-key marker.
        // So the method never returns null.
        String result;

        // Only a missing key is handled here. ResourceBundle.getString throws NullPointerException
        // for a null key and ClassCastException for a value that is not a String. Both pass
        // straight to the caller. During class initialization, either one would stop Text from
        // loading.
        try {
            // The lookup goes through the bundle's parent chain for the locale chosen at class
            // load. A key that exists only in the base bundle still resolves for other locales.
            result = bundle.getString(key);
        } catch (MissingResourceException e) {
            
            // This warns on every failed lookup, not once per key. The constants each look up
            // their key only once. Code that calls get() repeatedly with a missing key logs each
            // time.
            logger.warn("Key '" + key + "' not found");
            // A missing key becomes a visible marker instead of an exception, so the screen still
            // shows something identifiable. For example, a missing key "Abort" yields
            // "***--Abort--***". Constants built from several lookups, like the option
            // instructions or the reboot text, embed the marker in the middle of the combined
            // text. Callers must not treat this string as a sign of absence: it is neither null
            // nor empty.
            result = "***--" + key + "--***";
        }
        
        // The result is either the bundle's text for the key or the marker from above, never null.
        return result;
    }


    /**
     * Returns the text string that is associated with the given server key
     * in the server names property file.
     *
     * @param key a String value containing the key for which the
     * caller wants text.
     */
    public static String getServerName(final String key) {
        Object o = null;
        // As in get(), this is assigned on every path that returns, so the result is never null.
        String result;

        // Only MissingResourceException is caught. A null key, or a value that is not a String,
        // still throws to the caller.
        try {
            // This reads the server-names bundle, not the main text bundle, with the locale fixed
            // when Text was loaded.
            result = bundle_server.getString( key );
        } catch (MissingResourceException e) {
            
            // The log text carries a "Server Name" prefix. That prefix is the only thing that
            // tells this failure apart from a missing key in get().
            logger.warn("Server Name Key '" + key + "' not found");
            // The marker has the same form as in get(). For example, a missing key "X" gives
            // "***--X--***". Looking only at the returned string, you cannot tell which bundle
            // lacked the key.
            result = "***--" + key + "--***";
        }
        
        // The result is either the server-name text or the marker, never null.
        return result;
    }

}
