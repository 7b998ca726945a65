/*
 * Holds values from a startup ResultData in one eagerly created instance; getInstance and
 * getOurInstance return the same object. setBeginAppResultData copies seven fields, while
 * forceBaseplayer is never assigned here and stays 0.
 */
package kr.co.tellalio.starplayer.util;

import kr.co.tellalio.starplayer.model.network.data.event.ResultData;

public class StarPlayerViewSettingValue {

    private String contentId = null;
    private String contentUrl = null;
    private String pushId = null;
    private String pushType = null;
    private String pushUrl = null;
    private int forceBaseplayer = 0;
    private float maxSpeedRate = 0;
    /**
     * The initial values -1 and 0 remain until setBeginAppResultData copies values from a
     * ResultData.
     */
    private int hiddenSpeedRate = -1;

    private static final StarPlayerViewSettingValue ourInstance = new StarPlayerViewSettingValue();

    public static StarPlayerViewSettingValue getInstance() {
        return ourInstance;
    }

    private StarPlayerViewSettingValue() {
    }

    public static StarPlayerViewSettingValue getOurInstance() {
        return ourInstance;
    }

    /**
     * Overwrites every copied field, including with nulls from resultData; a null resultData
     * throws before any field changes.
     */
    public void setBeginAppResultData(ResultData resultData){

        this.contentId = resultData.getContentId();
        this.contentUrl = resultData.getContentUrl();
        this.pushId = resultData.getPushId();
        this.pushType = resultData.getPushType();
        this.pushUrl = resultData.getPushUrl();

        this.maxSpeedRate = resultData.getMaxSpeedRate();
        this.hiddenSpeedRate = resultData.getHiddenSpeedRate();

    }


    public String getContentId(){
        return this.contentId;
    }

    public String getContentUrl(){
        return this.contentUrl;
    }

    public String getPushId(){
        return this.pushId;
    }

    public String getPushType(){
        return this.pushType;
    }

    public String getPushUrl(){
        return this.pushUrl;
    }

    public int getForceBaseplayer(){
        return this.forceBaseplayer;
    }

    public float getMaxSpeedRate(){
        return this.maxSpeedRate;
    }

    public int getHiddenSpeedRate(){
        return this.hiddenSpeedRate;
    }


}
