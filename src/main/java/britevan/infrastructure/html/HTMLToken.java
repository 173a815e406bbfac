package britevan.infrastructure.html;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class represents a token of a specified HTML content which can be
 * considered as tag with text.
 * 
 */
public class HTMLToken {
    /** Logger. */
    private final static Logger logger = LogManager.getLogger(HTMLToken.class);

    /** specified content of this html token. */
    private String text = "";

    /** type of this html token. */
    private int tagType = 0;

    /** type of this close html token. */
    private int closeTagType = 0;

    /**
     * Attributes of this tag, keyed by upper case name. It is null if no
     * attributes were found.
     */
    private Hashtable attributes = null;

    /** shows if a new line must follow previously this token. */
    private boolean newLineBefore = false;

    /** shows if a new line must follow after this token. */
    private boolean newLineAfter = false;

    /** shows if a line must follow after this token. */
    private boolean drawLine = false;

    /** shows if this tag is a start tag. */
    private boolean startTag = false;

    /**
     * Constructor for this class, giving the specified content and its type of
     * HTML token.
     * 
     * @param text
     *            content of this HTML token.
     * @param type
     *            type of this HTML token.
     */
    public HTMLToken(String text, int type) {
        setText(text);
        setTagType(type);
    }

    /**
     * Constructor for this class, giving the specified content and its type of
     * HTML token.
     * 
     * @param text
     *            content of this HTML token.
     * @param type
     *            type of this HTML token.
     * @param closeType
     *            type of this close HTML token.
     */
    public HTMLToken(String text, int type, int closeType) {
        setText(text);
        setTagType(type);
        setCloseTagType(closeType);
    }

    /**
     * Method for setting the attribute {@link HTMLToken#text}.
     * 
     * @param text
     *            specified content of this html token.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#tagType}.
     * 
     * @param tagType
     *            type of this HTML token.
     */
    private void setTagType(int tagType) {
        this.tagType = tagType;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#newLineBefore}.
     * 
     * @param newLine
     *            shows if a new line must have set before this token.
     */
    private void setNewLineBefore(boolean newLine) {
        this.newLineBefore = newLine;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#newLineAfter}.
     * 
     * @param newLine
     *            shows if a new line must have set after this token.
     */
    private void setNewLineAfter(boolean newLine) {
        this.newLineAfter = newLine;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#drawLine}.
     * 
     * @param drawLine
     *            shows if a drawLine must follow after this token.
     */
    private void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#closeTagType}.
     * 
     * @param closeTagType
     *            type of corresponding close tag of this html token.
     */
    private void setCloseTagType(int closeTagType) {
        this.closeTagType = closeTagType;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#attributes}.
     * 
     * @param attributes
     *            attributes of this token.
     */
    private void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    /**
     * Method for setting the attribute {@link HTMLToken#startTag}.
     * 
     * @param startTag
     *            true if html token is a start tag.
     */
    private void setStartTag(boolean startTag) {
        this.startTag = startTag;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#text}.
     * 
     * @return content of this html token.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#tagType}.
     * 
     * @return type of this html token.
     */
    public int getTagType() {
        return this.tagType;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#newLineBefore}.
     * 
     * @return true, if a new line must follow.
     */
    public boolean isNewLineBefore() {
        return this.newLineBefore;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#newLineAfter}.
     * 
     * @return true, if a new line must follow after this token.
     */
    public boolean isNewLineAfter() {
        return this.newLineAfter;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#drawLine}.
     * 
     * @return true, if a line must follow after this token.
     */
    public boolean isDrawLine() {
        return this.drawLine;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#closeTagType}.
     * 
     * @return type of corresponding close tag of this html token.
     */
    public int getCloseTagType() {
        return this.closeTagType;
    }

    /**
     * Method for getting the attribute {@link HTMLToken#startTag}.
     * 
     * @return true if html token is a start tag.
     */
    public boolean isStartTag() {
        return this.startTag;
    }

    /**
     * Method for getting the attribute of this HTML token.
     * 
     * @param key
     *            key value of attribute.
     * @return attribute of this HTML token.
     */
    public String getAttribute(String key) {
        // Keys are stored upper case, so the key must be upper case to match. Returns null when no
        // attributes were parsed or on any exception, including a null key, which Hashtable
        // rejects.
        try {
            if (this.attributes == null) {
                return null;
            }

            return (String) this.attributes.get(key);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the link to a page for this html token.
     * 
     * @return the link to a page for this html token.
     */
    public String getLinkPage() {
        // Falls back to the token's text when there is no HREF attribute.
        try {
            String link = this.getAttribute("HREF");
            if (link != null) {
                return link;
            }
            return this.getText();
        } catch (Exception ex) {
        }

        return this.getText();
    }

    /**
     * Determines all attributes of a HTML tag.
     * 
     * @param attributes
     *            specified attributes in html tag.
     * @return all attributes of a HTML tag.
     */
    private static Hashtable determineAttributes(String attributes) {
        // Splits on whitespace and keeps only pieces containing '='; the name goes before the
        // first '=' and the value after it, with quotes turned into spaces and trimmed. For
        // example ` href="page.html" target=_top` gives HREF=page.html and TARGET=_top. A quoted
        // value containing spaces is split, and its pieces without '=' are dropped.
        try {
            StringTokenizer tokenizer = new StringTokenizer(attributes);
            Hashtable attrs = new Hashtable(7);

            int pos;
            String token, key;
            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                pos = token.indexOf("=");
                if (pos < 0) {
                    continue;
                }

                try {
                    // Upper-cased so lookups do not depend on the case used in the source.
                    key = token.substring(0, pos).toUpperCase();
                    pos++;
                    attrs.put(key, token.substring(pos).replace('"', ' ').trim());
                } catch (Exception ex) {
                }
            }

            // Null rather than an empty table, so the token's attributes field stays null when
            // nothing was found.
            if (attrs.size() == 0) {
                return null;
            }

            return attrs;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Determines the type of the corresponding HTML tag.
     * 
     * @param tag
     *            content of an HTML tag.
     * @return the type of the corresponding HTML tag.
     */
    public static int determineTagType(String tag) {
        try {
            // The type is the index of the first of HTMLTag.TAGS[0..24] equal to the upper-cased
            // tag. An unknown tag, a null tag, or a TAGS array shorter than 25 all yield 0, the
            // same value as index 0.
            for (int i = 0; i < 25; ++i) {
                if (tag.toUpperCase().equals(HTMLTag.TAGS[i])) {
                    return i;
                }
            }
            return 0;
        } catch (Exception ex) {
        }

        return 0;
    }

    /** Handles token line items. */
    private void handleLines() {
        try {
            // The case values are indices into HTMLTag.TAGS, so reordering TAGS changes which tags
            // get line breaks. Both switches only set flags to true and never clear them.
            switch (this.getTagType()) {
                case 1:
                    this.setNewLineAfter(true);
                    break;
                case 2:
                    this.setNewLineAfter(true);
                    break;
                case 3:
                    this.setNewLineAfter(true);
                    break;
                case 4:
                    this.setNewLineAfter(true);
                    break;
                case 5:
                    this.setNewLineAfter(true);
                    break;
                case 6:
                    this.setNewLineAfter(true);
                    break;
                case 10:
                    this.setNewLineBefore(true);
                    break;
                case 11:
                    this.setNewLineBefore(true);
                    this.setDrawLine(true);
                    break;
                case 13:
                    this.setNewLineBefore(true);
                    this.setNewLineAfter(true);
                    break;
                case 18:
                    this.setNewLineBefore(true);
                    break;
                case 21:
                    this.setNewLineBefore(true);
                    break;
                default:
                    break;
            }

            // The close type is checked separately, because a close tag leaves the open type at
            // whatever the name starting with '/' resolves to.
            switch (this.getCloseTagType()) {
                case 14:
                    this.setNewLineBefore(true);
                    break;
                case 22:
                    this.setNewLineBefore(true);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Parses a token of the form "tag attributes>text" into an html token.
     * 
     * @param fullToken
     *            specified tag information about a html token.
     * @return an html token object with all settings.
     */
    public static HTMLToken handleToken(String fullToken) {
        // The input is the text after a '<', as in `a href=x.html>Go`. Without any '>' the whole
        // input becomes a plain text token of type 0.
        try {
            String tag;
            int pos = fullToken.indexOf(">");
            if (pos == -1) {
                return new HTMLToken(fullToken, 0);
            }

            int posSpace = fullToken.indexOf(" ");
            int posRe = fullToken.indexOf("/");

            int closeType = 0;
            boolean startTag = false;
            // Only a '/' at the very start marks a close tag. Its name runs from after the '/' up
            // to the first space or '>', whichever comes first; for example "/b>rest" gives "b".
            if (posRe == 0) {
                int posClose = pos;
                if ((posSpace != -1) && (posSpace < pos)) {
                    posClose = posSpace;
                }

                if (posClose < 0) {
                    posClose = 0;
                }

                tag = fullToken.substring(1, posClose);
                closeType = determineTagType(tag);
            } else {
                startTag = true;
            }

            Hashtable attr = null;
            // Attributes are parsed only when a space comes before '>'. Otherwise the tag name
            // runs up to '>'. For example "a href=x.html>Go" gives the name "a", the attribute
            // HREF=x.html and the text "Go".
            if ((posSpace < 0) || (pos <= posSpace)) {
                posSpace = pos;
            } else {
                attr = determineAttributes(fullToken.substring(posSpace, pos));
            }

            int type = determineTagType(fullToken.substring(0, posSpace));
            tag = fullToken.substring(pos + 1);
            // Text is everything after the first '>'; it is empty when '>' is the last character.
            HTMLToken hToken = new HTMLToken(tag, type, closeType);
            if (attr != null) {
                hToken.setAttributes(attr);
            }

            hToken.setStartTag(startTag);
            // Must run after the constructor has set the tag type and close type, because the line
            // flags are derived from them.
            hToken.handleLines();
            return hToken;
        } catch (Exception ex) {
            // Any exception is only logged at debug level, and null is returned, so callers must
            // handle a null token.
            logger
                    .debug(new StringBuffer().append("Exception handling token '").append(fullToken).append("'.").append(ex)
                            .toString());
        }

        return null;
    }

    /**
     * Returns the information about this HTML token.
     * 
     * @return the information about this HTML token.
     */
    public String toString() {
        StringBuffer nameBuff = new StringBuffer();
        nameBuff.append(new StringBuffer().append("text: ").append(text).toString());
        // Indexes HTMLTag.TAGS with both types. Types from determineTagType are always in range,
        // but a type passed directly to a constructor outside that range makes this throw.
        nameBuff.append(new StringBuffer().append("; type: ").append(tagType).append("<").append(HTMLTag.TAGS[tagType]).append(">")
                .toString());
        nameBuff.append(new StringBuffer().append("; ctype: ").append(closeTagType).append("</").append(
                HTMLTag.TAGS[closeTagType]).append(">").toString());
        if (attributes != null) {
            String key;
            for (Enumeration keys = attributes.keys(); keys.hasMoreElements();) {
                key = (String) keys.nextElement();
                nameBuff.append(new StringBuffer().append("\n").append(key).append("=").append(attributes.get(key)).toString());
            }
        }

        return nameBuff.toString();
    }
}
