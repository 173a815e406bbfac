/*
 * Builds the main key grid of four rows by six columns, filled row by row with exactly 24 buttons,
 * so the order of the add calls fixes each key's position. Colors come from the static FPButton
 * background, which is switched just before each group is created. In every row the first key is
 * dark or grey, the next three are light grey and the last two use the plain button color, and
 * some keys then override background, foreground or font. The bold default font is set first and
 * cleared at the end, so only this grid's buttons get it.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.util.Text;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class ToroControlPad extends JPanel {
    public ToroControlPad() {
        FPButton.setDefaultFont(new Font("SansSerif",Font.BOLD,10));
        // This smaller plain font is applied per button after construction to selected keys,
        // replacing the bold default for them.
        Font shrinkFont = new Font("SansSerif",Font.PLAIN,9);
        setBackground(VirtualFrontPanel.toroBgColor);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        GridLayout layout = new GridLayout(4,6);
        setLayout(layout);
        layout.setVgap(5);
        layout.setHgap(5);

        // First column of row one: the explicit dark background and white text replace the light
        // grey the button was built with.
        JComponent freq = new NormalButton(Text.FREQ, ProductKeyMap.KEY_FREQUENCY);
        freq.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        freq.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(freq);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        add(new NormalButton(Text.Auto_Tune, ProductKeyMap.KEY_AUTO_TUNE));
        add(new NormalButton(Text.Demod, ProductKeyMap.KEY_DEMOD));
        add(new NormalButton(Text.Marker, ProductKeyMap.KEY_MARKER));


        // Columns five and six of each row use toroButtonBgColor. Mode Preset below then overrides
        // it with a green background and white text.
        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.System, ProductKeyMap.KEY_SYSTEM));

        JComponent modepreset = new NormalButton(Text.Mode_Preset, ProductKeyMap.KEY_MODE_PRESET);
        modepreset.setBackground(VirtualFrontPanel.toroGreen);
        modepreset.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        modepreset.setFont(shrinkFont);
        add(modepreset);

        JComponent span = new NormalButton(Text.SPAN, ProductKeyMap.KEY_SPAN);
        span.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        span.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(span);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);


        JComponent vd = new NormalButton(Text.View_slash_Display, ProductKeyMap.KEY_VIEW_DISPLAY);
        vd.setFont(shrinkFont);
        add(vd);

        add(new NormalButton(Text.BW, ProductKeyMap.KEY_BW));
        // Setting the font after add still takes effect, because the grid holds this same button
        // object.
        JComponent psearch = new NormalButton(Text.Peak_Search, ProductKeyMap.KEY_PEAK_SEARCH);
        add(psearch);
        psearch.setFont(shrinkFont);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.Save, ProductKeyMap.KEY_SAVE));

        // User Preset keeps the shared background but shows green text, unlike Mode Preset's green
        // background.
        JComponent userpreset = new NormalButton(Text.User_Preset, ProductKeyMap.KEY_USER_PRESET);
        userpreset.setFont(shrinkFont);
        userpreset.setForeground(VirtualFrontPanel.toroGreen);
        add(userpreset);

        JComponent amplt = new NormalButton(Text.AMPTD, ProductKeyMap.KEY_AMPLITUDE);
        amplt.setBackground(VirtualFrontPanel.toroButtonDarkBgColor);
        amplt.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(amplt);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        JComponent td = new NormalButton(Text.Trace_slash_Detector,ProductKeyMap.KEY_TRACE_DETECTOR);
        td.setFont(shrinkFont);
        add(td);

        add(new NormalButton(Text.Source, ProductKeyMap.KEY_SOURCE));
        add(new NormalButton(Text.Marker_To, ProductKeyMap.KEY_MARKER_TO));

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        add(new NormalButton(Text.Recall, ProductKeyMap.KEY_RECALL));
        add(new NormalButton(Text.Print, ProductKeyMap.KEY_PRINT));

        // Row four starts with Mode in grey, where the other rows start with the dark background.
        JComponent mode = new NormalButton(Text.Mode, ProductKeyMap.KEY_MODE);
        mode.setBackground(VirtualFrontPanel.toroButtonGreyBgColor);
        mode.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(mode);


        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonLtGreyBgColor);

        add(new NormalButton(Text.Meas, ProductKeyMap.KEY_MEAS));
        add(new NormalButton(Text.Meas_Setup, ProductKeyMap.KEY_MEAS_SETUP));
        JComponent controlsweep = new NormalButton(Text.Control_slash_Sweep, ProductKeyMap.KEY_CONTROL_SWEEP);
        controlsweep.setFont(shrinkFont);
        add(controlsweep);

        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        // After these last keys the shared background stays at toroButtonBgColor; only the font is
        // reset below.
        add(new NormalButton(Text.Single, ProductKeyMap.KEY_SINGLE));
        add(new NormalButton(Text.Cont, ProductKeyMap.KEY_CONTINUOUS));

        // return to default for other components that want to use FPButton
        FPButton.setDefaultFont(null);

    }
}
