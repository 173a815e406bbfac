/*
 * Declares a single callback method that takes no arguments and returns nothing.
 */
package britevan.infrastructure.html;

public interface HTMLRendererListener 
{
	  public void finishedHTMLRendering();
}
