import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Keys panel: the heading row of the key table, or one key of it whose number opens the
 * license page of that key
 */
class KeysRow extends JPanel
{
    ResourceBundle resourceBundle; //Resource bundle represents internationalization language
    JLabel lblKeysH = new JLabel();
    JLabel lblKeyType = new JLabel();
    JLabel lblSerialNumber = new JLabel();
    JLabel lblPartNumber = new JLabel();
    JLabel lblHardLimit = new JLabel();
    JLabel lblLicInUse = new JLabel();
    JLabel lblHighestUse = new JLabel();
    JLabel lblNumTimeOut = new JLabel();
    int serialNumber;
    GridLayout gridLayout1 = new GridLayout();
    Border m_activeBorder = new MatteBorder(1, 1, 1, 1, Color.yellow);
    URL codeBase;
    KeyInfoApplet parent;
    boolean isResourceBundleFound = false;
    Color lblColor;
    String headerText; // the text jbInit gives lblKeysH; only the heading row keeps it

    /**
     * Default constructor of the class: the heading row
     */
    public KeysRow()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructor with parameter: a key row
     */
    public KeysRow(KeyInfoApplet parent, URL codeBase)
    {
        // this() lays out the heading texts first. codeBase and parent stay null in the heading
        // row; the handlers use them only when lblKeysH no longer shows headerText.
        this();
        this.codeBase = codeBase;
        this.parent = parent;
    }

    /*Function used to Layout all the components of the class*/
    private void jbInit() throws Exception
    {
        if (System.getProperty("os.name").indexOf("Mac") != -1
            || System.getProperty("os.name").indexOf("Vista") != -1)
            lblColor = new Color(0, 0, 90);
        else
            lblColor = SystemColor.activeCaption;

        try
        {
            resourceBundle = ResourceBundle.getBundle("AppletResources");
            // This probe makes the bundle count as found only if it holds "key". A label key
            // missing from the bundle later throws out of jbInit, so the labels after it are never
            // added.
            resourceBundle.getString("key");
            isResourceBundleFound = true;
        }
        catch (MissingResourceException ex)
        {
            isResourceBundleFound = false;
        }

        // The bundle keys are the names of the labels; the texts are the English headings.
        JLabel[] labels = {lblKeysH, lblKeyType, lblSerialNumber, lblPartNumber,
            lblHardLimit, lblLicInUse, lblHighestUse, lblNumTimeOut};
        // keys and texts must stay parallel to labels. Index i in each array is the same column,
        // in the order the columns are added.
        String[] keys = {"lblKeysH", "lblKeyType", "lblSerialNumber", "lblPartNumber",
            "lblHardLimit", "lblLicInUse", "lblHighestUse", "lblNumTimeOut"};
        String[] texts = {"Keys#", "Key Type", "Serial Number", "Model Number",
            "Hard Limit", "Licenses-In-Use", "Highest Used", "Time-Outs "};

        this.setLayout(gridLayout1);
        this.setBackground(Color.white);
        for (int i = 0; i < labels.length; i++)
        {
            labels[i].setText(isResourceBundleFound ? resourceBundle.getString(keys[i]) : texts[i]);
            labels[i].setHorizontalAlignment(SwingConstants.CENTER);
            labels[i].setBorder(BorderFactory.createLineBorder(lblColor));
            labels[i].setFont(new Font("Serif", Font.BOLD, 14));
            labels[i].setForeground(lblColor);
            this.add(labels[i]);
        }
        // This is read after the texts are set, so it holds the heading in whichever language was
        // used. Any row whose lblKeysH differs from it is treated as a key row.
        headerText = lblKeysH.getText();
        lblKeysH.addMouseListener(new LabelAdapter(this));
    }

    /*lblKeysH mouse Entered*/
    void chageCursorHand(MouseEvent e)
    {
        // The heading row never reacts, because its lblKeysH keeps headerText.
        if(lblKeysH.getText().compareTo(headerText)!=0)
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lblKeysH.setBorder(m_activeBorder);
            lblKeysH.repaint();
        }
    }

    /*lblKeysH mouse Exited*/
    void chageCursorDefault(MouseEvent e)
    {
        if(lblKeysH.getText().compareTo(headerText)!=0)
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            lblKeysH.setBorder(BorderFactory.createLineBorder(lblColor));
            lblKeysH.repaint();
        }
    }

    /* Show the license page of this key */
    void lblKeysH_mousePressed(MouseEvent e)
    {
        if(lblKeysH.getText().compareTo(headerText)!=0)
        {
            try
            {
                // Keys are numbered from 1; the page takes the key's zero-based place.
                int deviceID = Integer.parseInt(lblKeysH.getText()) - 1;
                URL licenseInfoUrl = new URL(codeBase + "licenseinfo.html" + "?" + deviceID);
                System.out.println(licenseInfoUrl);
                parent.getAppletContext().showDocument(licenseInfoUrl);
            }
            catch (Exception ex)
            {
                System.out.println("Error in downloading the second Applet.");
                ex.printStackTrace();
            }
        }
    }
} //KeysRow class
