// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (served by no registry): a
// message WeChat hands to the app, read by WechatHandlerActivity.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	/** What a message carries. */
	public interface IMediaObject {
	}
}
