/*
 * Builds the Britevan-specific menu manager for each measurement mode and for the mode and system
 * menus, handing the screen, settings and, where one exists, the analyzer straight to the matching
 * constructor. Each method's declared return type is the generic manager, so callers receive a
 * Britevan subclass without naming it. No method reads or writes a field, so the methods can be
 * called in any order and any number of times.
 */
package britevan.infrastructure.mainScreens;

import britevan.britevanOnly.infrastructure.mainScreens.BritevanModeMenuMgr;
import britevan.britevanOnly.infrastructure.systemFunctions.BritevanSystemMenuMgr;
import britevan.britevanOnly.measurement.OnePortInsertionLoss.BritevanOnePortInsertionLossMenuMgr;
import britevan.britevanOnly.measurement.TwoPortInsertionLoss.BritevanTwoPortInsertionLossMenuMgr;
import britevan.britevanOnly.measurement.acp.BritevanACPMenuMgr;
import britevan.britevanOnly.measurement.backhaul.BritevanE1MenuMgr;
import britevan.britevanOnly.measurement.backhaul.BritevanE1SetupMenuMgr;
import britevan.britevanOnly.measurement.backhaul.BritevanT1MenuMgr;
import britevan.britevanOnly.measurement.backhaul.BritevanT1SetupMenuMgr;
import britevan.britevanOnly.measurement.cdma.BritevanCdmaMenuMgr;
import britevan.britevanOnly.measurement.cdma.BritevanCdmaOverAirMenuMgr;
import britevan.britevanOnly.measurement.cdma1xev.BritevanCdma1xevMenuMgr;
import britevan.britevanOnly.measurement.channelScanner.BritevanChannelScannerMenuMgr;
import britevan.britevanOnly.measurement.dtf.BritevanDtfMenuMgr;
import britevan.britevanOnly.measurement.gsm.BritevanGsmMenuMgr;
import britevan.britevanOnly.measurement.returnLoss.BritevanReturnLossMenuMgr;
import britevan.britevanOnly.measurement.sigGen.BritevanSigGenMenuMgr;
import britevan.britevanOnly.measurement.spectrum.BritevanSpectrumMenuMgr;
import britevan.britevanOnly.measurement.umts.BritevanUMTSMenuMgr;
import britevan.britevanOnly.measurement.umts.BritevanUMTSOverAirMenuMgr;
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

/**
 * Product-specific factory: each create method builds the Britevan subclass of the requested menu
 * manager. The arguments are passed through unchanged, and every call returns a new instance;
 * nothing is cached or shared between calls.
 */
public class BritevanFactory extends ProductFactory
	{
    /**
     * Static entry point; its return type is ProductFactory, so code that gets its factory here
     * sees only the base API and never the Britevan type.
     */
    static public ProductFactory createInstance()
        {
        // Makes a new factory on each call; the class holds no state, so separate instances behave
        // identically.
        return new BritevanFactory();
        }

    /**
     * ACP manager built from its screen, settings and analyzer; the result is typed as ACPMenuMgr,
     * so BritevanACPMenuMgr must extend that type for this return to compile.
     */
    public ACPMenuMgr createACPMenuMgr( ACPScreen screen,
                                        ACPMeasurementSettings settings,
                                        ACPAnalyzer analyzer )
        {
        return new BritevanACPMenuMgr( screen, settings, analyzer );
        }

    /**
     * Plain CDMA manager; it takes CommonCdmaMeasurementSettings, while the over-air method below
     * takes CdmaOaMeasurementSettings with the same analyzer type.
     */
    public CdmaMenuMgr createCdmaMenuMgr( CdmaScreen screen,
                                          CommonCdmaMeasurementSettings settings,
                                          CdmaAnalyzer analyzer )
        {
        // A fresh manager is built on each call, so two screens created through this factory never
        // share a manager object.
        return new BritevanCdmaMenuMgr( screen, settings, analyzer );
        }

    /**
     * Declared to return CdmaMenuMgr rather than an over-air type, so BritevanCdmaOverAirMenuMgr is
     * used wherever a CdmaMenuMgr is expected. It shares CdmaAnalyzer with the plain CDMA manager
     * but takes the over-air screen and settings.
     */
    public CdmaMenuMgr createCdmaOverAirMenuMgr( CdmaOverAirScreen screen,
                                                 CdmaOaMeasurementSettings settings,
                                                 CdmaAnalyzer analyzer )
        {
        return new BritevanCdmaOverAirMenuMgr( screen, settings, analyzer );
        }

    /**
     * Cdma1xev manager with its own screen, settings and analyzer types, separate from the CDMA
     * ones above.
     */
    public Cdma1xevMenuMgr createCdma1xevMenuMgr( Cdma1xevScreen screen,
                                                  CommonCdma1xevMeasurementSettings settings,
                                                  Cdma1xevAnalyzer analyzer )
        {
        return new BritevanCdma1xevMenuMgr( screen, settings, analyzer );
        }

    /**
     * Channel scanner manager, built the same way: screen, settings and analyzer are passed in
     * that order.
     */
    public ChannelScannerMenuMgr createChannelScannerMenuMgr( ChannelScannerScreen screen,
                                                              ChannelScannerMeasurementSettings settings,
                                                              ChannelScannerAnalyzer analyzer )
        {
        return new BritevanChannelScannerMenuMgr( screen, settings, analyzer );
        }

    /**
     * The screen parameter is a DistanceToFaultScreen and the analyzer a DistanceToFaultAnalyzer,
     * while the settings and result types use the Dtf names.
     */
    public DtfMenuMgr createDtfMenuMgr( DistanceToFaultScreen screen,
                                        DtfMeasurementSettings settings,
                                        DistanceToFaultAnalyzer analyzer )
        {
        return new BritevanDtfMenuMgr( screen, settings, analyzer );
        }

    /**
     * E1 measurement manager; it and the E1 setup manager below both take E1MeasurementSettings,
     * so a caller can hand both the same settings object.
     */
    public E1MenuMgr createE1MenuMgr( E1Screen screen,
                                      E1MeasurementSettings settings,
                                      E1Analyzer analyzer )
        {
        return new BritevanE1MenuMgr( screen, settings, analyzer );
        }

    /**
     * The setup manager needs no analyzer: only the setup screen and the E1 settings reach its
     * constructor.
     */
    public E1SetupMenuMgr createE1SetupMenuMgr( E1SetupScreen screen,
                                                E1MeasurementSettings settings )
        {
        return new BritevanE1SetupMenuMgr( screen, settings );
        }

    /**
     * GSM manager built from its screen, settings and analyzer.
     */
    public GsmMenuMgr createGsmMenuMgr( GsmScreen screen,
                                        GsmMeasurementSettings settings,
                                        GsmAnalyzer analyzer )
        {
        return new BritevanGsmMenuMgr( screen, settings, analyzer );
        }

    /**
     * The mode menu manager takes only a Screen, with no settings or analyzer, and is returned as
     * ModeMenuMgr.
     */
    public ModeMenuMgr createMenuMgr( Screen screen )
        {
        // BritevanModeMenuMgr comes from the britevanOnly packages, like every Britevan manager
        // built in this class.
        return new BritevanModeMenuMgr( screen );
        }

    /**
     * One-port insertion loss manager; note that its settings class is
     * OnePortLossMeasurementSettings.
     */
    public OnePortInsertionLossMenuMgr createOnePortInsertionLossMenuMgr( OnePortInsertionLossScreen screen,
                                                                          OnePortLossMeasurementSettings settings,
                                                                          OnePortInsertionLossAnalyzer analyzer )
        {
        return new BritevanOnePortInsertionLossMenuMgr( screen, settings, analyzer );
        }

    /**
     * Return loss manager built from its screen, settings and analyzer.
     */
    public ReturnLossMenuMgr createReturnLossMenuMgr( ReturnLossScreen screen,
                                                      ReturnLossMeasurementSettings settings,
                                                      ReturnLossAnalyzer analyzer )
        {
        return new BritevanReturnLossMenuMgr( screen, settings, analyzer );
        }

    /**
     * Like the setup managers, the signal generator manager takes no analyzer; only the screen and
     * settings are passed.
     */
    public SigGenMenuMgr createSigGenMenuMgr( SigGenScreen screen,
                                              SigGenMeasurementSettings settings )
        {
        return new BritevanSigGenMenuMgr( screen, settings );
        }

    /**
     * Spectrum is the one measurement whose screen parameter is the general MeasurementScreen
     * rather than a type specific to the measurement.
     */
    public SpectrumMenuMgr createSpectrumMenuMgr( MeasurementScreen screen,
                                                  SpectrumMeasurementSettings settings,
                                                  SpectrumAnalyzer analyzer )
        {
        // The screen is passed on as received, so BritevanSpectrumMenuMgr gets nothing narrower
        // than a MeasurementScreen.
        return new BritevanSpectrumMenuMgr( screen, settings, analyzer );
        }

    /**
     * System menu manager takes a plain Screen plus SystemMeasurementSettings and no analyzer.
     */
    public SystemMenuMgr createSystemMenuMgr( Screen screen,
                                              SystemMeasurementSettings settings )
        {
        return new BritevanSystemMenuMgr( screen, settings );
        }

    /**
     * T1 manager; it shares T1MeasurementSettings with the T1 setup manager, mirroring the E1
     * pair.
     */
    public T1MenuMgr createT1MenuMgr( T1Screen screen,
                                      T1MeasurementSettings settings,
                                      T1Analyzer analyzer )
        {
        return new BritevanT1MenuMgr( screen, settings, analyzer );
        }

    /**
     * T1 setup manager, built from the setup screen and settings only.
     */
    public T1SetupMenuMgr createT1SetupMenuMgr( T1SetupScreen screen,
                                                T1MeasurementSettings settings )
        {
        return new BritevanT1SetupMenuMgr( screen, settings );
        }

    /**
     * Two-port insertion loss manager built from its screen, settings and analyzer.
     */
    public TwoPortInsertionLossMenuMgr createTwoPortInsertionLossMenuMgr( TwoPortInsertionLossScreen screen,
                                                                          TwoPortInsertionLossMeasurementSettings settings,
                                                                          TwoPortInsertionLossAnalyzer analyzer )
        {
        return new BritevanTwoPortInsertionLossMenuMgr( screen, settings, analyzer );
        }

    /**
     * UMTS manager; it and the over-air manager below both take CommonUMTSMeasurementSettings but
     * differ in screen and analyzer types.
     */
    public UMTSMenuMgr createUMTSMenuMgr( UMTSScreen screen,
                                          CommonUMTSMeasurementSettings settings,
                                          UMTSAnalyzer analyzer )
        {
        return new BritevanUMTSMenuMgr( screen, settings, analyzer );
        }

    /**
     * Unlike the CDMA over-air method, this one is declared to return its own over-air type, and
     * it takes UMTSOverAirAnalyzer rather than UMTSAnalyzer.
     */
    public UMTSOverAirMenuMgr createUMTSOverAirMenuMgr( UMTSOverAirScreen screen,
                                                        CommonUMTSMeasurementSettings settings,
                                                        UMTSOverAirAnalyzer analyzer )
        {
        // Because the settings type is shared, a change made through one UMTS manager reaches the
        // other only if the caller passed the same settings object to both.
        return new BritevanUMTSOverAirMenuMgr( screen, settings, analyzer );
        }

	}
