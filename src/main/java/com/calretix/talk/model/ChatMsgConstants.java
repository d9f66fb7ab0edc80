/*
 * Keeps a process-wide map from group id to group name behind a lazily created singleton.
 * insertGroupData and updateGroupData fill the map, and getGroupName and printData read it. Only
 * the creation of the instance is locked; the map itself is not.
 */
package com.calretix.talk.model;

import com.calretix.talk.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatMsgConstants {

    private static volatile ChatMsgConstants instants = null;

    private HashMap<String, String> groupMsg = new HashMap<String, String>();

    private ChatMsgConstants() {

    }

    /**
     * Double-checked locking: the volatile field lets a thread that sees a non-null value also see
     * a fully built object, and the inner check stops two threads that both passed the outer check
     * from creating two instances.
     */
    public static ChatMsgConstants getInstants() {
        if (instants == null) {
            synchronized (ChatMsgConstants.class) {
                if (instants == null) {
                    instants = new ChatMsgConstants();
                }
            }
        }
        return instants;
    }

    /**
     * 插入群组名称
     */
    public void insertGroupData(String id, String name) {
        groupMsg.put(id, name);
    }


    /**
     * 更新群组名称
     */
    public void updateGroupData(String gId, String name) {
        // Whether or not gId was already present, it ends up mapped to name; a null gId is
        // accepted as a HashMap key.
        if (groupMsg.containsKey(gId)) {
            groupMsg.remove(gId);
        }
        groupMsg.put(gId, name);
    }


    /**
     * 获取group名称
     */
    public String getGroupName(String gId) {
        // Scans every entry instead of looking up by key; when StringUtils.isEmpty(gId) is true no
        // entry can match and the result is "". With ("g1", "Team") stored, "g1" returns "Team"
        // and "g2" returns "".
        Iterator<Map.Entry<String,String>> it = groupMsg.entrySet().iterator();
        String id;
        String name;
        while(it.hasNext()){
            Map.Entry<String,String> item = it.next();
            id = item.getKey();
            name = item.getValue();
            if(!StringUtils.isEmpty(gId) && gId.equals(id)) {
                return name;
            }
        }
       return "";
    }

    // 打印数据
    public void printData() {
        // Prints to System.out in HashMap iteration order, which need not match insertion order.
        Iterator<Map.Entry<String,String>> it = groupMsg.entrySet().iterator();
        String id;
        String name;
        while(it.hasNext()){
            Map.Entry<String,String> item = it.next();
            id = item.getKey();
            name = item.getValue();
            System.out.println("id : " + id + " value : " + name);
        }
    }
}
