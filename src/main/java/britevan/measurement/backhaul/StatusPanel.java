/*
 * Builds a bordered table of primary and secondary status columns from rows of reading bits.
 * createComponent inserts rows one at a time with a running index: a title row, a rule, the LED
 * rows, another rule, and summary text rows taken in pairs. A vertical divider runs down column 3
 * over the body, and a disabled side is drawn in gray. Summary cells work out their text and color
 * on each paint from the current values, so a repaint updates the panel without rebuilding it.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JPanel;

public class StatusPanel
{
	private boolean isPrimaryEnabled;
	private boolean isSecondaryEnabled;
	/**
	 * Read in pairs, left then right, so its length must be even or createComponent reads past the
	 * end.
	 */
	private ReadingBitRow[] textRows;
	/**
	 * Each row needs at least one status provider, and ledRows[0] also supplies the enabled flags
	 * for the summary cells.
	 */
	private ReadingBitRow[] ledRows;
	private int rowHeight;

	public StatusPanel(boolean isPrimaryEnabled, boolean isSecondaryEnabled, ReadingBitRow[] textRows, ReadingBitRow[] ledRows, int rowHeight)
	{
		this.isPrimaryEnabled = isPrimaryEnabled;
		this.isSecondaryEnabled = isSecondaryEnabled;
		this.textRows = textRows;
		this.ledRows = ledRows;
		this.rowHeight = rowHeight;
	}

	public Container createComponent()
	{
		TableLayout statusLayout = 
			new TableLayout( new float[][]{statusColumnSizes, new float[0]/* rows are inserted below */} );
		JPanel statusPanel = new JPanel(statusLayout);
		statusPanel.setBackground(null);
		
		// Starts at -1 so that each ++row insert yields the next index, beginning at 0.
		int row = -1;
		
		// The "Primary" | "Secondary" text
		statusLayout.insertRow( ++row, -2f );
		statusPanel.add( new ELabel( Text.Status, getColor(isPrimaryEnabled), PanelProperties.TITLE_FONT), "0,0" );
		statusPanel.add( new ELabel( Text.Primary, getColor(isPrimaryEnabled), PanelProperties.TITLE_FONT), "1,0,2,0" );
		statusPanel.add( new ELabel( Text.Status, getColor(isSecondaryEnabled), PanelProperties.TITLE_FONT), "5,0" );
		statusPanel.add( new ELabel( Text.Secondary, getColor(isSecondaryEnabled), PanelProperties.TITLE_FONT), "6,0,7,0" );
		
		// Horizontal rule
		statusLayout.insertRow( ++row, PanelProperties.RULE_SIZE);
		statusPanel.add( new Glue(1, PanelProperties.RULE_SIZE, PanelProperties.RULE_COLOR), TableLayoutConstraints.newSpan(0, row, statusColumnSizes.length-1, row));
		
		// Spacer
		statusLayout.insertRow( ++row, 5f);
		
		// LED rows
		final 	int YOrigin = row;
		for ( int i=0; i < ledRows.length; i++ )
		{
			String rowDescription = ledRows[i].getLabel();
			statusLayout.insertRow( ++row, rowHeight );
			StatusProvider[] statusProv = ledRows[i].getStatusProviders();

			statusPanel.add( createStatusRowLabel( rowDescription, isPrimaryEnabled ), 
							 TableLayoutConstraints.newCell(0, row) );
			statusPanel.add( new LED(getStatusLEDType(isPrimaryEnabled), statusProv[0]), 
							 TableLayoutConstraints.newCell(1, row) );
							 
			// The secondary label and LED are added only when the row has a second, non-null
			// provider; otherwise those cells stay empty.
			if ( statusProv.length > 1 && statusProv[1] != null )
			{
				statusPanel.add( createStatusRowLabel( rowDescription, isSecondaryEnabled), 
								 TableLayoutConstraints.newCell(5, row) );
				statusPanel.add( new LED(getStatusLEDType(isSecondaryEnabled), statusProv[1]), 
								 TableLayoutConstraints.newCell(6, row) );
			}
		}
		
		
		// Spacer
		statusLayout.insertRow( ++row, 5f);
		
		// Horizontal rule
		statusLayout.insertRow( ++row, 1f);
		statusPanel.add( new Glue(1, 1, PanelProperties.RULE_COLOR), 
						 TableLayoutConstraints.newSpan(0, row, statusColumnSizes.length-1, row));
		
		// Spacer
		statusLayout.insertRow( ++row, 5f);
		
		// Left summary labels follow the primary flag, and right ones follow the secondary flag.
		Color summaryLabelColor = (isPrimaryEnabled ? PanelProperties.TEXT_COLOR : Color.gray );
		Color summaryTextColor = (isSecondaryEnabled ? PanelProperties.TEXT_COLOR : Color.gray );
		
		for ( int i=0; i < textRows.length; i+=2 )
		{
			
			statusLayout.insertRow( ++row, rowHeight );
			
			statusPanel.add( createSummaryLabel( textRows[i].getLabel(), summaryLabelColor ), 
							TableLayoutConstraints.newCell( 0, row ) );
			if (isPrimaryEnabled)
			{				
				// Index 0 picks the primary enabled bit from ledRows[0]; index 1 below picks the
				// secondary one.
				addAlarmsAndErrorsText(statusPanel, 1, row, textRows[i], ledRows[0], 0);
			}
		
			statusPanel.add( createSummaryLabel( textRows[i+1].getLabel(), summaryTextColor ), 
							TableLayoutConstraints.newCell( 5, row ) );
			if (isSecondaryEnabled)
			{
				addAlarmsAndErrorsText(statusPanel, 6, row, textRows[i+1], ledRows[0], 1);
			}
		}
		
		// Vertical divider between primary and secondary
		statusLayout.insertRow( ++row, -1f);
		// Spans column 3 from the spacer row after the top rule down to the last row, dividing the
		// two sides.
		statusPanel.add( new Glue(1, 1, PanelProperties.RULE_COLOR), 
						 TableLayoutConstraints.newSpan(3, YOrigin, 3, row));
		
		BorderWrapper statusBorder =
			new BorderWrapper( statusPanel, PanelProperties.STATUS_PANEL_BORDER, true, 5, 1 );
			
		return statusBorder;		
	}
	
	private Color getColor( boolean isEnabled )
	{
		return (isEnabled ? PanelProperties.TEXT_COLOR : Color.gray );
	}
	
	private Color getStatusLabelColor( boolean isEnabled )
	{
		return (isEnabled ? PanelProperties.TEXT_COLOR : Color.gray );
	}
	
	private LED.Type getStatusLEDType( boolean isEnabled )
	{
		return (isEnabled ? LED.Type.green : LED.Type.gray );
	}
	
	private ELabel createStatusRowLabel(String s, boolean isEnabled)
	{
  	 	return new ELabel(
  	 					s, 
  	 					getStatusLabelColor(isEnabled), 
  	 					PanelProperties.TITLE_FONT,
  	 					3,
  	 					2);
	}
	
	private ELabel createSummaryLabel(String s, Color summaryLabelColor) 
	{
		return new ELabel(
					s, 
					summaryLabelColor, 
					PanelProperties.SUMMARY_FONT,
					3,
					2);
	}	
	
	/**
	 * The text spans the given column and the next one, so column 1 covers columns 1 and 2, the
	 * LED and title-span columns.
	 */
	private void addAlarmsAndErrorsText(Container statusPanel, int column, int row, ReadingBitRow rowBel, ReadingBitRow statusRow, final int index )
	{
		statusPanel.add( createSummaryCellHistoryText(rowBel, statusRow, index),
						 TableLayoutConstraints.newSpan(
						 	column, 
						 	row, 
						 	column + 1, 
						 	row ) );
	}

	/**
	 * State is read inside paint, not at creation, so each repaint shows the latest values of both
	 * rows.
	 */
	private Component createSummaryCellHistoryText( final ReadingBitRow rowBel, final ReadingBitRow statusRow, final int index )
	{
		ELabel label = 
		  new ELabel( 1 )
		  {
			public void paint(Graphics g) 
			{
				configureSummaryLabelForState(
					this, 
					rowBel.getValues()[0],
					rowBel.getValues()[1],
					statusRow.getValues()[index]);
				
				super.paint(g);
			}
		  };
		  
	   label.setVAlignment( 2 );
	   return label;
	} 
		
	/**
	 * Checks run in order and the first match wins: not enabled gives No_Signal; otherwise
	 * isSignal gives Detected; otherwise hasSignal gives Were_Detected; otherwise OK in green. For
	 * example, isSignal false, hasSignal true and isEnabled true give Were_Detected in red.
	 */
	void configureSummaryLabelForState( ELabel label, boolean isSignal, boolean hasSignal, boolean isEnabled)
	{
		Color c = null;
		String text = null;
		
		if ( !isEnabled )
		{
			text = Text.No_Signal;
			c = Color.red;
		}
		else if ( isSignal )
		{
			text = Text.Detected;
			c = Color.red;
		}		
		else if ( hasSignal )
		{
			text = Text.Were_Detected;
			c = Color.red;
		}
		else 
		{
			text = Text.OK;
			c = Color.green;
		}
	
	   // The no-repaint setters are used because this runs during paint.
	   label.setTextNoRepaint( text );
	   label.setAttributesNoRepaint( 
	   				0, 
	   				c, 
	   				PanelProperties.SUMMARY_FONT );
	}
	
	/**
	 * Only the LED rows are exported, returned as the same array and not a copy.
	 */
	public TabDelimitable[] getTabDelimitedFields()
	{
		return ledRows;
	}
	
	/**
	 * Nine columns; the rules span indexes 0 to 8 through statusColumnSizes.length-1, so a new
	 * column widens them too.
	 */
	private static final float[] statusColumnSizes = 
		{
		  -1,      		// primary row labels
		  13,	  		// primary LED
		  .24f,	  		// primary title span
		   1,	   		// vertical divider
		   7,	   		// spacer
		   -1,	   		// secondary row labels
		   13,	  		// secondary LED
		   .24f,		// secondary title span
		   10,	   		// right margin
		};
}
