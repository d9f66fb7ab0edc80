/*
 * Full-screen translucent progress dialog that shows its content only after a 500 ms delay.
 */
package com.calretix.talk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;

/**
 * 网络请求Progress条，菊花条
 */
public class ComProgressDialog extends Dialog {

    private Handler handler = new Handler();

    private MyRunnable myRun = new MyRunnable();

    private WindowManager.LayoutParams lp;

    private RelativeLayout show_layer;//显示提示的最内层布局

    private RelativeLayout base_layer;//背景布局

    public ComProgressDialog(Context context) {
        super(context , android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_progress_dialog);
        this.lp = getWindow( ).getAttributes( );
        // No system dimming. The background darkening is done by base_layer in MyRunnable instead.
        this.lp.dimAmount = 0.0F;
        show_layer =  (RelativeLayout)findViewById(R.id.show_layer);
        base_layer =  (RelativeLayout)findViewById(R.id.base_layer);
        setCancelable(true);
    }

    TextView txtContent;

    /**
     * Looks up the text view on first use, then makes it visible with msg.
     */
    public void setMessage(String msg) {
        if (txtContent==null){
           txtContent = (TextView) findViewById(R.id.progress_txtContent);
        }
        txtContent.setVisibility(View.VISIBLE );
        txtContent.setText(msg);
    }

    @Override
    public void show() {
       super.show();
    }

    /**
     * Hides the prompt and shows the dialog straight away. After 500 ms the runnable reveals the
     * prompt and darkens the background, so a quick request shows no visible flash.
     */
    public void showProgress(){
        show_layer.setVisibility( View.INVISIBLE );
        show();
        handler.postDelayed( myRun , 500 );
    }

    @Override
    public void dismiss() {
        // Cancelling the pending runnable means a dismiss within 500 ms never reveals the prompt.
        handler.removeCallbacks( myRun );
        if(isShowing()){
            super.dismiss();
        }
        // Resets base_layer to fully transparent so the next showProgress starts undimmed.
        base_layer.setBackgroundColor( Color.argb( 0 , 255 , 255 , 255 ) );
    }

    // 延迟后显示提示内容并加深背景
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            try {
                show_layer.setVisibility( View.VISIBLE );
                // Black at alpha 46 out of 255, a light dim.
                base_layer.setBackgroundColor( Color.argb( 46 , 0 , 0 , 0 ) );
            }catch (Exception e){

            }
        }

    }
}
