/*
 * Holds one tag group placed on an image: the goods name, price, source, show_type, spu_id,
 * spu_sn, spu_name and its position. Every field is a String with a plain getter and setter, so
 * numbers such as price and the coordinates must be parsed by whoever uses them.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;

/**
 * One tag group on an image; coordinates are fractions of the image size.
 */
public class CPicturesTagLabel implements Serializable {

    private String name;
    private String price;
    private String from_source;
    private String show_type;
    private String spu_id;
    private String spu_sn;
    private String spu_name;
    /**
     * Stored as text, as a fraction of the image size; "0.25" on an image 1080 px wide puts the
     * tag 270 px from its left edge. coordinate_y works the same way against the height.
     */
    private String coordinate_x;
    private String coordinate_y;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFrom_source() {
        return from_source;
    }

    public void setFrom_source(String from_source) {
        this.from_source = from_source;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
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

    public String getCoordinate_x() {
        return coordinate_x;
    }

    public void setCoordinate_x(String coordinate_x) {
        this.coordinate_x = coordinate_x;
    }

    public String getCoordinate_y() {
        return coordinate_y;
    }

    public void setCoordinate_y(String coordinate_y) {
        this.coordinate_y = coordinate_y;
    }
}
