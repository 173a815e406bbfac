/*
 * A contract used by EList: getPreferredSize sizes each item, and render draws one row into the
 * given rectangle.
 */
package britevan.infrastructure.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

public interface EListCellRenderer {
    public void render( EList list, Object listElement, int index, boolean isSelected,
                        Graphics g, int x, int y, int width, int height );

    public Dimension getPreferredSize( EList list, Object listElement, int index );
}
