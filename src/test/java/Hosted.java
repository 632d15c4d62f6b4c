import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Hosts Applet1 through stubs/AppletViewer.java, not started, and drives it as AWT does: each
 * handler and paint runs on the event thread, and paint draws into screen, the applet's area.
 */
abstract class Hosted
{
  static final int RED = 1, YELLOW = 3, BLACK = 5;

  Applet1 game;
  final BufferedImage screen = new BufferedImage(630, 350, BufferedImage.TYPE_INT_RGB);

  @BeforeEach
  void host() throws Exception
  {
    game = AppletViewer.host();
    game.tracker.waitForAll();
    settle();
    paint();
  }

  @AfterEach
  void close()
  {
    game.stop();
    on(() -> ((Window) game.getParent()).dispose());
  }

  void on(Runnable call)
  {
    try
    {
      EventQueue.invokeAndWait(call);
    }
    catch (Exception e)
    {
      throw new AssertionError(e);
    }
  }

  void paint()
  {
    on(() -> game.paint(screen.getGraphics()));
  }

  void paint(int frames)
  {
    for (int i = 0; i < frames; i++)
      paint();
  }

  int rgb(int x, int y)
  {
    return screen.getRGB(x, y) & 0xffffff;
  }

  Image image(String name)
  {
    return game.getImage(game.getCodeBase(), name);
  }

  Event event(int id, int x, int y, int modifiers)
  {
    return new Event(game, System.currentTimeMillis(), id, x, y, 0, modifiers);
  }

  void move(int x, int y)
  {
    on(() -> game.mouseMove(event(Event.MOUSE_MOVE, x, y, 0), x, y));
  }

  void press(int x, int y)
  {
    on(() -> game.mouseDown(event(Event.MOUSE_DOWN, x, y, 0), x, y));
  }

  void drag(int x, int y)
  {
    on(() -> game.mouseDrag(event(Event.MOUSE_DRAG, x, y, 0), x, y));
  }

  void release(int x, int y)
  {
    on(() -> game.mouseUp(event(Event.MOUSE_UP, x, y, 0), x, y));
  }

  void click(int x, int y)
  {
    press(x, y);
    release(x, y);
  }

  void rightClick(int x, int y)
  {
    on(() -> game.mouseDown(event(Event.MOUSE_DOWN, x, y, Event.META_MASK), x, y));
    release(x, y);
  }

  /**
   * Returns to the menu if a game is on, rests the mouse on the rack so the mode icons show, then
   * clicks the icon at x.
   */
  void choose(int x)
  {
    if (!game.intro)
      click(20, 20);
    paint();
    move(265, 115);
    paint();
    click(x, 200);
    paint();
  }

  /** Screen point of a ball's centre. */
  int sx(int ball)
  {
    return (int) (65.5f + game.BallX[ball]);
  }

  int sy(int ball)
  {
    return (int) (265.5f - game.BallY[ball]);
  }

  /** Takes every object ball off the table but the black, which waits by the top cushion. */
  void clear()
  {
    on(() -> {
      for (int i = 1; i < 16; i++)
        game.isPotted[i] = i != BLACK;
    });
    put(BLACK, 120, 180);
  }

  /** Puts a ball, at rest, with its centre at table (x, y). */
  void put(int ball, float x, float y)
  {
    on(() -> {
      game.isPotted[ball] = false;
      game.BallX[ball] = x - 5.5f;
      game.BallY[ball] = y + 5.5f;
      game.BallVelX[ball] = game.BallVelY[ball] = 0;
      game.spinX[ball] = game.spinY[ball] = game.spinZ[ball] = 0;
    });
  }

  /**
   * A one-player game with a bare table: only the black, waiting by the top cushion. The computer
   * plays at skill 98, where its aim has no error.
   */
  void onePlayer(boolean playersTurn, boolean decided, boolean playerRed)
  {
    choose(250);
    clear();
    on(() -> {
      game.skill = 98;
      game.playersTurn = playersTurn;
      game.decided = decided;
      game.playerOneRed = playerRed;
    });
  }

  /**
   * Plays a shot at a table angle and power bar fill as paint does once the shot button is
   * clicked, without the computer planning over it, then paints through its replay.
   */
  void strike(double angle, int fill)
  {
    on(() -> {
      game.shotDirection = game.finalShotDirection = (float) angle;
      game.currentPowerHeight = fill;
      game.finishedCalculating = true;
      game.takenShot = true;
      game.takeShot();
    });
    while (game.takenShot)
      paint();
  }

  void strike(double angle)
  {
    strike(angle, 150);
  }

  /**
   * Clicks the shot button. Its repaint() has the host paint, which runs the shot; this waits for
   * that paint, or paints itself if none came.
   */
  void takeShot()
  {
    click(535, 257);
    settle();
    if (game.calculate)
      paint();
  }

  /** Takes the shot and paints until its replay has run to its end. */
  void shoot()
  {
    takeShot();
    while (game.takenShot)
      paint();
  }

  /** Waits until the event queue has stayed empty a while, so no paint of the host's is pending. */
  void settle()
  {
    for (int quiet = 0; quiet < 3;)
    {
      sleep(20);
      quiet = read(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null)
          ? quiet + 1 : 0;
    }
  }

  <T> T read(Supplier<T> field)
  {
    AtomicReference<T> value = new AtomicReference<>();
    on(() -> value.set(field.get()));
    return value.get();
  }

  void sleep(int ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
      throw new AssertionError(e);
    }
  }
}
