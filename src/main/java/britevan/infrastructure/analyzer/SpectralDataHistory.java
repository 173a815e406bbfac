/*
 * Keeps a rolling history of spectral traces in a ring buffer of 784 rows, each traceLength values
 * wide, with one timestamp per row. storeData writes at the head and advances it modulo the row
 * count, getData reads rows relative to the head, and getDuration measures the time spanned by the
 * newest rows. The arrays are static, so all instances share them, and constructing one clears
 * them for all.
 */
package britevan.infrastructure.analyzer;

public class SpectralDataHistory
{
	/**
	 * Marks a cell without data; getData also returns it for columns past the trace width or when
	 * nothing is stored.
	 */
	private static final int NO_DATA = Integer.MIN_VALUE;
	
	// data holders 
	private int dataHead;
	private int dataCount;
	private int traceLength;
	
	private final int historySize = 784; 
	
	// The data that we are collecting
	private static int[] data;
	private static long[] dataTimes;
	private static int[] dataAbs;
	private int oldChannelPwr = 0;
	
	
	public SpectralDataHistory(int traceLength)
	{
		// find the trace length
		this.traceLength = traceLength;
	
		// make our data buffers
		if(data == null || data.length < (this.traceLength * historySize))
		{
			// Arrays are reallocated only when too small, so a larger existing buffer is reused as
			// is.
			data = new int[this.traceLength * historySize];
			dataAbs = new int[this.traceLength * historySize];
			dataTimes = new long[historySize];
			
			System.gc();
		}
		
		// make values so we know that we have no data
		wipeData();
	}
	
	public void wipeData()
	{
		for (int i = 0; i < data.length; i++)
		{
			data[i] = NO_DATA;
			dataAbs[i] = NO_DATA;
		}
		
		dataCount = 0;
		dataHead = 0;
	}
	
	public int getData(int row, int col)
	{
		int dRow;
		
		if ((col >= traceLength) || (dataCount == 0))
		{
			return(NO_DATA);
		}
		
		// Row 0 is the newest trace: with dataHead 5, row 0 reads stored row 4, and negative rows
		// wrap by adding historySize.
		dRow = dataHead + row - 1;
		
		while (dRow < 0)
		{
			dRow += historySize;
		}
		return(data[(dRow * traceLength) + col]);	
	}
	
	public int getDataWidth()
	{
		return(traceLength);
	}
		
	public void storeData(int[] newTrace)
	{
		// store the new data and time stamp
		int offs = dataHead * traceLength; 
		System.arraycopy(newTrace, 0, data, offs, traceLength);
		dataTimes[dataHead] = System.currentTimeMillis();
		
		dataHead = (dataHead + 1) % historySize;
		
		if (dataCount < historySize)
		{
			dataCount++;		
		}
	}
	
	public void storeData(int[] newTrace, int[] newAbsTrace, int channelPwr)
	{
		// store the new data and time stamp
		int offs = dataHead * traceLength; 
		
	
		// On a channel power change, rows 0 through the head are rebuilt as absolute minus the new
		// power; rows past the head keep their old values.
		if(channelPwr == oldChannelPwr)
		{
			System.arraycopy(newTrace, 0, data, offs, traceLength);
			System.arraycopy(newAbsTrace, 0, dataAbs, offs, traceLength);
		}
		else
		{
			oldChannelPwr = channelPwr;
			
			System.arraycopy(newAbsTrace, 0, dataAbs, offs, traceLength);
			
			// recompute the relative data up to the head from the absolute data
			int[] tempTrace = new int[(traceLength * historySize)];
			
			for (int i = 0; i < dataHead + 1; i++)
			{
				for (int j = 0; j < traceLength; j++)
				{
					tempTrace[i * traceLength + j] = dataAbs[i * traceLength + j] - oldChannelPwr;
				}
			}
			System.arraycopy(tempTrace, 0, data, 0, (dataHead + 1) * traceLength);
		}
		
		dataTimes[dataHead] = System.currentTimeMillis();
		
		dataHead = (dataHead + 1) % historySize;
		
		if (dataCount < historySize)
		{
			dataCount++;
		}
	}
	
	public long getDuration(int maxLines)
	{
		int lastLine, firstLine;
		
		// Example: 10 stored, maxLines 4, head 3 gives lastLine 2 and firstLine -1, which wraps to
		// 783.
		int size = Math.min(dataCount, maxLines);
		
		if(size < 2)		
		{
			return(0);
		}
		
		lastLine = dataHead - 1;
	
		if (lastLine < 0)
		{
			lastLine += historySize;
		}
		
		firstLine = lastLine - size + 1;
		
		if (firstLine < 0)
		{
			firstLine += historySize;
			
		}
		
		return(dataTimes[lastLine] - dataTimes[firstLine]);
	}
}
