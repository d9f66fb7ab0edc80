// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (served by no registry):
// the screen WeChat opens in the app. It reads the intent as WeChat sends it: command 3 (extra
// "_wxapi_command_type") goes to onGetMessageFromWXReq, 4 to onShowMessageFromWXReq, with the
// message built from "_wxobject_title", "_wxobject_description" and, for an app message,
// "_wxappextendobject_extInfo"/"_wxappextendobject_filePath"; anything else goes to the
// subclass's IWXAPI event handler, if it is one. Then the screen closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
	private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
		finish();
	}

	private void handle(Intent intent) {
		if (intent == null) {
			return;
		}
		int command = intent.getIntExtra("_wxapi_command_type", 0);
		if (command == COMMAND_GETMESSAGE_FROM_WX || command == COMMAND_SHOWMESSAGE_FROM_WX) {
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = intent.getStringExtra("_wxobject_title");
			msg.description = intent.getStringExtra("_wxobject_description");
			if (intent.hasExtra("_wxappextendobject_extInfo") || intent.hasExtra("_wxappextendobject_filePath")) {
				WXAppExtendObject obj = new WXAppExtendObject();
				obj.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
				obj.filePath = intent.getStringExtra("_wxappextendobject_filePath");
				msg.mediaObject = obj;
			}
			if (command == COMMAND_GETMESSAGE_FROM_WX) {
				onGetMessageFromWXReq(msg);
			} else {
				onShowMessageFromWXReq(msg);
			}
		} else if (this instanceof IWXAPIEventHandler) {
			WXAPIFactory.createWXAPI(this, null).handleIntent(intent, (IWXAPIEventHandler) this);
		}
	}

	/** WeChat asks the app for a message to send. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat shows a message this app sent. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
