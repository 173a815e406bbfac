/*
 * Shows the five digital gain settings (pilot, sync, paging, OCNS and the OCNS channel count),
 * each with its alternate and recommended value, plus a computed power out row. installScreen
 * reads the current values from SiteConfigurationValues into list entries and installs the
 * instructions, the list and two extra buttons. It then attaches listeners that clamp each edited
 * value and write it straight back to SiteConfigurationValues. The two buttons store either every
 * alternate or every recommended value, together with the matching computed power out, then reload
 * the configuration screen and pop back to it. A static one-element screenManagers array is shared
 * by every entry and filled during installScreen.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DigitalGainsScreen extends ListScreen
{

  private final String INSTRUCTIONS = Text.DIGITAL_GAINS_INSTRUCTIONS;

  /**
   * One-element array handed to every entry and filled in installScreen after the entries are
   * built. Entries and backToConfigScreen reach the manager through it, and it is shared by all
   * instances of this screen.
   */
  protected static ScreenManager[] screenManagers = new ScreenManager[1];

  /**
   * Set by getList, so they stay null until installScreen has run.
   */
  protected DigitalGainsListEntry pilot;
  protected DigitalGainsListEntry sync;
  protected DigitalGainsListEntry page;
  protected DigitalGainsListEntry ocns;
  protected DigitalGainsListEntry numChannels;


  /**
   * Starts with a single blank row; the real rows are built in installScreen so they show the site
   * values at that moment. Selecting a row runs that row's doEvent.
   */
  public DigitalGainsScreen(String screenName)
  {

    super(new DefaultEListModel(new ListEntry[] {blankLine()}), 0,
          new ItemSelectionListener()
    {
      public void itemSelected(ItemSelectionEvent e)
      {
        ((ListEntry) e.getValue()).doEvent();
      }
    }
          , screenName
          , new DigitalGainsListEntryRenderer(), false);
  }

  /**
   * Row order matters: 0 header, 1 blank, 2 to 6 the editable gains, 7 blank, 8 power out. The
   * initial selection and scrollList depend on rows 2 to 6 being the gains.
   */
  private ListEntry[] getList()
  {

    SiteConfigurationValues siteConfigValues = SiteConfigurationValues.instance();

    pilot = new DigitalGainsListEntry("Pilot Gain", siteConfigValues.getPilotGain(), siteConfigValues.getRecommendedPilot(), screenManagers, getListenerBaseName() + ".pilot");

    sync = new DigitalGainsListEntry("Sync Gain", siteConfigValues.getSyncGain(), siteConfigValues.getRecommendedSync(), screenManagers, getListenerBaseName() + ".sync");

    page = new DigitalGainsListEntry("Paging Gain", siteConfigValues.getPageGain(), siteConfigValues.getRecommendedPage(), screenManagers, getListenerBaseName() + ".page");

    ocns = new DigitalGainsListEntry("OCNS Nominal Gain", siteConfigValues.getOcns(), siteConfigValues.getRecommendedOCNS(), screenManagers, getListenerBaseName() + ".ocns");

    numChannels = new DigitalGainsListEntry("Number of OCNS Channels", siteConfigValues.getNumChannels(), siteConfigValues.getRecommendedChannels(), screenManagers, getListenerBaseName() + ".numChannels");

    // The header row reuses the entry type, with the column titles in place of the actual and
    // recommended values.
    return new ListEntry[] {
           new DigitalGainsListEntry("", "ALTERNATE", "RECOMMENDED", screenManagers,
                                     getListenerBaseName()),
           blankLine(),

           pilot,
           sync,
           page,
           ocns,
           numChannels,
           blankLine(),
           makeCalculatedPowerEntry()

    };

  }

  public void installScreen(ScreenManager screenManager)
  {
    super.installScreen(screenManager);

    // Rebuilt on every install, so the rows reflect SiteConfigurationValues as they are now.
    setModel(new DefaultEListModel(getList()));

    screenManager.getRightMenuPanel().installMenu(makeRightMenu());
    HTMLHelpScreen.setHelpEnabled(false);

    final Container display = new JPanel();
    display.setLayout(new BorderLayout());

    final JTextArea instructions = new JTextArea(INSTRUCTIONS, 8, 1);
    instructions.setLineWrap(true);
    instructions.setWrapStyleWord(true);
    instructions.setEditable(false);
    instructions.setBackground(Color.black);
    instructions.setForeground(Color.white);
    instructions.setFont(new Font("SansSerif", Font.PLAIN, 12));

    display.add(instructions, BorderLayout.NORTH);

    // A fresh EList is created over the new model each time the screen is installed.
    this.list = new EList(listModel);
    list.setCellRenderer(cellRenderer);
    list.select(this.initialSelectedIndex);

    display.add(list, BorderLayout.CENTER);

    screenManager.installDisplay(new BorderWrapper(display,
                                                   ListScreen.BORDER, true));

    // Starts on row 2, the pilot gain, the first editable row.
    setSelectedIndex(2);
    selectedItemChanged();
    Menu rightMenu = this.getScreenManager().getRightMenuPanel().getMenu();
    // Slots 2 and 3 of the right menu are overwritten after makeRightMenu has been installed.
    rightMenu.setMenuItem(makeUseAlternateButton(), 2);
    rightMenu.setMenuItem(makeUseRecommendedButton(), 3);

    // Must be filled before any button handler runs, since backToConfigScreen pops through this
    // array.
    screenManagers[0] = this.getScreenManager();

    // Each gain listener clamps to 0..254 before storing, so 300 is set back to 254 and -5 to 0,
    // and the resulting string is saved.
    pilot.value.addValueListener(new ValueListener()
    {
      private final String listenerName = ".pilot";

      public String getListenerName()
      {
        return DigitalGainsScreen.this.listenerBaseName + listenerName;
      }

      public void valueChanged(ValueInterface vobj)
      {
        if (vobj.intValue() > 254)
        {
          vobj.setValue(254);
        }
        else
        {
          if (vobj.intValue() < 0)
          {
            vobj.setValue(0);
          }
        }
        SiteConfigurationValues.instance().setPilotGain(vobj.toString());
      }
    });

    sync.value.addValueListener(new ValueListener()
    {
      private final String listenerName = ".sync";

      public String getListenerName()
      {
        return DigitalGainsScreen.this.listenerBaseName + listenerName;
      }

      public void valueChanged(ValueInterface vobj)
      {
        if (vobj.intValue() > 254)
        {
          vobj.setValue(254);
        }
        else
        {
          if (vobj.intValue() < 0)
          {
            vobj.setValue(0);
          }
        }
        SiteConfigurationValues.instance().setSyncGain(vobj.toString());
      }
    });

    page.value.addValueListener(new ValueListener()
    {
      private final String listenerName = ".page";

      public String getListenerName()
      {
        return DigitalGainsScreen.this.listenerBaseName + listenerName;
      }

      public void valueChanged(ValueInterface vobj)
      {
        if (vobj.intValue() > 254)
        {
          vobj.setValue(254);
        }
        else
        {
          if (vobj.intValue() < 0)
          {
            vobj.setValue(0);
          }
        }
        SiteConfigurationValues.instance().setPageGain(vobj.toString());
      }
    });

    ocns.value.addValueListener(new ValueListener()
    {
      private final String listenerName = ".ocns";

      public String getListenerName()
      {
        return DigitalGainsScreen.this.listenerBaseName + listenerName;
      }

      public void valueChanged(ValueInterface vobj)
      {
        if (vobj.intValue() > 254)
        {
          vobj.setValue(254);
        }
        else
        {
          if (vobj.intValue() < 0)
          {
            vobj.setValue(0);
          }
        }
        SiteConfigurationValues.instance().setOcns(vobj.toString());
      }
    });

    numChannels.value.addValueListener(new ValueListener()
    {
      private final String listenerName = ".numChannels";

      public String getListenerName()
      {
        return DigitalGainsScreen.this.listenerBaseName + listenerName;
      }

      public void valueChanged(ValueInterface vobj)
      {
        // The channel count has a lower ceiling: 45 becomes 30.
        if (vobj.intValue() > 30)
        {
          vobj.setValue(30);
        }
        else
        {
          if (vobj.intValue() < 0)
          {
            vobj.setValue(0);
          }
        }
        SiteConfigurationValues.instance().setNumChannels(vobj.toString());
      }
    });

  }

  protected MenuItem makeSelectButton(String listenerBaseName)
  {
    MenuItem retButton = super.makeSelectButton(listenerBaseName);
    // Only the label changes; the behaviour comes from ListScreen.
    retButton.setText("Edit\nAlternate\nValue");
    return retButton;
  }

  /**
   * Return does not write anything from this screen; changes already stored by the value listeners
   * stay.
   */
  protected MenuItem makeCancelButton()
  {
    return new PushButton("Return", "", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        backToConfigScreen();
      }
    });
  }

  private void backToConfigScreen()
  {
    // Values are reloaded before the pop so the configuration screen shows what this screen
    // stored.
    ConfigurationScreen.loadValues();
    screenManagers[0].popScreen();
  }

  MenuItem makeUseAlternateButton()
  {
    return new PushButton("Use\nAlternate\nValues", "useAlternateValues", new ActionListener()
    {
      public void actionPerformed(ActionEvent event_)
      {
        SiteConfigurationValues siteConfigValues = SiteConfigurationValues.instance();
        siteConfigValues.setPilotGain(pilot.value());
        siteConfigValues.setPageGain(page.value());
        siteConfigValues.setSyncGain(sync.value());
        siteConfigValues.setOcns(ocns.value());
        siteConfigValues.setNumChannels(numChannels.value());

        // Power out comes from the alternate values, the same ones just stored.
        setPowerOutValues(siteConfigValues, powerCalc(pilot.getActualInt(), page.getActualInt(),
                                                      sync.getActualInt(), ocns.getActualInt(),
                                                      numChannels.getActualInt(), getValueForC()));
        backToConfigScreen();
      }
    });

  }

  MenuItem makeUseRecommendedButton()
  {
    return new PushButton("Use\nRecommended\nValues", "useRecommendedValues", new ActionListener()
    {
      public void actionPerformed(ActionEvent event_)
      {
        SiteConfigurationValues siteConfigValues = SiteConfigurationValues.instance();
        siteConfigValues.setPilotGain(pilot.getRecommended());
        siteConfigValues.setPageGain(page.getRecommended());
        siteConfigValues.setSyncGain(sync.getRecommended());
        siteConfigValues.setOcns(ocns.getRecommended());
        siteConfigValues.setNumChannels(numChannels.getRecommended());

        setPowerOutValues(siteConfigValues, powerCalc(pilot.getRecommendedInt(), page.getRecommendedInt(),
                                                      sync.getRecommendedInt(), ocns.getRecommendedInt(),
                                                      numChannels.getRecommendedInt(), getValueForC()));
        backToConfigScreen();

      }


    });
  }

  /**
   * When the carrier power out is "N/A", the computed value becomes power out directly. Otherwise
   * it becomes the carrier power out, and power out is that value plus the stored difference, so
   * "44.4" with a difference of 3.0 gives about 47.4. A non-numeric powerOut makes Double.valueOf
   * throw NumberFormatException in that branch.
   */
  static void setPowerOutValues(SiteConfigurationValues siteConfigValues, String powerOut)
  {
    if ("N/A".equals(siteConfigValues.getCarrierPowerOut()))
    {
      siteConfigValues.setPowerOut(powerOut);
    }
    else
    {
      double powerDifference = siteConfigValues.getPowerDifference();
      String nominalPower = powerOut;
      siteConfigValues.setCarrierPowerOut(nominalPower);
      double powerQ = Double.valueOf(nominalPower).doubleValue();
      siteConfigValues.setPowerOut(String.valueOf(powerQ + powerDifference));
    }
  }


  /**
   * Keeps the selection on rows 2 to 6, so the header, blank rows and power out row cannot be
   * selected.
   */
  protected void scrollList(int votesToScroll)
  {
    super.scrollList(votesToScroll);
    int selectedItem = getSelectedIndex();
    if (selectedItem < 2)
    {
      setSelectedIndex(2);
    }
    else if (selectedItem > 6)
    {
      setSelectedIndex(6);
    }
  }


  private static DigitalGainsListEntry blankLine()
  {
    return new DigitalGainsListEntry("", "", "", screenManagers, "blankLine");
  }

  DigitalGainsListEntry makeCalculatedPowerEntry()
  {
    // The "44.4" and "44.6" passed here only seed the base entry; the overrides below recompute
    // both columns from the five gain rows each time they are read.
    return new DigitalGainsListEntry("Power Out", "44.4", "44.6", screenManagers, listenerBaseName)
    {
      public String getActual()
      {
        return powerCalc(pilot.getActualInt(), page.getActualInt(),
                         sync.getActualInt(), ocns.getActualInt(),
                         numChannels.getActualInt(), getValueForC());
      }

      public String getRecommended()
      {
        return powerCalc(pilot.getRecommendedInt(), page.getRecommendedInt(), sync.getRecommendedInt(),
                         ocns.getRecommendedInt(), numChannels.getRecommendedInt(), getValueForC());
      }


    };
  }

  /**
   * Read from SiteConfigurationValues on every call, so changes to C show up the next time the row
   * is rendered.
   */
  final double getValueForC()
  {
    return SiteConfigurationValues.instance().getCValue();
  }


  /**
   * Squares each gain divided by 254, weights the OCNS term by the channel count and multiplies
   * the sum by C. It then divides by 0.001 and takes 10·log10, which gives dBm when the product is
   * in watts. With all gains 254, no OCNS channels and C = 20: 3 × 20 = 60, then 60000, then about
   * 47.78. All-zero inputs give log(0), which is negative infinity, before formatting.
   */
  static String powerCalc(int p, int pa, int s, int o, int numberOfOCNS, double C)
  {
    double pilot = (double) p, page = (double) pa, sync = (double) s, ocns = (double) o, dc;

    dc = ((Math.pow(pilot / 254.0, 2.0) + Math.pow(page / 254.0, 2.0) + Math.pow(sync / 254.0, 2.0) + Math.pow(ocns / 254.0, 2.0) * numberOfOCNS) * C);

    dc /= .001;
    //convert to dbm
    dc = Math.log(dc) / Math.log(10) * 10;
    return SiteConfigurationValues.convertStringToDecimal(dc);

  }


  public static class DigitalGainsListEntryRenderer extends DefaultEListCellRenderer
  {
    public DigitalGainsListEntryRenderer()
    {
      // Three columns (name, actual, recommended) laid out by this array.
      super(new int[] {50, 25, 25});
    }

    protected String[] columnValues(Object value)
    {
      DigitalGainsListEntry entry = (DigitalGainsListEntry) value;
      // The first column uses the entry's toString; the other two call getActual and
      // getRecommended, so the power out row is recomputed whenever it is drawn.
      return new String[] {value.toString(), entry.getActual(), entry.getRecommended()};
    }
  }


  public static class DigitalGainsListEntry extends ParameterListEntry_TextEnter
  {

    /**
     * Edits use an unsigned integer palette, so negative entries are not offered, though the
     * listeners still clamp at 0.
     */
    protected Palette getPalette()
    {
      return Palette.createUnsignedInteger();
    }


    private String recommended;

    public String getActual()
    {
      return getValue().toString();
    }

    public int getActualInt()
    {
      return getValue().intValue();
    }


    public String getRecommended()
    {
      return recommended;
    }

    /**
     * Parses the recommended string each call; it throws NumberFormatException for non-integer
     * text such as the header or blank rows, so it is only called on the five gain rows.
     */
    public int getRecommendedInt()
    {
      return (new Integer(recommended)).intValue();
    }

    /**
     * The actual value goes to the superclass as the entry's initial value; the recommended value
     * is kept here as plain text.
     */
    public DigitalGainsListEntry(String parameterName, String actual,
                                 String recommended, ScreenManager[] screenManagers, String listenerBaseName)
    {
      super(parameterName, screenManagers, actual, listenerBaseName);
      this.recommended = recommended;

    }
  }


}
