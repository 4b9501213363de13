/*
 * Acts only on alias requests. Action 2 binds the alias as the push account and remembers it in
 * the "TagAlias" preferences. Action 3 unbinds the remembered alias and forgets it, and any other
 * action only advances the counter. The stored copy lets a later unbind find the alias when the
 * caller no longer has it.
 */
package com.oblenia.best.receiver;

import android.content.Context;
import android.content.SharedPreferences;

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
        // Moves the static counter past the sequence just used, so the next caller that reads it
        // gets a new number.
        TagAliasOperatorHelper.sequence = sequence + 1;
        SharedPreferences bound = context.getSharedPreferences("TagAlias", Context.MODE_PRIVATE);
        if (tagAliasBean.action == 2) { // 绑定别名，并记下它
            XGPushManager.bindAccount(context, tagAliasBean.alias);
            bound.edit().putString("alias", tagAliasBean.alias).apply();
        } else if (tagAliasBean.action == 3) { // 删除已绑定的别名（退出时调用方已清空uid，不给别名）
            XGPushManager.delAccount(context, bound.getString("alias", tagAliasBean.alias));
            bound.edit().remove("alias").apply();
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
