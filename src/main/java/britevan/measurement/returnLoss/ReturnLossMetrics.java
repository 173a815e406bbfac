/*
 * Builds the Return Loss metrics panel as a grid. Column 0 holds the Frequency, Return Loss and
 * SWR row labels. Column 1, headed Best, shows the MINIMUM_PT readings, and column 2, headed
 * Worst, shows the MAX_PT readings. Each value cell is a DynamicLabel whose formatValue casts the
 * measurement to ReturnLossMeasurement and formats one integer reading. The Best loss cell also
 * reads the limits toggle and lower limit from the settings singleton.
 */
package britevan.measurement.returnLoss;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.GridBagMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * 
 *         The class for the Return Loss metrics display.
 */
class ReturnLossMetrics extends GridBagMeasurementMetrics
{

	/** Frequency formatter */
	final static NumberFieldStrategy frequencyStrategy = new FrequencyStrategy();

	/**
	 * Every cell is placed with the one shared gbc, mutated step by step, so each placeComponent
	 * uses whatever fields were set last and reordering steps moves later cells.
	 */
	protected void setupMetrics()
	{
		// Best Labels
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Header padding; the HORIZONTAL fill set above is never reset, so it also applies to
		// every later cell.
		gbc.insets = new Insets(0, 80, 0, 5);
		placeComponent(gridBag, gbc, new ELabel(Text.Best, labelColor, labelFont, SwingConstants.RIGHT, SwingConstants.LEFT));

		// Worst Labels
		gbc.gridx = 2;
		placeComponent(gridBag, gbc,
				new ELabel(Text.Worst, labelColor, labelFont, SwingConstants.RIGHT, SwingConstants.LEFT));

		// Left Side Labels
		gbc.insets = new Insets(0, 36, 0, 32);
		// Row labels use rows 2 to 4 to line up with the value rows; the WEST anchor set here
		// carries over to all value cells too.
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		placeComponent(gridBag, gbc, new ELabel(Text.Frequency, labelColor, labelFont));

		gbc.gridy = 3;
		placeComponent(gridBag, gbc, new ELabel(Text.Return_Loss, labelColor, labelFont));

		gbc.gridy = 4;
		placeComponent(gridBag, gbc, new ELabel(Text.SWR, labelColor, labelFont));

		// Clears the row-label padding so the value cells do not inherit it.
		gbc.insets = new Insets(0, 0, 0, 0);

		// Frequency Labels
		gbc.gridx = 1;
		gbc.gridy = 2;
		placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;

							// The reading is multiplied by 1000 before formatting, so a reading of
							// 1850000 is formatted as 1850000000.
							return frequencyStrategy.format(1000L * current.getIntegerReadingValue(ReturnLossMeasurement.MINIMUM_PT_FREQ));
						}

					})
			);

			gbc.gridy = 3;
			placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;

							String pf = "";
							// Pass/fail marking applies only when the limits toggle is 1; the
							// settings start it at 0.
							if (ReturnLossMeasurementSettings.instance().getLimitsToggle().longValue() == 1L)
							{
								long limDB = ReturnLossMeasurementSettings.instance().getLowerLimit().longValue();
								// A reading equal to the limit counts as a fail. With a limit of
								// 1500, a reading of 1500 gives red and " (F)", while 1501 gives
								// dark green and " (P)".
								if (current.getIntegerReadingValue(ReturnLossMeasurement.MINIMUM_PT_LOSS) <= limDB)
								{
									setChunkColor(0, Color.red);
									pf = " (F)";
								}
								else
								{
									setChunkColor(0, MeasurementMetrics.DARK_GREEN);
									pf = " (P)";
								}
							}
							else
							{
								// With limits off the colour goes back to black, so a red or green
								// set on an earlier update is replaced, and no suffix is added.
								setChunkColor(0, Color.black);
							}
							return (UIHelper.formatFixed(current.getIntegerReadingValue(ReturnLossMeasurement.MINIMUM_PT_LOSS),
									1)
									+ " dB" + pf);
						}

					})
			);

			gbc.gridy = 4;
			placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;

							return (UIHelper.formatFixed(current.getIntegerReadingValue(ReturnLossMeasurement.MINIMUM_PT_SWR), 2));
						}

					})
			);

			// gridy was left at 4 by the Best column, so it must go back to 2 for the Worst
			// column's first row.
			gbc.gridx = 2;
			gbc.gridy = 2;
			placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;

							return frequencyStrategy.format(1000L * current.getIntegerReadingValue(ReturnLossMeasurement.MAX_PT_FREQ));
						}

					})
			);

			gbc.gridy = 3;
			placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;
							// The Worst loss gets no limit check and no colour change, unlike the
							// Best loss.
							return (UIHelper.formatFixed(current.getIntegerReadingValue(ReturnLossMeasurement.MAX_PT_LOSS), 1)
									+ " dB");
						}

					})
			);

			gbc.gridy = 4;
			placeComponent(gridBag, gbc,
					addLabel(new DynamicLabel(SwingConstants.RIGHT, valueColor, valueFont)
					{

						protected String formatValue(Measurement measurement)
						{
							ReturnLossMeasurement current = (ReturnLossMeasurement) measurement;
							return (UIHelper.formatFixed(current.getIntegerReadingValue(ReturnLossMeasurement.MAX_PT_SWR), 2));
						}

					})
			);
	}
}
