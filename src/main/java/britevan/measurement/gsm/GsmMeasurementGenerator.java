package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class GsmMeasurementGenerator extends MeasurementGenerator {
	static final int POWER_MIN = 10000;
	static final int POWER_MAX = 30000;

	protected Measurement unpack(DataInput input) throws IOException {
		return GsmMeasurement.unpack(input);
	}

	/**
	 * Fields are written sequentially with no tags. Adding, removing or reordering a write, or
	 * changing an array count, shifts every later field the unpack side reads.
	 */
	protected void writePayload(DataOutput out) throws IOException {
		out.writeInt(13); // elemcount = 13
		makeAndOutIntArray(256, out); // fft_Mag
		out.writeInt(10); // ORFS_len = 10
		makeAndOutIntArray(40, out); // ORFS_filt_mw
		makeAndOutIntArray(40, out); // ORFS_peak_filt_dbm
		makeAndOutShortArray(40, out); // ORFS_peak_c
		makeAndOutIntArray(40, out); // ORFS_mod_filt_dbm
		makeAndOutIntArray(40, out); // ORFS_switch_filt_dbm
		makeAndOutIntArray(40, out); // ORFS_ephem_filt_dbm
		makeAndOutIntArray(40, out); // ORFS_mod_filt_mw
		makeAndOutIntArray(40, out); // ORFS_switch_filt_mw

		out.writeInt(111); // delta time between gps time and system time (in milliseconds)
		int scanmode = GsmMeasurementSettings.instance().getScanMode().intValue();
		out.writeInt(scanmode); // scan_mode FREQUENCY SWEEP BAND MODE
		int rfInLoss = GsmMeasurementSettings.instance().getRfInLoss().intValue();
		out.writeInt(rfInLoss); // rf_in_loss
		// Integer division by 1000 drops any remainder, matching the kHz field.
		int startFreq = GsmMeasurementSettings.instance().getStartFreq().intValue() / 1000;
		out.writeInt(startFreq); // _swp_start_freq (kHZ)

		// swp_freq_span (kHz)
		int stepSize = GsmMeasurementSettings.instance().getStepSize().intValue() / 1000;
		// A step below 1000 truncates to 0 and is replaced by 200.
		if (stepSize == 0) {
			stepSize = 200;
		}
		out.writeInt(stepSize);

		out.writeInt(500); // swp_bw (kHz)
		out.writeInt(500); // swp_span (kHz)

		out.writeInt(20);
		// frequency array (of 40 freqencies)
		for (int i = 0; i < 40; i++) {
			// Gives 850000, 851000, and so on up to 889000.
			out.writeInt(850000 + i * 1000); // freqArray[i];
		}

		out.writeInt(1); // tsc
		out.writeInt(66); // burstLen
		makeAndOutIntArray(40, out); // burstPower
		makeAndOutIntArray(40, out); // burstTDMAFrameNum
		makeAndOutIntArray(40, out); // burstTimeSecs
		makeAndOutIntArray(40, out); // burstTimeNanoSecs

		makeAndOutIntArray(401, out); // rmsPhaseErr
		makeAndOutIntArray(401, out); // peakNegPhaseErrCHifChIF
		makeAndOutIntArray(401, out); // peakPosPhaseErrCHifChIF
		makeAndOutIntArray(8, out); // RMSmagArray
		makeAndOutIntArray(8, out); // EVMCHifChIF_MAG

		out.writeInt(0); // elemCount

		// new GsmPhase dispay definitions
		out.writeInt(0); // freq_err_caf_CHifChIF
		out.writeInt(0); // freq_err_std_CHifChIF
		out.writeInt(0); // carrPhInit_deg_CHifChIF
		out.writeInt(0); // PkVec_on_Amplitude_CHifChIF
		out.writeInt(0); // PkVec_off_Amplitude_CHifChIF
		out.writeInt(1); // windowing mode
		out.writeInt(0); // iq_delay
		makeAndOutIntArray(11, out); // I_IF_meas_array_CHifChIF
		makeAndOutIntArray(11, out); // Q_IF_meas_array_CHifChIF
		makeAndOutIntArray(11, out); // phase_diff
		out.writeInt(11); // phase_diff_elemCount
		out.writeInt(401); // corr_phIF_CHifChIF_elemCount
		out.writeInt(GsmMeasurementSettings.instance().getStartFreqChan().intValue() / 1000); // swp_start_freq_CHifChIF
		out.writeInt(0); // gps latitude

	}

	/**
	 * Writes count ints, all set to 100, taking 4 bytes each.
	 */
	private void makeAndOutIntArray(int count, DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) {
			int powerVal = 100;
			out.writeInt(powerVal);
		}
	}

	private void makeAndOutShortArray(int count, DataOutput out) throws IOException {
		for (int i = 0; i < count; i++) {
			int powerVal = 100;
			// writeShort keeps the low 16 bits, two bytes per element.
			out.writeShort(powerVal);
		}
	}

}
