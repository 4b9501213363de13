/*
 * Wraps a listing reply: an error message and the list of CircleData entries, with no State field
 * unlike BaseResult.
 */
package com.oblenia.best.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class CircleResult extends BaseModel {
    private String ErrMsg;
    private List<CircleData> Data;

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public List<CircleData> getData() {
        return Data;
    }

    public void setData(List<CircleData> data) {
        Data = data;
    }

    /**
     * Returns false regardless of content.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
