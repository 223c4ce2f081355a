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
        for (int n = 1; n <= 37; n += 4) {
            Stage stage = completed(game, n);
            String car = "1slide/" + n + "atlas.atlas";
            assertTrue(shown(game, stage, car).isEmpty(), "level " + n);

            CarActor present = null;
            for (int tap = 1; tap <= 3; tap++) {
                present = shown(game, stage, "menu/presentatlas.atlas").get(0);
                Headless.tap(stage, present);
                Headless.step(game, tap < 3 ? 1.5f : 0.5f);
            }
            // Half-way through its pulse the car is small, and a tap near the top of the opened
            // present reaches the present.
            int x = (int) (present.getX() + present.getWidth() / 2), y = 720 - (int) (present.getY() + present.getHeight() - 5);
            stage.touchDown(x, y, 0, 0);
            stage.touchUp(x, y, 0, 0);

            assertTrue(shown(game, stage, "menu/presentatlas.atlas").isEmpty(), "level " + n);
            assertEquals(1, shown(game, stage, car).size(), "level " + n);
            Headless.step(game, 5);
            assertEquals(1, shown(game, stage, "menu/stars.atlas").size(), "level " + n);
        }
    }

    @Test
    void balloonsRiseOneAtATimeAfterCompletionAndATapPopsOne() {
        BehappyCarsJigsaw game = Headless.start();
        for (int n = 2; n <= 37; n++) {
            if (n % 4 == 1) continue;
            // Opening and solving the level take 4.4 s, and the first balloon comes 0.95 s after
            // the last piece.
            Stage stage = completed(game, n);
            assertEquals(1, shown(game, stage, "1slide/" + n + "atlas.atlas").size(), "level " + n);

            List<CarActor> balloons = shown(game, stage, "menu/balloonatlas.atlas");
            assertEquals(1, balloons.size(), "level " + n);
            CarActor balloon = balloons.get(0);
            float y = balloon.getY();
            Headless.step(game, 2);
            assertTrue(balloon.getY() > y, "level " + n);

            // A later balloon may have risen over it; the player taps the one in front.
            balloon.toFront();
            Headless.tap(stage, balloon);
            assertNull(balloon.getStage(), "level " + n);
        }
    }
}
