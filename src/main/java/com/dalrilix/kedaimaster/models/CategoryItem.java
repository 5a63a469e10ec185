/*
 * Carries one category; Gson fills it from the server JSON, and the setters let code build an
 * entry by hand.
 */
package com.dalrilix.kedaimaster.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Product category read by Gson. The local "Semua" entry has id "0".
 */
public class CategoryItem implements Serializable {
    private String id;
    private String name;
    /**
     * Gson accepts imageUrl, imgUrl, image_url or image.
     */
    @SerializedName(value = "imageUrl", alternate = {"imgUrl", "image_url", "image"})
    private String imgUrl;

    /**
     * Gson needs this no-arg constructor; each field stays null until the JSON or a setter sets
     * it.
     */
    public CategoryItem() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Holds whichever of the four accepted keys was read.
     */
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    @Override
    public String toString() {
        return "CategoryItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
