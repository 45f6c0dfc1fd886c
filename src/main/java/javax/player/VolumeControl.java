package javax.player;

/**
 * Sets the volume of a player, 0 to 100.
 */
public interface VolumeControl {

    public int setVolume(int level);

}
