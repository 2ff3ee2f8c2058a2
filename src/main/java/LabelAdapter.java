/*
 * Relays mouse enter, exit and press events from a label to the KeysRow given at construction, by
 * calling that row's matching methods.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//LabelAdapter dedicated to handle mouseevents on the labels
class LabelAdapter extends java.awt.event.MouseAdapter
{
    KeysRow adaptee;
    LabelAdapter(KeysRow adaptee)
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
        adaptee.lblKeysH_mousePressed(e);
    }
}
