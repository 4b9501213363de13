/*
 * Holds State, ErrMsg and a list of MenuData, each MenuData carrying its own Menu list and slide
 * images.
 */
package com.oblenia.best.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取菜单接口返回结果
 */
public class MenuResult implements Serializable {

    private String State;
    private String ErrMsg;
    private String MenuVersion;
    private List<MenuData> Data;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    /**
     * Returns the stored list itself; setData keeps the passed list without copying.
     */
    public List<MenuData> getData() {
        return Data;
    }

    public void setData(List<MenuData> data) {
        Data = data;
    }
}
