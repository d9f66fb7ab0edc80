/*
 * Adds text scanning for system messages on top of BaseComFunc: three fixed patterns find phone
 * numbers, e-mail addresses and web addresses, and one private helper joins every match, in order
 * of appearance, with commas.
 */
package com.calretix.talk.sysmessage.comconst;

import com.calretix.talk.utils.BaseComFunc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统消息的公共方法（时间格式同 BaseComFunc），以及从文字里找出电话、邮箱和网址
 */
public class ComFunc extends BaseComFunc {

    /**
     * The digit look-arounds stop a number from matching inside a longer digit run, so 13812345678
     * matches but 138123456789 yields nothing.
     */
    private static final Pattern NUM = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4})(?!\\d)");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern WEB_SITE = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+;=%]+");

    /**
     * 文字里的电话号码，多个之间用逗号分隔，没有时为 ""
     */
    public static String checkNum(String text) {
        return find(NUM, text);
    }

    /**
     * 文字里的邮箱，多个之间用逗号分隔
     */
    public static String checkEmail(String text) {
        return find(EMAIL, text);
    }

    /**
     * 文字里的网址，多个之间用逗号分隔
     */
    public static String checkWebSit(String text) {
        return find(WEB_SITE, text);
    }

    /**
     * Null or match-free text gives ""; for "call 13812345678 or 010-12345678" the phone result is
     * "13812345678,010-12345678".
     */
    private static String find(Pattern pattern, String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(matcher.group());
            }
        }
        return sb.toString();
    }
}
