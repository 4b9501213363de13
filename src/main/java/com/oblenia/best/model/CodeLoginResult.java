/*
 * State and error text sit beside a LoginData, an inner non-static class whose instances need an
 * enclosing CodeLoginResult.
 */
package com.oblenia.best.model;

import java.io.Serializable;

/**
 * 解析登录返回的用户信息的uid和pwd
 */
public class CodeLoginResult implements Serializable {
    public String State;
    public String ErrMsg;
    public LoginData Data;

    public class LoginData implements Serializable {
        public String uid; //用户编号
        public String pwd; //用户密码
    }
}
