/*
 * Shows the details and agreement terms of one product before ordering, in one of three modes
 * chosen by the "whitchPay" extra: 0, 1 or 3. It fetches the product from the server, fills the
 * screen from it, and lets the user pick a start date that sets the product's start, end and
 * billing day. The fetched productInfo and the parsed pickDate are shared by the date watchers,
 * initProto and the submit button. Each of these does nothing until the server response has stored
 * a product. The product, with its dates filled in, is then handed to SubmitOrderActivity.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.GetProductInfo;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderDetailActivity extends BaseActivity{	
	/**
	 * Mode read from the launching intent: 0 gives the fixed-id plan, 1 the package with agreement
	 * text, 3 the course with a start-date picker. It defaults to 0 when the extra is absent, and
	 * any other value loads no product.
	 */
	private int whitchPay;
	
	@ViewInject(id=R.id.line)
	private View line;
	@ViewInject(id=R.id.ll_coach)
	private LinearLayout ll_coach;
	@ViewInject(id=R.id.iv_startDate)
	private ImageView iv_startDate;
	@ViewInject(id=R.id.et_startDate)
	private EditText et_startDate;
	@ViewInject(id=R.id.tv_count)
	private TextView tv_count;
	@ViewInject(id=R.id.tv_coach_descrip)
	private TextView tv_description;
	@ViewInject(id=R.id.tv_cost)
	private TextView tv_cost;
	@ViewInject(id=R.id.tv_endTime)
	private TextView tv_endTime;
	@ViewInject(id=R.id.tv_calTime)
	private TextView tv_calTime;
	
	private ImageView imageView1;
	private TextView textView3;
	private TextView item1tx;
	private TextView time1;
	private TextView textView1,titleText,subtitleText;
	private Serializable data;
	private LinearLayout infoLayout,tx1,tx2;
	private Button button1;
	
	private EditText measureTimeText1;
	
	private View mTimeView2,mTimeView_coach;	
	
	/**
	 * Set by the server callback even when the response reports failure. Every reader checks it
	 * and its product for null before use.
	 */
	protected GetProductInfo productInfo;
	/**
	 * Start date parsed from measureTimeText1. It stays null until that text parses as yyyy-MM-dd,
	 * and initProto returns early while it is null.
	 */
	protected Date pickDate;
	/**
	 * Day of the month of the product's start time, filled in by initProto and passed to the
	 * agreement templates as the billing day.
	 */
	private int ReportDay;
	private String endDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		Intent it=getIntent();
		if(it != null){
			whitchPay=it.getIntExtra("whitchPay", 0);
			data=it.getSerializableExtra("data");
		}
		
		setAbContentView(R.layout.order_detail);
		// Must run after the layout is set, because it binds the @ViewInject fields to views in
		// that layout; before this call they are null.
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		
		setTitleText("产品详情");
		
		imageView1=(ImageView) findViewById(R.id.imageView1);
		textView3 = (TextView) findViewById(R.id.time2);
		
		textView1=(TextView) findViewById(R.id.textView1);
		item1tx=(TextView)findViewById(R.id.time1);
		
		titleText=(TextView)findViewById(R.id.A);
		subtitleText=(TextView)findViewById(R.id.B);
		
		infoLayout=(LinearLayout)findViewById(R.id.C);
		
		tx1=(LinearLayout)findViewById(R.id.tx1);
		tx2=(LinearLayout)findViewById(R.id.tx2);
		
		button1=(Button)findViewById(R.id.button1);
		measureTimeText1 = (EditText)findViewById(R.id.measureTimeText1);
		
		// Each wheel view is tied to the edit field it writes into. Opening the view in a dialog
		// lets the user pick a date that becomes that field's text.
		mTimeView2 = mInflater.inflate(R.layout.choose_three, null);		
		mTimeView_coach = mInflater.inflate(R.layout.choose_three, null);		
		initWheelDate(mTimeView2,measureTimeText1);
		initWheelDate(mTimeView_coach,et_startDate);
		
		// In each mode branch, data must be a LoginBeanData; when the extra was missing it is null
		// and the field access throws.
		if(whitchPay==0){
			tx1.setVisibility(View.GONE);
			tx2.setVisibility(View.VISIBLE);
			
			setTitleText("智能健身计划");
			titleText.setText(((LoginBeanData)data).A);
			subtitleText.setText(((LoginBeanData)data).B);
			
			infoLayout.setVisibility(View.GONE);
			
			// This mode always requests product id "1", whatever data holds.
			getProductInfo("1", whitchPay);
		}
		
		if(whitchPay==1){
			tx2.setVisibility(View.GONE);
			tx1.setVisibility(View.VISIBLE);
			
			setTitleText("健身套餐");
			textView1.setText(((LoginBeanData)data).getName());
			titleText.setText(((LoginBeanData)data).A);
			subtitleText.setText(((LoginBeanData)data).B);
			
			// The product id comes from the passed-in data, converted to a string for the request.
			getProductInfo(((LoginBeanData)data).getId()+"",whitchPay);
		}
		// Course mode hides the package and info areas and shows only the coach section with its
		// own start-date picker.
		if(whitchPay==3){
			tx2.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			tx1.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			ll_coach.setVisibility(View.VISIBLE);
			setTitleText("私教课程");
			textView1.setText(((LoginBeanData)data).getName());
			titleText.setText(((LoginBeanData)data).A);
			subtitleText.setText(((LoginBeanData)data).B);
			
			getProductInfo(((LoginBeanData)data).getId()+"",whitchPay);
		}
		// Inflating again replaces mTimeView2, so the dialog opened from imageView1 shows this new
		// instance. It is bound to measureTimeText1 again.
		mTimeView2 = mInflater.inflate(R.layout.choose_three, null);		
		initWheelDate(mTimeView2,measureTimeText1);
		
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView2, 40);
			}

		});

		iv_startDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(1,mTimeView_coach,40);
			}

		});

		// Each completed edit of the package date is parsed into pickDate and the agreement text
		// is rebuilt. A text that does not parse leaves pickDate as it was and rebuilds nothing.
		measureTimeText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String date = s.toString();
				
				try {
					pickDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
					
					initProto();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(OrderDetailActivity.this, SubmitOrderActivity.class);
				
				// Taps before getProductInfo has loaded a product are ignored. The id sent on always
				// comes from data, not from the fetched product.
				if(productInfo==null||productInfo.product==null)return;
				// The product object itself is changed here. A second tap sends the same object
				// with any changes already made.
				productInfo.product.id = ((LoginBeanData)data).getId()+"";
				
				// Mode 1 sends product type "1" and mode 3 sends "5"; mode 0 sends no product
				// type.
				if(whitchPay==1){
					it.putExtra("productType", "1");
				}else if(whitchPay==3){
					it.putExtra("productType", "5");
				}
				
				
					// For product types "4" and "5" the cost is overwritten with the promise cost
					// before sending. Later taps keep that overwritten value.
					if("4".equals(productInfo.product.getProType()) | "5".equals(productInfo.product.getProType()) ){
						productInfo.product.setCost(productInfo.product.getPromiseCost());
				}
				it.putExtra("data", productInfo.product);
				
				startActivity(it);
			}
			
		});
		
		// An empty or malformed field throws ParseException here, which is only logged. pickDate
		// then stays null until the watcher gets a valid date.
		try {
			pickDate = new SimpleDateFormat("yyyy-MM-dd").parse(measureTimeText1.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		et_startDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Recomputes the course dates whenever the coach start date changes, in the same way
			// the server callback does for a date entered before the response arrived.
			@Override
			public void afterTextChanged(Editable s) {
				if(productInfo==null||productInfo.product==null)return;
				String dateStr = s.toString();
				// The course lasts wellNum months, or num months when the type is "8". For
				// example, a start on the 15th with sum 3 ends three months later, and the label
				// reads 每月15日结算.
				int sum=productInfo.product.getWellNum();
				if("8".equals(productInfo.product.getProType())){
					sum = productInfo.product.getNum();
				}
				Date date=AbDateUtil.getDateByFormat(dateStr, AbDateUtil.dateFormatYMD);
				// A text that does not parse as a date leaves the end time, billing label and
				// product dates unchanged.
				if(date==null)return;
				String endTime = AbDateUtil.getStringByOffset(date,AbDateUtil.dateFormatYMD,Calendar.MONTH,sum);
				String reportDay = "每月"+date.getDate()+"日结算";
				tv_endTime.setText(endTime);
				tv_calTime.setText(reportDay);
				productInfo.product.setStartTime(dateStr);
				productInfo.product.setEndTime(endTime);
			}
		});
		try {
			pickDate = new SimpleDateFormat("yyyy-MM-dd").parse(measureTimeText1.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the product with the given id, using the message of the logged-in user's data as
	 * the uuid. The progress dialog is shown at request start and removed at finish. Results are
	 * handled per mode through the whitchPay captured here.
	 */
	private void getProductInfo(String id, final int whitchPay) {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);

		UIDataProcess.reqData(GetProductInfo.class, params, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				// Stored before the success check, so a failed response still leaves a non-null
				// productInfo. Its product may then be null, which the other readers check for.
				productInfo = (GetProductInfo) arg0;
				if (productInfo != null) {
					if (productInfo.getSuccess()) {
						Product p = productInfo.product;
						
						// The summary line formats the three counts num, num1 and num2 combined,
						// together with wellNum, into the order_detail_date resource. The first
						// argument is an empty string.
						textView3.setText(getResources().getString(
								R.string.order_detail_date, "",
								p.getNum() + p.getNum1() + p.getNum2(), p.getWellNum()));
						
						// The plan mode always runs for three months from today, whatever the
						// product's own duration.
						if(whitchPay==0){
							String starttime = AbDateUtil.getStringByFormat(new Date(), AbDateUtil.dateFormatYMD);
							String endtime = AbDateUtil.getStringByOffset(new Date(), AbDateUtil.dateFormatYMD, Calendar.MONTH, 3);
							productInfo.product.setStartTime(starttime);
							productInfo.product.setEndTime(endtime);
						}else if(whitchPay==1){//套餐
							// Builds the package agreement text, but only if pickDate was already
							// parsed; otherwise it waits for the date watcher.
							initProto();
						}else if(whitchPay==3){
							// Type "8" courses count their num in months; the others show num
							// sessions valid for wellNum months.
							if("8".equals(p.getProType())){
								tv_count.setText(p.getNum()+"个月");
							}else{
								tv_count.setText(p.getNum()+"次,有效期限"+p.getWellNum()+"月");	
							}
							tv_description.setText(p.getRemark());
							tv_cost.setText(p.getCost()+"元");
							
							// Applies a start date the user entered before the response arrived,
							// using the same rule as the et_startDate watcher.
							String dateStr = et_startDate.getText().toString();
							Date date=AbDateUtil.getDateByFormat(dateStr, AbDateUtil.dateFormatYMD);
							if(date!=null){
								int sum=productInfo.product.getWellNum();
								if("8".equals(p.getProType())){
									sum = productInfo.product.getNum();
								}
								String endTime = AbDateUtil.getStringByOffset(date,AbDateUtil.dateFormatYMD,Calendar.MONTH,sum);
								String reportDay = "每月"+date.getDate()+"日结算";
								tv_endTime.setText(endTime);
								tv_calTime.setText(reportDay);
								productInfo.product.setStartTime(dateStr);
								productInfo.product.setEndTime(endTime);
							}
						}
						
					} else {
						// A response that reports failure shows the server's message and fills
						// nothing.
						showToast(productInfo.message);
					}
				} else {
					showToast("数据请求错误");
				}
			}
			
			@Override
			public void onRuning(Object arg0) {

			}
			
			@Override
			public void onReqStart() {
				showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				removeProgressDialog();
			}
			
			@Override
			public void onFailure(Object arg0) {
				showToast("数据请求错误");
			}
		});
		
	}

	/**
	 * Rebuilds the package agreement text from the product and pickDate, and writes the start
	 * time, end time and report day back into the product. It returns early until both the fetched
	 * product and a parsed date exist.
	 */
	protected void initProto() {
		if(productInfo==null||productInfo.product==null||pickDate==null)return;
		
		productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
		// This first end time is a week offset. Each type branch below replaces it, using weeks
		// for type "5" and months for every other type.
		productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.WEEK_OF_YEAR, productInfo.product.getWellNum()));
		
		Calendar c = new GregorianCalendar();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
		try {
			c.setTime(mSimpleDateFormat.parse(productInfo.product.getStartTime()));
			// ReportDay takes the day of the month of the start date, unlike the product's report
			// day, which each branch sets from the end date.
			ReportDay=c.get(Calendar.DATE);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		//use_type为1时仅限本单店有效，否则在连锁门店通用
		String range;
		if("1".equals(productInfo.product.getUseType())){
			range = "仅限在本单店有效。";
		}else{
			range = "在连锁门店通用，通用门店包括："+productInfo.product.getUseRange();
		}
		
		// The cost projects and the other cost project are both wrapped in red font tags, and the
		// result is passed as one template argument.
		String coseproject="<font color='red'>"+productInfo.product.getCostProjects()+"</font>其它："+
				"<font color='red'>"+productInfo.product.getCostProject()+"</font>";
		
		// Lets links inside the HTML agreement text be tapped.
		textView3.setMovementMethod(LinkMovementMethod.getInstance());
		// Type "5" runs for wellNum weeks at num visits a week. Its end date is pickDate plus
		// wellNum weeks; every other type adds months.
		if("5".equals(productInfo.product.getProType())){
			item1tx.setText(Html.fromHtml( "起，每个星期到乙方俱乐部训练<font color='red'>"+productInfo.product.getNum()+"</font> 次，" + 
					"共持续 <font color='red'>"+productInfo.product.getWellNum()+"</font> 周时间。截止日期为：" +
					"<font color='red'>"+AbDateUtil.getStringByOffset(pickDate, "yyyy-MM-dd", Calendar.WEEK_OF_YEAR, productInfo.product.getWellNum())+"</font>。<br/>"));
			
			
			
			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.WEEK_OF_YEAR, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				// The product's report day becomes the day of the month of the end date. If start
				// and end fall on the same day number, this matches ReportDay.
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Contact channels are read from the talkFunc string. Each of the digits 1 to 4 it
			// contains adds its label, and each missing digit adds a single space. For example,
			// "13" gives the platform-message label, a space, the SMS label and a space.
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item1, 
					productInfo.product.getCost(), 
					productInfo.product.getDutyCost(), 
					productInfo.product.getOverCost(), 
					productInfo.product.getBreachCost(), 
					productInfo.product.getPromiseCost(), 
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),//1 可以 0不能
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark())));
			
		}else if("4".equals(productInfo.product.getProType())){
			
			// Type "4" is a membership valid for wellNum months from pickDate.
			item1tx.setText(Html.fromHtml(  "起成为乙方会员，会员资格的有效期限为 <font color='red'>"+productInfo.product.getWellNum()+"</font> 月。" +
			"截止日期为：<font color='red'>"+AbDateUtil.getStringByOffset(pickDate, "yyyy-MM-dd", Calendar.MONTH, productInfo.product.getWellNum())+"</font>。<br/>"));
			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.MONTH, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// The proto_item2 template receives the three count and cost pairs: num with cost,
			// num1 with cost1, and num2 with cost2.
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item2, 
					productInfo.product.getNum(),
					productInfo.product.getCost(),
					productInfo.product.getNum1(),
					productInfo.product.getCost1(),
					productInfo.product.getNum2(),
					productInfo.product.getCost2(),
					productInfo.product.getBreachCost(),
					productInfo.product.getPromiseCost(),
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),//1 可以 0不能
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark())));
			
		}else if("1".equals(productInfo.product.getProType())){
			// Type "1" is an unlimited-use membership valid for wellNum months.
			item1tx.setText(Html.fromHtml(  "起成为乙方会员，会员资格的有效期限为 <font color='red'>"+productInfo.product.getWellNum()+"</font> 月。" +
			"截止日期为：<font color='red'>"+AbDateUtil.getStringByOffset(pickDate, "yyyy-MM-dd", Calendar.MONTH, productInfo.product.getWellNum())+"</font>。" +
			"甲方拥有在有效期限内按照乙方承诺不限次享受约定服务的权利，有效期限届满后会员资格自动终止。<br/>"));
			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.MONTH, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Only one of the two naming texts survives. If isReg is "1", the registered text
			// stays and includes the transfer fee when assignType is "1"; otherwise only the
			// bearer text stays.
			String jiming1 = "该会员资格记名，仅限甲方本人使用；甲方将会员资格转让他人时，"+ ("1".equals(productInfo.product.getAssignType()) ? "需要支付转让手续费"+productInfo.product.getAssignCost()+"元。" : "不需要支付转让手续费。");
			
			String jiming2 = "该会员资格不记名，可由任何符合条件的持卡人使用。";
				
			if("1".equals(productInfo.product.getIsReg())){
				jiming2="";
			}else{
				jiming1="";
			}
			
			// proto_item3 receives ReportDay, the start day of the month, as the billing day, and
			// the shop-range text as its last argument.
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item3, 
					jiming1,
					jiming2,
					productInfo.product.getCost(),
					ReportDay ,//开始日期是几号
					productInfo.product.getBreachCost(),
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),//1 可以 0不能
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark(),
					range)));
			
		}else if("2".equals(productInfo.product.getProType())){
			// Type "2" is a count card of num visits, ending wellNum months after pickDate.
			item1tx.setText(Html.fromHtml("起，购买乙方的<font color='red'>"+productInfo.product.getNum()+"</font> " +
					"次计次健身卡，成为乙方会员，截止日期为：<font color='red'>"+AbDateUtil.getStringByOffset(pickDate, "yyyy-MM-dd", Calendar.MONTH, productInfo.product.getWellNum())+"</font>。<br/>"));
			
			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.MONTH, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			String jiming1 = "该会员资格记名，仅限甲方本人使用；甲方将会员资格转让他人时，"+ ("1".equals(productInfo.product.getAssignType()) ? "需要支付转让手续费"+productInfo.product.getAssignCost()+"元。" : "不需要支付转让手续费。");
			
			String jiming2 = "该会员资格不记名，可由任何符合条件的持卡人使用。";
			
			if("1".equals(productInfo.product.getIsReg())){
				jiming2="";
			}else{
				jiming1="";
			}
			
			// proto_item4's first argument is always empty, followed by the naming texts, the
			// duration, the delay days and the cost.
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item4, 
					"",
					jiming1,
					jiming2,
					productInfo.product.getWellNum(),
					productInfo.product.getDelayDay(),
					productInfo.product.getCost(),
					ReportDay,
					productInfo.product.getBreachCost(),
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),//1 可以 0不能
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark(),range)));
			
		}else if("6".equals(productInfo.product.getProType())){
			// The unit shown after num is 月, or 次 whenever cardType is not "1".
			String char1 = "月";
			if("1".equals(productInfo.product.getCardType())){
				productInfo.product.getWellNum().intValue();
			}else{
				productInfo.product.getNum().intValue();
				char1 = "次";
			}
			
			
			item1tx.setText(Html.fromHtml("起，通过丙方购买乙方的 <font color='red'>"+productInfo.product.getNum()+"</font>"+char1+" 时效卡　 ，截止日期为：" +
					"<font color='red'>"+AbDateUtil.getStringByOffset(pickDate, "yyyy-MM-dd", Calendar.MONTH, productInfo.product.getWellNum())+"</font>。<br/>"));

			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.MONTH, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
				
			String jiming1 = "该会员资格记名，仅限甲方本人使用；甲方将会员资格转让他人时，"+ ("1".equals(productInfo.product.getAssignType()) ? "需要支付转让手续费"+productInfo.product.getAssignCost()+"元。" : "不需要支付转让手续费。");
			
			String jiming2 = "该会员资格不记名，可由任何符合条件的持卡人使用。";
			if("1".equals(productInfo.product.getIsReg())){
				jiming2="";
			}else{
				jiming1="";
			}
			
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item5, 
					jiming1, 
					jiming2, 
					productInfo.product.getCost(), 
					ReportDay, 
					productInfo.product.getBreachCost(), 
					productInfo.product.getDelayDay(), 
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark(),range)));
			
		}else{
			// Every type not matched above, including "8", gets the stored-value card wording,
			// with an end date wellNum months after pickDate.
			item1tx.setText(Html.fromHtml(  "起，通过丙方购买乙方的健身储值卡成为乙方会员。"));
			
			productInfo.product.setStartTime(AbDateUtil.getStringByFormat(pickDate, AbDateUtil.dateFormatYMD));
			productInfo.product.setEndTime(AbDateUtil.getStringByOffset(pickDate, AbDateUtil.dateFormatYMD, Calendar.MONTH, productInfo.product.getWellNum()));//END
			
			Calendar c1 = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(AbDateUtil.dateFormatYMD);
			try {
				c1.setTime(mSimpleDateFormat1.parse(productInfo.product.getEndTime()));
				productInfo.product.setReportDay(c1.get(Calendar.DATE));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			String jiming1 = "该会员资格记名，仅限甲方本人使用；甲方将会员资格转让他人时，"
					+ ("1".equals(productInfo.product.getAssignType()) ? "需要支付转让手续费"+productInfo.product.getAssignCost()+"元。" : "不需要支付转让手续费。");
			
			String jiming2 = "该会员资格不记名，可由任何符合条件的持卡人使用。";
			
			if("1".equals(productInfo.product.getIsReg())){
				jiming2="";
			}else{
				jiming1="";
			}
			if(productInfo.product.getTalkFunc().indexOf("1")!=-1){
				
			}
			
			// proto_item6 receives the naming texts, the duration, the cost, the start day of the
			// month and the remaining shared terms.
			textView3.setText(Html.fromHtml(getResources().getString(
					R.string.proto_item6, 
					jiming1, 
					jiming2, 
					productInfo.product.getWellNum(), 
					productInfo.product.getCost(),
					ReportDay,
					productInfo.product.getBreachCost(),
					("1".equals(productInfo.product.getPromotionType())?"可以":"不能"),//1 可以 0不能
					productInfo.product.getFreeProjects(),
					coseproject,
					(""+(productInfo.product.getTalkFunc().indexOf("1")!=-1?"交易平台消息":" ")+
							(productInfo.product.getTalkFunc().indexOf("2")!=-1?"电子邮件":" ")+
							(productInfo.product.getTalkFunc().indexOf("3")!=-1?"短信":" ")+
							(productInfo.product.getTalkFunc().indexOf("4")!=-1?"传真":" ")),
					productInfo.product.getRemark(),
					range)));
		}
	}
	
}
