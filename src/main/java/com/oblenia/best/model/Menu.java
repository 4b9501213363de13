/*
 * Public fields hold one menu entry; which fields apply depends on Type and ShowTopBar, as the
 * field notes say, but nothing here checks those rules, so fields that are never set stay null and
 * NeedLogin stays 0.
 */
package com.oblenia.best.model;

import java.io.Serializable;

/**
 * 接口_菜单
 */
public class Menu implements Serializable {
    public String ID; //菜单ID
    public String Title; //菜单标题
    public String Type; //    菜单类型，只有类型=2时，使用此字段，应用模板中点击存储到Goodsid_BT_ID中
    public String PageName; //模板中点击标题中的文本
    public String TopTitle; //顶部文字，只有类型=6时，顶部标题VIEW的标题，加载远程文件时提示文字
    public String LinkURL; //点击链接，当类型=0,3时，此字段有效。点击链接；当为0时，打开连接，-加载远程VIEW时，远程文件配置文件地址
    public String IconOn; //菜单ICON显示时的图像地址
    public String IconOff; //菜单ICON录屏时的图像
    public String ShowTopBar; //=0时不不显示顶部区域，其它值表示顶部按钮个数
    public String TopLeftBtn; //顶部左侧按钮图片，仅ShowTopBar=1或2时有效，
    public String TopRightBtn; //顶部右侧按钮图片，仅ShowTopBar=2时有效，
    public String TopLeftFunc; //顶部左侧点击事件，仅ShowTopBar=1或2时有效，
    public String TopRightFunc; //顶部右测点击事件，仅ShowTopBar=2时有效
    public int NeedLogin; //0 或1 是否需要登录，打开链接或远程模板时需要用到
}
