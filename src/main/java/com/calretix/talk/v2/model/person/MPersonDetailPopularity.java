package com.calretix.talk.v2.model.person;

import java.io.Serializable;

/**
 * An impression tag of a user and how often it was given.
 */
public class MPersonDetailPopularity implements Serializable {

    private String impression;
    private String popularity;

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }
}
