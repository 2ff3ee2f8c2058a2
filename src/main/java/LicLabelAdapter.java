/*
 * Relays mouse enter, exit and press events from the header label to its LicenseInfoRow, whose
 * methods act only once the label shows something other than the header text.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//LicLabelAdapter dedicated to handle mouseevents on the labels
class LicLabelAdapter extends java.awt.event.MouseAdapter
{
    LicenseInfoRow adaptee;
    LicLabelAdapter(LicenseInfoRow adaptee)
    {
        this.adaptee = adaptee;
    }
    public void mouseEntered(MouseEvent e)
    {
        adaptee.chageCursorHand(e);
    }
    public void mouseExited(MouseEvent e)
    {
        adaptee.chageCursorDefault(e);
    }
    public void mousePressed(MouseEvent e)
    {
        adaptee.lblLicenseH_mousePressed(e);
    }
}
