/*
 * Holds a menu set with its menu list, opening-screen image, slide version and slide images, plus
 * Version and DefaultMenu behind getters.
 */
package com.oblenia.best.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuData implements Serializable {
    public List<Menu> MenuData;
    public String OpenScreenImage;
    public String OpenSlideVersion;
    /**
     * Gson fills this from the JSON key SlideSlideImages; the other fields map by their own names.
     */
    @SerializedName("SlideSlideImages") public List<ImageViewInfo> slideSlideImages;
    private String Version;
    private String DefaultMenu;


    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getDefaultMenu() {
        return DefaultMenu;
    }

    public void setDefaultMenu(String defaultMenu) {
        DefaultMenu = defaultMenu;
    }

    public class ImageViewInfo {
        @SerializedName("ImageURL") public String imageURL; //移动版幻灯图片
    }

}
