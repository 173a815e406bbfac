package britevan.infrastructure.util;

/**
 * The debug service that MainWindow starts. This build serves nothing: startup() only records in
 * the log that no debug service is running, and opens no socket.
 */
public class DebugServer {
  static final Logger logger = LogManager.getLogger(DebugServer.class);

  private DebugServer() {
  }

  public static void startup() {
    logger.info("No debug service in this build");
  }
}
