/*
 * Shows a horizontal strip of chosen images. While fewer than maxChoose images are held, the strip
 * ends with an extra add cell. Callers push paths in through addImage, which wraps each one in an
 * ImageCommon and appends it to the adapter's list. The adapter binds each row with Glide and
 * shows or hides the add cell by comparing the list size to maxChoose. Taps on an image or on the
 * add cell go to the registered listeners, and a tap on an image's clear button removes that item
 * from the list directly.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixvovan.ecartoon.R;
import com.socks.library.KLog;

import java.io.Serializable;
import java.util.ArrayList;

public class PicRe extends RecyclerView {
  private RequestManager picLoader;
  private int dp1;
  private ReAdapter adapter;

  public PicRe(Context context) {
    this(context, null);
  }

  public PicRe(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Creates the Glide request manager, the horizontal LinearLayoutManager and the adapter up
   * front, so the setters below can hand their values to the adapter at once.
   */
  public PicRe(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    picLoader = Glide.with(context);

    setBackgroundResource(R.color.white);
    dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
      .getDisplayMetrics());

    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    setLayoutManager(manager);
    adapter = new ReAdapter();
    setAdapter(adapter);
  }

  /**
   * Only stores the new limit; isShowAdd is recomputed at the next add or remove.
   */
  public void setMaxChoose(int maxChoose) {
    adapter.setMaxChoose(maxChoose);
  }

  public void setOnAddClickListener(AddListener onAddListener) {
    adapter.setOnAddClickListener(onAddListener);
  }

  public void setOnImageSrcClickListener(ImageSrcClickListener clickListener) {
    adapter.setOnImageSrcClickListener(clickListener);
  }

  public void addImage(String path) {
    adapter.onItemAdd(path);
  }

  /**
   * Returns the adapter's own list rather than a copy, so changing it directly skips the adapter's
   * notify calls.
   */
  public ArrayList<ImageCommon> getAllImageSrc() {
    return adapter.allList;
  }

  public interface ImageSrcClickListener {
    void onImageSrcClick(ImageCommon source, int index);
  }

  /**
   * Rows 0 to size-1 are images; while isShowAdd is true, one more row at position size is the add
   * cell. Every row uses the same ImageHolder layout, and onBindViewHolder toggles its add icon or
   * image area.
   */
  private class ReAdapter extends Adapter {

    private int maxChoose = 3;

    private ArrayList<ImageCommon> allList = new ArrayList<>();
    /**
     * Field initialisers run in order, so maxChoose is already 3 here and an empty list starts
     * with the add cell shown.
     */
    private boolean isShowAdd = allList.size() < maxChoose;

    private AddListener addListener;
    private ImageSrcClickListener imageLister;

    public ReAdapter() {
    }

    /**
     * Example with maxChoose 3: two images plus the add cell make 3 rows. Adding a third image
     * sets isShowAdd to false, so row 2 turns from the add cell into the image and the count stays
     * 3, which is why this is a change rather than an insert. Otherwise the add cell shifts right
     * and the new image is inserted before it.
     */
    private void onItemAdd(String path) {
      ImageCommon ic = new ImageCommon(path);
      allList.add(ic);
      boolean wasShowAdd = isShowAdd;
      isShowAdd = allList.size() < maxChoose;
      if (wasShowAdd && !isShowAdd) {
        // the add slot's row now shows the image
        notifyItemChanged(allList.size() - 1);
      } else {
        notifyItemInserted(allList.size() - 1);
      }
    }

    /**
     * Expects the item to be gone from allList already, with index as its old position. Example
     * with maxChoose 3: three images show no add cell; removing index 1 leaves two, so that row is
     * removed and the add cell is inserted at position 2.
     */
    private void onItemRemoved(int index) {
      boolean wasShowAdd = isShowAdd;
      isShowAdd = allList.size() < maxChoose;
      notifyItemRemoved(index);
      if (!wasShowAdd && isShowAdd) {
        notifyItemInserted(allList.size());
      }
    }

    @Override
    public int getItemViewType(int position) {
      return position == allList.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pic_image_show, parent,
        false);
      ImageHolder imageHolder = new ImageHolder(view);
      // Each row carries its ImageCommon as a tag, and indexOf finds the row's current position
      // through ImageCommon.equals.
      imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Object tag = v.getTag();
          if (tag != null && tag instanceof ImageCommon) {
            int index = allList.indexOf(tag);
            if (imageLister != null) imageLister.onImageSrcClick((ImageCommon) tag, index);
          }
        }
      });
      imageHolder.imageClear.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Object tag = v.getTag();
          if (tag != null && tag instanceof ImageCommon) {
            // The index is read before removal because onItemRemoved needs the old position for
            // its notify call.
            int index = allList.indexOf(tag);
            KLog.e("remove at " + index);
            allList.remove(tag);
            onItemRemoved(index);
          }
        }
      });
      imageHolder.imageAdd.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (addListener != null) addListener.onAddClick();
        }
      });
      return imageHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof AddHolder) {

      } else if (holder instanceof ImageHolder) {
        // The add-cell row has no list entry, so only image rows load a picture and get tagged.
        if (position < allList.size()) {
          ImageCommon imageCommon = allList.get(position);
          picLoader.load(imageCommon.url).
            error(R.drawable.icon_placeholder).crossFade().into(((ImageHolder) holder).imageSrc);
          ((ImageHolder) holder).imageClear.setTag(imageCommon);
          ((ImageHolder) holder).itemView.setTag(imageCommon);
        }
        ((ImageHolder) holder).imageAdd.setVisibility(position == allList.size() ? View.VISIBLE : View.GONE);
        ((ImageHolder) holder).imageArea.setVisibility(position != allList.size() ? View.VISIBLE :
          View.GONE);
      }
    }

    @Override
    public int getItemCount() {
      int realCount = allList.size();
      // Adds one row for the add cell while the limit is not reached.
      return realCount + (isShowAdd ? 1 : 0);
    }

    public void setOnAddClickListener(AddListener addListener) {
      this.addListener = addListener;
    }

    public void setMaxChoose(int maxChoose) {
      this.maxChoose = maxChoose;
    }

    public void setOnImageSrcClickListener(ImageSrcClickListener clickListener) {
      this.imageLister = clickListener;
    }
  }

  private class ImageHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout imageArea;
    private final ImageView imageSrc;
    private final ImageView imageClear;
    private final ImageView imageAdd;

    public ImageHolder(View view) {
      super(view);
      imageArea = (RelativeLayout) view.findViewById(R.id.imageArea);
      imageSrc = (ImageView) view.findViewById(R.id.imageSrc);
      imageClear = (ImageView) view.findViewById(R.id.imageClear);
      imageAdd = (ImageView) view.findViewById(R.id.imageAdd);
    }
  }

  private class AddHolder extends RecyclerView.ViewHolder {
    public AddHolder(View view) {
      super(view);
    }
  }

  public interface AddListener {
    void onAddClick();
  }

  /**
   * Equality and hash combine url with the creation time in milliseconds, so the same path added
   * twice at different moments stays two separate entries for indexOf and remove.
   */
  public static class ImageCommon implements Serializable {
    public String url;
    public String timeChoose;
    public String extra;

    public ImageCommon(String url) {
      this.url = url;
      timeChoose = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ImageCommon that = (ImageCommon) o;

      return timeChoose.equals(that.timeChoose) && url.equals(that.url);

    }

    @Override
    public int hashCode() {
      int result = timeChoose.hashCode();
      result = 31 * result + url.hashCode();
      return result;
    }
  }
}
