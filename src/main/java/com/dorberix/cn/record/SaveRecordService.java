/*
 * Saves a chat conversation passed in an Intent as a stored record. A list-item row is created
 * first, and text is kept as it is. Image and voice content is copied to external storage on a
 * pool of ten threads. Then one content row per message is inserted through a ContentResolver.
 * Each message reports through updateSuccessNum and updateFinishedNum, which share two counters, a
 * position-to-content map and the mMessages lock. Rows are written only once every message has
 * succeeded. A failed file save shuts the pool down, and a failure or cancel leads to cleanup.
 * Results reach the caller through a static callback.
 */
package com.dorberix.cn.record;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.model.RecordContentModel;
import com.dorberix.cn.talk.util.ImageTools;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveRecordService extends Service {

	/**
	 * Root under external storage; files go to <root><recorded user id>/<list item id>/<type>/
	 * with type image or voice.
	 */
	public static final String SAVE_RECORD_BASE_PATH = "/dorberix/record/";
	public static final String TYPE_CONTENT_TEXT = "text";
	public static final String TYPE_CONTENT_IMAGE = "image";
	public static final String TYPE_CONTENT_VOICE = "voice";
	/**
	 * Number of pool threads copying image and voice content at the same time.
	 */
	private static final int FIXED_THREAD_COUNT = 10;
	/**
	 * Messages whose content is ready (text, a saved path, or nothing for other kinds); saveRecord
	 * runs when it reaches mRecordCount.
	 */
	private Integer mSuccessNum = 0;
	private ExecutorService mExecutorService;
	/**
	 * Messages handled whether or not they succeeded; a value above mSuccessNum means some save
	 * failed.
	 */
	private Integer mFinishedNum = 0;
	/**
	 * Also the lock object for both counters and mMessageContentMap, since pool threads update
	 * them.
	 */
	private ArrayList<Message> mMessages;
	private int mRecordCount;
	private String mLoginerUserId;
	private String mRecordedUserId;
	private String mRecordedPhotoPath;
	private String mRecordName;
	private String mRecordContinueTime;
	private String mRecordedNickName;
	private String mRecordedIMId;
	/**
	 * Maps a message's index to its text or saved file path; saveMessageToDB reads image and voice
	 * paths from it.
	 */
	private HashMap<Integer, String> mMessageContentMap;
	/**
	 * Set by cancelSaveRecordFromMainUI; it stops further scheduling, blocks saveRecord and makes
	 * the next finished message trigger cleanup.
	 */
	private boolean mCancelFlag = false;
	private boolean mSavedSuccess = false;
	
	/**
	 * Id of this save's list-item row; it stays 0 until onBind creates the row, and saveRecord
	 * writes nothing while it is 0 or less.
	 */
	private long mRecordListItemId;
	/**
	 * Static, so every instance of the service shares one callback.
	 */
	private static OperateRecordMessageToDB.SaveRecordCallback mSaveRecordCallback;


	@Override
	public IBinder onBind(Intent intent) {
		
		Notification notification = new Notification();
		startForeground(0, notification);
		
		TConstants.printLogD(SaveRecordService.class.getSimpleName(), "onBind", "intent = " + intent);
		if (intent != null) {
			// Counters, pool and map are rebuilt on each bind so a new record starts counting from
			// zero.
			mSuccessNum = 0;
			mFinishedNum = 0;
			mMessages = intent.getParcelableArrayListExtra("record_messages");
			mExecutorService = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
			mMessageContentMap = new HashMap<Integer, String>();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mLoginerUserId = bundle.getString("loginer_user_id");
				mRecordedUserId = bundle.getString("recorded_user_id");
				mRecordedPhotoPath = bundle.getString("recorded_photo_path");
				mRecordName = bundle.getString("record_name");
				mRecordContinueTime = bundle.getString("recorded_continue_time");
				mRecordedNickName = bundle.getString("record_nick_name");
				mRecordedIMId = bundle.getString("record_im_id");
			}

			if (mMessages != null) {
				mRecordCount = mMessages.size();
				// Only text, image and voice messages get a row, so only they are in the stored total.
				int storedCount = 0;
				for (Message message : mMessages) {
					MessageContent content = message.getContent();
					if (content instanceof TextMessage || content instanceof ImageMessage || content instanceof VoiceMessage) {
						storedCount++;
					}
				}
				
				// The row is created before any file is saved because its id is part of every
				// saved file's directory.
				mRecordListItemId = OperateRecordMessageToDB.saveRecordListItemToDB(SaveRecordService.this, 
																					mLoginerUserId, 
																					mRecordedUserId, 
																					mRecordedPhotoPath, 
																					mRecordName,
																					mRecordContinueTime, 
																					mRecordedNickName, 
																					mRecordedIMId, 
																					String.valueOf(storedCount));
				try {
					// Text and other kinds are counted at once on this thread while image and
					// voice go to the pool; scheduling stops once a task has shut the pool down or
					// the save is cancelled.
					for (int i = 0; i < mRecordCount; i++) {
						if (mExecutorService.isShutdown() || mCancelFlag) {
							break;
						}
						Message message = mMessages.get(i);
						MessageContent content = message.getContent();
						
						if (content instanceof TextMessage) {
							updateSuccessNum(i, ((TextMessage) content).getContent());
							updateFinishedNum();
							
						} else if (content instanceof ImageMessage) {
							mExecutorService.submit(new SaveRecordTask(message, i));
							
						} else if (content instanceof VoiceMessage) {
							mExecutorService.submit(new SaveRecordTask(message, i));

						} else {
							// Other kinds have no file or row and are counted as done.
							updateSuccessNum(i, null);
							updateFinishedNum();
						}
						
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while scheduling is reported to the caller; tasks already
					// submitted keep running.
					if (mSaveRecordCallback != null) {
						mSaveRecordCallback.onSaveCallback("保存课件失败, 请重新保存");
					}
				}
			}
		}

		return new MyBinder();
	}

	@Override
	public void onDestroy() {
		if (mExecutorService != null) {
			// shutdown still lets queued tasks start, but each one checks isShutdown first and
			// returns without saving.
			mExecutorService.shutdown();
		}
		super.onDestroy();
	}

	public class MyBinder extends Binder {
		public SaveRecordService getService() {
			return SaveRecordService.this;
		}
	}

	/**
	 * Schedules the same work as onBind but creates no list-item row, so mRecordListItemId keeps
	 * any earlier value and, while it is 0, saveRecord writes no rows.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TConstants.printLogD(SaveRecordService.class.getSimpleName(), "onStartCommand", "intent = " + intent);
		if (intent != null) {
			mSuccessNum = 0;
			mFinishedNum = 0;
			mExecutorService = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
			mMessages = intent.getParcelableArrayListExtra("record_messages");
			mMessageContentMap = new HashMap<Integer, String>();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mLoginerUserId = bundle.getString("loginer_user_id");
				mRecordedUserId = bundle.getString("recorded_user_id");
				mRecordedPhotoPath = bundle.getString("recorded_photo_path");
				mRecordName = bundle.getString("record_name");
				mRecordContinueTime = bundle.getString("recorded_continue_time");
				mRecordedNickName = bundle.getString("record_nick_name");
				mRecordedIMId = bundle.getString("record_im_id");
			}

			if (mMessages != null) {
				mRecordCount = mMessages.size();
				
				for (int i = 0; i < mRecordCount; i++) {
					// Unlike onBind, a shutdown or cancel returns from the method at once.
					if (mExecutorService.isShutdown() || mCancelFlag) {
						return super.onStartCommand(intent, flags, startId);
					}
					Message message = mMessages.get(i);
					MessageContent content = message.getContent();

					if (content instanceof TextMessage) {
						updateSuccessNum(i, ((TextMessage) content).getContent());
						updateFinishedNum();

					} else if (content instanceof ImageMessage) {
						mExecutorService.submit(new SaveRecordTask(message, i));

					} else if (content instanceof VoiceMessage) {
						mExecutorService.submit(new SaveRecordTask(message, i));
					} else {
						updateSuccessNum(i, null);
						updateFinishedNum();
					}

				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Saves one image or voice message on a pool thread; a null or empty path counts as finished
	 * but not as a success.
	 */
	private class SaveRecordTask implements Callable<String> {
		private Message message;
		private int position;

		public SaveRecordTask(Message message, int position) {
			this.message = message;
			this.position = position;
		}

		@Override
		public String call() throws Exception {
			// Tasks still queued after a failure end here without touching either counter.
			if (mExecutorService.isShutdown()) {
				return null;
			}

			MessageContent content = message.getContent();
			if (content instanceof ImageMessage) {
				String fileName = saveImageMessageToSDcard(SaveRecordService.this, message, position);
				if (fileName != null && !StringUtils.isEmpty(fileName)) {
					updateSuccessNum(position, fileName);
				}
				updateFinishedNum();
			} else if (content instanceof VoiceMessage) {
				String fileName = saveVoiceMessageToSDcard(SaveRecordService.this, (VoiceMessage) content, position);
				if (fileName != null && !StringUtils.isEmpty(fileName)) {
					updateSuccessNum(position, fileName);
				}
				updateFinishedNum();
			}

			return null;
		}

	}
	
	/**
	 * Writes one image to the record's image directory, trying the local file, then the remote
	 * URI, then the thumbnail; it returns the saved path, or null after reporting the error and
	 * shutting the pool down.
	 */
	private String saveImageMessageToSDcard(Context context, Message message, int position) {
		String saveImagePath = null;
		boolean success = false;
		if (!ImageTools.checkSDCardAvailable()) {
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveMessageImageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveCallback("SD卡不可用");
			}
			// Shutting the pool down makes queued tasks return early and lets updateFinishedNum
			// start cleanup.
			mExecutorService.shutdown();
			return null;
		}
		
		if (!ImageTools.haveEnoughVolumeOnSDcard(context)) {
			 TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveImageMessageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			 if (mSaveRecordCallback != null) {
			 	mSaveRecordCallback.onSaveCallback("SD卡空间不足，请腾出空间后再试");
			 }
			mExecutorService.shutdown();
			return null;
		}

		// For example, <external storage>/dorberix/record/<recorded user id>/<list item id>/image/.
		String pathName = Environment.getExternalStorageDirectory() + SAVE_RECORD_BASE_PATH + mRecordedUserId + "/" + mRecordListItemId + "/" + TYPE_CONTENT_IMAGE + "/";
		// The nanosecond stamp keeps names apart when several images are saved within one second,
		// giving <yyyy-MM-dd-HH-mm-ss>_<nanoTime>.
		long nanoTime = System.nanoTime();
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String dateStr = simpleDateFormat.format(date);
		String fileName = new StringBuilder(dateStr).append("_").append(String.valueOf(nanoTime)).toString();
		ImageMessage imageMessage = (ImageMessage) message.getContent();
		
		String localImagePath = "";
		if (imageMessage.getLocalUri() != null) {
			// strip the "file://" scheme prefix
			localImagePath = imageMessage.getLocalUri().toString().substring(7);
		}
		Bitmap bitmap = ImageTools.getPhotoFromSDCard(localImagePath);
		if (bitmap != null) {
			success = ImageTools.savePhotoToSDCard(context, bitmap, pathName, fileName);
		} else {
			// Reached only when the local file could not be decoded; the stream and the bitmap are
			// released in finally whatever happens.
			if (imageMessage.getRemoteUri() != null) {
				Bitmap remoteBitmap = null;
				InputStream remoteStream = null;
				try {
					remoteStream = new URL(imageMessage.getRemoteUri().toString()).openStream();
					remoteBitmap = BitmapFactory.decodeStream(remoteStream);
					if (remoteBitmap != null) {
						success = ImageTools.savePhotoToSDCard(context, remoteBitmap, pathName, fileName);
					}
				} catch (Exception e) {
					TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveMessageImageToSDcard", "exception = " + e.getMessage());
					e.printStackTrace();
				} finally {
					if (remoteBitmap != null) {
						remoteBitmap.recycle();
					}
					if (remoteStream != null) {
						try {
							remoteStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// With no remote URI the thumbnail's local file is the last source, and
				// substring(7) drops the same scheme prefix as above.
				String thumImagePath = imageMessage.getThumUri().toString().substring(7);
				Bitmap thumBitmap = ImageTools.getPhotoFromSDCard(thumImagePath);
				if (thumBitmap != null) {
					success = ImageTools.savePhotoToSDCard(context, thumBitmap, pathName, fileName);
					thumBitmap.recycle();
				}
			}
		}
		
		if (bitmap != null) {
			bitmap.recycle();
		}
		
		if (!success) {
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveImageMessageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveCallback("保存图片失败");
			}
			mExecutorService.shutdown();
			return null;
		}

		// The returned path adds .png to the name given to savePhotoToSDCard.
		saveImagePath = pathName + fileName + ".png";
		return saveImagePath;

	}

	/**
	 * Copies one voice file into the record's voice directory and returns the copy's path, or null
	 * after reporting the error and shutting the pool down.
	 */
	private String saveVoiceMessageToSDcard(Context context, VoiceMessage voiceMessage, int position) {
		String savedPath = null;
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean success = false;

		if (!ImageTools.checkSDCardAvailable()) {
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveCallback("SD卡不可用");
			}
			mExecutorService.shutdown();
			return null;
		}

		String pathName = Environment.getExternalStorageDirectory() + SAVE_RECORD_BASE_PATH + mRecordedUserId + "/" + mRecordListItemId + "/" + TYPE_CONTENT_VOICE + "/";
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String dateStr = simpleDateFormat.format(date);
		String voiceFileName = voiceMessage.getUri().getLastPathSegment();
		// The name keeps the source file's last path segment after a timestamp, as in
		// <yyyy-MM-dd-HH-mm-ss>_<source name>.
		String fileName = new StringBuilder(dateStr).append("_").append(voiceFileName).toString();
		if (ImageTools.haveEnoughVolumeOnSDcard(context)) {
			File directory = new File(pathName);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			
			String voiceFilePath = voiceMessage.getUri().getPath();
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToDB", "voiceFilePath = " + voiceFilePath);
			File voiceFile = new File(voiceFilePath);
			if (!voiceFile.exists()) {
				TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToDB", "录音文件不存在");
				if (mSaveRecordCallback != null) {
					mSaveRecordCallback.onSaveCallback("录音文件不存在, 无法保存");
				}
				mExecutorService.shutdown();
				return null;
			}
			try {
				in = new FileInputStream(voiceFilePath);
				out = new FileOutputStream(new StringBuilder(pathName).append(fileName).toString());
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at the end of the file.
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.flush();
				success = true;
			} catch (Exception e) {
				TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToDB", "exception = " + e.getMessage());
				e.printStackTrace();
				success = false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveCallback("SD卡空间不足，请腾出空间后再试");
			}
			mExecutorService.shutdown();
			return null;
		}

		if (!success) {
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveVoiceMessageToSDcard", "mSaveRecordCallback = " + mSaveRecordCallback);
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveCallback("保存录音失败");
			}
			mExecutorService.shutdown();
			return null;
		}

		savedPath = pathName + fileName;
		return savedPath;
	}

	/**
	 * Inserts one content row for a message under recordListId and returns whether the message was
	 * handled; image and voice need a path stored in mMessageContentMap at the same position, else
	 * no row is written and false is returned.
	 */
	public boolean saveMessageToDB(Context context, Message message, long recordListId, int position) {
		boolean success = false;
		MessageContent content = message.getContent();
		
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = RecordContentModel.ContentColumn.CONTENT_URI;
		
		ContentValues values = new ContentValues();
		
		values.put("record_list_id", recordListId);
		values.put("recorded_user_id", message.getTargetId());
		values.put("message_time", message.getReceivedTime());

		TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveMessageToDB", "content = " + message.getContent());
		if (content instanceof TextMessage) {
			values.put("content_type", TYPE_CONTENT_TEXT);
			values.put("message_text", ((TextMessage) content).getContent());
			contentResolver.insert(uri, values);
			success = true;
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveMessageToDB", "content = " + ((TextMessage) content).getContent());

		} else if (content instanceof ImageMessage) {
			// The key is the message's index in mMessages, as stored by updateSuccessNum.
			String imagePathName = mMessageContentMap.get(position);
			if (imagePathName != null) {
				values.put("content_type", TYPE_CONTENT_IMAGE);
				values.put("message_image", imagePathName);
				contentResolver.insert(uri, values);
				success = true;
			} else {
				success = false;
			}
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "saveMessageToDB", "imagePathName = " + imagePathName);

		} else if (content instanceof VoiceMessage) {
			String savedVoiceFilePath = mMessageContentMap.get(position);
			String rongVoicePathName = ((VoiceMessage) content).getUri().getPath();
			Uri rongVoiceUri = ((VoiceMessage) content).getUri();
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), 
								 "saveMessageToDB", 
								 "rongVoicePathName = " + rongVoicePathName
								 + ", rongVoiceUri = " + rongVoiceUri.toString()
								 + ", savedVoiceFilePath = " + savedVoiceFilePath);
			if (savedVoiceFilePath != null) {
				values.put("content_type", TYPE_CONTENT_VOICE);
				values.put("message_voice", savedVoiceFilePath);
				values.put("message_voice_time", ((VoiceMessage) content).getDuration());
				contentResolver.insert(uri, values);
				success = true;
			} else {
				success = false;
			}
		} else {
			// Other kinds are skipped without a row.
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Writes rows in message order and stops at the first message that returns false, so rows
	 * inserted before it remain; onSaveSuccess is called only when every message succeeded.
	 */
	private void saveRecord() {
		if (mRecordListItemId <= 0) {
			return;
		}
		boolean success = false;
		for (int i = 0; i < mMessages.size(); i++) {
			success = saveMessageToDB(this, mMessages.get(i), mRecordListItemId, i);
			if (!success) {
				break;
			}
		}
		
		if (success) {
			if (mSaveRecordCallback != null) {
				mSaveRecordCallback.onSaveSuccess();
				// mSavedSuccess is set only when a callback is present.
				mSavedSuccess = true;
			}

		}
	}
	
	/**
	 * Until a callback is set, errors and success are only logged.
	 */
	public static void setSaveRecordCallback(OperateRecordMessageToDB.SaveRecordCallback saveRecordCallback) {
		mSaveRecordCallback = saveRecordCallback;
	}

	/**
	 * Called once per message, on this thread or a pool thread. Example: for a text, an image and
	 * a voice message (mRecordCount 3), the text makes the count 1 and the saved image makes it 2.
	 * The saved voice makes it 3, which equals the total and runs saveRecord inside the lock
	 * before that message's updateFinishedNum.
	 */
	private void updateSuccessNum(int position, String content) {
		synchronized (mMessages) {
			mSuccessNum++;
			mMessageContentMap.put(position, content);
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), "updateSuccessNum", "mSuccessNum = " + mSuccessNum + ", mRecordCount = " + mRecordCount + ", mCancelFlag = " + mCancelFlag);
			// The cancel check keeps a cancelled save from writing rows even when every message
			// succeeded.
			if (mSuccessNum.intValue() == mRecordCount && !mCancelFlag) {
				saveRecord();
			}
		}
	}

	/**
	 * Runs cleanup when some message failed once all have finished or after a shutdown, or at any
	 * time once cancelled. Example: with 3 messages the text succeeds (success 1, finished 1),
	 * then the image fails and shuts the pool down, so finished is 2 while success is 1 and
	 * deleteRecordFile runs.
	 */
	private void updateFinishedNum() {
		synchronized (mMessages) {
			mFinishedNum++;
			TConstants.printLogD(SaveRecordService.class.getSimpleName(), 
								 "updateFinishedNum", 
								 "mSuccessNum = " + mSuccessNum 
								 + " , mFinishedNum = " + mFinishedNum 
								 + ", mRecordCount = " + mRecordCount
								 + ", mCancelFlag = " + mCancelFlag);
			if (((mFinishedNum.intValue() == mRecordCount || mExecutorService.isShutdown()) && mSuccessNum < mFinishedNum) || mCancelFlag) {
				//删除无效的数据，文件
				deleteRecordFile();
			}
		}
	}

	/**
	 * Passes the recorded user id and this save's list-item id to OperateRecordMessageToDB for
	 * cleanup.
	 */
	private void deleteRecordFile() {
		OperateRecordMessageToDB.deleteRecordGarbageData(mRecordedUserId, String.valueOf(mRecordListItemId));
	}
	
	/**
	 * Sets the cancel flag and deletes the list-item row if one was created; tasks already running
	 * still finish, and their updateFinishedNum call sees the flag and runs cleanup.
	 */
	public void cancelSaveRecordFromMainUI() {
		TConstants.printLogD(SaveRecordService.class.getSimpleName(), "cancelSaveRecordFromMainUI", "");
		mCancelFlag = true;
		if (mRecordListItemId > 0) {
			//删除数据库里的相关记录
			OperateRecordMessageToDB.deleteRecordItem(SaveRecordService.this, String.valueOf(mRecordListItemId));
		}
		
	}

}
