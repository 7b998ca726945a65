/*
 * Saves and looks up streaming items in Realm by a primary key made from the url through
 * I.P.convertToRelativeUrl with MediaDBController's mRelativePath. addStreamingMediaRealm first
 * asks resultStreamingMediaExists. It then either refreshes the updateDate through
 * updateStreamingMedia or creates a record copied from the StreamingModel. Every method is
 * synchronized on this instance, and those that write expect the Realm to be outside a
 * transaction.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.Realm;

import kr.co.tellalio.starplayer.model.StreamingModel;
import kr.co.tellalio.starplayer.model.realm.result.ResultStreamingMedia;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaDBController;

public class StreamingMediaRealM {

    public synchronized void addStreamingMediaRealm(Realm realm, StreamingModel model) {
        // An existing record keeps all its stored fields and only its updateDate changes, so new
        // values in model are not saved.
        ResultStreamingMedia resultStreamingMedia = resultStreamingMediaExists(realm, model.url);
        if (resultStreamingMedia != null) {
            updateStreamingMedia(realm, model.url);
        } else {
            try {
                realm.beginTransaction();
                final String url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, model.url);
                // The converted url becomes the primary key, while setUrl below stores model.url
                // unchanged, so id and url can differ.
                StreamingMediaModel streamingMediaModel = realm.createObject(StreamingMediaModel.class, url);
                streamingMediaModel.setCc(model.cc);
                streamingMediaModel.setContentId(model.contentId);
                streamingMediaModel.setBegin(model.begin);
                streamingMediaModel.setDecodeUrl(model.decodeUrl);
                streamingMediaModel.setEnd(model.end);
                streamingMediaModel.setPosition(model.position);
                streamingMediaModel.setSubpage(model.subpage);
                streamingMediaModel.setTitle(model.title);
                streamingMediaModel.setWebPage(model.webPage);
                streamingMediaModel.setUrl(model.url);
                streamingMediaModel.setCreateDate(I.P.currentDate());
                streamingMediaModel.setUpdateDate(I.P.currentDate());
                realm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized ResultStreamingMedia resultStreamingMediaExists(Realm realm, String url) {
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        ResultStreamingMedia result = null;
        try {
            StreamingMediaModel streamingMediaModel = realm.where(StreamingMediaModel.class).equalTo("id", url).findFirst();
            if (streamingMediaModel != null) {
                result = new ResultStreamingMedia(streamingMediaModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike resultStreamingMediaExists, this returns the live Realm object, which must only be
     * changed inside a transaction.
     */
    public synchronized StreamingMediaModel streamingMediaExists(Realm realm, String url) {
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        StreamingMediaModel streamingMediaModel = null;
        try {
            streamingMediaModel = realm.where(StreamingMediaModel.class).equalTo("id", url).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return streamingMediaModel;
    }

    /**
     * 1. 저장되어 있는 콘텐츠의 이미지를 업데이트한다
     */
    public synchronized void updatePicture(Realm realm, String url, byte[] picture) {
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        StreamingMediaModel model = realm.where(StreamingMediaModel.class).equalTo("id", url).findFirst();
        // The picture is stored only for an item that is already saved; unknown urls are ignored.
        if (model != null) {
            realm.beginTransaction();
            model.setPicture(picture);
            realm.commitTransaction();
        }
    }

    public synchronized void updateStreamingMedia(Realm realm, String url) {
        url = I.P.convertToRelativeUrl(MediaDBController.getInstance().mRelativePath, url);
        StreamingMediaModel model = realm.where(StreamingMediaModel.class).equalTo("id", url).findFirst();
        if (model != null) {
            realm.beginTransaction();
            model.setUpdateDate(I.P.currentDate());
            realm.commitTransaction();
        }
    }

}
