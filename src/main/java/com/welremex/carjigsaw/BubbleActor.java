package com.welremex.carjigsaw;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

/**
 * A random balloon that starts below the bottom edge at a random x and rises at its own speed.
 */
public class BubbleActor extends CarActor {
    private float speed;

    public BubbleActor(BehappyCarsJigsaw game) {
        TextureAtlas atlas = game.getAssetManager().get("menu/balloonatlas.atlas");
        setTexture(atlas.getRegions().random());
        setPosition(MathUtils.random(1280 - getWidth()), -getHeight());
        speed = MathUtils.random(80f, 200f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        moveBy(0, speed * delta);
    }
}
