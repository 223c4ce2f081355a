package com.welremex.carjigsaw;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EndingTest {
    /** The actors drawing a region of the given atlas with some opacity, last added first. */
    static List<CarActor> shown(BehappyCarsJigsaw game, Stage stage, String atlas) {
        TextureAtlas textures = game.getAssetManager().get(atlas);
        List<CarActor> shown = new ArrayList<>();
        for (Actor actor : stage.getActors()) {
            if (actor instanceof CarActor && actor.getColor().a > 0
                    && textures.getTextures().contains(((CarActor) actor).region.getTexture())) shown.add(0, (CarActor) actor);
        }
        return shown;
    }

    static Stage completed(BehappyCarsJigsaw game, int level) {
        Stage stage = LevelTest.open(game, level);
        LevelTest.complete(game, stage);
        Headless.step(game, 1);
        return stage;
    }

    @Test
    void thePresentOpensOnTheThirdTapAndShowsTheCarWithALoopingStar() {
        BehappyCarsJigsaw game = Headless.start();
        Stage stage = completed(game, 1);
        assertTrue(shown(game, stage, "1slide/1atlas.atlas").isEmpty());

        for (int tap = 1; tap <= 3; tap++) {
            Headless.tap(stage, shown(game, stage, "menu/presentatlas.atlas").get(0));
            Headless.step(game, 1.5f);
        }

        assertTrue(shown(game, stage, "menu/presentatlas.atlas").isEmpty());
        assertEquals(1, shown(game, stage, "1slide/1atlas.atlas").size());
        Headless.step(game, 5);
        assertEquals(1, shown(game, stage, "menu/stars.atlas").size());
    }

    @Test
    void balloonsRiseAfterCompletionAndATapPopsOne() {
        BehappyCarsJigsaw game = Headless.start();
        Stage stage = completed(game, 2);
        assertEquals(1, shown(game, stage, "1slide/2atlas.atlas").size());

        List<CarActor> balloons = shown(game, stage, "menu/balloonatlas.atlas");
        assertFalse(balloons.isEmpty());
        CarActor balloon = balloons.get(0);
        float y = balloon.getY();
        Headless.step(game, 2);
        assertTrue(balloon.getY() > y);

        Headless.tap(stage, balloon);
        assertNull(balloon.getStage());
    }
}
