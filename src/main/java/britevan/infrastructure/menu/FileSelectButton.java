/*
 * A list button for choosing a file name kept in a settings-model property. Pressing it opens an
 * AlphaEditScreen filled with the current name. That screen's "Choose File..." item pushes a
 * ListScreen over the files from a FileSelectModelGetter, and choosing from the list only copies
 * the name into the edit screen. Only OK on the edit screen writes the text into the settings
 * model, through the custom entry listener. The list's selection listener and the button share the
 * alphaEditScreen field, which holds the most recently opened edit screen.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.EListModel;

import java.awt.event.ActionEvent;

public class FileSelectButton extends ListButton {
    private final String screenTitle;

    private AlphaEditScreen alphaEditScreen;
    /**
     * Optional; it is passed to each new edit screen, and addExitListener ignores null.
     */
    private AlphaEditScreen.AlphaEditScreenExitListener exitListener = null;

    public FileSelectButton(String label, String screenTitle, String description,
                            SettingsModel settingsModel, String modelPropertyName,
                            String directory) {
        this(label, screenTitle, description, settingsModel, modelPropertyName, directory, null);
    }

    public FileSelectButton(String label, String screenTitle, String description,
                            SettingsModel settingsModel, String modelPropertyName,
                            String[] fileList) {
        this(label, screenTitle, description, settingsModel, modelPropertyName, fileList, null);
    }

    public FileSelectButton(String label, String screenTitle, String description,
                            SettingsModel settingsModel, String modelPropertyName,
                            String directory, AlphaEditScreen.AlphaEditScreenExitListener l) {
        super(label, description, settingsModel, modelPropertyName);
        this.screenTitle = screenTitle;
        this.exitListener = l;
        // The file list comes either from a directory, optionally filtered by a suffix, or from a
        // fixed array. The other source is passed as null.
        setModelGetter(createModelGetter(directory, null, null));
        setSelectionListener(new MySelectListener());
    }

    public FileSelectButton(String label, String screenTitle, String description,
                            SettingsModel settingsModel, String modelPropertyName,
                            String directory, AlphaEditScreen.AlphaEditScreenExitListener l,
                            String requiredSuffix) {
        super(label, description, settingsModel, modelPropertyName);
        this.screenTitle = screenTitle;
        this.exitListener = l;
        setModelGetter(createModelGetter(directory, requiredSuffix, null));
        setSelectionListener(new MySelectListener());
    }

    public FileSelectButton(String label, String screenTitle, String description,
                            SettingsModel settingsModel, String modelPropertyName,
                            String[] fileList, AlphaEditScreen.AlphaEditScreenExitListener l) {
        super(label, description, settingsModel, modelPropertyName);
        this.screenTitle = screenTitle;
        this.exitListener = l;
        setModelGetter(createModelGetter(null, null, fileList));
        setSelectionListener(new MySelectListener());
    }

    private ModelGetter createModelGetter(String directory, String requiredSuffix, String[] fileList) {
        return new FileSelectModelGetter(directory, requiredSuffix, fileList);
    }

    protected Screen createPopupScreen() {
        // Return the AlphaEditScreen.  Do not return the ListScreen.
        return createAlphaEditScreen(getSelectedFile());
    }

    private AlphaEditScreen createAlphaEditScreen(String filename) {
        AlphaEditScreen screen = new AlphaEditScreen(
                Value.createValue(screenTitle, filename), makeCustomEntryListener());

        screen.addExitListener(exitListener);
        screen.setSecondRightMenuItem(createShowListButton(screen));
        // This is remembered so that MySelectListener can write a list choice into the screen that
        // is now open.
        this.alphaEditScreen = screen;
        return screen;
    }

    private MenuItem createShowListButton(final AlphaEditScreen alphaEditScreen) {
        return new PushButton(Text.Choose_n_File_dotdotdot, "",
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // highlight the file currently typed in the edit screen
                    final int selectedIndex = indexOfItemInModel(alphaEditScreen.getValue());
                    MeasurementFactory.instance().getScreenManager().pushScreen(
                            new ListScreen(
                                getModel(),
                                selectedIndex,
                                selectionListener,
                                screenTitle,
                                cellRenderer));
                }
            });
    }

    private AlphaEditScreen.EntryListener makeCustomEntryListener() {
        return new AlphaEditScreen.EntryListener() {
            public void valueEntered(String s) {
                setSelectedFile(s);
            }
        };
    }

    /**
     * Linear search using equals, returning the first match or -1. Example: for the model
     * ["a.txt", "b.txt"], "b.txt" gives 1 and "c.txt" gives -1.
     */
    private int indexOfItemInModel(Object item) {
        EListModel model = getModel();
        for (int i = 0; i < model.size(); i++) {
            if (model.getItem(i).equals(item))
                return i;
        }
        return -1;
    }

    protected int getSelectedIndexFromModel() {
        return indexOfItemInModel(getSelectedFile());
    }

    private String getSelectedFile() {
        String selectedFile = getSettingsModel().getString(getSettingsModelProperty());

        // A missing setting is turned into an empty string, so the edit screen and the index
        // lookup never get null.
        return (selectedFile != null ? selectedFile : "");
    }

    private void setSelectedFile(String file) {
        getSettingsModel().set(getSettingsModelProperty(), file);
    }

    protected String getSelectedItemText() {
        return getSelectedFile();
    }

    private class MySelectListener implements ItemSelectionListener {
        public void itemSelected(ItemSelectionEvent ise) {
            int index = ise.getIndex();
            // An index of -1 means nothing was chosen, and the edit text is then left alone.
            if (index != -1) {
                EListModel model = getModel();
                String selectedFile = (String) model.getItem(index);

                // This only changes the edit text; the setting changes only when the user presses
                // OK.
                alphaEditScreen.setValue(selectedFile);
            }
        }
    }

}
