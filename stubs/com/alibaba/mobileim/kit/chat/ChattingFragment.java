/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 *
 * ChattingFragment: the kit's chat screen: title bar, messages, reply bar with its "+" items.
 * It calls the app's IMChattingPageUI and IMChattingPageOperateion (bound through
 * AdviceBinder) at the points the kit would: title view, bubbles, colours, custom rows, message
 * clicks and long clicks, links and numbers, reply-bar items, activity results, back key.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorberix.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChattingFragment extends Fragment {

    private static final int ITEM_CAMERA = 6001;
    private static final int ITEM_ALBUM = 6002;
    private static final int ITEM_VIDEO = 6003;
    private static final long TIME_GAP = 5 * 60 * 1000L;
    private static final Pattern NUMBER = Pattern.compile("\\d{5,}");
    private static final String[] FACES = {"😀", "😂", "😊", "😍", "😢", "😡", "👍", "🙏", "🎉", "❤"};

    private YWIMKit mKit;
    private YWConversation mConversation;
    private IMChattingPageUI mUI;
    private IMChattingPageOperateion mOperation;
    private boolean mDraftEnabled;
    private int mCustomTypeCount;
    private List<YWMessage> mMessages = new ArrayList<YWMessage>();
    private YWContactHeadLoadHelper mHeadLoader;
    private MessageAdapter mAdapter;
    private ListView mListView;
    private View mReplyBar;
    private EditText mInput;
    private View mItemsPanel;
    private LinearLayout mItems;
    private MediaPlayer mPlayer;
    private long mLastClickId;
    private long mLastClickTime;
    private boolean mResumed;

    /** Stand-in internal. */
    public static ChattingFragment newInstance(String userId, String conversationId) {
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString(ChattingActivity.EXTRA_USER_ID, userId);
        args.putString(ChattingActivity.EXTRA_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Draws the messages again and asks again whether the reply bar is hidden. */
    public void refreshView() {
        if (mReplyBar == null) {
            return;
        }
        mReplyBar.setVisibility(mUI.needHideChattingReplyBar(mConversation) ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yw_stub_chatting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String userId = getArguments().getString(ChattingActivity.EXTRA_USER_ID);
        mKit = YWAPI.findKit(userId);
        mConversation = mKit == null ? null : mKit.getConversationService()
                .getConversationByConversationId(getArguments().getString(ChattingActivity.EXTRA_CONVERSATION_ID));
        if (mConversation == null) {
            getActivity().finish();
            return;
        }
        mUI = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
        if (mUI == null) {
            mUI = new IMChattingPageUI(null);
        }
        mOperation = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperateion.class);
        if (mOperation == null) {
            mOperation = new IMChattingPageOperateion(null);
        }
        YWSDKGlobalConfig config = AdviceBinder.newAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfig.class);
        mDraftEnabled = config != null && config.enableConversationDraft();
        mCustomTypeCount = Math.max(0, mOperation.getCustomViewTypeCount());
        mHeadLoader = new YWContactHeadLoadHelper(R.drawable.yw_stub_head);
        View root = getView();
        int background = mUI.getChattingBackgroundResId();
        if (background != 0) {
            root.setBackgroundResource(background);
        }
        setUpTitle((FrameLayout) root.findViewById(R.id.yw_stub_chatting_title));
        mUI.onActivityCreated(savedInstanceState, this, mConversation);
        mUI.onInitFinished(new IMChattingBizService() {
            @Override
            public Fragment getFragment() {
                return ChattingFragment.this;
            }
        });
        setUpMessages(root);
        setUpReplyBar(root);
        refreshView();
        boolean firstCreated = mConversation.getLastestMessage() == null;
        String text = mOperation.messageToSendWhenOpenChatting(this, mConversation);
        if (!TextUtils.isEmpty(text)) {
            send(YWMessageChannel.createTextMessage(text));
        }
        YWMessage message = mOperation.ywMessageToSendWhenOpenChatting(this, mConversation, firstCreated);
        if (message != null) {
            send(message);
        }
    }

    private void setUpTitle(FrameLayout titleBar) {
        if (mUI.needHideTitleView(this, mConversation)) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View title = mUI.getCustomTitleView(this, getActivity(), inflater, mConversation);
        if (title == null) {
            title = inflater.inflate(R.layout.yw_stub_chatting_title, titleBar, false);
            ((TextView) title.findViewById(R.id.yw_stub_title_text)).setText(mKit.nameOf(mConversation));
            title.findViewById(R.id.yw_stub_title_back).setOnClickListener(v -> getActivity().onBackPressed());
        }
        titleBar.addView(title);
    }

    private void setUpMessages(View root) {
        mListView = (ListView) root.findViewById(R.id.yw_stub_chatting_list);
        TextView more = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.yw_stub_chatting_more, mListView, false);
        more.setOnClickListener(v -> {
            final int before = mMessages.size();
            mConversation.getMessageLoader().loadMoreMessage(new Callback() {
                @Override
                public void onSuccess(Object... result) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(Math.max(0, mMessages.size() - before));
                }
            });
        });
        mListView.addHeaderView(more);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mMessages = mConversation.getMessageLoader().loadMessage(20, new Callback() {
            @Override
            public void onSuccess(Object... result) {
                mAdapter.notifyDataSetChanged();
                scrollToEnd();
            }
        });
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }

    private void setUpReplyBar(View root) {
        mReplyBar = root.findViewById(R.id.yw_stub_chatting_reply_bar);
        mInput = (EditText) root.findViewById(R.id.yw_stub_chatting_input);
        mItemsPanel = root.findViewById(R.id.yw_stub_chatting_items_panel);
        mItems = (LinearLayout) root.findViewById(R.id.yw_stub_chatting_items);
        if (mDraftEnabled) {
            mInput.setText(mConversation.getDraft());
        }
        root.findViewById(R.id.yw_stub_chatting_send).setOnClickListener(v -> {
            String text = mInput.getText().toString().trim();
            if (text.length() > 0) {
                send(YWMessageChannel.createTextMessage(text));
                mInput.setText("");
            }
        });
        root.findViewById(R.id.yw_stub_chatting_plus).setOnClickListener(v ->
                mItemsPanel.setVisibility(mItemsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        ImageView fastReply = (ImageView) root.findViewById(R.id.yw_stub_chatting_fast_reply);
        int fastReplyRes = mOperation.getFastReplyResId(mConversation);
        if (fastReplyRes != 0) {
            fastReply.setImageResource(fastReplyRes);
            fastReply.setVisibility(View.VISIBLE);
            fastReply.setOnClickListener(v -> {
                if (!mOperation.onFastReplyClick(this, mConversation)) {
                    new WxAlertDialog.Builder(getActivity()).setItems(FACES,
                            (dialog, which) -> mInput.getText().insert(mInput.getSelectionStart(), FACES[which])).create().show();
                }
            });
        }
        ImageView record = (ImageView) root.findViewById(R.id.yw_stub_chatting_record);
        int recordRes = mOperation.getRecordResId(mConversation);
        if (recordRes != 0) {
            record.setImageResource(recordRes);
            record.setVisibility(View.VISIBLE);
            record.setOnClickListener(v -> {
                if (!mOperation.onRecordItemClick(this, mConversation)) {
                    // Unless the app's record handler returns true, this stub only shows a toast
                    // saying voice sending is not supported yet and records nothing. The SDK's own
                    // chat screen records and sends voice messages from this button.
                    Toast.makeText(getActivity(), "暂不支持发送语音", Toast.LENGTH_SHORT).show();
                }
            });
        }
        List<ReplyBarItem> defaults = new ArrayList<ReplyBarItem>();
        if (mOperation.showDefaultBarItems(mConversation)) {
            defaults.add(defaultItem(ITEM_CAMERA, "拍照"));
            defaults.add(defaultItem(ITEM_ALBUM, "相册"));
            defaults.add(defaultItem(ITEM_VIDEO, "短视频"));
        }
        List<ReplyBarItem> items = mOperation.getCustomReplyBarItemList(this, mConversation, defaults);
        for (final ReplyBarItem item : items == null ? defaults : items) {
            if (item.isNeedHide()) {
                continue;
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.yw_stub_reply_bar_item, mItems, false);
            ((ImageView) view.findViewById(R.id.yw_stub_reply_item_icon)).setImageResource(
                    item.getItemImageRes() != 0 ? item.getItemImageRes() : R.drawable.yw_stub_reply_item);
            ((TextView) view.findViewById(R.id.yw_stub_reply_item_label)).setText(item.getItemLabel());
            view.setOnClickListener(v -> {
                if (item.getOnClicklistener() != null) {
                    item.getOnClicklistener().onClick(v);
                } else {
                    onDefaultItemClick(item.getItemId());
                }
            });
            mItems.addView(view);
        }
    }

    private static ReplyBarItem defaultItem(int id, String label) {
        ReplyBarItem item = new ReplyBarItem();
        item.setItemId(id);
        item.setItemLabel(label);
        item.setItemImageRes(R.drawable.yw_stub_reply_item);
        return item;
    }

    private void onDefaultItemClick(int itemId) {
        try {
            if (itemId == ITEM_CAMERA) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ITEM_CAMERA);
            } else if (itemId == ITEM_ALBUM) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ITEM_ALBUM);
            } else if (itemId == ITEM_VIDEO) {
                // The default short-video item only shows a toast saying short video is not
                // supported yet and starts no recorder. The SDK's own chat screen can record and
                // send short videos.
                Toast.makeText(getActivity(), "暂不支持发送短视频", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mConversation == null) {
            return;
        }
        mUI.onActivityResult(this, mConversation, requestCode, resultCode, data);
        List<YWMessage> toSend = new ArrayList<YWMessage>();
        if (!mOperation.onActivityResult(requestCode, resultCode, data, toSend)
                && resultCode == Activity.RESULT_OK && data != null) {
            String path = null;
            if (requestCode == ITEM_ALBUM && data.getData() != null) {
                path = copyToCache(data.getData());
            } else if (requestCode == ITEM_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                path = saveToCache((Bitmap) data.getExtras().get("data"));
            }
            if (path != null) {
                toSend.add(YWMessageChannel.createImageMessage(path));
            }
        }
        for (YWMessage message : toSend) {
            send(message);
        }
    }

    private String copyToCache(Uri uri) {
        File file = new File(getActivity().getCacheDir(), "yw_pic_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private String saveToCache(Bitmap bitmap) {
        File file = new File(getActivity().getCacheDir(), "yw_pic_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversation == null) {
            return;
        }
        mResumed = true;
        mKit.setForegroundConversation(mConversation);
        mKit.getConversationService().markReaded(mConversation);
        mUI.onResume(this, mConversation);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        if (mConversation == null) {
            return;
        }
        mKit.setForegroundConversation(null);
        if (mDraftEnabled) {
            mConversation.setDraft(mInput.getText().toString());
        }
        stopVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConversation != null && mUI != null) {
            mConversation.getMessageLoader().removeMessageListener(mMessageListener);
            mUI.onDestory();
        }
    }

    /** The back key: the app's UI first, else the screen closes. */
    boolean handleBackPressed() {
        return mUI != null && mUI.onBackPressed(this);
    }

    private void send(YWMessage message) {
        mConversation.getMessageSender().sendMessage(message, 120, new Callback() {
            @Override
            public void onError(int code, String info) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败：" + info, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void scrollToEnd() {
        mListView.setSelection(mAdapter.getCount() + mListView.getHeaderViewsCount() - 1);
    }

    private final IYWMessageListener mMessageListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemComing() {
            mAdapter.notifyDataSetChanged();
            scrollToEnd();
            if (mResumed) {
                mKit.getConversationService().markReaded(mConversation);
            }
        }

        @Override
        public void onInputStatus(byte status) {
        }
    };

    // ---- message rows ----

    private boolean isSent(YWMessage message) {
        return mKit.getUserId().equals(message.getAuthorUserId());
    }

    private int customType(YWMessage message) {
        if (message.getSubType() == YWMessage.SUB_TYPE_SYSTEM) {
            return -1;
        }
        int type = mOperation.getCustomViewType(message);
        return type >= 0 && type < mCustomTypeCount ? type : -1;
    }

    private void bindTime(TextView view, int position) {
        YWMessage message = mMessages.get(position);
        String time = mOperation.getCustomTimeString(this, mConversation, String.valueOf(message.getTimeInMillisecond()));
        if (time == null && (position == 0
                || message.getTimeInMillisecond() - mMessages.get(position - 1).getTimeInMillisecond() > TIME_GAP)) {
            time = DateFormat.format("MM-dd HH:mm", message.getTimeInMillisecond()).toString();
        }
        view.setText(time);
        view.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    private void bindHead(ImageView head, final YWMessage message) {
        mHeadLoader.setHeadView(head, mKit.profileOf(message.getAuthorUserId(), message.getAuthorAppkey()).getAvatarPath());
        head.setOnClickListener(v -> onHeadClick(message));
    }

    private void onHeadClick(YWMessage message) {
        IYWContactHeadClickListener listener = mKit.getHeadClickListener();
        if (listener != null) {
            if (mConversation.getConversationType() == YWConversationType.Tribe) {
                listener.onTribeHeadClick(this, mConversation,
                        ((YWTribeConversationBody) mConversation.getConversationBody()).getTribe().getTribeId());
            } else if (mConversation.getConversationType() == YWConversationType.Custom) {
                listener.onCustomHeadClick(this, mConversation);
            } else {
                listener.onUserHeadClick(this, mConversation, message.getAuthorUserId(), message.getAuthorAppkey(), false);
            }
            return;
        }
        IYWCrossContactProfileCallback callback = mKit.getCrossProfileCallback();
        Intent intent = callback == null ? null : callback.onShowProfileActivity(message.getAuthorUserId(), message.getAuthorAppkey());
        if (intent != null) {
            startActivity(intent);
        }
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.yw_stub_chatting_item, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final YWMessage message = mMessages.get(position);
        bindTime(holder.time, position);
        if (message.getSubType() == YWMessage.SUB_TYPE_SYSTEM) {
            String text = mOperation.getSystemMessageContent(this, mConversation, message.getContent());
            text = text == null ? message.getContent() : text;
            holder.system.setText(text);
            holder.system.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);
            return convertView;
        }
        holder.system.setVisibility(View.GONE);
        boolean sent = isSent(message);
        Side side = sent ? holder.rightSide : holder.leftSide;
        holder.left.setVisibility(sent ? View.GONE : View.VISIBLE);
        holder.right.setVisibility(sent ? View.VISIBLE : View.GONE);
        side.layout.setPadding(side.padding[0], side.padding[1], side.padding[2], side.padding[3]);
        bindHead(side.head, message);
        if (side.name != null) {
            side.name.setVisibility(mConversation.getConversationType() == YWConversationType.Tribe ? View.VISIBLE : View.GONE);
            side.name.setText(mKit.profileOf(message.getAuthorUserId(), message.getAuthorAppkey()).getShowName());
        }
        int background = mUI.getMsgBackgroundResId(mConversation, message, sent);
        if (background > 0) {
            side.bubble.setBackgroundResource(background);
        } else if (background == 0) {
            side.bubble.setBackgroundResource(sent ? R.drawable.yw_stub_bubble_right : R.drawable.yw_stub_bubble_left);
        } else {
            side.bubble.setBackgroundDrawable(null);
        }
        side.extra.removeAllViews();
        if (message.getSubType() == 1) {
            side.text.setVisibility(View.GONE);
            side.image.setVisibility(View.VISIBLE);
            loadImage(side.image, message, sent);
        } else {
            side.image.setVisibility(View.GONE);
            side.text.setVisibility(View.VISIBLE);
            bindText(side, message, sent);
        }
        side.bubble.setOnClickListener(v -> onMessageClick(message));
        side.text.setOnClickListener(v -> onMessageClick(message));
        View.OnLongClickListener longClick = v -> {
            onMessageLongClick(message);
            return true;
        };
        side.bubble.setOnLongClickListener(longClick);
        side.text.setOnLongClickListener(longClick);
        if (sent) {
            mUI.modifyRightItemParentViewAfterSetValue(message, side.layout, this, mConversation);
        } else {
            mUI.modifyLeftItemParentViewAfterSetValue(message, side.layout, this, mConversation);
        }
        return convertView;
    }

    private void bindText(Side side, final YWMessage message, boolean sent) {
        String content;
        if (message.getSubType() == 0) {
            content = message.getContent();
        } else if (message.getMessageBody() instanceof YWAudioMessageBody) {
            content = "[语音] " + ((YWAudioMessageBody) message.getMessageBody()).getPlayTime() + "″";
        } else {
            content = message.getSummary();
        }
        SpannableString text = new SpannableString(content);
        boolean linked = false;
        Matcher url = Patterns.WEB_URL.matcher(content);
        while (url.find()) {
            final String link = url.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onUrlClick(message, link);
                }
            }, url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            View urlView = mOperation.getCustomUrlView(this, message, link, mConversation);
            if (urlView != null) {
                side.extra.addView(urlView);
            }
            linked = true;
        }
        Matcher number = NUMBER.matcher(content);
        while (number.find()) {
            if (text.getSpans(number.start(), number.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            final String digits = number.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!mOperation.onNumberClick(getActivity(), digits, widget)) {
                        startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + digits)));
                    }
                }
            }, number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }
        side.text.setText(text);
        side.text.setMovementMethod(linked ? LinkMovementMethod.getInstance() : null);
        int color = sent ? mUI.getCustomRightTextColorId() : mUI.getCustomLeftTextColorId();
        if (color != 0) {
            side.text.setTextColor(ContextCompat.getColor(getActivity(), color));
        } else {
            side.text.setTextColor(side.textColor);
        }
        int linkColor = sent ? mUI.getCustomRightLinkTextColorId() : mUI.getCustomLeftLinkTextColorId();
        if (linkColor != 0) {
            side.text.setLinkTextColor(ContextCompat.getColor(getActivity(), linkColor));
        }
    }

    private void onUrlClick(YWMessage message, String url) {
        if (!mOperation.onUrlClick(this, message, url, mConversation)) {
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "http://" + url)));
        }
    }

    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImage(final ImageView view, final YWMessage message, final boolean sent) {
        view.setImageResource(R.drawable.yw_stub_reply_item);
        view.setTag(R.id.yw_stub_tag_message, message.getMsgId());
        String path = message.getContent();
        if (path.startsWith("http")) {
            Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    if (Long.valueOf(message.getMsgId()).equals(view.getTag(R.id.yw_stub_tag_message))) {
                        showBitmap(view, bitmap, sent);
                    }
                }
            });
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 400);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                showBitmap(view, bitmap, sent);
            }
        }
    }

    private void showBitmap(ImageView view, Bitmap bitmap, boolean sent) {
        try {
            bitmap = sent ? mUI.processBitmapOfRightImageMsg(bitmap) : mUI.processBitmapOfLeftImageMsg(bitmap);
        } catch (RuntimeException e) {
            // a bubble mask the app cannot draw: the picture is shown as it is
        }
        if (mUI.needRoundChattingImage()) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            rounded.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    mUI.getRoundRadiusDps(), getResources().getDisplayMetrics()));
            view.setImageDrawable(rounded);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private void onMessageClick(YWMessage message) {
        long now = System.currentTimeMillis();
        boolean doubleClick = message.getMsgId() == mLastClickId && now - mLastClickTime < 400;
        mLastClickId = message.getMsgId();
        mLastClickTime = now;
        if (doubleClick && message.getSubType() == 0 && mOperation.enableDoubleClickEnlargeMessageText(this)) {
            showEnlargedText(message.getContent());
            return;
        }
        if (mOperation.onMessageClick(this, message)) {
            return;
        }
        if (message.getSubType() == 1) {
            showPreview(message);
        } else if (message.getMessageBody() instanceof YWAudioMessageBody) {
            playVoice(message);
        }
    }

    private void onMessageLongClick(final YWMessage message) {
        if (mOperation.onMessageLongClick(this, message)) {
            return;
        }
        final boolean text = message.getSubType() == 0;
        String[] items = text ? new String[]{"复制", "删除"} : new String[]{"删除"};
        new WxAlertDialog.Builder(getActivity()).setItems(items, (dialog, which) -> {
            if (text && which == 0) {
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.getContent());
            } else {
                mConversation.getMessageLoader().deleteMessage(message);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void showEnlargedText(String text) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        view.setPadding(48, 48, 48, 48);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    private void showPreview(final YWMessage message) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.yw_stub_image_preview);
        final ImageView image = (ImageView) dialog.findViewById(R.id.yw_stub_preview_image);
        String path = message.getContent();
        if (path.startsWith("http")) {
            Glide.with(this).load(path).into(image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        dialog.findViewById(R.id.yw_stub_preview_back).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.yw_stub_preview_more).setOnClickListener(v -> {
            if (!mUI.onImagePreviewTitleButtonClick(this, message)) {
                savePicture(message, image.getDrawable());
            }
        });
        dialog.show();
    }

    private void savePicture(YWMessage message, Drawable drawable) {
        String path = mUI.getImageSavePath(this, message);
        File file = path != null ? new File(path)
                : new File(getActivity().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "yw_" + message.getMsgId() + ".jpg");
        if (drawable instanceof BitmapDrawable && (file.getParentFile() == null || file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            try (OutputStream out = new FileOutputStream(file)) {
                ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
                Toast.makeText(getActivity(), "已保存到 " + file.getPath(), Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                // reported below
            }
        }
        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
    }

    private void playVoice(YWMessage message) {
        stopVoice();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(mOperation.useInCallMode(this, message) ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(message.getContent());
            mPlayer.setOnCompletionListener(player -> stopVoice());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            stopVoice();
            Toast.makeText(getActivity(), "无法播放语音", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopVoice() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** A custom row: the app's view in a frame, with heads and name unless the app hides them. */
    private View bindCustomRow(int position, int type, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.yw_stub_chatting_custom_item, parent, false);
        }
        final YWMessage message = mMessages.get(position);
        bindTime((TextView) convertView.findViewById(R.id.yw_stub_msg_time), position);
        FrameLayout holder = (FrameLayout) convertView.findViewById(R.id.yw_stub_msg_custom);
        View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
        View view = mOperation.getCustomView(this, message, old, type, mHeadLoader);
        if (view == null) {
            TextView summary = new TextView(getActivity());
            summary.setText(message.getSummary());
            view = summary;
        }
        if (view != old) {
            holder.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view);
        }
        view.setOnClickListener(v -> onMessageClick(message));
        view.setOnLongClickListener(v -> {
            onMessageLongClick(message);
            return true;
        });
        boolean sent = isSent(message);
        boolean hideHead = mOperation.needHideHead(type);
        ImageView leftHead = (ImageView) convertView.findViewById(R.id.yw_stub_msg_left_head);
        ImageView rightHead = (ImageView) convertView.findViewById(R.id.yw_stub_msg_right_head);
        leftHead.setVisibility(!hideHead && !sent ? View.VISIBLE : View.INVISIBLE);
        rightHead.setVisibility(!hideHead && sent ? View.VISIBLE : View.INVISIBLE);
        bindHead(sent ? rightHead : leftHead, message);
        TextView name = (TextView) convertView.findViewById(R.id.yw_stub_msg_left_name);
        name.setVisibility(!mOperation.needHideName(type) && !sent
                && mConversation.getConversationType() == YWConversationType.Tribe ? View.VISIBLE : View.GONE);
        name.setText(mKit.profileOf(message.getAuthorUserId(), message.getAuthorAppkey()).getShowName());
        return convertView;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMsgId();
        }

        @Override
        public int getViewTypeCount() {
            return 1 + mCustomTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            return 1 + customType(mMessages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = customType(mMessages.get(position));
            return type < 0 ? bindRow(position, convertView, parent) : bindCustomRow(position, type, convertView, parent);
        }
    }

    /** One side (received: left, sent: right) of a row. */
    private static class Side {
        final RelativeLayout layout;
        final ImageView head;
        final TextView name;
        final View bubble;
        final TextView text;
        final ImageView image;
        final LinearLayout extra;
        final android.content.res.ColorStateList textColor;
        final int[] padding;

        Side(View row, int layoutId, int headId, int nameId, int bubbleId, int textId, int imageId, int extraId) {
            layout = (RelativeLayout) row.findViewById(layoutId);
            head = (ImageView) row.findViewById(headId);
            name = nameId == 0 ? null : (TextView) row.findViewById(nameId);
            bubble = row.findViewById(bubbleId);
            text = (TextView) row.findViewById(textId);
            image = (ImageView) row.findViewById(imageId);
            extra = (LinearLayout) row.findViewById(extraId);
            textColor = text.getTextColors();
            padding = new int[]{layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom()};
        }
    }

    private static class RowHolder {
        final TextView time;
        final TextView system;
        final View left;
        final View right;
        final Side leftSide;
        final Side rightSide;

        RowHolder(View row) {
            time = (TextView) row.findViewById(R.id.yw_stub_msg_time);
            system = (TextView) row.findViewById(R.id.yw_stub_msg_system);
            left = row.findViewById(R.id.yw_stub_msg_left);
            right = row.findViewById(R.id.yw_stub_msg_right);
            leftSide = new Side(row, R.id.yw_stub_msg_left, R.id.yw_stub_msg_left_head, R.id.yw_stub_msg_left_name,
                    R.id.yw_stub_msg_left_bubble, R.id.yw_stub_msg_left_text, R.id.yw_stub_msg_left_image, R.id.yw_stub_msg_left_extra);
            rightSide = new Side(row, R.id.yw_stub_msg_right, R.id.yw_stub_msg_right_head, 0,
                    R.id.yw_stub_msg_right_bubble, R.id.yw_stub_msg_right_text, R.id.yw_stub_msg_right_image, R.id.yw_stub_msg_right_extra);
        }
    }

    /** A callback whose results other than success are ignored unless overridden. */
    private abstract static class Callback implements IWxCallback {
        @Override
        public void onSuccess(Object... result) {
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
