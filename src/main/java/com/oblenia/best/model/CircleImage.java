/*
 * Describes one picture of a CircleData entry: full and small image URLs with the width and height
 * as strings, plus int showWidth and showHeight.
 */
package com.oblenia.best.model;

import zuo.biao.library.base.BaseModel;

public class CircleImage extends BaseModel {
    private String ImageUrl;
    private String SmallImageUrl;
    private String Width;
    private String Height;
    /**
     * Display size kept apart from the string Width and Height; both start at 0 until a setter
     * stores a value, and nothing here derives them from Width or Height.
     */
    private int showWidth = 0;
    private int showHeight = 0;


    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getSmallImageUrl() {
        return SmallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        SmallImageUrl = smallImageUrl;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
