/*
 * Stand-in for the outside RongCloud IM SDK (io.rong), not the real library: only the message
 * model that the course-recording classes still in the build read (record.OperateRecordMessageToDB,
 * record.SaveRecordService).
 * ImageMessage: a picture: its local file, its URL and its thumbnail.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri mLocalUri;
    private final Uri mRemoteUri;
    private final Uri mThumUri;

    public ImageMessage(Uri localUri, Uri remoteUri, Uri thumUri) {
        mLocalUri = localUri;
        mRemoteUri = remoteUri;
        mThumUri = thumUri;
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }

    public Uri getRemoteUri() {
        return mRemoteUri;
    }

    public Uri getThumUri() {
        return mThumUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLocalUri, flags);
        dest.writeParcelable(mRemoteUri, flags);
        dest.writeParcelable(mThumUri, flags);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            ClassLoader loader = Uri.class.getClassLoader();
            return new ImageMessage((Uri) source.readParcelable(loader), (Uri) source.readParcelable(loader),
                    (Uri) source.readParcelable(loader));
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
