/*
 * Fills the code-domain arrays with a predictable ramp of channel powers, then notifies registered
 * listeners so they can inspect or adjust the result.
 */
package britevan.measurement.umts;

import java.util.Vector;

public class FixedUMTSMeasurementGenerator extends UMTSMeasurementGenerator {
	/**
	 * Public so a caller can change them before initData runs; initData reads them each time it
	 * runs.
	 */
	public int spreadFactor = 256;
	public int firstChannelPower = -50000;
	public int channelPowerInc = 100;

	private Vector generatorListeners;

	{
		generatorListeners = new Vector();
	}

	protected void initData() {
		for (int i = 0; i < cdpTrace.length; ++i) {
			cdpTrace[i] = 0;
		}

		for (int i = 0; i < cdpSpreadFactors.length; ++i) {
			cdpSpreadFactors[i] = 0;
		}

		for (int i = 0; i < cdpChannelNumbers.length; ++i) {
			cdpChannelNumbers[i] = 0;
		}

		// Entry i gets firstChannelPower + i * channelPowerInc, so with the defaults the entries
		// run -50000, -49900, -49800 and so on; numBars must not exceed the array lengths.
		int channelPower = firstChannelPower;
		for (int i = 0; i < numBars; ++i) {
			cdpTrace[i] = channelPower;
			cdpSpreadFactors[i] = spreadFactor;

			if (channelPower >= (cdpTraceThreshold + unknownFudgeAmount)) {
				// Entries at or above the threshold plus fudge amount get these flag bits ORed
				// into their spread factor.
				cdpSpreadFactors[i] |= 0x5000;
			}

			cdpChannelNumbers[i] = i;
			channelPower += channelPowerInc;
		}

		// Listeners run after the arrays are filled, in registration order; a listener added twice
		// runs twice.
		for (int i = 0; i < generatorListeners.size(); ++i) {
			((GeneratorListener) generatorListeners.elementAt(i)).init(this);
		}
	}

	public void addGeneratorListener(GeneratorListener listener) {
		generatorListeners.addElement(listener);
	}

	public static interface GeneratorListener {
		void init(FixedUMTSMeasurementGenerator generator);
	}
}
