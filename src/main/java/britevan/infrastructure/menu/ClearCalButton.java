/*
 * Pressing this button builds a set command for its topic with clearValue as the "mode" property.
 * It then sends the command through the measurement command processor.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.event.ActionEvent;

/**
 * button that clears calibration information on a channel
 *
 */
public class ClearCalButton extends PushButton implements java.awt.event.ActionListener {
    private final String topic;
    private final int clearValue;

    public ClearCalButton(String label, String description, String topic, int clearValue) {
        super(label, description);
        this.topic = topic;
        this.clearValue = clearValue;
        // The button registers itself as its own action listener, so each press sends one command.
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
	Command command = Command.makeSetCommand(topic);
	command.addProperty("mode", clearValue);
	MeasurementFactory.instance().getCommandProcessor().send(command);
    }

}
