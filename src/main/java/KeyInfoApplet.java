/*
 * Builds a page that lists the details of each key by reading an XML file fetched from the
 * applet's own code base. init runs jbInit once: it picks colours by operating system, takes label
 * texts from a resource bundle or from built-in defaults, and lays out a north heading panel, a
 * scrolling centre grid and a south panel with the refresh button. jbInit then calls
 * getKeyInfoXML_File_from_Server, which fills xmlBuffer. Next it puts one new KeysRow per
 * KeyDetails value into vKeysRow, and fillRow fills those rows by index and adds them to the
 * centre grid. The refresh button asks the applet context to show the code base URL again.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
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

public class KeyInfoApplet extends Applet implements ActionListener
{
	/**
	 * Appended directly to the text of the code base URL, so the file is requested from the same
	 * directory the applet was loaded from.
	 */
	public static final String KEYS_INFO_XML_FILE = "keyinfo.xml" ;
	
	ResourceBundle resourceBundle;
	/**
	 * Set true only when the bundle loads and its "key" lookup succeeds; jbInit uses it to choose
	 * between bundle texts and built-in defaults.
	 */
	boolean isResourceBundleFound = false;
	
	JPanel mCenterPanel = new JPanel();
    Panel mSouthPanel   = new Panel();
    Panel mNorthPanel   = new Panel();
    
    GridLayout gridLayout1 = new GridLayout();
    GridLayout gridLayout3 = new GridLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    
    Label mTopHeadingLabel        = new Label();
    Label SysAddStaticLabel       = new Label();
    Label mSSPVersionLabel        = new Label();
    Label KeyLine1Heading         = new Label();
    Label KeyLine2Heading         = new Label();
    Label mKeyFootNoteLabel       = new Label();    
    Label mCopyrightLabel         = new Label();    
	Label KeylblError  = new Label();
	
	KeysRow headingRow = new KeysRow();
	
	/**
	 * Scratch text, reused by fillRow for each row number.
	 */
	String tmpString = "";
	
	/**
	 * Every line of the downloaded file, joined with no separators; it starts empty, so a download
	 * that fails early leaves it empty or partial.
	 */
	String xmlBuffer = "";
	/**
	 * Holds one KeysRow per KeyDetails value, in download order; jbInit fills it before fillRow
	 * reads it by index.
	 */
	Vector vKeysRow = new Vector(2,1);
	/**
	 * Reused to hold the values of whichever tag was parsed last.
	 */
	Vector tmpVector = new Vector(2,1);
	URL codeBase;
	KeysRow kKeysDetails;
	
	JButton mRefresh     = new JButton();
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
		
	Color lblColor;
	Color borderColor;	

    public KeyInfoApplet() {
         
    }

    /**
     * initialisation of the applet
     */
    public void init() {
        // Any exception from building the page is printed to the console rather than passed to the
        // applet host.
        try	{
        	jbInit();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

	/**
	*@param	BinarySerialNumber Serial Number in int format
	*@return Serial Number in Hexadecimal format after padding it with 0's to
	*			get an 8 character long string, prefixed with 0x
	*/
   	public static String PadSerialNumber(final int BinarySerialNumber)
    {
    	String sNum;
    	// Example: 419 gives "1a3", upper-cased to "1A3", so match is 5 and the result is
    	// "0x000001A3"; a negative input such as -1 already gives eight digits, "0xFFFFFFFF", so
    	// no zeros are added.
    	final int MAX_LENGTH = 8;
        int i, match;
        sNum = Integer.toHexString(BinarySerialNumber).toUpperCase();
		// When the hex text already has eight digits, match is 0 and the padding loop does not
		// run.
		match = MAX_LENGTH - sNum.length();

		//Fill Serial Number with 0's
		for (i=match; i>0; i--)
            sNum = "0" + sNum;

		sNum = "0x" + sNum;
        return sNum; //return padded hex serial number
        
    } //PadSerialNumber
	
	/**
	 * Fills the created 'KeysRow' objects with the values from the XML buffer
	 * and adds them to the panel.
	 */
	private void fillRow(int numKeys) { 
		// The rows are filled tag by tag, with the i-th value of each tag going to the i-th row.
		// Because the panel adds come last inside the try, an exception in any earlier loop means
		// no key rows are added to the panel.
		XMLParser parser = new XMLParser() ;
		try {
	        KeysRow tempRow;
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    // Rows are numbered from 1, so the first key shows "1".
			    tmpString = String.valueOf(i+1);
		    	tempRow.lblKeysH.setText(tmpString);
		    	tempRow.lblKeysH.setForeground(Color.blue);
			}
	        tmpVector = parser.getXMLTagValue(xmlBuffer,"SerialNumber");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
				// The serial is parsed as decimal text and shown as padded hex; for example "419"
				// becomes 0x000001A3.
				tempRow.serialNumber =  Integer.parseInt(tmpVector.elementAt(i).toString());
				String sNum = PadSerialNumber(tempRow.serialNumber);
			    tempRow.lblSerialNumber.setText(sNum);
			}
	        tmpVector = parser.getXMLTagValue(xmlBuffer,"KeyType");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    // Codes 1, 2 and 0 map to fixed type names; any other code shows "Unknown".
			    if (Integer.parseInt(tmpVector.elementAt(i).toString()) == 1) {
					tempRow.lblKeyType.setText("UltraPro");				    
				}
			    else if (Integer.parseInt(tmpVector.elementAt(i).toString()) == 2) {
					tempRow.lblKeyType.setText("UltraPro XMT");			        
			    }
			    else if (Integer.parseInt(tmpVector.elementAt(i).toString()) == 0) {
					tempRow.lblKeyType.setText("SuperPro");			        
			    }
			    else 
						tempRow.lblKeyType.setText("Unknown");			        
			}
	        tmpVector = parser.getXMLTagValue(xmlBuffer,"HardLimit");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    tempRow.lblHardLimit.setText(tmpVector.elementAt(i).toString());
			}
			
			tmpVector = parser.getXMLTagValue(xmlBuffer,"LicenseInUse");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    tempRow.lblLicInUse.setText(tmpVector.elementAt(i).toString());
			}
	
			tmpVector = parser.getXMLTagValue(xmlBuffer,"HighestUse");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    tempRow.lblHighestUse.setText(tmpVector.elementAt(i).toString());
			}
			
			tmpVector = parser.getXMLTagValue(xmlBuffer,"NumTimeOut");
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    tempRow.lblNumTimeOut.setText(tmpVector.elementAt(i).toString());
			}

	        tmpVector = parser.getXMLTagValue(xmlBuffer,"PartNumber");
	        // PartNumber is the only tag whose absence is checked; if it is missing, the part
	        // number labels keep whatever text KeysRow gave them.
	        if(!tmpVector.isEmpty()) {
				for(int i=0;i<numKeys;i++) {
				    tempRow = (KeysRow) vKeysRow.get(i);
				    tempRow.lblPartNumber.setText(tmpVector.elementAt(i).toString());
				}
	        }
			// Added after the heading row that jbInit put in the grid, so the key rows appear
			// below it.
			for(int i=0;i<numKeys;i++) {
			    tempRow = (KeysRow) vKeysRow.get(i);
			    mCenterPanel.add(tempRow,null);
			}
		} //End of Try
		catch(Exception e) {
			// Incomplete or malformed key data leaves the remaining rows unfilled
		}
	} //End of fillRow()

	/**
	* Gets the KeyInfo.xml file sent from the server.
	*/
    void getKeyInfoXML_File_from_Server() {
		URL connect = null;
		BufferedReader in = null;
												        
		try { 			
			// The code base string and file name are concatenated before a stream is opened on the
			// result.
			connect = new URL(getCodeBase() + KEYS_INFO_XML_FILE);			
		    in = new BufferedReader(new InputStreamReader(connect.openStream()));
		    String inputLine = null;

			//For getting all the tags into one big continuous string.
		    while ((inputLine = in.readLine()) != null) {
				// Lines are joined without a newline, so text that spans lines in the file is run
				// together in the buffer.
				xmlBuffer += inputLine;
		    }
	    } catch(Exception e){
	    	// Download errors leave the buffer as read so far
	    } finally {
	    	// The reader is closed in finally whether or not the read loop finished.
	    	try {
	    		if (in != null) in.close();
	    	} catch(Exception e) {
	    	}
	    }
   } //End of getKeyInfoXML_File_from_Server()
			
	//Setting up the grid layout managers to add fields & buttons
    private void jbInit() throws Exception {
		//setting up default values
		String KeyFootNote_Text = "Not available. The model number cannot be obtained for certain keys. Please contact your developer/vendor for more information.";
		
		// These defaults are used for the rest of jbInit unless the bundle branch replaces them.
		String KeylblNoKeysAvailable_Text = "No Keys details available";
		String LabelAddressHeader = "System Address: ";
		String LabelServerVersion = "Sentinel Protection Server Version ";
		String XMLkeyFileError = "Error in downloading the key information file.";
		
		// Operating system names that contain "Mac" or "Vista" get a fixed dark blue; all others
		// get the system caption colour and light grey.
		if (System.getProperty("os.name").indexOf("Mac") != -1) {
		    lblColor = new Color(0,0,90);
			borderColor = new Color(0,0,90);				
		}
		else if (System.getProperty("os.name").indexOf("Vista") != -1 ) {
			lblColor = new Color(0,0,90);
			borderColor = new Color(0,0,90);
		}
		else {
			lblColor = SystemColor.activeCaption;
			borderColor = Color.lightGray;
		}
		
		//Creating Resource Bundle 
	    try {
		    // A missing bundle or a missing "key" entry both leave the flag false, so every label
		    // falls back to the built-in texts.
		    resourceBundle = ResourceBundle.getBundle("AppletResources");
			resourceBundle.getString("key");
			isResourceBundleFound = true;
		}  catch (MissingResourceException mre) {
			isResourceBundleFound = false;
	    } catch (NullPointerException ex) {
   		    isResourceBundleFound = false;
    	}
		
		//Setting up the labels, from the resource bundle
		if(isResourceBundleFound){	    	
		    mTopHeadingLabel.setText(resourceBundle.getString("mTopHeadingLabel"));
			// Kept as a prefix; the server version is appended to it after the download.
			LabelServerVersion = resourceBundle.getString("mSSPVersionLabel");
		    KeyLine1Heading.setText(resourceBundle.getString("KeyLine1Heading"));
		    KeyLine2Heading.setText(resourceBundle.getString("KeyLine2Heading"));		    
		    mCopyrightLabel.setText(resourceBundle.getString("mCopyrightLabel"));			
		    mRefresh.setText(resourceBundle.getString("mRefresh"));
		    
		    KeyFootNote_Text = resourceBundle.getString("mKeyFootNoteLabel");
		    KeylblNoKeysAvailable_Text = resourceBundle.getString("KeylblError");
		    // The address label itself is written only at the end of jbInit, from this header plus
		    // the code base.
		    LabelAddressHeader = resourceBundle.getString("SysAddStaticLabel");
		    XMLkeyFileError = resourceBundle.getString("XMLKeyFileError");
		} //End of if
		else {
			// In this branch the version prefix, footnote and error texts keep the defaults
			// declared at the top.
			mTopHeadingLabel.setText("Sentinel License Monitor");
			SysAddStaticLabel.setText("System Address: ");
			KeyLine1Heading.setText("This web page shows you details of the keys attached to the system.");
			KeyLine2Heading.setText("Please click on a key number to view the details about the clients who are using the licenses available with this key.");
			mCopyrightLabel.setText("Copyright (c)2008 Example Corp.");			
			mRefresh.setText("Refresh");
		} //End of else
				
		this.setLayout(borderLayout1);
		mNorthPanel.setLayout(gridLayout1);
		
		mTopHeadingLabel.setBackground(lblColor);
		mTopHeadingLabel.setFont(new Font("Serif", Font.BOLD, 24));		
		mTopHeadingLabel.setForeground(Color.white);		
		// Three rows with columns set to 0, so the grid sizes its columns from the three labels
		// added to the north panel.
		gridLayout1.setColumns(0);
		gridLayout1.setRows(3);
		
		SysAddStaticLabel.setFont(new Font("Serif", Font.BOLD, 14));
		SysAddStaticLabel.setForeground(lblColor);		
									
		mSSPVersionLabel.setFont(new Font("Serif", Font.BOLD, 14));
		mSSPVersionLabel.setForeground(lblColor);
		mCenterPanel.setLayout(gridLayout3);

		KeyLine1Heading.setFont(new Font("Serif", Font.BOLD, 14));
		KeyLine1Heading.setForeground(lblColor);
				
		KeyLine2Heading.setFont(new Font("Serif", Font.BOLD, 14));
		KeyLine2Heading.setForeground(lblColor);
		
		KeylblError.setFont(new Font("Serif", Font.BOLD, 14));
		KeylblError.setForeground(new Color(203, 00, 00));
		// Hidden until jbInit finds no key details or the download or parsing throws.
		KeylblError.setVisible(false);
		// Thirteen rows fit two heading lines, the error label, the heading row and up to nine
		// keys; for more keys jbInit raises it to the count plus 4, so 12 keys give 16 rows.
		gridLayout3.setRows(13);		
		this.setBackground(Color.white);
		mNorthPanel.setBackground(Color.white);
		mCenterPanel.setBackground(Color.white);
		headingRow.setBackground(Color.white);
		headingRow.setFont(new Font("Serif", Font.PLAIN, 14));
		headingRow.setForeground(new Color(0, 0, 90));
		mSouthPanel.setBackground(Color.white);
		mSouthPanel.setLayout(gridBagLayout1);
		
		mKeyFootNoteLabel.setText("* " + KeyFootNote_Text);
		mKeyFootNoteLabel.setBackground(Color.white);
		mKeyFootNoteLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		mKeyFootNoteLabel.setForeground(new Color(0, 0, 90));
		
		mCopyrightLabel.setBackground(Color.white);
		mCopyrightLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		mCopyrightLabel.setForeground(new Color(0, 0, 90));
												
		mRefresh.setMinimumSize(new Dimension(90, 25));
		mRefresh.setPreferredSize(new Dimension(90, 25));
		mRefresh.addActionListener(this);
		
		// The order of the adds fixes the order in the grid; fillRow appends the key rows after
		// these four.
		mCenterPanel.add(KeyLine1Heading, null);		
		mCenterPanel.add(KeyLine2Heading, null);
		mCenterPanel.add(KeylblError, null);
		mCenterPanel.add(headingRow,null);
		
		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, BorderLayout.CENTER);
		// The centre panel is shown inside the scroll pane's viewport, so a long list of keys can
		// scroll.
		scrollPane.getViewport().add(mCenterPanel, null);
		this.add(mNorthPanel,BorderLayout.NORTH);
		mNorthPanel.add(mTopHeadingLabel, null); 
		mNorthPanel.add(SysAddStaticLabel, null);
		mNorthPanel.add(mSSPVersionLabel, null);
		this.add(mSouthPanel, BorderLayout.SOUTH);

		mSouthPanel.add(mKeyFootNoteLabel,  new GridBagConstraints(0,1,1,1,1.0,0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mSouthPanel.add(mCopyrightLabel,  new GridBagConstraints(0,2,1,1,1.0,0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));                          
    	mSouthPanel.add(mRefresh,  new GridBagConstraints(0,0,1,1,0.0,0.0
       		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    	
    	try {
	    	// Stored for the address label and passed to every KeysRow created below.
	    	codeBase = getCodeBase();
	      	getKeyInfoXML_File_from_Server();			
			XMLParser parser = new XMLParser() ;		
			
	        Vector versionVector = parser.getXMLTagValue(xmlBuffer,"ServerVersion");
			// Shown after the prefix when the downloaded XML has no ServerVersion value.
			String ServerVersion = "7.5.0";
			String TitleServerVersion = LabelServerVersion;
			if(!versionVector.isEmpty()) {	    	
				LabelServerVersion = TitleServerVersion + versionVector.elementAt(0);
				mSSPVersionLabel.setText(LabelServerVersion);
			}
			else {
				LabelServerVersion = TitleServerVersion + ServerVersion;
				mSSPVersionLabel.setText(LabelServerVersion);
			} //End of else
			
	        tmpVector = parser.getXMLTagValue(xmlBuffer,"KeyDetails");	        
	        if(!tmpVector.isEmpty()) {
				// The number of KeyDetails values decides how many rows are created and filled.
				int counter = tmpVector.size();
				if(counter>9)
					gridLayout3.setRows(counter+4);
				
				for(int j=0;j<counter;j++) {
				    // All rows must be in vKeysRow before fillRow runs, because it reads them by
				    // index from 0 to counter-1.
				    kKeysDetails = new KeysRow(this,codeBase);
				    vKeysRow.add(kKeysDetails);				    
				}
				fillRow(counter);
	        } else {
	        	// An empty result, including an empty buffer after a failed download, shows the
	        	// no-keys text instead of rows.
	        	KeylblError.setText(KeylblNoKeysAvailable_Text);
				KeylblError.setVisible(true);
	        }
	    } //End of try
	    catch(Exception e) {
			e.printStackTrace();
			// Any exception during download or parsing shows the file error text in the error
			// label.
			KeylblError.setText(XMLkeyFileError);
			KeylblError.setVisible(true);
		} //End of catch block	
		
		// Runs after the try, so the address label is set even when loading failed; the code base
		// is shown inside angle brackets.
		SysAddStaticLabel.setText(LabelAddressHeader + "<"+codeBase+">");
	} //End of jbInit()

	public void start() {
	} //End of start()		 

	// Reloads the page from the applet's code base
	void mRefresh_actionPerformed(ActionEvent e) { 
		try {						
			// Showing the code base URL through the applet context asks the browser to load that
			// address again; any failure is only printed.
			URL url = getCodeBase();
			System.out.println(url);

			AppletContext context = getAppletContext();							
			context.showDocument(url);
		} catch (Exception ex) {
			System.out.println("no refresh");
			ex.printStackTrace();
		}
	} //End of mRefresh_actionPerformed()
	
	// ActionListener implementation; forwards to the button handler.
  	public void actionPerformed(ActionEvent e) {
    	// Every button event goes through Btn_actionPerformed, which picks the handler by event
    	// source.
    	Btn_actionPerformed(e);
    } //End of actionPerformed() 

	// This method does an action when a button is pressed
	void Btn_actionPerformed(ActionEvent e) { 
		// Only events whose source equals mRefresh trigger the reload; others are ignored.
		if (e.getSource().equals(mRefresh)) { 
			mRefresh_actionPerformed(e);	
		} //End of if block	
	} // End of Button Handler

} // End of KeyInfoApplet
