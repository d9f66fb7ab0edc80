/*
 * Keeps app-wide runtime values in one shared object: a context, a notification manager, screen
 * width and density, a target id and type id, two view-flow flags, a chosen image list, a category
 * list and a timer value. Callers reach it through getInstance, store values with the setters and
 * read them back later. Each getter returns the stored reference as it is.
 */
package com.dorberix.cn.talk.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.dorberix.cn.photopicker.model.ImageItem;
import com.dorberix.cn.shangcheng.model.CategoryInfoBean;

import java.util.ArrayList;
import java.util.List;

public class RunTimeData {

    /**
     * Null until the first getInstance call, which creates it; every later call returns this same
     * object.
     */
    private static RunTimeData runTimeData;
    /**
     * Starts at 320 and keeps that value until setDeviceDPI replaces it.
     */
    private int deviceDPI = 320;

    private Context context;
    private NotificationManager mNotificationManager;
    private String tagerID;
    private int typeID;
    private int mScreenWidth;
    /**
     * Both view-flow flags start true, so they read true until a caller turns them off.
     */
    private boolean startSheQuViewFlow = true;
    private boolean startHwtViewFlow = true;
    /**
     * Null until set; the getter returns the same list, so a caller that adds to it changes what
     * every other reader sees.
     */
    private ArrayList<ImageItem> choseImage;
    private List<CategoryInfoBean> listcate;
    /**
     * A boxed Double starting at 0.0, so unlike the int fields it can also be set to null.
     */
    private Double zhengdianqiang_timer = 0.0;

    public Double getZhengdianqiang_timer() {
        return zhengdianqiang_timer;
    }

    public void setZhengdianqiang_timer(Double zhengdianqiang_timer) {
        this.zhengdianqiang_timer = zhengdianqiang_timer;
    }

    public List<CategoryInfoBean> getListcate() {
        return listcate;
    }

    public void setListcate(List<CategoryInfoBean> listcate) {
        this.listcate = listcate;
    }

    public boolean isStartSheQuViewFlow() {
        return startSheQuViewFlow;
    }

    public void setStartSheQuViewFlow(boolean startSheQuViewFlow) {
        this.startSheQuViewFlow = startSheQuViewFlow;
    }

    public int getDeviceDPI() {
        return deviceDPI;
    }

    public void setDeviceDPI(int deviceDPI) {
        this.deviceDPI = deviceDPI;
    }

    /**
     * Lazily creates the shared instance on first use. With no synchronization, the one-instance
     * guarantee assumes calls from a single thread such as the UI thread.
     */
    public static RunTimeData getInstance() {
        if (runTimeData == null) {
            runTimeData = new RunTimeData();
        }
        return runTimeData;
    }

    /**
     * Public, so new RunTimeData() gives a separate object whose fields are not shared with the
     * getInstance one.
     */
    public RunTimeData() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    public void setmNotificationManager(NotificationManager mNotificationManager) {
        this.mNotificationManager = mNotificationManager;
    }

    public String getTagerID() {
        return tagerID;
    }

    public void setTagerID(String tagerID) {
        this.tagerID = tagerID;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public boolean isStartHwtViewFlow() {
        return startHwtViewFlow;
    }

    public void setStartHwtViewFlow(boolean startHwtViewFlow) {
        this.startHwtViewFlow = startHwtViewFlow;
    }

    public ArrayList<ImageItem> getChoseImage() {
        return choseImage;
    }

    public void setChoseImage(ArrayList<ImageItem> choseImage) {
        this.choseImage = choseImage;
    }
}
