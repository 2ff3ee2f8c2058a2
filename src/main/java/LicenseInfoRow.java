/*
 * Builds a white one-row panel of four bold, bordered labels. Their texts come from the
 * AppletResources bundle, or from English defaults when the bundle or its "key" entry is missing.
 * The header label's text at build time is kept as headerText, and while that label shows anything
 * else it behaves as a link. LicLabelAdapter forwards its mouse events here: entering and leaving
 * swap the panel cursor and the label border. A press builds a licenseUsages.html URL under
 * codeBase that carries the device and license IDs, and asks the parent applet's context to show
 * it.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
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
 * License Info panel contains Labels with header names
 * of the license information
 */
class LicenseInfoRow extends JPanel
{
    ResourceBundle resourceBundle; //Resource bundle represents internationalization language
    JLabel lblLicenseH = new JLabel();
    JLabel lblLicenseID = new JLabel();
    JLabel lblUserLimit = new JLabel();
    JLabel lblLicInUse = new JLabel();
    /**
     * serialNumber and this deviceID field are not read in this class; LicenseID is the ID put in
     * the usage URL, while the device ID there comes from LicenseInfoApplet.DeviceID.
     */
    int serialNumber;
    int deviceID;
    int LicenseID;
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Yellow one-pixel border put on the header label while the pointer is over it as a link.
     */
    Border m_activeBorder = new MatteBorder(1, 1, 1, 1, Color.yellow);
    URL codeBase;
    LicenseInfoApplet parent;
    /**
     * Set true only when the bundle loads and holds a "key" entry; it chooses between the bundle
     * texts and the English defaults.
     */
    boolean isResourceBundleFound = false;
    Color lblColor;
    Color borderColor;
    /**
     * Text of lblLicenseH captured at the end of label setup; the current text is compared against
     * it to decide whether the label acts as a link.
     */
    String headerText;

    /**
     * Default constructor of the class
     */
    public LicenseInfoRow()
    {
        try
        {
            // Any exception from layout is printed and swallowed, so the panel may be left partly
            // built.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructor with parameter
     */
    public LicenseInfoRow(LicenseInfoApplet parent,URL codeBase)
    {
        try
        {
            // Both are read only by displayLicenseUsagesDetails; the no-argument constructor
            // leaves them null.
            this.codeBase = codeBase;
            this.parent = parent;
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /*Function used to Layout all the components of the class*/
    private void jbInit() throws Exception
    {
        try
        {
            // Mac and Vista get a fixed dark blue for text and borders; other systems take the
            // desktop's active caption color for the labels.
            if (System.getProperty("os.name").indexOf ("Mac") != -1)
            {
                lblColor = new Color(0, 0, 90);
                borderColor = new Color(0, 0, 90);
            }
            else if (System.getProperty("os.name").indexOf ("Vista") != -1)
            {
                lblColor = new Color(0, 0, 90);
                borderColor = new Color(0, 0, 90);
            }
            else
            {
                lblColor = SystemColor.activeCaption;
                borderColor = Color.lightGray;
            }

            // getBundle throws MissingResourceException when no AppletResources bundle is found,
            // which sends setup to the English defaults.
            resourceBundle = ResourceBundle.getBundle("AppletResources");
            // The value is discarded; this lookup only checks that the bundle has a "key" entry,
            // and throws MissingResourceException otherwise.
            resourceBundle.getString("key");
            isResourceBundleFound = true;
        }
        catch	(MissingResourceException ex)
        {
            isResourceBundleFound = false;
        }
        catch (NullPointerException ne)
        {
            isResourceBundleFound = false;
        }
        if(isResourceBundleFound)
        {
            // These four keys must exist as well; a missing one throws out of jbInit, because this
            // lookup is outside the try, and reaches the constructor's catch.
            lblLicenseH.setText(resourceBundle.getString("lblLicenseH"));
            lblLicenseID.setText(resourceBundle.getString("lblLicenseID"));
            lblUserLimit.setText(resourceBundle.getString("lblUserLimit"));
            lblLicInUse.setText(resourceBundle.getString("lblLicInUse"));
        }
        else
        {
            lblLicenseH.setText("License#");
            lblLicenseID.setText("License ID");
            lblUserLimit.setText("User Limit");
            lblLicInUse.setText("Model Number");
        }
        // chageCursorHand, chageCursorDefault and lblLicenseH_mousePressed ignore a label that
        // still shows this header text.
        headerText = lblLicenseH.getText();
        lblLicenseH.addMouseListener(new LicLabelAdapter(this));

        // GridLayout puts the labels left to right in the order they are added, each in an equal
        // cell; it does not use the GridBagConstraints passed to add.
        this.setLayout(gridLayout1);
        this.setBackground(Color.white);

        this.add(lblLicenseH,       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lblLicenseH.setHorizontalAlignment(SwingConstants.CENTER);

        this.add(lblLicenseID,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lblLicenseID.setHorizontalAlignment(SwingConstants.CENTER);

        this.add(lblUserLimit,      new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lblUserLimit.setHorizontalAlignment(SwingConstants.CENTER);

        this.add(lblLicInUse,       new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lblLicInUse.setHorizontalAlignment(SwingConstants.CENTER);

        lblLicenseH.setBorder(BorderFactory.createLineBorder(lblColor));
        lblLicenseH.setFont(new Font("Serif", Font.BOLD, 16));
        lblLicenseH.setForeground(lblColor);

        lblLicenseID.setBorder(BorderFactory.createLineBorder(lblColor));
        lblLicenseID.setFont(new Font("Serif", Font.BOLD, 16));
        lblLicenseID.setForeground(lblColor);

        lblUserLimit.setBorder(BorderFactory.createLineBorder(lblColor));
        lblUserLimit.setFont(new Font("Serif", Font.BOLD, 16));
        lblUserLimit.setForeground(lblColor);

        lblLicInUse.setBorder(BorderFactory.createLineBorder(lblColor));
        lblLicInUse.setFont(new Font("Serif", Font.BOLD, 16));
        lblLicInUse.setForeground(lblColor);
    }


    /*LblLicenseInformatiion mouse Entered*/
    void chageCursorHand(MouseEvent e)
    {
        // Only a label whose text is not the header text gets the hand cursor and yellow
        // border, marking it as a link.
        if(lblLicenseH.getText().compareTo(headerText)!=0)
        {
            // The cursor is set on the whole panel, not only on the label.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lblLicenseH.setBorder(m_activeBorder);
            lblLicenseH.repaint();
        }
    }

    /*lblLicenseInformation moused Exited*/
    void chageCursorDefault(MouseEvent e)
    {
        // Same test as on entry, so the cursor and border set there are put back here, restoring
        // the line border from jbInit.
        if(lblLicenseH.getText().compareTo(headerText)!=0)
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            lblLicenseH.setBorder(BorderFactory.createLineBorder(lblColor));
            lblLicenseH.repaint();
        }
    }


    /*This function is used to call the next applet from the current one*/
    void displayLicenseUsagesDetails()
    {
        try
        {
            URL licenseUsageurl;
            // This local deviceID shadows the field and is taken from the static
            // LicenseInfoApplet.DeviceID.
            String licenseID = Integer.toString(LicenseID);
            String deviceID = Integer.toString(LicenseInfoApplet.DeviceID);
            // The two IDs follow separate '?' marks: for DeviceID 3 and LicenseID 17 the URL ends
            // in licenseUsages.html?3?17, appended directly to codeBase's text.
            licenseUsageurl = new URL(codeBase+"licenseUsages.html"+"?"+deviceID+"?"+licenseID);
            System.out.println(licenseUsageurl);
            // showDocument asks the browser hosting the applet to load the page; a null parent
            // fails here and lands in the catch.
            parent.getAppletContext().showDocument(licenseUsageurl);
        }
        catch (Exception e)
        {
            System.out.println("Error in downloading the second Applet.");
            e.printStackTrace();
        }
    }

    /* Show the LicenseUsage page and display License Usages details */
    void lblLicenseH_mousePressed(MouseEvent e)
    {
        // A press while the label still shows the header text does nothing.
        if(lblLicenseH.getText().compareTo(headerText)!=0)
            displayLicenseUsagesDetails();
    }
} //LicenseInfoRow class
