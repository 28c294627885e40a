/*
 * Shows a scrolling credits screen that can also open a privacy-consent page. The constructor
 * builds a tree of text nodes, loads sprites, starts a cooldown timer and a background thread that
 * decides whether the privacy toggle is offered, then registers the back button as a selection
 * target. Each frame, update moves the tree by the auto-scroll speed plus any drag delta and wraps
 * it once it leaves the screen, while paint draws the background, the text, the optional toggle
 * and the back button. Key and pointer handlers only adjust scroll speed, drag state or the exit
 * flag. dispose releases the sprites and selection targets that the constructor set up.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Log;
import com.taltavik.platform.Sprite;
import com.taltavik.riextensions.PrivacyManager;
import com.taltavik.riextensions.browser.BrowserHelper;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;

public class CreditsScreen extends BaseScreen {

    /**
     * The credits start at 70% of the screen height; this is read once at class load, so
     * GameManager.screenHeight must already be set by then.
     */
    public static final  float headerHeight  = GameManager.screenHeight * 0.7f ;

    Sprite backButton ;
    Sprite privacyIcon ;
    Sprite backgroundImage;

    Vector22 backButtonPosition ;

    /**
     * dragDelta is the pointer's last vertical movement between drag events; it keeps that value
     * until a press or release resets it, so update adds it to the scroll on every frame in
     * between.
     */
    private float dragDelta ;
    private float lastDragY ;
    private int dragPointerId ;

    /**
     * Written by the region-check thread and read on the render thread in paint and
     * pointerReleased, hence volatile; it stays false until that thread finishes, so the toggle is
     * hidden and cannot be tapped at first.
     */
    private volatile boolean privacyAvailable ;

    private TextNode creditsRoot ;

    private com.taltavik.engine.Sprite privacyToggle ;

    /**
     * Replaced by createInfoPage; these sprites are never drawn here, only disposed in dispose.
     */
    public com.taltavik.engine.Sprite[] toggleButtons = new com.taltavik.engine.Sprite[0] ;

    private boolean privacyRequestPending = false ;

    /**
     * Added to scrollY as a negative step each frame; key handlers scale it and keyReleased sets
     * it back to 1.
     */
    private float scrollSpeed = 1 ;

    private float scrollY = headerHeight ;

    /**
     * Used as a cooldown: the privacy toggle only responds while the timer is not running, and
     * update stops it once it reports completion.
     */
    GameTimer timer ;

    private boolean exiting ;

    public CreditsScreen() {

        // Sets the class-wide TextSection and TextLine fonts before any text node is built.
        loadFonts();
        buildCreditsScreen();

        // Must run before the attachSprite call below, which needs both backButton and
        // backButtonPosition.
        loadImages();

        timer =new GameTimer(2);
        timer.start();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The region lookup runs off the render thread; a null or empty region code still
                // enables the toggle, and a non-empty code enables it only when isConsentRegion
                // accepts it.
                PrivacyManager.regionCode = Utility.getRegionCode() ;


                if(PrivacyManager.regionCode != null && !PrivacyManager.regionCode.isEmpty() ){
                    if(!PrivacyManager.isConsentRegion(PrivacyManager.regionCode)) {
                        privacyAvailable = false ;
                    }else{
                        privacyAvailable = true ;
                    }
                }else{
                    privacyAvailable = true ;
                }
            }
        }).start();
        MenuScreen.startMusic();
        exiting =false;

        //dynamic touch configure
        TargetSelector.clearTargets();
        // With cornerAnchored true, (x, y) is the button's top-left corner, and its selection
        // centre sits half its width and height further in; targets left by the previous screen
        // are cleared first.
        backButtonPosition.attachSprite(backButton,true);
        TargetSelector.addTarget(backButtonPosition,true);

    }


    private void loadFonts() {
        try {
            TextSection.setFont(new GameFont("fonts/about/fonts"), 10);
            TextLine.setFont(GameMain.gameplayFont, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty TextSection and TextLine nodes act as spacer rows, so their order sets the gaps: title
     * with a blank line and version, spacer, info, disclaimer, spacer, credits, spacer, social,
     * spacer, thanks.
     */
    private void buildCreditsScreen() {
        // Root header (title)
        TextNode  creditsTitle = new TextSection("Jungle Adventures");
        TextLine  nullTxt =  new TextLine("");
        creditsTitle.addChild(nullTxt);
        TextLine  version =  new TextLine("Version "+ Utility.getVersionName());
        creditsTitle.addChild(version);

        TextNode infoPage = createInfoPage();
        TextNode creditsPage = createCreditsPage();

        TextNode  facebook = new TextSection("LIKE US ON FACEBOOK");
        TextLine  facebookaddress = new TextLine("social.example/studio-page");
        facebook.addChild(facebookaddress);

        TextSection  thanks2 = new TextSection("THANKS FOR PLAYING!!");

        creditsRoot = new TextSection("");
        creditsRoot.addChild(creditsTitle);
        creditsRoot.addChild(new TextSection(""));
        creditsRoot.addChild(infoPage);
        creditsRoot.addChild( createDisclaimerPage());
        creditsRoot.addChild(new TextSection(""));

        creditsRoot.addChild(creditsPage);
        creditsRoot.addChild(new TextSection(""));

        creditsRoot.addChild(facebook);
        creditsRoot.addChild(new TextSection(""));
        creditsRoot.addChild(thanks2);
        // Puts the tree at headerHeight before the first frame, so the first paint matches what
        // update would give.
        creditsRoot.setPositionY((int)scrollY);
    }

    @Override
    public void update() {
        // onBackKey only sets the flag; the switch happens here at the start of the next frame.
        if(exiting){
            exitToMenu();
            return;
        }
        if(timer.update()){
            timer.stop();
        }
        // A positive scrollSpeed reduces scrollY every frame and a negative one increases it; a
        // drag adds its delta on top of that.
        scrollY -= scrollSpeed;

        scrollY += dragDelta * 1;

        creditsRoot.setPositionY(scrollY);

        // Once the tree has scrolled fully off either edge, scrollY is set back to the screen
        // height; the new position is applied on the next update.
        if (creditsRoot.bottom < 0) {
            scrollY = GameManager.screenHeight;
        }
        if ( creditsRoot.top > GameManager.screenHeight) {
            scrollY = GameManager.screenHeight;
        }
    }


    @Override
    public void paint(PolygonSpriteBatch ex, float alpha) {

        // Centred on screen; for example, a 1000-pixel-wide image on an 800-pixel screen is drawn
        // at x = -100.
        Sprite.drawImage(ex, backgroundImage, GameManager.screenWidth / 2 - backgroundImage.getWidth() / 2, GameManager.screenHeight / 2 - backgroundImage.getHeight() / 2);

        creditsRoot.draw(ex);

        if(privacyAvailable) {
            privacyToggle.draw(ex);
        }

        //render back button
       Sprite.drawImage(ex,backButton,(int)backButtonPosition.x,(int)backButtonPosition.y);
    }

    @Override
    public void keyPressed(int k) {
        // Each press of 114 doubles the speed (1, 2, 4, ...); 115 negates and doubles it, so 1
        // becomes -2 and a second press gives 4.
        if (k == 114 ) {
            scrollSpeed *= 2;
        } else if (k == 115) {
            scrollSpeed = -scrollSpeed * 2;
        }else if(k==101){
            exitToMenu();
        }
    }

    @Override
    public void keyReleased(int k) {
         // Releasing either speed key restores the default speed of 1, whatever the presses did.
         if(k==114 || k==115)
            scrollSpeed =1;
    }

    @Override
    public void pointerPressed(int PID, int xPos, int yPos) {
        Log.print("credit view");
        // Only the pointer recorded here is tracked by pointerDragged; its starting y is the
        // reference for the first drag delta.
        dragPointerId = PID;
        lastDragY = yPos;
        dragDelta = 0;

    }

    @Override
    public void pointerReleased(int PID, int xPos, int yPos) {
        Log.print("credit view2");
        // The back-button hit area is half again the sprite's size, measured from the bottom-left
        // corner: an 80x60 sprite responds for x in (0, 120) and y within 90 pixels of the bottom.
        if (xPos>0 &&  xPos < backButton.getWidth() + backButton.getWidth() * 50 / 100 &&  yPos > GameManager.screenHeight - (backButton.getHeight() + backButton.getHeight() * 50 / 100) &&  yPos < GameManager.screenHeight) { // on Clicking back button and the go to main Menu
            GameMain.playClick();

            exitToMenu();
        } else {

            // A tap on the privacy toggle also needs the region check to allow it and the timer to
            // be idle; it restarts the timer, so another tap is ignored until the timer finishes.
            if (privacyAvailable && !privacyRequestPending) {
                if (privacyToggle.containsPoint(xPos, yPos) && !timer.isRunning()) {
                    timer.start();
                    privacyRequestPending = true;
                    GameMain.playClick();
                    BrowserHelper.openUrl("https://msn.com/PrivacyPolicyGDPR/permission.php", true);
                    privacyRequestPending = false;
                }
            }

            // Setting the pointer id to -99 means further drag events from any pointer are ignored
            // until the next press.
            dragDelta = 0;
            dragPointerId = -99;
        }
    }

    @Override
    public void pointerDragged(int PID, int xPos, int yPos) {
        // The delta is measured against the previous drag event, not against the press point, so
        // each frame adds only the newest movement.
        if (dragPointerId == PID) {
            dragDelta = (yPos - lastDragY);
            this.lastDragY = yPos;

            // A drag into the outer 5% margin is handled as a release there, so dragging into the
            // bottom-left corner can trigger the back button.
            if (isNearEdge(xPos, yPos)) {
                pointerReleased(PID, xPos, yPos);
            }
        }
    }

    @Override
    public void onBackKey() {
       exiting = true;
    }

    @Override
    public void handleUserSelection(int xPos, int yPos) {


    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Undoes what the constructor set up: the static fonts, the sprites from loadImages, the
        // toggle sprites and the back-button target.
        TextSection.clearFont();
        TextLine.clearFont();
        ResourceManager.release(backButton);
        ResourceManager.release(backgroundImage);
        ResourceManager.release(privacyIcon);
        if (privacyToggle != null) {
            privacyToggle.dispose();
        }
        privacyToggle = null;

        if(toggleButtons!=null){
            for(int i=0;i<toggleButtons.length;i++){
                if(toggleButtons[i]!=null)
                    toggleButtons[i].dispose();
            }
        }
        toggleButtons = null;
        backButton =  null;
        backgroundImage = null;
        privacyIcon = null;
        backButtonPosition = null;
        timer = null;

        //dynamic touch configure
        TargetSelector.clearTargets();
    }

    @Override
    public void onMessage(String e) {
    }

    @Override
    public void onStatus(String e) {
    }

    private boolean isNearEdge(int xPos, int yPos) {
        // The margin is 5% on each side; on a 1000x600 screen any x below 50 or above 950, or any
        // y below 30 or above 570, counts as near the edge.
        if (yPos < (GameManager.screenHeight * 0.05f) || yPos >
                (GameManager.screenHeight * 0.95f) || xPos < (GameManager.screenWidth * 0.05f) || xPos >
                (GameManager.screenWidth * 0.95f)) {
            return true;
        } else return false;
    }

    /**
     * Section holding the privacy policy link.
     * @return
     */
    private TextNode createPrivacyPolicyPage() {
        TextNode page = new TextSection("Privacy Policy"); // The section's text is its title.

        String privacyURL = "publisher.example/privacy-policy";
        TextLine paragraph = new TextLine(privacyURL);
        page.addChild(paragraph);

        return page;
    }

    private TextNode createDisclaimerPage(){
        TextNode page = new TextSection("Disclaimer");

        TextLine paragraph1 = new TextLine("This software is provided without") ;
        page.addChild( paragraph1) ;
        TextLine paragraph2 = new TextLine("warranty of any kind. Developer") ;
        page.addChild( paragraph2) ;
        TextLine paragraph3 = new TextLine("will not be liable to any damages") ;
        page.addChild( paragraph3) ;
        TextLine paragraph4 = new TextLine("or loss relating to your use") ;
        page.addChild( paragraph4) ;
        TextLine paragraph5 = new TextLine("of this software") ;
        page.addChild( paragraph5) ;

        TextLine paragraph6 = new TextLine("Visit www.microsoft.com") ;
        page.addChild( paragraph6) ;
        TextLine paragraph7 = new TextLine("for more details") ;
        page.addChild( paragraph7) ;


        return page ;
    }

    /**
     Builds the credits section: one titled section per role, each listing its people.
    */
    private TextNode createCreditsPage() {
        // Each role section ends with an empty line, which spaces it from the next role in the
        // page.
        TextNode projectLead = new TextSection("Project Lead");
        projectLead.addChild(new TextLine("Alex Rowan")) ;
        projectLead.addChild(new TextLine("Jordan Lee")) ;
        projectLead.addChild(new TextLine(""));

        TextNode programmers = new TextSection("Programmers");
        programmers.addChild( new TextLine("Chris Parker") ) ;
        programmers.addChild( new TextLine("Taylor Reed") ) ;
        programmers.addChild( new TextLine("Casey Brooks") ) ;
        programmers.addChild( new TextLine("Morgan Hale") ) ;
        programmers.addChild(new TextLine(""));

        TextNode portedOnIos = new TextSection("Ported on iOS");
        portedOnIos.addChild( new TextLine("Riley Quinn") ) ;
        portedOnIos.addChild(new TextLine(""));

        TextNode artist = new TextSection("Artists") ;
        artist.addChild( new TextLine(" Drew Ellis")) ;
        artist.addChild( new TextLine("Jamie Hart")) ;
        artist.addChild( new TextLine("Robin Gray")) ;
        artist.addChild( new TextLine("Avery Stone")) ;
        artist.addChild( new TextLine("Jordan Lee")) ;
        artist.addChild( new TextLine("Kelly Ward")) ;
        artist.addChild(new TextLine(""));

        TextNode storyWriters = new TextSection("Story") ;
        storyWriters.addChild( new TextLine("Jordan Lee")) ;
        storyWriters.addChild( new TextLine("Robin Gray")) ;
        storyWriters.addChild(new TextLine(""));

        TextNode animators = new TextSection("Animation") ;
        animators.addChild(new TextLine(" Drew Ellis")) ;
        animators.addChild(new TextLine("Jordan Lee")) ;
        animators.addChild(new TextLine(""));

        TextSection mapDesigners = new TextSection("Level Design") ;
        mapDesigners.addChild(new TextLine("Pat Owens"));
        mapDesigners.addChild(new TextLine(""));

        TextSection storePorters = new TextSection("Store Programming") ;
        storePorters.addChild(new TextLine("Chris Parker"));
        storePorters.addChild(new TextLine(""));

        TextSection  qaProcessPeople = new TextSection("Quality Assurance") ;
        qaProcessPeople.addChild(new TextLine("Alex Rowan"));
        qaProcessPeople.addChild(new TextLine("Jordan Lee"));
        qaProcessPeople.addChild(new TextLine(""));

        TextNode page = new TextSection("CREDITS");
        TextSection tempv = new TextSection("");
        page.addChild(tempv );
        page.addChild(projectLead);
        page.addChild(programmers );
        page.addChild(portedOnIos );
        page.addChild(artist );
        page.addChild(storyWriters );
        page.addChild(animators );
        page.addChild(mapDesigners );
        page.addChild(storePorters );
        page.addChild(qaProcessPeople );

        return page;
    }

    /**
     *
     * @return a section with the copyright, support and privacy policy rows;
     * also creates the opt-out/opt-in toggle buttons
     */
    private TextNode createInfoPage(){

        String copyRight = "©Sample Studio Inc.";
        TextSection copyright = new TextSection(copyRight);
        TextLine vaLUE = new TextLine("Jungle adventures, Game Characters,");
        TextLine vaLUE2 = new TextLine("Sample Studio and logo are trademarks ");
        TextLine vaLUE3 = new TextLine("of Sample Studio Inc. and are");
        TextLine vaLUE4 = new TextLine("  protected by copyright.");
        TextSection vaLUE5 = new TextSection("All rights reserved.");
        TextLine vaLUE6  = new TextLine("https://social.example/game-page");
        TextLine vaLUE7  = new TextLine("support@publisher.example");

        TextNode  infoAndSupport = new TextSection("Info and Support");
        infoAndSupport.addChild(vaLUE6);
        infoAndSupport.addChild(vaLUE7);

        TextNode privacyPolicyRow =   createPrivacyPolicyPage();

        // A single two-frame sprite built from the opt-out and opt-in images; it is stored in the
        // field for disposal and not added to the returned tree.
        toggleButtons = new com.taltavik.engine.Sprite[]{
            com.taltavik.engine.Sprite.createFromFrames(0, 400, 0, new Sprite[]{
                new Sprite("images/opt_out.png"),
                new Sprite("images/opt_in.png")
            })
        };




        // Returns an untitled section whose children keep this order, with empty sections as blank
        // rows between groups.
        TextNode optBoxRow = new TextSection("");
        optBoxRow.addChild(copyright);
        optBoxRow.addChild(new TextSection(""));
        optBoxRow.addChild( vaLUE);
        optBoxRow.addChild( vaLUE2);
        optBoxRow.addChild( vaLUE3);
        optBoxRow.addChild(vaLUE4);
        optBoxRow.addChild(new TextSection(""));
        optBoxRow.addChild(vaLUE5);
        optBoxRow.addChild(new TextSection(""));
        optBoxRow.addChild(new TextSection(""));
        optBoxRow.addChild(infoAndSupport);
        optBoxRow.addChild(new TextSection(""));
        optBoxRow.addChild(privacyPolicyRow);
        optBoxRow.addChild(new TextSection(""));

        return optBoxRow;
    }

    private void loadImages() {
        backButton =  new Sprite("images/back.png")  ;
        privacyIcon = new Sprite("images/privacySetting_.png");
        backgroundImage = new Sprite("/images/gameworld/backgrounds/jungle2.png") ;

        // Places the back button flush with the bottom-left corner, matching the hit area checked
        // in pointerReleased.
        backButtonPosition = new Vector22(0,GameManager.screenHeight-backButton.getHeight());

        // The toggle sits at 10% of the screen width and height, and paint draws it only while
        // privacyAvailable is true.
        privacyToggle = com.taltavik.engine.Sprite.createWithImage(12, (int) (GameManager.screenWidth * 0.1f), (int) (GameManager.screenHeight * 0.1f), privacyIcon, 100, 100) ;

    }

    private void exitToMenu(){
        // Called directly by keyPressed and pointerReleased, and from update for the deferred exit
        // that onBackKey requests.
        GameMain.switchView(601);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch ex) {
    }

    @Override
    public void handleSwipe(int rawX, int rawY) {

    }
}
