/*
 * Turns server action responses and license-check responses into ActionInfo and LicenseData
 * objects. procUrlAction decrypts an encrypted payload with the license key, trims it, and hands
 * the text to parseActionXml or parseActionJson; parseAuthXml reads a license-check response
 * directly. XML text goes through getParseResultWithStringXml, which builds a DOM and records any
 * parser failure in errCode2. The higher-level methods copy that into errCode and also write their
 * own failures there. Both fields are instance state that persists between calls, so
 * parseActionJson and procUrlAction can react to a code left by an earlier call on the same
 * instance.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import android.text.TextUtils;
import android.util.Log;

import app.player.download.ActionInfo;
import app.player.download.IntentData;
import app.player.download.LicenseData;
import app.playback.content.ContentFolder;
import app.playback.content.ContentItem;
import app.playback.content.IndexPlaybackInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every public method writes the two error fields. A code read after a call therefore describes
 * the most recent parse on this instance, not a fixed result of any one input.
 */
public class HttpResultParse {
    private static final String TAG = "HttpResultParse";

    /**
     * Status codes stored in errCode, errCode2 and returned objects. Values are not unique across
     * names: for example ERR_NO_CONTENT and ERR_NO_SERVICE_DOMAIN are both 0x09. A code is
     * therefore read together with the method that produced it. The first four come from
     * getParseResultWithStringXml, the content codes from parseActionXml, and the service and
     * license codes from parseAuthXml.
     */
    public static final int ERR_NONE =					0x00;
    public static final int ERR_XML_PARSER_CONFIG =		0x01;
    public static final int ERR_SAX =					0x02;
    public static final int ERR_IO =					0x03;
    public static final int ERR_DOM =					0x04;

    public static final int ERR_NO_DOM =				0x05;
    public static final int ERR_NO_ROOT =				0x06;
    public static final int ERR_NO_TYPE =				0x07;

    public static final int ERR_NO_VERSION =			0x08;
    public static final int ERR_NO_SERVICE_NAME =		0x08;
    public static final int ERR_NO_SERVICE_DOMAIN =		0x09;
    public static final int ERR_NO_URL_SERVICE_ICON =	0x0A;
    public static final int ERR_NO_URL_LAUNCHER_IMAGE =	0x0B;
    public static final int ERR_NO_URL_APP_EVENT =		0x0C;
    public static final int ERR_NO_CONTENT =			0x09;
    public static final int ERR_NO_CONTENT_ID =			0x0A;
    public static final int ERR_NO_CONTENT_URL =		0x0B;
    public static final int ERR_NO_CONTENT_TITLE =		0x0C;
    public static final int ERR_NO_CONTENT_CATEGORY =	0x0D;

    public static final int ERR_NO_CONTENT_URL_SD =		0x11;
    public static final int ERR_NO_CONTENT_LIMIT_TERM =	0x0E;
    public static final int ERR_NO_FOLDERS =			0x0F;
    public static final int ERR_NO_FOLDER =				0x10;
    public static final int ETC_ERROR_CODE = 			0x0E;
    public static final int ERR_LICENSE_DISABLED =		0x0D;
    public static final int ERR_NO_ERROR_RESPONSE =		0x07;
    public static final int ERR_STR_XML =				0x04;
    public static final int ERR_NO_XML_STRING =			0x05;
    public static final int ERR_NO_OPTION = 			0x12;


    /**
     * Result of the most recent action or license parse, or a parser failure copied from errCode2.
     * It starts at ERR_NONE, and the methods shown only overwrite it and never clear it. A failure
     * recorded once stays until another failure replaces it.
     */
    private int errCode = 0;
    /**
     * Written only by getParseResultWithStringXml, which resets it on entry. parseActionJson also
     * checks it even though it never parses XML, so it sees whatever the last XML parse left
     * (initially ERR_NONE).
     */
    private int errCode2 = 0;

    /**
     * Builds a DOM Document from XML text. On failure it returns null and sets errCode2; on
     * success it returns the parsed Document with errCode2 left at ERR_NONE. Callers test errCode2
     * first and treat a non-zero value as the failure reason.
     */
    public Document getParseResultWithStringXml(String xmlStr) {
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;
        Document ret = null;

        // Cleared on entry so a failure from an earlier call on this instance is not reported for
        // this input.
        errCode2 = ERR_NONE;

        // Null or empty text gets ERR_NO_XML_STRING without a parse attempt. Whitespace-only text
        // passes this check, becomes empty after the trim below, and then fails in the parser as a
        // SAX error.
        if(xmlStr == null || xmlStr.length() <= 0) {
            errCode2 = ERR_NO_XML_STRING;
            return null;
        }

        // Parse XML
        dbFactory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so external entities are never resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser does not support the feature; keep its defaults
        }
        dBuilder = null;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            errCode2 = ERR_XML_PARSER_CONFIG;
        }
        // One try block covers BOM removal, trimming and parsing, so each exception class maps to
        // exactly one errCode2 value.
        try {
            // Strip a UTF-8 byte order mark
            byte[] bom = new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
            // String.replace removes every occurrence of that sequence, not only a leading one.
            xmlStr = xmlStr.replace(new String(bom), "");
            // Trimming matters because an XML declaration must be the very first characters of the
            // document; leading whitespace before it makes the parser reject the input.
            xmlStr = xmlStr.trim();
            // The string is re-encoded with getBytes() before parsing, and the parser then decodes
            // those bytes according to the XML declaration.
            ret = dBuilder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
        } catch (SAXException e) {
            errCode2 = ERR_SAX;
        } catch (IOException e) {
            errCode2 = ERR_IO;
        } catch(DOMException e) {
            errCode2 = ERR_DOM;
        }

        // Null whenever any step above failed; errCode2 then names the step.
        return ret;
    }

    /**
     * Reads a JSON action response into an ActionInfo. The top-level object must contain the root
     * key checked below, and inside it action-type is required while every other field is
     * optional. On failure it returns null and sets errCode. Content items get the same derived
     * referer, title and user-id rules as the XML path.
     */
    public ActionInfo parseActionJson(String xmlStr, String referer, String license) {
        ActionInfo actionInfo = new ActionInfo();
        // The license is attached before any checks; if a check fails the object is discarded and
        // null is returned.
        actionInfo.setLicense(license);

        // errCode2 here is left over from the last XML parse on this instance. A failed earlier
        // XML parse therefore makes this JSON parse return null before reading its input.
        if (errCode2 != ERR_NONE) {
            errCode = errCode2;
            return null;
        }

        // Null input shares ERR_NO_DOM with malformed JSON (see the catch below).
        if(xmlStr == null) {
            Log.e(TAG, "parseActionXml >>> error: ERR_NO_DOM");
            errCode = ERR_NO_DOM;
            return null;
        }

        try {
            // Malformed text throws JSONException, which the catch at the end turns into
            // ERR_NO_DOM.
            JSONObject jsonObject = new JSONObject(xmlStr);
            JSONObject axisApp = jsonObject.optJSONObject("axis-app");
            if(axisApp != null) {

                // With the "" default, a missing key and an empty value both fail as ERR_NO_TYPE.
                String actionType = axisApp.optString("action-type", "");
                if(actionType.isEmpty()) {
                    errCode = ERR_NO_TYPE;
                    return null;
                }

                actionInfo.setType(actionType);

                // Optional fields are copied only when non-empty, so ActionInfo keeps its own
                // defaults for absent ones.
                String userId = axisApp.optString("user-id", "");
                if(!userId.isEmpty()) {
                    actionInfo.setUserId(userId);
                }


                String security = axisApp.optString("security", "");

                // Secure streaming is on unless the value is exactly "false" in any letter case.
                // For example "FALSE" turns it off, while "no" or an absent key leaves it on.
                actionInfo.setSecureStream(true);
                if(!security.isEmpty()) {
                    if(security.equalsIgnoreCase("false")) {
                        actionInfo.setSecureStream(false);
                    }
                }

                // Each watermark field is copied only when present and non-empty; nothing here
                // checks its format.
                String wmText = axisApp.optString("watermark-text", "");
                if(!wmText.isEmpty()) {
                    actionInfo.setWmText(wmText);
                }

                String wmTextColor = axisApp.optString("watermark-textcolor", "");
                if(!wmTextColor.isEmpty()) {
                    actionInfo.setWmTextColor(wmTextColor);
                }

                String wmTextSize = axisApp.optString("watermark-textsize", "");
                if(!wmTextSize.isEmpty()) {
                    actionInfo.setWmTextSize(wmTextSize);
                }

                String wmHorzAlign = axisApp.optString("watermark-horzalign", "");
                if(!wmHorzAlign.isEmpty()) {
                    actionInfo.setWmHorzAlign(wmHorzAlign);
                }

                String wmVertAlign = axisApp.optString("watermark-vertalign", "");
                if(!wmVertAlign.isEmpty()) {
                    actionInfo.setWmVertAlign(wmVertAlign);
                }

                String wmImage = axisApp.optString("watermark-image", "");
                if(!wmImage.isEmpty()) {
                    actionInfo.setWmImage(wmImage);
                }

                String wmType = axisApp.optString("watermark-align-type", "");
                if(!wmType.isEmpty()) {
                    actionInfo.setWmType(wmType);
                }

                // spkId stays "" when the key is missing. Drm._spk_id is overwritten only for a
                // non-empty value, so an earlier value survives otherwise. spkId is reused below
                // in every item's user id.
                String spkId = axisApp.optString("spk-id", "");
                if (!spkId.isEmpty()) {
                    Drm._spk_id = spkId;
                }

                // A missing content array is not an error: the result simply has no items, and
                // errCode is left untouched.
                JSONArray contentArray = axisApp.optJSONArray("content");
                if(contentArray != null) {
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject contentObject = contentArray.optJSONObject(i);
                        ContentItem item = new ContentItem();
                        // optString without a default yields "" for a missing key, so every item
                        // string field is non-null, possibly empty. Numeric fields fall back to 0
                        // for limit-term and -1 for position, the same defaults the XML path uses.
                        String id = contentObject.optString("id");
                        item.setId(id);
                        String option = contentObject.optString("option");
                        item.setOption(option);
                        String url = contentObject.optString("url");
                        item.setUrl(url);
                        String titleSd = contentObject.optString("title-sd");
                        item.setTitleSd(titleSd);
                        String urlSd = contentObject.optString("url-sd");
                        item.setUrlSd(urlSd);
                        String category = contentObject.optString("category");
                        item.setCategory(category);
                        String limitDate = contentObject.optString("limit-date");
                        // The limit date is interpreted with a fourteen-digit year-to-second
                        // pattern with no separators.
                        item.setLimitDate(limitDate, "yyyyMMddHHmmss");
                        long limitTerm = contentObject.optLong("limit-term", 0);
                        item.setLimitTerm(limitTerm);
                        long position = contentObject.optLong("position", -1);
                        item.setSvcLastPlayPosition(position);
                        String userParam = contentObject.optString("user-param");
                        item.setUser_param(userParam);
                        String mirroringEnable = contentObject.optString("mirroring-enable");
                        item.setMirroring_enable(mirroringEnable);
                        String lockPlayMode = contentObject.optString("lock-play-mode");
                        item.setLockPlayMode(lockPlayMode);

                        // The referer gains the item's cc value after a "::" separator. For
                        // example referer "ref" with cc "c1" becomes "ref::c1", and an empty cc
                        // leaves "ref".
                        String itemReferer = referer;
                        String cc = contentObject.optString("cc");
                        // optString never returns null, so only the emptiness test decides here.
                        if(cc != null && !cc.isEmpty()) {
                            itemReferer += "::" + cc;
                        }

                        String tracker = contentObject.optString("tracker");
                        item.setTracker(tracker);

                        // mirroring-enable is stored on the item above and also folded into the
                        // title. A value of "true" in any case turns title "Movie" into
                        // "Movie::1"; any other value leaves the title unchanged.
                        String mirroringEnableTitle = contentObject.optString("mirroring-enable", "");
                        String title = contentObject.optString("title");
                        if (!mirroringEnableTitle.isEmpty()) {
                            if(mirroringEnableTitle.equalsIgnoreCase("true")) {
                                title += "::1";
                            }
                        }

                        // The list is always created, so a JSON item gets an empty list rather
                        // than none when indexes-playback is absent.
                        List<IndexPlaybackInfo> indexPlaybackInfoList = new ArrayList<>();
                        JSONArray indexesPlayArray = contentObject.optJSONArray("indexes-playback");
                        if (indexesPlayArray != null) {
                            for (int j = 0; j < indexesPlayArray.length(); ++j) {
                                // Array entries that are not objects are skipped. A missing
                                // index-time becomes 0 and a missing index-title becomes "".
                                JSONObject indexsObhect = indexesPlayArray.optJSONObject(j);
                                if(indexsObhect != null) {
                                    long indexTime = indexsObhect.optLong("index-time");
                                    String indexTitle = indexsObhect.optString("index-title");

                                    IndexPlaybackInfo indexPlaybackInfo = new IndexPlaybackInfo();
                                    indexPlaybackInfo.setTime(indexTime);
                                    indexPlaybackInfo.setTitle(indexTitle);
                                    indexPlaybackInfoList.add(indexPlaybackInfo);
                                }
                            }
                        }

                        item.setTitle(title);
                        // The user id is always joined with "::" here, even when spkId is "". For
                        // example user "u" with no spk-id gives "u::", and with spk-id "s" gives
                        // "u::s".
                        item.setUserId(actionInfo.getUserId() + "::" + spkId);
                        item.setReferer(itemReferer);
                        item.setSpkId(spkId);

                        item.setRange_playback(contentObject.optString("range-playback"));
                        item.setIndexPlaybackInfos(indexPlaybackInfoList);

                        actionInfo.addContent(item);
                    }
                }

                // Only the first item's derived referer is passed to
                // StarPlayerOptions.setRefererToLicense, and only when at least one item was read.
                if(actionInfo.getContentItems().size() > 0) {
                    List<ContentItem> contentItems = actionInfo.getContentItems();
                    StarPlayerOptions.setRefererToLicense(license, contentItems.get(0).referer);
                }

                // Folders are optional objects carrying a path and a thumbnail URL. The local
                // thumbnail path starts as null.
                JSONArray folderArray = axisApp.optJSONArray("folders");
                if(folderArray != null) {
                    for (int i = 0; i < folderArray.length(); i++) {
                        JSONObject folderObject = folderArray.optJSONObject(i);
                        if(folderObject != null) {
                            ContentFolder folder = new ContentFolder();
                            String path = folderObject.optString("path");
                            String thumbUrl = folderObject.optString("thumbnail");
                            folder.setPath(path);
                            folder.setThumbnailUrl(thumbUrl);
                            folder.setThumbnailPath(null);

                            actionInfo.addContentFolder(folder);
                        }
                    }
                }
            } else {
                // A JSON document without the root object is reported like a missing XML root.
                errCode = ERR_NO_ROOT;
                return null;
            }
        } catch (JSONException e) {
            // Any JSON structure or syntax error is reported as ERR_NO_DOM.
            e.printStackTrace();
            errCode = ERR_NO_DOM;
            return null;
        }

        return actionInfo;
    }

    /**
     * Reads an XML action response into an ActionInfo. The root element name must match, and
     * action-type must appear exactly once. Each content element must have exactly one id, url and
     * title, or it is skipped. getElementsByTagName matches all descendants, not just direct
     * children, so a nested element with the same name counts toward these "exactly one" checks.
     */
    public ActionInfo parseActionXml(String xmlStr, String referer, String license) {
        if(xmlStr != null && xmlStr.length() > 0) {
            Document doc = getParseResultWithStringXml(xmlStr);
            // A parser failure from getParseResultWithStringXml is copied to errCode and ends the
            // parse.
            if (errCode2 != ERR_NONE) {
                errCode = errCode2;
                return null;
            }

            if(doc == null) {
                Log.e(TAG, "parseActionXml >>> error: ERR_NO_DOM");
                errCode = ERR_NO_DOM;
                return null;
            }

            Element rootNode = doc.getDocumentElement();
            // The root name is compared case-insensitively.
            if(!rootNode.getNodeName().equalsIgnoreCase("axis-app")) {
                Log.e(TAG, "parseActionXml >>> error: ERR_NO_ROOT");
                errCode = ERR_NO_ROOT;
                return null;
            }

            ActionInfo actionInfo = new ActionInfo();
            actionInfo.setLicense(license);

            NodeList actionTypeNodeList = rootNode.getElementsByTagName("action-type");
            // Zero or several action-type elements anywhere under the root both fail as
            // ERR_NO_TYPE.
            if(actionTypeNodeList.getLength() == 1) {
                actionInfo.setType(actionTypeNodeList.item(0).getTextContent().trim());
            } else {
                Log.e(TAG, "parseActionXml >>> error: ERR_NO_TYPE");
                errCode = ERR_NO_TYPE;
                return null;
            }


            NodeList securityNodeList = rootNode.getElementsByTagName("security");
            // Same rule as the JSON path: only "false" in any case turns secure streaming off. An
            // empty value, a missing element or a duplicated one leaves it on.
            if(securityNodeList.getLength() == 1) {
                String result = securityNodeList.item(0).getTextContent().trim();
                if(result == null || result.length() <= 0) {
                    actionInfo.setSecureStream(true);
                } else {
                    actionInfo.setSecureStream(!result.equalsIgnoreCase("false"));
                }
            } else {
                actionInfo.setSecureStream(true);
            }

            NodeList userIdNodeList = rootNode.getElementsByTagName("user-id");
            if(userIdNodeList.getLength() == 1) {
                String userIdWithDownloadUserId = userIdNodeList.item(0).getTextContent().trim();
                if(userIdWithDownloadUserId != null) {
                    // A "(@@)" marker splits the value, and the download part keeps the marker.
                    // For example "abc(@@)xyz" gives user id "abc" and download user id "(@@)xyz".
                    // Without the marker the whole text is the user id and the download user id is
                    // "".
                    if(userIdWithDownloadUserId.contains("(@@)")) {
                        String userId = userIdWithDownloadUserId.substring(0, userIdWithDownloadUserId.indexOf("(@@)"));
                        String downloadUserId = userIdWithDownloadUserId.substring(userIdWithDownloadUserId.indexOf("(@@)"));

                        actionInfo.setUserId(userId);
                        actionInfo.setDownloadUserId(downloadUserId);
                    } else {
                        actionInfo.setUserId(userIdWithDownloadUserId);
                        actionInfo.setDownloadUserId("");
                    }
                }
            }

            // Each watermark field is taken only when its element appears exactly once, and its
            // value is logged at error level.
            NodeList wmTextNodeList = rootNode.getElementsByTagName("watermark-text");
            if(wmTextNodeList.getLength() == 1) {
                String wmText = wmTextNodeList.item(0).getTextContent().trim();
                actionInfo.setWmText(wmText);
                Log.e(TAG, "wmText: " + wmText);
            }

            NodeList wmTextColorNodeList = rootNode.getElementsByTagName("watermark-textcolor");
            if(wmTextColorNodeList.getLength() == 1) {
                String wmTextColor = wmTextColorNodeList.item(0).getTextContent().trim();
                actionInfo.setWmTextColor(wmTextColor);
                Log.e(TAG, "wmTextColor: " + wmTextColor);
            }

            NodeList wmTextSizeNodeList = rootNode.getElementsByTagName("watermark-textsize");
            if(wmTextSizeNodeList.getLength() == 1) {
                String wmTextSize = wmTextSizeNodeList.item(0).getTextContent().trim();
                actionInfo.setWmTextSize(wmTextSize);
                Log.e(TAG, "wmTextSize: " + wmTextSize);
            }

            NodeList wmHorzAlignNodeList = rootNode.getElementsByTagName("watermark-horzalign");
            if(wmHorzAlignNodeList.getLength() == 1) {
                String wmHorzAlign = wmHorzAlignNodeList.item(0).getTextContent().trim();
                actionInfo.setWmHorzAlign(wmHorzAlign);
                Log.e(TAG, "wmHorzAlign: " + wmHorzAlign);
            }

            NodeList wmVertAlignNodeList = rootNode.getElementsByTagName("watermark-vertalign");
            if(wmVertAlignNodeList.getLength() == 1) {
                String wmVertAlign = wmVertAlignNodeList.item(0).getTextContent().trim();
                actionInfo.setWmVertAlign(wmVertAlign);
                Log.e(TAG, "wmVertAlign: " + wmVertAlign);
            }

            NodeList wmImageNodeList = rootNode.getElementsByTagName("watermark-image");
            if(wmImageNodeList.getLength() == 1) {
                String wmImage = wmImageNodeList.item(0).getTextContent().trim();
                actionInfo.setWmImage(wmImage);
                Log.e(TAG, "wmImage: " + wmImage);
            }

            NodeList wmTypeNodeList = rootNode.getElementsByTagName("watermark-align-type");
            if(wmTypeNodeList.getLength() == 1) {
                String wmType = wmTypeNodeList.item(0).getTextContent().trim();
                actionInfo.setWmType(wmType);
            }

            // Unlike the JSON path, spkId is null rather than "" when spk-id is absent or
            // duplicated. This changes the user id built for each item below.
            String spkId = null;
            NodeList spkIdNodeList = rootNode.getElementsByTagName("spk-id");
            if (spkIdNodeList.getLength() == 1) {
                spkId = spkIdNodeList.item(0).getTextContent().trim();
                Drm._spk_id = spkId;
            }

            NodeList contentNodeList = rootNode.getElementsByTagName("content");
            // No content elements records ERR_NO_CONTENT, but parsing continues and a result with
            // no items is still returned.
            if(contentNodeList.getLength() <= 0) {
                errCode = ERR_NO_CONTENT;
            }

            for (int i = 0; i < contentNodeList.getLength(); i++) {
                Element contentNode = null;
                // The locals are declared inside the loop so that no value carries over from one
                // content element to the next.
                String id = null, url = null, title = null, titleSd = null, option = null, urlSd = null, category = null, limitDate = null, ccUrl = null,
                        rangePlayback = null, prThumbUrl = null, userParam = null, mirroringEnable = null, userId = null, itemReferer, lockPlayMode = null;
                long svcLastPlayPosition = -1, limitTerm = 0;

                List<IndexPlaybackInfo> indexPlaybackInfoList = null;

                if (contentNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
                    contentNode = (Element) contentNodeList.item(i);

                if (contentNode == null)
                    continue;

                // A missing or duplicated id skips only this item and records ERR_NO_CONTENT_ID;
                // later items are still parsed. errCode can thus hold a content error even when
                // the method returns a non-null result.
                NodeList idNodeList = contentNode.getElementsByTagName("id");
                if(idNodeList.getLength() != 1) {
                    Log.e(TAG, "parseActionXml >>> error: ERR_NO_CONTENT_ID");
                    errCode = ERR_NO_CONTENT_ID;
                    continue;
                } else {
                    id = idNodeList.item(0).getTextContent().trim();
                }

                // url is required like id; a missing or duplicated one skips the item with
                // ERR_NO_CONTENT_URL.
                NodeList urlNodeList = contentNode.getElementsByTagName("url");
                if(urlNodeList.getLength() == 1) {
                    url = urlNodeList.item(0).getTextContent().trim();
                } else {
                    Log.e(TAG, "parseActionXml >>> error: ERR_NO_CONTENT_URL");
                    errCode = ERR_NO_CONTENT_URL;
                    continue;
                }

                // The mirroring flag is read here but applied to the title only after the required
                // title has been found.
                NodeList mirroringNodeList = contentNode.getElementsByTagName("mirroring-enable");
                if(mirroringNodeList.getLength() == 1) {
                    mirroringEnable = mirroringNodeList.item(0).getTextContent().trim();
                }

                // title is the last required field; failing it skips the item with
                // ERR_NO_CONTENT_TITLE.
                NodeList titleNodeList = contentNode.getElementsByTagName("title");
                if(titleNodeList.getLength() == 1) {
                    title = titleNodeList.item(0).getTextContent().trim();
                } else {
                    Log.e(TAG, "parseActionXml >>> error: ERR_NO_CONTENT_TITLE");
                    errCode = ERR_NO_CONTENT_TITLE;
                    continue;
                }

                NodeList titleSdNodeList = contentNode.getElementsByTagName("title-sd");
                if(titleSdNodeList.getLength() == 1) {
                    titleSd = titleSdNodeList.item(0).getTextContent().trim();
                }

                NodeList optionNodeList = contentNode.getElementsByTagName("option");
                if(optionNodeList.getLength() == 1) {
                    option = optionNodeList.item(0).getTextContent().trim();
                }

                NodeList urlSdNodeList = contentNode.getElementsByTagName("url-sd");
                if(urlSdNodeList.getLength() == 1) {
                    urlSd = urlSdNodeList.item(0).getTextContent().trim();
                }

                NodeList categoryNodeList = contentNode.getElementsByTagName("category");
                if(categoryNodeList.getLength() == 1) {
                    category = categoryNodeList.item(0).getTextContent().trim();
                }

                NodeList limitDateNodeList = contentNode.getElementsByTagName("limit-date");
                if(limitDateNodeList.getLength() == 1) {
                    limitDate = limitDateNodeList.item(0).getTextContent().trim();
                }

                // limit-term keeps its default of 0 unless exactly one element exists, and then
                // its trimmed text is parsed as a long.
                NodeList limitTermNodeList = contentNode.getElementsByTagName("limit-term");
                if(limitTermNodeList != null && limitTermNodeList.getLength() > 0) {
                    String limitTermString = limitTermNodeList.item(0).getTextContent().trim();
                    if(limitTermString != null && limitTermNodeList.getLength() == 1) {
                        limitTerm = Long.parseLong(limitTermString);
                    }
                }

                // position keeps -1 unless exactly one non-empty element exists.
                NodeList positionNodeList = contentNode.getElementsByTagName("position");
                if(positionNodeList != null && positionNodeList.getLength() > 0) {
                    String positionString = positionNodeList.item(0).getTextContent().trim();
                    if(positionString != null && !positionString.isEmpty() && positionNodeList.getLength() == 1) {
                        svcLastPlayPosition = Long.parseLong(positionString);
                    }
                }

                NodeList ccUrlNodeList = contentNode.getElementsByTagName("cc");
                if(ccUrlNodeList.getLength() == 1) {
                    ccUrl = ccUrlNodeList.item(0).getTextContent().trim();
                }

                NodeList userParamNodeList = contentNode.getElementsByTagName("user-param");
                if(userParamNodeList.getLength() == 1) {
                    userParam = userParamNodeList.item(0).getTextContent().trim();
                }

                NodeList rangePlaybackNodeList = contentNode.getElementsByTagName("range-playback");
                if(rangePlaybackNodeList.getLength() == 1) {
                    rangePlayback = rangePlaybackNodeList.item(0).getTextContent().trim();
                }

                NodeList prThumbUrlNodeList = contentNode.getElementsByTagName("thumb-url");
                if(prThumbUrlNodeList.getLength() == 1) {
                    prThumbUrl = prThumbUrlNodeList.item(0).getTextContent().trim();
                }

                // Only the first indexes-playback element is read. Every index element nested
                // under it becomes one IndexPlaybackInfo.
                NodeList indexesPlaybackNodeList = contentNode.getElementsByTagName("indexes-playback");
                if (indexesPlaybackNodeList.getLength() > 0) {
                    indexPlaybackInfoList = new ArrayList<IndexPlaybackInfo>();

                    Element indexesPlaybackNode = null;
                    if (indexesPlaybackNodeList.item(0).getNodeType() == Node.ELEMENT_NODE)
                        indexesPlaybackNode = (Element) indexesPlaybackNodeList.item(0);

                    if (indexesPlaybackNode != null) {
                        NodeList indexNodeList = indexesPlaybackNode.getElementsByTagName("index");

                        for (int k = 0; k < indexNodeList.getLength(); k++) {
                            Element index = null;
                            if (indexNodeList.item(k).getNodeType() == Node.ELEMENT_NODE)
                                index = (Element) indexNodeList.item(k);

                            if (index != null) {
                                IndexPlaybackInfo indexPlaybackInfo = new IndexPlaybackInfo();

                                NodeList indexTimeNodeList = index.getElementsByTagName("index-time");
                                if (indexTimeNodeList.getLength() == 1) {
                                    String time = indexTimeNodeList.item(0).getTextContent().trim();
                                    // The time is set only when the text is all digits; otherwise
                                    // the entry keeps the IndexPlaybackInfo default. The title is
                                    // set only when index-title occurs exactly once.
                                    if (TextUtils.isDigitsOnly(time))
                                        indexPlaybackInfo.setTime(Long.parseLong(time));
                                }

                                NodeList indexTitleNodeList = index.getElementsByTagName("index-title");
                                if (indexTitleNodeList.getLength() == 1)
                                    indexPlaybackInfo.setTitle(indexTitleNodeList.item(0).getTextContent().trim());

                                indexPlaybackInfoList.add(indexPlaybackInfo);
                            }
                        }
                    }
                }

                // Example: user id "u" with spk-id "s" gives "u::s". Without spk-id it stays "u",
                // whereas the JSON path would produce "u::".
                if(spkId != null) {
                    userId = actionInfo.getUserId() + "::" + spkId;
                } else {
                    userId = actionInfo.getUserId();
                }

                // A mirroring-enable of "true" in any case turns title "Movie" into "Movie::1".
                if(mirroringEnable != null) {
                    if(mirroringEnable.equalsIgnoreCase("true")) {
                        title += "::1";
                    }
                }

                // As in the JSON path, a cc value is appended after "::". Here an absent cc is
                // null rather than empty, so the referer is left as given.
                itemReferer = referer;
                if (ccUrl != null)
                    itemReferer += "::" + ccUrl;

                NodeList lockPlayModeNodeList = contentNode.getElementsByTagName("lock-play-mode");
                if(lockPlayModeNodeList.getLength() == 1) {
                    lockPlayMode = lockPlayModeNodeList.item(0).getTextContent().trim();
                }

                ContentItem item = new ContentItem();
                item.setId(id);
                item.setUserId(userId);
                item.setUrl(url);
                item.setTitle(title);
                item.setCategory(category);
                item.setLimitDate(limitDate, "yyyyMMddHHmmss");
                item.setLimitTerm(limitTerm);
                item.setSvcLastPlayPosition(svcLastPlayPosition);
                item.setReferer(itemReferer);
                item.setUrlSd(urlSd);
                item.setOption(option);
                item.setTitleSd(titleSd);
                item.setUser_param(userParam);
                item.setSpkId(spkId);
                item.setRange_playback(rangePlayback);
                item.setPrThumbUrl(prThumbUrl);
                item.setLockPlayMode(lockPlayMode);

                // The index list is set only when indexes-playback was present, so other items
                // keep the ContentItem default.
                if (indexPlaybackInfoList != null)
                    item.setIndexPlaybackInfos(indexPlaybackInfoList);

                actionInfo.addContent(item);
            }

            NodeList folderNodeList = rootNode.getElementsByTagName("folders");
            // Missing folders records ERR_NO_FOLDERS but does not stop the method, which still
            // returns the parsed items.
            if(folderNodeList.getLength() <= 0) {
                errCode = ERR_NO_FOLDERS;
            } else {
                Element folderNode = null;
                if(folderNodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    folderNode = (Element) folderNodeList.item(0);
                }

                if(folderNode != null) {
                    // Each category element under the first folders element becomes a folder.
                    // Absent path or thumbnail attributes come back from getAttribute as "", not
                    // null.
                    NodeList categoryNodeList = folderNode.getElementsByTagName("category");
                    for (int i = 0; i < categoryNodeList.getLength(); i++) {
                        if(categoryNodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
                            continue;

                        if(!categoryNodeList.item(i).getNodeName().equalsIgnoreCase("category"))
                            continue;

                        Element node = (Element) categoryNodeList.item(i);

                        String path = node.getAttribute("path").trim();
                        String thumbUrl = node.getAttribute("thumbnail").trim();

                        ContentFolder folder = new ContentFolder();
                        folder.setPath(path);
                        folder.setThumbnailUrl(thumbUrl);
                        folder.setThumbnailPath(null);

                        actionInfo.addContentFolder(folder);
                    }
                }
            }

            // Returned even when errCode was set by skipped items or missing content or folders.
            // Callers that need those cases must read errCode.
            return actionInfo;
        } else {
            // Null or empty input is reported as ERR_STR_XML, a different code from the
            // empty-string check in getParseResultWithStringXml.
            errCode = ERR_STR_XML;
            return null;
        }
    }

    /**
     * Reads a license-check XML response into a LicenseData built from key. Parser failures return
     * that object with errorCode set. A missing DOM, wrong root, missing error element, missing
     * enable element or empty input return null with errCode set. A non-zero server error returns
     * the object with only errorCode filled. Otherwise every field that was found is filled in.
     */
    public LicenseData parseAuthXml(String key, String xmlStr) {
        LicenseData ret = new LicenseData(key);

        if(xmlStr != null && xmlStr.length() > 0) {
            Document doc = getParseResultWithStringXml(xmlStr);
            // This is the only failure path that returns the object instead of null, carrying the
            // parser code in errorCode.
            if (errCode2 != ERR_NONE) {
                errCode = errCode2;
                ret.errorCode = errCode;

                Log.e(TAG, "parseAuthXml >>> ERR: PARSE(" + errCode + ")");
                return ret;
            }

            Element rootNode = null;
            if (doc != null) {
                rootNode = doc.getDocumentElement();
            } else {
                Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_DOM");
                errCode = ERR_NO_DOM;
                return null;
            }

            // The root name must be "response", compared case-insensitively.
            if(!rootNode.getNodeName().equalsIgnoreCase("response")) {
                Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_ROOT");
                errCode = ERR_NO_ROOT;
                return null;
            }

            NodeList errorNodeList = rootNode.getElementsByTagName("error");
            // Exactly one error element is required; its text is parsed as an int.
            if(errorNodeList.getLength() == 1) {
                ret.errorCode = Integer.parseInt(errorNodeList.item(0).getTextContent());

                // 0 means the server accepted the license; any other value returns at once without
                // reading the remaining fields.
                if(ret.errorCode == 0) {
                    // Unlike the action parser, these values are stored exactly as getTextContent
                    // returns them, without trimming.
                    NodeList resultMsgNodeList = rootNode.getElementsByTagName("message");
                    if(resultMsgNodeList.getLength() == 1) {
                        ret.resultMsg = resultMsgNodeList.item(0).getTextContent();
                    }

                    NodeList msgTypeNodeList = rootNode.getElementsByTagName("message_type");
                    if(msgTypeNodeList.getLength() == 1) {
                        ret.msgType = msgTypeNodeList.item(0).getTextContent();
                    }

                    NodeList updateDateNodeList = rootNode.getElementsByTagName("updated_date");
                    if(updateDateNodeList.getLength() == 1) {
                        ret.updateDate = updateDateNodeList.item(0).getTextContent();
                    }

                    NodeList companyNameNodeList = rootNode.getElementsByTagName("company_name");
                    if(companyNameNodeList.getLength() == 1) {
                        ret.companyName = companyNameNodeList.item(0).getTextContent();
                    }

                    // Missing service fields set errCode but do not stop the parse. If several are
                    // missing, errCode ends up holding the last one checked.
                    NodeList serviceNameNodeList = rootNode.getElementsByTagName("service_name");
                    if(serviceNameNodeList.getLength() == 1) {
                        ret.serviceName = serviceNameNodeList.item(0).getTextContent();
                    } else {
                        errCode = ERR_NO_SERVICE_NAME;
                    }

                    NodeList serviceDomainNodeList = rootNode.getElementsByTagName("service_domain");
                    if(serviceDomainNodeList.getLength() == 1) {
                        ret.serviceDomain = serviceDomainNodeList.item(0).getTextContent();
                    } else {
                        Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_SERVICE_DOMAIN");
                        errCode = ERR_NO_SERVICE_DOMAIN;
                    }

                    NodeList serviceIconNodeList = rootNode.getElementsByTagName("service_icon");
                    if(serviceIconNodeList.getLength() == 1) {
                        ret.urlServiceIcon = serviceIconNodeList.item(0).getTextContent();
                    } else {
                        Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_URL_SERVICE_ICON");
                        errCode = ERR_NO_URL_SERVICE_ICON;
                    }

                    NodeList launcherImageNodeList = rootNode.getElementsByTagName("launcher_image");
                    if(launcherImageNodeList.getLength() == 1) {
                        ret.urlLauncherImage = launcherImageNodeList.item(0).getTextContent();
                    } else {
                        Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_URL_LAUNCHER_IMAGE");
                        errCode = ERR_NO_URL_LAUNCHER_IMAGE;
                    }

                    NodeList appEventNodeList = rootNode.getElementsByTagName("app_event");
                    if(appEventNodeList.getLength() == 1) {
                        ret.urlAppEvent = appEventNodeList.item(0).getTextContent();
                    } else {
                        Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_URL_APP_EVENT");
                        errCode = ERR_NO_URL_APP_EVENT;
                    }

                    NodeList scmsUrlNodeList = rootNode.getElementsByTagName("scms_url");
                    if(scmsUrlNodeList.getLength() == 1) {
                        ret.urlScms = scmsUrlNodeList.item(0).getTextContent();
                    }

                    // The enable element must appear exactly once, or the method returns null with
                    // ERR_LICENSE_DISABLED. A present element with another value does not return
                    // null: it just makes licenseEnable false.
                    NodeList enableNodeList = rootNode.getElementsByTagName("enable");
                    if(enableNodeList.getLength() == 1) {
                        String enable = enableNodeList.item(0).getTextContent();
                        // Only "y" in any case enables the license. For example "Y" gives true,
                        // while "yes" or "" gives false.
                        ret.licenseEnable = enable == null || enable.length() <= 0 ? false : enable.equalsIgnoreCase("y");

                        // mp3_enable, ptype and server_time are read only inside this branch, so
                        // they keep their defaults whenever enable is missing.
                        boolean mp3Enable = false;
                        NodeList mp3Nodelist = rootNode.getElementsByTagName("mp3_enable");
                        if (mp3Nodelist.getLength() == 1) {
                            String result = mp3Nodelist.item(0).getTextContent();
                            mp3Enable = result == null || result.length() <= 0 ? false : result.equalsIgnoreCase("y");
                        }
                        ret.mp3Enable = mp3Enable;

                        boolean isJsonFormat = false;
                        NodeList ptypeNodelist = rootNode.getElementsByTagName("ptype");
                        if (ptypeNodelist.getLength() == 1) {
                            String result = ptypeNodelist.item(0).getTextContent();
                            // The JSON-format flag is true only for a ptype of "json" in any case.
                            // It is stored separately from the parse choice that procUrlAction
                            // makes from its option argument.
                            isJsonFormat = result == null || result.length() <= 0 ? false : result.equalsIgnoreCase("json");
                        }
                        ret.isJsonfFormat = isJsonFormat;

                        // serverTime is stored only when non-empty, leaving the LicenseData
                        // default otherwise.
                        String serverTime = "";
                        NodeList serverTimeNodelist = rootNode.getElementsByTagName("server_time");
                        if (serverTimeNodelist.getLength() == 1) {
                            serverTime = serverTimeNodelist.item(0).getTextContent();
                            if(serverTime != null && serverTime.length() > 0)
                                ret.serverTime = serverTime;
                        }
                    } else {
                        Log.e(TAG, "parseAuthXml >>> ERR: ERR_LICENSE_DISABLED");
                        errCode = ERR_LICENSE_DISABLED;
                        return null;
                    }

                } else {
                    // A non-zero server error code is returned in the object, without touching
                    // errCode.
                    return ret;
                }
            } else {
                Log.e(TAG, "parseAuthXml >>> ERR: ERR_NO_ERROR_RESPONSE");
                errCode = ERR_NO_ERROR_RESPONSE;
                return null;
            }
        } else {
            Log.e(TAG, "parseAuthXml >>> ERR: ERR_STR_XML");
            errCode = ERR_STR_XML;
            return null;
        }

        return ret;
    }

    /**
     * Decrypts content with the intent's license, trims it, and always parses the result as XML.
     * When decryption yields null, it returns a non-null ActionInfo that carries an error code
     * instead of items. Otherwise the parse result may itself be null, with errCode set.
     */
    public ActionInfo procUrlAction(String content, IntentData intentData){
        String data = StringCrypto.getDecryptedString(content, intentData.license);
        if(data != null) {
            data = data.trim();
        }

        if(data == null) {
            ActionInfo error = new ActionInfo();
            // errCode here comes from an earlier call on this instance. If it is still ERR_NONE
            // the generic ETC_ERROR_CODE (0x0E) is used; otherwise that earlier code is reported.
            if(errCode == ERR_NONE)
                error.setErrorCode(ETC_ERROR_CODE);
            else
                error.setErrorCode(errCode);

            return error;
        }

        // The referer and license come from intentData, so each parsed item's referer starts from
        // intentData.referer.
        return parseActionXml(data, intentData.referer, intentData.license);
    }

    /**
     * Same decryption and error handling as the overload above. The parser is chosen by option:
     * only the exact, case-sensitive string "json" selects JSON, while null or any other value
     * selects XML.
     */
    public ActionInfo procUrlAction(String content, IntentData intentData, String option){
        String data = StringCrypto.getDecryptedString(content, intentData.license);
        if(data != null) {
            data = data.trim();
        }

        if(data == null) {
            ActionInfo error = new ActionInfo();
            if(errCode == ERR_NONE)
                error.setErrorCode(ETC_ERROR_CODE);
            else
                error.setErrorCode(errCode);

            return error;
        }

        // "JSON" in capitals is not matched and falls through to the XML parser.
        if(option != null && option.equals("json")) {
            return parseActionJson(data, intentData.referer, intentData.license);
        } else {
            return parseActionXml(data, intentData.referer, intentData.license);
        }
    }

    /**
     * Same as the option overload, but takes the license and referer directly instead of reading
     * them from an IntentData.
     */
    public ActionInfo procUrlAction(String content, String license, String referer, String option){
        String data = StringCrypto.getDecryptedString(content, license);
        if(data != null) {
            data = data.trim();
        }

        if(data == null) {
            ActionInfo error = new ActionInfo();
            if(errCode == ERR_NONE)
                error.setErrorCode(ETC_ERROR_CODE);
            else
                error.setErrorCode(errCode);

            return error;
        }

        // The same case-sensitive "json" rule decides between the JSON and XML parsers.
        if(option != null && option.equals("json")) {
            return parseActionJson(data, referer, license);
        } else {
            return parseActionXml(data, referer, license);
        }
    }
}
