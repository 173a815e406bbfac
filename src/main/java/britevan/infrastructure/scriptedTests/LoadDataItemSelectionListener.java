package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;

import java.io.IOException;

/**
 * Shared listener that loads a named site configuration. setInstance lets another instance replace
 * the shared one.
 */
class LoadDataItemSelectionListener implements ItemSelectionListener {

  private static LoadDataItemSelectionListener instance;

  public static LoadDataItemSelectionListener instance() {
    if (instance == null) {
      instance = new LoadDataItemSelectionListener();
    }
    return instance;
  } // end: instance

  public void itemSelected(ItemSelectionEvent event) {
    loadData((String) event.getValue());
  } // end: itemSelected

  /**
   * A successful read refreshes the title and values. A false read shows the wrong-config screen.
   * An IOException is printed and also shows the wrong-config screen.
   */
  public void loadData(String value) {
    try {
      if (SiteConfigurationValues.instance().read(value)) {
        ConfigurationScreen.setTitle(value);
        ConfigurationScreen.loadValues();
      } else {
        ConfigurationScreen.displayWrongConfigMessageScreen();
      }
    } catch (IOException e) {
      e.printStackTrace();
      ConfigurationScreen.displayWrongConfigMessageScreen();
    }
  }
  
  public static void setInstance(
      LoadDataItemSelectionListener newInstance) { 
    instance = newInstance; 
  }
} // end: class LoadDataItemSelectionListener
