/*
 * Full-screen image browser: showImages packs a list of PicRe.ImageCommon and a start index into
 * the intent. onCreate reads both back and hands them to the custom ImageView, whose click
 * callback closes the screen. A null or empty list leaves the view without images.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.ImageView;
import com.ixvovan.ecartoon.customview.PicRe;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览图片，从第 position 张开始，点图片关闭
 */
public class ImageShowActivity extends BaseActivity {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_POSITION = "position";

    public static void showImages(Activity activity, ArrayList<PicRe.ImageCommon> images, int position) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        // An ArrayList goes in as a Serializable extra, so each item must be serializable for the
        // intent to be delivered.
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_pager);
        setTitle("查看图片");

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageSrcClickListener(new ImageView.ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(PicRe.ImageCommon item, int index) {
                finish();
            }
        });
        ArrayList<PicRe.ImageCommon> images =
                (ArrayList<PicRe.ImageCommon>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images != null && !images.isEmpty()) {
            // The position is passed unchanged and defaults to 0 when the extra is absent.
            imageView.addImageList(images, getIntent().getIntExtra(EXTRA_POSITION, 0));
        }
    }
}
