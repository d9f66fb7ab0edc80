// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (served by no
// registry). WeChat is absent on this machine:
// - registerApp(appId) registers the id with this stand-in and answers true (false for no id);
// - handleIntent reads an intent as WeChat sends it (extra "_wxapi_command_type": 3/4 a request,
//   1/2 a response with "_wxapi_baseresp_errcode"/"_wxapi_baseresp_errstr", 5 a payment result)
//   and hands it to the handler. A payment always reports back unpaid: errCode -2 (cancelled),
//   whatever the intent says. An intent without a command is not WeChat's: false, no call;
// - sendReq(PayReq) answers as WeChat would after the user leaves its pay screen: it opens the
//   app's <package>.wxapi.WXPayEntryActivity with a payment result (command 5), so unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final int COMMAND_SENDAUTH = 1;
	private static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	private static final int COMMAND_PAY_BY_WX = 5;
	private static final int ERR_USER_CANCEL = -2;

	/** The app ids registered on this machine. */
	private static final Set<String> registered = Collections.synchronizedSet(new HashSet<String>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || req.getType() != COMMAND_PAY_BY_WX) {
				return false;
			}
			Intent result = new Intent();
			result.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			result.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
			result.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(result);
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			registered.add(appId);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			final int command = intent.getIntExtra(EXTRA_COMMAND, 0);
			switch (command) {
			case COMMAND_GETMESSAGE_FROM_WX:
			case COMMAND_SHOWMESSAGE_FROM_WX:
				handler.onReq(new BaseReq() {
					@Override
					public int getType() {
						return command;
					}
				});
				return true;
			case COMMAND_SENDAUTH:
			case COMMAND_SENDMESSAGE_TO_WX:
			case COMMAND_PAY_BY_WX:
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return command;
					}
				};
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				if (command == COMMAND_PAY_BY_WX) {
					// No WeChat here to pay with: the order stays unpaid.
					resp.errCode = ERR_USER_CANCEL;
					resp.errStr = "未支付";
				} else {
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
					resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				}
				handler.onResp(resp);
				return true;
			default:
				return false;
			}
		}
	}
}
