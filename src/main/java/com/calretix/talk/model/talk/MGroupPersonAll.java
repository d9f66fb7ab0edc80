/*
 * Serializable wrapper around a list of MGroupPerson entries; the list is stored and returned by
 * reference, without copying.
 */
package com.calretix.talk.model.talk;

import java.io.Serializable;
import java.util.List;

public class MGroupPersonAll implements Serializable {

    private List<MGroupPerson> members;

    public List<MGroupPerson> getMembers() {
        return members;
    }

    public void setMembers(List<MGroupPerson> members) {
        this.members = members;
    }
}
