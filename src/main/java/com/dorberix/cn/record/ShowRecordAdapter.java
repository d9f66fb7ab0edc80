/*
 * Feeds a ListView with chat record rows built from a list of RecordItem. getItemViewType maps
 * each item's content type ("text", "image", "voice") to a row type. getView inflates a layout for
 * that type the first time, binds its views into a holder stored as the view's tag, and hands the
 * row to one of three handle methods. Those methods fill the row and wire click and long-click
 * callbacks to the MessageClickListener. The list is held by reference and changed through the
 * update methods, each of which ends with notifyDataSetChanged so the ListView redraws.
 */
package com.dorberix.cn.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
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
import com.dorberix.cn.talk.adapter.CTextLinkType;
import com.dorberix.cn.talk.adapter.NoLineClickSpan;
import com.dorberix.cn.talk.adapter.SmileUtils;
import com.dorberix.cn.talk.listener.MessageClickListener;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.talk.utils.SoundUtil;
import com.dorberix.cn.talk.utils.TimeUtil;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.view.CircleImageView;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter for a read-only view of saved chat records; each row hides the avatar, name, time and
 * send-status views, so only the message bubble shows.
 */
@SuppressLint("NewApi")
public class ShowRecordAdapter extends BaseAdapter{

    /**
     * Receives image taps and copy requests. It may be null, and every callback checks it before
     * use.
     */
    private MessageClickListener listener;
    /**
     * Shared Universal Image Loader singleton. The constructor initialises it once if nothing else
     * has.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * 我方图片消息
     */
    public final static int MESSAGE_TYPE_MINE_IMAGE = 1;

    /**
     * 我方语音消息
     */
    public final static int MESSAGE_TYPE_MINE_AUDIO = 2;

    /**
     * 对方图片消息
     */
    public final static int MESSAGE_TYPE_OTHER_IMAGE = 4;

    /**
     * 对方语音消息
     */
    public final static int MESSAGE_TYPE_OTHER_AUDIO = 5;

    /**
     * 时间标题
     */
    public final static int MESSAGE_TYPE_TIME_TITLE = 6;

    /**
     * 历史分割线
     */
    public final static int MESSAGE_TYPE_HISTORY_DIVIDER = 7;

    /**
     * 提示条消息
     */
    public final static int MESSAGE_TYPE_XIAOHUITIAO = 8;

    /**
     * 我方文本消息
     */
    public final static int MESSAGE_TYPE_MINE_TETX = 0;

    /**
     * 对方文本消息
     */
    public final static int MESSAGE_TYPE_OTHER_TEXT = 3;
    
    /**
     * 无效的
     */
    public final static int MESSAGE_TYPE_INVALID = -1;
    /**
     * Uses the other-side text layout and text holder, the same as MESSAGE_TYPE_OTHER_TEXT.
     */
    public final static int MESSAGE_TYPE_OTHER_FRIEND = 9;

    // 表情图片的匹配规则
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * Used for inflating plain fallback views, reading resources and passing to helpers.
     */
    private Context mContext;
    /**
     * Backing list, held by reference rather than copied. The add and remove methods change the
     * caller's list directly.
     */
    private List<RecordItem> mMsgList;
    private LayoutInflater mInflater;
    /**
     * Voice player singleton that audio rows call when their bubble is tapped.
     */
    private SoundUtil mSoundUtil;
    /**
     * Display settings shared by every image row. They are built once in the constructor.
     */
    private DisplayImageOptions options;

    /**
     * Saves the arguments and builds the image options. It initialises the global ImageLoader only
     * when it has not yet been initialised, so a configuration set elsewhere is kept.
     */
    public ShowRecordAdapter(Context mContext, List<RecordItem> list, MessageClickListener l) {
        this.mContext = mContext;
        this.mMsgList = list;
        this.listener = l;
        mInflater = LayoutInflater.from(mContext);
        mSoundUtil = SoundUtil.getInstance();
        // The same placeholder drawable covers the loading, empty-URI and failure cases. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bg_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bg_img) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        // ImageLoader.init rejects a second configuration with a different setup, so the check
        // makes building more than one adapter harmless.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
    }

    /**
     *更新记录，替换录 
     * @param mMsgList
     */
    public void setmMsgList(List<RecordItem> mMsgList) {
        // Replaces the whole list reference. Later adds go into the new list.
        this.mMsgList = mMsgList;
        notifyDataSetChanged();
    }

    /**
     * 更新记，尾部新增录
     * @param recorde 最新记录
     */
    public void upDateMsg(RecordItem recorde){
        // Appends to the end of the list, so the new record shows as the last row.
        mMsgList.add(recorde);
        notifyDataSetChanged();
    }
    /**
     * 更新记，尾部新增多条记录
     * @param list 新增记录
     */
    public void upDateMsgByList(List<RecordItem>list){
        // A null or empty list adds nothing, but the adapter still notifies the view below.
        if(list!=null && list.size()>0){
            for(int i=0;i<list.size();i++){
                mMsgList.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The row count is the list size, and each position maps straight to one RecordItem.
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable once the list is replaced or rows are
        // removed from its head.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type must agree with the layout the recycled convertView was inflated for. ListView
        // only passes back a view that was made for the same type.
        final int type = getItemViewType(position);
        MessageHolderBase holder = null;
        // A new row is built only when there is nothing to recycle. Each case inflates its layout,
        // tags the view with its holder, and then looks up the child views once.
        if (convertView == null && mInflater != null) {
            // This base holder only survives into the default branch. There it stays non-null, but
            // no handle method runs because the content type is not text, image or voice.
            holder = new MessageHolderBase();
            // Example: contentType "image" gives type 4, which inflates
            // zf_chat_other_image_message_item with an ImageMessageHolder.
            switch (type) {
                case MESSAGE_TYPE_MINE_TETX://0
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_text_message_item, parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_TEXT://3
                    convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_IMAGE://1 自己发的图片
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_image_message_item, parent, false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_IMAGE://4
                    convertView = mInflater.inflate(R.layout.zf_chat_other_image_message_item, parent, false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_AUDIO://2 自己发的语音
                    convertView = mInflater.inflate(R.layout.zf_chat_mine_audio_message_item, parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_AUDIO://5
                    convertView = mInflater.inflate(R.layout.zf_chat_other_audio_message_item, parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_FRIEND://9
                    convertView = mInflater.inflate(R.layout.zf_chat_other_text_message_item, parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_XIAOHUITIAO://8
                    convertView = mInflater.inflate(R.layout.zf_chat_xiaohuitiao, parent, false);
                    holder = new InfoMessageHolder();
                    convertView.setTag(holder);
                    fillInfoMessageHolder((InfoMessageHolder) holder, convertView);
                    break;
                default:
                    // Types with no layout, including -1, get an empty View with no tag. ListView
                    // treats -1 as an ignored type and does not recycle these views.
                    convertView = new View(mContext);
                    break;
            }
        } else if (convertView != null) {
            // A recycled view carries the holder set when it was inflated. For an empty fallback
            // view the tag is null, so binding is skipped below.
            holder = (MessageHolderBase) convertView.getTag();
        }
        RecordItem message = mMsgList.get(position);
        if (holder != null) {
            // A null record keeps the row as it is, without binding.
            if (message == null) {
                return convertView;
            }

            // The holder casts hold because getItemViewType maps the same content-type string to
            // the matching holder class.
            if ("text".equals(message.getContentType())) {
                handleTextMessage(position, (TextMessageHolder) holder, message, parent);
            } else if ("image".equals(message.getContentType())) {
                handleImageMessage(position, (ImageMessageHolder) holder, message, parent);
            } else if ("voice".equals(message.getContentType())) {
                handleAudioMessage(position, (AudioMessageHolder) holder, message, parent);
            }
            
        }
        return convertView;
    }

    /**
     * 设置文本消息
     * 
     * @param position
     * @param holder
     * @param mItem
     * @param rootView
     */
    private void handleTextMessage(final int position, final TextMessageHolder holder, final RecordItem mItem, View rootView) {
        handleBaseMessage(position, holder, mItem);
        // 实例对象中将聊天的内容当做文本保存
        String textMessage = mItem.getMsgText();
        // Turns emoticon codes in the message into image spans before link detection runs over the
        // same Spannable.
        Spannable span = SmileUtils.getSmiledText(mContext, textMessage);
        // 设置内容
        holder.msg.setText(span, TextView.BufferType.SPANNABLE);
        holder.msg.setTextColor(mContext.getResources().getColor(R.color.c_666666));
        // Collects the link spans made for this row so the long-click handlers can switch them all
        // into and out of long-click mode.
        final ArrayList<NoLineClickSpan> urlSpans = new ArrayList<NoLineClickSpan>();
        // Must run after setText above, because addLinks reads the link text back from the
        // TextView.
        addLinks(holder.msg, span, urlSpans);
        // Long-pressing the bubble marks the links as long-clicked and shows the pressed
        // background. The copy-complete callback then undoes both.
        holder.rlMessage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                for (NoLineClickSpan span : urlSpans) {
                    span.setLongClick(true);
                }
                holder.rlMessage.setBackgroundResource(R.drawable.balloon_l_pressed);
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            for (NoLineClickSpan span : urlSpans) {
                                span.setLongClick(false);
                            }
                            holder.rlMessage
                                    .setBackgroundResource(R.drawable.balloon_l_selector);
                        }
                    });
                }
                // Returning false reports the long press as not consumed, unlike the image and
                // audio rows, which return true.
                return false;
            }
        });
        // Same handling as the bubble, attached to the text itself, because the TextView with its
        // movement method takes touches inside the bubble.
        holder.msg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                for (NoLineClickSpan span : urlSpans) {
                    span.setLongClick(true);
                }
                holder.rlMessage.setBackgroundResource(R.drawable.balloon_l_pressed);
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            for (NoLineClickSpan span : urlSpans) {
                                span.setLongClick(false);
                            }
                            holder.rlMessage
                                    .setBackgroundResource(R.drawable.balloon_l_selector);
                        }
                    });
                }
                return false;
            }
        });
    }

    private void handleImageMessage(final int position, final ImageMessageHolder holder, final RecordItem mItem, View rootView) {
        handleBaseMessage(position, holder, mItem);
        String imgPath = mItem.getMsgImg();
        imgPath = "file:///" + imgPath;
        try {
            // Only the log line is inside the guard. If the URL lookup for the log throws, the
            // catch still displays the image.
            LogUtils.i("dddd", "handleImageMessage <" + position + "> = " + Util.getRealUrlByThumb(imgPath));

            ImageLoader.getInstance().displayImage(imgPath, holder.ivphoto, options);
        } catch (Exception e) {
            ImageLoader.getInstance().displayImage(imgPath, holder.ivphoto, options);
        }
        // 处理聊天图片
        holder.ivphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });

        // Long-press shows the pressed background on the picture frame until the listener reports
        // the copy action has finished.
        holder.ivphoto.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                holder.flPickLayout.setBackgroundResource(R.drawable.balloon_l_pressed);
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            holder.flPickLayout.setBackgroundResource(R.drawable.balloon_l_selector);
                        }
                    });
                }
                return true;
            }
        });
        // Image rows show the picture frame and hide the text bubble, because both views come from
        // the shared base holder.
        holder.flPickLayout.setVisibility(View.VISIBLE);
        holder.rlMessage.setVisibility(View.GONE);
    }

    private void handleAudioMessage(final int position, final AudioMessageHolder holder, final RecordItem mItem, View rootView) {
        handleBaseMessage(position, holder, mItem);
        int voiceTime = mItem.getVoiceTime();
        final String voicePath = mItem.getMsgVoice();
        // Formats the stored duration with TimeUtil and appends two single quotes as a seconds
        // mark.
        holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(voiceTime) + "''");
        // Assumes the voice icon's drawable in the layout is an AnimationDrawable; any other
        // drawable makes this cast throw.
        final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Passes the icon so SoundUtil can drive the playback animation for this row.
               mSoundUtil.playRecorder(mContext,voicePath,holder.voiceIcon);
            }
        });
        holder.rlMessage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                holder.rlMessage.setBackgroundResource(R.drawable.balloon_l_pressed);
                if (listener != null) {
                    listener.onCopyClick(position, new MessageClickListener.CopyCompleteListener() {
                        @Override
                        public void onCopyComplete() {
                            holder.rlMessage.setBackgroundResource(R.drawable.balloon_l_selector);
                        }
                    });
                }
                return true;
            }
        });
        ViewGroup.LayoutParams lp=holder.rlMessage.getLayoutParams();
        // The bubble width comes from the voice duration, so longer recordings draw wider bubbles.
        lp.width = com.dorberix.cn.util.Util.getLayoutPx(mContext, mItem.getVoiceTime(), 65.0, 170);
        holder.rlMessage.setLayoutParams(lp);
        // Resets the icon to its first frame and stops it, so a recycled row does not keep showing
        // another row's playback state.
        animationDrawable.selectDrawable(0); 
        animationDrawable.stop(); 
    }

    /**
     * 页面展示基础信息
     * 
     * @param position
     * @param holder
     * @param message
     */
    private void handleBaseMessage(final int position, MessageHolderBase holder, RecordItem message) {
        // Clears every per-message decoration on each bind, including on recycled views.
        holder.head.setVisibility(View.GONE);
        holder.name.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.pgJindu.setVisibility(View.GONE);
        holder.status.setVisibility(View.GONE);
    }

    /**
     * 初始化基础控件
     * 
     * @param holder
     * @param convertView
     */
    private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
        // Each inflated row layout must contain these ids. findViewById returns null for a missing
        // id, and the setVisibility calls below would then throw.
        holder.head = (CircleImageView) convertView.findViewById(R.id.icon);
        holder.time = (TextView) convertView.findViewById(R.id.datetime);
        holder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
        
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        holder.flPickLayout = (FrameLayout) convertView.findViewById(R.id.message_layout);
        holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.pgJindu = (ProgressBar) convertView.findViewById(R.id.pb_jindu);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        // Head and time are hidden once at inflate time, and head is hidden again on every bind by
        // handleBaseMessage.
        holder.head.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
    }

    /**
     * 初始化文本消息的view
     * 
     * @param holder
     * @param convertView
     */
    private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        // Text rows add only the message TextView to the base views.
        holder.msg = (TextView) convertView.findViewById(R.id.textView2);
    }

    /**
     * 初始化图片消息的view
     * 
     * @param holder
     * @param convertView
     */
    private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
    }

    /**
     * 初始化语音消息的view
     * 
     * @param holder
     * @param convertView
     */
    private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
        fillBaseMessageholder(holder, convertView);
        holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
        // Audio layouts reuse the photo and text ids along with the voice duration and icon views.
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice);
        holder.msg = (TextView) convertView.findViewById(R.id.textView2);
    }

    /**
     * 初始化提示调消息的view
     * 
     * @param holder
     * @param convertView
     */
    private void fillInfoMessageHolder(InfoMessageHolder holder, View convertView) {
        // Unlike the other fill methods, this one does not call fillBaseMessageholder, so the base
        // fields of an info holder stay null.
        holder.dataTime = (TextView) convertView.findViewById(R.id.datetime);
        holder.info = (TextView) convertView.findViewById(R.id.message_txtNotificat);
    }

    /**
     * 基础View的Holder类
     **/
    private static class MessageHolderBase {
        /**
         * Fields are filled once in the fill methods and reused for every bind of a recycled row.
         */
        CircleImageView head;
        TextView name;
        TextView time;
        ImageView imageView;
        RelativeLayout rlMessage;
        ProgressBar progressBar;
        FrameLayout flPickLayout;
        ImageView status;
        ProgressBar pgJindu;
    }

    /**
     * 文本消息的Holder类
     **/
    private static class TextMessageHolder extends MessageHolderBase {
        TextView msg;
    }

    /**
     * 图像消息的Holder类
     **/
    private static class ImageMessageHolder extends MessageHolderBase {
        ImageView ivphoto;
    }

    /**
     * 语音消息的Holder类
     **/
    private static class AudioMessageHolder extends MessageHolderBase {
        TextView voiceTime;
        ImageView ivphoto;
        ImageView voiceIcon;
        TextView msg;
    }

    /**
     * 提示消息的Holder类
     **/
    private static class InfoMessageHolder extends MessageHolderBase {
        TextView dataTime;
        TextView info;
    }
    /**
     * Strips the folder and a four-character extension. Example: "a/b/smile.png" has its last "/"
     * at index 3, so it returns the characters from 4 up to 13 − 4 = 9, which is "smile".
     */
    private CharSequence options(String faceName) {
        int start = faceName.lastIndexOf("/");
        return faceName.subSequence(start + 1, faceName.length() - 4);
    }
    // 获得消息的类型 协议中的类型，text-文字；image-图片；voice-语音
    @Override
    public int getItemViewType(int position) {
        // comMeg is always true here, so only the other-side types 3, 4 and 5 are returned. Any
        // other content type, a null record or an out-of-range position gives -1.
        boolean comMeg=true;
        int libType = MESSAGE_TYPE_INVALID;
        try {
            // The range check lets a stale position give -1 instead of throwing.
            if (position < mMsgList.size()) {
                RecordItem message = mMsgList.get(position);
                if (message != null) {
                    if (comMeg) {
                        if ("text".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_OTHER_TEXT;
                        } else if ("image".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_OTHER_IMAGE;
                        } else if ("voice".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_OTHER_AUDIO;
                        }
                    } else {
                        if ("text".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_MINE_TETX;
                        } else if ("image".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_MINE_IMAGE;
                        } else if ("voice".equals(message.getContentType())) {
                            libType = MESSAGE_TYPE_MINE_AUDIO;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned value must stay within 0 to getViewTypeCount() − 1, or be -1.
        return libType;
    }

    /**
     * 消息的类型个数，目前是10种
     */
    private static final int VIEW_TYPE_COUNT = 10;

    // 获得消息的类型个数
    @Override
    public int getViewTypeCount() {
        // Ten slots cover the type constants 0 through 9.
        return VIEW_TYPE_COUNT;
    }

    private void addLinks(TextView textView, Spannable span, ArrayList<NoLineClickSpan> urlSpans) {
        List<CTextLinkType> textLinkTypes = new ArrayList<CTextLinkType>();
        // The plain text is read once so each link can be found by its index.
        String textLineString = textView.getText().toString();
        // ComFunc.checkNum returns its matches as one comma-separated string. Each piece becomes a
        // mobile-link entry, and email and web matches are collected the same way below.
        String[] mobileLink = ComFunc.checkNum(textView.getText().toString()).split(",");
        for (String item : mobileLink) {
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("mobileLink");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }
        String[] emailLinkStrings = ComFunc.checkEmail(textView.getText().toString()).split(",");
        for (String item : emailLinkStrings) {
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("emailLinkStrings");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }

        // 网址 连接
        String[] websiteLink = ComFunc.checkWebSit(textView.getText().toString()).split(",");
        for (String item : websiteLink) {
            CTextLinkType linkType = new CTextLinkType();
            linkType.setLinkType("websiteLink");
            linkType.setTxtLink(item);
            textLinkTypes.add(linkType);
        }
        // Builds one clickable span per detected link and records it in urlSpans for the caller's
        // long-click handling.
        for (CTextLinkType item : textLinkTypes) {
            NoLineClickSpan urlSpan = new NoLineClickSpan(item, mContext, false);
            urlSpans.add(urlSpan);
            // Each span covers the first place its text occurs. Example: a link "abc" found at
            // index 5 spans 5 to 8, and a repeated link only marks its first occurrence.
            span.setSpan(urlSpan, textLineString.indexOf(item.getTxtLink()),
                    textLineString.indexOf(item.getTxtLink()) + item.getTxtLink().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Sets the Spannable again so the new spans are drawn.
        textView.setText(span, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod sends taps on the text to the click spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds view references for a single holder layout, apart from the per-type holders above.
     */
    static class ViewHolder {
        ImageView head;
        ImageView imageView;
        TextView msg;
        TextView time;
        RelativeLayout rlMessage;
        ProgressBar progressBar;
        FrameLayout flPickLayout;
        TextView voiceTime;
        ImageView ivphoto;
    }

    /**
     * 移除头部10条记录
     */
    public void removeHeadMsg() {
        // Trims only when the list holds more than 20 records. Example: 25 records gives 25 − 10 =
        // 15 > 10, so 10 are removed and 15 remain; 20 records gives 10, so nothing is removed.
        if (mMsgList.size() - 10 > 10) {
            // Removing index 0 ten times drops the ten oldest records, because each removal shifts
            // the rest down by one.
            for (int i = 0; i < 10; i++) {
                mMsgList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

}
