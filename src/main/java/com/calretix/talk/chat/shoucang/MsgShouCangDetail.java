/*
 * Loads one saved item from the server by the id passed in the intent and shows it as text, an
 * image or a playable voice clip, depending on its category. LoadFram must run before InitView,
 * because InitView looks up views in the layout LoadFram sets and then starts the fetch. A
 * successful fetch replaces the shared item field, which the top-right menu, the image viewer, the
 * voice player and the update request all read. Edits go out to MsgModify and return through
 * onActivityResult as a PUT that reloads the item on success. Deletion asks for confirmation,
 * sends a DELETE and hands the id back to the caller. Voice playback is a small state machine in
 * palyStatus, driven by taps, MediaPlayer callbacks, onPause and a handler loop that repeats every
 * 100 ms.
 */
package com.calretix.talk.chat.shoucang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.group.model.MGroupMemberList;
import com.calretix.talk.chat.select.SelectFriendToZhuanFa;
import com.calretix.talk.chat.shoucang.model.MShouCangDetail;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MsgShouCangDetail extends CommonBaseActivity implements View.OnClickListener {

    /**
     * The activity itself, so anonymous listeners can use it for dialogs, Glide and starting
     * activities.
     */
    private Context context = MsgShouCangDetail.this;
    MGroupMemberList memberList = new MGroupMemberList();
    private static final int REQUEST_CODE_ADD_MEMBERS = 100;
    private static final int REQUEST_CODE_DELETE_MEMBERS = 102;
    /**
     * This first player is never given a source; startMusic releases it and installs a new one,
     * and the pause and resume branches of the voice tap act on whichever player the field holds.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Filled in LoadFram from one of two sources, chosen by the app type.
     */
    private String mUserId;
    /**
     * Taken from the "detailID" intent extra. It builds the fetch and delete URLs and goes back to
     * the caller in both the delete and the back-press results.
     */
    private String detailID;
    /**
     * Replaced by each successful fetch; until then it is an empty model.
     */
    MShouCangDetail item = new MShouCangDetail();
    /**
     * Empty means no accepted edit, which onBackPressed tests with isNull.
     */
    String str_update = "";

    @Override
    protected void onFaildedLayoutOnClick() {
        // Only hides the failure layout; it does not send the request again.
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {
        // findViewById searches the layout that LoadFram set, so these lookups depend on LoadFram
        // having run first.
        ivHead = (KLMCircleImageView) findViewById(R.id.ivHead);
        txtText = (TextView) findViewById(R.id.txtText);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtTime = (TextView) findViewById(R.id.txtTime);
        ivImage = (KLMImageView) findViewById(R.id.ivImage);
        linVoice = (LinearLayout) findViewById(R.id.linVoice);
        txtVoiceTime = (TextView) findViewById(R.id.txtVoiceTime);
        pbVoice = (ProgressBar) findViewById(R.id.pbVoice);
        ivPlayVoice = (ImageView) findViewById(R.id.ivPlayVoice);

        setTopViewBackListener();

        // Called last, after every view is bound, because the response callback writes into these
        // fields.
        sendDataReq();

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_shoucang_detail_layout);
        // Null when the extra is absent, and that value then goes into the URLs.
        detailID = getIntent().getStringExtra("detailID");
        // The Calretix app type takes the id from the shared init data; any other type reads the
        // "user_id" shared preference.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
            mUserId = AppInitData.getInstance().getmKLMUserId();
        } else {
            mUserId = SharePreferenceDataUtil.getSharedStringData(MsgShouCangDetail.this, "user_id");
        }
    }

    @Override
    public int getLayoutId() {
        // LoadFram sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivInvite) {
        }
    }

    /**
     * Views bound in InitView and filled by the fetch callback and the voice player.
     */
    KLMCircleImageView ivHead;
    TextView txtText, txtUserName, txtTime;

    KLMImageView ivImage;

    LinearLayout linVoice;
    TextView txtVoiceTime;
    ProgressBar pbVoice;
    private ImageView ivPlayVoice;

    private void sendDataReq() {
        // All three content views are hidden first, so a reload after an edit shows only the one
        // that matches the category.
        txtText.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        linVoice.setVisibility(View.GONE);
        // The wait dialog opens only if none is showing, and every callback below closes it.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(MsgShouCangDetail.this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getShouCangDetailUrl(detailID);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // The dialog closes before parsing, so it goes away even if parsing throws.
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String str = String.valueOf(t);
                if (str != null) {
                    // The reply is read as a response envelope; if ValidateResult rejects it, the
                    // server's biz_msg is shown as a toast instead.
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        try {
                            // Any exception from here on is swallowed by the outer catch, which
                            // leaves whatever views were already set as they are.
                            item = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShouCangDetail.class);
                            ivHead.setImageUrl(context, item.getSource_avatar_url());
                            txtUserName.setText(item.getSource_nickname());
                            try {
                                // updated_at is read as seconds and multiplied by 1000 for Date's
                                // milliseconds, e.g. "1000" becomes 1000000 ms. A parse failure is
                                // caught here, so only the time stays blank and the content still
                                // renders.
                                txtTime.setText("收藏于 " + BaseComFunc.getPopularDateDay(new Date(Long.parseLong(item.getUpdated_at()) * 1000), context));
                            } catch (Exception e) {
                            }
                            // Only "text", "image" and "voice" show any content. Any other
                            // category leaves all three views hidden.
                            if (item.getCategory().equals("text")) {
                                txtText.setVisibility(View.VISIBLE);
                                txtText.setText(item.getContent());

                            } else if (item.getCategory().equals("image")) {
                                ivImage.setVisibility(View.VISIBLE);
                                int width = BaseRunTimeData.getInstance().getmScreenWidth();
                                ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                                // The division runs first and truncates. A 1080-pixel screen gives
                                // 270 * 3 = 810, and 1079 gives 269 * 3 = 807.
                                lp.width = width / 4 * 3;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                ivImage.setLayoutParams(lp);
                                // Height is capped at five screen widths, and FIT_XY stretches the
                                // bitmap to whatever bounds the view takes.
                                ivImage.setMaxWidth(width);//设置图片控件的属性
                                ivImage.setMaxHeight(width * 5);
                                ivImage.setScaleType(ImageView.ScaleType.FIT_XY);

                                Glide.with(context).load(item.getLink_url()).asBitmap().dontAnimate().into(ivImage);
                                ivImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The viewer receives a one-image list through
                                        // PickerManager and opens at position 0 with delete turned
                                        // off.
                                        ArrayList<String> imgStrList = new ArrayList<String>();
                                        imgStrList.add(item.getLink_url());
                                        PickerManager.getInstance().copyAlreadyHasData();
                                        PickerManager.getInstance().setAlreadyMediaFiles(imgStrList);
                                        Intent inten = new Intent();
                                        inten.setClass(context, KLMPicturesBigActivity.class);
                                        inten.putExtra("delete", false);
                                        inten.putExtra("pos", 0);
                                        context.startActivity(inten);
                                    }
                                });

                            } else if (item.getCategory().equals("voice")) {
                                linVoice.setVisibility(View.VISIBLE);
                                // The duration is whole seconds split into minutes and seconds,
                                // e.g. 125 gives 2 and 5. get0DataFix formats each part.
                                int fen = item.getDuration() / 60;
                                int miao = item.getDuration() % 60;
                                txtVoiceTime.setText(BaseComFunc.get0DataFix(fen) + " : " + BaseComFunc.get0DataFix(miao));

                                linVoice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 0 starts a new player. 1 pauses, and the posted
                                        // updateThread then stops itself because the state is no
                                        // longer 1. 2 resumes and posts updateThread again, which
                                        // restarts its 100 ms loop.
                                        if (palyStatus == 0) {
                                            startMusic();
                                        } else if (palyStatus == 1) {
                                            palyStatus = 2;
                                            ivPlayVoice.setImageResource(R.drawable.img_play);
                                            handler.post(updateThread);
                                            mediaPlayer.pause();
                                        } else if (palyStatus == 2) {
                                            palyStatus = 1;
                                            ivPlayVoice.setImageResource(R.drawable.img_stop);
                                            handler.post(updateThread);
                                            mediaPlayer.start();
                                        }
                                    }
                                });
                            }


                        } catch (Exception e) {
                        }

                    } else {
                        BaseToast.show(MsgShouCangDetail.this, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure closes the dialog here, and requestError checks again before
                // showing the failure message and notifying the failure handler.
                super.onFailure(t, errorNo, strMsg);
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                requestError();
            }
        });
    }

    private void sendDelReq(final String delID) {
        // The request goes out only from the positive button; the negative button has no listener
        // and only dismisses.
        new AlertDialog.Builder(context).setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.showWaitDialog(MsgShouCangDetail.this, "加载中...");
                }
                AjaxParams params = new AjaxParams();
                String url = CommonHttpClentLinkNet.getInstants().delShouCangUrl(delID);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
                CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url, new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (CommonDialogUtils.isShowWaitDialog()) {
                            CommonDialogUtils.dismissDialog();
                        }
                        String str = String.valueOf(t);
                        if (str != null) {
                            MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                            if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                                // On success the deleted id is returned with RESULT_OK, so the
                                // caller learns which item is gone, and the screen closes.
                                BaseToast.show(MsgShouCangDetail.this, mRes.getBiz_msg());
                                Intent intent = new Intent();
                                intent.putExtra("delID", delID);
                                setResult(RESULT_OK, intent);
                                finish();

                            } else {
                                // A rejected delete keeps the screen open and only shows the
                                // server's message.
                                BaseToast.show(MsgShouCangDetail.this, mRes.getBiz_msg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (CommonDialogUtils.isShowWaitDialog()) {
                            CommonDialogUtils.dismissDialog();
                        }
                        // On a network failure the screen stays open and the failure text is shown
                        // as a toast.
                        BaseToast.show(MsgShouCangDetail.this, strMsg);
                        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                    }
                });
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * str_update changes only when an update is accepted, so on back-press the result carries the
     * last accepted text, or none.
     */
    private void sendUpdateReq(final String strUpdate) {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(MsgShouCangDetail.this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        // The new text goes as the "content" field. The URL uses the loaded item's id, not
        // detailID.
        params.put("content", strUpdate);
        String url = CommonHttpClentLinkNet.getInstants().UpdateShouCangUrl(item.getId());
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String str = String.valueOf(t);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        // Recorded only once the server accepts the update.
                        str_update = strUpdate;
                        BaseToast.show(MsgShouCangDetail.this, mRes.getBiz_msg());
                        // Reloading redraws the screen from the server's copy, including the new
                        // time.
                        sendDataReq();
                    } else {
                        // A rejected update leaves str_update unchanged, so back-press does not
                        // report it.
                        BaseToast.show(MsgShouCangDetail.this, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                BaseToast.show(MsgShouCangDetail.this, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            }
        });
    }

    /**
     * onPrepared sets 1, a tap on a playing clip or onPause sets 2, a tap on a paused clip sets 1,
     * and onCompletion resets to 0.
     */
    int palyStatus = 0;           // 0初始状态  1播放状态  2暂停状态
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity, the
     * main thread; that lets updateThread touch views.
     */
    Handler handler = new Handler();

    private void startMusic() {
        try {
            // Each start releases the previous player and replaces the field with a new one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // An invalid source throws into the catch below, which shows a failure toast and
            // leaves palyStatus unchanged.
            mediaPlayer.setDataSource(item.getLink_url());             // 指定音频文件的路径
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);    // 指定播放的是什么音频流，这里我们指定的为音乐

            // Preparation is asynchronous, so playback starts in onPrepared and not here.
            mediaPlayer.prepareAsync();                                   // 异步

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The bar runs in milliseconds, matching the getCurrentPosition values that
                    // updateThread feeds it.
                    pbVoice.setMax(mp.getDuration());

                    // post only queues updateThread. It runs after this callback returns, when
                    // palyStatus is already 1, so its loop starts.
                    handler.post(updateThread);
                    mp.start();// 开始播放

                    palyStatus = 1;
                    ivPlayVoice.setImageResource(R.drawable.img_stop);

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Back to 0, so the next tap goes through startMusic and builds a fresh
                    // player.
                    palyStatus = 0;
                    System.out.println("palyStatus－－－" + palyStatus);
                    ivPlayVoice.setImageResource(R.drawable.img_play);

                    // Remaining time in whole seconds. At the end, position equals duration, e.g.
                    // 125000 - 125000 = 0, giving 0 and 0.
                    int duration = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                    int fen = duration / 60;
                    int miao = duration % 60;
                    txtVoiceTime.setText(BaseComFunc.get0DataFix(fen) + " : " + BaseComFunc.get0DataFix(miao));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs only while a player exists and palyStatus is 1, and re-posts itself every 100 ms; any
     * other state ends the loop at its next run.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            //获得歌曲现在播放位置并设置成播放进度条的值
            if (mediaPlayer != null && palyStatus == 1) {
                pbVoice.setProgress(mediaPlayer.getCurrentPosition());

                // Example: duration 125000 and position 42500 give 82500 / 1000 = 82 seconds left,
                // shown as 1 and 22.
                int duration = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                int fen = duration / 60;
                int miao = duration % 60;
                txtVoiceTime.setText(BaseComFunc.get0DataFix(fen) + " : " + BaseComFunc.get0DataFix(miao));

                //每一百毫秒更新一次position
                handler.postDelayed(updateThread, 100);
            }
        }
    };


    @Override
    protected void onDestroy() {
        // After release, the field is set to null, so a later updateThread run fails its null
        // check and does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and marks it paused, so a tap resumes it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // State 2 also ends the updateThread loop at its next run, and a tap then resumes
            // rather than restarting.
            palyStatus = 2;
            ivPlayVoice.setImageResource(R.drawable.img_play);
        }
        super.onPause();
    }

    private void setTopViewBackListener() {
        CommonSettingTopView topView = (CommonSettingTopView) super.findViewById(R.id.custom_topview);
        // The back arrow is wired only when the top view exists and has no callback of its own, so
        // an existing callback is not replaced.
        if (topView != null && topView.getCallBack() == null) {
            View backImage = super.findViewById(R.id.top_back_arrow);
            if (backImage != null) {
                backImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
        // The menu items depend on the loaded category. Text offers forward, edit and delete;
        // image offers forward and delete; voice offers only delete.
        setRightImage(true, R.drawable.icon_more, new RightImgCallback() {
            @Override
            public void onClick() {
                if (item.getCategory().equals("text")) {
                    new AlertDialog.Builder(context).setItems(new String[]{"发送给猫友", "编辑内容", "删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Item indexes follow the array order: 0 forwards, 1 edits, 2 deletes.
                            if (i == 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, SelectFriendToZhuanFa.class);
                                // The whole loaded item goes to the forwarding screen as the
                                // "item" extra.
                                intent.putExtra("item", item);
                                startActivity(intent);
                            } else if (i == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, MsgModify.class);
                                intent.putExtra("strText", item.getContent());
                                // Request code 1001 is the one onActivityResult checks for.
                                startActivityForResult(intent, 1001);
                            } else if (i == 2) {
                                sendDelReq(detailID);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                } else if (item.getCategory().equals("image")) {
                    new AlertDialog.Builder(context).setItems(new String[]{"发送给猫友", "删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, SelectFriendToZhuanFa.class);
                                intent.putExtra("item", item);
                                startActivity(intent);
                            } else if (i == 1) {
                                sendDelReq(detailID);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                } else if (item.getCategory().equals("voice")) {
                    new AlertDialog.Builder(context).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The only entry, so any selection deletes after the confirmation in
                            // sendDelReq.
                            sendDelReq(detailID);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A result is set only after an edit was accepted. The caller then receives both the id
        // and the new text. Otherwise the screen just closes.
        if (!BaseComFunc.isNull(str_update)) {
            Intent intent = new Intent();
            intent.putExtra("detailID", detailID);
            intent.putExtra("str_update", str_update);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Called from the fetch failure path; it shows a failure message on the application context
     * and sends MESSAGE_REQUSET_NETWORK_ERROR to the base class's failure handler.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        CommonDialogShow.showMessage(this.getApplicationContext(), "请求失败");
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit result from MsgModify with RESULT_OK is handled, and it is read back under
        // the same "strText" key used to send the text there.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String strText = data.getStringExtra("strText");
            sendUpdateReq(strText);
        }
    }


}
