package javax.game;

import com.ses.j2em.Emulator;
import javax.mobile.common.NotImplementedException;
import javax.mobile.ui.Settings;

/**
 * javax.game.GameScreen
 * Explanation
 * 
 * Base class of the application. Subclasses implement onTick and onDispose;
 * the application descriptor's attributes are read through getAppProperty.
 * 
 */
public abstract class GameScreen {

    public Settings store = new Settings();

    public GameScreen() {
    }

    protected abstract void onTick();

    protected abstract void onDispose();

    /**
     * Final, so every tick goes through the subclass's onTick.
     */
    public final void tick() {
        onTick();
    }

    /**
     * The unload flag does not change what happens: onDispose runs, then store is cleared, so the
     * settings cannot be used afterwards.
     */
    public final void dispose(boolean unload) {
        onDispose();
        store = null;
    }

    /**
     * Application descriptor attribute
     * 
     * @param name the attribute's name
     * @return the attribute's value, or null
     */
    public static String getAppProperty(String name) {
    	return Emulator.getInstance().getAppProperty(name);
    }


    public static void shutdown()
    {
    	Emulator.getInstance().exit();
    }
    
	/**
	 * Always throws.
	 * @return never returns normally
	 * @throws NotImplementedException always
	 */
	public static boolean notImplemented() throws NotImplementedException {
        throw new NotImplementedException("Not implemented");
	}
}
