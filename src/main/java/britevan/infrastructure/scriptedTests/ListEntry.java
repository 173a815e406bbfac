/*
 * Base for list items that show a label as their text; each subclass defines doEvent.
 */
package britevan.infrastructure.scriptedTests;

public abstract class ListEntry {
  
  protected String label;

  public ListEntry(String label) { this.label = label; }
  
  public String toString() { return label; }

  abstract public void doEvent();
}
