package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

public class GsmMeasurementGenerator extends MeasurementGenerator {
	static final int POWER_MIN = 10000;
	static final int POWER_MAX = 30000;
	private Random rand = new Random();

	protected Measurement unpack(DataInput input) throws IOException {
		return GsmMeasurement.unpack(input);
	}

	/**
	 * Fields are written sequentially with no tags, in the order of GsmMeasurement.createReadings.
	 * Adding, removing or reordering a write, or changing an array count, shifts every later field
	 * the unpack side reads. Frequencies go in kHz, powers in thousandths of a dBm.
	 */
	protected void writePayload(DataOutput out) throws IOException {
		GsmMeasurementSettings settings = GsmMeasurementSettings.instance();
		int startFreq = (int) (settings.getStartFreq().longValue() / 1000);
		// A step below 1000 truncates to 0 and is replaced by 200.
		int stepSize = (int) (settings.getStepSize().longValue() / 1000);
		if (stepSize == 0) {
			stepSize = 200;
		}
		int stopFreq = (int) (settings.getStopFreq().longValue() / 1000);
		int numChannels = Math.max(1, Math.min((stopFreq - startFreq) / stepSize + 1,
			GsmMeasurement.CHANNEL_POWERS_ARRAY_SIZE));
		// A decode frequency outside the scanned channels decodes the first one instead.
		int decodeFreq = (int) (settings.getDecodeCf().longValue() / 1000);
		if (decodeFreq < startFreq || decodeFreq >= startFreq + numChannels * stepSize) {
			decodeFreq = startFreq;
		}
		int channels = GsmMeasurement.CHANNEL_COMMON_ARRAY_SIZE;

		out.writeInt(numChannels); // numChannelPowers
		for (int i = 0; i < GsmMeasurement.CHANNEL_POWERS_ARRAY_SIZE; i++) {
			out.writeInt(i < numChannels ? power() : 0); // channelPowerArr
		}
		out.writeInt(channels); // numDecodedChannels
		for (int i = 0; i < channels; i++) {
			out.writeInt(startFreq + i * stepSize); // channelFreqArr
		}
		makeAndOutIntArray(channels, -50000, 50000, out); // channelFreqErrArr, mHz
		makeAndOutShortArray(channels, 0, 63, out); // bsicArr
		makeAndOutIntArray(channels, POWER_MIN, POWER_MAX, out); // pkTsPwrArr
		makeAndOutIntArray(channels, 240000, 250000, out); // obwArr, Hz
		makeAndOutIntArray(channels, 500, 3000, out); // rmsPhaseErrArr, thousandths of a degree
		makeAndOutIntArray(channels, 3000, 9000, out); // peakPhaseErrArr
		makeAndOutIntArray(channels, -45000, -30000, out); // iqOffsetArr, thousandths of a dB
		out.writeInt(1); // averageCount

		out.writeInt(settings.getScanMode().intValue()); // typeOfChannelScan
		out.writeInt(settings.getRfInLoss().intValue()); // atten
		out.writeInt(startFreq); // startCentFreq
		out.writeInt(stepSize); // stepSize
		out.writeInt(stopFreq); // stopCentFreq
		out.writeInt(decodeFreq); // decodeCentFreq
		out.writeInt(Math.min(settings.getAutoChCount().intValue(), channels)); // numOfAutoChannels
		for (int i = 0; i < channels; i++) {
			out.writeInt(startFreq + i * stepSize); // freqList
		}
		out.writeInt(settings.getAveraging().intValue()); // averageType
		out.writeInt(settings.getNumAverages().intValue()); // numAverages

		makeAndOutShortArray(channels, 0, 7, out); // tscArr, GMSK bursts
		makeAndOutIntArray(channels, 1000, 5000, out); // rmsEvmArr, thousandths of a percent
		makeAndOutIntArray(channels, 5000, 15000, out); // peakEvmArr
		makeAndOutIntArray(channels, 3000, 9000, out); // pcttileEvmArr
		// A burst: the RF trace holds the slot power inside and falls 60 dB outside, between the
		// limits 3 dB above and below it.
		int slotPower = power();
		int[] rf = new int[GsmMeasurement.PVT_TRACE_LENGTH];
		for (int i = 0; i < rf.length; i++) {
			rf[i] = (i < 60 || i >= 340 ? slotPower - 60000 : slotPower) + rand.nextInt(500);
			out.writeInt(rf[i]); // pvtSlotRFTrace
		}
		for (int i = 0; i < rf.length; i++) {
			out.writeInt(rf[i] + 3000); // pvtSlotUpperLimitTrace
		}
		for (int i = 0; i < rf.length; i++) {
			out.writeInt(rf[i] - 3000); // pvtSlotLowerLimitTrace
		}
		for (int i = 0; i < GsmMeasurement.PVT_MAX_SLOTS; i++) {
			out.writeInt(1); // pvtSlotInfo: every slot active
		}
		for (int i = 0; i < GsmMeasurement.PVT_MAX_SLOTS; i++) {
			out.writeInt(i == 0 ? slotPower : power()); // pvtTSPower
		}

		out.writeInt(settings.getViewType().intValue()); // viewType
		out.writeInt(settings.getZoomType().intValue()); // zoomType
		out.writeInt(settings.getZoomOffset().intValue()); // zoomOffset
		out.writeInt(settings.getZoomOffsetRF().intValue()); // zoomOffsetRF
		out.writeInt(settings.getZoomInterval().intValue()); // zoomInterval
		out.writeInt(settings.getPvtMask().intValue()); // pvtMask
		out.writeInt(settings.getSlotSync().intValue()); // slotSync
		out.writeInt(settings.getSpecficTS().intValue()); // specificTS

		out.writeInt(GsmMeasurement.PVT_TRACE_LENGTH); // slotSpectrumTraceLength

		out.writeInt((int) (settings.getStartFreqChan().longValue() / 1000)); // startCentFreqChan
		out.writeInt(settings.getStartFreqMode().intValue()); // startFreqMode

		// The spectrum view spans 600 kHz around the decoded channel (Hz); the other views span
		// 600 of a slot's time units, rising until 150 and falling from 450.
		boolean spectrum = settings.getViewType().intValue() == 2;
		out.writeInt(spectrum ? decodeFreq * 1000 - 300000 : 0); // slotSpectrumStartPosition
		out.writeInt(spectrum ? decodeFreq * 1000 - 300000 : 450);
		out.writeInt(spectrum ? decodeFreq * 1000 + 300000 : 600); // slotSpectrumStopPosition
		out.writeInt(spectrum ? decodeFreq * 1000 + 300000 : 150);
		out.writeInt(GsmMeasurement.SPECTRUM_RES_BW); // slotSpectrumBandwidth
		out.writeInt(0); // frameStartSlot
		out.writeInt(GsmMeasurement.DEMOD_SUCCESS); // demodStatus

		out.writeInt(settings.getPvtMaskRadioStd().intValue()); // pvtMaskRadioStd
	}

	private int power() {
		return POWER_MIN + rand.nextInt(POWER_MAX - POWER_MIN);
	}

	/**
	 * Writes count ints from min up to max, taking 4 bytes each.
	 */
	private void makeAndOutIntArray(int count, int min, int max, DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) {
			out.writeInt(min + rand.nextInt(max - min + 1));
		}
	}

	private void makeAndOutShortArray(int count, int min, int max, DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) {
			// writeShort keeps the low 16 bits, two bytes per element.
			out.writeShort(min + rand.nextInt(max - min + 1));
		}
	}

}
