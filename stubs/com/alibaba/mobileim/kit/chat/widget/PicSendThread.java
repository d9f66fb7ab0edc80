/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * PicSendThread: turns picture files into picture messages and hands each to a sender.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicSendThread implements Runnable {

    public interface MessageSender {
        void sendPicMessage(YWMessage message);
    }

    private final List<String> mPaths;
    private final MessageSender mSender;

    public PicSendThread(List<String> paths, Context context, MessageSender sender) {
        mPaths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
        mSender = sender;
    }

    @Override
    public void run() {
        for (String path : mPaths) {
            if (path != null && new File(path).isFile()) {
                mSender.sendPicMessage(YWMessageChannel.createImageMessage(path));
            }
        }
    }
}
