/*
 * Paints a scrolling backdrop on a 176x220 screen: a solid fill, layer 0 at three fixed spots,
 * layer 2 tiled from y 80, then a bottom-aligned tiled layer chosen by BirdGameCanvas.mapVariant.
 * Every horizontal shift comes from the shared scrollX. loadImages must run before paint, since
 * paint reads the variant layer's height directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop {

    /**
     * Slots 0 and 2 are loaded for every map, slot 1 only for mapVariant 0 and slot 3 only for
     * mapVariant 1.
     */
    private static Image[] layers = new Image[4];

    private static int[] layerX = {10, 50, 120};
    private static int[] layerY = {2, 100, 45};

    public static int scrollX;

    static int localX(int worldX) {
        return worldX - scrollX;
    }

    static int toWorld(int screenX) {
        return screenX;
    }

    public static void loadImages() {
        layers[0] = BirdGameCanvas.loadImage("map/p0");
        layers[2] = BirdGameCanvas.loadImage("map/p2");
        if (BirdGameCanvas.mapVariant == 0) {
            layers[1] = BirdGameCanvas.loadImage("map/p1");
        } else if (BirdGameCanvas.mapVariant == 1) {
            layers[3] = BirdGameCanvas.loadImage("map/p3");
        }
    }

    public static void releaseImages() {
        for (int i = 0; i < layers.length; i++) {
            layers[i] = null;
        }
    }

    public static void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        // The background is white, and light orange while the bird is invincible.
        if (!GameMain.canvas.invincible) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0xffe7ce);
        }
        g.fillRect(0, 0, 176, 220);
        for (int i = 0; i < 3; i++) {
            drawLayer(g, layers[0], layerX[i], layerY[i], 1, 0);
        }
        drawLayer(g, layers[2], 0, 80, 1, 1);
        // Only the layer that loadImages fetched for this mapVariant is drawn, aligned to the
        // bottom edge (y = 220 minus the image height).
        if (BirdGameCanvas.mapVariant == 0) {
            drawLayer(g, layers[1], 0, 220 - layers[1].getHeight(), 1, 1);
        } else if (BirdGameCanvas.mapVariant == 1) {
            drawLayer(g, layers[3], 0, 220 - layers[3].getHeight(), 1, 1);
        }
    }

    private static void drawLayer(Graphics g, Image img, int x, int y, int anchor, int align) {
        int w, cnt, imgs;
        imgs = 0;
        cnt = 0;
        // Any exception, such as division by a zero image width, is printed and swallowed, so
        // paint carries on with the next layer.
        try {
            if (img != null) {
                w = img.getWidth();
                if (align == 1) {
                    // Covers 176 pixels plus one spare tile for the scroll shift: w 50 gives
                    // 176/50+1 = 4, and 4*50-176 = 24 < 50 makes 5, drawn at -30, 20, 70, 120 and
                    // 170 when scrollX is 130. When w divides 176, the count 176/w+1 already
                    // includes the spare.
                    cnt = 176 / w + 1;
                    if (cnt * w - 176 < w) {
                        cnt++;
                    }
                    imgs = scrollX % w;
                } else {
                    cnt = 2;
                    if (176 < w) {
                        cnt++;
                    }
                    // Java's % keeps the sign of scrollX, so a negative scroll shifts the copies
                    // right instead of left.
                    imgs = scrollX % 176;
                }
                // Copies are drawn right to left, so where they overlap a lower-index copy lands
                // over its right neighbour.
                for (int i = cnt - 1; i >= 0; i--) {
                    if (align == 0) {
                        g.drawImage(img, x + i * 176 - imgs, y, 20);
                    } else {
                        g.drawImage(img, x + i * w - imgs, y, 20);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer("drawGround = ").append(e).toString());
        }
    }
}
