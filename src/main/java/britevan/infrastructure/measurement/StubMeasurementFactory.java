/*
 * Supplies a measurement reader that is a StubMeasurementReader on the given command channel
 * emulator, tuned by the "duration" and "delay" system properties, and reports a fixed list of
 * license names.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.commChannel.CommandChannelEmulator;

public class StubMeasurementFactory extends DefaultMeasurementFactory {

	private StubMeasurementReader reader;

	public StubMeasurementFactory(CommandChannelEmulator commandChannel) {

		String durationString = System.getProperty("duration");
		
		// Stays 0 when "duration" is unset; a non-numeric value makes the constructor throw
		// NumberFormatException.
		long duration = 0;
		
		if (durationString != null) {
			duration = Long.parseLong(durationString);
		}

		String delayString = System.getProperty("delay");

		int delay = 10;
		
		if (delayString != null) {
			delay = Integer.parseInt(delayString);
		}

		// Built once here, so every getMeasurementReader call returns this same reader.
		reader = new StubMeasurementReader(delay, duration, commandChannel);
	}

	public MeasurementReader getMeasurementReader() {
		return reader;
	}
	
	public String[] retrieveLicenses() {
		String[] licenses = { "cdmaAn", "cdmaOa", "chScan", "antDtf", "timeFreqRef", "antInsLoss",
				"antSpInsLoss", "pwrMeter", "antRetLoss", "antGated", "source", "cdmaSource", "spectrum", "t1Analyzer", 
				"e1Analyzer", "umtsAn", "umtsOa", "adjChan"};
		
		return licenses;
	}
}
