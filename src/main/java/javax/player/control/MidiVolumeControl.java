/*
 * Sets MIDI playback volume by sending controller 7 to every channel of a synthesizer. The
 * constructor picks that synthesizer: the sequencer itself when it is one, otherwise the default
 * synthesizer. It then connects the sequencer's transmitter to a receiver, chosen by whether a
 * default soundbank exists.
 */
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

    private Synthesizer synthesizer;

    private Receiver receiver;

    public MidiVolumeControl(MidiPlayer player) {
        this.player = player;
        try {
            // When the sequencer is also a synthesizer, volume messages go to the same device that
            // plays the notes.
            if (player.getSequencer() instanceof Synthesizer) {
                synthesizer = (Synthesizer) player.getSequencer();
            } else {
                synthesizer = MidiSystem.getSynthesizer();
            }
            synthesizer.open();

            // With no default soundbank, the sequencer is routed to the system default receiver
            // instead of this synthesizer's receiver.
            if (synthesizer.getDefaultSoundbank() == null) {
                receiver = MidiSystem.getReceiver();
            } else {
                receiver = synthesizer.getReceiver();
            }
            player.getSequencer().getTransmitter().setReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int setVolume(int volume) {
        MidiChannel channels[] = synthesizer.getChannels();
        // Maps 0..100 onto the MIDI range 0..127, truncating: volume 50 gives 63.5, stored as 63,
        // and 100 gives 127.
        int scaledVolume = (int) (127.0 * volume / 100.0);
        for (int i = 0; i < channels.length; i++) {
            // 7, MIDI volume (CC# 7)
            channels[i].controlChange(7, scaledVolume);
        }
        player.postEvent("volumeChanged", null);
        return volume;
    }

}
