/*
 * Holds a link text and its link type as two strings with plain accessors; both are null until
 * set.
 */
package com.dorberix.cn.talk.adapter;

public class CTextLinkType {
    private String txtLink;
    private String linkType;

    public String getTxtLink() {
        return txtLink;
    }

    public void setTxtLink(String txtLink) {
        this.txtLink = txtLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }
}
