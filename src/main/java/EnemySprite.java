/*
 * Implements a single enemy kind as an Actor whose image and animation tables sit in static slot
 * 0, shared by every instance. loadAssets reads them once from the image and its .mf file. setup
 * places the enemy and picks a vertical speed. Each update bounces it between y 30 and 160,
 * reverses its horizontal speed relative to the bird, steps the animation, and deactivates it once
 * the bird is more than 88 ahead.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemySprite extends Actor {

    private static Image[] images = new Image[1];
    private static short[][] frameData = new short[1][];
    private static short[][][] cellData = new short[1][][];
    private static byte[][][] seqData = new byte[1][][];

    final void setup(int px, int py, byte vx, byte vy, int width, int height) {
        active = true;
        posX = px;
        posY = py;
        frame = 0;
        boxW = 16;
        boxH = 19;
        kind = 0;
        nextAnim = 0;
        anim = 0;
        // velY comes from two separate draws: 4 with chance 1/3, 6 with chance 2/3 × 1/3 = 2/9,
        // and 0 otherwise (4/9).
        if (DrawUtil.randomInt(0, 2) == 0) {
            velY = 4;
        } else if (DrawUtil.randomInt(0, 2) == 1) {
            velY = 6;
        } else {
            velY = 0;
        }
    }

    final short frameAt(int seq) {
        return seqData[kind][seq][frame];
    }

    /**
     * Cell indices are 1-based: frame 1 reads row 0.
     */
    final short[] cellAt(int frame) {
        return cellData[kind][frame - 1];
    }

    /**
     * Boxes are packed four shorts each in frameData. The sign of mode is ignored, so mode 2 or -2
     * reads elements 4 to 7.
     */
    final short[] boxAt(int mode) {
        int fi = Math.abs(mode) - 1;
        short[] box = new short[4];
        for (int i = 0; i < box.length; i++) {
            box[i] = frameData[kind][(fi << 2) + i];
        }
        return box;
    }

    final Image currentImage() {
        return images[kind];
    }

    /**
     * Maps anim state 0 to sequence 0; any other state gives -1.
     */
    final int mapState(int p) {
        switch (p) {
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Prints and swallows any paint failure so it does not reach the caller.
     */
    final void drawActor(Graphics g) {
        try {
            paintFrame(g);
        } catch (Exception e) {
            System.out.println(new StringBuffer("ex ==").append(e).toString());
            return;
        }
    }

    /**
     * Loads only while slot 0 is empty, reading the tables in file order: boxes, cells, then
     * sequences. The image is stored before the data is read, so a failed read leaves the slot
     * filled and later calls do not retry.
     */
    static void loadAssets(int p) {
        if (images[0] == null) {
            images[0] = BirdGameCanvas.loadImage(new StringBuffer("enemy/e").append(0).toString());
            int id = 0;
            try {
                DataInputStream dis = new DataInputStream(("".getClass()).getResourceAsStream(new StringBuffer("/res/enemy/").append(id).append(".mf").toString()));
                frameData[id] = readShorts(dis);
                cellData[id] = readShortTable(dis);
                seqData[id] = readByteTable(dis);
                dis.close();
                System.gc();
            } catch (Exception e) {
                System.out.println(new StringBuffer("readActorImgData ex = ").append(e).toString());
            }
        }
    }

    /**
     * Empties slot 0 so the next loadAssets reloads everything.
     */
    static void unloadAssets() {
        for (int p = 0; p < 1; p++) {
            int id = 0;
            images[id] = null;
            frameData[id] = null;
            cellData[id] = null;
            seqData[id] = null;
        }
    }

    private static short[] readShorts(DataInputStream s) throws IOException {
        short[] arr = new short[s.readShort()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = s.readShort();
        }
        return arr;
    }

    /**
     * Reads a signed byte row count, then for each row a short length followed by its shorts.
     */
    private static short[][] readShortTable(DataInputStream s) throws IOException {
        short[][] arr = null;
        arr = new short[s.readByte()][];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new short[s.readShort()];
            for (int j = 0; j < arr[i].length; j++) {
                arr[i][j] = s.readShort();
            }
        }
        return arr;
    }

    private static byte[][] readByteTable(DataInputStream s) throws IOException {
        byte[][] arr = new byte[s.readByte()][];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new byte[s.readByte()];
            for (int j = 0; j < arr[i].length; j++) {
                arr[i][j] = s.readByte();
            }
        }
        return arr;
    }

    public final void advance() {
        posX += velX;
        posY += velY;
    }

    /**
     * The flip happens before advance, so the enemy steps back on the same tick: posY 28 with velY
     * -4 becomes 32.
     */
    public final void update() {
        if (posY < 30) {
            velY = -velY;
        } else if (posY > 160) {
            velY = -velY;
        }
        // velX reverses on every tick the enemy is within 50 of the bird's x or ahead of it, and
        // also when it lags by more than 180.
        if (BirdGameCanvas.bird.posX - posX < 50) {
            velX = -velX;
        }
        if (BirdGameCanvas.bird.posX - posX > 180) {
            velX = -velX;
        }
        advance();
        // Loops the current sequence; a pending anim change restarts at frame 0.
        if (frame < seqData[kind][mapState(anim)].length - 1) {
            nextFrame();
        } else {
            frame = 0;
        }
        if (anim != nextAnim) {
            anim = nextAnim;
            frame = 0;
        }
        if (BirdGameCanvas.bird.posX - posX > 88) {
            active = false;
        }
    }
}
