/*
 * Renders both batteries' state from the shared PowerSupplyMonitor as an HTML table string. A
 * header row names Battery 1 and Battery 2, then each property gets one row with a 40% label
 * column and a 30% column per battery. Values come from the BatteryBean display getters, and four
 * extra rows appear only when the power-supply revision supports reconditioning.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.util.Text;

public class PowerSupplyReader {

    public static String readBatteryData() {

        PowerSupplyMonitor psMonitor = PowerSupplyMonitor.instance();
        StringBuffer hbuf = new StringBuffer("<table>");

        // getBatteryBean creates placeholder beans, so both columns can be filled even before any
        // measurement has arrived.
        PowerSupplyMonitor.BatteryBean firstBattery = psMonitor.getBatteryBean(1);
        PowerSupplyMonitor.BatteryBean secondBattery = psMonitor.getBatteryBean(2);
        hbuf.append("<tr><td colspan=3> &nbsp; </td></tr>"); // blank line

        hbuf.append("<tr><td width=\"40%\"> &nbsp; </td><td width=\"30%\">" + Text.Battery + " 1"
                + "</td><td width=\"30%\">" + Text.Battery + " 2" + "</td></tr>");

        hbuf.append("<tr><td colspan=3> &nbsp; </td></tr>"); // blank line

        // The status row always shows the status name, for example Unknown for a placeholder,
        // while the other data rows show "----" for a battery that is not Present.
        hbuf.append("<tr><td width=\"40%\">" + Text.Battery_Status + "</td><td width=\"30%\">" + firstBattery.getStatus().getName()
                + "</td><td width=\"30%\">" + secondBattery.getStatus().getName() + "</td></tr>");

        hbuf.append("<tr><td width=\"40%\">" + Text.Percent_Charged + "</td><td width=\"30%\">" + firstBattery.getPercentChargeString()
                + "</td><td width=\"30%\">" + secondBattery.getPercentChargeString() + "</td></tr>");

        hbuf.append("<tr><td width=\"40%\">" + Text.Run_Time_to_Empty + "</td><td width=\"30%\">" + firstBattery.getRunTimeString()
                + "</td><td width=\"30%\">" + secondBattery.getRunTimeString() + "</td></tr>");

        hbuf.append("<tr><td width=\"40%\">" + Text.Fuel_Gauge_Error + "</td><td width=\"30%\">" + firstBattery.getMaxErrorString()
                + "</td><td width=\"30%\">" + secondBattery.getMaxErrorString() + "</td></tr>");

        hbuf.append("<tr><td width=\"40%\">" + Text.Temperature + "</td><td width=\"30%\">" + firstBattery.getTempString()
                + "</td><td width=\"30%\">" + secondBattery.getTempString() + "</td></tr>");

        hbuf.append("<tr><td width=\"40%\">" + Text.Voltage + "</td><td width=\"30%\">" + firstBattery.getVoltString()
                + "</td><td width=\"30%\">" + secondBattery.getVoltString() + "</td></tr>");

        // The revision is checked on each call. The current, cycle count, serial number and
        // manufacturing date rows appear only when it reports support.
        if (psMonitor.isReconditioningSupported()) {
            hbuf.append("<tr><td width=\"40%\">" + Text.Current + "</td><td width=\"30%\">" + firstBattery.getCurrentString()
                    + "</td><td width=\"30%\">" + secondBattery.getCurrentString() + "</td></tr>");

            hbuf.append("<tr><td width=\"40%\">" + Text.Cycle_Count + "</td><td width=\"30%\">" + firstBattery.getCycleCountString()
                    + "</td><td width=\"30%\">" + secondBattery.getCycleCountString() + "</td></tr>");

            hbuf.append("<tr><td width=\"40%\">" + Text.Serial_numberSymbol + "</td><td width=\"30%\">" + firstBattery.getSerialNumString()
                    + "</td><td width=\"30%\">" + secondBattery.getSerialNumString() + "</td></tr>");

            hbuf.append("<tr><td width=\"40%\">" + Text.Mfg_Date + "</td><td width=\"30%\">" + firstBattery.getMfgDateString()
                    + "</td><td width=\"30%\">" + secondBattery.getMfgDateString() + "</td></tr>");

        }

        hbuf.append("</table>");

        return hbuf.toString();

    }
}
