package com.calretix.talk.v2.tagview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tag group on a picture: the point it hangs from (fractions of the shown image size), the
 * side its texts stand on and up to three texts (pos 0 name, 1 price, 2 source). Serializable,
 * as the screens copy the lists by serialization.
 */
public class TagGroupModel implements Serializable {

    /**
     * Side the texts stand on when saved: 1 = right of the point, 0 = left of it.
     */
    private int type;
    /**
     * Side the texts are drawn on.
     */
    private int typeChanged;
    private float percentX;
    private float percentY;
    private String spu_id = "";
    private String spu_sn = "";
    private String spu_name = "";
    private List<Tag> tags = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeChanged() {
        return typeChanged;
    }

    public void setTypeChanged(int typeChanged) {
        this.typeChanged = typeChanged;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * One text of a group.
     */
    public static class Tag implements Serializable {

        private String name = "";
        private String link = "";
        private int pos;
        private int direction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public int getDirection() {
            return direction;
        }
    }
}
