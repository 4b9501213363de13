/*
 * Holds a reply's state, error message and nested Image with the captcha image URL.
 */
package com.oblenia.best.model;

import java.io.Serializable;

public class CodeImageData implements Serializable {
    public String State;
    public String ErrMsg;
    public Image Data;

    public class Image {
        public String ImageURL; //验证码图片
    }
}
