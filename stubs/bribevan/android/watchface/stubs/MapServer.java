/*
 * Answers static-map requests on the local server, ignoring every query parameter but size, scale
 * and maptype, so centre, zoom and markers never change the image.
 */
package bribevan.android.watchface.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the static map service (maps.googleapis.com/maps/api/staticmap). No map is
 * rendered: it answers a plain JPEG of the size asked (size=WxH times scale), one colour per
 * maptype, and counts the maps it has served.
 */
public final class MapServer {
    public static final String HOST = "maps.googleapis.com";
    private static final AtomicInteger sServed = new AtomicInteger();

    private MapServer() {
    }

    public static void serve() {
        LocalServer.route(HOST, exchange -> {
            String size = LocalServer.query(exchange, "size");
            if (!"/maps/api/staticmap".equals(LocalServer.path(exchange)) || size == null || !size.matches("\\d+x\\d+")) {
                LocalServer.respond(exchange, 400, "text/plain", "bad map request".getBytes());
                return;
            }
            String scaleText = LocalServer.query(exchange, "scale");
            int scale = scaleText == null ? 1 : Integer.parseInt(scaleText);
            String[] wh = size.split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(wh[0]) * scale, Integer.parseInt(wh[1]) * scale, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            String type = String.valueOf(LocalServer.query(exchange, "maptype"));
            g.setColor(type.equals("satellite") ? new Color(0x2E4A1F) : type.equals("hybrid") ? new Color(0x556B2F) : new Color(0xE8E4D8));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", bytes);
            sServed.incrementAndGet();
            LocalServer.respond(exchange, 200, "image/jpeg", bytes.toByteArray());
        });
    }

    public static int served() {
        return sServed.get();
    }
}
