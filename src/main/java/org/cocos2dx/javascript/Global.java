package org.cocos2dx.javascript;

public class Global {

    // 审核开关：1 正常，0 审核
    public static int isShow = 1;
}
