package com.calretix.talk.utils;

import com.calretix.library.base.RunTimeData;

/**
 * App全局运行时数据类
 */
public class BaseRunTimeData extends RunTimeData {

    /**
     * Logging is on by default until setLOG_ENABLE(false).
     */
    private boolean LOG_ENABLE = true;

    private int mScreenWidth;//手机屏幕的宽

    private int mScreenHeight;//手机屏幕高

    private String devicedID;//设备号

    private String version;//版本号

    /**
     * Lazy, unsynchronized singleton stored in the inherited runTimeData field. RunTimeData's own
     * getInstance delegates here, so the field always holds a BaseRunTimeData and the cast holds.
     */
    public static BaseRunTimeData getInstance(){
        if ( runTimeData == null ) {
            runTimeData = new BaseRunTimeData( );
        }
        return (BaseRunTimeData)runTimeData;
    }



    public boolean isLOG_ENABLE() {
        return LOG_ENABLE;
    }
    public void setLOG_ENABLE(boolean LOG_ENABLE) {
        this.LOG_ENABLE = LOG_ENABLE;
    }
    public int getmScreenWidth() {
        return mScreenWidth;
    }
    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }
    public int getmScreenHeight() {
        return mScreenHeight;
    }
    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }
    public String getDevicedID() {
        return devicedID;
    }
    public void setDevicedID(String devicedID) {
        this.devicedID = devicedID;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

}
