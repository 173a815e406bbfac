package britevan.infrastructure.manufacturing;

import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.html.HTMLScreen;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Manufacturing screen that fills the whole display with one test page at a time: solid colours
 * and colour bars. Each soft key of the right menu shows its page full screen; any key leaves the
 * page again and acts as a soft key press, so the pages are stepped with the soft keys. Escape or
 * the return button leaves the test.
 */
public class DisplayTestScreen extends Screen
{
    private static final Logger logger = LogManager.getLogger(DisplayTestScreen.class);

    private static final int PAGE_WHITE = 0;
    private static final int PAGE_BLACK = 1;
    private static final int PAGE_BLUE = 2;
    private static final int PAGE_GREEN = 3;
    private static final int PAGE_YELLOW = 4;
    private static final int PAGE_COLOR_BARS = 5;

    /**
     * Left to right: the usual colour bar order.
     */
    private static final Color[] COLOR_BARS = {
        Color.white, Color.yellow, Color.cyan, Color.green, Color.magenta, Color.red, Color.blue, Color.black
    };

    public DisplayTestScreen()
    {
    }

    /**
     * The Extras entry of the mode menu's tools: the display and keyboard tests. Both are pushed,
     * so leaving a test returns to the mode screen.
     */
    public static MenuItem createExtrasButton(String contextId)
    {
        return new SubMenuButton(Text.Tests, contextId + ".extras",
                                 new Menu(Text.Tests,
                                          new MenuItem[]
                                          {
                                              ScreenButton.newPushingButtonWithArrow(Text.Display_n_Test, new DisplayTestScreen()),
                                              ScreenButton.newPushingButtonWithArrow(Text.Keyboard_n_Test, new KeyboardTestScreen())
                                          }));
    }

    public void installScreen(ScreenManager manager)
    {
        super.installScreen(manager);

        HTMLRenderer htmlRenderer = new HTMLRenderer();
        htmlRenderer.setText(Text.Display_Test_HTMLMessage);
        htmlRenderer.render();
        manager.installDisplay(new BorderWrapper(htmlRenderer, HTMLScreen.BORDER_CONFIG, true));

        manager.installRightMenu(createRightMenu());
    }

    /**
     * Leaves any page still shown and puts a default key manager back, as the keyboard test does.
     */
    public void uninstallScreen(ScreenManager manager)
    {
        manager.uninstallFullscreenComponent();
        GlobalKeyManager.registerInstance(GlobalKeyManager.makeInstance(manager));

        super.uninstallScreen(manager);
    }

    public void keyPressed(KeyEvent ke)
    {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            getScreenManager().popScreen();
        } else {
            super.keyPressed(ke);
        }
    }

    Menu createRightMenu()
    {
        return new Menu(Text.Display_Test,
                        new MenuItem[]
                        {
                            createPageButton(Text.White, PAGE_WHITE),
                            createPageButton(Text.Black, PAGE_BLACK),
                            createPageButton(Text.Blue, PAGE_BLUE),
                            createPageButton(Text.Green, PAGE_GREEN),
                            createPageButton(Text.Yellow, PAGE_YELLOW),
                            createPageButton(Text.Color, PAGE_COLOR_BARS),
                            PushButton.createPopScreenReturnButton(getScreenManager())
                        });
    }

    private MenuItem createPageButton(String title, final int page)
    {
        return new PushButton(title, getContextString("page" + page), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPage(page);
            }
        });
    }

    /**
     * The fullscreen key manager takes the page down on the next key press.
     */
    void showPage(int page)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("showPage() " + page);
        }
        ScreenManager manager = getScreenManager();
        manager.installFullscreenComponent(new TestPage(page));
        GlobalKeyManager.registerInstance(new FullscreenTestKeyManager(manager));
    }

    private static class TestPage extends JComponent
    {
        private final int page;

        TestPage(int page)
        {
            this.page = page;
            setOpaque(true);
        }

        protected void paintComponent(Graphics g)
        {
            int width = getWidth();
            int height = getHeight();

            switch (page) {
                case PAGE_WHITE:
                    fill(g, Color.white, width, height);
                    break;
                case PAGE_BLACK:
                    fill(g, Color.black, width, height);
                    break;
                case PAGE_BLUE:
                    fill(g, Color.blue, width, height);
                    break;
                case PAGE_GREEN:
                    fill(g, Color.green, width, height);
                    break;
                case PAGE_YELLOW:
                    fill(g, Color.yellow, width, height);
                    break;
                case PAGE_COLOR_BARS:
                    // Each bar ends where the next begins, so rounding leaves no gap at the right.
                    for (int i = 0; i < COLOR_BARS.length; i++) {
                        int x = i * width / COLOR_BARS.length;
                        int nextX = (i + 1) * width / COLOR_BARS.length;
                        g.setColor(COLOR_BARS[i]);
                        g.fillRect(x, 0, nextX - x, height);
                    }
                    break;
            }
        }

        private static void fill(Graphics g, Color color, int width, int height)
        {
            g.setColor(color);
            g.fillRect(0, 0, width, height);
        }
    }
}
