package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Common base of the screens: each builds mainStage in show(), and render() updates, acts and
 * draws it.
 */
public abstract class BaseScreen implements Screen {
    protected Stage mainStage;
    // The world is 1280x720; viewWidth and viewHeight are the window's size in pixels.
    protected float w = 1280, h = 720;
    protected float viewWidth, viewHeight;

    public BaseScreen(BehappyCarsJigsaw game) {
        viewWidth = Gdx.graphics.getWidth();
        viewHeight = Gdx.graphics.getHeight();
    }

    public void create() {
    }

    public abstract void update(float delta);

    @Override
    public void render(float delta) {
        update(delta);
        mainStage.act(delta);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mainStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        mainStage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
