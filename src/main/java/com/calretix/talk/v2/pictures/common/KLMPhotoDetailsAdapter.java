/*
 * Binds a grid of picker media, with an optional camera tile at position 0 that shifts every photo
 * index by one. Each photo cell loads its thumbnail bytes, or falls back to the file path when
 * there are none. A tap on the cell or on its check mark toggles the item in the adapter's
 * selection and makes the same change in the PickerManager singleton, which also enforces the
 * maximum count. Cell size comes from the screen width, computed once in the constructor, and the
 * listener is told after every accepted toggle.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.adapters.FileAdapterListener;
import com.calretix.talk.v2.photopicker.adapters.SelectableAdapter;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.photopicker.utils.AndroidLifecycleUtils;

import java.util.ArrayList;

public class KLMPhotoDetailsAdapter extends SelectableAdapter<KLMPhotoDetailsAdapter.PhotoViewHolder, Media> {

    /**
     * getItemViewType returns the camera type only when showCamera is set and the position is 0;
     * every other position is a photo.
     */
    public static final int ITEM_TYPE_CAMERA = 100;
    public static final int ITEM_TYPE_PHOTO = 101;

    /**
     * Both the photo cells and the camera tile use this holder, since both inflate the same
     * layout.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        KLMImageView imageView;
        KLMImageView check_image;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            check_image = (KLMImageView) itemView.findViewById(R.id.check_image);
            imageView = (KLMImageView) itemView.findViewById(R.id.iv_photo);
        }
    }

    private final Context context;

    private final boolean showCamera;

    private final FileAdapterListener mListener;
    private View.OnClickListener cameraOnClickListener;
    /**
     * Side length in pixels used for image loading; set by setColumnNumber.
     */
    private int imageSize;

    public KLMPhotoDetailsAdapter(Context context, ArrayList<Media> medias, ArrayList<String> selectedPaths, boolean showCamera, FileAdapterListener photoGridAdapterListener) {
        super(medias, selectedPaths);
        this.context = context;
        this.showCamera = showCamera;
        this.mListener = photoGridAdapterListener;
        // Fixed at four columns, so each image is loaded at a quarter of the screen width.
        setColumnNumber(context, 4);
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate this layout, and onBindViewHolder decides whether a cell shows a
        // photo or the camera icon.
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_details_layout, parent, false);
        view.setTag("photo");
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            // With the camera tile shown, adapter position 3 maps to item 2 of the list.
            final Media media = getItems().get(showCamera ? position - 1 : position);
            if (AndroidLifecycleUtils.canLoadImage(holder.imageView.getContext())) {
                // In-memory thumbnail bytes are preferred. A null or zero-length array falls back
                // to loading from the file path.
                if (media.getThumb() != null && media.getThumb().length > 0) {
                    holder.imageView.setImageByteWithPlaceholder(context, media.getThumb(), 1, imageSize, imageSize);
                } else {
                    holder.imageView.setImageFilePathNoAnimal(context, media.getPath(), 1, imageSize, imageSize);
                }
            }

            // Listeners are set again on every bind because holders are recycled and must act on
            // the media now bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(holder, media);
                }
            });

            holder.check_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckImage(holder, media);
                }
            });

            // The check-mark drawable depends on the selection state and on which app variant is
            // running.
            if (isSelected(media)) {
                if (AppInitData.getInstance().doesKLMApp()) {
                    holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose));
                } else {
                    holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose_mm));
                }
            } else {
                holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_un_chose));
            }
            // Camera binding hides the check mark, so a recycled holder must have it shown again
            // here.
            holder.check_image.setVisibility(View.VISIBLE);
        } else {
            // cameraOnClickListener stays null until setCameraListener is called, and then the
            // tile click does nothing.
            holder.imageView.setImageResource(R.drawable.ic_camera);
            holder.itemView.setOnClickListener(cameraOnClickListener);
            holder.check_image.setVisibility(View.GONE);
        }
    }

    /**
     * 点击了图片
     *
     * @param holder
     * @param media
     */
    private void onItemClicked(PhotoViewHolder holder, Media media) {
        // selected is the state after the toggle. Adding is refused with a toast when
        // PickerManager says no more may be added, while removing always goes ahead.
        boolean selected = !isSelected(media);
        if (selected && !PickerManager.getInstance().shouldAdd()) {
            BaseToast.show(context, "您最多只能选择" + PickerManager.getInstance().getMaxCount() + "张");
            return;
        }
        // The adapter selection is toggled first and PickerManager then gets the same change. The
        // check mark is redrawn in place, without notifying the adapter.
        toggleSelection(media);
        if (selected) {
            PickerManager.getInstance().add(media);
            if (AppInitData.getInstance().doesKLMApp()) {
                holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose));
            } else {
                holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose_mm));
            }
        } else {
            // Deselection removes the entry from PickerManager by its path.
            PickerManager.getInstance().remove(media.getPath(), 1);
            holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_un_chose));
        }
        if (mListener != null) {
            mListener.onItemSelected();
        }
    }

    /**
     * Runs the same steps as onItemClicked, for a tap on the check mark itself.
     */
    private void onCheckImage(PhotoViewHolder holder, Media media) {
        boolean selected = !isSelected(media);
        if (selected && !PickerManager.getInstance().shouldAdd()) {
            BaseToast.show(context, "您最多只能选择" + PickerManager.getInstance().getMaxCount() + "张");
            return;
        }
        toggleSelection(media);
        if (selected) {
            PickerManager.getInstance().add(media);
            if (AppInitData.getInstance().doesKLMApp()) {
                holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose));
            } else {
                holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_chose_mm));
            }
        } else {
            PickerManager.getInstance().remove(media.getPath(), 1);
            holder.check_image.setBackground(context.getResources().getDrawable(R.drawable.image_un_chose));
        }
        if (mListener != null) {
            mListener.onItemSelected();
        }
    }

    /**
     * Divides the default display width by columnNum with integer division, dropping the
     * remainder; for example, 1080 / 4 = 270 pixels.
     */
    private void setColumnNumber(Context context, int columnNum) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics widthMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(widthMetrics);
        int widthPixels = widthMetrics.widthPixels;

        this.imageSize = widthPixels / columnNum;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the camera tile, so an empty list with the camera shown still
        // yields one item.
        return showCamera ? getItems().size() + 1 : getItems().size();
    }

    /**
     * The field is read at bind time, so the camera tile only gets this listener if it is set
     * before the tile is bound.
     */
    public void setCameraListener(View.OnClickListener cameraOnClickListener) {
        this.cameraOnClickListener = cameraOnClickListener;
    }
}
