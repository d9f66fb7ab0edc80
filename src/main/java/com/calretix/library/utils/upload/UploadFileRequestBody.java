/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. The constructors build
 * the inner body from a file or a byte array with multipart/form-data type, or accept an existing
 * body. Content type and length are delegated to that inner body. writeTo sends the inner body's
 * bytes through a ForwardingSink, which adds each chunk to a running total and passes the total,
 * the length and a done flag to the ProgressListener, on whichever thread does the write.
 */
package com.calretix.library.utils.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {

    private RequestBody mRequestBody;

    /**
     * Holds the counting sink from the latest writeTo call; each call replaces it.
     */
    private BufferedSink bufferedSink;

    /**
     * May be null; bytes are then counted but no progress is reported.
     */
    private ProgressListener mProgressListener;

    public UploadFileRequestBody(File file, ProgressListener listener) {
        mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        mProgressListener = listener;
    }

    public UploadFileRequestBody(byte[] mByte, ProgressListener listener) {
        mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mByte);
        mProgressListener = listener;
    }

    public UploadFileRequestBody(RequestBody requestBody, ProgressListener listener) {
        mRequestBody = requestBody;
        mProgressListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() {
        // Yields 0 if the inner body throws here; a body of unknown length passes through its own
        // value, such as -1.
        long contentLength = 0L;
        try {
            contentLength = mRequestBody.contentLength();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) {
        // The counting sink is built on each call around the sink given, so a body written again
        // (a retry, or an interceptor reading it) goes to the new sink and counts from 0.
        bufferedSink = Okio.buffer(sink(sink));
        try {
            mRequestBody.writeTo(bufferedSink);
            // Flushing pushes the buffered tail down to OkHttp's sink, so the final chunk is
            // written and its progress event fires.
            bufferedSink.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Wraps the sink so every write reports the upload progress
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // These counters belong to each new sink, so every writeTo starts from zero.
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    // This calls the outer contentLength(), because ForwardingSink has no such
                    // method. A length of -1 is cached, but 0 is asked for again on every write.
                    // Example: a 10000-byte body written as 8192 and then 1808 bytes reports
                    // (8192, 10000, false) and then (10000, 10000, true).
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (mProgressListener != null) {
                    mProgressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }

}
