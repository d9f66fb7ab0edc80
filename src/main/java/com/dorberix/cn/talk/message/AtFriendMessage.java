/*
 * Chat message content tagged RC:AtFriendMsg as counted and persisted, carrying text, extra data,
 * an at_ids string and a user's info held as a JSON string. It travels over the network as JSON
 * bytes through encode and the byte-array constructor. It crosses process boundaries through
 * writeToParcel and the Parcel constructor, which must handle the fields in the same order. The
 * user info lives only as a string in rongUser and is rebuilt into a UserInfo each time it is
 * read.
 */
package com.dorberix.cn.talk.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorberix.cn.talk.utils.Util;
import com.google.gson.Gson;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:AtFriendMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AtFriendMessage extends MessageContent implements Parcelable, Serializable{
    private static final long serialVersionUID = 1L;
    private RichContentItem mRichContentItem;
    private String content = "";
    private String extra = "";
    private String at_ids = "";
    private String rongUser = "";

    /**
     * Reads the five fields in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    public AtFriendMessage(Parcel in) {
        mRichContentItem = ParcelUtils.readFromParcel(in, RichContentItem.class);
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        at_ids = ParcelUtils.readFromParcel(in);
        rongUser = ParcelUtils.readFromParcel(in);
    }


    public AtFriendMessage(String content, String extra, String at_ids) {
        this.content = content;
        this.extra = extra;
        this.at_ids = at_ids;
    }

    /**
     * Decodes the wire form: the rich content item is built from the whole JSON object, and keys
     * missing from the JSON leave their field at its empty-string default. On malformed JSON the
     * error is only logged, and the object keeps whatever fields were set before the failure.
     */
    public AtFriendMessage(byte[] data) {

        String jsonStr = null;
        jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            mRichContentItem = new RichContentItem(jsonObj);

            if (jsonObj.has("content")) {
                setContent(jsonObj.getString("content"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.getString("extra"));
            }

            if (jsonObj.has("at_ids")) {
                setAt_ids(jsonObj.getString("at_ids"));
            }

            // rongUser is itself a JSON string; besides being stored, it is parsed, and the
            // resulting UserInfo, or null if parsing fails, is passed to setUserInfo.
            if (jsonObj.has("rongUser"))
            {
                rongUser = jsonObj.getString("rongUser");
                setUserInfo(openUserInfo(rongUser));
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }


    /**
     * Writes the four string fields as a JSON object and returns its UTF-8 bytes; mRichContentItem
     * is not part of the output. A JSONException on a put is only logged, so the later puts are
     * skipped and the partial object is still encoded.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("extra", extra);
            jsonObj.put("content", content);
            jsonObj.put("at_ids", at_ids);
            jsonObj.put("rongUser", rongUser);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 charset is reported as unsupported.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the item built during byte or Parcel decoding; it is null for objects made with the
     * three-string constructor.
     */
    public RichContentItem getMessage() {
        return mRichContentItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, mRichContentItem);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, at_ids);
        ParcelUtils.writeToParcel(dest, rongUser);
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AtFriendMessage> CREATOR = new Parcelable.Creator<AtFriendMessage>() {
        @Override
        public AtFriendMessage createFromParcel(Parcel source) {
            return new AtFriendMessage(source);
        }

        @Override
        public AtFriendMessage[] newArray(int size) {
            return new AtFriendMessage[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAt_ids() {
        return at_ids;
    }

    public void setAt_ids(String at_ids) {
        this.at_ids = at_ids;
    }

    /**
     * Maps the JSON string into a RongUserInfo through Util.fromJsonDate, then copies its id, name
     * and portrait URI into a new UserInfo. Any exception, such as an empty or malformed string,
     * is printed and null is returned.
     */
    private UserInfo openUserInfo(String userInfoString) {
        UserInfo info = null;
        RongUserInfo rongInfo = new RongUserInfo();
        try {
            JSONObject dataJson = new JSONObject(userInfoString);
            rongInfo = (RongUserInfo) Util.fromJsonDate(dataJson.toString(), rongInfo.getClass());
            info = new UserInfo(rongInfo.getUserId(), rongInfo.getName(), Uri.parse(rongInfo.getPortraitUri()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public UserInfo getRongUser() {
        return openUserInfo(rongUser);
    }

    /**
     * Serializes the user's name, portrait URI and id into JSON with Gson and stores the result as
     * rongUser, the form that encode sends and getUserInfo parses back. Both userInfo and its
     * portrait URI must be non-null.
     */
    public void setRongUser(UserInfo userInfo) {
        RongUserInfo rongInfo = new RongUserInfo();
        rongInfo.setName(userInfo.getName());
        rongInfo.setPortraitUri(userInfo.getPortraitUri().toString());
        rongInfo.setUserId(userInfo.getUserId());

        Gson gson = new Gson();
        this.rongUser = gson.toJson(rongInfo);

    }

    /**
     * Ignores any stored UserInfo and parses rongUser again on every call, so it returns null
     * while rongUser holds no parsable JSON.
     */
    @Override
    public UserInfo getUserInfo() {
        return openUserInfo(rongUser);
    }

}
