/*
 * Answers an MD5 challenge-response exchange. extractCHAPPacket parses a challenge packet string
 * and stores its session ID and challenge value; formChapPacket then hashes that challenge
 * followed by a password and returns a Base64 response packet. The two calls share the sessionID
 * and PRNGChallange fields, so extractCHAPPacket must run first. Each packet has a code byte, a
 * session ID byte, two length bytes and a value-length byte, followed by the value.
 */
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CMd5Chap {

	String PRNGChallange;
	byte[] chapPacket = new byte[MD5CHAP_RESPONSE_PACKET_LENGTH];
	byte sessionID = 0x00;

	public static byte MD5CHAP_CHALLENGE = 0x01;
	public static byte MD5CHAP_RESPONSE = 0x02;
	public static byte MD5CHAP_SUCCESS = 0x03;
	public static byte MD5CHAP_FAILURE = 0x04;
	
	public static byte MD5CHAP_CODE_OCTECT_LENGTH = 1;
	public static byte MD5CHAP_SESSION_ID_OCTECT_LENGTH = 1;
	public static byte MD5CHAP_PACKET_SIZE_OCTECT_LENGTH = 2;
	public static byte MD5CHAP_VALUE_SIZE_OCTECT_LENGTH = 1;
	public static byte MD5CHAP_CHALLENGE_OCTECT_LENGTH = 8;
	public static byte MD5CHAP_RESPONSE_OCTECT_LENGTH = 16;
	public static byte MD5CHAP_SUCCESS_FAILURE_OCTECT_LENGTH = 0;

	/**
	 * Worked out as 1+1+2+1+8 = 13 bytes for a challenge carrying an 8-byte value.
	 */
	public static byte MD5CHAP_CHALLENGE_PACKET_LENGTH = (byte)
			(MD5CHAP_CODE_OCTECT_LENGTH +
			MD5CHAP_SESSION_ID_OCTECT_LENGTH +
			MD5CHAP_PACKET_SIZE_OCTECT_LENGTH +
			MD5CHAP_VALUE_SIZE_OCTECT_LENGTH +
			MD5CHAP_CHALLENGE_OCTECT_LENGTH);

	/**
	 * Worked out as 1+1+2+1+16 = 21 bytes: the five-byte header plus a 16-byte MD5 digest.
	 */
	public static byte MD5CHAP_RESPONSE_PACKET_LENGTH = (byte)
			(MD5CHAP_CODE_OCTECT_LENGTH +
			MD5CHAP_SESSION_ID_OCTECT_LENGTH +
			MD5CHAP_PACKET_SIZE_OCTECT_LENGTH +
			MD5CHAP_VALUE_SIZE_OCTECT_LENGTH +
			MD5CHAP_RESPONSE_OCTECT_LENGTH);

	public static byte MD5CHAP_SUCCESS_FAILURE_PACKET_LENGTH = (byte)
			(MD5CHAP_CODE_OCTECT_LENGTH +
			MD5CHAP_SESSION_ID_OCTECT_LENGTH +
			MD5CHAP_PACKET_SIZE_OCTECT_LENGTH +
			MD5CHAP_VALUE_SIZE_OCTECT_LENGTH);


	/**
	 * Splits a length into two bytes in base 255 together with HI_BYTE. For 21, HI_BYTE gives 0
	 * and LO_BYTE gives 21, and FORM_WORD_FROM_BYTES(0, 21) rebuilds 21.
	 */
	public static byte LO_BYTE(int s)
	{
		return (byte)(s%255);
	}

	public static byte HI_BYTE(int s)
	{
		return (byte)(s/255);
	}

	public static int FORM_WORD_FROM_BYTES(byte hi, byte lo)
	{
		return((hi*255)+lo);
	}


	static private final int      fillchar = '=';
	static private final String cvt =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
			"abcdefghijklmnopqrstuvwxyz" +
			"0123456789+/";

	/**
	 * Base64-encodes pd by taking three bytes per loop pass and emitting four characters, padding
	 * with '=' when the input runs out. The 21-byte response packet becomes 28 characters with no
	 * padding. Every shifted value is masked to its bits, so sign extension from negative bytes
	 * never reaches the table index.
	 */
	static byte[] encode( byte[] pd ) {
		int    i;
		int    t;

		int    len = pd.length ;
		StringBuffer         ret = new StringBuffer( ( len / 3 + 1) * 4 );


		for( i = 0 ; i < len ; ++i ) {

			// Encoding the first six bits from pd[i]
			// keep the significant 6 bits from the first byte
			t = ( (int) pd[i] >> 2 ) & 0x3f ;

			ret.append( cvt.charAt( t ) );

			// Encoding the next 6 bits
			// Keep last 2 bits from the first byte and the top 4 bits from the next byte
			// & (and) with 00111111 to keep only 6 bits
			//
			t = ( (int)pd[i] << 4 ) & 0x3f ;

			//Take the top 4 bits of the next byte
			if( ++i < len ) t |= ( ( (int)pd[i] >> 4 ) & 0x0f ) ;

			ret.append( cvt.charAt( t ) );
			if( i < len ) {
				t = ((int)pd[i] << 2) & 0x3f ;
				i++;
				if( i < len ) t |= ( ( (int)pd[i] >> 6 ) & 0x03 ) ;
				ret.append( cvt.charAt( t ) );
			}
			else {

				//Input exhausted: pad with '='
				++i;
				ret.append( (char)fillchar );
			}

			if( i < len ) {
				t = ( (int) pd[i] ) & 0x3f ;
				ret.append( cvt.charAt( t ) );
			}

			else {
				ret.append( (char) fillchar ) ;
			}
		}
		return getBinaryBytes(ret.toString());
	}

	/**
	 * Casting each character to a byte loses nothing here because Base64 output is all ASCII.
	 */
	private static byte[] getBinaryBytes(String parseString){
		byte binaryBytes[] = new byte[parseString.length()];
		for (int indx = 0; indx < binaryBytes.length; indx++){
			binaryBytes[indx] = (byte)parseString.charAt(indx);
		}
		return binaryBytes;
	}

	CMd5Chap(){
	}

	public String formChapPacket(String password){

		byte[] pktArray = new byte[MD5CHAP_RESPONSE_PACKET_LENGTH];
		byte[] md5Digest = null;	/*MD5Digest*/

		/*first form the packet.*/
		pktArray[0] = MD5CHAP_RESPONSE;
		pktArray[1] = sessionID;
		pktArray[2] = HI_BYTE(MD5CHAP_RESPONSE_PACKET_LENGTH);
		pktArray[3] = LO_BYTE(MD5CHAP_RESPONSE_PACKET_LENGTH);
		pktArray[4] = MD5CHAP_RESPONSE_OCTECT_LENGTH;

		// The digest input is the stored challenge text followed by the password, turned into
		// bytes with the platform default charset.
		StringBuffer MD5TempPwd = new StringBuffer().append(PRNGChallange);
		MD5TempPwd.append(password);
		md5Digest = computeMD5(MD5TempPwd.toString().getBytes());

		if (md5Digest == null) {
			return null;
		}

		int m, n;
		// Copies the 16 digest bytes into positions 5 through 20, which fills the 21-byte packet
		// exactly.
		for (m = 5, n = 0; n < md5Digest.length; ++n, ++m) {
			pktArray[m] = md5Digest[n];
		}
		return(new String(encode(pktArray)));
	}

	/**
	 * Takes the session ID from byte 1 and the value length from byte 4, then copies that many
	 * bytes starting at position 5 as the challenge; the length at bytes 2-3 is only printed. A
	 * string shorter than 5 plus the value length raises ArrayIndexOutOfBoundsException, and a
	 * negative length byte raises NegativeArraySizeException. Otherwise the result is true.
	 */
	public boolean extractCHAPPacket(String chapChallPktStr){

		int i = 0, k = 0;
		byte chapValueLength = 0;
		int packetLen = 0;
		byte[] chapPkt =  chapChallPktStr.getBytes(); /*packet in bytes*/

		sessionID = chapPkt[1];
		packetLen = FORM_WORD_FROM_BYTES(chapPkt[2],chapPkt[3]);
		System.out.println("PacketLen = "+packetLen);

		chapValueLength = chapPkt[4];
		byte[] PRNGChallangeArray = new byte[chapValueLength];

		i = 5;
		for(k = 0; k < chapValueLength; k++){
			PRNGChallangeArray[k] = chapPkt[i++];
		}
		this.PRNGChallange = new String (PRNGChallangeArray);

		return(true);
	}

	private static String hexDigit(byte x) {
		StringBuffer sb = new StringBuffer();

		char c = (char) ((x >> 4) & 0xf);
		if (c > 9)
			c = (char) (c - 10 + 'a');
		else
			c = (char) (c + '0');
		sb.append(c);
		c = (char) (x & 0xf);
		if (c > 9)
			c = (char) (c - 10 + 'a');
		else
			c = (char) (c + '0');
		sb.append(c);
		return sb.toString();
	}

	/**
	 * Returns the 16-byte MD5 of the input, or null when the runtime has no MD5 implementation,
	 * which formChapPacket passes on as a null packet.
	 */
	private byte[] computeMD5(byte[] clientHash) {

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		}
		catch ( NoSuchAlgorithmException e ) {
			System.out.println( "Invalid algorithm" );
			return null;
		}

		md.reset();
		md.update(clientHash);
		return md.digest();
	}
}
