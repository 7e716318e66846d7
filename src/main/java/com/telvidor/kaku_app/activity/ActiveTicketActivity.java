/*
 * Lets the user submit an activation code for a coupon. The request carries the logged-in user's
 * uuid, which is read from the login bean's message field. On a successful ActivteTicket response
 * the screen sets RESULT_OK and closes, and TicketListActivity uses that result to refresh its
 * list; otherwise the server's message is shown as a toast.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.ActivteTicket;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ActiveTicketActivity extends BaseActivity{
	
	@ViewInject(id = R.id.et_code)
	private EditText et_code;
	@ViewInject(id = R.id.btn_active)
	private Button btn_active;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_activeticket);
		setLogo(R.drawable.button_selector_back);
		setTitleText("激活优惠券");
		// Runs after the layout is set so that et_code and btn_active are bound before the click
		// listener is attached on the next line.
		FinalActivity.initInjectedView(this);
		btn_active.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				active();
			}
		});
	}
	
	private void active(){
		String activeCode = et_code.getEditableText().toString();
		// An empty code only shows a toast; no request is sent.
		if (TextUtils.isEmpty(activeCode)) {
			showToast("请输入激活码!");
		}else{
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("activeCode", activeCode);
			// The third argument is null here, whereas TicketListActivity passes a 0 or 1 type.
			UIDataProcess.reqData(ActivteTicket.class, params, null, new ResponseListener(ActiveTicketActivity.this) {
				@Override
				public void onSuccess(Object result) {
					
					ActivteTicket data = (ActivteTicket) result;
					// A null result is ignored and the screen stays open.
					if (data != null) {
						if (data.success) {
							showToast("激活成功");
							// The caller started this screen with request code 1111 and refreshes
							// its list when it sees RESULT_OK.
							setResult(RESULT_OK);
							finish();
						}else{
							showToast(data.message);
						}
					}
				}
			});
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown.
		return false;
		
	}

}
