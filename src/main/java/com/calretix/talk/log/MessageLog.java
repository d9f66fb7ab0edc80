/*
 * Formats one message-event record as a multi-line text block. Callers pass every field to
 * getInstants, which fills one lazily created shared instance and returns it. toString then picks
 * a stage marker from the sendType and isSuccess pair and joins it with the stored fields. Because
 * the instance is shared, getInstants should run right before toString for each record: a
 * reference kept from an earlier call sees the fields of the latest one.
 */
package com.calretix.talk.log;

import com.calretix.talk.utils.CommonUtil;

/**
 * Its string constants are the stage markers that toString chooses from by sendType and isSuccess;
 * the marker text names both the operation and the stage.
 */
public class MessageLog extends BaseLog {
    /**
     * 消息接收开始
     */
    public  static final String RECEIVE_START = "===Message=receive=start== ";

    /**
     * 消息接收失败
     */
    public  static final String RECEIVE_ERROR = "===Message=receive=error=== ";

    /**
     * 消息接收结束
     */
    public  static final String RECEIVE_END = "===Message=receive=end=== ";


    /**
     * 消息发送开始
     */
    public  static final String SENT_START = "===Message=send=start== ";

    /**
     * 消息发送失败
     */
    public  static final String SENT_ERROR = "===Message=send=error=== ";

    /**
     * 消息发送成功
     */
    public  static final String SENT_SUCC = "===Message=send=success=== ";

    /**
     * 消息发送结束
     */
    public  static final String SENT_END = "===Message=send=end=== ";



    /**
     * 消息重发开始
     */
    public  static final String RESENT_START = "===Message=resend=start== ";

    /**
     * 消息重发成功
     */
    public  static final String RESENT_SUCC = "===Message=resend=success=== ";

    /**
     * 消息重发失败
     */
    public  static final String RESENT_ERROR = "===Message=resend=error=== ";

    /**
     * 消息重发结束
     */
    public  static final String RESENT_END = "===Message=resend=end=== ";



    /**
     * 消息删除开始
     */
    public  static final String DELETE_START = "===Message=delete=start== ";

    /**
     * 消息删除成功
     */
    public  static final String DELETE_SUCC = "===Message=delete=success=== ";

    /**
     * 消息删除失败
     */
    public  static final String DELETE_ERROR = "===Message=delete=error=== ";



    /**
     * 改变消息状态 开始
     */
    public  static final String CHANGE_MSG_STATE_START = "===Message=change-state=start== ";


    /**
     * 改变消息状态 成功
     */
    public  static final String CHANGE_MSG_STATE_SUCC = "===Message=change-state=succ== ";


    /**
     * 改变消息状态 失败
     */
    public  static final String CHANGE_MSG_STATE_ERROR = "===Message=change-state=error== ";


    /**
     * 加载消息
     */
    public  static final String REFRESH_START = "===Message=refresh=start== ";

    /**
     * 加载消息
     */
    public  static final String REFRESH_SUCC = "===Message=refresh=success=== ";

    /**
     * 加载消息
     */
    public  static final String REFRESH_END = "===Message=refresh=end=== ";

    /**
     * 加载消息
     */
    public  static final String REFRESH_ERROR = "===Message=refresh=error=== ";
    /**
     * 消息类型为图片
     */
    public static  final String MSG_TYPE1 = "图片";

    /**
     * 消息类型为语音
     */
    public static  final String MSG_TYPE2 = "语音";
    /**
     * 消息类型为图文
     */
    public static  final String MSG_TYPE3 = "图文";

    /**
     * Created on the first getInstants call and reused by every later call, so all callers share
     * one set of fields.
     */
    private static MessageLog instants = null;

    // 消息id
    private String msgId;

    // 自己的imid
    private String mineImid;

    // 对方的imid
    private String otherImid;

    //消息发送时间
    private String sendTime;

    //消息接收时间
    private String receiveTime;

    // 日志类型，1，发送日志，2接收日志
    private int sendType;

    //是否成功，1成功，2失败，3开始，4结束
    private int isSuccess;

    // 消息类型
    private String  msgType;

    // 消息内容
    private String msgContent;

    // 内存情况
    private String memorry;

    // 异常的 错误码
    private String errorCode;

    // 异常错误信息
    private String errorMsg;

    // 剩余需要说明的
    private String left;

    /**
     * Rebuilt from scratch on each toString call, so it holds only the prefix and marker of the
     * latest call.
     */
    private String log;

    /**
     * Private so that objects come only from getInstants.
     */
    private MessageLog() {

    }

    /**
     * Overwrites all thirteen fields on every call, null values included, so nothing carries over
     * from the previous record; errinfoCode and errinfoMsg are stored as errorCode and errorMsg.
     */
    public static MessageLog getInstants(String msgId,
                                      String mineImid,
                                      String otherImid,
                                      String sendTime,
                                      String receiveTime,
                                      int sendType,
                                      int isSuccess,
                                      String msgType,
                                      String msgContent,
                                      String memorry,
                                     String errinfoCode,
                                     String errinfoMsg,
                                      String left) {
        // The null check only limits creation to once; the setters below run on every call.
        if(instants == null) {
            instants = new MessageLog();

        }
        instants.setMineImid(mineImid);
        instants.setOtherImid(otherImid);
        instants.setSendTime(sendTime);
        instants.setReceiveTime(receiveTime);
        instants.setSendType(sendType);
        instants.setIsSuccess(isSuccess);
        instants.setMsgId(msgId);
        instants.setMsgType(msgType);
        instants.setMsgContent(msgContent);
        instants.setMemorry(memorry);
        instants.setErrorCode(errinfoCode);
        instants.setErrorMsg(errinfoMsg);
        instants.setLeft(left);
        return instants;
    }

    public String getMineImid() {
        return mineImid;
    }

    public void setMineImid(String mineImid) {
        this.mineImid = mineImid;
    }

    public String getOtherImid() {
        return otherImid;
    }

    public void setOtherImid(String otherImid) {
        this.otherImid = otherImid;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
    public String getMemorry() {
        return memorry;
    }

    public void setMemorry(String memorry) {
        this.memorry = memorry;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    @Override
    public String toString() {
        // Starts with "===" and the value of CommonUtil.formatTime2(), then appends at most one
        // marker; a sendType outside 1 to 6, or an isSuccess with no matching case, leaves only
        // this prefix.
        log = "===" + CommonUtil.formatTime2();
        // For sendType 1, isSuccess 1, 2, 3 and 4 select the send success, error, start and end
        // markers; for example sendType 1 with isSuccess 3 gives "===" + formatTime2 value +
        // "===Message=send=start== ".
        if(sendType == 1) {
            switch (isSuccess) {
                case 2:
                    log += SENT_ERROR;
                    break;

                case 1:
                    log += SENT_SUCC;
                    break;
                case 3:
                    log += SENT_START;
                    break;
                case 4:
                    log += SENT_END;
                    break;
                default:
                    break;
            }
        }else if(sendType ==2) {
            // The receive branch has no case 1, so a receive record with isSuccess 1 gets no
            // marker.
            switch (isSuccess) {
                case 2:
                    log += RECEIVE_ERROR;
                    break;
                case 3:
                    log += RECEIVE_START;
                    break;
                case 4:
                    log += RECEIVE_END;
                    break;
                default:
                    break;
            }

        }else if(sendType == 3) {
            // sendType 3 appends the same four send markers as sendType 1.
            switch (isSuccess) {
                case 2:
                    log += SENT_ERROR;
                    break;

                case 1:
                    log += SENT_SUCC;
                    break;
                case 3:
                    log += SENT_START;
                    break;
                case 4:
                    log += SENT_END;
                    break;
                default:
                    break;
            }

        }else if(sendType == 4) {
            // The delete branch and the state-change branch below have no case 4, so an end stage
            // adds no marker for them.
            switch (isSuccess) {
                case 2:
                    log += DELETE_ERROR;
                    break;

                case 1:
                    log += DELETE_SUCC;
                    break;
                case 3:
                    log += DELETE_START;
                    break;
                default:
                    break;
            }

        }else if(sendType == 5) {
            switch (isSuccess) {
                case 2:
                    log += CHANGE_MSG_STATE_ERROR;
                    break;

                case 1:
                    log += CHANGE_MSG_STATE_SUCC;
                    break;
                case 3:
                    log += CHANGE_MSG_STATE_START;
                    break;
                default:
                    break;
            }

        }else if(sendType == 6) {
            // Refresh covers all four stages, with the same isSuccess codes as the send branch.
            switch (isSuccess) {
                case 2:
                    log += REFRESH_ERROR;
                    break;
                case 1:
                    log += REFRESH_SUCC;
                    break;
                case 3:
                    log += REFRESH_START;
                    break;
                case 4:
                    log += REFRESH_END;
                    break;
                default:
                    break;
            }

        }

        // The text shows only msgId, both imids, both times, msgType, msgContent and memorry
        // around the prefix and marker; any null field prints as "null" through string
        // concatenation.
        return "\n**消息log开始**\n" + log + " [消息id=" +msgId+ ", 我的imid=" +mineImid+ ", 对方imid=" +otherImid+
                ",\n 发送时间=" + sendTime +", 接收时间=" + receiveTime + ",\n 消息类型=" +  msgType +
                ", 消息内容=" + msgContent+"] \n 内存情况 : " + memorry +"\n**消息log结束**\n";
    }
}
