// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (served by no registry): an
// app message's extra info, as WeChat hands it back to the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public String filePath;
}
