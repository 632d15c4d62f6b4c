import static org.junit.jupiter.api.Assertions.*;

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
}
