/*
 * Plain Serializable data with public fields, so it can travel inside Intent extras.
 */
package com.oblenia.best.model;

import java.io.Serializable;

/**
 * A user as HttpRequest's keys name it: id, name, phone and sex (HttpRequest.SEX_MAIL / SEX_FEMAIL).
 */
public class User implements Serializable {
    public long id;
    public String name;
    public String phone;
    public int sex;
}
