package britevan.infrastructure.mainScreens;

import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.util.Text;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Copyrights extends JPanel {
    private HTMLRenderer htmlRenderer;

    public Copyrights() {
        super();
        htmlRenderer = new HTMLRenderer();
        this.setLayout(new BorderLayout());
        htmlRenderer.setText(new StringBuffer().append("<html><body><h1>").append(Text.Copyrights).append("</h1><br>").append(
                Text.CopyrightNotice).append("</body></html>").toString());
        this.add(htmlRenderer);
        htmlRenderer.render();
    }
}
