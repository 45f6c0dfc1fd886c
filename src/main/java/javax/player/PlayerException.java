package javax.player;

/**
 * Thrown when a player can not be made or can not do what it was asked.
 */
public class PlayerException extends Exception {

    public PlayerException(String message) {
        super(message);
    }
}
