/*
 * Builds a forward-confirmation dialog that previews a saved item (text or image) next to the
 * chosen recipient: a single contact with one avatar, or a group with a grid of up to four member
 * avatars. Pressing confirm gets a conversation from the IM kit, either a cross-app single chat
 * for type 0 or a tribe conversation from the group's numeric id. Text is sent at once. An image
 * is first downloaded and cached on a worker thread, and then the handler passes the cached file
 * to PicSendThread, whose callback sends it through the same conversation field. The listener is
 * told about a successful send and about cancel.
 */
package com.calretix.talk.chat.select;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.widget.PicSendThread;
import com.alibaba.wxlib.thread.priority.WxDefaultExecutor;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.chat.CommonGroupChatListItem;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.shoucang.model.MShouCangDetail;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;


public class SelectFriendDialog {
    /**
     * createLoadingDialog stores the item, context and listener here so the image path, which runs
     * later on other threads, can reach them.
     */
    MShouCangDetail mitem;
    Context mContext;
    Dialog loadingDialog;
    SelectFriendListener mListener;
    /**
     * Set when confirm is pressed and read again by the handler's image-send callback; null until
     * then.
     */
    YWConversation conversation;
    /**
     * Written on the download thread and read by the handler once message 100 arrives.
     */
    String cachebmpPath;

    /**
     * 创建转发确认对话框
     *
     * @param item 选中的DETAIL
     */
    public Dialog createLoadingDialog(final Context context, MShouCangDetail item, CommonMyStoreVipBean selectBean,
                                      CommonGroupChatListItem groupBean,final int type, SelectFriendListener listener) {
        // Which bean is read depends on type: type 0 reads only selectBean, and any other value
        // reads only groupBean, both for display and for sending.
        LayoutInflater inflater = LayoutInflater.from(context);
        mitem=item;
        mContext=context;
        mListener=listener;
        View v = inflater.inflate(R.layout.view_zhuanfa_dialog, null);
        LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.dialog_view);
        LinearLayout linBigImg = (LinearLayout) v.findViewById(R.id.linBigImg);
        LinearLayout linInfo = (LinearLayout) v.findViewById(R.id.linInfo);
        ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
        KLMImageView ivImageBig = (KLMImageView) v.findViewById(R.id.ivImageBig);
        KLMCircleImageView ivHead = (KLMCircleImageView) v.findViewById(R.id.ivHead);
        TextView txtUserName = (TextView) v.findViewById(R.id.txtUserName);
        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);

        RelativeLayout rlGroupHead = (RelativeLayout)v.findViewById(R.id.rlGroupHead);
        ImageView img = (ImageView)v.findViewById(R.id.groupchat_item_img);
        View head = v.findViewById(R.id.head);
        LinearLayout headLayoutTop = (LinearLayout)v.findViewById(R.id.head_group_top);
        SimpleDraweeView head1 = (SimpleDraweeView)v.findViewById(R.id.head_group_1);
        SimpleDraweeView head2 = (SimpleDraweeView)v.findViewById(R.id.head_group_2);

        LinearLayout headLayoutBottom = (LinearLayout)v.findViewById(R.id.head_group_bottom);
        SimpleDraweeView head3 = (SimpleDraweeView)v.findViewById(R.id.head_group_3);
        SimpleDraweeView head4 = (SimpleDraweeView)v.findViewById(R.id.head_group_4);

        // Starts in the info layout; the big-image layer is shown only after an image preview is
        // tapped.
        linBigImg.setVisibility(View.GONE);
        linInfo.setVisibility(View.VISIBLE);

        if (type == 0) {
            ivHead.setVisibility(View.VISIBLE);
            rlGroupHead.setVisibility(View.GONE);
            ivHead.setImageUrl(context, selectBean.getAvatar_url());
            txtUserName.setText(selectBean.getScreen_name());
        } else {
            ivHead.setVisibility(View.GONE);
            rlGroupHead.setVisibility(View.VISIBLE);
            // Shows the group name followed by its member count in full-width parentheses, for
            // example "Team（12）".
            txtUserName.setText(groupBean.getName() + "（" + groupBean.getMembers_count() + "）");

            // Order matters: indices 0-1 are the top row and 2-3 the bottom row, matching
            // headLayout entries 0 and 1.
            ArrayList<SimpleDraweeView> heads =new ArrayList<>();
            heads.add(head1);
            heads.add(head2);
            heads.add(head3);
            heads.add(head4);

            ArrayList<LinearLayout> headLayout =new ArrayList<>();
            headLayout.add(headLayoutTop);
            headLayout.add(headLayoutBottom);

            // The layout is chosen by the number of URLs, not by how many are non-empty; a slot
            // whose URL is empty keeps the visibility the layout gave it.
            int count = groupBean.getAvatar_urls().size();

            if(count > 0) {
                head.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);


                if(count == 3) {
                    // 三个头像时：第一个放在第一排，其余两个放在第二排
                    for(int i=0;i<count;i++) {

                        String headPath = groupBean.getAvatar_urls().get(i);

                        if(!StringUtils.isEmpty(headPath)) {
                            if (i == 0) {
                                heads.get(0).setImageURI(Uri.parse(headPath));
                                heads.get(0).setVisibility(View.VISIBLE);
                            } else {
                                // For i = 1 and 2 this fills slots 2 and 3, the bottom row,
                                // leaving slot 1 empty.
                                heads.get(i+1).setImageURI(Uri.parse(headPath));
                                heads.get(i+1).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    heads.get(1).setVisibility(View.GONE);//隐藏第一排第二个头像
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.VISIBLE);

                } else {

                    // Fills slots in order; with more than four URLs, only the first four are
                    // used.
                    for(int i = 0 ;i < 4 && i < count ; i ++) {
                        String headPath = groupBean.getAvatar_urls().get(i);
                        if(!StringUtils.isEmpty(headPath)) {
                            heads.get(i).setImageURI(Uri.parse(headPath));
                            heads.get(i).setVisibility(View.VISIBLE);
                        }

                    }
                    if(count == 2) {
                        headLayout.get(0).setVisibility(View.VISIBLE);
                        headLayout.get(1).setVisibility(View.GONE);

                        heads.get(2).setVisibility(View.GONE);
                        heads.get(3).setVisibility(View.GONE);

                    } else if(count == 1) {
                        headLayout.get(0).setVisibility(View.VISIBLE);
                        headLayout.get(1).setVisibility(View.GONE);

                        heads.get(1).setVisibility(View.GONE);
                        heads.get(2).setVisibility(View.GONE);
                        heads.get(3).setVisibility(View.GONE);
                    } else {
                        headLayout.get(0).setVisibility(View.VISIBLE);
                        headLayout.get(1).setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // No avatar URLs: the default group image is shown in place of the grid.
                head.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            }

        }

        // Any category other than text or image leaves both txtText and ivImage as the layout set
        // them.
        if (item.getCategory().equals("text")) {
            txtText.setVisibility(View.VISIBLE);
            txtText.setText(item.getContent());
            txtText.setMovementMethod(new ScrollingMovementMethod());//滚动
            ivImage.setVisibility(View.GONE);
        } else if (item.getCategory().equals("image")) {
            ivImage.setVisibility(View.VISIBLE);
            txtText.setVisibility(View.GONE);
            int width = BaseRunTimeData.getInstance().getmScreenWidth();
            ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(context).load(item.getLink_url()).asBitmap().dontAnimate().into(ivImage);

            ViewGroup.LayoutParams lp1 = ivImage.getLayoutParams();
            // Preview width is three quarters of the screen width with integer division, for
            // example 1080 / 4 * 3 = 810; the same params object is then applied to ivImageBig.
            lp1.width = width / 4 * 3;
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ivImageBig.setLayoutParams(lp1);
            ivImageBig.setMaxWidth(width);
            ivImageBig.setMaxHeight(width * 2);
            ivImageBig.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(item.getLink_url()).asBitmap().dontAnimate().into(ivImageBig);

            // Tapping the thumbnail switches to the full-size layer, and ivBack switches back.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linBigImg.setVisibility(View.VISIBLE);
                    linInfo.setVisibility(View.GONE);
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linBigImg.setVisibility(View.GONE);
                    linInfo.setVisibility(View.VISIBLE);
                }
            });
        }

        Button vercode_code_cancle = (Button) v.findViewById(R.id.vercode_code_cancle);
        vercode_code_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(listener != null) {
                    listener.closeDialog();
                }
            }
        });
        Button vercode_code_sure = (Button) v.findViewById(R.id.vercode_code_sure);
        vercode_code_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sending is refused with a toast when the IM login flag is false.
                if (!CommonUser.getInstance().ismBaichuanLogined()) {
                    BaseToast.show(context, "聊天服务器已断开");
                    return;
                }
                LoginHelper.getInstance().getIMKit();
                if(type == 0) {// 0代表单聊，其他代表群聊
                    // The result is kept in the field so the image path can still use it after the
                    // download finishes.
                    conversation = getCrossAppConversation(selectBean.getIm_id(), selectBean.getApp_key());
                } else{// 群聊
                    // Long.parseLong throws NumberFormatException if the group id isn't numeric.
                    conversation = ConversationCustomHelper.getInstance().getTribeConversation(Long.parseLong(groupBean.getIm_id()));
                }
                if(conversation == null) {
                    System.out.println("333");
                    BaseToast.show(context, "发送失败，请重试");
                    return;
                } else {
                    System.out.println("4444");
                }

                if (item.getCategory().equals("text")) {
                    YWMessage message = YWMessageChannel.createTextMessage(item.getContent());
                    conversation.getMessageSender().sendMessage(message, 120, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... arg0) {
                            // On success the listener's sendMessage is called; on error only a
                            // toast is shown.
                            BaseToast.show(context, "发送成功");
                            if(listener != null) {
                                listener.sendMessage();
                            }
                        }

                        @Override
                        public void onProgress(int arg0) {

                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            BaseToast.show(context, "发送失败");

                        }
                    });
                } else if (item.getCategory().equals("image")) {
                    // Images are not sent from here: a new thread runs connectNet to download and
                    // cache the picture, which keeps network access off the main thread, and the
                    // handler then sends it.
                    new Thread(connectNet).start();
                }
            }
        });


        // The dialog wraps the inflated root in the loading_dialog style; it is returned without
        // being shown.
        Dialog loadingDialog = new Dialog(context,R.style.loading_dialog);
        loadingDialog.setContentView(layout1, new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    /**
     * 在子线程中下载图片并缓存到本地
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread: it fetches the image at mitem's link, decodes it, saves
            // it to a temp file through BaseComFunc, and then posts what = 100 so the handler
            // continues on its own thread.
            InputStream is = null;
            try {
                connectHanlder.sendEmptyMessage(0);
                is = getImageStream(mitem.getLink_url());
                Bitmap mBitmap = BitmapFactory
                        .decodeStream(is);
                cachebmpPath = BaseComFunc.saveImageToTemp(mContext, mBitmap);
                connectHanlder.sendEmptyMessage(100);
            } catch (Exception e) {
                // The toast is posted through the handler so that it is shown on the handler's
                // thread and not on this worker.
                connectHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseToast.show(mContext, "无法链接网络！");
                    }
                });
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding succeeded, and a failure to close
                // is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    };

    /**
     * 发送图片
     */
    private Handler connectHanlder = new Handler() {

        // Only what == 100 is acted on. The cached path becomes a one-element list, and
        // PicSendThread is submitted to the IM library's HTTP executor, which calls sendPicMessage
        // with the built message.
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                ArrayList<String> pics = new ArrayList<String>();

                pics.add(cachebmpPath);
                if (pics != null && !pics.isEmpty()) {
                    WxDefaultExecutor.getInstance().submitHttp(
                            new PicSendThread(pics, mContext,new PicSendThread.MessageSender(){
                                @Override
                                public void sendPicMessage(YWMessage message) {
                                    // The conversation is read when the callback runs, so it is
                                    // the one set by the most recent confirm press.
                                    if (conversation == null) {
                                        BaseToast.show(mContext, "发送失败，请重试");
                                    } else {
                                        conversation.getMessageSender().sendMessage(message, 120, new IWxCallback() {

                                            @Override
                                            public void onSuccess(Object... arg0) {
                                                BaseToast.show(mContext, "发送成功");
                                                if(mListener != null) {
                                                    mListener.sendMessage();
                                                }
                                            }

                                            @Override
                                            public void onProgress(int arg0) {

                                            }

                                            @Override
                                            public void onError(int arg0, String arg1) {
                                                BaseToast.show(mContext, "发送失败");

                                            }
                                        });

                                    }
                                }}));
                }
            }
        }
    };


    /**
     * 通过URL地址从网络获取流文件
     */
    public InputStream getImageStream(String path) throws Exception {
        // Uses GET with a 5-second connect timeout and returns the open stream only for HTTP 200,
        // otherwise null; the caller closes the stream.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(5*1000);
        conn.setRequestMethod("GET");
        if(conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }
    /**
     * 获取跨应用的单聊会话，不存在时创建
     *
     * @param userId       接收者的userid
     * @param targetAppkey 发送对象的appkey
     */
    public YWConversation getCrossAppConversation(String userId, String targetAppkey) {

        IYWConversationService conversationService = getConversationService();
        // Looks up an existing chat with the user under the target app key and creates one only
        // when none is found, so repeated calls get the same conversation.
        YWConversation conversation = conversationService.getConversationByUserId(userId, targetAppkey);
        if(conversation == null) {
            IYWContact contact = YWContactFactory.createAPPContact(userId, targetAppkey);
            conversation = conversationService.getConversationCreater().createConversationIfNotExist(contact);
        }
        return conversation;

    }

    /**
     * 获取ConversationService
     */
    public IYWConversationService getConversationService() {
        // Each call fetches the kit from LoginHelper again, so the service comes from the current
        // login.
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        return imKit.getConversationService();
    }
}
