package britevan.infrastructure.menu;

/** Creates a new item on request.
 */
public interface NewItemCreator {
    /**
     * Returns the created item.
     */
    Object createNewItem();
}
