/*
 * Shows a photo grid from the device media store, lets the user filter it by folder, and continues
 * with the pictures the user picked. initView sets up the views and listeners, then
 * getDataFromMedia loads the folders asynchronously. Its callback stores them in dirsList and
 * calls updateList, which merges or selects folder media and feeds the grid adapter.
 * currentChoseDoc and doesShowChoseDoc are shared state: index 0 means all folders, index n means
 * dirsList entry n-1, and the flag tracks whether the folder overlay is open. Selection state
 * lives in the PickerManager singleton, and the grid adapter reports changes to it through
 * onItemSelected.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.library.custom.SpacesItemDecoration;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.imageview.glide.config.GlobalConfig;
import com.calretix.library.utils.PackageUtil;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.m_show.modify.M_SHowModifyActivity;
import com.calretix.talk.v2.m_show.new_build.M_SHowNewActivity;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.adapters.FileAdapterListener;
import com.calretix.talk.v2.photopicker.cursors.loadercallbacks.FileResultCallback;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.photopicker.models.PhotoDirectory;
import com.calretix.talk.v2.photopicker.utils.AndroidLifecycleUtils;
import com.calretix.talk.v2.photopicker.utils.MediaStoreHelper;
import com.calretix.talk.v2.pictures.new_build.PicturesNewEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class KLMPicturesDetailsActivity extends BaseActivity implements FileAdapterListener {

    /**
     * Vertical scroll distance per callback, in pixels, above which image loading is paused so
     * fast flings do not start loads for rows that are only passing by.
     */
    private static final int SCROLL_THRESHOLD = 100;

    private KLMTopBarView mTopBarView;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewDoc;
    private RelativeLayout dirListLayout;
    private List<PhotoDirectory> dirsList;
    private KLMPhotoDetailsAdapter photoGridAdapter;
    private KLMPicturesListAdapter dirAdapter;
    private KLMEduSohoIconTextView title;
    private KLMEduSohoIconTextView right;
    /**
     * Selected folder row: 0 for the merged view of every folder, otherwise one more than the
     * index into dirsList, matching the row numbers in KLMPicturesListAdapter.
     */
    private int currentChoseDoc = 0;
    /**
     * True while the folder list overlay is visible; the title arrow, back handling and continue
     * handling all depend on it.
     */
    private boolean doesShowChoseDoc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait unless the picker was configured to allow rotation.
        if (!PickerManager.getInstance().isEnableOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_klm_pictures_details;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        dirListLayout = (RelativeLayout) findViewById(R.id.act_klmpictures_doc_recycler_layout);
        // Tapping the folder overlay layout closes it without changing the selected folder.
        dirListLayout.setOnClickListener(v -> showDirList(false));

        mTopBarView = (KLMTopBarView) findViewById(R.id.act_klmpictures_details_topbar);
        recyclerView = (RecyclerView) findViewById(R.id.act_klmpictures_details_recycler);
        recyclerViewDoc = (RecyclerView) findViewById(R.id.act_klmpictures_doc_recycler);
        title = (KLMEduSohoIconTextView) findViewById(R.id.act_klmpictures_title);
        right = (KLMEduSohoIconTextView) findViewById(R.id.act_klmpictures_right);
        title.setOnClickListener(v -> onTitleClick());
        right.setOnClickListener(v -> onContinueClick());

        StaggeredGridLayoutManager horizontal = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        horizontal.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(horizontal);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        if (PackageUtil.doesKLMApp(this)) {
            title.setTextColor(getResources().getColor(R.color.klm_333));
        } else {
            title.setTextColor(getResources().getColor(R.color.white));
        }

        if (AppInitData.getInstance().doesKLMApp()) {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        setTopBarRightNum(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pauses the shared image loader during fast scrolling and resumes it once the
                // per-event movement drops to the threshold or below, or when scrolling stops.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    GlobalConfig.getLoader().pause();
                } else {
                    resumeRequestsIfNotDestroyed();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeRequestsIfNotDestroyed();
                }
            }
        });
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        // Loading starts last so that the views and listeners the callback touches are already set
        // up.
        getDataFromMedia();
    }

    /**
     * Builds the title from the selected folder's name, or the fixed all-photos label for index 0,
     * followed by an up arrow glyph while the folder list is open and a down arrow otherwise.
     */
    private void setTitleDes() {
        String desString;
        if (currentChoseDoc == 0) {
            desString = "相机胶卷";
        } else {
            desString = dirsList.get(currentChoseDoc - 1).getName();
        }
        if (doesShowChoseDoc) {
            desString += getResources().getString(R.string.icon_up);
        } else {
            desString += getResources().getString(R.string.icon_down);
        }
        title.setText(desString);
    }

    /**
     * Toggles the folder overlay. When opening, it creates the folder adapter on first use;
     * otherwise it hands the adapter the current dirsList and selection so the highlighted row
     * matches currentChoseDoc.
     */
    private void onTitleClick() {
        doesShowChoseDoc = !doesShowChoseDoc;
        if (doesShowChoseDoc) {
            LinearLayoutManager linear = new LinearLayoutManager(this);
            recyclerViewDoc.setLayoutManager(linear);
            recyclerViewDoc.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDoc.addItemDecoration(new SpacesItemDecoration(0));
            if (dirAdapter == null) {
                dirAdapter = new KLMPicturesListAdapter(KLMPicturesDetailsActivity.this, dirsList, new KLMPicturesListAdapter.KLMPicturesListListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Adapter rows use the same numbering as currentChoseDoc, so the position
                        // is stored unchanged; with three folders, row 2 shows dirsList.get(1).
                        currentChoseDoc = pos;
                        updateList(currentChoseDoc);
                        showDirList(false);
                    }
                }, currentChoseDoc);
                recyclerViewDoc.setAdapter(dirAdapter);
            } else {
                dirAdapter.setListChanged(dirsList, currentChoseDoc);
            }
            showDirList(true);
        } else {
            showDirList(false);
        }
    }

    /**
     * Keeps the flag, the overlay visibility and the title arrow in step.
     */
    private void showDirList(boolean doesShow) {
        doesShowChoseDoc = doesShow;
        if (doesShowChoseDoc) {
            dirListLayout.setVisibility(View.VISIBLE);
        } else {
            dirListLayout.setVisibility(View.GONE);
        }
        setTitleDes();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list; only when the list is closed does it clear picker
        // state and close the screen.
        if (doesShowChoseDoc) {
            showDirList(false);
        } else {
            PickerManager.getInstance().onBackClean();
            finish();
        }
    }

    private void onContinueClick() {
        if (doesShowChoseDoc) {
            showDirList(false);
        } else {
            // Does nothing until at least one item is selected.
            if (PickerManager.getInstance().getCurrentCount() > 0) {

                // For choose type 1, PickerManager copies the existing data and the flow moves to
                // the M_SHow modify or new screen, depending on where it started, and this screen
                // finishes.
                if (PickerManager.getInstance().getChoseType() == 1) {
                    PickerManager.getInstance().copyAlreadyHasData();
                    Intent mIntent = new Intent();
                    if (PickerManager.getInstance().isDoesFromModify()) {
                        mIntent.setClass(KLMPicturesDetailsActivity.this, M_SHowModifyActivity.class);
                    } else {
                        mIntent.setClass(KLMPicturesDetailsActivity.this, M_SHowNewActivity.class);
                    }
                    startActivity(mIntent);
                    finish();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, PicturesNewEditActivity.class);
                    // When media already exists, pos is one past its count and the modify flag is
                    // set, so three existing items give pos 4. This branch leaves this screen on
                    // the back stack.
                    if (PickerManager.getInstance().getAlreadyMediaFiles() != null && PickerManager.getInstance().getAlreadyMediaFiles().size() > 0) {
                        mIntent.putExtra("pos", PickerManager.getInstance().getAlreadyMediaFiles().size() + 1);
                        mIntent.putExtra("modify", true);
                    }
                    if (PickerManager.getInstance().isDoesFromModify()) {
                        mIntent.putExtra("modify", true);
                        mIntent.putExtra("frommodify", true);
                    }
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * The label is the base text plus the count in parentheses when the count is positive, so 3
     * adds (3). The text color follows the app variant and whether anything is selected.
     */
    private void setTopBarRightNum(int selectedCount) {
        String rightString = "继续";
        if (selectedCount > 0) {
            rightString += "(" + selectedCount + ")";
        }
        right.setText(rightString);
        if (PackageUtil.doesKLMApp(this)) {
            if (selectedCount > 0) {
                right.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                right.setTextColor(getResources().getColor(R.color.klm_999));
            }
        } else {
            if (selectedCount > 0) {
                right.setTextColor(getResources().getColor(R.color.white));
            } else {
                right.setTextColor(getResources().getColor(R.color.klm_E5));
            }
        }
    }

    /**
     * Queries media-store folders asynchronously using the GIF setting from PickerManager; the
     * callback replaces dirsList and resets the view to all folders.
     */
    private void getDataFromMedia() {
        Bundle mediaStoreArgs = new Bundle();
        boolean showGif = PickerManager.getInstance().isShowGif();
        mediaStoreArgs.putBoolean("SHOW_GIF", showGif);
        mediaStoreArgs.putInt("EXTRA_FILE_TYPE", 1);
        MediaStoreHelper.getPhotoDirs(this, mediaStoreArgs, new FileResultCallback<PhotoDirectory>() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                dirsList = dirs;
                currentChoseDoc = 0;
                updateList(currentChoseDoc);
            }
        });
    }

    /**
     * Index 0, or any index past the folder count, merges every folder's media; any other index
     * takes only that folder's media.
     */
    private void updateList(int pos) {
        setTitleDes();
        ArrayList<Media> medias = new ArrayList<>();
        if (pos == 0 || pos > dirsList.size()) {
            for (int i = 0; i < dirsList.size(); i++) {
                medias.addAll(dirsList.get(i).getMedias());
            }
        } else {
            medias.addAll(dirsList.get(pos - 1).getMedias());
        }
        // Sorts by id, largest first, so ids 5, 9 and 2 appear as 9, 5, 2.
        Collections.sort(medias, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                return o2.getId() - o1.getId();
            }
        });
        if (medias.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The grid adapter is created once, bound to PickerManager's selected photos and to
            // this activity as selection listener; later calls only swap its data.
            if (photoGridAdapter != null) {
                photoGridAdapter.setData(medias);
                photoGridAdapter.notifyDataSetChanged();
            } else {
                photoGridAdapter = new KLMPhotoDetailsAdapter(KLMPicturesDetailsActivity.this, medias, PickerManager.getInstance().getSelectedPhotos(), false, KLMPicturesDetailsActivity.this);
                recyclerView.setAdapter(photoGridAdapter);
            }
        } else {
            // An empty result hides the grid instead of showing an empty adapter.
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes all load requests, unless the Activity is destroyed
     */
    private void resumeRequestsIfNotDestroyed() {
        if (AndroidLifecycleUtils.canLoadImage(this)) {
            GlobalConfig.getLoader().resume();
        }
    }

    @Override
    public void onItemSelected() {
        setTopBarRightNum(PickerManager.getInstance().getCurrentCount());
    }
}
