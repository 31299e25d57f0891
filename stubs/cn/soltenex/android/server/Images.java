/*
 * Stand-in for the product's backend server: the pictures its data names (covers, banners,
 * icons), drawn here instead of served from the product's image store.
 */
package cn.soltenex.android.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * A picture is a plain PNG of one colour that follows from its name, so the same name always
 * gives the same picture: icons ("ico", "icon", "ball", "btn" in the name) are square, other pictures 16:9.
 */
final class Images {

    private Images() {
    }

    /** The PNG for a picture name such as "card_101.png"; null for a name that is no picture. */
    static byte[] png(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || !name.endsWith(".png")) {
            return null;
        }
        boolean square = name.contains("ico") || name.contains("ball") || name.contains("btn") || name.contains("lottery_");
        return draw(name, square ? 128 : 640, square ? 128 : 360);
    }

    /** The picture of a name, Base64-encoded (lottery rewards travel as Base64 image data). */
    static String base64(String name) throws IOException {
        return Base64.getEncoder().encodeToString(draw(name, 96, 96));
    }

    private static byte[] draw(String name, int width, int height) throws IOException {
        // One solid colour per name, so neighbouring pictures tell apart.
        float hue = ((name.hashCode() >>> 8) & 0xFFF) / 4096f;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
