import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of the bird, the obstacles and the props: position, collision box and animation.
 * posX is the horizontal centre in world coordinates and posY the bottom edge (the base point).
 */
public abstract class Actor {

    boolean active;
    int posX;
    int posY;
    int boxW;
    int boxH;
    byte kind;
    int frame;
    byte anim;
    byte nextAnim;
    int velX;
    int velY;
    int offsetY;

    abstract short frameAt(int seq);

    abstract short[] cellAt(int frame);

    abstract short[] boxAt(int mode);

    abstract Image currentImage();

    abstract int mapState(int p);

    final void nextFrame() {
        frame++;
    }

    public void advance() {
        posX += velX;
        posY += velY;
    }

    /**
     * The collision rectangle {left, top, width, height}, standing on the base point.
     */
    final int[] box() {
        return new int[] {posX - boxW / 2, posY - boxH, boxW, boxH};
    }

    static boolean overlaps(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    /**
     * Draws the current frame: its cell lists (box number, dx, dy) triples, each part placed
     * relative to the base point; a negative box number draws the part mirrored.
     */
    final void paintFrame(Graphics g) {
        short[] parts = cellAt(frameAt(mapState(anim)));
        for (int i = 0; i + 2 < parts.length; i += 3) {
            DrawUtil.drawFrame(g, boxAt(parts[i]), Backdrop.localX(posX) + parts[i + 1], posY + parts[i + 2],
                    parts[i] < 0 ? 1 : 0, currentImage());
        }
    }
}
