/*
 * Connects the end of a game to its high score list. handleGameOver decides whether the score
 * qualifies and asks the player for a name on an AlphaEditScreen; the listener on that name value
 * then records the entry and shows the table. State lives in two places under the "system" topic:
 * the HighScoreList keyed by the game's prefix, and a settings entry that remembers the last name
 * typed so the next prompt starts with it. showHighScores builds an HTML table and pushes it as a
 * message screen.
 */
package britevan.infrastructure.manufacturing;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public class HighScoreListHelper {
	private static final String topic = "system";
	private final String description;
	private final String prefix;
	private final HighScoreList highScoreList;
	private final SettingsModel settingsModel;

	public HighScoreListHelper(String description, String prefix) {
		this.description = description;
		this.prefix = prefix;
		this.highScoreList = new HighScoreList(topic, prefix);
		settingsModel = MeasurementFactory.instance().getSettingsModel(topic);
	}

	public String getTopic() {
		return topic;
	}

	/**
	 * The prefix keeps a separate remembered name for each game.
	 */
	public String getKeyLastNameEntered() {
		return prefix + "lastEntered";
	}

	public void handleGameOver(final int score, final int level) {
		// don't do anything if the score is not high enough
		if (score > highScoreList.getMinScore()) {
			final String keyLastNameEntered = getKeyLastNameEntered();
			// check to see if we already have a remembered name from a previous alpha,
			// and if so, default to that name.
			String prevName = settingsModel.getString(keyLastNameEntered);
			// With no remembered name yet, the prompt starts empty.
			if (prevName == null) {
				prevName = "";
			}
			final Value nameValue = Value.createValue("New high score! Enter your name:", prevName);
			nameValue.addValueListener(new ValueListener() {
				private final String listenerName = "highScoreNameListener";

				public String getListenerName() {
					return listenerName;
				}

				// Runs when the player confirms a name; the score and level come from the
				// enclosing call's final parameters.
				public void valueChanged(ValueInterface value) {
					String name = value.toString();
					// save the name for future games
					settingsModel.set(keyLastNameEntered, name);
					Command cmd = Command.makeSetCommand(topic);
					cmd.addProperty(keyLastNameEntered, name);
					MeasurementFactory.instance().getCommandProcessor()
							.send(cmd);

					HighScoreList.Entry entry = new HighScoreList.Entry(score,
							level, name);
					// Because the score beat the old minimum, the new entry sorts above the slot
					// that gets dropped and stays in the list, so showHighScores can find it by
					// identity.
					highScoreList.addEntry(entry);
					showHighScores(entry);
				}
			});

			AlphaEditScreen alphaEditScreen = new AlphaEditScreen(nameValue);
			MeasurementFactory.instance().getScreenManager()
					.pushScreen(alphaEditScreen);
		}
	}

	public void showHighScores(HighScoreList.Entry newEntry) {
		StringBuffer msg = new StringBuffer();
		msg.append("<html><body><h1>")
				.append(description)
				.append(" - High Scores</h1><br><br>");
		msg
				.append("<table>")
				.append(
						"<tr><td width=\"10%\"><b>Rank</b></td><td width=\"25%\"><b>Score</b></td>")
				.append(
						"<td width=\"10%\"><b>Level</b></td><td width=\"55%\"><b>Name</b></td>")
				.append("</tr>");
		for (int i = 0; i < highScoreList.size(); i++) {
			HighScoreList.Entry entry = highScoreList.getEntry(i);
			// Entries are compared by reference, so only the exact object just added is bolded;
			// passing null bolds no row, and an equal but separate entry is not highlighted.
			boolean isNewEntry = entry == newEntry;
			String b = isNewEntry ? "<b>" : "";
			String eb = isNewEntry ? "</b>" : "";
			msg.append("<tr>");
			msg.append("<td width=\"10%\">").append(b).append(i + 1).append(eb)
					.append("</td>");
			msg.append("<td width=\"25%\">").append(b).append(entry.getScore())
					.append(eb).append("</td>");
			msg.append("<td width=\"10%\">").append(b).append(entry.getLevel())
					.append(eb).append("</td>");
			msg.append("<td width=\"55%\">").append(b).append(entry.getName())
					.append(eb).append("</td>");
			msg.append("</tr>");
		}
		msg.append("</table></body>");
		MessageScreen messageScreen = new MessageScreen(msg.toString(), true,
				0);
		MeasurementFactory.instance().getScreenManager().pushScreen(messageScreen);
	}

}
