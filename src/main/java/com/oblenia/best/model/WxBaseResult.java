/*
 * Reply with state, error text and nested UserInfo holding uid and pwd; isCorrect returns false
 * whatever these hold.
 */
package com.oblenia.best.model;

import zuo.biao.library.base.BaseModel;

public class WxBaseResult extends BaseModel {

    public String State;
    public String ErrMsg;
    public UserInfo Data;

    @Override
    public boolean isCorrect() {
        return false;
    }

    public class UserInfo {
        public String uid;
        public String pwd;

    }
}
