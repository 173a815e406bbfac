/*
 * Keeps a fixed ten-entry table of game scores, read from and written back to a command processor
 * under one topic. The constructor loads every slot at once through a get command. addEntry merges
 * a new entry, re-sorts with entryComparator so index 0 holds the highest score, and at once sends
 * the whole table back through store. Property keys are keyPrefix plus a field key plus the slot
 * index, so several games can share one topic under different prefixes.
 */
package britevan.infrastructure.manufacturing;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.Comparator;

/** 
 * A list of the top scores for a game, kept sorted by descending score.
 */
public class HighScoreList {

	private static final int SCORES = 10;
	
	private static final String SCOREKEY = "sc";
	private static final String LEVELKEY = "lv";
	private static final String NAMEKEY = "nm";
	
	private final String topic;
	private final String keyPrefix;
	private final Entry[] entries;	
	
	/**
	 * Subtracts o1's score from o2's, so higher scores sort first: comparing 80 with 50 gives 50 -
	 * 80 = -30, which places 80 ahead.
	 */
	private static final Comparator entryComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((Entry) o2).getScore() - ((Entry) o1).getScore();
		} 
	};
	
	
	public HighScoreList(final String topic, final String keyPrefix) {
		this.topic = topic;
		this.keyPrefix = keyPrefix;
		entries = new Entry[SCORES];
		load();		
	}
	
	private void load() {		
		CommandProcessor cp = MeasurementFactory.instance().getCommandProcessor();
		Command command = Command.makeGetCommand(topic);
		
		for (int i = 0; i < SCORES; i++) {
			// add placeholders for each item in the high score list.
			command.addProperty(keyPrefix + SCOREKEY + i, 0L);
			command.addProperty(keyPrefix + LEVELKEY + i, 0L);
			command.addProperty(keyPrefix + NAMEKEY + i, "-");
		}
		
		try {
			Command response = cp.call(command, "set");
			// A missing or non-numeric property makes parseInt throw, and the catch turns that
			// into a RuntimeException, so construction fails rather than leaving null slots.
			for (int i = 0; i < SCORES; i++) {
				entries[i] = new Entry(
					Integer.parseInt(response.getProperty(keyPrefix + SCOREKEY + i)),
					Integer.parseInt(response.getProperty(keyPrefix + LEVELKEY + i)),
					response.getProperty(keyPrefix + NAMEKEY + i));
			}
		}
		catch (Exception ex) {
			throw new RuntimeException("Unable to get high score list: " + ex);
		}		
	}
	
	private void store() {
		CommandProcessor cp = MeasurementFactory.instance().getCommandProcessor();
		Command command = Command.makeSetCommand(topic);

		for (int i = 0; i < entries.length; i++) {
			Entry e = entries[i];
			command.addProperty(keyPrefix + SCOREKEY + i, e.getScore());	
			command.addProperty(keyPrefix + LEVELKEY + i, e.getLevel());
			command.addProperty(keyPrefix + NAMEKEY + i, e.getName());
		}
		
		cp.send(command);
	}
	
  
	public int size() {
		return SCORES;
	}
	
	/**
	 * Relies on the descending order, so the last slot holds the lowest score kept.
	 */
	public int getMinScore() {
		return getEntry(size() - 1).getScore();
	}
	
	public Entry getEntry(int index) {
		return entries[index];
	}
	
	/**
	 * Example: with scores 100 down to 10 in steps of ten, adding 55 sorts it between 60 and 50,
	 * and the eleventh slot, holding 10, is dropped when only the first ten are copied back.
	 */
	public void addEntry(Entry entry) {
		// place this entry at the end of the list and resort.
		Entry[] temp = new Entry[size() + 1];
		for (int i = 0; i < entries.length; i++) {
			temp[i] = entries[i];
		}

		temp[size()] = entry;
		Arrays.sort(temp, entryComparator);
		
		for (int i = 0; i < entries.length; i++) {
			entries[i] = temp[i];
		}
		
		// Every add rewrites all ten slots through the command processor, not just the changed
		// one.
		store();
	}
		
	
	public static class Entry {
		private final int score;
		private final int level;
		private final String name;
		
		public Entry(int score, int level, String name) {
			this.score = score;
			this.level = level;
			this.name = name;		
		}
				
		public int getScore() {
			return score; 
		}
		public int getLevel() { 
			return level;
		}

		public String getName() {
			return name;
		}		
	}
}
