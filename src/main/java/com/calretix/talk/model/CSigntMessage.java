/*
 * Serializable holder for a sign title and sign id, both starting as empty strings, so the getters
 * return "" rather than null until a setter runs.
 */
package com.calretix.talk.model;

import java.io.Serializable;

public class CSigntMessage implements Serializable {
    private String signTitle = "";
    private String signId = "";

    public String getSignTitle() {
        return signTitle;
    }

    public void setSignTitle(String signTitle) {
        this.signTitle = signTitle;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }
}
