/*
 * Shows the signed-in user's evaluations as a paged list with pull-to-refresh and a load-more
 * footer, and lets the user praise, reply to and delete evaluations and their replies. initData
 * wires the views and listeners, then calls loadData(true), which requests pages through
 * UIDataProcess and appends them to LvAdapter. Each evaluation row builds its own nested
 * ReplyAdapter. The reply target travels in tv_send's tag as a map of item, optional reply and
 * position: row and reply clicks set it, and any scroll clears it. Praise, reply and delete calls
 * go through DataRetrofit on the io scheduler with results on the main thread, change the bound
 * Comment.Evaluate in place and rebind its row; an optional CountObserver is told the total count
 * for this queryType.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.CommentActivity;
import com.ixvovan.ecartoon.activity.ImageShowActivity;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.Comment;
import com.ixvovan.ecartoon.bean.CommonBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PageInfo;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.PicRe;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.jmvc.util.IResponseListener;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCommentFragment extends BaseFragment {


    /**
     * Top-level adapter; reply, praise and delete callbacks call notifyItemChanged or delete on it
     * after changing the shared Evaluate objects it holds.
     */
    LvAdapter adapter;
    SwipeRefreshMoreLayout swipeLayout;
    RecyclerView mRecyclerView;
    private LinearLayout ll_reply;
    private EditText et_reply;
    private TextView tv_send;
    private InputMethodManager imm;
    private Context context;
    private Activity activity;

    /**
     * One-based number of the next page to request; refresh resets it to 1, and it only advances
     * after a page that returned at least one row.
     */
    private int page = 1;
    /**
     * Rows per request; a page shorter than this sets isFull, so load-more stops.
     */
    private int pageSize = 8;
    /**
     * True once the server returned a short or empty page; load-more requests return early until a
     * refresh clears it.
     */
    private boolean isFull = false;
    private ProgressDialog mProgressDialog;
    private LoadingFooter mLoadingFooter;
    private LoadingViewLayout loadingView;
    /**
     * Read from the fragment arguments (0 when there are none), sent as a request parameter and
     * passed back to the observer with each count.
     */
    private int queryType;
    /**
     * Optional listener told the total count after each successful page and after each evaluation
     * deletion.
     */
    private CommentActivity.CountObserver observer;
    /**
     * Total count reported by the last page's PageInfo, decremented locally on deletion and kept
     * at zero or above; it only changes while an observer is set.
     */
    private int total;
    /**
     * Logged-in user: its message is sent as uuid in every request, and its id decides which rows
     * and replies the user may delete.
     */
    private LoginBean userdata;
    /**
     * Single external scroll listener; addOnScrollListener replaces it instead of adding another,
     * and reply clicks also notify it directly.
     */
    private RecyclerView.OnScrollListener scrolledObserver;
    /**
     * Read from the fragment arguments next to queryType.
     */
    private boolean isCoach;

    /**
     * Keeps the context both as Context and as Activity; the cast requires the host to be an
     * Activity, and the Activity is later used for focus lookups and for starting the image
     * viewer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;

    }

    /**
     * Inflates the layout and runs initData only the first time; later calls reuse the cached
     * mView so the loaded list and listeners survive. The reused view is first removed from its
     * old parent, because a view that already has a parent cannot be added to the new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_comment, null);
            swipeLayout = (SwipeRefreshMoreLayout) mView.findViewById(R.id.swipeRl);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
            ll_reply = (LinearLayout) mView.findViewById(R.id.ll_reply);
            et_reply = (EditText) mView.findViewById(R.id.et_reply);
            tv_send = (TextView) mView.findViewById(R.id.tv_send);
            initData();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    /**
     * imm and userdata are set before any listener is attached, because the send, scroll and load
     * paths all read them.
     */
    private void initData() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        userdata = MyApp.getInstance().getUserInfo();
        if(getArguments() != null){
            queryType = getArguments().getInt("queryType");
            isCoach = getArguments().getBoolean("isCoach");
        }

        // The send button checks that the trimmed text is non-empty, then reads the target map
        // from its tag. A map with an Evaluate and an Integer position is required; a Reply in the
        // map makes it a reply to that reply, otherwise it replies to the evaluation. Anything
        // else, including the tag cleared by a scroll, shows an error toast.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(et_reply.getText().toString().trim())){
                    Toast.makeText(context,"请输入内容",Toast.LENGTH_SHORT).show();
                }else {
                    Object tag = tv_send.getTag();
                    if(tag != null && tag instanceof Map){
                        Object item = ((Map) tag).get("item");
                        Object reply = ((Map) tag).get("reply");
                        Object position = ((Map) tag).get("position");
                        if(item != null && item instanceof Comment.Evaluate && position instanceof Integer){
                            if(reply != null && reply instanceof Comment.Reply){
                                reply((Comment.Evaluate) item, (Comment.Reply) reply, (int)position);
                            }else {
                                reply((Comment.Evaluate) item, null, (int)position);
                            }
                        }else {
                            Toast.makeText(context,"该数据出现错误",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(context,"该数据出现错误",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The loading view wraps the swipe layout so it can switch between loading, content, empty
        // and error states; its error button shows loading again and reloads from page 1.
        loadingView = new LoadingViewLayout(act, swipeLayout);    //下拉刷新的布局,加入加载、空数据和错误的状态页面
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        // The RecyclerView keeps this layout manager; the wrapper below is given a second instance
        // of its own.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));

        adapter = new LvAdapter();
        adapter.setImageClickListener(new ImageClicker() {
            @Override
            public void onImageClick(ArrayList<PicRe.ImageCommon> imageCommons , int index) {
                ImageShowActivity.showImages(activity,imageCommons,index);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The wrapper adds the footer row after LvAdapter's rows, so the footer's state (Loading
        // or Idle) can be shown at the end of the list.
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper<>(adapter, layoutManager);
        //创建底部加载更多layout
        mLoadingFooter = new LoadingFooter(act);
        adapterWrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(adapterWrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            // When the end of the list is reached during a pull-to-refresh, the footer is set back
            // to Idle instead of starting a second request that would race with the refresh.
            @Override
            public void onBottom() {
                if (swipeLayout.isRefreshing()) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });
        // Any change in scroll state closes the reply bar, drops the reply target, hides the
        // keyboard and then forwards the event, so a reply cannot be sent to a target the user
        // scrolled away from.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ll_reply.setVisibility(View.GONE);
                tv_send.setTag(null);
                hideSoftInputFromWindow();
                if(scrolledObserver != null){
                    scrolledObserver.onScrollStateChanged(recyclerView,newState);
                }
            }
        });

        // The first load shows the full-page loading state, which the success, empty or error
        // branch of loadData replaces.
        loadingView.showLoading();
        loadData(true);

    }

    /**
     * Hides any keyboard left open when the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSoftInputFromWindow();
    }

    /**
     * Sends one reply, either to an evaluation (bReply null) or to one of its replies, and appends
     * a local copy on success instead of reloading the page. The content is read from the input
     * before the request, so the local copy shows exactly the text that was sent; unlike the
     * emptiness check, this text is not trimmed.
     */
    private void reply(final Comment.Evaluate item, final Comment.Reply bReply, final int position) {
        showDialog("正在请求,请稍候...");
        final String content = et_reply.getText().toString();
        KLog.e("item    "+item.toString());
        if(bReply!= null){
            KLog.e("reply    "+bReply.toString());
        }
        KLog.e("position    "+position);
        // The body is uuid plus "jsons": a JSON array holding one object whose evaluateId, parent
        // and content are each URL-encoded as UTF-8, with an encoded empty string as parent for a
        // top-level reply. If encoding throws, the exception is only printed and the object is
        // sent with whatever fields were already set.
        Map<String,String> map = new HashMap<>();
        map.put("uuid",userdata.getMessage());
        JSONArray jsonArray = new JSONArray();
        JSONObject common4Update = new JSONObject();
        try {
            common4Update.put("evaluateId", URLEncoder.encode(item.id, "UTF-8"));
            if(bReply != null){
                common4Update.put("parent", URLEncoder.encode(bReply.id, "UTF-8"));
            }else {
                common4Update.put("parent", URLEncoder.encode("", "UTF-8"));
            }
            common4Update.put("content", URLEncoder.encode(content, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(common4Update);
        map.put("jsons",jsonArray.toString());
        DataRetrofit.getService().reply(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    // On success the input is cleared and the bar and keyboard are closed. A Reply
                    // is then built from the server's key and the user's name and id, with rname
                    // set to the replied-to author or to empty, and added to item.replyList
                    // (created if null). notifyItemChanged rebinds the row, which builds a new
                    // ReplyAdapter, so the reply count and the nested list both include it.
                    @Override
                    public void onNext(CommonBean fm) {
                        if (fm != null) {
                            if (fm.success) {
                                et_reply.setText("");
                                ll_reply.setVisibility(View.GONE);
                                hideSoftInputFromWindow();
                                if(item.replyList == null){
                                    item.replyList = new ArrayList<>();
                                }
                                Comment.Reply reply = new Comment.Reply();
                                reply.id = fm.key;
                                reply.mname = userdata.name;
                                reply.member = userdata.getId();
                                if(bReply == null){
                                    reply.rname = "";
                                }else {
                                    reply.rname = bReply.mname;
                                }
                                reply.content = content;
                                item.replyList.add(reply);
                                adapter.notifyItemChanged(position);
                            } else {
                                Toast.makeText(context, fm.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null result closes the dialog here as well, in addition to
                            // onCompleted.
                            closeDialog();
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Hides the keyboard using the focused view's window token; when nothing has focus, a new
     * unattached View stands in so the calls below have a receiver. The reply input's focus is
     * cleared last, so showInputMethod has to request it again.
     */
    private void hideSoftInputFromWindow() {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
        if(et_reply.hasFocus()){
            et_reply.clearFocus();
        }
    }
    /**
     * Focus is requested before showSoftInput so the keyboard opens for the reply input.
     */
    public void showInputMethod(){
        et_reply.requestFocus();
        imm.showSoftInput(et_reply,0);
    }

    public void setCountObserver(CommentActivity.CountObserver observer){
        this.observer = observer;
    }

    /**
     * Replaces, not adds: only the last listener passed in receives forwarded scroll events.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener scroller){
        this.scrolledObserver = scroller;
    }

    /**
     * Likes an evaluation without a progress dialog; closeDialog in the callbacks only dismisses a
     * dialog if one exists. On success the count goes up by one, isPraise is set and the row is
     * rebound, which also reattaches the zan click listener that was removed when it was tapped.
     */
    private void praise(final Comment.Evaluate item, final int position) {
        DataRetrofit.getService().
                praise(userdata.message, item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonBean fm) {
                        if (fm != null) {
                            if (fm.success) {
                                item.praiseCount++;
                                item.isPraise = true;
                                adapter.notifyItemChanged(position);
                            } else {
                                Toast.makeText(context, fm.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            closeDialog();
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Mirror of praise: on success the count goes down by one, but not below 0 (a count of 0 stays
     * 0), isPraise is cleared, and the rebind restores the zan listener.
     */
    private void cancelPraise(final Comment.Evaluate item, final int position) {
        DataRetrofit.getService()
                .cancelPraise(userdata.message, item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonBean fm) {
                        if (fm != null) {
                            if (fm.success) {
                                item.praiseCount--;
                                item.isPraise = false;
                                if(item.praiseCount < 0){
                                    item.praiseCount = 0;
                                }
                                adapter.notifyItemChanged(position);
                            } else {
                                Toast.makeText(context, fm.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            closeDialog();
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loads one page, replacing the list when isRefresh is true and appending otherwise. With
     * pageSize 8, a refresh that returns 8 rows leaves isFull false and page 2; a load-more that
     * returns 3 rows sets isFull and page 3, so the next bottom event returns at once.
     */
    private void loadData(final boolean isRefresh){

        // A footer in Loading state means a load-more request is still running, so a refresh is
        // dropped here and only its spinner is stopped.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            }
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("queryType", String.valueOf(queryType));
        params.put("pageSize", pageSize + "");
        params.put("currentPage", page + "");

        UIDataProcess.reqData(Comment.class, params, null, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onRuning(Object data) {

            }

            // Old rows are cleared only once a refresh has succeeded, so a failed refresh keeps
            // the list already shown and only switches to the error page.
            @Override
            public void onSuccess(Object arg1) {
                Comment bean = (Comment) arg1;
                if(bean.success){
                    if(isRefresh){
                        adapter.clearAll();
                    }

                    PageInfo pageInfo = bean.pageInfo;
                    if(pageInfo != null && observer != null){
                        total = pageInfo.getTotalCount();
                        observer.onDataCount(queryType, total);
                    }
                    // An empty or null page shows the empty state only on refresh; on load-more it
                    // just sets isFull, and the rows already shown stay.
                    List<Comment.Evaluate> data = bean.memberEvaluate;
                    if (data != null && data.size() > 0) {
                        loadingView.showContentView();
                        isFull = data.size() < pageSize ? true : false;
                        adapter.addAll(data);
                        page = page + 1;
                    }else {
                        if(isRefresh){
                            loadingView.showEmpty("暂无评论数据");
                        }
                        isFull = true;
                    }
                } else {
                    if(isRefresh){
                        loadingView.showError();
                    }
                }
            }

            // Both the finish and the failure callbacks put the footer back to Idle and stop the
            // spinner, which re-enables the guard at the top of this method.
            @Override
            public void onFinish() {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object arg2) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
                if(isRefresh){
                    loadingView.showError();
                }
            }
        });

    }

    /**
     * Deletes a whole evaluation by its id together with the user's id. On success the row is
     * removed at the position captured when it was bound, and if an observer is set, total is
     * decremented (not below 0) and reported.
     */
    private void deleteReply(final Comment.Evaluate item, final int position) {
        showDialog("正在请求,请稍候...");
        Map<String,String> map = new HashMap<>();
        map.put("uuid",userdata.getMessage());
        map.put("id",item.id);
        map.put("mid",userdata.getId());
        DataRetrofit.getService().
                deleteReply(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonBean fm) {
                        if (fm != null) {
                            if (fm.success) {
                                adapter.delete(item,position);
                                if(observer != null){
                                    total--;
                                    if(total < 0){
                                        total = 0;
                                    }
                                    observer.onDataCount(queryType,total);
                                }
                            } else {
                                Toast.makeText(context, fm.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            closeDialog();
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Deletes one reply by its id. On success the same Reply object is removed from
     * item.replyList, which is also the nested adapter's full list, and the parent row is rebound
     * so its nested list and count are rebuilt.
     */
    private void deleteReplyItem(final Comment.Evaluate item, final Comment.Reply reply, final int itemPosition, final ReplyAdapter replyAdapter, final int position) {
        showDialog("正在请求,请稍候...");
        Map<String,String> map = new HashMap<>();
        map.put("uuid",userdata.getMessage());
        map.put("replyId",reply.id);
        DataRetrofit.getService().
                deleteReplyItem(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonBean fm) {
                        if (fm != null) {
                            if (fm.success) {
                                if(item.replyList != null){
                                    item.replyList.remove(reply);
                                }
                                adapter.notifyItemChanged(itemPosition);
                            } else {
                                Toast.makeText(context, fm.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            closeDialog();
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Holds the evaluation rows. Each bind captures the row's position in its click handlers, so
     * list changes must go through addAll, delete or clearAll, or be followed by a notify call, so
     * that those positions are refreshed.
     */
    public class LvAdapter extends RecyclerView.Adapter<TabViewHolder> {

        private List<Comment.Evaluate> list = new ArrayList<>();
        private ImageClicker imageClickListener;

        public void setImageClickListener(ImageClicker imageClickListener){
            this.imageClickListener = imageClickListener;
        }

        public void addAll(List<Comment.Evaluate> list){
            this.list.addAll(list);
            notifyDataSetChanged();
        }
        /**
         * Removes by object, then notifies by position, so position must be the item's current
         * index in the list.
         */
        public void delete(Comment.Evaluate item,int position){
            list.remove(item);
            notifyItemRemoved(position);
            // the rows below move up and are bound again with their new positions
            notifyItemRangeChanged(position, list.size() - position);
        }

        public void clearAll(){
            list.clear();
            notifyDataSetChanged();
        }
        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment,viewGroup,false);
            TabViewHolder viewHolder = new TabViewHolder(v);
            return viewHolder;
        }

        /**
         * Every bind resets all listeners, text, images and visibility, because holders are reused
         * for different evaluations.
         */
        @Override
        public void onBindViewHolder(final TabViewHolder holder, final int position) {
            final Comment.Evaluate item = list.get(position);

            // Only the author of the evaluation (mid equal to the user's id) gets the delete
            // dialog; the row stays highlighted while it is open, and any dismissal restores the
            // background. The handler returns false, so the long press is not consumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    KLog.e("onLongClick");
                    if(TextUtils.equals(item.mid,userdata.getId())){
                        holder.itemView.setBackgroundColor(Color.parseColor("#e1e4e6"));
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确定要删除吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteReply(item,position);
                            }
                        });
                        builder.setNegativeButton("取消",null);
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        });
                        builder.show();
                    }
                    return false;
                }
            });
            Glide.with(act.getApplicationContext())
                    .load("http://images.example/picture/" + item.cImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                    .placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .into(holder.iv_head);
            holder.tv_name.setText(item.cName);
            // Html.fromHtml turns the font tags into colored spans, so each score value is colored
            // inside the plain label text.
            String msg = "总分<font color='#1badd7'>"+item.totality_score+"</font>/专业<font color='#1badd7'>"+item.evenScore+"</font>"
                    +" , 服务<font color='#1badd7'>"+item.deviceScore+"</font>"
                    +" , 教学<font color='#1badd7'>"+item.serviceScore+"</font>";

            holder.tv_date.setText(item.evalTime);
            holder.tv_score.setText(Html.fromHtml(msg));
            String content = "<font color='#1badd7'>"+item.mName+" 评论: </font>"+item.eval_content;
            holder.tv_content.setText(Html.fromHtml(content));
            setImage(holder, item);
            holder.tv_zan.setText(String.valueOf(item.praiseCount));
            if(item.isPraise){
                holder.iv_zan.setImageResource(R.drawable.icon_zan);
            }else {
                holder.iv_zan.setImageResource(R.drawable.icon_zan_gray);
            }
            // A null replyList shows 0 replies, and the nested list is hidden further down.
            if(item.replyList == null){
                holder.tv_reply.setText("0");
            }else {
                holder.tv_reply.setText(String.valueOf(item.replyList.size()));
            }
            holder.tv_share.setText(String.valueOf(0));

            // The listener removes itself on the first tap, so repeated taps cannot send more
            // requests before the server answers; praise or cancelPraise chooses by the current
            // isPraise and the later rebind restores it.
            holder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.iv_zan.setOnClickListener(null);
                    if(item.isPraise){
                        cancelPraise(item,position);
                    }else {
                        praise(item,position);
                    }

                }
            });
            // A reply to the evaluation itself: the tag holds item and position without a reply,
            // and the hint is cleared. The external listener is notified directly with SETTLING
            // without going through this RecyclerView's own scroll listener, so the bar just shown
            // stays open.
            holder.iv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_reply.setHint("");
                    Map<String,Object> jsonObject = new HashMap<>();
                    jsonObject.put("item",item);
                    jsonObject.put("position",position);
                    tv_send.setTag(jsonObject);
                    showInputMethod();
                    ll_reply.setVisibility(View.VISIBLE);
                    if(scrolledObserver != null){
                        scrolledObserver.onScrollStateChanged(mRecyclerView,RecyclerView.SCROLL_STATE_SETTLING);
                    }
                }
            });
            holder.recyclerView.setFocusableInTouchMode(false);
            holder.recyclerView.requestFocus();
            // A new ReplyAdapter is built on every bind, so the expanded or collapsed state of a
            // row's replies resets whenever the row is rebound. The layout manager refuses
            // vertical scrolling so the nested list does not scroll on its own inside the outer
            // list.
            if(item.replyList != null){
                final ReplyAdapter replyAdapter = new ReplyAdapter(item,position);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setAdapter(replyAdapter);
                holder.recyclerView.setVisibility(View.VISIBLE);
            }else {
                holder.recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Collects the non-empty image1, image2 and image3 in that order as the gallery list; each
         * thumbnail opens the viewer at its own index 0, 1 or 2. The visible thumbnails are chosen
         * by how many names are present: with image1 and image2 set, size is 2, so iv_pic1 and
         * iv_pic2 are shown and ll_pic2 is hidden.
         */
        private void setImage(final TabViewHolder holder, final Comment.Evaluate item) {
            final ArrayList<PicRe.ImageCommon> imageCommons = new ArrayList<>();
            if(!TextUtils.isEmpty(item.image1)){
                PicRe.ImageCommon imageCommon = new PicRe.ImageCommon("http://images.example/picture/"+item.image1);
                imageCommons.add(imageCommon);
            }
            if(!TextUtils.isEmpty(item.image2)){
                PicRe.ImageCommon imageCommon = new PicRe.ImageCommon("http://images.example/picture/"+item.image2);
                imageCommons.add(imageCommon);
            }
            if(!TextUtils.isEmpty(item.image3)){
                PicRe.ImageCommon imageCommon = new PicRe.ImageCommon("http://images.example/picture/"+item.image3);
                imageCommons.add(imageCommon);
            }
            holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageClickListener != null){
                        imageClickListener.onImageClick(imageCommons,0);
                    }
                }
            });
            holder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageClickListener != null){
                        imageClickListener.onImageClick(imageCommons,1);
                    }
                }
            });
            holder.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageClickListener != null){
                        imageClickListener.onImageClick(imageCommons,2);
                    }
                }
            });
            // Each branch sets every container and image visibility it depends on, so a reused
            // holder does not keep thumbnails from an earlier row.
            if(imageCommons.size() == 0){
                holder.ll_pic1.setVisibility(View.GONE);
                holder.ll_pic2.setVisibility(View.GONE);
            }else if(imageCommons.size() == 1){
                holder.ll_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic1.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic1);
                holder.iv_pic2.setVisibility(View.GONE);
                holder.ll_pic2.setVisibility(View.GONE);
            }else if(imageCommons.size() == 2){
                holder.ll_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic1.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic1);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic2);
                holder.ll_pic2.setVisibility(View.GONE);
            }else {
                holder.ll_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic1.setVisibility(View.VISIBLE);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic1);
                holder.iv_pic2.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic2);
                holder.ll_pic2.setVisibility(View.VISIBLE);
                holder.iv_pic3.setVisibility(View.VISIBLE);
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image3)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .placeholder(R.drawable.icon_placeholder)
                        .into(holder.iv_pic3);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Shows an evaluation's replies, collapsed to the first maxShow when there are more.
     * allReplyList is the evaluation's own list, not a copy; littleList holds its first five
     * entries and showList the entries currently displayed. With 7 replies, isShowMore is true,
     * showList holds 5 and getItemCount is 6, with the toggle row at position 5. The constructor
     * requires item.replyList to be non-null, which the caller checks.
     */
    private class ReplyAdapter extends RecyclerView.Adapter<ReplyHolder> {
        private List<Comment.Reply> allReplyList = new ArrayList<>();
        private List<Comment.Reply> littleList = new ArrayList<>();
        private List<Comment.Reply> showList = new ArrayList<>();
        private int maxShow = 5;
        private boolean isShowMore;
        private Comment.Evaluate item;
        private int itemPosition;

        public ReplyAdapter(Comment.Evaluate item,int position) {
            this.item = item;
            this.itemPosition = position;
            allReplyList = item.replyList;
            if(allReplyList.size() > maxShow){
                isShowMore = true;
                for(int i = 0; i < maxShow; i++){
                    littleList.add(allReplyList.get(i));
                }
                showList.addAll(littleList);
            }else {
                isShowMore = false;
                showList.addAll(allReplyList);
            }
        }

        @Override
        public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false);
            ReplyHolder replyHolder = new ReplyHolder(inflate);
            return replyHolder;
        }

        @Override
        public void onBindViewHolder(final ReplyHolder holder, final int position) {
            // The toggle row says collapse when everything is shown and expand otherwise; tapping
            // it swaps showList between the first five and the full list and redraws.
            if(getItemViewType(position) == 1){//expand or collapse
                String msg = "";
                if(showList.size() == allReplyList.size()){
                    msg = "<font color='#1badd7'>收起更多评论</font>";
                }else {
                    msg = "<font color='#1badd7'>查看更多评论</font>";
                }
                holder.tv_content.setText(Html.fromHtml(msg));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(showList.size() == allReplyList.size()){
                            showList.clear();
                            showList.addAll(littleList);
                        }else {
                            showList.clear();
                            showList.addAll(allReplyList);
                        }
                        notifyDataSetChanged();
                    }
                });
            }else {//comment text
                // Without rname the line reads author : content; with rname it reads author, the
                // reply word, then the replied-to name before the content.
                final Comment.Reply reply = showList.get(position);
                String msg = "";
                if(TextUtils.isEmpty(reply.rname)){
                    msg = "<font color='#1badd7'>"+reply.mname+"</font> : "+reply.content;
                }else {
                    msg = "<font color='#1badd7'>"+reply.mname+"</font> 回复 <font color='#1badd7'>"+reply.rname+"</font> : "+reply.content;
                }
                holder.itemView.setTag(reply);
                // Tapping a reply makes it the target: the hint names its author, and the tag
                // carries the parent evaluation, this reply and the parent row's position, which
                // reply then rebinds on success.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KLog.e("onClick");
                        et_reply.setHint("回复: "+reply.mname);
                        Map<String,Object> jsonObject = new HashMap<>();
                        jsonObject.put("item",item);
                        jsonObject.put("reply",reply);
                        jsonObject.put("position",itemPosition);
                        tv_send.setTag(jsonObject);
                        showInputMethod();
                        ll_reply.setVisibility(View.VISIBLE);
                        if(scrolledObserver != null){
                            scrolledObserver.onScrollStateChanged(mRecyclerView,RecyclerView.SCROLL_STATE_SETTLING);
                        }
                    }
                });
                // Only the reply's own member can delete it; the captured itemPosition is the row
                // that deleteReplyItem rebinds afterwards.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        KLog.e("onLongClick");
                        if(TextUtils.equals(reply.member,userdata.getId())){
                            holder.itemView.setBackgroundColor(Color.parseColor("#e1e4e6"));
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确定要删除吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteReplyItem(item,reply,itemPosition,ReplyAdapter.this,position);
                                }
                            });
                            builder.setNegativeButton("取消",null);
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                            });
                            builder.show();
                        }
                        return false;
                    }
                });
                holder.tv_content.setText(Html.fromHtml(msg));
            }
        }

        /**
         * The toggle row is the one just past the last shown reply, and it exists only when there
         * are more than maxShow replies.
         */
        @Override
        public int getItemViewType(int position) {
            if(isShowMore && position == showList.size()){
                return 1;
            }else {
                return 0;
            }
        }

        /**
         * Adds one row for the toggle when there are more replies than maxShow.
         */
        @Override
        public int getItemCount() {
            if(isShowMore){
                return showList.size()+1;
            }else {
                return showList.size();
            }

        }
    }

    /**
     * Holds the single text view of a reply or toggle row.
     */
    private class ReplyHolder extends RecyclerView.ViewHolder {


        private final TextView tv_content;

        public ReplyHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Caches every view of an evaluation row, looked up once per holder so that each bind only
     * sets values.
     */
    private class TabViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_head;
        private final TextView tv_name;
        private final TextView tv_date;
        private final TextView tv_score;
        private final TextView tv_content;
        private final LinearLayout ll_pic1;
        private final ImageView iv_pic1;
        private final ImageView iv_pic2;
        private final LinearLayout ll_pic2;
        private final ImageView iv_pic3;
        private final ImageView iv_zan;
        private final ImageView iv_reply;
        private final ImageView iv_share;
        private final TextView tv_zan;
        private final TextView tv_reply;
        private final TextView tv_share;
        private final RecyclerView recyclerView;

        public TabViewHolder(View view) {
            super(view);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            ll_pic1 = (LinearLayout) view.findViewById(R.id.ll_pic1);
            iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
            iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
            ll_pic2 = (LinearLayout) view.findViewById(R.id.ll_pic2);
            iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            iv_reply = (ImageView) view.findViewById(R.id.iv_reply);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * One progress dialog is created on first use and reused for each request; touches outside it
     * do not close it.
     */
    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created, so the callbacks of requests that never showed
     * one can call it.
     */
    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Closes any open progress dialog before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        closeDialog();
        super.onDestroy();
    }

    /**
     * Receives the full gallery list of a row and the index of the tapped thumbnail within it.
     */
    public interface ImageClicker{
        void onImageClick(ArrayList<PicRe.ImageCommon> imageCommons , int index);
    }
}
