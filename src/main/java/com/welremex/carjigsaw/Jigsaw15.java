/*
 * Runs one car jigsaw round: five pieces slide out of their slots to the screen edges, the player
 * drags each back onto its matching silhouette, and a correct drop snaps the piece in with a
 * click, a pulse and a star animation. show builds every actor and its listeners, update polls the
 * back key and, once the round is done, spawns tappable bubbles, and dispose tears the round down.
 * flaglist is the shared state: touchUp adds each snapped piece to it, and both touchUp and update
 * treat its size reaching toyNames.length as the finished round.
 */
package com.welremex.carjigsaw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Jigsaw15 extends BaseScreen {

    private final BehappyCarsJigsaw game;


    /**
     * Volume for the button clicks, the car sound and the bubble pop; the click on a correct drop
     * passes a literal 1 instead.
     */
    float VOLUME = 1.0f;

    private Sound click;
    private Sound shake;
    private Sound ovazii;
    private Sound carvoice;


    private Texture backTexture, nextTexture;
    private Texture backgroundTexture;

    private CarActor background;

    private CarActor car, comm;

    private TextureRegion carRegion;

    private TextureRegion toyRegion;

    private TextureAtlas atlas; //атлас с игрушками

    private Siluette siluette;

    private TextureRegion siluetteRegion;



    /**
     * toyList keeps the draggable pieces in toyNames order, and the star placement relies on that
     * order; flaglist gets a piece only when it snaps into place.
     */
    private ArrayList<CarCorrect> toyList, flaglist;

    private String toyNames[];

    private ArrayList<Siluette> siluetteList;

    /**
     * Shared by all piece listeners and reset at the start of each touchUp; it is true when the
     * dropped piece overlaps at least one silhouette.
     */
    boolean overSiluette;

    /**
     * Loop counter for the piece loop in show; the listeners use the final local piece instead, so
     * they do not depend on its value.
     */
    int index;

    private CarActor presentCar;

    private TextureRegion[] frames, secondFrames; //кадры иллюстрации

    private Array<TextureRegion> framesArray, secondFramesArray;

    private TextureAtlas stars;
    private AnimatedActor star;
    private Animation animation, secondAnimation;

    private AnimatedActor present;
    private TextureAtlas presentAtlas;
    private CarActor carpresent;

    private ImageButton back, next;

    private OrthographicCamera camera;

    private Sound drop;
    /**
     * Counts every bubble spawned this round, and update stops spawning once it holds 21.
     */
    private Array baloonlist;
    /**
     * spawnTimer collects frame time after the round is finished; a bubble spawns each time it
     * passes spawnInterval.
     */
    private float spawnTimer, spawnInterval;


    public Jigsaw15(BehappyCarsJigsaw game){
        super(game);
        this.game=game;
        create();
    }

    @Override
    public void show(){
        // finishLoading blocks until this round's atlas is ready; the other assets fetched with
        // get below must already be loaded in the same manager, or get fails.
        game.getAssetManager().load("1slide/15atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();

        // The world width follows the ratio viewWidth/viewHeight at height h, so the fixed
        // 1280-wide layout below fits inside a letterboxed view.
        mainStage=new Stage(new FitViewport(h*viewWidth/viewHeight, h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps Android from handling the key itself, so update can poll it and
        // return to the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        click=game.getAssetManager().get("sounds/hlop.ogg");
        ovazii= game.getAssetManager().get("sounds/ending.ogg");
        shake=game.getAssetManager().get("sounds/shake.ogg");
        carvoice=game.getAssetManager().get("sounds/muslcar.ogg");
        drop=game.getAssetManager().get("sounds/balloon1.ogg");

        baloonlist=new Array<>();

        background = new CarActor();
        backgroundTexture = game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280, 640);
        // The background fills y 80 to 720, and the comm strip covers the 80 pixels below it.
        background.setPosition(0, 80);
        mainStage.addActor(background);

        atlas=game.getAssetManager().get("1slide/15atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        presentAtlas=game.getAssetManager().get("menu/presentatlas.atlas");

        car=new CarActor();
        carRegion = atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(), car.getHeight());
        // The finished car sits in the centre but is fully transparent until every piece is
        // placed.
        car.setPosition(w/2f-car.getWidth()/2, h/2f-car.getHeight()/2);
        car.addAction(alpha(0));
        mainStage.addActor(car);

        String[] siluetteNames={"b11", "b12","b13","b14","b15"};

        siluetteList=new ArrayList<>();

        // The bound of 5 must match siluetteNames, and each index gets the same coordinates as the
        // matching piece outline and star below.
        for(int i=0; i<5;i++){

            siluette=new Siluette(siluetteNames[i]);
            siluetteRegion = atlas.findRegion(siluetteNames[i]);
            siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(siluetteRegion);
            siluette.setSize(siluette.getWidth(), siluette.getHeight());
            siluette.setOriginCenter();
            // Gives each silhouette a rectangle that the overlaps test in touchUp uses.
            siluette.setRectangleBoundary();

            if(i==0){
                siluette.setPosition(353,311);
            }

            if(i==1){
                siluette.setPosition(352,196);
            }

            if(i==2){
                siluette.setPosition(765,376);
            }

            if(i==3){
                siluette.setPosition(426,399);
            }

            if(i==4){
                siluette.setPosition(729,289);
            }

            siluetteList.add(siluette);
            mainStage.addActor(siluette);

        }

        toyNames=new String[]{"a11", "a12","a13","a14","a15"};

        flaglist=new ArrayList<>();
        toyList=new ArrayList<>();

        // Each name yields two actors on the same atlas region: an outline that animates the piece
        // leaving its slot, and the draggable piece itself.
        for(index=0; index<toyNames.length;index++){
            final  CarCorrect toy=new CarCorrect(toyNames[index]);
            final  CarCorrect outline=new CarCorrect(toyNames[index]);

            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            outline.setTexture(toyRegion);
            outline.setSize(outline.getWidth(), outline.getHeight());
            outline.setOriginCenter();

            toy.setTexture(toyRegion);
            toy.setSize(toy.getWidth(), toy.getHeight());
            toy.setOriginCenter();

            if(index==0){
                outline.setPosition(353,311);
            }

            if(index==1){
                outline.setPosition(352,196);
            }

            if(index==2){
                outline.setPosition(765,376);
            }

            if(index==3){
                outline.setPosition(426,399);
            }

            if(index==4){
                outline.setPosition(729,289);
            }

            // Outline path for piece 0: it holds at its slot (353,311) for 0.8 s, slides to
            // (0,120) in 0.8 s, nudges 20 px right and back in 0.3 s, then goes invisible, 1.9 s
            // in all. The other indices follow the same pattern toward their own edge spots.
            if(index==0){
                outline.addAction(sequence(moveTo(353,311,0.8f),moveTo(0,120,0.8f), moveTo(20,120,0.1f), moveTo(0,120,0.2f), alpha(0)));
            }

            if(index==1){
                outline.addAction(sequence(moveTo(352,196,0.8f),moveTo(0,546,0.8f), moveTo(20,546,0.1f), moveTo(0,546,0.2f), alpha(0)));
            }

            if(index==2){
                outline.addAction(sequence(moveTo(765,376,0.8f),moveTo(1107,338,0.8f), moveTo(1087,338,0.1f), moveTo(1107,338,0.2f), alpha(0)));
            }

            if(index==3){
                outline.addAction(sequence(moveTo(426,399,0.8f),moveTo(941,121,0.8f), moveTo(921,121,0.1f), moveTo(941,121,0.2f), alpha(0)));
            }

            if(index==4){
                outline.addAction(sequence(moveTo(729,289,0.8f),moveTo(745,595,0.8f), moveTo(745,575,0.1f), moveTo(745,595,0.2f), alpha(0)));
            }




            // The piece stays hidden for 1.81 s while parked far off screen, then jumps to the
            // spot where its outline ends and shows, about 0.09 s before the outline hides at 1.9
            // s, so one piece appears to arrive at the edge.
            if(index==0){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(0,120), alpha(1)));
            }

            if(index==1){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(0,546), alpha(1)));
            }

            if(index==2){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(1107,338), alpha(1)));
            }

            if(index==3){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f),moveTo(941,121), alpha(1)));
            }

            if(index==4){
                toy.addAction(sequence(alpha(0), moveTo(509,1591,1.81f), moveTo(745,595), alpha(1)));
            }



            // Both rectangles are needed for the overlap test between a piece and a silhouette.
            toy.setRectangleBoundary();
            outline.setRectangleBoundary();
            toyList.add(toy);



            toy.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    if(!toy.dragable){
                        return false;
                    }

                    // The grab point inside the piece and the touch's stage position are both kept
                    // so touchUp can work out where the piece was when it was picked up.
                    toy.offsetY=y;
                    toy.offsetX=x;
                    toy.originalX=event.getStageX();
                    toy.originalY=event.getStageY();

                    // Clamps the piece inside x 0 to w and y 120 to h; the same bounds are applied
                    // again while dragging and after a drop.
                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<120){
                        toy.setY(120);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }

                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer){
                    if(!toy.dragable){
                        return;
                    }

                    // x and y are local to the piece, so subtracting the grab offset gives the
                    // pointer's movement: grabbed at local (30,40) and now at (45,40), the piece
                    // moves 15 px right, which keeps the grabbed point under the finger.
                    toy.moveBy(x-toy.offsetX, y-toy.offsetY);
                    // Resets the scale and raises the piece above the other actors while it is
                    // dragged.
                    toy.addAction(scaleTo(1,1));
                    toy.toFront();

                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<120){
                        toy.setY(120);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    // Silhouettes are checked in list order; an overlap with the wrong one only
                    // sets overSiluette, and the first overlapping one whose index matches the
                    // piece's wins.
                    overSiluette=false;

                    for(Siluette siluette: siluetteList){
                        if(toy.overlaps(siluette, false)){
                            overSiluette=true;
                            toy.toFront();
                            toy.addAction(scaleTo(1,1));

                            if(toy.getToyIndex() == siluette.getSiluetteIndex()){

                                // Lines up the two origins, which are the centres after
                                // setOriginCenter: with the silhouette at x 353 and both origins
                                // at 50, targetx is 50 − 50 + 353 = 353.
                                float targetx=siluette.getOriginX()-toy.getOriginX()+siluette.getX();
                                float targety=siluette.getOriginY()-toy.getOriginY()+siluette.getY();

                                // Locking the piece before the snap animation starts keeps
                                // touchDown from accepting it again.
                                toy.dragable=false;
                                click.play(1);

                                toy.addAction(moveTo(targetx, targety, 0.2f));
                                siluette.addToy(toy);
                                flaglist.add(toy);

                                // A new 12-frame star is built for every correct drop, playing at
                                // 0.17 s per frame from the stars atlas.
                                star=new AnimatedActor();
                                String[] paths={"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[12];
                                for(int i=0; i<frames.length; i++){
                                    frames[i]=stars.findRegion(paths[i]);
                                }
                                framesArray=new Array<>(frames);
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation);

                                // The star's spot is picked by comparing the piece with toyList
                                // entries, so it needs toyList in toyNames order; the coordinates
                                // repeat the silhouette positions.
                                if(toy==toyList.get(0)){
                                    star.setPosition(353,311);
                                }

                                if(toy==toyList.get(1)){
                                    star.setPosition(352,196);
                                }

                                if(toy==toyList.get(2)){
                                    star.setPosition(765,376);
                                }

                                if(toy==toyList.get(3)){
                                    star.setPosition(426,399);
                                }

                                if(toy==toyList.get(4)){
                                    star.setPosition(729,289);
                                }

                                // The star is shrunk to 90% of its frame size and centred on its
                                // origin.
                                star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
                                star.setOriginCenter();
                                star.setRectangleBoundary();
                                // The star is removed once its single play of 2.04 s ends.
                                star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
                                mainStage.addActor(star);
                                star.toFront();

                                // A 0.4 s pulse up to 110% and back marks the snap.
                                toy.addAction(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1,1, 0.2f)));


                                // On the fifth snap the pieces and silhouettes fade out together,
                                // the hidden car appears with a 1 s pulse and its sound plays;
                                // update starts spawning bubbles from this point.
                                if(flaglist.size()==toyNames.length){
                                    for(CarActor toyremove: toyList){
                                        toyremove.addAction(alpha(0));
                                    }
                                    for(Siluette siluette2: siluetteList){
                                        siluette2.addAction(alpha(0));
                                    }

                                    car.addAction(sequence(alpha(1), scaleTo(1.05f, 1.05f, 0.5f), scaleTo(1,1, 0.5f)));
                                    carvoice.play(VOLUME);
                                }


                                // Returning here skips the bounce-back and clamping below, which
                                // would otherwise interfere with the snap animation.
                                return;
                            }
                        }
                    }

                    // Only a drop on a wrong silhouette sends the piece back; a drop on empty
                    // space leaves it where it was released. originalX − offsetX is where the
                    // piece was when grabbed: grabbed 30 px into a piece at x 100, stageX is 130,
                    // so it returns to 100.
                    if(overSiluette){
                        toy.addAction(moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
                        toy.addAction(scaleTo(1,1));
                    }

                    // The clamp acts on the current position; any glide started above still runs
                    // to its own target.
                    if(toy.getX()<0){
                        toy.setX(0);
                    }
                    if(toy.getX()+toy.getWidth()>w){
                        toy.setX(w-toy.getWidth());
                    }
                    if(toy.getY()<120){
                        toy.setY(120);
                    }
                    if(toy.getY()+toy.getHeight()>h){
                        toy.setY(h-toy.getHeight());
                    }
                }
            });

            mainStage.addActor(outline);
            mainStage.addActor(toy);
        }
        // The comm strip is added after the pieces, so it draws on top of them along the bottom 80
        // px.
        comm=new CarActor();
        comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280, 80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture =game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back=new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        back.setPosition(1100, 630);
        // The click plays on touchDown, which must return true for touchUp to arrive; the screen
        // changes only on touchUp.
        back.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both sounds are stopped before leaving so they do not carry into the next
                // screen.
                ovazii.stop();
                carvoice.stop();
                game.setScreen(new MainMenu(game));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });

        mainStage.addActor(back);

        nextTexture =game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next=new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190, 630);
        next.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Moves on to the next round only when the button reports itself checked.
                if (next.isChecked()){
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw16(game));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);
                return true;
            }
        });

        mainStage.addActor(next);

        game.adsController.showAds(true);

        camera=new OrthographicCamera();
        camera.setToOrtho(false, h*viewWidth/viewHeight, h);

        // The first bubble appears once 0.95 s of frame time has built up after the round is
        // finished.
        spawnTimer=0;
        spawnInterval=0.95f;
    }

    @Override
    public void update(float delta) {
        // The hardware back key does the same as the back button.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }

        // Nothing here runs until all five pieces are placed.
        if(flaglist.size()==toyNames.length){
            spawnTimer += delta;
            if (baloonlist.size<21){
                if(spawnTimer>spawnInterval){
                    // Subtracting instead of resetting keeps the remainder: a timer at 1.00 leaves
                    // 0.05 toward the next bubble.
                    spawnTimer-= spawnInterval;
                    final BubbleActor bubble=new BubbleActor(game);
                    bubble.addListener(new InputListener(){
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // A tapped bubble leaves the stage but stays in baloonlist, so it
                            // still counts toward the 21-bubble limit.
                            bubble.remove();
                            drop.play(VOLUME);
                            return true;
                        }
                    });
                    baloonlist.add(bubble);
                    mainStage.addActor(bubble);
                }

                // This sweep removes any stage actor, not only bubbles, once its x passes w or its
                // y passes h, and it stops running along with spawning once 21 bubbles have been
                // spawned.
                for(Actor actor: mainStage.getActors()){
                    if(actor.getX()>w || actor.getY()>h){
                        actor.remove();
                    }
                }
            }
        }
    }

    @Override
    public void dispose(){
        // The stage is disposed only after the actors' own destroy calls and the atlas unload.
        background.destroy();

        back.remove();

        for(CarCorrect toyremove: toyList){
            toyremove.destroy();
        }
        toyList.clear();
        for(Siluette siluette: siluetteList){
            siluette.destroy();
        }
        siluetteList.clear();
        for(CarCorrect pictureremove: flaglist){
            pictureremove.destroy();
        }
        flaglist.clear();
        // Only the atlas that show loaded is unloaded; the sounds and shared textures stay in the
        // asset manager for other screens.
        game.getAssetManager().unload("1slide/15atlas.atlas");

        mainStage.dispose();

    }
}
