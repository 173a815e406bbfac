/*
 * Shows the mode title above an HTML help page loaded from the help/ directory. setHtmlFile points
 * the same manager at another page, so the one renderer switches to showing it.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.html.HTMLManager;
import britevan.infrastructure.html.HTMLRenderer;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class T1ModeDisplay extends JComponent {

	final HTMLManager htmlManager = new HTMLManager();
	final HTMLRenderer renderer = htmlManager.getRenderer();
	
	public void setHtmlFile(String file) {
		htmlManager.navigateLink(file);
	}

	public T1ModeDisplay(String htmlFile) {
		setLayout(new BorderLayout());
		add(new ModeTitle(T1MeasurementSettings.instance()), BorderLayout.NORTH);
		add(renderer, BorderLayout.CENTER);
		htmlManager.setHTMLFileDir("help/");
		htmlManager.navigateLink(htmlFile);
	}

}
