/*
 * Drives the scroll-wheel pipeline from a rotary pulse generator read as a device file. The
 * constructor subscribes to the RPG-type setting and applies the current type, which picks the
 * ticks per unit, the multiplier and the acceleration tables. It then starts a daemon reader that
 * turns each non-zero signed 16-bit count into a negated, scaled call to processWheelTurn. Type
 * changes and counts both take this manager's lock, so a count is never scaled with half-updated
 * settings.
 */
package britevan.infrastructure.wheel;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RPGManager extends ScrollWheelManager {

    //-------------------------------------------------------------------------
    private static final Logger logger = LogManager.getLogger(RPGManager.class);

    //-------------------------------------------------------------------------
    public static final String DEVICE = "/dev/rpg";

    /**
     * This value is read only when the superclass builds a new consolidator, so a type change
     * takes effect through the reset() that follows it.
     */
    private int ticksPerUnit = 1;
    /**
     * Multiplier for raw device counts. It starts at 0, but updateRPG sets it before the reader
     * thread starts.
     */
    private int rotationMult;

    //-------------------------------------------------------------------------
    public RPGManager () {

        ListActuator rpgType = SystemMeasurementSettings.instance().getRPGType();

        // This listener may run on whichever thread changes the setting. updateRPG's callees are
        // synchronized, so such a change does not interleave with processValue.
        rpgType.addValueListener(new ValueListener() {

            private final String listenerName = "RPGManager.rpgTypeListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface value) {
                updateRPG(value.intValue());
            }

        });

        // Installs the bumpy tables first; the updateRPG call below replaces them with the smooth
        // tables when the type is 0.
        ScrollWheelManager.setAccelerator(new BumpyRpgWheelAccelerator());
        updateRPG(rpgType.intValue());

        // Started last so the settings are in place before the first count arrives. The loop runs
        // until a read fails.
        RPGReader reader = new RPGReader(this);
        reader.start();
    }


    // type 0 is the smooth RPG, anything else the bumpy one
    private void updateRPG(int type) {
        if (type == 0) {
            setSmoothRpg();
        } else {
            setBumpyRpg();
        }
    }

    private synchronized void setSmoothRpg() {
        ticksPerUnit = 6;
        rotationMult = 1;
        ScrollWheelManager.setAccelerator(new SmoothRpgWheelAccelerator());
        // Dropping the consolidator discards rotation gathered under the old type, and the next
        // turn builds one with the new ticksPerUnit.
        reset();
    }

    private synchronized void setBumpyRpg() {
        // With the bumpy type, a raw count of 1 becomes a turn of -3 against 3 ticks per unit,
        // while the smooth type passes -1 against 6.
        ticksPerUnit = 3;
        rotationMult = 3;
        ScrollWheelManager.setAccelerator(new BumpyRpgWheelAccelerator());
        reset();
    }

    //-------------------------------------------------------------------------
    protected int getTicksPerUnit() {
        return ticksPerUnit;
    }

    //-------------------------------------------------------------------------
    protected int getMinElapsedTime() {
        return 250;
    }

    //-------------------------------------------------------------------------
    private synchronized void processValue(int value) {

        // reverse direction for value since RPG wheel is the opposite direction
        // of the scroll wheel, and scale it by the multiplier of the current
        // RPG type.
        processWheelTurn(-value * rotationMult);
    }

    //-------------------------------------------------------------------------
    private static class RPGReader extends Thread {

        private final RPGManager manager;

        //---------------------------------------------------------------------
        public RPGReader (RPGManager manager) {
            this.manager = manager;
            setDaemon(true);
        }

        //---------------------------------------------------------------------
        public void run () {

            // The timing values feed only the key-press log: the average gap between reads since
            // the last non-zero count, and the time since that count.
            long start = System.currentTimeMillis();
            long last = start;
            long avgWait = 0;
            long cnt = 0;
            long lastEventTime = start;

            if (logger.isDebugEnabled()) {
                logger.debug("RPGReader started");
            }

            try (DataInputStream stream = new DataInputStream(new FileInputStream(DEVICE))) {

                byte[] bytes = new byte[2];

                manager.reset();
                setPriority(Thread.NORM_PRIORITY+1);

                while (true) {

                    try {

                        // Blocks until two bytes arrive. End of stream throws EOFException, an
                        // IOException that ends the thread.
                        stream.readFully(bytes);
                        cnt++;
                        long now = System.currentTimeMillis();
                        avgWait += (now - last);
                        last = now;
                        // Little-endian signed 16-bit value: the low byte is masked unsigned and
                        // the high byte keeps its sign, so bytes 0xFF, 0xFF give -1 and 0x02, 0x00
                        // give 2.
                        int value = ((bytes[0] & 0xff)) | (bytes[1] << 8);

                        // Zero counts are not forwarded but still add to the average-wait figures.
                        // cnt is at least 1 here, so the division never divides by zero.
                        if (value != 0) {
                            if (logger.isKeyPressEnabled()) {
                                logger.keyPress("Average loop wait = "+Long.toString(avgWait/cnt)+
                                                 ", loop count = "+cnt+
                                                 ", wait since last value = "+Long.toString(now - lastEventTime));
                            }
                            lastEventTime = now;
                            manager.processValue(value);
                            avgWait = 0;
                            cnt = 0;
                        }

                        Thread.sleep(20);
                    }
                    catch (InterruptedException ex) {
                        // An interrupt during the sleep is logged, and the loop carries on.
                        logger.error("Unexpected interruption", ex);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // Without the device the thread ends after logging, and the wheel receives no RPG
                // input.
                logger.error("/dev/rpg not found, RPG not functional.");
            }
            catch (IOException e) {
                logger.error("Error reading from /dev/rpg", e);
            }
        }
    }
}
