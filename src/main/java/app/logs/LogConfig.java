package app.logs;

/**
 * Prefix of the step-log and log-archive file names.
 */
public class LogConfig {
    public static String namePrefix = "cpc_android";
}
