/*
 * Exercises HTMLRenderer and HTMLManager linked to each other, without a window, on the event
 * dispatch thread. JUnit builds a new test instance for each test, so every test gets a fresh
 * renderer and manager. Painting into an offscreen image lays the page out, and link selection,
 * scrolling and navigation are then read back from the renderer. The tests cover help pages loaded
 * from the help directory, a built page with an anchor, and variable replacement.
 */
package britevan.infrastructure.html;

import static britevan.StubStart.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class HTMLRendererTest {

    /**
     * Field initializers run on the event dispatch thread because the renderer is a Swing
     * component.
     */
    private final HTMLRenderer renderer = onEdt(HTMLRenderer::new);
    private final HTMLManager manager = onEdt(() -> {
        // Linked both ways as HTMLScreen.installScreen does, with the help screen's directory.
        HTMLManager m = new HTMLManager();
        m.setHTMLRenderer(renderer);
        renderer.setHTMLManager(m);
        m.setHeaderIncluded(true);
        m.setFooterIncluded(true);
        m.setHTMLFileDir("help/");
        return m;
    });
    /**
     * Counts calls of the listener added in the first test, one for each rendering.
     */
    private int renderings;

    /**
     * Sets the renderer's size, then paints it into an offscreen image of that size, which lays
     * the page out at that size with no visible window.
     */
    private void paint(int width, int height) {
        renderer.setSize(width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        renderer.paint(g);
        g.dispose();
    }

    @Test
    void linksAreSelectedInOrderFollowedAndRestoredFromTheHistory() {
        onEdt(() -> {
            renderer.addListener(() -> renderings++);
            // Loads the contents page from the help directory; the paint that follows produces the
            // single rendering counted next.
            manager.navigateLink("contents");
            paint(400, 300);
            assertEquals(1, renderings);
            // The two topics and the footer's link back to the contents.
            assertEquals(3, renderer.getLinkCount());
            assertEquals("E1 Analyzer test modes", renderer.getSelectedLinkText());
            assertFalse(renderer.isLinkUp());

            // Three steps down from the first of three links reach the footer link, the last one,
            // so no further step down is possible.
            renderer.scrollLinkDown();
            renderer.scrollLinkDown();
            renderer.scrollLinkDown();
            assertEquals("contents", renderer.getSelectedLinkPageCode());
            assertFalse(renderer.isLinkDown());
            renderer.scrollLinkUp();
            assertEquals("T1ModeDisplayMain.html", renderer.getSelectedLinkPageCode());

            // With no argument, follows the currently selected link, here the second topic.
            manager.navigateLink();
            paint(400, 300);
            assertTrue(renderer.getText().contains("<H1>T1 Test Modes</H1>"));
            assertEquals("Hard Loop/End-End", renderer.getSelectedLinkText());
            assertEquals(6, renderer.getLinkCount());

            // Going back restores the earlier page with the same link selected as when it was
            // left.
            manager.navigateBack();
            paint(400, 300);
            assertEquals("T1ModeDisplayMain.html", renderer.getSelectedLinkPageCode());
            return null;
        });
    }

    @Test
    void pagesScrollByWholeViewsAndARelativeLinkJumpsToItsAnchor() {
        // Sixty lines of text do not fit a 200-pixel-high view, so scrolling is required.
        StringBuilder page = new StringBuilder("<HTML><BODY><A HREF=\"#end\">Jump to the end</A><BR>");
        for (int i = 1; i <= 60; i++) {
            page.append("Line ").append(i).append("<BR>");
        }
        page.append("<A NAME=\"end\">End</A> <A HREF=\"contents\">Contents</A></BODY></HTML>");
        onEdt(() -> {
            renderer.setText(page.toString());
            renderer.render();
            paint(400, 200);
            assertTrue(renderer.isScrollingRequired());
            assertTrue(renderer.isTop());
            assertFalse(renderer.isBottom());

            renderer.scrollPageDown();
            int secondPage = renderer.getStartLine();
            assertTrue(secondPage > 1);
            renderer.scrollPageDown();
            assertTrue(renderer.getStartLine() > secondPage);
            // One page up returns to exactly the start line the first page down reached.
            renderer.scrollPageUp();
            assertEquals(secondPage, renderer.getStartLine());
            renderer.scrollPageUp();
            assertTrue(renderer.isTop());

            // The selected link is the first one on the page, whose target is the end anchor, so
            // following it jumps to the bottom.
            manager.navigateLink();
            assertTrue(renderer.isBottom());
            // The jump left the selected link out of view, so the first link in view is selected.
            assertEquals("contents", renderer.getSelectedLinkPageCode());
            // Scrolling a page down at the bottom leaves the view at the bottom.
            renderer.scrollPageDown();
            assertTrue(renderer.isBottom());
            return null;
        });
    }

    @Test
    void variablesAreReplacedBeforeThePageIsParsed() {
        onEdt(() -> {
            // FormatMessageScreen puts the format command's output in $OUTPUT$.
            renderer.addVariableReplacment("$OUTPUT$", "<A HREF=\"log\">mount failed</A>");
            renderer.setText("<HTML><BODY>Format failed: $OUTPUT$ ($OUTPUT$)</BODY></HTML>");
            assertEquals("<HTML><BODY>Format failed: <A HREF=\"log\">mount failed</A> (<A HREF=\"log\">mount failed</A>)"
                + "</BODY></HTML>", renderer.getText());
            assertEquals(2, renderer.getLinkCount());
            assertEquals("mount failed", renderer.getSelectedLinkText());
            return null;
        });
    }
}
