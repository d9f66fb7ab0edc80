/*
 * Static helpers over an Android Context that resolve colors, drawables and formatted strings from
 * resource ids, and read or write plain text on the system clipboard.
 */
package com.dorberix.cn.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class NormalUtil {
    public static int getColor(Context context, int rId){
        return ContextCompat.getColor(context, rId);
    }

    public static Drawable getDrawable(Context context, int rId){
        Drawable drawable = ContextCompat.getDrawable(context, rId);
        // A drawable draws inside its bounds, so this gives it its minimum width and height for
        // callers that don't set bounds themselves.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        return drawable;
    }

    public static String getString(Context context, int sId, Object ... args){
        // args fill the format placeholders of the string resource.
        return context.getResources().getString(sId, args);
    }

    /**
     * 获取剪贴板内容
     */
    public static String getPasteContent(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip can return null; that case and a clip with no items both give null.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first item is read, and coerceToText turns non-text items such as a URI
            // into text.
            String content = clipData.getItemAt(0).coerceToText(context).toString();
            return content;
        } else {
            return null;
        }
    }

    public static void copyNo(Context context,String no) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData cd = ClipData.newPlainText("test", no);
        cm.setPrimaryClip(cd);
    }
}
