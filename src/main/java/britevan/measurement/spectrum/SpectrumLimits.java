/*
 * Builds a set of spectrum display mask-limit controls for one topic, registers them with the
 * measurement settings and keeps their levels, spans and segment switches consistent. The
 * constructor creates every actuator under a shared display topic, with keys prefixed by the given
 * topic. add() then registers them with the settings and attaches listeners that rebuild
 * validators and fill in default levels and spans when segments are switched on. Validators are
 * built from other actuators' current values, so group three levels are capped by group two
 * levels. The public getters compute frequency and power bounds from the settings, while
 * setMaskDefaults and copyLimits seed or copy the whole set.
 */
package britevan.measurement.spectrum;

import britevan.infrastructure.actuators.AbstractActuator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Spectrum Limits
 *
 **/
public class SpectrumLimits
{
  /**
   * Every actuator here is created under this shared topic. Separate instances stay apart only
   * because each key is prefixed with the constructor's topic, giving distinct keys such as
   * "upper.U2mask" and "lower.U2mask".
   */
  private static final String TOPIC_DISPLAY = "display.spectrum";
  private static final String KEY_SPECTRUM_G2_UPPER_MASK_LEVEL = "U2mask";
  private static final String KEY_SPECTRUM_G2_LOWER_MASK_LEVEL = "L2mask";
  private static final String KEY_SPECTRUM_G3_LOWER_MASK_LEVEL = "L3mask";
  private static final String KEY_SPECTRUM_G3_UPPER_MASK_LEVEL = "U3mask";
  private static final String KEY_SPECTRUM_G2_LOWER_SPAN = "L2span";
  private static final String KEY_SPECTRUM_G2_UPPER_SPAN = "U2span";

  /**
   * Supplies the start, stop, center, span, scale division, reference and bottom power values that
   * every limit calculation reads, and receives the actuators registered by add().
   */
  private final SpectrumMeasurementSettings settings;
  /**
   * Must be assigned before any actuator is built, since CenterFrequencyMaskActuator reads it to
   * form its key.
   */
  private String topic = "";
  /**
   * While true, setGroupTwoPowerLimits and setGroupThreePowerLimits leave the installed validators
   * alone; the group one validator is set regardless.
   */
  private boolean disabled = false;
  private final ListActuator groupOneOnOff, groupTwoOnOff, groupThreeOnOff;
  private final ListActuator limitsMaskGroups;
  private final FrequencyActuator centerMaskFrequency;
  private final FrequencyActuator spanMaskFrequency;
  private final FrequencyActuator spanMaskFrequencyGroupTwoLower;
  private final FrequencyActuator spanMaskFrequencyGroupTwoUpper;
  private final LongActuator maskLevel;
  private final LongActuator maskLevelGroupTwoLower;
  private final LongActuator maskLevelGroupTwoUpper;
  private final LongActuator maskLevelGroupThreeLower;
  private final LongActuator maskLevelGroupThreeUpper;
  private final ListActuator limitsMaskLevelTwoSelect;
  private final ListActuator limitsMaskLevelThreeSelect;

  /**
   * Level actuator displayed through a fixed-point dBm conversion with factor 1000, stepping by
   * 1000 raw units to match that factor.
   */
  private static class MaskLevelActuator extends LongActuator
  {
    private final SpectrumLimits outer;

    public MaskLevelActuator(final SpectrumLimits limits, final String topic,
                             final String key, final String label, final long init_val)
    {
      super(topic, key, label, init_val);
      this.outer = limits;
      setConversion(FactorConversion.createFixedPoint("dBm", 1000));
      setPalette(Palette.createSignedDecimal());
      setIncrement(1000);
    }
  }

  /**
   * Span actuator whose validator allows 0 through 2,000,000,000. It always uses TOPIC_DISPLAY as
   * its topic and receives its per-instance key through the parameter named topic.
   */
  private static class SpanMaskActuator extends FrequencyActuator
  {
    private final SpectrumLimits outer;

    public SpanMaskActuator(final SpectrumLimits limits, final String topic)
    {
      // The short form labels the actuator with Text.Limit_Span.
      this(limits, topic, Text.Limit_Span);
    }

    public SpanMaskActuator(final SpectrumLimits limits, final String topic, final String label)
    {
      super(TOPIC_DISPLAY, topic, label);
      this.outer = limits;
      setValidator(new RangeValidator(0, 2000 * 1000 * 1000, 3));
    }



  }

  /**
   * Its key is built from limits.topic, so the outer instance must already have its topic set when
   * this runs.
   */
  private static class CenterFrequencyMaskActuator extends FrequencyActuator
  {
    private final SpectrumLimits outer;

    public CenterFrequencyMaskActuator(final SpectrumLimits limits)
    {
      super(TOPIC_DISPLAY, new StringBuffer().append(limits.topic).append(".spanCenterFrequency").toString(), "Limit 1 CF");
      this.outer = limits;
    }
  }

  public SpectrumLimits(final SpectrumMeasurementSettings settings, final String _topic)
  {
    this.settings = settings;
    topic = _topic;
    // Each switch gets its own array with On as 1 and Off as 0; the listeners in add() test for 1
    // to mean on.
    groupOneOnOff = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limitsToggle.groupOne").toString(), "Center\nSegment", createOnOffValueSet());
    groupTwoOnOff = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limitsToggle.groupTwo").toString(), "1st Segment", createOnOffValueSet());
    groupThreeOnOff = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limitsToggle.groupThree").toString(), "2nd Segment", createOnOffValueSet());
    // The label ends in Upper only when the topic is exactly "upper"; any other topic yields
    // Lower. The choices Center, 1st and 2nd map to 1, 2 and 3.
    limitsMaskGroups = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limitsMaskGroups").toString(), new StringBuffer().append("Segments").append(topic.equals("upper") ? "\nUpper" : "\nLower").toString(),
        new Value[]
        {
           Value.createValue("Center", 1), Value.createValue("1st", 2), Value.createValue("2nd", 3)
        });

    // Has to follow the topic assignment above, because this constructor reads limits.topic.
    centerMaskFrequency = new CenterFrequencyMaskActuator(this);
    spanMaskFrequency = new SpanMaskActuator(this, new StringBuffer().append(topic).append(".").append("spanMaskFrequency").toString(), Text.get("Limit_Span_Center"));
    spanMaskFrequencyGroupTwoLower = new SpanMaskActuator(this, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G2_LOWER_SPAN).toString());
    spanMaskFrequencyGroupTwoUpper = new SpanMaskActuator(this, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G2_UPPER_SPAN).toString());
    // Starts at 0 and has no range validator until setGroupOnePowerLimits runs.
    maskLevel = new MaskLevelActuator(this, TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("groupOneLevel").toString(), Text.get("Limit_Level_Center"), 0);

    // The four segment levels start limited to -150000 through 0. The listeners from add() and
    // setAllPowerLimits later replace these validators.
    maskLevelGroupTwoLower = LongActuator.createPower(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G2_LOWER_MASK_LEVEL).toString(), Text.Limit_Level, new RangeValidator(-150000L, 0L));
    maskLevelGroupTwoUpper = LongActuator.createPower(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G2_UPPER_MASK_LEVEL).toString(), Text.Limit_Level, new RangeValidator(-150000L, 0L));

    maskLevelGroupThreeLower = LongActuator.createPower(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G3_LOWER_MASK_LEVEL).toString(), Text.Limit_Level, new RangeValidator(-150000L, 0L));
    maskLevelGroupThreeUpper = LongActuator.createPower(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append(KEY_SPECTRUM_G3_UPPER_MASK_LEVEL).toString(), Text.Limit_Level, new RangeValidator(-150000L, 0L));
    // Both selectors map Left to 0 and Right to 1.
    limitsMaskLevelTwoSelect = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limMask2Select").toString(), "1st Segment",
        new Value[]
        {
           Value.createValue("Left", 0), Value.createValue("Right", 1)
        });
    limitsMaskLevelThreeSelect = new ListActuator(TOPIC_DISPLAY, new StringBuffer().append(topic).append(".").append("limMask3Select").toString(), "2nd Segment",
        new Value[]
        {
           Value.createValue("Left", 0), Value.createValue("Right", 1)
        });
  }

  /**
   * Affects only later calls of the group two and three limit setters; validators already
   * installed stay in place.
   */
  public void setValidationDisabled(final boolean disableIt)
  {
    this.disabled = disableIt;
  }

  /**
   * Registers all fifteen actuators with the settings, then attaches the listeners. Each call
   * registers them again and attaches another full set of listeners.
   */
  public void add()
  {
    settings.add(maskLevel);
    settings.add(limitsMaskGroups);
    settings.add(maskLevelGroupTwoLower);
    settings.add(maskLevelGroupTwoUpper);
    settings.add(maskLevelGroupThreeLower);
    settings.add(maskLevelGroupThreeUpper);
    settings.add(limitsMaskLevelTwoSelect);
    settings.add(limitsMaskLevelThreeSelect);
    settings.add(groupOneOnOff);
    settings.add(groupTwoOnOff);
    settings.add(groupThreeOnOff);
    settings.add(spanMaskFrequency);
    settings.add(spanMaskFrequencyGroupTwoLower);
    settings.add(spanMaskFrequencyGroupTwoUpper);
    settings.add(centerMaskFrequency);
    // Any change of the center switch only reinstalls the full-range validator on the center
    // level.
    groupOneOnOff.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.groupOneOnOff";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        setGroupOnePowerLimits();
      }
    });

    // A new center level rebuilds the group two validators first and then the group three
    // validators, which read group two values.
    maskLevel.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.maskLevel";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        setGroupTwoPowerLimits();
        setGroupThreePowerLimits();
      }
    });

    // Group three levels are capped at the group two level on the same side, so each group two
    // change rebuilds that cap.
    maskLevelGroupTwoLower.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.maskLevelGroupTwoLower";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        setGroupThreePowerLimits();
      }
    });

    maskLevelGroupTwoUpper.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.maskLevelGroupTwoUpper";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        setGroupThreePowerLimits();
      }
    });

    centerMaskFrequency.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.centerMaskFrequency";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface v)
      {
        // A zero center is treated as unset and replaced with the measurement center frequency.
        if (centerMaskFrequency.longValue() == 0)
        {
          centerMaskFrequency.setValue(settings.getCenterFrequency().longValue());
        }
      }
    });

    groupThreeOnOff.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.groupThreeOnOff";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        // When switched on, each group three level that is not strictly below its group two level
        // moves one scale division below it. For example, group two lower -10000, scale division
        // 10000 and group three lower -5000 give -20000.
        if (groupThreeOnOff.longValue() == 1)
        {
          if (maskLevelGroupThreeLower.longValue() >= maskLevelGroupTwoLower.longValue())
          {
            maskLevelGroupThreeLower.setValue(maskLevelGroupTwoLower.longValue() - settings.getScaleDiv().longValue());
          }
          if (maskLevelGroupThreeUpper.longValue() >= maskLevelGroupTwoUpper.longValue())
          {
            maskLevelGroupThreeUpper.setValue(maskLevelGroupTwoUpper.longValue() - settings.getScaleDiv().longValue());
          }
          // Zero spans get a tenth of the measurement span, so a 100 MHz span gives 10 MHz each;
          // nonzero spans are kept.
          if (spanMaskFrequencyGroupTwoLower.longValue() == 0)
          {
            spanMaskFrequencyGroupTwoLower.setValue(settings.getSpan().longValue() / 10L);
          }
          if (spanMaskFrequencyGroupTwoUpper.longValue() == 0)
          {
            spanMaskFrequencyGroupTwoUpper.setValue(settings.getSpan().longValue() / 10L);
          }
        }
      }
    });

    groupTwoOnOff.addValueListener (new ValueListener ()
    {
      private final String name = "SpectrumLimits.groupTwoOnOff";
      @Override
      public String getListenerName ()
      {
        return this.name;
      }
      public void valueChanged (final ValueInterface val)
      {
        if (groupTwoOnOff.longValue() == 1)
        {
          // The group three switch is forced to 1 while the defaults are filled, then restored
          // from i, so it finishes with its earlier value.
          final int i =  groupThreeOnOff.intValue();
          groupThreeOnOff.setValue(1);
          // Zero levels become minus one scale division, such as -10000 for a division of 10000;
          // nonzero levels are kept.
          if (maskLevelGroupTwoLower.longValue() == 0)
          {
            maskLevelGroupTwoLower.setValue(0 - settings.getScaleDiv().longValue());
          }
          if (maskLevelGroupTwoUpper.longValue() == 0)
          {
            maskLevelGroupTwoUpper.setValue(0 - settings.getScaleDiv().longValue());
          }
          if (spanMaskFrequencyGroupTwoLower.longValue() == 0)
          {
            spanMaskFrequencyGroupTwoLower.setValue(settings.getSpan().longValue() / 10L);
          }
          if (spanMaskFrequencyGroupTwoUpper.longValue() == 0)
          {
            spanMaskFrequencyGroupTwoUpper.setValue(settings.getSpan().longValue() / 10L);
          }
          groupThreeOnOff.setValue(i);
        }
      }
    });
  }


  /**
   * Applies the three validator rules in order. Groups two and three are skipped while validation
   * is disabled.
   */
  public void setAllPowerLimits()
  {
    setGroupOnePowerLimits();
    setGroupTwoPowerLimits();
    setGroupThreePowerLimits();
  }

  private void setGroupThreePowerLimits()
  {
    if (!disabled)
    {
      // Each group three level may go down to Integer.MIN_VALUE but no higher than the current
      // group two level on the same side, read at call time.
      final RangeValidator upperValidator = new RangeValidator(Integer.MIN_VALUE, getMaskLevelGroupTwoUpper().longValue());
      maskLevelGroupThreeUpper.setValidator(upperValidator);
      final RangeValidator lowerValidator = new RangeValidator(Integer.MIN_VALUE, getMaskLevelGroupTwoLower().longValue());
      maskLevelGroupThreeLower.setValidator(lowerValidator);
    }
  }

  private void setGroupTwoPowerLimits()
  {
    if (!disabled)
    {
      // One validator instance is shared by both group two levels.
      final RangeValidator validator = new RangeValidator(Integer.MIN_VALUE, 0); //No positive ranges
      maskLevelGroupTwoLower.setValidator(validator);
      maskLevelGroupTwoUpper.setValidator(validator);
    }
  }

  private void setGroupOnePowerLimits() //handles any combination of negative and positive mask level values
  {
    // Spans the full int range and ignores the disabled flag, so the center level may be negative
    // or positive.
    maskLevel.setValidator(new RangeValidator(Integer.MIN_VALUE, Integer.MAX_VALUE, 2));
  }

  /**
   * Each call returns a new array, so every switch has its own values; On is listed first.
   */
  private Value[] createOnOffValueSet()
  {
    return new Value[]
    {
       Value.createValue(Text.On, 1),
       Value.createValue(Text.Off, 0),
    };
  }

  public SpectrumMeasurementSettings getSettings()
  {
    return settings;
  }
  public ListActuator getGroupOneOnOff()
  {
    return groupOneOnOff;
  }

  public ListActuator getGroupTwoOnOff()
  {
    return groupTwoOnOff;
  }

  public ListActuator getGroupThreeOnOff()
  {
    return groupThreeOnOff;
  }

  public ListActuator getLimitsMaskGroups()
  {
    return limitsMaskGroups;
  }

  public FrequencyActuator getMaskCenterFrequency()
  {
    return centerMaskFrequency;
  }

  public FrequencyActuator getMaskSpan()
  {
    return spanMaskFrequency;
  }

  public FrequencyActuator getMaskSpanGroupTwoLower()
  {
    return spanMaskFrequencyGroupTwoLower;
  }

  public FrequencyActuator getMaskSpanGroupTwoUpper()
  {
    return spanMaskFrequencyGroupTwoUpper;
  }

  public LongActuator getMaskLevel()
  {
    return maskLevel;
  }

  public LongActuator getMaskLevelGroupTwoLower()
  {
    return maskLevelGroupTwoLower;
  }

  public LongActuator getMaskLevelGroupTwoUpper()
  {
    return maskLevelGroupTwoUpper;
  }

  public LongActuator getMaskLevelGroupThreeLower()
  {
    return maskLevelGroupThreeLower;
  }

  public LongActuator getMaskLevelGroupThreeUpper()
  {
    return maskLevelGroupThreeUpper;
  }

  public ListActuator getMaskLevelTwoSelect()
  {
    return limitsMaskLevelTwoSelect;
  }

  public ListActuator getMaskLevelThreeSelect()
  {
    return limitsMaskLevelThreeSelect;
  }

  /**
   * Picks the half of the sweep where the mask center lies and doubles the room left there after
   * padding. With start 0, stop 100 MHz, center 50 MHz, mask center 60 MHz and group three off
   * (padding 5 MHz), the result is 2 × (100 − 60 − 5) = 70 MHz. A mask center equal to the sweep
   * center uses the start side, and the result turns negative if padding exceeds the room.
   */
  public long getGroupOneSpanLimit()
  {
    if (getMaskCenterFrequency().longValue() > settings.getCenterFrequency().longValue())
    {
      return 2L * (settings.getStopFreq().longValue() - getMaskCenterFrequency().longValue() - getGroupOnePadding());
    }
    else
    {
      return 2L * (getMaskCenterFrequency().longValue() - settings.getStartFreq().longValue() - getGroupOnePadding());
    }
  }

  public long getGroupOneCenterFreqLowerLimit()
  {
    // Keeps the mask's lower edge one padding above start: start 0, mask span 20 MHz and padding 5
    // MHz give 15 MHz. The upper counterpart gives 100 − 10 − 5 = 85 MHz for stop 100 MHz.
    return settings.getStartFreq().longValue() + (getMaskSpan().longValue() / 2L) + getGroupOnePadding();
  }

  public long getGroupOneCenterFreqUpperLimit()
  {
    return settings.getStopFreq().longValue() - (getMaskSpan().longValue() / 2L) - getGroupOnePadding();
  }

  /**
   * With group three off, the current lower span is returned as its own limit. Otherwise the limit
   * is the gap between the center segment's lower edge and start, minus padding: mask center 50
   * MHz, mask span 20 MHz, start 0 and span 100 MHz give 40 − 0 − 5 = 35 MHz.
   */
  public long getGroupTwoSpanLowerLimit()
  {
    if (getGroupThreeOnOff().longValue() == 0)
    {
      return getMaskSpanGroupTwoLower().longValue();
    }
    else
    {
      return (getMaskCenterFrequency().longValue() - getMaskSpan().longValue() / 2L) - settings.getStartFreq().longValue() - getGroupTwoPadding();
    }
  }

  /**
   * Mirrors the lower limit on the stop side: 100 − (50 + 10) − 5 = 35 MHz for the same numbers.
   */
  public long getGroupTwoSpanUpperLimit()
  {
    if (getGroupThreeOnOff().longValue() == 0)
    {
      return getMaskSpanGroupTwoUpper().longValue();
    }
    else
    {
      return settings.getStopFreq().longValue() - (getMaskCenterFrequency().longValue() + getMaskSpan().longValue() / 2L) - getGroupTwoPadding();
    }
  }

  public long getGroupTwoPowerLimit()
  {
    // For example, bottom -100000 and center level -20000 give -80000.
    return settings.getBottomPowerLevel() - getMaskLevel().longValue();
  }

  /**
   * Also subtracts the chosen side's group two level. With the numbers above and group two lower
   * -10000, the result is -100000 + 20000 + 10000 = -70000.
   */
  public long getGroupThreePowerLimit(final boolean upper)
  {
    final AbstractActuator groupTwoLimit;
    if (upper)
    {
      groupTwoLimit = getMaskLevelGroupTwoUpper();
    }
    else
    {
      groupTwoLimit = getMaskLevelGroupTwoLower();
    }
    return settings.getBottomPowerLevel() - getMaskLevel().longValue() - groupTwoLimit.longValue();
  }

  protected long getGroupOneBottomLimit()
  {
    // Half a scale division above the bottom: -100000 and 10000 give -95000.
    return settings.getBottomPowerLevel() + (settings.getScaleDiv()).longValue() / 2L;
  }

  protected long getGroupOneTopLimit()
  {
    return settings.getRefLevel().longValue();
  }

  /**
   * Padding doubles when group three is on. A 100 MHz span gives 10 MHz with group three on and 5
   * MHz with it off; integer division drops any remainder.
   */
  private long getGroupOnePadding()
  {
    if (getGroupThreeOnOff().longValue() == 1)
    {
      return settings.getSpan().longValue() / 10L;
    }
    else
    {
      return settings.getSpan().longValue() / 20L;
    }
  }

  /**
   * Always a twentieth of the span, whatever the switches say.
   */
  private long getGroupTwoPadding()
  {
    return settings.getSpan().longValue() / 20L;
  }

  public void setMaskDefaults()
  {
    // Acts only when the mask span or center is zero. The center is set first because
    // getGroupOneSpanLimit reads it. At the sweep center the start side is used, so start 0,
    // center 50 MHz and padding 5 MHz give a limit of 90 MHz and a span of 45 MHz. The padding
    // follows the group three switch as it stands before it is cleared below.
    if ((spanMaskFrequency.longValue() == 0) || (centerMaskFrequency.longValue() == 0))
    {
      centerMaskFrequency.setValue(settings.getCenterFrequency().longValue());
      spanMaskFrequency.setValue(getGroupOneSpanLimit() / 2L);
      groupTwoOnOff.setValue(0);
      groupThreeOnOff.setValue(0);
      spanMaskFrequencyGroupTwoLower.setValue(0);
      spanMaskFrequencyGroupTwoUpper.setValue(0);
    }
  }

  public void syncCenterFrequency()
  {
    centerMaskFrequency.setValue(settings.getCenterFrequency().longValue());
  }

  /**
   * Applies only to the four frequency actuators; the level steps keep the values set at
   * construction.
   */
  void setIncrement(final int ratio)
  {
    centerMaskFrequency.setIncrement(ratio);
    spanMaskFrequency.setIncrement(ratio);
    spanMaskFrequencyGroupTwoLower.setIncrement(ratio);
    spanMaskFrequencyGroupTwoUpper.setIncrement(ratio);
  }

  /**
   * Writes through this instance's own actuators. The on/off switches come last, after the levels
   * and spans that this instance's switch listeners read.
   */
  public void copyLimits(final SpectrumLimits limits)
  {
    maskLevel.setValue(limits.maskLevel.longValue());
    maskLevelGroupTwoLower.setValue(limits.maskLevelGroupTwoLower.longValue());
    maskLevelGroupTwoUpper.setValue(limits.maskLevelGroupTwoUpper.longValue());
    maskLevelGroupThreeLower.setValue(limits.maskLevelGroupThreeLower.longValue());
    maskLevelGroupThreeUpper.setValue(limits.maskLevelGroupThreeUpper.longValue());
    limitsMaskGroups.setValue(limits.limitsMaskGroups.intValue());
    limitsMaskLevelTwoSelect.setValue(limits.limitsMaskLevelTwoSelect.intValue());
    limitsMaskLevelThreeSelect.setValue(limits.limitsMaskLevelThreeSelect.intValue());
    centerMaskFrequency.setValue(limits.centerMaskFrequency.longValue());
    spanMaskFrequency.setValue(limits.spanMaskFrequency.longValue());
    spanMaskFrequencyGroupTwoLower.setValue(limits.spanMaskFrequencyGroupTwoLower.longValue());
    spanMaskFrequencyGroupTwoUpper.setValue(limits.spanMaskFrequencyGroupTwoUpper.longValue());
    groupOneOnOff.setValue(limits.groupOneOnOff.intValue());
    groupTwoOnOff.setValue(limits.groupTwoOnOff.intValue());
    groupThreeOnOff.setValue(limits.groupThreeOnOff.intValue());
  }
}
