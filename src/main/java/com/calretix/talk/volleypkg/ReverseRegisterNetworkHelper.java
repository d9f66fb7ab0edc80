/*
 * Decodes every chat response into MResponse and reports it either as data or as a server error.
 */
package com.calretix.talk.volleypkg;

import android.content.Context;

import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.MResponse;

/**
 * 把返回解析成 MResponse：biz_action 为 "0" 时 onDataChanged，否则 onErrorHappened（错误码为 biz_action）
 */
public class ReverseRegisterNetworkHelper extends NetworkHelper<MResponse> {

    public ReverseRegisterNetworkHelper(Context context) {
        super(context);
    }

    @Override
    protected void disposeResponse(String response, Object tag) {
        MResponse mResponse = JsonFuncMgr.getInstance().GetMResponse(response);
        if (mResponse == null) {
            // A body that cannot be parsed is reported with the network error code and no message,
            // so listeners cannot tell it from a network failure by its code.
            notifyErrorHappened(VOLLEY_ERROR_CODE, null, tag, null);
        } else if (JsonFuncMgr.getInstance().ValidateResult(mResponse)) {
            notifyDataChanged(mResponse, tag);
        } else {
            // biz_action becomes the error code as text, and the server's data is passed along
            // with it.
            notifyErrorHappened(String.valueOf(mResponse.getBiz_action()), mResponse.getBiz_msg(), tag, mResponse.getData());
        }
    }
}
