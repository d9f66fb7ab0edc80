/*
 * Stand-in for the outside RongCloud IM SDK (io.rong), not the real library: only the message
 * model that the course-recording classes still in the build read (record.OperateRecordMessageToDB,
 * record.SaveRecordService).
 * VoiceMessage: a recording: its file and length in seconds.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

    private final Uri mUri;
    private final int mDuration;

    public VoiceMessage(Uri uri, int duration) {
        mUri = uri;
        mDuration = duration;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeInt(mDuration);
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage((Uri) source.readParcelable(Uri.class.getClassLoader()), source.readInt());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
