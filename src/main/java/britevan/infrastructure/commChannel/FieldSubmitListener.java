/*
 * Keeps a widget's value in a SettingsModel and sends it as a set command on its topic, scaled
 * down by the divisor. The plain submit sends at once. The delayed submit updates the model now
 * and sends when a one-shot timer fires, reading the model at that moment, so a burst of values
 * sends only the last. sendGetCommand asks the instrument for the property's value.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.widgets.WrappedTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submission tool for all command processors to use.
 * The strategy is to get every widget that the user can change,
 * to use this SubmitListener.  This keeps both ends of the coin
 * out of the client code, thereby making widgets reusable.
 *
 * @see CommandProcessor
 */
public class FieldSubmitListener extends FieldListener {
	private final String commandChannelTopic;
  private WrappedTimer timer;

  public FieldSubmitListener(
		SettingsModel model,
		String property,
		String commandChannelTopic)
	{
    this(model, property, commandChannelTopic, 1);
  }

  public FieldSubmitListener(
		SettingsModel model,
		String property,
		String commandChannelTopic,
		int divisor)
	{
    super(model, property, divisor);
		this.commandChannelTopic = commandChannelTopic;
  }

  public static FieldSubmitListener makeGlobalTopicListener(
		SettingsModel model,
		String property,
		int divisor)
	{
		return new FieldSubmitListener(model, property,
																	 "global", divisor);
	}

  public static FieldSubmitListener makeGlobalTopicListener(
		SettingsModel model,
		String property)
	{
		return makeGlobalTopicListener(model, property, 1);
	}

	public void submit(long value) {
    updateModelValue(value);
		sendSetCommand(value);
	}

  /**
   * Each call restarts the same timer with the new delay, so rapid calls coalesce: 5, 6, 7 within
   * the delay send one set carrying 7.
   */
  public void submit(long value, int msecsUntilSend) {
    updateModelValue(value);
    if (timer == null) {
			timer = new WrappedTimer(msecsUntilSend,  new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sendSetCommand(getModelValue());
				}
			});
      timer.setRepeats(false);
    }
    timer.setInitialDelay(msecsUntilSend);
    timer.start();
  }

  private long getModelValue() {
    return getModel().getLong(getProperty());
  }

	protected void sendSetCommand(long value) {
		Command command = makeSetCommand();
		// Integer division: 1500 with divisor 1000 sends 1, dropping the remainder.
		command.addProperty(property, value / divisor);
		MeasurementFactory.instance().getCommandProcessor().send(command);
    // Stopping the timer keeps a pending delayed send from repeating a value an immediate submit
    // just sent.
    if(timer != null){
      timer.stop();
    }
	}

	protected Command makeSetCommand() {
		return Command.makeSetCommand(commandChannelTopic);
	}

	public String getCommandChannelTopic() {
		return commandChannelTopic;
	}

  public void sendGetCommand() {
		MeasurementFactory.instance().getCommandProcessor().send(makeGetCommand());
	}

  private Command makeGetCommand() {
		String localCommandChannelTopic = commandChannelTopic;
		// A get on "global" goes to the model's own topic, while sets still go to "global".
		if ("global".equals(commandChannelTopic)) {
			// model always knows its topic
			localCommandChannelTopic = model.getTopic();
		}
		Command command = Command.makeGetCommand(localCommandChannelTopic);
    String value;
    // An unset property is asked for with 0 in place of a value.
    if ((value = model.getString(property)) == null) {
      command.addProperty(property, 0L);
    } else {
      command.addProperty(property, value);
    }
		return command;
	}
}
