import java.util.Vector;

/**
 * This class returns the list of the values for specified XML tag
 */
class XMLParser
{ 
    /**
     * Returns the text between each pair of matching tags, in document order, or an empty Vector
     * when the tag is absent. Matching ignores case but needs the exact form <tag>, with no
     * attributes.
     */
    public Vector getXMLTagValue(String xmlData, String tagName) throws Exception
    {
    	String xml = xmlData;
    	Vector vXML = new Vector();
    	int up=0;
		int nuls=0;
		String beginTag = "<"+tagName+">";
		String endTag = "</"+tagName+">";
		up = xml.toLowerCase().indexOf(beginTag.toLowerCase());
		while (up != -1)
        {
			nuls = xml.toLowerCase().indexOf(endTag.toLowerCase());
			// An end tag that is missing or comes before the start tag is a parse error. Nested
			// tags with the same name are not supported.
			if(nuls == -1 || nuls < up)
			{
				throw new Exception("Parse Error");
			}
			vXML.addElement(xml.substring(up+beginTag.length(),nuls));
    		try
    		{
    			// Continues after this end tag so the next search finds the following occurrence.
    			xml = xml.substring(nuls+endTag.length());
    		}
    		catch(Exception e)
    		{ 
    			xml=""; 
    		}
    		up = xml.toLowerCase().indexOf(beginTag.toLowerCase());
        }
    	return vXML;
    }
}
