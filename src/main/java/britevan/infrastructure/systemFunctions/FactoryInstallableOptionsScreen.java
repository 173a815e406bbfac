/*
 * Builds one HTML page listing options that are offered but not yet installed: first the
 * user-installable options, then the factory-installable ones. makeContent joins the two sections.
 * Each section takes the available options from the superclass, drops the ones already installed,
 * and wraps each remaining option as a list item with its description from optionBundle. When
 * nothing remains, a section shows a fallback message instead. Headings and paragraphs appear only
 * when their text is non-empty.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.Text;

import java.util.Vector;

public class FactoryInstallableOptionsScreen extends ListOptionScreen {

  public FactoryInstallableOptionsScreen(ScreenManager sm) {
    super(sm, Text.Options);
  }

  /**
   * The user section always comes before the factory section, and each section ends with three
   * line breaks that separate it from the next.
   */
  protected String makeContent() {
    StringBuffer buf = new StringBuffer();
    buf.append("<html><body>");
    buf.append(makeUserInstallList());
    buf.append(makeFactoryInstallList());
    buf.append("</body></html>");
    return buf.toString();
  }

  private String makeUserInstallList() {
    StringBuffer buf = new StringBuffer();
    buf.append(makeHeading(getHeading2()));
    buf.append("<br><h2>Licensed Measurement Options</h2>");
    buf.append(makeParagraph(getPreList2()));
    // Make list of user installable options not yet installed
    String[] optionsString = getUserInstallableListData();
    buf.append(makeGuts(optionsString, Text.All_User_Options_have_been_installed));
    buf.append("<br><h2>*NEM Test Software Options 330-380</h2>");
    buf.append("<br>There may be Test Software Options available.<br>" +
                "");
    buf.append(makeParagraph(getPostList2()));
    buf.append("<br><br><br>");
    return buf.toString();
  }

  private String makeFactoryInstallList() {
    StringBuffer buf = new StringBuffer();
    buf.append(makeHeading(getHeading()));
    buf.append(makeParagraph(getPreList()));
    // Build a list of factory options not installed
    String[] optionsString = getListData();
    buf.append(makeGuts(optionsString, Text.SYSTEM_FACTORY_NO_OPTIONS_AVAILABLE));
    buf.append(makeParagraph(getPostList()));
    buf.append("<br><br><br>");
    return buf.toString();
  }

  /**
   * The entries are appended unchanged inside the ul element, so callers must pass entries that
   * are already li elements. A null or empty array yields the bold italic fallback message
   * instead.
   */
  private String makeGuts(String[] list, String noInstallMsg) {
    StringBuffer buf = new StringBuffer();
    // If there are options list them; if not then show the given message
    if (list != null && list.length > 0) {
      buf.append("<ul>");
      for (int i = 0; i < list.length; i++) {
        buf.append(list[i]);
      }
      buf.append("</ul>");
    }
    else {
      buf.append("<br><b><i>").append(" -- ").append(noInstallMsg).append("</i></b><br>");
    }
    return buf.toString();
  }

  /**
   * Returns an empty string for null or empty input, so missing text adds no empty paragraph to
   * the page.
   */
  private String makeParagraph(String line) {
    String s = "";
    if (line != null && line.length() > 0) {
      String worker = "<p>" + line + "</p>";
      s = worker;
    }
    return s;
  }

  private String makeHeading(String head) {
    String s = "";
    if (head != null && head.length() > 0) {
      String worker = "<h1>" + head + "</h1>";
      s = worker;
    }
    return s;
  }

  private String getHeading2() {
    return Text.User_Installable_Options;
  }

  /**
   * Keeps the order of the available user options. For example, if A, B and C are available and B
   * is installed, the result has two entries, for A and then C, each formed as the option name,
   * two dashes, and its looked-up description.
   */
  private String[] getUserInstallableListData() {
    String[] SData = null;
    Vector c = new Vector();

    Vector availUserOptions = getInstalledOptions();
    Vector userOpts = getAvailableUserOptions();

    // build the elements of the add options list
    for (int i = 0; i < userOpts.size(); i++) {
      Object obj = userOpts.elementAt(i);
      if (!availUserOptions.contains(obj)) {
        c.addElement(obj);
      }
    }
    // Each kept element is cast to String, so any option that is not a String would throw
    // ClassCastException here.
    SData = new String[c.size()];
    for (int i = 0; i < SData.length; i++) {
      SData[i] = "<li>" + (String) c.elementAt(i) + " -- " + optionBundle.getString((String) c.elementAt(i)) + "</li>";
    }
    return SData;
  }

  private String getPreList2() {
    return Text.SYSTEM_USER_OPTIONS_DESCRIPTION;
  }

  private String getPostList2() {
    return Text.SYSTEM_USER_OPTIONS_INSTRUCTIONS;
  }

  public String getHeading() {
    return Text.Factory_Installable_Options;
  }

  public String getPreList() {
    return Text.The_following_options_may_be_added;
  }

  public String getPostList() {
    return Text.SYSTEM_FACTORY_OPTIONS_INSTRUCTIONS;
  }

  /**
   * Uses the same filtering and entry format as getUserInstallableListData, but starts from the
   * available factory options.
   */
  public String[] getListData() {
    String[] SData = null;
    Vector c = new Vector();

    Vector availUserOptions = getInstalledOptions();
    Vector userOpts = getAvailableFactoryOptions();

    // build the elements of the add options list
    for (int i = 0; i < userOpts.size(); i++) {
      Object obj = userOpts.elementAt(i);
      if (!availUserOptions.contains(obj)) {
        c.addElement(obj);
      }
    }
    SData = new String[c.size()];
    for (int i = 0; i < SData.length; i++) {
      SData[i] = "<li>" + (String) c.elementAt(i) + " -- " + optionBundle.getString((String) c.elementAt(i)) + "</li>";
    }
    return SData;
  }
}
