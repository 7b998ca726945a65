/*
 * Turns a server reply into a ResultData holding an error code and a message, from either an XML
 * document rooted at axis-app or a JSON object. getResultData builds a DOM through
 * getParseResultWithStringXml and then looks for single error and message elements, while
 * getResultDataToJSON reads the same two keys with org.json. Parse problems are recorded in
 * errCode, which each XML parse resets at its start.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.tellalio.starplayer.model.network.data.event.ResultData;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HttpResultParser
{
    /**
     * Compared case-insensitively with the document's root element name, so AXIS-APP also passes.
     */
    public static final String ELEMENT_ROOT_AXIS = "axis-app";
    public enum HttpParserErrorCode
    {
        ERR_NONE,
        ERR_XML_PARSER_CONFIG,
        ERR_SAX,
        ERR_IO,
        ERR_DOM,
        ERR_NO_XML_STRING,
        ERR_NO_ROOT
    }
    /**
     * Holds the outcome of the last XML parse; the JSON path sets it only when its input is null
     * or empty.
     */
    private HttpParserErrorCode errCode = HttpParserErrorCode.ERR_NONE;

    /**
     * Returns the parsed Document, or null with errCode set: ERR_NO_XML_STRING for null or empty
     * text, otherwise the code of the stage that failed.
     */
    public Document getParseResultWithStringXml(String xmlString)
    {
        errCode = HttpParserErrorCode.ERR_NONE;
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
                errCode = HttpParserErrorCode.ERR_XML_PARSER_CONFIG;
            }
            try {

                byte[] BOM = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
                String converXmlString = new String(BOM);
                // The BOM bytes, decoded with the platform default charset, are removed wherever
                // they occur and the text is trimmed, so nothing precedes the XML declaration.
                String parseXml = xmlString.replace(converXmlString, "").trim();
                // getBytes uses the same default charset that built the BOM string, so the bytes
                // handed to the parser match the cleaned text.
                retDoc = db.parse(new ByteArrayInputStream(parseXml.getBytes()));
            }
            catch (SAXException e) {
                errCode = HttpParserErrorCode.ERR_SAX;
            }
            catch (IOException e) {
                errCode = HttpParserErrorCode.ERR_IO;
            } catch (DOMException e) {
                errCode = HttpParserErrorCode.ERR_DOM;
            }
        }
        else {
            errCode = HttpParserErrorCode.ERR_NO_XML_STRING;
            return null;
        }
        return retDoc;
    }

    /**
     * Fills errorCode and message from the XML; a root other than axis-app returns a ResultData
     * carrying only ERR_NO_ROOT. If parsing gave no document, the dereference below throws and the
     * exception propagates, as the throws clause allows.
     */
    public ResultData getResultData(String xmlString) throws Exception {

        ResultData retData = new ResultData();
        Document doc = getParseResultWithStringXml(xmlString);
        Element root = doc.getDocumentElement();
        if(!root.getNodeName().equalsIgnoreCase(ELEMENT_ROOT_AXIS)) {
            retData.httpParserErrorCode = HttpParserErrorCode.ERR_NO_ROOT;
            return retData;
        }
        // getElementsByTagName searches all descendants, and a value is taken only when exactly
        // one element matches; zero or several matches leave the field unset.
        NodeList errorList = root.getElementsByTagName("error");
        if( errorList.getLength() == 1) {
            retData.errorCode = errorList.item(0).getTextContent();
        }
        NodeList messageList = root.getElementsByTagName("message");
        if( messageList.getLength() == 1) {
            retData.message = messageList.item(0).getTextContent();
        }
        return retData;
    }

    /**
     * Returns null for null or empty text; otherwise a ResultData, which stays partly filled if
     * the JSON cannot be parsed.
     */
    public ResultData getResultDataToJSON(String jsonString) {
        ResultData retData = new ResultData();
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString gives an empty string when the key is missing, so once the object is
                // built errorCode is never null.
                retData.errorCode = jsonObject.optString("error");
                retData.message = jsonObject.optString("message", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retData;
        }else {
            errCode = HttpParserErrorCode.ERR_NO_XML_STRING;
            return null;
        }


    }
}
