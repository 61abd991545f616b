/*
 * Holds the game's shared graphics, audio and leaderboard slots as static fields that screens read
 * directly. `preload` must run first: it creates the logo texture and the loading-screen sprites.
 * `load` then builds the UI, board and world textures, cuts sprites from fixed pixel rectangles,
 * and loads sounds and looping music. `reload` re-uploads whichever textures exist and restarts
 * music, and `playSound` plays a clip only when the saved settings allow it. `init` resets the
 * leaderboard slots and builds `sprFull`.
 */
package com.obvora.drcomputer;

import com.obvora.drcomputer.tool.LeaderboardEntry;

public class Assets {
    public static graphics.Texture texBoard;
    public static graphics.Texture texUI, world, texLogo;
    /**
     * Filled by `load` from `board.png`; each of the seven entries is a hand-placed rectangle.
     */
    public static final graphics.Sprite sprBoard[] = new graphics.Sprite[7];
    /**
     * Three strips of `board.png`: indices 0–5 are 116x114 cells, and 6–8 and 9–11 are two rows of
     * 100x82 cells.
     */
    public static final graphics.Sprite sprGradeCircle[] = new graphics.Sprite[12];
    public static final graphics.Sprite sprButton[] = new graphics.Sprite[8];
    public static final graphics.Sprite sprUI[] = new graphics.Sprite[90];
    /**
     * `sprWhite` and `sprBlack` are first cut from the logo texture by `preload`, then replaced
     * with UI-texture pixels by `load`, so code running before `load` draws with the logo
     * versions.
     */
    public static graphics.Sprite sprWhite, sprBlack, sprFull, sprLoadingWhite;
    /**
     * One 48x36 tile per index, laid out 20 per row in `world.png`; 237 tiles span rows 0–11, with
     * 17 tiles in the last row.
     */
    public static final graphics.Sprite g_sprWorld[] = new graphics.Sprite[237];
    public static final graphics.Sprite sprEmoticon[] = new graphics.Sprite[9];
    public static com.obvora.framework.Sound soundClick, soundAlarm, soundTick, soundFanfare, soundLose, soundPopup;
    public static com.obvora.framework.Sound soundCorrect, soundEraser;
    public static com.obvora.framework.Music music;
    public static graphics.Sprite sprPopup, sprCoverUI, sprSmallSUD, sprSUD;
    /**
     * Fixed 100 slots; `init` sets every slot back to null, and `gpMyRank` is kept separately and
     * untouched by `init`.
     */
    public static final LeaderboardEntry[] gpLeaderboards = new LeaderboardEntry[100];
    public static final graphics.Sprite sprAppIcons[] = new graphics.Sprite[25];
    public static LeaderboardEntry gpMyRank;

    /**
     * Clearing in a loop rather than reallocating is required because the array field is final;
     * this lets `init` be called again to reset slots.
     */
    public static void init() {
        for (int i = 0; i < gpLeaderboards.length; i++)
            gpLeaderboards[i] = null;
        // Uses the constructor without a texture argument, unlike every other sprite here.
        sprFull = new graphics.Sprite(128.0f, 128.0f, 0, 0, 128, 128);
    }

    /**
     * Must follow `preload`, since `sprSmallSUD` below is cut from `texLogo`, which only `preload`
     * assigns.
     */
    public static void load(com.obvora.framework.impl.GLGame game) {
        // ui.png
        texUI = new graphics.Texture(game, "ui.png");
        sprCoverUI = new graphics.Sprite(texUI, 524, 603, 498, 18);
        sprUI[0] = new graphics.Sprite(texUI, 584, 804, 438, 100);
        sprUI[1] = new graphics.Sprite(texUI, 524, 579, 498, 42);
        sprUI[2] = new graphics.Sprite(texUI, 524, 551, 498, 2);
        sprUI[3] = new graphics.Sprite(texUI, 524, 504, 498, 42);
        sprUI[4] = new graphics.Sprite(texUI, 669, 389, 334, 114);
        sprUI[5] = new graphics.Sprite(texUI, 669, 273, 334, 114);
        sprUI[6] = new graphics.Sprite(texUI, 584, 45, 436, 160);
        sprUI[7] = new graphics.Sprite(texUI, 630, 5, 392, 34);
        sprUI[8] = new graphics.Sprite(texUI, 619, 2, 1, 22);
        sprUI[9] = new graphics.Sprite(texUI, 557, 909, 466, 112);
        sprUI[10] = new graphics.Sprite(texUI, 492, 409, 84, 84);
        sprUI[11] = new graphics.Sprite(texUI, 584, 409, 84, 84);
        sprUI[12] = new graphics.Sprite(texUI, 456, 288, 96, 98);
        sprUI[13] = new graphics.Sprite(texUI, 425, 400, 62, 64);
        sprUI[14] = new graphics.Sprite(texUI, 368, 300, 54, 722);
        sprUI[15] = new graphics.Sprite(texUI, 317, 328, 50, 694);
        sprUI[16] = new graphics.Sprite(texUI, 152, 682, 160, 338);
        sprUI[17] = new graphics.Sprite(texUI, 317, 150, 262, 48);
        sprUI[18] = new graphics.Sprite(texUI, 166, 608, 60, 70);
        sprUI[19] = new graphics.Sprite(texUI, 90, 704, 62, 68);
        sprUI[20] = new graphics.Sprite(texUI, 227, 149, 88, 88);
        sprUI[21] = new graphics.Sprite(texUI, 227, 238, 88, 88);
        sprUI[22] = new graphics.Sprite(texUI, 227, 324, 88, 88);
        sprUI[23] = new graphics.Sprite(texUI, 227, 412, 88, 88);
        sprUI[24] = new graphics.Sprite(texUI, 227, 502, 88, 88);
        sprUI[25] = new graphics.Sprite(texUI, 227, 593, 88, 88);
        sprUI[26] = new graphics.Sprite(texUI, 555, 275, 114, 118);
        sprUI[27] = new graphics.Sprite(texUI, 423, 832, 160, 68);
        sprUI[28] = new graphics.Sprite(texUI, 423, 670, 160, 68);
        sprUI[29] = new graphics.Sprite(texUI, 502, 669, 68, 68);
        sprUI[30] = new graphics.Sprite(texUI, 583, 734, 440, 66);
        sprUI[31] = new graphics.Sprite(texUI, 583, 666, 440, 66);
        sprUI[32] = new graphics.Sprite(texUI, 453, 289, 97, 99);
        sprUI[33] = new graphics.Sprite(texUI, 88, 606, 76, 26);
        sprUI[34] = new graphics.Sprite(texUI, 495, 206, 264, 62);
        sprUI[35] = new graphics.Sprite(texUI, 759, 206, 264, 62);
        sprUI[36] = new graphics.Sprite(texUI, 87, 672, 64, 30);
        sprUI[37] = new graphics.Sprite(texUI, 428, 741, 88, 88);
        sprUI[38] = new graphics.Sprite(texUI, 700, 624, 215, 33);
        sprUI[39] = new graphics.Sprite(texUI, 434, 902, 114, 118);
        sprUI[40] = new graphics.Sprite(texUI, 87, 958, 64, 64);
        sprUI[41] = new graphics.Sprite(texUI, 88, 774, 60, 64);
        sprUI[42] = new graphics.Sprite(texUI, 88, 842, 60, 64);
        sprUI[43] = new graphics.Sprite(texUI, 428, 535, 88, 40);
        sprUI[44] = new graphics.Sprite(texUI, 428, 578, 88, 40);
        sprUI[45] = new graphics.Sprite(texUI, 167, 560, 50, 44);
        sprUI[46] = new graphics.Sprite(texUI, 434, 300, 18, 68);
        sprUI[47] = new graphics.Sprite(texUI, 567, 2, 36, 22);
        sprUI[48] = new graphics.Sprite(texUI, 126, 429, 36, 36);
        sprUI[49] = new graphics.Sprite(texUI, 169, 254, 36, 36);
        sprUI[50] = new graphics.Sprite(texUI, 317, 198, 88, 88);
        sprUI[51] = new graphics.Sprite(texUI, 407, 198, 88, 88);
        sprUI[52] = new graphics.Sprite(texUI, 4, 760, 60, 262);
        sprUI[53] = new graphics.Sprite(texUI, 120, 140, 452, 7);
        sprUI[54] = new graphics.Sprite(texUI, 52, 22, 17, 34);
        sprUI[55] = new graphics.Sprite(texUI, 129, 153, 96, 32);
        sprUI[56] = new graphics.Sprite(texUI, 44, 186, 180, 32);
        sprUI[57] = new graphics.Sprite(texUI, 70, 219, 153, 32);
        sprUI[58] = new graphics.Sprite(texUI, 426, 831, 138, 70);
        sprUI[59] = new graphics.Sprite(texUI, 47, 154, 20, 30);
        sprUI[60] = new graphics.Sprite(texUI, 2, 3, 49, 66);
        sprUI[61] = new graphics.Sprite(texUI, 2, 84, 46, 68);
        sprUI[62] = new graphics.Sprite(texUI, 10, 158, 26, 56);
        sprUI[63] = new graphics.Sprite(texUI, 115, 252, 30, 30);
        sprUI[64] = new graphics.Sprite(texUI, 88, 332, 77, 74);
        sprUI[65] = new graphics.Sprite(texUI, 72, 254, 41, 26);
        sprUI[66] = new graphics.Sprite(texUI, 5, 251, 24, 24);
        sprUI[67] = new graphics.Sprite(texUI, 10, 280, 30, 40);
        sprUI[68] = new graphics.Sprite(texUI, 135, 284, 30, 42);
        sprUI[69] = new graphics.Sprite(texUI, 109, 284, 24, 42);
        sprUI[70] = new graphics.Sprite(texUI, 81, 284, 24, 42);
        sprUI[71] = new graphics.Sprite(texUI, 50, 284, 30, 42);
        sprUI[72] = new graphics.Sprite(texUI, 2, 332, 84, 84);
        sprUI[73] = new graphics.Sprite(texUI, 34, 221, 30, 54);
        sprUI[74] = new graphics.Sprite(texUI, 3, 219, 28, 28);
        sprUI[75] = new graphics.Sprite(texUI, 605, 14, 10, 10);
        sprUI[76] = new graphics.Sprite(texUI, 815, 7, 10, 10);
        sprUI[77] = new graphics.Sprite(texUI, 6, 421, 114, 50);
        sprUI[78] = new graphics.Sprite(texUI, 6, 474, 152, 48);
        sprUI[79] = new graphics.Sprite(texUI, 6, 525, 156, 42);
        sprUI[80] = new graphics.Sprite(texUI, 6, 568, 156, 36);
        sprUI[81] = new graphics.Sprite(texUI, 320, 630, 42, 46);
        sprUI[82] = new graphics.Sprite(texUI, 370, 650, 44, 12);
        sprUI[83] = new graphics.Sprite(texUI, 420, 630, 40, 48);
        sprUI[84] = new graphics.Sprite(texUI, 470, 630, 48, 48);
        sprUI[85] = new graphics.Sprite(texUI, 530, 625, 20, 58);
        sprUI[86] = new graphics.Sprite(texUI, 560, 625, 20, 58);

        // Tiny solid-colour regions, stretched when drawn; these overwrite the logo-texture
        // versions that `preload` set.
        sprWhite = new graphics.Sprite(texUI, 610, 16, 2, 2);
        sprBlack = new graphics.Sprite(texUI, 610, 4, 2, 2);

        // board.png
        texBoard = new graphics.Texture(game, "board.png");

        sprBoard[0] = new graphics.Sprite(texBoard, 540, 430, 478, 584);
        sprBoard[1] = new graphics.Sprite(texBoard, 11, 615, 320, 401);
        sprBoard[2] = new graphics.Sprite(texBoard, 12, 910, 318, 106);
        sprBoard[3] = new graphics.Sprite(texBoard, 10, 230, 90, 108);
        sprBoard[4] = new graphics.Sprite(texBoard, 110, 230, 290, 50);
        sprBoard[5] = new graphics.Sprite(texBoard, 10, 350, 103, 31);
        sprBoard[6] = new graphics.Sprite(texBoard, 10, 560, 54, 44);

        // Buttons sit in one row on a 100-pixel stride with 90x90 cells, so button 7 starts at x =
        // 10 + 7*100 = 710.
        for (int i = 0; i < 8; i++)
            sprButton[i] = new graphics.Sprite(texBoard, 10 + i * 100, 10, 90, 90);

        // The first strip uses a 120-pixel stride, e.g. circle 5 at x = 10 + 5*120 = 610, y = 110.
        for (int i = 0; i < 6; ++i)
            sprGradeCircle[i] = new graphics.Sprite(texBoard, 10 + i * 120, 110, 116, 114);
        // Offset by 6 so the second strip fills indices 6–8, e.g. i = 2 gives index 8 at x = 410 +
        // 2*105 = 620.
        for (int i = 0; i < 3; ++i)
            sprGradeCircle[6 + i] = new graphics.Sprite(texBoard, 410 + i * 105, 230, 100, 82);
        // Same columns as the previous strip but 90 pixels lower, filling indices 9–11.
        for (int i = 0; i < 3; ++i)
            sprGradeCircle[9 + i] = new graphics.Sprite(texBoard, 410 + i * 105, 320, 100, 82);

        world = new graphics.Texture(game, "world.png");
        // Same origin as `sprSUD` in `preload` but only 138 pixels tall instead of 170, so it
        // shows the top part of that region.
        sprSmallSUD = new graphics.Sprite(texLogo, 12, 775, 286, 138);
        // Column is `i % 20` and row is `i / 20`; cells step 50 by 38 with a 2-pixel margin, so
        // tile 45 gives x = 5, y = 2 and the origin (252, 78).
        for (int i = 0; i < 237; i++) {
            int x = i % 20;
            int y = (i / 20);
            g_sprWorld[i] = new graphics.Sprite(world, 2 + x * 50, 2 + y * 38, 48, 36);
        }
        // A 3x3 grid with a 140-pixel stride starting at (600, 600); emoticon 4 is the centre cell
        // at (740, 740).
        for (int i = 0; i < 9; i++) {
            int x = i % 3;
            int y = (i / 3);
            sprEmoticon[i] = new graphics.Sprite(world, 600 + x * 140, 600 + y * 140, 132, 132);
        }
        sprPopup = new graphics.Sprite(world, 250, 600, 343, 82);

        soundClick = game.getAudio().newSound("click.ogg");
        soundAlarm = game.getAudio().newSound("connectPlayer.ogg");
        soundTick = game.getAudio().newSound("tick.ogg");
        soundFanfare = game.getAudio().newSound("fanfare.ogg");
        soundLose = game.getAudio().newSound("lose.ogg");
        soundPopup = game.getAudio().newSound("popup.ogg");
        soundCorrect = game.getAudio().newSound("correct.ogg");
        soundEraser = game.getAudio().newSound("eraser.ogg");

        // Music settings are applied only when `newMusic` returns non-null; looping at quarter
        // volume, and it starts only if the saved settings have music enabled.
        music = game.getAudio().newMusic("hawaiian-beach.ogg");
        if (music != null) {
            music.setLooping(true);
            music.setVolume(0.25f);
            if (!GameActivity.mSaveGame.musicDisabled)
                music.play();
        }
    }

    /**
     * Every sound goes through here so the saved `soundDisabled` flag is honoured; playback is
     * always at full volume 1.0.
     */
    public static void playSound(com.obvora.framework.Sound sound) {
        if (!GameActivity.mSaveGame.soundDisabled)
            sound.play(1.0f);
    }

    /**
     * Loads only what the loading screen needs from `logo.png`, so it can draw before `load` runs.
     */
    public static void preload(com.obvora.framework.impl.GLGame game) {
        texLogo = new graphics.Texture(game, "logo.png");
        sprLoadingWhite = new graphics.Sprite(texLogo, 307, 937, 2, 2);
        // Aliases the loading pixel so code drawing `sprWhite` works before `load` assigns its own
        // version.
        sprWhite = sprLoadingWhite;
        sprBlack = new graphics.Sprite(texLogo, 307, 922, 2, 2);

        sprSUD = new graphics.Sprite(texLogo, 12, 775, 286, 170);

        // Index 0 is a wide banner; the 24 icons that follow go into indices 1–24.
        sprAppIcons[0] = new graphics.Sprite(texLogo, 10, 950, 302, 72);
        // Icons are 72x72 on a 78-pixel stride, 13 per row; i = 13 wraps to row 1, column 0, at
        // (6, 84), and is stored at index 14.
        for (int i = 0; i < 24; i++) {
            int x = i % 13;
            int y = (i / 13);
            sprAppIcons[1 + i] = new graphics.Sprite(texLogo, 6 + x * 78, 6 + y * 78, 72, 72);
        }
    }

    /**
     * Each texture is checked for null because `preload` and `load` create them in separate
     * phases; after only `preload`, just `texLogo` is reloaded.
     */
    public static void reload() {
        if (Assets.texBoard != null)
            texBoard.reload();
        if (Assets.texUI != null)
            texUI.reload();
        if (Assets.world != null)
            world.reload();
        if (Assets.texLogo != null)
            texLogo.reload();
        // Restarts music after the reload, still respecting the saved `musicDisabled` flag.
        if (music != null && !GameActivity.mSaveGame.musicDisabled)
            music.play();
    }
}
