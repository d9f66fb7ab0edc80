/*
 * Generic container for a parsed result: list holds items of type T, retMap holds status pairs as
 * text, and letters holds index letters. Nothing links or checks the three, and all start null.
 */
package com.calretix.talk.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析结果：数据列表、状态信息和索引字母
 */
public class CommonJsonResult<T> {

    private ArrayList<T> list;
    private HashMap<String, String> retMap;
    private String[] letters;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public HashMap<String, String> getRetMap() {
        return retMap;
    }

    public void setRetMap(HashMap<String, String> retMap) {
        this.retMap = retMap;
    }

    public String[] getLetters() {
        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }
}
