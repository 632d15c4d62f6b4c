/*
 * Drives each job of the game as a player would, on the host that Hosted builds fresh before every
 * test. choose() picks a mode; press, drag, release and click send old-style mouse events on the
 * event thread; paint() draws one frame into screen. Results are read from Applet1's fields or
 * from screen pixels through rgb(). Shots are played by painting until takenShot clears, since the
 * tests expect one replay frame per paint. Only the replay test calls start(), letting the applet
 * run frames on its own, so from there it polls fields through read() and waitFor.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/** One test for each job of ../shared/JOBS.md, in its order. */
class JobsTest extends Hosted
{
  static final int GREEN = 0x00c800, GREY = 0xd3d3d3, BLACK_RGB = 0, YELLOW_RGB = 0xc8c800,
      RED_RGB = 0xc80000;

  @Test
  void startShowsTheMenuWithATurningRackThenTheModeIcons()
  {
    assertFalse(game.tracker.isErrorAny(), "every image init() asks for loads");
    paint();
    assertEquals(GREEN, rgb(300, 250), "the table");
    assertEquals(GREY, rgb(15, 15), "the return button");
    // Point (100, 200) is where the first mode icon appears after the hover, as the loop below
    // checks, so felt there shows the icons stay hidden until the mouse rests on the rack.
    assertEquals(GREEN, rgb(100, 200), "no mode icons before the mouse rests on the rack");

    float ballX = game.BallX[1];
    paint();
    assertEquals(ballX, game.BallX[1], "the rack stands still while the mouse is away");
    move(265, 115);
    paint();
    assertNotEquals(ballX, game.BallX[1], "the rack turns under the mouse");
    for (int x : new int[] {100, 145, 220, 265, 345, 400})
      assertEquals(GREY, rgb(x, 200), "mode icon at x " + x);
    assertEquals(YELLOW_RGB, rgb(210, 242), "the skill bar");
  }

  @Test
  void skillIsSetByDraggingOnTheSkillBar()
  {
    move(265, 115);
    paint();
    // The bar maps x to skill: a drag to x 230 gives 26, and drags past either end clamp to 1 and
    // 98, as the asserts below show.
    press(210, 241);
    drag(230, 241);
    assertEquals(26, game.skill);
    paint();
    assertEquals(YELLOW_RGB, rgb(225, 242));
    assertEquals(RED_RGB, rgb(235, 242));
    drag(100, 241);
    assertEquals(1, game.skill);
    drag(400, 241);
    assertEquals(98, game.skill);
    release(400, 241);
    drag(230, 241);
    assertEquals(98, game.skill, "the bar lets go on release");
  }

  @Test
  void twoPlayersTakeTurnsAtTheSameMouse()
  {
    choose(100);
    assertTrue(game.twoPlayer);
    // By put()'s 5.5 offset the fields hold the ball's top-left corner, so the cue ball's centre
    // starts at table (35.5, 74.5).
    assertEquals(30, game.BallX[0]);
    assertEquals(80, game.BallY[0]);
    assertEquals(295, game.BallX[1], 0.1, "the rack's apex");
    // power(227) drags the bar to y 50 for a soft shot: (236 - 227) * 1000 / 236 is 38 in int
    // arithmetic, which the 0.05 factor the power test expects turns into 1.9 units per frame.
    power(227);
    shoot();
    float[] layout = game.BallX.clone();
    paint(60);
    assertArrayEquals(layout, game.BallX, "nobody plays on their own");
    shoot();
    assertNotEquals(layout[0], game.BallX[0], "the next player shoots with the same mouse");
  }

  @Test
  void onePlayerPlaysTheComputer()
  {
    choose(250);
    assertTrue(game.onePlayer && game.playersTurn);
    assertFalse(game.noPlayer);
    assertEquals(295, game.BallX[1], 0.1, "the rack's apex");
    power(227);
    aim(Math.PI);
    shoot();
    assertFalse(game.playersTurn, "a miss gives the computer the table");
    click(535, 257);
    paint();
    assertFalse(game.takenShot, "the player's clicks wait for the computer");
  }

  @Test
  void theComputerAloneAtSkill98PlaysShotAfterShot()
  {
    choose(380);
    assertEquals(98, game.skill);
    int shots = 0;
    // Counting each rise of takenShot counts a shot once however many frames it runs; 800 frames
    // bound the wait.
    for (int frame = 0; frame < 800 && shots < 2; frame++)
    {
      boolean before = game.takenShot;
      paint();
      if (!before && game.takenShot)
        shots++;
    }
    assertEquals(2, shots);
  }

  @Test
  void theCueBallIsPlacedByDraggingLeftOfTheLineAndOffOtherBalls()
  {
    choose(100);
    // Pressing on its centre grabs the cue ball. Screen (120, 150) gives BallX 55 and BallY 115,
    // which sx and sy send back to 120 and 150, so the centre lands on table (60.5, 109.5).
    press(sx(0), sy(0));
    drag(120, 150);
    assertEquals(60.5f, game.BallX[0] + 5.5f);
    assertEquals(109.5f, game.BallY[0] - 5.5f);
    drag(160, 150);
    assertEquals(60.5f, game.BallX[0] + 5.5f, "not past the line at table x 80");
    put(RED, 40, 60);
    drag(105, 205);
    assertEquals(60.5f, game.BallX[0] + 5.5f, "not onto another ball");
    release(105, 205);

    // Struck straight up from (200, 150), the cue ball drops into the middle pocket, as the yellow
    // does in RulesTest.
    put(0, 200, 150);
    on(() -> game.shotDirection = game.finalShotDirection = (float) (Math.PI / 2));
    shoot();
    assertTrue(game.placeCueBall, "potted, it is placed again");
    assertTrue(game.BallX[0] + 5.5f <= 80 && game.BallX[0] >= 20 && game.BallY[0] <= 100);
    press(sx(0), sy(0));
    drag(90, 180);
    assertEquals(30.5f, game.BallX[0] + 5.5f);
  }

  @Test
  void aimFollowsAClickedBallOrADragAndTheLineTurnsToIt()
  {
    choose(100);
    click(sx(1), sy(1));
    double atBall = Math.atan2(game.BallY[1] - game.BallY[0], game.BallX[1] - game.BallX[0]);
    assertEquals(atBall, game.finalShotDirection, 1e-4);
    // finalShotDirection is set at once, but shotDirection only turns toward it over frames, so 25
    // paints let the line arrive.
    paint(25);
    assertEquals(game.finalShotDirection, game.shotDirection, "the line turned to the ball");

    aim(Math.PI / 2);
    assertEquals(Math.PI / 2, game.shotDirection, 0.02);
    paint();
    int dashes = 0;
    for (int y = sy(0) - 40; y < sy(0) - 6; y++)
      for (int x = sx(0) - 1; x <= sx(0) + 1; x++)
        if (rgb(x, y) == BLACK_RGB)
          dashes++;
    assertTrue(dashes >= 4, "dashes straight up from the cue ball: " + dashes);
  }

  @Test
  void aRightClickZoomsOnABallForFineAim()
  {
    choose(100);
    clear();
    put(0, 50, 100);
    put(RED, 300, 100);
    paint();
    assertEquals(GREEN, rgb(sx(RED) + 15, sy(RED)));
    rightClick(sx(RED), sy(RED));
    assertTrue(game.zoom);
    assertEquals(RED, game.zoomBall);
    paint();
    assertEquals(BLACK_RGB, rgb(sx(RED) - 51, sy(RED)), "the box's edge");
    assertNotEquals(GREEN, rgb(sx(RED) + 15, sy(RED)), "the ball magnified");

    on(() -> game.shotDirection = game.finalShotDirection = 0);
    // The cue ball sits 250 units left of the red, so aiming 36 pixels above the red in the box
    // sets atan2(9.9, 250); a press, drag and release at one point is enough.
    press(sx(RED), sy(RED) - 36);
    drag(sx(RED), sy(RED) - 36);
    release(sx(RED), sy(RED) - 36);
    assertEquals(Math.atan2(36 / 3.63636, 250), game.shotDirection, 1e-3,
        "36 pixels in the box are 9.9 table units");
    rightClick(300, 300);
    assertFalse(game.zoom);
  }

  @Test
  void powerIsSetByDraggingOnThePowerBar()
  {
    choose(100);
    power(77);
    assertEquals(77, game.currentPowerHeight);
    paint();
    assertEquals(YELLOW_RGB, rgb(592, 210));
    assertEquals(RED_RGB, rgb(592, 190));
    takeShot();
    // This is the cue ball's first recorded step. At 77, (236 - 77) * 1000 / 236 is 673 in int
    // arithmetic, so the step is 33.65 times the cosine of the aim.
    float firstFrame = game.recordX[0][1] - game.recordX[0][0];
    assertEquals((236 - 77) * 1000 / 236 * 0.05 * Math.cos(game.shotDirection), firstFrame, 1,
        "the shot's speed follows the bar");
    power(-50);
    assertEquals(0, game.currentPowerHeight);
  }

  @Test
  void spinIsSetWithTheCrossHairAndBackSpinDrawsTheCueBallBack()
  {
    choose(100);
    clear();
    // The spin ball's centre is (535, 72). A drag 10 pixels down sets crossHairY to -10, and the
    // following drag off the ball to (560, 90) leaves it there.
    press(535, 72);
    drag(535, 82);
    drag(560, 90);
    release(560, 90);
    assertEquals(0, game.crossHairX);
    assertEquals(-10, game.crossHairY, "stays on the ball when dragged off it");
    paint();
    assertEquals(0x646464, rgb(535, 82), "the cross hair below centre");

    put(0, 100, 100);
    put(RED, 150, 100);
    on(() -> game.shotDirection = game.finalShotDirection = 0);
    shoot();
    assertTrue(game.BallX[0] + 5.5f < 130, "drawn back from the contact at 139");
  }

  @Test
  void theShotIsSimulatedThenReplayedFrameByFrame()
  {
    choose(100);
    click(sx(1), sy(1));
    paint(25);
    float apexX = game.BallX[1];
    takeShot();
    assertTrue(game.takenShot && game.stopAt > 0 && game.replayFrame == 0);
    assertNotEquals(apexX, game.BallX[1], "the apex was struck");
    // Each paint advances the replay one frame, up to stopAt; the paint after that puts back the
    // live layout.
    for (int frame = 1; frame <= game.stopAt; frame++)
    {
      paint();
      assertEquals(frame, game.replayFrame);
    }
    paint();
    assertFalse(game.takenShot, "the live layout after the last frame");
  }

  @Test
  void theReplayPlaysPausesReversesAndSkips()
  {
    choose(100);
    click(sx(1), sy(1));
    paint(25);
    shoot();
    game.start();
    // The replay bar's buttons, as this test uses them: x 123 plays, 96 toggles pause, 45 reverses
    // and 72 skips to the end.
    click(123, 310);
    waitFor(() -> game.replayFrame > 5, "playing");
    click(96, 310);
    sleep(100);
    // Sleeping 100 ms first lets a frame already under way land before the paused frame is
    // sampled.
    int paused = read(() -> game.replayFrame);
    sleep(300);
    assertEquals(paused, read(() -> game.replayFrame), "paused");
    click(96, 310);
    waitFor(() -> game.replayFrame > paused + 2, "resumed");
    click(45, 310);
    // Reverse stops and pauses at the first frame; a paint already asked for may still draw it,
    // which leaves replayFrame on the next one.
    waitFor(() -> game.pause && !game.reverseReplay && game.replayFrame <= 1, "reversed to the first frame");
    click(72, 310);
    waitFor(() -> !game.takenShot && !game.showReplay, "skipped to the end");
    assertEquals(game.stopAt - 1, game.replayFrame);
  }

  @Test
  void theComputerPlansThenShootsFortyFramesLater()
  {
    onePlayer(false, false, false);
    put(0, 200, 100);
    put(RED, 200, 150);
    int frames = 0;
    while (!game.takenShot && frames < 100)
    {
      paint();
      frames++;
    }
    assertEquals(40, frames, "about 2 s at 50 ms a frame");
    assertEquals(Math.PI / 2, game.shotDirection, 1e-6, "straight at the red");
    while (game.takenShot)
      paint();
    assertTrue(game.isPotted[RED]);
  }

  @Test
  void pottingTheBlackEndsTheGameWithAPulsingTrophy()
  {
    onePlayer(true, true, true);
    put(0, 200, 100);
    put(BLACK, 200, 150);
    on(() -> game.shotDirection = game.finalShotDirection = (float) (Math.PI / 2));
    shoot();
    assertTrue(game.gameWon);
    assertSame(image("trophy.gif"), game.winner, "the player cleared the reds");
    assertEquals(GREY, rgb(255, 160));
    float shrink = game.shrink;
    paint();
    assertNotEquals(shrink, game.shrink, "it pulses");
    click(535, 257);
    paint();
    assertFalse(game.takenShot, "no more shots");
  }

  @Test
  void theTopLeftButtonReturnsToTheMenu()
  {
    choose(250);
    on(() -> game.playersTurn = false);
    paint();
    click(20, 20);
    assertTrue(game.intro);
    assertFalse(game.onePlayer);
    paint(45);
    assertFalse(game.takenShot, "the computer no longer plays");
    assertEquals(0xffffff, rgb(50, 310), "no replay bar on the menu");
    choose(100);
    assertTrue(game.twoPlayer);
  }

  /**
   * Polls state on the event thread every 50 ms, up to 200 times (about 10 s), then reads it once
   * more so that a timeout fails with the message.
   */
  void waitFor(Supplier<Boolean> state, String what)
  {
    for (int i = 0; i < 200 && !read(state); i++)
      sleep(50);
    assertTrue(read(state), what);
  }

  void power(int fill)
  {
    // The bar's zero is at y 277, so a fill is dragged to y 277 - fill: 227 goes to y 50, and 77
    // to y 200.
    press(592, 150);
    drag(592, 277 - fill);
    release(592, 277 - fill);
  }

  /** Presses on the aim line 30 pixels from the cue ball and drags it to a table angle. */
  void aim(double angle)
  {
    // Screen y subtracts the sine because it grows downward while table y grows up; the drag then
    // ends 40 pixels out along the target angle.
    double from = game.shotDirection;
    press(sx(0) + (int) Math.round(30 * Math.cos(from)),
        sy(0) - (int) Math.round(30 * Math.sin(from)));
    int x = sx(0) + (int) Math.round(40 * Math.cos(angle));
    int y = sy(0) - (int) Math.round(40 * Math.sin(angle));
    drag(x, y);
    release(x, y);
  }
}
