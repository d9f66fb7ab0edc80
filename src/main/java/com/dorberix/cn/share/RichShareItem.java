/*
 * Carries a rich share message (title, text, picture address, link) that Android can parcel:
 * writeToParcel writes the four strings and the Parcel constructor, reached through CREATOR, reads
 * them back.
 */
package com.dorberix.cn.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rich share message (title, text, picture and link), handed to ShareMainActivity in the
 * "share_items" extra and sent to chat as a rich content message.
 */
public class RichShareItem implements ShareItem {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String imageUrl;
	private String url;

	public RichShareItem(String title, String text, String imageUrl, String url) {
		this.title = title;
		this.content = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
	 * both, or values land in the wrong fields.
	 */
	protected RichShareItem(Parcel in) {
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		url = in.readString();
	}

	public static final Parcelable.Creator<RichShareItem> CREATOR = new Parcelable.Creator<RichShareItem>() {
		@Override
		public RichShareItem createFromParcel(Parcel in) {
			return new RichShareItem(in);
		}

		@Override
		public RichShareItem[] newArray(int size) {
			return new RichShareItem[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(url);
	}
}
