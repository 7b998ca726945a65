/*
 * Holds the result of an action request: user id, error code, content type, a secure-stream flag,
 * watermark settings, a license and the content items and folders to process. Items pass through
 * addContent, which stamps each with the current type. removeActionInfo drops the item that
 * matches a DownloadModel by decoded URL and user id. All other members are plain accessors over
 * public fields.
 */
package app.player.download;

import app.playback.content.ContentFolder;
import app.playback.content.ContentItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ActionInfo {
    public String userId;
    public int errorCode;
    public String type; //lecture
    public boolean secureStream;

    public String wmType;
    public String wmText; //워터마크 텍스크
    public String wmTextColor;
    public String wmTextSize;
    public String wmHorzAlign;
    public String wmVertAlign;
    public String wmImage; //워터마크 이미지

    public String spk_id;

    /**
     * Private and filled only through addContent; getContentItems returns this same list, not a
     * copy.
     */
    private List<ContentItem> contentItems = new ArrayList<>();
    public List< ContentFolder > contentFolders = new ArrayList<>();
    public static final String TYPE_LECTURE = "lecture";

    public String license;
    public String downloadUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSecureStream() {
        return secureStream;
    }

    public void setSecureStream(boolean secureStream) {
        this.secureStream = secureStream;
    }

    public String getWmType() {
        return wmType;
    }

    public void setWmType(String wmType) {
        this.wmType = wmType;
    }

    public String getWmText() {
        return wmText;
    }

    public void setWmText(String wmText) {
        this.wmText = wmText;
    }

    public String getWmTextColor() {
        return wmTextColor;
    }

    public void setWmTextColor(String wmTextColor) {
        this.wmTextColor = wmTextColor;
    }

    public String getWmTextSize() {
        return wmTextSize;
    }

    public void setWmTextSize(String wmTextSize) {
        this.wmTextSize = wmTextSize;
    }

    public String getWmHorzAlign() {
        return wmHorzAlign;
    }

    public void setWmHorzAlign(String wmHorzAlign) {
        this.wmHorzAlign = wmHorzAlign;
    }

    public String getWmVertAlign() {
        return wmVertAlign;
    }

    public void setWmVertAlign(String wmVertAlign) {
        this.wmVertAlign = wmVertAlign;
    }

    public String getWmImage() {
        return wmImage;
    }

    public void setWmImage(String wmImage) {
        this.wmImage = wmImage;
    }

    public String getSpk_id() {
        return spk_id;
    }

    public void setSpk_id(String spk_id) {
        this.spk_id = spk_id;
    }

    /**
     * Overwrites the item's type with this object's current type, so setType must run before items
     * are added for them to carry it.
     */
    public void addContent(ContentItem item) {
        item.type = type;

        contentItems.add(item);
    }

    public List<ContentItem> getContentItems() {
        return contentItems;
    }

    /**
     * Removes at most one item: the first whose url equals the model URL after UTF-8 URL decoding
     * and whose userId contains the model's user id as a substring. For example, model user "ab"
     * matches item userId "xab1".
     */
    public void removeActionInfo(DownloadModel model) {
        if (contentItems != null) {
            for (ContentItem item : contentItems) {

                // If decoding throws, url stays "" and no item with a non-empty url can match.
                String url = "";
                try {
                    url = URLDecoder.decode(model.getUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (item.url.equals(url) && item.userId.contains(model.getUser_id())) {
                    // The break right after removal is needed because continuing a for-each loop
                    // over a list just modified would throw ConcurrentModificationException.
                    contentItems.remove(item);
                    break;
                }
            }
        }
    }


    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void addContentFolder(ContentFolder contentFolder) {
        this.contentFolders.add(contentFolder);
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    public void setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
    }

    /**
     * wmType, license, downloadUserId and contentFolders are not included in this text.
     */
    @Override
    public String toString() {
        return "ActionInfo{" +
                "userId='" + userId + '\'' +
                ", errorCode=" + errorCode +
                ", type='" + type + '\'' +
                ", secureStream=" + secureStream +
                ", wmText='" + wmText + '\'' +
                ", wmTextColor='" + wmTextColor + '\'' +
                ", wmTextSize='" + wmTextSize + '\'' +
                ", wmHorzAlign='" + wmHorzAlign + '\'' +
                ", wmVertAlign='" + wmVertAlign + '\'' +
                ", wmImage='" + wmImage + '\'' +
                ", spk_id='" + spk_id + '\'' +
                ", contentItems=" + contentItems +
                '}';
    }
}
