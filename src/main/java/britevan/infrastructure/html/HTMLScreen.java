/*
 * Shows a help document in a browser-like screen. On install it links an HTMLRenderer and an
 * HTMLManager to each other, builds the side menus and shows the renderer inside a border. It also
 * starts listening for scroll-wheel events. Each time the renderer reports that rendering has
 * finished, the screen re-enables the paging, link, history and start-page buttons by their menu
 * slots. The inner button classes all act on the same renderer and manager that this screen owns.
 * Leaving the screen either caches the manager's session and then pops the screen, or just pops
 * it.
 */
package britevan.infrastructure.html;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

/**
 * Browser-style help screen. Its right menu slots are fixed by index: 0 and 1 page up and down, 2
 * and 3 link up and down, 4 follow link, 5 forward, 6 back. The update methods below depend on
 * that order. Model types other than 0 hide the left menu, so there slot 5 opens it as a submenu
 * that also holds forward and back, and slot 6 exits.
 */
public class HTMLScreen extends Screen implements ScrollWheelListener, HTMLRendererListener
{
    /**
     * Resources are looked up by this class's name; the border settings below come from the
     * "border" key.
     */
    private static final Resources                  res=Resources.getResources(HTMLScreen.class.getName());

    public static final HydroBorderPainterConfig            BORDER_CONFIG = res.getBorderConfig("border");

    /**
     * Each screen has its own renderer and manager, and installScreen links them both ways before
     * any menu is built.
     */
    protected HTMLRenderer                          htmlRenderer = new HTMLRenderer();
    protected HTMLManager                           htmlManager = new HTMLManager();
    protected ScreenManager sm;
    private String                          rightMenuTitle = "";
    /**
     * When false, the right menu keeps only paging and done, the left menu is empty, and link,
     * history and start-page updates are skipped after rendering.
     */
    private boolean                         displayBrowser = true;
    /**
     * Read when a done button is made, which picks its label, and again on exit, which decides
     * whether the session is cached. A subclass must set it before installScreen for the label to
     * match.
     */
    protected boolean                       sessionCacheable = false;
    /**
     * Stays null until buildRightMenu makes it for nonzero model types, or until handleStartButton
     * makes it on first render.
     */
    private StartPageButton startPageButton = null;
    /**
     * Both history buttons are replaced on every buildRightMenu call, and handleHistoryButtons
     * enables whatever these fields hold at that time.
     */
    private MenuItem forwardButton;
    private MenuItem backButton;

    public HTMLScreen(ScreenManager sm)
    {
        // Shows the full browser controls with an empty right-menu title.
        this(sm, true, "");
    }

    public HTMLScreen(ScreenManager sm, boolean displayBrowser, String rightMenuTitle)
    {
        this.sm = sm;
        this.displayBrowser = displayBrowser;
        this.rightMenuTitle = rightMenuTitle;
    }

    public HTMLManager getHTMLManager()
    {
        return htmlManager;
    }

    public void installScreen(ScreenManager sm)
    {
        super.installScreen(sm);
        // The manager passed at install replaces the one given to the constructor; every later
        // call goes to this one.
        this.sm = sm;

        // The two are linked before the menus are built, because making the start-page button asks
        // the manager for its title and code.
        htmlManager.setHTMLRenderer(htmlRenderer);
        htmlRenderer.setHTMLManager(htmlManager);

        htmlRenderer.addListener(this);
        htmlManager.setHeaderIncluded(true);
        htmlManager.setFooterIncluded(true);

        sm.installRightMenu(buildRightMenu());
        // Without the browser an empty menu is installed anyway, so the left panel drops the
        // previous screen's items.
        Menu m = new Menu("", new MenuItem[] {});
        if (displayBrowser)
            m = buildLeftMenu();
        sm.getLeftMenuPanel().installMenu(m);

        sm.installDisplay(new BorderWrapper(htmlRenderer, BORDER_CONFIG, true));

        ScrollWheelManager.instance().addScrollWheelListener(this);
    }

    protected Menu buildLeftMenu()
    {
        // Seven slots with only slot 6 filled. handleStartButton later puts the start-page button
        // in slot 1 for model type 0.
        return new Menu(Text.Help, new MenuItem[] { null, null, null, null, null, null, makeDoneButton() });
    }

    public Menu buildRightMenu()
    {
        forwardButton = makeForwardButton();
        backButton = makeBackButton();
        if(displayBrowser && ModelTypeMgr.instance().getModelType() != 0)
        {
            // The left menu is reused as the help submenu. Slots 1 to 3 get start page, forward
            // and back, and its done button is removed because right slot 6 already exits.
            Menu helpMenu = buildLeftMenu();
            startPageButton = makeStartPageButton();
            helpMenu.setMenuItem(startPageButton, 1);
            helpMenu.setMenuItem(forwardButton, 2);
            helpMenu.setMenuItem(backButton, 3);
            helpMenu.setMenuItem(null, 6);
            return new Menu(rightMenuTitle, new MenuItem[] { makePageUpButton(), makePageDownButton(), makeLinkUpButton(), makeLinkDownButton(), makeFollowLinkButton(""), new SubMenuButton(Text.Help, "", helpMenu), makeDoneButton() });
        }
        // For model type 0, forward and back sit directly in slots 5 and 6, so exiting is done
        // from the left menu's slot 6.
        if(displayBrowser)
            return new Menu(rightMenuTitle, new MenuItem[] { makePageUpButton(), makePageDownButton(), makeLinkUpButton(), makeLinkDownButton(), makeFollowLinkButton(""), forwardButton, backButton });
        else
            return new Menu(rightMenuTitle, new MenuItem[] { makePageUpButton(), makePageDownButton(), null, null, null, null, makeDoneButton() });
    }

    private MenuItem makeBackButton()
    {
        return new LinkBackButton("\n    " + Text.Back, "");
    }

    private MenuItem makeForwardButton()
    {
        return new LinkForwardButton("\n" + Text.Forward, "");
    }

    private MenuItem makePageUpButton()
    {
        return new PageUpButton(Text.Page_Up, "");
    }

    private MenuItem makePageDownButton()
    {
        return new PageDownButton(Text.Page_Down, "");
    }

    private MenuItem makeLinkUpButton()
    {
        // Link up and down have no label text; drawExtras draws an arrow instead.
        return new LinkUpButton("", null);
    }

    private MenuItem makeLinkDownButton()
    {
        return new LinkDownButton("", null);
    }

    /**
     * selectText becomes the body text, which refreshLinkButton fills with the selected link's
     * text.
     */
    private MenuItem makeFollowLinkButton(String selectText)
    {
        return new NavigateLinkButton(Text.Goto, "", selectText);
    }
    
    private StartPageButton makeStartPageButton()
    {
    	return new StartPageButton(htmlManager.getStartPageTitle(), "", htmlManager.getStartPageCode());
    }

    private MenuItem makeDoneButton()
    {
        String done = sessionCacheable ? Text.Exit_Help : Text.Back;
        return new PushButton(done, "", new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ev)
            {
                exitHTMLScreen();
            }
        });
    }

    /**
     * When cacheable, the current start line is recorded and the session is stored before the pop.
     * After the pop, the cache is reset if the screen now on top is a ModeScreen. Otherwise the
     * screen is simply popped.
     */
    void exitHTMLScreen()
    {
        if (sessionCacheable)
        {
            htmlManager.setCurrentStartLine();
            htmlManager.cacheSession(htmlManager);
            sm.popScreen();
            if (sm.getCurrentScreen() instanceof ModeScreen)
                htmlManager.resetCacheSession();
        }
        else
        {
            sm.popScreen();
        }
    }

    public void scrollWheelMoved(ScrollWheelEvent swe)
    {
        // Each wheel unit scrolls 5, so 3 units moved gives scrollBy(15) and -2 gives
        // scrollBy(-10).
        htmlRenderer.scrollBy(swe.getUnitsMoved() * 5);
    }

    public void scrollWheelMoveComplete()
    {
        // Nothing needs doing when the wheel stops; each move has already scrolled.
        return;
    }

    /**
     * Called by the renderer, where installScreen registers this screen as a listener. Paging
     * buttons are updated even without the browser. Both panels are then repainted so the new
     * enabled states show.
     */
    public void finishedHTMLRendering()
    {
        if (displayBrowser)
        {
            handleLinkButtons();
            handleHistoryButtons();
            handleStartButton();
        }
        handleScrollingButtons();
        sm.getLeftMenuPanel().repaint();
        sm.getRightMenuPanel().repaint();
    }
    
    private void handleStartButton()
    {
    	if(!displayBrowser) return;
    	try
    	{
	    	MenuPanel leftMenuPanel = sm.getLeftMenuPanel();
	    	// The model type 0 path reaches here with no button yet. A button built while the
	    	// start-page title was still empty has its label and page code filled in now.
	    	if(startPageButton==null)
	    		startPageButton  = makeStartPageButton();
	    	else if(startPageButton.getText().equals(""))
	    	{
	    		startPageButton.setText(htmlManager.getStartPageTitle());
	    		startPageButton.setPageCode(htmlManager.getStartPageCode());
	    	}
	    	// Replaces the empty left menu slot 1; other model types hold the button in the help
	    	// submenu from the start.
	    	if (ModelTypeMgr.instance().getModelType() == 0)
	    		leftMenuPanel.setMenuItem(startPageButton, 1);
    	}
    	catch(Exception e){}
    	return;
    }

    /**
     * Slot 2 needs a link above the selection and slot 3 one below; with no links at all, slots 2
     * to 4 are all disabled.
     */
    void handleLinkButtons()
    {
        boolean havelinks = (htmlRenderer.getLinkCount() > 0);
        MenuPanel rm = sm.getRightMenuPanel();
        rm.getMenuItems()[2].setEnabled(havelinks && htmlRenderer.isLinkUp());
        rm.getMenuItems()[3].setEnabled(havelinks && htmlRenderer.isLinkDown());
        // The follow-link button must be replaced before slot 4 is enabled. Otherwise the enabled
        // state would go to the button that was just thrown away.
        refreshLinkButton();
        rm.getMenuItems()[4].setEnabled(havelinks);
    }

    private void refreshLinkButton()
    {
        String str = htmlRenderer.getSelectedLinkText();
        if (str == null)
            str = "";
        // A new button is made each time because its body text is only set in the constructor.
        sm.getRightMenuPanel().setMenuItem(makeFollowLinkButton(str), 4);
    }

    private void handleScrollingButtons()
    {
        // When no scrolling is needed both are off; otherwise page up turns off at the top and
        // page down at the bottom.
        boolean enab = htmlRenderer.isScrollingRequired();
        MenuPanel rm = sm.getRightMenuPanel();
        rm.getMenuItems()[0].setEnabled(enab && !htmlRenderer.isTop());
        rm.getMenuItems()[1].setEnabled(enab && !htmlRenderer.isBottom());
    }

    private void handleHistoryButtons()
    {
        // Uses the stored references, so this works whether the buttons sit in the right menu or
        // in the help submenu.
        forwardButton.setEnabled(htmlManager.isHistoryForward());
        backButton.setEnabled(htmlManager.isHistoryBack());
    }

    /**
     * Escape exits, and the up and down arrows move a whole page; other keys are left unconsumed.
     */
    public void keyPressed(KeyEvent ke)
    {
        switch (ke.getKeyCode())
        {
            case KeyEvent.VK_ESCAPE:
                ke.consume();
                exitHTMLScreen();
                break;
            case KeyEvent.VK_UP:
                ke.consume();
                htmlRenderer.scrollPageUp();
                break;
            case KeyEvent.VK_DOWN:
                ke.consume();
                htmlRenderer.scrollPageDown();
                break;
        }
    }

    /**
     * Undoes the two registrations made in installScreen, so later render and wheel events no
     * longer reach this screen.
     */
    public void uninstallScreen(ScreenManager sm)
    {
        htmlRenderer.removeListener(this);
        ScrollWheelManager.instance().removeScrollWheelListener(this);
        super.uninstallScreen(sm);
    }

    public String ft_content()
    {
        return htmlRenderer.getText();
    }

    /**
     * The base label is empty; the stored text is drawn by drawSelect next to a return-arrow
     * glyph.
     */
    class NavigateLinkButton extends PushButton implements java.awt.event.ActionListener
    {
        String text;
        public NavigateLinkButton(String buttonText, String arrowText, String bodyText)
        {
            super("", arrowText);
            text = buttonText;
            setBodyText(bodyText);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlManager.navigateLink();
        }

        protected void drawExtras(java.awt.Graphics g, int x, int y, int w, int h)
        {
            super.drawExtras(g, x, y, w, h);
            drawSelect(g, x, y, w, h);
        }


        /**
         * With d = 10 a left-pointing triangle fills (x,y+10), (x+10,y+5) and (x+10,y+15). A stem
         * runs to x+15 and then up to y, and the text starts at (x+23, y+13).
         */
        protected void drawSelect(java.awt.Graphics g, int x, int y, int w, int h)
        {
            int d = 10;
            int vshift = d;
            g.fillPolygon(new int[]
            {
                x, x + d, x + d
            }
            ,
                          new int[]
                          {
                              y + vshift, y - d / 2 + vshift, y + d / 2 + vshift
                          }
                          ,
                          3);
            g.drawLine(x + d, y + vshift, x + (int) (1.5 * d), y + vshift);
            g.drawLine(x + (int) (1.5 * d), y + vshift, x + (int) (1.5 * d), y + vshift - d);

            g.drawString(text, x + (int) (1.5 * d) + 8, y + vshift + 3);
        }

    }
    
    /**
     * Clicking always asks the manager for its start page; the label is shown wrapped to at most
     * three lines.
     */
    class StartPageButton extends PushButton implements java.awt.event.ActionListener
    {
    	String linkName;
    	/**
    	 * Holds the unwrapped label, while the base class shows the wrapped one.
    	 */
    	String text;
        public StartPageButton(String buttonText, String arrowText, String theLinkName)
        {
            // The label text is wrapped and passed to the base class label, and also kept in this
            // class's own field.
            super("", arrowText);
            text = buttonText;
            setText(buttonText);
            linkName = theLinkName;
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
        	htmlManager.navigateToStartPage();
        }

       public void setLinkName(String theLinkName)
        {
            linkName = theLinkName;
        }
       /**
        * Sets the page code by storing it as linkName.
        */
       public void setPageCode(String name)
       {
            setLinkName(name);       	
       }
       
       public void setText(String theText)
       {
    	   super.setText(wrapButtonText(theText));
       }
       /**
        * Splits on whitespace and breaks a line when the running length passes 11. Each unbroken
        * token also counts one for its space. For "Getting Started Guide": "Getting" gives 7, then
        * 8; "Started" gives 15, so a break happens and the count resets to 7; "Guide" gives 12, so
        * it breaks again. The result is "Getting \nStarted \nGuide ".
        */
       protected String wrapButtonText(String theText)
       {
      	 try
    	   {
    		   StringBuffer result = new StringBuffer();
    		   int maxLength = 11;
    		   int totalLength = 0;
    		   int count = 0;
    		   StringTokenizer strTok = new StringTokenizer(theText);
    		   String token;
    		   while(strTok.hasMoreTokens())
    		   {
    			   token = strTok.nextToken();
    			   totalLength += (token.length());
    			   if (totalLength > maxLength)
    			   {
    				   result.append("\n");
    				   totalLength = token.length();
    		           count ++; // stop once a fourth line would begin
    				   // After the third break the loop ends, so the token that would start the
    				   // fourth line is never added.
    				   if(count > 2 ) break;
    			   }
    			   else
    			   	totalLength ++;
    			   result.append(token+" ");
    		   }
    	       return result.toString();
    	   }
    	   catch(Exception e){ return theText;}
       }

    }

    private class PageUpButton extends PushButton implements java.awt.event.ActionListener
    {
        public PageUpButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlRenderer.scrollPageUp();
        }

    }

    /**
     * Points are computed on the first paint and kept, so later changes to size or position don't
     * move the arrow.
     */
    private class LinkForwardButton extends PushButton implements java.awt.event.ActionListener
    {
        int[]   xPts= null;
        int[]   yPts= null;
        public LinkForwardButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlManager.navigateForward();
        }

        /**
         * With x = y = 0, w = 100 and h = 60, xOff = 88 and yOff = 18. The tip is at (100,30), the
         * head spans y 18 to 42 at x = 92, and the tail goes back to x = 88.
         */
        protected void drawExtras(java.awt.Graphics g, int x, int y, int w, int h)
        {
            super.drawExtras(g, x, y, w, h);
            htmlManager.renderHistory(g, x, y, w, h);

            boolean computePoints= (xPts==null);
            if (computePoints)
            {

                int mSide   = 24;
                int mStep   = mSide/4;
                int mWidth  = 8;
                int mInner  = mWidth/2;

                int xOff    = w-mWidth-mInner;
                int yOff    = (h-mSide)/2;
                xOff        += x;
                yOff        += y;

                xPts=   new int[]{
                        xOff+mWidth+mInner,
                        xOff+mInner,
                        xOff+mInner,
                        xOff,
                        xOff,
                        xOff+mInner,
                        xOff+mInner};
                yPts=   new int[]{
                        yOff+(2*mStep),
                        yOff+(4*mStep),
                        yOff+(3*mStep),
                        yOff+(3*mStep),
                        yOff+(mStep),
                        yOff+(mStep),
                        yOff};
            }

            g.fillPolygon(xPts,yPts,xPts.length);
        }
    }

    private class LinkBackButton extends PushButton implements java.awt.event.ActionListener
    {
        int[]   xPts= null;
        int[]   yPts= null;

        public LinkBackButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlManager.navigateBack();
        }

        /**
         * Mirrors the forward arrow on the left edge: with y = 0 and h = 60 the tip is at (x,30),
         * the head is at x+8 spanning y 18 to 42, and the tail reaches x+12.
         */
        protected void drawExtras(java.awt.Graphics g, int x, int y, int w, int h)
        {
            super.drawExtras(g, x, y, w, h);
            htmlManager.renderHistory(g, x, y, w, h);

            boolean computePoints= (xPts==null);
            if (computePoints)
            {

                int mSide   = 24;
                int mStep   = mSide/4;
                int mWidth  = 8;
                int mInner  = mWidth/2;

                int xOff;
                int yOff;

                xOff        = 0;
                yOff        = (h-mSide)/2;
                xOff        += x;
                yOff        += y;

                xPts=   new int[]{
                        xOff,
                        xOff+mWidth,
                        xOff+mWidth,
                        xOff+mWidth+mInner,
                        xOff+mWidth+mInner,
                        xOff+mWidth,
                        xOff+mWidth};
                yPts=   new int[]{
                        yOff+(2*mStep), 
                        yOff, 
                        yOff+(mStep), 
                        yOff+(mStep), 
                        yOff+(3*mStep), 
                        yOff+(3*mStep), 
                        yOff+(4*mStep)};
            }

            g.fillPolygon(xPts,yPts,xPts.length);
        }
    }

    class LinkUpButton extends PushButton implements java.awt.event.ActionListener
    {
        int[]   xPts= null;
        int[]   yPts= null;

        public LinkUpButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        /**
         * Updating the buttons right away makes the enabled states and the follow-link label
         * follow the new selection.
         */
        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlRenderer.scrollLinkUp();
            handleLinkButtons();
        }

        /**
         * With x = y = 0, w = 100 and h = 60, xOff = 34 and yOff = 20. The tip is at (50,20), the
         * head base runs from 34 to 66 at y = 30, and the stem spans 42 to 58 down to y = 35.
         */
        protected void drawExtras(java.awt.Graphics g, int x, int y, int w, int h)
        {
            super.drawExtras(g, x, y, w, h);

            boolean computePoints= (xPts==null);
            if (computePoints)
            {
                int mSide   = 32;
                int mStep   = mSide/4;
                int mVertex = 10;
                int mHalf   = mVertex/2;

                int xOff    = (w-mSide)/2;
                int yOff    = (h/2)-mVertex;
                xOff        += x;
                yOff        += y;

                xPts=   new int[]{
                        xOff+(2*mStep),
                        xOff,
                        xOff+mStep,
                        xOff+mStep,
                        xOff+(3*mStep),
                        xOff+(3*mStep),
                        xOff+(4*mStep)};
                yPts=   new int[]{
                        yOff,
                        yOff+mVertex,
                        yOff+mVertex,
                        yOff+(mVertex+mHalf),
                        yOff+(mVertex+mHalf),
                        yOff+mVertex,
                        yOff+mVertex};
            }
            g.fillPolygon(xPts,yPts,xPts.length);
        }
    }

    class LinkDownButton extends PushButton implements java.awt.event.ActionListener
    {
        int[]   xPts= null;
        int[]   yPts= null;
        public LinkDownButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlRenderer.scrollLinkDown();
            handleLinkButtons();
        }

        /**
         * Same sizes as the up arrow, but upside down below the middle. With h = 60 the stem runs
         * y 30 to 35 between x 42 and 58, and the tip is at (50,45).
         */
        protected void drawExtras(java.awt.Graphics g, int x, int y, int w, int h)
        {
            super.drawExtras(g, x, y, w, h);

            boolean computePoints= (xPts==null);
            if (computePoints)
            {
                int mSide   = 32;
                int mStep   = mSide/4;
                int mVertex = 10;
                int mHalf   = mVertex/2;

                int xOff    = (w-mSide)/2;
                int yOff    = h/2;
                xOff        += x;
                yOff        += y;

                xPts=   new int[]{
                        xOff+(2*mStep),
                        xOff+(4*mStep),
                        xOff+(3*mStep),
                        xOff+(3*mStep),
                        xOff+(mStep),
                        xOff+(mStep),
                        xOff};
                yPts=   new int[]{
                        yOff+(mVertex+mHalf),
                        yOff+mHalf,
                        yOff+mHalf,
                        yOff,
                        yOff,
                        yOff+mHalf,
                        yOff+mHalf};
            }
            g.fillPolygon(xPts,yPts,xPts.length);
        }
    }

    private class PageDownButton extends PushButton implements java.awt.event.ActionListener
    {
        public PageDownButton(String theText, String theLinkName)
        {
            super(theText, theLinkName);
            addActionListener(this);
        }

        public void actionPerformed(java.awt.event.ActionEvent ev)
        {
            htmlRenderer.scrollPageDown();
        }

    }
}
