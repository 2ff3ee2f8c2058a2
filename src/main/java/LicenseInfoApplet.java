/*
 * Downloads an XML file from the applet's code base, pulls tag values out of it with XMLParser,
 * and shows a license table: a header with system address and serial number, then one
 * LicenseInfoRow for each LicenseDetails tag inside a scroll pane. init runs jbInit, which fetches
 * the text into xmlBuffer and, while nothing was read, asks the browser to reload the page, up to
 * five times. On success jbInit lays out the north, center and south panels and hands the row
 * count to fillRow, which matches the i-th value of each per-field tag to the i-th row. The
 * Refresh and Back buttons route through actionPerformed and navigate the browser with the applet
 * context.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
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
import java.io.InputStreamReader;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LicenseInfoApplet
    extends Applet implements ActionListener

{



    /**
     * Appended directly to the code base string to form the URL of the file to download.
     */
    public final static String LICENSE_INFO_XML_FILE = "licenseinfo.xml";
    ResourceBundle resourceBundle;
    /**
     * Becomes true only after a bundle loads and a probe lookup of "key" succeeds; it picks
     * between bundle texts and the built-in English texts.
     */
    boolean isResourceBundleFound = false;

    JPanel mCenterPanel = new JPanel();
    JPanel mSouthPanel = new JPanel();
    JPanel mNorthPanel = new JPanel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();


    Label mLicTopLabel = new Label();
    Label SysAddStaticLabel = new Label();
    Label LicAddStaticLabel = new Label();
    Label LicLine1Heading = new Label();
    Label LicLine2Heading = new Label();
    Label mCopyrightLabel = new Label();
    Label LiclblError = new Label();

    /**
     * Occupies gridy 0 of the center panel, so data rows start at gridy 1.
     */
    LicenseInfoRow headingRow = new LicenseInfoRow();

    String tmpString = "";

    /**
     * Lines are joined with no separator, and it starts empty, so a length of 0 after the fetch
     * means nothing was read.
     */
    String xmlBuffer = ""; // holds the xml file content read from the server
    /**
     * One LicenseInfoRow per LicenseDetails tag; index i matches the i-th value of every per-field
     * tag.
     */
    Vector vLicsRow = new Vector(2, 1);
    /**
     * Reused for each tag lookup, so it only holds the most recent tag's values.
     */
    Vector tmpVector = new Vector(2, 1);
    Vector deviceIDVector = new Vector(2,1);

    URL codeBase;
    LicenseInfoRow LicenseDetails;

    JButton mRefresh = new JButton();
    JButton mBack = new JButton();
    Color lblColor;
    Color borderColor;
    /**
     * Static, so these are shared by every instance of this class; strDeviceID is the query string
     * used when the page is reloaded.
     */
    static int DeviceID ;
    static String strDeviceID ;
    /**
     * Counts reload attempts made while the download returns nothing; reset to 0 once jbInit gets
     * past the retry check.
     */
    static int count = 0;

    public LicenseInfoApplet() {
    }
    /**Initialize the applet*/
    public void init() {
	try {
	    jbInit();
	}
	catch (Exception e) {
	    // Failures are only printed; the applet stays in whatever state jbInit reached.
	    e.printStackTrace();
	}
    }

    /**
     * Parses the text as a decimal long, then formats it as upper-case hex left-padded to at least
     * 4 digits. For example, "255" becomes "FF", then "00FF", then "0x00FF". Longer values are not
     * cut, and non-numeric text throws NumberFormatException.
     */
    public static String PadLicenseID(String szLicID)
    {
	int nDigits=4;

	long number = Long.parseLong(szLicID);

	String s = Long.toHexString(number).toUpperCase();

	for (int i = nDigits - s.length(); i > 0; i--)
	    s= "0" + s;

	return "0x"+s;

    }

    /**
     * Does not parse the text; it only upper-cases it and left-pads it with zeros to 8 characters.
     * For example, "abc12" has 5 characters, gets 3 zeros, and becomes "0x000ABC12".
     */
    public static String PadSerialNumber(String szLicID)
    {
	int nDigits=8;

	String s = szLicID.toUpperCase();

	for (int i = nDigits - s.length(); i > 0; i--)
	    s= "0" + s;

	return "0x"+s;

    }

    /**
     * Needs vLicsRow to already hold sizevLicsRow rows and xmlBuffer to hold the downloaded text.
     * Each tag lookup must yield at least that many values in row order. Any exception ends the
     * whole method silently, and because rows are added to the panel only in the last loop, a
     * failure earlier shows no rows.
     */
    private void fillRow(int sizevLicsRow)
    {
	XMLParser xl = new XMLParser();


	LicenseInfoRow myDetails;

	try
	{
	    for (int i=0; i < sizevLicsRow; i++)
	    {
		myDetails = (LicenseInfoRow)vLicsRow.get(i);
		// Row numbers shown to the user are 1-based.
		tmpString = String.valueOf(i+1);
		myDetails.lblLicenseH.setText(tmpString);
		myDetails.lblLicenseH.setForeground(Color.blue);

	    }


	    tmpVector = xl.getXMLTagValue(xmlBuffer, "LicenseID");
	    for (int i=0; i < sizevLicsRow; i++)
	    {
		myDetails = (LicenseInfoRow)vLicsRow.get(i);
		String szLicenseID = tmpVector.elementAt(i).toString();
		// The numeric ID is kept on the row as an int before the text is reformatted to hex for
		// display.
		myDetails.LicenseID = Integer.parseInt(szLicenseID);
		szLicenseID = PadLicenseID(szLicenseID);
		myDetails.lblLicenseID.setText(szLicenseID);

	    }
	    tmpVector = xl.getXMLTagValue(xmlBuffer, "UserLimit");
	    for (int i=0; i < sizevLicsRow; i++)
	    {
		myDetails = (LicenseInfoRow)vLicsRow.get(i);
		myDetails.lblUserLimit.setText(tmpVector.elementAt(i).toString());
	    }

	    tmpVector = xl.getXMLTagValue(xmlBuffer, "LicenseInUse");
	    for (int i=0; i < sizevLicsRow; i++)
	    {
		myDetails = (LicenseInfoRow)vLicsRow.get(i);
		myDetails.lblLicInUse.setText(tmpVector.elementAt(i).toString());
	    }

	    int row_count = 1; // for the first row heading
	    for (int i=0; i < sizevLicsRow; i++)
	    {
		// Each row spans one cell at column 0, stretches horizontally and has weighty 0, so rows
		// keep their natural height.
		mCenterPanel.add((LicenseInfoRow)vLicsRow.get(i), new GridBagConstraints(0,
		    row_count, // gridy
		    1, 1, 1.0, 0.0
		    , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
		    new Insets(0, 0, 0, 0), 0, 0));

		// With fewer than 10 rows, an empty JPanel with weighty 1.0 is given the last row's gridy
		// and takes up the spare vertical space, keeping rows at the top. For example, with 3 rows
		// the filler gets gridy 3.
		if(i == sizevLicsRow-1 && sizevLicsRow < 10)
		{
		    mCenterPanel.add(new JPanel(), new GridBagConstraints(0, row_count, 1, 1, 1.0, 1.0
			, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		}

		row_count++;
	    }

	}
	catch (Exception e)
	{
	}

    }

    /**
     * Appends to xmlBuffer rather than resetting it. Any failure leaves whatever was read so far,
     * possibly nothing, and jbInit checks for that.
     */
    void getLicenseInfoXML_File_from_Server()
    {
	BufferedReader in = null;
	try
	{
	    // The code base's string form is joined directly to the file name.
	    URL xmlFile = new URL(getCodeBase()+LICENSE_INFO_XML_FILE);
	    String line = null;
	    in = new BufferedReader(new InputStreamReader(xmlFile.openStream()));

	    while ((line = in.readLine()) != null)
		xmlBuffer = xmlBuffer + line;
	}catch(Exception e)
	{
	}
	finally
	{
	    try
	    {
		// Runs in finally so the stream is closed whether or not reading failed.
		if (in != null) in.close();
	    }catch(Exception e)
	    {
	    }
	}
    }


    /**Component initialization*/
    private void jbInit() throws Exception {
    	try{
	codeBase = getCodeBase();
        getLicenseInfoXML_File_from_Server();
        // nothing was read: reload the page and try again, at most 5 times
        if(xmlBuffer.length() == 0 && count < 5){
        	// Waits half a second, then has the browser reload the page with the device ID as the
        	// query. The return leaves the UI unbuilt for this instance.
        	Thread.sleep(500);
    	    URL url = new URL(codeBase + "licenseinfo.html" + "?" + strDeviceID);
    	    AppletContext ap = getAppletContext();
    	    ap.showDocument (url);
    	    count++;
        	return;
        }
    	}catch(Exception ex){
    		
    	}
    	// Reached after a successful read, after five failed tries, or when the retry block
    	// throws.
    	count = 0 ;
	

	// Built-in defaults; the bundle branch replaces them when a bundle is found.
	String szSerialNumberLabel = "Serial Number: ";
	String szFilenotfound = "License details for the Sentinel Key selected are not available.";
	String szSystemAddressLabel = "System Address (Sentinel Keys Server Host): ";
	String szNoFileError = "Error in downloading the license information file.";

	// Mac and Vista hosts get a fixed dark blue, and other systems get the desktop's
	// active-caption color with a light gray border color.
	if(System.getProperty("os.name").indexOf("Mac")!=-1)
	{
	    lblColor = new Color(0,0,90);
	    borderColor = new Color(0,0,90);
	}
	else if(System.getProperty("os.name").indexOf("Vista")!=-1)
	{
	    lblColor = new Color(0,0,90);
	    borderColor = new Color(0,0,90);
	}
	else
	{
	    lblColor = SystemColor.activeCaption;
	    borderColor  = Color.lightGray;
	}


	try {

	    resourceBundle = ResourceBundle.getBundle("AppletResources");
	    // The lookup throws MissingResourceException if the key is absent, so reaching the next
	    // line proves the bundle is usable.
	    resourceBundle.getString("key");
	    //if control is here, a resource bundle was found
	    isResourceBundleFound = true;
	}
	catch (MissingResourceException mrex) {
	    isResourceBundleFound = false;
	}
	catch (NullPointerException npex) {
	    isResourceBundleFound = false;
	}

	if(isResourceBundleFound)
	{
	    mLicTopLabel.setText(resourceBundle.getString("mLicTopLabel"));
	    szSerialNumberLabel = resourceBundle.getString("LicAddStaticLabel");
	    LicLine1Heading.setText(resourceBundle.getString("LicLine1Heading"));
	    LicLine2Heading.setText(resourceBundle.getString("LicLine2Heading"));
	    mCopyrightLabel.setText(resourceBundle.getString("mCopyrightLabel"));
	    mRefresh.setText(resourceBundle.getString("mRefresh"));
	    mBack.setText(resourceBundle.getString("mBack"));

	    szFilenotfound = resourceBundle.getString("LiclblError");
	    szSystemAddressLabel = resourceBundle.getString("SysAddStaticLabel");
	    szNoFileError = resourceBundle.getString("LicFileError");

	}
	else
	{
	    mLicTopLabel.setText("Sentinel Keys License Monitor > License Information");
	    SysAddStaticLabel.setText("System Address: ");
	    LicLine1Heading.setText("This Web page shows the licenses available with the Sentinel Key.");
	    LicLine2Heading.setText("Click on license# to view information about the clients using them.");
	    mCopyrightLabel.setText("Copyright (c) 2008 Example Corp.");
	    mRefresh.setText("Refresh");
	    mBack.setText("Back");

	}

	// The applet grid has three rows: north panel at 0, scroll pane at 1, south panel at 2.
	this.setLayout(gridBagLayout2);
	mNorthPanel.setLayout(gridBagLayout4);

	mLicTopLabel.setBackground(lblColor);
	mLicTopLabel.setFont(new Font("Serif", Font.BOLD, 24));
	mLicTopLabel.setForeground(Color.white);

	mCenterPanel.setLayout(gridBagLayout3);

	SysAddStaticLabel.setFont(new Font("Serif", Font.BOLD, 14));
	SysAddStaticLabel.setForeground(lblColor);

	LicAddStaticLabel.setBackground(Color.white);
	LicAddStaticLabel.setFont(new Font("Serif", Font.BOLD, 15));
	LicAddStaticLabel.setForeground(lblColor);

	LicLine1Heading.setFont(new Font("Serif", Font.BOLD, 14));
	LicLine1Heading.setForeground(lblColor);

	LicLine2Heading.setFont(new Font("Serif", Font.BOLD, 14));
	LicLine2Heading.setForeground(lblColor);


	LiclblError.setFont(new Font("Serif", Font.BOLD, 14));
	LiclblError.setForeground(new Color(203,0,0));
	LiclblError.setVisible(false);

	this.setBackground(Color.white);
	mNorthPanel.setBackground(Color.white);
	mCenterPanel.setBackground(Color.white);

	headingRow.setBackground(Color.white);
	headingRow.setFont( new Font("Serif", Font.PLAIN, 14));
	headingRow.setForeground( new Color(0,0,90));

	mSouthPanel.setBackground(Color.white);
	mSouthPanel.setLayout(gridBagLayout1);

	mCopyrightLabel.setBackground(Color.white);
	mCopyrightLabel.setFont(new Font("Serif", Font.PLAIN, 14));
	mCopyrightLabel.setForeground(lblColor);

	mRefresh.setMinimumSize(new Dimension(90, 25));
	mRefresh.setPreferredSize(new Dimension(90, 25));
	mRefresh.setForeground(lblColor);
	mRefresh.addActionListener(this);

	mBack.setMinimumSize(new Dimension(90, 25));
	mBack.setPreferredSize(new Dimension(90, 25));
	mBack.setForeground(lblColor);
	mBack.addActionListener(this);


	mNorthPanel.add(LicLine1Heading, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mNorthPanel.add(LicLine2Heading, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mNorthPanel.add(LiclblError, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mCenterPanel.add(headingRow, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	// The scroll pane has a fixed size of 500 by 501; the center panel scrolls inside it.
	JScrollPane lScrollPane = new JScrollPane();
	lScrollPane.setMaximumSize( new Dimension(500, 501));
	lScrollPane.setMinimumSize(new Dimension(500, 501));
	lScrollPane.setPreferredSize(new Dimension(500, 501));

	this.add(lScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
	    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	    new Insets(15, 5, 15, 5), 0, 0));


	lScrollPane.getViewport().add(mCenterPanel, null);
	lScrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder());
	this.add(mSouthPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));


	this.add(mNorthPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mNorthPanel.add(mLicTopLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mNorthPanel.add(SysAddStaticLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(5, 0, 0, 0), 0, 0));

	mNorthPanel.add(LicAddStaticLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	    new Insets(5, 0, 0, 0), 0, 0));

	mSouthPanel.add(mCopyrightLabel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));

	mSouthPanel.add(mBack, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
	    new Insets(0, 0, 0, 0), 0, 0));

	mSouthPanel.add(mRefresh, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
	    new Insets(0, 3, 0, 0), 0, 0));



	try
	{
	    XMLParser xl = new XMLParser();

	    System.out.println("licenseinfo.xml = " + xmlBuffer);

	    tmpVector = xl.getXMLTagValue(xmlBuffer, "SerialNumber");
	    // Uses the first SerialNumber value. If the tag is absent, elementAt(0) throws, and the
	    // catch below shows the download error text.
	    String sSerialNumber = PadSerialNumber(tmpVector.elementAt(0).toString());
	    szSerialNumberLabel += sSerialNumber;
	    LicAddStaticLabel.setText(szSerialNumberLabel);
	    
	    deviceIDVector = xl.getXMLTagValue(xmlBuffer, "DeviceID");
	    // A missing DeviceID tag gives "0", so the reload URL still has a query value.
	    if(deviceIDVector.isEmpty())
	    {
	    	strDeviceID = "0";
	    	DeviceID = 0;
	    }
	    else
	    {
	    	strDeviceID = deviceIDVector.elementAt(0).toString();
	    	DeviceID = Integer.parseInt(strDeviceID);
	    }
	    

	    // The number of LicenseDetails tags decides how many rows are built.
	    tmpVector = xl.getXMLTagValue(xmlBuffer, "LicenseDetails");

	    if(tmpVector.isEmpty())
	    {
		LiclblError.setText(szFilenotfound);
		LiclblError.setVisible(true);
		// The filler with weighty 1.0 goes into gridy 0, the heading row's cell. The return skips
		// setting the system-address text at the end of this method.
		mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		    ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
		    new Insets(0, 0, 0, 0), 0, 0));
		return;

	    }
	    else
	    {

		int sizevLicsRow = tmpVector.size();

		for (int i=0; i < sizevLicsRow; i++)
		{
		    // Each row gets the applet and the code base.
		    LicenseDetails = new LicenseInfoRow(this, codeBase);
		    vLicsRow.add(LicenseDetails);
		}
		fillRow(sizevLicsRow);
	    }
	}
	catch (Exception e)
	{
	    // Any failure while parsing or filling the header shows the download error message and a
	    // filler panel.
	    e.printStackTrace();
	    LiclblError.setText(szNoFileError);
	    LiclblError.setVisible(true);

	    mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 0), 0, 0));

	}

	// The code base is shown inside angle brackets after the label text.
	szSystemAddressLabel += "<"+codeBase+">";
	SysAddStaticLabel.setText(szSystemAddressLabel);

    }
    /**Start the applet*/
    public void start() {
    }

    void mRefresh_actionPerformed(ActionEvent e)
    {
	try
	{

	    // Reloads the page with the device ID as the query string. For example, device ID 3 gives
	    // code base + "licenseinfo.html?3".
	    URL url = new URL(codeBase + "licenseinfo.html" + "?" + strDeviceID);
	    System.out.println("reftresh"+url);

	    AppletContext ap = getAppletContext();
	    ap.showDocument (url);
	}
	catch( Exception se)
	{
	    System.out.println("no refresh");
	    se.printStackTrace();
	}
    }


    void mBack_actionPerformed(ActionEvent e)
    {
	try
	{
	    System.out.println("license info applet codebase= "+codeBase);
	    AppletContext ap = getAppletContext();
	    // Navigates to the code base URL itself, not to a named page.
	    ap.showDocument (codeBase);
	}

	catch (Exception se)
	{
	    System.out.println("no Back");
	    se.printStackTrace();
	}
    }

    public void actionPerformed(ActionEvent e)
    { // called when a button is clicked
	// Both buttons register this applet as their listener in jbInit.
	Btn_actionPerformed(e);
    }
    void Btn_actionPerformed(ActionEvent e)
    { // dispatches to the refresh or back handler

	// Identifies the button by comparing the event source; events from any other source are
	// ignored.
	if (e.getSource().equals( mRefresh))
	{
	    mRefresh_actionPerformed(e);
	}
	else if (e.getSource().equals( mBack))
	    mBack_actionPerformed(e);
    }
}
