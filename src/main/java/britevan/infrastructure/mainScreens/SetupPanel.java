/*
 * Paints a two-column list of setup entries, one row per item: a bold label with a colon, then the
 * item's current value. A disabled item is drawn gray and shows N/A as its value. addItem wraps a
 * MenuItem or SubMenuButton in a SetupItem adapter that queries the button at paint time, so rows
 * follow later button changes without re-adding. paintComponent gives each row an equal share of
 * the height and starts the value column past the widest label.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

public class SetupPanel extends JComponent {
    private static final Resources res = Resources.getResources(
        SetupPanel.class.getName()
    ); 
    private static final Color FONT_COLOR = res.getColor("font.color");
    private static final HydroBorderPainterConfig config = res.getBorderConfig("border");
    
    private static final int SPACE_BETWEEN_COLUMNS = 24;
    
    /**
     * Holds SetupItem adapters in insertion order; getItems returns this same vector, so changes
     * through it alter the painted rows.
     */
    private final Vector items = new Vector();
    private final Font font = res.getFont("font");
    
    public Vector getItems() {
        return items;
    }
    
    public void addItem(final MenuItem button) {
        items.addElement(new SetupItem() {
            public String getText() {
                return button.getText();
            }
    
            public String getValue() {
                // A MenuItem's value is its body text with newlines stripped, so it stays on one
                // row.
                return isEnabled() ? 
                    UIHelper.stripNewlines(button.getBodyText()) :
                    Text.N_slash_A;
            }
            
            public boolean isEnabled() {
                return button.isEnabled();
            }
        });
    }

    public void addItem(final SubMenuButton button) {
        items.addElement(new SetupItem() {
            public String getText() {
                return button.getText();
            }
    
            public String getValue() {
                // A SubMenuButton shows its sub text rather than body text.
                return isEnabled() ? 
                    button.getSubText() :
                    Text.N_slash_A;
            }

            public boolean isEnabled() {
                return button.isEnabled();
            }
        });
    }
    
    private SetupItem getItem(int n) {
        return (SetupItem)items.elementAt(n);
    }
         
    public void paintComponent(Graphics g) {
        g.setColor(getBackgroundColor());
        g.fillRect(0, 0, getSize().width, getSize().height);

        g.setFont(font);

        // nothing to lay out without items
        if (items.size() == 0) {
            return;
        }
        
        FontMetrics fm = g.getFontMetrics();
        
        // Left margin of the label column, taken from the font's descent plus leading.
        int col1Width = fm.getDescent() + fm.getLeading();
        
        // Equal row height; the early return above keeps items.size() nonzero here.
        int actualHeight = getSize().height / items.size();
        int actualFontHeight = fm.getHeight();
        // Baseline of the first row, with the spare space split above the text: height 200 and 4
        // items give 50 per row, and a 14-pixel font gives 14 + 18 = 32, so baselines fall at 32,
        // 82, 132 and 182.
        int rowDist = actualFontHeight + (actualHeight - actualFontHeight) / 2;
        
        for (int i = 0; i < items.size(); ++i) {
            SetupItem item = getItem(i);
            
            drawItem(g, 
                     col1Width, 
                     rowDist + actualHeight * i,
                     getMaximumTextSize(fm),
                     item);
        }
    }

    private void drawItem(Graphics g, int startX, int startY, int startX2, SetupItem item) {
        Font f = g.getFont();
        Font bold = new Font(f.getName(), Font.BOLD, f.getSize());
        
        FontMetrics fm = g.getFontMetrics();
        
        String menuText = item.getText() + ":";
        
        int h = fm.getHeight();
        
        g.setColor(item.isEnabled() ? getFontColor() : Color.gray);
        g.setFont(bold);
        g.drawString(menuText, startX, startY);
        
        g.setFont(f);
        if (item.getValue() != null) {
            // Value x is the widest label plus the 24-pixel gap plus one font height; with a
            // widest label of 100 and height 14 it is 138. The gray or normal color set above also
            // applies here.
            g.drawString(item.getValue(), startX2 + h, startY);
        }
    }

    Color getFontColor() {
        return FONT_COLOR;
    }
    
    Color getBackgroundColor() {
        return config.getBackgroundColor();
    }
    
    private int getMaximumTextSize(FontMetrics fm) {
        int max = 0;
        
        for (int i = 0; i < items.size(); ++i) {
            SetupItem item = getItem(i);
            
            // Widths are measured on the plain text, without the colon drawItem appends.
            max = Math.max(max, fm.stringWidth(item.getText()));
        }
        
        return max + SPACE_BETWEEN_COLUMNS;
    }

    public interface SetupItem {
        String getText();
        String getValue();
        boolean isEnabled();
    }
}
