/*
 * Runs one jigsaw round in which five pieces are dragged onto five matching silhouettes. show()
 * loads the round's atlas and builds the stage. It plays an intro in which decoy copies slide from
 * the slots to start spots, then attaches a drag listener to each real piece. A piece dropped on
 * its own silhouette snaps into place, locks, plays a star burst and is added to flaglist. When
 * flaglist holds all five pieces, the pieces and silhouettes fade, the hidden car appears, and
 * update() starts spawning tappable bubbles. dispose() destroys the actors and unloads the round's
 * atlas.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Jigsaw34 extends BaseScreen {
    private final BehappyCarsJigsaw game;
    private Sound click, ovazii,shake,carvoice,drop;
    private Array baloonlist;
    private OrthographicCamera camera;
    private TextureRegion toyRegion,siluetteRegion,carRegion;
    private Texture backgroundTexture,backTexture,nextTexture;
    private TextureAtlas atlas,stars,presentAtlas;
    private AnimatedActor present,star;
    private CarActor background,car,present0,carpresent,comm;
    private TextureRegion[] frames,frames2;
    private Array<TextureRegion> framesArray,framesArray2;
    private Animation animation,animation2;
    private ImageButton back,next;
    private Siluette siluette;
    /**
     * Playback volume passed to every sound here except the snap click, which plays at a fixed 1f.
     */
    float VOLUME=1f;
    /**
     * Draggable pieces in toyNames order, so toyList.get(i) is the piece for slot i; the decoy
     * intro copies are not stored here.
     */
    private ArrayList<CarCorrect> toyList;
    private ArrayList<Siluette> siluetteList;
    /**
     * Pieces already snapped into place; its size reaching toyNames.length (5) marks the round as
     * solved, both in touchUp and in update().
     */
    private ArrayList<CarCorrect> flaglist;

    private String[] toyNames;
    /**
     * Used only as the loop counter when the pieces are built in show().
     */
    int index;
    /**
     * Set during touchUp when the dropped piece overlaps any silhouette, so a drop on a wrong slot
     * can be told apart from a drop on open ground.
     */
    boolean overSiluette;
    /**
     * Seconds accumulated toward the next bubble spawn; it only advances after the puzzle is
     * solved.
     */
    private float spawnTimer;
    private float spawnInterval;
    public Jigsaw34(BehappyCarsJigsaw game) {
        super(game);
        this.game = game;
        create();

    }

    @Override
    public void show() {
        // finishLoading() blocks until the atlas is ready, so the atlas get() further down cannot
        // fail for a not-yet-loaded asset.
        game.getAssetManager().load("1slide/34atlas.atlas", TextureAtlas.class);
        game.getAssetManager().finishLoading();
        // Viewport width is h scaled by viewWidth/viewHeight, keeping that aspect ratio at height
        // h.
        mainStage = new Stage(new FitViewport((h*viewWidth) / viewHeight,h));
        Gdx.input.setInputProcessor(mainStage);
        // Catching BACK keeps the platform from closing the app, so update() can route the key to
        // the main menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // These sounds are fetched but not loaded here; AssetManager.get throws if they were not
        // loaded beforehand.
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii=game.getAssetManager().get("sounds/ending.ogg");
        shake=game.getAssetManager().get("sounds/shake.ogg");
        carvoice=game.getAssetManager().get("sounds/scooter2.ogg");
        drop=game.getAssetManager().get("sounds/balloon1.ogg");
        baloonlist=new Array();
        background = new CarActor();
        backgroundTexture=game.getAssetManager().get("background/backgr1.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280,640);
        // Starts at y 80 so the background sits directly above the 80-pixel comm strip placed at y
        // 0.
        background.setPosition(0,80);
        mainStage.addActor(background);
        atlas = game.getAssetManager().get("1slide/34atlas.atlas");
        stars=game.getAssetManager().get("menu/stars.atlas");
        presentAtlas=game.getAssetManager().get("menu/presentatlas.atlas");
        car=new CarActor();
        carRegion=atlas.findRegion("car");
        carRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        car.setTexture(carRegion);
        car.setSize(car.getWidth(),car.getHeight());
        car.setPosition(w/2-car.getWidth()/2,h/2-car.getHeight()/2);
        // The finished car stays invisible until all five pieces are placed, when it fades in at
        // full alpha.
        car.addAction(Actions.alpha(0));
        mainStage.addActor(car);
        String [] siluetteNames={"b11","b12","b13","b14","b15"};
              siluetteList=new ArrayList<Siluette>();
                   for(int j=0;j<siluetteNames.length;j++) {
                         siluette = new Siluette(siluetteNames[j]);
                         siluetteRegion=atlas.findRegion(siluetteNames[j]);
                         siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
                         siluette.setTexture(siluetteRegion);
                         siluette.setSize(siluette.getWidth(), siluette.getHeight());
                         siluette.setOriginCenter();
                         siluette.setRectangleBoundary();
                   // These five slot coordinates are repeated for the decoy pieces and for the
                   // star bursts, so a slot move must change all three places.
                   if(j==0) {
                       siluette.setPosition(668, 209);
                   }if(j==1) {
                       siluette.setPosition(328, 141);
                   }if(j==2) {
                       siluette.setPosition(431, 326);
                   }if(j==3) {
                       siluette.setPosition(549, 136);
                   }if(j==4) {
                       siluette.setPosition(639, 322);
                   }
                         siluetteList.add(siluette);
                         mainStage.addActor(siluette);
                   }
        toyNames = new String[]{"a11", "a12","a13","a14","a15"};
         flaglist=new ArrayList<CarCorrect>();
         toyList=new ArrayList<>();
        for(index=0;index<toyNames.length;index++) {
            // Two copies per name: carcorrect2 is a decoy that only plays the intro and gets no
            // listener, while carcorrect is the draggable piece stored in toyList.
            CarCorrect carcorrect = new CarCorrect(toyNames[index]);
            CarCorrect carcorrect2 = new CarCorrect(toyNames[index]);
            toyRegion = atlas.findRegion(toyNames[index]);
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            carcorrect2.setTexture(toyRegion);
            carcorrect2.setSize(carcorrect2.getWidth(), carcorrect2.getHeight());
           carcorrect2.setOriginCenter();
            carcorrect.setTexture(toyRegion);
            carcorrect.setSize(carcorrect.getWidth(), carcorrect.getHeight());
           carcorrect.setOriginCenter();
            if(index==0) {
                carcorrect2.setPosition(668, 209);
            }if(index==1){ carcorrect2.setPosition(328,141);}if(index==2){ carcorrect2.setPosition(431,326);}if(index==3){ carcorrect2.setPosition(549,136);}if(index==4){ carcorrect2.setPosition(639, 322);}
            // carcorrect2 slides out of its slot to the start spot and fades; carcorrect then appears there to be dragged
            if(index==0){carcorrect2.addAction(Actions.sequence(Actions.moveTo(668,209,.8f),Actions.moveTo(0,120,0.8f),Actions.moveTo(20,120,0.1f),Actions.moveTo(0,120,0.2f),Actions.alpha(0)));}
            if(index==1){carcorrect2.addAction(Actions.sequence(Actions.moveTo(328,141,.8f),Actions.moveTo(1042,120,0.8f),Actions.moveTo(1022,120,0.1f),Actions.moveTo(1042,120,0.2f),Actions.alpha(0)));}
            if(index==2){carcorrect2.addAction(Actions.sequence(Actions.moveTo(431,326,.8f),Actions.moveTo(0,298,.8f),Actions.moveTo(20,298,.1f),Actions.moveTo(0,298,.2f),Actions.alpha(0)));}
            if(index==3){carcorrect2.addAction(Actions.sequence(Actions.moveTo(549,136,.8f),Actions.moveTo(0,533,.8f), Actions.moveTo(20,533,.1f),Actions.moveTo(0,533,.2f),Actions.alpha(0)));}
            if(index==4){carcorrect2.addAction(Actions.sequence(Actions.moveTo(639, 322,.8f),Actions.moveTo(697,600,.8f),Actions.moveTo(697,580,.1f),Actions.moveTo(697,600,.2f), Actions.alpha(0)));}
            // The real piece stays invisible for 1.81 s while parked off-screen, then jumps to the
            // start spot and shows; the decoy's sequence lasts 0.8+0.8+0.1+0.2 = 1.9 s, so the
            // real piece appears just before the decoy goes transparent.
            if(index==0){carcorrect.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,120),Actions.alpha(1))); }
            if(index==1){carcorrect.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(1042,120),Actions.alpha(1)));}
            if(index==2){carcorrect.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,298),Actions.alpha(1)));}
            if(index==3){carcorrect.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(0,533),Actions.alpha(1)));}
            if(index==4){carcorrect.addAction(Actions.sequence(Actions.alpha(0),Actions.moveTo(509,1591,1.81f),Actions.moveTo(697,600),Actions.alpha(1)));}
            carcorrect.setRectangleBoundary();
           carcorrect2.setRectangleBoundary();
            toyList.add(carcorrect);
            carcorrect.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false for a locked piece refuses the touch, so scene2d sends it no
                // drag or touchUp events.
                if(!carcorrect.dragable){return false;}
                    // offsetX/Y is the grab point in the piece's own coordinates; originalX/Y is
                    // the same point in stage coordinates, used to send the piece back after a
                    // wrong drop.
                    carcorrect.offsetY=y;
                    carcorrect.offsetX=x;
                    carcorrect.originalX=event.getStageX();
                    carcorrect.originalY=event.getStageY();
                    // Clamps keep the piece inside x 0..w-width and y 120..h-height; with w of
                    // 1280, a 200-wide piece at x 1150 is pulled back to 1080.
                    if(carcorrect.getX()<0){carcorrect.setX(0);}
                    if(carcorrect.getX()+carcorrect.getWidth()>w){carcorrect.setX(w-carcorrect.getWidth());}
                    if(carcorrect.getY()<120){carcorrect.setY(120);}
                    if(carcorrect.getY()+carcorrect.getHeight()>h){carcorrect.setY(h-carcorrect.getHeight());}
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!carcorrect.dragable){return;}
                    // Moving by the difference from the grab point keeps that point under the
                    // finger; grabbed at local (30,40) with the finger now at (50,35), the piece
                    // moves by (20,-5).
                    carcorrect.moveBy(x-carcorrect.offsetX,y-carcorrect.offsetY);
                    carcorrect.addAction(Actions.scaleTo(1f,1f));
                    carcorrect.toFront();
                    if(carcorrect.getX()<0){carcorrect.setX(0);}
                    if(carcorrect.getX()+carcorrect.getWidth()>w){carcorrect.setX(w-carcorrect.getWidth());}
                    if(carcorrect.getY()<120){carcorrect.setY(120);}
                    if(carcorrect.getY()+carcorrect.getHeight()>h){carcorrect.setY(h-carcorrect.getHeight());}

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Reset on every drop so an earlier drop's result cannot carry over.
                    overSiluette=false;
                   for(Siluette s:siluetteList){
                       if(carcorrect.overlaps(s,false)){
                            overSiluette=true;

                           carcorrect.toFront();
                           carcorrect.addAction(Actions.scaleTo(1f,1f));
                           // Only the silhouette whose index equals the piece's index accepts it;
                           // overlapping any other silhouette counts as a wrong drop.
                           if(carcorrect.getToyIndex()==s.getSiluetteIndex()) {

                              // Aligns the piece's origin with the silhouette's origin, which
                              // centres the piece because both called setOriginCenter; a
                              // silhouette at x 668 with origin 60 and a piece with origin 55
                              // gives targetX 673.
                              float targetX = s.getOriginX() - carcorrect.getOriginX() + s.getX();
                              float targetY = s.getOriginY() - carcorrect.getOriginY() + s.getY();
                               // Locking here means a placed piece can never be grabbed or added
                               // to flaglist again, so flaglist cannot hold duplicates.
                               carcorrect.dragable = false;
                                 click.play(1f);
                               carcorrect.addAction(Actions.moveTo(targetX, targetY, .2f));
                               s.addToy(carcorrect);
                               flaglist.add(carcorrect);
                               star = new AnimatedActor();
                               // A fresh star actor and animation are built for each placement
                               // from twelve frames at 0.17 s each, played once.
                               String[] starNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                               frames = new TextureRegion[starNames.length];
                               for (int i = 0; i < starNames.length; i++) {
                                   frames[i] = stars.findRegion(starNames[i]);
                               }
                               framesArray = new Array(frames);
                               animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                               star.setAnimation(animation);
                               // The star is placed by identity against toyList, whose order
                               // matches the slot coordinates used in the intro.
                               if(carcorrect==toyList.get(0)) {star.setPosition(668,209);}
                               if(carcorrect==toyList.get(1)) {star.setPosition(328,141);}
                               if(carcorrect==toyList.get(2)) {star.setPosition(431,326);}
                               if(carcorrect==toyList.get(3)) {star.setPosition(549,136);}
                               if(carcorrect==toyList.get(4)) {star.setPosition(639,322);}

                               star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
                               star.setOriginCenter();
                               star.setRectangleBoundary();
                               // The star is removed once its single play of 2.04 s ends.
                               star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                               mainStage.addActor(star);
                               star.toFront();
                               carcorrect.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,.2f),Actions.scaleTo(1f,1f,.2f)));

                               // Completion check: the fifth placement fades every piece and
                               // silhouette, then fades in the car with a 0.5 s grow and 0.5 s
                               // shrink pulse.
                               if (flaglist.size() == toyNames.length) {
                                   for (CarActor c : toyList) {
                                       c.addAction(Actions.alpha(0));
                                   }
                                   for (Siluette sil : siluetteList) {
                                       sil.addAction(Actions.alpha(0));
                                   }
                                   car.addAction(Actions.sequence(Actions.alpha(1),Actions.scaleTo(1.05f,1.05f,.5f),Actions.scaleTo(1f,1f,.5f)));
                                   carvoice.play(VOLUME);

                               }
                               // Returning after the first match skips the wrong-drop handling and
                               // edge clamps below.
                               return;
                           }

                       }
                   }
                   // For a wrong slot, stage point minus local offset is the piece's corner at
                   // grab time, so the piece slides back there over 0.2 s. A drop on open ground
                   // leaves the piece where it landed, only clamped.
                   if(overSiluette){

                       carcorrect.addAction(Actions.moveTo(carcorrect.originalX-carcorrect.offsetX,carcorrect.originalY-carcorrect.offsetY,.2f));
                       carcorrect.addAction(Actions.scaleTo(1f,1f));}
                    if(carcorrect.getX()<0){carcorrect.setX(0);}
                    if(carcorrect.getX()+carcorrect.getWidth()>w){carcorrect.setX(w-carcorrect.getWidth());}
                    if(carcorrect.getY()<120){carcorrect.setY(120);}
                    if(carcorrect.getY()+carcorrect.getHeight()>h){carcorrect.setY(h-carcorrect.getHeight());}

                }
            });
            mainStage.addActor(carcorrect2);
           mainStage.addActor(carcorrect);

        }

        // Bottom strip covering y 0 to 80, which is why dragged pieces are kept at y 120 or above.
        comm=new CarActor();
        comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
        comm.setSize(1280,80);
        comm.setPosition(0,0);
        mainStage.addActor(comm);

        backTexture=game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        back=new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80,80);
        back.setPosition(1100,630);
        back.addListener(new InputListener(){

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both long sounds are stopped before switching so they do not keep playing over
                // the next screen.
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

        nextTexture=game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        next=new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80,80);
        next.setPosition(1190,630);
        next.addListener(new InputListener(){

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The switch to Jigsaw35 only happens while the button reports itself checked;
                // otherwise touching it only plays the click from touchDown.
                if(next.isChecked()) {
                    ovazii.stop();
                    carvoice.stop();
                    game.setScreen(new Jigsaw35(game));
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
        camera = new OrthographicCamera();
        camera.setToOrtho(false, (h*viewWidth) / viewHeight, h);
        // The spawn clock restarts at zero each time the screen is shown, with one bubble due
        // every 0.95 s after completion.
        spawnTimer = 0;
        spawnInterval = 0.95f;
    }


    @Override
    public void update(float delta) {
        // The hardware BACK key, caught in show(), does the same as the on-screen back button.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            carvoice.stop();
            game.setScreen(new MainMenu(game));
        }
        // Bubbles start only once all five pieces are placed.
        if(flaglist.size()==toyNames.length){
            spawnTimer += delta;
            // Tapping a bubble removes it from the stage but not from baloonlist, so the list
            // never shrinks. At most 21 bubbles are ever spawned, about 21 × 0.95 ≈ 20 s of
            // spawning.
            if(baloonlist.size<21){
                if (spawnTimer > spawnInterval) {
                    // Subtracting the interval instead of zeroing keeps the overshoot; a timer of
                    // 1.0 becomes 0.05, so the average stays one bubble per 0.95 s.
                    spawnTimer =spawnTimer-spawnInterval;
                    BubbleActor b = new BubbleActor(game);
                    b.addListener(new InputListener(){
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            b.remove();
                            drop.play(VOLUME);
                            return  true;
                        }
                    });
                    baloonlist.add(b);
                    mainStage.addActor(b);
                }
                // Any stage actor past the right or top edge is removed, not only bubbles; this
                // sweep runs only until the bubble cap is reached.
                for(Actor a:mainStage.getActors()){
                    if(a.getX()>w||a.getY()>h){
                        a.remove();
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        background.destroy();
        back.remove();

       for(CarCorrect ca:toyList){ ca.destroy();}
        toyList.clear();
        for(Siluette si:siluetteList){ si.destroy();}
        siluetteList.clear();
        for(CarCorrect ca:flaglist){ ca.destroy();}
        flaglist.clear();
        // Unloads the atlas that show() loaded, after the pieces and silhouettes that draw from it
        // are destroyed.
        game.getAssetManager().unload("1slide/34atlas.atlas");
        mainStage.dispose();


    }

}
