/*
 * Stand-in for the outside RongCloud IM SDK (io.rong), not the real library: only the message
 * model that the course-recording classes still in the build read (record.OperateRecordMessageToDB,
 * record.SaveRecordService).
 * Message: one message: who it was with, when it arrived and its content.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    private final String mTargetId;
    private final long mReceivedTime;
    private final MessageContent mContent;

    public Message(String targetId, long receivedTime, MessageContent content) {
        mTargetId = targetId;
        mReceivedTime = receivedTime;
        mContent = content;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public MessageContent getContent() {
        return mContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTargetId);
        dest.writeLong(mReceivedTime);
        dest.writeParcelable(mContent, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source.readString(), source.readLong(),
                    (MessageContent) source.readParcelable(Message.class.getClassLoader()));
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
