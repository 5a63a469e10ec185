package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

/**
 * A unit of measure. toString gives the name, which is what the unit spinners show.
 */
public class Uom implements Serializable {
    private String id;
    private String name;
    private String imageUrl;

    public Uom() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return name;
    }
}
