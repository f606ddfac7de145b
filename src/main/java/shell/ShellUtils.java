/*
 * Runs one command in a fresh shell and collects the outcome: execCommand starts the shell, writes
 * the command and an exit to its stdin, and waits for it to end. It then drains stdout and stderr
 * through read into a CommandResult, and it turns any exception into a result of -1.
 */
package shell;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs one shell command in "sh" (or "su" as root) and returns its exit code with what it wrote to
 * stdout and stderr.
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Holds the exit code, or -1 when the run threw, together with the collected stdout and stderr
     * text.
     */
    public static final class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // The trailing exit ends the shell once the command has run, so waitFor can return;
            // closing the stream also ends its input.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            int result = process.waitFor();
            return new CommandResult(result, read(new BufferedReader(new InputStreamReader(process.getInputStream()))),
                    read(new BufferedReader(new InputStreamReader(process.getErrorStream()))));
        } catch (Exception e) {
            // Any exception lands here, a null command included: successMsg is null and errorMsg
            // holds the exception text.
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                // Ends the process whether the run succeeded or threw.
                process.destroy();
            }
        }
    }

    /**
     * Reads to the end and joins the lines with no separator, so output "a\nb" comes back as "ab";
     * it then closes the reader.
     */
    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }
}
