/*
 * Stand-in for the outside RongCloud IM SDK (io.rong), not the real library: only the message
 * model that the course-recording classes still in the build read (record.OperateRecordMessageToDB,
 * record.SaveRecordService).
 * TextMessage: a text.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private final String mContent;

    public TextMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source.readString());
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
