package javax.player.control;

import javax.player.MidiPlayer;
import javax.player.VolumeControl;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;

/**
 * javax.player.control.MidiVolumeControl
 * Explanation
 * 
 * This class provide a way for the javax.player.MidiPlayer to control its volume through 
 * Midi Channel.
 * 
 */
public final class MidiVolumeControl implements VolumeControl {

    private MidiPlayer player;

    private Synthesizer _synthesizer;

    private Receiver receiver;

    public MidiVolumeControl(MidiPlayer player) {
        this.player = player;
        try {
            if (player.getSequencer() instanceof Synthesizer) {
                _synthesizer = (Synthesizer) player.getSequencer();
            } else {
                _synthesizer = MidiSystem.getSynthesizer();
            }
            _synthesizer.open();

            if (_synthesizer.getDefaultSoundbank() == null) {
                receiver = MidiSystem.getReceiver();
            } else {
                receiver = _synthesizer.getReceiver();
            }
            player.getSequencer().getTransmitter().setReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int setVolume(int volume) {
        MidiChannel channels[] = _synthesizer.getChannels();
        int scaled_volume = (int) (127.0 * volume / 100.0);
        for (int i = 0; i < channels.length; i++) {
            // 7, MIDI volume (CC# 7)
            channels[i].controlChange(7, scaled_volume);
        }
        player.postEvent("volumeChanged", null);
        return volume;
    }

}
