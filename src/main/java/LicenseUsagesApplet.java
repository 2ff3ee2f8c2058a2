/*
 * Builds a page listing the clients that hold licenses of one device, taking its data from an XML
 * file beside the applet. init runs jbInit, which picks colours, loads texts from a resource
 * bundle or English defaults, and lays out a north header, a scrolling centre table and a south
 * footer. It then downloads the file into xmlBuffer and reads it with XMLParser. The serial number
 * and device ID fill the header, one row per LicenseDetails element is created in vLicenseRow, and
 * fillRow copies each client's values into those rows. The Back button sends the browser to the
 * license information page using the static DeviceID.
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
import java.io.InputStreamReader;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 Shows the clients using the licenses of a device, as read from the licenseusage.xml file
 next to the applet.

 Texts are taken from the AppletResources bundle when it is available; otherwise English
 defaults are used.
*/

public class LicenseUsagesApplet extends Applet implements ActionListener
{
	public static final String LICENSE_USAGE_XML_FILE = "licenseusage.xml";

	// for properties
	ResourceBundle resourceBundle;
	/**
	 * Set only when the bundle loads and its "key" probe entry resolves; decides between bundle
	 * texts and the built-in English defaults.
	 */
	boolean isResourceBundleFound =  false;
	
	/** layout's for panel */
	JPanel mCenterPanel = new JPanel();
	JPanel mSouthPanel  = new JPanel();
	JPanel mNorthPanel  = new JPanel();
	JLabel LicLine1Heading = new JLabel();
	JLabel LicAddStaticLabel = new JLabel();
	/** for header*/
	Label mLicTopHeadingLabel = new Label();
	/** to display messages*/
	JLabel LiclblError = new JLabel();
	/** for footer*/
	Label mCopyrightLabel = new Label();
	/**
	 * Column heading row, placed at grid row 0 of mCenterPanel so client rows start at row 1.
	 */
	LicenseRow headingRow = new LicenseRow();
	String tmpString = "";
	/**
	 * Whole downloaded file with its line breaks removed; every tag lookup searches this one
	 * string.
	 */
	String xmlBuffer = "";
	/**
	 * One row per client; index i receives the values of the i-th occurrence of each client tag.
	 */
	Vector vLicenseRow = new Vector(2,1);
	/**
	 * Scratch result of the latest tag lookup, overwritten by each getXMLTagValue call in jbInit
	 * and fillRow.
	 */
	Vector tmpVector = new Vector(2,1);
	LicenseRow LicenseUseDetails;
	
	/** Back button */
	JButton mBack = new JButton();
	
	/** Layout objects*/
	GridBagLayout gridBagLayout1= new GridBagLayout();
	GridBagLayout gridBagLayout2= new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	Color lblColor;
	Color borderColor;
	/**
	 * Static, so the value is shared by every instance loaded by the same class loader; read by
	 * the Back button to build the return URL.
	 */
	static int DeviceID;
	static String strDeviceID;


	/**-----------------------------------------------------------------
     Method Name	: init		   
	 Description	: Called to initialize the applet.
	 Input Param	: Nothing
	 Return Value	: Nothing
	 Exceptions		: ...No Exception will occur...
	------------------------------------------------------------------*/
	
    public void init()
	{
		try
		{
			// Exceptions that escape jbInit are only printed, so the applet shows whatever was
			// laid out before the failure.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}// end of public void init()
	
    /**
     * Formats a serial number as uppercase text with a 0x prefix, left-padded with zeros to eight
     * characters. Example: "1a2b" becomes "00001A2B" and then "0x00001A2B"; a value already eight
     * or more characters long gets no padding.
     */
    public static String PadSerialNumber(String sNum)
    {
      //8 is the total length of the serial number that ASCII representation returns
      int TotalChars = 8;

	  String serialNum = sNum.toUpperCase();
      int padTheseMany = TotalChars - serialNum.length();
    
      while(padTheseMany>0)
      {
		  serialNum = "0" + serialNum;
		padTheseMany = padTheseMany - 1;
      }
      serialNum = "0x" + serialNum;
  
       return(serialNum);
    }

	/**
	 * Copies each client's IP address, user name, log time and process ID into the rows created by
	 * jbInit, then adds those rows to mCenterPanel. Count must not exceed the rows in vLicenseRow.
	 * If any tag has fewer than Count values, elementAt throws, the empty catch ends the method,
	 * and the add loop at the end does not run.
	 */
	private void fillRow(int Count)
	{
		//Dynamically size the rows and add them here according to number of users(Count)
	 	XMLParser xmlParser = new XMLParser();
	 	try
	 	{
	 		tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "ClientIPAddress");
	 		for(int i=0;i<Count;i++)
	 		{
	 			LicenseRow tmpRow = (LicenseRow)vLicenseRow.get(i);
	 			String strClientIP = tmpVector.elementAt(i).toString();
	 			tmpRow.lblClientIP.setText(strClientIP);
	 		}
	 		tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "ClientUserName");
	 		// User names are optional: when the file has none, these labels keep whatever text
	 		// LicenseRow gives them.
	 		if(!tmpVector.isEmpty())
	 		{
	 			for(int i=0;i<Count;i++)
	 			{
					LicenseRow tmpRow = (LicenseRow)vLicenseRow.get(i);
					tmpRow.lblClientUserName.setText(tmpVector.elementAt(i).toString());
				}
			}
	 		tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "ClientLogTime");
	 		for(int i=0;i<Count;i++)
	 		{
	 				 		LicenseRow tmpRow = (LicenseRow)vLicenseRow.get(i);
				tmpRow.lblClientLogTime.setText(tmpVector.elementAt(i).toString());
			}
	 		tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "ClientProcessID");
			for(int i=0;i<Count;i++)
			{
				LicenseRow tmpRow = (LicenseRow)vLicenseRow.get(i);
				tmpRow.lblClientPID.setText(tmpVector.elementAt(i).toString());
			}
			// k runs one ahead of i because grid row 0 holds headingRow.
			for(int i=0,k=1;i<Count;i++,k++)
			{
				// Rows get vertical weight 0, so they keep their preferred height; the filler
				// below has weight 1, shares the last row's cell and absorbs the remaining height,
				// keeping the rows at the top.
				mCenterPanel.add((LicenseRow)vLicenseRow.get(i), new GridBagConstraints(0, k, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				//Put a blank panel in tail, but only if the Total number of rows is less than 10
				if((i == Count-1) && (Count<10))
					mCenterPanel.add(new JPanel(), new GridBagConstraints(0, k, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
			}// end of for
		}
		catch(Exception e)
		{
		}
		
	}// end of fillRow
	
	/**
	 * Reads the file at the applet's code base line by line and appends the lines, without
	 * separators, to xmlBuffer. Any failure is ignored and leaves xmlBuffer as it was, so the
	 * caller learns of it only when the later SerialNumber lookup finds nothing.
	 */
	void getLicenseUsagesXML_File_from_Server()
	{
		URL xmlUrl;
		BufferedReader xmlReader = null;
		try
		{
			xmlUrl = new URL(getCodeBase()+LICENSE_USAGE_XML_FILE);
			xmlReader =new BufferedReader(new InputStreamReader(xmlUrl.openStream()));
			String line;
			while ((line = xmlReader.readLine()) != null)
	      	{
				xmlBuffer=xmlBuffer+line;
	      	}
	      	
	      	System.out.println("xmlBuffer = "+xmlBuffer);

	    }
	    catch(Exception e)
	    {
	    }
	    finally
	    {
	    	try
	    	{
	    		// Closing in finally releases the stream on both success and failure; an error
	    		// while closing is ignored.
	    		if (xmlReader != null) xmlReader.close();
	    	}
	    	catch(Exception e)
	    	{
	    	}
	    }
	}// end of getLicenseUsagesXML_File_from_Server
	

	/**-----------------------------------------------------------------
     Method Name	: jbInit		   
	 Description	: To Design the client Information window 
	 Input Param	: Nothing
	 Return Value	: Nothing
	------------------------------------------------------------------*/
	 
     private void jbInit() throws Exception
	 {
		String LicAddStaticText = "Serial Number: ";
		String LiclblErrorText = "Information about the clients using the licenses is not available.";
		String LiclblFileErrorText = "Error in downloading the client information file.";
		 try
		 {
			 // Mac and Vista get a fixed dark blue for labels and borders; other systems use the
			 // desktop's active caption colour with a light grey border.
			 if (System.getProperty("os.name").indexOf("Mac")!=-1)
			 {
				 lblColor = new Color(0,0,90);
				borderColor = new Color(0,0,90);
			 }
			 else if (System.getProperty("os.name").indexOf("Vista")!=-1)
			 {
				lblColor = new Color(0,0,90);
				borderColor = new Color(0,0,90);
			 }
			 else
			 {
				 lblColor = SystemColor.activeCaption;
				 borderColor = Color.lightGray;
			 }

		    resourceBundle = ResourceBundle.getBundle("AppletResources");
		    // Probe lookup: getString throws MissingResourceException when the key is absent, so a
		    // bundle without "key" is treated as not found and every default is used.
		    resourceBundle.getString("key");
			isResourceBundleFound =true;
		} 
		catch(MissingResourceException e)
		{
			isResourceBundleFound = false;
		}
	    catch(NullPointerException e)
	    {
	    	isResourceBundleFound = false;	        
	    }

		// The three local strings keep their English defaults unless the bundle supplies them;
		// they are applied after the file is read.
		if(isResourceBundleFound)
		{
			mLicTopHeadingLabel.setText(resourceBundle.getString("mLicUsagesTopLabel"));
			LicLine1Heading.setText(resourceBundle.getString("LicUsagesLine1Heading"));
			mCopyrightLabel.setText(resourceBundle.getString("mCopyrightLabel"));

			mBack.setText(resourceBundle.getString("mBack"));
			LicAddStaticText = resourceBundle.getString("LicAddStaticLabel");
			LiclblErrorText = resourceBundle.getString("LicUsageslblError");
			LiclblFileErrorText = resourceBundle.getString("LicUsagesFileError");
		}
		else
		{
			mLicTopHeadingLabel.setText("Sentinel Keys License Monitor > License Information > Client Information");
			LicLine1Heading.setText("This Web page shows details of the clients using the licenses.");
			mCopyrightLabel.setText("Copyright (c) 2008 Example Corp.");
			mBack.setText("Back");
		}
			
		// Applet grid: north panel in row 0, scroll pane in row 1 with both weights 1 so it takes
		// the spare space, south panel in row 2.
		this.setLayout(gridBagLayout2);
		mNorthPanel.setLayout(gridBagLayout4);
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
		LiclblError.setBackground(Color.white);
		LiclblError.setFont(new Font("Serif", Font.BOLD, 14));
		LiclblError.setForeground(Color.red);
		LiclblError.setVisible(false);
		this.setBackground(Color.white);
		this.setForeground(Color.white);
		mCenterPanel.setBackground(Color.white);
		mCenterPanel.setForeground(Color.black);
		mSouthPanel.setBackground(Color.white);
		mSouthPanel.setLayout(gridBagLayout1);
		mNorthPanel.setBackground(Color.white);
		// The scroll pane is fixed at 500 by 501 pixels, so long client lists scroll inside it
		// instead of growing the page.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMaximumSize(new Dimension(500, 501 ));
		scrollPane.setMinimumSize(new Dimension(500, 501));
		scrollPane.setPreferredSize(new Dimension(500, 501));

		
		mCenterPanel.add(headingRow,new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
		this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 5, 15, 5), 0, 0));
		
		scrollPane.getViewport().add(mCenterPanel, null);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		this.add(mSouthPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(mNorthPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mNorthPanel.add(mLicTopHeadingLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mNorthPanel.add(LicAddStaticLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		mNorthPanel.add(LicLine1Heading, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		mNorthPanel.add(LiclblError, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		mSouthPanel.add(mCopyrightLabel,new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
		mSouthPanel.add(mBack,new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		try
		{
			// The file must be loaded before any lookup, because every following step reads
			// xmlBuffer.
			getLicenseUsagesXML_File_from_Server();
			System.out.println("licenseUsages.xml = "+xmlBuffer);
			XMLParser	xmlParser = new XMLParser();
			 tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "SerialNumber");
			// SerialNumber is required: with no match, elementAt(0) throws and the catch below
			// shows the file error text. Example: the value "abc" becomes "Serial Number:
			// 0x00000ABC" with the default prefix.
			String DeviceSerialNum = tmpVector.elementAt(0).toString();
			DeviceSerialNum = PadSerialNumber(DeviceSerialNum);
			DeviceSerialNum = LicAddStaticText + DeviceSerialNum;
			LicAddStaticLabel.setText(DeviceSerialNum);
			
			tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "DeviceID");
			// Without a DeviceID tag only the string is set to "0", and DeviceID keeps its current
			// value, initially 0. A non-numeric value makes parseInt throw into the file-error
			// path.
			if(tmpVector.isEmpty())
			{
				//no device ID in the file
				strDeviceID = "0";
			}
			else
			{
				strDeviceID = tmpVector.elementAt(0).toString();
				DeviceID = Integer.parseInt(strDeviceID);
			}
			
				
			// Each LicenseDetails element counts as one client, so the row count comes from this
			// tag while the values come from the separate Client tags.
			tmpVector = xmlParser.getXMLTagValue(xmlBuffer, "LicenseDetails");
			if(tmpVector.isEmpty())
			{
				LiclblError.setText(LiclblErrorText);
				LiclblError.setVisible(true);
				// An empty panel with vertical weight 1 keeps headingRow at the top of the
				// otherwise empty table.
				mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
			}
			else
			{
				int Count = tmpVector.size();
				// vLicenseRow is vector which contains the rows whose number is equivalent to number of users(Count)
				for(int i=0;i<Count;i++)
				{
		    		// Rows must exist in vLicenseRow before fillRow runs, because it fetches them
		    		// by index.
		    		LicenseUseDetails = new LicenseRow();
					vLicenseRow.add(LicenseUseDetails);
				}
				fillRow(Count);
			}
		}
		catch(Exception e)
		{
			// Reached when a required tag is missing or the device ID does not parse, which
			// includes a failed download; the error label is shown above an empty table.
			LiclblError.setText(LiclblFileErrorText);
			LiclblError.setVisible(true);
			mCenterPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
		}
	}// end of private void jbInit() throws Exception
	
	/**-----------------------------------------------------------------
     Method Name	: start		   
	 Description	: For Start
	 Input Param	: Nothing
	 Return Value	: Nothing
	 Exceptions		: ...No Exception will occur...
	------------------------------------------------------------------*/
		
	public void start()
	{
	}
	
	/**-----------------------------------------------------------------
	 Method Name	: mBack_actionPerformed		   
	 Description	: Executed when the Back button is clicked
	 Input Param	: Event
	 Return Value	: Nothing
	 Exceptions		: ...No Exception will occur...
	 ------------------------------------------------------------------*/
	void mBack_actionPerformed(ActionEvent e)
	{	
		try
		{
			//go back to the license information page of this device
			//Convert int to a string 
			String strDeviceID = Integer.toString(DeviceID);
			// Built from the numeric DeviceID. Example: with DeviceID 7 the requested page is the
			// code base followed by "licenseinfo.html?7".
			String filename = getCodeBase()+"licenseinfo.html"+"?"+strDeviceID;
			URL url = new URL(filename);
			System.out.println("Back LicUsages = "+url);
			// showDocument asks the browser to replace this page; if building the URL fails, the
			// error is printed and the page stays.
			getAppletContext().showDocument(url);
		}
		catch (Exception exe)
		{
			System.out.println("no Back");
			exe.printStackTrace();
		}
	}
	public void actionPerformed(ActionEvent arg0) 
	{
		// Every action event goes through Btn_actionPerformed, which acts only on events from
		// mBack.
		Btn_actionPerformed(arg0);
	} 
	/**-----------------------------------------------------------------
	 Method Name	: Btn_actionPerformed		   
	 Description	: Executed when the button is clicked
	 Input Param	: Event
	 Return Value	: nothing
	 Exceptions		: none
	 -------------------------------------------------------------------*/
	void Btn_actionPerformed(ActionEvent e) 
	{
		if (e.getSource().equals(mBack)) 
			mBack_actionPerformed(e);
	}
}// end of public class LicenseUsagesApplet extends Applet implements ActionListener
