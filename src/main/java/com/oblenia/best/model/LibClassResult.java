/*
 * Reply holding state, error message and a list of top-level LibClass nodes, each of which may
 * nest further nodes in its SubClass list.
 */
package com.oblenia.best.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class LibClassResult extends BaseModel {
    private String State;
    private String ErrMsg;
    private List<LibClass> Data;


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


    public List<LibClass> getData() {
        return Data;
    }

    public void setData(List<LibClass> data) {
        Data = data;
    }

    /**
     * Returns false whatever State or Data holds.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
