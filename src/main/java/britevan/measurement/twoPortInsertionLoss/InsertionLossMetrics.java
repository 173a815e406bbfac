/*
 * Lays out three dynamic labels for the insertion-loss panel: a fixed title, the average loss
 * value with an optional pass or fail mark, and a gain note shown only when the loss is not
 * positive. Each label goes into the labels vector through addLabel, and setMeasurement passes
 * that vector to DynamicLabel.updateLabelsForMeasurement. The value text comes from the first
 * reading field, so setReadingFields must be called before a measurement is set.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class InsertionLossMetrics extends MeasurementMetrics
{
	// ----------------- Members

	private ReadingField[] readingFields;
	private final Vector labels = new Vector();
	
	DynamicLabel insertionLossGainLabel;
	DynamicLabel averageLossGain;
	DynamicLabel gainDescription;
	
	// ----------------- Construction

	public InsertionLossMetrics()
	{
		// The column sizes 0.60, 15 and -1 and the row sizes 52 and 18 follow TableLayout
		// conventions. The title sits at cell 0,0, the value at 2,0 and the gain note at 0,1.
		setLayout(new TableLayout(new float[][]{{0.60f, 15, -1}, {52, 18}}));
		
		add(addLabel(insertionLossGainLabel = new DynamicLabel(4, labelColor, labelFont) {
			protected String formatValue(Measurement measurement) {
				return Text.Avg_Insertion_Loss;
			}
		}), "0, 0, f, c");
		
		add(addLabel(averageLossGain = new DynamicLabel(3, valueColor, valueFont) {
			protected String formatValue(Measurement measurement) {
				String judgement = "";
				InsertionLossMeasurement measObj = (InsertionLossMeasurement) measurement;
				InsertionLossMeasurementSettings cmMeasSet = measObj.getSettings();
				
				// Limits PASS/FAIL
				if (cmMeasSet.getLimitsToggle().longValue() == 1L)
				{
					long upper = cmMeasSet.getUpperLimit().longValue();
					long lower = cmMeasSet.getLowerLimit().longValue();
					int ail = measObj.getAverageInsertionLoss();
					
					// On an inverted chart the loss is negated first, so it is compared with the
					// limits as it is drawn.
					if (TraceChart.getInvert() == true)
					{
						ail = -ail;
					}
					
					// The loss passes when upper <= loss <= lower: with upper 1000, lower 5000 and
					// loss 3000 it shows " (P)" in green, and with loss 6000 it shows " (F)" in
					// red.
					if (ail >= upper && ail <= lower)
					{
						setChunkColor(0, MeasurementMetrics.DARK_GREEN);
						
						judgement = " (P)";
					}
					else
					{
						setChunkColor(0, Color.red);
						
						judgement = " (F)";
					}
				}
				else
				{
					setChunkColor(0, Color.black);
				}
				return formatReadingField() + judgement;				
			}
		}), "2, 0, f, c");

		
		add(addLabel(gainDescription = new DynamicLabel(4, labelColor, new Font("SansSerif", Font.PLAIN, 12)) {

			protected String formatValue(Measurement measurement) {
				// A positive loss shows no note; zero or negative shows the reading as a gain.
				if (((InsertionLossMeasurement) measurement).getAverageInsertionLoss() > 0)
				{
					return "";
				}
				else
				{
					setChunkColor(0, Color.black);
					String result = formatReadingField();
					// The leading minus is stripped, so "-2.5 dB" becomes "[Gain of 2.5 dB]".
					if (result.startsWith("-"))
					{
						result = result.substring(1);
					}
					return "[Gain of " + result + "]";
				}
			}
			
		}), "0, 1, f, c");	
	}

	// ----------------- Implementation

	private DynamicLabel addLabel(DynamicLabel label)
	{
		getLabels().addElement(label);
		return label;
	}

	public Vector getLabels()
	{
		return labels;
	}

	public void setReadingFields(ReadingField[] readingFields)
	{
		this.readingFields = readingFields;
	}

	public ReadingField[] getReadingFields()
	{
		return this.readingFields;
	}

	public void setMeasurement(Measurement measurement)
	{
		DynamicLabel.updateLabelsForMeasurement(getLabels(), measurement);
	}

	// ------------------ Package Private

	final String formatReadingField()
	{
		// Only the first reading field is used, and a null or empty array fails here when any
		// label is formatted.
		return getReadingFields()[0].getValue() + " " + getReadingFields()[0].getUnits(); 
	}

}
