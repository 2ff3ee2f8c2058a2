import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The cancel page against the key server stand-in, and the CHAP and message rules under it */
public class CancelLicenseTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String base;
    KeyServer server;
    TestAppletHost host;
    CancelInfoApplet applet;

    @Before
    public void openCancelPage() throws Exception
    {
        StringBuilder data = new StringBuilder("key 4660 1 M-1 20 0\nlicense 5 20\n");
        for (int id = 1; id <= 11; id++)
            data.append("client " + id + " 127.0.0." + id + " user" + id + " " + (100 + id) + " 2026-12-01 10:00\n");
        File file = folder.newFile("keys.txt");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        server = new KeyServer(0, file.getPath(), "secret");
        Thread thread = new Thread(server::run);
        thread.setDaemon(true);
        thread.start();
        base = "http://127.0.0.1:" + server.socket.getLocalPort() + "/";
        URL page = new URL(base + "cancellicense.html?0?5");
        page.openStream().close();
        host = new TestAppletHost(page);
        applet = host.start(new CancelInfoApplet());
    }

    Vector clientIDs() throws Exception
    {
        try (Scanner in = new Scanner(new URL(base + "licenseusage.xml").openStream()).useDelimiter("\\A"))
        {
            return new XMLParser().getXMLTagValue(in.next(), "ClientID");
        }
    }

    void tick(int rows)
    {
        for (int i = 0; i < rows; i++)
            ((CancelLicenseRow)applet.vLicenseRow.get(i)).chkDelete.doClick();
    }

    /* Presses Cancel License Session and answers the password dialog; returns the page shown next */
    String cancelWith(final String password) throws Exception
    {
        SwingUtilities.invokeLater(() -> applet.mDelete.doClick());
        for (int i = 0; i < 100 && !applet.pwdDialog.isShowing(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            applet.pwdDialog.mPassword.setText(password);
            applet.pwdDialog.mOK.doClick();
        });
        for (int i = 0; i < 100 && host.shown.isEmpty(); i++)
            Thread.sleep(100);
        return host.shown.isEmpty() ? null : host.shown.get(0);
    }

    /* Presses Cancel License Session and closes the message it shows; returns that message */
    Object messageOnCancel() throws Exception
    {
        SwingUtilities.invokeLater(() -> applet.mDelete.doClick());
        for (int i = 0; i < 100; i++)
        {
            for (Window window : Window.getWindows())
            {
                JOptionPane pane = window.isShowing() ? optionPane(window) : null;
                if (pane != null)
                {
                    assertFalse(applet.pwdDialog.isShowing());
                    SwingUtilities.invokeAndWait(window::dispose);
                    return pane.getMessage();
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static JOptionPane optionPane(Container container)
    {
        for (Component child : container.getComponents())
        {
            JOptionPane pane = child instanceof JOptionPane ? (JOptionPane)child
                : child instanceof Container ? optionPane((Container)child) : null;
            if (pane != null)
                return pane;
        }
        return null;
    }

    @Test
    public void rightPasswordEndsTheTickedSessions() throws Exception
    {
        tick(2);
        assertEquals(base + "licenseinfo.html?0", cancelWith("secret"));
        assertEquals(Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10", "11"), clientIDs());
    }

    @Test
    public void wrongPasswordEndsNothing() throws Exception
    {
        tick(2);
        assertEquals(base + "licenseinfo.html?0", cancelWith("wrong"));
        assertEquals(11, clientIDs().size());
    }

    @Test
    public void unreachableServerGoesBack() throws Exception
    {
        tick(1);
        server.socket.close();
        assertEquals(base + "licenseinfo.html?0", cancelWith("secret"));
    }

    @Test
    public void noneOrMoreThanTenTickedShowsMessageAndNoDialog() throws Exception
    {
        assertEquals(applet.MinErrorMsgStr, messageOnCancel());
        tick(11);
        assertEquals(applet.MaxErrorMsgStr, messageOnCancel());
        assertTrue(host.shown.isEmpty());
        assertEquals(11, clientIDs().size());
    }

    @Test
    public void chapResponseAndMessagesFollowTheProtocol() throws Exception
    {
        CMd5Chap chap = new CMd5Chap();
        chap.extractCHAPPacket("\u0001S\u0000\r\u0008abcd1234");
        byte[] expected = new byte[21];
        System.arraycopy(new byte[] {2, 'S', 0, 21, 16}, 0, expected, 0, 5);
        System.arraycopy(MessageDigest.getInstance("MD5").digest("abcd1234pw".getBytes()), 0, expected, 5, 16);
        assertEquals(Base64.getEncoder().encodeToString(expected), chap.formChapPacket("pw"));

        CMessage message = new CMessage();
        Vector<String> fields = new Vector<String>(Arrays.asList("11", "!!!7!!!49699!!!5!!!", ""));
        String text = message.constructMessage("###", fields);
        assertEquals("###11###!!!7!!!49699!!!5!!!######", text);
        assertEquals(fields.subList(0, 2), message.splitMessage("###", text));
        assertEquals(Arrays.asList("7", "49699", "5"), message.splitMessage("!!!", fields.get(1)));
        assertTrue(message.isError("###", "###12###error###denied###"));
        assertFalse(message.isError("###", "###12###success###2###"));

        // a reply shorter than the buffer is read up to its closing separator
        message.open(new URL(base));
        message.send(applet.formHelloMessage().toString());
        Vector reply = message.splitMessage("###", message.recv());
        message.close();
        assertEquals(Arrays.asList("10", "success"), reply.subList(0, 2));
        assertEquals(3, reply.size());
    }
}
