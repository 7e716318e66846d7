/*
 * Runs the order-confirmation screen for a single product. It fills in the receiver name and a
 * masked phone from the logged-in user, keeps a purchase quantity in number and shows the
 * resulting total. The plus and minus buttons only write the new quantity into tv_num, and its
 * text watcher then updates number and calls changeNumber, so that edit box is the one path into
 * the count and money views. Submitting checks name, address and quantity, then fills a
 * ProductInfo and hands it to SubmitOrderActivity.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.utils.DateUtil;

public class BandBuyActivity extends BaseActivity {
    @Bind(R.id.submitOrder)
    Button submitOrder;
    @Bind(R.id.tv_name)
    EditText tv_name;
    @Bind(R.id.tv_phone)
    EditText tv_phone;
    @Bind(R.id.tv_address)
    EditText tv_address;
    @Bind(R.id.tv_num)
    EditText tv_num;
    @Bind(R.id.tv_subtract)
    TextView tv_subtract;
    @Bind(R.id.tv_add)
    TextView tv_add;
    @Bind(R.id.tv_number)
    TextView tv_number;
    @Bind(R.id.tv_money1)
    TextView tv_money1;
    @Bind(R.id.tv_real_money)
    TextView tv_real_money;
    /**
     * Current quantity. It starts at 1 and the minus button keeps it at least 1, but typed input
     * can set any value that parses.
     */
    private int number = 1;
    /**
     * After changeNumber runs, this holds the total for the current quantity, not the unit price.
     */
    private double price = 258.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirmorder);
        setTitle("确认订单");
        // Binding has to come before init, which reads and writes the bound fields.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Adopts any quantity already present in tv_num before the watcher is attached. This path
        // does not call changeNumber, so the totals are not refreshed here.
        if (!TextUtils.isEmpty(tv_num.getText())){
            String s = tv_num.getText().toString();
            number = Integer.parseInt(s);
        }
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        tv_name.setText(userdata.name);
        // Masks the middle of the phone by keeping the first three characters and everything from
        // index 7. For example, 12345678901 becomes 123****8901. Numbers shorter than 8 characters
        // leave the field unset.
        if (!TextUtils.isEmpty(userdata.mobilephone)&&userdata.mobilephone.length()>=8){
            tv_phone.setText(userdata.mobilephone.substring(0,3)+"****"+userdata.mobilephone.substring(7,userdata.mobilephone.length()));
        }
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-numeric text returns early, leaving number and the totals as they were. An
                // emptied field resets the quantity to 1 without rewriting the text.
                if (!TextUtils.isEmpty(s)) {
                    int n;
                    try {
                        n = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    number = n;
                    changeNumber(n);
                }else {
                    number = 1;
                    changeNumber(1);
                }
            }
        });
    }
    @OnClick({R.id.submitOrder, R.id.tv_subtract, R.id.tv_add,R.id.ll_wx})
    public void btnClick(View view) {
        if (view.getId() == R.id.submitOrder){
            String name = "";
            String address = "";
            int num = 0;
            if (!TextUtils.isEmpty(tv_name.getText())) {
                name = tv_name.getText().toString();
            }
            if (!TextUtils.isEmpty(tv_phone.getText())){
                tv_phone.getText().toString();
            }
            if (!TextUtils.isEmpty(tv_address.getText())) {
                address = tv_address.getText().toString();
            }
            // An unparsable quantity counts as 0, so the quantity check below rejects it.
            if (!TextUtils.isEmpty(tv_num.getText())){
                try {
                    num = Integer.parseInt(tv_num.getText().toString());
                } catch (NumberFormatException e) {
                    num = 0;
                }
            }
            // The checks run in the order name, address, quantity, and the first missing one shows
            // a toast and stops the submit. The phone field is not required.
            if (TextUtils.isEmpty(name)){
                showToast("请输入收货人姓名！");
                return;
            }if (TextUtils.isEmpty(address)){
                showToast("请输入收货地址！");
                return;
            }if (num==0){
                showToast("请输入购买数量！");
                return;
            }
            ProductInfo productInfo = new ProductInfo();
            productInfo.id = "3";
            productInfo.name = "卡库健身手环";
            productInfo.startTime = DateUtil.getCurrentDate(DateUtil.dateFormatYMD);
            // cost carries the total last computed by changeNumber, or 258.0 if the quantity was
            // never changed through tv_num.
            productInfo.cost = price;
            productInfo.address = address;
            Intent intent = new Intent(this,SubmitOrderActivity.class);
            intent.putExtra("data", productInfo);
            intent.putExtra("productType", "7");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_subtract) {
            // The minus button never lowers the quantity below 1. setText still runs, so the
            // watcher refreshes the totals.
            if (number>1)
            -- number;
            tv_num.setText(String.valueOf(number));
        } else if (view.getId() == R.id.tv_add) {
            ++ number;
            tv_num.setText(String.valueOf(number));
        }
        else if (view.getId() == R.id.ll_wx) {
            startActivity(CouponsActivity.class);
        }
    }

    private void changeNumber(int number) {
        // Resets to the unit price before multiplying, so repeated calls don't compound. For
        // example, with number 3 the total is 258.0 * 3 = 774.0, shown in both money views.
        price = 258.0;
        tv_number.setText("X"+number);
        price = price * number;
        tv_money1.setText(String.valueOf(price));
        tv_real_money.setText(String.valueOf(price));
    }
}
