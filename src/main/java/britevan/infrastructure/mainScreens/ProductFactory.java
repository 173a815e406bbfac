/*
 * Lazily builds one product-specific factory, chosen from the model type reported by ModelTypeMgr,
 * and caches it for every later getInstance call. Subclasses implement the abstract creators, each
 * of which builds the menu manager for one measurement screen from that screen, its settings and
 * usually its analyzer. If building the factory throws anything, the error is logged, a fatal
 * message screen is pushed, and the process exits with status 1 after a fixed delay. The public
 * static over-air flag is reset to false each time a factory is built.
 */
package britevan.infrastructure.mainScreens;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.systemFunctions.SystemMenuMgr;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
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

import javax.swing.SwingUtilities;

public abstract class ProductFactory {
	static final Logger logger = LogManager.getLogger(ProductFactory.class);
    
	/**
	 * Cached singleton, null until getInstance first succeeds; if creation fails it stays null, so
	 * that call returns null and any later call tries again.
	 */
	protected static ProductFactory theFactory = null;
	
	/**
	 * Set back to false by getInstance only when it builds a new factory, not on calls that return
	 * the cached instance.
	 */
	public static boolean bOverAirTest = false;
	
	/**
	 * Only checks and fills the cached field, so the model type is read and a subclass chosen only
	 * while no factory is cached.
	 */
	public static ProductFactory getInstance()
	{		
		if (theFactory == null) {
			String msg;
			try {
				// Type 0 gives BritevanFactory and 1 gives ToroFactory. Any other value logs a
				// warning and falls back to BritevanFactory rather than failing.
				switch (ModelTypeMgr.instance().getModelType()) {
				case 0:
					logger.info("Instantiating El Gato Product Factory (class BritevanFactory)");
					theFactory = BritevanFactory.createInstance();
					break;
				case 1:
					logger.info("Instantiating Toro Product Factory (class ToroFactory)");
					theFactory = ToroFactory.createInstance();
					break;
				default:
					// The model type is read a second time here only to put its value in the
					// warning text.
					msg = "Unknown model type (" + ModelTypeMgr.instance().getModelType() + "), using default factory";
					logger.warn(msg);
					logger.info("Instantiating El Gato Product Factory (class BritevanFactory)");
					theFactory = BritevanFactory.createInstance();
				}
			} catch (Throwable t) {
				msg = "Could not instantiate ProductFactory for "
					+ MeasurementFactory.instance().getModel()
					+ ", halting execution";
				logger.error(msg,t);
				// Only schedules the message and the exit, then returns, so getInstance goes on
				// and returns the still-null field to its caller.
				haltGuiMessage();
			}
			// Runs on both the success and the failure path.
			bOverAirTest = false;
		}
		return theFactory;
	}
	
	/**
	 * Builds the fatal-error screen naming the model, shows it, then queues a task that sleeps for
	 * the delay and calls System.exit(1), so the message stays up until the process ends.
	 */
	private static void haltGuiMessage() {
		final MessageScreen messageScreen;
		messageScreen = MessageScreen.createGuiFatalErrorScreen(
			Text.GUI_PRODUCT_FACTORY_ERROR_TEXT + " " +
			MeasurementFactory.instance().getModel());
			
		// The message stays up for 15000 ms on an embedded runtime and 35000 ms otherwise.
		final long msDelay = RuntimeConfiguration.isEmbedded() ? 15000L : 35000L;
			
		// Off the event dispatch thread the push itself is deferred, and the wait-and-exit task is
		// queued from inside that task, so it is queued only after the screen has been pushed.
		if (!SwingUtilities.isEventDispatchThread()) {
			EventDispatchThread.invokeLater(new Runnable() {
				public void run() {
					MeasurementFactory.instance().getScreenManager().pushScreen(messageScreen);
					EventDispatchThread.invokeLater(new Runnable() {
						public void run() {
							try { Thread.sleep(msDelay); }
							catch (InterruptedException e) {}
							System.exit(1);
						}
					}, ProductFactory.class.getName() + ".WaitAndHalt");
				}
			}, ProductFactory.class.getName() + ".InstantiationError");
		}
		else {
			// Already on the event dispatch thread, so the screen is pushed directly before the
			// exit task is queued.
			MeasurementFactory.instance().getScreenManager().pushScreen(messageScreen);
			
			EventDispatchThread.invokeLater(new Runnable() {
				public void run() {
					try { Thread.sleep(msDelay); }
					catch (InterruptedException e) {}
					System.exit(1);
				}
			}, ProductFactory.class.getName() + ".WaitAndHalt");
		}
	}
	
	/**
	 * Each creator below pairs a screen with its settings object; most also take the analyzer,
	 * while the system, T1 and E1 setup, and signal generator creators take none.
	 */
	public abstract SystemMenuMgr createSystemMenuMgr(Screen sc, SystemMeasurementSettings settings);

	public abstract ACPMenuMgr createACPMenuMgr(ACPScreen sgsc,
		ACPMeasurementSettings set,
		ACPAnalyzer analyzer);
	
	/**
	 * Takes only the screen and returns a ModeMenuMgr, with no settings or analyzer.
	 */
	public abstract ModeMenuMgr createMenuMgr(Screen sc);
	
	public abstract ChannelScannerMenuMgr createChannelScannerMenuMgr(
		ChannelScannerScreen sgsc,
		ChannelScannerMeasurementSettings set,
		ChannelScannerAnalyzer analyzer);
		
	public abstract CdmaMenuMgr createCdmaMenuMgr(CdmaScreen sgsc,
		CommonCdmaMeasurementSettings set,
		CdmaAnalyzer cdmaAnalyzer);
	
	public abstract GsmMenuMgr createGsmMenuMgr(GsmScreen sgsc,
		GsmMeasurementSettings set,
		GsmAnalyzer cdmaAnalyzer);
	
	/**
	 * Unlike the other creators, this one accepts the general MeasurementScreen type rather than a
	 * screen class of its own.
	 */
	public abstract SpectrumMenuMgr createSpectrumMenuMgr(MeasurementScreen sc,
		SpectrumMeasurementSettings set,
		SpectrumAnalyzer spectrumAnalyzer);
	
	public abstract T1MenuMgr createT1MenuMgr(T1Screen sgsc,
		T1MeasurementSettings set,
		T1Analyzer Analyzer);
	
	public abstract T1SetupMenuMgr createT1SetupMenuMgr(T1SetupScreen sc,
		T1MeasurementSettings set);
	
	public abstract E1MenuMgr createE1MenuMgr(E1Screen sgsc,
		E1MeasurementSettings set,
		E1Analyzer analyzer);
	
	public abstract E1SetupMenuMgr createE1SetupMenuMgr(E1SetupScreen sc,
		E1MeasurementSettings set);
	
	public abstract SigGenMenuMgr createSigGenMenuMgr(SigGenScreen sc,
		SigGenMeasurementSettings set);
	
	public abstract ReturnLossMenuMgr createReturnLossMenuMgr(ReturnLossScreen sc,
		ReturnLossMeasurementSettings set,
		ReturnLossAnalyzer analyzer);
	
	public abstract DtfMenuMgr createDtfMenuMgr(DistanceToFaultScreen sc,
		DtfMeasurementSettings set,
		DistanceToFaultAnalyzer analyzer);
	
	public abstract UMTSMenuMgr createUMTSMenuMgr(UMTSScreen sc,
		CommonUMTSMeasurementSettings set,
		UMTSAnalyzer analyzer);
	
	/**
	 * Shares CommonUMTSMeasurementSettings with createUMTSMenuMgr but takes its own over-air
	 * screen and analyzer types.
	 */
	public abstract UMTSOverAirMenuMgr createUMTSOverAirMenuMgr(UMTSOverAirScreen sc,
		CommonUMTSMeasurementSettings set,
		UMTSOverAirAnalyzer analyzer);

	/**
	 * Returns the same CdmaMenuMgr type as createCdmaMenuMgr and takes the same analyzer type, but
	 * takes the over-air screen and settings classes.
	 */
	public abstract CdmaMenuMgr createCdmaOverAirMenuMgr(
		CdmaOverAirScreen sc,
		CdmaOaMeasurementSettings set,
		CdmaAnalyzer cdmaAnalyzer);
	public abstract OnePortInsertionLossMenuMgr createOnePortInsertionLossMenuMgr(
		OnePortInsertionLossScreen sc,
		OnePortLossMeasurementSettings set,
		OnePortInsertionLossAnalyzer analyzer);
	public abstract TwoPortInsertionLossMenuMgr createTwoPortInsertionLossMenuMgr(
		TwoPortInsertionLossScreen sc,
		TwoPortInsertionLossMeasurementSettings set,
		TwoPortInsertionLossAnalyzer analyzer);
    public abstract Cdma1xevMenuMgr createCdma1xevMenuMgr(Cdma1xevScreen sc,
		CommonCdma1xevMeasurementSettings set,
		Cdma1xevAnalyzer analyzer);	
}
