package bribevan.android.watchface.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo catalogue server (Const.getPhotoApiUrl, host photos.example.org) and for
 * the image hosts its photo links name. It serves the catalogue JSON and the JPEGs the run gives
 * it; an image asked with w, h and fit=crop (the query PhotoApiManager adds to each link) is scaled
 * to cover w×h and cut to it around its centre, then sent as JPEG. It counts the images it has served.
 */
public final class PhotoServer {
    public static final String CATALOGUE_HOST = "photos.example.org";

    private static volatile byte[] sCatalogue;
    /** JPEGs by "host/path" of their link. */
    private static final Map<String, byte[]> sImages = new ConcurrentHashMap<>();
    private static final AtomicInteger sImagesServed = new AtomicInteger();

    private PhotoServer() {
    }

    /** Serves {@code json} as the catalogue from now on. */
    public static void serveCatalogue(String json) {
        sCatalogue = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        LocalServer.route(CATALOGUE_HOST, exchange -> {
            if (!"/api/v1/catalogue".equals(LocalServer.path(exchange))) {
                LocalServer.respond(exchange, 404, "text/plain", "no such catalogue".getBytes());
            } else {
                LocalServer.respond(exchange, 200, "application/json", sCatalogue);
            }
        });
    }

    /** Serves {@code jpeg} at {@code link} (a full URL as the catalogue names it). */
    public static void serveImage(String link, byte[] jpeg) {
        URI uri = URI.create(link);
        sImages.put(uri.getHost() + uri.getRawPath(), jpeg);
        LocalServer.route(uri.getHost(), exchange -> image(exchange, uri.getHost()));
    }

    private static void image(HttpExchange exchange, String host) throws IOException {
        byte[] jpeg = sImages.get(host + LocalServer.path(exchange));
        if (jpeg == null) {
            LocalServer.respond(exchange, 404, "text/plain", "no such image".getBytes());
            return;
        }
        String w = LocalServer.query(exchange, "w");
        String h = LocalServer.query(exchange, "h");
        if (w != null && h != null && "crop".equals(LocalServer.query(exchange, "fit"))) {
            jpeg = crop(jpeg, Integer.parseInt(w), Integer.parseInt(h));
        }
        sImagesServed.incrementAndGet();
        LocalServer.respond(exchange, 200, "image/jpeg", jpeg);
    }

    /** How many images have been served so far. */
    public static int imagesServed() {
        return sImagesServed.get();
    }

    private static byte[] crop(byte[] jpeg, int w, int h) throws IOException {
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(jpeg));
        double scale = Math.max((double) w / in.getWidth(), (double) h / in.getHeight());
        int sw = (int) Math.round(in.getWidth() * scale);
        int sh = (int) Math.round(in.getHeight() * scale);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(in, (w - sw) / 2, (h - sh) / 2, sw, sh, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }
}
