package javax.player;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

/**
 * javax.player.PlayerListener
 * Explanation
 * 
 * Listens to the sequencer of a MidiPlayer: at the end of the track (meta type 0x2F)
 * the player has stopped and can be started again.
 * 
 */
final class PlayerListener implements MetaEventListener {

    private MidiPlayer player;

    PlayerListener(MidiPlayer player) {
        this.player = player;
    }

    @Override
    public final void meta(MetaMessage message) {
        if (message.getType() == 0x2F) {
            player.state = 300;
            player.postEvent("endOfMedia", null);
        }
    }
}
