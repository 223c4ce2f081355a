/*
 * The base actor for the game's pictures draws one TextureRegion using its position, origin,
 * scale, rotation and its colour, with alpha multiplied. It can test a convex polygon against
 * another actor's. setRectangleBoundary must run after the size is set and before any overlaps
 * call. Each test moves the one stored polygon onto the actor's current position, origin, rotation
 * and scale.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that draws one image and can test its rectangle boundary against another's.
 */
public class CarActor extends Actor {
    /**
     * It is protected so that subclasses such as AnimatedActor can swap the frame without resizing
     * the actor.
     */
    protected TextureRegion region;
    private Polygon boundary;

    public void setTexture(Texture texture) {
        setTexture(new TextureRegion(texture));
    }

    public void setTexture(TextureRegion region) {
        this.region = region;
        // The actor takes the region's pixel size; a caller that needs another size must set it
        // afterwards.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Opacity is the actor's alpha times the parent's, e.g. 1 × 0.5 = 0.5, or 0 × 0.5 = 0 for
        // a hidden actor.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }

    public void setOriginCenter() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void setRectangleBoundary() {
        // The corners are in local coordinates, counter-clockwise from the bottom left. A later
        // resize is not picked up until this runs again.
        float[] vertices = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        boundary = new Polygon(vertices);
    }

    /**
     * The boundary where the actor stands now.
     */
    private Polygon getBoundaryPolygon() {
        // Position, origin, rotation and scale are copied from the actor on every call, so the
        // polygon always follows the actor's latest transform.
        boundary.setPosition(getX(), getY());
        boundary.setOrigin(getOriginX(), getOriginY());
        boundary.setRotation(getRotation());
        boundary.setScale(getScaleX(), getScaleY());
        return boundary;
    }

    public boolean overlaps(CarActor other, boolean resolve) {
        return Intersector.overlapConvexPolygons(getBoundaryPolygon(), other.getBoundaryPolygon());
    }

    public void destroy() {
        remove();
    }
}
