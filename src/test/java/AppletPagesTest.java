/*
 * Tests drive each of the four applets through a TestAppletHost whose page lies in a temporary
 * folder, so the applets read keyinfo.xml, licenseinfo.xml and licenseusage.xml from that folder.
 * writePages rewrites the three files before each test, and a test may overwrite or delete them
 * before starting an applet. The host records every showDocument URL in shown instead of loading
 * it, which lets the tests check navigation as plain strings. Expected texts come from the same
 * resource bundle, so the assertions hold in any language it provides.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JViewport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The four pages through their applets' init(), on a file: code base of XML files */
public class AppletPagesTest
{
    /**
     * getBundle throws MissingResourceException when AppletResources is absent, so without the
     * bundle every test fails when the class loads.
     */
    static final ResourceBundle TEXTS = ResourceBundle.getBundle("AppletResources");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String base;

    /**
     * Takes name/value pairs and writes one element per line, inserting each value without
     * escaping so that nested calls can build elements: tags("A", "1", "B", "2") gives
     * "<A>1</A>\n<B>2</B>\n". An odd count of arguments throws ArrayIndexOutOfBoundsException at
     * nameValues[i + 1].
     */
    static String tags(String... nameValues)
    {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2)
            xml.append("<" + nameValues[i] + ">" + nameValues[i + 1] + "</" + nameValues[i] + ">\n");
        return xml.toString();
    }

    /**
     * Every key has the same counts 10, 3, 5 and 1, and its part number is "M-" plus its type, so
     * key("255", "0") has part number M-0.
     */
    static String key(String serial, String type)
    {
        return tags("KeyDetails", tags("SerialNumber", serial, "KeyType", type, "PartNumber", "M-" + type,
            "HardLimit", "10", "LicenseInUse", "3", "HighestUse", "5", "NumTimeOut", "1"));
    }

    /**
     * Every field is built from id, so id "2" gives user name user2, a login time whose last digit
     * is 2, and process ID 702.
     */
    static String client(String address, String id)
    {
        return tags("LicenseDetails", tags("ClientIPAddress", address, "ClientUserName", "user" + id,
            "ClientLogTime", "2026-12-01 10:0" + id, "ClientProcessID", "70" + id, "ClientID", id));
    }

    /**
     * Replaces any earlier file of the same name, which is how the error tests swap out the files
     * from writePages.
     */
    void write(String file, String xml) throws Exception
    {
        Files.write(new File(folder.getRoot(), file).toPath(), xml.getBytes("UTF-8"));
    }

    /**
     * Each call returns a new host with an empty shown list. page.html is never written, because
     * start only uses the page URL to derive the code base, which is the folder.
     */
    TestAppletHost host() throws Exception
    {
        return new TestAppletHost(new URL(base + "page.html"));
    }

    /**
     * Dispatching the event straight to the label runs its mouse listeners at once, even though
     * the window is never shown.
     */
    static void press(JLabel label)
    {
        label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    }

    /**
     * A directory's file URI ends in '/', so base + "page.html" lies inside the folder.
     */
    @Before
    public void writePages() throws Exception
    {
        base = folder.getRoot().toURI().toURL().toString();
        // The serials are decimal and the page shows them as eight hex digits (255 as 0x000000FF).
        // Type 7 has no name of its own.
        write("keyinfo.xml", "<KeyInfo>" + tags("ServerVersion", "8.1") + key("255", "0")
            + key("305419896", "1") + key("16", "2") + key("17", "7") + "</KeyInfo>");
        // The serial "1a2b" is read as hex and shown as 0x00001A2B. License IDs appear in four hex
        // digits, or in more when they need them: 70000 becomes 0x11170.
        write("licenseinfo.xml", tags("SerialNumber", "1a2b", "DeviceID", "2")
            + tags("LicenseDetails", tags("LicenseID", "255", "UserLimit", "10", "LicenseInUse", "4"))
            + tags("LicenseDetails", tags("LicenseID", "70000", "UserLimit", "20", "LicenseInUse", "0")));
        write("licenseusage.xml", tags("SerialNumber", "1a2b", "DeviceID", "2", "LicenseID", "255")
            + client("127.0.0.5", "1") + client("127.0.0.6", "2"));
    }

    @Test
    public void keyPageShowsEachKey() throws Exception
    {
        KeyInfoApplet applet = host().start(new KeyInfoApplet());
        // The heading row is kept in headingRow, so only the four keys are in vKeysRow.
        assertEquals(4, applet.vKeysRow.size());
        KeysRow first = (KeysRow)applet.vKeysRow.get(0);
        assertEquals(applet.mCenterPanel, first.getParent());
        assertTrue(applet.mCenterPanel.getParent() instanceof JViewport);
        // lblKeysH shows the key's place counted from 1.
        assertEquals(Arrays.asList("1", "0x000000FF", "M-0", "10", "3", "5", "1"), Arrays.asList(first.lblKeysH.getText(),
            first.lblSerialNumber.getText(), first.lblPartNumber.getText(), first.lblHardLimit.getText(),
            first.lblLicInUse.getText(), first.lblHighestUse.getText(), first.lblNumTimeOut.getText()));
        assertEquals("0x12345678", ((KeysRow)applet.vKeysRow.get(1)).lblSerialNumber.getText());
        // types 0, 1 and 2 have names of their own, any other is unknown
        HashSet<String> types = new HashSet<String>();
        for (int i = 0; i < 3; i++)
            types.add(((KeysRow)applet.vKeysRow.get(i)).lblKeyType.getText());
        assertEquals(3, types.size());
        assertFalse(types.contains("Unknown"));
        assertEquals("Unknown", ((KeysRow)applet.vKeysRow.get(3)).lblKeyType.getText());
        // The version label is the bundle text followed directly by ServerVersion.
        assertEquals(TEXTS.getString("mSSPVersionLabel") + "8.1", applet.mSSPVersionLabel.getText());
        assertEquals("* " + TEXTS.getString("mKeyFootNoteLabel"), applet.mKeyFootNoteLabel.getText());
        assertFalse(applet.KeylblError.isVisible());
    }

    @Test
    public void licensePageShowsEachLicense() throws Exception
    {
        LicenseInfoApplet applet = host().start(new LicenseInfoApplet());
        assertEquals(TEXTS.getString("LicAddStaticLabel") + "0x00001A2B", applet.LicAddStaticLabel.getText());
        assertEquals(2, applet.vLicsRow.size());
        LicenseInfoRow first = (LicenseInfoRow)applet.vLicsRow.get(0);
        LicenseInfoRow second = (LicenseInfoRow)applet.vLicsRow.get(1);
        assertEquals(Arrays.asList("1", "0x00FF", "10", "4", "2", "0x11170", "20", "0"), Arrays.asList(
            first.lblLicenseH.getText(), first.lblLicenseID.getText(), first.lblUserLimit.getText(),
            first.lblLicInUse.getText(), second.lblLicenseH.getText(), second.lblLicenseID.getText(),
            second.lblUserLimit.getText(), second.lblLicInUse.getText()));
        assertFalse(applet.LiclblError.isVisible());
    }

    @Test
    public void clientAndCancelPagesShowEachClient() throws Exception
    {
        // Both pages read the same licenseusage.xml, so each of them has two rows.
        LicenseUsagesApplet usages = host().start(new LicenseUsagesApplet());
        CancelInfoApplet cancel = host().start(new CancelInfoApplet());
        assertEquals(TEXTS.getString("LicAddStaticLabel") + "0x00001A2B", usages.LicAddStaticLabel.getText());
        assertEquals(2, usages.vLicenseRow.size());
        assertEquals(2, cancel.vLicenseRow.size());
        LicenseRow row = (LicenseRow)usages.vLicenseRow.get(1);
        CancelLicenseRow cancelRow = (CancelLicenseRow)cancel.vLicenseRow.get(1);
        for (LicenseRow shown : new LicenseRow[] {row, cancelRow})
            assertEquals(Arrays.asList("127.0.0.6", "user2", "2026-12-01 10:02", "702"), Arrays.asList(
                shown.lblClientIP.getText(), shown.lblClientUserName.getText(),
                shown.lblClientLogTime.getText(), shown.lblClientPID.getText()));
        assertEquals("2", cancelRow.ClientID);
        // The check box sits inside its row, and the row sits inside mCenterPanel.
        assertEquals(cancel.mCenterPanel, cancelRow.chkDelete.getParent().getParent());
    }

    @Test
    public void keyNumberOpensItsLicensePage() throws Exception
    {
        TestAppletHost host = host();
        KeyInfoApplet applet = host.start(new KeyInfoApplet());
        // Pressing the heading's label records nothing, because its text still equals headerText.
        // The second key's "2" minus 1 gives ?1.
        press(applet.headingRow.lblKeysH);
        press(((KeysRow)applet.vKeysRow.get(1)).lblKeysH);
        assertEquals(Arrays.asList(base + "licenseinfo.html?1"), host.shown);
    }

    @Test
    public void licenseNumberOpensItsClientPage() throws Exception
    {
        TestAppletHost host = host();
        LicenseInfoApplet applet = host.start(new LicenseInfoApplet());
        // The client page URL carries DeviceID 2 from the file and the license ID in decimal, not
        // in its hex display form.
        press(applet.headingRow.lblLicenseH);
        press(((LicenseInfoRow)applet.vLicsRow.get(1)).lblLicenseH);
        assertEquals(Arrays.asList(base + "licenseUsages.html?2?70000"), host.shown);
    }

    @Test
    public void refreshReloadsThePage() throws Exception
    {
        TestAppletHost host = host();
        // Refreshing the key page reloads the code base itself. The license page reloads with
        // DeviceID 2 taken from its file.
        host.start(new KeyInfoApplet()).mRefresh.doClick();
        host.start(new LicenseInfoApplet()).mRefresh.doClick();
        assertEquals(Arrays.asList(base, base + "licenseinfo.html?2"), host.shown);
    }

    @Test
    public void backGoesUpOnePage() throws Exception
    {
        TestAppletHost host = host();
        // The license page goes back to the key page. The client page and the cancel page both go
        // back to the license page of DeviceID 2.
        host.start(new LicenseInfoApplet()).mBack.doClick();
        host.start(new LicenseUsagesApplet()).mBack.doClick();
        host.start(new CancelInfoApplet()).mBack.doClick();
        assertEquals(Arrays.asList(base, base + "licenseinfo.html?2", base + "licenseinfo.html?2"), host.shown);
    }

    @Test
    public void pagesWithoutDetailsSayNotAvailable() throws Exception
    {
        // Each file keeps its header tags but has no detail elements, so each page shows its
        // not-available text and no rows.
        write("keyinfo.xml", tags("ServerVersion", "8.1"));
        write("licenseinfo.xml", tags("SerialNumber", "1a2b", "DeviceID", "2"));
        write("licenseusage.xml", tags("SerialNumber", "1a2b", "DeviceID", "2", "LicenseID", "255"));
        KeyInfoApplet keys = host().start(new KeyInfoApplet());
        LicenseInfoApplet licenses = host().start(new LicenseInfoApplet());
        LicenseUsagesApplet usages = host().start(new LicenseUsagesApplet());
        assertTrue(keys.KeylblError.isVisible());
        assertEquals(TEXTS.getString("KeylblError"), keys.KeylblError.getText());
        assertEquals(TEXTS.getString("LiclblError"), licenses.LiclblError.getText());
        assertEquals(TEXTS.getString("LicUsageslblError"), usages.LiclblError.getText());
        assertTrue(keys.vKeysRow.isEmpty() && licenses.vLicsRow.isEmpty() && usages.vLicenseRow.isEmpty());
    }

    @Test
    public void brokenOrMissingFileShowsDownloadError() throws Exception
    {
        // The KeyDetails element is never closed, so the key page reports the XML file error.
        write("keyinfo.xml", "<KeyDetails><SerialNumber>255</SerialNumber>");
        assertEquals(TEXTS.getString("XMLKeyFileError"), host().start(new KeyInfoApplet()).KeylblError.getText());
        new File(folder.getRoot(), "licenseusage.xml").delete();
        LicenseUsagesApplet usages = host().start(new LicenseUsagesApplet());
        assertEquals(TEXTS.getString("LicUsagesFileError"), usages.LiclblError.getText());
        // the license page reloads itself five times before it gives up
        new File(folder.getRoot(), "licenseinfo.xml").delete();
        TestAppletHost host = host();
        LicenseInfoApplet licenses = null;
        // These are six fresh applets on one host: the first five each record a reload and the
        // sixth shows the file error. Only the prefix of the fifth URL is checked, not its query.
        for (int i = 0; i < 6; i++)
            licenses = host.start(new LicenseInfoApplet());
        assertEquals(5, host.shown.size());
        assertTrue(host.shown.get(4).startsWith(base + "licenseinfo.html?"));
        assertEquals(TEXTS.getString("LicFileError"), licenses.LiclblError.getText());
    }
}
