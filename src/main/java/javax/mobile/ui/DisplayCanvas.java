package javax.mobile.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * javax.mobile.ui.DisplayCanvas
 * Explanation
 * 
 * The 240x320 surface shown in the emulator's window. repaint() paints the subclass on it;
 * the window's keys and clicks wait until processEvents() hands them to the subclass.
 * Key codes are a phone's: Up -1, Down -2, Left -3, Right -4, Fire -5 (Enter and Space),
 * soft keys -6 (F1) and -7 (F2), digits, '*' and '#' as their characters.
 * 
 */
public abstract class DisplayCanvas {

    private BufferedImage surface = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);

    private Graphics graphics = new Graphics(surface.createGraphics());

    private ArrayList events = new ArrayList();

    final Canvas view = new Canvas() {
        public void update(java.awt.Graphics g) {
            paint(g);
        }

        public void paint(java.awt.Graphics g) {
            synchronized (surface) {
                g.drawImage(surface, 0, 0, null);
            }
        }
    };

    public DisplayCanvas() {
        view.setPreferredSize(new Dimension(surface.getWidth(), surface.getHeight()));
        view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                postKey(0, e);
            }

            public void keyReleased(KeyEvent e) {
                postKey(1, e);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                post(2, e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                post(3, e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                post(4, e.getX(), e.getY());
            }
        };
        view.addMouseListener(mouse);
        view.addMouseMotionListener(mouse);
    }

    private void postKey(int type, KeyEvent e) {
        int code;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            code = -1;
            break;
        case KeyEvent.VK_DOWN:
            code = -2;
            break;
        case KeyEvent.VK_LEFT:
            code = -3;
            break;
        case KeyEvent.VK_RIGHT:
            code = -4;
            break;
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_SPACE:
            code = -5;
            break;
        case KeyEvent.VK_F1:
            code = -6;
            break;
        case KeyEvent.VK_F2:
            code = -7;
            break;
        default:
            code = e.getKeyChar();
            if ((code < '0' || code > '9') && code != '*' && code != '#') {
                return;
            }
        }
        post(type, code, 0);
    }

    private void post(int type, int a, int b) {
        synchronized (events) {
            events.add(new int[] { type, a, b });
        }
    }

    public int getWidth() {
        return surface.getWidth();
    }

    public int getHeight() {
        return surface.getHeight();
    }

    /**
     * Paints the subclass on the surface, then has the window show it.
     */
    public final void repaint() {
        synchronized (surface) {
            paintScene(graphics);
        }
        view.repaint();
    }

    /**
     * The surface keeps what is painted on it until the window shows it.
     */
    public final boolean checkDirectPaint() {
        return true;
    }

    /**
     * Hands the keys and clicks that came since the last call to the subclass, on the caller's thread.
     */
    public final void processEvents() {
        Object[] pending;
        synchronized (events) {
            pending = events.toArray();
            events.clear();
        }
        for (int i = 0; i < pending.length; i++) {
            int[] e = (int[]) pending[i];
            switch (e[0]) {
            case 0:
                keyPressed(e[1]);
                break;
            case 1:
                keyReleased(e[1]);
                break;
            case 2:
                pointerPressed(e[1], e[2]);
                break;
            case 3:
                pointerReleased(e[1], e[2]);
                break;
            default:
                pointerDragged(e[1], e[2]);
                break;
            }
        }
    }

    public abstract void paintScene(Graphics g);

    public abstract void hideScene();

    public abstract void pause();

    public abstract void resume();

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    public abstract void pointerDragged(int x, int y);
}
