package z.hol.gq;

/**
 * Receives the errors GsonQuick meets while converting.
 */
public interface GsonQuickLogger {

    void e(String message, Exception exception);
}
