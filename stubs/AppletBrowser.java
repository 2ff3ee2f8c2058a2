/*
 * Stand-in for the web browser's applet host, which cannot be had here. Given a page URL it
 * fetches the page, creates the class that its <applet code=...> tag names, gives it this
 * AppletStub and AppletContext, calls init() and start() and shows it in one window sized from
 * the tag. showDocument(url) loads that page in the same window in place of the current applet.
 *
 * Start: java -cp target/classes AppletBrowser http://127.0.0.1:7002/
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletBrowser implements AppletStub, AppletContext
{
    static final Pattern APPLET_TAG = Pattern.compile(
        "<applet\\s+code=\"?(\\w+)(?:\\.class)?\"?\\s+width=\"?(\\d+)\"?\\s+height=\"?(\\d+)",
        Pattern.CASE_INSENSITIVE);

    JFrame frame = new JFrame();
    Applet applet;
    /** the page of the current applet */
    URL page;

    public static void main(String[] args) throws Exception
    {
        AppletBrowser browser = new AppletBrowser();
        browser.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        browser.showDocument(new URL(args[0]));
    }

    /* Fetches the page and puts the applet that it names in place of the current one */
    void load(URL url) throws Exception
    {
        StringBuffer html = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        for (String line; (line = in.readLine()) != null; )
            html.append(line).append('\n');
        in.close();
        Matcher tag = APPLET_TAG.matcher(html);
        if (!tag.find())
            throw new Exception("No applet tag in " + url);

        if (applet != null)
        {
            applet.stop();
            applet.destroy();
            frame.getContentPane().remove(applet);
        }
        page = url;
        applet = (Applet)Class.forName(tag.group(1)).newInstance();
        applet.setPreferredSize(new Dimension(Integer.parseInt(tag.group(2)), Integer.parseInt(tag.group(3))));
        frame.getContentPane().add(applet);
        applet.setStub(this);
        applet.init();
        applet.start();
        frame.setTitle(url.toString());
        frame.pack();
        frame.setVisible(true);
    }

    /* Loads the page later on the event queue: applets call this from init() */
    public void showDocument(final URL url)
    {
        EventQueue.invokeLater(() -> {
            try
            {
                load(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    /* AppletStub */
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return page;
    }

    /* The page's folder, ending in '/' */
    public URL getCodeBase()
    {
        try
        {
            return new URL(page, "./");
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    public String getParameter(String name)
    {
        // Always null in this stub, unlike a browser, which returns the value of the applet tag's
        // param of that name.
        return null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    /* The rest of AppletContext does nothing */
    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return null;
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return null;
    }

    /**
     * This stub ignores both the page and the target, unlike a browser, which shows the page in
     * that frame or window.
     */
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
        return null;
    }
}
