/*
 * Shows a small dialog-style screen with three buttons for an order contact, using the mobile
 * number passed in the starting intent. The first button places a call to that number, the second
 * shows an information dialog, and the third closes the screen. Calling tries a direct call first
 * and falls back to the dialer.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorberix.cn.R;
import com.dorberix.cn.util.DialogShow;

public class ContactDialogActivity extends Activity implements View.OnClickListener {
    private Button but1, but2, but3;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dialog_layout);
        // Read once at creation; the call button uses whatever value the starting intent carried
        // under "mobile".
        phone = getIntent().getStringExtra("mobile");
        but1 = (Button) findViewById(R.id.order_dialog_but1);
        but2 = (Button) findViewById(R.id.order_dialog_but2);
        but3 = (Button) findViewById(R.id.order_dialog_but3);
        but1.setOnClickListener(this);
        but2.setOnClickListener(this);
        but3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_dialog_but1:
                callTo(phone);
                break;
            case R.id.order_dialog_but2:
                // Shows an information dialog only; no action is attached, since the listener
                // argument is null.
                DialogShow.dialogShow3(ContactDialogActivity.this, "提示", "敬请期待", null);
                break;
            case R.id.order_dialog_but3:
                finish();
                break;

            default:
                break;
        }
    }


    public void callTo(String phoneStr) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number is appended as is to a tel: URI, so it must already be in a form the dialer
        // accepts.
        intent.setData(Uri.parse("tel:" + phoneStr));
        try {
            // A direct call needs the call permission and throws SecurityException when it is not
            // granted.
            startActivity(intent);
        } catch (SecurityException e) {
            // Open the dialer instead, which needs no permission.
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        }
    }
}
