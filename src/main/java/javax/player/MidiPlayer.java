/*
 * Plays a MIDI sequence. The constructor parses the input with MidiSystem into a Sequence, opens
 * the default Sequencer and gives it that Sequence. The Player methods use the same integer states
 * as ClipPlayer: 0 closed, 100 paused, 300 stopped and 400 started. Unlike ClipPlayer, start and
 * stop also post "started" and "stopped" events through postEvent. Loop counts go straight to the
 * sequencer. getSequencer exposes the sequencer to MidiVolumeControl.
 */
package javax.player;

import java.io.InputStream;

import javax.player.control.MidiVolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * javax.player.MidiPlayer
 * Explanation
 * 
 * This is a generic implementation of Player to play MIDI format.
 * 
 */
public final class MidiPlayer extends BasePlayer {

    private Sequencer sequencer;

    private Sequence sequence;

    /**
     * Stays 0 (closed) if the constructor fails, and becomes 300 once setup succeeds. getState
     * returns it.
     */
    int state;

    public MidiPlayer(InputStream source) {
        try {
            sequence = MidiSystem.getSequence(source);
            sequencer = MidiSystem.getSequencer();
            
            // The sequencer is opened once here and stays open until close.
            sequencer.open();
            sequencer.setSequence(this.sequence);

            // Meta events from the sequencer go to a PlayerListener built with this player.
            sequencer.addMetaEventListener(new PlayerListener(this));
            // If any step above throws, the exception is only printed and the state stays 0.
            state = 300;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void close() {
        if (state != 0) {
            if (sequencer.isRunning()) {
                sequencer.stop();
            }
            if (sequencer.isOpen()) {
                sequencer.close();
            }
            state = 0;
        }
    }

    @Override
    public final void pause() {
        if (state == 0) {
            throw new IllegalStateException();
        }
        if (state == 100 || state == 200) {
            return;
        }

        if (sequencer.isRunning()) {
            sequencer.stop();
        }
        state = 100;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void rewind() throws PlayerException {
        if (state == 400) {
            return;
        }

        if (state == 0) {
            throw new IllegalStateException();
        }

        try {
            if (sequencer.isRunning()) {
                sequencer.stop();
            }
            // Setting the position to microsecond 0 makes the next start play from the beginning.
            sequencer.setMicrosecondPosition(0);
            state = 300;
        } catch (Exception e) {
            throw new PlayerException(e.getMessage());
        }
    }

    @Override
    public final void setLoops(int loops) {
        // Unlike ClipPlayer, 0 is rejected. The value goes to Sequencer.setLoopCount unchanged,
        // where -1 is LOOP_CONTINUOUSLY and n means n extra passes of the loop.
        if (loops == 0 || loops < -1) {
            throw new IllegalArgumentException();
        }

        sequencer.setLoopCount(loops);
    }

    @Override
    public final void start() throws PlayerException {
        switch (state) {
        case 0:
            throw new IllegalStateException();
        case 100:
        case 200:
            rewind();
            break;
        case 400:
            return;
        default: // 300
            break;
        }
        // From 300 the sequencer continues from its current position, because stop does not reset
        // it.
        sequencer.start();
        state = 400;

        // The event is posted after the state is set, so a listener that calls getState sees 400.
        postEvent("started", null);
    }

    @Override
    public final void stop() {
        if (state == 0) {
            throw new IllegalStateException();
        }
        sequencer.stop();
        state = 300;

        // Posted after the state becomes 300, as in start.
        postEvent("stopped", null);
    }

    @Override
    public final VolumeControl getControl(String className) {
        VolumeControl control = null;
        try {
            if (className.equals("VolumeControl")
                    || className.equals("javax.microedition.media.control.VolumeControl")) {
                control = new MidiVolumeControl(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return control;
    }

    public final Sequencer getSequencer() {
        return sequencer;
    }
}
