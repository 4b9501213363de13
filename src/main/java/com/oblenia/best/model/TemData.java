/*
 * Reply with state, error text and one TemInfo: type, line text, short URL and ImageInfo entries
 * giving full and small URLs and string sizes.
 */
package com.oblenia.best.model;

import java.io.Serializable;
import java.util.List;

public class TemData implements Serializable {

    public String State;
    public String ErrMsg;
    public TemInfo Data;

    public static class TemInfo implements Serializable {
        public String Type;
        public String LineText;
        public String ShortURL;
        public List<ImageInfo> Images;

        public static class ImageInfo {
            public String ImageUrl;
            public String SmallImageUrl;
            public String Width;
            public String Height;
        }
    }
}
