/*
 * Shows a mode title above an HTML view whose pages come from the help/ directory, starting with
 * the file given to the constructor. setHtmlFile navigates to another page later.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.html.HTMLManager;
import britevan.infrastructure.html.HTMLRenderer;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class BackhaulModeDisplay extends JComponent {

    final HTMLManager htmlManager = new HTMLManager();
    /**
     * The renderer comes from this manager, so pages it navigates to appear in the component added
     * at the centre.
     */
    final HTMLRenderer renderer = htmlManager.getRenderer();

    public void setHtmlFile(String htmlFile) {
        htmlManager.navigateLink(htmlFile);
    }

    public BackhaulModeDisplay(String HTMLFile, CommonBackhaulMeasurementSettings commonSettings) {

        setLayout(new BorderLayout());
        add(new ModeTitle(commonSettings), BorderLayout.NORTH);

        add(renderer, BorderLayout.CENTER);
        htmlManager.setHTMLFileDir("help/");
        htmlManager.navigateLink(HTMLFile);
    }
}
