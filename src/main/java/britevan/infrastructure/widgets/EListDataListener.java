/*
 * The callback EList implements to hear that model contents changed.
 */
package britevan.infrastructure.widgets;

public interface EListDataListener {
    public void contentsChanged( EListDataEvent e );
}
