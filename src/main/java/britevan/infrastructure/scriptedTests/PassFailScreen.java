/*
 * Shows a pass/fail verdict for a scripted receiver test, with menu buttons to save the result,
 * rerun or proceed. installScreen reads the measured value from InputScreen's actuators, either
 * FER or a power difference, and compares it with the definition's inclusive limits. It colours
 * the header and builds the text area, then switches the verdict to Error if the signal generator
 * amplitude no longer matches the one InputScreen recorded. Save and proceed both format the
 * result as one HTML table row through getTestResults and pass it to MeasurementResults.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.html.HtmlTable;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.util.Text;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PassFailScreen extends ScriptedTestScreen
{
  protected PassFailTestScreenDefinition testScreenDefinition;

  public PassFailScreen(PassFailTestScreenDefinition testScreenDefinition, ScriptedTest scriptedTest)
  {
    super(testScreenDefinition.getUpperText(), scriptedTest);
    this.testScreenDefinition = testScreenDefinition;
  }

  public void installScreen(ScreenManager screenManager)
  {
    super.installScreen(screenManager);

    // The proceed button goes into slot 0 and save data into slot 2 after the measurement menu is
    // installed, so both replace whatever that menu put there.
    screenManager.getRightMenuPanel().installMenu(scriptedTest.makeRightMenuForMeasurement(screenManager));

    //Default behavior is to make the next test button Proceed
    //This can be changed if needed.
    screenManager.getRightMenuPanel().setMenuItem(
        makeNextTestButton(screenManager), 0);

    // null (no button) when the test has no save data button
    screenManager.getRightMenuPanel().setMenuItem(
        makeSaveDataButton(screenManager),
        2);

    Container mainContainer = new JPanel();
    JTextArea area = createJtextArea("");
    headerText=Text.Error;
    // Pass is inclusive on both limits, e.g. lower -110, upper -100 and a value of -100.0 pass. A
    // value that Double.valueOf cannot parse throws here.
    double rxValue = Double.valueOf(getValue()).doubleValue();
    double upper = testScreenDefinition.getUpperLimit();
    double lower = testScreenDefinition.getLowerLimit();
    if( (lower <= rxValue) && (rxValue <= upper) )
    {
      headerText = TestScreenDefinition.PASS;
      setHeaderTextAndColor(area, MeasurementMetrics.DARK_GREEN);
    }
    else
    {
      headerText = TestScreenDefinition.FAIL;
      setHeaderTextAndColor(area, Color.red);
    }
    // This call has to follow the verdict, because it checks the header for a fail before
    // appending the definition's upper text.
    createContentJtextArea();

    //compare the PM amplitude that was used to the current amplitude. If it was changed, display
    //a message telling the user we cannot inject the desired value.

   if( SigGenMeasurementSettings.instance().getAmplitude().longValue() != InputScreen.pmAmplitude )
   {
     headerText=Text.Error;
     // Replaces the whole content text, limits included, whatever the pass/fail result was;
     // amplitudes are shown divided by 1000.0, e.g. -50000 as -50.0.
     contentJTextArea.setText( "Unable to inject a " + ( ( InputScreen.pmAmplitude ) / 1000.0 ) + " dBm signal into the BTS receiver\n\n" +
                                "A possible reason is that the RF Out Path Loss is incorrect or too great.  Re-check RF Out Path Loss value and if using the E7495A only, insure the total RF Out Path Loss is no greater than 43 dB.\n\n" +
                                 "The amplitude value has been adjusted to : " + ( ( SigGenMeasurementSettings.instance().getAmplitude().longValue() ) / 1000.0 )  + " dBm." );

     setHeaderTextAndColor(area, Color.red);
   }

   // A fail or error header puts the signal generator button in slot 5 and the rerun button in
   // slot 3; a pass clears both slots.
   if(headerText.equals(Text.FAIL) || headerText.equals(Text.Error) )
   {
     getScreenManager().getRightMenuPanel().setMenuItem(createSigGenButton(),5);
     getScreenManager().getRightMenuPanel().setMenuItem(createRerunTestButton(),3);
   }
   else
   {
     getScreenManager().getRightMenuPanel().setMenuItem(null,5);
     getScreenManager().getRightMenuPanel().setMenuItem(null,3);
   }
    mainContainer.add(area);
    mainContainer.add(contentJTextArea);
    screenManager.installDisplay(mainContainer);
  }

  /**
   * rerun runs first, then this screen is popped before the previous screen is pushed, so the
   * result screen doesn't stay underneath it.
   */
  private MenuItem createRerunTestButton() {
    PushButton rerunTest = new PushButton(Text.Rerun_This_n_Test, getContextString(""), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        scriptedTest.rerun();
        ScreenManager sm = getScreenManager();
        sm.popScreen(); //remove this screen from stack first
        sm.pushScreen(scriptedTest.prevScreen());
      }
    });
    return rerunTest;
  }

  /**
   * The definition chooses FER or RX power; both are computed from InputScreen's actuators and
   * returned as strings.
   */
  String getValue()
  {
    if(testScreenDefinition.useFer())
    {
      return getFER();
    }
    else
    {
      return getRxPowerValue();
    }
  }

  private void createContentJtextArea()
  {
    String tmpTextToUse ="Lower Limit = "
      + testScreenDefinition.getLowerLimit()+"\n"
      + scriptedTest.getName()+ " = " + getValue() + "\n"
      + "Upper Limit = " + testScreenDefinition.getUpperLimit();
    if( headerText.equals(Text.FAIL))
    {
      tmpTextToUse += "\n\n" + testScreenDefinition.getUpperText();
    }
    contentJTextArea = new JTextArea(tmpTextToUse);
    contentJTextArea.setSize(getDesiredWidth(), 50);
    contentJTextArea.setLineWrap(true);
    contentJTextArea.setWrapStyleWord(true);
    contentJTextArea.setEditable(false);
  }

  private String formatResultLine(String key, String value, String lower, String upper,
                                  String testResult) {
    HtmlTable table = new HtmlTable();
    table.addRow(new String[]{key, value, lower, upper, testResult});
    return table.getRow(0);
  }

  private String createResultLine(double value, double upper, double lower, String key,
                              String units) {
    String testResult;
    String highLimit;
    String lowLimit;

    String valueString = format(value) + " " + units;
    highLimit = format(upper);
    lowLimit  = format(lower);

    // Infinite limits print as empty columns, e.g. value -101.456 with units "" gives "-101.46 "
    // and a blank upper column when upper is positive infinity.
    if(upper == Double.POSITIVE_INFINITY){
      highLimit = "";
    }
    if(lower == Double.NEGATIVE_INFINITY){
      lowLimit = "";
    }
    testResult = addPassFail(value, upper, lower);

    return formatResultLine(key, valueString, lowLimit, highLimit, testResult);
  }

  private String format(double value) {
    return new DecimalFormat("0.00").format(value);
  }

  /**
   * A limit equal to Double.MIN_VALUE or Double.MAX_VALUE is not checked; otherwise a value equal
   * to a limit passes.
   */
  private String addPassFail(double value, double upper, double lower) {
    if ((lower != Double.MIN_VALUE && value < lower)
        || (upper != Double.MAX_VALUE && value > upper)) {
      return TestScreenDefinition.FAIL;
    }
    else {
      return TestScreenDefinition.PASS;
    }
  }

  String getTestResults(ScreenManager sm) {
    String value = getValue();
    return createResultLine(Double.valueOf(value).doubleValue(),
                      testScreenDefinition.getUpperLimit(),
                      testScreenDefinition.getLowerLimit(),
                      scriptedTest.getName(), "");
  }

  /**
   * Splits the integer actuator reading by tens, e.g. 123 gives "12.3" and 7 gives "0.7".
   */
  private String getFER()
  {
    return InputScreen.getFirstLongActuator().longValue()/10
      +"."+ (InputScreen.getFirstLongActuator().longValue()%10) ;
  }

  /**
   * Subtracts the first actuator reading from the second and divides by 10, e.g. second -500 and
   * first -1000 give "50.0".
   */
  String getRxPowerValue()
  {
    return String.valueOf(
      (InputScreen.getSecondLongActuator().longValue()
       -InputScreen.getFirstLongActuator().longValue())/10.0);
  }

  /**
   * Returns null when the test has no save button, which leaves menu slot 2 empty. Empty results
   * are not written.
   */
  private MenuItem makeSaveDataButton(final ScreenManager sm){
    if( scriptedTest.getHasSaveDataButton() == false )
    {
      return null;
    }
    else
    {
      return new PushButton("Save Data", getContextString(""), new ActionListener(){
        public void actionPerformed(final ActionEvent e){
          String results = getTestResults(sm);
          if (results.length() > 0){
            MeasurementResults.getInstance().writeResults(results, sm,
                scriptedTest.getIndex());
          }
        }
      } );
    }
  }

  /**
   * Saves the results the same way the save button does, turns the signal generator off, pops this
   * screen and advances the selection on the screen now on top. The cast requires that screen to
   * be a TestMenuScreen or null.
   */
  private MenuItem makeNextTestButton(final ScreenManager sm) {
    return new PushButton("Proceed\n(save data)", "testing", new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        String results = getTestResults(sm);
          if (results.length() > 0){
            MeasurementResults.getInstance().writeResults(results, sm,
                scriptedTest.getIndex());
          }
        TestMenuScreen.turnSigGenOff();
        sm.popScreen();
        TestMenuScreen screen = (TestMenuScreen)sm.getCurrentScreen();
        if(screen != null)
        {
          screen.advanceSelection();
        }
      }
    });
  }
}
