/*
 * Emulates a measurement source without hardware. A background thread builds payloads with
 * generator objects, unpacks each into its measurement type and passes it to
 * fireMeasurementReceived. A CommandChannelEmulator steers the thread on each pass through its
 * pause flag, its active measurement name and its single mode, and six of the generators are
 * handed that same emulator at construction. doStart creates and starts one Runner and doStop asks
 * it to end. Time and frequency reference readings and power supply readings are fired on their
 * own timers alongside the active measurement, and once the loop finishes the whole JVM exits.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.measurement.acp.ACPMeasurement;
import britevan.measurement.acp.ACPMeasurementGenerator;
import britevan.measurement.backhaul.E1Measurement;
import britevan.measurement.backhaul.E1MeasurementGenerator;
import britevan.measurement.backhaul.T1Measurement;
import britevan.measurement.backhaul.T1MeasurementGenerator;
import britevan.measurement.cdma.CdmaMeasurement;
import britevan.measurement.cdma.CdmaMeasurementGenerator;
import britevan.measurement.cdma.CdmaOverAirMeasurement;
import britevan.measurement.cdma.CdmaOverAirMeasurementGenerator;
import britevan.measurement.cdma1xev.Cdma1xevMeasurement;
import britevan.measurement.cdma1xev.Cdma1xevMeasurementGenerator;
import britevan.measurement.channelScanner.ChannelScannerMeasurement;
import britevan.measurement.channelScanner.ChannelScannerMeasurementGenerator;
import britevan.measurement.dtf.DistanceToFaultMeasurement;
import britevan.measurement.dtf.DistanceToFaultMeasurementGenerator;
import britevan.measurement.gsm.GsmMeasurement;
import britevan.measurement.gsm.GsmMeasurementGenerator;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurementGenerator;
import britevan.measurement.powerMeter.PowerMeterMeasurement;
import britevan.measurement.powerMeter.PowerMeterMeasurementGenerator;
import britevan.measurement.powerSupply.PowerSupplyMeasurement;
import britevan.measurement.powerSupply.PowerSupplyMeasurementGenerator;
import britevan.measurement.returnLoss.ReturnLossMeasurement;
import britevan.measurement.returnLoss.ReturnLossMeasurementGenerator;
import britevan.measurement.sigGen.SigGenMeasurement;
import britevan.measurement.sigGen.SigGenMeasurementGenerator;
import britevan.measurement.spectrum.SpectrumMeasurement;
import britevan.measurement.spectrum.SpectrumMeasurementGenerator;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurement;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementGenerator;
import britevan.measurement.timeLicense.TimeLicenseMeasurement;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMeasurementGenerator;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement;
import britevan.measurement.umts.UMTSMeasurement;
import britevan.measurement.umts.UMTSMeasurementGenerator;
import britevan.measurement.umts.UMTSOverAirMeasurement;
import britevan.measurement.umts.UMTSOverAirMeasurementGenerator;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class StubMeasurementReader extends MeasurementReader {
    /**
     * Static so the nested Runner thread can log warnings and errors through it without an outer
     * instance.
     */
    private static final Logger logger = LogManager.getLogger(StubMeasurementReader.class);

    /**
     * Milliseconds slept at the end of each pass that is paused or has an active measurement; zero
     * or a negative value skips that sleep.
     */
    private int delay;
    /**
     * Milliseconds the Runner loop may run. A negative value puts the end time before now, so the
     * loop body never runs and the process exits right after the startup events and the time
     * licence reading.
     */
    private long runDuration;

    /**
     * Null until doStart. doStop never clears it, so calling doStart again after a stop still
     * throws "Already started".
     */
    private Runner runner;

    // Data generators for individual measurements
    private MeasurementGenerator spectrumGenerator = new SpectrumMeasurementGenerator();
    /**
     * Declared with their concrete types because the constructor calls setCommandChannelEmulator
     * on them: the calibration and normalize commands set their calibrated state, and Reset
     * Metrics restarts the over-air metrics.
     */
    private ReturnLossMeasurementGenerator returnLossGenerator = new ReturnLossMeasurementGenerator();
    private InsertionLossMeasurementGenerator insertionLossGenerator = new InsertionLossMeasurementGenerator();
    private MeasurementGenerator cdmaGenerator = new CdmaMeasurementGenerator();
    private CdmaOverAirMeasurementGenerator cdmaOaGenerator = new CdmaOverAirMeasurementGenerator();
    private MeasurementGenerator pwrMeterGenerator =  new PowerMeterMeasurementGenerator();
    private DistanceToFaultMeasurementGenerator distanceToFaultMeasurementGenerator = new DistanceToFaultMeasurementGenerator();
    private MeasurementGenerator channelScannerMeasurementGenerator = new ChannelScannerMeasurementGenerator();
    private MeasurementGenerator t1MeasurementGenerator = new T1MeasurementGenerator();
    private MeasurementGenerator e1MeasurementGenerator = new E1MeasurementGenerator();
    private MeasurementGenerator sigGenMeasurementGenerator = new SigGenMeasurementGenerator();
    private MeasurementGenerator umtsMeasurementGenerator = new UMTSMeasurementGenerator();
    private UMTSOverAirMeasurementGenerator umtsOverAirMeasurementGenerator = new UMTSOverAirMeasurementGenerator();
    private OnePortInsertionLossMeasurementGenerator onePortMeasurementGenerator = new OnePortInsertionLossMeasurementGenerator();
    private MeasurementGenerator acpMeasurementGenerator = new ACPMeasurementGenerator();
    private MeasurementGenerator gsmMeasurementGenerator = new GsmMeasurementGenerator();
    private MeasurementGenerator cdma1xevMeasurementGenerator = new Cdma1xevMeasurementGenerator();
    /**
     * Read by the Runner on every pass and used to echo the startup events; the same object is
     * also given to six of the generators below.
     */
    private CommandChannelEmulator emulator;

    // runDuration of 0 means run until stopped
    public StubMeasurementReader(int msDelay, long runDuration, CommandChannelEmulator emulator) {
        this.delay = msDelay;
        this.runDuration = runDuration;
        this.emulator = emulator;

        // Field initializers have already built every generator before this body runs, so these
        // calls only link the emulator to the generators that use it.
        returnLossGenerator.setCommandChannelEmulator(emulator);
        cdmaOaGenerator.setCommandChannelEmulator(emulator);
        umtsOverAirMeasurementGenerator.setCommandChannelEmulator(emulator);
        insertionLossGenerator.setCommandChannelEmulator(emulator);
        distanceToFaultMeasurementGenerator.setCommandChannelEmulator(emulator);
        onePortMeasurementGenerator.setCommandChannelEmulator(emulator);
    }

    /**
     * Throws IllegalArgumentException once a Runner has been created, whether or not it has since
     * been stopped.
     */
    protected void doStart() {
        if (runner != null)
            throw new IllegalArgumentException("Already started");

        runner = new Runner(this);
        runner.start();
    }

    /**
     * Only signals the Runner and returns without waiting for the thread; the thread's run ends
     * with System.exit(0).
     */
    protected void doStop() {
        if (runner == null)
            throw new IllegalArgumentException("Not started");

        runner.shutdown();
    }

    /**
     * Static nested thread that reaches the reader's private fields through an explicit outer
     * reference; doStart's null check keeps it to one Runner per reader.
     */
    private static class Runner extends Thread {
        /**
         * Volatile because shutdown writes it from another thread while run reads it on every loop
         * test.
         */
        private volatile boolean running = true;
        private final StubMeasurementReader outer;

        Runner(StubMeasurementReader reader) {
            super("StubReader");
            this.outer = reader;
            // Set in the constructor because Thread.setDaemon must be called before start, which
            // doStart calls right after construction.
            setDaemon(true);
        }

        public void run() {
           // Example: a runDuration of 60000 at start time t gives endTime t + 60000, and passes
           // begin only while the clock is below that; with 0, endTime is never consulted.
           boolean forever = outer.runDuration == 0;
           long endTime = 0;
           if (!forever) {
               endTime = System.currentTimeMillis() + outer.runDuration;
           }

           // Starting at zero makes the first unpaused pass fire a reading at once, since any
           // current time is at least zero.
           long nextTimeFreqTime = 0;
           TimeFreqRefMeasurementGenerator timeFreqRefGenerator = new TimeFreqRefMeasurementGenerator();
           timeFreqRefGenerator.setRandomMode(true);

           long nextPowerSupplyTime = 0;
           MeasurementGenerator powerSupplyGenerator = new PowerSupplyMeasurementGenerator();
           // The startup event, the setActive command and the completion event are echoed in this
           // order before any measurement is fired.
           outer.emulator.echo(new Command("notifyEvent", "event", "startupInProcess"));
           outer.emulator.echo(new Command("setActive"));
           outer.emulator.echo(new Command("notifyEvent", "event", "startupComplete"));
           try {
               // No option is time-limited: every option's time left is zero.
               outer.fireMeasurementReceived(TimeLicenseMeasurement.unpack(new DataInputStream(new ByteArrayInputStream(new byte[40]))));
           } catch (IOException e) {
               // A failure here is only logged; the loop below still starts.
               logger.error("Error firing the time licence measurement", e);
           }

           // With a positive runDuration the loop also ends at endTime; shutdown ends it either way.
           while (running && (forever || System.currentTimeMillis() < endTime)) {
               try {
                   // While paused nothing is fired and no timer advances, but the delay sleep
                   // below still runs.
                   if (!outer.emulator.isPaused()) {
                       long currentTime = System.currentTimeMillis();
                       if (currentTime >= nextTimeFreqTime) {
                           outer.fireMeasurementReceived(TimeFreqRefMeasurement.unpack(timeFreqRefGenerator.generatePayloadDataInputStream()));
                           // The next due time counts from this pass's clock reading, not from the
                           // previous due time, so a late pass pushes the schedule back: a pass at
                           // t + 5300 sets the next one for t + 10300.
                           nextTimeFreqTime = currentTime + 5000;
                       }

                        if (currentTime >= nextPowerSupplyTime) {
                           outer.fireMeasurementReceived(PowerSupplyMeasurement.unpack(powerSupplyGenerator.generatePayloadDataInputStream()));
                           // Same scheme with a 3000 ms period; both checks use the one clock
                           // reading taken at the top of the pass.
                           nextPowerSupplyTime = currentTime + 3000;
                       }

                       // Null means no measurement is active: the thread sleeps 1800 ms and the
                       // continue skips the delay sleep, so the two timers above are still checked
                       // roughly every 1.8 seconds.
                       String activeMeasurement = outer.emulator.getActiveMeasurement();
                       if (activeMeasurement != null) {
                           // In single mode no measurement data is generated here.
                           if (!outer.emulator.inSingleMode()) {
                               // An exact, case-sensitive string match picks one generator and the
                               // matching unpack, so each pass fires at most one active
                               // measurement.
                               if (activeMeasurement.equals("spectrum")) {
                                   outer.fireMeasurementReceived(SpectrumMeasurement.unpack(outer.spectrumGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("antRetLoss")) {
                                   outer.fireMeasurementReceived(ReturnLossMeasurement.unpack(outer.returnLossGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("antInsLoss")) {
                                   outer.fireMeasurementReceived(TwoPortInsertionLossMeasurement.unpack(outer.insertionLossGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("antSpInsLoss")) {
                                   outer.fireMeasurementReceived(OnePortInsertionLossMeasurement.unpack(outer.onePortMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("cdmaAn")) {
                                   outer.fireMeasurementReceived(CdmaMeasurement.unpack(outer.cdmaGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("cdmaOa")) {
                                   outer.fireMeasurementReceived(CdmaOverAirMeasurement.unpack(outer.cdmaOaGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("pwrMeter")) {
                                   outer.fireMeasurementReceived(PowerMeterMeasurement.unpack(outer.pwrMeterGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("chScan")) {
                                   outer.fireMeasurementReceived(ChannelScannerMeasurement.unpack(outer.channelScannerMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("antDtf")) {
                                   outer.fireMeasurementReceived(DistanceToFaultMeasurement.unpack(outer.distanceToFaultMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("t1Analyzer")) {
                                   outer.fireMeasurementReceived(T1Measurement.unpack(outer.t1MeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("e1Analyzer")) {
                                   outer.fireMeasurementReceived(E1Measurement.unpack(outer.e1MeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("source")) {
                                   outer.fireMeasurementReceived(SigGenMeasurement.unpack(outer.sigGenMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("umtsAn")) {
                                   outer.fireMeasurementReceived(UMTSMeasurement.unpack(outer.umtsMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("umtsOa")) {
                                    outer.fireMeasurementReceived(UMTSOverAirMeasurement.unpack(outer.umtsOverAirMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("adjChan")) {
                                   outer.fireMeasurementReceived(ACPMeasurement.unpack(outer.acpMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("gsmAn")) {
                                   outer.fireMeasurementReceived(GsmMeasurement.unpack(outer.gsmMeasurementGenerator.generatePayloadDataInputStream()));
                               } else if (activeMeasurement.equals("cdma1xEvdoAn")) {
                                   outer.fireMeasurementReceived(Cdma1xevMeasurement.unpack(outer.cdma1xevMeasurementGenerator.generatePayloadDataInputStream()));
                               } else {
                                   // An unrecognised name is logged again on every pass until the
                                   // active measurement changes.
                                   logger.warn("Unknown active measurement type: " + activeMeasurement);
                               }
                           }
                       } else {
                            Thread.sleep(1800);
                            continue;
                       }
                   }

                   // A shutdown interrupt during this sleep or the 1800 ms sleep lands in the
                   // empty InterruptedException handler, after which the loop test sees running
                   // false.
                   if (outer.delay > 0)
                       Thread.sleep(outer.delay);
               } catch (InterruptedException ex) {
               } catch (Exception ex) {
                   // Any other exception from generating, unpacking or firing is logged, and the
                   // loop goes on to the next pass without the delay sleep.
                   logger.error("Error firing measurement", ex);
               }
           }
           // Ends the whole JVM, not just this thread, whether the loop ended by timeout or by
           // shutdown.
           java.lang.System.exit(0);
        }

        /**
         * Clearing the flag alone would leave the thread asleep for up to the delay or 1800 ms;
         * the interrupt wakes it so it sees the flag sooner.
         */
        void shutdown() {
            running = false;
            this.interrupt();
        }
    }

    /**
     * Does nothing here, since measurements come only from the generators driven by the Runner.
     */
    public void resetDataChannel() {
    }
}
