/*
 * Carries the changed model to each listener's contentsChanged.
 */
package britevan.infrastructure.widgets;

public class EListDataEvent {
    private final EListModel model;

    public EListDataEvent( EListModel _model ) {
        model = _model;
    }

    public EListModel getModel() {
        return model;
    }
}
