package britevan.infrastructure.vfp;

import britevan.infrastructure.util.Text;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Four rows of six keys, filled row by row in add order. Exactly 24 buttons are added, one per
 * cell, so adding or removing one shifts every later key.
 */
class ToroControlPad extends JPanel {
    public ToroControlPad() {
        // Every FPButton built here picks up bold 10 point. The setting stays in force for other
        // panels until it is reset to null at the end.
        FPButton.setDefaultFont(new Font("SansSerif",Font.BOLD,10));
        Font shrinkFont = new Font("SansSerif",Font.PLAIN,9);
        setBackground(VirtualFrontPanel.toroBgColor);

        // Background is copied at construction, so these calls group the columns. The first column
        // is dark or grey, set per button; columns two to four are light grey; columns five and
        // six use the standard button color.
        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        GridLayout layout = new GridLayout(4,6);
        setLayout(layout);
        layout.setVgap(5);
        layout.setHgap(5);

        JComponent freq = new NormalButton(Text.FREQ, 19020);
        freq.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        freq.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(freq);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        add(new NormalButton(Text.Auto_Tune, 19023));
        add(new NormalButton(Text.Demod, 19026));
        add(new NormalButton(Text.Marker, 19030));


        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.System, 19060));

        JComponent modepreset = new NormalButton(Text.Mode_Preset, 19063);
        modepreset.setBackground(VirtualFrontPanel.toroGreen);
        modepreset.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        // A font set on a button after construction overrides the default font. The longer labels
        // use the smaller plain 9 point font.
        modepreset.setFont(shrinkFont);
        add(modepreset);

        JComponent span = new NormalButton(Text.SPAN, 19021);
        span.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        span.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(span);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);


        JComponent vd = new NormalButton(Text.View_slash_Display, 19024);
        vd.setFont(shrinkFont);
        add(vd);

        add(new NormalButton(Text.BW, 19027));
        JComponent psearch = new NormalButton(Text.Peak_Search, 19031);
        add(psearch);
        psearch.setFont(shrinkFont);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.Save, 19061));

        JComponent userpreset = new NormalButton(Text.User_Preset, 19064);
        userpreset.setFont(shrinkFont);
        userpreset.setForeground(VirtualFrontPanel.toroGreen);
        add(userpreset);

        JComponent amplt = new NormalButton(Text.AMPTD, 19022);
        amplt.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        amplt.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(amplt);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        JComponent td = new NormalButton(Text.Trace_slash_Detector,19025);
        td.setFont(shrinkFont);
        add(td);

        add(new NormalButton(Text.Source, 19028));
        add(new NormalButton(Text.Marker_To, 19032));

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.Recall, 19062));
        add(new NormalButton(Text.Print, 19065));

        JComponent mode = new NormalButton(Text.Mode, 19040);
        mode.setBackground(VirtualFrontPanel.toroButtonGreyBgColor);
        mode.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(mode);


        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        add(new NormalButton(Text.Meas, 19041));
        add(new NormalButton(Text.Meas_Setup, 19042));
        JComponent controlsweep = new NormalButton(Text.Control_slash_Sweep, 19050);
        controlsweep.setFont(shrinkFont);
        add(controlsweep);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.Single, 19051));
        add(new NormalButton(Text.Cont, 19052));

        // return to default for other components that want to use FPButton
        FPButton.setDefaultFont(null);

    }
}
