/*
 * Runs the whole game on one full-screen 176x220 MIDP canvas as a state machine keyed on
 * mainState. A thread started in the constructor loops about every 50 ms. Each pass moves keys
 * latched by keyPressed into per-frame slots, handles that frame's input for the current state,
 * advances timers and sprites, then repaints and waits for paint to finish. paint draws the
 * current state and also advances some of it, such as the loading bar, the story typewriter and
 * the cover-and-reveal transitions. setState frees images the new state does not use and loads the
 * ones it needs, while resume paths assign mainState directly so nothing is reloaded; four high
 * scores are read from a record store at startup and written back after each game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Also the Runnable whose run method is the game loop; most state sits in static fields, and bird,
 * obstacles and props are package-visible so they can be reached without an instance.
 */
public final class BirdGameCanvas
        extends Canvas
        implements Runnable {

    /**
     * Named states; the bare numbers used elsewhere are 6 (about page), 9 (quit or back-to-menu
     * question), 10 (in-game options), 11 (level intro) and 14, which only run handles.
     */
    private static final int STATE_SPLASH            = 0;
    private static final int STATE_LOGO_INTRO        = 1;
    private static final int STATE_MAIN_MENU         = 2;
    private static final int STATE_GAME_PLAY         = 3;
    private static final int STATE_LOADING           = 4;
    private static final int STATE_HELP              = 5;
    private static final int STATE_PAUSE_OVERLAY     = 12;
    private static final int STATE_GAME_OVER         = 13;
    private static final int STATE_SCORE             = 15;
    private static final int STATE_STORY_DIALOG      = 16;
    private static final int STATE_EXIT_CONFIRM      = 17;

    /**
     * Key slots: [3] holds the action of the key currently down and is cleared on release, [2]
     * latches the last press until the loop takes it, [1] is this frame's press and [0] the key
     * held this frame. keyPressed and run lock the array, so a press cannot land between run's
     * copy and its clear.
     */
    private static int keyBuffer[] = new int[4];
    /**
     * Setting this to -1 ends the game loop and destroys the MIDlet.
     */
    private static int mainState;
    private static Image actorImage;
    private static Image dialogImg;
    /**
     * Four logo-intro images, loaded on entering that state and released on leaving it.
     */
    private static Image logoFrames[] = new Image[4];
    /**
     * Index 0 is a strip of the five menu labels stacked vertically, index 1 the same strip in
     * highlighted form; each label is a fifth of the image height.
     */
    private static Image mainMenuFrames[] = new Image[2];
    /**
     * Slots by state: 0 and 3 for the level intro, 1 and 2 for the score screen (background and a
     * ten-digit strip), 4 and 5 for the two alternating story images.
     */
    private static Image gameBackgrounds[] = new Image[6];
    private static Font  gameFont = Font.getFont(
                                        Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Sprites drawn by drawScene; the two array's slots stay null until initGame fills them.
     */
    static BirdSprite bird = new BirdSprite();
    static EnemySprite obstacles[] = new EnemySprite[5];
    static PropSprite  props[]     = new PropSprite[8];
    private DrawUtil loader;
    private SplashScreen splashScreen;
    /**
     * Frames since the last setState; read through cycleFrame for blink timing.
     */
    private static int frameCounter;
    private static int prevState;
    /**
     * True while a cover-and-reveal effect runs; paint then hands the end of the frame to
     * drawTransition.
     */
    private static boolean transitioning;
    /**
     * State that drawTransition switches to once the screen is fully covered.
     */
    private static int nextState;
    /**
     * Gate for keyPressed: drawTransition clears it while covering and uncovering, and the end of
     * any paint without a transition sets it again.
     */
    private static boolean inputEnabled = true;
    private static int menuSelection;
    static int[] laneY = {76, 113};

    private static String aboutText = "About the Game\uff1a@This work is a puzzle casual games, gameplay is simple to use, easy to operate. Screen style fashion cute game in which players control the flight of the birds to be quick to avoid obstacles to get more points, the flight time the longer, the more points, while the game will randomly appear acceleration, deceleration, supporter and other props to increase the game difficulty to make the game more challenging and entertaining.Instructions\uff1a@ 2,8 arrow keys and numeric keys to select the game menu items; center key and the number 5 button toenter the menu contents; game press the Up and Down arrow keys or the numeric keys to avoid obstacles 2,8;TourDrama Anyouruanjian pop-up menu, the left soft key return to the game;";
    static final int HELP_LINES_PER_PAGE = 5;
    /**
     * Zero-based index of the last help page, not a page count.
     */
    private static int totalPages;
    /**
     * Not reset on entering help, so help reopens on the page last shown.
     */
    private static int currentPage;
    /**
     * Help wrap width in pixels; lines are drawn from x = (176 - 156) / 2 + 3 = 13.
     */
    private static short helpLineWidth = 156;
    private static String helpLines[];

    private static String aboutLines[] = {
        "Example Soft Co., Ltd.", "", "Tell:555-0100", "Mail:info@studio.example", ""
    };

    /**
     * Highlighted entry of dialogOptions in the in-game options state 10.
     */
    private int optionIndex;
    /**
     * Set on entering state 10 and cleared on entering the main menu; tells help whether Back
     * leads to the options menu or the main menu.
     */
    private boolean fromPause;
    public static int mapVariant;
    int score = 0;
    /**
     * State restored when a key is pressed on the pause overlay.
     */
    private static int stateBeforePause;
    /**
     * 0 makes state 9 a quit question, 1 a back-to-main-menu question; set when the main menu or
     * gameplay is entered through setState.
     */
    private static int dialogType = 0;
    /**
     * Set once quit is confirmed from the main menu; state 9 then shows the promotion page and its
     * next Yes or Back ends the game.
     */
    private static boolean showPromo;
    private int hintOffset = 0;
    /**
     * Ticks spent in the logo intro; paint shows the last two logo frames and run accepts a key
     * only once it passes 20.
     */
    private int elapsedTicks = 0;
    /**
     * Y of the sliding second logo frame, raised by run during the first ticks.
     */
    private int backgroundY = 0;
    private int animFrame = 0;

    /**
     * Best four scores in ascending order, highScores[3] the best; stored as four ints in record
     * 1.
     */
    private static int[] highScores = new int[4];

    /**
     * Ticks of the level-intro title; past 100 the intro moves to its second phase.
     */
    private int introTimer = 0;
    private int introPhase = 0;
    /**
     * Eighteen entries; introPhase counts up to the last index, 17.
     */
    private int introOffsetsY[];
    private int wipeX;
    private int wipeY;
    boolean invincible;
    static int invincibleTicks;
    /**
     * Game-over animation counter, 0 to 8; a third of it picks the actor frame.
     */
    private static int flashFrame = 0;
    private static String dialogOptions[] = {"Continue", "Help", "Main menu"};
    /**
     * Progress of the current transition effect, in that effect's own unit (pixels or degrees).
     */
    private int transitionStep;
    /**
     * False while covering, true while uncovering after the state switch.
     */
    private static boolean transitionPeaked;
    /**
     * Effect id for drawTransition, chosen with DrawUtil.randomInt(0, 5) on each accepted key
     * press.
     */
    private int transitionType;
    /**
     * Width in pixels of the loading bar, 0 to 176.
     */
    private static int loadProgress;
    private static RecordStore bookmarkStore;
    /**
     * Record store name used for the high scores.
     */
    private static String bookMarkFile = "record_dp";
    /**
     * Story text not yet split into paragraphs; empty once the last paragraph has been taken.
     */
    private static String storyRest = "";
    /**
     * Paragraph being typed out by drawDialog; null once the story has ended.
     */
    private static String storyParagraph;
    /**
     * Lines per dialog page; drawDialog sets it to 3 on each call.
     */
    private static int linesPerPage;
    /**
     * Zero-based page of the current paragraph.
     */
    private static int dialogPage;
    /**
     * Index in storyDialogBox of the line being typed.
     */
    private static int dialogLine = 0;
    /**
     * Number of characters of that line revealed so far.
     */
    private static int charIndex = 0;
    /**
     * True when the page is fully typed and waits for a key.
     */
    private static boolean pageOverflow;
    /**
     * Lines in the wrapped paragraph; 0 makes the next drawDialog wrap the text again.
     */
    private static int totalLines;
    /**
     * Wrapped lines of one paragraph, with room for 20.
     */
    private static String storyDialogBox[] = new String[20];
    private String storyText;
    private int storyAnimFrame;

    public BirdGameCanvas() {
        loader = new DrawUtil(this);

        splashScreen = new SplashScreen();

        introOffsetsY = new int[] {
            10, 10, 10, 0, 0, 0, -10, -10, -10, 10, 10, 10, 0, 0, 0, -10, -10, -10
        };
        wipeX = 0;
        wipeY = 0;
        storyText = "00\uff1a ' hair ball 'is one of life's little sparrow in the city, but because of body fat, so it is very difficult to fly, so' hair ball 'has been very upset, and one day it suddenlyThink of a good way to lose weight so that they fly around the wire, practice aerial dodge ability, this is not tight head to be able to achieve weight loss and can exercise their own reactionsSpeed\u200b\u200b, see this 'hair ball' of performance.";
        storyAnimFrame = 0;

        // High scores are read before the loop starts, so the first score screen ranks against
        // saved values.
        reloadBookMark(bookMarkFile);

        // The fixed coordinates throughout assume the whole 176x220 area, which full-screen mode
        // gives.
        setFullScreenMode(true);
        // The state is set before the thread starts, so the loop's first pass already sees the
        // splash state.
        setState(STATE_SPLASH, false);
        (new Thread(this)).start();

    }

    /**
     * Returns frameCounter modulo i for blink timing: cycleFrame(10) < 5 holds for counters 0-4,
     * 10-14 and so on, five frames on and five off. The counter wraps at 10000, long before int
     * overflow.
     */
    private static int cycleFrame(int i) {
        if (frameCounter > 10000) {
            frameCounter = 0;
        }
        return frameCounter % i;
    }

    /**
     * Switches to newState at once: records prevState, frees images the new state does not draw
     * (except when pausing, so resuming finds them), resets frameCounter, then runs the entry work
     * of the new state; returns the state that was left.
     */
    public final int setState(int newState, boolean forceReset) {
        prevState = mainState;
        nextState = newState;
        // drawTransition calls this at its peak, so it sets transitioning back to true right after
        // to keep the reveal half running.
        transitioning = false;
        mainState = newState;
        // Release images that the new state does not need (the pause overlay keeps everything)
        if (newState != STATE_PAUSE_OVERLAY) {
            if (newState != STATE_LOGO_INTRO) {
                for (int j = 0; j < logoFrames.length; j++) {
                    logoFrames[j] = null;
                }
            }
            if (newState != STATE_MAIN_MENU) {
                for (int k = 0; k < mainMenuFrames.length; k++) {
                    mainMenuFrames[k] = null;
                }
            }
            // dialogImg is shared by state 9 and the exit confirm screen.
            if (newState != STATE_EXIT_CONFIRM && newState != 9) {
                dialogImg = null;
            }
            if (newState != STATE_STORY_DIALOG) {
                gameBackgrounds[4] = null;
                gameBackgrounds[5] = null;
            }
            if (newState != 11) {
                gameBackgrounds[0] = null;
                gameBackgrounds[3] = null;
            }
            if (newState != STATE_SCORE) {
                gameBackgrounds[1] = null;
                gameBackgrounds[2] = null;
            }
        }
        // Blinking and other cycleFrame timing restart with every state.
        frameCounter = 0;
        switch (mainState) {
        case STATE_LOGO_INTRO:
            for (int i1 = 0; i1 < logoFrames.length; i1++) {
                logoFrames[i1] = loadImage("anykey/anykey" + i1);
            }

            SplashScreen.release();
            break;

        case STATE_MAIN_MENU:
            dialogType = 0;
            // Every way back to the main menu, a crash included, clears fromPause, so help opened
            // from here returns here.
            fromPause = false;
            for (int j1 = 0; j1 < mainMenuFrames.length; j1++) {
                if (mainMenuFrames[j1] == null) {
                    mainMenuFrames[j1] = loadImage("mainmenu/mainmenu" + j1);
                }
            }
            // Game graphics are dropped whenever the main menu is entered; initGame loads them
            // again for the next game.
            Backdrop.releaseImages();
            BirdSprite.unloadResources();
            EnemySprite.unloadAssets();
            break;

        case STATE_GAME_PLAY:
            dialogType = 1;
            break;

        case STATE_LOADING:
        {
            System.out.println("Restart");
            score = 0;
            // Each new game picks mapVariant from DrawUtil.randomInt(0, 1).
            mapVariant = DrawUtil.randomInt(0, 1);
            System.out.println("Waiting....");
            loadProgress = 0;
            // Loading is handed to DrawUtil; the loading screen in paint watches DrawUtil.loaded,
            // which initGame clears at its start.
            loader.startLoading();

            break;
        }

        case STATE_HELP:
            // Wrapped on every entry to help at 156 px, with '@' passed as the break character
            // that aboutText places after its two section headings.
            helpLines = DrawUtil.wrapText(aboutText, gameFont, helpLineWidth, '@');
            // Example: 12 lines give 12 / 5 = 2, so pages 0 to 2; 10 lines divide evenly and give
            // 10 / 5 - 1 = 1, so pages 0 and 1.
            if (helpLines.length % HELP_LINES_PER_PAGE == 0) {
                totalPages = helpLines.length / HELP_LINES_PER_PAGE - 1;
            } else {
                totalPages = helpLines.length / HELP_LINES_PER_PAGE;
            }
            break;

        case 9:
        case STATE_EXIT_CONFIRM:
            dialogImg = loadImage("more");
            break;

        case 10:
            // Entering the options menu marks that help was opened from a game.
            fromPause = true;
            break;

        case 11:
            gameBackgrounds[0] = loadImage("game/g0");
            gameBackgrounds[3] = loadImage("game/g3");
            // wipeX starts at 100 and gains 10 per tick in the second intro phase, reaching 176
            // and starting play on the eighth step.
            wipeX = 100;
            wipeY = 50;
            introTimer = 0;
            break;

        case STATE_SCORE:
            gameBackgrounds[1] = loadImage("game/g1");
            gameBackgrounds[2] = loadImage("game/g2");

            // Inserts score into the ascending list, shifting lower entries down and dropping
            // highScores[0]. Example: {10, 20, 30, 40} with score 25 fails the first two tests,
            // passes score >= 20 and becomes {20, 25, 30, 40}; a score below 10 changes nothing,
            // and a tie ranks above the equal entry.
            if (score >= highScores[3]) {
                highScores[0] = highScores[1];
                highScores[1] = highScores[2];
                highScores[2] = highScores[3];
                highScores[3] = score;
            } else if (score >= highScores[2]) {
                highScores[0] = highScores[1];
                highScores[1] = highScores[2];
                highScores[2] = score;
            } else if (score >= highScores[1]) {
                highScores[0] = highScores[1];
                highScores[1] = score;
            } else if (score >= highScores[0]) {
                highScores[0] = score;
            }
            // Saved at once so the ranking survives leaving from the score screen.
            saveRecord(BirdGameCanvas.bookMarkFile);
            break;

        case STATE_STORY_DIALOG: {
            gameBackgrounds[4] = loadImage("game/g4");
            gameBackgrounds[5] = loadImage("game/g5");
            // The story restarts from storyText on each entry; with no form feed in it the whole
            // text comes back as one paragraph and storyRest becomes empty.
            storyRest = storyText;
            storyParagraph = nextParagraph();
            break;
        }

        default:
            break;
        }
        return prevState;
    }

    /**
     * Loads /res/<s>.png from the application's resources; on failure it logs the name and returns
     * null.
     */
    static final Image loadImage(String s) {
        try {
            return Image.createImage("/res/" + s + ".png");
        } catch (Exception e) {
            System.out.println("createImage " + e + " name: " + s);
        }
        return null;
    }

    /**
     * Called by the platform when the canvas leaves the screen: the current state is remembered
     * and the pause overlay shown. The guard keeps a second hide while paused from overwriting
     * stateBeforePause with the overlay itself.
     */
    public final void hideNotify() {
        if (mainState != STATE_PAUSE_OVERLAY) {
            stateBeforePause = mainState;
            setState(STATE_PAUSE_OVERLAY, false);
        }
    }

    public final void paint(Graphics g) {
    g.setFont(gameFont);
    switch (mainState) {
        case STATE_SPLASH:
            SplashScreen.paint(g);
            break;

        case STATE_LOGO_INTRO:
            // Anchors used throughout: 20 is TOP|LEFT, 17 TOP|HCENTER and 3 HCENTER|VCENTER.
            g.drawImage(logoFrames[0], 0, 0, 20);
            g.drawImage(logoFrames[1], 0, backgroundY, 20);
            if (elapsedTicks > 20) {
                // animFrame cycles 0 to 5 on each paint, so this frame bobs between y 30 (values
                // 0-2) and y 40 (values 3-5).
                g.drawImage(logoFrames[2], 88, 30 + (animFrame / 3) * 10, 17);
                if (cycleFrame(10) < 5) {
                    g.drawImage(logoFrames[3], 88, 198, 17);
                }
            }
            if (animFrame < 5) {
                animFrame++;
            } else {
                animFrame = 0;
            }
            break;

        case STATE_MAIN_MENU:
            g.setClip(0, 0, 176, 220);
            fillBackground(g);

            for (int j = 0; j < 5; j++) {
                if (menuSelection != j) {
                    // Draws row j of the label strip at y 45 + 26j, centered; the selected row is
                    // left to the blinking highlight below, so it vanishes in the off half of the
                    // blink.
                    DrawUtil.drawClipped(g, 0, j * mainMenuFrames[0].getHeight() / 5, mainMenuFrames[0].getWidth(), mainMenuFrames[0].getHeight() / 5, (176 - mainMenuFrames[0].getWidth()) / 2, 45 + j * 26, mainMenuFrames[0]);
                }
            }

            if (cycleFrame(10) < 5) {
                DrawUtil.drawClipped(g, 0,  0 + menuSelection * mainMenuFrames[1].getHeight() / 5, mainMenuFrames[1].getWidth(), mainMenuFrames[1].getHeight() / 5, (176 - mainMenuFrames[1].getWidth()) / 2, 45 + menuSelection * 26, mainMenuFrames[1]);
            }
            break;

        case STATE_GAME_PLAY:
            drawScene(g);
            break;

        case STATE_LOADING:
            g.setClip(0, 0, 176, 220);

            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 220);
            // Once DrawUtil.loaded is set the bar grows 4 px per paint and the level intro starts
            // at full width; before that it creeps 2 px per paint and stops at 176. Example:
            // loaded at 100 px, the bar fills in 19 more paints.
            if (DrawUtil.loaded) {
                loadProgress += 4;
                if (loadProgress >= 176) {
                    loadProgress = 176;
                    setState(11, false);
                }
            } else if (loadProgress < 176) {
                loadProgress += 2;
            }
            g.setColor(0xffcc00);
            g.fillRect(0, 210, loadProgress, 2);
            break;

        case STATE_HELP:
            fillBackground(g);

            g.setColor(0);
            g.drawString("Help", 88, 5, 17);

            g.setClip(0, 0, 176, 220);
            g.setColor(0);
            // Shows up to five lines from index currentPage * 5, stopping at the last line on a
            // short final page.
            for (int k = 0;
                 k < HELP_LINES_PER_PAGE &&
                 k + currentPage * HELP_LINES_PER_PAGE <= helpLines.length - 1; k++) {
                g.drawString(helpLines[k + currentPage * HELP_LINES_PER_PAGE], (176 - helpLineWidth) / 2 + 3, 60 + k * gameFont.getHeight(), 20);
            }

            // Down and up arrows blink only when a later or earlier page exists.
            if ( currentPage != totalPages && cycleFrame(20) < 10) {
                DrawUtil.drawWedge(g, 88, 195, 1, 0xffcc00, 4);
            }

            if ( currentPage != 0 && cycleFrame(20) < 10) {
                DrawUtil.drawWedge(g, 88, 50, 0, 0xffcc00, 4);
            }

            drawBackLabel(g, 1);
            break;

        case 6:
            fillBackground(g);
            g.setColor(0x000000);
            g.drawString("About", 88, 5, 17);

            g.setColor(0);

            for (int l = 0; l < aboutLines.length; l++) {
                g.drawString(aboutLines[l], 88, 55 + l * (gameFont.getHeight() + 1), 17);
            }

            drawBackLabel(g, 1);
            break;

        case 9:
            g.setClip(0, 0, 176, 220);
            g.setColor(0x040404);
            g.fillRect(0, 0, 176, 220);
            g.drawImage(dialogImg, 88, 110, 3);
            g.setColor(0xffffff);
            // dialogType 0 asks whether to quit and, after Yes, shows the promotion page;
            // dialogType 1 asks about returning to the main menu.
            if (dialogType == 0) {
            	if (showPromo) {
                    String startPromo[] = {"more exciting game", "just in game channel", "www.studio.example"};
                    for (int i1 = 0; i1 < startPromo.length; i1++) {
                        g.drawString(startPromo[i1], 88, 50 + i1 * 22, 17);
                    }

                g.drawString("Yes", 1, 220 - gameFont.getHeight(), 20);

                g.drawString("Back", 176 - gameFont.stringWidth("Back"), 220 - gameFont.getHeight(), 20);

            	} else {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 220);
                    g.setColor(16777215);
                    g.drawString("whether to quit game", 88, 20, 17);
                    g.drawString("Yes", 1, 220 - gameFont.getHeight(), 20);
                    g.drawString("No", 176 - gameFont.stringWidth("No"), 220 - gameFont.getHeight(), 20);
                }
            } else if (dialogType == 1) {
                g.setColor(0);
                g.fillRect(0, 0, 176, 220);
                g.setColor(16777215);
                g.drawString("Do you back to main menu", 88, 20, 17);

                g.drawString("Yes", 1, 220 - gameFont.getHeight(), 20);

                g.drawString("No", 176 - gameFont.stringWidth("No"), 220 - gameFont.getHeight(), 20);

            }
            break;

        case 10:
            drawScene(g);
            fillBackground(g);
            // All three options are drawn, then the selected one again in the highlight color over
            // its normal text.
            for (int i = 0; i < 3; i++) {
                g.setColor(0x11436f);
                g.drawString(dialogOptions[i], 88, 40 + i * 25, 17);
            }
            g.setColor(0xb3a129);
            g.drawString(dialogOptions[optionIndex], 88, 40 + optionIndex * 25, 17);

            g.setColor(0);

            g.drawString("Yes", 2, 200, 20);

            g.drawString("Back", 176 - gameFont.stringWidth("Back") - 2, 200, 20);
            break;

        case 11:
            // The first 100 ticks show the title image g3; then the scene with g0 centered over
            // it.
            if (introTimer > 100) {
                drawScene(g);
                g.setClip(0, 0, 176, 220);
                g.drawImage(gameBackgrounds[0], 88, 110, 3);
            } else {
                g.drawImage(gameBackgrounds[3], 0, 0, 20);
            }
            break;

        case STATE_PAUSE_OVERLAY:
            g.setClip(0, 0, 176, 220);
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            g.setColor(0xfff000);
            g.drawString("Pause,press anykey to continue", 88, 110, 17);
            break;

        case STATE_GAME_OVER:
            drawScene(g);
            g.setClip(0, 0, 176, 220);
            // actorImage is a strip of four frames; flashFrame / 3 picks frame 0, 1 or 2, drawn at
            // y 40, or at y 102 when the bird is at the bottom.
            if (!bird.atBottom) {
                DrawUtil.drawClipped(g, flashFrame / 3 * actorImage.getWidth() / 4,  0, actorImage.getWidth() / 4, actorImage.getHeight(), (176 - BirdSprite.images[0].getWidth() / 2) / 2, 40, actorImage);
            } else {
                DrawUtil.drawClipped(g, flashFrame / 3 * actorImage.getWidth() / 4,  0, actorImage.getWidth() / 4, actorImage.getHeight(), (176 - BirdSprite.images[0].getWidth() / 2) / 2, 102, actorImage);
            }
            break;

        case STATE_SCORE:
            g.setClip(0, 0, 176, 220);

            g.drawImage(gameBackgrounds[1], 0, 0, 20);

            // gameBackgrounds[2] holds ten digit glyphs; each digit takes a tenth of its width
            // plus 2 px of spacing.
            DrawUtil.drawDigits(g, score + "", 55, 98, gameBackgrounds[2].getWidth()/10 + 2 , true, gameBackgrounds[2]);
            break;

        case STATE_STORY_DIALOG:
            fillBackground(g);
            // storyAnimFrame runs 0 to 5, so the two story images alternate every three ticks.
            if ((storyAnimFrame / 3) == 0) {
                g.drawImage(gameBackgrounds[4], 88, 40, 17);
            } else {
                g.drawImage(gameBackgrounds[5], 88, 38, 17);
            }

            // drawDialog places the lines at x 88 from y 90 and wraps them at 140 px.
            drawDialog(g, storyParagraph, 88, 90, 3, 140, 3, 0);
            break;

        case STATE_EXIT_CONFIRM:
            g.setClip(0, 0, 176, 220);
            g.setColor(0x040404);
            g.fillRect(0, 0, 176, 220);
            g.drawImage(dialogImg, 88, 110, 3);
            g.setColor(-1);
            String endPromo[] = {"Do you want to ", "access game channel", "and exit game?"};
            for (int j2 = 0; j2 < endPromo.length; j2++) {
                g.drawString(endPromo[j2], 88, 50 + j2 * 22, 17);
            }
            g.drawString("Yes", 1, 220 - gameFont.getHeight(), 20);
            g.drawString("Back", 176 - gameFont.stringWidth("Back"), 220 - gameFont.getHeight(), 20);
            break;

        default:
            break;
        }

        // While a transition runs it keeps control of inputEnabled; otherwise every paint reopens
        // input and clears the peak flag for the next effect.
        if (transitioning) {
            drawTransition(g, transitionType);
            return;
        }
        inputEnabled = true;
        transitionPeaked = false;
    }

    /**
     * Right soft key label at the bottom right.
     */
    private static void drawBackLabel(Graphics g, int i) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.drawString("Back", 176 - gameFont.stringWidth("Back") - 2, 200, 20);
    }

    private static void fillBackground(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0xffffed);
        g.fillRect(0, 0, 176, 220);
    }

    /**
     * Draw order is backdrop, active obstacles, active props, then the bird on top; every element
     * of both arrays is read, so initGame must have filled them first.
     */
    private static void drawScene(Graphics g) {
        g.setClip(0, 0, 176, 220);
        Backdrop.paint(g);
        for (int i = 0; i < obstacles.length; i++) {
            if (obstacles[i].active) {
                obstacles[i].drawActor(g);
            }
        }

        for (int j = 0; j < props.length; j++) {
            if (props[j].active) {
                props[j].drawActor(g);
            }
        }

        if (bird.active) {
            bird.draw(g);
        }
        g.setClip(0, 0, 176, 220);
        // The options menu draws its own soft key labels, so Menu is left out there.
        if (mainState != 10) {
            g.setColor(0);
            g.drawString("Menu", 176 - gameFont.stringWidth("Menu") - 2, 200, 20);

        }
    }

    // Screen transition: covers the screen, switches to nextState at the peak, then uncovers it
    private void drawTransition(Graphics g, int effectId) {
        g.setClip(0, 0, 176, 220);
        switch (effectId) {
        case 0:
            g.setColor(0);
            // Effect 0: a black circle centered on (88, 110) grows 22 px per frame to a 330 px
            // diameter, enough to cover the screen whose diagonal is about 282 px, then shrinks
            // the same way.
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 22;
                if (transitionStep >= 330) {
                    // setState clears transitioning, so it is set again right after; without that
                    // the reveal half would never draw.
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 330;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 22;
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            g.fillArc(88 - (transitionStep >> 1), 110 - (transitionStep >> 1), transitionStep, transitionStep, 0, 360);
            break;
        case 1:
            g.setColor(0);
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 18;
                // Effect 1: a sector of a 352 px circle centered on the screen sweeps 18 degrees
                // per frame; past 360 degrees the screen is covered and the sweep unwinds.
                g.fillArc(-88, -66, 352, 352, 0, -transitionStep);
                if (transitionStep > 360) {
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 360;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 18;
                g.fillArc(-88, -66, 352, 352, 0, transitionStep);
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            break;

        case 2:
            g.setColor(0);
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 4;
                // Effect 2: four black bars at x 0, 44, 88 and 132 widen by 4 px; the step passes
                // 52 before the switch, then the reveal restarts from the full 44 px bar width.
                if (transitionStep > 52) {
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 44;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 4;
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            for (int k = 0; k < 4; k++) {
                g.fillRect(0 + k * 44, 0, transitionStep, 220);
            }
            break;

        case 3:
            g.setColor(0);
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 2;
                if (transitionStep > 20) {
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 20;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 2;
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            for (int l = 0; l < 11; l++) {
                for (int l2 = 0; l2 < 14; l2++) {
                    // Effect 3: 11 x 14 cells of 16 px each get a square centered in the cell,
                    // growing 2 px per frame to 20 px, which overlaps its neighbors and closes the
                    // screen.
                    g.fillRect(l * 16 + (8 - (transitionStep >> 1)), l2 * 16 + (8 - (transitionStep >> 1)), transitionStep, transitionStep);
                }
            }
            break;

        case 4:
            g.setColor(0);
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 20;
                if (transitionStep > 316) {
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 316;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 20;
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            // Effect 4: a solid block from the top followed by stripes of 12, 8 and 4 px,
            // descending 20 px per frame; at 316 the block is 272 px tall and covers all 220 rows.
            g.fillRect(0, 0, 176, transitionStep - 48 + 4);

            g.fillRect(0, transitionStep - 40, 176, 12);

            g.fillRect(0, transitionStep - 20, 176, 8);

            g.fillRect(0, transitionStep, 176, 4);

            break;

        case 5:
            g.setColor(0);
            if (!transitionPeaked) {
                inputEnabled = false;
                transitionStep += 17;
                if (transitionStep > 260) {
                    setState(nextState, false);
                    transitionPeaked = true;
                    transitioning = true;
                    transitionStep = 260;
                }
            }
            if (transitionPeaked) {
                transitionStep -= 17;
                if (transitionStep <= 0) {
                    inputEnabled = true;
                    transitioning = false;
                    transitionStep = 0;
                }
            }
            // Effect 5: the same curtain moving right at 17 px per frame; at 260 the solid part is
            // 221 px wide, past the 176 px screen.
            g.fillRect(0, 0, transitionStep - 42 + 3, 220);

            g.fillRect(transitionStep - 34, 0, 9, 220);

            g.fillRect(transitionStep - 17, 0, 6, 220);

            g.fillRect(transitionStep, 0, 3, 220);

            break;

        case 6:
            // Effect 6 switches at once with no animation.
            setState(nextState, false);
            break;

        default:
            break;
        }
    }

    /**
     * Translates a raw key code into an action number and latches it; presses are ignored while a
     * transition holds input.
     */
    public final void keyPressed(int i) {
        if (inputEnabled) {
            // Each accepted press picks the effect for any transition that follows.
            transitionType = DrawUtil.randomInt(0, 5);
            // Map raw key codes to game actions
            int action;
            // Digit keys use their character codes, so '2' and -1 give action 1, '8' and -2 give
            // 2, '4' and -3 give 3, '6' and -4 give 4; -5 and -6 give 5 (confirm), -7 gives 6
            // (back or menu), '5' gives 10, which menus also accept as confirm, and unknown codes
            // give 0.
            switch (i) {
            case -7:
                action = 6;
                break;
            case -6:
            case -5:
                action = 5;
                break;
            case -4:
            case 54:
                action = 4;
                break;
            case -3:
            case 52:
                action = 3;
                break;
            case -2:
            case 56:
                action = 2;
                break;
            case -1:
            case 50:
                action = 1;
                break;
            case 35:
                action = 11;
                break;
            case 42:
                action = 12;
                break;
            case 48:
                action = 7;
                break;
            case 49:
                action = 8;
                break;
            case 51:
                action = 9;
                break;
            case 53:
                action = 10;
                break;
            case 55:
                action = 13;
                break;
            case 57:
                action = 14;
                break;
            default:
                action = 0;
                break;
            }
            // Sets the held slot and the latched press under the same lock run uses to consume
            // them.
            synchronized (keyBuffer) {
            keyBuffer[3] = action;
            keyBuffer[2] = action;
            }
        }
    }

    /**
     * Only the held slot is cleared; a latched press still reaches the next frame.
     */
    public final void keyReleased(int i) {
        keyBuffer[3] = 0;
    }

    /**
     * Game loop: input, update, synchronous repaint, then sleep to about 50 ms per tick, until
     * mainState becomes -1; then the MIDlet is destroyed.
     */
    public final void run() {
        // Progress marker printed with any exception that escapes the loop.
        int j = 0;
        try {

    while (mainState != -1) {
        long startTime = System.currentTimeMillis();
        // Takes this frame's press and held key and clears the latch, so each press is handled in
        // one frame only.
        synchronized (keyBuffer) {
        keyBuffer[1] = keyBuffer[2];
        keyBuffer[0] = keyBuffer[3];
        keyBuffer[2] = 0;
        }

        // Input is handled in its own try, so a failure in one state's handling is logged and the
        // loop goes on.
        try {
            switch (mainState) {

	                case STATE_SPLASH:
	                    SplashScreen.handleInput();
	                    break;

	                case STATE_LOGO_INTRO:
	                    // Keys are ignored until the logo has finished appearing.
	                    if (elapsedTicks > 20 && keyBuffer[1] != 0) {
                            setState(STATE_MAIN_MENU, false);
	                    }
	                    break;

	                case STATE_MAIN_MENU:
	                    switch (keyBuffer[1]) {
	                    case 1:
	                        // Up and down step menuSelection through 0 to 4 with DrawUtil's
	                        // cycling helpers.
	                        menuSelection = DrawUtil.cycleBack(0, 4, menuSelection);
	                        break;

	                    case 2:
	                        menuSelection = DrawUtil.cycleForward(0, 4, menuSelection);
	                        break;

	                    case 5:
	                    case 10:
                            // Menu rows in strip order: 0 story then game, 1 exit confirm, 2 help,
                            // 3 about, 4 quit question.
                            switch (menuSelection) {
                            case 0:
                                setState(STATE_STORY_DIALOG, false);
                                break;

                            case 1:
                                setState(STATE_EXIT_CONFIRM, false);
                                break;

                            case 2:
                                setState(STATE_HELP, false);
                                break;

                            case 3:
                                setState(6, false);
                                break;

                            case 4:
                                setState(9, false);
                                break;

                            default:
                                break;
                            }
	                        break;

	                    default:
	                        break;
	                    }
	                    break;

	                case STATE_GAME_PLAY:
	                    switch (keyBuffer[1]) {
	                    case 1:
	                    case 2:
	                        // The up or down action is passed to the bird unchanged.
	                        bird.setState(keyBuffer[1]);
	                        break;

	                    case 6:
	                        // The options menu opens on Continue each time.
	                        optionIndex = 0;
	                        setState(10, false);
	                        break;

	                    default:
	                        break;
	                    }
	                    break;

	                case STATE_HELP:
	                    switch (keyBuffer[1]) {
	                    case 1:
	                    case 3:
	                        // The page index is clamped to 0 and totalPages, so pressing past
	                        // either end does nothing.
	                        if (--currentPage < 0)
	                            currentPage = 0;
	                        break;
	                    case 2:
	                    case 4:
	                        if (++currentPage > totalPages)
	                            currentPage = totalPages;
	                        break;
	                    case 6:
	                        if (fromPause) {
                                setState(10, false);
	                        } else {
                                setState(STATE_MAIN_MENU, false);
	                        }
	                        break;
	                    default:
	                        break;
	                    }
	                    break;

	                case 6:
	                    if (keyBuffer[1] == 6) {
                            setState(STATE_MAIN_MENU, false);
	                    }
	                    break;

	                case 9:
	                    if (dialogType == 0) {
	                        int l = keyBuffer[1];
	                        // On the promotion page Yes exits and opens the web page, Back just
	                        // exits; mainState -1 ends the loop after this frame.
	                        if (showPromo) {
	                            switch (l) {
								case 5:
									mainState = -1;
									openWebsite();
									break;

								case 6:
									mainState = -1;
									break;
								default:
									break;
								}
								break;
	                        }
	                        // The first Yes saves the scores and turns the screen into the
	                        // promotion page instead of exiting.
	                        if (l == 5) {
	                            saveRecord(bookMarkFile);
	                            showPromo = true;
	                            break;
	                        }
	                        if (l == 6) {
	                            showPromo = false;
                                setState(STATE_MAIN_MENU, false);
	                        }
	                        break;
	                    }
	                    if (dialogType == 1) {
	                        int i1 = keyBuffer[1];
	                        // From a game, Yes abandons it for the main menu and No returns to the
	                        // options menu.
	                        if (i1 == 5) {
                                setState(STATE_MAIN_MENU, false);
	                            break;
	                        }
	                        if (i1 == 6) {
                                setState(10, false);
	                        }
	                    }
	                    break;

	                case 10:
	                    switch (keyBuffer[1]) {
	                    case 1:
	                        optionIndex = DrawUtil.cycleBack(0, 2, optionIndex);
	                        break;

	                    case 2:
	                        optionIndex = DrawUtil.cycleForward(0, 2, optionIndex);
	                        break;

	                    case 5:
	                    case 10:
	                        switch (optionIndex) {
	                        case 0:
	                            // Resuming assigns mainState directly instead of calling setState,
	                            // so no images are released and frameCounter keeps running.
	                            mainState = STATE_GAME_PLAY;
	                            break;

	                        case 1:
	                            setState(STATE_HELP, false);
	                            break;

	                        case 2:
	                            setState(9, false);
	                            break;

	                        default:
	                            break;
	                        }
	                        break;

	                    case 6:
	                        mainState = STATE_GAME_PLAY;
	                        break;

	                    default:
	                        break;
	                    }
	                    break;

	                case 11:
	                    if (introTimer < 100 && keyBuffer[1] == 6) {
                            setState(11, false);
                            // Set after setState so the title is skipped straight to the scene.
                            // setState(11) reloads the two intro images and restarts the title.
                            introTimer = 101;
	                    }
	                    break;

	                case STATE_PAUSE_OVERLAY:
	                    if (keyBuffer[1] != 0) {
                            // Direct assignment resumes the saved state without rerunning its
                            // setState entry work, which for the loading or story states would
                            // restart them.
                            mainState = stateBeforePause;
	                    }
	                    break;

	                case 14:
	                    if (keyBuffer[1] == 6) {
                            setState(STATE_MAIN_MENU, false);
	                    }
	                    break;

	                case STATE_SCORE:
	                    switch (keyBuffer[1]) {
	                    case 5:
	                    case 10:
	                        // Confirm starts another game through the loading screen; Back returns
	                        // to the main menu.
	                        setState(STATE_LOADING, false);
	                        break;

	                    case 6:
	                        setState(STATE_MAIN_MENU, false);
	                        break;

	                    default:
	                        break;
	                    }
	                    break;

	                case STATE_STORY_DIALOG:
	                    // Confirm either finishes the page at once or, when the page is already
	                    // complete, moves on.
	                    if (keyBuffer[1] == 5 || keyBuffer[1] == 10) {
	                        // step records how far the handler got, for the error message.
	                        int step = 0;
	                        try {
	                            if (pageOverflow) {
	                                // Moves to the next page while pages remain; totalLines /
	                                // linesPerPage is the last page index, so 7 lines give pages 0
	                                // to 2.
	                                if (totalLines != -1 && dialogPage < totalLines / linesPerPage) {
	                                    dialogPage++;
	                                    pageOverflow = false;
	                                }
	                                // Last line of this paragraph shown: move on to the next one or start the game
	                                if (dialogLine == totalLines - 1) {
	                                    // An empty storyRest means no paragraph is left, so the
	                                    // story ends and the game starts loading.
	                                    if (storyRest.equals("")) {
	                                        storyParagraph = null;
	                                        setState(STATE_LOADING, false);
	                                    } else {
	                                        storyParagraph = nextParagraph();
	                                    }
	                                    step = 3;
	                                    linesPerPage = 0;
	                                    dialogPage = 0;
	                                    dialogLine = 0;
	                                    charIndex = 0;
	                                    pageOverflow = false;
	                                    totalLines = 0;
	                                    // A fresh 20-line array and totalLines 0 make the next
	                                    // paint wrap the new paragraph from scratch.
	                                    storyDialogBox = null;
	                                    storyDialogBox = new String[20];
	                                    System.gc();
	                                }
	                            } else {
	                                // Skip the typing animation to the end of the current page
	                                if (totalLines <= linesPerPage * (dialogPage + 1)) {
	                                    dialogLine = totalLines - 1;
	                                } else {
	                                    dialogLine = (dialogPage + 1) * linesPerPage - 1;
	                                }
	                                step = 1;
	                                // Full length makes the next drawDialog see the line as done
	                                // and raise pageOverflow.
	                                charIndex = storyDialogBox[dialogLine].length();
	                            }
	                        } catch (Exception e) {
	                            System.out.println("dialog  error = " + e + step);
	                        }
	                    }
	                    break;

	                case STATE_EXIT_CONFIRM:
	                    int k2 = keyBuffer[1];
	                    if (k2 == 5) {
                            openWebsite();
                            mainState = -1;
	                    }
	                    if (k2 == 6) {
                            setState(STATE_MAIN_MENU, false);
	                    }
	                    break;

	                default:
	                    break;
            }
        } catch (Exception exception) {
            System.out.println("input error , ex = " + exception + " mainState = " + mainState);
        }

                j = 1;

            frameCounter++;

            switch (mainState) {
               case STATE_SPLASH:
                    SplashScreen.update();
                    break;
                case STATE_LOGO_INTRO:
                    // Logo intro: for ticks 1 to 9 the second frame slides 20 px per tick, clamped
                    // so it settles at 138 (20, 40, ..., 120, then 118 + 20 each time); ticks 10
                    // to 19 raise hintOffset by one, capped at 19.
                    elapsedTicks++;
                    if (elapsedTicks < 10) {
                        if (backgroundY > 118) {
                            backgroundY = 118;
                        }
                        backgroundY += 20;
                    } else if (elapsedTicks >= 10 && elapsedTicks < 20) {
                        if (hintOffset > 19) {
                            hintOffset = 19;
                        } else {
                            hintOffset++;
                        }
                    }
                    break;

                case STATE_GAME_PLAY:
                    // Gameplay: obstacles, then props, then the bird advance once per tick.
                    for (int i3 = 0; i3 < obstacles.length; i3++) {
                        obstacles[i3].update();
                    }

                    for (int i3 = 0; i3 < props.length; i3++) {
                        props[i3].update();
                    }
                    bird.update();
                    break;

                case 11:
                    // After the title's 101 ticks, introPhase climbs to 17 over 17 ticks, then
                    // wipeX steps from 110 to 180 and play starts on the eighth step, about 1.25 s
                    // later at 50 ms per tick.
                    if (introTimer > 100) {
                        introPhase++;
                        if (introPhase > introOffsetsY.length - 1) {
                            introPhase = introOffsetsY.length - 1;
                            wipeX += 10;
                            wipeY += 5;
                            if (wipeX >= 176) {
                                setState(STATE_GAME_PLAY, false);
                                introPhase = 0;
                            }
                        }
                    } else {
                        introTimer++;
                    }
                    break;

                case STATE_GAME_OVER:
                    // Game over lasts 9 ticks: flashFrame rises from 1 to 8, and the ninth tick
                    // resets it, saves and opens the score screen.
                    if (flashFrame > 7) {
                        flashFrame = 0;
                        saveRecord(bookMarkFile);
                        setState(STATE_SCORE, false);
                    } else {
                        flashFrame++;
                    }
                    break;

                case STATE_STORY_DIALOG:
                    if (storyAnimFrame > 4) {
                        storyAnimFrame = 0;
                    } else {
                        storyAnimFrame++;
                    }
                    break;

                default:
                    break;
            }
            j = 2;
            // serviceRepaints blocks until paint has run, so the state changes made inside paint
            // happen once per tick and in step with run.
            repaint();
            j = 3;
            serviceRepaints();
            Thread.yield();
            // Pacing: work that took 30 ms is followed by a 20 ms sleep; slower frames run on
            // without sleeping.
            startTime = System.currentTimeMillis() - startTime;
            if (startTime < 50L) {
                try {
                    Thread.sleep(50L - startTime);
                } catch (InterruptedException _ex) {
                }
            }
        }
        // Reached once mainState is -1: the MIDlet is destroyed and its static reference cleared.
        MyGame.midlet.destroyApp(true);
        MyGame.midlet.notifyDestroyed();
        MyGame.midlet = null;
    } catch (Exception e) {
    	System.out.println("run ex1===" + e + "  ,bug ==" + j);
    }
    }

    /**
     * Builds fresh sprites and loads all game graphics; DrawUtil.loaded is cleared first, and the
     * loading screen waits for that flag before starting the level intro. The bird starts at (88,
     * 70).
     */
    public final void initGame() {
        DrawUtil.loaded = false;
        for (int i = 0; i < obstacles.length; i++) {
            obstacles[i] = new EnemySprite();
        }

        for (int j = 0; j < props.length; j++) {
            props[j] = new PropSprite();
        }

        bird.reset(88, 70, (byte) 0);
        actorImage = loadImage("actor/a1");
        EnemySprite.loadAssets(0);
        for (int k = 0; k < 4; k++) {
            PropSprite.loadAssets(k);
        }
        BirdSprite.loadResources(0);
        Backdrop.loadImages();
    }

    /**
     * Reads the four high scores from record 1. The store is opened without creating it, so on the
     * first run the open throws, the error is logged and the scores stay 0.
     */
    private void reloadBookMark(String s) {
        try {
            bookmarkStore = RecordStore.openRecordStore(s, false);
            if (bookmarkStore != null) {
                // Record 1 holds 16 bytes: four big-endian ints from the lowest score to the best.
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bookmarkStore.getRecord(1));
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                highScores[0] = datainputstream.readInt();
                highScores[1] = datainputstream.readInt();
                highScores[2] = datainputstream.readInt();
                highScores[3] = datainputstream.readInt();
                bytearrayinputstream.close();
                datainputstream.close();
                bookmarkStore.closeRecordStore();
            }
        } catch (Exception exception)
        {
            System.err.println("LoadBookmark err---------" + exception);
        }
    }

    /**
     * Writes the four scores as one 16-byte record, opening the store with create enabled.
     */
    private static void saveRecord(String s) {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(highScores[0]);
            dataoutputstream.writeInt(highScores[1]);
            dataoutputstream.writeInt(highScores[2]);
            dataoutputstream.writeInt(highScores[3]);
            byte data[] = bytearrayoutputstream.toByteArray();
            bytearrayoutputstream.close();
            dataoutputstream.close();
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            // A new store gets its first record through addRecord, which takes id 1; later saves
            // overwrite record 1.
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(data, 0, data.length);
            } else {
                recordstore.setRecord(1, data, 0, data.length);
            }
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("saveBookmark err----" + exception);
        }
    }

    // Takes the next form-feed separated paragraph of the story
    private static String nextParagraph() {
        // Paragraphs are separated by '\f'. Returns the text before the first separator and keeps
        // the rest. Without a separator the whole remainder is returned and storyRest becomes
        // empty, which marks the end of the story.
        for (int i = 0; i < storyRest.length(); i++) {
            // Example: for "1：a", a form feed, then "2：b", it returns "a" and keeps "2：b" for the
            // next call.
            if (storyRest.charAt(i) == '\f') {
                String s1 = storyRest.substring(0, i);
                storyRest = storyRest.substring(i + 1);
                return stripLineHeader(s1);
            }
            // Last character reached with no separator: the whole rest is the paragraph.
            if (i == storyRest.length() - 1) {
                String s2 = storyRest.substring(0);
                storyRest = "";
                return stripLineHeader(s2);
            }
        }

        // Reached only when storyRest is already empty.
        return storyRest = stripLineHeader(storyRest);
    }

    // Removes the numeric "id：" prefix of a story paragraph
    private static String stripLineHeader(String s) {
        // Example: "00：text" has its colon at index 2, so "00" is parsed and "text" returned; a
        // colon at index 0, or none at all, returns s unchanged after a log line.
        String s1 = "";
        int i = s.indexOf("\uFF1A");
        if (i > 0) {
            // The parsed value is discarded; a non-numeric prefix throws NumberFormatException to
            // the caller.
            Integer.parseInt(s.substring(0, i));
            s1 = s.substring(i + 1);
        } else {
            System.out.println("getPartOfHeadId err!!!!");
            s1 = s;
        }
        return s1;
    }

    /**
     * Typewriter-style dialog: wraps the paragraph once, then on each paint reveals one more
     * character of the current line and draws the finished lines of the page above it.
     */
    private void drawDialog(Graphics g, String text, int anchorX, int startY, int anchor, int maxWidth, int lineSpacing, int startOffset) {
        linesPerPage = 3;
        // Split the text into lines that fit the dialog width, once per paragraph
        if (totalLines == 0) {
            Font font = gameFont;
            int lineWidth = 140;
            String temp = text;
            int lastLength = 1;
            try {
                while (!temp.equals("")) {
                    int next;
                    // A newline after the first character ends the line there, unless the text
                    // before it, one char short, is already 140 px or wider, in which case normal
                    // width fitting applies; a newline at the very start yields an empty line.
                    if ((next = temp.indexOf("\n")) > 0 && font.stringWidth(temp.substring(0, next - 1)) >= lineWidth) {
                        next = -1;
                    }
                    if (next == -1) {
                        // lastLength seeds the search with the previous line's length; a remainder
                        // shorter than that is taken whole.
                        if (lastLength > temp.length()) {
                            next = temp.length();
                        } else {
                            next = lastLength;
                            // Walks next one char at a time, down if the seed is too wide and up
                            // otherwise, until the prefix fits in 140 px and one more char would
                            // not, or the text end is reached. Example: a 20-char seed that is too
                            // wide tries 19, 18 and so on until it fits.
                            int direction = font.stringWidth(temp.substring(0, next)) > lineWidth ? -1 : 1;
                            if (next < temp.length()) {
                                while ((font.stringWidth(temp.substring(0, next)) > lineWidth
                                        || font.stringWidth(temp.substring(0, next + 1)) <= lineWidth)
                                        && (next += direction) != temp.length()) {
                                }
                            }
                        }
                    }
                    lastLength = next;
                    totalLines++;
                    // Stores the line in the next slot of the 20-line storyDialogBox.
                    storyDialogBox[totalLines - 1] = temp.substring(0, next);
                    if (next == temp.length()) {
                        temp = "";
                        continue;
                    }
                    temp = temp.substring(next);
                    // A newline that ended the line is dropped from the start of the next one.
                    if (temp.substring(0, 1).equals("\n"))
                        temp = temp.substring(1);
                }
            } catch (Exception e) {
                System.out.println("getSubsection:" + e);
            }
        }
        // Typewriter effect: reveal one more character per frame
        if (charIndex >= storyDialogBox[dialogLine].length()) {
            if (dialogLine < linesPerPage - 1 + dialogPage * linesPerPage) {
                dialogLine++;
                charIndex = 0;
            } else {
                pageOverflow = true;
            }
            // Past the paragraph end: stay on the last line, fully shown.
            if (dialogLine >= totalLines) {
                dialogLine = totalLines - 1;
                charIndex = storyDialogBox[dialogLine].length();
                pageOverflow = true;
            }
        } else {
            charIndex++;
        }

        String shown = storyDialogBox[dialogLine].substring(0, charIndex);
        // Lines above the current row on this page are drawn whole, the current one up to
        // charIndex, each row fontHeight + 3 px lower.
        int row = dialogLine % linesPerPage;
        for (int subList = 0; subList < row; subList++) {
            drawOutlinedText(g, storyDialogBox[subList + dialogPage * linesPerPage], 0, 0xfff000, 88, 90 + subList * (gameFont.getHeight() + 3), 17);
        }
        drawOutlinedText(g, shown, 0, 0xfff000, 88, 90 + row * (gameFont.getHeight() + 3), 17);
    }

    /**
     * Draws the text eight times in black, offset by one pixel in each direction, then once in
     * color on top, for a 1 px outline; the anchor used is top-center 17.
     */
    private static void drawOutlinedText(Graphics g, String text, int outlineColor, int color, int x, int y, int anchor) {
        g.setColor(0);
        g.drawString(text, x - 1, y - 1, 17);
        g.drawString(text, x - 1, y + 1, 17);
        g.drawString(text, x + 1, y - 1, 17);
        g.drawString(text, x + 1, y + 1, 17);
        g.drawString(text, x - 1, y, 17);
        g.drawString(text, x + 1, y, 17);
        g.drawString(text, x, y - 1, 17);
        g.drawString(text, x, y + 1, 17);
        g.setColor(color);
        g.drawString(text, x, y, 17);
    }

	/**
	 * Asks the device to open the web page through platformRequest, and logs a
	 * ConnectionNotFoundException; its callers also set mainState to -1, so the game closes after
	 * the request.
	 */
	private static void openWebsite() {
		try {
			MyGame.midlet.platformRequest("http://blog.example");
		} catch (ConnectionNotFoundException e) {
			System.out.println("Can't connect server" + e);
		}
	}

}
