/*
 * A singleton that collects one HTML table row string per measurement point in a 29-slot array and
 * builds an HTML report from them. writeResults stores a row under its test id and then rewrites
 * the whole report to a temporary file, and writeFinalResults shows the report on a save screen.
 * The report holds the site configuration header, a date/time row, a fixed note and a table of the
 * stored rows. These are followed by pass and fail counts, and every "PASS" is blanked out.
 * setTestInstance replaces the singleton.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.analyzer.LocationMonitor;
import britevan.infrastructure.html.HtmlTable;
import britevan.infrastructure.mainScreens.SaveTestDataMessageScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MeasurementResults {

  private static MeasurementResults instance;
	/**
	 * There are 29 slots. When counter is 29, appending a new id indexes past the end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] results = initializeResults();
	/**
	 * The user-entered date is used in the date row only when no GPS time is available.
	 */
	private String userInputedDate = "";
	public static final String NO_GPS_DATETIME= "<p>Date/Time: No GPS";
	public static final String MESSAGE = "<tr><td colspan=\"5\"> </td>"+
	"</tr><tr><td colspan=\"5\"> *** OCNS Channel levels "+
     "are relative to Channel Power ***</td></tr>";
	/**
	 * counter is the next free slot for appending and is also what getSize reports. Overwriting an
	 * existing id does not change it.
	 */
	int counter = 0;

  static public MeasurementResults getInstance() {
    if (instance == null) {
      instance = new MeasurementResults();
    }
    return instance;
  }
  
  public void setUserInputedDate(String date) {
  	userInputedDate = date;
  }
  
  private String[] initializeResults() {
    return new String[] {"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
  }

  public int getSize() {
    return counter;
  }

  public String getMessage(int i) {
    return results[i];
  }

  public String getTimeDateHeader() {
    String timeDate;
    LocationMonitor locationMonitor = LocationMonitor.instance();
    
    // The GPS time is used only when a monitor exists, has data and is locked. Otherwise the row
    // shows "No GPS" when the reference is GPS, or the reference name otherwise, followed by the
    // user-entered date.
    if(locationMonitor!=null && locationMonitor.isDataAvailable() 
    		                     && locationMonitor.isGpsLocked()) {
         
        timeDate = "<p>Date/Time: " + locationMonitor.getTime() +
              "</p>\n";
    } else {
    	if (SiteConfigurationValues.instance().getFreqTimeRef().
        equals(Text.GPS)) {
    	  timeDate=NO_GPS_DATETIME+" " +userInputedDate+"</p>\n";
      } else {
    	timeDate =(SiteConfigurationValues.instance().getFreqTimeRef()+" "
    			+userInputedDate+"</p>\n");
      }
    }
    return "<tr><td colspan=\"5\">"+timeDate+"</td></tr>";
  }

  public String makeStringToWrite() {
    HtmlTable table = new HtmlTable();
    // Five columns, matching the five cells in each row added below.
    table.setColumnWidths(new String[] {"28%", "28%", "17%", "17%", "10%"});
    
    table.addRow(new String[] {"Test Conditions", 
    		                   "Measured value", 
    		                   "Lower limit", 
    		                   "Upper limit", 
    		                   Text.Fail});
    table.addRow(new String[] {"-----------------------", 
    		                   "----------------------", 
    		                   "---------------", 
    		                   "---------------", 
    		                   "-----"});

    String str = new String(getReportHeader()+
    		         getTimeDateHeader()+
    		         getMessages()+
                     "<TABLE>\n" +		
                     table.getRow(0) +
                     table.getRow(1));
    
    // Empty slots are skipped. Each stored row drops the text before its first "<tr>", which is
    // the id prefix added by writeResults: for example, "3<tr>...</tr>" is emitted as "
    // <tr>...</tr>". A stored line must contain "<tr>", or substring(-1) throws.
    for (int i = 0; i < results.length; i++)
    {
      if (results[i].length() > 0)
      {
        int startsWithTr = results[i].indexOf("<tr>");
        str = str + "  " + results[i].substring(startsWithTr);
      }
    }
    // The pass and fail counts are taken from the raw slots, before PASS is blanked in the
    // assembled string.
    return replaceAllPassWithSpaces(str + "</TABLE><BR>Points passed = "
        + getPoints(Text.PASS)
        + "<BR>Points failed = " + getPoints(Text.FAIL));
  }
  
  private String getMessages() {
  	return MESSAGE;
  }

  String getReportHeader() {
    SiteConfigurationValues siteValues = SiteConfigurationValues.instance();
    HtmlTable table = new HtmlTable();
    table.setColumnWidths(new String[] {"28%", "28%"});
    table.addRow(new String[] {"Site Name", 
    	                       siteValues.getBaseStationName() + " Site"});
    table.addRow(new String[] {"Sector", siteValues.getSector()});
    table.addRow(new String[] {"PN Offset", siteValues.getPnOffset()});
    table.addRow(new String[] {"Channel", siteValues.getChannel()});
    table.addRow(new String[] {"Power Out", 
    		                   siteValues.getPowerOut() + " dBm" });
    table.addRow(new String[] {"Carr Conf", 
    	                       siteValues.getCarrierConfig()});
    table.addRow(new String[] {"B.S. Type", 
    	                       siteValues.getSiteTestType().getName()});
    
    return table.getHtml();
  }

  /**
   * Each "PASS" becomes four spaces, so the string length never changes; for example, "xPASSy"
   * becomes "x    y". The search runs on the original str while the edits go into the buffer, so
   * the positions stay valid.
   */
  String replaceAllPassWithSpaces(String str)
  {
    StringBuffer buffer=new StringBuffer(str);
    int index = 0;

    while ( (index = str.indexOf("PASS", index)) != -1)
    {
      buffer.setCharAt(index, ' ');
      index++;
      buffer.setCharAt(index, ' ');
      index++;
      buffer.setCharAt(index, ' ');
      index++;
      buffer.setCharAt(index, ' ');
      index++;
    }
    str = buffer.toString();
    return str;
  }

  public void clear()
  {
    // A fresh array resets every slot and counter; userInputedDate is kept.
    results = initializeResults();
    counter = 0;
  }

  static public void setTestInstance(MeasurementResults newInstance) {
    instance = newInstance;
  }
  
  /**
   * Counts occurrences of str across all slots, skipping 4 characters after each match. The local
   * counter shadows the field and leaves it unchanged.
   */
  int getPoints(String str)
  {
    int counter = 0;
    int index;
    for (int i = 0; i < results.length; i++)
    {
      index = 0;
      while ( (index = results[i].indexOf(str, index)) > -1)
      {
        counter++;
        index = index + 4;
      }
    }
    return counter;
  }


  
  /**
   * Replaces the first slot whose text starts with the id's digits, otherwise appends at counter.
   * The id's digits must not be followed by another digit, so id 1 does not match a slot holding
   * id 12.
   */
  public void writeResults(String line, ScreenManager screenManager, int id)
  {
    // The flag is set to 1 when a slot with the same id was replaced, so that no new slot is
    // appended.
    int overwritten = 0;
    
    for(int i = 0; i < results.length; i++)
    {
      // For id 12 and a slot "12<tr>...", the character after "12" is '<', so the slot matches and
      // is replaced. The line itself should not begin with a digit: id 1 with a line "5<tr>" would
      // be stored as "15<tr>", and id 1 would never match it again.
      String idText = new Integer(id).toString();
      if (results[i].startsWith(idText)
          && (results[i].length() == idText.length()
              || !Character.isDigit(results[i].charAt(idText.length()))))
      {
        overwritten = 1;
        results[i] = id + line;
        break;
      }
    }
    if (overwritten == 0)
    {
      results[counter] = id + line;
      counter++;
    }
    // The whole report is rebuilt and rewritten after every single write, not appended to.
    writeInterumResults(screenManager);
	}

  void writeInterumResults(ScreenManager screenManager)
  {
    String stringToWrite = makeStringToWrite();
    // The Windows-style path is used unless the runtime is embedded. Write failures are only
    // printed.
    String fileName = "c:\\tempResults";

    if(RuntimeConfiguration.isEmbedded()) {
      fileName = "/flash/tempResults";
    }
    try {
      FileSystemHelper.getInstance().writeToFile(fileName,
                                                 new ByteArrayInputStream(stringToWrite.
          getBytes()));
    }
    catch (IOException e) {
      e.printStackTrace();
    }

  } //end: writeInterumResults

  public void writeFinalResults(ScreenManager screenManager)
  {
    String message = makeStringToWrite();
    // The final report is pushed as a new screen for the user to save; it is not written to a file
    // here.
    screenManager.pushScreen(new SaveTestDataMessageScreen(message,
        screenManager));
  }


}
