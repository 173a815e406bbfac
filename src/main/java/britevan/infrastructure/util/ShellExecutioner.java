/*
 * Runs shell commands and restarts the device or its GUI. reboot and restartGUI both first stop
 * the command listener and send "closeGui". They then run a shell command on an embedded system,
 * or end the JVM elsewhere.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * This class executes operating system commands.
 */
public class ShellExecutioner
{
    /**
     * Chosen once at class load from the OS name, so the whole command string is passed as a
     * single argument to the shell.
     */
    static final String[] shell;

    static
    {
        if (RuntimeConfiguration.isLinux())
        {
            shell = new String[]{"/bin/sh", "-c"};
        }
        else
        {
            shell = new String[]{"cmd", "/c"};
        }
    }

    public static void reboot()
    {
        closeGui();

        if (RuntimeConfiguration.isEmbedded())
        {
            exec("/sbin/reboot");
        }
        else
        {
            // simulate PC-restart...
            simulateRestartOnPC();
        }
    }

    public static void restartGUI()
    {
        closeGui();

        if (RuntimeConfiguration.isEmbedded())
        {
            exec("killall _siege; killall _siege; sleep 1; /flash/linux/etc/rc.d/rc3.d/S55egGui.sh");
        }
        else
        {
            // simulate PC-restart...
            simulateRestartOnPC();
        }
    }

    private static void simulateRestartOnPC()
    {
        System.exit(0);
    }

    private static void closeGui()
    {
        CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
        commandProcessor.stopCommandListener();
        commandProcessor.send("closeGui");
    }

    static void exec(final String command)
    {
        try
        {
            // On Linux, "/sbin/reboot" becomes {"/bin/sh", "-c", "/sbin/reboot"}.
            final String[] cmd = new String[shell.length + 1];
            System.arraycopy(shell, 0, cmd, 0, shell.length);
            cmd[shell.length] = command;

            // Copy the command's output both to a log file and to stdout
            final ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            // Merging stderr into stdout lets the one read loop drain all output.
            processBuilder.redirectErrorStream(true);
            final Process process = processBuilder.start();
            final File outputFile = new File(System.getProperty("java.io.tmpdir"), "shellexec.log");
            // FileWriter truncates the file, so it keeps only the latest command's output.
            final OutputStreamWriter fos = new FileWriter(outputFile);

            InputStream is = process.getInputStream();
            int c;

            try
            {
                while ((c = is.read()) != -1)
                {
                    fos.write(c);
                    System.out.print((char) c);
                }
            }
            finally
            {
                try
                {
                    is.close();
                }
                finally
                {
                    fos.close();
                }
            }

            // Reached only after the output stream ends; the exit code is not examined.
            process.waitFor();
        }
        catch (final Exception exp)
        {
            // Any failure, including an interrupted wait, surfaces as an unchecked exception
            // carrying only the message text.
            throw new RuntimeException("Couldn't execute command: " + exp);
        }
    }
}
