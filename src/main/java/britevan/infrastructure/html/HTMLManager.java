package britevan.infrastructure.html;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.TextMessage;

import java.awt.Color;
import java.awt.Graphics;
import java.io.InputStream;
import java.util.Vector;

/*
 * HTMLManager loads the html pages, their headers and footers, puts
 * them together and sets the html page as text to the renderer.
 * It keeps track of the history of the URL and manages links. Those 
 * are links to other html pages and the normal relative links within
 * a html page.
 */
/*
 * The help session (topic, location within topic, and history) can be
 * cached and is restored by the next HTMLManager that is created.
 */
public class HTMLManager
{
  private static final int HISTORY_MAX = 10;
  private static final Resources res = Resources.getResources(HTMLManager.class.getName());
  private static final Resources htmlHelpScreenRes = Resources.getResources(HTMLHelpScreen.class.getName());
  private static Vector cachedLinkHistory = null;
  private static int cachedHistoryPointer = 0;
  private static HTMLPageHistory cachedStartPage = null;
  private String htmlFileDir = "";
  /**
   * History is newest-first: index 0 is the most recently added page and the last index is the
   * oldest, with at most HISTORY_MAX entries.
   */
  Vector linkHistory = new Vector(HISTORY_MAX);
  HTMLPageHistory startPage = null;
  /**
   * Steps back from the newest entry: 0 is the page at index 0, and navigating back increases it.
   */
  private int historyPointer = 0;
  private boolean historyNavigation = false;
  private String header;
  private String footer;
  private boolean headerIncluded = false;
  private boolean footerIncluded = false;
  private static String topicNotFoundPageCode = null;
  private static String pageNotFoundPageCode = null;
  private static final Logger logger = LogManager.getLogger(HTMLManager.class);
  private HTMLRenderer htmlRenderer;
  private boolean cacheRestore = false;

  public HTMLManager()
  {
    // create the renderer
    htmlRenderer = new HTMLRenderer();
    htmlRenderer.setHTMLManager(this);
    // Page codes are loaded once into static fields. If loading fails they stay null and the next
    // instance tries again.
    if (topicNotFoundPageCode == null)
      try
      {
        topicNotFoundPageCode = htmlHelpScreenRes.getString("topicNotFound");
      }
      catch (Exception e)
      {}

    if (pageNotFoundPageCode == null)
      try
      {
        pageNotFoundPageCode = htmlHelpScreenRes.getString("pageNotFound");
      }
      catch (Exception e)
      {}

    // The cached Vector itself is adopted, not a copy, so changes here also change the cached
    // history.
    if (cachedLinkHistory != null)
    {
      cacheRestore = true;
      linkHistory = cachedLinkHistory;
      historyPointer = cachedHistoryPointer;
      startPage = cachedStartPage;
    }
  }

  public static void cacheSession(HTMLManager currentHTMLHelpScreen)
  {
    cachedLinkHistory = currentHTMLHelpScreen.linkHistory;
    cachedHistoryPointer = currentHTMLHelpScreen.historyPointer;
    cachedStartPage = currentHTMLHelpScreen.startPage;
  }

  public static void resetCacheSession()
  {
    cachedLinkHistory = null;
    // A null cachedLinkHistory is what stops the constructor from restoring, so this pointer value
    // is never read.
    cachedHistoryPointer = -1;
    cachedStartPage = null;
  }

  public boolean isCacheRestore()
  {
    return cacheRestore;
  }

  public HTMLRenderer getHTMLRenderer()
  {
    return htmlRenderer;
  }

  public String getHTMLFileDir()
  {
    return htmlFileDir;
  }

  public boolean isHistoryNavigation()
  {
    return historyNavigation;
  }

  public boolean isHistoryForward()
  {
    if (historyPointer > 0)
      return true;
    else
      return false;
  }

  public boolean isHistoryBack()
  {
    if (historyPointer + 1 < linkHistory.size())
      return true;
    else
      return false;
  }

  public void setHTMLRenderer(HTMLRenderer htmlRenderer)
  {
    this.htmlRenderer = htmlRenderer;
  }

  public void setHeaderIncluded(boolean headerIncluded)
  {
    this.headerIncluded = headerIncluded;
  }

  public void setFooterIncluded(boolean footerIncluded)
  {
    this.footerIncluded = footerIncluded;
  }

  public void setHTMLFileDir(String htmlFileDir)
  {
    this.htmlFileDir = htmlFileDir;
  }

  private void setHistoryNavigation(boolean historyNavigation)
  {
    this.historyNavigation = historyNavigation;
  }

  private void updateHTMLPage(String pageCode, String anchor)
  {
    updateHTMLPage(pageCode, anchor, 0);
  }

  /**
   * The page is added as the newest entry first, so the entry after it is the page being left.
   * That entry then gets startLine and the selected head, which going back restores. No text means
   * no history change.
   */
  private void updateHTMLPage(String pageCode, String anchor, int startLine)
  {
    // get the text of the page
    String text = getHTMLPage(pageCode, anchor);
    // test if text is not null
    if (text == null)
      return;

    // add the page to the forward&back history
    addPageToHistory(pageCode, 0, 0);
    // update the desired startLine and linkSelection field in nextHistoryPage
    updateHistoryStartLine(startLine, -1, htmlRenderer.getSelectedHeadIndex());
    // set the text for the renderer
    htmlRenderer.setText(text);
    // render
    htmlRenderer.render();
  }

  /**
   * historyPointer has already moved. For direction 1 (back) the page being left is at pointer -
   * 1, and for -1 (forward) it is at pointer + 1. The renderer is read before setText so it still
   * reflects that page. Exceptions are logged, not rethrown.
   */
  private void retrieveHTMLHistoryPage(String pageCode, int startLine, int historyDirection, int linkSelectionLine)
  {
    try {
    // get the text of the page
    String text = getHTMLPage(pageCode, null);
    // test if text is not null
    if (text == null)
      return;

    // update the desired startLine and linkSelection field in nextHistoryPage
    updateHistoryStartLine(htmlRenderer.getStartLine(), historyDirection, htmlRenderer.getSelectedHeadIndex());
    // set the text for the renderer
    htmlRenderer.setText(text);
    // set the startLine according to history
    htmlRenderer.setStartLineFromHistory(startLine);
    // set the linkSelecton line according to history
    htmlRenderer.setHistorySelectedLinkIndex(linkSelectionLine);
    // render
    htmlRenderer.render();
    } catch (Exception e) {
       logger.warn("retrieveHTMLHistory(pageCode='" + pageCode + "', startLine=" + startLine + ", direction=" + historyDirection + ", selectedLinkIndex=" + linkSelectionLine + "): " + e);
        e.printStackTrace();
    }
  }

  /**
   * Stores the renderer's scroll position in the current entry. elementAt throws if the history is
   * empty.
   */
  public void setCurrentStartLine()
  {
    HTMLPageHistory currentHTMLHistoryPage = (HTMLPageHistory)linkHistory.elementAt(historyPointer);

    if (currentHTMLHistoryPage == null)
      return;

    currentHTMLHistoryPage.setStartLine(htmlRenderer.getStartLine());
    linkHistory.setElementAt(currentHTMLHistoryPage, historyPointer);
  }

  /**
   * Re-renders the entry at historyPointer using setStartLine. A null entry clears the cache and
   * returns false; false is also returned when there is no page text.
   */
  public boolean restoreCachedSession()
  {
    HTMLPageHistory currentHTMLHistoryPage = (HTMLPageHistory)linkHistory.elementAt(historyPointer);

    if (currentHTMLHistoryPage == null)
    {
      logger.warn("HTMLManager.restoreCachedSession: Back restore cache.");
      resetCacheSession();
      return false;
    }

    String text = getHTMLPage(currentHTMLHistoryPage.getPageCode(), null);
    if (text != null)
    {
      // set the text for the renderer
      htmlRenderer.setText(text);
      // set the startLine according to history
      htmlRenderer.setStartLine(currentHTMLHistoryPage.getStartLine());
      // set the linkSelecton line according to history
      htmlRenderer.setHistorySelectedLinkIndex(currentHTMLHistoryPage.getSelectedLinkIndex());
      // render
      htmlRenderer.render();
      return true;
    }
    else
      return false;
  }

  /**
   * The last index is the oldest entry. Returns null for an empty history.
   */
  public String getLastPage()
  {
    if (linkHistory.size() == 0)
      return null;
    return ((HTMLPageHistory)linkHistory.elementAt(linkHistory.size() - 1)).getPageCode();
  }

  /**
   * The history is emptied so the start page becomes the only entry. startPage is kept because it
   * is not null. Exceptions are ignored.
   */
  public void navigateToStartPage()
  {
    try
    {
      if (startPage == null)
        return;

      historyPointer = 0;
      linkHistory.setSize(0);
      navigateLink(startPage.getPageCode(), startPage.getStartLine());
    }
    catch (Exception e)
    {}
  }

  /**
   * Links starting with "#" only scroll within the page and add no history. Other links pass the
   * current start line so the page being left keeps its position.
   */
  public void navigateLink()
  {
    // get the pageCode
    String linkPageCode = htmlRenderer.getSelectedLinkPageCode();
    // check if pageCode is null, we selected Text and not a link
    if (linkPageCode == null)
      return;

    // check for relative link
    if (linkPageCode.startsWith("#"))
    {
      // look for the relative tag within the current page
      htmlRenderer.gotoRelativeLink(linkPageCode);
      return;
    }

    // otherwise navigate to the linked page
    navigateLink(linkPageCode, htmlRenderer.getStartLine());
  }

  public void navigateLink(String pageCode)
  {
    updateHTMLPage(pageCode, null);
  }

  public void navigateLink(String pageCode, int startLine)
  {
    updateHTMLPage(pageCode, null, startLine);
  }

  public void navigateLink(String pageCode, String anchor)
  {
    navigateLink(pageCode, anchor, 0);
  }

  public void navigateLink(String pageCode, String anchor, int startLine)
  {
    updateHTMLPage(pageCode, anchor, startLine);
  }

  private String getBody(String htmlText)
  {
    // The opening tag may carry attributes and matches in any letter case; the body starts after
    // its ">". With no closing tag the text after the opening tag is returned; with neither tag,
    // the whole text.
    int begin = htmlText.toUpperCase().indexOf("<BODY");
    if (begin >= 0)
      begin = htmlText.indexOf('>', begin) + 1;
    int end = htmlText.toUpperCase().indexOf("</BODY>");
    if (end < 0)
    {
      if (begin < 0)
        return htmlText;
      else
        return htmlText.substring(begin);
    }
    return htmlText.substring(Math.max(begin, 0), end);
  }

  private String getHeader()
  {
    // A found header body is cached. A missing file returns "" without caching, so the lookup and
    // the warning repeat on every call.
    if (header == null)
    {
      // read in the header from the html file directory
      String headerFilePath = getHTMLFileDir() + res.getString("headerFile");
      // Class.getResourceAsStream resolves a path without a leading slash relative to this class's
      // package, so the slash makes it absolute on the class path.
      if (!headerFilePath.startsWith("/"))
        headerFilePath = "/" + headerFilePath;
      InputStream input = getClass().getResourceAsStream(headerFilePath);
      if (input == null)
      {
        logger.warn("No header file (" + headerFilePath + ") found."); // if not, we don't include the tag
        return "";
      }
      else
        header = getBody(getTextFromInputStream(input, null));
    }

    return header;
  }

  /**
   * The header goes right after <BODY> and the footer right before </BODY>. Without <BODY> the
   * original text is returned, footer included or not. Without </BODY> only the header is added.
   * Any exception returns the original text.
   */
  private String insertHeaderAndFooter(String text)
  {
    try
    {
      // check if text is not null
      if (text == null)
        return null;
      // check for include of the header and footer, return text if false
      if ((!headerIncluded) && (!footerIncluded))
        return text;
      // create a stringBuffer and copy the text into it
      StringBuffer textBuffer = new StringBuffer(text);

      // search for the <body> tag in the html page and insert the header
      if (headerIncluded)
      {
        // look for <body> tag start position
        int i = textBuffer.toString().toUpperCase().indexOf("<BODY>");
        // if not found, don't insert and stay with the orig text

        if (i < 0)
          return text;

        if (header == null)
          header = getHeader();

        if (header != null)
          textBuffer.insert(i + 6, header);
      }

      // search for the </body> tag and insert the footer
      if (footerIncluded)
      {
        // look for </body> tag start position
        int i = textBuffer.toString().toUpperCase().indexOf("</BODY>");
        // if not found, don't insert and stay with the orig text + header
        if (i < 0)
          return textBuffer.toString();

        // The </BODY> index was found after the header was inserted, so it already includes the
        // header's length.
        if (footer == null)
          footer = getFooter();
        if (footer != null)
          textBuffer.insert(i, footer);
      }
      // all fine, haeder and footer successfully inserted into text
      return textBuffer.toString();
    }
    catch (Exception e)
    {
      // if any error occurs, don't insert header and footer, and return original text
      logger.warn("Header and/or footer were not inserted into page: e> " + e);
      return text;
    }
  }

  private String getFooter()
  {
    if (footer == null)
    {
      // read in the footer from the html file directory
      String footerFilePath = getHTMLFileDir() + res.getString("footerFile");
      if (!footerFilePath.startsWith("/"))
        footerFilePath = "/" + footerFilePath;
      InputStream input = getClass().getResourceAsStream(footerFilePath);
      if (input == null)
      {
        logger.warn("No footer file (" + footerFilePath + ") found."); // if not, we don't include the tag
        return "";
      }
      else
        footer = getBody(getTextFromInputStream(input, null));
    }

    return footer;
  }

  /**
   * A null pageCode yields HELP_NO_TOPIC_HELP. A missing resource is replaced by the
   * page-not-found page, and HELP_NO_PAGE_FOUND is returned if that is missing too. Header and
   * footer are added to whichever page was read.
   */
  public String getHTMLPage(String pageCode, String anchor)
  {
    // check if pageCode is null
    if (pageCode == null)
      return TextMessage.HELP_NO_TOPIC_HELP;

    // read file
    InputStream inputStream = null;
    inputStream = getClass().getResourceAsStream(convertPageCodeToFilename(pageCode));

    // check for error while reading in the file
    if (inputStream == null)
    {
      inputStream = getClass().getResourceAsStream(convertPageCodeToFilename(pageNotFoundPageCode)); // to avoid a recursive loop we can't set a pageCode
      if (inputStream == null)
        return TextMessage.HELP_NO_PAGE_FOUND;
    }

    // The requested pageCode is passed even when the page-not-found page was read.
    String htmlPage = getTextFromInputStream(inputStream, pageCode);
    // insert header end footer if desired
    htmlPage = insertHeaderAndFooter(htmlPage);

    // return the HTML page as string
    return htmlPage;
  }

  /**
   * Drops any "#fragment", prefixes the HTML directory, adds ".htm" unless the name ends in ".htm"
   * or ".html", and adds a leading slash. For example, dir "help/" and "intro#top" give
   * "/help/intro.htm".
   */
  private String convertPageCodeToFilename(String pageCode)
  {
    String file = pageCode;
    int index = pageCode.indexOf("#");
    if (index > -1)
      file = pageCode.substring(0, index);
    // add the directory
    String path = getHTMLFileDir() + file;

    // check if there is the termination '.htm' or '.html' at the end
    if ((!file.endsWith(".html")) && (!file.endsWith(".htm")))
      path += ".htm";

    if (!path.startsWith("/"))
      path = "/" + path;

    return path;
  }

  public void addPageToHistory(String pageCode)
  {
    addPageToHistory(pageCode, 0, 0);
  }

  /**
   * A negative direction updates the entry after historyPointer (older); any other value updates
   * the one before it (newer). Nothing changes if that neighbour does not exist.
   */
  public void updateHistoryStartLine(int startLine, int historyDirection, int linkSelectionLine)
  {
    // check for the referencePoint
    if (historyDirection < 0) // forward or new page: change the pageHistory entry after the current one
    {
      if (historyPointer < linkHistory.size() - 1)
      {
        HTMLPageHistory nextHistoryPage = (HTMLPageHistory)linkHistory.elementAt(historyPointer + 1);
        nextHistoryPage.setStartLine(startLine);
        nextHistoryPage.setSelectedLinkIndex(linkSelectionLine);
        linkHistory.setElementAt(nextHistoryPage, historyPointer + 1);
      }
    }
    else // we went back and have to change the pageHistory entry before the current one
    {
      if (historyPointer > 0)
      {
        HTMLPageHistory nextHistoryPage = (HTMLPageHistory)linkHistory.elementAt(historyPointer - 1);
        nextHistoryPage.setStartLine(startLine);
        nextHistoryPage.setSelectedLinkIndex(linkSelectionLine);
        linkHistory.setElementAt(nextHistoryPage, historyPointer - 1);
      }
    }
  }

  public void setTitle(String title)
  {
    try
    {
      if (linkHistory.size() <= 0)
        return;

      HTMLPageHistory currentHTMLHistoryPage = (HTMLPageHistory)linkHistory.elementAt(historyPointer);

      if (currentHTMLHistoryPage == null)
        return;

      // With a single entry the current page is the start page, so both get the title. A restored
      // session keeps its cached titles.
      if (linkHistory.size() == 1 && historyPointer == 0)
      {
        if (!cacheRestore)
          startPage.setTitle(title);
      }
      if (!cacheRestore)
        currentHTMLHistoryPage.setTitle(title);
      linkHistory.setElementAt(currentHTMLHistoryPage, historyPointer);
    }
    catch (Exception e)
    {
    }

  }

  public String getTitle()
  {
    try
    {
      if (linkHistory.size() <= 0)
        return "";

      // This reads the oldest entry, not the one at historyPointer.
      HTMLPageHistory currentHTMLHistoryPage = (HTMLPageHistory)linkHistory.elementAt(linkHistory.size() - 1);

      if (currentHTMLHistoryPage == null)
        return "";
      return currentHTMLHistoryPage.getTitle();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "...";
    }
  }

  public String getStartPageTitle()
  {
    try
    {
      if (startPage == null)
        return "";
      else if (cacheRestore)
        return cachedStartPage.getTitle();
      else
        return startPage.getTitle();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public String getStartPageCode()
  {
    try
    {
      if (startPage == null)
        return "";
      else
        return startPage.getPageCode();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Adding a page trims the history to HISTORY_MAX by dropping the oldest entry, then inserts the
   * new page at index 0.
   */
  public void addPageToHistory(String pageCode, int startLine, int linkSelectionLine)
  {
    // check for jumping back forward, then we don't have to update the history
    if (isHistoryNavigation())
    {
      setHistoryNavigation(false);
      return;
    }

    // check if a history Navigation took place and reset all history behind the saved position
    resolveHistory();

    // check for all the HISTORY_MAX entries in the history
    if (linkHistory.size() >= HISTORY_MAX)
      // remove the oldest HistoryPage
      linkHistory.removeElementAt(HISTORY_MAX - 1);

    if (linkHistory.size() == 0)
    {
    }
    // add history entry
    HTMLPageHistory htmlPageHistory = new HTMLPageHistory(pageCode, startLine, linkSelectionLine);

    // Only the first page ever added becomes startPage, and later pages never replace it, even
    // after the history is emptied.
    if ((linkHistory.size() == 0) && (startPage == null))
      startPage = htmlPageHistory;

    linkHistory.insertElementAt(htmlPageHistory, 0);
  }

  private void resolveHistory()
  {
    // Entries before historyPointer are the forward pages, and opening a new page discards them.
    // For example, pointer 2 drops indices 0 and 1.
    for (int i = 0; i < historyPointer; i++)
    {
      linkHistory.removeElementAt(0);
    }
    historyPointer = 0;
  }

  public void navigateBack()
  {
    // Stops at the oldest entry.
    if (historyPointer >= linkHistory.size() - 1)
      return;

    historyPointer++;

    HTMLPageHistory htmlPageHistory = (HTMLPageHistory)linkHistory.elementAt(historyPointer);
    retrieveHTMLHistoryPage(htmlPageHistory.getPageCode(), htmlPageHistory.getStartLine(), 1, htmlPageHistory.getSelectedLinkIndex());
  }

  public void navigateForward()
  {
    // Stops at the newest entry, where historyPointer is 0.
    if (historyPointer < 1)
      return;

    historyPointer--;

    HTMLPageHistory htmlPageHistory = (HTMLPageHistory)linkHistory.elementAt(historyPointer);
    retrieveHTMLHistoryPage(htmlPageHistory.getPageCode(), htmlPageHistory.getStartLine(), -1, htmlPageHistory.getSelectedLinkIndex());
  }

  public HTMLRenderer getRenderer()
  {
    return htmlRenderer;
  }

  /**
   * Each byte becomes one char, so values above 127 map to Latin-1 characters. CR and LF are
   * dropped without replacement, which joins adjacent lines. Returns null on null input or a read
   * error, and closing is attempted in every case.
   */
  public String getTextFromInputStream(InputStream inputStream, String location)
  {
    if (inputStream == null)
      return null;

    try
    {
      StringBuffer buf = new StringBuffer();
      int c;
      while ((c = inputStream.read()) != -1)
      {
        if (c != '\n' && c != '\r')
        {
          buf.append((char)c);
        }
      }
      return buf.toString();
    }
    catch (Exception e)
    {
      logger.error("Exception loading page '" + location + "' from resource.", e);
      return null;
    }
    finally
    {
      try
      {
        inputStream.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  public class HTMLPageHistory
  {
    private String pageCode;
    private int startLine;
    private int selectedLinkIndex;
    private String title = null;

    public HTMLPageHistory(String pageCode)
    {
      this(pageCode, 0, 0);
    }

    public HTMLPageHistory(String pageCode, int startLine, int selectedLinkIndex)
    {
      setPageCode(pageCode);
      setStartLine(startLine);
      setSelectedLinkIndex(selectedLinkIndex);
    }

    public String getPageCode()
    {
      return pageCode;
    }

    public int getStartLine()
    {
      return startLine;
    }

    public int getSelectedLinkIndex()
    {
      return selectedLinkIndex;
    }

    /**
     * Falls back to the page code when no title was set.
     */
    public String getTitle()
    {
      if (title != null)
        return title;
      return pageCode;
    }

    public void setPageCode(String pageCode)
    {
      this.pageCode = pageCode;
    }

    public void setStartLine(int startLine)
    {
      this.startLine = startLine;
    }

    public void setSelectedLinkIndex(int selectedLinkIndex)
    {
      this.selectedLinkIndex = selectedLinkIndex;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }
  }

  /**
   * Draws one square per entry along the bottom, each polWidth / 12 wide, with the newest on the
   * right, and fills the square at historyPointer. For example, polWidth 120 and 3 entries give
   * width 10, total 30 and offset 45 + 5, so the squares start at x 50, 60 and 70.
   */
  public void renderHistory(Graphics g, int polXMin, int polYMin, int polWidth, int polHeight)
  {
    int boxWidth = polWidth / 12;
    // calculate position of history box
    int historySize = linkHistory.size();
    int yPos = polHeight - boxWidth + polYMin;
    int totalWidth = historySize * boxWidth;
    Color actColor = g.getColor();
    // render history boxes
    for (int i = 0; i < historySize; i++)
    {
      // calculate history box position
      int xPos = polXMin + (historySize - 1 - i) * boxWidth + boxWidth / 2 + (polWidth - totalWidth) / 2;
      // draw history box
      g.setColor(Color.white);
      g.fillRect(xPos, yPos, boxWidth, boxWidth);
      // The caller's colour is restored and used for the outline and the filled current square.
      g.setColor(actColor);
      g.drawRect(xPos, yPos, boxWidth, boxWidth);
      // fill actual position in history box
      if (i == historyPointer)
        g.fillRect(xPos, yPos, boxWidth, boxWidth);
    }
  }

}
