import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

class CMessage
{

    /**
     * Created by open(); reader, writer and socket stay null until open() succeeds, so close(),
     * send() and recv() need a successful open() first. A failed open() throws.
     */
    private Socket sock; // TCP socket to send & recieve data from a server
    private int port;
	private DataInputStream reader = null;
    private BufferedWriter writer = null;

    /* separators used in the message */
    public static final String LEVEL1_SEP = "###";
    /**
     * Field separators for message fields, as passed to constructMessage() and splitMessage().
     */
    public static final String LEVEL2_SEP = "!!!";
    public static final String LEVEL3_SEP = "$$$";

    public static final String LIC_HELLO = "10";
    public static final String LIC_DELETE = "11";
	public static final String LIC_DELETE_RESPONSE = "12";

    public static final String CHAP_PROTOCOL_ID = "49699";
    public static final String MD5_ALGO_ID = "5";
    public static final String CLIENT_VER = "1.2.1";

    /* Server error&success messages */
    public static final String SERVER_ERROR = "error";
    public static final String SERVER_SUCCESS = "success";
    public static final int CLIENT_ERROR = 1;
    public static final int CLIENT_SUCCESS = 0;

    public CMessage()
    {
    }

    /**
     * Connects to the host and port of the URL and sets up the byte reader and text writer. A
     * failure is printed and thrown on to the caller.
     */
    public void open( URL serverURL ) throws IOException
    {
        String hostname = serverURL.getHost( );
        this.port = serverURL.getPort( );
        // getPort() returns -1 when the URL names no port, so the HTTP default of 80 is used.
        if( this.port == -1 )  this.port = 80;

        try
        {
            this.sock = new Socket(hostname, this.port );

			this.reader = new DataInputStream( this.sock.getInputStream() );
            this.writer = new BufferedWriter( new OutputStreamWriter( this.sock.getOutputStream() ) );
            this.sock.setKeepAlive( true );
            // With a 5000 ms read timeout, a blocked recv() ends with an exception instead of
            // waiting on the server.
            this.sock.setSoTimeout(5000);//don't hold socket for a long time
            System.out.println("The socket number is :="+this.sock );
        }
        catch( IOException ex )
        {
            System.out.println( "open exception: " + ex.toString() );
            System.out.println( "open MSG: " + ex.getMessage() );
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Closes in the order reader, writer, socket. An IOException from an earlier close skips the
     * later ones.
     */
    public void close()
    {
        try
        {
            this.reader.close();
            this.writer.close();
            this.sock.close();
        }
        catch( IOException ex )
        {
            System.out.println( "close error: " + ex.toString() );
            System.out.println( "close error MSG: " + ex.getMessage() );
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when the write or flush throws. The flush is needed because
     * BufferedWriter otherwise holds the text.
     */
    public boolean send( String message )
    {
        boolean ok = true;

        try
        {
            this.writer.write( message );
            this.writer.flush( );
        }
        catch( IOException ex )
        {
            System.out.println( "send exception: " + ex.toString() );
            System.out.println( "send MSG: " + ex.getMessage() );
            ex.printStackTrace();
            ok = false;
        }

        return( ok );
    }

    //Receive message from server
    public String recv(){

		// A reply is read into a fixed 512-byte buffer. readFully waits for all 512 bytes, so a
		// shorter reply ends by EOF or timeout. Both are ignored, and the unread tail stays zero.
		byte[] msgByte = new byte[512];
		try{
			this.reader.readFully( msgByte );

		}catch(EOFException eofEx){

		}catch(IOException ioEx){

		}

		// Scans back from the last byte until the bytes at len-2, len-1 and len are the closing
		// "###", and stops at len 2 at the least. The returned string holds bytes 0..len, so it is
		// never shorter than 3 bytes.
		int len = msgByte.length - 1;
		while (msgByte[len] != '#' || msgByte[len-1] != '#' || msgByte[len-2] != '#')// we need to identify length of the message that came from server, so note that the message always ends with '#' character
		{
			len--;
			if( len <= 2 )  break;
		}

		byte[] messageByte = new byte[len + 1];
		for (int i=0;i<=len;i++)
			messageByte[i] = msgByte[i];

		return(new String( messageByte ));
    }



    /* Checks if the result field in the messgae is success or not */
    public boolean isSucess(String sep, String message)
    {
		Vector msg = splitMessage( sep, message );
		if( msg.elementAt(1).toString().compareTo(SERVER_SUCCESS)== 0 )
			return true;
		else
			return false;
	}

    /* Checks if the result field in the messgae is error or not */
	public boolean isError(String sep, String message)
	{
		Vector msg = splitMessage( sep, message );
        System.out.println("is error :"+msg.elementAt(1).toString());

		if( msg.elementAt(1).toString().compareTo(SERVER_ERROR) == 0 )
			return true;
		else
			return false;
	}

	/**
	 * Puts sep before every element and once more at the end: "###" with [a, b] gives
	 * "###a###b###". An empty vector gives just sep.
	 */
	public String constructMessage( String sep, Vector v ){
		String message = "";
		for( int i=0; i< v.size(); i++ )
			message += ( sep + v.elementAt(i) );
		message += sep;

		return message;
	}

/**
 *@param sep - separator
 *@param msg - message
 */
	public Vector splitMessage( String sep, String msg ){

        // On Mac, StringTokenizer treats each character of sep as a delimiter on its own, so "#"
        // inside a field also splits it there. Elsewhere the whole separator text must match.
        if (System.getProperty("os.name").indexOf("Mac") != -1) {
            Vector s = new Vector(2, 1);
            StringTokenizer st = new StringTokenizer(msg, sep);
            while (st.hasMoreTokens())
                s.addElement(st.nextToken());
            return s;



        } else {
            Vector s = new Vector(2, 1);

            // the separator is literal text, not a regular expression
            String[] pieces = msg.split(Pattern.quote(sep));
            // Empty pieces are dropped, so the leading separator from constructMessage() does not
            // make an empty first field. For "###a###b###" the result is [a, b].
            for (int i = 0; i < pieces.length; i++)
                if (pieces[i].length() != 0)
                    s.addElement(pieces[i]);
            return s;

        }
	}

}
