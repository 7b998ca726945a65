/*
 * Turns an app-event server response, given as JSON or XML text, into an AppEventResponse holder.
 * parseJSON reads only the error and message fields. parseXml checks the root element and requires
 * exactly one error element. It then copies the message, push fields, content id and url, and
 * limit-function settings when each is present. A hard failure returns null and leaves a code in
 * errCode; some absent optional elements also set errCode while an object is still returned. The
 * parser keeps errCode and the last XML string across calls, so one instance carries state from
 * its previous parse.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppEventResponseParser {
    /**
     * Result codes left in errCode by the parsers. ERR_SAX is also used for malformed JSON, and
     * parseXml forwards XmlCtrl's own non-zero code unchanged.
     */
    public static final int ERR_NONE                        = 0;
    public static final int ERR_XML_PARSER_CONFIG           = 1;
    public static final int ERR_SAX                         = 2;
    public static final int ERR_IO                          = 3;

    /**
     * Codes set directly by this class when the input is empty, has no document or wrong root, or
     * lacks a required element.
     */
    public static final int ERR_STR_XML                     = 4;
    public static final int ERR_NO_DOM                      = 5;
    public static final int ERR_NO_ROOT                     = 6;
    public static final int ERR_NO_ERROR                    = 7;
    public static final int ERR_NO_CONTENT_ID               = 8;
    public static final int ERR_NO_CONTENT_URL              = 9;

    private boolean   ENABLE_LOG = false;
    private String    TAG        = "AppEventResponseParser";

    /**
     * Holds the last code assigned. Nothing here sets it back to ERR_NONE, so after a failure it
     * keeps a non-zero value across later calls.
     */
    private int    errCode;
    /**
     * Set by parseXml before any validation, so it records even null or empty input; parseJSON
     * leaves it alone.
     */
    private String xml;

    public int getErrCode() {
        return this.errCode;
    }

    public String getXml() {
        return this.xml;
    }

    /**
     * Null or empty text gives ERR_STR_XML and null, and malformed JSON gives ERR_SAX and null.
     * Missing keys fall back to error 0 and message "", so {"error":1} yields error 1 with an
     * empty message. Push, content and limit fields stay at their defaults.
     */
    public AppEventResponse parseJSON(String strappEventResponseJSON) {
        if (null == strappEventResponseJSON || strappEventResponseJSON.length() <= 0) {
            errCode = ERR_STR_XML;
            return null;
        }
        AppEventResponse appEventResponse = new AppEventResponse();
        try {
            JSONObject response = new JSONObject(strappEventResponseJSON);
            String message  = "";
            // optInt returns the default 0 when the key is absent or its value cannot be read as a
            // number.
            int error       = response.optInt("error", 0);
            message         = response.optString("message", "");
            appEventResponse.setError(error);
            appEventResponse.setMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            errCode = ERR_SAX;
            return null;
        }
        return appEventResponse;
    }

    public AppEventResponse parseXml(String strAppEventResponseXML) {
        Document doc = null;
        XmlCtrl xmlCtrl = null;
        String strXmlNodeValue = null;
        Element elementContent = null;

        // Stored first so that getXml and toString show the input even when parsing fails below.
        this.xml = strAppEventResponseXML;

        if (null == this.xml || this.xml.length() <= 0) {
            errCode = ERR_STR_XML;
            return null;
        }

        // parse XML
        xmlCtrl = new XmlCtrl();
        doc = xmlCtrl.getParseResultWithStringXml(this.xml);
        // The XmlCtrl error is tested before the null document, so a parser failure reports
        // XmlCtrl's code rather than ERR_NO_DOM.
        if (xmlCtrl.getErrCode() != 0) {
            errCode = xmlCtrl.getErrCode();
            return null;
        }
        if (doc == null) {
            errCode = ERR_NO_DOM;
            return null;
        }

        Element elementDoc = doc.getDocumentElement();
        // Only the root name is compared case-insensitively; the getElementsByTagName lookups
        // below match names exactly.
        if (!elementDoc.getNodeName().equalsIgnoreCase(ConstXml.ELEMENT_ROOT_APP_EVENT_RESPONSE)) {
            errCode = ERR_NO_ROOT;
            return null;
        }

        AppEventResponse appEventResponse = new AppEventResponse();
        // getElementsByTagName searches every descendant, not just direct children, so an error
        // element nested anywhere counts. Exactly one match is required; zero or two both fail
        // with ERR_NO_ERROR.
        NodeList nodeListError = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_ERROR);
        int nLengthError = nodeListError.getLength();
        if (nLengthError == 1) {
            strXmlNodeValue = nodeListError.item(0).getTextContent();
            if (strXmlNodeValue != null && strXmlNodeValue.length() > 0) {
                // Text that is not a plain integer, such as "1a" or " 1", makes Integer.parseInt
                // throw NumberFormatException, which is not caught here and reaches the caller.
                appEventResponse.setError(Integer.parseInt(strXmlNodeValue));
            } else {
                errCode = ERR_NO_ERROR;
                return null;
            }
        } else {
            errCode = ERR_NO_ERROR;
            return null;
        }

        // Message is optional. A missing or repeated element sets ERR_NO_ERROR but parsing
        // continues, so a non-null result can come with a non-zero errCode.
        NodeList nodeListMsg = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_MSG);
        int nLengthMsg = nodeListMsg.getLength();
        if (nLengthMsg == 1) {
            strXmlNodeValue = nodeListMsg.item(0).getTextContent();
            appEventResponse.setMessage(strXmlNodeValue);
        } else {
            errCode = ERR_NO_ERROR;
        }

        // Push id, type and url follow the same rule as message: they are stored only when exactly
        // one match exists, otherwise errCode is set and the field stays null.
        NodeList nodeListPushId = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_PUSHID);
        int nLengthPushId = nodeListPushId.getLength();
        if (nLengthPushId == 1) {
            strXmlNodeValue = nodeListPushId.item(0).getTextContent();
            appEventResponse.setPushId(strXmlNodeValue);
        } else {
            errCode = ERR_NO_ERROR;
        }

        NodeList nodeListPushType = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_PUSHTYPE);
        int nLengthPushType = nodeListPushType.getLength();
        if (nLengthPushType == 1) {
            strXmlNodeValue = nodeListPushType.item(0).getTextContent();
            appEventResponse.setPushType(strXmlNodeValue);
        } else {
            errCode = ERR_NO_ERROR;
        }

        // This tag is "url", the same name as the content url, and the search covers all
        // descendants. A document with a top-level url and another inside content therefore gives
        // two matches, and pushUrl stays null.
        NodeList nodeListPushUrl = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_PUSHURL);
        int nLengthPushUrl = nodeListPushUrl.getLength();
        if (nLengthPushUrl == 1) {
            strXmlNodeValue = nodeListPushUrl.item(0).getTextContent();
            appEventResponse.setPushUrl(strXmlNodeValue);
        }	else {
            errCode = ERR_NO_ERROR;
        }

        // Contents 정보 구성
        NodeList nodelistContent = elementDoc.getElementsByTagName(ConstXml.ELEMENT_CONTENT);
        // Each content element overwrites the same two fields, so the last one wins. The id is
        // stored before the url is checked, so a content with an id but no url can leave the id
        // from one element next to the url from another.
        int nCount = nodelistContent.getLength();
        for (int i = 0; i < nCount; i++) {
            if (nodelistContent.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elementContent = (Element) nodelistContent.item(i);
            } else {
                elementContent = null;
            }
            if (elementContent != null) {
                // content_id
                NodeList nodelistId = elementContent.getElementsByTagName(ConstXml.ELEMENT_CID);
                nLengthError = nodelistId.getLength();
                if (nLengthError != 1) {
                    errCode = ERR_NO_CONTENT_ID;
                    // Skips the url lookup for this element only; later content elements are still
                    // read.
                    continue;
                }
                strXmlNodeValue = nodelistId.item(0).getTextContent();
                appEventResponse.setContentId(strXmlNodeValue);
                // content_url
                NodeList nodelisturl = elementContent.getElementsByTagName(ConstXml.ELEMENT_CURL);
                nLengthError = nodelisturl.getLength();
                if (nLengthError != 1) {
                    errCode = ERR_NO_CONTENT_URL;
                    continue;
                }
                strXmlNodeValue = nodelisturl.item(0).getTextContent();
                appEventResponse.setContentUrl(strXmlNodeValue);
            }
        }

        Element elementLimitFunction = null;
        // Limit-function values are optional and never set errCode; an absent or repeated
        // sub-element leaves its default in place.
        NodeList nodeListLimitFunctionList = elementDoc.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_LIMIT_FUNCTION);
        int nCountLimitFuncion = nodeListLimitFunctionList.getLength();
        for (int i = 0; i < nCountLimitFuncion; i++) {
            if (nodeListLimitFunctionList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elementLimitFunction = (Element) nodeListLimitFunctionList.item(i);
            } else {
                elementLimitFunction = null;
            }

            if (null != elementLimitFunction) {
                //force-baseplayer
                NodeList nodeListForceBaseplayer = elementLimitFunction.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_FORCE_BASEPLAYER);
                if (nodeListForceBaseplayer.getLength() == 1) {
                    strXmlNodeValue = nodeListForceBaseplayer.item(0).getTextContent();
                    // Only a single-character value is accepted. For example, "3" gives 3, the ALL
                    // mode, while "10" is ignored and the default 0 remains. A single non-digit
                    // character throws NumberFormatException.
                    if (null != strXmlNodeValue && 1 == strXmlNodeValue.length()) {
                        appEventResponse.setForceBaseplayer(Integer.parseInt(strXmlNodeValue));
                    }
                }

                //max-speedrate
                NodeList nodeLisMaxSpeedRate = elementLimitFunction.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_MAX_SPEEDRATE);
                if (nodeLisMaxSpeedRate.getLength() == 1) {
                    strXmlNodeValue = nodeLisMaxSpeedRate.item(0).getTextContent();
                    if (null != strXmlNodeValue && strXmlNodeValue.length() > 0) {
                        // Parsed as a float, so "1.5" is stored as 1.5f.
                        appEventResponse.setMaxSpeedRate(Float.parseFloat(strXmlNodeValue));
                    }
                }

                //hidden-speedrate
                NodeList nodeListHiddenSpeedRate = elementLimitFunction.getElementsByTagName(ConstXml.ELEMENT_APP_EVENT_RESPONSE_HIDDEN_SPEEDLATE);
                if (nodeListHiddenSpeedRate.getLength() == 1) {
                    strXmlNodeValue = nodeListHiddenSpeedRate.item(0).getTextContent();
                    if (null != strXmlNodeValue && strXmlNodeValue.length() > 0) {
                        // Parsed as an int, so a decimal such as "1.5" throws
                        // NumberFormatException. Without this element the value stays -1.
                        appEventResponse.setHiddenSpeedRate(Integer.parseInt(strXmlNodeValue));
                    }
                }
            }
        }
        return appEventResponse;
    }

    /**
     * Includes the whole stored XML string, which can make the output long.
     */
    @Override
    public String toString() {
        return "AppEventResponseParser{" +
                "ENABLE_LOG=" + ENABLE_LOG +
                ", TAG='" + TAG + '\'' +
                ", errCode=" + errCode +
                ", xml='" + xml + '\'' +
                '}';
    }

    /**
     * A non-static inner class holding one parsed response. Creating one needs an enclosing parser
     * instance (parser.new AppEventResponse()), as both parse methods do implicitly.
     */
    public class AppEventResponse {
        /**
         * Values the server's error field is expected to hold.
         */
        public static final int RESPONSE_NO_ERROR                   = 0;
        public static final int RESPONSE_ERROR                      = 1;
        public static final int RESPONSE_ERROR_EXTRA_1              = 2;
        public static final int RESPONSE_ERROR_EXTRA_2              = 3;
        public static final int RESPONSE_NOT_ERROR_OPEN_MESSAGE     = 11;

        /**
         * Both share the value 2 with RESPONSE_ERROR_EXTRA_1, so a comparison by value alone
         * cannot tell these three apart.
         */
        public static final int RESPONSE_PUSH                       = 2;
        public static final int RESPONSE_REFUNDS                    = 2;

        /**
         * Codes for forceBaseplayer. The parser accepts only single-character values, which covers
         * 0 to 3.
         */
        public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_NONE        = 0;
        public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_STREAM      = 1;
        public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_DOWNLOAD    = 2;
        public static final int LIMIT_FUNCTION_FORCE_BASEPLAYER_ALL         = 3;

        public static final float LIMIT_FUNCTION_MAX_SPEEDRATE_NONE         = 0.0f;
        public static final int LIMIT_FUNCTION_HIDDEN_SPEEDRATE_NONE        = 0;

        /**
         * Defaults stay in place for any field the parser does not fill.
         */
        private int       errorCode            = RESPONSE_NO_ERROR;
        private String    message              = null;
        private String    contentId            = null;
        private String    contentUrl           = null;
        private String    pushId               = null;
        private String    pushType             = null;
        private String    pushUrl              = null;

        private int       forceBaseplayer      = LIMIT_FUNCTION_FORCE_BASEPLAYER_NONE;
        private float     maxSpeedRate         = LIMIT_FUNCTION_MAX_SPEEDRATE_NONE;
        /**
         * Starts at -1 rather than LIMIT_FUNCTION_HIDDEN_SPEEDRATE_NONE (0), so -1 means the
         * element was absent and 0 means the server sent 0.
         */
        private int       hiddenSpeedRate      = -1;

        public String getContentId() {
            return contentId;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public int getError() {
            return errorCode;
        }

        public int getForceBaseplayer() {
            return forceBaseplayer;
        }

        public int getHiddenSpeedRate() {
            return hiddenSpeedRate;
        }

        public float getMaxSpeedRate() {
            return maxSpeedRate;
        }

        public String getMessage() {
            return message;
        }

        public String getPushId() {
            return pushId;
        }

        public String getPushType() {
            return pushType;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setContentId(String value) {
            this.contentId = value;
        }

        public void setContentUrl(String value) {
            this.contentUrl = value;
        }

        public void setError(int value) {
            this.errorCode = value;
        }

        public void setForceBaseplayer(int value) {
            this.forceBaseplayer = value;
        }

        public void setHiddenSpeedRate(int value) {
            this.hiddenSpeedRate = value;
        }

        public void setMaxSpeedRate(float value) {
            this.maxSpeedRate = value;
        }

        public void setMessage(String value) {
            this.message = value;
        }

        public void setPushId(String value) {
            this.pushId = value;
        }

        public void setPushType(String value) {
            this.pushType = value;
        }
        public void setPushUrl(String value) {
            this.pushUrl = value;
        }

        @Override
        public String toString() {
            return "AppEventResponse{" +
                    "errorCode=" + errorCode +
                    ", message='" + message + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", pushId='" + pushId + '\'' +
                    ", pushType='" + pushType + '\'' +
                    ", pushUrl='" + pushUrl + '\'' +
                    ", forceBaseplayer=" + forceBaseplayer +
                    ", maxSpeedRate=" + maxSpeedRate +
                    ", hiddenSpeedRate=" + hiddenSpeedRate +
                    '}';
        }
    }
}
