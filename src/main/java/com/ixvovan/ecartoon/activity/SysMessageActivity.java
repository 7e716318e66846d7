/*
 * Pages through system messages in a pull-to-refresh list with a load-more footer. loadData(true)
 * resets to page 1 and replaces the rows, while loadData(false) fetches the next page and appends
 * it; page and isFull carry the paging state between calls. Tapping a row shows its content in a
 * dialog and reports it as read. A long press asks for confirmation and deletes the message, after
 * which a full refresh reloads the first page.
 */
package com.ixvovan.ecartoon.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.DeleteMessage;
import com.ixvovan.ecartoon.bean.MessageList;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.ixvovan.ecartoon.bean.UpdateMessageStatus;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 系统消息：分页列出服务器的系统消息（mmessage.asp type=3），点开看全文并标为已读，长按删除
 */
public class SysMessageActivity extends BaseActivity {

    private SwipeRefreshMoreLayout swipeRl;
    private LvAdapter adapter;
    /**
     * Next page to request, 1-based; it advances only after a successful response and is reset to
     * 1 on refresh.
     */
    private int page = 1;
    /**
     * Set from the size of the last page received; while true, load-more sends no request until
     * the next refresh clears it.
     */
    private boolean isFull = false;//是否已经全部获取了数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message_list);
        setTitle("系统消息");

        swipeRl = (SwipeRefreshMoreLayout) findViewById(R.id.swipeRl);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        swipeRl.addLoadMoreFootView(listView);
        adapter = new LvAdapter();
        listView.setAdapter(adapter);

        swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        swipeRl.setOnMoreListener(new SwipeRefreshMoreLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog shows the content held locally; read only reports the id to the
                // server, and its result is ignored, so the row is not redrawn.
                MessageListItem item = adapter.list.get(position);
                showNormalDialog("系统消息", item.getContent(), null);
                read(item.getId());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is captured before the dialog opens, so confirming deletes the message
                // that was long-pressed even if the list reloads in the meantime.
                final int msgId = adapter.list.get(position).getId();
                dialogOpen("提示", "确定删除该消息？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(msgId);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        // Shows the spinner for the first load, because calling loadData directly does not go
        // through the refresh listener.
        swipeRl.setRefreshing(true);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // Three cases: a refresh resets page and isFull; load-more when the list is full only sets
        // the footer to idle and returns without a request; otherwise the footer shows loading.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else if (isFull) {
            swipeRl.setFootViewState(LoadingFooter.State.Idle);
            return;
        } else {
            swipeRl.setFootViewState(LoadingFooter.State.Loading);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", getMyApplication().getUserData().getMessage());
        params.put("type", "3");
        params.put("pageSize", "20");
        // Example: after two full pages, page is 3, so the next request sends currentPage "3".
        params.put("currentPage", "" + page);

        UIDataProcess.reqData(MessageList.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                MessageList fm = (MessageList) obj;
                if (fm != null && fm.getSuccess()) {
                    // A null items list is treated as an empty page, which also marks the list as
                    // full.
                    List<MessageListItem> items = fm.getItems() != null ? fm.getItems() : new ArrayList<MessageListItem>();
                    // Rows are cleared only after a successful response, so a failed refresh keeps
                    // the old rows on screen.
                    if (isRefresh) {
                        adapter.list.clear();
                    }
                    adapter.list.addAll(items);
                    adapter.notifyDataSetChanged();
                    // A short page means there is no more data: with pageSize 20, a page of 20
                    // items keeps load-more enabled, while 13 items sets isFull. This 20 must
                    // match the pageSize sent with the request.
                    isFull = items.size() < 20;
                    page++;
                } else {
                    showToast("获取消息失败");
                }
            }

            @Override
            public void onRuning(Object obj) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
                // Resets both the footer and the refresh spinner once the request ends; onFailure
                // does the same.
                swipeRl.setFootViewState(LoadingFooter.State.Idle);
                swipeRl.setRefreshing(false);
            }

            @Override
            public void onFailure(Object obj) {
                showToast("请检查网络");
                swipeRl.setFootViewState(LoadingFooter.State.Idle);
                swipeRl.setRefreshing(false);
            }
        });
    }

    /** 标为已读 */
    private void read(int id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", getMyApplication().getUserData().getMessage());
        params.put("id", id + "");
        UIDataProcess.reqData(UpdateMessageStatus.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onRuning(Object obj) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    private void delete(int id) {
        IdentityHashMap<String, Object> params = new IdentityHashMap<>();
        params.put("uuid", getMyApplication().getUserData().getMessage());
        params.put(new String("ids"), id + "");
        UIDataProcess.reqData(DeleteMessage.class, params, null, new ResponseListener(this) {
            @Override
            public void onSuccess(Object obj) {
                DeleteMessage fm = (DeleteMessage) obj;
                if (fm != null && fm.getSuccess()) {
                    showToast("删除成功");
                    // After a delete, the whole list is reloaded from page 1 instead of removing
                    // one row locally.
                    loadData(true);
                } else {
                    showToast("删除失败");
                }
            }
        });
    }

    private class LvAdapter extends BaseAdapter {
        private List<MessageListItem> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sys_message_row, parent, false);
            }
            MessageListItem item = list.get(position);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // Messages with no sender are labelled as coming from the system.
            tv_name.setText(item.getMemberFrom() != null ? item.getMemberFrom().getName() : "系统");
            tv_content.setText(item.getContent());
            return convertView;
        }
    }
}
