/*
 * Stand-in for the outside RongCloud IM SDK (io.rong), not the real library: only the message
 * model that the course-recording classes still in the build read (record.OperateRecordMessageToDB,
 * record.SaveRecordService).
 * MessageContent: the content of a message (text, picture or voice).
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
