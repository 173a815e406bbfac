/*
 * Shows one of several system statistics pages as HTML, selected by an int type constant passed to
 * the constructor. installScreen builds the HTML through makeContent and getStatData, which
 * dispatch on that type. For REVISION, a wait panel with empty menus is painted immediately before
 * the content is gathered. For BATTERY, a recondition button and a power-supply listener are
 * added; the listener refreshes the page and must be removed in uninstallScreen. Memory figures
 * come from running df and reading /proc/meminfo.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.html.HTMLScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.VersionPopup;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.util.SystemProcess;
import britevan.infrastructure.util.Text;
import britevan.measurement.powerSupply.PowerSupplyMonitor;
import britevan.measurement.powerSupply.PowerSupplyReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 * The system statistics screen displays different statistics.  The parameter passed into the constructor 
 * decides what type of statistics to show
 */
public class SystemStatisticsScreen extends HTMLScreen {
    /**
     * INSTRUMENT has a heading in getStatisticName, but getStatData returns an empty body for it.
     */
    public static final int INSTRUMENT = 0;
    public static final int MEMORY     = 1;
    public static final int REVISION   = 2;
    public static final int BATTERY    = 3;
    public static final int COPYRIGHTS = 4;

    /**
     * Assigned in createReconditionButton and read by the power-supply listener, so it exists only
     * for BATTERY screens.
     */
    ScreenButton reconditionButton;
    
    /**
     * Type of display included by this screen. The screen type constants defined
     * in this class should be used.
     */
	private final int screenType;
	/**
	 * Kept so uninstallScreen removes the same listener instance that installScreen registered.
	 */
	private PowerSupplyMonitor.ChangeListener powerSupplyListener;
	
    /**
     * @param screenType int parameter telling what type of info this screen shows
     */
	public SystemStatisticsScreen(ScreenManager sm, int screenType) {
	    super(sm, false, "");
	    this.screenType = screenType;
	}

	public void installScreen(ScreenManager sm) {
	    Menu rightMenu = super.buildRightMenu();
	    if ( screenType == REVISION ) {
	        Menu myEmptyMenu = new Menu("", new MenuItem[0]);
	        sm.installLeftMenu(myEmptyMenu);
	        sm.installRightMenu(new Menu("", new MenuItem[0]));
	        // paintImmediately draws the placeholder now instead of queuing a repaint, because the
	        // rest of installScreen, including revisionData, runs on this thread before returning.
	        MessagePanel mp = new MessagePanel();
	        sm.installDisplay(mp);
	        sm.getLeftMenuPanel().paintImmediately(new Rectangle(sm.getLeftMenuPanel().getSize()));
	        sm.getRightMenuPanel().paintImmediately(new Rectangle(sm.getRightMenuPanel().getSize()));
	        mp.paintImmediately(new Rectangle(sm.getInstalledDisplay().getSize()));
	    }
	    if ( screenType == BATTERY ) {
	        rightMenu.setMenuItem(createReconditionButton(), 3);
	        rightMenu.getItems()[6].setText(Text.Back);
            // On each power-supply change the button's enabled state follows reconditioning
            // support, and the whole page is rebuilt and repainted.
            powerSupplyListener = new PowerSupplyMonitor.ChangeListener() {
                public void stateChanged() {
                    PowerSupplyMonitor monitor = PowerSupplyMonitor.instance();
                    reconditionButton.setEnabled(monitor.isReconditioningSupported());
                    htmlRenderer.setText(makeContent());
                    htmlRenderer.repaint();
                }
            };
            PowerSupplyMonitor.instance().addChangeListener(powerSupplyListener);
	    }
	    if ( screenType == COPYRIGHTS ) {
	        rightMenu.getItems()[6].setText(Text.Back);
	    }
	    // Content is set and rendered before super.installScreen. Only BATTERY reinstalls
	    // rightMenu explicitly afterwards.
	    htmlRenderer.setText(makeContent());
	    htmlRenderer.render();
	    super.installScreen(sm);
	    if ( screenType == BATTERY ) { 
	        sm.installRightMenu(rightMenu);
	    }
	}

    MenuItem createReconditionButton() {
        reconditionButton = ScreenButton.newPushingButtonWithArrow(Text.Recondition, 
                new BatteryReconditionScreen());
        // Starts disabled and is enabled only by the power-supply listener when a change reports
        // that reconditioning is supported.
        reconditionButton.setEnabled(false);
        return reconditionButton;
    }
	
	public void uninstallScreen(ScreenManager sm) {
	    if ( screenType == BATTERY ) {
	        PowerSupplyMonitor.instance().removeChangeListener(powerSupplyListener);
	    }
		super.uninstallScreen(sm);
	}

	protected String makeContent() {
		// Newlines in the statistic name are replaced with spaces so the heading stays on one
		// line.
		return "<html><body><h1>" + Text.System_Statistics + " -- " + getStatisticName(screenType).replace('\n', ' ') + "</h1>" +  
			getStatData() + "</body></html>";
	}
	
	protected String getStatData() {
		// INSTRUMENT and any unknown type fall through to an empty body.
		switch ( screenType ) {
			case REVISION:
				return revisionData();
			case MEMORY:
				return memoryData();
            case BATTERY:
                return PowerSupplyReader.readBatteryData();
            case COPYRIGHTS:
                return new StringBuffer().append("<br><br>").append(Text.CopyrightNotice).toString();
		}
		return "";
	}
	
    String getStatisticName() {
        return getStatisticName(screenType);
    }

    static String getStatisticName(int type) {
        switch ( type ) {
            case INSTRUMENT:
                return Text.Instrument_n_Info;
            case REVISION:
                return Text.Rev_Info;
            case MEMORY:
                return Text.Memory;
            case BATTERY:
                return Text.Battery;
            case COPYRIGHTS:
                return Text.Copyrights;
        }
        return "";
    }

    private String memoryData() {
        String[] memInfo = getMemoryInfo();
        StringBuffer buf = new StringBuffer("<table>");
        buf.append("<tr><td colspan=3> &nbsp; </td></tr>");
        buf.append("<tr><td width=\"35%\"><b><u>Device</u></b></td><td width=\"30%\"><b><u>Size</u></b></td><td width=\"35%\"><b><u>Available</u></b></td></tr>");
        buf.append("<tr><td colspan=3> &nbsp; </td></tr>");
        buf.append("<tr><td width=\"35%\">System RAM</td><td width=\"30%\">" + memInfo[0] + "</td><td width=\"35%\">" + memInfo[1] + "</td></tr>");
        buf.append("<tr><td width=\"35%\">Internal Flash</td><td width=\"30%\">" + memInfo[2] + "</td><td width=\"35%\">" + memInfo[3] + "</td></tr>");
        buf.append("</table>");
        return buf.toString();
    }

    String[] getMemoryInfo() {
        // These placeholder strings are returned unchanged when no matching output line is found.
        String ramTotal = "ramT";
        String ramAvail = "ramA";
        String diskTotal = "diskT";
        String diskAvail = "diskA";
        SystemProcess sp = new SystemProcess("df");
        sp.execute(true);
        Vector spcOut = sp.getProcessOutput();
        for ( int i = 0; i < spcOut.size(); i++ ) {
            String s = (String) spcOut.elementAt(i);
            // A line matches when it ends with the mount point "/flash" or "/"; if several match,
            // the last one in the output wins. For "/dev/root 61440 20480 40960 33% /", field 1
            // gives "61440 kB" and field 3 gives "40960 kB".
            if ( s.trim().endsWith("/flash") || s.trim().endsWith("/") ) {
                diskTotal = getField(s, 1) + " kB";
                diskAvail = getField(s, 3) + " kB";
            }
        }
        SystemProcess  process = new SystemProcess("cat /proc/meminfo");
        process.execute(true);
        Vector response = process.getProcessOutput();
        for ( int i = 0; i < response.size(); i++ ) {
            String line = (String) response.elementAt(i); 
            if ( line.startsWith("MemTotal:") ) {
                // substring(9) drops the 9-character "MemTotal:" prefix, leaving a value such as
                // "123456 kB"; "MemFree:" below is 8 characters.
                ramTotal = line.substring(9).trim();
            } else if ( line.startsWith("MemFree:") ) {
                ramAvail = line.substring(8).trim();
            }
        }
        return new String[] { ramTotal , ramAvail, diskTotal, diskAvail } ;
    }
    
    /**
     * Returns the zero-based field of s, where only the space character separates fields (tabs do
     * not). For "a  bc d" and field 1, fieldPosition becomes 0 at 'a', 1 at 'b' and 2 at 'd',
     * giving "bc". A field past the end gives "".
     */
    private String getField(String s, int field) {
        char[] ch =s.toCharArray();
        StringBuffer buf = new StringBuffer();
        int fieldPosition = -1;
        boolean prevWasNonBlank = false;
        for ( int i = 0; i < ch.length; i++ ) {
            char c = ch[i];
            boolean nonBlank = c != ' ';
            if ( ! prevWasNonBlank && nonBlank ) {
                fieldPosition++;
            }
            if ( nonBlank && fieldPosition == field  ) {
                buf.append(c);
            }
            prevWasNonBlank = nonBlank; 
        }
        return buf.toString();
    }
	
	String revisionData() {
	    StringBuffer buf = new StringBuffer(1024);
		buf.append("<table><tr><td width=\"40%\"><B>Component</B></td><td width=\"60%\"><B>Revision</B></td></tr><tr><td colspan=2> &nbsp; </td></tr>");
        appendRevisionRow(buf, "gui_version", VersionPopup.getVersion());
        appendRevisionRow(buf, "gui_timestamp", getBuildTimestamp());
        appendRevisionRow(buf, "jvm_version", getJVMVersionString());

        MeasurementFactory factory = MeasurementFactory.instance();

        // refresh the component revision info before reading it
        factory.retrieveRevisionInfo();

        // Each name the factory reports gets one row, with its revision looked up by that same
        // name.
        String[] revisionInfo = factory.getRevisionComponentNames();
        for (int i = 0; i < revisionInfo.length; i++) {
            String componentName = revisionInfo[i];
            appendRevisionRow(buf, componentName, factory.getComponentRevision(componentName));
        }

        buf.append("<tr><td colspan=2> &nbsp; </td></tr></table>");

        return buf.toString();
	}

    private String getJVMVersionString() {
        StringBuffer sb = new StringBuffer();
        sb.append(System.getProperty("java.vm.name")).append(" version ");
        String v = System.getProperty("java.vm.version");
        // If both property names are absent, Text.Unknown is used.
        if ( v == null ) { v = System.getProperty("jvm.version"); }  // try different name
        if ( v == null ) { v = Text.Unknown; }
        sb.append(v);
        return sb.toString();
    }

    private void appendRevisionRow(StringBuffer buf, String key, String value) {
        // The key is translated through Text.getServerName for the label, while the value is
        // appended as is.
        buf.append("<tr><td width=\"40%\">").append(Text.getServerName(key)).append("</td><td width=\"60%\">").append(value).append("</td></tr>");
    }

    private String getBuildTimestamp() {
        // The absolute resource path is resolved through VersionPopup's class; a missing resource
        // yields a message string instead of a timestamp.
        InputStream stamp = VersionPopup.class.getResourceAsStream("/britevan/timestamp.bld");
        if ( stamp == null ) { return "no timestamp file (Ant should generate this)"; }
        String value = null;
        InputStreamReader reader = new InputStreamReader(stamp);
        try {
            StringBuffer sb = new StringBuffer();
            char[] cbuf = new char[100];
            int amt;
            // Reads the whole resource in 100-character chunks until read returns -1, using the
            // platform default charset.
            while ( 0 <= (amt = reader.read(cbuf)) ) {
                sb.append(cbuf, 0, amt);
            }
            value = sb.toString();
        } catch ( IOException ioe ) {
            value = "timestamp file failure";
        } finally {
            try { reader.close(); } catch ( IOException ignore ) {}
        }
        return value;
    }

/**
 * The centred wait message that installScreen shows for REVISION while revision data is gathered.
 */
static class MessagePanel extends JPanel {
    public MessagePanel() {
        JLabel jl = new JLabel(Text.Please_wait_while_the_revision_info_loads);
        jl.setVerticalAlignment(SwingConstants.CENTER);
        jl.setHorizontalAlignment(SwingConstants.CENTER);
        this.setLayout(new BorderLayout());
        this.add(jl, BorderLayout.CENTER);
        this.setBackground(Color.white);
        this.setBorder(BorderFactory.createLoweredBevelBorder());
    }
}

}
