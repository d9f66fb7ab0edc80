/*
 * Data for one record row, carried between screens as a Parcelable or a Serializable. Only three
 * ints and six strings go through the Parcel. isSelect, myUserId, recordCount and uploaded come
 * back as false or null after parcelling. Java serialization keeps all fields.
 */
package com.dorberix.cn.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RecordListItem implements Parcelable, Serializable {

	private String icon;
	private String name;
	private String duration;
	private String created_time;
	private int recordListId;
	private int recordedUserId;
	private int recordTopValue;
	private String recordedImId;
	private String recordedNickName;
	/**
	 * UI selection state read by the list adapter; it is not written to the Parcel.
	 */
	private boolean isSelect;
	private String myUserId;
	private String recordCount;
	private String uploaded;

	public RecordListItem() {
	}

	// getter -->
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public int getRecordListId() {
		return recordListId;
	}

	public void setRecordListId(int recordListId) {
		this.recordListId = recordListId;
	}

	public int getRecordedUserId() {
		return recordedUserId;
	}

	public void setRecordedUserId(int recordedUserId) {
		this.recordedUserId = recordedUserId;
	}

	public int getRecordTopValue() {
		return recordTopValue;
	}

	public void setRecordTopValue(int recordTopValue) {
		this.recordTopValue = recordTopValue;
	}

	public String getRecordedImId() {
		return recordedImId;
	}

	public void setRecordedImId(String recordedImId) {
		this.recordedImId = recordedImId;
	}

	public String getRecordNickName() {
		return recordedNickName;
	}

	public void setRecordNickName(String recordNickName) {
		this.recordedNickName = recordNickName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getUploaded() {
		return uploaded;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	@Override
	public String toString() {
		// Leaves out the selection flag, user id, count and upload fields.
		return "RecordListItem [recordListId=" + recordListId	+ ", recordedUserId=" + recordedUserId + ", icon=" + icon
				+ ", name=" + name + ", duration=" + duration + ", created_time="
				+ created_time + ", recordTopValue=" + recordTopValue
				+ ", recordedImId=" + recordedImId + ", recordedNickName="
				+ recordedNickName + "]";
	}

	/*
	 * parcel implement
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	/**
	 * Used only by CREATOR to rebuild an item from a Parcel.
	 */
	private RecordListItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel exactly: three ints, then six strings. Adding
		// or reordering a field on one side only corrupts every value after it.
		dest.writeInt(recordedUserId);
		dest.writeInt(recordListId);
		dest.writeInt(recordTopValue);

		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(duration);
		dest.writeString(created_time);
		dest.writeString(recordedImId);
		dest.writeString(recordedNickName);
	}

	public void readFromParcel(Parcel in) {
		recordedUserId = in.readInt();
		recordListId = in.readInt();
		recordTopValue = in.readInt();

		icon = in.readString();
		name = in.readString();
		duration = in.readString();
		created_time = in.readString();
		recordedImId = in.readString();
		recordedNickName = in.readString();
	}

	/**
	 * The Parcelable machinery requires this static field to rebuild items and arrays of them.
	 */
	public static final Creator<RecordListItem> CREATOR = new Creator<RecordListItem>() {
		public RecordListItem createFromParcel(Parcel source) {
			return new RecordListItem(source);
		}

		public RecordListItem[] newArray(int size) {
			return new RecordListItem[size];
		}
	};

}
