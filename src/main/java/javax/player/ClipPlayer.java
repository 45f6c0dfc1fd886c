/*
 * Plays a sampled audio stream. The constructor reads the whole input into a Java Sound Clip. The
 * Player methods then drive that clip through the integer states 0, 100, 300 and 400, which they
 * check and set. A line listener moves the state from 400 back to 300 when the clip stops, so
 * start can play it again. setLoops stores a count that start passes to Clip.loop. getClip exposes
 * the clip to ClipVolumeControl.
 */
package javax.player;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.player.control.ClipVolumeControl;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * javax.player.ClipPlayer
 * Explanation
 * 
 * This is a generic implementation of Player to play PCM Audio format.
 * 
 * The whole audio stream is loaded into a Clip.
 * 
 */
public final class ClipPlayer extends BasePlayer {

    private int loopCount;

    private Clip clip;

    private int state;

    private AudioInputStream audio;

    public ClipPlayer(InputStream source) {
        try {
            BufferedInputStream bis;
            // The input is wrapped in a BufferedInputStream unless it already is one, so the
            // stream supports mark and reset, which format detection in getAudioInputStream relies
            // on.
            if (source instanceof BufferedInputStream) {
                bis = (BufferedInputStream) source;
            } else {
                bis = new BufferedInputStream(source);
            }
            audio = AudioSystem.getAudioInputStream(bis);

            clip = AudioSystem.getClip();
            // Opening loads all the decoded audio into the clip, so playback no longer reads from
            // the input stream.
            clip.open(audio);
            clip.addLineListener(new LineListener() {
                // at its natural end the clip has stopped and can be started again
                public void update(LineEvent event) {
                    // Only a STOP seen while started changes the state, so a stop that arrives
                    // while paused leaves 100 as it is.
                    if (event.getType() == LineEvent.Type.STOP && state == 400) {
                        state = 300;
                    }
                }
            });
            // Loop points from frame 0 to -1 cover the whole clip, from the first frame to the
            // last.
            clip.setLoopPoints(0, -1);
            loopCount = 0;
            // If any step above throws, the exception is only printed and state stays at its
            // default 0, the closed state.
            state = 300;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void close() {
        // A second close sees state 0 and does nothing.
        if (state != 0) {
            if (clip.isRunning()) {
                clip.stop();
            }
            if (clip.isOpen()) {
                clip.close();
            }
            state = 0;
        }
    }

    @Override
    public final void pause() {
        if (state == 0) {
            throw new IllegalStateException();
        }
        // Pausing a player that is already paused returns at once.
        if (state == 100 || state == 200) {
            return;
        }

        if (clip.isRunning()) {
            clip.stop();
        }
        state = 100;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void rewind() throws PlayerException {
        // While started, rewind leaves the position alone. Otherwise it stops the clip, seeks to
        // frame 0 and reports 300, wrapping any failure in a PlayerException.
        if (state == 400) {
            return;
        }

        if (state == 0) {
            throw new IllegalStateException();
        }

        try {
            if (clip.isRunning()) {
                clip.stop();
            }
            clip.setFramePosition(0);
            state = 300;
        } catch (Exception e) {
            throw new PlayerException(e.getMessage());
        }
    }

    @Override
    public final void setLoops(int loops) {
        if (loops < -1) {
            throw new IllegalArgumentException();
        }

        // Clip.loop counts extra repeats after the first play, so each value other than -1 is
        // decremented: setLoops(3) stores 2, which plays once and repeats twice. -1 stays -1,
        // which is Clip.LOOP_CONTINUOUSLY.
        loopCount = loops;
        if (loops != -1) {
            loopCount--;
        }
    }

    @Override
    public final void start() throws PlayerException {
        // From a paused state, start rewinds first so play begins at frame 0. When already started
        // it returns. From 300 it plays on from the current frame position.
        switch (state) {
        case 0:
            throw new IllegalStateException();
        case 100:
        case 200:
            rewind();
            break;
        case 400:
            return;
        default:
            break;
        }
        clip.loop(loopCount);
        state = 400;
    }

    @Override
    public final void stop() {
        if (state == 0) {
            throw new IllegalStateException();
        }
        // stop leaves the frame position where it is, so a later start from 300 resumes there.
        clip.stop();
        state = 300;
    }

    @Override
    public final VolumeControl getControl(String className) {
        VolumeControl control = null;
        try {
            // The only control offered is volume, matched by the short name or the full name
            // shown. Any other name returns null.
            if (className.equals("VolumeControl")
                    || className.equals("javax.microedition.media.control.VolumeControl")) {
                control = new ClipVolumeControl(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return control;
    }

    /**
     * ClipVolumeControl reads its MASTER_GAIN control from this clip.
     */
    public final Clip getClip() {
        return clip;
    }
}
