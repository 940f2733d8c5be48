/*
 * Holds the channel as a mutable static string; the vivo check compares it exactly, case included.
 */
package org.cocos2dx.javascript;

/**
 * 渠道：每个渠道包打包时写入自己的名字（oppo、vivo、baidu 或其他）。
 */
public class ChannelSDK {

    public static String channel = "oppo";

    public static boolean isVivoChannel() {
        return channel.equals("vivo");
    }
}
