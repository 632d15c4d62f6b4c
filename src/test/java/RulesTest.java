/*
 * Builds each layout directly: onePlayer() or choose() plus clear() leave only the black, and
 * put() places balls by centre. strike() then plays an exact angle and power and paints the replay
 * to its end, after which foul, playersTurn, isPotted, decided or the balls' fields are checked.
 * Some tests call collisionDetect() or computersTurn() on the event thread to check one step or
 * one decision alone. Outer loops that vary the turn or the colours start each pass with
 * onePlayer(), so every case begins on a bare table.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules and physics that the jobs rest on, on layouts placed by the balls' fields. */
class RulesTest extends Hosted
{
  /**
   * These are table angles, where y grows upward; sy() flips this for the screen, so UP points
   * toward falling screen y.
   */
  static final double RIGHT = 0, UP = Math.PI / 2, LEFT = Math.PI;

  @Test
  void firstContactWithTheOtherSidesColourIsAFoul()
  {
    for (boolean playersTurn : new boolean[] {true, false})
      for (boolean playerRed : new boolean[] {true, false})
        for (int ball : new int[] {RED, YELLOW})
        {
          onePlayer(playersTurn, true, playerRed);
          put(0, 100, 100);
          put(ball, 150, 100);
          strike(RIGHT);
          // The ball hit is the striker's own when red is hit by the red side: the player with
          // playerRed true, or the computer with it false. For example, on the computer's turn
          // against a red player, hitting the red is a foul.
          boolean ownColour = (ball == RED) == (playersTurn == playerRed);
          assertEquals(!ownColour, game.foul,
              "playersTurn " + playersTurn + ", player red " + playerRed + ", hits ball " + ball);
        }
  }

  @Test
  void theComputerPlaysItsOwnColour()
  {
    for (boolean playerRed : new boolean[] {true, false})
    {
      onePlayer(false, true, playerRed);
      int own = playerRed ? YELLOW : RED, other = playerRed ? RED : YELLOW;
      // The other colour lies straight ahead at (200, 150) and the own ball off to the side at
      // (60, 60), so the computer has to pass up the easy line.
      put(0, 200, 60);
      put(other, 200, 150);
      put(own, 60, 60);
      // computersTurn() only plans, leaving finalShotDirection and currentPowerHeight set;
      // strike() then plays that plan.
      on(game::computersTurn);
      strike(game.finalShotDirection, game.currentPowerHeight);
      assertFalse(game.foul, "player red " + playerRed);
      assertFalse(game.isPotted[other], "player red " + playerRed);
    }
  }

  @Test
  void aBallStruckStraightIntoARestingOneStopsAndTheOtherLeavesAt95Percent()
  {
    choose(100);
    clear();
    put(0, 100, 100);
    // The centres are 10.9 apart, just under the 11 of two 5.5 radii, so the balls already touch
    // and one collisionDetect() call settles the impact.
    put(RED, 110.9f, 100);
    on(() -> {
      game.BallVelX[0] = 100;
      game.collisionDetect();
    });
    assertEquals(0, game.BallVelX[0], 1e-3);
    assertEquals(95, game.BallVelX[RED], 1e-3);
    assertEquals(0, game.BallVelY[RED], 1e-3);
  }

  @Test
  void cushionsAndPocketJawsTurnTheBallBack()
  {
    choose(100);
    clear();
    put(0, 300, 100);
    strike(RIGHT);
    for (int f = 0; f < game.stopAt; f++)
      assertTrue(game.recordX[0][f] <= 389, "never through the right cushion");
    assertTrue(game.BallX[0] < 389 && game.BallX[0] > 0, "back on the table");
    assertEquals(105.5f, game.BallY[0], 1e-3, "a straight bounce without side spin");

    put(0, 300, 100);
    // crossHairX 12 adds side spin; it is reset afterwards so that the jaw shots run without it.
    on(() -> game.crossHairX = 12);
    strike(RIGHT);
    assertTrue(game.BallY[0] - 5.5f < 95, "right-hand side spin sends it down off the cushion");
    on(() -> game.crossHairX = 0);

    // Past the end of a straight cushion, the jaw's point (middle pocket) and the jaw's angled
    // face (corner pocket) send the ball back onto the table.
    for (float[] shot : new float[][] {{190, 150, (float) UP}, {100, 190, (float) LEFT}})
    {
      // The first shot runs straight up, 10 units left of the line on which a ball at x 200 drops
      // into the middle pocket.
      put(0, shot[0], shot[1]);
      strike(shot[2]);
      assertFalse(game.isPotted[0], "jaw at " + shot[0]);
      assertTrue(game.BallX[0] >= 0 && game.BallX[0] <= 389 && game.BallY[0] >= 11
          && game.BallY[0] <= 200, "back on the table from the jaw at " + shot[0]);
    }
  }

  @Test
  void ballsDropIntoMiddleAndCornerPocketsAndAreParkedBesideTheTable()
  {
    choose(100);
    clear();
    put(0, 200, 100);
    put(YELLOW, 200, 150);
    strike(UP);
    assertTrue(game.isPotted[YELLOW], "middle pocket");
    // Potted balls are parked at set fields beside the table: the yellow at (448, 136), the red at
    // BallX 468.
    assertEquals(448, game.BallX[YELLOW]);
    assertEquals(136, game.BallY[YELLOW]);

    put(0, 100, 100);
    put(RED, 50, 50);
    // 1.25 pi points down and left at 45 degrees, from the cue ball at (100, 100) through the red
    // at (50, 50), so the hit is head-on and the cue ball stops on it.
    strike(1.25 * Math.PI);
    assertTrue(game.isPotted[RED], "corner pocket");
    assertEquals(468, game.BallX[RED]);
    assertFalse(game.isPotted[0], "the cue ball stopped on the contact");
  }

  @Test
  void frictionBringsEveryBallToRestAfterAFullPowerBreak()
  {
    choose(100);
    // A fill of 0 is full power, aimed centre to centre at the apex.
    strike(Math.atan2(game.BallY[1] - game.BallY[0], game.BallX[1] - game.BallX[0]), 0);
    assertTrue(game.stopAt > 0 && game.stopAt < 400, "stopped within the recording");
    for (int i = 0; i < 16; i++)
      if (!game.isPotted[i])
      {
        assertEquals(0, game.BallVelX[i], "ball " + i);
        assertEquals(0, game.BallVelY[i], "ball " + i);
        assertEquals(0, game.spinX[i] + game.spinY[i] + game.spinZ[i], "ball " + i);
        // A cue ball that went in off is put back at random once the replay is over.
        if (i != 0 || !game.placeCueBall)
          assertEquals(game.BallX[i], game.recordX[i][game.stopAt - 1], 0.5, "last frame, ball " + i);
      }
  }

  @Test
  void aTurnPassesOnAFoulOrWhenNothingOfOnesOwnWentDown()
  {
    onePlayer(true, true, true);
    put(0, 200, 100);
    put(RED, 200, 150);
    strike(UP);
    assertFalse(game.foul);
    assertTrue(game.playersTurn, "an own pot keeps the turn");

    put(0, 200, 100);
    strike(LEFT);
    assertTrue(game.foul, "no contact");
    assertFalse(game.playersTurn);

    put(0, 200, 100);
    strike(LEFT);
    assertTrue(game.playersTurn, "the computer's miss passes the turn back");

    // The cue ball at (200, 40) hits ball 2 first, and ball 2 drives the yellow at (200, 150) into
    // the middle pocket.
    put(0, 200, 40);
    put(2, 200, 100);
    put(YELLOW, 200, 150);
    strike(UP);
    assertTrue(game.isPotted[YELLOW]);
    assertTrue(game.foul, "an own ball first, then the other colour potted");
    assertFalse(game.playersTurn);

    onePlayer(true, true, true);
    put(0, 200, 100);
    put(RED, 200, 150);
    // crossHairY 12 with full power makes the cue ball follow the red in.
    on(() -> game.crossHairY = 12);
    strike(UP, 0);
    assertTrue(game.isPotted[RED]);
    assertTrue(game.foul, "the cue ball followed it in");
    assertFalse(game.playersTurn, "the in-off passes the turn despite the own pot");
  }

  @Test
  void theFirstPotDecidesTheColours()
  {
    for (boolean playersTurn : new boolean[] {true, false})
    {
      onePlayer(playersTurn, false, false);
      put(0, 200, 100);
      put(YELLOW, 200, 150);
      strike(UP);
      assertTrue(game.decided);
      // A yellow pot on the player's turn makes the player yellow; on the computer's turn it makes
      // the player red.
      assertEquals(!playersTurn, game.playerOneRed, "yellow potted, playersTurn " + playersTurn);
      assertFalse(game.foul);
      assertEquals(playersTurn, game.playersTurn, "the pot keeps the turn");
    }
  }

  @Test
  void theBlackFirstIsAFoulUntilTheSideHasClearedItsColour()
  {
    for (boolean cleared : new boolean[] {false, true})
    {
      onePlayer(true, true, true);
      if (!cleared)
        put(RED, 300, 30);
      put(0, 100, 100);
      put(BLACK, 150, 100);
      strike(RIGHT);
      assertEquals(!cleared, game.foul, "reds cleared " + cleared);
    }
  }

  @Test
  void pottingTheBlackEarlyGivesTheGameToTheOtherSide()
  {
    for (boolean playersTurn : new boolean[] {true, false})
    {
      onePlayer(playersTurn, true, true);
      // One red and one yellow stay on the table, so on either turn the black goes down early and
      // the side that pots it loses.
      put(RED, 300, 30);
      put(YELLOW, 300, 170);
      put(0, 200, 100);
      put(BLACK, 200, 150);
      strike(UP);
      assertTrue(game.gameWon);
      paint();
      assertSame(image(playersTurn ? "compTrophy.gif" : "trophy.gif"), game.winner,
          "black potted early, playersTurn " + playersTurn);
    }
  }

  @Test
  void theComputerPotsWhereItCanElsePlaysSafe()
  {
    onePlayer(false, false, false);
    put(0, 200, 100);
    put(RED, 200, 150);
    on(game::computersTurn);
    assertEquals(UP, game.finalShotDirection, 1e-6, "at skill 98 the aim is exact");
    strike(game.finalShotDirection, game.currentPowerHeight);
    assertTrue(game.isPotted[RED]);

    put(RED, 200, 150);
    float worst = 0;
    for (int i = 0; i < 20; i++)
    {
      on(() -> {
        game.skill = 1;
        game.computersTurn();
      });
      // Keeps the largest miss over 20 plans, since a single plan at skill 1 can land close to the
      // exact line.
      worst = Math.max(worst, (float) Math.abs(game.finalShotDirection - UP));
    }
    // At skill 1 the aim point strays up to 97/32 units on each axis, 39 units from the cue ball.
    assertTrue(worst > 1e-3 && worst < 0.11, "the error at skill 1: " + worst);

    // The computer is yellow; its only ball lies on the right cushion, where no pot can be made.
    onePlayer(false, true, true);
    put(0, 50, 100);
    put(YELLOW, 394, 100);
    put(RED, 200, 150);
    on(game::computersTurn);
    strike(game.finalShotDirection, game.currentPowerHeight);
    assertTrue(game.collide);
    assertFalse(game.foul, "a safety onto its own ball");
    assertFalse(game.isPotted[YELLOW] || game.isPotted[RED]);
  }

  @Test
  void beforeTheColoursAreDecidedTheComputerBreaksThePackAtFullPower()
  {
    choose(250);
    // The mean of the fourteen coloured balls' fields, with the black left out, stands for the
    // pack's centre.
    float x = 0, y = 0;
    for (int i = 1; i < 16; i++)
      if (i != BLACK)
      {
        x += game.BallX[i] / 14;
        y += game.BallY[i] / 14;
      }
    int nearest = 0;
    // Among the balls that hittable() finds reachable from the cue ball's centre, keeps the one
    // nearest that mean; nearest stays 0 until a first one is found.
    for (int i = 1; i < 16; i++)
      if (i != BLACK && game.hittable(i, game.BallX[0] + 5.5f, game.BallY[0] - 5.5f,
          game.BallX[i] + 5.5f, game.BallY[i] - 5.5f, false)
          && (nearest == 0 || Math.hypot(game.BallX[i] - x, game.BallY[i] - y)
              < Math.hypot(game.BallX[nearest] - x, game.BallY[nearest] - y)))
        nearest = i;
    on(() -> game.playersTurn = false);
    on(game::computersTurn);
    assertEquals(0, game.currentPowerHeight, "full power");
    assertEquals(0, game.crossHairX);
    assertEquals(0, game.crossHairY);
    assertEquals(Math.atan2(game.BallY[nearest] - game.BallY[0], game.BallX[nearest] - game.BallX[0]),
        game.finalShotDirection, 0.014, "at ball " + nearest + ", the one in reach nearest the pack's centre");
  }
}
