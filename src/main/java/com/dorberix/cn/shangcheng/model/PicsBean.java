/*
 * Holds one picture entry: image URL, action URL, sort key and name, all as strings.
 */
package com.dorberix.cn.shangcheng.model;

public class PicsBean
{
    private String img_url;
    private String act_url;
    /**
     * The sort key is text, so sorting on it directly puts "10" before "9"; parse it first for
     * numeric order.
     */
    private String order_by;
    private String name;

    public String getImg_url()
    {
        return img_url;
    }

    public void setImg_url(String img_url)
    {
        this.img_url = img_url;
    }

    public String getAct_url()
    {
        return act_url;
    }

    public void setAct_url(String act_url)
    {
        this.act_url = act_url;
    }

    public String getOrder_by()
    {
        return order_by;
    }

    public void setOrder_by(String order_by)
    {
        this.order_by = order_by;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
