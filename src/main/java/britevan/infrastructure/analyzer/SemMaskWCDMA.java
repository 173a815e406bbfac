/*
 * Builds a fixed spectral emission mask of eleven contiguous segments covering -12500 to 12500 kHz
 * around zero, and stores them in the count, span and segment array inherited from SemMask. Each
 * segment's stop frequency equals the next one's start. The layout is mirror-symmetric: segment i
 * matches segment 10 - i, with frequencies negated and start and stop limits swapped. Only the
 * centre segment is of reference type, and every other one is absolute.
 */
package britevan.infrastructure.analyzer;

public class SemMaskWCDMA extends SemMask
{
	public SemMaskWCDMA ()
	{
		// The count sizes the array below, and every index from 0 to 10 is filled, so no entry is
		// left null; adding a segment means changing both.
		numSegments = 11;
		// The span is the width of the whole mask: 12500 - (-12500) = 25000 kHz.
		totalSpan = 25000;
		
		segments = new SemSegment [numSegments];
		
		segments[0] = new SemSegment();
		segments[0].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[0].setStartFreqKHz(-12500);
		segments[0].setStopFreqKHz(-8000);
		segments[0].setStartUpperLimit(-11500);
		segments[0].setStopUpperLimit(-11500);
		
		segments[1] = new SemSegment();
		segments[1].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[1].setStartFreqKHz(-8000);
		segments[1].setStopFreqKHz(-4000);
		segments[1].setStartUpperLimit(-11500);
		segments[1].setStopUpperLimit(-11500);
		
		segments[2] = new SemSegment();
		segments[2].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[2].setStartFreqKHz(-4000);
		segments[2].setStopFreqKHz(-3515);
		segments[2].setStartUpperLimit(-24500);
		segments[2].setStopUpperLimit(-24500);
		
		segments[3] = new SemSegment();
		segments[3].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[3].setStartFreqKHz(-3515);
		segments[3].setStopFreqKHz(-2715);
		// The limit ramps from -24500 at -3515 kHz to -12500 at -2715 kHz, and segment 7 holds the
		// reverse ramp.
		segments[3].setStartUpperLimit(-24500);
		segments[3].setStopUpperLimit(-12500);
		
		segments[4] = new SemSegment();
		segments[4].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[4].setStartFreqKHz(-2715);
		segments[4].setStopFreqKHz(-2515);
		segments[4].setStartUpperLimit(-12500);
		segments[4].setStopUpperLimit(-12500);
		
		segments[5] = new SemSegment();
		// The reference segment lies between the ±2515 kHz edges and is flanked by the two
		// absolute segments held at -12500.
		segments[5].setType(SemSegment.SEGMENT_TYPE_REFERENCE);
		segments[5].setStartFreqKHz(-2515);
		segments[5].setStopFreqKHz(2515);
		segments[5].setStartUpperLimit(999000);
		segments[5].setStopUpperLimit(999000);
		
		segments[6] = new SemSegment();
		segments[6].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[6].setStartFreqKHz(2515);
		segments[6].setStopFreqKHz(2715);
		segments[6].setStartUpperLimit(-12500);
		segments[6].setStopUpperLimit(-12500);
		
		segments[7] = new SemSegment();
		segments[7].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[7].setStartFreqKHz(2715);
		segments[7].setStopFreqKHz(3515);
		segments[7].setStartUpperLimit(-12500);
		segments[7].setStopUpperLimit(-24500);
		
		segments[8] = new SemSegment();
		segments[8].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[8].setStartFreqKHz(3515);
		segments[8].setStopFreqKHz(4000);
		segments[8].setStartUpperLimit(-24500);
		segments[8].setStopUpperLimit(-24500);
		
		segments[9] = new SemSegment();
		segments[9].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[9].setStartFreqKHz(4000);
		segments[9].setStopFreqKHz(8000);
		segments[9].setStartUpperLimit(-11500);
		segments[9].setStopUpperLimit(-11500);
		
		segments[10] = new SemSegment();
		segments[10].setType(SemSegment.SEGMENT_TYPE_ABSOLUTE);
		segments[10].setStartFreqKHz(8000);
		segments[10].setStopFreqKHz(12500);
		segments[10].setStartUpperLimit(-11500);
		segments[10].setStopUpperLimit(-11500);
		
	}
}
