/*
 * Collects, in document order, the text between each case-insensitive <tag> and </tag> pair,
 * matching only tags without attributes; for "<a>1</a><a>2</a>" and tag "a" it returns "1" and
 * "2", or an empty vector when none match.
 */
import java.util.Vector;

/**
 * This class returns the list of the values for specified XML tag
 */
class XMLParser
{ 
    public Vector getXMLTagValue(String xmlData, String tagName) throws Exception
    {
    	String xml = xmlData;
    	Vector vXML = new Vector();
    	int beginIndex=0;
		int endIndex=0;
		String beginTag = "<"+tagName+">";
		String endTag = "</"+tagName+">";
		beginIndex = xml.toLowerCase().indexOf(beginTag.toLowerCase());
		while (beginIndex != -1)
        {
			endIndex = xml.toLowerCase().indexOf(endTag.toLowerCase());
			if(endIndex == -1 || endIndex < beginIndex)
			{
				throw new Exception("Parse Error");
			}
			vXML.addElement(xml.substring(beginIndex+beginTag.length(),endIndex));
    		try
    		{
    			// The search resumes after this closing tag, so each pair is read once.
    			xml = xml.substring(endIndex+endTag.length());
    		}
    		catch(Exception e)
    		{ 
    			xml=""; 
    		}
    		beginIndex = xml.toLowerCase().indexOf(beginTag.toLowerCase());
        }
    	return vXML;
    }
}
