/*
 * Carries a reply's state code and error message through plain getters and setters, on top of
 * BaseModel.
 */
package com.oblenia.best.model;

import zuo.biao.library.base.BaseModel;

public class BaseResult extends BaseModel {
    private String State;
    private String ErrMsg;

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
     * Returns false whatever State and ErrMsg hold.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
