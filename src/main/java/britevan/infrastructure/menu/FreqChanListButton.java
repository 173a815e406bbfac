/*
 * A list button whose popup is a FreqChanListScreen over the getter's model, titled with the
 * button's text and given the NewItemCreator.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.widgets.EListModel;

public class FreqChanListButton extends ListButton {
    private final NewItemCreator newItemCreator;

    public FreqChanListButton(String label, String description, ModelGetter modelGetter,
                              ItemSelectionListener sl, NewItemCreator newItemCreator) {
        // It uses a placeholder settings model and property and does not draw a selected item.
        super(label, description, modelGetter, new SettingsModel("unused"), "unused", sl);
        setDrawSelectedItem(false);
        this.newItemCreator = newItemCreator;
    }

    Screen createPopupScreen() {
        EListModel model = getModel();
        return new FreqChanListScreen(
                model,
                model.size() == 0 ? -1 : 0, // If no data, don't highlight
                selectionListener,
                getText(),
                newItemCreator
            );
    }
}
