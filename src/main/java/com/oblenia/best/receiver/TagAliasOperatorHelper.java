package com.oblenia.best.receiver;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/**
 * 把登录用户的uid作为别名绑定到本机的推送通道，退出时删除
 */
public class TagAliasOperatorHelper {

    public static int sequence = 1;

    private static TagAliasOperatorHelper instance;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            return;
        }
        TagAliasOperatorHelper.sequence = sequence + 1;
        if (tagAliasBean.action == 2) { // 绑定别名
            XGPushManager.bindAccount(context, tagAliasBean.alias);
        } else if (tagAliasBean.action == 3) { // 删除别名
            XGPushManager.delAccount(context, tagAliasBean.alias);
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
