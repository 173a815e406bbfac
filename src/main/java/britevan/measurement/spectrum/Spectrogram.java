/*
 * Draws trackers on the spectral chart image: an arrow above it, an arrow below it and a gray
 * vertical line at a trace bin index. setObw stores the OBW start and stop indexes, setIa stores
 * the IA index, and drawExtras draws a tracker for each index that is not -1, the value the
 * constructor sets.
 */
package britevan.measurement.spectrum;

import britevan.infrastructure.analyzer.SpectralChart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** Provides additional drawing for the spectrogram display (monitor mode) */

public class Spectrogram extends SpectralChart {

	public Spectrogram( int traceLength )
	{
		super( traceLength );
		this.traceLength = traceLength;
		obwIndexStart = -1;
		obwIndexStop = -1;
		iaSignal = -1;
	}

	public void drawExtras( Graphics g ) {
		if ( obwIndexStart != -1 ) // periodically redrawn
		{
			drawTracker( g, obwIndexStart, arrowIconObwD, arrowIconObwU );
			drawTracker( g, obwIndexStop, arrowIconObwD, arrowIconObwU );
		}

		if ( iaSignal != -1 ) // periodically redrawn
			drawTracker( g, iaSignal, arrowIconIaD, arrowIconIaU );

	}

	public void setObw( int obw0, int obw1 )
	{
		obwIndexStart = obw0;
		obwIndexStop = obw1;
	}

	public void setIa( int ia )
	{
		iaSignal = ia;
	}

	public void drawTracker( Graphics g, int markerIndex, Image iD, Image iU )
	{
		// Integer division: with an image width of 1000 and a trace length of 101, binWidth is 10,
		// so index 50 lands at left + 500 + 5, centering the line in its bin.
		int binWidth = getImageWidth() / ( traceLength - 1 );// traceIndex min is 0
		int xFrom = getImageLeft() + markerIndex * getImageWidth() / ( traceLength - 1 )
			+ binWidth /
			2;

		// Both arrows are centred and placed using the down image's size, with the down arrow just
		// above the image top and the up arrow just below its bottom.
		int imageOffsetAdjX = iD.getWidth( null ) / 2;
		int imageOffsetY = iD.getHeight( null );

		int iaTag = xFrom - imageOffsetAdjX;

		int top = getImageTop();
		int bot = getImageHeight() + getImageTop();

		g.drawImage( iD, iaTag, top - imageOffsetY, null );
		g.drawImage( iU, iaTag, bot, null );
		g.setColor( Color.gray );
		g.drawLine( xFrom, top, xFrom, bot );
	}

	private final Image arrowIconObwD = britevan.infrastructure.widgets.ImageIcon.loadImage( "images/ObwMarkerD.png", new java.awt.Canvas() );
	private final Image arrowIconObwU = britevan.infrastructure.widgets.ImageIcon.loadImage( "images/ObwMarkerU.png", new java.awt.Canvas() );
	private final Image arrowIconIaD = britevan.infrastructure.widgets.ImageIcon.loadImage( "images/IaMarker.png", new java.awt.Canvas() );
	private final Image arrowIconIaU = britevan.infrastructure.widgets.ImageIcon.loadImage( "images/IaMarkerU.png", new java.awt.Canvas() );

	private int obwIndexStart;
	private int obwIndexStop;
	private int iaSignal;
	private int traceLength;
}
