import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules and physics that the jobs rest on, on layouts placed by the balls' fields. */
class RulesTest extends Hosted
{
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
      put(0, 200, 60);
      put(other, 200, 150);
      put(own, 60, 60);
      on(game::computersTurn);
      strike(game.finalShotDirection);
      assertFalse(game.foul, "player red " + playerRed);
      assertFalse(game.isPotted[other], "player red " + playerRed);
    }
  }
}
