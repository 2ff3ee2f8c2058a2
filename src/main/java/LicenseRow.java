import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * License usage panel: the heading row of the client table, or one client using the license
 */
class LicenseRow extends JPanel
{
    ResourceBundle resourceBundle; //Resource bundle represents internationalization language
    JLabel lblClientIP = new JLabel();
    JLabel lblClientUserName = new JLabel();
    JLabel lblClientLogTime = new JLabel();
    JLabel lblClientPID = new JLabel();
    GridLayout gridLayout1 = new GridLayout();
    boolean isResourceBundleFound = false;
    Color lblColor;

    /**
     * Default constructor of the class
     */
    public LicenseRow()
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
            // The bundle counts as found only if it holds "key". A client label key missing from
            // it later throws out of jbInit.
            resourceBundle.getString("key");
            isResourceBundleFound = true;
        }
        catch (MissingResourceException ex)
        {
            isResourceBundleFound = false;
        }

        // A default GridLayout is a single row, so each label added becomes one more equal-width
        // column.
        this.setLayout(gridLayout1);
        this.setBackground(Color.white);
        // Index -1 appends, so the columns appear in this order. CancelLicenseRow then inserts its
        // own column at 0.
        addLabel(lblClientIP, "lblClientIP", "Client Address", -1);
        addLabel(lblClientUserName, "lblClientUserName", "User Name", -1);
        addLabel(lblClientLogTime, "lblClientLogTime", "Client login time", -1);
        addLabel(lblClientPID, "lblClientPID", "Client Process ID", -1);
    }

    /* Sets the text of the bundle key, or the English text, and adds the label at index */
    void addLabel(JLabel label, String key, String text, int index)
    {
        // When a bundle was found, a key missing from it throws MissingResourceException. From
        // CancelLicenseRow's heading row, that exception leaves its constructor.
        label.setText(isResourceBundleFound ? resourceBundle.getString(key) : text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(lblColor));
        label.setFont(new Font("Serif", Font.BOLD, 14));
        label.setForeground(lblColor);
        // index is the insertion position in the panel: -1 appends the label, and 0 puts it first.
        this.add(label, index);
    }
} //LicenseRow class
