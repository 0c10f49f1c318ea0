/*
 * Shows the help screen over a background and, on close, returns either to the title screen or to
 * the game, depending on a flag in PenguinWings. Stage and level sit in static fields that
 * setStageAndLevel fills before the layer is built; onActionPlay later hands them to GameLayer.
 */
package com.valleto.PenguinWings2.Layers;

import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class HelpLayer extends CCLayer {
    final int kBirdX = 200;
    /**
     * Static so that values set before construction are still there when onActionPlay runs.
     */
    private static int stage;
    private static int level;

    CCSprite bg;
    CCSprite bgOverWrite;


    public HelpLayer() {
        super();

        // Starts background track 3 as soon as the help screen is built.
        SoundManager.sharedSoundManager().playBackgroundMusic(3);

        bg = CCSprite.sprite("bg_help.png");
        Macros.LOCATE_NODE_CENTER(this, bg);

        bgOverWrite = CCSprite.sprite("bg_help_over.png");
        Macros.LOCATE_NODE_CENTER(this, bgOverWrite);

        GrowButton btnTabExit = GrowButton.button("btnClose_help_on.png", "btnClose_help_off.png", this, "actionBack");
        Macros.POSITION_NODE(btnTabExit, 456, 297);
        addChild(btnTabExit);
    }

    public static void setStageAndLevel(int nStage, int nLevel) {
        stage = nStage;
        level = nLevel;
    }

    public void actionBack(Object sender) {
        // The flag is cleared before leaving, so the next help visit returns to the game unless
        // the flag is set again.
        if (PenguinWings.fFromTitleForHelp) {
            PenguinWings.fFromTitleForHelp = false;
            Macros.REPLACE_LAYER_WITH_FADE(this, new TitleLayer(), 0.3f, ccColor3B.ccBLACK);
        }
        else {
            // Shows a loading image at z 100, then calls onActionPlay by name after 0.2 s, so the
            // image is on screen before the game layer is built.
            CCSprite loadingSprite = CCSprite.sprite("loading.png");
            Macros.LOCATE_NODE_CENTER(loadingSprite);
            addChild(loadingSprite, 100);

            runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCCallFunc
                    .action(this, "onActionPlay")));
        }
    }

    /**
     * Must stay public with no arguments so that CCCallFunc can find it by name; it passes the
     * stored stage and level on before building the GameLayer.
     */
    public void onActionPlay() {
        GameLayer.setStageAndLevel(stage, level);
        Macros.REPLACE_LAYER_WITH_FADE(this, new GameLayer(), 0.3f, ccColor3B.ccBLACK);
    }
}
