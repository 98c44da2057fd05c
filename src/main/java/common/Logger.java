package common;

/**
 * Journal d'une classe du traitement, confié à java.util.logging sous le nom de la classe.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }

    public void log(String message) {
        logger.info(message);
    }
}
