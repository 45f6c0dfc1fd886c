package javax.mobile.ui;

import java.awt.Graphics2D;

/**
 * javax.mobile.ui.Graphics
 * Explanation
 * 
 * Draws on a surface or an Image, over java.awt.Graphics2D. drawImage takes the
 * phone's anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32; 0 is top left.
 * 
 */
public final class Graphics {

    private Graphics2D g;

    private int translateX;

    private int translateY;

    Graphics(Graphics2D g) {
        this.g = g;
    }

    public final void setColor(int rgb) {
        g.setColor(new java.awt.Color(rgb));
    }

    public final void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public final void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public final void translate(int x, int y) {
        g.translate(x, y);
        translateX += x;
        translateY += y;
    }

    public final int getTranslateX() {
        return translateX;
    }

    public final int getTranslateY() {
        return translateY;
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        int width = img.image.getWidth();
        int height = img.image.getHeight();
        if ((anchor & 1) != 0) {
            x -= width / 2;
        } else if ((anchor & 8) != 0) {
            x -= width;
        }
        if ((anchor & 2) != 0) {
            y -= height / 2;
        } else if ((anchor & 32) != 0) {
            y -= height;
        }
        g.drawImage(img.image, x, y, null);
    }

    /**
     * Draws the region of img at (srcX, srcY) of that size with its top left at (x, y).
     */
    public final void drawRegion(Image img, int srcX, int srcY, int width, int height, int x, int y) {
        g.drawImage(img.image, x, y, x + width, y + height, srcX, srcY, srcX + width, srcY + height, null);
    }
}
