package britevan.infrastructure.widgets;

public class DefaultEListModel extends AbstractEListModel
{
    private Object[] items;
    
    public DefaultEListModel(Object[] newItems)
    {
        // The array is copied, so later changes to the caller's array do not affect the model.
        // Insert and delete replace it rather than resize it.
        items = new Object[newItems.length];
        System.arraycopy(newItems, 0, items, 0, newItems.length);
    }

    public int size()
    {
        return items.length;
    }

    public Object getItem(int index)
    // Precondition: 0 <= index < size
    {
        return items[index];
    }

    public void insertItem(int index, Object item)
    // Precondition: 0 <= index <= size
    {
        // index equal to size is allowed and appends.
        if (index < 0 || index > items.length)
            throw new IndexOutOfBoundsException(
                    "index "+index+" invalid, size="+size());
        
        Object[] newItems = new Object[items.length + 1];
        
        // Copy items up to the insertion point
        System.arraycopy(items, 0, newItems, 0, index);
        
        // Copy items from the insertion to the end
        System.arraycopy(items, index, newItems, index+1, items.length-index);
        
        // Inserting x at 1 into [a, b, c] gives [a, x, b, c].
        newItems[index] = item;
        
        // Add the new item
        items = newItems;
        
        // Listeners are notified only after items refers to the new array.
        fireListDataChanged();
    }

    public void deleteItem(int index)
    {
        // On an empty model every index fails this check.
        if (index < 0 || index >= items.length)
            throw new IndexOutOfBoundsException(
                    "index "+index+" invalid, size="+size());
        
        Object[] newItems = new Object[items.length - 1];
        
        // Copy items up to the deletion point
        System.arraycopy(items, 0, newItems, 0, index);
        
        // Copy items after the deleted one to the end
        System.arraycopy(items, index+1, newItems, index, newItems.length-index);
        
        items = newItems;
        
        fireListDataChanged();
    }
}
