/*
 * Binds a list of RongIM `Message` objects to chat rows in a `ListView`, and runs back-to-back
 * playback of received voice messages. `getItemViewType` picks a row type from the sender and the
 * content class. The sender is compared with the current user's IM id. `getView` inflates that
 * type's layout once, keeps a holder in the view tag, and passes the row to a `handle*` method by
 * content class. Each method binds the time header, avatar, name, send status and content. For
 * voice, `playAudio` sets the start index, then `playLocalAudio` marks an unheard received voice
 * as listened through `RongIMClient` before `autoPlay` plays it. `playSingleAudio` steps to the
 * next index after each clip. The fields `playAudioIndex`, `playMsg`, `canPlay`, `continuePaly`
 * and `loadMore` carry that chain between calls, so callers that change the list must shift the
 * index with `updatePlayAudioIndex`, `updateIndex` or `checkPlayIndex`.
 */
package com.dorberix.cn.talk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.talk.bean.InfoFriendSuccess;
import com.dorberix.cn.talk.listener.MessageClickListener;
import com.dorberix.cn.talk.message.AtFriendMessage;
import com.dorberix.cn.talk.message.FriendMessage;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.talk.utils.SoundUtil;
import com.dorberix.cn.talk.utils.TimeUtil;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.view.CircleImageView;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.ReceivedStatus;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The `MESSAGE_TYPE_*` values double as `ListView` view types. `ListView` uses a view type as an
 * index into its recycle bins, so every non-negative type must stay below `VIEW_TYPE_COUNT`.
 */
@SuppressLint("NewApi")
public class MessageAdapter extends BaseAdapter {

    /**
     * Returned by `getItemViewType` when no case matches. `-1` equals
     * `AdapterView.ITEM_VIEW_TYPE_IGNORE`, so `ListView` never recycles such rows and `getView`
     * gives them a blank `View`.
     */
    public final static int MESSAGE_TYPE_INVALID = -1;

    public final static int MESSAGE_TYPE_MINE_TETX = 0;

    public final static int MESSAGE_TYPE_MINE_IMAGE = 1;

    public final static int MESSAGE_TYPE_MINE_AUDIO = 2;

    public final static int MESSAGE_TYPE_OTHER_IMAGE = 4;

    public final static int MESSAGE_TYPE_OTHER_TEXT = 3;

    public final static int MESSAGE_TYPE_OTHER_AUDIO = 5;

    public final static int MESSAGE_TYPE_OTHER_FRIEND = 9;

    public final static int MESSAGE_TYPE_OTHER_RICH = 11;

    public final static int MESSAGE_TYPE_OTHER_AT = 13;

    public final static int MESSAGE_TYPE_TIME_TITLE = 6;

    public final static int MESSAGE_TYPE_HISTORY_DIVIDER = 7;

    /**
     * Used for `InformationNotificationMessage` rows from either sender, in the
     * `zf_chat_xiaohuitiao` layout.
     */
    public final static int MESSAGE_TYPE_XIAOHUITIAO = 8;

    public final static int MESSAGE_TYPE_MINE_RICH = 10;

    public final static int MESSAGE_TYPE_MINE_AT = 12;

    /**
     * Covers the type values 0 through 13. A new type constant above 13 would need this count
     * raised.
     */
    private final static int VIEW_TYPE_COUNT = 14;

    private LayoutInflater mInflater;

    private DisplayImageOptions options;

    private Context mContext;

    private MessageClickListener listener;

    /**
     * Assigned straight from the caller, so `upDateMsg`, `upDateMsgByList` and `removeHeadMsg`
     * change the caller's own list object.
     */
    private List<Message> mMsgList;

    private SoundUtil mSoundUtil;

    /**
     * Gate for stepping to the next voice message. `playAudio` sets it, and `playOver` sets it
     * again after each clip. `stopSerialPlay`, the manual-play taps and `playPause` clear it.
     */
    private boolean canPlay;

    /**
     * Set only after a message's listened status is saved. `autoPlay` needs it and `canPlay` both
     * true, and `playOver` clears it so each clip must be confirmed again.
     */
    private boolean continuePaly;

    private Activity mActivity;

    /**
     * Position in `mMsgList` of the message the chain is on. Inserting rows before it moves its
     * target, which is why `updatePlayAudioIndex`, `updateIndex` and `checkPlayIndex` exist.
     */
    private int playAudioIndex;

    /**
     * The message last picked by `playLocalAudio`. `checkPlayIndex` finds its new position after
     * the list changes, and `handleAudioMessage` keeps its animation running.
     */
    private Message playMsg;


    private IPlayAllAudio playAllListener;

    /**
     * Voice icon of the row bound at `playAudioIndex`, captured in `handleAudioMessage`.
     * `autoPlay` passes it to `SoundUtil` as the view to animate.
     */
    private ImageView voiceImg;

    /**
     * Built with the no-argument constructor, so it posts to the `Looper` of the thread that
     * creates the adapter. `autoPlay` uses it only for the delayed start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };

    public static class AudioMessageHolder extends MessageHolderBase{
        public ImageView ivphoto;

        public TextView voiceTime;

        public ImageView voiceIcon;

        public ImageView isPlayed;

        public TextView msg;
    }

    public static class ImageMessageHolder extends MessageHolderBase{
        ImageView ivphoto;
    }

    public static class TextMessageHolder extends MessageHolderBase{

        TextView msg;
    }

    /**
     * View references shared by all bubble layouts, filled by `fillBaseMessageholder` and kept as
     * the row's tag. `getView` casts the tag to a subtype chosen by content class, so the layout
     * picked by `getItemViewType` and the content class must agree.
     */
    public static class MessageHolderBase {

        ImageView imageView;

        ProgressBar progressBar;

        RelativeLayout rlMessage;

        CircleImageView head;

        TextView time;

        FrameLayout flPickLayout;

        ImageView status;

        TextView name;

        ProgressBar pgJindu;
    }

    /**
     * Holds the image, title, content and tap area of a rich-content bubble, on top of the shared
     * fields.
     */
    private static class RichMessageHolder extends MessageHolderBase {

        ImageView icon;
        TextView title;
        TextView content;
        RelativeLayout richLayer;
    }

    /**
     * 提示消息的holder
     */
    private static class InfoMessageHolder extends MessageHolderBase {
        /**
         * Filled only by `fillInfoMessageHolder`, so the inherited base fields stay null.
         * `handleInfoMessage` never calls `handleBaseMessage` for this reason.
         */
        TextView info;
        TextView dataTime;
    }

    public static class ViewHolder {
        FrameLayout flPickLayout;
        ImageView head;
        ImageView imageView;
        ImageView ivphoto;
        TextView msg;
        ProgressBar progressBar;
        RelativeLayout rlMessage;
        TextView time;
        TextView voiceTime;
    }


    private long zoneTime = Util.getCurDayMills();


    /**
     * Finds bracketed tokens with no whitespace, as few characters as possible each. In "[ab] x
     * [cd]" it gives two matches, capturing "ab" and "cd".
     */
    public final static Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

    /**
     * When true, sender names are hidden and avatar long-press is not wired. Fixed at
     * construction.
     */
    private boolean singleTalk = true;

    /**
     * Working values overwritten on every bound row. They hold the previous and current message
     * timestamps for the time-header decision.
     */
    private long lastTime;

    private long curTime;

    private int SCALE = 150;

    @SuppressWarnings("unused")
    private Date date_lastDate;
    private long mPreDate;

    private ImageLoader loader;

    /**
     * Read once when the adapter is built. Each sender-id comparison that picks "mine" versus
     * "other" uses this value.
     */
    private String selfTalkId;


    /**
     * Mains constructor
     *
     * @param context  上下文
     * @param msgList  消息列表
     * @param listener 消息监听
     */
    public MessageAdapter(Context context, Activity activity, List<Message> msgList,
                          MessageClickListener listener, boolean singleTalk) {
        mContext = context;
        mActivity = activity;
        mMsgList = msgList;
        this.listener = listener;
        this.singleTalk = singleTalk;
        mInflater = LayoutInflater.from(context);
        mSoundUtil = SoundUtil.getInstance();
        selfTalkId = User.getInstance().getIm_id();
        loader = ImageLoader.getInstance();
        canPlay = false;
        continuePaly = false;
        // The same placeholder image is shown while loading, for an empty URI and on failure.
        // `RGB_565` uses 2 bytes per pixel instead of 4 for `ARGB_8888`, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bg_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bg_img) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
        // `ImageLoader` is a process-wide singleton that must be initialised before
        // `displayImage`. This sets a default configuration only when nothing else has.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public boolean pause;

    public void setPause(boolean pause){
        this.pause = pause;
    }

    /**
     * Goes through `autoPlay`, so nothing plays unless `canPlay` and `continuePaly` are both still
     * true and the index is in range.
     */
    public void rePlay(){
        autoPlay();
    }

    /**
     * With both flags cleared, `playSingleAudio` no longer steps forward and `autoPlay` won't
     * start a clip. `SoundUtil` itself is not called here.
     */
    public void stopSerialPlay(){
        canPlay = false;
        continuePaly = false;
    }

    private boolean loadMore;

    /**
     * While the flag is true, `playSingleAudio` only logs and leaves the index alone, so the chain
     * halts during a load. After the load, `updatePlayAudioIndex` or `checkPlayIndex` realigns it.
     */
    public void pauseSerialPlay(boolean pause){
        this.loadMore = pause;
    }

    public int getPlayAudioIndex(){
        return playAudioIndex;
    }

    /**
     * Treats every added item as inserted ahead of the current one. For example, index 5 with
     * `lastCount` 20 and a new size of 30 becomes 5 + 30 − 20 = 15.
     */
    public void updatePlayAudioIndex(int lastCount){
        playAudioIndex = playAudioIndex + mMsgList.size() - lastCount;
        TConstants.printVoice("设置更新后的索引: " + playAudioIndex
                + " mMsgList 大小：" + mMsgList.size());

    }

    /**
     * Finds `playMsg` by `equals` and keeps the last matching position. It then calls
     * `playSingleAudio`, which goes on with the message after it. An empty list, null `playMsg` or
     * no match only logs.
     */
    public void checkPlayIndex(){
        boolean checkSucc = false;
        if (mMsgList != null && mMsgList.size() > 0){
            if (playMsg != null){
                for(int i=0; i<mMsgList.size(); i++){
                    if (playMsg.equals(mMsgList.get(i))){
                        playAudioIndex = i;
                        TConstants.printVoice("111计算更新后的索引: " + playAudioIndex);
                        checkSucc = true;
                    }
                }
            }else{
                TConstants.printVoice("111计算更新后的索引: 失败111" + playAudioIndex);
            }
        }
        if (checkSucc){
            playSingleAudio(playAudioIndex);
        }else{
            TConstants.printVoice("111计算更新后的索引: 失败222" + playAudioIndex);
        }
    }

    /**
     * Removes the oldest ten rows only when more than twenty are held. A list of 25 drops to 15,
     * while a list of 20 stays. `playAudioIndex` is not touched.
     */
    public void removeHeadMsg(){
        if (mMsgList.size() - 10 > 10){
            for (int i=0;i<10; i++){
                mMsgList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    public void setPlayAllListener(IPlayAllAudio playAllListener){
        this.playAllListener = playAllListener;
    }

    public void setaListener(IPlayAudioListener aListener) {
        this.aListener = aListener;
    }

    private IPlayAudioListener aListener;

    /**
     * ListView数据列表更新方法
     *
     * @param msgList
     */
    public void setmMsgList(List<Message> msgList, int last_offset) {
        // Swaps in the new list reference. The offset argument is not used in the body.
        mMsgList = msgList;
        notifyDataSetChanged();
    }

    /**
     * Appends at the tail, so existing positions and `playAudioIndex` stay valid.
     */
    public void upDateMsg(Message msg) {
        mMsgList.add(msg);
        // 通知ListView数据发生变化，需要更新数据
        notifyDataSetChanged();
    }


    public interface IPlayAllAudio{
        public void playAudio(int index);
    }

    /**
     * Adds the items in order at the tail. A null or empty list just triggers a refresh.
     */
    public void upDateMsgByList(List<Message> list) {
        if (list != null && list.size() > 0){
            for (int i= 0; i<list.size(); i++){
                mMsgList.add(list.get(i));
            }
        }
        // 通知ListView数据发生变化，需要更新数据
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        MessageHolderBase holder;
        // A new row is built only when `ListView` has no recycled view for this type. A recycled
        // view always comes from the same type, so its tag holder already has the right subtype.
        if (convertView == null && mInflater != null) {
            holder = new MessageHolderBase();
            switch (type) {
                case MESSAGE_TYPE_MINE_IMAGE:
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_image_message_item,
                            parent, false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_IMAGE:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_image_message_item,
                            parent, false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_TETX:
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_TEXT:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_AUDIO:
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_audio_message_item,
                            parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_AUDIO:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_audio_message_item,
                            parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_XIAOHUITIAO:
                    convertView = mInflater.inflate(R.layout.zf_chat_xiaohuitiao,
                            parent, false);
                    holder = new InfoMessageHolder();
                    convertView.setTag(holder);
                    fillInfoMessageHolder((InfoMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_FRIEND:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_RICH:
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_rich_message_item,
                            parent, false);
                    holder = new RichMessageHolder();
                    convertView.setTag(holder);
                    fillRichMessageHolder((RichMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_AT:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_AT:
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_RICH:
                    convertView = mInflater.inflate(R.layout.zf_chat_other_rich_message_item,
                            parent, false);
                    holder = new RichMessageHolder();
                    convertView.setTag(holder);
                    fillRichMessageHolder((RichMessageHolder)holder, convertView);
                    break;
                default:
                    // Fallback for `MESSAGE_TYPE_INVALID`. The blank view gets no tag, and
                    // `holder` remains the plain base instance made above.
                    convertView = new View(mContext);
                    break;
            }

        } else {
            holder = (MessageHolderBase) convertView.getTag();
        }
        final Message message = mMsgList.get(position);
        if (message != null) {
            // Same content-class order as `getItemViewType`. Each branch casts the holder to the
            // subtype that the matching layout was filled with.
            if (message.getContent() instanceof TextMessage) {
                handleTextMessage(position, (TextMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof ImageMessage) {
                handleImageMessage(position, (ImageMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof VoiceMessage) {
                handleAudioMessage(position, (AudioMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof InformationNotificationMessage) {
                handleInfoMessage(position, (InfoMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof FriendMessage) {
                handleTextMessageEx(position, (TextMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof RichContentMessage){
                handleRichImageMessage(position, (RichMessageHolder) holder, message, parent);
            } else if (message.getContent() instanceof AtFriendMessage) {
                handleAtMessage(position, (TextMessageHolder) holder, message, parent);
            }
        }

        return convertView;
    }

    /**
     * Emoticon codes become image spans via `SmileUtils`. The text is white on the user's own
     * bubble and black on others, then phone, email and web links are added.
     */
    private void handleTextMessage(final int position, TextMessageHolder holder, final Message mItem,
                                   View parent) {
        handleBaseMessage(position, holder, mItem);
        TextMessage textMessage = (TextMessage) mItem.getContent();
        final Spannable span = SmileUtils.getSmiledText(mContext, textMessage.getContent());
        holder.msg.setText(span, TextView.BufferType.SPANNABLE);
        final boolean isSelf;
        // `getSenderUserId()` must be non-null here, or the comparison throws.
        if (mItem.getSenderUserId().equals(selfTalkId)) {
            holder.msg.setTextColor(Color.rgb(255, 255, 255));
            isSelf = true;
        } else {
            holder.msg.setTextColor(Color.rgb(0, 0, 0));
            isSelf = false;
        }
        // A new list per bind, captured by the long-click listener, so it only ever changes the
        // link spans of the text now shown.
        final ArrayList<NoLineClickSpan> urlSpans = new ArrayList<NoLineClickSpan>();

        addLinks(holder.msg, span, urlSpans, isSelf);

        // Flags every link span as being in a long press before asking the listener to copy. The
        // flags are cleared when the listener reports the copy done. Returning true consumes the
        // press.
        holder.msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TConstants.printLogD(MessageAdapter.class.getSimpleName(), "onLongClick", "");
                for(NoLineClickSpan item : urlSpans){
                    item.setLongClick(true);
                }
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            for(NoLineClickSpan item : urlSpans){
                                item.setLongClick(false);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Same binding as plain text but reads an `AtFriendMessage`. Its text gets the same emoticon
     * spans, colour rule, links and copy long-press.
     */
    private void handleAtMessage(final int position, TextMessageHolder holder, final Message mItem,
                                 View parent) {

        handleBaseMessage(position, holder, mItem);
        final AtFriendMessage atMessage = (AtFriendMessage) mItem.getContent();
        final Spannable span = SmileUtils.getSmiledText(mContext, atMessage.getContent());
        holder.msg.setText(span, TextView.BufferType.SPANNABLE);

        final boolean isSelf;
        if (mItem.getSenderUserId().equals(selfTalkId)) {
            holder.msg.setTextColor(Color.rgb(255, 255, 255));
            isSelf = true;
        } else {
            holder.msg.setTextColor(Color.rgb(0, 0, 0));
            isSelf = false;
        }
        final ArrayList<NoLineClickSpan> urlSpans = new ArrayList<NoLineClickSpan>();

        addLinks(holder.msg, span, urlSpans, isSelf);

        holder.msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TConstants.printLogD(MessageAdapter.class.getSimpleName(), "onLongClick", "");
                for(NoLineClickSpan item : urlSpans){
                    item.setLongClick(true);
                }
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            for(NoLineClickSpan item : urlSpans){
                                item.setLongClick(false);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Friend messages show their text as-is, with no emoticon or link spans. The header comes from
     * `handleBaseMessageFriend`, which takes the avatar from the extra JSON.
     */
    private void handleTextMessageEx(int position, TextMessageHolder holder, Message mItem,
                                     View parent) {
        handleBaseMessageFriend(position, holder, mItem);
        FriendMessage textMessage = (FriendMessage) mItem.getContent();
        holder.msg.setText(textMessage.getContent());
    }

    /**
     * First tries the URL `Util.getRealUrlByThumb` builds from the thumbnail URI. Any exception
     * there, such as a null thumbnail URI, falls back to the remote URI.
     */
    private void handleImageMessage(final int position, ImageMessageHolder holder, Message mItem,
                                    View parent) {
        handleBaseMessage(position, holder, mItem);
        ImageMessage imageMessage = (ImageMessage) mItem.getContent();
        try {
            LogUtils.i("dddd","handleImageMessage <" + position + "> = " + Util.getRealUrlByThumb(imageMessage.getThumUri().toString()));
            ImageLoader.getInstance().displayImage(Util.getRealUrlByThumb(imageMessage.getThumUri().toString()),
                    holder.ivphoto, options);
        } catch (Exception e) {
            ImageLoader.getInstance().displayImage(imageMessage.getRemoteUri().toString(),
                    holder.ivphoto, options);
        }
        holder.ivphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });
        // Image rows show the picture frame and hide the text bubble area shared with other
        // layouts.
        holder.flPickLayout.setVisibility(View.VISIBLE);
        holder.rlMessage.setVisibility(View.GONE);
    }

    private void handleAudioMessage(final int position, final AudioMessageHolder holder, final Message mItem,
                                    View parent) {
        handleBaseMessage(position, holder, mItem);

        final VoiceMessage voiceMessage = (VoiceMessage) mItem.getContent();
        holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(voiceMessage.getDuration()) + "''");
        // The layout's voice icon must hold an `AnimationDrawable`, or this cast throws when the
        // row is bound.
        final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an unheard received clip starts back-to-back playback from this row. It
                // then tells `aListener` and refreshes so the unheard dot hides. Any other tap
                // plays just this clip, with `canPlay` cleared so nothing follows.
                if (!mItem.getSenderUserId().equals(selfTalkId)) { // 非自己发的消息，需要计算是否查看过。

                    ReceivedStatus rs = mItem.getReceivedStatus();
                    if (!rs.isListened()) {
                        playAudio(position);
                        if (aListener != null)
                            aListener.updateState(position, false);//通知主界面更新播放状态
                        notifyDataSetChanged();
                    } else {
                        canPlay = false;
                        mSoundUtil.playRecorder1(mContext, voiceMessage.getUri().getPath(), holder.voiceIcon, new IPlayAudioListener() {
                            @Override
                            public void playPause() {

                            }

                            @Override
                            public void playOver() {
                                animationDrawable.stop();
                            }

                            @Override
                            public void updateState(int index, boolean state) {

                            }

                        });
                    }

                } else {
                    canPlay = false;
                    mSoundUtil.playRecorder1(mContext, voiceMessage.getUri().getPath(), holder.voiceIcon, new IPlayAudioListener() {
                        @Override
                        public void playPause() {

                        }

                        @Override
                        public void playOver() {
                            animationDrawable.stop();
                        }

                        @Override
                        public void updateState(int index, boolean state) {

                        }

                    });
                }
            }
        });

        // Keeps the icon of the row that the chain is on, so `autoPlay` animates the visible
        // bubble.
        if (position == playAudioIndex){
            voiceImg = holder.voiceIcon;
        }

        ViewGroup.LayoutParams lp = holder.rlMessage.getLayoutParams();
        lp.width = com.dorberix.cn.util.Util.getLayoutPx(mContext, voiceMessage.getDuration(), 65.0, 170);
        holder.rlMessage.setLayoutParams(lp);
        // The unheard dot is set only on others' messages. Own audio rows leave its visibility as
        // the layout gives it.
        if (!mItem.getSenderUserId().equals(selfTalkId)) { // 非自己发的消息，显示未听图片
            if (!mItem.getReceivedStatus().isListened()) {
                holder.isPlayed.setVisibility(View.VISIBLE);
            }else{
                holder.isPlayed.setVisibility(View.GONE);
            }
        }
        // Recycled rows may still hold a running animation from another message, so it is reset to
        // the first frame unless this row's message is the one being played in sequence.
        if (!(continuePaly && mItem.equals(playMsg))) {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    /**
     * Starts a chain at `startPos`. Clearing `playMsg` stops a stale message from keeping its
     * animation, and `playLocalAudio` then decides whether this row plays or is skipped.
     */
    public void playAudio(int startPos){

        playMsg = null;

        playAudioIndex = startPos;

        TConstants.printVoice("播放起点: " + playAudioIndex);

        canPlay = true;

        playLocalAudio(startPos);

    }

    /**
     * Moves one step past `startPos`. With `startPos` 4 and 6 messages it plays index 5. With
     * `startPos` 5 the index becomes 6, nothing plays, and the chain ends. While `loadMore` is
     * set, the index is left alone.
     */
    public void playSingleAudio(int startPos){
        if (loadMore){
            TConstants.printVoice("========加载更多信息中========= " + startPos);
        }else{
            playAudioIndex = startPos;
            if ( canPlay &&mMsgList != null && playAudioIndex < mMsgList.size()) {
                TConstants.printTest("开始播放索引 : "+startPos);
                playAudioIndex = startPos + 1;
                if (playAudioIndex < mMsgList.size()) {
                    TConstants.printVoice("播放下一条：" + playAudioIndex);
                    playLocalAudio(playAudioIndex);
                }
            }
        }

    }

    /**
     * `index` must be within the list. Own messages, non-voice messages and clips already heard
     * are skipped through `playSingleAudio`, which calls back here for the next index. A run of
     * skipped rows therefore nests one call per row.
     */
    public void playLocalAudio(int index){

        if (!mMsgList.get(index).getSenderUserId().equals(selfTalkId)) { // 非自己发的消息，需要计算是否查看过。
            if (mMsgList.get(index).getContent() instanceof VoiceMessage) {
                /**
                 * 当前接收的消息
                 */
                final Message msgItem = mMsgList.get(index);

                // Recorded before the status update so `checkPlayIndex` can find this message
                // again if the list shifts while the request is pending.
                playMsg = mMsgList.get(index);

                final VoiceMessage content = (VoiceMessage) mMsgList.get(index).getContent();

                final ReceivedStatus rs = msgItem.getReceivedStatus();

                if (!rs.isListened()) {

                    // The status is marked listened on the shared `ReceivedStatus` object before
                    // the request is sent.
                    rs.setListened();//设置已播放状态标志

                    // Saves the listened flag by message id. Only on success does `continuePaly`
                    // turn true and `autoPlay` play the clip. On error nothing happens, so the
                    // chain stops at this message.
                    RongIMClient.getInstance().setMessageReceivedStatus(msgItem.getMessageId(), rs,
                            new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    msgItem.setReceivedStatus(rs);
                                    continuePaly = true;
                                    TConstants.printVoice("继续播放语音，开始：" + playAudioIndex);
                                    autoPlay();
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                } else {
                    TConstants.printVoice("index : " + index + " 已播放过的语音文件...");
                    playSingleAudio(playAudioIndex);
                }
            } else {
                TConstants.printVoice("index : " + index + "非语音文件...");
                playSingleAudio(playAudioIndex);
            }

        } else {
            // 自己发的消息
            TConstants.printVoice("index : " + index + "自己发送的消息...");
            playSingleAudio(playAudioIndex);
        }
    }

    /**
     * Adds `num` to the index, and `num` may be negative. For example, index 12 with −10 becomes
     * 2.
     */
    public void updateIndex(int num){
        playAudioIndex += num;
    }

    /**
     * Plays only a received message that is already marked listened, at `playAudioIndex`. The
     * content is cast to `VoiceMessage`, so the index must point at a voice row, which
     * `playLocalAudio` ensures before it gets here.
     */
    public void autoPlay(){

        if (canPlay && continuePaly && mMsgList != null && playAudioIndex < mMsgList.size()){

            final Message mItem = mMsgList.get(playAudioIndex);
            final VoiceMessage voiceMessage = (VoiceMessage) mItem.getContent();
            if (!mItem.getSenderUserId().equals(selfTalkId)) { // 非自己发的消息，需要计算是否查看过。

                ReceivedStatus rs = mItem.getReceivedStatus();
                if (rs.isListened()) { //已播放

                    // Starts 5 ms later on `handler`. When playback is paused, both flags clear
                    // and the chain ends. When it finishes, `canPlay` is restored, `continuePaly`
                    // is cleared and `playSingleAudio` moves to the next message.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSoundUtil.playRecorder1(mContext, voiceMessage.getUri().getPath(), voiceImg, new IPlayAudioListener() {
                                @Override
                                public void playPause() {
                                    canPlay = false;
                                    continuePaly = false;
                                }

                                @Override
                                public void playOver() {
                                    TConstants.printVoice("继续播放语音，结束：" + playAudioIndex);
                                    canPlay = true;
                                    continuePaly = false;
                                    TConstants.printTest("连续播放...");
                                    playSingleAudio(playAudioIndex);
                                }

                                @Override
                                public void updateState(int index, boolean state) {

                                }
                            });
                        }
                    }, 5);
                }

            }
        }

    }

    /**
     * 通知消息(时间，邀请等等)
     *
     * @param position
     * @param holder
     * @param mItem
     * @param parent
     */
    private void handleInfoMessage(final int position, InfoMessageHolder holder, Message mItem,
                                   View parent) {
        InformationNotificationMessage infoMsg = (InformationNotificationMessage) mItem.getContent();
        String sendTime = null;
        if (mItem.getReceivedTime() != 0) {
            sendTime = TimeUtil.getChatTime(mItem.getReceivedTime());
            curTime = mItem.getReceivedTime();
        } else {
            sendTime = TimeUtil.getChatTime(mItem.getSentTime());
            curTime = mItem.getSentTime();
        }

        Message lastMsg = null;
        if (position > 0){
            lastMsg = mMsgList.get(position - 1);
        }
        if (lastMsg == null){
            lastTime = 0;
        }else{
            if ( lastMsg.getReceivedTime() != 0){
                lastTime = lastMsg.getReceivedTime();
            }else{
                lastTime = lastMsg.getSentTime();
            }
        }

        if (TimeUtil.getIntervalTime(lastTime, curTime, position)) {
            holder.dataTime.setText(sendTime);
            holder.dataTime.setVisibility(View.VISIBLE);
        } else {
            holder.dataTime.setVisibility(View.GONE);
        }
        holder.info.setText(infoMsg.getMessage());
    }

    /**
     * 处理扩展类型消息 每条消息UI有四点要现实的内容：1，用户头像 2，用户名称 3，消息具体内容 4，消息发送时间
     *
     * @param holder
     * @param message
     */
    private void handleBaseMessage(final int position, MessageHolderBase holder, final Message message) {
        String receiveTime = null;
        if (message.getReceivedTime() != 0) {
            receiveTime = TimeUtil.getChatTime(message.getReceivedTime());
            curTime = message.getReceivedTime();
        } else {
            receiveTime = TimeUtil.getChatTime(message.getSentTime());
            curTime = message.getSentTime();
        }

        Message lastMsg = null;
        if (position > 0){
            lastMsg = mMsgList.get(position - 1);
        }
        if (lastMsg == null){
            lastTime = 0;
        }else{
            if ( lastMsg.getReceivedTime() != 0){
                lastTime = lastMsg.getReceivedTime();
            }else{
                lastTime = lastMsg.getSentTime();
            }
        }

        if (TimeUtil.getIntervalTime(lastTime, curTime, position)) {
            holder.time.setText(receiveTime);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // The portrait URI from the content's user info is used when present. Otherwise the
        // default image is set, so a recycled row never keeps someone else's avatar.
        if (message.getContent().getUserInfo() != null
                && message.getContent().getUserInfo().getPortraitUri() != null
                && !"".equals(message.getContent().getUserInfo())) {
            ImageLoader.getInstance().displayImage(message.getContent().getUserInfo().getPortraitUri().toString(),
                    holder.head, options);
        } else {
            holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg_img));
        }
        // Single chats never show names. In group chats the name is hidden for the user's own
        // messages (matched by user-info id) and shown when user info has a name.
        if (singleTalk) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setTextColor(Color.rgb(102, 102, 102));
            if (message.getContent().getUserInfo() != null
                    && message.getContent().getUserInfo().getPortraitUri() != null
                    && !"".equals(message.getContent().getUserInfo())
                    && selfTalkId.equals(message.getContent().getUserInfo().getUserId())) {
                holder.name.setVisibility(View.GONE);
            } else if (message.getContent().getUserInfo() != null
                    && message.getContent().getUserInfo().getName() != null) {
                holder.name.setText(message.getContent().getUserInfo().getName());
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.GONE);
            }
        }
        holder.progressBar.setVisibility(View.GONE);

        // `FAILED` shows the status icon, `SENDING` shows `pgJindu`, and `SENT` or any other
        // status hides both.
        if (message.getSentStatus().equals(SentStatus.FAILED)){
            holder.status.setVisibility(View.VISIBLE);
            holder.pgJindu.setVisibility(View.GONE);
        }else if (message.getSentStatus().equals(SentStatus.SENT)){
            holder.pgJindu.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }else if (message.getSentStatus().equals(SentStatus.SENDING)){
            holder.pgJindu.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }else{
            holder.pgJindu.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a tap reports the row's current position
        // rather than one from an earlier use of the view.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onStatusClick(position);
                }
            }
        });

        if (!singleTalk) {
            holder.head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onHeadLongClick(position);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 处理扩展类型消息 每条消息UI有四点要现实的内容：1，用户头像 2，用户名称 3，消息具体内容 4，消息发送时间
     *
     * @param holder
     * @param message
     */
    private void handleBaseMessageFriend(final int position, MessageHolderBase holder, final Message message) {
        String receiveTime = null;
        if (message.getReceivedTime() != 0) {
            receiveTime = TimeUtil.getChatTime(message.getReceivedTime());
            curTime = message.getReceivedTime();
        } else {
            receiveTime = TimeUtil.getChatTime(message.getSentTime());
            curTime = message.getSentTime();
        }

        Message lastMsg = null;
        if (position > 0){
            lastMsg = mMsgList.get(position - 1);
        }
        if (lastMsg == null){
            lastTime = 0;
        }else{
            if ( lastMsg.getReceivedTime() != 0){
                lastTime = lastMsg.getReceivedTime();
            }else{
                lastTime = lastMsg.getSentTime();
            }
        }

        if (TimeUtil.getIntervalTime(lastTime, curTime, position)) {
            holder.time.setText(receiveTime);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // The avatar comes from the JSON in the message extra. If parsing fails, the exception is
        // printed and the head shows the default image.
        InfoFriendSuccess infoFriend = new InfoFriendSuccess();
        try {
            JSONObject dataJson = new JSONObject(message.getExtra());
            infoFriend = Util.fromJsonDate(dataJson.toString(), infoFriend.getClass());
            if (infoFriend.getU_avatar_url() != null && !"".equals(infoFriend.getU_avatar_url())) {
                ImageLoader.getInstance().displayImage(infoFriend.getU_avatar_url(),
                        holder.head, options);
            } else {
                holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg_img));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg_img));
        }

        holder.name.setVisibility(View.GONE);

        holder.progressBar.setVisibility(View.GONE);
        // This runs after the extra-JSON avatar. When user info has a portrait, this second
        // `displayImage` call on the same view takes the place of the first.
        if (message.getContent().getUserInfo() != null
                && message.getContent().getUserInfo().getPortraitUri() != null
                && !"".equals(message.getContent().getUserInfo())) {
            ImageLoader.getInstance().displayImage(message.getContent().getUserInfo().getPortraitUri().toString(),
                    holder.head, options);
        }

    }

    /**
     * 富文本消息
     *
     * @param position
     * @param holder
     * @param mItem
     * @param parent
     */
    private void handleRichImageMessage(final int position, RichMessageHolder holder, Message mItem,
                                       View parent) {
        handleBaseMessage(position, holder, mItem);
        final RichContentMessage richMessage = (RichContentMessage) mItem.getContent();
        try {
            LogUtils.i("dddd","handleRichImageMessage <" + position + "> = " + Util.getRealUrlByThumb(richMessage.getImgUrl().toString()));
            ImageLoader.getInstance().displayImage(Util.getRealUrlByThumb(richMessage.getImgUrl().toString()),
                    holder.icon, options);
        } catch (Exception e) {
            ImageLoader.getInstance().displayImage(richMessage.getImgUrl() != null
                            ? richMessage.getImgUrl().toString() : null,
                    holder.icon, options);
        }
        // An empty title is hidden so a recycled row never keeps an old title.
        if (!StringUtils.isEmpty(richMessage.getTitle())){
            holder.title.setText(richMessage.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        }else{
            holder.title.setVisibility(View.GONE);
        }

        holder.content.setText(richMessage.getContent());

        // Opens `HtmlPageActivity` with the message URL under "htmlurl" and "pagetype" 2.
        holder.richLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlPageActivity.class);
                intent.putExtra("htmlurl", richMessage.getUrl());
                intent.putExtra("pagetype", 2);
                mContext.startActivity(intent);
            }
        });

        // Returning false leaves the long press unconsumed. The copy request passes no completion
        // listener.
        holder.richLayer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onCopyClick(position, null);
                }
                return false;
            }
        });
    }

    /**
     * 填充基础消息holder
     *
     * @param holder
     * @param convertView
     */
    private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
        holder.head = (CircleImageView) convertView.findViewById(R.id.icon);
        holder.time = (TextView) convertView.findViewById(R.id.datetime);
        holder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        holder.flPickLayout = (FrameLayout) convertView.findViewById(R.id.message_layout);
        holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.pgJindu = (ProgressBar) convertView.findViewById(R.id.pb_jindu);
        holder.name = (TextView) convertView.findViewById(R.id.name);
    }


    /**
     * 填充基础文本消息holder
     *
     * @param holder
     * @param convertView
     */
    private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        holder.msg = (TextView) convertView.findViewById(R.id.textView2);
    }

    /**
     * 填充基础图片消息holder
     *
     * @param holder
     * @param convertView
     */
    private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
    }

    /**
     * 填充基础语音消息holder
     *
     * @param holder
     * @param convertView
     */
    private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
        holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice);
        holder.msg = (TextView) convertView.findViewById(R.id.textView2);
        holder.isPlayed = (ImageView) convertView.findViewById(R.id.is_played);
        fillBaseMessageholder(holder, convertView);
    }

    /**
     * Only the header and text views exist in this layout, so no base fields are filled.
     */
    private void fillInfoMessageHolder(InfoMessageHolder holder, View convertView) {
        holder.dataTime = (TextView) convertView.findViewById(R.id.datetime);
        holder.info = (TextView) convertView.findViewById(R.id.message_txtNotificat);
    }


    /**
     * Keeps the text between the last slash and the final four characters. For example,
     * "faces/smile.png" gives "smile".
     */
    private CharSequence options(String faceName) {
        int start = faceName.lastIndexOf("/");
        CharSequence c = faceName.subSequence(start + 1, faceName.length() - 4);
        return c;
    }

    /**
     * Returns "other" types when the sender differs from `selfTalkId`, otherwise "mine" types,
     * then falls back to the info type for either sender. An own `FriendMessage` has no "mine"
     * case and ends as `MESSAGE_TYPE_INVALID`.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (position < mMsgList.size()) {
                Message message = mMsgList.get(position);
                if (message != null) {
                    boolean comMeg;
                    if (message.getSenderUserId().equals(selfTalkId)) {
                        comMeg = false;
                    } else {
                        comMeg = true;
                    }
                    if (comMeg) {
                        if (message.getContent() instanceof TextMessage) {
                            return MESSAGE_TYPE_OTHER_TEXT;
                        } else if (message.getContent() instanceof ImageMessage) {
                            return MESSAGE_TYPE_OTHER_IMAGE;
                        } else if (message.getContent() instanceof VoiceMessage) {
                            return MESSAGE_TYPE_OTHER_AUDIO;
                        } else if (message.getContent() instanceof FriendMessage) {
                            return MESSAGE_TYPE_OTHER_FRIEND;
                        } else if (message.getContent() instanceof RichContentMessage){
                            return MESSAGE_TYPE_OTHER_RICH;
                        } else if (message.getContent() instanceof AtFriendMessage) {
                            return MESSAGE_TYPE_OTHER_AT;
                        }
                    } else {
                        if (message.getContent() instanceof TextMessage) {
                            return MESSAGE_TYPE_MINE_TETX;
                        } else if (message.getContent() instanceof ImageMessage) {
                            return MESSAGE_TYPE_MINE_IMAGE;
                        } else if (message.getContent() instanceof VoiceMessage) {
                            return MESSAGE_TYPE_MINE_AUDIO;
                        } else if (message.getContent() instanceof RichContentMessage){
                            return MESSAGE_TYPE_MINE_RICH;
                        } else if (message.getContent() instanceof AtFriendMessage) {
                            return MESSAGE_TYPE_MINE_AT;
                        }
                    }
                }
                if (message.getContent() instanceof InformationNotificationMessage) {
                    return MESSAGE_TYPE_XIAOHUITIAO;
                }
            }
        } catch (Exception e) {
            Log.e("fff", e.getMessage());
        }

        return MESSAGE_TYPE_INVALID;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Fills the shared fields first, then the rich bubble's tap area, image, title and content
     * views.
     */
    private void fillRichMessageHolder(final RichMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        holder.richLayer = (RelativeLayout) convertView.findViewById(R.id.rich_message_layout);
        holder.icon = (ImageView) convertView.findViewById(R.id.iv_chart_rich_photo);
        holder.title = (TextView) convertView.findViewById(R.id.iv_chart_rich_title);
        holder.content = (TextView) convertView.findViewById(R.id.iv_chart_rich_content);
    }


    private void addLinks(TextView textView, Spannable span, ArrayList<NoLineClickSpan> urlSpans, boolean isSelf) {
        List<CTextLinkType> textLinkTypes = new ArrayList<>();
        String textLineString = textView.getText().toString();
        // The `ComFunc` checks return their matches joined by commas, so splitting yields one
        // entry per match, and each becomes a link of its kind.
        String[] mobileLink = ComFunc.checkNum(textView.getText().toString()).split(",");//由于多个之间用逗号间隔，所以在这里直接做处理
        for (String item : mobileLink) {
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("mobileLink");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }
        String[] emailLinkStrings = ComFunc.checkEmail(textView.getText().toString()).split(",");//由于多个之间用逗号间隔，所以在这里直接做处理
        for (String item : emailLinkStrings) {
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("emailLinkStrings");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }
        String[] websiteLink = ComFunc.checkWebSit(textView.getText().toString()).split(",");//由于多个之间用逗号间隔，所以在这里直接做处理
        for (String item : websiteLink) {//网址
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("websiteLink");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }
        //下面开始把链接转换为可点击状态
        for (CTextLinkType item : textLinkTypes) {
            NoLineClickSpan urlSpan = new NoLineClickSpan(item, mContext, isSelf);
            urlSpans.add(urlSpan);
            // Each link is placed with `indexOf` on the shown text, so only the first copy of a
            // repeated match gets spans. For example, the same number written twice gets two spans
            // on its first copy.
            span.setSpan(urlSpan, textLineString.indexOf(item.getTxtLink()),
                    textLineString.indexOf(item.getTxtLink()) + item.getTxtLink().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span, TextView.BufferType.SPANNABLE);
        // `LinkMovementMethod` is what passes taps to the `ClickableSpan` objects. Without it the
        // spans show but don't respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
