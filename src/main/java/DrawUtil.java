/*
 * Static helpers draw on a 176x220 screen: clipped blits from sprite sheets and digit strips,
 * transformed frames, small wedges and wrapped text. The Runnable part runs
 * BirdGameCanvas.initGame on its own thread. Clipped blits draw the whole image offset so that
 * only the wanted cell shows through the clip, then restore the full-screen clip. drawFrame leaves
 * its clip in place.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DrawUtil implements Runnable {

    private BirdGameCanvas game;
    private static Random random = new Random();
    static boolean loaded;

    public DrawUtil(BirdGameCanvas game) {
        this.game = game;
    }

    public final void startLoading() {
        new Thread(this).start();
    }

    /**
     * Shows the width-by-height cell at (srcX, srcY) at position (x, y). With srcX 20 and x 10 the
     * image is drawn at -10, so source column 20 lands on x 10.
     */
    public static void drawClipped(Graphics g, int srcX, int srcY, int width, int height,
            int x, int y, Image image) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, 20);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * data holds srcX, srcY, width and height. dir 0 draws the cell unchanged, 1 mirrors it, 2
     * flips it vertically (mirror plus 180°) and 3 rotates it 180°. Any other dir draws nothing.
     * The clip stays on the frame rectangle afterwards.
     */
    static void drawFrame(Graphics g, short[] data,
            int x1, int y1, int dir, Image img) {
        short srcX = data[0];
        short srcY = data[1];
        short width = data[2];
        short height = data[3];
        g.setClip(x1, y1, width, height);
        switch (dir) {
            case 0:
                g.drawImage(img, x1 - srcX, y1 - srcY, ACTOR_TOP_LEFT);
                break;
            case 1:
                g.clipRect(x1, y1, width, height);
                g.drawRegion(img, srcX, srcY, width, height,
                        Sprite.TRANS_MIRROR, x1, y1, ACTOR_TOP_LEFT);
                break;
            case 2:
                g.clipRect(x1, y1, width, height);
                g.drawRegion(img, srcX, srcY, width, height,
                        Sprite.TRANS_MIRROR_ROT180, x1, y1, ACTOR_TOP_LEFT);
                break;
            case 3:
                g.clipRect(x1, y1, width, height);
                g.drawRegion(img, srcX, srcY, width, height,
                        Sprite.TRANS_ROT180, x1, y1, ACTOR_TOP_LEFT);
                break;
        }
    }

    private static final int ACTOR_TOP_LEFT = Graphics.LEFT | Graphics.TOP;

    /**
     * Steps through 0..limit with wraparound. With limit 3, cycleBack maps 0 to 3 and 2 to 1, and
     * cycleForward maps 3 to 0.
     */
    public static int cycleBack(int count, int limit, int step) {
        return step == 0 ? limit : step - 1;
    }

    public static int cycleForward(int count, int limit, int step) {
        return step == limit ? 0 : step + 1;
    }

    /**
     * Takes the absolute value of a random int modulo max+1. With max 2, a draw of -7 gives 7 % 3
     * = 1.
     */
    static int randomInt(int min, int max) {
        return Math.abs(random.nextInt()) % (max + 1);
    }

    // Draws a small arrow-like wedge centred horizontally on the screen; x is not used.
    static void drawWedge(Graphics g,
            int x, int y, int mode, int color, int size) {
        g.setColor(color);
        // Each mode draws four lines out from a one-pixel tip at x 88, reaching 7 pixels across.
        // Mode 0 widens downward, 1 upward, 2 rightward and 3 leftward.
        switch (mode) {
            case 0:
                for (int i = 0; i < 4; i++) {
                    int startX = 88 - i;
                    g.drawLine(startX, y + i, startX + i * 2,
                            y + i);
                }
                break;
            case 1:
                for (int i = 0; i < 4; i++) {
                    int startX = 88 - i;
                    g.drawLine(startX, y - i, startX + i * 2,
                            y - i);
                }
                break;
            case 2:
                g.setColor(color);
                for (int i = 0; i < 4; i++) {
                    int step = 88 + i;
                    g.drawLine(step, y - i, step, y + i);
                }
                break;
            case 3:
                g.setColor(color);
                for (int i = 0; i < 4; i++) {
                    int step = 88 - i;
                    g.drawLine(step, y - i, step, y + i);
                }
                break;
        }
    }

    /**
     * A '@' forces a break and is dropped; otherwise a line ends at the last character that fits,
     * even mid-word. "AB@CD" gives "AB" and "CD", and empty text gives one empty line.
     */
    static String[] wrapText(String text, Font font, int width, char ctrl) {
        Vector lines = new Vector();
        String chunk;
        int end;
        while ((end = measureLine(text, font, width, '@', false)) != 0) {
            if (text.charAt(end - 1) == '@') {
                chunk = text.substring(0, end - 1);
            } else {
                chunk = text.substring(0, end);
            }
            lines.addElement(chunk);
            text = text.substring(end, text.length());
        }
        lines.addElement(text);
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        lines.removeAllElements();
        return out;
    }

    /**
     * Returns the number of characters to consume: the index just past the first '@', the count
     * that fits before width is exceeded (at least 1, so wrapText keeps advancing), or 0 when the
     * whole text fits.
     */
    private static int measureLine(String text, Font font, int width, char ctrl,
            boolean test) {
        int line = 0;
        int width1 = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ctrl) {
                return i == 0 ? line + 1 : line + 2;
            }
            width1 += font.charWidth(text.charAt(i));
            if (width1 > width) {
                return line + 1;
            }
            line = i;
        }
        return 0;
    }

    /**
     * Draws each decimal digit of s from a strip of ten equal glyphs, on row y 98, from x 55
     * stepping by gap. Digit 7 on a 100-pixel strip uses source x 70 through a 10-pixel clip. A
     * non-digit character throws NumberFormatException.
     */
    public static void drawDigits(Graphics g, String s, int offX, int offY,
            int gap, boolean pad, Image digits) {
        int out = s.length();
        byte[] arr = new byte[out];
        for (int j = 0; j < out; j++) {
            arr[j] = (byte) Integer.parseInt(s.substring(j, j + 1));
        }
        for (int l = 0; l < out; l++) {
            int x = arr[l] * digits.getWidth() / 10;
            int y = 98;
            int drawX = 55 + l * gap;
            int clipH = digits.getHeight();
            int clipW = digits.getWidth() / 10;
            g.setClip(drawX, y, clipW, clipH);
            g.clipRect(drawX, y, clipW, clipH);
            g.drawImage(digits, drawX - x, y, ACTOR_TOP_LEFT);
            g.setClip(0, 0, 176, 220);
        }
    }

    /**
     * Runs on the thread from startLoading. loaded is set only after initGame returns.
     */
    public final void run() {
        game.initGame();
        System.out.println("loadResource over");
        loaded = true;
        System.gc();
    }
}
