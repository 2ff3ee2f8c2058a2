import java.applet.Applet;
import java.net.URL;
import java.util.Vector;

/* The browser stand-in on a page the test names, recording showDocument instead of loading */
class TestAppletHost extends AppletBrowser
{
    Vector<String> shown = new Vector<String>();

    TestAppletHost(URL page)
    {
        this.page = page;
    }

    /* Starts the applet in the window, as the browser does, without showing it */
    <T extends Applet> T start(T applet)
    {
        frame.getContentPane().add(applet);
        applet.setStub(this);
        applet.init();
        applet.start();
        return applet;
    }

    public void showDocument(URL url)
    {
        // This only records the URL and loads nothing, so tests assert on the order of the pages
        // asked for.
        shown.add(url.toString());
    }
}
