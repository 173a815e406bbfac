/*
 * Receives measurement datagrams on a background thread, decodes each into a Measurement and
 * passes it to fireMeasurementReceived. Starting binds a UDP socket to a free local port, reports
 * the local address and port to the command processor as the data channel, then loops on receive.
 * Before decoding, each packet waits for startup to complete and for any key press in progress,
 * and is dropped if it has grown older than MAX_PACKET_AGING. After every packet, including
 * discarded and failed ones, a ready-to-receive task is queued on the event dispatch thread.
 * Stopping closes the socket to break the blocking receive, then waits for the thread to signal
 * its exit.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementReader;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.NetworkUtils;
import britevan.infrastructure.util.Semaphore;
import britevan.infrastructure.util.Timer;
import britevan.infrastructure.util.UIHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPMeasurementReader extends MeasurementReader {
  private static final Logger logger = LogManager.getLogger(UDPMeasurementReader.class);

  /**
   * Optional system properties. When one is set, each raw packet or each decoded measurement is
   * written to a file named by the base followed by the receive time in milliseconds.
   */
  private static final String packetLogBase = System.getProperty("packetLog");
  private static final String serializedMeasurementLogBase = System.getProperty("serializedMeasurementLog");

  /**
   * A packet is decoded only if fewer than this many milliseconds have passed since it was
   * received, counting the startup and key-press waits.
   */
  public static final int MAX_PACKET_AGING = 500; // msec
  /**
   * Markers that must open and close every data message; a mismatch makes unpackMeasurement throw.
   */
  public static final int BEGIN_DATA_MESSAGE_CODE            = 2147385342;
  public static final int END_DATA_MESSAGE_CODE              = 2147319805;

  /**
   * Set by the UDP thread right after each receive; it is used both for the packet's age and for
   * log file names.
   */
  private long now; // time (msec) after receiving packet

  private DatagramSocket socket;
  private int port;

  /**
   * Released by the UDP thread once the socket is bound and the data channel reported;
   * waitForStart passes it.
   */
  private Semaphore startupSemaphore = new Semaphore();

  /** This task runs on the EventDispatchThread after each packet has been handled.
   * It calls readyToReceive.
   */
  private Runnable runReadyToReceive = new Runnable() {
    public void run() {
        if(logger.isDebugEnabled()) {
            logger.debug("EventDispatchThread.invokeLater.run: before sending ready to receive");
        }
      readyToReceive();
        if(logger.isDebugEnabled()) {
            logger.debug("EventDispatchThread.invokeLater.run: after sending ready to receive");
        }
    }
  };

  /**
   * Keeps track of whether a datagram receive is already in progress.
   * Should only ever be 0 or 1.
   */
  private static int receiveInProcessCount = 0;
  private UDPThread udpThread;

  /**
   * Bracket the blocking receive, so isReceiveInProcess reports true while the thread waits.
   * completeReceive floors the count at zero, so the extra decrement on the error path cannot make
   * it negative.
   */
  private synchronized void startReceive() {
    receiveInProcessCount++;
  }

  private synchronized void completeReceive() {
    receiveInProcessCount--;
    if (receiveInProcessCount < 0) {
      receiveInProcessCount = 0;
    }
  }

  /**
   * Returns true if a receive is in process.
   * @return boolean
   */
  public static boolean isReceiveInProcess() {
    return receiveInProcessCount > 0;
  }

  protected void doStart() {
    if (logger.isDebugEnabled()) {
      logger.debug("start()");
    }
    if (udpThread != null) {
      logger.warn("MeasurementReader already started");
    }
    udpThread = new UDPThread(this);
    udpThread.start();
  }

  /**
   * Wait until the thread is fully started.
   */
  void waitForStart() {
    startupSemaphore.pass(16000);
  }

  protected void doStop() {
    if (logger.isDebugEnabled()) {
      logger.debug("stop()");
    }
    if (udpThread == null) {
      throw new IllegalStateException("MeasurementReader not started");
    }

    // Closing the socket inside shutdown makes the blocked receive throw, so the loop can see that
    // running was cleared and exit.
    udpThread.shutdown();
    udpThread = null;
  }

  /**
   * Port this reader is on.
   */
  int getPort() {
    return port;
  }


  /**
   * Records the local port of the data socket and tells the server
   * where to send data.
   */
  public void resetDataChannel() {
    // The socket was opened without a port, so the system chose one. That port and the local host
    // address become the data channel before readyToReceive is sent.
    port = socket.getLocalPort();
    if (logger.isInfoEnabled())
          logger.info("Bound to UDP port "+port);
    CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
    commandProcessor.setDataChannel(NetworkUtils.getLocalAddress().getHostAddress(), port);
    commandProcessor.readyToReceive();
  }

  private void logPacket(byte[] bytes, DatagramPacket packet) throws IOException {
    if (packetLogBase != null) {
      FileOutputStream out = new FileOutputStream(packetLogBase+now);
      try {
        // Only the first getLength bytes are written, because the buffer is reused and may hold
        // older bytes beyond them.
        out.write(bytes,0, packet.getLength());
      } finally {
        try {
          out.close();
        } catch (IOException ignored) {}
      }
    }
  }

  private void logMeasurement(Measurement measurement) throws IOException {
    if (serializedMeasurementLogBase != null) {
      ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(
          new FileOutputStream(serializedMeasurementLogBase+now)));
      try {
        out.writeObject(measurement);
      } finally {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  protected void fireMeasurementReceived(Measurement measurement) {
    // Delegates unchanged; the UDP thread reaches it through its reader reference.
    super.fireMeasurementReceived(measurement);
  }


  /**
   * Reads an int begin marker, a short source label, a short message number, a 24-byte name field
   * and a short payload length. Then come the payload, the message number again and an int end
   * marker. That is a 34-byte header and a 6-byte trailer.
   */
  Measurement unpackMeasurement(DataInputStream in) throws IOException {
     int beginDataMessage = in.readInt();
     if (beginDataMessage != BEGIN_DATA_MESSAGE_CODE) {
       throw new IOException("Invalid Begin Data Message Code "+beginDataMessage);
     }

     short sourceLabel = in.readShort();
     short messageNumber = in.readShort();
     String sourceName = readString(in, 23);
     short dataLength = in.readShort();

     // This is what should be left after the payload. The stream spans the whole 8 KB buffer
     // rather than only the packet, so only the difference matters. Example: 8158 available and
     // dataLength 80 give 8078; if the factory stops with 8088 left, 10 bytes are skipped.
     int bytesRemaining = in.available() - dataLength;
     Measurement measurement = null;
     try {
       measurement = MeasurementFactory.instance().createMeasurement(sourceName, in);
       logMeasurement(measurement);
     } catch (IOException e) {
       // I/O errors, such as reading past the data, propagate to the UDP thread's catch.
       throw e;
     } catch (Throwable t) {
       // Other failures are logged and leave measurement null. The trailer is still read, so a bad
       // end marker still rejects the packet.
       logger.error("Error unpacking measurement packet, ignoring: "+t);
       t.printStackTrace();
     }

     int available = in.available();
     if (available > bytesRemaining) {
       int diff = available - bytesRemaining;
       for (int i = 0; i < diff; i++) {
         in.readByte();
       }
       logger.warn("Extra bytes in data packet, extra data ignored.  Measurement: " + sourceName + ", # extra bytes: " + diff);
     }

     short endMessageNumber = in.readShort();
     // A differing trailer number only logs a warning and does not reject the packet.
     if (messageNumber != endMessageNumber) {
       logger.warn("Message Number Check Failed "+messageNumber+" != "+endMessageNumber);
     }

     int endDataMessage = in.readInt();
     if (endDataMessage != END_DATA_MESSAGE_CODE) {
       throw new IOException("Invalid End Data Message Code "+endDataMessage);
     }

     return measurement;
   }

   private String readString(DataInput in, int maxLength) throws IOException {
     // The first byte gives the string length, and the field is padded to maxLength bytes after
     // it. Example: length 5 with maxLength 23 reads 5 bytes and skips 18, consuming 24 in all.
     // Bytes are decoded with the platform default charset.
     int len = in.readByte();

     byte buff[] = new byte[len];
     for (int i = 0; i < buff.length; i++) {
       buff[i] = in.readByte();
     }
     in.skipBytes(maxLength - len);

     return new String(buff);
   }



  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("MeasurementReader(");
    buffer.append("port=").append(port).append(")");
    buffer.append("@").append(System.identityHashCode(this));
    return buffer.toString();
  }

    /**
     * Owns the socket loop for one start/stop cycle; doStop clears the reader's reference after
     * shutdown returns.
     */
    private static class UDPThread extends Thread {
        private volatile boolean running;
        private Semaphore shutdownSemaphore;
        private Timer unpackTimer;
        private Timer fireMeasurementTimer;

        private final UDPMeasurementReader reader;

        public UDPThread(UDPMeasurementReader reader) {
            super("UDPMeasurementReader");
            this.reader = reader;
            unpackTimer = new Timer("UDPMeasurementReader/unpack");
            fireMeasurementTimer = new Timer("UDPMeasurementReader/fireMeasurement");
        }

        public void run() {
            running = true;
            shutdownSemaphore = new Semaphore();

      try {
        reader.socket = null;
        try {
          reader.socket = new DatagramSocket();
          if (logger.isInfoEnabled())
              logger.info("Binding to DatagramSocket");
        } catch (SocketException e) {
          logger.error("Couldn't bind to DatagramSocket.");
          // The finally block below still releases the shutdown semaphore when binding fails.
          throw new RuntimeException("Couldn't bind to DatagramSocket.");
        }
        reader.resetDataChannel();

        // One 8 KB buffer and its streams are reused for every packet; a longer datagram is
        // truncated to the buffer size.
        byte[] buf = new byte[8 * 1024];
        DatagramPacket packet = new DatagramPacket(buf,buf.length);
        ByteArrayInputStream bin = new ByteArrayInputStream(buf);
        DataInputStream in = new DataInputStream(bin);
        reader.startupSemaphore.release();

        while (running) {
          try {
            if (logger.isDebugEnabled()) {
                logger.debug("waiting for packet");
            }
            reader.startReceive();
            reader.socket.receive(packet);
            reader.completeReceive();
            if (logger.isDebugEnabled()) {
                logger.debug("received packet: "+packet.getLength()+" bytes");
            }
            reader.now = System.currentTimeMillis();
            reader.logPacket(buf, packet);


            if (!MeasurementFactory.instance().getCommandProcessor().isStartupComplete()) {
              logger.warn("Startup not complete, yielding: " + Thread.currentThread().toString());

              // Polls every 50 ms until startup completes or the packet reaches MAX_PACKET_AGING.
              // A packet that waited the full time is then dropped by the age check below.
              while (!MeasurementFactory.instance().getCommandProcessor().isStartupComplete()
                  && (System.currentTimeMillis() - reader.now) < MAX_PACKET_AGING)
                try {
                  sleep(50);
                } catch (InterruptedException ex) {
                }
            }


            if(GlobalKeyManager.isKeyPressInProcess()) {
                if(logger.isKeyPressEnabled()) {
                    logger.keyPress("Yield: " + Thread.currentThread().toString());
                }
                // Unlike the startup wait, this has no time limit, and time spent here counts
                // toward the packet's age.
                while(GlobalKeyManager.isKeyPressInProcess()) {
                    try{ //yield processing
                        sleep(50);
                    }
                    catch(InterruptedException ex) {
                    }
                }
            }

            // Example: a packet received at time T is decoded only if this check runs before T+500
            // ms. Waiting 450 ms for startup and then 100 ms for a key press discards it.
            if ((System.currentTimeMillis() - reader.now) < MAX_PACKET_AGING) {
              unpackTimer.start();
              // Nothing calls mark, so reset returns to byte 0 and each parse starts at the
              // beginning of the buffer.
              bin.reset();
              Measurement measurement = null;
              measurement = reader.unpackMeasurement(in);

              if (logger.isDebugEnabled()) {
                logger.debug("measurement type: " + measurement.getMeasurementTitle());
              }
              unpackTimer.stop();
              fireMeasurementIfStartupComplete(measurement);

            } else {
              if (logger.isInfoEnabled())
                logger.info("packet discarded due to processing delay");
            }

          } catch (Throwable t) {
              logger.warn("Error reading measurement packet, ignoring: "+t);

            // position counts bytes consumed from the buffer start. Example: in a 120-byte packet,
            // 100 bytes read before the failure leaves 20 remaining.
            int position = buf.length - bin.available();
            int remaining = packet.getLength() - position;
            if (remaining == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Read entire packet");
                }
            } else {
                logger.warn(remaining + " bytes remaining after reading packet");
                if (logger.isDebugEnabled()) {
                    logger.debug("packet length=" + packet.getLength() + ", position=" + position + "");
                    logger.debug("packet data: \n" + UIHelper.hexDump(buf, 0, packet.getLength()));
                }
            }

            // A receive that threw skipped completeReceive, so the count is decremented here.
            if(receiveInProcessCount > 0) {
              //receive failed for some reason, counter is corrupt
              reader.completeReceive();
            }
          }
          // be sure to send ready to receive even if we had an error
          if (logger.isDebugEnabled()) {
            logger.debug("before sending ready to receive later");
          }
          // Queued after every iteration, including discards and errors, so readyToReceive is
          // issued for each packet handled.
          EventDispatchThread.invokeLater(reader.runReadyToReceive, "UdpMeasurementReader.readyToReceive");
          if (logger.isDebugEnabled()) {
            logger.debug("after sending ready to receive later");
          }
        }
        logger.debug("UDPThread no longer running");
      } finally {
        // Lets shutdown stop waiting, whether the loop ended normally or by an exception.
        shutdownSemaphore.release();
        if (logger.isInfoEnabled()) {
          logger.info("Thread shut down, port " + reader.port);
        }
      }

        }

        /**
         * Fires the measurement to the listeners if startup is complete and the
         * measurement has current settings, timing the firing.
         * @param measurement - the measurement to fire
         */
        private void fireMeasurementIfStartupComplete(Measurement measurement) {
           // Measurements arriving before startup completes, or without current settings, are
           // dropped without notice.
           if(MeasurementFactory.instance().getCommandProcessor().isStartupComplete() && measurement.hasCurrentSettings()) {
             fireMeasurementTimer.start();
             reader.fireMeasurementReceived(measurement);
             fireMeasurementTimer.stop();
           }
         }



        void shutdown() {
          if (logger.isDebugEnabled()) {
            logger.debug("shutdown()");
          }
          // Clearing the flag before closing means that when receive throws after close, the loop
          // ends instead of receiving again.
          running = false;
          reader.socket.close();
          // Waits for run's finally block, with 2000 passed as the limit.
          shutdownSemaphore.pass(2000);

          if (logger.isDebugEnabled()) {
            logger.debug("shutdown() complete");
          }
        }




    }

}
