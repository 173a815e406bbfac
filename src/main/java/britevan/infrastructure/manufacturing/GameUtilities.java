package britevan.infrastructure.manufacturing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Contains various static references and methods which are common to many
 * of the games.  Many games require a scoreboard section, for instance.
 * 
 */
public class GameUtilities {
	
	/**
	 * This is the standardized font to use for displaying the scoreboard.
	 */
	public static final Font scoreboardFont = 
		new Font("SansSerif", Font.PLAIN, 12);
	

	public static final Font startupMessageFont = new Font("SansSerif", Font.PLAIN, 12);
	
	public static final Font gameOverFont = new Font("SansSerif", Font.BOLD, 22);
	
	public static final Color SCOREBOARD_BACKGROUND = new Color(16,16,112);
	
	
	/**
	 * A width or height of zero or less draws nothing.
	 */
	public static void fillWithGrayShade(Graphics g, int topx, int topy, int width, int height) {
		g.setColor(Color.gray);
		int endx = topx + width;
		int endy = topy + height;
		for (int y = topy; y < endy; y+= 4) {
			// Dots are 2x2 on a 4-pixel grid. Rows where bit 2 of y is set are shifted one pixel
			// right, e.g. y=0 starts at topx and y=4 at topx+1. This depends on the absolute y,
			// not on topy.
			for (int x = topx + ((y & 4) == 0 ? 0 : 1); x < endx; x+= 4) {
				g.fillRect(x, y, 2, 2);
			}
		}
		
	}
}
