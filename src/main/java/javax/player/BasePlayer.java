package javax.player;

/**
 * javax.player.BasePlayer
 * Explanation
 * 
 * Base class of the players. Player has no way to add a listener, so the events
 * that the players and their controls post reach no one.
 * 
 */
public abstract class BasePlayer implements Player {

    public void postEvent(String event, Object data) {
    }
}
