/*
 * Runs the game loop on its own thread and also serves as the display canvas. launch creates the
 * single instance, registers it and the GameScreen with Settings, and starts the thread that runs
 * run. Each frame updates the current Scene unless suspended, processes events, repaints and
 * sleeps out the rest of frameTime. A scene change requested through setScene is applied after the
 * frame. Key events turn codes into bits of keyState through a 19-entry map read from /keymap.bin,
 * and scenes test those bits with isKeyDown. The static helpers wrap players, record stores and
 * resources, and most of them catch exceptions and return null or do nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.game.GameScreen;
import javax.player.Player;
import javax.player.PlayerFactory;
import javax.player.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.storage.RecordStore;
import javax.mobile.ui.DisplayCanvas;
import javax.mobile.ui.Graphics;
import javax.mobile.ui.Image;
import javax.mobile.ui.Settings;

public final class GameThread extends DisplayCanvas implements Runnable {

    /**
     * Set by launch and set back to null when run ends after a stop.
     */
    public static GameThread instance;

    public Thread thread;

    private int keyMap[];

    private boolean running;

    private GameScreen screen;

    /**
     * Bit i is set while the key in keyMap[i] is held, for i from 0 to 14. Entries 15 to 18 set
     * two of bits 0 to 3.
     */
    public short keyState;

    public Scene scene;

    /**
     * True only while the scene may be updated, painted and given pointer and key-press callbacks.
     * setScene clears it at once, so the outgoing scene gets none of these before the switch.
     */
    private boolean sceneReady;

    /**
     * Whether the attached scene was already active when attached. On detach, run deactivates only
     * scenes it activated itself.
     */
    private boolean sceneWasActive;

    private Scene nextScene;

    /**
     * Target frame length in milliseconds. 66 gives about 15 frames per second.
     */
    public long frameTime;

    private boolean exitOnStop;

    private boolean stopRequested;

    /**
     * While true, run skips scene.update. pause sets it, and resume clears it only when no scene
     * is ready.
     */
    public boolean suspended;

    /**
     * Checked once here. When false, paintScene draws through an off-screen image.
     */
    private boolean supportsDirectPaint;

    private Image buffer;

    private Graphics bufferGraphics;

    private GameThread(GameScreen gamescr) {

        screen = gamescr;
        exitOnStop = true;
        stopRequested = false;
        suspended = false;
        running = true;
        keyState = 0;
        frameTime = 66;
        supportsDirectPaint = checkDirectPaint();

        keyMap = new int[19];
        byte[] buf;
        // The file length selects the entry width: 19 bytes, 38 bytes as 16-bit big-endian values,
        // or 76 bytes as 32-bit big-endian values read with readInt. The short cast sign-extends,
        // so the bytes FF FE give -2. Any other length leaves every entry 0.
        switch ((buf = readResource("/keymap.bin")).length) {
        default:
            break;
        // tight map
        case 19:
            for (int i = 0; i < 19; i++) {
                keyMap[i] = buf[i];
            }
            break;
        // short map
        case 19 * 2: {
            int i = 0;
            int z = 0;
            while (i < 19) {
                keyMap[i] = (short) (((buf[z] & 0xFF) << 8) | (buf[z + 1] & 0xFF));
                i++;
                z += 2;
            }
            break;
        }
        // integer map
        case 19 * 4: {
            int i = 0;
            int z = 0;
            while (i < 19) {
                keyMap[i] = readInt(buf, z);
                i++;
                z += 4;
            }
            break;
        }
        }
        // our scene is not ready, yet..
        sceneReady = false;
    }

	/**
	 * The instance is created and registered with Settings before its thread starts. The returned
	 * object is also kept in the static instance field.
	 */
	public static GameThread launch(GameScreen gamescr) {
		instance = new GameThread(gamescr);
		Settings.setScreen(gamescr);
		Settings.setRunner(instance);
		instance.thread = new Thread(instance);
		instance.thread.start();
		return instance; 
	}
	
    public final void hideScene() {
        if (sceneReady) {
            scene.onHide();
        }
    }

    public final void paintScene(Graphics g) {
        if (!sceneReady) {
            return;
        }
        // Nothing is drawn while running is false.
        if (running) {
            if (supportsDirectPaint) {
                scene.render(g);
                return;
            }
            // render off-screen first, then copy to the screen
            if (buffer == null) {
                // The buffer is created at the canvas size on first use and reused for later
                // frames.
                buffer = Image.createImage(getWidth(), getHeight());
                bufferGraphics = buffer.getGraphics();
            }
            scene.render(bufferGraphics);
            g.drawImage(buffer, 0, 0, 0);
            return;
        }
    }

    public final void run() {

        long startTime;
        long endTime;
        long elapsed;

        // The loop runs until stop sets stopRequested. While paused it polls every millisecond,
        // but still applies scene switches.
        while (!stopRequested) {
            if (running) {

                startTime = System.currentTimeMillis();

                // Suspension skips only scene.update. Events are still processed and repaint is
                // still requested.
                if (!suspended) {
                    // has scene -- scene must update properly
                    if (scene != null) {
                        if (sceneReady) {
                            scene.update();
                        }
                    }
                }
                processEvents();

                repaint();

                endTime = System.currentTimeMillis();
                elapsed = endTime - startTime;

                // Example: with frameTime 66 and a frame that took 20 ms, the thread sleeps 46 ms.
                // A frame over 66 ms does not sleep, and the next one starts at once.
                if (elapsed < frameTime) {
                    try {
                        Thread.sleep(frameTime - elapsed);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            }

            // we need to switch the scene
            if (scene != nextScene) {
                // The switch runs on this thread between frames, so it never overlaps
                // scene.update. The old scene is detached, and deactivated only if this thread
                // activated it.
                sceneReady = false;
                if (scene != null) {
                    scene.onDetach();
                    if (!sceneWasActive) {
                        scene.deactivate();
                    }
                }
                scene = nextScene;
                if (scene != null) {
                    sceneWasActive = scene.active;
                    if (!sceneWasActive) {
                        scene.activate();
                    }
                    // isReady is asked only at the switch. Because scene then equals nextScene, a
                    // scene that was not ready stays attached without updates until setScene is
                    // called again.
                    if (scene.isReady()) {
                        if (!running) {
                            scene.setPaused(false);
                        }
                        sceneReady = true;
                    }
                }
            }
        }

        // The flags are reset. The emulator exits when exitOnStop is set, and instance is set back
        // to null.
        if (stopRequested) {
            suspended = false;
            stopRequested = false;
            if (exitOnStop) {
                GameScreen.shutdown();
            }
            instance = null;
        }
    }

    /**
     * Requests no next scene and asks run to end. run finishes its current pass first, then calls
     * GameScreen.shutdown if exitOnStop is true.
     */
    public final synchronized void stop(boolean exitOnStop) {
        setScene(null);
        this.exitOnStop = exitOnStop;
        stopRequested = true;
    }

    /**
     * Only records the request, and run performs the switch. Passing the scene that is already
     * current clears sceneReady but triggers no switch, so that scene stops receiving updates.
     */
    public final synchronized void setScene(Scene scene) {
        sceneReady = false;
        nextScene = scene;
    }

    public final void keyPressed(int keyCode) {
        int i = 0;
        boolean found = false;
        // The scan runs from 14 down to 0 and stops at the first match, so if two entries share a
        // code the higher index wins. Entries 15 to 18 are checked only when none of 0 to 14
        // matched. Example: a code equal to keyMap[16] sets bits 0 and 3, which is keyState |= 9.
        for (i = 14; i >= 0; i--) {
            if (keyCode == keyMap[i]) {
                keyState |= (1 << i);
                found = true;
                break;
            }
        }
        // entries 15..18 map to two keys at once
        if (!found) {
            if (keyCode == keyMap[15]) {
                keyState |= (1 << 0) | (1 << 2);
            } else if (keyCode == keyMap[16]) {
                keyState |= (1 << 0) | (1 << 3);
            } else if (keyCode == keyMap[17]) {
                keyState |= (1 << 1) | (1 << 2);
            } else if (keyCode == keyMap[18]) {
                keyState |= (1 << 1) | (1 << 3);
            }
        }
        // Only presses notify the scene. keyReleased just clears the bits.
        if (running && sceneReady) {
            scene.onKeyPressed();
        }
    }

    public final void keyReleased(int keyCode) {
        int i = 0;
        boolean found = false;
        for (i = 14; i >= 0; i--) {
            if (keyCode == keyMap[i]) {
                keyState &= ~(1 << i);
                found = true;
                break;
            }
        }
        if (!found) {
            if (keyCode == keyMap[15]) {
                keyState &= ~((1 << 0) | (1 << 2));
            } else if (keyCode == keyMap[16]) {
                keyState &= ~((1 << 0) | (1 << 3));
            } else if (keyCode == keyMap[17]) {
                keyState &= ~((1 << 1) | (1 << 2));
            } else if (keyCode == keyMap[18]) {
                keyState &= ~((1 << 1) | (1 << 3));
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        if (running && sceneReady) {
            scene.onPointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (running && sceneReady) {
            scene.onPointerReleased(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (running && sceneReady) {
            scene.onPointerDragged(x, y);
        }
    }

    /**
     * i is the same index used for keyMap: 0 to 14, where combo keys also count as bits 0 to 3.
     */
    public final boolean isKeyDown(int i) {
        if ((keyState & (1 << i)) != 0) {
            return true;
        }
        return false;
    }

    /**
     * suspended stays set after a later resume while a scene is ready, so scene updates stay off
     * until it is cleared elsewhere.
     */
    public final void pause() {
        running = false;
        suspended = true;
        if (sceneReady) {
            scene.setPaused(false);
        }
    }

    public final void resume() {
        running = true;
        if (sceneReady) {
            scene.setPaused(true);
        } else {
            suspended = false;
        }
    }

    // this machine gives a sampled-audio line
    public static boolean isAudioAvailable() {
        // Asks whether any installed mixer offers a Clip line.
        return AudioSystem.isLineSupported(new Line.Info(Clip.class));
    }

    // this machine gives a MIDI sequencer
    public static boolean isMidiAvailable() {
        try {
            // getSequencer(false) gets the default sequencer without connecting it to the default
            // synthesizer. Any exception counts as no MIDI.
            return MidiSystem.getSequencer(false) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setVolume(Object obj, int volume) {
        VolumeControl control;
        // obj must be a Player. A player with no volume control is left unchanged.
        if ((control = ((Player) obj).getControl("VolumeControl")) == null) {
            return;
        }
        control.setVolume(volume);
    }

    private Object createPlayer(String path, String type) {
        Player p;
        p = null;
        InputStream input;

        try {
            // A missing resource, or any failure in the factory, gives null.
            if ((input = openResource(path)) != null) {
                p = PlayerFactory.createPlayer(input, type);
            }
        } catch (Exception e) {
        }
        return p;
    }

    public final Object loadPlayer(String path, String type) {
        return createPlayer(path, type);
    }

    public final void releasePlayer(Object obj) {
        if (obj != null) {
            // Errors from stop and pause, such as IllegalStateException from a closed player, are
            // ignored so that close still runs.
            try {
                ((Player) obj).stop();
                ((Player) obj).pause();
            } catch (Exception e) {
            }
            ((Player) obj).close();
        }
    }

    public static void startPlayer(Object obj, int loops) {
        if (obj != null) {
            Player player;
            // 400: already started
            if ((player = (Player) obj).getState() != 400) {
                try {
                    player.setLoops(loops);
                    player.rewind();
                    player.start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Big-endian order: 0x01020304 becomes the bytes 01 02 03 04, which readInt turns back into
     * the same int.
     */
    public static void writeInt(int val, byte[] buf, int ofs) {
        buf[ofs] = (byte) (val >>> 24);
        buf[ofs + 1] = (byte) (val >>> 16);
        buf[ofs + 2] = (byte) (val >>> 8);
        buf[ofs + 3] = (byte) val;
    }

    /**
     * Masking each byte with 0xFF stops sign extension, so FF FF FF FE reads as -2.
     */
    public static int readInt(byte[] buf, int ofs) {
        return (buf[ofs] & 0xFF) << 24 | (buf[ofs + 1] & 0xFF) << 16 | (buf[ofs + 2] & 0xFF) << 8 | (buf[ofs + 3] & 0xFF);
    }

    public static byte[][] loadRecords(String recname) {
        byte result[][];
        result = null;
        try {
            RecordStore store;
            int size;
            int i;
            // The store must already exist. If it does not, the call on the null store throws, the
            // exception is caught, and null is returned. If a later record read fails, the array
            // comes back with nulls from that point on.
            result = new byte[(size = (store = RecordStore.openStore(recname, false)).getNumRecords())][];
            i = 0;
            while (i < size) {
                result[i] = store.getRecord(i + 1);
                i++;
            }
            store.closeStore();
        } catch (Exception e) {
        }
        return result;
    }

    public static void saveRecords(String recname, byte[][] data) {
        try {
            RecordStore store;
            store = RecordStore.openStore(recname, true);
            // Only data[0] is stored, always as record 1. The other entries of data are not
            // written.
            if (store.getNumRecords() <= 0) {
                store.addRecord(data[0], 0, data[0].length);
            } else {
                store.setRecord(1, data[0], 0, data[0].length);
            }
            store.closeStore();
        } catch (Exception e2) {
        }
    }

    public final InputStream openResource(String path) {
        // Resolved relative to this class, so a path starting with "/" is looked up from the
        // classpath root. The result is null when the resource is absent.
        return getClass().getResourceAsStream(path);
    }

    public final DataInputStream openDataResource(String res) {
        return new DataInputStream(openResource(res));
    }

    /**
     * Loops because read may return fewer bytes than asked for. Reaching the end of the stream
     * before len bytes have been read throws EOFException.
     */
    public static final void readFully(InputStream is, byte b[], int off, int len) throws IOException {
        while (len > 0) {
            int read;
            read = is.read(b, off, len);
            if (read < 0) {
                throw new EOFException();
            }
            off += read;
            len -= read;
        }
    }

    private byte[] readResource(String path) {
        byte result[];
        InputStream is;
        result = null;

        // A missing resource gives null. The stream is closed after reading, and errors from close
        // are ignored.
        if ((is = openResource(path)) != null) {
            result = readAll(is);
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream is) {
        byte buf[];
        byte result[];
        int r;
        byte newres[];

        buf = null;
        result = null;

        try {
            buf = new byte[1024];
            while ((r = is.read(buf)) != -1) {
                int c;
                // Each chunk allocates a new array and copies into it. Example: for 1500 bytes,
                // the first read gives 1024, and the second gives 476, making 1500. Since 476 is
                // less than 1024, that result is returned.
                newres = new byte[(c = (result != null ? result.length : 0)) + r];
                if (result != null) {
                    System.arraycopy(result, 0, newres, 0, result.length);
                }
                System.arraycopy(buf, 0, newres, c, r);
                result = newres;
                // a short read is taken as the end of the stream
                if (r >= buf.length) {
                    continue;
                }
                return result;
            }
        } catch (IOException ex) {
        }
        return result;
    }

    public final Image loadImage(String path) {
        Image img;
        img = null;

        try {
            // The ".png" suffix is added here. A failed load returns null.
            img = Image.createImage(path + ".png");
        } catch (IOException e) {
        }
        return img;
    }
}
