/*
 * Keeps one entry's id, question text and answer text as strings, each read and replaced through a
 * plain getter and setter with no checks.
 */
package com.oblenia.best.model;

import zuo.biao.library.base.BaseModel;

public class QaData extends BaseModel {

    /**
     * DataID   string  问题编号
     * QText   string  问题
     * Atext   string  回答
     */

    private String DataID;
    private String QText;
    private String Atext;


    public String getDataID() {
        return DataID;
    }

    public void setDataID(String dataID) {
        DataID = dataID;
    }

    public String getQText() {
        return QText;
    }

    public void setQText(String qText) {
        QText = qText;
    }

    public String getAtext() {
        return Atext;
    }

    public void setAtext(String atext) {
        Atext = atext;
    }

    /**
     * Returns false whatever the fields hold.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
