/*
 * Shows the auto-configuration results as a two-column grid of setting labels and their current
 * values, under a title and a rule. Each value starts as a row of dashes and is refilled from the
 * model whenever the model fires a change. The panel registers itself as the model's listener
 * while it is in a component hierarchy and clears that listener when it is removed.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class AutoConfPanel extends JPanel
            implements AutoConfSettingsModel.ModelChangeListener {
    private ELabel[] values;
    AutoConfSettingsModel autoConfSettingsModel;   

    public AutoConfPanel(AutoConfSettingsModel autoConfSettingsModel) {
        super(new BorderLayout());
        this.autoConfSettingsModel = autoConfSettingsModel;
        ListActuator[] actuators = autoConfSettingsModel.getSettings();
        Container p = new JPanel(new BorderLayout());

        // Five rows by two columns hold one spacer row, the three settings returned by
        // getSettings, and a closing spacer row: 2 + 3×2 + 2 = 10 cells.
        JPanel panel = new JPanel(new GridLayout(5,2));
        panel.setBackground(null);
        p.add(new ELabel("Auto Configuration Results", Color.white,
                PanelProperties.TITLE_FONT, 2, 0), BorderLayout.NORTH);
        p.add(new Glue(1, PanelProperties.RULE_SIZE, PanelProperties.RULE_COLOR), BorderLayout.CENTER);
        panel.add(new Glue(0,5,null));
        panel.add(new Glue(0,5,null));
        // values is indexed in the same order as the actuator array, and modelChanged relies on
        // that to pair each label with its setting.
        values = new ELabel[actuators.length];
        for (int i = 0; i < actuators.length; i++) {
            ListActuator setting = actuators[i];
            values[i] = new ELabel("--------", Color.white,
                    PanelProperties.SUMMARY_FONT);
            panel.add(new ELabel(setting.getLabel(), Color.white,
                    PanelProperties.SUMMARY_FONT));

            panel.add(values[i]);
        }
        panel.add(new Glue(0,35,null));
        panel.add(new Glue(0,35,null));
        p.add(panel, BorderLayout.SOUTH);
        add(new BorderWrapper(
                p, PanelProperties.MEASUREMENT_PANEL_BORDER, true), BorderLayout.CENTER);
    }

    protected ELabel[] getValues() {
        return values;
    }

    /**
     * Registering here rather than in the constructor means only a displayed panel gets updates.
     * The model keeps a single listener, so a second panel on the same model replaces this one.
     */
    public void addNotify() {
        autoConfSettingsModel.addListener(this);
        super.addNotify();
    }

    public void removeNotify() {
        autoConfSettingsModel.removeListener();
        super.removeNotify();
    }

    public void modelChanged(AutoConfSettingsModel model) {
        model.getStringValues();
        for (int i = 0; i < values.length; i++) {
            values[i].setChunk(0, UIHelper.stripNewlines(model.getSettings()[i].toString()));
        }
    }
}
