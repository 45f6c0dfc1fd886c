package javax.player;

import java.io.InputStream;

/**
 * javax.player.PlayerFactory
 * Explanation
 * 
 * Makes the player for a content type: MIDI or sampled audio.
 * 
 */
public final class PlayerFactory {

    public static Player createPlayer(InputStream source, String type) throws PlayerException {
        if (type.equals("audio/midi")) {
            return new MidiPlayer(source);
        }
        if (type.equals("audio/x-wav")) {
            return new ClipPlayer(source);
        }
        throw new PlayerException("Unsupported content type: " + type);
    }
}
