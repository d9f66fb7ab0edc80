/*
 * Pairs a section type code with its payload so one list can hold mixed sections. Each caller
 * decides the payload type T.
 */
package com.dorberix.cn.shangcheng.model;

import java.io.Serializable;

public class MCateData<T> implements Serializable
{


    private T listData;
    private int listType;
    /**
     * Boxed, but starts at 0 rather than null.
     */
    private Double timerTime = 0d;

    public T getListData()
    {
        return listData;
    }

    public void setListData(T listData)
    {
        this.listData = listData;
    }

    public int getListType()
    {
        return listType;
    }

    public void setListType(int listType)
    {
        this.listType = listType;
    }

    public Double getTimerTime()
    {
        return timerTime;
    }

    public void setTimerTime(Double timerTime)
    {
        this.timerTime = timerTime;
    }
}
