/*
 * Exercises the players through PlayerFactory and GameThread's start and volume helpers, using
 * sounds built in memory: a one-note MIDI sequence and a half-second 16-bit mono WAV. States are
 * checked as numbers: 300 after creation and after stop, 400 while started, and 0 after close. The
 * two waiting tests poll every 50 ms, for up to 10 seconds, until a sound started for one loop
 * leaves 400, and then check that it starts again.
 */
package javax.player;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

import unnamed.GameThread;

class PlayerTest {

    private static ByteArrayInputStream tune() throws Exception {
        // 24 ticks per quarter note; the note is on at tick 0 and off at tick 12, half a quarter
        // note.
        Sequence sequence = new Sequence(Sequence.PPQ, 24);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 12));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written as a type 0 MIDI file, a single track, into memory.
        MidiSystem.write(sequence, 0, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    void musicStartsStopsAndCloses() throws Exception {
        Player player = PlayerFactory.createPlayer(tune(), "audio/midi");
        assertEquals(300, player.getState());
        GameThread.startPlayer(player, -1);
        GameThread.setVolume(player, 55);
        assertEquals(400, player.getState());
        // setLoops refuses 0 with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> player.setLoops(0));
        player.stop();
        assertEquals(300, player.getState());
        player.close();
        assertEquals(0, player.getState());
        // A closed player refuses start with IllegalStateException.
        assertThrows(IllegalStateException.class, player::start);
    }

    @Test
    void tuneThatWasNotLoopedEndsAndStartsAgain() throws Exception {
        Player player = PlayerFactory.createPlayer(tune(), "audio/midi");
        GameThread.startPlayer(player, 1);
        long end = System.currentTimeMillis() + 10000;
        while (player.getState() == 400 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // At the end of the track PlayerListener sets the state back to 300, so the player is
        // startable again.
        assertEquals(300, player.getState());
        GameThread.startPlayer(player, -1);
        assertEquals(400, player.getState());
        player.close();
    }

    @Test
    void sampledSoundPlaysToItsEndAndAgain() throws Exception {
        // 8000 Hz, 16-bit, mono, signed, little-endian: the 8000 bytes are 4000 frames, half a
        // second.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        byte[] pcm = new byte[8000];
        for (int i = 0; i < pcm.length; i += 2) {
            // Only the high byte of each little-endian sample is set, giving a sine of at most 60
            // in that byte.
            pcm[i + 1] = (byte) (Math.sin(i / 10.0) * 60);
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        // The frame count is the byte count over 2 bytes a frame, 4000.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                AudioFileFormat.Type.WAVE, wav);

        Player player = PlayerFactory.createPlayer(new ByteArrayInputStream(wav.toByteArray()), "audio/x-wav");
        assertTrue(player instanceof ClipPlayer);
        GameThread.startPlayer(player, 1);
        assertEquals(400, player.getState());
        // setVolume answers the level it set, here 30.
        assertEquals(30, player.getControl("VolumeControl").setVolume(30));
        long end = System.currentTimeMillis() + 10000;
        while (player.getState() == 400 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(300, player.getState());
        GameThread.startPlayer(player, 1);
        assertEquals(400, player.getState());
        player.stop();
        assertEquals(300, player.getState());
        player.close();
    }

    @Test
    void unknownContentTypeIsRefused() {
        // A type other than audio/midi or audio/x-wav throws PlayerException.
        assertThrows(PlayerException.class, () -> PlayerFactory.createPlayer(new ByteArrayInputStream(new byte[0]), "video/mpeg"));
    }
}
