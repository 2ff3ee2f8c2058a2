/*
 * Shows the clients that currently hold licenses and lets the user cancel chosen ones with a
 * password-checked exchange with the server. On init, jbInit picks colors and text (from the
 * AppletResources bundle when it loads), builds the north, center and south panels, downloads
 * licenseusage.xml from the code base, and reads the serial number, device ID, license ID and one
 * CancelLicenseRow per LicenseDetails entry, which fillRow fills by index. The delete button
 * gathers the ClientIDs of checked rows into licenseIdVector, allows 1 to 10 of them, asks for a
 * password through CPasswordDlg and calls deleteLicense. deleteLicense runs three send/receive
 * rounds through CMessage, and parseAndProcessMessage turns each reply into the next request. On
 * success, on a failed parse and on I/O or security errors, the applet returns to licenseinfo.html
 * through goBack.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 *This Applet is invoked when the licenses are to be cancelled from the licenses
 *in use list
 */
public class CancelInfoApplet extends Applet implements ActionListener {
    /**
     * Setup is done in init and jbInit, which the applet host calls after construction, so the
     * constructor does nothing.
     */
    public CancelInfoApplet() {}
    
    /**
     * Appended to the code base string to form the download URL, so it is resolved relative to the
     * applet's directory.
     */
    public static final String LICENSE_USAGE_XML_FILE = "licenseusage.xml";
    /**
     * Becomes true only when the AppletResources bundle loads and contains the probe key "key"; it
     * chooses between bundle texts and the built-in English defaults in jbInit.
     */
    boolean isResourceBundleFound = false;
    JPanel mCenterPanel = new JPanel();
    JPanel mSouthPanel = new JPanel();
    JPanel mNorthPanel = new JPanel();
    JLabel LicLine1Heading = new JLabel();
    JLabel LicAddStaticLabel = new JLabel();
    Label mLicTopHeadingLabel = new Label();
    JLabel LiclblError = new JLabel();
    Label mCopyrightLabel = new Label();
    /**
     * Built with true and placed at grid row 0 of mCenterPanel, so data rows start at grid row 1.
     */
    CancelLicenseRow headingRow = new CancelLicenseRow(true);//heading of the table
    String tmpString = "";
    /**
     * Filled by appending each line from readLine, which drops the line terminators, so the whole
     * file ends up as one line of text.
     */
    String xmlBuffer = "";       // string for storing the XML file
    /**
     * Row i here matches the i-th value of every per-client tag list in fillRow, and
     * mDelete_actionPerformed scans rows in this same order.
     */
    Vector vLicenseRow = new Vector(2, 1);   // rows for the license use information
    /**
     * Scratch list reused for every tag lookup; each getXMLTagValue call replaces its contents.
     */
    Vector tmpVector = new Vector(2, 1);     //holds the XML file tags values
    CancelLicenseRow LicenseUseDetails;
    JButton mBack = new JButton();
    JButton mDelete = new JButton();
    /** password dialog box*/
    CPasswordDlg pwdDialog = new CPasswordDlg();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayoutNorth = new GridBagLayout();

    /**
     * Chosen in jbInit from the os.name property.
     */
    Color lblColor;
    Color borderColor;
    /**
     * ClientIDs of the checked rows; it must still be filled while deleteLicense runs, because the
     * type 11 reply handling serializes it and sends its size.
     */
    Vector licenseIdVector = new Vector(2, 1);
    /**
     * Set by setAppletCodeBase; each CMessage.open in deleteLicense connects against it, and it
     * stays null if getCodeBase failed.
     */
    URL codeBase;   
    
    /**
     * Used by goBack as the query string; stays 0 when the XML has no DeviceID, because only
     * strDeviceID is set on that path.
     */
    int DeviceID;
    /**
     * Sent as text in the delete request; "0" when the tag is missing.
     */
    String strDeviceID;
    int LicenseID;
    /**
     * Sent beside strDeviceID in the delete request; "0" when no LicenseID tag exists.
     */
    String strLicenseID;

    /** the serial number */
    String keySerialNumber;
    /** the password */
    String password = null;
    /**
     * English defaults, replaced by Min_Error_Msg and Max_Error_Msg when the bundle is found.
     */
    String MinErrorMsgStr="Please select the licenses to be canceled.";
    String MaxErrorMsgStr="You cannot cancel more than 10 licenses in one attempt.";
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    ResourceBundle resourceBundle;
    
    /**
     * Any exception is printed and codeBase keeps its previous value, which is null on first use.
     */
    private void setAppletCodeBase() {
        try {
            codeBase = this.getCodeBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * If jbInit throws, the stack trace is printed and the page shows whatever was built before
     * the failure.
     */
    public void init() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //method for padding serial number
    public static String PadSerialNumber(String srcStr) {
        String Key=srcStr.toUpperCase();
        //KeySerialNumLength is the length of the padded serial number
        int i,KeySerialNumLength=8;
        i=KeySerialNumLength-Key.length();
        for(;i>0;i--) {
            Key="0"+Key;
        }
        Key="0x"+Key;
        return Key;
    }
    
    /**
     * For each of five tags it fetches the whole value list once and writes value i into row i.
     * This relies on the XML giving each tag in the same order as the LicenseDetails entries. Any
     * exception, such as a list shorter than the row count, is swallowed silently: filling stops
     * and the rows are not placed on the panel.
     */
    private void fillRow(int iLicenseDetailsCount) {
        XMLParser objXMLParser = new XMLParser();
        try {
            CancelLicenseRow licenseRow;// object for the license use information
            //filling the client ip address field
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"ClientIPAddress");
            for (int i = 0;
            i < iLicenseDetailsCount;
            i++) {
                licenseRow = (CancelLicenseRow)vLicenseRow.get(i);
                String lipaddress = tmpVector.elementAt(i).toString();
                licenseRow.lblClientIP.setText(lipaddress);
            }
            //filling the user name field
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"ClientUserName");
            // ClientUserName is the only tag checked for absence; when it is missing, the user
            // name labels keep their initial text.
            if(!tmpVector.isEmpty()) {
                for (int i = 0;
                i < iLicenseDetailsCount;
                i++) {
                    licenseRow = (CancelLicenseRow)vLicenseRow.get(i);
                    String lipUserName = tmpVector.elementAt(i).toString();
                    licenseRow.lblClientUserName.setText(lipUserName);
                }
            }
            //filling the log time field
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"ClientLogTime");
            for (int i = 0;
            i < iLicenseDetailsCount;
            i++) {
                licenseRow = (CancelLicenseRow)vLicenseRow.get(i);
                String lipLogTime = tmpVector.elementAt(i).toString();
                licenseRow.lblClientLogTime.setText(lipLogTime);
            }
            //filling the PID field
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"ClientProcessID");
            for (int i = 0;
            i < iLicenseDetailsCount;
            i++) {
                licenseRow = (CancelLicenseRow)vLicenseRow.get(i);
                String lipPID = tmpVector.elementAt(i).toString();
                licenseRow.lblClientPID.setText(lipPID);
            }
            //filling the Client ID field
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"ClientID");
            for (int i = 0;
            i < iLicenseDetailsCount;
            i++) {
                licenseRow = (CancelLicenseRow)vLicenseRow.get(i);
                String lipClientID = tmpVector.elementAt(i).toString();
                // The ClientID is kept on the row but not shown; it is the value sent to the
                // server when the row is checked.
                licenseRow.ClientID =lipClientID;
            }
            // j runs one ahead of i because grid row 0 holds headingRow; for example, row index 0
            // goes to gridy 1.
            for (int i = 0, j = 1;
            i < iLicenseDetailsCount;
            i++, j++) {
                mCenterPanel.add((CancelLicenseRow)vLicenseRow.get(i),
                new GridBagConstraints(0, j, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
                // With fewer than 10 rows, an empty panel with weighty 1.0 is added at the last
                // row's grid cell to take up the spare height and keep the rows at the top. For
                // example, 3 rows sit at gridy 1 to 3 and the filler also goes at gridy 3. With 10
                // or more rows no filler is added.
                if ((i ==iLicenseDetailsCount-1)&&(iLicenseDetailsCount<10)) {
                    mCenterPanel.add(new JPanel(),
                    new GridBagConstraints(0, j, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Order matters here: text and colors are set first, then the layout is built, and only then
     * is the XML downloaded and the rows added to the existing mCenterPanel.
     */
    private void jbInit() throws Exception {
        // A dark blue is used when os.name contains "Mac" or "Vista"; otherwise the system
        // active-caption color and light gray are used.
        if ((System.getProperty("os.name").indexOf("Mac")) != -1) {
            lblColor = new Color(0,0,90);
            borderColor = new Color(0,0,90);
        } else if ((System.getProperty("os.name").indexOf("Vista")) != -1) {
            lblColor = new Color(0,0,90);
            borderColor = new Color(0,0,90);
        } else {
            lblColor = SystemColor.activeCaption;
            borderColor =  Color.lightGray;
        }
        // English defaults for texts that are not held in fields; they are overwritten when the
        // bundle is found.
        String KeyIdentifier="Serial Number: ";
        String clientinfo ="Information about the clients using the licenses is not available.";
        String errclientinfo = "Error in downloading the client information file.";
        JScrollPane sp=new JScrollPane();
        try{
            // getString throws MissingResourceException for an absent key, so the bundle counts as
            // found only if it contains "key". After that, a missing key on any later getString
            // escapes jbInit and skips the rest of the setup.
            resourceBundle=ResourceBundle.getBundle("AppletResources");
            resourceBundle.getString("key");
            isResourceBundleFound=true;
        }
        catch(MissingResourceException ex){
            isResourceBundleFound=false;
        }
        catch(java.lang.NullPointerException ne){
            isResourceBundleFound=false;
        }
        if(isResourceBundleFound){
            mLicTopHeadingLabel.setText(resourceBundle.getString("mLicCancelTopLabel"));
            LicLine1Heading.setText(resourceBundle.getString("CancelLicHeading1"));
            mCopyrightLabel.setText(resourceBundle.getString("mCopyrightLabel"));
            mBack.setText(resourceBundle.getString("mBack"));
            mDelete.setText(resourceBundle.getString("mDelete"));
            KeyIdentifier= resourceBundle.getString("LicAddStaticLabel");
            clientinfo= resourceBundle.getString("LicUsageslblError");
            errclientinfo= resourceBundle.getString("LicUsagesFileError");
            MinErrorMsgStr= resourceBundle.getString("Min_Error_Msg");
            MaxErrorMsgStr= resourceBundle.getString("Max_Error_Msg");
        }
        else{
            mLicTopHeadingLabel.setText("Sentinel Keys License Monitor > License Information > Cancel License");
            LicLine1Heading.setText("Select the license(s) to be canceled using the check box(es) and click Cancel License Session button shown at the bottom of this Web page.");
            mCopyrightLabel.setText("Copyright (c) 2008 Example Corp.");
            mBack.setText("Back");
            mDelete.setText("Cancel License Session");
        }
        // Must run before deleteLicense, which opens every connection against codeBase.
        setAppletCodeBase();
        this.setLayout(gridBagLayout2);
        mLicTopHeadingLabel.setBackground(lblColor);
        mLicTopHeadingLabel.setFont(new Font("Serif", Font.BOLD, 24));
        mLicTopHeadingLabel.setForeground(Color.white);
        LicAddStaticLabel.setBackground(Color.white);
        LicAddStaticLabel.setFont(new Font("Serif", Font.BOLD, 15));
        LicAddStaticLabel.setForeground(lblColor);
        mCenterPanel.setLayout(gridBagLayout3);
        LicLine1Heading.setBackground(Color.white);
        LicLine1Heading.setFont(new Font("Serif", Font.BOLD, 14));
        LicLine1Heading.setForeground(lblColor);
        mCopyrightLabel.setBackground(Color.white);
        mCopyrightLabel.setFont(new Font("Serif", Font.PLAIN, 14));
        mCopyrightLabel.setForeground(lblColor);
        mBack.setMinimumSize(new Dimension(90, 25));
        mBack.setPreferredSize(new Dimension(90, 25));
        mBack.setForeground(lblColor);
        mBack.addActionListener(this);
        mBack.setVisible(true);
        mDelete.setMinimumSize(new Dimension(180, 25));
        mDelete.setPreferredSize(new Dimension(180, 25));
        mDelete.setForeground(lblColor);
        mDelete.setVisible(true);
        mDelete.addActionListener(this);
        LiclblError.setBackground(Color.white);
        LiclblError.setFont(new Font("Serif", Font.BOLD, 14));
        LiclblError.setForeground(Color.red);
        LiclblError.setVisible(false);
        setBackground(Color.white);
        setForeground(Color.white);
        mCenterPanel.setBackground(Color.white);
        mCenterPanel.setForeground(Color.black);
        mSouthPanel.setBackground(Color.white);
        mSouthPanel.setLayout(gridBagLayout1);
        mNorthPanel.setLayout(gridBagLayoutNorth);
        mNorthPanel.setBackground(Color.white);
        // Minimum, preferred and maximum sizes are all 500x501, so the scroll pane asks for a
        // fixed size.
        sp.setMaximumSize(new Dimension(500,501) );
        sp.setMinimumSize( new Dimension(500, 501) );
        sp.setPreferredSize( new Dimension(500, 501) );
        
        mCenterPanel.add(headingRow,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
        mSouthPanel.add(mCopyrightLabel,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
        mSouthPanel.add(mBack,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
        mSouthPanel.add(mDelete,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
        mSouthPanel.setVisible(true);
        // position the elements on the page
        this.add(sp, new GridBagConstraints(0, 1,1,1,1.0,1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(17,5,15,5), 0, 0));
        sp.getViewport().add(mCenterPanel,null);
        sp.setBorder(BorderFactory.createEmptyBorder());
        this.add(mSouthPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
        this.add(mNorthPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 5, 5), 0, 0));
        mNorthPanel.add(mLicTopHeadingLabel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
        mNorthPanel.add(LicAddStaticLabel,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
        mNorthPanel.add(LicLine1Heading,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
        mNorthPanel.add(LiclblError,new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
        // Any exception in this block shows errclientinfo and adds a filler panel. This includes a
        // bad URL, a failed read, a missing SerialNumber (elementAt(0) on an empty list) and a
        // non-numeric DeviceID or LicenseID. The finally block closes the reader either way.
        BufferedReader br=null;
        try {
            // Built by string concatenation, so it depends on the code base string ending with a
            // path separator.
            URL url=new URL(this.getCodeBase()+ LICENSE_USAGE_XML_FILE);
            br=new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while((line=br.readLine())!=null) {
                xmlBuffer+=line;
            }
            XMLParser objXMLParser = new XMLParser();
            System.out.println("URL = "+url);
            System.out.println(xmlBuffer);
            //getting the serial number from the xml file
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"SerialNumber");
            // SerialNumber is required: with no such tag, elementAt(0) throws and the catch below
            // shows the download error text.
            keySerialNumber= tmpVector.elementAt(0).toString();
            String strKeySerialNumber=PadSerialNumber(keySerialNumber);
            String strLicAddStaticLabel=KeyIdentifier+strKeySerialNumber;
            LicAddStaticLabel.setText(strLicAddStaticLabel);
            //getting the Device ID from the xml file
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"DeviceID");
            // When DeviceID is absent, the text form becomes "0" and the int keeps its default 0.
            // When present, parseInt must succeed or the download error path is taken.
            if(tmpVector.isEmpty()) {
                strDeviceID="0";
            } else {
                strDeviceID=tmpVector.elementAt(0).toString();
                DeviceID=Integer.parseInt(strDeviceID);
            }
            //getting the License ID from the xml file
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"LicenseID");
            if(tmpVector.isEmpty()) {
                strLicenseID="0";
            } else {
                strLicenseID=tmpVector.elementAt(0).toString();
                LicenseID=Integer.parseInt(strLicenseID);
            }
            //getting the license details from the xml file
            tmpVector =objXMLParser.getXMLTagValue(xmlBuffer,"LicenseDetails");
            // With no LicenseDetails entries, the "not available" message is shown and a weighty
            // 1.0 filler is added at grid row 0, beside the heading, so the heading stays at the
            // top.
            if(tmpVector.isEmpty()) {
                LiclblError.setText(clientinfo);
                LiclblError.setVisible(true);
                mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
            } else {
                // The rows must exist before fillRow runs, because it reads them from vLicenseRow
                // by index.
                int iLicenseDetailsCount=tmpVector.size();
                for (int i=0;i<iLicenseDetailsCount;i++) {
                    LicenseUseDetails = new CancelLicenseRow();
                    vLicenseRow.add(LicenseUseDetails);
                }
                fillRow(iLicenseDetailsCount);
            }
        } catch(Exception e) {
            LiclblError.setText(errclientinfo);
            LiclblError.setVisible(true);
            mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        } finally {
            try {
                if (br!=null) br.close();
            } catch(Exception e) {
            }
        }
    }
    
    public void start() {
    }
    
    public void stop() {
    }
    
    public void destroy() {
    }
    
    /** transfer control back to the license information panel */
    void goBack() {
        try {
            String stringId = Integer.toString(DeviceID);
            URL licenseInfoUrl = new URL(this.getCodeBase() + "licenseinfo.html" +"?"+ stringId );
            System.out.println("Back = " + licenseInfoUrl);
            getAppletContext().showDocument(licenseInfoUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    void mBack_actionPerformed(ActionEvent e) {
        goBack();
    }
    
    /**
     * Collects ClientIDs of checked rows in row order. 0 selected shows MinErrorMsgStr and 11 or
     * more shows MaxErrorMsgStr, so 10 is the most accepted. pwdDialog.state is read right after
     * setVisible returns, and deleteLicense runs only when it equals 1. The list is cleared at
     * both ends so each attempt starts empty.
     */
    void mDelete_actionPerformed(ActionEvent e) {
        licenseIdVector.clear();
        if (!vLicenseRow.isEmpty()) {
            for (int i=0;i<vLicenseRow.size();i++) {
                if(((CancelLicenseRow)vLicenseRow.elementAt(i)).chkDelete.isSelected()) {
                    licenseIdVector.addElement(((CancelLicenseRow)vLicenseRow.elementAt(i)).ClientID);
                }
            }
        }
        if(licenseIdVector.isEmpty()) {
            JOptionPane.showMessageDialog(this,MinErrorMsgStr);
            return;
        }
        if (licenseIdVector.size()>10) { //restrict remove of licenses upto 10
            JOptionPane.showMessageDialog(this,MaxErrorMsgStr);
            return;
        }
        pwdDialog.setVisible(true);
        if(pwdDialog.state==1) {
            password = pwdDialog.getPassword();
            deleteLicense();
        }
        licenseIdVector.clear();
    }
    /**
     * Parses a received level-1 message of [type, error, data] and appends the next message to
     * send to sbSendData. It returns false when CMessage reports an error or the type is unknown.
     * Type 10 builds the delete request, type 11 builds the CHAP response, and type 12 appends
     * nothing. A non-numeric type makes parseInt throw to the caller.
     */
    boolean parseAndProcessMessage(String sbBuffer, StringBuffer sbSendData) {
        CMessage objCMessage=new CMessage();
        CMd5Chap objCChap = null;
        StringBuffer sbBuff=new StringBuffer();
        String sSessionHandle= null;
        Vector vMsg = null;
        Vector vInnerMsgStr=null;
        Vector vInnerMsg = null;
        int iMsgType=0;
        if(objCMessage.isError(CMessage.LEVEL1_SEP, sbBuffer)) {
            System.out.println("parseAndProcessMessage error:");
            return false;
        } else {
            vMsg = objCMessage.splitMessage(CMessage.LEVEL1_SEP, sbBuffer);
            //Message Split to Msg, Error and Buffer
            iMsgType = Integer.parseInt(vMsg.elementAt(0).toString());
            //vMsg contains Msg Type, error and data message
            System.out.println("msg ID is "+iMsgType);
            // Type 10: the first level-2 field of the data is the session handle, and the reply
            // carries it with the CHAP and MD5 IDs. Type 11: the data holds the session handle and
            // the server challenge.
            switch(iMsgType) {
                //following are flows for delete
                case 10:
                    //step 2, then send to step 3
                    vInnerMsgStr = objCMessage.splitMessage(CMessage.LEVEL2_SEP, vMsg.elementAt(2).toString());
                    //get 1st element -session id
                    sSessionHandle = vInnerMsgStr.elementAt(0).toString();
                    System.out.println("session handle"+sSessionHandle);
                    if(!vInnerMsgStr.isEmpty()) {
                        for(int i=0;i<vInnerMsgStr.size();i++) {
                            vInnerMsgStr.removeElementAt(i);
                        }
                    }
                    if(!vMsg.isEmpty()) {
                        for(int i=0;i<vMsg.size();i++) {
                            vMsg.removeElementAt(i);
                        }
                    }
                    vInnerMsg = new Vector(2,1);
                    vInnerMsg.addElement(sSessionHandle);
                    //add the CHAP protocol ID
                    vInnerMsg.addElement(CMessage.CHAP_PROTOCOL_ID);
                    //add the MD5 algorithm ID
                    vInnerMsg.addElement(CMessage.MD5_ALGO_ID);
                    //msg type 11: CHAP packet request
                    sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL2_SEP,vInnerMsg));
                    vMsg = new Vector(2,1);
                    vMsg.addElement(CMessage.LIC_DELETE);
                    vMsg.addElement(sbBuff.toString());
                    vMsg.addElement("");
                    // sbBuff is reused, so it is emptied before the outer level-1 message is
                    // built; otherwise the inner text would appear twice.
                    sbBuff.delete(0,sbBuff.length());
                    sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL1_SEP,vMsg));
                    sbSendData.append(sbBuff.toString());
                    break;
                case 11:
                    //step 4 , then send to step 5
                    vInnerMsgStr = objCMessage.splitMessage(CMessage.LEVEL2_SEP, vMsg.elementAt(2).toString());
                    //get the session handle
                    sSessionHandle = vInnerMsgStr.elementAt(0).toString();
                    //get challenge
                    String sServerChallenge = vInnerMsgStr.elementAt(1).toString();
                    // The challenge is loaded into CMd5Chap before formChapPacket combines it with
                    // the password that mDelete_actionPerformed stored.
                    objCChap= new CMd5Chap();
                    objCChap.extractCHAPPacket(sServerChallenge);
                    String sChapPacket= objCChap.formChapPacket(this.password);
                    sbBuff.delete(0,sbBuff.length());
                    // The selected IDs are joined with the level-3 separator into one field. For
                    // example, IDs "7" and "9" give one joined field and a count of "2" in the
                    // level-2 list.
                    sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL3_SEP,licenseIdVector));
                    System.out.println("step 5 level 3: "+sbBuff);
                    vInnerMsg = new Vector(2,1);
                    vInnerMsg.addElement(sSessionHandle);
                    vInnerMsg.addElement(sChapPacket);
                    // The level-2 field order is session, CHAP packet, device ID, license ID, ID
                    // count and joined IDs.
                    vInnerMsg.addElement(strDeviceID);
                    vInnerMsg.addElement(strLicenseID);
                    vInnerMsg.addElement(Integer.toString(licenseIdVector.size()));
                    vInnerMsg.addElement(sbBuff.toString());
                    sbBuff.delete(0,sbBuff.length());
                    sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL2_SEP,vInnerMsg));
                    System.out.println("step 5 level 2: "+sbBuff);
                    vMsg= new Vector(2,1);
                    //msg type 12: delete with CHAP request
                    vMsg.addElement(CMessage.LIC_DELETE_RESPONSE);
                    vMsg.addElement(sbBuff.toString());
                    vMsg.addElement("");
                    sbBuff.delete(0,sbBuff.length());
                    sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL1_SEP,vMsg));
                    sbSendData.append(sbBuff.toString());
                    System.out.println("step5 going to send"+sbBuff.toString());
                    break;
                // Type 12 is the final reply: it returns true with nothing added, which ends the
                // exchange.
                case 12:
                    break;
                default:
                    System.out.println("case of default");
                    return false;
            }
            return true;
        }
    }
    /**
     * Builds the first message of the exchange: a level-1 list of the hello type, the client
     * version and an empty third field.
     */
    StringBuffer formHelloMessage() {
        CMessage objCMessage=new CMessage();
        Vector vMsg = new Vector(2,1);
        StringBuffer sbBuff = new StringBuffer();
        //msg type 10: hello, followed by the command version
        vMsg.addElement(CMessage.LIC_HELLO);
        vMsg.addElement(CMessage.CLIENT_VER);
        vMsg.addElement("");
        sbBuff.append(objCMessage.constructMessage(CMessage.LEVEL1_SEP,vMsg));
        System.out.println("Jdoe = :" + sbBuff );
        return sbBuff;
    }
    
    /**
     * Runs three rounds, each opening a fresh connection on the same CMessage at codeBase. Round 1
     * sends hello, and its reply yields the delete request. Round 2 sends that, and its reply
     * yields the CHAP response with the IDs. Round 3 sends that and checks the final reply. A
     * false parse closes the connection and returns to the license info page.
     */
    void deleteLicense() {
        CMessage objCMessage=new CMessage();
        StringBuffer out = new StringBuffer();
        StringBuffer sbBufferToSend = new StringBuffer();
        try {
            //send buffer
            out.append(formHelloMessage().toString());
            objCMessage.open(codeBase);
            objCMessage.send(out.toString());
            System.out.println("step1 after send = :" + out );
            //refresh the buffer
            out.delete(0, out.length());
            //receive buffer
            out.append(objCMessage.recv());
            System.out.println("step2 after recv = :" + out);
            //Lets parse the received message and process
            if(!parseAndProcessMessage(out.toString(), sbBufferToSend)) {
                //processing error
                System.out.println("step2 after recv, case of error");
                objCMessage.close();
                goBack();
                return;
            }
            objCMessage.close();
            //send buffer
            objCMessage.open(codeBase);
            System.out.println("step3 going to send1"+sbBufferToSend.toString());
            objCMessage.send(sbBufferToSend.toString());
            System.out.println("step3 after send = :" + sbBufferToSend );
            //refresh the buffer
            out.delete(0, out.length());
            //receive buffer
            out.append(objCMessage.recv());
            System.out.println("step4 recv = :" + out);
            // parseAndProcessMessage appends to its buffer, so the previous request must be
            // cleared first or the new one would be sent after it.
            sbBufferToSend.delete(0, sbBufferToSend.length());
            //Lets parse the received message and process
            if(!parseAndProcessMessage(out.toString(), sbBufferToSend)) {
                //processing error
                System.out.println("step4 after recv, case of error");
                objCMessage.close();
                goBack();
                return;
            }
            objCMessage.close();
            //send buffer
            objCMessage.open(codeBase);
            objCMessage.send(sbBufferToSend.toString());
            System.out.println("step5 after send = :" + sbBufferToSend );
            //refresh the buffer
            out.delete(0, out.length());
            out.append(objCMessage.recv());
            System.out.println("step5 recv = :" + out);
            sbBufferToSend.delete(0, sbBufferToSend.length());
            //Lets parse the received message and process
            if(!parseAndProcessMessage(out.toString(), sbBufferToSend)) {
                //processing error
                System.out.println("step6 after recv, case of error");
                objCMessage.close();
                goBack();
                return;
            }
            objCMessage.close();
            goBack();
        } catch(SecurityException e) {
            System.out.println("SecurityException: "+e);
            goBack();
        } catch(IOException e) {
            goBack();
        }
    }
    
    /**
     * Both buttons register this applet as listener, so one handler receives their events and
     * passes them on.
     */
    public void actionPerformed(ActionEvent e) {
        Btn_actionPerformed(e);
        
    }
    
    /**
     * Dispatches by comparing the event source with each button, so a click runs only the matching
     * handler.
     */
    void Btn_actionPerformed(ActionEvent e) {
        if(e.getSource().equals(mDelete))
            mDelete_actionPerformed(e);
        if(e.getSource().equals(mBack))
            mBack_actionPerformed(e);
        
    }
}
