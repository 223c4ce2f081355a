/*
 * Plays an Animation on a CarActor. setAnimation restarts the clock at zero and sizes the actor to
 * the first frame, and each act then shows the frame for the time elapsed since.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimatedActor extends CarActor {
    private Animation<TextureRegion> animation;
    private float elapsedTime;

    public void setAnimation(Animation<TextureRegion> animation) {
        this.animation = animation;
        elapsedTime = 0;
        setTexture(animation.getKeyFrame(0));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The frame is looked up on the stored animation, so setAnimation must be called before
        // the first act.
        elapsedTime += delta;
        region = animation.getKeyFrame(elapsedTime);
    }
}
