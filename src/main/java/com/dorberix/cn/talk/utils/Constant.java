/*
 * Holds shared constants: integer codes for kinds of talk messages, integer chat-type codes,
 * string keys for chat details and rich-text message fields, and an unread-count key.
 */
package com.dorberix.cn.talk.utils;

/**
 * 常量
 *
 */

public class Constant {
    /**
     * The TALK_ codes and the CHATTYPE_ codes are separate sets that reuse values: TALK_PRIVATE
     * and CHATTYPE_SINGLE are both 1, and TALK_GROUP and CHATTYPE_GROUP are both 2, so a value
     * means nothing without knowing which set it came from.
     */
    public static final int TALK_OTHER = 0x00;  // 其他消息通知
    public static final int TALK_PRIVATE = 0x01;  // 私信
    public static final int TALK_GROUP = 0x02;  // 群聊
    public static final int TALK_SYSTEM = 0x03; // 系统消息通知
    public static final int TALK_WULIU = 0x04; // 物流
    public static final int TALK_ACTIVITY = 0x05; //活动优惠
    public static final int TALK_REBATES = 0x06; //返利通知
    public static final int TALK_ORDER = 0x07;  // 订单
    public static final int TALK_AFTERSALE = 0x08; // 售后
    public static final int TALK_TRAIN = 0x09; // 培训通知消息
    public static final int TALK_IMGTEXTMSG = 0x0a; //图文消息

    public static final int CHATTYPE_SINGLE = 0x01; // 单聊
    public static final int CHATTYPE_GROUP = 0x02;  // 群聊
    public static final int CHATTYPE_SINGLE_RECORD = 0x03; // 单聊记录
    public static final int CHATTYPE_GROUP_RECORD = 0x04;  // 群聊记录


    /**
     * Code that reads a value must use the same key constant as the code that stored it.
     */
    public static final String CHAT_TO_ID = "chat_to_id";  // 接收者id
    public static final String CHAT_TYPE = "chat_type";  // 会话类型
    public static final String CHAT_TITLE = "chat_title";  // 会话名称
    public static final String CHAT_FACE = "chat_face";

    public static final String CHAT_EXTRA = "chat_eatra";  // 其他信息交互（如:群聊是群说明;消息记录是talkid）

    public static final String CHAT_RICH_TITLE = "chat_rich_title";  // 富文本消息title
    public static final String CHAT_RICH_ICON = "chat_rich_icon";  // 富文本消息 促销标签
    public static final String CHAT_RICH_CONTENT = "chat_rich_content";  // 富文本消息 规格
    public static final String CHAT_RICH_URL = "chat_rich_url";  // 富文本消息 跳转


    // 未读消息个数
    public static final String UNREAD_COUNT = "unread_count";
}
