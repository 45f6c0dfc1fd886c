/*
 * Runs the whole game on a real display: start creates App, calls tick and waits until the game
 * thread shows the main screen, and the tests then drive it by calling GameThread's key and
 * pointer methods directly. Each input is made while holding the canvas surface's lock, which
 * repaint holds while painting, so input lands between frames. The tests check App's static fields
 * (items, sound flags, pause state, unlock message); after a tap that opens a page, they wait for
 * the scene switch before checking.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.mobile.ui.DisplayCanvas;
import javax.player.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.App;

/**
 * The game as App.onTick starts it, on the display that xvfb-run gives; keys through GameThread.
 */
class GameTest {

    /**
     * Phone key codes as DisplayCanvas maps them from the keyboard.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

    @TempDir
    static Path store;

    private static App app;

    /** The game thread paints each frame holding it: keys and taps come between frames, as the window's do. */
    private static Object surface;

    /** Waits until the game thread has switched to the scene and takes keys on it. */
    private static void waitForScene(Scene scene) throws Exception {
        // The private sceneReady flag is read through reflection on every poll.
        Field ready = GameThread.class.getDeclaredField("sceneReady");
        ready.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (GameThread.instance.scene != scene || !ready.getBoolean(GameThread.instance)) {
            // Fails the test after 10 seconds of waiting.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /** Ends the running game, if any, and starts it as the emulator does. */
    @BeforeAll
    static void start() throws Exception {
        // A test may call start again to restart: the running App is disposed first, and what it
        // saved to the store carries into the new one.
        if (app != null) {
            app.dispose(true);
        }
        System.setProperty("j2em.store", store.toString());
        app = new App();
        app.tick();
        Field field = DisplayCanvas.class.getDeclaredField("surface");
        field.setAccessible(true);
        // GameThread.instance is a DisplayCanvas, so its private surface is fetched to share the
        // paint lock.
        surface = field.get(GameThread.instance);
        waitForScene(App.mainScreen);
    }

    private static void key(int keyCode) {
        synchronized (surface) {
            // Press and release happen under one hold of the lock, so no frame falls between them.
            GameThread.instance.keyPressed(keyCode);
            GameThread.instance.keyReleased(keyCode);
        }
    }

    /** Taps a row of the menu. */
    private static void tap(int row) {
        synchronized (surface) {
            // x 120 is mid-width; y is one pixel below the row's top edge, TOP 48 plus row times
            // lineHeight, so the screen computes that row.
            GameThread.instance.pointerPressed(120, 48 + row * App.font.lineHeight + 1);
        }
    }

    private static void back() throws Exception {
        // The right soft key goes back, and the test waits until the menu shows again.
        key(RIGHT_SOFT);
        waitForScene(App.mainScreen);
    }

    @Test
    void startShowsTheMenu() {
        assertTrue(App.soundAvailable);
        // With sound the menu has four rows: sound, help, score and exit.
        assertEquals(4, App.itemCount);
        assertEquals("", App.leftLabel);
        assertNotNull(App.midiPlayer);
    }

    @Test
    void keysSetAndClearTheirBits() {
        GameThread game = GameThread.instance;
        game.keyPressed('2');
        // '2' sets bit 8 and '9' sets bits 1 and 3; a key outside the map, such as 'x', sets none.
        assertEquals(1 << 8, game.keyState);
        game.keyReleased('2');
        assertEquals(0, game.keyState);
        game.keyPressed('9');
        assertEquals((1 << 1) | (1 << 3), game.keyState);
        game.keyReleased('9');
        game.keyPressed('x');
        assertEquals(0, game.keyState);
    }

    @Test
    void soundIsTurnedOffAndOnAndKeptForTheNextStart() throws Exception {
        // Row 0 is the sound row: the first tap turns sound off and drops the MIDI player.
        tap(0);
        assertNull(App.midiPlayer);
        assertEquals(0, App.soundFlags);

        // The restarted game reads the saved flags, so sound stays off until row 0 is tapped
        // again.
        start();
        assertEquals(0, App.soundFlags);
        assertNull(App.midiPlayer);
        tap(0);
        assertEquals(1, App.soundFlags);
        assertEquals(400, ((Player) App.midiPlayer).getState());
    }

    /** The lines that the screen shows, App's items. */
    private static String[] items() throws Exception {
        // itemLabels is App's private list of the lines shown.
        Field labels = App.class.getDeclaredField("itemLabels");
        labels.setAccessible(true);
        return (String[]) labels.get(null);
    }

    @Test
    void helpAndScorePagesFitTheView() throws Exception {
        tap(1);
        waitForScene(App.secondScreen);
        assertEquals(1, App.secondScreen.state);
        // Help is wrapped into more than five lines, none wider than the view.
        assertTrue(App.itemCount > 5);
        for (String line : items()) {
            assertTrue(App.font.stringWidth(line) <= App.viewWidth, line);
        }
        back();

        tap(2);
        waitForScene(App.secondScreen);
        assertEquals(2, App.secondScreen.state);
        String url = App.buildUrl();
        // The score page is the address wrapped into lines; joined again, they equal it.
        assertEquals(url, String.join("", items()));
        assertTrue(App.itemCount > 1);
        for (String part : new String[] { "num=", "&user=", "&lang=en", "&ps=", "&pp=", "&vendor=Example+Games" }) {
            assertTrue(url.contains(part), part);
        }
        back();
    }

    @Test
    void pauseHoldsUntilFire() {
        // Pause and resume stop the music and leave App suspended; Down only shows the pause line,
        // and Fire lifts it and brings a MIDI player back.
        GameThread.instance.pause();
        GameThread.instance.resume();
        assertNull(App.midiPlayer);
        key(DOWN);
        assertTrue(App.suspended && !App.paused, "the pause line is shown");
        key(FIRE);
        assertFalse(App.suspended);
        assertNotNull(App.midiPlayer);
    }

    @Test
    void keySequenceUnlocksAndAWrongKeyStartsItAgain() {
        // Eight keys of the sequence leave it locked; the ninth, Right, completes it and shows
        // texts[6].
        for (int keyCode : new int[] { UP, DOWN, RIGHT, UP, DOWN, UP, DOWN, LEFT }) {
            key(keyCode);
        }
        assertFalse(App.unlocked);
        key(RIGHT);
        assertTrue(App.unlocked);
        assertEquals(App.texts[6], App.message);
    }

    @Test
    void textIsSplitAtLineEndsAndWidth() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // A UTF-16 big-endian byte order mark, then each char as two bytes, high byte first.
        text.write(new byte[] { (byte) 0xFE, (byte) 0xFF });
        for (char ch : "Grüße\nxxxxxxxxxxxxxxxxxxxx".toCharArray()) {
            text.write(ch >> 8);
            text.write(ch);
        }
        // The width of seven x's splits the twenty x's into 7, 7 and 6; the line end splits before
        // them, and ü and ß survive decoding.
        int width = App.font.charWidth('x') * 7;
        String[] lines = App.splitBytes(text.toByteArray(), App.font, width);
        assertArrayEquals(new String[] { "Grüße", "xxxxxxx", "xxxxxxx", "xxxxxx" }, lines);
    }
}
