/*
 * Shows the group system notices held in the IM conversation "sysTribe" as a list. onCreate
 * connects a ListView to the in-memory adapter, with the empty view shown while the adapter has no
 * rows, and then starts loadMessages. The conversation's message loader is asked for up to 20
 * messages. Its success callback replaces the adapter's rows on the UI thread; a failure only
 * shows a toast. If the IM kit or the conversation is missing, loading stops and the empty view
 * stays.
 */
package com.ixvovan.ecartoon.alibabacustom.tribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群系统消息：列出 IM 自定义会话 "sysTribe" 里的消息（最近 20 条）
 */
public class TribeSystemMessageActivity extends BaseActivity {

    /**
     * Created in onCreate before loadMessages runs, so the load callback always finds it.
     */
    private LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_sys_message_list);
        setTitle("群系统消息");

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new LvAdapter();
        listView.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        YWIMKit imKit = MyApp.getInstance().getmIMKit();
        if (imKit == null) {
            return;
        }
        // A null result, with no such conversation yet, leaves the list empty.
        YWConversation conversation = imKit.getConversationService().getConversationByConversationId("sysTribe");
        if (conversation == null) {
            return;
        }
        // The callback changes the adapter only through runOnUiThread, because a ListView
        // adapter's data and notifyDataSetChanged must change on the UI thread.
        conversation.getMessageLoader().loadMessage(20, new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // Only a List in the first result slot is used; any other shape keeps the
                        // current rows. Clearing before addAll replaces the rows, so a repeated
                        // load does not duplicate them.
                        if (result != null && result.length > 0 && result[0] instanceof List) {
                            adapter.list.clear();
                            adapter.list.addAll((List<YWMessage>) result[0]);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
                // The error code and info are not shown; the user only sees the toast.
                showToastInThread("获取消息失败");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private class LvAdapter extends BaseAdapter {
        private List<YWMessage> list = new ArrayList<>();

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
            // A recycled row is reused as is; a new one is inflated with the parent for layout
            // params but not attached to it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sys_message_row, parent, false);
            }
            YWMessage message = list.get(position);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // Every row gets the same fixed title.
            tv_name.setText("群系统消息");
            String text = null;
            // A message with no body gets setText(null), which shows an empty row.
            if (message.getMessageBody() != null) {
                // 自定义消息的正文是数据，显示的文字在 summary 里
                text = message.getMessageBody().getSummary();
                // The content is used only when the summary is null or empty.
                if (TextUtils.isEmpty(text)) {
                    text = message.getMessageBody().getContent();
                }
            }
            tv_content.setText(text);
            return convertView;
        }
    }
}
