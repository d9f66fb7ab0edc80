/*
 * Builds a page-log text block from actName, memoryNum and a stage type, all held in one lazily
 * created shared instance that getInstants refills on each call.
 */
package com.calretix.talk.log;

import com.calretix.talk.utils.CommonUtil;

public class PageLog extends BaseLog {
    /**
     * Shared by every getInstants call, so each call replaces the fields seen through earlier
     * references.
     */
    private static PageLog instants = null;

    /**
     * Stage codes 1 to 3 that toString maps to the marker strings below.
     */
    public static final int BASELOG_ACTIVITY_LAYOUT= 0x01;   //页面加载布局之前
    public static final int BASELOG_ACTIVITY_REQ_START = 0x02; //页面请求数据之前
    public static final int BASELOG_ACTIVITY_REQ_END = 0x03; //页面请求数据之后

    public static final String ACTIVITY_LAYOUT = "===Activity=加载布局前==  "; //页面加载布局之前
    public static final String ACTIVITY_REQ_START = "===Activity=请求数据前==  "; //页面请求数据之前
    public static final String ACTIVITY_REQ_END= "===Activity=请求数据后== "; //页面请求数据之后


    private String actName;
    private String memoryNum;
    private int type;
    private String log;

    private PageLog() {

    }

    /**
     * Sets all three fields on every call, null values included, before returning the shared
     * object.
     */
    public static PageLog getInstants(String actName,String memoryNum, int type) {
        if(instants == null) {
            instants = new PageLog();
        }
        instants.setActName(actName);
        instants.setMemoryNum(memoryNum);
        instants.setType(type);
        return instants;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getMemoryNum() {
        return memoryNum;
    }

    public void setMemoryNum(String memoryNum) {
        this.memoryNum = memoryNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Chooses the marker into log by type; a type other than 1, 2 or 3 leaves only the "==="
        // prefix.
        log = "===" + CommonUtil.formatTime2();
        switch (type) {
            case BASELOG_ACTIVITY_LAYOUT:
                log += ACTIVITY_LAYOUT;
                break;
            case BASELOG_ACTIVITY_REQ_START:
                log += ACTIVITY_REQ_START;
                break;
            case BASELOG_ACTIVITY_REQ_END:
                log += ACTIVITY_REQ_END;
                break;
            default:
                break;
        }
        // Calls CommonUtil.formatTime2() again for the header, then adds actName and memoryNum; a
        // null field prints as "null".
        return "\n***页面log开始*** ==" + CommonUtil.formatTime2() + " == \n"
                + "  [actName=" + actName + ", memoryNum=" + memoryNum +"]"+"\n***页面log结束***\n";
    }
}
