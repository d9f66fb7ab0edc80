// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (served by no registry): the
// authorisation a platform holds. Nothing authorises on this machine (see Platform.authorize),
// so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {
	private String token;
	private String userId;
	private long expiresIn;
	private long expiresTime;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
