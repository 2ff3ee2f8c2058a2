import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal dialog asking for the password that cancels license sessions. state is 1 when it was
 * closed with OK or Enter in the field, 0 when it was closed any other way.
 */
class CPasswordDlg extends JDialog implements ActionListener
{
    JPasswordField mPassword = new JPasswordField(20);
    JButton mOK = new JButton("OK");
    JButton mCancel = new JButton("Cancel");
    int state = 0;

    public CPasswordDlg()
    {
        // A null owner with modal set to true makes setVisible(true) block the caller until the
        // dialog is hidden, so state can be read right after that call.
        super((Frame)null, "Password", true);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(mOK);
        buttons.add(mCancel);
        this.getContentPane().setLayout(new GridLayout(3, 1));
        this.getContentPane().add(new JLabel("Password:"));
        this.getContentPane().add(mPassword);
        this.getContentPane().add(buttons);
        mPassword.addActionListener(this);
        mOK.addActionListener(this);
        mCancel.addActionListener(this);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /* Opening the dialog starts again from state 0; it returns when the dialog closes */
    public void setVisible(boolean visible)
    {
        if (visible)
            state = 0;
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Both Enter in the password field and OK arrive here, so only Cancel leaves state at 0.
        // Closing with the window's close box never calls this, so state also stays 0 then.
        if (e.getSource() != mCancel)
            state = 1;
        setVisible(false);
    }

    public String getPassword()
    {
        return new String(mPassword.getPassword());
    }
} //CPasswordDlg class
