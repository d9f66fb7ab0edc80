/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 *
 * ChattingActivity: the kit's chat screen; it holds one ChattingFragment.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorberix.cn.R;

public class ChattingActivity extends FragmentActivity {

    static final String EXTRA_USER_ID = "yw_stub_user_id";
    static final String EXTRA_CONVERSATION_ID = "yw_stub_conversation_id";

    /** Stand-in internal: the chat screen of the user's conversation. */
    public static Intent intentFor(Context context, String userId, String conversationId) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yw_stub_chatting_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.yw_stub_chatting_container, ChattingFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_USER_ID), getIntent().getStringExtra(EXTRA_CONVERSATION_ID)))
                    .commit();
        }
    }

    private ChattingFragment fragment() {
        return (ChattingFragment) getSupportFragmentManager().findFragmentById(R.id.yw_stub_chatting_container);
    }

    @Override
    public void onBackPressed() {
        ChattingFragment fragment = fragment();
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Results of screens the customisations start from the activity go to the fragment too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChattingFragment fragment = fragment();
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
