import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Pool game applet. Table coordinates have their origin at the bottom-left of the playing surface,
 * with y pointing up. A ball at (BallX, BallY) has its image's top-left at screen (tableX + BallX,
 * tableY + height − BallY). BallX/BallY are therefore the top-left corner of an 11-unit box, and
 * the ball's centre is (BallX + 5.5, BallY − 5.5). Balls 1, 2, 6, 7, 9, 12 and 15 are red; 3, 4,
 * 8, 10, 11, 13 and 14 are yellow; 5 is the black and 0 the cue ball.
 */
public class Applet1 extends Applet implements Runnable
{
	Image      redBall, yellowBall, pocket, whiteBall, blackBall;
	Image			 largeGreyBall, largeBlackBall, largeYellowBall, largeRedBall, largePocket;
	Image			 topLeft, topRight, bottomLeft, bottomRight;
	Image			 target, head, computer;
  MediaTracker tracker;
  Image      replay, trophy, restart;

	
  // Is it a foul shot?
  boolean foul = false;
  
  // Anything potted?
  boolean potted = false;
  
  // Finished Calculating?
  boolean finishedCalculating = false;
  
  // Decided Player One's balls
  boolean decided = false;
  // Player one red ball?
  boolean playerOneRed;
  
  // Back spin suggested by rate()
  int back = 0;
  
  int side = 0;
  
  // Bounce the winner
  float bounce = 1;
    
  // Collide?
  boolean collide = false;
  
  // Place Computer Only?
  boolean noPlayer = false;
  
  // Replaying
  int replayX = 0;
  /**
   * The replay image is drawn at (40 + replayX, 300 + replayY). Clicks are tested from it at x
   * 41–51 for reverse, 67–79 for skip to end, 91–102 for pause and 118–129 for play.
   */
  int replayY = 0;
  
  // Computer Skill
  float skill = 50;
  
  // Adjust computer skill?
  boolean changeSkill = false;
  
  // Reverse replay?
  boolean reverseReplay = false;
  
  // Show Replay?
  boolean showReplay = false;
  
  // Replay Paused?
  boolean pause = false;
	
	// Is replay buffered enough?
	boolean doReplay = false;
  
  // Wait before taking aim
  int pauser = 0;
	
	// One player?
	boolean onePlayer = false;
	// Is it the player's turn?
	boolean playersTurn = false;
	
	// Calculate?
	boolean calculate = false;
	
	// Two player?
	boolean twoPlayer = false;
	
	// Run successfully?
	boolean begin = false;
	
	// Check option
	boolean choice[] = {false, false, false};
	
	// Draw the main table?
	boolean doDrawTable = true;
	
	// Rotate
	float rot[] = {0.0f, 0.0f, 0.0f};
	
	
	// Draw the menu options?
	boolean menu = false;
	boolean intro = true;
	
	// Calculate the movement of the balls?
	boolean doCalculate = false;
	
	// Taken a shot?
	boolean takenShot = false;
	
	// Place the cue ball?
	boolean placeCueBall = true;
	
	// Move the cue ball
	boolean doMove = false; 
	
	// How much spin is retained
	float spinRetained = 0.25f;
	
	// Speed retained (parallel)
	float restitutionParallel = 0.80f;
	
	// Speed retained (perpendicular)
	float restitutionPerpendicular = 0.80f;
	
	// The total number of balls potted
	int totalPottedBalls = 0;
	
	// Redraw the cue ball panel?
	boolean shotPosition = true;
	// Redraw the power bar?
	boolean powerBar = true;
	
	// rebounds
	int[]      rebound = new int[16];
	
	// Is the ball potted?
	boolean[]  isPotted = new boolean[16];
	
	// Stop the replay at?
	int stopAt = 0;
	
	// Change the power bar?
	boolean changePower = false;
	
	// Zoom the ball mapping
	boolean zoom = false;
	
	// ball zoomed
	int zoomBall;
	
	// Move the cross hair?
	boolean moveCrosshair = false;
	
	// the cross hair position
	int crossHairX = 0, crossHairY = 0;
	
	// Line up the balls?
	boolean lineUp;
	
	// anyone won?
	boolean gameWon = false;
	
	// animatable counter
	int dirAnimate = 0;
	float dirAnimate2 = 0;
	
	// The direction of the shot
	float shotDirection      = 5.609987f,
				finalShotDirection = shotDirection;
	
	// How spin alters a ball's velocity after collision
	float spinAlter = 0.1f,
	
	// How spin alters the spin of another ball after collision
				ballCollideSpin = 0.08f,
	
	// How spin alters the spin of a ball hitting a pocket corner
				cornerCollideSpin = 0.25f,
	
	// How much spin a cushion adds
				cushion = 0.1f,
	
	// The damping friction of the table
				friction = -0.02f,
	
	// Speed retained after a ball-to-ball collision
				ballCollide = 0.95f;
	
	// The speed at which frames are drawn
	int        framerate = 50; //-- time interval for each frame in the animation
	/**
	 * Each simulation step moves a ball by velocity/1000, so a speed of 1000 (full power) covers
	 * one table unit per step. framerate is both the sleep in milliseconds between frames and the
	 * number of steps between stored replay frames. recordX/recordY hold 20000/50 = 400 frames,
	 * one for each 50 of the at most 20000 steps.
	 */
	int        dt        = 1000;
	
	// Ball positions (x, y),
	float[]    BallX = new float[16],
						 BallY = new float[16];
	
	// Ball spin (side spin, roll in x, roll in y)
	float[]    spinX = new float[16],
						 spinY = new float[16],
						 spinZ = new float[16];
	
	// Vector for the recording of ball positions
	float[][]  recordX = new float[16][20000/framerate],
						 recordY = new float[16][20000/framerate];
						 
	// Ball Velocities (x, y)
	float[]    BallVelX = new float[16],
						 BallVelY = new float[16];
						 
	// The Position of the table
	int        tableX = 60, tableY = 60,
						 width = 400, height = 200,
						 ballWidth = 11;
	
	// The pocket width (circular pockets)
	int			   pocketWidth = 18; 
	
	// The replay frame drawn next
	int        replayFrame = 0;
	
	// Cue-ball panel offsets (posX from the table's right edge), then the power bar
	int        posX = 45, posY = tableY - pocketWidth;
	int        powerX = tableX + width + 125, powerY = tableY - pocketWidth, powerHeight = height + 2*pocketWidth;
	/**
	 * Height of the power bar's yellow fill, in pixels from the bar's bottom.
	 */
	int        currentPowerHeight = 150;
	float      shrink = 1;
	
	// Animation threads (runnable)
	Thread     animate = null;
	
	// Double buffering
	Image      offScreenImg;
	Graphics   g;
	
	// Zoom
	Image      zoomImg, winner;
	Graphics   z;
	
	// The locations of each pocket's x-coordinates
  float x_1 = (int)(pocketWidth*0.2) + (float)(ballWidth+0.5);
  /**
   * x_1 to x_4 are the ends of the straight top and bottom cushions, tested against the ball's
   * centre x. With these sizes they are 14.5, 187.5, 211.5 and 385.5.
   */
  float x_2 = -1 + width/2 - (int)(pocketWidth*0.4) - 4.5f; 
  float x_3 = width/2 + (int)(pocketWidth*0.41) + 4.5f; 
  float x_4 = -(int)(pocketWidth*0.2) - (float)(ballWidth+0.5) + width;
	// The locations of each pocket's y-coordinates
  float y_1 = height - (int)(pocketWidth*0.2) - (float)(ballWidth+0.5);
  /**
   * The straight left and right cushions run between y_2 = 14.5 and y_1 = 185.5 in centre y.
   */
  float y_2 = (int)(pocketWidth*0.2) + (float)(ballWidth+0.5);
        
  // Initialise
  public void init()
  {
  	initialise();
  	topLeft 			= getImage(getCodeBase(), "topLeftCorner.gif");
  	trophy 				= getImage(getCodeBase(), "trophy.gif");
  	topRight 			= getImage(getCodeBase(), "topRightCorner.gif");
  	bottomLeft 		= getImage(getCodeBase(), "bottomLeftCorner.gif");
  	bottomRight 	= getImage(getCodeBase(), "bottomRightCorner.gif");
  	redBall   		= getImage(getCodeBase(), "redBall.gif");
  	whiteBall 		= getImage(getCodeBase(), "whiteBall.gif");
  	yellowBall 		= getImage(getCodeBase(), "yellowBall.gif");
  	largeGreyBall = getImage(getCodeBase(), "largeGreyBall.gif");
  	largeRedBall 	= getImage(getCodeBase(), "largeRedBall.gif");
  	largeYellowBall= getImage(getCodeBase(), "largeYellowBall.gif");
  	largeBlackBall= getImage(getCodeBase(), "largeBlackBall.gif");
  	largePocket 	= getImage(getCodeBase(), "largePocket.gif");
  	blackBall 		= getImage(getCodeBase(), "blackBall.gif");
  	pocket    		= getImage(getCodeBase(), "pocket.gif");
  	target    		= getImage(getCodeBase(), "target.gif");
  	head    			= getImage(getCodeBase(), "head.gif");
  	computer 			= getImage(getCodeBase(), "computer.gif");
		replay        = getImage(getCodeBase(), "replay.gif");
		restart       = getImage(getCodeBase(), "return.gif");
		
		tracker = new MediaTracker(this);
		tracker.addImage(restart, 0);
		tracker.addImage(trophy, 0);
		tracker.addImage(topLeft, 0);
		tracker.addImage(topRight, 0);
		tracker.addImage(bottomLeft, 0);
		tracker.addImage(bottomRight, 0);
		tracker.addImage(redBall, 0);
		tracker.addImage(whiteBall, 0);
		tracker.addImage(yellowBall, 0);
		tracker.addImage(blackBall, 0);
		tracker.addImage(largeRedBall, 0);
		tracker.addImage(largeGreyBall, 0);
		tracker.addImage(largeYellowBall, 0);
		tracker.addImage(largeBlackBall, 0);
		tracker.addImage(pocket, 0);
		tracker.addImage(largePocket, 0);
		tracker.addImage(target, 0);
		tracker.addImage(head, 0);
		tracker.addImage(computer, 0);
		tracker.addImage(replay, 0);
  	
  	// Off-screen buffer the size of the applet; the draw methods paint into g, and paint copies it
  	// to the screen in one go.
  	offScreenImg = createImage(size().width, size().height);
  	g            = offScreenImg.getGraphics();
  	
  	zoomImg      = createImage(100, 100);
  	z            = zoomImg.getGraphics();
  }
        
  // Called after init()
  public void start()
  {
    // Starts the animation thread only if none is running.
    if (animate == null)
		{
			// create an animation thread
			animate = new Thread(this);
			// start animation
			animate.start();
		}        
  }

  // Called when the host leaves the page; the animation thread ends and start() makes a new one.
  public void stop()
  {
    animate = null;
  }
	
	/**
	 * Handles clicks. Later tests see state changed by earlier ones, so their order matters. On
	 * the computer's turn in one-player mode, only the return-to-menu test runs before false is
	 * returned.
	 */
	public boolean mouseDown(Event e, int x, int y)
	{
		// Return to menu?
		if(x > 9 && x < 30 && y > 9  && y < 39)
		{
			// Back to the menu: restores the start-up values of the game state.
			menu = false;
			intro = true;
			begin = true;
			foul = false;
			pauser = 0;
			potted = false;
			collide = false;
			finishedCalculating = false;
			decided = false;
			reverseReplay = false;
			showReplay = false;
			pause = false;
			doReplay = false;
			changeSkill = false;
			onePlayer = false;  
			noPlayer = false;
			playersTurn = false;
			calculate = false;
			twoPlayer = false;
			doDrawTable = true;
			doCalculate = false;
			takenShot = false;
			placeCueBall = true;
			doMove = false;
			totalPottedBalls = 0;
			shotPosition = true;
			powerBar = true;
			stopAt   = 0;
			changePower = false;
			zoom = false;
			moveCrosshair = false;
			crossHairX = 0; crossHairY = 0;
			gameWon = false;
			dirAnimate = 0;
			dirAnimate2 = 0;
			shotDirection = 5.609987f;
			finalShotDirection = shotDirection;
			replayFrame = 0;
			currentPowerHeight = 150;
			shrink = 1;
		}
	
		if(onePlayer && !playersTurn)
		return false;
	
		// take shot?
		if(!gameWon && x >= tableX + width + posX + 10 && y >= posY + 195 && x < tableX + width + posX + 50 && y < posY + 235 && !takenShot && !intro)
		{
			// The shot itself runs in paint once calculate is seen, so the wait cursor appears
			// first.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			zoom = false;
			calculate = true;
			shotPosition = true;
			repaint();
		}
		
		// play replay
		if(stopAt != 0 && x > replayX + 118 && x < replayX + 129 && y > replayY + 300 && y < replayY + 320 && (doReplay && (!takenShot || reverseReplay || pause)))
		{
			// Play restarts from frame 0 unless it is resuming from pause or reverse.
			if(!pause && !reverseReplay)
			replayFrame = 0;
			pause = false;
			takenShot = true;
			showReplay = true;
			reverseReplay = false;
		}
		
		// pause / resume replay
		if(replayFrame != 1 && x > replayX + 91 && x < replayX + 102 && y > replayY + 300 && y < replayY + 320 && showReplay)
		{
			if(pause)
			pause = false;
			else
			pause = true;
		}
		
		// reverse replay
		if(stopAt != 0 && x > replayX + 41 && x < replayX + 51 && y > replayY + 300 && y < replayY + 320 && (doReplay && (!reverseReplay || pause)))
		{
			pause = false;
			reverseReplay = true;
			takenShot = true;
			showReplay = true;
		}
		
		// skip to the end of the replay
		if(stopAt != 0 && x > replayX + 67 && x < replayX + 79 && y > replayY + 300 && y < replayY + 320 && doReplay)
		{
			pause = false;
			reverseReplay = false;
			takenShot = false;
			showReplay = false;
			// Leaves replayFrame on the last recorded frame; with takenShot false, paint shows the
			// live layout.
			replayFrame = stopAt - 1;
		}
		
		// change power
		if(x > powerX + 1 && x < powerX + 14 && y > powerY + 1 && y < powerY + powerHeight - 1)
		{
			changePower = true;
			powerBar = true;
		}
			
		// cross hair
		if(distance(x, y, tableX + width + posX + 30, posY + 30) <= 12)
		{
			moveCrosshair = true;
			shotPosition = true;
		}  
			
		// line up the cue ball to zoom
		if(!e.metaDown() && zoom && x >= (int)(tableX + 5.5 + BallX[zoomBall] - 50) && x <= (int)(tableX + 5.5 + BallX[zoomBall] + 50) && y >= (int)(tableY + height - BallY[zoomBall] - 44.5) && y <= (int)(tableY + height - BallY[zoomBall] + 55.5))
		{
			// The click position inside the zoom box, 0–100 on each axis with 50 at the zoomed
			// ball's centre. The −44.5/+55.5 bounds above are ±50 around that centre on screen,
			// which sits 5.5 below the ball image's top.
			float x2 = x-(float)(tableX + 5.5 + BallX[zoomBall]-50);
			float y2 = y-(float)(tableY + height - BallY[zoomBall]-44.5);
		
			for(int i=0; i<16; i++)
			{
				// (x2 − 50)/3.63636363 turns zoom pixels back into table units. The result is
				// compared in corner coordinates, which carry the same offset for every ball.
				if(!isPotted[i] && distance((float)((x2 - 50)/3.63636363 + BallX[zoomBall]), (float)(BallY[zoomBall] - (y2 - 50)/3.63636363), BallX[i], BallY[i]) < 5.4)
				{
					// Calculate the direction
					if(i != 0)
					finalShotDirection = 6.2831855f - BallToBallAngle((float)(BallX[0] + tableX + 5.5), (float)(tableY + height - BallY[0] + 5.5), (float)(BallX[i] + tableX + 5.5), (float)(tableY + height - BallY[i] + 5.5));
				
					// check to see if line up the cue ball
					if(i == 0)
					lineUp = true;
				}
			}
			
			// Angles from screen points are taken as 2π minus the screen bearing, because screen y
			// grows downward. A click within about 8° of the current aim (cos > 0.99) starts
			// dragging it.
			if(Math.cos(6.2831855f - BallToBallAngle((float)(tableX + BallX[0] + 5.5), (float)(tableY + height - BallY[0] + 5.5), (float)((x2 - 50)/3.63636363 + BallX[zoomBall] + 5.5 + tableX), (float)(tableY + height - BallY[zoomBall] + ((y2-50)/3.63636363) + 5.5))-shotDirection) > 0.99)
			lineUp = true;
			
			// Stops a click inside the zoom box from also counting as a click on the table beneath
			// it.
			return true;
		}
			
		// set the final shot direction
		for(int i = 1 ; i < 16 ; i ++)
		{
			// aim at the clicked ball
			if(!isPotted[i] && !e.metaDown() && distance((float)(BallX[i] + tableX + 5.5), (float)(tableY + height - BallY[i] + 5.5), x, y) < 5.5)
			{
				// Calculate the direction
				finalShotDirection = 6.2831855f - BallToBallAngle((float)(BallX[0] + tableX + 5.5), (float)(tableY + height - BallY[0] + 5.5), (float)(BallX[i] + tableX + 5.5), (float)(tableY + height - BallY[i] + 5.5));
			}
		}
		
		// click on the cue ball
		if(!e.metaDown() && distance((float)(BallX[0] + tableX + 5.5), (float)(tableY + height - BallY[0] + 5.5), x, y) < 5.5)
		{
			// While the cue ball is being placed, a click on it starts moving it; afterwards it
			// starts aiming.
			if(placeCueBall)
			doMove = true;
			else
			lineUp = true;
		}
		
		// line up the cue ball
		if(!e.metaDown() && Math.cos(6.2831855f - BallToBallAngle((float)(tableX + BallX[0] + 5.5), (float)(tableY + height - BallY[0] + 5.5), x, y)-shotDirection) > 0.99 && x >= tableX && x <= tableX + width && y >= tableY && y <= tableY + height)
		lineUp = true;
		
		// A right or meta click closes an open zoom box and does nothing else.
		if(e.metaDown() && zoom)
		{
			zoom = false;
			shotPosition = true;
			return true;
		}
	
		// zoom to each ball's position
		for(int i = 0; i < 16; i++)
		{
			// A right or meta click on an unpotted ball opens the zoom box on it.
			if(!isPotted[i] && e.metaDown() && distance((float)(BallX[i] + tableX + 5.5), (float)(tableY + height - BallY[i] + 5.5), x, y) < 5.5)
			{
				zoom = true;
				zoomBall = i;
			}
		}
		
		
		// Choose two player
		if(choice[0] && y > 180 && y < 230 && x < 170 && x > 85)
			{
				// The option icons only respond while the rack is highlighted (choice[0]);
				// initialise racks the balls for the chosen mode.
				twoPlayer = true;
				intro = false;
				initialise();
				choice[0] = false;
			}
		
		// Choose one player
		if(choice[0] && y > 180 && y < 230 && x < 300 && x > 205)
			{
				onePlayer = true;
				playersTurn = true;
				intro = false;
				initialise();
				choice[0] = false;
			}
		
		// Choose computer only
		if(choice[0] && y > 180 && y < 230 && x < 430 && x > 330)
			{
				// Computer-only mode always plays at the highest skill.
				skill = 98;
				noPlayer = true;
				onePlayer = true;
				playersTurn = true;
				intro = false;
				initialise();
				choice[0] = false;
			}
		
		// Change the skill bar
		if(choice[0] && x >= 204 && x < 302 && y > 238 && y < 245)
			{
				changeSkill = true;
			}
		
			return true;
	}
			
	public boolean mouseDrag(Event e, int x, int y)
	{
		// change the percentage bar
		if(changeSkill)
			{
				// The skill bar starts at x 204 and is 98 pixels wide, so skill is the pixel
				// offset clamped to 1–98.
				skill = x - 204;
				if(skill < 1)
				skill = 1;
				if(skill > 98)
				skill = 98;
			}
			
		// move the cue ball while placing it
		if(doMove)
		{
			float prevX = BallX[0], prevY = BallY[0];
			
			// Move the balls
			if(x >= tableX+5.5 && x <= tableX+width-5.5 && y >= tableY+5.5 && y <= tableY+height-5.5)
			{
				// Centres the ball on the cursor to within half a pixel.
				BallX[0]           = x - 5 - tableX;
				BallY[0]           = tableY + height  - y + 5;
			}
				
			// Check for collision
			for(int i=1; i<16;i++)
			if(distance(BallX[0], BallY[0], BallX[i], BallY[i]) < ballWidth || BallX[0]+5.5 > width/5)
			{
				// A placement that overlaps an object ball, or takes the ball's centre past x 80
				// (width/5, the line drawn on the table), is undone.
				BallX[0]           = prevX;
				BallY[0]           = prevY;
			}
		}
			
		// change the power bar
		if(changePower)
		{
			powerBar = true;
			// The fill follows the cursor up from the bar's bottom and is clamped to 0 to
			// powerHeight − 2.
			currentPowerHeight = powerY + powerHeight - 1 - y;
			if(currentPowerHeight > powerHeight - 2)
			currentPowerHeight = powerHeight - 2;
			if(currentPowerHeight < 0)
			currentPowerHeight = 0;
		}
			
		// change the direction to the drag on the board
		if(lineUp)
		{
			// Calculate the direction
			shotDirection = 6.2831855f - BallToBallAngle((float)(BallX[0] + tableX + 5.5), (float)(tableY + height - BallY[0] + 5.5), x, y);
			finalShotDirection = shotDirection;
		}
				
		// line up the balls each pixel point on the zoom
		if(lineUp && zoom && x >= (int)(tableX + 5.5 + BallX[zoomBall] - 50) && x <= (int)(tableX + 5.5 + BallX[zoomBall] + 50) && y >= (int)(tableY + height - BallY[zoomBall] - 44.5) && y <= (int)(tableY + height - BallY[zoomBall] + 55.5))
		{
			// The same zoom-pixel to table conversion as in mouseDown, so the aim can be set more
			// finely while zoomed.
			float x2 = x-(int)(tableX + 5.5 + BallX[zoomBall]-50), y2 = y-(int)(tableY + height - BallY[zoomBall]-44.5);	
			shotDirection = 6.2831855f - BallToBallAngle((float)(tableX + BallX[0] + 5.5), (float)(tableY + height - BallY[0] + 5.5), (float)((x2 - 50)/3.63636363 + BallX[zoomBall] + 5.5 + tableX), (float)(tableY + height - BallY[zoomBall] + ((y2 - 50)/3.63636363) + 5.5));
			finalShotDirection = shotDirection;
		}
			
		//cross hair
		if(moveCrosshair && distance(x, y, tableX + width + posX + 30, posY + 30) <= 12)
		{			  
			shotPosition = true;
			// Offsets in pixels from the panel's ball centre, with y up; the distance test above
			// keeps both within 12.
			crossHairX = x - (tableX + width + posX + 30);
			crossHairY = posY + 30 - y;
		}
		
			return true;
	}

  // deal with any mouse moves
  public boolean mouseMove(Event e, int x, int y)
  {
  
  	// Sets the cursor and the menu highlight; over the return button it returns early.
  	if(x > 9 && x < 30 && y > 9  && y < 39)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  			return true;
  	}
  	else
  	{
  			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  	}
  
  	
  	if(choice[0] && y > 180 && y < 230 && x < 170 && x > 85)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  	}
		else if(choice[0] && y > 180 && y < 230 && x < 300 && x > 205)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  	}
  	else if(choice[0] && y > 180 && y < 230 && x < 430 && x > 330)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  	}
  	else if(choice[0] && x >= 204 && x < 302 && y > 238 && y < 245 )
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  	}
  	else if(choice[0])
  	{
  			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  	}
  
  	if(x >= tableX + width + posX + 10 && y >= posY + 195 && x < tableX + width + posX + 50 && y < posY + 235 && !takenShot && !intro)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
  			return true;
  	}
  	else 
  	if(stopAt != 0 && x > replayX + 119 && x < replayX + 129 && y > replayY + 300 && y < replayY + 320&& (doReplay && (!takenShot || reverseReplay || pause)))
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		if(stopAt != 0 && x > replayX + 41 && x < replayX + 51 && y > replayY + 300 && y < replayY + 320&& (doReplay && (!takenShot || !reverseReplay || pause)))
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		if(stopAt != 0 && x > replayX + 67 && x < replayX + 79 && y > replayY + 300 && y < replayY + 320 && showReplay)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		if(replayFrame != 1 && x > replayX + 91 && x < replayX + 102 && y > replayY + 300 && y < replayY + 320 && showReplay)
  	{
  			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		if(doReplay)
  			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  
  	// Hover flags for the three areas in the menu's top half. Where areas overlap, later blocks
  	// win: for x between 210 and 250 the second block clears choice[0]. Above y 150 a flag is
  	// cleared when the cursor leaves its area. Below that the flags are left alone, so choice[0]
  	// survives moving down onto the option icons at y 180–230.
  	if(x > 210 && x < 280 && y > 80 && y < 150 && intro)
  	{
  			choice[0] = true;
  			choice[1] = false;
  			choice[2] = false;
  	}
  	else
  	if(y < 150)
  	choice[0] = false;    
  
  	if(x > 180 && x < 250 && y > 80 && y < 150 && intro)
  	{
  			choice[0] = false;
  			choice[2] = false;
  			choice[1] = true;
  	}
  	else
  	if(y < 150)
  	choice[1] = false;
  
  	if(x > 280 && x < 354 && y > 80 && y < 154 && intro)
  	{
  			choice[0] = false;
  			choice[1] = false;
  			choice[2] = true;
  	}
  	else
  	if(y < 150)
  	choice[2] = false;      
   
  	return true;
  }
	
	/**
	 * Releasing the button ends every drag mode.
	 */
	public boolean mouseUp (Event evt, int x, int y)
  {
			changeSkill = false;
			doMove = false;
			lineUp = false;
			moveCrosshair = false;
			changePower = false;
			
			return true;
  }
        
  // Draw the position of the next frame of animation
  public void paint(Graphics f)
  {
		// In computer-only mode the computer plays both sides: whenever the turn would pass to the
		// player, the colours are swapped and the turn goes straight back to the computer.
		if(noPlayer)
		{
			if(playersTurn && playerOneRed)
			playerOneRed = false;
			else
			if(playersTurn && !playerOneRed)
			playerOneRed = true;
			playersTurn = false;
		}
		
		// begin stays false until every tracked image has loaded, since checkAll(true) also starts
		// the loading; once true it stays true.
		if(!begin && !tracker.checkAll(true))
  	begin = false;
  	else begin = true;
  		
  	// Check the option
  	if(intro && begin)
  	{			    
  			if(doDrawTable)
  			drawTable();
  			drawOptions();
    }
    
    if(shotPosition && begin)
    drawCueBallHit();
    
    if(powerBar && begin)
    drawPowerBar();
    
    drawTakeShot();
   
    // While recorded frames remain (replayFrame below stopAt), they are replayed one per paint;
    // otherwise the live layout is drawn.
    if(takenShot && replayFrame < stopAt && !intro) // Play back the recorded shot
    {
    		drawTable();
    		g.drawImage(replay, replayX + 40, replayY + 300, this);
    		drawBalls();
    }
    else if(!intro)// Draw layout
    {
    		// Reaching here means any replay has finished, so the replay buttons work again.
    		potted = false;
    		showReplay = false;
    		doReplay = true;
    		drawTable();
    		g.drawImage(replay, replayX + 40, replayY + 300, this);
    			
    		// Place the cue ball randomly?    
    		if(isPotted[0])
    		{
  			isPotted[0] = false;
  			// placeCueBall always returns false, so this calls it once.
  			while(placeCueBall())
  			{ }
  			placeCueBall = true;
    		}	
    		while(!hitSpotCheck());	
    		takenShot = false;
    		drawStillBalls();
    			
    		// Draw the aiming line
    		if(!calculate && !gameWon && pauser < 39)
    		drawCueBallLine();
    			
    		if(zoom)
    		{
  			drawZoomBox();
    		}
    }
    if(twoPlayer)
    {
  			
    }
    
    if(onePlayer && !takenShot && !gameWon)
    {
  			if(!playersTurn && !finishedCalculating)
  			{
    			computersTurn();
    			finishedCalculating = true;
  			}
  			
  			// The computer waits 40 frames, about 2 seconds at 50 ms each, after choosing its
  			// shot; the aiming line is no longer drawn from frame 39.
  			if(!playersTurn && finishedCalculating)
  			pauser++;
  			
  			if(pauser == 40)
  			{
    			setCursor(new Cursor(Cursor.WAIT_CURSOR));
  			}
  			// Fires only on the frame where pauser is exactly 40 and the animated aim has reached
  			// its target.
  			if(!playersTurn && finishedCalculating && shotDirection == finalShotDirection && pauser == 40)
  			{
  				takenShot = true;
  				zoom = false;
  				calculate = true;
  				shotPosition = true;
  				pauser = 0;
  			}
    }
    
  if(gameWon && !takenShot)
  {  
		checkWinner();
  	// The image is inset by shrink on each side and made 2·shrink smaller, so it pulses between
  	// about 200 and 140 pixels.
  	g.drawImage(winner, 155 + (int)shrink, 60 + (int)shrink, (int)(201-2*shrink), (int)(202-2*shrink), this);

  	if(shrink > 30)
  	bounce = -1;
  	if(shrink < 1)
  	bounce = 1;
  	shrink+= bounce;
  }
  
  	g.setColor(new Color(200, 200, 200));
  	g.drawString("\u00a9 http://www.pool-applet.example", 420, 20);
		g.drawImage(restart, 10, 10, this);
  	// Copied to the screen before the shot is simulated, so the wait cursor shows during the long
  	// calculation.
  	f.drawImage(offScreenImg, 0, 0, this);
  	
  	// finishedCalculating is cleared so the computer plans again before its next shot.
  	if(calculate)
  	{
  		if(onePlayer)
  		finishedCalculating = false;
  		takenShot = true;
  		takeShot();
  		calculate = false;
  	}
  }
  
  /**
   * Picks the trophy for a won game: trophy.gif for the player, compTrophy.gif for the computer.
   * The side on turn wins if it has cleared its colour without a foul; otherwise the other side
   * wins. Computer-only mode always shows compTrophy.gif, and two-player mode always trophy.gif.
   */
  public void checkWinner()
  {

  	// the player cleared yellow
  	if( playersTurn && !foul && !playerOneRed && isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14])
  	{
  		winner = getImage(getCodeBase(), "trophy.gif");
  	}
  	// the player cleared red
  	else
  	if(playersTurn && !foul && playerOneRed && isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15])
  	{
  		winner = getImage(getCodeBase(), "trophy.gif");
  	}
  	else
  	if(!playersTurn && !foul && playerOneRed && isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14])
  	{
  		winner = getImage(getCodeBase(), "compTrophy.gif");
  	}
  	else
  	if(!playersTurn && !foul && !playerOneRed && isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15])
  	{
  		winner = getImage(getCodeBase(), "compTrophy.gif");
  	}
  	else if(playersTurn)
  	{
  		winner = getImage(getCodeBase(), "compTrophy.gif");
  	}
  		
  	else if(!playersTurn)
  	{
  		winner = getImage(getCodeBase(), "trophy.gif");
  	}
  	
  	if(noPlayer)
  	{
  		winner = getImage(getCodeBase(), "compTrophy.gif");
  	}
  	
  	if(twoPlayer)
  	{
  		winner = getImage(getCodeBase(), "trophy.gif");
  	}
  }
  
  /**
   * Menu screen: a rotating rack in the top square and, from the second frame on, the mode icons
   * and skill bar. The full table is drawn only on the first frame; later frames redraw only what
   * changes.
   */
  public void drawOptions()
  {
	// the lower menu area
	g.setColor(new Color(0, 200, 0));
	g.fillRect(15+tableX, 100 + tableY, 370, 90);
	g.setColor(new Color(0, 225, 0));
	g.drawLine(tableX + (int)(0.2*width),tableY+100, tableX + (int)(0.2*width) , tableY + height - 1);
		
	int ball = 1;
  
	// set the cue ball position
	BallX[0] = 50;
 	BallY[0] = 150;
  	
  // draw a triangle
  if(choice[0] || doDrawTable)	
  {  	
  	// The rack is redrawn and turned only on the first frame or while it is hovered. Balls 1–15
  	// are laid out row by row and rotated by rot[0] about the point (196, 150).
  	g.setColor(new Color(0, 200, 0));
  	g.fillRect(165 + tableX, 20 + tableY, 70, 70);
  	
  	// draw the cue line
		g.setColor(new Color(0, 225, 0));
		g.drawLine(tableX + (int)(0.2*width),tableY, tableX + (int)(0.2*width) , tableY + height - 1);	
 			
		// generate the balls
	  for(float i = 1; i < 6; i = i+1)
  	for(float j = 1; j <= i; j++)
  	{
  		BallX[ball] = 196 + (float)(Math.cos(rot[0])*(11.5*j - i*11.5/2 - 7.5) - Math.sin(rot[0])*(35 - 10.0*i));
  	  BallY[ball] = 150 - (float)(Math.sin(rot[0])*(11.5*j - i*11.5/2 - 7.5) + Math.cos(rot[0])*(35 - 10.0*i));
  		ball++;    		
  	}
  	drawStillBalls();	
  	
  	// draw percentage bar
  	if(menu)
  	{
  		// draw the border
  		g.setColor(new Color(0, 0, 0));
  		g.fillRect(203, 240, 100, 5);
  		
  		// draw the inner red
  		g.setColor(new Color(200, 0, 0));
  		g.fillRect(204, 241, 98, 3);
  			
  		// draw the yellow itself
  		g.setColor(new Color(200, 200, 0));
  		g.fillRect(204, 241, (int)(skill), 3);
  	}
  	// 0.18 rad per drawn frame, so a full turn takes about 35 frames, under 2 seconds.
  	rot[0]+=.18;
  		
  	if(menu)
  	{
  		g.drawImage(head, 85, 180, this);
  		g.drawImage(head, 130, 180, this);
  		g.drawImage(head, 205, 180, this);
  		g.drawImage(computer, 248, 180, this);
  		g.drawImage(computer, 330, 180, this);
  		g.drawImage(computer, 383, 180, this);
  	}
  }
  
  // Kept within one turn so the float does not keep growing.
  rot[0] = rot[0]%6.2831855f;
  // menu only becomes true after the first pass, so the icons and bar first appear on the next
  // frame.
  doDrawTable = false;
  menu = true;
  }
  
  /**
   * Draws a 100×100 magnified view centred on ball zoomBall into zoomImg at 3.63636363 pixels per
   * table unit, so an 11-unit ball spans 40 pixels. The view is then copied over the table,
   * centred on that ball.
   */
  public void drawZoomBox()
  {
  	int boxX = 50;
  	int boxY = 50;
  	
  	// fill the zoom box background
  	z.setColor(new Color(0, 200, 0));
  	z.fillRect(boxX - 50, boxY - 50, 100, 100);
  	
  	// draw the center h-line on the board
  	z.setColor(new Color(0, 225, 0));
  	// The line at table x 80 (74.5 plus the 5.5 centre offset), drawn three pixels wide.
  	z.drawLine((int)((74.5 - BallX[zoomBall])*3.636363) + 50, 0, (int)((74.5 - BallX[zoomBall])*3.636363) + 50, 150);  	  	
  	z.drawLine((int)((74.5 - BallX[zoomBall])*3.636363) + 51, 0, (int)((74.5 - BallX[zoomBall])*3.636363) + 51, 150);  	  	
  	z.drawLine((int)((74.5 - BallX[zoomBall])*3.636363) + 49, 0, (int)((74.5 - BallX[zoomBall])*3.636363) + 49, 150);  	  	
  	
  	// draw inside of top
  	if(BallY[zoomBall] > 189)
  	{  		
  			z.setColor(new Color(0, 120, 0));
  			// The top cushion edge lands at zoom pixel 50 − 20 − dy = 30 − dy, where 20 is the
  			// ball radius in zoom pixels; the darker cushion fills above it.
  			int dy = (int)(3.63636363*(height - BallY[zoomBall]));
  	    z.fillRect(0, 0, 100, 30 - dy);
  	}
  	
  	// draw inside of bottom
  	if(BallY[zoomBall] < 22)
  	{
  			z.setColor(new Color(0, 120, 0));
  		// Likewise, the bottom, left and right cushion edges land at 30 + dy, 30 − dx and 31 + dx.
  		int dy = (int)(3.63636363*BallY[zoomBall]);
  	    z.fillRect(0, 30+dy+1, 100, 69 - dy);
  	}
  	
  	// draw inside of left
  	if(BallX[zoomBall] < 11)
  	{  		
  			z.setColor(new Color(0, 120, 0));
  			int dx = (int)(3.63636363*BallX[zoomBall]);
  	    z.fillRect(0, 0, 30 - dx, 100);
  	}
  	
  	// draw inside of right
  	if(BallX[zoomBall] > 378)
  	{  		
  			z.setColor(new Color(0, 120, 0));
  			int dx = (int)(3.63636363*(width - BallX[zoomBall]));
  	    z.fillRect(31 + dx, 0, 69 - dx, 100);
  	}
  	
  	drawPocketBaize();
  	
  	// draw the balls
  	for(int j =0; j < 16; j++)
  	{
  			// The box shows ±13.75 units around its centre, so balls more than 25 away cannot show
  			// and are skipped.
  			if(distance(BallX[zoomBall], BallY[zoomBall], BallX[j], BallY[j]) > 25)
  			continue;
  			
  			// Corner differences equal centre differences, so these are centre offsets in zoom
  			// pixels; each 40-pixel image is drawn 20 pixels up and left of its offset.
  			int dx = (int)(3.63636363*(BallX[j] - BallX[zoomBall]));
  			int dy = (int)(3.63636363*(BallY[j] - BallY[zoomBall]));
  			
  			// draw largeBall images
  			if(j == 0)
  			z.drawImage(largeGreyBall, boxX+dx-20, boxY-dy-20, this);
  			else
  			if(j == 3 || j == 4 || j == 8 || j == 10 || j == 11 || j == 13 || j == 14)
  			z.drawImage(largeYellowBall, boxX+dx-20, boxY-dy-20, this);
  			else
  			if(j == 5)
  			z.drawImage(largeBlackBall, boxX+dx-20, boxY-dy-20, this);
  			else
  			z.drawImage(largeRedBall, boxX+dx-20, boxY-dy-20, this);
  			
  			  for(int i = 1; i < 20; i++)
  			  {
  				   if(j == 0)
          		 z.setColor(new Color(127 + (int)(6.7*i), 120 + (int)(7.1*i), 127 +  (int)(6.7*i)));
  					 else
  					 if(j == 3 || j == 4 || j == 8 || j == 10 || j == 11 || j == 13 || j == 14)
  					 z.setColor(new Color(127 + (int)(6.7*i), 119 + (int)(7.1*i), 0));
  					 else
  					 if(j == 5)
  					 z.setColor(new Color(7*i, 7*i, 7*i));
  					 else
  					 z.setColor(new Color(127 + (int)(6.7*i), 0, 0));
  					  z.fillOval(boxX+dx-19 + (int)(0.7*i), boxY-dy-19 + (int)(0.6*i), 40 - (int)(i*1.9), 40 - (int)(i*1.9));
  			  }
  	}
  	
  	drawShotDirection();
  	
  	// draw box over it
  	g.setColor(new Color(0,0,0));
  	g.fillRect((int)(BallX[zoomBall] + 5.5 + tableX-51), (int)(tableY + height - BallY[zoomBall] + 5.5-51), 102, 102);
  	
  	g.drawImage(zoomImg, (int)(BallX[zoomBall] + 5.5 + tableX-50), (int)(tableY + height - BallY[zoomBall] + 5.5-50), 100, 100, this);
  }
  
  // Draw the take-shot button
  public void drawTakeShot()
  {
	
  // Draw ball
  g.drawImage(largeGreyBall, tableX + width + posX + 10, posY + 195, this);
  
  // Draw the ball itself
  for(int i = 1; i < 20; i++)
    {
        g.setColor(new Color(127 + (int)(6.7*i), 120 + (int)(7.1*i), 127 +  (int)(6.7*i)));
        g.fillOval(tableX + width + posX + 11 + (int)(0.7*i), posY + 196 + (int)(0.6*i), 40 - (int)(i*1.9), 40 - (int)(i*1.9));
    }
  }
  
  // Draw a power bar
  public void drawPowerBar()
  {    
  // clear the area in white
  g.setColor(new Color(255, 255, 255));
  g.fillRect(tableX + 120 + width, 0, 50, 350);
  
  // draw the black border
  g.setColor(new Color(0, 0, 0));
  g.fillRect(powerX , powerY, 14, powerHeight);
  
  // draw the red background
  g.setColor(new Color(200, 0, 0));
  g.fillRect(powerX + 1 , powerY + 1, 12, powerHeight - 2);
  
  // draw the yellow fill
  g.setColor(new Color(200, 200, 0));
  g.fillRect(powerX + 1 , powerY + powerHeight - 1 - currentPowerHeight, 12, currentPowerHeight);
 
  // Cleared so the bar is redrawn only when something sets powerBar again.
  powerBar = false;
  }
  
  // Draw the cue ball panel used to choose where to strike it
  public void drawCueBallHit()
  {    
  // clear the area in white
  g.setColor(new Color(255, 255, 255));
  // Cue-ball panel: a 40-pixel ball centred at (535, 72), with a cross hair marking the contact
  // point. crossHairY is subtracted because it is stored with y up.
  g.fillRect(tableX + 20 + width, 0, 100, 350);
  
  // draw the inner black border
  g.setColor(new Color(0, 0, 0));
  g.fillRect(tableX + width + posX , posY, 60, 62);
  
  // draw for the background
  g.setColor(new Color(30, 30, 30));
  g.fillRect(tableX + width + posX  + 1, posY + 1, 58, 58);
  
  // draw the main background
  g.setColor(new Color(0, 200, 0));
  g.fillRect(tableX + width + posX + 1, posY + 30, 58, 31);  
  g.setColor(new Color(0, 90, 0));
  g.fillRect(tableX + width + posX + 1, posY + 30, 58, 7);

  // draw ball
  g.drawImage(largeGreyBall, tableX + width + posX + 10, posY + 10, this);
  
  // Draw the ball itself
  for(int i = 1; i < 20; i++)
    {
        g.setColor(new Color(127 + (int)(6.7*i), 120 + (int)(7.1*i), 127 +  (int)(6.7*i)));
        g.fillOval(tableX + width + posX + 11 + (int)(0.7*i), posY + 11 + (int)(0.6*i), 40 - (int)(i*1.9), 40 - (int)(i*1.9));
    }
  
  // draw cross hair
  g.setColor(new Color(100, 100, 100));
  g.drawLine(tableX + width + posX + 30 + crossHairX, posY - crossHairY + 28, tableX + crossHairX + width + posX + 30, posY - crossHairY + 32);  	  	
  g.drawLine(tableX + width + posX + 28 + crossHairX, posY + 30 - crossHairY, tableX + width + posX + 32 + crossHairX, posY - crossHairY + 30);  	  	
   
  shotPosition = false;
	}
  
  // Draw the table
  public void drawTable()
  {
  // clear the area in white
  g.setColor(new Color(255, 255, 255));
  g.fillRect(0, 0, width + tableX + 20, 350);
  
  // draw the backing table
  g.setColor(new Color(100, 43, 15));
  g.fillRect(tableX - pocketWidth, tableY - pocketWidth, width + 2*pocketWidth, height + 2*pocketWidth);
	
	// draw the four corners
	g.drawImage(topLeft, tableX - pocketWidth, tableY - pocketWidth, this);
	g.drawImage(topRight, tableX - pocketWidth + width + 2*pocketWidth - 13, tableY - pocketWidth, this);	
	g.drawImage(bottomLeft, tableX - pocketWidth, tableY - pocketWidth + height + 2*pocketWidth - 13, this);	
	g.drawImage(bottomRight, tableX - pocketWidth + width + 2*pocketWidth - 13, tableY - pocketWidth + height + 2*pocketWidth - 13, this);	
	// draw the green border
  g.setColor(new Color(0, 120, 0));
  g.fillRect(tableX - (int)(pocketWidth*0.5), tableY - (int)(pocketWidth*0.5), width + pocketWidth, height + pocketWidth);
  // draw the main table green fill
  g.setColor(new Color(0, 200, 0));
  g.fillRect(tableX, tableY, width, height);
 
  // draw the cue line
  g.setColor(new Color(0, 225, 0));
  g.drawLine(tableX + (int)(0.2*width),tableY, tableX + (int)(0.2*width) , tableY + height - 1);
  
  // draw the top-left table triangle
  g.setColor(new Color(0, 200, 0));
  // Playing-surface green polygons cut the cushions back into the angled jaws beside each pocket.
  int[] x1 = {tableX + (int)(pocketWidth*0.2), tableX + (int)(pocketWidth*0.2) + 25, tableX - (int)(pocketWidth*0.5) + 20, tableX - (int)(pocketWidth*0.5)};
  int[] y1 = {tableY - (int)(pocketWidth*0.5), tableY - (int)(pocketWidth*0.5) + 20, tableY + (int)(pocketWidth*0.2) + 25, tableY + (int)(pocketWidth*0.2)};
  g.fillPolygon(x1, y1, 4);

  
  // draw the top-middle table triangle
  int[] x2 = {tableX - 1 + width/2 - (int)(pocketWidth*0.4), tableX - 1 + width/2 - (int)(pocketWidth*0.4) - 20, tableX + width/2 + (int)(pocketWidth*0.4) + 20, tableX + width/2 + (int)(pocketWidth*0.4)};
  int[] y2 = {tableY - (int)(pocketWidth*0.5), tableY - (int)(pocketWidth*0.5) + 40, tableY - (int)(pocketWidth*0.5) + 40, tableY - (int)(pocketWidth*0.5)};
  g.fillPolygon(x2, y2, 4);
  
  // draw the bottom-middle table triangle
  int[] x3 = {tableX - 1 + width/2 - (int)(pocketWidth*0.4), tableX - 1 + width/2 - (int)(pocketWidth*0.4) - 20, tableX + width/2 + (int)(pocketWidth*0.4) + 20, tableX + width/2 + (int)(pocketWidth*0.4)};
  int[] y3 = {tableY + height + (int)(pocketWidth*0.5), tableY + height + (int)(pocketWidth*0.5) - 40, tableY + height + (int)(pocketWidth*0.5) - 40, tableY + height + (int)(pocketWidth*0.5)};
  g.fillPolygon(x3, y3, 4);
  
  // draw the bottom-left table triangle
  int[] x4 = {tableX + (int)(pocketWidth*0.2), tableX + (int)(pocketWidth*0.2) + 25, tableX - (int)(pocketWidth*0.5) + 20, tableX - (int)(pocketWidth*0.5)};
  int[] y4 = {tableY + (int)(pocketWidth*0.5) + height, tableY + (int)(pocketWidth*0.5) - 20 + height, tableY - (int)(pocketWidth*0.2) - 25 + height, tableY - (int)(pocketWidth*0.2) + height};
  g.fillPolygon(x4, y4, 4);
  
  // draw the top-right table triangle
  int[] x5 = {tableX - (int)(pocketWidth*0.2) + width, tableX - (int)(pocketWidth*0.2) - 25 + width, tableX + (int)(pocketWidth*0.5) - 20 + width, tableX + (int)(pocketWidth*0.5) + width};
  int[] y5 = {tableY - (int)(pocketWidth*0.5), tableY - (int)(pocketWidth*0.5) + 20, tableY + (int)(pocketWidth*0.2) + 25, tableY + (int)(pocketWidth*0.2)};
  g.fillPolygon(x5, y5, 4);
  
  // draw the bottom-right table triangle
  int[] x6 = {tableX - (int)(pocketWidth*0.2) + width, tableX - (int)(pocketWidth*0.2) - 25 + width, tableX + (int)(pocketWidth*0.5) - 20 + width, tableX + (int)(pocketWidth*0.5) + width};
  int[] y6 = {tableY + (int)(pocketWidth*0.5) + height, tableY + (int)(pocketWidth*0.5) - 20 + height, tableY - (int)(pocketWidth*0.2) - 25 + height, tableY - (int)(pocketWidth*0.2) + height};
  g.fillPolygon(x6, y6, 4);
  
  // draw pockets
  g.drawImage(pocket, tableX - (int)(pocketWidth*0.7), tableY - (int)(pocketWidth*0.7), this);
  g.drawImage(pocket, tableX + width - (int)(pocketWidth*0.3), tableY - (int)(pocketWidth*0.7), this);
  g.drawImage(pocket, tableX - (int)(pocketWidth*0.7), tableY + height - (int)(pocketWidth*0.3), this);
  g.drawImage(pocket, tableX + width - (int)(pocketWidth*0.3), tableY + height - (int)(pocketWidth*0.3), this);
  
  g.drawImage(pocket, tableX + width/2 - pocketWidth/2, tableY - (int)(pocketWidth*0.9), this);
  g.drawImage(pocket, tableX + width/2 - pocketWidth/2, tableY + height - (int)(pocketWidth*0.10 + 0.5), this);
  g.setColor(new Color(0, 0, 0));
  } 
  
  /**
   * Draws frame replayFrame of the recorded shot and advances replayFrame; reaching stopAt asks for
   * the cue-ball panel to be redrawn. The cross hair is reset so the panel shows a centred hit.
   */
  public synchronized void drawBalls()
  {
  // reset the crosshair
  crossHairX = 0;
	crossHairY = 0;
  
  for(int i = 0; i < 16; i++)
    {
    		// balls of red
    		if(i == 1 || i == 2 || i == 6 || i == 7 || i == 9 || i == 12 || i == 15)
    		{
    			g.drawImage(redBall, tableX + (int)recordX[i][replayFrame], tableY + height - (int)recordY[i][replayFrame], this);
				}
				
				// balls of yellow
    		if(i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14)
    		{
    			g.drawImage(yellowBall, tableX + (int)recordX[i][replayFrame], tableY + height - (int)recordY[i][replayFrame], this);
				}
    		
    		// black
        if(i == 5)
        {
        	g.drawImage(blackBall, tableX + (int)recordX[i][replayFrame], tableY + height - (int)recordY[i][replayFrame], this);
        }
        // white
        if(i == 0)
        {			
        	g.drawImage(whiteBall, tableX + (int)recordX[i][replayFrame], tableY + height - (int)recordY[i][replayFrame], this);
        }
        // Draw the ball itself
        for(int k = 1; k < 5; k++)
        {	
            if(i == 0)
          		g.setColor(new Color(127 + (int)(26.7*k), 120 + (int)(28.1*k), 127 +  (int)(26.7*k)));
           	else
           	if(i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14)
          		g.setColor(new Color(127 + (int)(26.7*k), 119 + (int)(28.1*k), 0));
         	 	else
           	if(i == 5)
          		g.setColor(new Color(28*k, 28*k, 28*k));
           	else
          		g.setColor(new Color(127 + (int)(26.7*k), 0, 0));
            g.fillOval(tableX + (int)recordX[i][replayFrame] + 1 + (int)(0.7*k), tableY + 1 + height - (int)recordY[i][replayFrame] + (int)(0.7*k), 11 - k*2 , 11 - k*2);
        }
    }
    replayFrame++;

    if(replayFrame == stopAt)
    shotPosition = true;
  }
  
  public void drawStillBalls()
  {
  for(int i = 0; i < 16; i++)
    {  
    		// balls of red
    		if(i == 1 || i == 2 || i == 6 || i == 7 || i == 9 || i == 12 || i == 15)
    		{
    			g.drawImage(redBall, tableX + (int)BallX[i], tableY + height - (int)BallY[i], this);
				}
				
				// balls of yellow
    		if(i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14)
    		{
    			g.drawImage(yellowBall, tableX + (int)BallX[i], tableY + height - (int)BallY[i], this);
				}
    		
    		// black
        if(i == 5)
        {
        	g.drawImage(blackBall, tableX + (int)BallX[i], tableY + height - (int)BallY[i], this);
        }
        // white
        if(i == 0)
        {			
        	g.drawImage(whiteBall, tableX + (int)BallX[i], tableY + height - (int)BallY[i], this);
        }
        // Draw the ball itself
        for(int k = 1; k < 5; k++)
        {	
            if(i == 0)
          		g.setColor(new Color(127 + (int)(26.7*k), 120 + (int)(28.1*k), 127 +  (int)(26.7*k)));
           	else
           	if(i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14)
          		g.setColor(new Color(127 + (int)(26.7*k), 119 + (int)(28.1*k), 0));
         	 	else
           	if(i == 5)
          		g.setColor(new Color(28*k, 28*k, 28*k));
           	else
          		g.setColor(new Color(127 + (int)(26.7*k), 0, 0));
            g.fillOval(tableX + (int)BallX[i] + 1 + (int)(0.7*k), tableY + 1 + height - (int)BallY[i] + (int)(0.7*k), 11 - k*2 , 11 - k*2);
        }
    }
  }
  
  
    
  // Calculate the new position for all of the balls stored
  public void calculatePositions()
  {  
  // Simulates the whole shot in advance. Each step moves the balls and then resolves contacts,
  // cushions, pocket jaws, pots, friction and spin. Every 50th step is stored for replay, and
  // stopAt is set once every unpotted ball is at rest. It is called from paint, so the screen does
  // not change until it returns.
  int count = 0;
  	  
  // stopAt is written only when all balls stop; if that has not happened after 20000 steps, it
  // keeps its previous value.
  for(int j = 0; j < 20000; j++)
  	{  	
  	for(int i = 0; i < 16; i++)
  	{
    	// The new position = position + (velocity*time)
    	BallX[i] += (BallVelX[i]/dt);
    	BallY[i] += (BallVelY[i]/dt);
  		}
  		  	
  	// Contacts are resolved after every ball has moved, so all pairs are compared at the same
  	// step.
  	collisionDetect();
  	
  	// Straight-cushion tests use the box convention: BallX runs from 0 to width − 11 and BallY
  	// from 11 to height. The range tests use the centre, so a ball inside a pocket mouth skips
  	// them and is left to pocketCheck and potCheck.
  	for(int i = 0; i < 16; i++)
  	{
  		// right cushion, between the corner pockets
  		if(!isPotted[i] && BallX[i] >= width-(ballWidth) && BallY[i] - 5.5 >= y_2 && BallY[i] - 5.5 <= y_1 )
			{
				// Reset the position at the edge
				BallX[i] = width-ballWidth;
				// Flip the direction since it will bounce away
				BallVelX[i] = -BallVelX[i]*restitutionPerpendicular;
				// Side spin changes the speed along the cushion; its sign flips between opposite
				// cushions.
				BallVelY[i] = BallVelY[i]*restitutionParallel-spinX[i];
				
				// Add some spin
				spinX[i] = (float)(0.3*spinX[i] - cushion*BallVelY[i]);
				// Rolling spin keeps a quarter (spinRetained) after each cushion.
				spinY[i] *= spinRetained;
				spinZ[i] *= spinRetained;
			}
			
			// left cushion
			if(!isPotted[i] && BallX[i] <= 0 && BallY[i] - 5.5 >= y_2 && BallY[i] - 5.5 <= y_1 )
			{
				// Reset the position at the edge
				BallX[i] = 0;
				// Flip the direction since it will bounce away
				BallVelX[i] = -BallVelX[i]*restitutionPerpendicular;
				BallVelY[i] = BallVelY[i]*restitutionParallel+spinX[i];
				
				// Add some spin
				spinX[i] = (float)(0.3*spinX[i] + cushion*BallVelY[i]);
				spinY[i] *= spinRetained;
				spinZ[i] *= spinRetained;
			}
			
			// bottom cushions, between the pockets
			if(!isPotted[i] && BallY[i] <= ballWidth && (BallX[i] + 5.5 >= x_1 && BallX[i] + 5.5 <= x_2 || BallX[i] + 5.5 >= x_3 && BallX[i] + 5.5 <= x_4))
			{
				// Reset the position at the edge
				BallY[i] = ballWidth;
				// Flip the direction since it will bounce away
				BallVelY[i] = -BallVelY[i]*restitutionPerpendicular;
				BallVelX[i] = BallVelX[i]*restitutionParallel-spinX[i];
				
				// Add some spin
				spinX[i] = (float)(0.3*spinX[i] - cushion*BallVelX[i]);
				spinZ[i] *= spinRetained;
				spinY[i] *= spinRetained;
			}
			
			// top cushions, between the pockets
			if(!isPotted[i] && BallY[i] >= height  && (BallX[i] + 5.5 >= x_1 && BallX[i] + 5.5 <= x_2 || BallX[i] + 5.5 >= x_3 && BallX[i] + 5.5 <= x_4))
			{
				// Reset the position at the edge
				BallY[i] = height;
				// Flip the direction since it will bounce away
				BallVelY[i] = -BallVelY[i]*restitutionPerpendicular;
				BallVelX[i] = BallVelX[i]*restitutionParallel+spinX[i];
				
				// Add some spin
				spinX[i] = (float)(0.3*spinX[i] + cushion*BallVelX[i]);
				spinZ[i] *= spinRetained;
				spinY[i] *= spinRetained;
			}
	
			// Check if at a corner or an edge
			pocketCheck(i);
					
			// Check for potting
			if(!isPotted[i])
			{
				potCheck(i, count);
			}
	
			// The friction affecting each ball direction
			if(BallVelX[i] > 0 && BallVelX[i] + friction*Math.cos(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i])) <= 0)
			BallVelX[i] = 0;
			if(BallVelY[i] > 0 && BallVelY[i] + friction*Math.sin(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i])) <= 0)
			BallVelY[i] = 0;
			if(BallVelX[i] < 0 && BallVelX[i] + friction*Math.cos(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i])) >= 0)
			BallVelX[i] = 0;
			if(BallVelY[i] < 0 && BallVelY[i] + friction*Math.sin(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i])) >= 0)
			BallVelY[i] = 0;
			
			// Friction takes 0.02 off the speed along the direction of travel each step. The four
			// tests above zero any component this step would push past zero, so a ball comes to
			// rest instead of reversing. At a rolling speed of 100, friction alone stops the ball
			// in about 5000 steps, which is 100 replay frames.
			if(BallVelX[i] != 0.0)
			BallVelX[i] += friction*Math.cos(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i]));
			if(BallVelY[i] != 0.0)
			BallVelY[i] += friction*Math.sin(BallToBallAngle(0, 0, BallVelX[i], BallVelY[i]));
	
			// Spin affection to the ball
			float beta     = BallToBallAngle(0, 0, spinY[i], spinZ[i]),
				  	alpha    = BallToBallAngle(0, 0, BallVelX[i], BallVelY[i]);
			
			// Without rolling spin, beta would come out as 0 from the zero vector; using the
			// travel direction keeps the spin terms along the path.
			if(spinY[i] == 0 && spinZ[i] == 0)
			beta = alpha;
			
			// Velocity and rolling spin are pulled towards each other each step: velocity by 0.15
			// and spin by 0.5, scaled by the direction cosines. Once they differ by no more than
			// 0.65, the spin is set equal to the velocity, which is the rolling state. A ball
			// struck at 300 along x with no spin gets there after about 450 steps, at a speed of
			// about 225.
			if(Math.abs(BallVelX[i] - spinY[i]) > (float)0.65)
			{
				// fac is +1 or −1, the sign of the difference, which is known to be nonzero here.
				float fac = Math.abs(BallVelX[i] - spinY[i])/(BallVelX[i] - spinY[i]);
				
				// updating the ball's speed
				BallVelX[i] -= (float)(fac*Math.abs(Math.cos(beta))*0.15);
				
				// updating the spinY
				spinY[i] += (float)(fac*Math.abs(Math.cos(alpha))*0.50);
			}
			else spinY[i] = BallVelX[i];
			
			if(Math.abs(BallVelY[i] - spinZ[i]) > (float)0.65)
			{
				float fac = Math.abs(BallVelY[i] - spinZ[i])/(BallVelY[i] - spinZ[i]);
				
				// updating the ball's speed
				BallVelY[i] -= (float)(fac*Math.abs(Math.sin(beta))*0.15);
				
				// updating the spinZ
				spinZ[i] += (float)(fac*Math.abs(Math.sin(alpha))*0.50);
			}
			else spinZ[i] = BallVelY[i];
			
			// update the position at set intervals
			if(j%framerate == 0)
			{	
				// Only every 50th step is stored, in slot count. count advances after the ball
				// loop, so all 16 balls of one step share a slot.
				recordX[i][count] = BallX[i];
				recordY[i][count] = BallY[i];
			}
			
			// spin
			spinX[i] = (float)(spinX[i]*0.9991);
		}

    // increase if at time interval framerate
    if(j%framerate == 0)
    count++;
    
    // check for the finish
    boolean stopped = true;
    
    for(int i = 0; i < 16; i++)
    {
  		if(isPotted[i])
  			continue;
  			
  		// A ball counts as stopped only when its velocity and both rolling spins are exactly zero;
  		// its side spin is then cleared as well.
  		if(BallVelX[i] == 0 && BallVelY[i] == 0 && spinY[i] == 0 && spinZ[i] == 0)
  		{
    		spinX[i] = 0;
  		}
  		else
  		{
    		stopped = false;
  		}
  	}
  	
  	if(stopped)
  	{
  		// stopAt is the number of stored frames and marks the end of the replay.
  		stopAt = count;
  		break;
  	}
	}	
  	// potting the cue ball ends the turn
  	if(isPotted[0])
  	  potted = false;
  	// Check for any turn changes 
  	if(onePlayer && playersTurn && !potted && !gameWon || playersTurn && foul && !gameWon)
  	{
  	  // Reached when, in one-player mode, the player's shot potted none of their own balls, or
  	  // when the player fouled. && binds tighter than ||, and a won game skips both branches.
  	  playersTurn = false;
  	    
		}
		else if(onePlayer && !potted && !gameWon || !playersTurn && foul && !gameWon)
		  playersTurn = true;

	// change the cursor from the wait image
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	
	// hitting no ball is a foul
	if(!collide)
	foul = true;
  }
  
  // Find where each ball made any contact
  public void collisionDetect()
  { 
    // Resolves every overlapping pair of unpotted balls for one step. Two balls touch when their
    // centres are closer than ballWidth (11). Every ball uses the same box offset, so comparing
    // corners is the same as comparing centres.
    float Va = 0, Vb = 0, 
    		  alpha = 0, beta = 0;

  	  // a runs to 14 and b starts at a + 1, so each pair is handled once and the cue ball is
  	  // always a.
  	  for(int a = 0; a < 15; a++)
  	  {
      if(isPotted[a])
        continue;
        
		  // The four position updates push the pair apart along their line of centres by the
		  // overlap. Each one recomputes the angle and distance from positions already moved by
		  // the lines before it, so their order affects the result.
		  for (int b = a + 1; b < 16; b++)
			{
				// Can only be colliding if they intersect
				if (!isPotted[b] && distance(BallX[a], BallY[a], BallX[b], BallY[b]) < ballWidth)
					{
						// move the ball to where it would be at the collision
  					BallX[a] -= Math.cos(BallToBallAngle(BallX[a], BallY[a], BallX[b], BallY[b])) * (BallX[a]/(Math.abs(BallX[a]) + Math.abs((BallX[b])))) * (ballWidth - distance(BallX[a], BallY[a], BallX[b], BallY[b]));
  					BallX[b] += Math.cos(BallToBallAngle(BallX[a], BallY[a], BallX[b], BallY[b])) * (BallX[b]/(Math.abs(BallX[a]) + Math.abs((BallX[b])))) * (ballWidth - distance(BallX[a], BallY[a], BallX[b], BallY[b]));
  					BallY[a] -= Math.sin(BallToBallAngle(BallX[a], BallY[a], BallX[b], BallY[b])) * (BallY[a]/(Math.abs(BallY[a]) + Math.abs((BallY[b])))) * (ballWidth - distance(BallX[a], BallY[a], BallX[b], BallY[b]));
  					BallY[b] += Math.sin(BallToBallAngle(BallX[a], BallY[a], BallX[b], BallY[b])) * (BallY[b]/(Math.abs(BallY[a]) + Math.abs((BallY[b])))) * (ballWidth - distance(BallX[a], BallY[a], BallX[b], BallY[b]));
  		
  					// Only the cue ball's first contact of the shot is judged; collide stays true
  					// until takeShot clears it.
  					if(a == 0 && !collide)
    				{
      					collide = true;
    						// Once colours are decided, a first contact with the opponent's colour
    						// is a foul. A first contact with the black is a foul unless the side
    						// on turn has cleared its colour.
    						if(onePlayer && decided && playersTurn == playerOneRed && (b == 3 || b == 4 || b == 8 || b == 10 || b == 11 || b == 13 || b == 14))
      						foul = true;
    						else
    						if(onePlayer && decided && playersTurn != playerOneRed && (b == 1 || b == 2 || b == 6 || b == 7 || b == 9 || b == 12 || b == 15))
      						foul = true;
      					else
      					// hitting the black first is a foul unless the colour has been cleared
      					if(!(playersTurn && b == 5 && !playerOneRed && isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14] ||
         				 playersTurn && b == 5 && !foul && playerOneRed && isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15] ||
        			   !playersTurn && b == 5 && !foul && playerOneRed && isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14] ||
         				 !playersTurn && b == 5 && !foul && !playerOneRed && isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15]) &&
    				  		b == 5)
      					foul = true;
    				}
    				
				// The combined side spin of both balls is added to one ball's sideways speed and
				// taken from the other's.
				float spin = spinX[a] + spinX[b];
				
				// Velocities are split along the line of centres (alpha) and across it. The
				// along-line parts are exchanged, the across-line parts kept, and the result is
				// scaled by ballCollide. A ball moving at 100 straight into a resting one stops,
				// and the other leaves at 95.
				alpha = BallToBallAngle(BallX[a], BallY[a], BallX[b], BallY[b]);
				beta  = BallToBallAngle(0, 0, BallVelX[a], BallVelY[a]);
				float theta = BallToBallAngle(0, 0, BallVelX[b], BallVelY[b]);
				Va = distance(0, 0, BallVelX[a], BallVelY[a]);
				Vb = distance(0, 0, BallVelX[b], BallVelY[b]);

				// the new velocity of the hit ball
				BallVelX[a] = (float)(ballCollide*(Vb*Math.cos(theta - alpha)*Math.cos(alpha) - (Va*Math.sin(beta - alpha)-spinAlter*spin)*Math.sin(alpha)));
				BallVelY[a] = (float)(ballCollide*(Vb*Math.cos(theta - alpha)*Math.sin(alpha) + (Va*Math.sin(beta - alpha)-spinAlter*spin)*Math.cos(alpha)));

				// and the new vel of the first hit ball
				BallVelX[b] = (float)(ballCollide*(Va*Math.cos(beta - alpha)*Math.cos(alpha) - (Vb*Math.sin(theta - alpha)+spinAlter*spin)*Math.sin(alpha)));
				BallVelY[b] = (float)(ballCollide*(Va*Math.cos(beta - alpha)*Math.sin(alpha) + (Vb*Math.sin(theta - alpha)+spinAlter*spin)*Math.cos(alpha)));
				
				// spin trigs
				float V = distance(BallVelX[a], BallVelY[a], BallVelX[b], BallVelY[b]);
				// New side spin depends on the pair's relative speed V and on the angle omega
				// between their joint direction and the line of centres.
				float gamma = BallToBallAngle(0, 0, BallVelX[a] + BallVelX[b], BallVelY[a] + BallVelY[b]);
			  float omega = gamma - alpha;
			  
			  spinX[a] = -(float)(ballCollideSpin*(-spinX[a] + V*Math.sin(omega)*Math.cos(omega)));
			  spinX[b] = -(float)(ballCollideSpin*(-spinX[b] + V*Math.sin(omega)*Math.cos(omega)));
			  // Rolling spin keeps 70% after a ball contact.
			  spinY[a] = (float)(spinY[a]*0.7);
			  spinY[b] = (float)(spinY[b]*0.7);
			  spinZ[a] = (float)(spinZ[a]*0.7);
			  spinZ[b] = (float)(spinZ[b]*0.7);
				}
			}
    }
	}
    
  // Draw the aiming line from the cue ball
  public void drawCueBallLine()
  {
  // Keeps shotDirection within (0, 2π] before it is compared and turned.
  if(shotDirection >= 6.2831855f)
  shotDirection -= 6.2831855f;
  if(shotDirection <= 0)
  shotDirection += 6.2831855f;
  
  int   D = 1;
  
  // Turns whichever way is shorter, chosen by the sign of the sine of the difference.
  if(Math.sin(shotDirection- finalShotDirection) > 0)
  D = -1;
  
  // Turns 0.15 rad per frame and snaps once within acos(0.99) ≈ 0.14 rad. The snap window is 0.28
  // wide, wider than one step, so the turn cannot jump across it.
  if(Math.cos(finalShotDirection - shotDirection) < 0.99)
  shotDirection += D*0.15;
  else
  shotDirection = finalShotDirection;
  
  float x = 0, y = 0, alpha = 0, beta = 0, line = 2;
  int next = 0;
  
  x = (float)(BallX[0] + tableX + 5.5);
  y = (float)(-BallY[0] + tableY + 5.5 + height);
  alpha = (float)Math.cos(shotDirection);
  beta  = (float)Math.sin(shotDirection);

  g.setColor(new Color(0,0,0));
  // Dashes 2 pixels long every 6 pixels, starting 6 pixels from the cue ball's centre, until the
  // next dash would leave the playing surface. dirAnimate (0–5) shifts them each frame so the line
  // appears to move.
  while((int)(x + alpha*(6+next+line+dirAnimate)) < tableX + width && (int)(y - beta*(6+next+line+dirAnimate)) > tableY && (int)(x + alpha*(6+next+line+dirAnimate)) > tableX && (int)(y - beta*(6+next+line+dirAnimate)) < tableY + height)
  {		 
	g.drawLine((int)(x + alpha*(6+next+dirAnimate) + 0.5), (int)(y - beta*(6+next+dirAnimate) + 0.5), (int)(x + alpha*(6+next+line+dirAnimate) + 0.5), (int)(y - beta*(6+next+line+dirAnimate) + 0.5));
		next += 6;
  }
  dirAnimate++;
  dirAnimate %= 6;
 }

  // Calculate the distance between the given two points
  public float distance(float x1, float y1, float x2, float y2) 
  { 
        return (float) Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));      
  }
    
  // Calculate the angle between the two points
  public float BallToBallAngle(float x1, float y1, float x2, float y2) 
  {
   	  // Returns the direction from the first point to the second in radians, counter-clockwise
   	  // from +x with y up, in the range 0 to 2π. Coincident points, including a zero vector, give
   	  // 0. A point straight along +x gives 2π rather than 0, because atan(0) + 2π is taken below.
   	  if(x1 == 0 && x2 == 0 && y1 == 0 && y2 == 0)
      return 0;
      
      if(x1 == x2 && y1 == y2)
      return 0;
      
      // Equal x would divide by zero in the atan branches below, so straight up and straight down
      // return π/2 and 3π/2 here.
      if(x1 == x2 && y2 > y1)
      return (float)1.5707964;
      
      if(x1 == x2 && y2 < y1)
      return (float)4.712389;
      
      // atan only covers −π/2 to π/2; adding π or 2π moves the result into the quadrant the vector
      // really points to.
      if(y2 <= y1 && x2 < x1)
      return (float)(Math.atan((y2-y1)/(x2-x1))+3.1415926535);
      
      if(y2 <= y1 && x2 >= x1)
      return (float)(Math.atan((y2-y1)/(x2-x1))+6.283185307);
      
      if(y2 >= y1 && x2 < x1)
      return (float)(Math.atan((y2-y1)/(x2-x1))+3.1415926535);
      
      return (float)Math.atan((y2-y1)/(x2-x1));
  }
        
  // Thread's Run Method
  public void run()
  {
	// Animation loop at about 20 frames a second: sleep 50 ms, then repaint unless paused. It
	// ends once stop() clears animate, or start() has handed the loop to a new thread.
	while (animate == Thread.currentThread())
	{
  	// wait a certain amount of time
  	  try
  	{
      	Thread.sleep(framerate);
  	  }
  	catch (InterruptedException e){}
				
		if(!pause)
  	  repaint();
		
		// drawBalls advances replayFrame by one per frame, so stepping back two here plays the replay
		// backwards one frame per frame. Both hold the applet's lock, so paint never reads replayFrame
		// below 0 and neither loses the other's step.
		synchronized(this)
		{
		if(!pause && reverseReplay)
			replayFrame -= 2;
		// At the first frame, reverse play stops and pauses there.
		if(replayFrame < 0)
		{
			replayFrame = 0;
			pause = true;
			takenShot = true;
			reverseReplay = false;
		}
		}
	}
  }

  // update gets called when the paint(g) method is asked to draw
  public void update(Graphics screen)
  {
	 	// Paints without clearing the screen first, since paint covers the whole frame.
    paint(screen);
  }
  
  public void drawPocketBaize()
  {
  z.setColor(new Color(0, 200, 0));
  // the top left pocket
  if(BallY[zoomBall] > 160 && BallX[zoomBall] < 35)
  {
  		int[] x1 = {30-(int)(3.63636363*(BallX[zoomBall] - pocketWidth*0.2)), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.2 + 25))), 30-(int)(3.63636363*(BallX[zoomBall] + (pocketWidth*0.5 - 20))), 30-(int)(3.63636363*(BallX[zoomBall] + pocketWidth*0.5))};
  	int[] y1 = {30-(int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.5)), 30-(int)(3.63636363*(height - BallY[zoomBall] + (pocketWidth*0.5 - 20))), 30-(int)(3.63636363*(height - BallY[zoomBall] - (pocketWidth*0.2 + 25))), 30-(int)(3.63636363*(height - BallY[zoomBall] - pocketWidth*0.2))};
  	
  	z.fillPolygon(x1, y1, 4);
  	z.drawImage(largePocket, 30 - (int)(3.63636363*(BallX[zoomBall] + pocketWidth*0.7)), 30 - (int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.7)), this);
  	
  }
  
 	// the top pocket
  if(BallY[zoomBall] > 160 && BallX[zoomBall] > 150 && BallX[zoomBall] < 250)
  {
  	int[] x2 = {30-(int)(3.63636363*(BallX[zoomBall] - (width/2 - pocketWidth*0.4))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 - pocketWidth*0.4-20))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 + pocketWidth*0.4+20))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 + pocketWidth*0.4)))};
  	int[] y2 = {30-(int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.5)), 30-(int)(3.63636363*(height - BallY[zoomBall] - (-pocketWidth*0.5+40))), 30-(int)(3.63636363*(height - BallY[zoomBall] - (-pocketWidth*0.5+40))), 30-(int)(3.63636363*(height - BallY[zoomBall] - -pocketWidth*0.5))};
  	
  	z.fillPolygon(x2, y2, 4);
  	z.drawImage(largePocket, 30 - (int)(3.63636363*(BallX[zoomBall] - width/2 + pocketWidth/2)), 30 - (int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.9)), this);
	}
	
	 // the bottom middle pocket
  if(BallY[zoomBall] < 35 && BallX[zoomBall] > 150 && BallX[zoomBall] < 250)
  {
  	int[] x3 = {30-(int)(3.63636363*(BallX[zoomBall] - (width/2 - pocketWidth*0.4))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 - pocketWidth*0.4-20))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 + pocketWidth*0.4+20))), 30-(int)(3.63636363*(BallX[zoomBall] - (width/2 + pocketWidth*0.4)))};
  	int[] y3 = {30-(int)(3.63636363*(-BallY[zoomBall] - pocketWidth*0.5)), 30-(int)(3.63636363*(-BallY[zoomBall] - (pocketWidth*0.5-40))), 30-(int)(3.63636363*(-BallY[zoomBall] - (pocketWidth*0.5-40))), 30-(int)(3.63636363*(-BallY[zoomBall] - pocketWidth*0.5))};
  	
  	z.fillPolygon(x3, y3, 4);
  	z.drawImage(largePocket,30 - (int)(3.63636363*(BallX[zoomBall] - (width/2 - pocketWidth/2))),  30 - (int)(3.63636363*(-BallY[zoomBall] + (pocketWidth*0.1 + 0.5))), this);
	}
	
	 // the bottom left pocket
  if(BallY[zoomBall] < 35 && BallX[zoomBall] < 35)
  {
  		int[] x4 = {30-(int)(3.63636363*(BallX[zoomBall] - pocketWidth*0.2)), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.2 + 25))), 30-(int)(3.63636363*(BallX[zoomBall] - (-pocketWidth*0.5 + 20))), 30-(int)(3.63636363*(BallX[zoomBall] + pocketWidth*0.5))};
  	int[] y4 = {30-(int)(3.63636363*(-BallY[zoomBall] - pocketWidth*0.5)), 30-(int)(3.63636363*(-BallY[zoomBall] - (pocketWidth*0.5 - 20))), 30-(int)(3.63636363*(-BallY[zoomBall] - (-pocketWidth*0.2 - 25))), 30-(int)(3.63636363*(-BallY[zoomBall] + pocketWidth*0.2))};
  	
  	z.fillPolygon(x4, y4, 4);
  	z.drawImage(largePocket,30 - (int)(3.63636363*(BallX[zoomBall] + pocketWidth*0.7)),  30 - (int)(3.63636363*(-BallY[zoomBall] + pocketWidth*0.3)), this);
	}
  
  // the top right pocket
  if(BallY[zoomBall] > 160 && BallX[zoomBall] > 355)
  {
  		int[] x5 = {30-(int)(3.63636363*(BallX[zoomBall] - (-pocketWidth*0.2 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (-pocketWidth*0.2 - 25 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.5 - 20 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.5 + width)))};
  	int[] y5 = {30-(int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.5)), 30-(int)(3.63636363*(height - BallY[zoomBall] - (-pocketWidth*0.5 + 20))), 30-(int)(3.63636363*(height - BallY[zoomBall] - (pocketWidth*0.2 + 25))), 30-(int)(3.63636363*(height - BallY[zoomBall] - pocketWidth*0.2))};

  	z.fillPolygon(x5, y5, 4);
  	z.drawImage(largePocket,30 - (int)(3.63636363*(BallX[zoomBall] - (width - pocketWidth*0.3))),  30 - (int)(3.63636363*(height - BallY[zoomBall] + pocketWidth*0.7)), this);
	}
  
  // the bottom right pocket
  int[] x6 = {30-(int)(3.63636363*(BallX[zoomBall] - (-pocketWidth*0.2 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (-pocketWidth*0.2 - 25 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.5 - 20 + width))), 30-(int)(3.63636363*(BallX[zoomBall] - (pocketWidth*0.5 + width)))};
  int[] y6 = {30-(int)(3.63636363*(-BallY[zoomBall] - pocketWidth*0.5)), 30-(int)(3.63636363*(-BallY[zoomBall] - (pocketWidth*0.5 - 20))), 30-(int)(3.63636363*(-BallY[zoomBall] - (-pocketWidth*0.2 - 25))), 30-(int)(3.63636363*(-BallY[zoomBall] + pocketWidth*0.2))};
  	
  	z.fillPolygon(x6, y6, 4);
  	z.drawImage(largePocket,30 - (int)(3.63636363*(BallX[zoomBall] - (width - pocketWidth*0.3))),  30 - (int)(3.63636363*(-BallY[zoomBall] + pocketWidth*0.3)), this);
	}
  
  /**
   * Draws the aiming line inside the zoom box, only when that line passes within 20 units of the
   * zoomed ball or the cue ball itself is zoomed. theta2 is the angle between the aim and the
   * ball-to-cue direction, so distance·sin(theta2) is the zoomed ball's perpendicular distance
   * from the line.
   */
  public void drawShotDirection()
  {
  float omega = BallToBallAngle(BallX[zoomBall], BallY[zoomBall], BallX[0], BallY[0]),
        theta2 = (float)(3.1415926535 - shotDirection + omega),
        closestPoint = (float)(distance(BallX[zoomBall],BallY[zoomBall], BallX[0], BallY[0])*Math.sin(theta2));

  if(closestPoint < 20 || zoomBall == 0)
  {
  		float x = 0, y = 0, alpha = 0, beta = 0, line = 2, line2 = 7.3f;
  		int next = 0;
  
  		float next2 = 0;
  
  		x = (float)(BallX[0] + tableX + 5.5);
  		y = (float)(-BallY[0] + tableY + 5.5 + height);
  		float X1 = (float) ((BallX[0]-BallX[zoomBall])*3.63636363  + 50), Y1 = (float) ((-BallY[0]+BallY[zoomBall])*3.63636363 + 50);
  		alpha = (float)Math.cos(shotDirection);
  		beta  = (float)Math.sin(shotDirection);

 			z.setColor(new Color(0,0,0));
  		// The loop is bounded in table units so the dashes stop where the line leaves the table.
  		// The dashes are drawn at zoom scale: 21.818 pixels (6 units) apart and 7.3 pixels (about
  		// 2 units) long.
  		while((int)(x + alpha*(6+next+line+dirAnimate)) < tableX + width && (int)(y - beta*(6+next+line+dirAnimate)) > tableY && (int)(x + alpha*(6+next+line+dirAnimate)) > tableX && (int)(y - beta*(6+next+line+dirAnimate)) < tableY + height)
  		{		  		 
		 		z.drawLine((int)(X1 + alpha*(22+next2+dirAnimate2)), (int)(Y1 - beta*(22+next2+dirAnimate2)), (int)(X1 +  alpha*(22+next2+line2+dirAnimate2)), (int)(Y1 -  beta*(22+next2+line2+dirAnimate2)));
				next+= 6;
		  	next2+= 21.81818178;
  		 }
  		next2 %= 21.0f;
  		dirAnimate++;
  		// The dash offset advances one table unit (3.636 pixels) per frame and wraps at 11.
  		dirAnimate2 += 3.63636363;
  		dirAnimate2 %= 11.0f;
  		dirAnimate %= 6;
  	}
  }
  
  // Check for any impacts with the pockets
  public void pocketCheck(int B)
  {
  	// check top __ __
  	checkSharpEdges(B, x_1, height);
  	checkSharpEdges(B, x_2, height);
  	checkSharpEdges(B, x_3, height);
  	checkSharpEdges(B, x_4, height);
  	
  	// check bottom __ __
  	checkSharpEdges(B, x_1, 0);
  	checkSharpEdges(B, x_2, 0);
  	checkSharpEdges(B, x_3, 0);
  	checkSharpEdges(B, x_4, 0);
  	
  	// check left | |
  	checkSharpEdges(B, 0, y_1);
  	checkSharpEdges(B, 0, y_2);
  	
  	// check right | |
  	checkSharpEdges(B, width, y_1);
  	checkSharpEdges(B, width, y_2);
  	
  	// check other cushions top
  	checkOtherCushions((float)2.4783676, x_1, height, B);
  	checkOtherCushions((float)2.2340214, 0, y_1, B);
  	
  	checkOtherCushions((float)3.8048177, x_1, 0, B);
  	checkOtherCushions((float)4.049164, 0, y_2, B);
  	
  	
  	checkOtherCushions((float)0.6632251, x_4, height, B);
  	checkOtherCushions((float)0.9075712, width, y_1, B);
  	
  	checkOtherCushions((float)5.6199603, x_4, 0, B);
  	checkOtherCushions((float)5.375614, width, y_2, B);
  	
  	
  	checkOtherCushions((float)1.0995574, x_2, height, B);
  	checkOtherCushions((float)2.0420353, x_3, height, B);
  	
  	checkOtherCushions((float)5.183628, x_2, 0, B);
  	checkOtherCushions((float)4.24115, x_3, 0, B);
  	
  	// Counts steps since the last jaw bounce; both jaw tests need more than 10.
  	rebound[B]++;
  }
  
  // To check if the other cushions (not the grouped sharp edges), and 
  // recollide depending on the restitution respectively 
  public void checkOtherCushions(float ANG, float xx, float yy, int B)
  {
  	// find the distance to the pocket
  	float DIST = distance(BallX[B]+(float)5.5, BallY[B]-(float)5.5, xx, yy),
  				VD = BallToBallAngle(xx, yy, BallX[B]+(float)5.5, BallY[B]-(float)5.5), 
  				VEL = distance(0, 0, BallVelX[B], BallVelY[B]);
  	
  	// Calculate the angle
  	float VA = BallToBallAngle(0, 0, BallVelX[B], BallVelY[B]);
  	
  	// distance of the ball from the cushion line, and the angle to it
  	float closest = (float)(DIST*Math.sin(ANG - VD)),
  				AP = Math.abs(VD - ANG); // the approaching angle to the pocket
  	
  	// Each call describes one angled jaw face as a line through a cushion end (xx, yy) at angle
  	// ANG. closest is the centre's perpendicular distance from that line, and AP is how far the
  	// centre's bearing from the end lies from ANG. A bounce needs the ball within 5.5 of the line
  	// and on the side within π/2 of ANG. It also needs the ball past where a straight cushion
  	// would have stopped it, that is, inside a pocket mouth, and the 10-step rebound gap to have
  	// passed.
  	if(rebound[B] > 10 && AP < 1.5707964f && Math.abs(closest) < 5.5 && (BallX[B] < 0 || BallY[B] > height || BallX[B] > width-ballWidth || BallY[B] < ballWidth))
  	{
  		// reset the rebound tag
  		rebound[B] = 0;
  		
  		// fac picks the side of the line the ball is on, and flips the side-spin contribution with
  		// it.
  		float fac = 1;
  		if(ANG < VD)
  		fac = -1;   		
  		
  		// reset the position
  		BallX[B] -= BallVelX[B]/dt;
  		BallY[B] -= BallVelY[B]/dt;
  		
  		// new velocities
  		BallVelX[B] = (float)(VEL*((Math.cos(ANG - VA)*restitutionParallel + fac*spinX[B]/VEL)*Math.cos(ANG) - Math.sin(ANG - VA)*restitutionPerpendicular*Math.sin(ANG)));
  		// Along the face the speed keeps restitutionParallel, plus side spin added through the
  		// fac·spinX/VEL term. Across it the component reverses and keeps restitutionPerpendicular.
  		BallVelY[B] = (float)(VEL*((Math.cos(ANG - VA)*restitutionParallel + fac*spinX[B]/VEL)*Math.sin(ANG) + Math.sin(ANG - VA)*restitutionPerpendicular*Math.cos(ANG)));
  		
  		// reduce the rolling spin
  		spinY[B] *= spinRetained;
  		spinZ[B] *= spinRetained;
  		
  		// the new side spin
  		spinX[B] = (float)(0.6*spinX[B] + 0.10 + VEL*fac*Math.cos(ANG - VA));
  	}
  }
  
  // Check for the sharp corners in the table and collide accordingly
  public void checkSharpEdges(int B, float xx, float yy)
  { 	
  	// check for the corner ball
  	if(rebound[B] > 10 && distance(BallX[B]+(float)5.5, BallY[B]-(float)5.5, xx, yy) < 5.5)
  	{
  		// A cushion end point closer than the ball radius (5.5) to the centre reflects the ball
  		// off the tangent there. rebound is reset, so neither jaw test fires again for the next 10
  		// steps and the ball can leave the point before it could be reflected a second time.
  		rebound[B] = 0;
  	
  		float angle = BallToBallAngle(BallX[B]+(float)5.5, BallY[B]-(float)5.5, xx, yy);
  	
  		// reset the position
  		BallX[B] -= BallVelX[B]/dt;
  		// Steps the ball back by one step's movement before it is reflected.
  		BallY[B] -= BallVelY[B]/dt;
  		float VD = BallToBallAngle(0, 0, BallVelX[B], BallVelY[B]), VEL = distance(0, 0, BallVelX[B], BallVelY[B]);
  	
  		// reset the speeds of the velocity
  		float ninety = (float)1.5707964;
  		float omega = VD - angle;
  	
  		// Reflects the velocity about the tangent at the contact point; the speed VEL is kept.
  		BallVelX[B] = (float)(VEL*(Math.cos(VD-angle+ninety)*Math.cos(angle - ninety) + Math.sin(VD-angle+ninety)*Math.sin(angle-ninety)));
  		BallVelY[B] = (float)(VEL*(Math.cos(VD-angle+ninety)*Math.sin(angle - ninety) - Math.sin(VD-angle+ninety)*Math.cos(angle-ninety)));
  	
  		// new spin
  		spinX[B] = -(float)(cornerCollideSpin*(-spinX[B] + VEL*Math.sin(omega)*Math.cos(omega)));
  	
  		// reset the spinY
  		spinY[B] = 0;
  		spinZ[B] = 0;
  	}
  }
  
  // Check is a certain ball has been potted
  public void potCheck(int B, int count)
  {
  		// potted corners
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, -(int)(pocketWidth*0.7)+ pocketWidth/2, height+(int)(pocketWidth*0.70) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		// Corner pocket centres work out to (−3, 203), (404, 203), (−3, −4) and (404, −4), and the
  		// middle ones to (200, 207) and (200, −7). A ball drops once its centre is within 9 of one
  		// of them.
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, width - (int)(pocketWidth*0.30) + pocketWidth/2, height+(int)(pocketWidth*0.70) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, -(int)(pocketWidth*0.7)+ pocketWidth/2, (int)(pocketWidth*0.3) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, width - (int)(pocketWidth*0.30) + pocketWidth/2, (int)(pocketWidth*0.3) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		
  		// potted middle
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, width/2 - pocketWidth/2 + pocketWidth/2, height+(int)(pocketWidth*0.90) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		if(!isPotted[B] && distance(BallX[B] + (float)5.5, BallY[B] - (float)5.5, width/2 - pocketWidth/2 + pocketWidth/2, (int)(pocketWidth*0.10 + 0.5) - pocketWidth/2) < pocketWidth/2)
  		isPotted[B] = true;
  		
  		if(isPotted[B] && B != 0)
  		{
  		// Potted object balls are parked off the playing surface in rows of three. Slot n sits at
  		// table x 448 + 20·(n % 3) and y 136 − 20·(n / 3).
  		BallX[B] = width + posX + (totalPottedBalls%3)*20 + 3;
  		BallY[B] = height - posY - 22 - (totalPottedBalls/3)*20;
  		 	
  		BallVelX[B] = 0;
  		BallVelY[B] = 0;
  		spinX[B] = 0;
  		spinY[B] = 0;
  		spinZ[B] = 0;
  		
  		// Counts parked balls so that each one gets the next free slot.
  		totalPottedBalls += 1;
  		
  		// the first ball potted decides the colours
  		if(onePlayer && playersTurn && !decided && (B == 3 || B == 4 || B == 8 || B == 10 || B == 11 || B == 13 || B == 14))
        {
          // In one-player mode, the first ball potted other than the black settles the colours. If
          // the player pots a yellow the player is yellow; if the computer pots one the player is
          // red, and the same holds the other way round for red. Later pots of the side's own
          // colour set potted. Any other pot except the black sets foul, which with onePlayer
          // false is every object ball but the black.
          decided = true;
          playerOneRed = false;
          potted = true;
        }
        else
        if(onePlayer && playersTurn && !decided && B != 0 && B != 5)
        {
          decided = true;  
          playerOneRed = true;
          potted = true;
        }
        else
        if(onePlayer && !playersTurn && !decided && B != 0 && B != 5 && (B == 3 || B == 4 || B == 8 || B == 10 || B == 11 || B == 13 || B == 14))
        {
          decided = true;  
          playerOneRed = true;
          potted = true;
        }
        else
        if(onePlayer && !playersTurn && !decided && B != 0 && B != 5)
        {
          decided = true;
          playerOneRed = false;
          potted = true;
        }        
        else
        if(onePlayer && decided && playersTurn && (B == 3 || B == 4 || B == 8 || B == 10 || B == 11 || B == 13 || B == 14) && !playerOneRed)
          potted = true;
        else
        if(onePlayer && decided && playersTurn && (B == 1 || B == 2 || B == 6 || B == 7 || B == 9 || B == 12 || B == 15) && playerOneRed)
          potted = true;
        else
        if(onePlayer && decided && !playersTurn && (B == 3 || B == 4 || B == 8 || B == 10 || B == 11 || B == 13 || B == 14) && playerOneRed)
          potted = true;
        else
        if(onePlayer && decided && !playersTurn && (B == 1 || B == 2 || B == 6 || B == 7 || B == 9 || B == 12 || B == 15) && !playerOneRed)
          potted = true;
        // foul ball potted
        else if(B != 5)
          foul = true;
      }
      
      // A potted cue ball is a foul. It is moved to (−2000, −2000) and stopped so no contact or
      // pocket test can reach it, and paint places it again once the replay has ended.
      if(isPotted[B] && B == 0)
      {  
      	foul = true;
      	// move the potted cue ball off the table
				BallX[B] = -2000;
				BallY[B] = -2000;
				BallVelX[B] = 0;
				BallVelY[B] = 0;
				spinX[B] = 0;
	  		spinY[B] = 0;
	  		spinZ[B] = 0;
      }
      
      // gameWon follows the black alone and is recomputed on every call; who won is decided in
      // checkWinner.
      if(isPotted[5])
      {
      	gameWon = true;
      }
      else
      {
      	gameWon = false;
      	}
  }
  
  // Check the certain spot that the ball is currently
  public boolean hitSpotCheck()
  {
  return true;
  }
  
  /**
   * Turns the aim, power and cross hair into the cue ball's starting velocity and spin, then
   * simulates the whole shot. replayFrame returns to 0 so the replay starts at its first frame, and
   * collide and foul are cleared for the new shot.
   */
  public void takeShot()
  {
  doReplay = false;
  collide = false;
  foul = false;
  replayFrame = 0;
  zoom = false;
  placeCueBall = false;
  
  // All operands are int, so the division truncates before the float conversion. A smaller fill
  // gives a harder shot: 0 gives 1000, and 150 gives 86·1000/236 = 364.
  float POWER           = (powerHeight - currentPowerHeight)*1000/(powerHeight);
  
  // set the ball's velocity in the direction given relative to the power setting
  BallVelX[0]           = (float)(POWER*Math.cos(shotDirection));
  BallVelY[0]           = (float)(POWER*Math.sin(shotDirection));
  // Side spin is proportional to the speed and to the cross hair's horizontal offset; at the edge
  // (±12) it is a third of the speed.
  spinX[0]              = crossHairX*distance(0, 0, BallVelX[0], BallVelY[0])/36;
    
  // set the spin
  spinY[0]              = (float)(crossHairY*distance(0, 0, BallVelX[0], BallVelY[0])*Math.cos(shotDirection)/12);
  // A cross hair above centre gives rolling spin along the shot, and one below gives it against
  // the shot. At ±12 its size equals the speed.
  spinZ[0]              = (float)(crossHairY*distance(0, 0, BallVelX[0], BallVelY[0])*Math.sin(shotDirection)/12);
  
  for(int i = 1; i < 16; i++)
  spinX[i] = 0;
  
  // draw the position and calculate the new position
  calculatePositions();
  shotPosition = true;
  }
  
  // Initialise method, sets the balls to the starting positions
  public void initialise()
  {
	// Racks the object balls and puts the cue ball at (30, 80), left of the line at table x 80.
	// Velocities, pots and rebound counters are cleared. rebound starts at 10, so the jaw tests
	// can first fire after one step.
	if(onePlayer)
	decided = false;
	int ball = 1;
  
	// set the cue ball position
	BallX[0] = 30;
 	BallY[0] = 80;
  	
	// generate the balls with a slight random offset
  	for(float i = 1; i < 6; i = i+1)
  	for(float j = 1; j <= i; j++)
  	{
  		// Five rows 10 apart in x, holding 1 to 5 balls. Within a row the balls are 11.5 apart,
  		// and each row is offset by 5.7. Adjacent rows' centres come out about 11.51 apart, just
  		// over ballWidth. The small random jitter varies each rack. Ball 5, the black, lands in
  		// the middle of the third row.
  		BallX[ball] = (float)(285 + (float)10*i + (float)((Math.random()-0.5)/8));
  		BallY[ball] = (float)(100 + 11.5*j - i*11.4/2 + (Math.random()-0.5)/2);
  		ball++;    		
  	}
  	
  	for(int i = 0; i < 16; i++)
  	{
  		BallVelX[i] = 0;
  		BallVelY[i] = 0;
  		spinX[i] = 0;
			spinY[i] = 0;
			spinZ[i] = 0;
			isPotted[i] = false;
			rebound[i] = 10;
		}
		placeCueBall = true;
  }
  
  /**
   * Chooses the computer's shot by scoring candidates and keeping the lowest difficulty.
   * Candidates are direct pots, plants (cue ball on i, i onto k, k into a pocket) and doubles off
   * the top or bottom cushion. If none scores 1000 or less, it looks for a safety. Before colours
   * are decided it falls back to a full-power shot at the middle of the pack. The choice is left
   * in finalShotDirection, currentPowerHeight and the cross hair, which takeShot reads.
   */
  public void computersTurn()
  {
  	 // Calculate at which angle to shoot
	// Find the ideal target pocket
	
	boolean onePot = false, plant = false, DOUBLE = false, lock = false;
	// difficulty starts at 100000, so the first candidate that passes the checks is taken.
	float 	PLUS = 0, difficulty = 100000, difPlus = 0, currPower = 0;
	int ballOn = 1;
	
	// The locations of each pocket's x-coordinates
  float X1 = 0;
  // Pocket points used for aiming: x 0, 200 or 400, and y 200 for the top row or 0 for the bottom.
  float X2 = width/2;
  float X3 = width;
	// The locations of each pocket's y-coordinates
  float Y1 = height;
  float Y2 = height;
  float Y3 = 0;
  float Y4 = 0;
	
	float A, C2BA, potX, potY, across, rebound, targX, targY, targetX = 0, targetY = 0, totX,
				totY, totD, DIST;
	int balls;
	float[] pocketX, pocketY;
  	
  back = 0; 
  	
  // Skips balls the computer may not play. Once colours are decided that means the player's
  // colour, and the black until the computer's colour is cleared; before colours are decided it
  // means the black.
  for(int i = 1; i < 16; i++)
  {
  	// Skip potted balls and balls the computer may not play
  	if((isPotted[i])
  				|| (onePlayer && decided && (i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14) && !playerOneRed)
  				|| (onePlayer && decided && (i == 1 || i == 2 || i == 6 || i == 7 || i == 9 || i == 12 || i == 15) && playerOneRed)
  				|| (onePlayer && decided && i == 5 && playerOneRed && !(isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14]))
  				|| (onePlayer && decided && i == 5 && !playerOneRed && !(isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15]))
  				|| (onePlayer && !decided && i == 5))  		
  			continue;
  	  	
  	// Check normal possible shots to the pockets
  	for(float pock = -10;  pock <= 10; pock += 0.5)
  	{
  		// The aim point moves up to 10 units across the pocket in half-unit steps; each unit off
  		// centre adds 4 to the difficulty.
  		difPlus = Math.abs(pock*4);
  	
  	for(int j = 0 ; j < 6 ; j++)
  	{  			  		
           pocketX = new float[] {  X1+pock,  X2+pock,  X3+pock,  X1+pock,  X2+pock,  X3+pock};
           // Only element j of each array is used. For j 0 and 5 (top-left, bottom-right) the aim
           // shifts by (+pock, +pock), and for j 2 and 3 (top-right, bottom-left) by (+pock,
           // −pock). The middle pockets shift only along x, so in every case the shift runs across
           // the mouth.
           pocketY = new float[] {  Y1+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y2+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y1+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y3+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y4+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y3+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1))};
  		
  
  		// 999 matches no ball, so nothing extra is ignored.
  		if(pottable(0, i, pocketX[j], pocketY[j], 999))
  		{
  			// rate() also sets back, the suggested vertical cross hair offset, so crossHairY is
  			// copied straight after rating the chosen shot.
  			if(difficulty > rate(0, i, pocketX[j], pocketY[j], true) + difPlus)
  			{
  				crossHairY = back;
  				onePot = true;
  				plant = false;
  				DOUBLE = false;
  				lock = true;
  				difficulty = rate(0, i, pocketX[j], pocketY[j], true)+difPlus;
  				targetX = pocketX[j];
  				ballOn = i;
  				targetY = pocketY[j];
  			}
  		}
  	}
  	}
   	
  	// Check possible plants
  	for(int k = 1; k < 16; k++)
  	{
  		if(k == i || isPotted[k] 
  			|| (onePlayer && decided && (k == 3 || k == 4 || k == 8 || k == 10 || k == 11 || k == 13 || k == 14) && !playerOneRed)
  			|| (onePlayer && decided && (k == 1 || k == 2 || k == 6 || k == 7 || k == 9 || k == 12 || k == 15) && playerOneRed) 
  			|| (onePlayer && decided && k == 5 && playerOneRed && !(isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14]))
  			|| (onePlayer && decided && k == 5 && !playerOneRed && !(isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15])))
  		continue;
  		
			for(float pock = -10;  pock <= 10; pock += 0.5)
  			{
  				difPlus = Math.abs(pock*4);
  	  		for(int j = 0 ; j < 6 ; j++)
  		 	{  	  		 		
           	pocketX = new float[] {  X1+pock,  X2+pock,  X3+pock,  X1+pock,  X2+pock,  X3+pock};
           	pocketY = new float[] {  Y1+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y2+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y1+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y3+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y4+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1)),  Y3+pock*((j == 2 || j == 3)? -1 : ((j == 1 || j == 4)? 0 : 1))};
  			
  	  		  A = BallToBallAngle((float)(BallX[k]+5.5), (float)(BallY[k]-5.5), pocketX[j], pocketY[j]);
  			
  				// C2BA is the angle between i's path to k and k's path to the pocket; the plant's
  				// extra power grows as 1/cos of it.
  				C2BA = Math.abs(A-BallToBallAngle(BallX[i], BallY[i], BallX[k], BallY[k]));
  		
  				// Where i's centre must be to send k towards the pocket: one ball width behind k's
  				// centre.
  				potX = (float)(BallX[k] - ballWidth*Math.cos(A) + 5.5);
  				potY = (float)(BallY[k] - ballWidth*Math.sin(A) - 5.5);		
  						
  				// k must reach the pocket past everything but i, and the cue ball must reach that
  				// contact point with k left out of the check.
  				if(pottable(i, k, pocketX[j], pocketY[j], 999) && pottable(0, i, potX, potY, k))
 					{
  					// The cue-to-i rating is computed last, so back describes that part of the
  					// shot when crossHairY is copied.
  					if(difficulty > rate(i, k, pocketX[j], pocketY[j], false) + rate(0, i, potX, potY, true) + difPlus)
  					{    			   	
  						crossHairY = back;
  						onePot = false;
  						plant = true;
  						DOUBLE = false;
  						lock = true;
  						difficulty = rate(i, k, pocketX[j], pocketY[j], false) + rate(0, i, potX, potY, true) + difPlus;
  						targetX = potX;
  						targetY = potY;
  						ballOn = i;
  			  	
  						currPower = (float)(0.5*distance(BallX[k], BallY[k], pocketX[j], pocketY[j])/Math.cos(C2BA));
   					}
   				}
				}
			}
	}
	
	// Check for doubles off the bottom and top cushions
	for(int j = 0 ; j < 6 ; j++)
 	{  	  		 		
        // Doubles aim at the pocket's mirror image in the cushion. rebound is the path's angle
        // from vertical, and across is the x where i meets the cushion, which must lie on a
        // straight span. Each double costs 300 on top of the rating for sending i to that point.
        pocketX = new float[] {  X1,  X2,  X3,  X1,  X2,  X3};
        pocketY = new float[] {  Y1,  Y2,  Y1,  Y3,  Y4,  Y3};
        
     		// off the bottom cushion into a top pocket
     		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, pocketX[j]-BallX[i]-(float)5.5, BallY[i] + pocketY[j]-(float)5.5));
     		// the x position where the ball meets the cushion
     		across = BallX[i]+(float)5.5+(float)(BallY[i]*Math.tan(rebound));
     		// the final y-position (always 0 or h)
     		targY = 5.5f;
     		PLUS = 300 + rate(0, i, across, targY, true);
     		
     		// Bottom-cushion doubles only go to top pockets (j 0–2) and need i more than 20 above
     		// the cushion; the top-cushion case below mirrors this.
     		if(PLUS < difficulty && (j == 0 || j == 1 || j == 2) && BallY[i] > 20 && (across > x_1 && across < x_2 || across > x_3 && across < x_4) && pottable(0, i, across, targY, 99) && 
	  				hittable(i, across, targY, pocketX[j], pocketY[j], true))
	  		{
					onePot = false;
      		plant = false;
      		DOUBLE = true;
      		difficulty = PLUS;
      		lock = true;
      		targetX = across;
      		targetY = targY;
      		ballOn = i;
      	}
     		
     		
     		// off the top cushion into a bottom pocket
     		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, pocketX[j]-BallX[i]-(float)5.5, 2*height-pocketY[j]-BallY[i]+(float)5.5));
     		// the x position where the ball meets the cushion
     		across = BallX[i]+(float)5.5+(float)((height - BallY[i])*Math.tan(rebound));
     		// the final y-position (always 0 or h)
     		targY = height-5.5f;
     		
     		PLUS = 300 + rate(0, i, across, targY, true);
     		
     		if(PLUS < difficulty && (j == 3 || j == 4 || j == 5) && BallY[i] < 190 && (across > x_1 && across < x_2 || across > x_3 && across < x_4) && pottable(0, i, across, targY, 99) && 
	  				hittable(i, across, targY, pocketX[j], pocketY[j], true))
	  		{
					onePot = false;
      		plant = false;
      		DOUBLE = true;
      		difficulty = PLUS;
      		lock = true;
      		targetX = across;
      		targetY = targY;
      		ballOn = i;
      	}
  	}
	 
	}	
	
	// No decent pot found, so play a safe shot instead
	if(difficulty > 1000)
	{	
		// Nothing scored 1000 or less, so the pot is dropped and the safety loop below runs.
		crossHairY = 0;
		lock = false;
		onePot = false;
		plant = false;
		DOUBLE = false;
	}
	
	// Check to safe shots
	for(int i = 1; i < 16; i++)
  	{
  	// Skip potted balls and balls the computer may not play
  	if((isPotted[i]) || lock
  				|| (onePlayer && decided && (i == 3 || i == 4 || i == 8 || i == 10 || i == 11 || i == 13 || i == 14) && !playerOneRed)
  				|| (onePlayer && decided && (i == 1 || i == 2 || i == 6 || i == 7 || i == 9 || i == 12 || i == 15) && playerOneRed) 
  				|| (onePlayer && decided && i == 5 && playerOneRed && !(isPotted[3] && isPotted[4] && isPotted[8] && isPotted[10] && isPotted[11] && isPotted[13] && isPotted[14]))
  				|| (onePlayer && decided && i == 5 && !playerOneRed && !(isPotted[1] && isPotted[2] && isPotted[6] && isPotted[7] && isPotted[9] && isPotted[12] && isPotted[15]))
  				|| (onePlayer && !decided && i == 5))
  		continue;
  		
       // totD sums i's distances to every unpotted object ball. It is subtracted from a safety's
       // cost, so targets far from the other balls are preferred.
       totD = 0;  		
  			
  		for(int m = 1; m < 16; m++)
  		if(!isPotted[m])
  		totD += distance(BallX[i],BallY[i],BallX[m],BallY[m]);
  			
  	// try out different contact points on the ball
  	for(float pock = -10.5f; pock <= 10.5f; pock += 0.5)
  	{
  			// pock moves the contact point across ball i, perpendicular to the cue-to-ball line,
  			// from −10.5 to 10.5.
  			A = BallToBallAngle(BallX[0], BallY[0], BallX[i], BallY[i]); 
  			targX = BallX[i]+(float)5.5+(float)(pock*Math.sin(A));			
  			targY = BallY[i]-(float)5.5-(float)(pock*Math.cos(A));
  				
  			// totD is weighted by 1.25 for the direct safety only and divided back afterwards.
  			totD *= 1.25f;
  			
  			if(hittable(i, BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, targY, false) && distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, targY) - totD < difficulty)
  			{
  				crossHairX = 0;
					ballOn = 0;	
					targetX = targX;
					targetY = targY;			
					difficulty = distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, targY) - totD;
					// Power grows with distance: at 100 units the fill is powerHeight − 40, a
					// speed of 169.
					currentPowerHeight = powerHeight - (int)(distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, targY)/2.5);
				
  			}
  			
  			totD /= 1.25f;
    }
  		
  	// safety off the bottom cushion with side spin
  	for(int spin = -12; spin <= 12; spin++)
  	{
  	for(float pock = -4.0f; pock <= 4.0f; pock += 0.5)
  	{
  		// Cushion safeties send the cue ball off a cushion onto ball i, aimed by mirror image at a
  		// point pock units along i. spin becomes crossHairX, and across is moved by path length ×
  		// spin / 100 to allow for the side spin. The costs are 2·pock² and 10·spin².
  		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, BallX[i]+pock-BallX[0], BallY[0] + BallY[i]-11));
     		// the x position where the cue ball meets the cushion
     		across = BallX[0]+(float)5.5+(float)(BallY[0]*Math.tan(rebound));
     		// the final y-position (always 0 or h)
     		targY = 5.5f;
     			
     		PLUS = pock*pock*2+spin*spin*10; 
     			
     		across += distance(across, targY, BallX[i]+(float)5.5, BallY[i]-(float)5.5)*spin/100;
     			
     		// 99 as hittable's first argument matches no ball, so none is ignored.
     		if((PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance((float)(BallX[i]+pock+5.5), (float)(BallY[i]-5.5), across, targY)) < difficulty && BallY[0] > 20 && (across > x_1 && across < x_2 || across > x_3 && across < x_4) && hittable(99, BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY, false) && 
	  				hittable(i, across, targY, BallX[i]+pock+(float)5.5, BallY[i]-(float)5.5, false))
	  		{
  				crossHairX = spin;
  				// Power comes from the whole path: 40 plus a sixth of both legs below full fill.
  				// Legs totalling 240 give a fill of 156, a speed of 338.
  				currentPowerHeight = powerHeight - 40 - (int)((distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance(BallX[i]+(float)5.5, BallY[i]-(float)5.5, across, targY))/6);
  				targetX = across;
					targetY = targY;	
					ballOn = 0;
					difficulty = (PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance((float)(BallX[i]+pock+5.5), (float)(BallY[i]-5.5), across, targY));
  			}
  		}
  		}
  		
  	// safety off the top cushion with side spin
  	for(int spin = -12; spin <= 12; spin++)
  	{
  	for(float pock = -4.0f; pock <= 4.0f; pock += 0.5)
  	{
  		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, BallX[i]+pock-BallX[0], 2*height-BallY[0] - BallY[i]-11));
     		// the x position where the cue ball meets the cushion
     		across = BallX[0]+(float)5.5+(float)((height - BallY[0])*Math.tan(rebound));
     		// the final y-position (always 0 or h)
     		targY = height-5.5f;
     		     		
     		PLUS = pock*pock*2+spin*spin*10; 
     			
     		across -= distance(across, targY, BallX[i]+(float)5.5, BallY[i]-(float)5.5)*spin/100;
     			
     		if((PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance((float)(BallX[i]+pock+5.5), (float)(BallY[i]-5.5), across, targY)) < difficulty && BallY[0] < 190 && (across > x_1 && across < x_2 || across > x_3 && across < x_4) && hittable(99, BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY, false) && 
	  				hittable(i, across, targY, BallX[i]+pock+(float)5.5, BallY[i]-(float)5.5, false))
	  		{
  				crossHairX = spin;
  				currentPowerHeight = powerHeight - 40 - (int)((distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance(BallX[i]+(float)5.5, BallY[i]-(float)5.5, across, targY))/6);
  				targetX = across;
					targetY = targY;	
					ballOn = 0;
					difficulty = (PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, across, targY) + distance((float)(BallX[i]+pock+5.5), (float)(BallY[i]-5.5), across, targY));
  			}
     	 }
     	 }
     	 
  	// safety off the left cushion with side spin
  	for(int spin = -12; spin <= 12; spin++)
  	{
  	for(float pock = -4.0f; pock <= 4.0f; pock += 0.5)
  	{
  		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, BallY[i]+pock-BallY[0], BallX[0] + BallX[i] + 11));
     		// the y position where the cue ball meets the cushion
     		across = BallY[0]-(float)5.5+(float)(BallX[0]*Math.tan(rebound));
     		// the final x-position (always 0 or w)
     		targX = 5.5f;
     				
     		PLUS = pock*pock*2+spin*spin*10; 
     			
     		across -= distance(targX, across, BallX[i]+(float)5.5, BallY[i]-(float)5.5)*spin/100;
     		
     		if((PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance((float)(BallX[i]+5.5), (float)(BallY[i]+pock-5.5), targX, across)) < difficulty && BallX[0] > 10 && across > y_2 && across < y_1 && hittable(99, BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across, false) && 
	  				hittable(i, targX, across, BallX[i]+(float)5.5, BallY[i]+pock-(float)5.5, false))
	  		{
  				crossHairX = spin;
  				currentPowerHeight = powerHeight - 40 - (int)((distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance(BallX[i]+(float)5.5, BallY[i]-(float)5.5, targX, across))/6);
  				targetX = targX;
					targetY = across;	
					ballOn = 0;
					difficulty = (PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance((float)(BallX[i]+5.5), (float)(BallY[i]+pock-5.5), targX, across));
  			}
     		
   }
   }
   
  	// safety off the right cushion with side spin
  	for(int spin = -12; spin <= 12; spin++)
  	{
  	for(float pock = -4.0f; pock <= 4.0f; pock += 0.5)
  	{
  		rebound = (float)(1.57079632675 - BallToBallAngle(0, 0, BallY[i]+pock-BallY[0], 2*width-BallX[0] - BallX[i]));
     		// the y position where the cue ball meets the cushion
     		across = BallY[0]-(float)5.5+(float)((width - BallX[0])*Math.tan(rebound));
     		// the final x-position (always 0 or w)
     		targX = width - 5.5f;

     		PLUS = pock*pock*2+spin*spin*10; 
     			
     		across += distance(targX, across, BallX[i]+(float)5.5, BallY[i]-(float)5.5)*spin/100;
     		
     		if((PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance((float)(BallX[i]+5.5), (float)(BallY[i]+pock-5.5), targX, across)) < difficulty && BallX[0] < 380 && across > y_2 && across < y_1 && hittable(99, BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across, false) && 
	  				hittable(i, targX, across, BallX[i]+(float)5.5, BallY[i]+pock-(float)5.5, false))
	  		{
  				crossHairX = spin;
  				currentPowerHeight = powerHeight - 40 - (int)((distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance(BallX[i]+(float)5.5, BallY[i]-(float)5.5, targX, across))/6);
  				targetX = targX;
					targetY = across;	
					ballOn = 0;
					difficulty = (PLUS-totD + distance(BallX[0]+(float)5.5, BallY[0]-(float)5.5, targX, across) + distance((float)(BallX[i]+5.5), (float)(BallY[i]+pock-5.5), targX, across));
  			}
  			
  		}
  		} 		
  	}
  	
  	// colours not decided yet: play at the ball nearest the centre of the pack
  	if(!lock && !decided)
  	{
  	// Before colours are decided and with no pot found, plays at full power (fill 0) at the ball
  	// nearest the centre of the unpotted non-black balls.
  	crossHairX = 0;		
    crossHairY = 0;	
  	
  	totX = 0;
  	totY = 0;
  	balls = 0;

  	for(int i = 1; i < 16; i++)
  	{
  			if(!isPotted[i] && i != 5)
  			{
  				totX += BallX[i];
  				totY += BallY[i];
  				balls++;
  			}
  	}
  	
 		// If no such ball is left, 0/0 gives NaN, no distance test below passes and the earlier
 		// target stands.
 		totX /= balls;
  	totY /= balls;
  		
  	DIST = 9999;
  	for(int i = 1; i < 16; i++)
  	{
  		if(!isPotted[i] && i != 5 && distance(BallX[i], BallY[i], totX, totY) < DIST  && hittable(i, BallX[0]+(float)5.5, BallY[0]-(float)5.5, BallX[i]+(float)5.5, BallY[i]-(float)5.5, false))
  		{
  			DIST = distance(BallX[i], BallY[i], totX, totY);
  			targetX = BallX[i]+(float)5.5;
				targetY = BallY[i]-(float)5.5;			
				ballOn = 0;
				currentPowerHeight = 0;
  		}
    }
   	}
  powerBar = true;
  shotPosition = true;
  
  // The final aim is at the position 11 units behind ballOn. Both ends are in corner coordinates
  // like BallX[0], so the 5.5 offsets cancel. Angles here are already in table orientation, unlike
  // the screen-based ones in the mouse handlers.
  A = BallToBallAngle(BallX[ballOn]+(float)5.5, BallY[ballOn]-(float)5.5, targetX, targetY);
  potX = (float)(BallX[ballOn] - ballWidth*Math.cos(A));
  potY = (float)(BallY[ballOn] - ballWidth*Math.sin(A));
  
  // allow for some randomness
  float adjust = 98 - skill;
  // Aim error grows as skill falls. Each coordinate of the aim point moves by up to ±(98 −
  // skill)/32 units: ±1.5 at skill 50 and nothing at 98.
  float adjustX = (float)(Math.random() - 0.5)*(adjust/16);
  float adjustY = (float)(Math.random() - 0.5)*(adjust/16);
   	  
  finalShotDirection = BallToBallAngle(BallX[0], BallY[0], potX+adjustX, potY+adjustY);
  
  // setStats picks the power, and may change crossHairY, for the chosen pot type: 0 direct, 1
  // plant, 2 double.
  if(lock && onePot)
  setStats(0, ballOn, targetX, targetY, 0, 0);
  if(lock && DOUBLE)
  setStats(0, ballOn, targetX, targetY, 2, 0);
  if(lock && plant)
  setStats(0, ballOn, targetX, targetY, 1, currPower);
  // For safeties and the pack shot, ballOn is the cue ball, so the aim goes straight at the target
  // plus a small random angle.
  if(ballOn == 0)
  finalShotDirection = A + (float)(adjustX*3.14/350);
  	
  }	
  
  // To determine whether the target ball can be hit by the cue ball (without hitting any 
  // other balls first)
  public boolean hittable(int ignore, float inX, float inY, float fiX, float fiY, boolean dble)
  {  
    	// Tells whether a ball can travel straight from (inX, inY) to (fiX, fiY), given as
    	// centres. The path fails if it passes within 11.1 of another ball's centre, or within
    	// 5.55 of a cushion end point. Ball ignore is not an obstacle, and nor is
    	// the cue ball, since j starts at 1. Unless dble is set, the end point must lie at least
    	// 5.5 inside every cushion.
    	float  alpha = 0, potAngle = 0, B2BD = 0, DD = 0;
    	
			// Slots 16–27 hold the cushion end points, stored like ball corners (−5.5 in x, +5.5
			// in y) so the same centre shift applies to them.
			float[] OBallX = new float[28];  // an extended OBallX
			float[] OBallY = new float[28];  // an extended OBallY
			
			for(int j =0; j < 16; j++)
  		{
    		OBallX[j] = BallX[j];
    		OBallY[j] = BallY[j];   
  		}
      // add all the coordinates of each of the parts of the table top cushion
      	  OBallX[16] = x_2 - 5.5f; OBallY[16] = height + 5.5f;
      	  OBallX[17] = x_3 - 5.5f; OBallY[17] = height + 5.5f;
      	  OBallX[18] = x_2 - 5.5f; OBallY[18] = 5.5f;
      	  OBallX[19] = x_3 - 5.5f; OBallY[19] = 5.5f;
      	  OBallX[20] = x_1 - 5.5f; OBallY[20] = height + 5.5f;
      	  OBallX[21] = x_4 - 5.5f; OBallY[21] = height + 5.5f;
      	  OBallX[22] = x_1 - 5.5f; OBallY[22] = 5.5f;
      	  OBallX[23] = x_4 - 5.5f; OBallY[23] = 5.5f;
      	  OBallX[24] = -5.5f; OBallY[24] = y_1 + 5.5f;
      	  OBallX[25] = width - 5.5f; OBallY[25] = y_1 + 5.5f;
      	  OBallX[26] = -5.5f; OBallY[26] = y_2 + 5.5f;
      	  OBallX[27] = width - 5.5f; OBallY[27] = y_2 + 5.5f;
  		
  				// The shot must go inbounds (very near a cushion)
  				potAngle = BallToBallAngle(inX, inY, fiX, fiY);
  				
  				if(!dble && (fiX < (float)5.5 || fiX > width - (float)5.5 || fiY < (float)5.5 || fiY > height -(float)5.5))
  				return false;
  				
  				// No other balls in the way
  				for(int j =1; j < 28; j++)
  				{
  					if(j < 16 && (isPotted[j] || j == ignore))
  					continue;  					
  					// not a ball that's beyond the position of the other two
  					if(distance(inX, inY, OBallX[j]+(float)5.5, OBallY[j]-(float)5.5) > distance(inX, inY, fiX, fiY))
  					continue;
  					// Only obstacles lying no farther from either end than the ends are from each
  					// other are tested, which leaves out anything behind either end.
  					if(distance(fiX, fiY, OBallX[j]+(float)5.5, OBallY[j]-(float)5.5) > distance(inX, inY, fiX, fiY))
  					continue;  					
  					
  					// The angle between the pocket (potAngle) and the ball to ball angle
  					alpha = Math.abs(BallToBallAngle(inX, inY, OBallX[j]+(float)5.5, OBallY[j]-(float)5.5) - potAngle);
  					
  					// Important to note that all collision detections are done between two centre points not rad2rad
  					B2BD = distance(OBallX[j]+(float)5.5, OBallY[j]-(float)5.5, inX, inY);
  					
  					// The perpendicular distance from the obstacle to the path, compared centre to
  					// centre.
  					DD = (float)11.1; // the minimum distance (centre to centre)
  					
  					// cushion points only need half the distance
  					if(j > 15)
  					DD = (float)5.55;
  					
  					// The path is blocked
  					if(Math.abs(B2BD*Math.sin(alpha)) < DD)
  					return false;
  				}
  				return true;
  }
  
  // To determine whether the first ball can be potted using the second ball to the specific 
  // coordinates provided (some other balls may be hit, but the target ball should not be)
  public boolean pottable(int H, int i, float XX, float YY, int ignore)
  {  
    	// Tells whether ball H, normally the cue ball, can send ball i to (XX, YY). i's path must
    	// be clear, and the position behind i must lie on the table. The cut must be no thinner
    	// than a cosine of 0.17, about 80°. H's path to that position must be clear and shorter
    	// than H's distance to i. ignore names one more ball to leave out of i's path.
    	float  alpha = 0, ballOnAngle = 0, B2BD = 0, DD = 0;
    	
			float[] OBallX = new float[28];  // an extended OBallX
			float[] OBallY = new float[28];  // an extended OBallY
			
			for(int j =0; j < 16; j++)
  		{
    		OBallX[j] = BallX[j];
    		OBallY[j] = BallY[j];   
  		}
      // add all the coordinates of each of the parts of the table top cushion
      	  OBallX[16] = x_2 - 5.5f; OBallY[16] = height + 5.5f;
      	  OBallX[17] = x_3 - 5.5f; OBallY[17] = height + 5.5f;
      	  OBallX[18] = x_2 - 5.5f; OBallY[18] = 5.5f;
      	  OBallX[19] = x_3 - 5.5f; OBallY[19] = 5.5f;
      	  OBallX[20] = x_1 - 5.5f; OBallY[20] = height + 5.5f;
      	  OBallX[21] = x_4 - 5.5f; OBallY[21] = height + 5.5f;
      	  OBallX[22] = x_1 - 5.5f; OBallY[22] = 5.5f;
      	  OBallX[23] = x_4 - 5.5f; OBallY[23] = 5.5f;
      	  OBallX[24] = -5.5f; OBallY[24] = y_1 + 5.5f;
      	  OBallX[25] = width - 5.5f; OBallY[25] = y_1 + 5.5f;
      	  OBallX[26] = -5.5f; OBallY[26] = y_2 + 5.5f;
      	  OBallX[27] = width - 5.5f; OBallY[27] = y_2 + 5.5f;
  		
  				// The shot must go inbounds (very near a cushion)
  				ballOnAngle = BallToBallAngle(OBallX[i]+(float)5.5, OBallY[i]-(float)5.5, XX, YY);
  				
  				// specific checks will ensure that it doesn't hit any cushions
  				if((XX > width || XX < 0 || YY > height || YY < 0) && (cushionCheck(OBallX[i]+(float)5.5, OBallY[i]-(float)5.5, ballOnAngle)))
  				return false;
  				
  				// No other balls in the way
  				for(int j  = 1; j < 28; j++)
  				{
  					if(j < 16 && (j == i || isPotted[j] || j == H || j == ignore))
  					continue;
  					// not a ball that's beyond the position of the other two
  					if(distance(OBallX[j]+(float)5.5, OBallY[j]-(float)5.5, XX, YY) > distance(OBallX[i]+(float)5.5, OBallY[i]-(float)5.5, XX, YY))
  					continue;
  					
  					// The angle between the pocket (ballOnAngle) and the ball to ball angle
  					alpha = Math.abs(BallToBallAngle(OBallX[i], OBallY[i], OBallX[j], OBallY[j]) - ballOnAngle);
  					
  					// Important to note that all collision detections are done between two centre points not rad2rad
  					B2BD = distance(OBallX[j],OBallY[j],OBallX[i],OBallY[i]);
  					
  					DD = ballWidth;
  					if(j > 15)
  					DD = (float)5.5;
  					
  					// The path is blocked
  					if(Math.abs(B2BD*Math.sin(alpha)) < DD)
  					return false;
  					
  				}
  		
  		// The cue ball needs to be ideally situated to pot the ball
  			float B2PA = BallToBallAngle(OBallX[i]+(float)5.5, OBallY[i]-(float)5.5, XX, YY);
  			
  			// The contact position is one ball width behind i along the pot line, and must fit on
  			// the table with 0.1 to spare.
  			float potX = (float)(OBallX[i] - ballWidth*Math.cos(B2PA));
  			float potY = (float)(OBallY[i] - ballWidth*Math.sin(B2PA));
  			
  			// The ball on pot point and the pot cue position must be within the table
  			if(potX < -0.1 || potX + ballWidth > width + 0.1 || potY - ballWidth< -0.1 || potY > height + 0.1)
  			return false;
  			
  			float potAngle = BallToBallAngle(OBallX[H], OBallY[H], potX, potY);
  			
  			// The cut must not be too thin
  			if(Math.cos(potAngle - B2PA) < 0.17)
  			return false;
  			
  			if(distance(OBallX[H], OBallY[H], potX, potY) > distance(OBallX[H], OBallY[H], OBallX[i], OBallY[i]))
  			return false;  			
  			
  			// No other balls in the way
  				for(int j =1; j < 28; j++)
  				{
  					if(j < 16 && (j == i || isPotted[j] || j == H))
  					continue;
  					
  					// not a ball that's beyond the position of the other two
  					if(distance(OBallX[H], OBallY[H], OBallX[j], OBallY[j]) > distance(OBallX[H], OBallY[H], OBallX[i], OBallY[i]))
  					continue;
  					if(distance(OBallX[i], OBallY[i], OBallX[j], OBallY[j]) > distance(OBallX[H], OBallY[H], OBallX[i], OBallY[i]))
  					continue;
  					
  					// The angle between the pocket (potAngle) and the ball to ball angle
  					alpha = Math.abs(BallToBallAngle(OBallX[H], OBallY[H], OBallX[j], OBallY[j]) - potAngle);
  					
  					// Important to note that all collision detections are done between two centre points not rad2rad
  					B2BD = distance(OBallX[j],OBallY[j],OBallX[H],OBallY[H]);
  					
  					DD = ballWidth;
  					if(j > 15)
  					DD = (float)5.5;
  					
  					// The path is blocked
  					if(Math.abs(B2BD*Math.sin(alpha)) < DD)
  					return false;
  				}
  				
  			
  			return true;
  } 
  
  // to check if the range of line intersects any of the cushions in the table
  public boolean cushionCheck(float bX, float bY, float d)
  {
  	// intersecting the left cushion
  	if(d > 1.57079632675 && d < 4.71238898025 && bY + (bX - 5.5)*Math.tan(3.1415926535 - d) > y_2 && bY + (bX - 5.5)*Math.tan(3.1415926535 - d) < y_1)
  	return true;
  	
  	// intersecting the right cushion
  	if((d < 1.57079632675 || d > 4.71238898025) && bY + (width - bX - 5.5)*Math.tan(d) > y_2 && bY + (width - bX - 5.5)*Math.tan(d) < y_1)
  	return true;
  	
  	// intersecting the bottom _-_-_
  	if(d > 3.1415926535 && d < 6.283185307 && bX - (bY - 5.5)*Math.tan(4.71238898025 - d) > x_1 && bX - (bY - 5.5)*Math.tan(4.71238898025 - d) < x_2)
  	return true;
  	
  	// intersecting the bottom - - - -
  	if(d > 3.1415926535 && d < 6.283185307 && bX - (bY - 5.5)*Math.tan(4.71238898025 - d) > x_3 && bX - (bY - 5.5)*Math.tan(4.71238898025 - d) < x_4)
  	return true;
  	
  	// intersecting the top _-_-_
  	if(d > 0 && d < 3.1415926535 && bX + (height - bY - 5.5)*Math.tan(1.57079632675 - d) > x_1 && bX + (height - bY - 5.5)*Math.tan(1.57079632675 - d) < x_2)
  	return true;
  	
  	// intersecting the top - - - -
  	if(d > 0 && d < 3.1415926535 && bX + (height - bY - 5.5)*Math.tan(1.57079632675 - d) > x_3 && bX + (height - bY - 5.5)*Math.tan(1.57079632675 - d) < x_4)
  	return true;
  	
  	// Reached when the ray from (bX, bY) at angle d crosses none of the six straight cushion
  	// spans.
  	return false;
  }
  
  
  /**
   * Scores a pot of ball i by ball H to (XX, YY); lower is easier. The score is 300·|sin cut| +
   * pot distance/3 + H-to-i distance/2 + 15·|sin cut|·pot distance/(H-to-i distance). It adds 1000
   * when inoff is set and H looks likely to run into a pocket. A straight pot from 40 away into a
   * pocket 60 away scores 20 + 20 = 40. Also sets back.
   */
  public float rate(int H, int i, float XX, float YY, boolean inoff)
  {
  		// Distances
  		float B2PA = BallToBallAngle(BallX[i]+(float)5.5, BallY[i]-(float)5.5, XX, YY);
  		
  		// The cue ball needs to be ideally situated to pot the ball
  		float potX = (float)(BallX[i] - ballWidth*Math.cos(B2PA));
  		float potY = (float)(BallY[i] - ballWidth*Math.sin(B2PA));
  			
  		// The ball on to pot angle and pot cue angle (desirable straight)
  		float potAngle = BallToBallAngle(BallX[H], BallY[H], potX, potY);
  		
  		// The ball on pot point distance and cue ball to cue ball distance (desirably small)
  		float BODIST = distance(BallX[i]+(float)5.5, BallY[i]-(float)5.5, XX, YY);
  		float C2BODIST = distance(BallX[i], BallY[i], BallX[H], BallY[H]);
  		
  		// abs sine is the deviance of what is wants (zero)
  		float Ang = (float)Math.abs(Math.sin(potAngle - B2PA));
  		
  		// inoffs (0 for no, 1000 for yes)
  		float INOFF = 0;
  		
  		// check to see if there's another ball worth worrying for an inoff
  		float X1 = 0;
  		float X2 = width/2;
  		float X3 = width;
  		float Y1 = height;
  		float Y2 = height;
  		float Y3 = 0;
  		float Y4 = 0;
  		
  		back = 0;
  		if(inoff)
  		{
  			float[] pocketX = new float[] {  X1,  X2,  X3,  X1,  X2,  X3};
         float[] pocketY = new float[] {  Y1,  Y2,  Y1,  Y3,  Y4,  Y3};
         float CBD;
         float PA;
         float ADA;
         		
         // CBD is the direction the cue ball takes after contact, 90° off the pot line on the side
         // of the cut.
         if(Math.sin(potAngle - B2PA) < 0)
         CBD = B2PA - (float)1.5707964;
         else
         CBD = B2PA + (float)1.5707964;
         for(int p = 0; p < 6; p++)
         {
         	PA = BallToBallAngle(potX+5.5f, potY-5.5f,  pocketX[p], pocketY[p]);
         	ADA = Math.abs(CBD - PA);
         	       		    
         	// An in-off is feared when that direction passes within 15 of a pocket less than 140
         	// away with a clear path, and the pot is not nearly straight (cos < 0.995).
         	if(Math.cos(ADA) > 0 && Math.cos(potAngle - B2PA) < 0.995 && hittable(i, potX + 5.5f, potY - 5.5f, pocketX[p], pocketY[p], true)  &&(float)(distance(potX + 5.5f, potY - 5.5f,  pocketX[p], pocketY[p])*Math.abs(Math.sin(ADA))) < 15 && distance(potX + 5.5f, potY - 5.5f,  pocketX[p], pocketY[p]) < 140)
         	{
         		INOFF = 1000;
         	}
         	
         	 // When the path passes within 36 of a pocket, back suggests a vertical offset of 9 or
         	 // −9, depending on which side of the cue ball's path the pocket lies.
         	 if(Math.cos(ADA) > 0 && Math.cos(potAngle - B2PA) < 0.995 &&  (float)(distance(potX + 5.5f, potY - 5.5f, pocketX[p], pocketY[p])*Math.abs(Math.sin(ADA))) < 36)
         	{
         		if(Math.sin(CBD - PA)*Math.sin(CBD-potAngle) < 0)
         		back = 9;
         		else
         		back = -9;
         	}
         }
  		}
  		return 300*Ang + (BODIST/3) + (C2BODIST/2) + 15*Ang*BODIST/C2BODIST + INOFF;
  }
  
  // Place the cue ball
  public boolean placeCueBall()
  {
	// Where to put the cue ball randomly
    
    BallX[0] = 50;
    BallY[0] = 50;
    
    boolean okay = false;
    
    while(!okay)
    {
    	okay = true;
    	
  		BallX[0] = (float)(Math.random()*50) + 20;
  		BallY[0] = (float)(Math.random()*50) + 50;  	
  		
  		for(int i = 1;  i < 16; i++)
  		{
  			if(distance(BallX[0], BallY[0], BallX[i], BallY[i]) < 20)
  			okay = false;
  		}
  	}
  	return false;
  }
  
  /**
   * Sets the power for the computer's chosen shot. dif is the cosine of the angle between the
   * cue-to-ball line and the ball-to-target line.
   */
  public void setStats(int H, int i, float XX, float YY, int type, float currPower)
  {
		float B2BA = 0f, B2PA = 0f, dif = 0f;
  	
		B2BA = BallToBallAngle(BallX[H], BallY[H], BallX[i], BallY[i]); // cue ball to object ball
		B2PA = BallToBallAngle(BallX[i]+(float)5.5, BallY[i]-(float)5.5, XX, YY); // object ball to target
		
		dif = (float)Math.cos(B2BA - B2PA);
  	
  	// Normal
  	if(type == 0)
  	{
  		currentPowerHeight = powerHeight - (int)(((distance(BallX[i], BallY[i], XX, YY)+distance(BallX[i], BallY[i], BallX[H], BallY[H]))/dif)/2);
  	
  		// For a near-straight pot (dif > 0.98) with the target within 80, the shot is played
  		// harder and the cross hair is moved below centre for backspin. A cue ball 120 away gets
  		// −3.
  		if(dif > 0.98 && distance(BallX[i], BallY[i], XX, YY) < 80)
  		{
  			currentPowerHeight = powerHeight - (int)(distance(BallX[i], BallY[i], BallX[H], BallY[H])/1.5 + distance(BallX[i], BallY[i], XX, YY)/1.5);
  			crossHairY = -(int)(distance(BallX[i], BallY[i], BallX[H], BallY[H])/40);
  		}
  	}
  	
  	// Plant
  	if(type == 1)
  	{
  		currentPowerHeight = powerHeight - (int)currPower - (int)(((distance(BallX[i], BallY[i], XX, YY)+distance(BallX[i], BallY[i], BallX[H], BallY[H]))/dif)/2.5);  		  		
  	}
  	
  	// Double shot
  	if(type == 2)
  	{
  		currentPowerHeight = powerHeight - (int)(110/dif);  		  		
  	}
  	
  	// The fill is clamped at 0 (full power), and crossHairY at −12, the edge of the panel.
  	if(currentPowerHeight < 0)
  	currentPowerHeight = 0;
  	if(crossHairY < -12)
		crossHairY = -12;
		shotPosition = true;	
  }
}
