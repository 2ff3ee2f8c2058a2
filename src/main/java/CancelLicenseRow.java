import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * License usage panel with a first column to tick the client for canceling: the heading row
 * when made with true, otherwise one client
 */
class CancelLicenseRow extends LicenseRow
{
    JCheckBox chkDelete = new JCheckBox();
    /** the client's ID, sent to the server when the row is ticked */
    String ClientID;

    public CancelLicenseRow()
    {
        this(false);
    }

    public CancelLicenseRow(boolean isHeading)
    {
        // The superclass constructor has already added the four client labels, so index 0 makes
        // this the first column in both the heading row and the client rows.
        if (isHeading)
        {
            addLabel(new JLabel(), "lblDelete", "Cancel", 0);
        }
        else
        {
            chkDelete.setBackground(Color.white);
            chkDelete.setHorizontalAlignment(SwingConstants.CENTER);
            this.add(chkDelete, 0);
        }
    }
} //CancelLicenseRow class
