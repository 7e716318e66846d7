/*
 * Shows a swipeable pager of images, each loaded by Glide into a PhotoView, over a black
 * background, with a "current/total" label centred near the bottom. A tap on a page passes from
 * the adapter to the inner pager and then to the outer view, which calls the caller's listener if
 * one is set. The adapter keeps page views that the pager removes and reuses them for later pages.
 * Callers build the view, optionally set a listener, then call addImageList with the page to show.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixvovan.ecartoon.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImageView extends RelativeLayout {

    /**
     * Read at tap time rather than copied, so it may be set or replaced at any point after
     * construction.
     */
    private ImageSrcClickListener srcClickListener;
    private TextView indexTextView;
    private ImageViewPager imageViewPager;

    /**
     * Owns the adapter and relays its taps to whatever listener the outer view installs after
     * construction.
     */
    private class ImageViewPager extends ViewPager {
        private ImageAdapter imageAdapter;
        private ImageSrcClickListener srcClickListener;

        public ImageViewPager(Context context) {
            this(context, null);
        }

        public ImageViewPager(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);

            imageAdapter = new ImageAdapter(context);
            // The relay reads this pager's field when a tap happens, so a listener set after the
            // constructor still receives taps.
            imageAdapter.setImageSrcClickListener(new ImageSrcClickListener() {
                @Override
                public void onImageSrcClick(PicRe.ImageCommon item, int index) {
                    if (srcClickListener != null) {
                        srcClickListener.onImageSrcClick(item, index);
                    }
                }
            });
            setAdapter(imageAdapter);
        }

        public void addImageList(ArrayList<PicRe.ImageCommon> imageCommons) {
            imageAdapter.addImageList(imageCommons);
        }

        public ArrayList<PicRe.ImageCommon> getImageList() {
            return imageAdapter.getImageList();
        }

        public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
            this.srcClickListener = srcClickListener;
        }
    }

    /**
     * Appends to the images already held rather than replacing them, so currentIndex counts across
     * the whole combined list.
     */
    public void addImageList(ArrayList<PicRe.ImageCommon> imageCommons, int currentIndex) {
        imageViewPager.addImageList(imageCommons);

        // Selecting the page that is already current does not fire onPageSelected, so the label
        // is set here. Any other index gets its label from onPageSelected.
        if (currentIndex == imageViewPager.getCurrentItem()) {
            // For example, with the pager at page 0, currentIndex 0 and four images held, the
            // label becomes "1/4".
            indexTextView.setText((currentIndex + 1) + "/" + imageViewPager.getImageList().size());
        }
        // The second argument asks for a smooth scroll to the target page.
        imageViewPager.setCurrentItem(currentIndex, true);
    }

    public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
        this.srcClickListener = srcClickListener;
    }


    public interface ImageSrcClickListener {
        void onImageSrcClick(PicRe.ImageCommon item, int index);
    }

    private class ImageAdapter extends PagerAdapter {
        // Page views removed by destroyItem, reused by instantiateItem
        private ArrayList<PhotoView> caches = new ArrayList<>();
        private ArrayList<PicRe.ImageCommon> allImages = new ArrayList<>();
        private ImageSrcClickListener srcClickListener;
        /**
         * One Glide request manager, tied to the given context, serves every page load.
         */
        private final RequestManager picLoader;

        public ImageAdapter(Context context) {
            picLoader = Glide.with(context);
        }

        public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
            this.srcClickListener = srcClickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The position indexes allImages directly, so it must be below getCount.
            final PicRe.ImageCommon imageCommon = allImages.get(position);
            PhotoView view;
            // Takes the oldest cached view first. A new PhotoView is made only when the cache is
            // empty.
            if (!caches.isEmpty()) {
                view = caches.remove(0);
            } else {
                view = new PhotoView(container.getContext());
                // Only new views get layout params. Reused views keep the params they were given
                // when first created.
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                view.setLayoutParams(params);
            }
            // The listener is replaced on every bind, so a reused view reports its current item
            // and position, not the ones it showed before.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (srcClickListener != null) {
                        srcClickListener.onImageSrcClick(imageCommon, position);
                    }
                }
            });

            // The placeholder shows while the image loads and stays if the load fails. Loading
            // into a reused view replaces its old image.
            picLoader.load(imageCommon.url)
                    .placeholder(R.drawable.icon_placeholder)
                    .error(R.drawable.icon_placeholder)
                    .crossFade()
                    .into(view);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view goes into the cache instead of being dropped, and instantiateItem
            // hands it out again.
            container.removeView((View) object);
            caches.add((PhotoView) object);
        }

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so the pager matches pages by identity.
            return view == object;
        }

        public void addImageList(ArrayList<PicRe.ImageCommon> imageCommons) {
            // Notifying the change lets the pager see the larger count from getCount.
            allImages.addAll(imageCommons);
            notifyDataSetChanged();
        }

        public ArrayList<PicRe.ImageCommon> getImageList() {
            // Returns the adapter's own list, so sizes read from it include every image added so
            // far.
            return allImages;
        }
    }

    public ImageView(Context context) {
        this(context, null);
    }

    public ImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setBackgroundResource(R.color.black);
        // One density-independent pixel in physical pixels, used as the unit for the label's
        // margin.
        final int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        imageViewPager = new ImageViewPager(context);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so page 0 of 4 shows as "1/4".
                indexTextView.setText((position + 1) + "/" + imageViewPager.getImageList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imageViewPager.setImageSrcClickListener(new ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(PicRe.ImageCommon item, int index) {
                if (srcClickListener != null) {
                    srcClickListener.onImageSrcClick(item, index);
                }
            }
        });
        LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageViewPager, rp);

        indexTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Fifteen dp above the bottom edge, so on a density of 2.0 the border is 2 and the margin
        // is 30 pixels.
        layoutParams.bottomMargin = border * 15;
        indexTextView.setTextColor(Color.WHITE);
        addView(indexTextView, layoutParams);
    }
}
