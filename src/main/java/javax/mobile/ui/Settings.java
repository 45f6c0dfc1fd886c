package javax.mobile.ui;

import com.ses.j2em.Emulator;
import javax.game.GameScreen;

/**
 * javax.mobile.ui.Settings
 * Explanation
 * 
 * The display: the MIDlet being shown, and the canvas that goes into the emulator's window.
 * 
 */
public class Settings {

    public static void setScreen(GameScreen screen) {
        Emulator.getInstance().setScreen(screen);
    }

    public static void setRunner(DisplayCanvas runner) {
        Emulator.getInstance().setRunner(runner, runner.view);
    }
}
