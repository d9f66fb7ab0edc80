/*
 * Draws a tappable link span in a chat message and opens the matching app when it is tapped. The
 * text is white for the user's own messages and talk_blue otherwise, and it is always underlined.
 * On a tap, the link type string picks a web, email or phone intent. Each branch first asks
 * PackageManager whether any activity can handle a probe intent, and shows a message dialog
 * instead if none can. While the long-click flag is set, taps do nothing.
 */
package com.dorberix.cn.talk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;

import java.util.List;

public class NoLineClickSpan extends ClickableSpan {
    private CTextLinkType linkType;
    private Context mContext;
    /**
     * Starts false and changes only through setLongClick. It stays set until setLongClick(false)
     * is called, so taps are ignored until then.
     */
    private boolean isLongClick = false;
    /**
     * Assigned only from the primitive constructor argument, so it is never null when
     * updateDrawState unboxes it.
     */
    private Boolean isSelf;

    public NoLineClickSpan(CTextLinkType linkType, Context context, boolean isSelf) {

        this.linkType = linkType;
        this.mContext = context;
        this.isSelf = isSelf;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the paint's default link color and underline. The color is then
        // replaced, and the underline is set again explicitly.
        super.updateDrawState(ds);
        if (isSelf) {
            ds.setColor(mContext.getResources().getColor(R.color.white));
        } else {
            ds.setColor(mContext.getResources().getColor(R.color.talk_blue));
        }
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View view) {
        TConstants.printLogD(NoLineClickSpan.class.getSimpleName(), "onClick", "");
        if (!isLongClick) {
            // Types are matched by exact, case-sensitive string, and any other value makes the tap
            // a no-op. getLinkType() must not return null, or equals throws.
            if (linkType.getLinkType().equals("websiteLink")) {
                if (!hasBrowser(mContext)) {
                    DialogShow.showMessage(mContext, "请安装手机浏览器！");
                } else {
                    // The stored text is parsed as-is, so a link saved without a scheme reaches
                    // ACTION_VIEW without one.
                    String url = linkType.getTxtLink();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            } else if (linkType.getLinkType().equals("emailLinkStrings")) {
                if (!hasEmail(mContext)) {
                    DialogShow.showMessage(mContext, "请安装邮件！");
                } else {
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"+linkType.getTxtLink()));
                    data.putExtra(Intent.EXTRA_SUBJECT, "");
                    data.putExtra(Intent.EXTRA_TEXT, "");
                    mContext.startActivity(data);
                }
            } else if (linkType.getLinkType().equals("mobileLink")) {
                if (!hasPhone(mContext)) {
                    DialogShow.showMessage(mContext, "请安装电话！");
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in, and the platform
                    // requires no permission for it.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkType.getTxtLink()));
                    mContext.startActivity(intent);
                }
            }
        }
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    /**
     * 判断是否存在浏览器
     */
    private boolean hasBrowser(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Probes with a bare http URI. Any activity accepting browsable VIEW intents for http
        // counts as a browser, and a null result counts as zero matches.
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = packageManager.
                queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        int size = (null == list ? 0 : list.size());
        return size > 0;
    }

    /**
     * 判断是否存在电话
     */
    private boolean hasPhone(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The probe uses the same DIAL action and tel scheme as the intent onClick launches, plus
        // the BROWSABLE category.
        intent.setData(Uri.parse("tel:"));
        List<ResolveInfo> list = packageManager.
                queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        int size = (null == list ? 0 : list.size());
        return size > 0;
    }

    /**
     * 判断是否存在邮箱
     */
    private boolean hasEmail(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks for a VIEW handler of mailto URIs, which is a different action from the SENDTO
        // intent that onClick launches.
        intent.setData(Uri.parse("mailto:"));
        List<ResolveInfo> list = packageManager.
                queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        int size = (null == list ? 0 : list.size());
        return size > 0;
    }

    /**
     * 判断是否存在地图
     */
    private boolean hasMap(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Uses the generic geo query form, with center 0,0 and an empty search string.
        intent.setData(Uri.parse("geo:0,0?q="));
        List<ResolveInfo> list = packageManager.
                queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        int size = (null == list ? 0 : list.size());
        return size > 0;
    }

}
