/*
 * Runs the ROM, RAM and loop self tests one after another on the T1 or E1 analyzer and shows each
 * result in a label. startTest builds a VerificationTester, which sets the analyzer state for test
 * 0 and waits for a completion notify event. That event marks the test as requested and subscribes
 * the tester to measurements. The next measurement supplies the result and starts the following
 * test. After the third result the test listener is told the run is done. stopTestSuite only takes
 * effect at the next completion event.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Color;

public class VerificationTests {

    /**
     * getLabels and getValues index exactly three tests regardless of this value.
     */
    public static int NUMBER_OF_TESTS = 3;

    private Test[] testsToPerform;

    protected ELabel waitLabel = new ELabel("", Color.white, PanelProperties.SUMMARY_FONT);

    /**
     * Read at each completion event; once false, that event ends the run instead of starting
     * measurement reading.
     */
    private boolean continueTestSuite = true;

    TestListener testListener;

    TestListener stopTestListener;

    public VerificationTests() {
	initializeTests();
    }

    /**
     * Does not abort the running test; the stop listener fires when the analyzer next reports a
     * completion.
     */
    public void stopTestSuite(TestListener stopTestListener) {
	continueTestSuite = false;
	waitLabel.setChunk(0, Text.Stopping_Tests);
	this.stopTestListener = stopTestListener;
    }

    public ELabel[] getLabels() {
	return new ELabel[] {
		testsToPerform[0].label, testsToPerform[1].label, testsToPerform[2].label
	};
    }

    public ELabel[] getValues() {
	return new ELabel[] {
		testsToPerform[0].value, testsToPerform[1].value, testsToPerform[2].value
	};
    }

    public ELabel getWaitMessage() {
	return waitLabel;
    }

    /**
     * testClass picks T1 or E1 state commands, and building the tester immediately starts the ROM
     * test.
     */
    public void startTest(Class testClass, TestListener testListener) {
	this.testListener = testListener;
	new VerificationTester(testClass);
    }

    private void initializeTests() {
	// second argument is the analyzer state value that runs the test
	testsToPerform = new Test[] {
		new Test(Text.ROM_Test, 2, Text.Performing_ROM_Testdotdotdot),
		new Test(Text.RAM_Test, 3, Text.Performing_RAM_Testdotdotdot),
		new Test(Text.Loop_Test, 4, Text.Performing_Loop_Testdotdotdot)
	};
    }

    /**
     * Filled lazily on first use and then reused to recognise T1 measurements by class name.
     */
    static Class t1MeasurementClass;

    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    private class Test {
	/**
	 * Set once the analyzer reports this test complete; measurementReceived reads the pattern of
	 * these flags to tell which result a measurement carries.
	 */
	protected boolean testRequested = false;

	protected int stateValue;

	protected ELabel label;

	protected ELabel value;

	private String waitMessage;

	public Test(String name, int stateValue, String waitMessage) {
	    this.stateValue = stateValue;
	    this.waitMessage = waitMessage;
	    label = new ELabel(name, Color.white, PanelProperties.SUMMARY_FONT);
	    value = new ELabel("--------", Color.white, PanelProperties.SUMMARY_FONT);
	}
    }

    private class VerificationTester implements MeasurementListener {

	private CommandListener verificationCommandListener;

	private Class measurementType;

	public VerificationTester(Class measurementType) {
	    this.measurementType = measurementType;
	    performTest(testsToPerform[0].stateValue, this, 0);
	}

	/**
	 * Unsubscribing first keeps measurements that arrive while this test runs from being read as
	 * its result; the state goes to 0 before the test state.
	 */
	private void performTest(int state, final MeasurementListener listener, final int indexTest) {
	    MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(listener, measurementType);
	    sendSetStateCommand(0);
	    sendSetStateCommand(state);

	    waitLabel.setChunk(0, testsToPerform[indexTest].waitMessage);

	    verificationCommandListener = new CommandListener() {
		public void commandReceived(Command command) {
		    // Any of the three completion events triggers this, and state 1 is then sent to the
		    // analyzer.
		    if (command.getProperty("event").equals("bhRomTestComplete") ||
			    command.getProperty("event").equals("bhRamTestComplete") ||
			    command.getProperty("event").equals("bhLoopTestComplete")) {
			sendSetStateCommand(1);
			if (continueTestSuite) {
			    testsToPerform[indexTest].testRequested = true;
			    // continue with the test suite.
			    MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(listener, measurementType);
			} else {
			    // the suite was stopped - mark every test as done and notify.
			    for (int i = 0; i < testsToPerform.length; i++)
				testsToPerform[i].testRequested = true;
			    if (stopTestListener != null)
				stopTestListener.testsDone();
			}
			// Clearing the notify listener keeps later events from re-running this handler.
			MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
		    }
		}
	    };
	    // Only one notify listener is held, so this replaces whatever was set before.
	    MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(verificationCommandListener);

	}

	public void measurementReceived(Measurement measurement) {

	    // Flags trace the progress: [T,F,F] stores the ROM result and starts test 1, [T,T,F]
	    // stores the RAM result and starts test 2, and [T,T,T] stores the loop result and ends the
	    // run.
	    if (testsToPerform[0].testRequested && !testsToPerform[1].testRequested) {
		testsToPerform[0].value.setChunk(0, ((BackhaulMeasurement)measurement).getRomTestResult());
		performTest(testsToPerform[1].stateValue, this, 1);
	    } else if (testsToPerform[1].testRequested && !testsToPerform[2].testRequested) {
		testsToPerform[1].value.setChunk(0, ((BackhaulMeasurement)measurement).getRamTestResult());
		performTest(testsToPerform[2].stateValue, this, 2);
	    } else if (testsToPerform[2].testRequested) {
		// The loop test's result is read from getSelfTestResult.
		testsToPerform[2].value.setChunk(0, ((BackhaulMeasurement)measurement).getSelfTestResult());
		//Tests have already been performed, so are finished
		waitLabel.setChunk(0, Text.Tests_Complete);
		testListener.testsDone();
		MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(this, measurementType);
	    }

	}

	private void sendSetStateCommand(int state) {
	    Command command = null;
	    // A T1Measurement type sends t1State on t1Analyzer, and any other type sends e1State on
	    // e1Analyzer. For example, state 3 for T1 sends t1State=3.
	    if (measurementType.getName().equals((t1MeasurementClass == null ? (t1MeasurementClass = classForName("britevan.measurement.backhaul.T1Measurement")) : t1MeasurementClass)
		    .getName())) {
		command = Command.makeSetCommand("t1Analyzer");
		command.addProperty("t1State", state);
	    } else {
		command = Command.makeSetCommand("e1Analyzer");
		command.addProperty("e1State", state);
	    }
	    MeasurementFactory.instance().getCommandProcessor().send(command);
	}
    }
}
