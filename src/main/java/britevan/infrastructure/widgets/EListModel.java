/*
 * An indexed item store that EList reads through size and getItem and subscribes to for change
 * notices.
 */
package britevan.infrastructure.widgets;

public interface EListModel {
    public void addListDataListener( EListDataListener l );
    public void removeListDataListener( EListDataListener l );
    public int size();
    public Object getItem( int index ); 
    public void insertItem( int index, Object item );
    public void deleteItem( int index ); 
    public void fireListDataChanged();
}
