/*
 * Stores chat messages captured during a recording in two content-provider tables, and copies each
 * message's image or voice file to external storage under a folder for the recorded user. The list
 * table has one row per recording and the content table has one row per message.
 * saveRecordListItemToDB creates the list row and returns its id, and callers then pass that id as
 * recordId to saveMessageToDB for each message. When a file save fails, the whole recording is
 * removed through deleteRecordItem and the static SaveRecordCallback is told why. The read methods
 * turn cursors into RecordListItem and RecordItem lists, and getRecordList also drops recordings
 * whose stored total_count no longer matches their number of content rows.
 */
package com.dorberix.cn.record;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.model.RecordContentModel;
import com.dorberix.cn.record.model.RecordListModel;
import com.dorberix.cn.talk.util.ImageTools;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holds only static methods and static fields, so the recorded user id and the callback are shared
 * by every caller in the process.
 */
public class OperateRecordMessageToDB{
	/**
	 * Values written to the content_type column; the two file-deleting helpers compare against
	 * these to choose the image or voice path column, and text rows have no file.
	 */
	public static final String TYPE_CONTENT_TEXT = "text";
	public static final String TYPE_CONTENT_IMAGE = "image";
	public static final String TYPE_CONTENT_VOICE = "voice";
	
	/**
	 * Joined after the external storage root, then the recorded user id and an image/ or voice/
	 * subfolder, e.g. root + "/dorberix/record/15/image/".
	 */
	private static final String SAVE_RECORD_BASE_PATH = "/dorberix/record/";
	private static String mUserId; //本人用户ID
	/**
	 * Overwritten on every saveMessageToDB call and read by the two save helpers to build their
	 * destination folder; before the first call it is null and would appear as "null" in the path.
	 */
	private static String mRecordedUserId; //被录屏用户ID
	/**
	 * Set through setSaveRecordCallback; each call site checks it for null before reporting an
	 * error text.
	 */
	private static SaveRecordCallback mSaveRecordCallback;
	/**
	 * 保存新消息至DB
	 */
	public static boolean saveMessageToDB(Context context, Message message, String recordedUserId, long recordId){
		// Stays false for any content other than text, image or voice, so such messages are not
		// inserted at all.
		boolean ret = false;
		mRecordedUserId = recordedUserId;
		// Read from shared preferences under the key "user_id" on each call.
		mUserId = SharePreferenceDataUtil.getSharedStringData(context, "user_id");
		MessageContent content = message.getContent();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		
		ContentValues values = new ContentValues();
		// Columns common to every content row: the list row id ties the message to its recording,
		// recorded_user_id takes the message's target id rather than the recordedUserId argument,
		// and message_time is the received time.
		values.put("record_list_id", recordId);
		values.put("recorded_user_id", message.getTargetId());
		values.put("message_time", message.getReceivedTime());
		TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveMessageToDB", "content = " + message.getContent());
		if(content instanceof TextMessage){
			values.put("content_type", TYPE_CONTENT_TEXT);
			values.put("message_text", ((TextMessage)content).getContent());
			// Text needs no file work, so the row is inserted straight away and the call succeeds.
			resolver.insert(uri, values);
			ret = true;
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveMessageToDB", "content = " + ((TextMessage)content).getContent());
		}else if(content instanceof ImageMessage){
			//保存图片到本地SD卡中
			String imagePathName = saveImageMessageToSDcard(context, message, recordId);
			// A null path means the helper has already deleted the whole recording and reported
			// the failure, so no content row is inserted for this image.
			if(imagePathName != null){
				values.put("content_type", TYPE_CONTENT_IMAGE);
				values.put("message_image", imagePathName);
				resolver.insert(uri, values);
				ret = true;
			}else{
				ret = false;
			}
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveMessageToDB", "imagePathName = " + imagePathName);
		}else if(content instanceof VoiceMessage){
			//需要将融云的音频文件copy至我们的文件夹下，获取要保存的地址
			String imagePathName = saveVoiceMessageToSDcard(context, (VoiceMessage)content, recordId);
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveMessageToDB", "rongVoicePathName = " + ((VoiceMessage)content).getUri().getPath() + ", rongVoiceUri = " + ((VoiceMessage)content).getUri().toString() + ", savedVoiceFilePath = " + imagePathName);
			// Same rule as for images: a null path means the recording was already deleted; a
			// voice row additionally stores the duration taken from the VoiceMessage.
			if(imagePathName != null){
				values.put("content_type", TYPE_CONTENT_VOICE);
				values.put("message_voice", imagePathName);
				values.put("message_voice_time", ((VoiceMessage)content).getDuration());
				resolver.insert(uri, values);
				ret = true;
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Chooses a bitmap source in order: the message's local file, then the original downloaded
	 * from the remote URI, and the local thumbnail only when there is no remote URI. It saves the
	 * chosen bitmap under the recorded user's image folder and returns destFileDir + name +
	 * ".png". It returns null after deleting the recording when space is short or nothing could be
	 * saved.
	 */
	private static String saveImageMessageToSDcard(Context context, Message message, long recordId){
		String imagePathName = null;
		//1、图片保存到本地之前需要判断SDcard空间是否充足，不足需提示用户
		if(ImageTools.haveEnoughVolumeOnSDcard(context)){
			String destFileDir = Environment.getExternalStorageDirectory() + SAVE_RECORD_BASE_PATH + mRecordedUserId + "/image/";
			// The nanosecond timestamp is the file name, e.g. 123456789012 gives
			// ".../image/123456789012.png".
			long timeStamp = System.nanoTime();
			String imageFileName = String.valueOf(timeStamp);
			//2、优先使用本地图片，没有则从网络下载原图片，再没有则使用缩略图
			boolean ret = false;
			Bitmap bitmap = null;
			ImageMessage imageMessage = (ImageMessage)message.getContent();
			// Stays empty when there is no local URI; the download and thumbnail branches run only
			// if getPhotoFromSDCard returns null for this path.
			String imageLocalPath = "";
			if(imageMessage.getLocalUri() != null){
				// A URI string shorter than 7 characters would throw
				// StringIndexOutOfBoundsException, which this method does not catch.
				imageLocalPath = imageMessage.getLocalUri().toString().substring(7); //file:// 占7位
			}
			bitmap = ImageTools.getPhotoFromSDCard(imageLocalPath);
			if(bitmap != null){
				ret = ImageTools.savePhotoToSDCard(context, bitmap, destFileDir, imageFileName);
			}else{
				//网络下载原图片
				if(imageMessage.getRemoteUri() != null){
					Bitmap netBitmap = null;
					InputStream ins = null;
					try {
						// The download runs on the calling thread; any exception, from the URL or
						// the stream, leaves ret false and leads to the failure branch below.
						ins = new URL(imageMessage.getRemoteUri().toString()).openStream();
						netBitmap = BitmapFactory.decodeStream(ins);
						if(netBitmap != null){
							ret = ImageTools.savePhotoToSDCard(context, netBitmap, destFileDir, imageFileName);
						}
					} catch (Exception e) {
						TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveMessageImageToSDcard", "exception = " + e.getMessage());
						e.printStackTrace();
					}finally{
						// The downloaded bitmap is only needed for the save, so it is recycled
						// whether or not saving succeeded.
						if(netBitmap != null){
							netBitmap.recycle();
						}
						if(ins != null){
							try {
								ins.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					//获取要保存图片的缩略图，然后保存
					String thumbnailLocalPath = imageMessage.getThumUri().toString().substring(7); //file:// 占7位
					// The thumbnail is reached only when the local file gave no bitmap and the
					// message has no remote URI.
					Bitmap thumbBitmap = ImageTools.getPhotoFromSDCard(thumbnailLocalPath);
					if(thumbBitmap != null){
						ret = ImageTools.savePhotoToSDCard(context, thumbBitmap, destFileDir, imageFileName);
					}
				}
			}
			// The local bitmap is recycled only after every branch has finished, because it may be
			// the one that was just saved.
			if(bitmap != null){
				bitmap.recycle();
			}
			
			//如果保存图片失败，则删除对应的DB数据
			if(!ret){
				// deleteRecordItem removes the list row, every content row already stored for this
				// recording and their files, so one failed image discards the whole recording, not
				// just this message.
				deleteRecordItem(context, String.valueOf(recordId));
				if(mSaveRecordCallback != null)
					mSaveRecordCallback.onSaveCallback("保存图片失败");
			}else{
				// The returned path assumes savePhotoToSDCard writes the file as the given name
				// plus ".png".
				imagePathName = destFileDir + imageFileName + ".png";
			}
		}else{
			//如果SD卡空间不足，则删除对应的DB数据
			deleteRecordItem(context, String.valueOf(recordId));
			if(mSaveRecordCallback != null)
				mSaveRecordCallback.onSaveCallback("SD卡空间不足，请腾出空间后再试");
		}
		return imagePathName;
	}

	/**
	 * Copies the voice file named by the message URI byte for byte into the recorded user's voice
	 * folder. The new name is the nanosecond timestamp followed by the source's last path segment,
	 * e.g. 123456789 and "voice1" give "123456789voice1". Returns the new path, or null after
	 * deleting the whole recording when storage is unavailable or short, or when the copy fails.
	 */
	private static String saveVoiceMessageToSDcard(Context context, VoiceMessage rongVoiceMessage, long recordId){
		String savedVoiceFilePath = null;
		String destFileDir = Environment.getExternalStorageDirectory() + SAVE_RECORD_BASE_PATH + mRecordedUserId + "/voice/";
		long timeStamp = System.nanoTime();
		String voiceFileName = String.valueOf(timeStamp) + rongVoiceMessage.getUri().getLastPathSegment();
		boolean ret = false;
		// Storage must be both mounted and roomy enough; if either check fails, the else branch
		// reports the same "not enough space" text.
		if(ImageTools.checkSDCardAvailable() && ImageTools.haveEnoughVolumeOnSDcard(context)){
			File destDir = new File(destFileDir);
			if(!destDir.exists()){
				// The result of mkdirs is not checked; if the folder is still missing, opening the
				// output stream throws and the copy counts as failed.
				destDir.mkdirs();
			}
			String voiceFilePath = rongVoiceMessage.getUri().getPath();
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveVoiceMessageToDB", "voiceFilePath = " + voiceFilePath);
			File voiceFile = new File(voiceFilePath);
			// A missing source file leaves ret false, so the recording is deleted below just as
			// for a failed copy.
			if(!voiceFile.exists()){
				TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveVoiceMessageToDB", "录音文件不存在");
			}else{
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try{
					fis = new FileInputStream(voiceFilePath);
					fos = new FileOutputStream(destFileDir + voiceFileName);
					int len = 0;
					// Copies in 1024-byte chunks until read returns -1 at end of file; len limits
					// each write to the bytes actually read.
					byte[] buffer = new byte[1024];
					while((len = fis.read(buffer)) != -1){
						fos.write(buffer, 0, len);
					}
					fos.flush();
					// ret becomes true only after the whole file is written and flushed; an
					// exception partway leaves it false.
					ret = true;
				}catch (Exception e) {
					TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveVoiceMessageToDB", "exception = " + e.getMessage());
					e.printStackTrace();
				}finally{
					// Each stream is closed in its own try, so an error closing one does not skip
					// closing the other.
					if(fis != null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			//如果保存录音失败，则删除对应的DB数据
			if(!ret){
				deleteRecordItem(context, String.valueOf(recordId));
				if(mSaveRecordCallback != null)
					mSaveRecordCallback.onSaveCallback("保存录音失败");
			}else{
				savedVoiceFilePath = destFileDir + voiceFileName;
			}
		}else{
			//如果SD卡空间不足，则删除对应的DB数据
			deleteRecordItem(context, String.valueOf(recordId));
			if(mSaveRecordCallback != null)
				mSaveRecordCallback.onSaveCallback("SD卡空间不足，请腾出空间后再试");
		}
		return savedVoiceFilePath;
	}
	
	/**
	 * 保存某一个录屏记录至数据库的录屏列表中
	 * @return 返回数据库中记录的ID
	 */
	public static long saveRecordListItemToDB(Context context, String user_id, String recored_user_id, 
			String icon, String userName, String duration, String recored_nick_name, String recored_im_id,
			String total_count){
		// Inserts one list row and returns the new row id, which becomes the recordId that
		// saveMessageToDB and the delete methods take.
		Uri uri = RecordListModel.RecordColumn.CONTENT_URL;
		ContentValues values = new ContentValues();
		values.put("my_user_id", user_id);
		values.put("recored_user_id", recored_user_id);
		values.put("icon", icon);
		values.put("name", userName);
		values.put("duration", duration);
		values.put("recored_im_id", recored_im_id);
		values.put("recored_nick_name", recored_nick_name);
		// created_time is the current time in milliseconds at insert.
		values.put("created_time", System.currentTimeMillis());
		// total_count is stored as text and later compared by getRecordList with the real number
		// of content rows; a mismatch deletes the recording, so it must equal the number of
		// messages that will be saved.
		values.put("total_count", total_count);
		
		ContentResolver resolver = context.getContentResolver();
		Uri rowUri = resolver.insert(uri, values);
		// The id is parsed from the last segment of the returned row URI, e.g. ".../42" gives 42;
		// a null URI or a non-numeric segment throws, and nothing here catches it.
		long recordId = Long.parseLong(rowUri.getLastPathSegment());
		TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "saveRecordListItemToDB", "rowUri = " + rowUri + ", recordId = " + recordId);
		return recordId;
	}
	
	/**
	 * Rewrites the same columns as the insert except total_count, and resets created_time to the
	 * current time.
	 */
	public static void updateRecordListItemToDB(Context context, long recordId, String user_id, String recored_user_id, 
			String icon, String userName, String duration, String recored_nick_name, String recored_im_id){
		Uri uri = RecordListModel.RecordColumn.CONTENT_URL;
		ContentValues values = new ContentValues();
		values.put("my_user_id", user_id);
		values.put("recored_user_id", recored_user_id);
		values.put("icon", icon);
		values.put("name", userName);
		values.put("duration", duration);
		values.put("recored_im_id", recored_im_id);
		values.put("recored_nick_name", recored_nick_name);
		values.put("created_time", System.currentTimeMillis());
		
		ContentResolver resolver = context.getContentResolver();
		// The id is concatenated into the selection, so no selection arguments are passed.
		String where = "_id = " + recordId;
		resolver.update(uri, values, where, null);
	}
	
	/**
	 * Deletes a recording in three steps: the list row, then the files named in its content rows,
	 * then the content rows themselves. The files must be removed before the content rows, because
	 * the file paths are read from those rows.
	 */
	public static void deleteRecordItem(Context context, String reCordId){
		ContentResolver resolver = context.getContentResolver();
		Uri recordListUri = RecordListModel.RecordColumn.CONTENT_URL;
		Uri recordContentUri = RecordContentModel.ContentColumn.CONTENT_URI;
		//根据ID删除列表中的记录
		String recordListWhere = "_id = ?";
		// The id is bound as a selection argument, so it is compared as text against _id.
		resolver.delete(recordListUri, recordListWhere, new String[]{reCordId});
		
		//根据ID删除本地录屏记录内容中的图片和音频
		deleteImageAndVoiceForId(context, reCordId);
		
		//根据ID删除对应的录屏记录
		String recordContentWhere = "record_list_id = ?";
		// Runs only after deleteImageAndVoiceForId has read the paths.
		resolver.delete(recordContentUri, recordContentWhere, new String[]{reCordId});
	}
	
	/**
	 * Removes one message: first its file, whose path is read from its row, then the row, then it
	 * writes recordTotalCount - 1 as the list row's total_count so getRecordList's count check
	 * still matches. For example, 10 becomes "9". recordTotalCount comes from the caller, not from
	 * the database.
	 */
	public static void deleteRecordContentItem(Context context, String recordContentItemId, String recordId, int recordTotalCount, ShowRecordActivity.DeleteCallback deleteCallback){
		TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteRecordContentItem", "recordContentItemId = " + recordContentItemId + ", recordListId = " + recordId+ ", recordTotalCount = " + recordTotalCount);
		ContentResolver resolver = context.getContentResolver();
		Uri recordContentUri = RecordContentModel.ContentColumn.CONTENT_URI;
		//删除DB记录内容中对应项关联的图片、音频文件
		deleteSingleImageAndVoiceForId(context, recordContentItemId);
		
		//根据ID删除对应的录屏记录
		String recordContentWhere = "_id = ?";
		int deletedRow = resolver.delete(recordContentUri, recordContentWhere, new String[]{recordContentItemId});
		// If no content row was deleted, the count and the callback are left untouched.
		if(deletedRow > 0){
			//更新列表项中的"记录总条数"项对应的值
			Uri recordListUri = RecordListModel.RecordColumn.CONTENT_URL;
			String where = "_id = ?";
			ContentValues values = new ContentValues();
			// Stored as text, the same as in saveRecordListItemToDB.
			values.put("total_count", String.valueOf(recordTotalCount - 1));
			int updatedRow = resolver.update(recordListUri, values, where, new String[]{recordId});
			// deleteSuccess fires only when both the delete and the count update changed at least
			// one row.
			if(updatedRow > 0){
				if(deleteCallback != null){
					deleteCallback.deleteSuccess();
				}
			}
		}
	}
	
	/**
	 * 根据录屏记录ID，删除对应的图片、音频文件
	 * @param context
	 * @param reCordId
	 */
	private static void deleteImageAndVoiceForId(Context context, String reCordId){
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		String where = "record_list_id = ?";
		String[] projection = new String[]{"content_type", "message_image", "message_voice"};
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, projection, where, new String[]{reCordId}, null);
			if(cursor != null && cursor.moveToFirst()){
				//遍历获取图片和音频的全路径
				for(int i = 0; i < cursor.getCount(); i++){
					// Each row is reached by absolute position, from 0 to getCount() - 1.
					cursor.moveToPosition(i);
					String contentType = cursor.getString(0);
					String filePath = null;
					if(TYPE_CONTENT_IMAGE.equals(contentType)){
						// Column indexes follow the projection order: 0 is content_type, 1 is
						// message_image, 2 is message_voice.
						filePath = cursor.getString(1);
					}else if(TYPE_CONTENT_VOICE.equals(contentType)){
						filePath = cursor.getString(2);
					}
					TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteImageAndVoiceForId", "filePath = " + filePath + "type = " + contentType);
					if(filePath != null && !StringUtils.isEmpty(filePath)){
						File file = new File(filePath);
						// A file is deleted only if it exists and storage is available; the result
						// of delete is ignored.
						if(file.exists() && ImageTools.checkSDCardAvailable()){
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteImageAndVoiceForId", "error, ecxception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
	}
	
	/**
	 * 根据录屏记录内容ID，删除对应的图片、音频文件
	 * @param context
	 * @param reCordId
	 */
	private static void deleteSingleImageAndVoiceForId(Context context, String reCordId){
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		String where = "_id = ?";
		String[] projection = new String[]{"content_type", "message_image", "message_voice"};
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, projection, where, new String[]{reCordId}, null);
			if(cursor != null && cursor.moveToFirst()){
				//遍历获取图片和音频的全路径
				for(int i = 0; i < 1; i++){
					cursor.moveToPosition(i);
					String contentType = cursor.getString(0);
					String filePath = null;
					if(TYPE_CONTENT_IMAGE.equals(contentType)){
						filePath = cursor.getString(1);
					}else if(TYPE_CONTENT_VOICE.equals(contentType)){
						filePath = cursor.getString(2);
					}
					TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteSingleImageAndVoiceForId", "filePath = " + filePath + "type = " + contentType);
					if(filePath != null && !StringUtils.isEmpty(filePath)){
						File file = new File(filePath);
						if(file.exists() && ImageTools.checkSDCardAvailable()){
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteSingleImageAndVoiceForId", "error, ecxception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
	}
	
	/**
	 * Builds list items from the list table using the caller's raw where and orderBy. For a row
	 * with a non-empty total_count and a positive _id, it counts the content rows, and on a
	 * mismatch it deletes the recording's rows, files and folder instead of returning it. Reading
	 * the list therefore also clears recordings whose message saves were cut short. Any exception
	 * ends the loop and returns the items gathered so far.
	 */
	public static ArrayList<RecordListItem> getRecordList(final Context context, String where, String orderBy){
		ArrayList<RecordListItem> recordList = new ArrayList<RecordListItem>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordListModel.RecordColumn.CONTENT_URL;
		Cursor cursor = null;
		try{
			cursor = resolver.query(uri, null, where, null, orderBy);
			// A null cursor throws here; the catch below turns that into an empty list.
			if(cursor.moveToFirst()){
				RecordListItem recordListItem;
				for(int i = 0; i < cursor.getCount(); i++){
					recordListItem = new RecordListItem();
					cursor.moveToPosition(i);
					
					//设置录屏列表中的头像图片地址
					String icon = cursor.getString(cursor.getColumnIndex("icon"));
					if(icon != null){
						recordListItem.setIcon(icon);
					}
					//设置录屏列表中的用户名
					String name = cursor.getString(cursor.getColumnIndex("name"));
					if(name != null){
						recordListItem.setName(name);
					}
					//设置录屏列表中的创建时间
					long created_time = cursor.getLong(cursor.getColumnIndex("created_time"));
					// A zero created_time leaves the item's time unset.
					if(created_time != 0){
						recordListItem.setCreated_time(String.valueOf(created_time));
					}
					
					int recordListId = cursor.getInt(cursor.getColumnIndex("_id"));
					// Only positive ids and user ids are copied; zero or negative values leave the
					// item's defaults.
					if(recordListId > 0){
						recordListItem.setRecordListId(recordListId);
					}
					int recordedUserId = cursor.getInt(cursor.getColumnIndex("recored_user_id"));
					if(recordedUserId > 0){
						recordListItem.setRecordedUserId(recordedUserId);
					}
					int top_value = cursor.getInt(cursor.getColumnIndex("top_value"));
					if(top_value > 0){
						recordListItem.setRecordTopValue(top_value);
					}
					
					String recordedImId = cursor.getString(cursor.getColumnIndex("recored_im_id"));
					if(recordedImId != null){
						recordListItem.setRecordedImId(recordedImId);
					}
					String recordedNickName = cursor.getString(cursor.getColumnIndex("recored_nick_name"));
					if(recordedNickName != null){
						recordListItem.setRecordNickName(recordedNickName);
					}
					
					String myUserId = cursor.getString(cursor.getColumnIndex("my_user_id"));
					if(myUserId != null && !StringUtils.isEmpty(myUserId)){
						recordListItem.setMyUserId(myUserId);
					}
					//获取录屏缓存时记录的总记录数
					if(cursor.getColumnIndex("total_count") != -1){
						String totalCount = cursor.getString(cursor.getColumnIndex("total_count"));
						if(totalCount != null && !StringUtils.isEmpty(totalCount) && recordListId > 0){
							recordListItem.setRecordCount(totalCount);
							//判断缓存的录屏记录是否完整，不完整则删除对应记录数据
							int recordedContentCount = getRecordContentCountForId(context, String.valueOf(recordListId));
							TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getRecordList", "recordContentCount = " + recordedContentCount + ", recordedCount = " + totalCount);
							// Integer.parseInt throws on non-numeric text, and the outer catch
							// then ends the whole loop; e.g. total_count "5" with 3 content rows
							// deletes the recording and skips it.
							if(Integer.parseInt(totalCount) != recordedContentCount){
								//删除DB表中数据
								deleteRecordItem(context, String.valueOf(recordListId));
								//删除文件夹数据
								deleteRecordGarbageData(String.valueOf(recordedUserId), String.valueOf(recordListId));
							}else{
								recordList.add(recordListItem);
							}
						}else{
							recordList.add(recordListItem);
						}
					}else{
						recordList.add(recordListItem);
					}
				}
			}
		}catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getRecordList", "exception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
		return recordList;
	}

	/**
	 * 根据录屏记录ID-RECORD_LIST_ID查记录数
	 */
	public static int getRecordContentCountForId(Context context, String reCordId){
		int count = 0;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		Cursor cursor = null;
		try{
			cursor = resolver.query(uri, null, "record_list_id=?", new String[]{reCordId}, null);
			count = cursor.getCount();
		}catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getRecordCountForId", "exception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
		return count;
	}
	
	
	/**
	 * 根据录屏记录ID清除建立该记录过程中产生的垃圾文件
	 */
	public static void deleteRecordGarbageData(String recoredUserId, String recordListId){
		// Builds base/recoredUserId/recordListId, for example ".../dorberix/record/15/42".
		String recordFilePath = Environment.getExternalStorageDirectory() + SAVE_RECORD_BASE_PATH + recoredUserId + "/" + recordListId;
		TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "deleteRecordGarbageData", "recordFilePath = " + recordFilePath);
		// deleteFile does nothing when the path is neither a file nor a directory, so a missing
		// folder is not an error.
		File recordFileList = new File(recordFilePath);
		deleteFile(recordFileList);
	}
	
	/**
	 * 递归删除文件夹
	 */
	private static void deleteFile(File file){
		if(file.isFile()){
			file.delete();
		}else if(file.isDirectory()){
			File[] files = file.listFiles();
            // listFiles returns null on an I/O error; that case, like an empty folder, deletes the
            // directory directly.
            if(files==null || files.length==0) {
            	file.delete();
            }else{
            	for(int i = 0; i < files.length; i++){
            		deleteFile(files[i]);
            	}
            	file.delete();
            }
		}
	}
	/**
	 * 更新录屏列表项
	 * @param context
	 * @return void
	 */
	public static void updateRecordContent(Context context, ContentValues values, String where){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordListModel.RecordColumn.CONTENT_URL;
		resolver.update(uri, values, where, null);
	}
	
	/**
	 * 获取某次录屏记录的内容（包括文字、图片、音频，内容）
	 */
	public static ArrayList<RecordItem> getRecordForId(Context context, String reCordId){
		ArrayList<RecordItem> recordList = new ArrayList<RecordItem>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		Cursor cursor = null;
		try{
			cursor = resolver.query(uri, null, "record_list_id=?", new String[]{reCordId}, null);
			if(cursor.moveToFirst()){
				RecordItem recordItem;
				for(int i = 0; i < cursor.getCount(); i++){
					recordItem = new RecordItem();
					cursor.moveToPosition(i);
					
					//录屏记录ID-RECORD_LIST_ID
					int reCordListId = cursor.getInt(cursor.getColumnIndex("record_list_id"));
					recordItem.setRecordId(reCordListId);
					String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
					if(contentType != null){
						recordItem.setContentType(contentType);
					}
					
					String msgText = cursor.getString(cursor.getColumnIndex("message_text"));
					if(msgText != null){
						recordItem.setMsgText(msgText);
					}
					String msgImg = cursor.getString(cursor.getColumnIndex("message_image"));
					if(msgImg != null){
						recordItem.setMsgImg(msgImg);
					}
					String msgVoice = cursor.getString(cursor.getColumnIndex("message_voice"));
					if(msgVoice != null){
						recordItem.setMsgVoice(msgVoice);
					}
					String msgTime = cursor.getString(cursor.getColumnIndex("message_time"));
					if(msgTime != null){
						recordItem.setMsgTime(msgTime);
					}
					int voice_time = cursor.getInt(cursor.getColumnIndex("message_voice_time"));
					recordItem.setVoiceTime(voice_time);
					//录屏记录内容ID
					int recordContentId = cursor.getInt(cursor.getColumnIndex("_id"));
					TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getRecordForId", "recordContentId = " + recordContentId);
					// This _id is the value deleteRecordContentItem expects as
					// recordContentItemId.
					recordItem.setId(recordContentId);
					recordList.add(recordItem);
				}
			}
		}catch (Exception e) {
			TConstants.printError("读取录屏课件错误："+e.getMessage());
			e.printStackTrace();
		}finally{
			if(cursor != null)cursor.close();
		}
		return recordList;
	}

	/**
	 * 获取多次录屏记录的内容（包括文字、图片、音频，内容）
	 */
	public static ArrayList<RecordItem> getRecordForId(Context context, String[] reCordId){

		ArrayList<RecordItem> recordList = new ArrayList<RecordItem>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		Cursor cursor = null;

		String where = "";

		// Builds one placeholder per id, joined with "or"; e.g. three ids give "record_list_id=?
		// or record_list_id=? or record_list_id=?". An empty array leaves where as an empty
		// string.
		for(int i = 0; i< reCordId.length; i++){
			TConstants.printTag(" record : " + reCordId[i]);
			if(i < reCordId.length -1) {
				where = where + "record_list_id=? or ";
			}else {
				where = where + "record_list_id=?";
			}
		}
		TConstants.printTag("where sql : " + where);

		try{
			// The id array is passed as the selection arguments, so the number of placeholders
			// always equals the number of ids.
			cursor = resolver.query(uri, null, where, reCordId, null);
			if(cursor.moveToFirst()){
				RecordItem recordItem;
				for(int i = 0; i < cursor.getCount(); i++){
					recordItem = new RecordItem();
					cursor.moveToPosition(i);

					//录屏记录ID-RECORD_LIST_ID
					int reCordListId = cursor.getInt(cursor.getColumnIndex("record_list_id"));
					recordItem.setRecordId(reCordListId);
					String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
					if(contentType != null){
						recordItem.setContentType(contentType);
					}

					String msgText = cursor.getString(cursor.getColumnIndex("message_text"));
					if(msgText != null){
						recordItem.setMsgText(msgText);
					}
					String msgImg = cursor.getString(cursor.getColumnIndex("message_image"));
					if(msgImg != null){
						recordItem.setMsgImg(msgImg);
					}
					String msgVoice = cursor.getString(cursor.getColumnIndex("message_voice"));
					if(msgVoice != null){
						recordItem.setMsgVoice(msgVoice);
					}
					String msgTime = cursor.getString(cursor.getColumnIndex("message_time"));
					if(msgTime != null){
						recordItem.setMsgTime(msgTime);
					}
					int voice_time = cursor.getInt(cursor.getColumnIndex("message_voice_time"));
					recordItem.setVoiceTime(voice_time);

					recordList.add(recordItem);
				}
			}
		}catch (Exception e) {
			TConstants.printError("读取录屏课件错误："+e.getMessage());
			e.printStackTrace();
		}finally{
			if(cursor != null)cursor.close();
		}
		return recordList;
	}

	/**
	 * 读取旧表（升级时的临时表）中的录屏列表，表中没有的字段不设置
	 */
	public static ArrayList<RecordListItem> getOldRecordList(SQLiteDatabase db, String table, String where, String[] args){
		ArrayList<RecordListItem> recordList = new ArrayList<RecordListItem>();
		Cursor cursor = null;
		try{
			cursor = db.query(table, null, where, args, null, null, null);
			// moveToNext starts from before the first row, so every row is visited, and an empty
			// table gives an empty list.
			while(cursor.moveToNext()){
				RecordListItem recordListItem = new RecordListItem();
				recordListItem.setRecordListId(getInt(cursor, RecordListModel.RecordColumn._ID));
				recordListItem.setMyUserId(getString(cursor, RecordListModel.RecordColumn.MY_USER_ID));
				recordListItem.setRecordedUserId(getInt(cursor, RecordListModel.RecordColumn.RECORED_USER_ID));
				recordListItem.setIcon(getString(cursor, RecordListModel.RecordColumn.RECORD_ICON));
				recordListItem.setName(getString(cursor, RecordListModel.RecordColumn.RECORD_NAME));
				recordListItem.setDuration(getString(cursor, RecordListModel.RecordColumn.RECORD_DURATION));
				recordListItem.setRecordTopValue(getInt(cursor, RecordListModel.RecordColumn.RECORD_TOP_VALUE));
				recordListItem.setRecordedImId(getString(cursor, RecordListModel.RecordColumn.RECORDED_IM_ID));
				recordListItem.setRecordNickName(getString(cursor, RecordListModel.RecordColumn.RECORDED_NICK_NAME));
				recordListItem.setCreated_time(getString(cursor, RecordListModel.RecordColumn.RECORD_CREATED_TIME));
				recordListItem.setRecordCount(getString(cursor, RecordListModel.RecordColumn.RECORD_TOTAL_COUNT));
				recordListItem.setUploaded(getString(cursor, RecordListModel.RecordColumn.RECORD_UPLOAD_FLAG));
				recordList.add(recordListItem);
			}
		}catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getOldRecordList", "exception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
		return recordList;
	}

	/**
	 * Returns null when the column is not in the cursor.
	 */
	private static String getString(Cursor cursor, String column){
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}

	/**
	 * Returns 0 when the column is not in the cursor.
	 */
	private static int getInt(Cursor cursor, String column){
		int index = cursor.getColumnIndex(column);
		return index == -1 ? 0 : cursor.getInt(index);
	}

	/**
	 * 根据录屏记录ID查上传标志（upload_flag），没有则返回null
	 */
	public static String getRecordUploadFlagForId(Context context, String reCordId){
		String uploadFlag = null;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = RecordListModel.RecordColumn.CONTENT_URL;
		Cursor cursor = null;
		try{
			cursor = resolver.query(uri, new String[]{RecordListModel.RecordColumn.RECORD_UPLOAD_FLAG}, "_id = ?", new String[]{reCordId}, null);
			if(cursor.moveToFirst()){
				uploadFlag = cursor.getString(0);
			}
		}catch (Exception e) {
			TConstants.printLogD(OperateRecordMessageToDB.class.getSimpleName(), "getRecordUploadFlagForId", "exception = " + e.getMessage());
		}finally{
			if(cursor != null)cursor.close();
		}
		return uploadFlag;
	}

	/**
	 * Replaces any earlier callback; passing null stops error reports from the save helpers.
	 */
	public static void setSaveRecordCallback(SaveRecordCallback saveRecordCallback){
		mSaveRecordCallback = saveRecordCallback;
	}
	
	/**
	 * The save helpers pass a user-facing Chinese error text to onSaveCallback.
	 */
	public interface SaveRecordCallback{
		public void onSaveSuccess();
		public void onSaveCallback(String errorInfo);
	}
}
