package britevan.infrastructure.analyzer;

import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * This panel creates a chart panel and a table panel that are updated when necessary.
 */

public class ActiveCodeChTablePanel extends JPanel {

	private static final Color lightBlue = new Color(140, 160, 255);

	private JPanel chartPanel;
	private JPanel bottomChartPanel;
	private JScrollPane tablePanel;
	private JPanel centerPanel;
	private BorderWrapper centerPanelWithBorder;
	private JTable table;
	private TraceChart traceChart;
	private BasicBarChart barChart;
	private Container metricsPanel;
	private DynamicLabel averagingLabel;
	private ActiveCodeTableModel tableModel;

	Vector tableData;

	public ActiveCodeChTablePanel(TraceChart traceChart, BasicBarChart barChart, 
			final Container metricsPanel, final DynamicLabel averagingLabel) {
		super(new BorderLayout());
		setBackground(null);
		this.traceChart = traceChart;
		this.barChart = barChart;
		this.metricsPanel = metricsPanel;
		// When no averaging label is given the field stays null, and addCharts skips it.
		if(averagingLabel != null){
			this.averagingLabel = averagingLabel;
		}

		// Create the charts, utilize a BorderLayout to
		// attach the two charts
		this.traceChart.setPreferredSize(new Dimension(130,96));
		// Fixed preferred sizes for the bar chart on top and the trace chart below.
		this.barChart.setPreferredSize(new Dimension(165,153));

		chartPanel = new JPanel(new BorderLayout(2, 2));		
		chartPanel.setBackground(null);

		bottomChartPanel = new JPanel(new BorderLayout(2, 2));
		bottomChartPanel.setBackground(null);

		chartPanel.add(bottomChartPanel, BorderLayout.SOUTH);
		// The charts are attached at construction; addCharts(false) detaches them again.
		addCharts(true);
		
		// Create the table and its scroll pane, with the table's color scheme.
		tableModel = new ActiveCodeTableModel(this, 3, 0);
    table = new JTable(tableModel);
		table.setBackground(Color.black);
		table.setForeground(Color.white);
		table.setSelectionForeground(Color.black);
		table.setSelectionBackground(Color.yellow);
		
		table.getTableHeader().setBackground(lightBlue);
		table.setShowGrid(false);
		tablePanel = new JScrollPane(table);
		tablePanel.setBackground(null);
		tablePanel.getViewport().setBackground(null);

		// Create the center panel that houses
		// the two panels.
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBackground(null);		
		centerPanel.add(tablePanel, BorderLayout.CENTER);
		centerPanel.add(chartPanel, BorderLayout.EAST);

		// 18 rows match the page size used by pageUp and pageDown.
		tableModel.setRowCount(18);

		HydroBorderPainterConfig config = new HydroBorderPainterConfig(Color.black, 2, TraceAnalyzer.getChartBorder().getBorderColors());
		centerPanelWithBorder = new BorderWrapper(centerPanel,config,true);
		add(centerPanelWithBorder, BorderLayout.CENTER);		
	}

	public void dispose() {
		removeAll();
		traceChart = null;
		barChart = null;
		metricsPanel = null;
	}

	public void addCharts(boolean show){
		if(show){
			add(metricsPanel, BorderLayout.SOUTH);
			chartPanel.add(barChart, BorderLayout.NORTH);
			if(averagingLabel != null)
				bottomChartPanel.add(averagingLabel, BorderLayout.NORTH);
			bottomChartPanel.add(traceChart, BorderLayout.SOUTH);
		}else{
			remove(metricsPanel);
			chartPanel.remove(barChart);
			if(averagingLabel != null)
				bottomChartPanel.remove(averagingLabel);
			bottomChartPanel.remove(traceChart);
		}
	}

	/**
	 * Updates the table with the new table data.
	 * @param tableData The new table data to update the table with.
	 */
	public void updateTable(Vector tableData) {
		this.tableData = tableData;
		// The row count follows tableData. Each element must be a String[] with at least as many
		// entries as there are columns.
		tableModel.setRowCount(this.tableData.size());
		tableModel.fireTableDataChanged();
	}

	public void pageUp() {
		// Scroll up by one page of 18 rows
		int scrollValue = tablePanel.getVerticalScrollBar().getValue() - (calculateSingleRowScrollSize() * 18);
		tablePanel.getVerticalScrollBar().setValue(scrollValue);
	}

	public void pageDown() {
		// Scroll down by one page of 18 rows
		int scrollValue = tablePanel.getVerticalScrollBar().getValue() + (calculateSingleRowScrollSize() * 18);
		tablePanel.getVerticalScrollBar().setValue(scrollValue);
	}

	public void rowUp() {
		// Scroll up by one row
		int scrollValue = tablePanel.getVerticalScrollBar().getValue() - calculateSingleRowScrollSize();
		tablePanel.getVerticalScrollBar().setValue(scrollValue);
	}

	public void rowDown() {
		// Scroll down by one row
		int scrollValue = tablePanel.getVerticalScrollBar().getValue() + calculateSingleRowScrollSize();
		tablePanel.getVerticalScrollBar().setValue(scrollValue);
	}

	private int calculateSingleRowScrollSize() {
		int rowCount = table.getRowCount();		
		// Step per row is the scroll maximum divided by the row count, rounded up. For example,
		// 360 over 18 rows gives 20. With zero rows the quotient is infinite and the cast gives
		// Integer.MAX_VALUE.
		return (int) Math.ceil((double) tablePanel.getVerticalScrollBar().getMaximum() / (rowCount));
	}

	public void setSelectedRow(int row) {
		// The selection is cleared first, so an out-of-range row leaves nothing selected.
		table.getSelectionModel().clearSelection();
		if(row >= 0 && row < table.getRowCount()){
			table.setRowSelectionInterval(row, row);
		}
	}
	
	public Rectangle getChartsPanelBounds(){
		return this.centerPanelWithBorder.getBounds();
	}

	/**
	 * Simple table model for Active Code Analyzer.
	 */
	protected static class ActiveCodeTableModel extends AbstractTableModel {
		String[] columnNames;
		int rowCount;
		int columnCount;
		
		private final ActiveCodeChTablePanel panel;

		public ActiveCodeTableModel(final ActiveCodeChTablePanel panel, int columns, int rows) {
			this.panel = panel;
			columnNames = new String[] {"Code", "Type", "CDP (dBc)"};
			this.columnCount = columns;
			this.rowCount = rows;
		}

		public void setColumnCount(int count){
			columnCount = count;
		}

		public void setRowCount(int count) {
			rowCount = count;
		}

		public int getColumnCount() {
			return columnCount;
		}

		public int getRowCount() {
			return rowCount;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			// Cells are read from the owning panel's tableData, which updateTable replaces.
			// Until updateTable is first called the rows are shown empty.
			if(panel.tableData == null)
				return null;
			return ((String[])panel.tableData.elementAt(row))[col];
		}

		/**
		 * The table is display-only.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

}
