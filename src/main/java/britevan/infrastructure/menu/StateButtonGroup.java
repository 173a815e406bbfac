/*
 * Tracks a single selected item per group; selecting one repaints the old and the new selection at
 * once, so the highlight moves immediately.
 */
package britevan.infrastructure.menu;

public class StateButtonGroup {
  public MenuItem selectedButton; // The most recently selected button.

  public boolean isSelected(MenuItem ei) {
    return selectedButton == ei;
  }

  public void selectButton(MenuItem newSelectedButton) {
    MenuItem oldSelectedButton = selectedButton;
    selectedButton = newSelectedButton;
    if (oldSelectedButton != null)
      oldSelectedButton.repaintNow();
    selectedButton.repaintNow();
  }
}
