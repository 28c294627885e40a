/*
 * Fetches the global score table on a background thread and draws it in three columns. The
 * constructor waits for the UUID, then starts a thread whose run method submits the stored UUID,
 * top name and top score as URL-encoded query parameters. The response callback parses 30 name and
 * score pairs, plus the player's rank, from a '|' separated string. It then sets the isLoading,
 * showError and isLoaded flags, which paint uses to choose between a loading message, an offline
 * view with a retry button, and the score list. The back button or the back key switches to view
 * 601.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HttpCallback;
import com.taltavik.platform.Log;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HighScoreScreen extends BaseScreen implements Runnable{
	private Vector22 backButtonPosition, titlePosition,exitButtonPosition;
    private Sprite backImage, backgroundImage,exitImage,offlineImage;
    /**
     * These arrays are sized for 50 entries, though parseScores fills only the first 30.
     */
    private String[] playerNames, playerScores;
    private String playerRank;
    private final String title="GLOBAL HIGH SCORES";
    private boolean isLoading; //when score is being fetched from server
    private boolean isLoaded; //when score is already fetched from server
    private boolean showError; //when score system cant connect to server
    int listStartY, listEndY;
    private com.taltavik.engine.GameFont font=GameMain.gameplayFont;
    /**
     * lineHeight is initialized from the font field above it, so the two declarations must keep
     * this order.
     */
    int lineHeight=font.getLineHeight();
    int rowSpacing;
    int rankColumnX, nameColumnX, scoreColumnX;
    int visibleRowCount;

    public HighScoreScreen(){
    	// resetState sets isLoading, so the first frames show the loading message until the
    	// response callback runs.
    	resetState();
    	loadBackground();
    	initPositions();
        // Blocks the constructor until GameManager reports a UUID, feeding random screen
        // coordinates into its seed on each pass. The UUID is sent with every score request.
        waitForUuid();
        startScoreFetch();
        
        // Each row is one line tall with one blank line after it, so every row takes twice the
        // line height.
        rowSpacing = lineHeight;
        // Counts the rows whose top fits from listStartY up to, but not including, listEndY. On a
        // 720-pixel screen that range is 108 to 576; with a 30-pixel line height the step is 60,
        // so rows at 108, 168 and so on up to 528 give 8 rows.
        for (int i = listStartY; i < listEndY; i += lineHeight + rowSpacing) {
            visibleRowCount++;
        }
    }
    
	private void initPositions(){
		backButtonPosition= new Vector22(0, GameManager.screenHeight- backImage.getHeight());
		exitButtonPosition= new Vector22(GameManager.screenWidth- exitImage.getWidth(), GameManager.screenHeight- exitImage.getHeight());
		int widthPer = GameManager.screenWidth /2;
				int heightPer = GameManager.screenHeight /2;
				// widthPer and heightPer are half the screen size, so titlePosition works out to
				// (0, 0).
				titlePosition= new Vector22(GameManager.screenWidth /2- widthPer, GameManager.screenHeight /2- heightPer);
		// Score rows between 15% and 80% of the height, in rank, name and score columns
		listStartY = GameManager.screenHeight * 15 / 100;
		listEndY = GameManager.screenHeight * 80 / 100;
		rankColumnX = GameManager.screenWidth * 20 / 100;
		nameColumnX = GameManager.screenWidth * 28 / 100;
		scoreColumnX = GameManager.screenWidth * 65 / 100;
	}

	@Override
	public void update() {
        
    }

    @Override
    public void paintGUI(PolygonSpriteBatch arg0) {
        
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
    	
    	// Draw background
        Sprite.drawImage(g, backgroundImage, GameManager.screenWidth /2- backgroundImage.getWidth()/2, GameManager.screenHeight /2- backgroundImage.getHeight()/2);
        // Lays a half-transparent black layer over the background so the text stays readable.
        Sprite.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 127);
        
        // Draw Title
        font.drawString(title, g, GameManager.screenWidth /2- font.getStringWidth(title)/2, GameManager.screenHeight*5/100);
        // The flags are checked in this order, so loading takes priority over the error view, and
        // the error view over the list.
        if (isLoading) {
        	// Draw "Loading" message
            font.drawString("Loading", g, GameManager.screenWidth /2-font.getStringWidth("Loading")/2, GameManager.screenHeight /2- font.getLineHeight()/2);
            Sprite.drawImage(g, backImage, 0, GameManager.screenHeight - backImage.getHeight());
        } else if (showError){
            // Draw offline image
            Sprite.drawImage(g, offlineImage, 0, GameManager.screenHeight - offlineImage.getHeight());
            Sprite.drawImage(g, exitImage, GameManager.screenWidth - exitImage.getWidth(), GameManager.screenHeight - exitImage.getHeight());
        } else if (isLoaded) {
            // Draw back button
            Sprite.drawImage(g, backImage, 0, GameManager.screenHeight - backImage.getHeight());

            // Draw all the available scores
            int i=0;
            while (i<visibleRowCount) {

                // Every column in a row shares y = listStartY + i * (lineHeight + rowSpacing), and
                // the rank shown is i + 1.
                font.drawString((i + 1) + ". ", g, rankColumnX, listStartY + ((lineHeight + rowSpacing) * i)); //Rank
                font.drawString(playerNames[i], g, nameColumnX, listStartY + ((lineHeight + rowSpacing) * i)); //Name
                font.drawString(playerScores[i], g, scoreColumnX, listStartY + ((lineHeight + rowSpacing) * i)); //Score
                i++;
            }

            // Draw rank of the player
            font.drawString("Your rank: "+ playerRank, g,
                    GameManager.screenWidth /2- font.getStringWidth("Your rank: " + playerRank)/2,
                    (listEndY + lineHeight));
        }

	}

	@Override
	public void keyPressed(int keyCode) {		
		
	}

	@Override
	public void keyReleased(int keyCode) {		
		
	}

	@Override
	public void pointerPressed(int id, int x, int y) {

        // This bottom-left back region is tested in every state.
        if (x > 0 && x < backImage.getWidth()
                && y > GameManager.screenHeight - backImage.getHeight() && y < GameManager.screenHeight) {
            GameMain.playClick();
            goBack();
        } else if (showError && x > GameManager.screenWidth - backImage.getWidth() && x < GameManager.screenWidth
                && y > GameManager.screenHeight - backImage.getHeight() && y < GameManager.screenHeight) {
            // The bottom-right retry region is active only while the error view is shown. It is
            // measured with backImage's size because exitImage loads the same picture.
            GameMain.playClick();
            showLoading();
        }
    }

    private void showLoading() {
        // Starts a new fetch thread, so every retry tap starts another one.
        startScoreFetch();
        isLoading = true;
        showError = false;
    }

    /**
     * Leaves the high score screen
     */
    private void goBack() {
        GameMain.switchView(601);
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        
    }

    @Override
    public void onBackKey() {
        goBack();
        
    }

    @Override
    public void handleUserSelection(int id, int y) {
        
    }

    @Override
    public void handleSwipe(int id, int y) {
        
    }

    @Override
    public void resume() {
        MenuScreen.resumeMusic();
        
    }

    @Override
    public void pause() {
        MenuScreen.pauseMusic();
    }

    @Override
    public void dispose() {
        backButtonPosition = null;
        exitButtonPosition = null;
        titlePosition = null;
        backImage = null;
        exitImage = null;
        offlineImage= null;
        backgroundImage= null;
        playerNames = null;
        playerScores = null;
        playerRank = null;
    }

    @Override
    public void onMessage(String url) {
        
    }

    @Override
    public void onStatus(String c) {
        
    }

    @Override
    public void run() {
        submitScore();
    }

    /**
     * Loads Background Image
     */
    private void loadBackground(){
        backgroundImage = new Sprite("/images/gameworld/backgrounds/jungle.png");
        // The same back arrow as the sibling screens, also for the offline and exit (retry) buttons
        backImage = new Sprite("images/back.png");
        exitImage = new Sprite("images/back.png");
        offlineImage = new Sprite("images/back.png");
    }
    
    /**
     * Initialize members as per their default values
     */
    private void resetState(){
    	showError = false;
        isLoading = true;
        isLoaded = false;
        playerNames = new String[50];
        playerScores = new String[50];
        playerRank = "NA";
    }

    /**
     * Waits until the UUID has been generated
     */
    private void waitForUuid() {
    	while(!GameManager.uuidGenerated){
    		GameManager.instance.addToUuidSeed(DialogManager.randomInt(GameManager.screenWidth), DialogManager.randomInt(GameManager.screenHeight));
    	}
    }
    
    //Called to start score fetching
    private void startScoreFetch() {
        showError = false;
        isLoaded = false;
        // Resetting the flags here lets a retry return to the loading view before the thread has
        // done anything.
        isLoading = true;
        // send scores in background
        new Thread(this).start(); //Threading to make score retrieval non-blocking
    }

    /**
     * Submits the top score to the server and reads back the score list.
     */
    private void submitScore(){
        String queryString;
        Log.print(" ======  Submitting Score: "+ Storage.get("topScore")+" with Username: "+ GameMain.topName);
        // Get parameters for the http request, each value URL-encoded
        queryString = "UUID=" + URLEncoder.encode(String.valueOf(Storage.get("UUID")), StandardCharsets.UTF_8)
                + "&fname=" + URLEncoder.encode(String.valueOf(Storage.get("topName")), StandardCharsets.UTF_8)
                + "&score=" + URLEncoder.encode(String.valueOf(Storage.get("topScore")), StandardCharsets.UTF_8);

        // The base URL comes from the scores.url system property, with a built-in default; the
        // result arrives through the callback below.
        DialogManager.sendRequest(System.getProperty("scores.url", "http://scores.example/scores/JungleRun.php") + "?" + queryString, null, new HttpCallback() {

            @Override
            public void onResponse(String receivedResp) {
                Log.print(receivedResp);
                try {
                    // A null response means the request failed, and it selects the error view.
                    if (receivedResp != null) {
                        // If the response is not null, parse it
                        parseScores(receivedResp);
                        // set the error and loading screens
                        showError = false;
                        isLoaded = true;
                        isLoading = false;
                    } else {
                        showError = true;
                        isLoading = false;
                        isLoaded = false;
                    }
                } catch (Exception e) {
                    // Parsing throws when the response has fewer '|' separators than it needs:
                    // indexOf returns -1 and substring then rejects that end index. That case also
                    // lands here and shows the error view.
                    showError = true;
                    isLoading = false;
                    isLoaded = false;
                }
            }
        });
    }

    /**
     * Parses names, scores and the player's rank from the '|' separated response.
     * @param receivedResp response received from the server
     */
    private void parseScores(String receivedResp){
        // Reads strictly in order: name|score| repeated 30 times, then rank|, with startIndex
        // always just past the last separator read. For "Ann|90|Bob|80|...|12|", this gives
        // playerNames[0] = "Ann", playerScores[0] = "90" and a rank of "12".
        int startIndex = 0;
        int i = 0;
        while (i<30) {
            // Get names
            playerNames[i] = receivedResp.substring(startIndex, receivedResp.indexOf("|", startIndex));

            // Get scores
            startIndex = receivedResp.indexOf("|", startIndex) + 1;
            playerScores[i] = receivedResp.substring(startIndex, receivedResp.indexOf("|", startIndex));

            // Set the start index for next iteration
            startIndex = receivedResp.indexOf("|", startIndex) + 1;
            i++;
        }
        // The rank is the field after the 30th score, and it must itself end with '|'.
        playerRank = receivedResp.substring(startIndex, receivedResp.indexOf("|", startIndex));
    }
}
