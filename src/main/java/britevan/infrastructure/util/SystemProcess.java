package britevan.infrastructure.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs an operating system command and keeps its result: the exit code, the lines it wrote to
 * standard output and to standard error, and the exception if it could not be run. Named values
 * (such as "filename") can be attached to the result.
 * <p>
 * The same class also serves as a plain result holder: callers create one with a descriptive
 * label (for example "saveData" or "Jimi.putImage(...)") and set the exit code, exception and
 * values themselves without ever executing it.
 * <p>
 * The command is run through ShellExecutioner's system shell ("/bin/sh -c" on Linux,
 * "cmd /c" elsewhere), so shell built-ins such as "move" and "copy" work.
 */
public class SystemProcess {

    private static final Logger logger = LogManager.getLogger(SystemProcess.class);

    /**
     * The exit code before the command has finished, and after it could not be run at all. It is
     * deliberately not 0 (success) and not 1, which mount callers treat as success.
     */
    private static final int NOT_RUN = -1;

    /**
     * Receives the lines a command writes to standard output while it runs, when it is started
     * with executeWithNotification.
     */
    public interface ProcessOutputListener {
        /**
         * Called on the thread that reads the command's output, once per line, in order.
         *
         * @param line one line of output, without its line terminator
         */
        void processOutput(String line);
    }

    private final String command;
    private volatile int exitCode = NOT_RUN;
    private volatile Exception exception;
    private final Vector processOutput = new Vector();
    private final Vector processErrorOutput = new Vector();
    private final Hashtable values = new Hashtable();
    private final Vector listeners = new Vector();

    /**
     * @param command the shell command to run, or a label that names the operation when the
     *        object is only used to hold a result
     */
    public SystemProcess(String command) {
        this.command = command;
    }

    // ---------------------------------------------------------------------------------------
    // Running

    /**
     * Runs the command and waits for it to finish.
     *
     * @return the exit code, or -1 if the command could not be run
     */
    public int execute() {
        return execute(true);
    }

    /**
     * Runs the command. Output lines are collected as they arrive. Each run starts with empty
     * output, no exception and exit code -1.
     *
     * @param wait true to wait until the command has finished and its output has been read
     * @return the exit code when waiting; without waiting -1, and the exit code is set once the
     *         command finishes
     */
    public int execute(boolean wait) {
        return run(wait, false);
    }

    /**
     * Like {@link #execute(boolean)}, but every line the command writes to standard output is also
     * passed to the registered ProcessOutputListeners as soon as it is read.
     */
    public int executeWithNotification(boolean wait) {
        return run(wait, true);
    }

    public void addProcessOutputListener(ProcessOutputListener listener) {
        listeners.addElement(listener);
    }

    private int run(boolean wait, boolean notify) {
        processOutput.removeAllElements();
        processErrorOutput.removeAllElements();
        exception = null;
        exitCode = NOT_RUN;

        if (logger.isDebugEnabled()) logger.debug("executing: " + command);

        final String[] shell = ShellExecutioner.shell;
        final String[] cmd = new String[shell.length + 1];
        System.arraycopy(shell, 0, cmd, 0, shell.length);
        cmd[shell.length] = command;

        final Process process;
        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            logger.error("Couldn't execute command: " + command, e);
            exception = e;
            return exitCode;
        }

        // The command gets no input; closing its input lets a command that asks for some end
        // instead of waiting forever.
        try {
            process.getOutputStream().close();
        } catch (IOException e) {
            // nothing was written, so nothing is lost
        }

        final Thread outputReader = new OutputReader(process.getInputStream(), processOutput, notify);
        final Thread errorReader = new OutputReader(process.getErrorStream(), processErrorOutput, false);
        outputReader.start();
        errorReader.start();

        if (wait) {
            waitFor(process, outputReader, errorReader);
        } else {
            Thread waiter = new Thread("SystemProcess: " + command) {
                public void run() {
                    waitFor(process, outputReader, errorReader);
                }
            };
            waiter.setDaemon(true);
            waiter.start();
        }
        return exitCode;
    }

    /**
     * Waits for the command and for both output readers, so all output is collected before the
     * exit code is set.
     */
    private void waitFor(Process process, Thread outputReader, Thread errorReader) {
        try {
            int code = process.waitFor();
            outputReader.join();
            errorReader.join();
            exitCode = code;
            if (logger.isDebugEnabled()) logger.debug(getLogMessage());
        } catch (InterruptedException e) {
            process.destroy();
            exception = e;
            logger.warn("interrupted while waiting for: " + command);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads one output stream of the command line by line into a Vector.
     */
    private class OutputReader extends Thread {
        private final InputStream in;
        private final Vector lines;
        private final boolean notify;

        OutputReader(InputStream in, Vector lines, boolean notify) {
            super("SystemProcess output: " + command);
            this.in = in;
            this.lines = lines;
            this.notify = notify;
            setDaemon(true);
        }

        public void run() {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.addElement(line);
                    if (notify) {
                        fireProcessOutput(line);
                    }
                }
            } catch (IOException e) {
                logger.error("error reading output of: " + command, e);
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    // the stream is finished with either way
                }
            }
        }
    }

    private void fireProcessOutput(String line) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ProcessOutputListener) listeners.elementAt(i)).processOutput(line);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Result

    /**
     * @return the exit code; -1 until a run has finished or when the command could not be run,
     *         unless a caller has set another code
     */
    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * @return the exception that kept the command from running, or that a caller recorded; null if
     *         there was none
     */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean exceptionOccurred() {
        return exception != null;
    }

    /**
     * @return the lines written to standard output, as Strings; never null
     */
    public Vector getProcessOutput() {
        return processOutput;
    }

    /**
     * @return the lines written to standard error, plus any added with addErrorOutput, as
     *         Strings; never null
     */
    public Vector getProcessErrorOutput() {
        return processErrorOutput;
    }

    /**
     * Adds a line to the error output, for results that were not produced by running a command.
     */
    public void addErrorOutput(String line) {
        processErrorOutput.addElement(line);
    }

    /**
     * @return true if any line of standard output contains the given text
     */
    public boolean processOutputContains(String text) {
        for (int i = 0; i < processOutput.size(); i++) {
            if (((String) processOutput.elementAt(i)).indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a one-line summary for the log: the command, its exit code, the exception if any,
     * and all output lines. For example: "'umount /dev/hdf1' exit code 1; error output:
     * umount: /dev/hdf1: not mounted".
     */
    public String getLogMessage() {
        StringBuffer buf = new StringBuffer();
        buf.append('\'').append(command).append("' exit code ").append(exitCode);
        if (exception != null) {
            buf.append("; exception: ").append(exception);
        }
        appendLines(buf, "; output: ", processOutput);
        appendLines(buf, "; error output: ", processErrorOutput);
        return buf.toString();
    }

    private static void appendLines(StringBuffer buf, String title, Vector lines) {
        if (lines.size() == 0) {
            return;
        }
        buf.append(title);
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                buf.append(" | ");
            }
            buf.append(lines.elementAt(i));
        }
    }

    /**
     * Returns the output for display in an HTML message: the standard output lines, then the
     * error output lines, then the exception's message if there is an exception, each line ended
     * by &lt;BR&gt;. Lines are not escaped, so a line added with addErrorOutput may itself be
     * HTML. With nothing to show the result is "".
     */
    public String getOutputAsHTML() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < processOutput.size(); i++) {
            buf.append(processOutput.elementAt(i)).append("<BR>");
        }
        for (int i = 0; i < processErrorOutput.size(); i++) {
            buf.append(processErrorOutput.elementAt(i)).append("<BR>");
        }
        if (exception != null) {
            String message = exception.getMessage();
            buf.append(message != null ? message : exception.toString()).append("<BR>");
        }
        return buf.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Named values

    /**
     * @return the value stored under the name, or null
     */
    public Object get(String name) {
        return values.get(name);
    }

    /**
     * Stores a value under a name, replacing any earlier one. A null value removes the name.
     */
    public void put(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }
}
