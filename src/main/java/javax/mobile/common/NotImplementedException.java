package javax.mobile.common;

/**
 * Thrown by what the runtime does not implement.
 */
public class NotImplementedException extends RuntimeException {

    public NotImplementedException(String message) {
        super(message);
    }
}
