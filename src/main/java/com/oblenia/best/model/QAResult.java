/*
 * Reply holding state, error message and a list of QaData question-and-answer pairs, each field
 * behind a plain getter and setter.
 */
package com.oblenia.best.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class QAResult extends BaseModel {
    private String State;
    private String ErrMsg;
    private List<QaData> Data;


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

    public List<QaData> getData() {
        return Data;
    }

    public void setData(List<QaData> data) {
        Data = data;
    }


    /**
     * Returns false whatever State, ErrMsg or Data holds.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
