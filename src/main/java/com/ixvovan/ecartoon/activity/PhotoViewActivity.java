/*
 * Turns the "urls" extra into PicRe.ImageCommon items and shows them in the custom ImageView,
 * starting at "position". Tapping an image closes the screen, and a missing or empty list shows
 * nothing.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.ImageView;
import com.ixvovan.ecartoon.customview.PicRe;

import java.util.ArrayList;

/**
 * 评价图片：extra "urls" 为图片地址，从第 "position" 张开始左右滑动浏览，点图片关闭
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        setTitle("查看图片");

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageSrcClickListener(new ImageView.ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(PicRe.ImageCommon item, int index) {
                finish();
            }
        });
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        if (urls != null && !urls.isEmpty()) {
            ArrayList<PicRe.ImageCommon> images = new ArrayList<>();
            for (String url : urls) {
                images.add(new PicRe.ImageCommon(url));
            }
            // 只有后面的图时 position 可能超出列表，取最后一张
            int position = Math.min(getIntent().getIntExtra("position", 0), images.size() - 1);
            imageView.addImageList(images, position);
        }
    }
}
