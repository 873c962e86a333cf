/*
 * Implements four pickup kinds as Actors. Each kind indexes static image and animation tables,
 * loaded from prop/<kind> and its .mf file. init places a pickup and sets its kind and hit size,
 * and update only loops the animation and deactivates it once the bird is more than 88 ahead.
 * applyEffect consumes the pickup and changes canvas or bird state by kind. loadAssets must have
 * succeeded for a kind before update runs for it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PropSprite extends Actor {

    private static Image[] images = new Image[4];
    private static short[][] frameData = new short[4][];
    private static short[][][] cellData = new short[4][][];
    private static byte[][][] seqData = new byte[4][][];

    /**
     * vy selects both the kind and the hit size, and kinds 2 and 3 share the 24×22 box. Values
     * outside 0..3 leave the size unchanged.
     */
    final void init(int x, int y, byte vx, byte vy) {
        frame = 0;
        active = true;
        posX = x;
        posY = y;
        kind = vy;
        nextAnim = 0;
        anim = 0;
        switch (vy) {
            case 0:
                boxW = 16;
                boxH = 15;
                break;
            case 1:
                boxW = 13;
                boxH = 15;
                break;
            case 2:
                boxW = 24;
                boxH = 22;
                break;
            case 3:
                boxW = 24;
                boxH = 22;
                break;
        }
    }

    final short frameAt(int seq) {
        return seqData[kind][seq][frame];
    }

    final short[] cellAt(int frame) {
        return cellData[kind][frame - 1];
    }

    /**
     * Uses the packed four-shorts-per-box layout, so mode 3 or -3 reads elements 8 to 11.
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

    final int mapState(int p) {
        switch (p) {
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Prints and swallows paint failures.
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
     * Each kind p loads into its own slot only once. A failed data read leaves the image in place,
     * so that kind is not retried.
     */
    static void loadAssets(int p) {
        if (images[p] == null) {
            images[p] = BirdGameCanvas.loadImage(new StringBuffer("prop/").append(p).toString());
            int id = p;
            try {
                DataInputStream dis = new DataInputStream(("".getClass()).getResourceAsStream(new StringBuffer("/res/prop/").append(id).append(".mf").toString()));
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
     * Reads a short count, then that many shorts.
     */
    private static short[] readShorts(DataInputStream s) throws IOException {
        short[] arr = new short[s.readShort()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = s.readShort();
        }
        return arr;
    }

    /**
     * Reads a signed byte row count, then for each row a short length and its shorts. This order
     * must match the .mf layout.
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

    /**
     * The row count and each row length are single signed bytes, so each is at most 127.
     */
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

    /**
     * Deactivates first, then acts by kind. Kind 0 starts 200 invincible ticks and kind 1 adds 10
     * to score. Kind 2 lowers the bird's velX by 2 with a floor of 2, so 3 becomes 2. Kind 3
     * raises it by 2 with a cap of 8, so 7 becomes 8.
     */
    final void applyEffect() {
        active = false;
        switch (kind) {
            case 0:
                GameMain.canvas.invincible = true;
                BirdGameCanvas.invincibleTicks = 200;
                break;
            case 1:
                GameMain.canvas.score += 10;
                break;
            case 2:
                BirdGameCanvas.bird.velX -= 2;
                if (BirdGameCanvas.bird.velX <= 2) {
                    BirdGameCanvas.bird.velX = 2;
                }
                break;
            case 3:
                BirdGameCanvas.bird.velX += 2;
                if (BirdGameCanvas.bird.velX >= 8) {
                    BirdGameCanvas.bird.velX = 8;
                }
                break;
        }
    }

    /**
     * A pickup never moves: only the animation loop and removal once the bird is more than 88
     * ahead run here.
     */
    public final void update() {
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
