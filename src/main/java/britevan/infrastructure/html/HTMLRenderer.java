package britevan.infrastructure.html;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.EScrollbar;
import britevan.infrastructure.widgets.EScrollbarHTML;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Lays out and paints the simple HTML of the help, message and status screens (the tags of
 * {@link HTMLTag}). The text is split into {@link HTMLToken}s when it is set and laid out into
 * lines when it is painted, because only then is the width known. Scrolling works in whole lines,
 * a table row being one line. One link is selected at a time; HTMLManager follows it and keeps
 * the start line and the selected link in its history.
 */
public class HTMLRenderer extends JComponent {
    /** Logger. */
    private static final Logger logger = LogManager.getLogger(HTMLRenderer.class);

    private static final Resources res = Resources.getResources(HTMLRenderer.class.getName());

    /** Body text font; headings, bold, italic and preformatted text are derived from it. */
    private static final Font FONT = res.getFont("font");

    private static final Color COLOR = res.getColor("color");

    /** Links are drawn underlined in this colour, the selected one inverted. */
    private static final Color LINK_COLOR = res.getColor("link.color");

    /** The scrollbar is painted over the right edge, so the text keeps clear of that strip. */
    private static final int BAR_WIDTH = Resources.getResources(EScrollbar.class.getName()).getInt("barWidth");

    /** Font size factor by heading level, index 0 being body text. */
    private static final float[] HEADING_SCALE = {1f, 2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f};

    /** Indent of each list level in pixels. */
    private static final int LIST_INDENT = 20;

    /** Space between table columns in pixels. */
    private static final int CELL_GAP = 4;

    /**
     * Paints over the renderer after the page and the scrollbar, for example a progress bar.
     */
    public interface HTMLRendererExternalPainter {
        void paintHTMLRenderer(Graphics g);
    }

    /** The text as set, with the variables replaced. */
    private String text = "";

    /** Replacement values keyed by variable, such as "$FILE$". */
    private Hashtable variables = new Hashtable();

    private Vector tokens = new Vector();

    /** The links of the page in order. */
    private Vector links = new Vector();

    /** Link index keyed by the token index of its A tag. */
    private Hashtable linkTokens = new Hashtable();

    /** Loaded IMG images keyed by token index. */
    private Hashtable images = new Hashtable();

    /** Laid-out lines. */
    private Vector lines = new Vector();

    /** First line of each link, -1 if the link shows nothing. */
    private int[] linkLines = new int[0];

    /** Line index keyed by anchor name. */
    private Hashtable anchors = new Hashtable();

    /** Component width the lines were laid out for, -1 when they must be laid out again. */
    private int layoutWidth = -1;

    private int startLine = 0;

    /** Index of the selected link, -1 if the page has no links. */
    private int selectedLink = -1;

    /** Set by render and scrolling, so the listeners are told after the next paint. */
    private boolean notifyPending = false;

    private HTMLManager htmlManager = null;

    private Vector listeners = new Vector();

    private Vector externalPainters = new Vector();

    private final EScrollbarHTML scrollbar = new EScrollbarHTML(this);

    public void setHTMLManager(HTMLManager htmlManager) {
        this.htmlManager = htmlManager;
    }

    public void addListener(HTMLRendererListener listener) {
        listeners.addElement(listener);
    }

    public void removeListener(HTMLRendererListener listener) {
        listeners.removeElement(listener);
    }

    public void addExternalPainter(HTMLRendererExternalPainter painter) {
        externalPainters.addElement(painter);
    }

    /**
     * Replaces the variable in every text set from now on. The value may hold HTML.
     */
    public void addVariableReplacment(String key, String value) {
        variables.put(key, value);
    }

    public void clearVariableReplacement() {
        variables.clear();
    }

    /**
     * Sets a new page: the variables are replaced, the view goes to the top and the first link is
     * selected. The page shows on the next paint; render() also tells the listeners.
     */
    public void setText(String text) {
        for (Enumeration keys = variables.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            text = text.replace(key, (String) variables.get(key));
        }
        this.text = text;
        parse(text);
        startLine = 0;
        selectedLink = links.isEmpty() ? -1 : 0;
        layoutWidth = -1;
    }

    /** Returns the text as set, with the variables replaced. */
    public String getText() {
        return text;
    }

    /**
     * Lays the page out again and repaints it. The listeners are called once it has been painted,
     * so that the scrolling and link state they read is that of the new layout.
     */
    public void render() {
        layoutWidth = -1;
        notifyPending = true;
        repaint();
    }

    public int getLinkCount() {
        return links.size();
    }

    public boolean isLinkUp() {
        return selectedLink > 0;
    }

    public boolean isLinkDown() {
        return selectedLink >= 0 && selectedLink < links.size() - 1;
    }

    public void scrollLinkUp() {
        if (isLinkUp()) {
            selectLink(selectedLink - 1);
        }
    }

    public void scrollLinkDown() {
        if (isLinkDown()) {
            selectLink(selectedLink + 1);
        }
    }

    /** Returns the text of the selected link, or null if there is none. */
    public String getSelectedLinkText() {
        if (selectedLink < 0) {
            return null;
        }
        return ((Link) links.elementAt(selectedLink)).text;
    }

    /**
     * Returns the page code of the selected link, its HREF ("#name" for a place on this page), or
     * null if there is none.
     */
    public String getSelectedLinkPageCode() {
        if (selectedLink < 0) {
            return null;
        }
        return ((Link) links.elementAt(selectedLink)).pageCode;
    }

    /**
     * Scrolls to the anchor named by a relative link "#name", as set by &lt;A NAME=name&gt;.
     */
    public void gotoRelativeLink(String link) {
        if (!ready()) {
            return;
        }
        Integer line = (Integer) anchors.get(link.substring(1));
        if (line != null) {
            scrollTo(line.intValue());
        }
    }

    /** Returns the index of the selected link, as kept in the history. */
    public int getSelectedHeadIndex() {
        return selectedLink;
    }

    /** Selects a link kept in the history, bounded to the links of the page. */
    public void setHistorySelectedLinkIndex(int index) {
        selectedLink = links.isEmpty() ? -1 : Math.max(0, Math.min(index, links.size() - 1));
    }

    public int getStartLine() {
        return startLine;
    }

    /** Scrolls so that the given line is the first one shown. */
    public void setStartLine(int line) {
        if (ready()) {
            scrollTo(line);
        } else {
            startLine = Math.max(0, line);
        }
    }

    /**
     * Keeps the start line of a page taken from the history. It is bounded to the page when the
     * page is laid out by the render() that follows.
     */
    public void setStartLineFromHistory(int line) {
        startLine = Math.max(0, line);
    }

    public boolean isScrollingRequired() {
        return ready() && maxStartLine() > 0;
    }

    public boolean isTop() {
        return !ready() || startLine == 0;
    }

    public boolean isBottom() {
        return !ready() || startLine >= maxStartLine();
    }

    public void scrollUp() {
        scrollBy(-1);
    }

    public void scrollDown() {
        scrollBy(1);
    }

    /** Scrolls by a number of lines, down if positive. */
    public void scrollBy(int lines) {
        if (ready()) {
            scrollTo(startLine + lines);
        }
    }

    /** Scrolls so that the first line not fully shown becomes the first line. */
    public void scrollPageDown() {
        if (ready()) {
            scrollTo(startLine + visibleLineCount(startLine));
        }
    }

    /** Scrolls back so that the lines before the first one fill the view. */
    public void scrollPageUp() {
        if (!ready() || startLine == 0) {
            return;
        }
        int top = line(startLine).y;
        int start = startLine;
        while (start > 0 && top - line(start - 1).y <= getHeight()) {
            start--;
        }
        scrollTo(start == startLine ? startLine - 1 : start);
    }

    protected void paintComponent(Graphics g) {
        if (ready()) {
            Vector lines = this.lines;
            int top = startLine < lines.size() ? line(startLine).y : 0;
            for (int i = startLine; i < lines.size(); i++) {
                Line line = (Line) lines.elementAt(i);
                if (line.y - top >= getHeight()) {
                    break;
                }
                paintLine(g, line, line.y - top);
            }

            // The thumb spans the lines of the last page, and its position runs from 0 to the
            // last start line.
            int maxStart = maxStartLine();
            scrollbar.setAbsoluteMax(lines.size());
            scrollbar.setVisible(lines.size() - maxStart);
            scrollbar.setMax(maxStart);
            scrollbar.setPosition(startLine);
            scrollbar.paint(g, new Rectangle(getSize()));
        }

        for (int i = 0; i < externalPainters.size(); i++) {
            ((HTMLRendererExternalPainter) externalPainters.elementAt(i)).paintHTMLRenderer(g);
        }

        if (notifyPending) {
            notifyPending = false;
            Vector listeners = (Vector) this.listeners.clone();
            for (int i = 0; i < listeners.size(); i++) {
                ((HTMLRendererListener) listeners.elementAt(i)).finishedHTMLRendering();
            }
        }
    }

    private void paintLine(Graphics g, Line line, int top) {
        for (int i = 0; i < line.items.size(); i++) {
            Item item = (Item) line.items.elementAt(i);
            int y = top + item.y;
            if (item.image != null) {
                g.drawImage(item.image, item.x, y - item.ascent, null);
                if (item.link >= 0 && item.link == selectedLink) {
                    g.setColor(LINK_COLOR);
                    g.drawRect(item.x, y - item.ascent, item.width - 1, item.ascent - 1);
                }
            } else if (item.text == null) {
                // A rule.
                g.setColor(COLOR);
                g.drawLine(item.x, y, item.x + item.width - 1, y);
            } else {
                g.setFont(item.font);
                if (item.link < 0) {
                    g.setColor(COLOR);
                } else if (item.link == selectedLink) {
                    g.setColor(LINK_COLOR);
                    g.fillRect(item.x, y - item.ascent, item.width, item.ascent + item.descent);
                    g.setColor(getBackground());
                } else {
                    g.setColor(LINK_COLOR);
                    g.drawLine(item.x, y + 1, item.x + item.width - 1, y + 1);
                }
                g.drawString(item.text, item.x, y);
            }
        }
    }

    /**
     * Selects a link and scrolls to its first line if that is not shown.
     */
    private void selectLink(int index) {
        selectedLink = index;
        if (ready() && linkLines[index] >= 0 && !isVisible(linkLines[index])) {
            startLine = Math.min(linkLines[index], maxStartLine());
        }
        notifyPending = true;
        repaint();
    }

    /**
     * Moves the view to a line, bounded to the page; requires ready(). When the selected link is
     * scrolled out of view, the first link in view is selected instead, if there is one.
     */
    private void scrollTo(int line) {
        startLine = Math.max(0, Math.min(line, maxStartLine()));
        if (selectedLink >= 0 && !isVisible(linkLines[selectedLink])) {
            for (int i = 0; i < linkLines.length; i++) {
                if (isVisible(linkLines[i])) {
                    selectedLink = i;
                    break;
                }
            }
        }
        notifyPending = true;
        repaint();
    }

    /**
     * Lays the page out if it has a width and is not laid out for it yet, and bounds the start
     * line. Returns false while the component has no width.
     */
    private boolean ready() {
        int width = getWidth();
        if (width <= 0) {
            return false;
        }
        if (width != layoutWidth) {
            Layout layout = new Layout(tokens, linkTokens, images, width - BAR_WIDTH);
            int[] linkLines = new int[layout.linkCount];
            for (int i = 0; i < linkLines.length; i++) {
                linkLines[i] = -1;
            }
            for (int l = 0; l < layout.lines.size(); l++) {
                Vector items = ((Line) layout.lines.elementAt(l)).items;
                for (int i = 0; i < items.size(); i++) {
                    int link = ((Item) items.elementAt(i)).link;
                    if (link >= 0 && linkLines[link] < 0) {
                        linkLines[link] = l;
                    }
                }
            }
            this.lines = layout.lines;
            this.linkLines = linkLines;
            this.anchors = layout.anchors;
            layoutWidth = width;
        }
        startLine = Math.max(0, Math.min(startLine, maxStartLine()));
        return true;
    }

    private Line line(int index) {
        return (Line) lines.elementAt(index);
    }

    private int bottom(int index) {
        Line line = line(index);
        return line.y + line.height;
    }

    /** Returns the first start line from which the rest of the page fits in the view. */
    private int maxStartLine() {
        int count = lines.size();
        if (count == 0) {
            return 0;
        }
        int bottom = bottom(count - 1);
        int start = count - 1;
        while (start > 0 && bottom - line(start - 1).y <= getHeight()) {
            start--;
        }
        return start;
    }

    /** Returns the number of lines fully shown from a start line, at least 1. */
    private int visibleLineCount(int start) {
        int count = 0;
        while (start + count < lines.size() && bottom(start + count) - line(start).y <= getHeight()) {
            count++;
        }
        return Math.max(1, count);
    }

    private boolean isVisible(int line) {
        return line >= startLine && line < startLine + visibleLineCount(startLine);
    }

    /**
     * Splits the text into tokens, drops the head before &lt;BODY&gt;, and collects the links,
     * the images and the title, which is the text of the first H1 and is passed to the manager.
     */
    private void parse(String text) {
        Vector tokens = new Vector();
        // Each token is a tag with the text that follows it, up to the next '<'.
        int pos = text.indexOf('<');
        if (pos < 0) {
            pos = text.length();
        }
        tokens.addElement(new HTMLToken(decodeEntities(text.substring(0, pos)), HTMLTag.TAG_PLAIN));
        while (pos < text.length()) {
            int next = text.indexOf('<', pos + 1);
            if (next < 0) {
                next = text.length();
            }
            HTMLToken token = HTMLToken.handleToken(text.substring(pos + 1, next));
            if (token != null) {
                token.setText(decodeEntities(token.getText()));
                tokens.addElement(token);
            }
            pos = next;
        }

        for (int i = 0; i < tokens.size(); i++) {
            if (isStart((HTMLToken) tokens.elementAt(i), HTMLTag.TAG_BODY)) {
                tokens = new Vector(tokens.subList(i, tokens.size()));
                break;
            }
        }

        Vector links = new Vector();
        Hashtable linkTokens = new Hashtable();
        Hashtable images = new Hashtable();
        String title = null;
        for (int i = 0; i < tokens.size(); i++) {
            HTMLToken token = (HTMLToken) tokens.elementAt(i);
            // An A is a link unless it only names an anchor.
            if (isStart(token, HTMLTag.TAG_ANCHOR)
                    && (token.getAttribute("HREF") != null || token.getAttribute("NAME") == null)) {
                linkTokens.put(Integer.valueOf(i), Integer.valueOf(links.size()));
                links.addElement(new Link(token.getLinkPage(), collectText(tokens, i, HTMLTag.TAG_ANCHOR)));
            } else if (isStart(token, HTMLTag.TAG_IMAGE)) {
                Image image = loadImage(token.getAttribute("SRC"));
                if (image != null) {
                    images.put(Integer.valueOf(i), image);
                }
            } else if (title == null && isStart(token, HTMLTag.TAG_H1)) {
                title = collectText(tokens, i, HTMLTag.TAG_H1);
            }
        }

        this.tokens = tokens;
        this.links = links;
        this.linkTokens = linkTokens;
        this.images = images;
        if (htmlManager != null && title != null && title.length() > 0) {
            htmlManager.setTitle(title);
        }
    }

    private static boolean isStart(HTMLToken token, int tag) {
        return token.isStartTag() && token.getTagType() == tag;
    }

    /** Returns the text from a start tag up to its close tag, with white space collapsed. */
    private static String collectText(Vector tokens, int start, int tag) {
        StringBuffer text = new StringBuffer();
        for (int i = start; i < tokens.size(); i++) {
            HTMLToken token = (HTMLToken) tokens.elementAt(i);
            if (i > start && !token.isStartTag() && token.getCloseTagType() == tag) {
                break;
            }
            text.append(token.getText());
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    private static String decodeEntities(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        return text.replace("&nbsp;", "\u00a0").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    /** Loads an image from the manager's HTML directory on the class path, or null if missing. */
    private Image loadImage(String source) {
        String name = (htmlManager == null ? "" : htmlManager.getHTMLFileDir()) + source;
        try {
            return ImageIcon.loadImage(name, this);
        } catch (MissingResourceException ex) {
            logger.warn("Image '" + name + "' not found.");
            return null;
        }
    }

    /** A link of the page. */
    private static class Link {
        final String pageCode;
        final String text;

        Link(String pageCode, String text) {
            this.pageCode = pageCode;
            this.text = text;
        }
    }

    /** A laid-out line: a line of text, a rule or a whole table row. */
    private static class Line {
        /** Top from the top of the page. */
        final int y;
        final int height;
        final Vector items;

        Line(int y, int height, Vector items) {
            this.y = y;
            this.height = height;
            this.items = items;
        }
    }

    /** A run of words in one font, an image, or a rule (no text and no image). */
    private static class Item {
        final int x;
        int width;
        final int ascent;
        final int descent;
        String text;
        final Font font;
        final Image image;
        /** Index of the link the item belongs to, or -1. */
        final int link;
        /** Baseline from the top of the line; the centre of a rule. */
        int y;

        Item(int x, int width, int ascent, int descent, String text, Font font, Image image, int link) {
            this.x = x;
            this.width = width;
            this.ascent = ascent;
            this.descent = descent;
            this.text = text;
            this.font = font;
            this.image = image;
            this.link = link;
        }
    }

    /** A column of text being laid out: the page, or a table cell. */
    private static class Flow {
        final int left;
        final int width;
        final Vector lines = new Vector();
        /** Items of the current line. */
        Vector items = new Vector();
        int x;
        /** Top of the current line. */
        int y = 0;
        /** White space was met since the last item. */
        boolean space = false;

        Flow(int left, int width) {
            this.left = left;
            this.width = width;
            this.x = left;
        }
    }

    /**
     * Lays tokens out into lines for a width. The line breaks come from the tokens; headings, PRE,
     * lists and tables also start and end on lines of their own.
     */
    private class Layout {
        final Vector tokens;
        final Hashtable linkTokens;
        final Hashtable images;
        final int linkCount;
        final Vector lines;
        final Hashtable anchors = new Hashtable();
        final Hashtable fonts = new Hashtable();
        /** Counters of the open lists, -1 for UL. */
        final Vector lists = new Vector();
        int bold = 0;
        int italic = 0;
        int heading = 0;
        boolean pre = false;
        int link = -1;
        int indent = 0;

        Layout(Vector tokens, Hashtable linkTokens, Hashtable images, int width) {
            this.tokens = tokens;
            this.linkTokens = linkTokens;
            this.images = images;
            this.linkCount = linkTokens.size();
            Flow flow = new Flow(0, width);
            lines = flow.lines;
            run(0, tokens.size(), flow);
            endLine(flow, false);
        }

        private HTMLToken token(int index) {
            return (HTMLToken) tokens.elementAt(index);
        }

        void run(int from, int to, Flow flow) {
            for (int i = from; i < to; i++) {
                HTMLToken token = token(i);
                int open = token.isStartTag() ? token.getTagType() : HTMLTag.TAG_PLAIN;
                int close = token.isStartTag() ? HTMLTag.TAG_PLAIN : token.getCloseTagType();
                if (open == HTMLTag.TAG_TABLE) {
                    // Continues with the close tag, whose following text is still to be laid out.
                    i = table(i, to, flow) - 1;
                    continue;
                }

                if (token.isNewLineBefore()) {
                    endLine(flow, open == HTMLTag.TAG_BREAK);
                }
                if (token.isDrawLine()) {
                    rule(flow);
                }

                switch (open) {
                    case HTMLTag.TAG_H1:
                    case HTMLTag.TAG_H2:
                    case HTMLTag.TAG_H3:
                    case HTMLTag.TAG_H4:
                    case HTMLTag.TAG_H5:
                    case HTMLTag.TAG_H6:
                        endLine(flow, false);
                        heading = open;
                        break;
                    case HTMLTag.TAG_BOLD:
                    case HTMLTag.TAG_TH:
                        bold++;
                        break;
                    case HTMLTag.TAG_ITALIC:
                        italic++;
                        break;
                    case HTMLTag.TAG_ANCHOR:
                        Integer index = (Integer) linkTokens.get(Integer.valueOf(i));
                        if (index != null) {
                            link = index.intValue();
                        }
                        String name = token.getAttribute("NAME");
                        if (name != null) {
                            // The line being filled, or the table row being laid out.
                            anchors.put(name, Integer.valueOf(lines.size()));
                        }
                        break;
                    case HTMLTag.TAG_PREFORMAT:
                        endLine(flow, false);
                        pre = true;
                        break;
                    case HTMLTag.TAG_UL:
                    case HTMLTag.TAG_OL:
                        endLine(flow, false);
                        lists.addElement(Integer.valueOf(open == HTMLTag.TAG_UL ? -1 : 0));
                        indent += LIST_INDENT;
                        flow.x = flow.left + indent;
                        break;
                    case HTMLTag.TAG_LI:
                        listItem(flow);
                        break;
                    case HTMLTag.TAG_IMAGE:
                        Image image = (Image) images.get(Integer.valueOf(i));
                        if (image != null) {
                            addImage(flow, image);
                        }
                        break;
                    default:
                        break;
                }

                switch (close) {
                    case HTMLTag.TAG_H1:
                    case HTMLTag.TAG_H2:
                    case HTMLTag.TAG_H3:
                    case HTMLTag.TAG_H4:
                    case HTMLTag.TAG_H5:
                    case HTMLTag.TAG_H6:
                        endLine(flow, false);
                        heading = 0;
                        break;
                    case HTMLTag.TAG_BOLD:
                    case HTMLTag.TAG_TH:
                        bold = Math.max(0, bold - 1);
                        break;
                    case HTMLTag.TAG_ITALIC:
                        italic = Math.max(0, italic - 1);
                        break;
                    case HTMLTag.TAG_ANCHOR:
                        link = -1;
                        break;
                    case HTMLTag.TAG_PREFORMAT:
                        endLine(flow, false);
                        pre = false;
                        break;
                    case HTMLTag.TAG_UL:
                    case HTMLTag.TAG_OL:
                        endLine(flow, false);
                        if (!lists.isEmpty()) {
                            lists.removeElementAt(lists.size() - 1);
                            indent -= LIST_INDENT;
                        }
                        flow.x = flow.left + indent;
                        break;
                    case HTMLTag.TAG_TABLE:
                        endLine(flow, false);
                        break;
                    default:
                        break;
                }

                addText(flow, token.getText());
            }
        }

        /**
         * Lays out the table starting at token start as one line per row and returns the index of
         * its close tag (end if there is none). Columns get their WIDTH, in percent of the
         * available width or in pixels, from the first cell that has one; the others share the
         * rest.
         */
        int table(int start, int end, Flow flow) {
            endLine(flow, false);
            Vector rows = new Vector();
            Vector row = null;
            int cell = -1;
            int i;
            for (i = start + 1; i < end; i++) {
                HTMLToken token = token(i);
                int open = token.isStartTag() ? token.getTagType() : HTMLTag.TAG_PLAIN;
                int close = token.isStartTag() ? HTMLTag.TAG_PLAIN : token.getCloseTagType();
                if (close == HTMLTag.TAG_TABLE) {
                    break;
                }
                boolean newCell = open == HTMLTag.TAG_TD || open == HTMLTag.TAG_TH;
                if (cell >= 0 && (newCell || open == HTMLTag.TAG_TR || close == HTMLTag.TAG_TD
                        || close == HTMLTag.TAG_TH || close == HTMLTag.TAG_TR)) {
                    row.addElement(new int[] {cell, i});
                    cell = -1;
                }
                if (open == HTMLTag.TAG_TR || (newCell && row == null)) {
                    row = new Vector();
                    rows.addElement(row);
                }
                if (newCell) {
                    cell = i;
                }
            }
            if (cell >= 0) {
                row.addElement(new int[] {cell, i});
            }

            int columns = 0;
            for (int r = 0; r < rows.size(); r++) {
                columns = Math.max(columns, ((Vector) rows.elementAt(r)).size());
            }
            int left = flow.x;
            int available = flow.left + flow.width - left;
            int[] widths = new int[columns];
            int fixed = 0;
            int free = 0;
            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows.size() && widths[c] == 0; r++) {
                    Vector cells = (Vector) rows.elementAt(r);
                    if (c < cells.size()) {
                        widths[c] = columnWidth(token(((int[]) cells.elementAt(c))[0]).getAttribute("WIDTH"), available);
                    }
                }
                if (widths[c] > 0) {
                    fixed += widths[c];
                } else {
                    free++;
                }
            }
            for (int c = 0; c < columns; c++) {
                if (widths[c] == 0) {
                    widths[c] = Math.max(0, available - fixed) / free;
                }
            }

            for (int r = 0; r < rows.size(); r++) {
                Vector cells = (Vector) rows.elementAt(r);
                Vector items = new Vector();
                int height = 0;
                int x = left;
                for (int c = 0; c < cells.size(); c++) {
                    int[] range = (int[]) cells.elementAt(c);
                    // Each cell starts from the style around the table and leaves it unchanged.
                    int savedBold = bold;
                    int savedItalic = italic;
                    int savedHeading = heading;
                    boolean savedPre = pre;
                    int savedLink = link;
                    int savedIndent = indent;
                    indent = 0;
                    Flow cellFlow = new Flow(x, widths[c] - CELL_GAP);
                    run(range[0], range[1], cellFlow);
                    endLine(cellFlow, false);
                    bold = savedBold;
                    italic = savedItalic;
                    heading = savedHeading;
                    pre = savedPre;
                    link = savedLink;
                    indent = savedIndent;

                    for (int l = 0; l < cellFlow.lines.size(); l++) {
                        Line line = (Line) cellFlow.lines.elementAt(l);
                        for (int k = 0; k < line.items.size(); k++) {
                            Item item = (Item) line.items.elementAt(k);
                            item.y += line.y;
                            items.addElement(item);
                        }
                    }
                    height = Math.max(height, cellFlow.y);
                    x += widths[c];
                }
                if (height > 0) {
                    flow.lines.addElement(new Line(flow.y, height, items));
                    flow.y += height;
                }
            }
            return i;
        }

        private int columnWidth(String width, int available) {
            if (width == null) {
                return 0;
            }
            try {
                if (width.endsWith("%")) {
                    return available * Integer.parseInt(width.substring(0, width.length() - 1)) / 100;
                }
                return Integer.parseInt(width);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }

        /** Returns the font for the current style. */
        Font font() {
            int style = FONT.getStyle() | ((bold > 0 || heading > 0) ? Font.BOLD : 0) | (italic > 0 ? Font.ITALIC : 0);
            float size = FONT.getSize2D() * HEADING_SCALE[heading];
            String key = new StringBuffer().append(style).append(pre ? "pre" : "").append(size).toString();
            Font font = (Font) fonts.get(key);
            if (font == null) {
                font = (pre ? new Font("Monospaced", Font.PLAIN, FONT.getSize()) : FONT).deriveFont(style, size);
                fonts.put(key, font);
            }
            return font;
        }

        /**
         * Ends the current line. An empty line is kept only if forced (BR), with the height of the
         * current font.
         */
        void endLine(Flow flow, boolean force) {
            Vector items = flow.items;
            int ascent = 0;
            int descent = 0;
            if (items.isEmpty()) {
                if (!force) {
                    return;
                }
                FontMetrics fm = getFontMetrics(font());
                ascent = fm.getAscent();
                descent = fm.getDescent() + fm.getLeading();
            }
            for (int i = 0; i < items.size(); i++) {
                Item item = (Item) items.elementAt(i);
                ascent = Math.max(ascent, item.ascent);
                descent = Math.max(descent, item.descent);
            }
            for (int i = 0; i < items.size(); i++) {
                ((Item) items.elementAt(i)).y = ascent;
            }
            flow.lines.addElement(new Line(flow.y, ascent + descent, items));
            flow.y += ascent + descent;
            flow.items = new Vector();
            flow.x = flow.left + indent;
            flow.space = false;
        }

        /** Adds a line holding a rule across the flow. */
        void rule(Flow flow) {
            endLine(flow, false);
            FontMetrics fm = getFontMetrics(FONT);
            int height = fm.getHeight();
            flow.items.addElement(new Item(flow.left, flow.width, height / 2, height - height / 2, null, null, null, -1));
            endLine(flow, false);
        }

        /** Starts a list item with a bullet, or its number in an OL. */
        void listItem(Flow flow) {
            String bullet = "\u2022";
            if (!lists.isEmpty()) {
                int number = ((Integer) lists.lastElement()).intValue();
                if (number >= 0) {
                    number++;
                    lists.setElementAt(Integer.valueOf(number), lists.size() - 1);
                    bullet = number + ".";
                }
            }
            place(flow, bullet, true);
            flow.space = true;
        }

        void addText(Flow flow, String text) {
            if (pre) {
                // Spaces are kept and lines break only at newlines.
                int start = 0;
                while (true) {
                    int end = text.indexOf('\n', start);
                    String part = text.substring(start, end < 0 ? text.length() : end).replace('\t', ' ').replace('\r', ' ');
                    if (part.length() > 0) {
                        place(flow, part, false);
                    }
                    if (end < 0) {
                        break;
                    }
                    endLine(flow, true);
                    start = end + 1;
                }
                return;
            }

            int length = text.length();
            for (int i = 0; i < length;) {
                if (Character.isWhitespace(text.charAt(i))) {
                    flow.space = true;
                    i++;
                    continue;
                }
                int end = i;
                while (end < length && !Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                place(flow, text.substring(i, end), true);
                i = end;
            }
        }

        /**
         * Places a word, after a space if white space came before it, on a new line if it does not
         * fit and wrapping is allowed. It joins the previous item if that has the same font and
         * link.
         */
        void place(Flow flow, String word, boolean wrap) {
            Font font = font();
            FontMetrics fm = getFontMetrics(font);
            int space = (flow.space && !flow.items.isEmpty()) ? fm.charWidth(' ') : 0;
            int width = fm.stringWidth(word);
            if (wrap && !flow.items.isEmpty() && flow.x + space + width > flow.left + flow.width) {
                endLine(flow, false);
                space = 0;
            }
            Item last = flow.items.isEmpty() ? null : (Item) flow.items.lastElement();
            if (last != null && last.text != null && last.font == font && last.link == link && last.x + last.width == flow.x) {
                last.text = last.text + (space > 0 ? " " : "") + word;
                last.width += space + width;
            } else {
                flow.items.addElement(new Item(flow.x + space, width, fm.getAscent(), fm.getDescent() + fm.getLeading(), word, font,
                        null, link));
            }
            flow.x += space + width;
            flow.space = false;
        }

        /** Places an image like a word, standing on the baseline. */
        void addImage(Flow flow, Image image) {
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            if (width < 0 || height < 0) {
                return;
            }
            int space = (flow.space && !flow.items.isEmpty()) ? getFontMetrics(font()).charWidth(' ') : 0;
            if (!flow.items.isEmpty() && flow.x + space + width > flow.left + flow.width) {
                endLine(flow, false);
                space = 0;
            }
            flow.items.addElement(new Item(flow.x + space, width, height, 0, null, null, image, link));
            flow.x += space + width;
            flow.space = false;
        }
    }
}
