/*
 * Holds the press counters for a keyboard test and notifies registered listeners whenever a
 * counter changes. Key managers call the increment methods, and the display reads the getters,
 * most of which return the count as a String ready to show. Each notification carries null, so a
 * listener cannot tell which counter moved and must re-read everything it shows.
 */
package britevan.infrastructure.manufacturing;

import java.beans.PropertyChangeListener;
import java.util.Vector;

public class KeyboardTestModel {

	/**
	 * Seven soft keys per side; validateSoftkeyIndex enforces the 0 to 6 range on both arrays.
	 */
	private int[] softLeftKeysCount = new int[7];
	private int[] softRightCountKeys = new int[7];

	/**
	 * One slot per digit key, indexed by the digit itself.
	 */
	private int[] numberKeysCount = new int[10];

	private int _presetCount;
	private int _backLightCount;
	private int _backSpaceCount;
	private int _helpCount;
	private int _modeCount;
	private int _saveDataCount;

	private int _systemCount;
	private int _printScreenCount;
	private int _dotCount;

	private int _upArrowCount;
	private int _downArrowCount;
	private int _scrollWheelCount;
	private int _scrollWheelRotation;

	private int _recallStateCount;
	private int _saveStateCount;
	

	/**
	 * Listeners are appended in order and never removed; a listener registered twice is called
	 * twice for each change.
	 */
	private Vector listeners = new Vector(1);

	public void registerPropertyChangedListener(
		PropertyChangeListener pcl) {
		listeners.addElement(pcl);
	}

	/**
	 * Called after every counting increment or scroll-wheel set, synchronously on the caller's
	 * thread; a listener that throws prevents the remaining listeners from being told.
	 */
	private void firePropertyChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			((PropertyChangeListener) listeners.elementAt(i)).propertyChange(null);
		}
	}

	public String getSoftLeftKey(int index) {
		validateSoftkeyIndex(index);
		return String.valueOf(softLeftKeysCount[index]);
	}

	void incrementSoftLeftKey(int index) {
		validateSoftkeyIndex(index);
		softLeftKeysCount[index]++;
	}

	public String getSoftRightKey(int index) {
		validateSoftkeyIndex(index);
		return String.valueOf(softRightCountKeys[index]);
	}

	void incrementSoftRightKey(int index) {
		validateSoftkeyIndex(index);
		softRightCountKeys[index]++;
	}

	/**
	 * Throws for any index outside 0 to 6, so a bad soft key index fails with a clear message
	 * instead of an array error.
	 */
	private void validateSoftkeyIndex(int index) {
		if (index < 0 || index > 6) {
			throw new IllegalArgumentException("index " + index + " out of range");
		}
	}

	public void incrementPresetCount() {
		_presetCount++;
		firePropertyChanged();
	}
	
	public String getPresetCount() {
		return String.valueOf(_presetCount);
	}
	
	public void incrementBacklightCount() {
		_backLightCount++;
		firePropertyChanged();
	}
	
	public String getBacklightCount() {
		return String.valueOf(_backLightCount);
	}
	
	public void incrementHelpCount() {
		_helpCount++ ;
		firePropertyChanged();
	}
	
	public String getHelpCount() {
		return String.valueOf(_helpCount);
	}
	
	public void incrementModeCount() {
		_modeCount++;
		firePropertyChanged();
	}
	
	public String getModeCount() {
		return String.valueOf(_modeCount);
	}
	
	public void incrementSaveDataCount() {
		_saveDataCount++;
		firePropertyChanged();
	}
	
	public String getSaveDataCount() {
		return String.valueOf(_saveDataCount);
	}
	
	public String getSystemCount() {
		return String.valueOf(_systemCount);
	}
	
	public void incrementSystemKeyCount() {
		_systemCount++;
		firePropertyChanged();
	}

	public void incrementPrintScreenCount() {
		_printScreenCount++;
		firePropertyChanged();
	}

	public String getPrintScreenCount() {
		return String.valueOf(_printScreenCount);
	}

	/**
	 * Returns the live internal array, so callers see later increments, and any write through it
	 * changes the model's counts.
	 */
	public int []getNumberKeyCount() {
		return numberKeysCount;
	}

	/**
	 * key must be 0 to 9; anything else throws ArrayIndexOutOfBoundsException before any listener
	 * is told.
	 */
	public void incrementNumberKeyCount(int key) {
		numberKeysCount[key]++;
		firePropertyChanged();
	}

	public void incrementDotCount() {
		_dotCount++;
		firePropertyChanged();
	}

	public void incrementBackSpaceCount()
	{
		_backSpaceCount++;
		firePropertyChanged();
	}

	/**
	 * The scroll wheel values are set outright rather than counted, and their getters return ints
	 * instead of strings.
	 */
	public void setScrollWheelCount(int count)
	{
		_scrollWheelCount = count;
		firePropertyChanged();
	}
	
	public int getScrollWheelCount()
	{
		return _scrollWheelCount;
	}
	
	public void setScrollWheelRotation(int rotation)
	{
		_scrollWheelRotation = rotation;
		firePropertyChanged();
	}

	public int getScrollWheelRotation()
	{
		return _scrollWheelRotation;
	}

	public void incrementUpArrowCount()
	{
		_upArrowCount++;
		firePropertyChanged();
	}

	public void incrementDownArrowCount()
	{
		_downArrowCount++;
		firePropertyChanged();
	}

	public String getDotCount() {
		return String.valueOf(_dotCount);
	}

	public String getBackSpaceCount() {
		return String.valueOf(_backSpaceCount);
	}

	public String getUpArrowCount() {
		return String.valueOf(_upArrowCount);
	}

	public String getDownArrowCount() {
		return String.valueOf(_downArrowCount);
	}

	/**
	 * Exposes the live listener Vector to code in the same package, so registrations can be
	 * inspected directly.
	 */
	Vector getListenersForTestPurposesOnly() {
		return listeners;
	}

	public String getSaveStateCount() {
		return String.valueOf(_saveStateCount);
	}

	public void incrementSaveStateCount() {
		_saveStateCount++;
		firePropertyChanged();
	}
	
	public String getRecallStateCount() {
		return String.valueOf(_recallStateCount);
	}

	public void incrementRecallStateCount() {
		_recallStateCount++;
		firePropertyChanged();
	}

}
