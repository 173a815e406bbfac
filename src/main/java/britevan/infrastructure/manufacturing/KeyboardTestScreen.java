/*
 * Runs a keyboard test screen that counts presses of hard keys, soft menu buttons and scroll wheel
 * movement, and paints each count. KeyboardTestScreen builds the count model, the drawing panel
 * and both soft menus, and puts a KeyboardTestKeyManager in as the global key handler while the
 * screen is installed. Every property change on the model repaints the panel, so input only needs
 * to update the model. The panel can also draw a flat-shaded 3D mesh turned by the wheel. For that
 * mesh, Model.load reads it from a resource, Renderer.processModel copies and rotates it, and
 * Renderer.render projects, depth-sorts and fills its triangles.
 */
package britevan.infrastructure.manufacturing;

import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.Comparator;
import britevan.infrastructure.util.FastMath;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.Timer;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Screen that owns the test model while installed and also listens for scroll wheel events, adding
 * them to the model's wheel counters.
 */
public class KeyboardTestScreen extends Screen implements ScrollWheelListener
{
	private static final Logger logger = LogManager.getLogger(KeyboardTestScreen.class);
   
   private KeyboardTestPanel keyboardTestPanel;
   private KeyboardTestModel model;

    public KeyboardTestScreen()
    {
    }
    
    /**
     * Order matters: the model must exist before the panel paints or the menus read soft-key
     * labels from it, and the panel must exist before the repaint listener can run.
     */
    public void installScreen(ScreenManager manager)
    {
        super.installScreen(manager);
        
        model = new KeyboardTestModel();
        installTestPanel();
        // Each model change repaints the whole panel, so every counter on screen stays current
        // without tracking which value changed.
        model.registerPropertyChangedListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                keyboardTestPanel.repaint();
            }
        });
        
        // Install menus
        manager.installLeftMenu(createLeftMenu());
        manager.installRightMenu(createRightMenu());
        
        // install key listener
        GlobalKeyManager.registerInstance(new KeyboardTestKeyManager(manager, model));        
      
	// Paired with the removal in uninstallScreen, so a screen that has been taken down receives no
	// more wheel events.
	ScrollWheelManager.instance().addScrollWheelListener(this);
    }
    
    /**
     * Undoes installScreen: it stops wheel events and puts back a fresh default global key handler
     * made for this manager in place of the test one.
     */
    public void uninstallScreen(ScreenManager manager)
    {
	ScrollWheelManager.instance().removeScrollWheelListener(this);

        GlobalKeyManager.registerInstance(GlobalKeyManager.makeInstance(manager));
        
        super.uninstallScreen(manager);
    }
    
    public KeyboardTestModel getModel()
    {
        return model;
    }
    
    /**
     * Wraps the panel in the chart border before handing it to the screen manager as the display.
     */
    private void installTestPanel()
    {
	keyboardTestPanel = new KeyboardTestPanel(this);
        getScreenManager().installDisplay(new BorderWrapper(keyboardTestPanel, TraceAnalyzer.getChartBorder(), true));
    }
    
    /**
     * Builds seven push buttons for soft-right keys 0 to 6, each labelled with its index and
     * current count. Each listener shares the items array so it can relabel its own button; the
     * array is filled before any press can arrive.
     */
    Menu createRightMenu()
    {
        MenuItem[] items = new MenuItem[7];
        for (int i = 0; i < items.length; ++i)
        {
            items[i] = new PushButton("Button " + i + "\n" + model.getSoftRightKey(i),
                    "", new RightActionListener(i, items, model));
        }

        return new Menu(Text.Keyboard_Test, items);
    }
    
    /**
     * Mirror of createRightMenu for soft-left keys, with an empty menu title.
     */
    Menu createLeftMenu()
    {
        MenuItem[] items = new MenuItem[7];
        for (int i = 0; i < items.length; ++i)
        {
            items[i] = new PushButton("Button " + i + "\n" + model.getSoftLeftKey(i),
                    "", new LeftActionListener(i, items, model));
        }
        
        return new Menu("", items);
    }
    
    private static class RightActionListener extends KeyboardTestActionListener
    {
        public RightActionListener(int i, MenuItem[] items, KeyboardTestModel model)
        {
            super(i, items, model);
        }

        /**
         * Increments the soft-right count at this button's index and then rewrites the label from
         * the model, so the label shows the new value, e.g. "Button 3" over 1 after the first
         * press.
         */
        public void actionPerformed(ActionEvent e)
        {
            model.incrementSoftRightKey(index);
            buttons[index].setText("Button " + index + "\n"
                    + model.getSoftRightKey(index));
        }
    }
    
    private static class LeftActionListener extends KeyboardTestActionListener
    {
        public LeftActionListener(int i, MenuItem[] items,
                KeyboardTestModel model)
        {
            super(i, items, model);
        }

        public void actionPerformed(ActionEvent e)
        {
            model.incrementSoftLeftKey(index);
            buttons[index].setText("Button " + index + "\n"
                    + model.getSoftLeftKey(index));
        }
    }
    
    /**
     * Adds the event's unit count and wheel rotation onto the model's running totals; either can
     * be negative, so totals can go below zero.
     */
    public void scrollWheelMoved(ScrollWheelEvent e)
    {
		int numScrollWheelClicks = e.getUnitsMoved();
        // The unit count is only written when non-zero, while the rotation below is written on
        // every event, even a zero one.
        if (numScrollWheelClicks != 0)
		{
	        model.setScrollWheelCount(model.getScrollWheelCount() + numScrollWheelClicks);
		}
		
		int wheelRotation = e.getWheelRotation();
        model.setScrollWheelRotation(model.getScrollWheelRotation() + wheelRotation);
    }
    
    /**
     * Nothing needs doing when a wheel movement finishes, because each step is counted as it
     * arrives.
     */
    public void scrollWheelMoveComplete()
    {
    }
    
    /**
     * Base for the soft-key listeners: it holds the button index, the shared button array and the
     * model that subclasses update.
     */
    private abstract static class KeyboardTestActionListener implements ActionListener
    {
        int index;
        MenuItem[] buttons;
        KeyboardTestModel model;
        
        public KeyboardTestActionListener(int i, MenuItem[] items,
                KeyboardTestModel model)
        {
            this.index = i;
            this.buttons = items;
            this.model = model;
        }

        public abstract void actionPerformed(ActionEvent e);
    }
    
    /**
     * Paints two columns of label/count pairs, a pie meter for wheel rotation and, when a mesh is
     * set, the rotating mesh.
     */
    private static class KeyboardTestPanel extends JComponent
    {
        /**
         * Starts null and is not set anywhere in this class, so the mesh branch in paintComponent
         * is skipped while it stays null.
         */
        private Model logoModel;
        private Renderer renderer;
        private final KeyboardTestScreen screen;
        
        public KeyboardTestPanel(KeyboardTestScreen owner)
        {
            screen = owner;
            
            renderer = new Renderer();
            
            logoModel = null;
        }
        
        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.white);
            g.setFont(FixedPanel.labelFont);
            
            // Shifts the origin so every later coordinate in this method is relative to the point
            // (20, 24).
            g.translate(20, 24);
            g.drawString("Preset", 0, 0);
            g.drawString(screen.model.getPresetCount(), 150, 0);
            g.drawString("Backlight", 0, 20);
            g.drawString(screen.model.getBacklightCount(), 150, 20);
            g.drawString("Help", 0, 40);
            g.drawString(screen.model.getHelpCount(), 150, 40);
            g.drawString("Mode", 0, 80);
            g.drawString(screen.model.getModeCount(), 150, 80);
            g.drawString("Save Data", 0, 100);
            g.drawString(screen.model.getSaveDataCount(), 150, 100);
            g.drawString("Save State", 0, 120);
            g.drawString(screen.model.getSaveStateCount(), 150, 120);
            g.drawString("System", 0, 140);
            g.drawString(screen.model.getSystemCount(), 150, 140);
            g.drawString("Print Screen", 0, 160);
            g.drawString(screen.model.getPrintScreenCount(), 150, 160);
            g.drawString("Recall State", 0, 180);
            g.drawString(screen.model.getRecallStateCount(), 150, 180);
            g.drawString("Scroll Wheel", 0, 200);
            // The wheel totals are ints and are turned into strings here, while the other counts
            // are drawn directly from the model's string getters.
            g.drawString(String.valueOf(screen.model.getScrollWheelCount()), 150, 200);
            g.drawString("(rotation)", 80, 220);
            g.drawString(String.valueOf(screen.model.getScrollWheelRotation()), 150, 220);
            // Meter centred in a 64 by 64 box at (10, 210) spanning rotations 0 to 400.
            drawPieMeter(g, 10, 210, 64, 64, 0, 400, screen.model.getScrollWheelRotation());
            
            if (logoModel != null)
            {
                final int minYawDegrees = 0;
                final int maxYawDegrees = 600;
                int wheelRot = screen.model.getScrollWheelRotation();
                // Maps wheel rotation to a renderer angle with 0 to 600 spread over 0 to 0x8000
                // plus an offset of 0x666. Example: rotation 300 gives 300*0x8000/600 + 0x666 =
                // 0x4000 + 0x666 = 0x4666.
                int mappedWheelRot = ((wheelRot - minYawDegrees) 
                                        * 0x8000)
                                       / (maxYawDegrees - minYawDegrees) 
                                      + minYawDegrees + 0x666;
                
                // The same angle is used about both X and Y, with no Z rotation.
                renderer.setRotation(mappedWheelRot, mappedWheelRot, 0);
                renderer.processModel(logoModel);
                renderer.render(g, 90, 210, 64, 64);
            } // if (logoModel != null)
            
            // Ten digit-key rows 20 pixels apart, with row i at y = i*20, read from the model's
            // per-digit count array.
            for (int i = 0; i < 10; ++i)
            {
                g.drawString("Key " + i, 250, i * 20);
                g.drawString(String.valueOf(screen.model.getNumberKeyCount()[i]), 375, i * 20);
            }
            g.drawString("Key .", 250, 200);
            g.drawString(screen.model.getDotCount(), 375, 200);
            g.drawString("Backspace", 250, 220);
            g.drawString(screen.model.getBackSpaceCount(), 375, 220);
            g.drawString("Up Arrow", 250, 240);
            g.drawString(screen.model.getUpArrowCount(), 375, 240);
            g.drawString("Down Arrow", 250, 260);
            g.drawString(screen.model.getDownArrowCount(), 375, 260);
            
            // The exit hint is drawn last in a larger bold yellow font, so it does not change the
            // font or colour of the rows above.
            g.setFont(new Font("SansSerif", Font.BOLD, 20));
            g.setColor(Color.yellow);
            g.drawString("Esc to exit", 30, 300);
        }
        
        /**
         * Draws a filled circle with a needle from its centre whose angle comes from val's place
         * between minVal and maxVal. The caller's colour is restored at the end.
         */
        private void drawPieMeter(Graphics g, int x, int y,
                                  int w, int h,
                                  int minVal, int maxVal, int val)
        {
            Color c = g.getColor();
            Color fillColor = new Color(92, 92, 192);
            Color bgColor = Color.lightGray;
            
            g.setColor(fillColor);
            g.fillOval(x, y, w, h);
            g.setColor(bgColor);
            g.drawOval(x, y, w, h);
            int centerY = y + h/2;
            int centerX = x + w/2;
            g.fillOval(centerX-1, centerY-1, 2, 2); // crudely center
            // Scales val onto 0 to 0x8000 across the range, then subtracts 0x2000. Example: val
            // 200 in 0 to 400 gives 0x4000 - 0x2000 = 0x2000.
            int mappedRot = (((val - minVal) * 0x8000)
                             / (maxVal - minVal) + minVal) - 0x2000;
            // Translate the index vector to be a line
            int lineX = (FastMath.cos(mappedRot) * (w / 2)) >> 16;
            // Each fixed-point sine or cosine is multiplied by the radius, and the right shift by
            // 16 drops the fractional bits to leave a pixel offset.
            int lineY = (FastMath.sin(mappedRot) * (w / 2)) >> 16;
            
            g.setColor(Color.yellow);
            g.translate(centerX, centerY);
            g.drawLine(0, 0, lineX, lineY);
            // Reverses the translate so the caller's origin is unchanged after the needle is
            // drawn.
            g.translate(-centerX, -centerY);
            g.setColor(c);
        }
    } // class KeyboardTestPanel
    
    /**
     * Thrown by Model.load for a missing resource, bad header, negative counts or an IOException,
     * which is carried over as message text.
     */
    public static class ModelLoadException extends Exception
    {
        public ModelLoadException(String s)
        {
            super(s);
        }
    }
    
    /**
     * Flat-shaded triangle renderer in 16.16 fixed point. processModel must be called before each
     * render, because render projects the working vertex buffer in place and a second render
     * without a fresh processModel would project it twice.
     */
    public static class Renderer
    {
        /**
         * Working copies of the model arrays, reused across frames and reallocated only when the
         * model's array lengths change.
         */
        private int[] vertices;
        private int[] patches;
        private int nPatches;
        /**
         * Rotation angles set by setRotation and read on the next processModel.
         */
        private int rx, ry, rz;
        
        /**
         * One timer for each stage, each started and stopped around that stage only.
         */
        private final Timer process1Timer = new Timer("Renderer/process1");
        private final Timer rotateTimer = new Timer("Renderer/rotate");
        private final Timer projectTimer = new Timer("Renderer/project");
        private final Timer depthSortTimer = new Timer("Renderer/depthSort");
        private final Timer drawTimer = new Timer("Renderer/draw");
        
        /**
         * Integer 3-vector whose components are 16.16 fixed-point values. Products go through long
         * and are shifted right by 16 to stay in that format.
         */
        public static class Vec3i
        {
            int x, y, z;
            
            public Vec3i()
            {
            }
            
            public Vec3i(int x, int y, int z)
            {
                this.x = x;
                this.y = y;
                this.z = z;
            }
            
            /**
             * Unit normal of triangle a, b, c from (b - a) x (c - a). A zero cross product is
             * returned as is, because normalize would divide by a zero magnitude.
             */
            public static Vec3i normal(Vec3i a, Vec3i b, Vec3i c)
            {
                Vec3i ab = b.sub(a);
                ab.cross(c.sub(a));
                
                // Look out for potential degenerate geometry
                if (ab.x == 0 && ab.y == 0 && ab.z == 0)
                    return ab;
                ab.normalize();
                return ab;
            }
            
            /**
             * Replaces this vector with this x that, in place.
             */
            public void cross(Vec3i that)
            {
                int a, b, c;
                a = ((int) (((long) this.y * that.z) >> 16)) - ((int) (((long) that.y * this.z) >> 16));
                b = ((int) (((long) this.z * that.x) >> 16)) - ((int) (((long) that.z * this.x) >> 16));
                c = ((int) (((long) this.x * that.y) >> 16)) - ((int) (((long) that.x * this.y) >> 16));
                this.x = a;
                this.y = b;
                this.z = c;
            }
            
            public int dot(Vec3i that)
            {
                return ((int) (((long) this.x * that.x) >> 16))
                        + ((int) (((long) this.y * that.y) >> 16))
                        + ((int) (((long) this.z * that.z) >> 16));
            }
            
            /**
             * Returns a new vector and leaves both operands unchanged.
             */
            public Vec3i sub(Vec3i that)
            {
                return new Vec3i(this.x - that.x,
                                 this.y - that.y,
                                 this.z - that.z);
            }
            
            /**
             * Scales to unit length: the squared magnitude is summed in 16.16, then square-rooted
             * and divided through with FastMath's 16.16 helpers.
             */
            public void normalize()
            {
                int magSqr = ((int) (((long) x * x) >> 16)) + ((int) (((long) y * y) >> 16))
                        + ((int) (((long) z * z) >> 16));
                
                int fpMag = FastMath.fp1616sqrt(magSqr);
                
                x = FastMath.fp1616div(x, fpMag);
                y = FastMath.fp1616div(y, fpMag);
                z = FastMath.fp1616div(z, fpMag);
            }
            
            public String toString()
            {
                return "<" + x + "," + y + "," + z + ">";
            }
        }

        public void setRotation(int rx, int ry, int rz)
        {
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
        }
        
        /**
         * Copies the model's patches and vertices into the working buffers so the model keeps its
         * original data, then rotates the copy by the current angles.
         */
        public void processModel(Model m)
        {
            process1Timer.start();
            
            if (vertices == null
                || vertices.length != m.vertices.length)
            {
                vertices = new int[m.vertices.length];
            }
            System.arraycopy(m.vertices, 0, vertices, 0, vertices.length);
            
            if (patches == null
                || patches.length != m.patches.length)
            {
                patches = new int[m.patches.length];
            }
            
            // Each patch is three vertex indices, so the count is the array length divided by
            // three.
            nPatches = patches.length / 3;
            System.arraycopy(m.patches, 0, patches, 0, patches.length);
            
            process1Timer.stop();
            
            rotateTimer.start();
            rotateVertices(vertices, rx, ry, rz);
            rotateTimer.stop();
        }
        
        /**
         * Projects the rotated vertices, sorts patches by depth, then fills each triangle, shaded
         * by how it faces a fixed light, centred in the clip box.
         */
        public void render(Graphics g, int clipX, int clipY, int clipW, int clipH)
        {
            final int VERTEX_UNITS_PER_SCREEN_METER = 0x30000;
            
            // First, project the vertices into the view plane.
            projectTimer.start();
            // Vertex z is shifted by -4.0 and the projection factor is 3.0, both 16.16, so a
            // vertex at z 0 is divided by -4.0 and its x and y are scaled by -0.75.
            final int projectionDistance = -4 << 16;
            final int cameraDistance = 3 << 16;
            project(vertices, projectionDistance, cameraDistance);
            projectTimer.stop();
            
            // Local finals so the anonymous comparator below can read the projected arrays.
            final int[] vertices = this.vertices;
            final int[] patches = this.patches;
            final int nPatches = this.nPatches;
            
            depthSortTimer.start();
            
            // Make an array of the patch numbers
            Integer[] sortIndices = new Integer[nPatches];
            for (int i = 0; i < sortIndices.length; ++i)
            {
                sortIndices[i] = new Integer(i);
            }
            // Depth sort patches
            Arrays.sort(sortIndices, new Comparator()
            {
                // Orders patches by average projected z, ascending. Patches with smaller z are
                // drawn first and those with larger z are painted over them.
                public int compare(Object o1, Object o2)
                {
                    int a = ((Integer)o1).intValue();
                    int b = ((Integer)o2).intValue();
                    int avg1 = coordAvg(patches, vertices, a, 2);
                    int avg2 = coordAvg(patches, vertices, b, 2);
                    
                    return (avg1 < avg2) ? -1 : ((avg1 > avg2) ? 1 : 0);
                }
            });
            
            depthSortTimer.stop();
            
            drawTimer.start();
            Color origColor = g.getColor();
            
            int[] xpoints = new int[3];
            int[] ypoints = new int[3];
            // Vertex units per pixel: with a 64 by 64 clip, 0x30000/64 = 3072, so a vertex x of
            // 0x10000 lands 65536/3072 = 21 pixels right of centre.
            final int scale = VERTEX_UNITS_PER_SCREEN_METER / Math.min(clipW, clipH);
            
            Vec3i[] boundingTriangle = {new Vec3i(), new Vec3i(), new Vec3i()};
            // Light direction, normalized once per render and dotted with each patch normal.
            Vec3i lightPos = new Vec3i(-0x100, 200, -0x190);
            lightPos.normalize();
            
            for (int i = 0; i < sortIndices.length; ++i)
            {
                int iPatch = sortIndices[i].intValue();
                int iV = iPatch * 3;
                
                for (int j = 0; j < 3; ++j)
                {
                    // Patch entries are vertex numbers, and the times three turns each one into
                    // the offset of its x in the flat vertex array.
                    int iVertex = patches[iV + j] * 3;
                    
                    boundingTriangle[j].x = vertices[iVertex];
                    boundingTriangle[j].y = vertices[iVertex + 1];
                    boundingTriangle[j].z = vertices[iVertex + 2];
                    
                    xpoints[j] = clipX + clipW/2 + vertices[iVertex] / scale;
                    // Screen y grows downward, so vertex y is subtracted to keep positive y above
                    // the centre.
                    ypoints[j] = clipY + clipH/2 - vertices[iVertex + 1] / scale;
                }
                
                // Calculate how much light we have
                Vec3i normal = Vec3i.normal(boundingTriangle[0], boundingTriangle[1], boundingTriangle[2]);
                // Brightness offset from the normal-light dot product. A dot of 0x10000 gives
                // (0*40 >> 16) + 16 = 16, and a dot of -0x10000 gives (0x20000*40 >> 16) + 16 =
                // 96.
                int l = (0x10000 - normal.dot(lightPos))
                        * 40;
                l >>= 16;
                l += 16;
                // The same offset lifts a base colour of red 0x00, green 0x99 and blue 0xcc,
                // clamped per channel. With offset 96, blue is 0xcc + 96 = 300, which clamps to
                // 255.
                int r = boundUint8(0x00 + l);
                int gr = boundUint8(0x99 + l);
                int bl = boundUint8(0xcc + l);
                Color color = new Color(r, gr, bl);
                g.setColor(color);
                g.fillPolygon(xpoints, ypoints, 3);
            }
            
            drawTimer.stop();
            
            g.setColor(origColor);
        }
        
        /**
         * Clamps a channel into 0 to 255 so the Color constructor gets a legal value.
         */
        private static int boundUint8(int x)
        {
            if (x < 0)
                return 0;
            if (x > 0xff)
                return 0xff;
            return x;
        }
        
        /**
         * Project a set of vertices from 3D to 2D
         * Manipulates vertices in place (so the caller
         * should copy the vertices if it needs to retain
         * a copy of the original, unprojected data.)
         */
        private void project(int[] vertices, int trans, int zoom)
        {
            // Works on flat (x, y, z) triples, so the array length is taken to be a multiple of
            // three.
            for (int i = 0; i < vertices.length; i += 3)
            {
                int x = vertices[i];
                int y = vertices[i + 1];
                // The stored z keeps the shift, and the depth sort reads this value.
                int z = vertices[i + 2] + trans;
                
                // Perspective divide in 16.16: the long product of x and zoom divided by z leaves
                // a 16.16 result.
                x = (int) ((((long) x) * zoom) / z);
                y = (int) ((((long) y) * zoom) / z);
                
                vertices[i] = x;
                vertices[i + 1] = y;
                vertices[i + 2] = z;
            }
        }
        
        /**
         * Rotates each vertex in place about X, then Y, then Z. The order changes the result, so
         * it must stay the same for the same angles to give the same pose.
         */
        private void rotateVertices(int[] vertices, int rx, int ry, int rz)
        {
            // Sines and cosines are worked out once per call rather than once per vertex.
            final int sinrx = FastMath.sin(rx);
            final int sinry = FastMath.sin(ry);
            final int sinrz = FastMath.sin(rz);
            final int cosrx = FastMath.cos(rx);
            final int cosry = FastMath.cos(ry);
            final int cosrz = FastMath.cos(rz);     
            
            for (int i = 0; i < vertices.length; i += 3)
            {
                int x = vertices[i];
                int y = vertices[i + 1];
                int z = vertices[i + 2];
                
                // Rx(theta) ---------------------------------
                
                int tx = x;
                // Each product is widened to long before the shift so two 16.16 values do not
                // overflow an int.
                int ty = ((int)((((long) z) * sinrx) >> 16)) + ((int)((((long) y) * cosrx) >> 16));
                int tz = ((int)((((long) z) * cosrx) >> 16)) - ((int)((((long) y) * sinrx) >> 16));

                // Ry(theta) ---------------------------------
                
                int tx2 = ((int)((((long) tx) * cosry) >> 16)) - ((int)((((long) tz) * sinry) >> 16));
                int ty2 = ty;
                int tz2 = ((int)((((long) tx) * sinry) >> 16)) + ((int)((((long) tz) * cosry) >> 16));

                
                // Rz(theta) ---------------------------------
                
                int tx3 = ((int)((((long) tx2) * cosrz) >> 16)) + ((int)((((long) ty2) * sinrz) >> 16));
                int ty3 = ((int)((((long) -tx2) * sinrz) >> 16)) + ((int)((((long) ty2) * cosrz) >> 16));
                int tz3 = tz2;
                

                
                vertices[i] = tx3;
                vertices[i + 1] = ty3;
                vertices[i + 2] = tz3;
            }
        }
        
        /**
         * Averages one axis (0 = x, 1 = y, 2 = z) over a patch's three vertices, with integer
         * division rounding toward zero.
         */
        private int coordAvg(int[] patches, int[] vertices, int indexPatch, int axis)
        {
            int sum = 0;
            int iPatch = indexPatch * 3;
            sum += vertices[patches[iPatch + 0] * 3 + axis];
            sum += vertices[patches[iPatch + 1] * 3 + axis];
            sum += vertices[patches[iPatch + 2] * 3 + axis];
            return (sum / 3);
        }
    }
    
    /**
     * Triangle mesh with 16.16 vertex coordinates in flat x, y, z triples and patches as triples
     * of vertex indices.
     */
    public static class Model
    {
        public static final String AGILENT_LOGO_MODEL = "/agilent-logo.e3d";
        public int[] vertices;
        public int[] patches;
        
        /**
         * Reads a binary mesh from the classpath: a four-byte header tag, an int patch count and
         * three ints per patch, then an int vertex count and three floats per vertex.
         */
        public static Model load(String resource)
                throws ModelLoadException
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("load() Loading model " + resource);
            }
            
            // A resource that cannot be found is reported as ModelLoadException, not as a null
            // result.
            URL url = Model.class.getResource(resource);
            if (url == null)
            {
                throw new ModelLoadException("Model not found: " + resource);
            }
            
            InputStream is = null;
            try
            {
                is = url.openStream();
                DataInputStream dis = new DataInputStream(is);
                
                // A short or wrong header fails with "Invalid file format" before any counts are
                // read.
                byte[] head = new byte[4];
                if (dis.read(head) < 0 
                    || !"e3d1".equals(new String(head)))
                {
                    throw new ModelLoadException("Invalid file format");
                }
                int nP = dis.readInt();
                
                if (nP < 0)
                {
                    throw new ModelLoadException("Num patches < 0");
                }
                if (logger.isDebugEnabled())
                    logger.debug("load() " + nP + " patches");
                
                // Zero patches gives an empty array. A negative count has already been rejected
                // above so it cannot reach the array size.
                int[] patches = new int[nP * 3];
                for (int i = 0; i < patches.length; ++i)
                {
                    patches[i] = dis.readInt();
                }
                
                int nV = dis.readInt();
                if (nV < 0)
                {
                    throw new ModelLoadException("Num vectors < 0");
                }
                if (logger.isDebugEnabled())
                    logger.debug("load() " + nV + " vertices");
                
                int[] vertices = new int[nV * 3];
                for (int i = 0; i < vertices.length; ++i)
                {
                    float value = dis.readFloat();
                    // Floats become 16.16 by scaling with 0x10000 and truncating toward zero, so
                    // 0.5f becomes 0x8000 and -1.25f becomes -0x14000.
                    vertices[i] = (int)(value * 0x10000);
                }
                
                Model m = new Model();
                m.patches = patches;
                m.vertices = vertices;
                
                if (logger.isDebugEnabled())
                    logger.debug("load() Model loaded.");
                
                return m;
            }
            catch (IOException ex)
            {
                // IO failures, including reaching end of data before all counts are read, are
                // rethrown as ModelLoadException with the original exception's text.
                throw new ModelLoadException("IO error: " + ex);
            }
            finally
            {
                // Any failure while closing is swallowed, including the case where the stream was
                // never opened, so only the load's own outcome reaches the caller.
                try
                {
                    is.close();
                }
                catch (Exception ex)
                {
                    // Eat it
                }
            }
        }
    }
}
