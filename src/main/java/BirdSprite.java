/*
 * The player's bird in a side-scrolling game. It loads one image and three frame tables from a
 * resource. Each tick it advances its animation, scrolls the shared backdrop, adds score and
 * checks for hits against obstacles and props. It also spawns new obstacles and props ahead of
 * itself. The static tables are shared and indexed by kind, so loadResources must fill them before
 * frameAt, cellAt, boxAt or update read them. setState moves the bird between an upper row (posY
 * 70) and a lower row (posY 132).
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BirdSprite extends Actor {
    /**
     * Set by setState(2) and cleared by setState(1) and reset; getStateCode reports 2 while it is
     * set, otherwise 0.
     */
    boolean atBottom;
    /**
     * Each static array has one slot, so the only kind these tables can serve is 0.
     */
    static Image[] images = new Image[1];
    private static short[][] shortTables = new short[1][];
    private static short[][][] shortGrids = new short[1][][];
    private static byte[][][] byteGrids = new byte[1][][];

    public BirdSprite() {
        atBottom = false;
    }

    /**
     * All three arguments are ignored, and kind is forced to 0. The bird always restarts at
     * (88,70) on the upper row with a scroll step of 4.
     */
    final void reset(int i, int j, byte kind)
    {
        System.out.println("Actor \u521d\u59cb !!");
        active = true;
        boxW = 20;
        boxH = 30;
        super.kind = 0;
        frame = 0;
        velX = 4;
        // scrollX is static on Backdrop, so resetting the bird also rewinds the shared scroll
        // position.
        Backdrop.scrollX = 0;
        super.posX = 88;
        super.posY = 70;
        atBottom = false;
        nextAnim = 0;
    }

    /**
     * Reads row index of the frame table at the current frame; the stored byte is widened, so
     * results lie in -128..127.
     */
    final short frameAt(int index) {
        return byteGrids[kind][index][frame];
    }

    /**
     * index is 1-based: an index of 1 returns row 0 of the cell grid.
     */
    final short[] cellAt(int index) {
        return shortGrids[kind][index - 1];
    }

    /**
     * The sign of index is dropped and it is 1-based. Each box is four consecutive shorts; for
     * example, index -2 becomes 1 and copies entries 4 to 7.
     */
    final short[] boxAt(int index) {
        index = Math.abs(index) - 1;
        short[] quad = new short[4];
        for (int spriteOffset = 0; spriteOffset < quad.length; spriteOffset++) {
            quad[spriteOffset] = shortTables[kind][(index << 2) + spriteOffset];
        }
        return quad;
    }

    final Image currentImage() {
        return images[kind];
    }

    /**
     * Maps an animation state to a frame-table row: states 0 and 1 use row 0, states 2 and 3 use
     * row 1, and any other state gives -1.
     */
    final int mapState(int i) {
        switch (i) {
            case 0: return 0;
            case 1: return 0;
            case 2: return 1;
            case 3: return 1;
            default: return -1;
        }
    }


    /**
     * Exceptions from paintFrame are printed and not passed on, so a bad frame does not abort the
     * caller's paint.
     */
    final void draw(Graphics graphics) {
        try {
            paintFrame(graphics);
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer("ex ==").append(e).toString());
        }
    }

    /**
     * The argument is ignored. Loading happens only while images[0] is null, and the image is
     * stored before the data is read, so a failed read is not retried by later calls.
     */
    static void loadResources(int i)
    {
        if (images[0] == null)
        {
            images[0] = BirdGameCanvas.loadImage(new StringBuffer("actor/a").append(0).toString());
            int j = 0;
            try
            {
                // The stream must hold a short array, then a short grid, then a byte grid, in that
                // order.
                DataInputStream stream = new DataInputStream("".getClass()
                        .getResourceAsStream(new StringBuffer("/res/actor/").append(j).append(".mf").toString()));
                shortTables[j] = readShortArray(stream);
                shortGrids[j] = readShortGrid(stream);
                byteGrids[j] = readByteGrid(stream);
                stream.close();
                System.gc();
                return;
            }
            catch (Exception e)
            {
                System.out.println(new StringBuffer("readActorImgData ex = ").append(e).toString());
            }
        }
    }

    /**
     * The loop body runs once and clears slot 0, which lets the next loadResources call load
     * everything again.
     */
    static void unloadResources() {
        for (int actorType = 0; actorType < 1; actorType++)
        {
            int i = 0;
            images[i] = null;
            shortTables[i] = null;
            shortGrids[i] = null;
            byteGrids[i] = null;
        }
    }

    /**
     * The element count is one short read first; a negative count makes the array allocation
     * throw.
     */
    private static short[] readShortArray(DataInputStream dataInputStream) throws IOException {
        short[] values = new short[dataInputStream.readShort()];
        for (int elementOffset = 0; elementOffset < values.length; elementOffset++) {
            values[elementOffset] = dataInputStream.readShort();
        }
        return values;
    }

    /**
     * The row count is a single byte, and each row is a short length followed by that many shorts.
     */
    private static short[][] readShortGrid(DataInputStream dataInputStream) throws IOException {
        short[][] rows = new short[dataInputStream.readByte()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new short[dataInputStream.readShort()];
            for (int rowOffset = 0; rowOffset < rows[i].length; rowOffset++) {
                rows[i][rowOffset] = dataInputStream.readShort();
            }
        }
        return rows;
    }

    /**
     * Unlike readShortGrid, every row length and value here is one byte.
     */
    private static byte[][] readByteGrid(DataInputStream dataInputStream) throws IOException {
        byte[][] rows = new byte[dataInputStream.readByte()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new byte[dataInputStream.readByte()];
            for (int rowOffset = 0; rowOffset < rows[i].length; rowOffset++) {
                rows[i][rowOffset] = dataInputStream.readByte();
            }
        }
        return rows;
    }

    final void setState(int newSt)
    {
        // Values other than 1 and 2 leave atBottom and posY unchanged.
        switch(newSt)
        {
            case 1:
                atBottom = false;
                super.posY = 70;
                break;

            case 2:
                atBottom = true;
                super.posY = 132;
                break;
        }
    }

    public final void update() {
        // Frames wrap to 0 after the last one in the row that mapState picks for the current
        // state.
        int spriteFrameCount = byteGrids[kind][mapState(anim)].length;
        if (frame < spriteFrameCount - 1) {
            nextFrame();
        } else {
            frame = 0;
        }

        // This runs after the frame step, so a change of animation always starts the new animation
        // at frame 0.
        if (this.anim != this.nextAnim)
        {
            anim = nextAnim;
            frame = 0;
        }
        try {
            // Scrolling happens only while this value is below 88. For example, posX 100 with
            // scrollX 0 gives 76, so scrollX grows by velX.
            int mapCenter = (Backdrop.scrollX + 176 - posX);
            if (mapCenter < 88)
            {
                Backdrop.scrollX += velX;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        //游戏内计分
        if(Backdrop.scrollX%10==0)
        {
            // Score rises only on ticks where scrollX is a multiple of 10. Stepping by 4 from 0
            // hits 0, 20, 40 and so on, so score rises on every fifth step.
            GameMain.canvas.score += 2;
        }
        advance();

        //游戏失败的判定
        for (int i = 0; i < BirdGameCanvas.obstacles.length; i++)
        {
            int[] locationRect = BirdGameCanvas.obstacles[i].box();
            // A hit while invincible is clear marks the bird inactive and calls setState(13,false)
            // on the canvas; the loop still checks the remaining obstacles.
            if (overlaps(box(), locationRect))
            {
                // While invincible is set, obstacle hits are ignored.
                if(!GameMain.canvas.invincible)
                {
                    active = false;
                    GameMain.canvas.setState(13,false);
                }
            }
        }

        for(int i = 0;i<BirdGameCanvas.props.length;i++)
        {
            if(BirdGameCanvas.props[i].active)
            {
                int[] locationRect = BirdGameCanvas.props[i].box();
                if(overlaps(box(), locationRect))
                {
                    //碰到属性
                    //只生效一个属性，然后要及时break
                    BirdGameCanvas.props[i].applyEffect();
                    // At most one prop effect is applied per tick, taken from the first active
                    // prop that overlaps.
                    break;
                }
            }
        }

        // invincible holds state 2 and counts invincibleTicks down; when the count reaches 0 the flag
        // is cleared below.
        if(GameMain.canvas.invincible)
        {
            nextAnim = 2;
            BirdGameCanvas.invincibleTicks--;
        }
        else
        {
            nextAnim = 0;
        }

        // This check runs whether or not the flag is set, so invincibility lasts only while
        // invincibleTicks stays above 0.
        if(BirdGameCanvas.invincibleTicks<=0)
        {
            GameMain.canvas.invincible = false;
        }

        ////共通的，墙生成函数
        boolean OK = true;
        // A fresh roll happens before each slot is examined, and a nonzero roll ends the loop.
        // Because the body breaks at the first inactive slot, at most one obstacle is placed per
        // tick.
        for(int i = 0;i<BirdGameCanvas.obstacles.length && DrawUtil.randomInt(0,4)==0;i++)
        {
            if(!BirdGameCanvas.obstacles[i].active)
            {
                //看看同时存在的其他墙的情况，距离保持最小距离
                for(int j = 0;j<BirdGameCanvas.obstacles.length;j++)
                {
                    //同时生成的墙之间之间，保持最小距离
                    if(BirdGameCanvas.obstacles[j].active)
                    {
                        // A new obstacle appears at bird.posX+88. It is refused if any live obstacle
                        // is within 80 of that point or any live prop within 30.
                        if((BirdGameCanvas.bird.posX+88-BirdGameCanvas.obstacles[j].posX)<80)
                        {
                            // The gap is the spawn point minus the obstacle's posX, so obstacles
                            // at or past the spawn point give negative gaps and also block. For
                            // example, bird posX 100 puts the spawn at 188; an obstacle at 120
                            // gives 68 and blocks.
                            OK = false;
                            break;
                        }
                    }
                }
                if(OK)
                {
                    for(int j = 0;j<BirdGameCanvas.props.length;j++)
                    {
                        //墙与属性之间最小距离
                        if(BirdGameCanvas.props[j].active)
                        {
                            if((BirdGameCanvas.bird.posX+88-BirdGameCanvas.props[j].posX)<30)
                            {
                                OK = false;
                                break;
                            }
                        }
                    }
                }
                if(OK)
                {
                    // The lane picks a y value from laneY, to which the obstacle's own offsetY is
                    // added.
                    int lane = DrawUtil.randomInt(0,1);
                    BirdGameCanvas.obstacles[i].setup(BirdGameCanvas.bird.posX+88, BirdGameCanvas.laneY[lane]+BirdGameCanvas.obstacles[i].offsetY,(byte)0,(byte)0,
                            16,19);
                }
                //只处理第一个空闲的墙
                break;
            }
        }


        ////共通的，属性生成函数
        OK = true;
        // Uses the same one-per-tick pattern as obstacles, with its own roll. The spawn point
        // needs a gap of 200 from live props and 30 from live obstacles.
        for(int i = 0;i<BirdGameCanvas.props.length && DrawUtil.randomInt(0,15)==0;i++)
        {
            if(!BirdGameCanvas.props[i].active)
            {
                //看看同时存在的其他属性的情况，距离保持最小距离
                for(int j = 0;j<BirdGameCanvas.props.length;j++)
                {
                    //同时生成的属性之间，保持最小距离
                    if(BirdGameCanvas.props[j].active)
                    {
                        if((BirdGameCanvas.bird.posX+88-BirdGameCanvas.props[j].posX)<200)
                        {
                            OK = false;
                            break;
                        }
                    }
                }
                if(OK)
                {
                    for(int j = 0;j<BirdGameCanvas.obstacles.length;j++)
                    {
                        //墙与属性之间最小距离
                        if(BirdGameCanvas.obstacles[j].active)
                        {
                            if((BirdGameCanvas.bird.posX+88-BirdGameCanvas.obstacles[j].posX)<30)
                            {
                                OK = false;
                                break;
                            }
                        }
                    }
                }
                if(OK)
                {
                    int lane = DrawUtil.randomInt(0,1);
                    // The random type is passed as the last byte argument to init.
                    int type = DrawUtil.randomInt(0,3);
                    BirdGameCanvas.props[i].init(BirdGameCanvas.bird.posX+88, BirdGameCanvas.laneY[lane],(byte)0,(byte)type);
                }
                //只处理第一个空闲的属性
                break;
            }
        }
    }

    /**
     * setState(1) is reported here as 0, not 1.
     */
    final int getStateCode() {
        int i = 0;
        if (atBottom) i = 2;
        return i;
    }

}
