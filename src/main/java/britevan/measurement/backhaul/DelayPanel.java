package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * A panel that displays delay readings
 *
 */
public class DelayPanel extends JPanel implements MeasurementListener, Analyzer
{

	/** The unit of information from the analyzer. */
	private Measurement measurement;

	/** Place to store reading field objects for the analyzer */
	private ReadingField[] readingFields;

	/**
	 * Create a delay panel.
	 *
	 * @param fields  The ReadingField objects that calculate reading field strings.
	 * @param settings The current settings for the backhaul measurement.
	 */
	public DelayPanel(ReadingField[] fields, CommonBackhaulMeasurementSettings settings)
	{
		// A panel that displays delay readings. Fields 0 and 1 go in the round-trip grid and
		// fields 2 to 4 in the one-way grid, so the array needs at least five entries.
		super(new BorderLayout());

		// store the reading fields
		readingFields = fields;

		setBackground(PanelProperties.TEST_MODE_BORDER.getBackgroundColor());

		// Create components for panel
		JPanel fullPanel = new JPanel(new BorderLayout());
		// With a null background, Swing components take their parent's background. This lets the
		// test-mode colour set above show through.
		fullPanel.setBackground(null);
		ModeTitle modeTitle = new ModeTitle(settings);
		fullPanel.add(modeTitle, BorderLayout.NORTH);

		JPanel pingPanel = new JPanel(new BorderLayout());
		pingPanel.setBackground(null);
		JPanel p1p2Panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p1p2Panel.setBackground(null);
		p1p2Panel.add(new ELabel(Text.Delay_Primary_TX_to_Primary_RX,
			Color.white, new Font("Sans Serif", Font.BOLD, 16)));
		pingPanel.add(p1p2Panel, BorderLayout.NORTH);

		// RTD panel
		JPanel rtdPanel = new JPanel(new BorderLayout());
		rtdPanel.setBackground(null);
		rtdPanel.add(new ELabel(Text.Round_Trip_Delay, Color.cyan,
			new Font("Sans Serif", Font.PLAIN, 12)), BorderLayout.NORTH);
		// Each row holds three cells: a label, a value and a spacer, matching createDelayFields.
		JPanel rtdGrid = new JPanel(new GridLayout(2, 3));
		rtdGrid.setBackground(null);
		for (int i = 0; i < 2 ; i ++)
		{
			createDelayFields(rtdGrid, i);
		}
		rtdPanel.add(new BorderWrapper(rtdGrid, PanelProperties.TEST_MODE_BORDER, true),BorderLayout.CENTER);
		rtdPanel.add(new Glue(0, 10, null), BorderLayout.SOUTH);

		// OWD panel
		JPanel owdPanel = new JPanel(new BorderLayout());
		owdPanel.setBackground(null);
		owdPanel.add(new ELabel(Text.One_Way_Delay, Color.cyan,
			new Font("Sans Serif", Font.PLAIN, 12)), BorderLayout.NORTH);
		JPanel owdGrid = new JPanel(new GridLayout(3, 3));
		owdGrid.setBackground(null);
		// Indices 2 to 4 fill the three rows of the one-way grid.
		for (int i = 2; i < 5; i++)
		{
			createDelayFields(owdGrid, i);
		}
		owdPanel.add(new BorderWrapper(owdGrid, PanelProperties.TEST_MODE_BORDER, true),BorderLayout.CENTER);


		JPanel gridPanel = new JPanel(new GridLayout(2, 1));
		gridPanel.setBackground(null);
		gridPanel.add(rtdPanel, 0);
		gridPanel.add(owdPanel, 1);
		pingPanel.add(gridPanel, BorderLayout.CENTER);
		pingPanel.add(new Glue(20, 0, null), BorderLayout.EAST);
		pingPanel.add(new Glue(20, 0, null), BorderLayout.WEST);
		pingPanel.add(new Glue(0, 30, null), BorderLayout.SOUTH);

		fullPanel.add(pingPanel, BorderLayout.CENTER);
		add(new BorderWrapper(fullPanel, PanelProperties.TEST_MODE_BORDER, true));

	}

	/**
	 * Helper method for creating one row of delay fields: label, value and spacer.
	 * @param parent  The Container to add the fields to.
	 * @param readingIndex  The index into the array of reading fields this
	 *                      method will use to create the field.
	 */
	private void createDelayFields(Container parent, int readingIndex)
	{
		// Adds one row in the order label, value, spacer. The grid's three columns depend on this
		// order.
		parent.add(new ELabel(readingFields[readingIndex ].getLabel(), Color.white, PanelProperties.TEST_MODE_FONT));
		parent.add(readingFields[readingIndex ].createDynamicLabel(Color.white, PanelProperties.TEST_MODE_FONT));
		parent.add(new Glue(0, 0, null));
	}

	/**
	 * Nothing to release.
	 */
	public void dispose()
	{
	}

	/**
	 * Store the received measurement and repaint.
	 */
	public void measurementReceived(Measurement newMeasurement)
	{
		// Stores the measurement and repaints so the value labels can redraw. getMeasurement
		// returns null until the first measurement arrives.
		measurement = newMeasurement;
		repaint();
	}

	/**
	 * Get the measurement
	 */
	public Measurement getMeasurement()
	{
		return measurement;
	}
}
