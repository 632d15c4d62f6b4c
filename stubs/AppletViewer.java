/*
 * A plain stand-in for the applet host (a browser's plug-in or an applet viewer), since none runs
 * on Java 17. It is not part of the game: it creates Applet1, hands it an AppletStub whose code
 * base and document base are the folder Applet1.class was loaded from, and an AppletContext that
 * loads images with the AWT Toolkit; their other members do nothing. The applet sits in a Frame
 * of 630x350. No listeners are registered on the applet, so AWT calls its old-style mouseDown,
 * mouseDrag, mouseMove and mouseUp handlers.
 *
 * Start it after `mvn -q compile` with: java -cp target/classes stubs/AppletViewer.java
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext
{
  private final URL base;

  private AppletViewer(URL base)
  {
    this.base = base;
  }

  public static void main(String[] args) throws Exception
  {
    host().start();
  }

  /**
   * Does all that the host does before start(): creates the applet, puts it in a displayable
   * frame of 630x350, calls init() and shows the frame.
   */
  public static Applet1 host() throws Exception
  {
    Applet1 applet = new Applet1();
    applet.setStub(new AppletViewer(new URL(Applet1.class.getResource("Applet1.class"), ".")));
    applet.setPreferredSize(new Dimension(630, 350));

    Frame frame = new Frame("Pool");
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });
    frame.add(applet);
    // pack() makes the frame displayable, so init() can create its off-screen images.
    frame.pack();
    applet.init();
    frame.setVisible(true);
    return applet;
  }

  // AppletStub
  public boolean isActive()
  {
    return true;
  }

  public URL getDocumentBase()
  {
    return base;
  }

  public URL getCodeBase()
  {
    return base;
  }

  public String getParameter(String name)
  {
    return null;
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
  }

  // AppletContext
  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.emptyEnumeration();
  }

  public void showDocument(URL url)
  {
  }

  public void showDocument(URL url, String target)
  {
  }

  public void showStatus(String status)
  {
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.emptyIterator();
  }
}
