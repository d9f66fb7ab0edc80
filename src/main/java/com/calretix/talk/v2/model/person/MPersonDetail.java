/*
 * Plain data holder bundling a user_info record, an integer is_evaluation value, a list of
 * popularity entries and a weidian_info record. Each is read and written through a getter and
 * setter with no checks. Anything never set reads back as null, and is_evaluation reads back as 0.
 */
package com.calretix.talk.v2.model.person;

import java.io.Serializable;
import java.util.List;

public class MPersonDetail implements Serializable {

    private MPersonDetailUser user_info;
    private int is_evaluation;
    /**
     * The list is stored and returned as the same reference, not a copy, so changes made through
     * either side show up in the other.
     */
    private List<MPersonDetailPopularity> popularity;
    private MPersonDetailWeidian weidian_info;

    public MPersonDetailUser getUser_info() {
        return user_info;
    }

    public void setUser_info(MPersonDetailUser user_info) {
        this.user_info = user_info;
    }

    public int getIs_evaluation() {
        return is_evaluation;
    }

    public void setIs_evaluation(int is_evaluation) {
        this.is_evaluation = is_evaluation;
    }

    public List<MPersonDetailPopularity> getPopularity() {
        return popularity;
    }

    public void setPopularity(List<MPersonDetailPopularity> popularity) {
        this.popularity = popularity;
    }

    public MPersonDetailWeidian getWeidian_info() {
        return weidian_info;
    }

    public void setWeidian_info(MPersonDetailWeidian weidian_info) {
        this.weidian_info = weidian_info;
    }
}
