package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.systemFunctions.SystemMenuMgr;
import britevan.measurement.acp.ACPAnalyzer;
import britevan.measurement.acp.ACPMeasurementSettings;
import britevan.measurement.acp.ACPMenuMgr;
import britevan.measurement.acp.ACPScreen;
import britevan.measurement.backhaul.E1Analyzer;
import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1MenuMgr;
import britevan.measurement.backhaul.E1Screen;
import britevan.measurement.backhaul.E1SetupMenuMgr;
import britevan.measurement.backhaul.E1SetupScreen;
import britevan.measurement.backhaul.T1Analyzer;
import britevan.measurement.backhaul.T1MeasurementSettings;
import britevan.measurement.backhaul.T1MenuMgr;
import britevan.measurement.backhaul.T1Screen;
import britevan.measurement.backhaul.T1SetupMenuMgr;
import britevan.measurement.backhaul.T1SetupScreen;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaMenuMgr;
import britevan.measurement.cdma.CdmaOaMeasurementSettings;
import britevan.measurement.cdma.CdmaOverAirScreen;
import britevan.measurement.cdma.CdmaScreen;
import britevan.measurement.cdma.CommonCdmaMeasurementSettings;
import britevan.measurement.cdma1xev.Cdma1xevAnalyzer;
import britevan.measurement.cdma1xev.Cdma1xevMenuMgr;
import britevan.measurement.cdma1xev.Cdma1xevScreen;
import britevan.measurement.cdma1xev.CommonCdma1xevMeasurementSettings;
import britevan.measurement.channelScanner.ChannelScannerAnalyzer;
import britevan.measurement.channelScanner.ChannelScannerMeasurementSettings;
import britevan.measurement.channelScanner.ChannelScannerMenuMgr;
import britevan.measurement.channelScanner.ChannelScannerScreen;
import britevan.measurement.dtf.DistanceToFaultAnalyzer;
import britevan.measurement.dtf.DistanceToFaultScreen;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.dtf.DtfMenuMgr;
import britevan.measurement.gsm.GsmAnalyzer;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmMenuMgr;
import britevan.measurement.gsm.GsmScreen;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossAnalyzer;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMenuMgr;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossScreen;
import britevan.measurement.onePortInsertionLoss.OnePortLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossAnalyzer;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossMenuMgr;
import britevan.measurement.returnLoss.ReturnLossScreen;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.sigGen.SigGenMenuMgr;
import britevan.measurement.sigGen.SigGenScreen;
import britevan.measurement.spectrum.SpectrumAnalyzer;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMenuMgr;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossAnalyzer;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurementSettings;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMenuMgr;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossScreen;
import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMenuMgr;
import britevan.measurement.umts.UMTSOverAirAnalyzer;
import britevan.measurement.umts.UMTSOverAirMenuMgr;
import britevan.measurement.umts.UMTSOverAirScreen;
import britevan.measurement.umts.UMTSScreen;
import britevan.toroOnly.infrastructure.mainScreens.ToroModeMenuMgr;
import britevan.toroOnly.infrastructure.systemFunctions.ToroSystemMenuMgr;
import britevan.toroOnly.measurement.acp.ToroACPMenuMgr;
import britevan.toroOnly.measurement.backhaul.ToroE1MenuMgr;
import britevan.toroOnly.measurement.backhaul.ToroE1SetupMenuMgr;
import britevan.toroOnly.measurement.backhaul.ToroT1MenuMgr;
import britevan.toroOnly.measurement.backhaul.ToroT1SetupMenuMgr;
import britevan.toroOnly.measurement.cdma.ToroCdmaMenuMgr;
import britevan.toroOnly.measurement.cdma.ToroCdmaOverAirMenuMgr;
import britevan.toroOnly.measurement.cdma1xev.ToroCdma1xevMenuMgr;
import britevan.toroOnly.measurement.channelScanner.ToroChannelScannerMenuMgr;
import britevan.toroOnly.measurement.dtf.ToroDtfMenuMgr;
import britevan.toroOnly.measurement.gsm.ToroGsmMenuMgr;
import britevan.toroOnly.measurement.onePortInsertionLoss.ToroOnePortInsertionLossMenuMgr;
import britevan.toroOnly.measurement.returnLoss.ToroReturnLossMenuMgr;
import britevan.toroOnly.measurement.sigGen.ToroSigGenMenuMgr;
import britevan.toroOnly.measurement.spectrum.ToroSpectrumMenuMgr;
import britevan.toroOnly.measurement.twoPortInsertionLoss.ToroTwoPortInsertionLossMenuMgr;
import britevan.toroOnly.measurement.umts.ToroUMTSMenuMgr;
import britevan.toroOnly.measurement.umts.ToroUMTSOverAirMenuMgr;

/**
    * Factory for the creation of specific menu managers.
 */
public class ToroFactory extends ProductFactory {

    /**
     * Builds a new factory on every call; nothing here caches or shares an instance.
     */
    public static ProductFactory createInstance()  {
        return new ToroFactory();
    }
    /**
     * Creates an ACP menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>ACPScreen</code>
     * @param settings the <code>ACPMeasurementSettings</code>
     * @param analyzer the <code>ACPAnalyzer</code>
     */
    public ACPMenuMgr createACPMenuMgr(ACPScreen screen, ACPMeasurementSettings settings, ACPAnalyzer analyzer) {
        // Returns the Toro ACP menu manager. Screen, settings and analyzer are passed through
        // unchanged and in the same order.
        return new ToroACPMenuMgr(screen, settings, analyzer);
    }

    /**
     * Creates a CDMA menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>CdmaScreen</code>
     * @param settings the <code>CommonCdmaMeasurementSettings</code>
     * @param analyzer the <code>CdmaAnalyzer</code>
     */
    public CdmaMenuMgr createCdmaMenuMgr(CdmaScreen screen, CommonCdmaMeasurementSettings settings, CdmaAnalyzer analyzer) {
        // Returns the Toro CDMA menu manager, built from the common CDMA settings rather than the
        // over-air ones.
        return new ToroCdmaMenuMgr(screen, settings, analyzer);
    }

    /**
     * Creates a CDMA Over-Air menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>CdmaOverAirScreen</code>
     * @param settings the <code>CdmaOaMeasurementSettings</code>
     * @param analyzer the <code>CdmaAnalyzer</code>
     */
    public CdmaMenuMgr createCdmaOverAirMenuMgr(CdmaOverAirScreen screen, CdmaOaMeasurementSettings settings, CdmaAnalyzer analyzer) {
        // Declared as a plain CdmaMenuMgr, so callers see no over-air specific type. The Toro
        // variant takes the over-air screen and settings but shares the CdmaAnalyzer type with the
        // standard CDMA mode.
        return new ToroCdmaOverAirMenuMgr(screen, settings, analyzer);
    }

    /**
     * Creates a Cdma1xev menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>Cdma1xevScreen</code>
     * @param settings the <code>CommonCdma1xevMeasurementSettings</code>
     * @param analyzer the <code>Cdma1xevAnalyzer</code>
     */
    public Cdma1xevMenuMgr createCdma1xevMenuMgr(Cdma1xevScreen screen, CommonCdma1xevMeasurementSettings settings, Cdma1xevAnalyzer analyzer) {
        // Returns the Toro 1xEV-DO menu manager with its arguments passed straight through.
        return new ToroCdma1xevMenuMgr(screen, settings, analyzer);
    }

    /**
     * ChannelScanner
     * @param screen
     * @param settings
     * @param analyzer
     */
    public ChannelScannerMenuMgr createChannelScannerMenuMgr(ChannelScannerScreen screen, ChannelScannerMeasurementSettings settings, ChannelScannerAnalyzer analyzer){
        // Returns the Toro channel scanner menu manager with the given screen, settings and
        // analyzer.
        return new ToroChannelScannerMenuMgr(screen, settings, analyzer);
    }

    /**
     * Distance to Fault
     * @param screen
     * @param settings
     * @param analyzer
     */
    public DtfMenuMgr createDtfMenuMgr(DistanceToFaultScreen screen, DtfMeasurementSettings settings, DistanceToFaultAnalyzer analyzer){
        // Returns the Toro distance-to-fault menu manager with the given screen, settings and
        // analyzer.
        return new ToroDtfMenuMgr(screen, settings, analyzer);
    }

    /**
     * creates an E1 menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>E1Screen</code>
     * @param settings the <code>E1MeasurementSettings</code>
     * @param analyzer the <code>E1Analyzer</code>
     */
    public E1MenuMgr createE1MenuMgr(E1Screen screen, E1MeasurementSettings settings, E1Analyzer analyzer) {
        // Returns the Toro E1 menu manager. The setup menu below shares the same
        // E1MeasurementSettings type.
        return new ToroE1MenuMgr(screen, settings, analyzer);
    }

    /**
     * creates an E1 setup menu manager with the specified screen,
     * measurement settings.
     *
     * @param screen   the <code>E1SetupScreen</code>
     * @param settings the <code>E1MeasurementSettings</code>
     */
    public E1SetupMenuMgr createE1SetupMenuMgr(E1SetupScreen screen, E1MeasurementSettings settings) {
        // Setup menus take no analyzer; only the setup screen and the E1 settings are passed on.
        return new ToroE1SetupMenuMgr(screen, settings);
    }

    /**
     * Gsm
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public GsmMenuMgr createGsmMenuMgr(GsmScreen screen, GsmMeasurementSettings settings, GsmAnalyzer analyzer){
        // Returns the Toro GSM menu manager with the given screen, settings and analyzer.
        return new ToroGsmMenuMgr(screen,settings, analyzer);
    }


    /**
     * Creates the appropriate menu manager for the current mode.
     *
     * @param screen the screen of the current mode
     */
    public ModeMenuMgr createMenuMgr(Screen screen) {
        // Always returns the Toro mode menu, whatever the type of the screen passed in.
        return new ToroModeMenuMgr(screen);
    }

    /**
     * One Port Insertion Loss
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public OnePortInsertionLossMenuMgr createOnePortInsertionLossMenuMgr(OnePortInsertionLossScreen screen, OnePortLossMeasurementSettings settings, OnePortInsertionLossAnalyzer analyzer) {
        // Returns the Toro one-port insertion loss menu manager with its arguments passed through.
        return new ToroOnePortInsertionLossMenuMgr(screen, settings, analyzer);
    }
    /**
     * Return Loss
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public ReturnLossMenuMgr createReturnLossMenuMgr( ReturnLossScreen screen, ReturnLossMeasurementSettings settings, ReturnLossAnalyzer analyzer) {
        // Returns the Toro return loss menu manager with its arguments passed through.
        return new ToroReturnLossMenuMgr(screen, settings, analyzer);
    }

    /**
     * creates a SigGen menu manager with the specified screen and measurement settings.
     *
     * @param screen   the <code>SigGenScreen</code>
     * @param settings the <code>SigGenMeasurementSettings</code>
     */
    public SigGenMenuMgr createSigGenMenuMgr(SigGenScreen screen, SigGenMeasurementSettings settings) {
        // The signal generator menu has no analyzer, so only the screen and settings are passed
        // on.
        return new ToroSigGenMenuMgr(screen, settings);
    }

    /**
     * Spectrum
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public SpectrumMenuMgr createSpectrumMenuMgr(MeasurementScreen screen, SpectrumMeasurementSettings settings, SpectrumAnalyzer analyzer) {
        // Unlike the other modes, spectrum accepts any MeasurementScreen rather than a
        // spectrum-specific screen type.
        return new ToroSpectrumMenuMgr(screen, settings, analyzer);
    }

    /**
     * Creates the system menu manager with the specified screen and
     * system measurement settings.
     *
     * @param screen   the screen
     * @param settings the <code>SystemMeasurementSettings</code>
     */
    public SystemMenuMgr createSystemMenuMgr(Screen screen, SystemMeasurementSettings settings) {
        // Returns the Toro system menu manager, which takes any Screen and the system settings.
        return new ToroSystemMenuMgr(screen,settings);
    }

    /**
     * creates a T1 menu manager with the specified screen,
     * measurement settings, and analyzer.
     *
     * @param screen   the <code>T1Screen</code>
     * @param settings the <code>T1MeasurementSettings</code>
     * @param analyzer the <code>T1Analyzer</code>
     */
    public T1MenuMgr createT1MenuMgr(T1Screen screen, T1MeasurementSettings settings, T1Analyzer analyzer) {
        // Returns the Toro T1 menu manager. The T1 setup menu below shares the same
        // T1MeasurementSettings type.
        return new ToroT1MenuMgr(screen, settings, analyzer);
    }

    /**
     * creates a T1 setup menu manager with the specified screen,
     * measurement settings.
     *
     * @param screen   the <code>T1SetupScreen</code>
     * @param settings the <code>T1MeasurementSettings</code>
     */
    public T1SetupMenuMgr createT1SetupMenuMgr(T1SetupScreen screen, T1MeasurementSettings settings) {
        // Like the E1 setup menu, this takes no analyzer.
        return new ToroT1SetupMenuMgr(screen, settings);
    }

    /**
     * Two Port Insertion Loss
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public TwoPortInsertionLossMenuMgr createTwoPortInsertionLossMenuMgr(TwoPortInsertionLossScreen screen, TwoPortInsertionLossMeasurementSettings settings, TwoPortInsertionLossAnalyzer analyzer) {
        // Returns the Toro two-port insertion loss menu manager with its arguments passed through.
        return new ToroTwoPortInsertionLossMenuMgr(screen, settings, analyzer);
    }

    /**
     * UMTS
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public UMTSMenuMgr createUMTSMenuMgr(UMTSScreen screen, CommonUMTSMeasurementSettings settings, UMTSAnalyzer analyzer) {
        // Returns the Toro UMTS menu manager. It uses the same CommonUMTSMeasurementSettings type
        // as the over-air variant.
        return new ToroUMTSMenuMgr(screen, settings, analyzer);

    }

    /**
     * UMTS OverAir
     *
     * @param screen
     * @param settings
     * @param analyzer
     */
    public UMTSOverAirMenuMgr createUMTSOverAirMenuMgr(UMTSOverAirScreen screen, CommonUMTSMeasurementSettings settings, UMTSOverAirAnalyzer analyzer) {
        // Over-air mode differs from standard UMTS only in its screen and analyzer types; the
        // settings type is shared.
        return new ToroUMTSOverAirMenuMgr(screen, settings, analyzer);
    }
}
