/*
 * Parses an XML string into a DOM Document after removing BOM bytes and surrounding whitespace,
 * and turns off external entities and DTD loading where the parser supports those features.
 * Failures print a stack trace and leave a numeric code in errCode, which getErrCode exposes after
 * the call.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlCtrl
{
	public final static int ERR_NONE = 0;
	public final static int ERR_XML_PARSER_CONFIG = 1;
	public final static int ERR_SAX = 2;
	public final static int ERR_IO = 3;
	public final static int ERR_DOM = 4;
	public final static int ERR_NO_XML_STRING = 5;
	
	/**
	 * Reset at the start of each parse, so it describes only the most recent call.
	 */
	private int errCode = ERR_NONE;
	
	private static final String TAG = "XmlCtrl";
	private static final boolean ENABLE_LOG = true;
	
	public int getErrCode()
	{
		return errCode;
	}
	
	/**
	 * Returns null for null or empty text (ERR_NO_XML_STRING) or when parsing fails (ERR_SAX,
	 * ERR_IO or ERR_DOM); callers tell these cases apart with getErrCode.
	 */
	public Document getParseResultWithStringXml(String xmlString)
	{
		errCode = ERR_NONE;
		Document retDoc = null;
		if (xmlString != null && xmlString.length() > 0) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			// keep the parser from resolving external entities and DTDs
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			DocumentBuilder db = null;
			try {
				db = dbf.newDocumentBuilder();
			}
			catch (ParserConfigurationException e) {
				errCode = ERR_XML_PARSER_CONFIG;
				e.printStackTrace();
			}
			try {
				
				byte[] BOM = {(byte)0xEF,(byte)0xBB,(byte)0xBF}; 
				String converXmlString = new String(BOM);
				// For example, the BOM followed by "  <a/>\n" becomes "<a/>".
				String parseXml = xmlString.replace(converXmlString, "").trim();
				retDoc = db.parse(new ByteArrayInputStream(parseXml.getBytes()));
			}
			catch (SAXException e) {
				errCode = ERR_SAX;
				e.printStackTrace();
			}
			catch (IOException e) {
				errCode = ERR_IO;
				e.printStackTrace();
			} catch (DOMException e) {
				errCode = ERR_DOM;
				e.printStackTrace();
			}
		}
		else {
			errCode = ERR_NO_XML_STRING;
			return null;
		}
		return retDoc;
	}
}
