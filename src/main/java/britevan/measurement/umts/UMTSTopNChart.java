package britevan.measurement.umts;

import britevan.infrastructure.analyzer.TopNChart;

public class UMTSTopNChart extends TopNChart
{
	public int[] getTopNPilotsValues()
	{
		return ((UMTSOverAirMeasurement) getMeasurement()).getTopNPilotsValues();
	}

	public int[] getTopPnOffsets()
	{
		return ((UMTSOverAirMeasurement) getMeasurement()).getTopPnOffsets();

	}

	protected int getUnitBarWidth() {
		return 16;
	}

	/**
	 * Example: width 400 with 8 slots gives bars 16*(8+2)=160 and 7 gaps, so the spacing is
	 * (400-160)/7=34. This needs at least two slots; with one, nGaps is 0 and the integer division
	 * throws ArithmeticException.
	 */
	protected int getSlotSpacing()
	{
		//number of gaps between bars is (getSlotCount() - 1)
		int nGaps = (getSlotCount() - 1);
		//bar widths to account for: the bars plus two more
		int nGapsToAccountFor = getSlotCount() + 2;  
		//size of all bars could be computed from the number of bars.
		int nAllBarWidth = getUnitBarWidth() * nGapsToAccountFor;
		//the space left will be divided up amongst the nGaps
		int spaceLeftForGaps = getTraceCanvasSize().width - nAllBarWidth;
	    return spaceLeftForGaps / nGaps;
	}

	protected int getXAxisRows()
	{
		return 1;
	}

	protected int getSlotCount()
	{
		// The slot count follows the number of offsets, not the number of pilot values.
		return getTopPnOffsets().length;
	}

}
