/*
 * Feeds AWT mouse-wheel notches into the shared scroll-wheel pipeline. Construction installs the
 * mouse tables as the shared accelerator and subscribes to the component. Each notch count is then
 * scaled to ticks and handed to processWheelTurn.
 */
package britevan.infrastructure.wheel;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseWheelManager extends ScrollWheelManager implements MouseWheelListener {

    //-------------------------------------------------------------------------
    public MouseWheelManager (Component comp) {
        // The superclass constructor has already started the generator thread by now, and this
        // call replaces any accelerator another manager installed.
        ScrollWheelManager.setAccelerator(new MouseWheelAccelerator());
        comp.addMouseWheelListener(this);
    }
    
    //-------------------------------------------------------------------------
    protected int getTicksPerUnit() {
        return 8;
    }    

    //-------------------------------------------------------------------------
    protected int getMinElapsedTime () {
        return 420;
    }
    
    //-------------------------------------------------------------------------
    public void mouseWheelMoved(MouseWheelEvent e) {
        // One notch toward the user (rotation 1) becomes a turn of 8, and negative rotations keep
        // their sign.
        processWheelTurn(e.getWheelRotation()*getTicksPerUnit());
    }

}
