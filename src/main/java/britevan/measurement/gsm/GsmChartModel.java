/*
 * Supplies bar values, colours, pass/fail icons, BSIC numbers and the slot mapping for the GSM bar
 * chart from a GsmMeasurement's XY containers. setSlotRange fixes which measurement slot becomes
 * bar 0 and how many padding bars trail, and setMeasurement must be called before values are read.
 * Limits and the mask switch are read from GsmMeasurementSettings on every call, so colours and
 * icons follow setting changes at once.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.analyzer.BasicBarChartLimitsMask;
import britevan.infrastructure.analyzer.BasicBarChartModel;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;

	public class GsmChartModel
		implements BasicBarChartModel, BasicBarChartLimitsMask

	{
		private final Image passIcon = ImageIcon.loadImage("images/LimitsMask_P.png", new Canvas());
		private final Image failIcon = ImageIcon.loadImage("images/LimitsMask_F.png", new Canvas());
		final Color barColorInvalid = new Color(0xFF2030);
		final Color barColorValid   = new Color(0xF800);
		final Color barColorNoLimits = new Color(0x1020F8);
		private int startSlot, endSlot;
		private int paddingSlots = 0;

		/**
		 * Static, so every instance shares it; it is refetched from the measurement before each
		 * read.
		 */
		private static GsmMeasurement.XYContainer[] xyContainers;
		private GsmMeasurement measurement;

		public void dispose()
			{
			if (xyContainers != null)
				{
				xyContainers = null;
				}
						
			if (measurement != null)
				{
				measurement = null;
				}
			}
			
		public int getNumBars()
			{
			if (measurement == null) return 0;

			// Slots 10 to 19 with 2 padding give 19 - 10 + 1 + 2 = 12 bars; the chart stops
			// drawing before the padding bars.
			return endSlot - startSlot + 1 + paddingSlots;
			}

		public int getValue(final int index)
			{
			if (!isActive(index)) return Integer.MIN_VALUE;

			xyContainers = measurement.getXYContainers();

			// The bar index is offset by startSlot into the container array.
			return xyContainers[index + startSlot].yValue;
			}

		public boolean isActive(final int index)
			{
			return true;
			}

		public Color getColor(final int index)
			{
			if (isMaskEnabled())
				{
				return ( isBarValueValid(index) ? barColorValid : barColorInvalid ) ;
				}
			else
				{
				return barColorNoLimits;
				}
			}

		/**********************************************************
		* Determines if the bar value is within the user defined
		* limits mask.
		* Returns true if the bar value is acceptable; false otherwise.
		*********************************************************/
		private boolean isBarValueValid(final int index)
			{
			// A limit of Integer.MIN_VALUE leaves that side unbounded, and a value equal to a
			// limit passes.
			final int val = this.getValue(index);

			final int low = getLowLimit(index);
			final int high = getHighLimit(index);

			if (
				 ((low != Integer.MIN_VALUE) && (val < low))
				)
				{
				return false;
				}

			if (
				 ((high != Integer.MIN_VALUE) && (val > high))
				)
				{
				return false;
				}

			return true;
			}

		public String getLabel(final int index)
			{
			if (!isActive(index)) return "";

			return "";
			}

		public Image getBottomOfBarImage(final int index)
			{
			if (!isActive(index))   return null;
			if (!isMaskEnabled())   return null;

			if (isBarValueValid(index))  return passIcon;
			else return failIcon;
			}

		public String getValueUnits()		{ return ""; }


		public void setMeasurement(final TraceMeasurement m)
			{
   			measurement = (GsmMeasurement) m;
			}

		public boolean isMaskEnabled() {
			// The mask state is the first limits toggle in the settings.
			return GsmMeasurementSettings.instance().limitsToggleAt(0).booleanValue();
			}

		public int getLowLimit(final int index) {
			return GsmMeasurementSettings.instance().getLowLimit().intValue();
			}

		public int getHighLimit(final int index) {
			return GsmMeasurementSettings.instance().getHighLimit().intValue();
			}


		protected int getSlotCount()
			{
			if (measurement == null) return 0;

			return endSlot - startSlot + 1 + paddingSlots;
			}

		protected int getSlotSpacing()
			{
			final int count = getSlotCount();

			if (count == 0) return 0;

			final int PROFILE_WIDTH = 120;
			final int result = PROFILE_WIDTH / count;

			return (result != 0) ? result : 1;
			}


		public void setSlotRange(final int s, final int e, final int padding)
			{
			startSlot = s;
			endSlot   = e;
			paddingSlots = padding;
			}


		public int getActualSlot(final int index)
			{
			return startSlot + index;
			}

		public int getPaddingSlots()
			{
			return paddingSlots;
			}

		public int getBsic(final int i)
			{
			int index = getActualSlot(i);

			if (GsmMeasurementSettings.instance().getScanMode().intValue() == 1)
				{
				// In scan mode 1 the slot index is capped at 39.
				if (index >= 40)   index = 39;
				}

			xyContainers = measurement.getXYContainers();

			// The BSIC array is indexed by the container's original x index, not by slot.
			return measurement.getBsicArr()[xyContainers[index].xIndexOrig];
			}
	}
