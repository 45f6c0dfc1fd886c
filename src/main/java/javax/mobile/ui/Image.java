/*
 * Wraps a BufferedImage, either a blank ARGB one or one decoded from a classpath resource.
 * Graphics draws from its image field, and getGraphics gives a new Graphics over the same pixels
 * on each call.
 */
package javax.mobile.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * javax.mobile.ui.Image
 * Explanation
 * 
 * An image: a blank one to draw on, or a PNG from the classpath.
 * 
 */
public final class Image {

    final BufferedImage image;

    private Image(BufferedImage image) {
        this.image = image;
    }

    public static Image createImage(int width, int height) {
        return new Image(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public static Image createImage(String path) throws IOException {
        InputStream in = Image.class.getResourceAsStream(path);
        // A missing resource yields null here, which becomes an IOException naming the path.
        if (in == null) {
            throw new IOException("No image " + path);
        }
        try {
            return new Image(ImageIO.read(in));
        } finally {
            in.close();
        }
    }

    public final Graphics getGraphics() {
        return new Graphics(image.createGraphics());
    }
}
