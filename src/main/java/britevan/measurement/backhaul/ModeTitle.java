/*
 * Title panel showing "Test Mode:" with the current control-mode title and a one-line summary of
 * the configuration, plus a loop status label for T1. The constructor decides between T1 and E1
 * from the settings type and fixes the layout to match. addNotify registers this panel on the
 * shared settings and on the T1- or E1-specific ones, then refreshes the labels, and removeNotify
 * removes the same set, so listeners are held only while the panel is attached. Any change reaches
 * updateConfigLabel, which rebuilds both texts. For T1, loop-state changes go to a separate
 * listener that updates only the loop status.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ModeTitle extends JPanel implements ValueListener
{
  final static String TEST_MODE_TITLE_KEY_PREFIX = "TestMode.title.";

  private final ELabel titleLabel;
  private final ELabel configLabel;
  private CommonBackhaulMeasurementSettings measurementSettings;
  /**
   * Set once in the constructor, and it decides every later cast. Any settings object that is not
   * T1 is cast to E1MeasurementSettings.
   */
  private boolean doingT1 = false;
  private JLabel loopStatusLabel;
  ValueListener loopStateListener;

  private final String listenerName = "ModeTitleListener";

  public ModeTitle(CommonBackhaulMeasurementSettings measurementSettings)
  {
    super(new BorderLayout());
    if (measurementSettings instanceof T1MeasurementSettings)
    {
      doingT1 = true;
    }
    this.measurementSettings = measurementSettings;
    setBackground(PanelProperties.TEST_MODE_BORDER.getBackgroundColor());

    // Row 0 holds the mode title and row 1 holds the configuration text, plus the loop status for
    // T1.
    float[][] spec = new float[][]
        {
        {-2, -1, 0.5f}, // X-size
        {-2, -2} // Y-size
    };

    JPanel statusPanel = new JPanel(new TableLayout(spec));

    statusPanel.add(new ELabel(Text.Test_Mode_colon,
                               Color.yellow,
                               PanelProperties.TEST_MODE_FONT), "0,0");

    titleLabel = new ELabel(getCurrentModeText(),
                            Color.yellow,
                            PanelProperties.TEST_MODE_FONT);
    // The mode title spans columns 1 to 2, to the right of the fixed "Test Mode:" label.
    statusPanel.add(titleLabel, "1,0,2,0");

    configLabel = new ELabel(getCurrentConfigText(),
                             Color.yellow,
                             PanelProperties.TEST_MODE_CONFIG_FONT);
    // For T1 the configuration text spans columns 0 to 1, leaving column 2 for the loop status.
    // For E1 it spans all three columns.
    statusPanel.add(configLabel, doingT1 ? "0,1,1,1" : "0,1,2,1");

    if (doingT1)
    {
      setupLoopingForT1(statusPanel);
    }

    add(new BorderWrapper(statusPanel, PanelProperties.TEST_MODE_BORDER, true),
        BorderLayout.NORTH);
  }

  private void setupLoopingForT1(JPanel statusPanel)
  {
    loopStatusLabel = new JLabel("", SwingConstants.RIGHT);
    loopStatusLabel.setFont(PanelProperties.TEST_MODE_CONFIG_FONT);
    loopStatusLabel.setForeground(Color.yellow);
    // Sets the initial text so the label is correct before any listener has fired.
    updateLoopStateLabel((T1MeasurementSettings)measurementSettings);

    statusPanel.add(loopStatusLabel, "2,1,1,1");

    // Only created here; it is registered in addNotify, which depends on the constructor having
    // already built it for T1.
    loopStateListener = (new ValueListener()
    {
      private final String loopListenerName = "ModeTitle.loopStateListener";

      public String getListenerName()
      {
        return loopListenerName;
      }

      public void valueChanged(ValueInterface value)
      {
        updateLoopStateLabel((T1MeasurementSettings)measurementSettings);
      }
    });
  }

  /**
   * Registering here rather than in the constructor ties listener lifetime to display.
   * removeNotify must remove exactly the same set.
   */
  public void addNotify()
  {
    measurementSettings.getRxInput().addValueListener(this);
    measurementSettings.getLineCode().addValueListener(this);
    measurementSettings.getTestPattern().addValueListener(this);
    measurementSettings.getFraming().addValueListener(this);
    measurementSettings.getControlMode().addValueListener(this);

    if (doingT1)
    {
      addValueListenersForT1((T1MeasurementSettings)measurementSettings);
    }
    else
    {
      ((E1MeasurementSettings)measurementSettings).getTimeslot().
          addValueListener(this);
      ((E1MeasurementSettings)measurementSettings).getInvertedPattern().
          addValueListener(this);
    }

    // Refreshes both labels because settings may have changed while the panel was detached and not
    // listening.
    updateConfigLabel();
    super.addNotify();
  }

  private void addValueListenersForT1(T1MeasurementSettings ms)
  {
    ms.getLoopState().addValueListener(loopStateListener);
    ms.getLoopbackLoopState().addValueListener(loopStateListener);
    ms.getChannel().addValueListener(this);
    ms.getEsfCode().addValueListener(this);
  }

  public void removeNotify()
  {
    measurementSettings.getRxInput().removeValueListener(this);
    measurementSettings.getLineCode().removeValueListener(this);
    measurementSettings.getTestPattern().removeValueListener(this);
    measurementSettings.getFraming().removeValueListener(this);
    measurementSettings.getControlMode().removeValueListener(this);

    if (doingT1)
    {
      removeValueListenersForT1((T1MeasurementSettings)measurementSettings);
    }
    else
    {
      ((E1MeasurementSettings)measurementSettings).getTimeslot().
          removeValueListener(this);
      ((E1MeasurementSettings)measurementSettings).getInvertedPattern().
          removeValueListener(this);
    }

    super.removeNotify();
  }

  private void removeValueListenersForT1(T1MeasurementSettings ms)
  {
    ms.getLoopState().removeValueListener(loopStateListener);
    ms.getLoopbackLoopState().removeValueListener(loopStateListener);
    ms.getChannel().removeValueListener(this);
    ms.getEsfCode().removeValueListener(this);
  }

  /**
   * Emulate mode is checked first and shows the loop state. Loopback mode shows the loopback loop
   * state. Any other mode clears the label.
   */
  private void updateLoopStateLabel(T1MeasurementSettings ms)
  {
    if (ms.isEmulateMode())
    {
      loopStatusLabel.setText(ms.getLoopState().toString());
    }
    else if (ms.isLoopbackMode())
    {
      loopStatusLabel.setText(ms.getLoopbackLoopState().toString());
    }
    else
    {
      loopStatusLabel.setText("");
    }
  }

  private void updateConfigLabel()
  {
    titleLabel.setChunk(0, getCurrentModeText());
    configLabel.setChunk(0, getCurrentConfigText());
    if (doingT1)
    {
      updateLoopStateLabel((T1MeasurementSettings)measurementSettings);
    }
  }

  /**
   * In delay mode only the Rx input label is shown. Otherwise the line code, framing and
   * test-pattern long label follow, separated by ", ", then the E1 or T1 extras. For E1 in channel
   * mode that adds the timeslot and then the Tx pattern.
   */
  String getCurrentConfigText()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(measurementSettings.getRxInput()
               .getSelectedValue()
               .getLabel());
    if (!measurementSettings.isDelayMode())
    {
      buf.append(", ");
      buf.append(UIHelper.stripNewlines(measurementSettings.getLineCode().
                                        toString()));
      buf.append(", ");
      buf.append(UIHelper.stripNewlines(measurementSettings.getFraming().
                                        toString()));
      buf.append(", ");
      // The long label is found by indexing the pattern's value list with the selected index.
      // Newlines are stripped so the summary stays on one line.
      buf.append(UIHelper.stripNewlines(measurementSettings.getTestPattern().
                                        getValueList()[measurementSettings.
                                          getTestPattern().
                                          getSelectedValueIndex()].
                                        getLongLabel()));

      if (doingT1)
      {
        addT1String(buf, (T1MeasurementSettings)measurementSettings);
      }
      else
      {
        addE1String(buf, (E1MeasurementSettings)measurementSettings);
      }
    }
    return buf.toString();
  }

  private void addE1String(StringBuffer buf, E1MeasurementSettings ms)
  {
    buf.append(", ");
    if (ms.isChannelMode())
    {
      buf.append(Text.Timeslot + ":");
      buf.append(ms.getTimeslot().toString());
      buf.append(", ");
    }
    buf.append(Text.TX_Pattern + ":");
    buf.append(ms.getInvertedPattern().toString());
  }

  private void addT1String(StringBuffer buf, T1MeasurementSettings ms)
  {
    // The ESF code is added only in loopback or emulate mode, and the channel only in channel
    // mode. Either, both or neither may appear.
    if (ms.isLoopbackMode() || ms.isEmulateMode())
    {
      buf.append(", ");
      buf.append(UIHelper.stripNewlines(ms.getEsfCode().toString()));
    }
    if (ms.isChannelMode())
    {
      buf.append(", ");
      buf.append(Text.Chan + ":");
      buf.append(UIHelper.stripNewlines(ms.getChannel().toString()));
    }
  }

  public String getListenerName()
  {
    return listenerName;
  }

  public void valueChanged(ValueInterface value)
  {
    updateConfigLabel();
  }

  /**
   * The key is the prefix, then TEST_MODE_TITLE_KEY_PREFIX, then the control mode. For example, E1
   * with control mode 2 looks up "E1.TestMode.title.2".
   */
  public String getCurrentModeText()
  {
    return Text.get(getPrefix() + TEST_MODE_TITLE_KEY_PREFIX
                    + measurementSettings.getControlMode().intValue());
  }

  private String getPrefix()
  {
    return doingT1 ? "T1." : "E1.";
  }

  protected String getModeTitle(int id)
  {
    // Uses the same key scheme as getCurrentModeText, but for any given mode id rather than the
    // current one.
    return Text.get(getPrefix() + TEST_MODE_TITLE_KEY_PREFIX
                    + id);
  }

  /**
   *
   * @return the label containing the test mode title
   */
  ELabel getTitleLabel()
  {
    return titleLabel;
  }

  /**
   *
   * @return the label containing the loop status - T1 only
   */
  JLabel getLoopStatusLabel()
  {
    return loopStatusLabel;
  }
}
