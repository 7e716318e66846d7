package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State pages for a content view: loading, empty and error. new LoadingViewLayout(context, content)
 * takes the content view's place in its parent (same position and layout params) and holds the
 * content plus the three pages; exactly one of them is shown at a time. Until a show method is
 * called the content stays visible. The error page's button runs the listener given to
 * setErrorButtonClickListener, normally a retry.
 */
public class LoadingViewLayout extends FrameLayout {

    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private LinearLayout mLoadingView;
    private LinearLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private LinearLayout mErrorView;
    private Button mErrorButton;

    public LoadingViewLayout(Context context) {
        super(context);
        init();
    }

    public LoadingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Wraps contentView: the new layout replaces it in its parent and contentView becomes its
     * content. A contentView without parent is simply taken in.
     */
    public LoadingViewLayout(Context context, View contentView) {
        super(context);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeViewAt(index);
            if (params != null) {
                parent.addView(this, index, params);
            } else {
                parent.addView(this, index);
            }
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        init();
    }

    private void init() {
        Context context = getContext();
        int padding = dp(16);

        // loading page
        mLoadingView = newPage(context);
        ProgressBar progressBar = new ProgressBar(context);
        mLoadingView.addView(progressBar, wrap());
        mLoadingView.addView(newText(context, "加载中..."), wrapWithTop(padding / 2));

        // empty page
        mEmptyView = newPage(context);
        mEmptyImage = new ImageView(context);
        mEmptyImage.setImageResource(android.R.drawable.ic_dialog_info);
        mEmptyImage.setAlpha(0.4f);
        mEmptyView.addView(mEmptyImage, wrap());
        mEmptyText = newText(context, DEFAULT_EMPTY_TEXT);
        mEmptyView.addView(mEmptyText, wrapWithTop(padding / 2));

        // error page
        mErrorView = newPage(context);
        mErrorView.addView(newText(context, "加载失败，请检查网络"), wrap());
        mErrorButton = new Button(context);
        mErrorButton.setText("重新加载");
        mErrorView.addView(mErrorButton, wrapWithTop(padding));

        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        mErrorButton.setOnClickListener(listener);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    /** Empty page with picture and the default text. */
    public void showEmpty() {
        showEmpty(DEFAULT_EMPTY_TEXT);
    }

    /** Empty page with picture and the given text. */
    public void showEmpty(String text) {
        mEmptyImage.setVisibility(VISIBLE);
        mEmptyText.setText(text);
        show(mEmptyView);
    }

    /** Empty page with the default text only. */
    public void showEmptyNoImage() {
        mEmptyImage.setVisibility(GONE);
        mEmptyText.setText(DEFAULT_EMPTY_TEXT);
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void showContentView() {
        show(null);
    }

    /** Shows one state page, or the content when page is null. */
    private void show(View page) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isPage = child == mLoadingView || child == mEmptyView || child == mErrorView;
            if (isPage) {
                child.setVisibility(child == page ? VISIBLE : GONE);
            } else {
                child.setVisibility(page == null ? VISIBLE : GONE);
            }
        }
    }

    private LinearLayout newPage(Context context) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // Pages cover the content and take its touches while shown.
        page.setClickable(true);
        return page;
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams wrapWithTop(int topMargin) {
        LinearLayout.LayoutParams params = wrap();
        params.topMargin = topMargin;
        return params;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
