/*
 * Customizes the IM kit's chatting page. It supplies bubble backgrounds and text colors, reshapes
 * image thumbnails into bubble shapes, builds the title bar, and decides when the reply bar is
 * hidden. The lifecycle callbacks onActivityCreated, onResume and onDestory hook this instance
 * into the shared LoginHelper listeners, a broadcast receiver and a NetworkHelper. The
 * NetworkHelper's results come back through onDataChanged and onErrorHappened. Those results,
 * along with gag and friend events, update shared fields (info, doesFriends, isFriend) and then
 * refresh the chatting fragment; needHideChattingReplyBar reads the same fields. Group chats also
 * refresh cached member avatars on a background thread.
 */
package com.calretix.talk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.utility.YWIMImageUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.calretix.talk.R;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.chat.group.CommonPrvateChatSetting;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CRichContentMessage;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MGroupGagInfo;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ChattingUICustom extends IMChattingPageUI implements UIDataListener<MResponse>,LoginHelper.OnReceiveSystemBubbleMessageListener,LoginHelper.OnReceiveMessageListener{

	private final String TAG = getClass().getSimpleName();
	private String mUserId;
	private String mAppKey;
	private String mIMUserId;
	private String mIMPassword;
	private Activity mThisActivity;
	/**
	 * Set in onActivityCreated, or lazily by doesNeedShowDistrob and onResume; the friend check
	 * and reply-bar logic read this field, not the conversation the kit passes in.
	 */
	private YWConversation mConversation;
	/**
	 * Null until onInitFinished runs; until then showGagView and doesCanSendMessage change their
	 * flags but cannot refresh the fragment.
	 */
	private IMChattingBizService bizService;
	/**
	 * Passed to the friend-detail screen; it can be cleared by onActivityResult or
	 * receiveDeletedMessage without closing the reply bar.
	 */
	private boolean isFriend = true;
	/**
	 * Drives needHideChattingReplyBar for one-to-one chats; it starts true, so the bar stays open
	 * until a friend check says otherwise.
	 */
	private boolean doesFriends = true;
	
	/**
	 * Tribe title clicks start the group-detail screen with the literal 1, which matches this
	 * code, so the result returns to onActivityResult's count update.
	 */
	private static final int REQUEST_CODE_GROUP_DETAIL = 1;
	private static final int REQUEST_CODE_FRIEND_DETAIL = 2;
	private KLMEduSohoIconButton moreTextView;
	private TextView gagTextView;
	private ImageView jinyinView;
	/**
	 * Stays null until the group-info response arrives; onGagNeedChanged uses that null to decide
	 * whether to fetch instead of updating in place.
	 */
	private MGroupGagInfo info;
	private String titleName;
	/**
	 * Tribe id as text, set in onActivityCreated; used to filter gag events and to build the
	 * member-list URL.
	 */
	private String mGroupID;
	private NetworkHelper<MResponse> networkHelper;
	private TextView titleText;
	private IntentFilter myIntentFilter;
	private Context mContext;
	/**
	 * Pixel areas paired by index with ROUND_RADIUS_MULTIPLE, so both arrays must keep the same
	 * length and order.
	 */
	private static final int[] THUMNAIL_SIZE = {91700, 367500};
	private static final int[] ROUND_RADIUS_MULTIPLE = {2, 1};
	// Takes over from a closed chat, so profiles keep updating without holding its activity.
	private static final LoginHelper.OnReceiveMessageListener CONTACT_UPDATER = new LoginHelper.OnReceiveMessageListener() {
		@Override
		public void receiveNewMessage(String userId, String appKey) {
			CommonUtil.updateContactInfoIfNecessary(ApplicationInit.getContext(), userId, appKey);
		}
	};

	public ChattingUICustom(Pointcut pointcut) {
		super(pointcut);
	}
	@Override
	public int getCustomRightTextColorId() {
		return R.color.btn_text333;
	}

	@Override
	public int getCustomLeftTextColorId() {
		return R.color.btn_text333;
	}
	@Override
	public int getCustomLeftLinkTextColorId() {
		return R.color.link_color;
	}
	@Override
	public int getCustomRightLinkTextColorId() {
		return R.color.link_color;
	}
	
	/**
	 * Picks the scale factor whose paired area is nearest to currentSize. For 100000 pixels, the
	 * distances are 8300 and 267500, so index 0 wins and the result is 2. For 300000, the
	 * distances are 208300 and 67500, giving 1. On a tie, the strict less-than keeps the earlier
	 * index.
	 */
	public static int getBestMultipleTimes(int currentSize){
    	int numTimes;
    	int imageSizeDifference = Math.abs(currentSize-THUMNAIL_SIZE[0]);
    	int index = 0;
    	for(int i=1;i<THUMNAIL_SIZE.length;i++){
    		if(Math.abs(currentSize-THUMNAIL_SIZE[i]) < imageSizeDifference){
    			imageSizeDifference = Math.abs(currentSize-THUMNAIL_SIZE[i]);
    			index = i;
    		}
    	}
    	numTimes = ROUND_RADIUS_MULTIPLE[index];
    	return numTimes;
    }
	
	private boolean doesKLMApp(){
		return AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX;
	}
	
	@Override
	public int getMsgBackgroundResId(YWConversation conversation,
			YWMessage message, boolean isSendMsg) {
		// The bubble is chosen by message subtype, and the sent or received side picks the right
		// or left drawable.
		int msgType = message.getSubType();
		int resId = -1;
		switch (msgType) {
			case 0:
			case 2:
			if (isSendMsg) {
				resId = R.drawable.comment_r_nested;
			} else {
				resId = R.drawable.comment_l_nested;
			}
			break;
			// These subtypes get -1 instead of a drawable id.
			case 1:
			case 3:
				resId = -1;
				break;
			// Custom messages ask ChattingOperationCustom for their own type. The bubble-message
			// type gets -1. Other custom types use the custom right bubble when sent, but the
			// ordinary left bubble when received.
			case 66:
			case 17:
				int messageType = ChattingOperationCustom.getCustomMessageType(message);
				if(messageType == ChattingOperationCustom.type_bubble_message) {
					resId = -1;
				} else {
					if (isSendMsg) {
						resId = R.drawable.comment_r_nested_custom;
					} else {
						resId = R.drawable.comment_l_nested;
					}
				}
				break;
			case 8:
				if (isSendMsg) {
					resId = R.drawable.comment_r_nested;
				} else {
					resId = R.drawable.comment_l_nested;
				}
				break;

			// Subtypes not listed above keep the kit's default background.
			default:
				resId = super.getMsgBackgroundResId(conversation, message, isSendMsg);
				break;
		}
		return resId;
	}


	@Override
	public boolean needRoundChattingImage() {
		return false;
	}

	@Override
	public float getRoundRadiusDps() {
		return 24;
	}

	@Override
	public int getChattingBackgroundResId() {
		return 0;
	}

	/**
	 * Scales the image, stretches the left nine-patch bubble over a new transparent bitmap of that
	 * size, then paints the image with SRC_ATOP. The picture therefore shows only where the bubble
	 * is opaque, which clips it to the bubble outline.
	 */
	@Override
	public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
		// The factor comes from the original area. A bitmap near the smaller reference area is
		// doubled in each dimension before clipping, so the bubble's corners stay relatively
		// small.
		int times = getBestMultipleTimes(bitmap.getWidth() * bitmap.getHeight());
		int w = bitmap.getWidth()*times;
		int h = bitmap.getHeight()*times;
		bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//创建一个带图像的NinePatch实例
		Bitmap distBitmap = YWIMImageUtils.getFromCacheOrDecodeResource(R.drawable.comment_l_nested);
		// The drawable is decoded as a bitmap, so its nine-patch chunk must be kept for the
		// stretch to respect the bubble's fixed borders.
		NinePatch np = new NinePatch(distBitmap, distBitmap.getNinePatchChunk(), null);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		//原来图片大小
		Rect src=new Rect(0, 0, w, h); 
		//扩大图片大小
		RectF rectF = new RectF(0, 0, w, h);
		np.draw(canvas, rectF);
		canvas.drawARGB(0, 0, 0, 0);
		//应用图片
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// Source and destination rectangles are equal, so the scaled image is copied one-to-one
		// onto the bubble.
		canvas.drawBitmap(bitmap, src, src, paint);
		return newBitmap;
		
	}
	
	/**
	 * Mirrors processBitmapOfLeftImageMsg but clips with the right-hand bubble drawable used for
	 * sent images.
	 */
	@Override
	public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
		int times = getBestMultipleTimes(bitmap.getWidth() * bitmap.getHeight());
		int w = bitmap.getWidth()*times;
		int h = bitmap.getHeight()*times;
		bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//创建一个带图像的NinePatch实例
		Bitmap distBitmap = YWIMImageUtils.getFromCacheOrDecodeResource(R.drawable.comment_r_nested);
		NinePatch np = new NinePatch(distBitmap, distBitmap.getNinePatchChunk(), null);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		//原来图片大小
		Rect src=new Rect(0, 0, w, h); 
		//扩大图片大小
		RectF rectF = new RectF(0, 0, w, h);
		np.draw(canvas, rectF);
		canvas.drawARGB(0, 0, 0, 0);
		//应用图片
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(bitmap, src, src, paint);
		return newBitmap;
	}

	@Override
	public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
		return false;
	}

	/**
	 * Shows the do-not-disturb icon only for tribe chats. It needs jinyinView, which
	 * getCustomTitleView assigns, and either a stored or a passed conversation. Passing null
	 * relies on mConversation already being set.
	 */
	private void doesNeedShowDistrob(YWConversation conversation){
		if(mConversation == null && conversation == null){
			return;
		}
		if(mConversation == null){
			mConversation = conversation;
		}
		if(mConversation.getConversationType() == YWConversationType.Tribe){
			// Drops the first five characters of the conversation id before parsing the rest as
			// the tribe id; a non-numeric remainder throws NumberFormatException.
			long tribeId = Long.parseLong(mConversation.getConversationId().substring(5));
			YWTribeSettingsModel yWTribeSettingsModel = YWIMPersonalSettings.
	                getInstance().getTribeSettingCache().get(tribeId);
			TConstants.printLogD(TAG, "doesNeedShowDistrob", "yWTribeSettingsModel = "+yWTribeSettingsModel);
			// When no cached settings exist, flag 2 is assumed, which hides the icon. Flags 1 and
			// 0 both show it.
			int flag = 2;
			if(yWTribeSettingsModel != null){
				flag = yWTribeSettingsModel.getFlag();
			}
			if(flag == 1){
				jinyinView.setVisibility(View.VISIBLE);
			}else if(flag == 0){
				jinyinView.setVisibility(View.VISIBLE);
			}else{
				jinyinView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, final YWConversation conversation) {
		TConstants.printLogD(TAG, "getCustomTitleView", "conversation = "+conversation);
		// A throwaway RelativeLayout parent lets the layout's root params resolve while
		// attachToRoot false keeps the view unattached, so the kit can place it.
		View view = inflater.inflate(R.layout.view_custom_chatting_title, new RelativeLayout(context), false);
        KLMEduSohoIconButton backTextView = (KLMEduSohoIconButton)view.findViewById(R.id.talk_title_back);
        titleText = (TextView)view.findViewById(R.id.talk_title_title);
        moreTextView = (KLMEduSohoIconButton)view.findViewById(R.id.talk_title_more);
        jinyinView = (ImageView) view.findViewById(R.id.talk_title_jinying);
        gagTextView = (TextView)view.findViewById(R.id.talk_title_isgag);
        // Runs after the view lookups because it changes jinyinView's visibility.
        doesNeedShowDistrob(conversation);
        // Both app variants style the same views; only colors, icons, sizes and backgrounds
        // differ. Ripple backgrounds are used from API 21 onward, with plain selectors below that.
        if (doesKLMApp()) {
        	view.setBackgroundColor(fragment.getResources().getColor(R.color.klm_title_bg));
        	backTextView.setText(fragment.getResources().getString(R.string.icon_back));
        	backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fragment.getResources().getDimensionPixelSize(R.dimen.sp70));
        	if(Build.VERSION.SDK_INT >= 21) {
				backTextView.setBackgroundResource(R.drawable.klm_ripple_bg);
			} else {
				backTextView.setBackgroundResource(R.drawable.klm_title_text_bg);
			}
        	backTextView.setTextColor(fragment.getResources().getColor(R.color.btn_text333));
			titleText.setTextColor(fragment.getResources().getColor(R.color.btn_text333));
	    	titleText.setTextColor(fragment.getResources().getColor(R.color.btn_text333));
			if(Build.VERSION.SDK_INT >= 21) {
				moreTextView.setBackgroundResource(R.drawable.klm_ripple_bg);
			} else {
				moreTextView.setBackgroundResource(R.drawable.klm_title_text_bg);
			}
			moreTextView.setTextColor(fragment.getResources().getColor(R.color.btn_text333));

		} else {
			view.setBackgroundColor(fragment.getResources().getColor(R.color.miaomi_title_back_background_color_normal));
			backTextView.setText(fragment.getResources().getString(R.string.icon_back_mm));
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fragment.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
			if(Build.VERSION.SDK_INT >= 21) {
				backTextView.setBackgroundResource(R.drawable.mm_ripple_bg);
			} else {
				backTextView.setBackgroundResource(R.drawable.miaomi_title_back_bg);
			}
			backTextView.setTextColor(fragment.getResources().getColor(R.color.miaomi_title_back_text_color_normal));
			titleText.setTextColor(fragment.getResources().getColor(R.color.title_text_color));
			if(Build.VERSION.SDK_INT >= 21) {
				moreTextView.setBackgroundResource(R.drawable.mm_ripple_bg);
			} else {
				moreTextView.setBackgroundResource(R.drawable.miaomi_title_back_bg);
			}
			moreTextView.setTextColor(fragment.getResources().getColor(R.color.miaomi_title_back_text_color_normal));
		}
        backTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	gotoConversationList(fragment);
            }
        });
        
        // For one-to-one chats, the title comes from the contact's show name, then from the
        // contact service's profile, and finally from the raw user id.
        if(conversation.getConversationType() == YWConversationType.P2P){
        	YWP2PConversationBody conversationBody = (YWP2PConversationBody)conversation.getConversationBody();
        	if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
        		titleName = conversationBody.getContact().getShowName();
			}else {
				YWIMKit imKit = LoginHelper.getInstance().getIMKit();
				IYWContact contact = imKit.getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
				if (contact != null) {
					if (!TextUtils.isEmpty(contact.getShowName())) {
						titleName = contact.getShowName();
					}
				}
			}
			if(TextUtils.isEmpty(titleName)){
				titleName = conversationBody.getContact().getUserId();
			}
			
			if (doesKLMApp()) {
				moreTextView.setOnClickListener(v -> BaseComFunc.goToHome(fragment.getContext()));
			} else {
				// Also stores the contact's app key in mAppKey, which the friend-detail intents
				// read later.
				moreTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YWConversationBody conversationBody = conversation.getConversationBody();
						if (conversationBody instanceof YWP2PConversationBody) {
							String imUserId = ((YWP2PConversationBody)conversationBody).getContact().getUserId();
							mAppKey = ((YWP2PConversationBody)conversationBody).getContact().getAppKey();
							Intent intent = new Intent();
							intent.putExtra("im_id", imUserId);
							intent.putExtra("app_key", mAppKey);
							intent.setClass(context, CommonPrvateChatSetting.class);
							context.startActivity(intent);
						}
					}
				});
			}
        }else if(conversation.getConversationBody() instanceof YWTribeConversationBody){
        	YWTribeConversationBody msgBody = (YWTribeConversationBody)conversation.getConversationBody();
        	titleName = msgBody.getTribe().getTribeName();
        	if(TextUtils.isEmpty(titleName)){
        		titleName = "群聊";
        	}
        }else if(conversation.getConversationType() == YWConversationType.SHOP){
        	 titleName = AccountUtils.getShortUserID(conversation.getConversationId());
        }
        
        titleText.setText(titleName);
        
        // For tribe chats this runs after the branches above, so the group-detail listener is the
        // only one set on the more button. Request code 1 routes the result to the member-count
        // update in onActivityResult.
        if(conversation.getConversationType() == YWConversationType.Tribe){
            moreTextView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if(conversation.getConversationBody() instanceof YWTribeConversationBody){
            		   	Intent intent=new Intent();  
            		   	intent.setClass(fragment.getActivity(), CommonGroupChatDetailActivity.class);
            			Long groupId = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId();
            			TConstants.printLogD(TAG, "onClick", "groupId = "+groupId);
            			if(groupId != null){
							intent.putExtra("im_group_id", String.valueOf(groupId));
							intent.putExtra("is_im_id", true);
			                fragment.getActivity().startActivityForResult(intent, 1);
            			}
            	   }
               }
           });
        }else{
        	if(doesKLMApp()) {
        		moreTextView.setText(R.string.icon_home);
			} else {
				moreTextView.setText(R.string.icon_person);
			}
        }

        if(AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
		}
        return view;
	}

	@Override
	public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
		Context context = fragment.getActivity();
		boolean mustReturnHere = true;
		if(!AppInitData.getInstance().doesKLMApp()) {
			mCustomFun.setContext(context);
			mCustomFun.setMessage(message);
			mCustomFun.shibieRun();
			mustReturnHere = true;
		} else {
			mustReturnHere = false;
		}
		return mustReturnHere;
	}
	
	/**
	 * Created with the instance even though it is declared below its first use, so it is ready
	 * before any preview click.
	 */
	ChattingUICustomFun mCustomFun = new ChattingUICustomFun();
	@Override
	public String getImageSavePath(Fragment fragment, YWMessage message) {
		return null;
	}
	
	@Override
	public void modifyRightItemParentViewAfterSetValue(YWMessage msg,
			RelativeLayout rightItemParentView, Fragment fragment,
			YWConversation conversation) {
		if(msg != null && rightItemParentView != null) {
			if(msg.getSubType() == 1 || msg.getSubType() == 4) {
				rightItemParentView.setPadding(rightItemParentView.getPaddingLeft(), 
						rightItemParentView.getPaddingTop(), 0, rightItemParentView.getPaddingBottom());
			}
		}
	}
	@Override
	public void modifyLeftItemParentViewAfterSetValue(YWMessage msg,
			RelativeLayout leftItemParentView, Fragment fragment,
			YWConversation conversation) {
		if(msg != null && leftItemParentView != null) {
			if(msg.getSubType() == 1 || msg.getSubType() == 4) {
				leftItemParentView.setPadding(0, leftItemParentView.getPaddingTop(), leftItemParentView.getPaddingRight(), leftItemParentView.getPaddingBottom());
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState, Fragment fragment, YWConversation conversation) {
		super.onActivityCreated(savedInstanceState, fragment, conversation);
		TConstants.printLogD(TAG, "onActivityCreated", "conversation = "+conversation);
		mContext = fragment.getContext();
		mConversation = conversation;
		ExitApplication.getInstance().addActivity(fragment.getActivity());
		mThisActivity = fragment.getActivity();
		// Responses are delivered back to this object's onDataChanged and onErrorHappened.
		networkHelper = new ReverseRegisterNetworkHelper(fragment.getActivity());
		networkHelper.setUiDataListener(this);
		// Tribe chats take bubble (gag) events and fetch group info but register no receiver.
		// One-to-one chats take bubble events and the receiver. Any other type only gets the
		// receiver.
		if(conversation.getConversationType() == YWConversationType.Tribe){
			Long groupIdL = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId();
			mGroupID = String.valueOf(groupIdL);
			LoginHelper.getInstance().setmBubbleListener(this);
			getGroupInfo(conversation);
		}else if(conversation.getConversationType() == YWConversationType.P2P){
			LoginHelper.getInstance().setmBubbleListener(this);
			registerBoradcastReceiver();
    	}else{
            registerBoradcastReceiver();
    	}
		// When the opening intent carries the rich-content flag, a card built from its title,
		// content, URL and icon extras is sent once as soon as the page is created.
		boolean isCHAT_RICH_ALLOW = fragment.getActivity().getIntent().getBooleanExtra("CHAT_RICH_ALLOW", false);
		if(isCHAT_RICH_ALLOW){
			String title = fragment.getActivity().getIntent().getStringExtra("CHAT_RICH_TITLE");
			String content = fragment.getActivity().getIntent().getStringExtra("CHAT_RICH_CONTENT");
			String url = fragment.getActivity().getIntent().getStringExtra("CHAT_RICH_URL");
			String imgUrl = fragment.getActivity().getIntent().getStringExtra("CHAT_RICH_ICON");
			
			CRichContentMessage mRichMessage = new CRichContentMessage();
			mRichMessage.setUrl(url);
			mRichMessage.setTitle(title);
			mRichMessage.setImgUrl(imgUrl);
			mRichMessage.setContent(content);
			sendRichContentMsg(conversation, mRichMessage);
		}
	}
	
	
	/**
	 * Publishes the group id to ChattingOperationCustom and requests group info; the reply reaches
	 * onDataChanged under TAG_GET_GROUP_INFO.
	 */
	private void getGroupInfo(final YWConversation conversation) {
		Long groupIdL = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId();
		 ChattingOperationCustom.setGroupID(String.valueOf(groupIdL));
			BaseNetWorkFun.getInstance().getGroupInfo(networkHelper, String.valueOf(groupIdL), AppInitData.getInstance().getmKLMUserId());
	}

	@Override
	public void onResume(Fragment fragment, YWConversation conversation) {
		super.onResume(fragment, conversation);
		if(mConversation == null){
			mConversation = conversation;
		}
		doesNeedShowDistrob(null);
		// The Handler binds to the calling thread's looper, which is the UI thread here, so the
		// friend check runs there 100 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendDoesFriends();
			}
		}, 100L);
		if(LoginHelper.getInstance().getmConversationUnreadChangeListener() != null){
			LoginHelper.getInstance().getmConversationUnreadChangeListener().onUnreadChange();
		}
		if(conversation.getConversationType() == YWConversationType.P2P){
			YWP2PConversationBody conversationBody = (YWP2PConversationBody)conversation.getConversationBody();
			CommonUtil.updateContactInfoIfNecessary(fragment.getContext(), conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
		}else if(conversation.getConversationType() == YWConversationType.Tribe){
			updateGroupMemberInfoIfNecessary(fragment);
		}
		// onDestory later swaps this registration for the static CONTACT_UPDATER.
		LoginHelper.getInstance().setmReceiveMessageListener(this);
	}

	/**
	 * Only one-to-one chats are checked. The result arrives as TAG_GET_CONFIRE_FRIEND, and no
	 * request is sent if no user id can be derived.
	 */
	private void sendDoesFriends(){
		if(mConversation != null && mConversation.getConversationType() == YWConversationType.P2P){
			if(TextUtils.isEmpty(mUserId)){
				// the user id is the middle part of the conversation id
				String[] splits = mConversation.getConversationId().split("-");
				// Ids that do not split into exactly three parts leave mUserId empty. For example,
				// "a-123-b" gives "123".
				if(splits.length == 3){
					mUserId = splits[1];
				}
			}
			if(!TextUtils.isEmpty(mUserId)){
				BaseNetWorkFun.getInstance().sendGetConfirmFriend(networkHelper, String.valueOf(mUserId));
			}
		}
	}
	
	private void sendRichContentMsg(YWConversation conversation, CRichContentMessage mRichMessage){
		ChattingOperationCustom.sendRichContentMessage(conversation, conversation.getConversationId(), mRichMessage);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataChanged(MResponse response, Object tag) {
		// Group info controls the more button: members see it, while non-members get INVISIBLE, so
		// the title layout keeps its space. The title becomes name plus member count, for example
		// "Team(5)".
		if(tag.equals(BaseNetWorkFun.TAG_GET_GROUP_INFO)){
			 info = getGroupGagInfo(response.getData());
			if(info.is_member()){
				moreTextView.setVisibility(View.VISIBLE);
			}else{
				moreTextView.setVisibility(View.INVISIBLE);
			}
			showGagView();
			titleText.setText(titleName+"(" + info.getMembers_count() + ")");
		}else if(tag.equals(BaseNetWorkFun.TAG_GET_CONFIRE_FRIEND)){
            doesCanSendMessage(true);
    	}
	}
	
	/**
	 * When everyone is muted, hides the keyboard and shows the gag banner. It then refreshes the
	 * fragment so the reply bar state is re-read from info.
	 */
	private void showGagView(){
    	if(info.is_gag()){
        	InputMethodManager imm = (InputMethodManager) mThisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
            	imm.hideSoftInputFromWindow(mThisActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
    		gagTextView.setText("全员禁言中");
    		gagTextView.setVisibility(View.VISIBLE);
    	}else{
    		gagTextView.setVisibility(View.GONE);
    	}
		if(bizService != null){
			ChattingFragment mChattingFragment = (ChattingFragment) bizService.getFragment();
			mChattingFragment.refreshView();
			BaseLogUtils.i("refreshView", "mChattingFragment.refreshView();");
		}
    } 
	
	
	@Override
	public boolean needHideChattingReplyBar(YWConversation conversation) {
		if(mConversation != null && mConversation.getConversationType() == YWConversationType.P2P){
            if(doesFriends){
        		gagTextView.setVisibility(View.GONE);
            }else{
            	InputMethodManager imm = (InputMethodManager) mThisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                	imm.hideSoftInputFromWindow(mThisActivity.getWindow().getDecorView().getWindowToken(), 0);
                }
                gagTextView.setText("对方不是您的好友，无法发送消息");
        		gagTextView.setVisibility(View.VISIBLE);
        		return true;
            }
    	}else if(mConversation != null){
            if(info != null && info.is_gag()){
            	 BaseLogUtils.i("refreshView", "needHideChattingReplyBar true");
            	return true;
    		}else{
    			BaseLogUtils.i("refreshView", "needHideChattingReplyBar false");
    		}
    	}
		return false;
	}
	
	
	/**
	 * Round-trips the data through JSONObject before mapping it to MGroupGagInfo. On any parse
	 * failure, the empty instance created first is returned instead of throwing.
	 */
	private MGroupGagInfo getGroupGagInfo(String data) {
		MGroupGagInfo info = new MGroupGagInfo();
		try{
			JSONObject obj = new JSONObject(data);
			info = BaseNetWorkFun.getInstance().fromJsonDate(obj.toString(), info.getClass());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			return info;
		}
	}
	
	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// Group-info errors are ignored, so info can stay null.
		if(tag.equals(BaseNetWorkFun.TAG_GET_GROUP_INFO)){
		}else if(tag.equals(BaseNetWorkFun.TAG_GET_CONFIRE_FRIEND)){
			BaseLogUtils.e("http_log", "errorCode = "+errorCode);
			// A network-level failure (VOLLEY_ERROR_CODE) keeps sending allowed; any other error
			// code closes the reply bar.
			if(!errorCode.equals("VOLLEY_ERROR_CODE")){
				doesCanSendMessage(false);
			}else{
				doesCanSendMessage(true);
			}
    	}
	}
	
	/**
	 * Sets both friend flags, then refreshes the fragment so the reply bar reflects the new state.
	 */
	private void doesCanSendMessage(boolean doFriends){
		doesFriends = doFriends;
		isFriend = doFriends;
		if(bizService != null){
			ChattingFragment mChattingFragment = (ChattingFragment) bizService.getFragment();
			mChattingFragment.refreshView();
			BaseLogUtils.i("refreshView", "mChattingFragment.refreshView();");
		}
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		removeBoradcastReceiver();
		LoginHelper.getInstance().setmBubbleListener(null);
		LoginHelper.getInstance().setmReceiveMessageListener(CONTACT_UPDATER);
	}
	
	@Override
	public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(fragment, conversation, requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GROUP_DETAIL:
			if(data != null){
				// Uses the returned "totalcount" for the title count, and falls back to the
				// tribe's own member count when that extra is empty.
				if(resultCode == fragment.getActivity().RESULT_OK){
					String countString = data.getStringExtra("totalcount");
					if(conversation.getConversationType() == YWConversationType.Tribe){
						if(TextUtils.isEmpty(countString)){
							int groupMemberCount = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getMemberCount();
							titleText.setText(titleName+"(" + groupMemberCount + ")");
						}else{
							titleText.setText(titleName+"(" + countString + ")");
						}
					}
				}
			}
			break;
		case REQUEST_CODE_FRIEND_DETAIL:
			// Only isFriend changes here, so the reply bar state stays as it is.
			if(resultCode == fragment.getActivity().RESULT_OK){
				isFriend = false;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server for friend status and treats status code "0" as a friend. It then opens the
	 * friend-detail screen for the result, or shows a message when mUserId is null.
	 */
	private void sendIsFriendReq(final Fragment fragment) {
		String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();
		AjaxParams params = new AjaxParams();
		params.put("friend_id", mUserId);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				TConstants.printLogD(ChattingUICustom.class.getSimpleName(), "onSuccess", "jsonStr = "+jsonStr);
				if (jsonStr != null) {
					HashMap<String, String> statusMap = new HashMap<String, String>();
					CommonUtilJson.parseJsonStatusMaiJia(jsonStr, statusMap);
					String statusCode = statusMap.get("status_code");
					if("0".equals(statusCode)){
						isFriend = true;
					}else{
						isFriend = false;
					}
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(), CommonMyFriendDetailActivity.class);
					if(mUserId != null){
						intent.putExtra("friend_id", mUserId);
						intent.putExtra("is_friend", isFriend);
						intent.putExtra("app_key", mAppKey);
						fragment.getActivity().startActivityForResult(intent, REQUEST_CODE_FRIEND_DETAIL);
					} else {
						CommonDialogShow.showMessage(fragment.getActivity(), "UserId为空，无法查看");
					}

				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	public void onInitFinished(IMChattingBizService bizService) {
		// Stored before calling super so that later refreshes can reach the chatting fragment.
		this.bizService = bizService;
		super.onInitFinished(bizService);
	}
	@Override
	public void receiveSystemBubbleMessage(String id,boolean isGag) {
		// Bubble events for other groups are ignored.
		if(id.equals(mGroupID)){
			onGagNeedChanged(isGag);
		}
	}
	
	@Override
	public void setTribeGagChanged(String gagGroupID, boolean isGag) {
		if(gagGroupID.equals(mGroupID)){
			Intent intent = new Intent();
			intent.setAction("CHAT_GAG");
			intent.putExtra("isGag", isGag);
			mThisActivity.sendBroadcast(intent);
			if(!isGag){
				onGagNeedChanged(isGag);
			}else if(mConversation != null){
				getGroupInfo(mConversation);
			}
		}
	}
	
	@Override
	public void receiveDeletedMessage(String imUserId) {
		// isFriend is cleared for any deletion event. The reply bar closes only when the id's
		// middle part matches this chat's user, for example "a-123-b" against mUserId "123".
		if(!StringUtils.isEmpty(imUserId)){
			isFriend = false;
			String[] splits = imUserId.split("-");
			if(splits.length == 3){
				String userid = splits[1];
				TConstants.printLogD(TAG, "receiveDeletedMessage",  "mUserId = "+mUserId+", userid = "+userid);
				 if(!StringUtils.isEmpty(mUserId) && mUserId.equals(userid)){
					 doesCanSendMessage(false);
				 }
			}
		}
	}
	
	@Override
	public void receiveAgreedFriendMessage(String userId, String appKey) {
		// Reopens sending for any agreed-friend event, whichever user it names.
		doesCanSendMessage(true);
	}
	
	/**
	 * If group info is not loaded yet, fetches it instead; the gag state then arrives through
	 * onDataChanged.
	 */
	private void onGagNeedChanged(boolean isGag){
		if(info == null){
			if(mConversation != null){
				getGroupInfo(mConversation);
			}
		}else{
			info.setIs_gag(isGag);
			showGagView();
		}
	}
	
	@Override
	public boolean onBackPressed(Fragment fragment) {
	    // Always returns true after navigating.
	    gotoConversationList(fragment);
		return true;
	}
	
	/**
	 * One app type just finishes the chat activity. The other starts a home activity by class name
	 * with a page index extra.
	 */
	private void gotoConversationList(Fragment fragment){
		if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
			fragment.getActivity().finish();
		} else {
			Intent intent = new Intent();
			intent.setClassName(fragment.getContext(), "com.dorberix.cn.homepage.HomeActivity2");
			intent.putExtra("pageindex", 2);
			fragment.getContext().startActivity(intent);
		}
	}
	
	/**
	 * Registered only for non-tribe chats. An add-friend broadcast reruns the friend check, and a
	 * remark change retitles the page when the new remark is non-empty.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action.equals("CHAT_ADD_FRIEND")) {
            	sendDoesFriends();
            }else if(action.equals("com.dorberix.cn.action.MODIFY_REMARK")) {
            	if(intent != null) {
            		String newRemark = intent.getStringExtra("new_remark");
            		if(!StringUtils.isEmpty(newRemark)) {
            			titleText.setText(newRemark);
            		}
				}
            }

        }
    };
    
    /**
     * Must run after mThisActivity is assigned. Creating myIntentFilter here is what
     * removeBoradcastReceiver checks before unregistering.
     */
    private void registerBoradcastReceiver(){
    	myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CHAT_ADD_FRIEND");
		myIntentFilter.addAction("com.dorberix.cn.action.MODIFY_REMARK");
        mThisActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    private void removeBoradcastReceiver(){
    	// the receiver is only registered when the filter was created
    	if(mBroadcastReceiver != null && myIntentFilter != null){
    		mThisActivity.unregisterReceiver(mBroadcastReceiver); 
    	}
    }
    
	/**
	 * Opens the friend-detail screen for a result, passing the current friend flag and app key; it
	 * shows a message instead when mUserId is empty.
	 */
	private void gotoFriendDetailActivity(){
		Intent intent = new Intent();
    	intent.setClass(mThisActivity, CommonMyFriendDetailActivity.class);
    	if(!StringUtils.isEmpty(mUserId)){
    		intent.putExtra("friend_id", mUserId);
    		intent.putExtra("is_friend", isFriend);
    		intent.putExtra("app_key", mAppKey);
			mThisActivity.startActivityForResult(intent, REQUEST_CODE_FRIEND_DETAIL);
        }else{
        	CommonDialogShow.showMessage(mThisActivity, "UserId为空，无法查看");
        }
	}
	
	private void updateGroupMemberInfoIfNecessary(Fragment fragment){
		sendGroupMemberDataReq(fragment);
	}
	
	/**
	 * The URL is the group-detail base plus mGroupID plus "/members", so mGroupID must already be
	 * set by onActivityCreated.
	 */
	public void sendGroupMemberDataReq(final Fragment fragment){
    	String urlString = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupID + "/members";
    	TConstants.printTag("买家Get，群成员列表url: " + urlString);
    	AjaxParams ajaxParams = new AjaxParams();
    	ajaxParams.put("is_im_id", String.valueOf(true));
    	CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(urlString, ajaxParams, new AjaxCallBack<Object>() { 
                public void onLoading(long count, long current) { 
                	super.onLoading(count, current);
                } 

                public void onSuccess(Object t) { 
                	String jsonStr = String.valueOf(t);
                	if (jsonStr != null) {
                		initGroupMemberData(fragment, CommonRecordDataParseUtil.parseGroupMemeberData2(jsonStr));
             		}
                } 

                public void onFailure(Throwable t, int errorNo, String strMsg) { 
                		super.onFailure(t, errorNo, strMsg);
                } 
        });
    }
	
	/**
	 * Acts only on status code "0". Work runs on a new thread, and for each member already in the
	 * profile cache it fetches the server profile. When the cached avatar is empty or differs from
	 * the server icon, the cache entry is replaced, with a null nickname, and the contact update
	 * is posted to the UI thread.
	 */
	public void initGroupMemberData(final Fragment fragment, final CommonJsonResult<CommonMyStoreVipBean> result){
		String status_code = result.getRetMap().get("status_code");
		if ("0".equals(status_code)) {
			new Thread(){
				public void run() {
					ArrayList<CommonMyStoreVipBean> items = result.getList();
					TConstants.printTag("会员个数: " + items.size());
					YWIMKit imKit = LoginHelper.getInstance().getIMKit();
					if (imKit != null) {
						final IYWContactService contactManager = imKit.getContactService();
						List<String> uids = new ArrayList<>();
						for(int i = 0; i < items.size(); i++) {
							String userId = items.get(i).getIm_id();
							final String appKey = items.get(i).getApp_key();
							// Each fetch asks for one member, so the list is cleared and refilled
							// with just this member's id.
							uids.clear();
							uids.add(userId);
							UserProfileCustomHelper.UserInfo userInfo = UserProfileCustomHelper.getUserInfoCache(userId);
							TConstants.printLogD(TAG, "initGroupMemberData", "userInfo = "+userInfo);
							if(userInfo != null) {
								contactManager.fetchUserProfile(uids, appKey, new IWxCallback() {
									@SuppressWarnings("unchecked")
									@Override
									public void onSuccess(Object... result) {
										TConstants.printLogD(TAG, "fetchUserProfile -> onSuccess()", "result = "+result);
										if(result != null && result.length > 0) {
											List<YWProfileInfo> list = (List<YWProfileInfo>) result[0];
											if(list.size() > 0) {
												YWProfileInfo profileInfo = list.get(0);
												String account = profileInfo.userId;
												UserProfileCustomHelper.UserInfo userInfo = UserProfileCustomHelper.getUserInfoCache(account);
												String headIcon = userInfo.getAvatarPath();
												TConstants.printLogD(TAG, "fetchUserProfile-> onSuccess", "headIcon = "+headIcon+", profileInfo.icon = "+profileInfo.icon+", userId = "+account+", profileInfo.nickName = "+profileInfo.nick);
												if(StringUtils.isEmpty(headIcon) || (headIcon != null && !headIcon.equals(profileInfo.icon))) {
													TConstants.printLogD(TAG, "fetchUserProfile-> onSuccess", "update UserInfo cache!");
													//更新缓存
													UserProfileCustomHelper.UserInfo contact = new UserProfileCustomHelper.UserInfo(null, profileInfo.icon, account, appKey);
													UserProfileCustomHelper.updateUserInfoCache(account, contact);
													// Skipped when the fragment is detached, because
													// there is then no activity to post the notification
													// on.
													Activity activity = fragment.getActivity();
													if (activity != null) {
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																contactManager.notifyContactProfileUpdate(account, appKey);
															}
														});
													}

												}
											}
										}
									}
									@Override
									public void onProgress(int progress) {
									}
									@Override
									public void onError(int code, String info) {
										TConstants.printLogD(TAG, "fetchUserProfile-> onError", "code = "+code+", info = "+info);
									}
								});
							}
						}
					}
				};
			}.start();
		}
	}
	
	
	@Override
	public void receiveNewMessage(String userid, String appKey) {
		CommonUtil.updateContactInfoIfNecessary(mContext, userid, appKey);
	}
}
