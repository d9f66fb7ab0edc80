/*
 * Shows an upgrade prompt built from an UpdateItem and a forceUpdate flag passed in the launching
 * Intent, with the item's description listed one line per row. The upgrade button hands the item
 * to UpgradeApk to download. The activity registers itself as UpgradeApk's listener, so a finished
 * download comes back through needOpenAPK and openFile, which launch the package installer. A
 * static reference to the live instance lets finishThisActivity close it from anywhere; the
 * reference is set in InitView and cleared in onDestroy.
 */
package com.dorberix.cn.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.talk.utils.T;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新
 *
 */
public class UpgradeActivity extends WActivity implements UpgradeApk.openAPKListener {
	/**
	 * Points to the current instance only while it is alive; finishThisActivity does nothing when
	 * it is null.
	 */
	public static Activity upgradAct;
	private Context context = this;
	AllHistoryAdapter adapter;
	UpdateItem updateItem;
	String forceUpdate;// 1强制更新
	@InjectView(id = R.id.ivUpgrade, click = "btnDoClick")
	Button ivUpgrade;
	@InjectView(id = R.id.rlContent)
	RelativeLayout rlContent;
	@InjectView(id = R.id.linClose, click = "btnDoClick")
	LinearLayout linClose;
	@InjectView(id = R.id.linMain, click = "btnDoClick")
	LinearLayout linMain;
	@InjectView(id = R.id.txtUpTitle)
	TextView txtUpTitle;
	@InjectView(id = R.id.list)
	ListView list;

	@Override
	protected void InitView() {
		// Must be set before init, because init may call finishThisActivity, which reads this
		// field.
		upgradAct = this;
		init();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_upgrade_version);
	}

	@Override
	protected void initData() {
	}

	public void btnDoClick(View v) {
		if (v.getId() == R.id.linClose) {// 关闭屏幕
			finishThisActivity(1);
		} else if (v.getId() == R.id.linMain) {

		} else if (v.getId() == R.id.ivUpgrade) {// 马上更新
			// A null or empty download URL skips the download and only shows the manual-update
			// tip.
			if (updateItem.getDownUrl() != null && !updateItem.getDownUrl().equals("")) {
				try {
					if (BaseComFunc.isNetworkAvailable(context)) {
						// 加载对话框
						Context _context = context;
						// The progress dialog is built on the home activity's context when one
						// exists, because this activity is finished right after the download
						// starts and the dialog must outlive it.
						if (HomeActivity2._mainactivity != null)
							_context = HomeActivity2._mainactivity;
						UpgradeApk upgradeApk = new UpgradeApk(_context, updateItem, this);
						upgradeApk.uploadAPK();
						linMain.setVisibility(View.GONE);
						// Type 3 finishes without setting a result, while the download keeps
						// running on UpgradeApk's own thread.
						if (HomeActivity2._mainactivity != null)
							finishThisActivity(3);
					} else {
						T.show(context, "网络异常，请检测网络", Toast.LENGTH_LONG);
					}
                    if (forceUpdate.equals("1")) {
                    } else {
                    }
				} catch (Exception e) {
					BaseComFunc.ShowTipDialog("更新失败，请手动更新!", context);
				}
			} else {
				BaseComFunc.ShowTipDialog("更新失败，请手动更新!", context);
			}
		}

	}

	/**
	 * 机型按键监听
	 */
	@Override
	public void onBackPressed() {
		// Back is swallowed. In forced mode the close button is hidden, so the prompt can only be
		// left by upgrading.
		return;
	}

	/**
	 * 关闭当前activity
	 */
	public static void finishThisActivity(int type) {
		if (upgradAct == null)
			return;
		// Any type other than 3 returns RESULT_OK with the type under "closetype"; with 3 the
		// caller gets no result data.
		if (type != 3) {
			Intent intent = new Intent();
			intent.putExtra("closetype", type);
			upgradAct.setResult(RESULT_OK, intent);
		}
		upgradAct.finish();
	}

	private void init() {
		updateItem = (UpdateItem) getIntent().getSerializableExtra("UpdateItem");
		forceUpdate = getIntent().getStringExtra("forceUpdate");
		if (updateItem == null) {
			finishThisActivity(1);
			return;
		} else {
			// Both branches show the same title and list and differ only in whether the close
			// button is available.
			if (forceUpdate.equals("1")) {// 强制更新
                txtUpTitle.setText("发现新版本");
				linClose.setVisibility(View.GONE);
                normalUpdate();
			} else {// 普通更新
				txtUpTitle.setText("发现新版本");
				linClose.setVisibility(View.VISIBLE);
				normalUpdate();
			}
		}

	}

	/**
	 * 普通升级
	 */
	private void normalUpdate() {
		List<String> listTip = new ArrayList<>();
		// The description is split on newlines and blank lines are dropped, so "a\n\nb" gives two
		// rows, "a" and "b".
		String listStr[] = updateItem.getDes().split("\\n");
		for (String item : listStr) {
			if (item == null || item.equals(""))
				continue;
			listTip.add(item);
		}
		adapter = new AllHistoryAdapter(context, listTip);
		list.setAdapter(adapter);
	}

	public class AllHistoryAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private List<String> list;

		public AllHistoryAdapter(Context context, List<String> objects) {
			// getView is overridden below, so the resource id given here is never used for
			// inflating rows.
			super(context, 1, objects);
			list = objects;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and items are read from this adapter's own list, so updateListView can swap
			// the data without going through the superclass storage.
			return list.size();
		}

		public void updateListView(List<String> objects) {
			this.list = objects;
			notifyDataSetChanged();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null)
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_upgrade_content, null);
			// The holder is cached in the recycled row's tag so findViewById runs once per row
			// view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();

				holder.txtTip = (TextView) view.findViewById(R.id.txtTip);
				view.setTag(holder);
			}
			String item = list.get(position);
			holder.txtTip.setText(item);

			return view;
		}

		private class ViewHolder {
			TextView txtTip;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if no newer instance has replaced it.
		if (upgradAct == this)
			upgradAct = null;
		super.onDestroy();
	}

    @Override
    public void needOpenAPK(File file) {
        openFile(file);
    }

    /**
     * 直接打开文件
     *
     * @param apkFile
     */
    @Override
    public void openFile(File apkFile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // From Android N on, file URIs cannot be handed to other apps, so a FileProvider content
        // URI with a read grant is used; the authority string must match the app's declared
        // provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(UpgradeActivity.this, "com.dorberix.cn.provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        exit();
        finish();
    }
}
