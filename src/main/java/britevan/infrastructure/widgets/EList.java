/*
 * A Swing list that measures every item through a pluggable renderer, then draws rows of one fixed
 * height with the selected row kept near the middle and the scrollbar painted over the right edge.
 * Measured sizes are cached until a resize, a renderer change or a model change clears the flag.
 * Model changes arrive through contentsChanged, which resets the scrollbar maximum and repaints.
 * select moves the selection and the scrollbar position together.
 */
package britevan.infrastructure.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

public class EList extends JComponent implements EListDataListener {
    public static final int NOTHING_SELECTED = -1;

    private EListModel model;
    private int selectedIndex = EList.NOTHING_SELECTED;
    private EListCellRenderer renderer = new DefaultEListCellRenderer();
    private EScrollbar scrollbar;
    /**
     * Cleared by a resize, by setCellRenderer and by contentsChanged, so the next paint or size
     * query measures again.
     */
    boolean sizesCalculated = false;
    private int totalHeight;
    /**
     * The tallest preferred height of any item; every row is drawn at this height.
     */
    private int fixedCellHeight;
    private int maxWidth;

    public EList( EListModel _model ) {
        model = _model;
        scrollbar = new EScrollbar( this );
        updateScrollbarMax();
        addComponentListener( new ComponentAdapter() {
            public void componentResized( ComponentEvent event ) {
                sizesCalculated = false;
            }
        } );
        model.addListDataListener( this );
    }

    private void updateScrollbarMax() {
        // The maximum is the last valid index, so an empty model gives -1.
        scrollbar.setMax( model.size() - 1); 
    }

    public void setCellRenderer( EListCellRenderer _renderer ) {
        renderer = _renderer;
        sizesCalculated = false;
    }

    public void paintComponent( Graphics g ) {
        calculateSizes();

        int visible = scrollbar.getVisible();
        // This centres the selection: with 5 visible rows and row 10 selected, rows 8 to 13 are
        // drawn. Skipped negative indices still advance y, so rows near the start leave blank
        // space at the top.
        int firstIndex = selectedIndex - (visible / 2);
        int lastIndex = firstIndex + visible;

        // Draw only visible rows.
        int width = getSize().width;
        for ( int y = 0, idx = firstIndex; idx <= lastIndex; y += fixedCellHeight, idx++ ) {
            if ( idx >= 0 & idx < model.size() ) {
                Object item = model.getItem( idx );
                renderer.render( this, item, idx, idx == selectedIndex, g, 0, y, width, fixedCellHeight );
            }
        }
        // The scrollbar is painted last, so it lies on top of the rows.
        scrollbar.paint( g, new Rectangle( getSize() ) );
    }

    public Dimension getPreferredSize() {
        calculateSizes();
        // The height sums each item's own preferred height, while painting uses fixedCellHeight
        // for every row.
        return new Dimension( maxWidth, totalHeight );
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    void calculateSizes() {
        if ( sizesCalculated ) {
            return;
        }
        fixedCellHeight = 0;
        totalHeight = 0;
        maxWidth = 0;

        for ( int i = 0; i < model.size(); i++ ) {
            Object item = model.getItem( i );
            Dimension prefsize = renderer.getPreferredSize( this, item, i );
            if ( prefsize.width > maxWidth ) {
                maxWidth = prefsize.width;
            }
            if ( prefsize.height > fixedCellHeight ) {
                fixedCellHeight = prefsize.height;
            }
            totalHeight += prefsize.height;
        }
        // If every item is zero high, or the model is empty, the flag stays false and the next
        // call measures again.
        if ( fixedCellHeight != 0 ) {
            sizesCalculated = true;
            scrollbar.setVisible( getVisibleRowCount() );
        }
    }

    private int getVisibleRowCount() {
        // Integer division counts only whole rows: a 100 pixel tall list with 18 pixel cells gives
        // 5.
        return fixedCellHeight == 0 ? 0 : getSize().height / fixedCellHeight;
    }

    public void select( int index ) {
        int scroll = index;
        // Clearing the selection scrolls to the top, and any other out-of-range index throws.
        if ( index == EList.NOTHING_SELECTED ) {
            scroll = 0;
        } else if ( index < 0 || index >= model.size() ) {
            throw new IllegalArgumentException( "index out of range: " + index );
        }
        selectedIndex = index;
        scrollbar.setPosition( scroll );
        repaint();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemCount() {
        return model.size();
    }

    public EListModel getModel() {
        return model;
    }

    public void contentsChanged( EListDataEvent e ) {
        sizesCalculated = false;
        updateScrollbarMax();
        repaint();
    }
}
