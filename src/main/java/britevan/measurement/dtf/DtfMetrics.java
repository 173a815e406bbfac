/*
 * Shows the worst faults of a distance-to-fault measurement in a metrics panel. One shared table
 * model has a label column plus one column per peak, with rows for an indicator icon, return loss,
 * distance and VSWR, all read from a peak finder that the measurement builds. Five one-column
 * views of that model sit side by side, so one data-change event from setMeasurement refreshes all
 * of them.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.MetricsTable;
import britevan.infrastructure.metrics.TechnicolorTableModel;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.DistanceStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.util.Text;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class DtfMetrics extends MeasurementMetrics {
	public void setMeasurement(Measurement newMeasurement) {
		model.setMeasurement((DistanceToFaultMeasurement)newMeasurement);
	}

	/**
	 * Column 0 holds the row labels and columns 1 to 4 hold peaks 0 to 3. setMeasurement must run
	 * before any cell is read, since measurement and faultFinder start null.
	 */
	static class DtfMetricsModel extends AbstractTableModel implements TechnicolorTableModel {
		public int getRowCount() {return NUMBER_OF_FAULTS;}
		public int getColumnCount() {return 5;}
		public Object getValueAt(int row, int column) {
			if (column == 0) return LABELS[row];

			int peakNumber = column-1;
			// The indicator row is filled for every peak column, even one where no peak was found.
			if (row == 0) return new PeakIndicator(peakNumber, measurement.isPassingLimitCheck(peakNumber));

			// When the finder found fewer peaks than there are columns, for example two peaks,
			// columns 3 and 4 show dashes in rows 1 to 3.
			if (peakNumber >= faultFinder.getNumPeaks()) return "----";
			// The peak position is truncated to a whole x value, then mapped back to a trace index
			// so the level there can be read.
			long distance = (long)faultFinder.getPeakXValue(peakNumber);
			int index = measurement.getIndexForXValue(distance);
			if (row == 1) {
				int feetReturnLoss = getPeakReturnLoss(index);
				String passFailConcatenate = "";

				if(DtfMeasurementSettings.limitsOn())
				{
					if(measurement.isPassingLimitCheck(peakNumber))
						passFailConcatenate = " (P)";
					else
						passFailConcatenate = " (F)";
				}

				return returnLossStrategy.format(feetReturnLoss)+passFailConcatenate;
			}
			if (row == 2) return DistanceStrategy.instance().format(distance);
			long vswr = getPeakVswr(index);
			// The scaled VSWR is a long, so this dashes out any result of zero or below.
			if (vswr < 1.0) return "-----";
			return vswrStrategy.format(vswr);
		}

		/**
		 * Only the return loss row takes a pass or fail colour, and only while limits are on; the
		 * other data cells stay black.
		 */
		public Color getColorAt(int row, int column) {
			Color color = Color.black;
			if (column == 0) return ValueSource.DARK_BLUE;
			if (row == 1&&DtfMeasurementSettings.limitsOn()) {
				if(measurement.isPassingLimitCheck(column-1))
					color = DARK_GREEN;
				else
					color = Color.red;
			}
			return color;
		}

		public void setMeasurement(DistanceToFaultMeasurement newMeasurement) {
			measurement = newMeasurement;
			// A fresh peak finder is built for each measurement, so peak counts and positions
			// match the new trace before listeners redraw.
			faultFinder = measurement.createFaultFinder();
			fireTableDataChanged();
		}

		private int getPeakReturnLoss(int index) {
			return measurement.getTrace()[index];
		}

		// Trace values are in thousandths of a dB; the result is VSWR scaled by 1000
		public long getPeakVswr(int index) {
			double returnLoss = (getPeakReturnLoss(index)/1000.0);
			double vswr = Math.pow(10.0,returnLoss/20.0);
			return (long)((1.0+vswr)/(-1.0+vswr)*1000.0);
		}

		private final DecibelStrategy returnLossStrategy = new DecibelStrategy(1);
		private final FixedPointNumberFieldStrategy vswrStrategy = new FixedPointNumberFieldStrategy(2);
		private final String[] LABELS = new String[] {
				Text.Worst_Faults,Text.Return_Loss,Text.Distance,Text.VSWR
		};
		private DistanceToFaultMeasurement measurement;
		private PeakFinder faultFinder;
	}

	public DtfMetrics() {
		setLayout(new GridLayout(1, 0));
		model = new DtfMetricsModel();
		// Each table gets its own one-column view onto the same model, so the five tables share
		// data and change events.
		MetricsTable[] tables = new MetricsTable[] {
				new MetricsTable(new ColumnCuttingTableModel(model, 0), new MetricsTable.LabelColumn[] { new MetricsTable.LabelColumn() }),
				new MetricsTable(new ColumnCuttingTableModel(model, 1), new MetricsTable.LabelColumn[] { new MetricsTable.LabelColumn() }),
				new MetricsTable(new ColumnCuttingTableModel(model, 2), new MetricsTable.LabelColumn[] { new MetricsTable.LabelColumn() }),
				new MetricsTable(new ColumnCuttingTableModel(model, 3), new MetricsTable.LabelColumn[] { new MetricsTable.LabelColumn() }),
				new MetricsTable(new ColumnCuttingTableModel(model, 4), new MetricsTable.LabelColumn[] { new MetricsTable.LabelColumn() }),
		};
		for (int i = 0; i<tables.length; i++) {
			add(tables[i]);
		}
	}
	public static final int NUMBER_OF_FAULTS = 4;
	public DtfMetricsModel model;
	// Presents a single column of the source model as a one-column table model
	private static class ColumnCuttingTableModel implements TechnicolorTableModel {
		public ColumnCuttingTableModel(TechnicolorTableModel sourceModel, int sourceColumn) {
			this.sourceModel = sourceModel;
			this.sourceColumn = sourceColumn;
		}
		public int getColumnCount() {return 1;}
		public int getRowCount() {return sourceModel.getRowCount();}
		public Object getValueAt(int row, int column) {return sourceModel.getValueAt(row, sourceColumn(column));}
		public Color getColorAt(int row, int column) {return sourceModel.getColorAt(row, sourceColumn(column));}
		/**
		 * Any column other than 0 is rejected, so every delegating method reaches only the chosen
		 * source column.
		 */
		private int sourceColumn(int column) {
			if (column != 0) throw new IllegalArgumentException("Only one column!");
			return sourceColumn;
		}
		public boolean isCellEditable(int row, int column) {
			return sourceModel.isCellEditable(row, sourceColumn(column));
		}
		public Class getColumnClass(int column) {
			return sourceModel.getColumnClass(sourceColumn(column));
		}
		public void setValueAt(Object value, int row, int column) {
			sourceModel.setValueAt(value, row, sourceColumn(column));
		}
		public String getColumnName(int column) {
			return sourceModel.getColumnName(sourceColumn(column));
		}

		public void addTableModelListener(final TableModelListener listener) {
			// The proxy reports a whole-table change with this wrapper as the source, so the
			// listening table treats any source change as its own.
			TableModelListener proxyListener = new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					listener.tableChanged(new TableModelEvent(ColumnCuttingTableModel.this));
				}
			};
			// The proxy is stored under its original listener so that removeTableModelListener can
			// detach the same proxy from the source.
			proxyListeners.put(listener, proxyListener);
			sourceModel.addTableModelListener(proxyListener);
		}

		public void removeTableModelListener(TableModelListener listener) {
			TableModelListener proxyListener = (TableModelListener)proxyListeners.get(listener);
			sourceModel.removeTableModelListener(proxyListener);
		}

		private TechnicolorTableModel sourceModel;
		private int sourceColumn;
		private Hashtable proxyListeners = new Hashtable(3);
	}
}
