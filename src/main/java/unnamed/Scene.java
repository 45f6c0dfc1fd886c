/*
 * Base class for one screen of the game. GameThread activates it, then updates it, paints it and
 * passes it input once isReady returns true. All hooks except isReady, render and update have
 * empty defaults. activate and deactivate only set the public active flag, which GameThread reads
 * when it attaches the scene.
 */
package unnamed;

import javax.mobile.ui.Graphics;

/**
 * unnamed.Scene
 * Explanation
 * 
 * Base class of a scene driven by GameThread.
 * 
 */
public abstract class Scene {

    /**
     * GameThread reads this flag when it attaches the scene. A scene that is already active is
     * neither activated nor later deactivated by GameThread.
     */
    public boolean active = false;

    public abstract boolean isReady();

    public void onDetach() {
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void setPaused(boolean paused) {
    }

    public void onKeyPressed() {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onHide() {
    }

    public abstract void render(Graphics g);

    public abstract void update();
}
