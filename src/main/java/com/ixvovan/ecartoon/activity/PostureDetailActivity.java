/*
 * Shows an editable posture assessment record: fourteen radio groups hold letter grades, a
 * two-page pager shows a back photo and a side photo, and the options menu saves the record. The
 * record arrives as an intent extra, or is built new from other extras, and `initdata` copies its
 * grades into the radio groups before `initGroup` attaches listeners that write each later choice
 * back into the same record. Photos are tracked as URL strings in `path1` and `path2`; picking a
 * new one through the dialog replaces the string and rebuilds the pages. `save` checks that both
 * photos exist, serialises the grades to JSON, and then either posts the form alone or sends it
 * with the locally picked images through a multipart upload.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.AnalyseBodyData;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveAnalyseSetting;
import com.ixvovan.ecartoon.customview.GridRelativeLayout;
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jph.takephoto.app.TakePhoto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PostureDetailActivity extends BaseActivity {

	/**
	 * The fourteen grade groups below are injected from the layout; each one maps to exactly one
	 * letter field of `data`, pairing rg_1 with headSide through rg_14 with footSide, in the same
	 * order as in `initdata` and `initGroup`.
	 */
	@ViewInject(id = R.id.rg_1)
	private RadioGroup rg_1;
	@ViewInject(id = R.id.rg_2)
	private RadioGroup rg_2;
	@ViewInject(id = R.id.rg_3)
	private RadioGroup rg_3;
	@ViewInject(id = R.id.rg_4)
	private RadioGroup rg_4;
	@ViewInject(id = R.id.rg_5)
	private RadioGroup rg_5;
	@ViewInject(id = R.id.rg_6)
	private RadioGroup rg_6;
	@ViewInject(id = R.id.rg_7)
	private RadioGroup rg_7;
	@ViewInject(id = R.id.rg_8)
	private RadioGroup rg_8;
	@ViewInject(id = R.id.rg_9)
	private RadioGroup rg_9;
	@ViewInject(id = R.id.rg_10)
	private RadioGroup rg_10;
	@ViewInject(id = R.id.rg_11)
	private RadioGroup rg_11;
	@ViewInject(id = R.id.rg_12)
	private RadioGroup rg_12;
	@ViewInject(id = R.id.rg_13)
	private RadioGroup rg_13;
	@ViewInject(id = R.id.rg_14)
	private RadioGroup rg_14;

	/**
	 * Its checked button decides which one of the eight ll_ panels is visible; the panels' initial
	 * visibility comes from the layout.
	 */
	@ViewInject(id = R.id.rg_bottom)
	private RadioGroup rg_bottom;

	@ViewInject(id = R.id.tv_grid)
	private TextView tv_grid;

	@ViewInject(id = R.id.grl)
	private GridRelativeLayout grl;

	@ViewInject(id = R.id.viewPager)
	private ViewPager viewPager;

	@ViewInject(id = R.id.indicator)
	private FlycoPageIndicaor indicator;

	/**
	 * Created in onCreate and also used by the photo dialog callbacks, which call
	 * notifyDataSetChanged on it after a new photo path is stored.
	 */
	private PicturePlayAdapter pictureAdapter;

	/**
	 * Flips on every tap of tv_grid; true means grid lines have been drawn into grl.
	 */
	private boolean isGridShow = false;

	/**
	 * The initializer is always overwritten in onCreate, and a missing extra yields false there,
	 * not true.
	 */
	private boolean isCemian = true;

	/**
	 * At most one of these panels is meant to be shown; clearLinear hides all eight before the
	 * bottom group's choice reveals one.
	 */
	@ViewInject(id = R.id.ll_1)
	private LinearLayout ll_1;
	@ViewInject(id = R.id.ll_2)
	private LinearLayout ll_2;
	@ViewInject(id = R.id.ll_3)
	private LinearLayout ll_3;
	@ViewInject(id = R.id.ll_4)
	private LinearLayout ll_4;
	@ViewInject(id = R.id.ll_5)
	private LinearLayout ll_5;
	@ViewInject(id = R.id.ll_6)
	private LinearLayout ll_6;
	@ViewInject(id = R.id.ll_7)
	private LinearLayout ll_7;
	@ViewInject(id = R.id.ll_8)
	private LinearLayout ll_8;

	/**
	 * The record being edited, shared by every radio listener, which writes into it, and by save,
	 * which reads it and, in the form-only branch, returns it as the result.
	 */
	private AnalyseBodyData data;

	private String path1;
	private String path2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posture_detail);
		// Injection must come before initdata, which calls check() on the injected radio groups
		// and would otherwise dereference null fields.
		FinalActivity.initInjectedView(this);
		// Runs before initGroup, so the initial check() calls happen while no listeners are
		// attached and cannot write anything back into data.
		initdata();
		isCemian = getIntent().getBooleanExtra("isCemian", false);
		if (isCemian)
			setTitle("侧面观");
		else
			setTitle("背面观");

		// The adapter reads path1 and path2, which initdata has already set, so the first pages
		// come up with the stored images.
		pictureAdapter = new PicturePlayAdapter(this);
		viewPager.setAdapter(pictureAdapter);
		indicator.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 holds the back photo (path1) and page 1 the side photo (path2), matching
				// the titles set here.
				if (position == 0)
					setTitle("背面观");
				else
					setTitle("侧面观");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tv_grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isGridShow) {
					// The grid cell is one sixth of the display width in both directions, for
					// example 1080 / 6 = 180 pixels per cell on a 1080-pixel-wide screen, drawn
					// over the full display size.
					grl.setInf(diaplayWidth / 6, diaplayWidth / 6, diaplayWidth,
							diaplayHeight);
					isGridShow = true;
					tv_grid.setText("显示网格");
				} else {
					grl.clearLine();
					isGridShow = false;
					tv_grid.setText("关闭网格");
				}
			}
		});

		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Hiding all panels first keeps only the newly chosen panel visible; an id not in
				// the switch leaves every panel hidden.
				clearLinear();
				switch (arg1) {
				case R.id.rb_1:
					ll_1.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_2:
					ll_2.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_3:
					ll_3.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_4:
					ll_4.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_5:
					ll_5.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_6:
					ll_6.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_7:
					ll_7.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_8:
					ll_8.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		initGroup();
	}

	private void clearLinear() {
		ll_1.setVisibility(View.GONE);
		ll_2.setVisibility(View.GONE);
		ll_3.setVisibility(View.GONE);
		ll_4.setVisibility(View.GONE);
		ll_5.setVisibility(View.GONE);
		ll_6.setVisibility(View.GONE);
		ll_7.setVisibility(View.GONE);
		ll_8.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_1:
			// save() may finish the activity asynchronously; the item is reported as handled
			// whether or not saving succeeds.
			save();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void initdata() {
		// An existing record comes in as a Serializable extra; without one a fresh record is built
		// from the "time" and "memberId" extras.
		data = (AnalyseBodyData) getIntent().getSerializableExtra("data");
		if (data == null) {
			data = new AnalyseBodyData();
			data.analyDate = getIntent().getStringExtra("time");

			// Zero is both the default for a missing extra and an ignored value, so member stays
			// unset and save later fills it with the logged-in user's id.
			int memberId = getIntent().getIntExtra("memberId", 0);
			if (memberId > 0)
				data.member = String.valueOf(memberId);
		}
		// Stored image names are turned into full URLs under a fixed image base address; a null
		// name leaves the path null, so the page shows the placeholder drawable.
		if (data.imageFrontName != null)
			path1 = "http://images.example/picture/" + data.imageFrontName;
		else
			path1 = null;
		if (data.imageSideName != null)
			path2 = "http://images.example/picture/" + data.imageSideName;
		else
			path2 = null;

		// A null grade is written back into data as "A", so the saved JSON never carries null for
		// these fields, even if the user never touches the group.
		if (data.headSide == null)
			data.headSide = "A";
		// An unknown letter such as "D" checks the first button but leaves the field itself as
		// "D", since no listener is attached yet; that value is saved unless the user picks
		// another button.
		switch (data.headSide) {
		case "A":
			rg_1.check(R.id.rb_11);
			break;
		case "B":
			rg_1.check(R.id.rb_12);
			break;
		case "C":
			rg_1.check(R.id.rb_13);
			break;

		default:
			rg_1.check(R.id.rb_11);
			break;
		}

		if (data.headBack == null)
			data.headBack = "A";
		switch (data.headBack) {
		case "A":
			rg_2.check(R.id.rb_21);
			break;
		case "B":
			rg_2.check(R.id.rb_22);
			break;
		case "C":
			rg_2.check(R.id.rb_23);
			break;

		default:
			rg_2.check(R.id.rb_21);
			break;
		}

		if (data.cervicalSide == null)
			data.cervicalSide = "A";
		switch (data.cervicalSide) {
		case "A":
			rg_3.check(R.id.rb_31);
			break;
		case "B":
			rg_3.check(R.id.rb_32);
			break;
		default:
			rg_3.check(R.id.rb_31);
			break;
		}

		if (data.shoulderBack == null)
			data.shoulderBack = "A";
		switch (data.shoulderBack) {
		case "A":
			rg_4.check(R.id.rb_41);
			break;
		case "B":
			rg_4.check(R.id.rb_42);
			break;
		case "C":
			rg_4.check(R.id.rb_43);
			break;

		default:
			rg_4.check(R.id.rb_41);
			break;
		}

		if (data.scapulaSide == null)
			data.scapulaSide = "A";
		switch (data.scapulaSide) {
		case "A":
			rg_5.check(R.id.rb_51);
			break;
		case "B":
			rg_5.check(R.id.rb_52);
			break;
		default:
			rg_5.check(R.id.rb_51);
			break;
		}

		if (data.thoracicSide == null)
			data.thoracicSide = "A";
		switch (data.thoracicSide) {
		case "A":
			rg_6.check(R.id.rb_61);
			break;
		case "B":
			rg_6.check(R.id.rb_62);
			break;
		default:
			rg_6.check(R.id.rb_61);
			break;
		}

		if (data.thoracicBack == null)
			data.thoracicBack = "A";
		switch (data.thoracicBack) {
		case "A":
			rg_7.check(R.id.rb_71);
			break;
		case "B":
			rg_7.check(R.id.rb_72);
			break;
		case "C":
			rg_7.check(R.id.rb_73);
			break;
		default:
			rg_7.check(R.id.rb_71);
			break;
		}

		if (data.lumbarSide == null)
			data.lumbarSide = "A";
		switch (data.lumbarSide) {
		case "A":
			rg_8.check(R.id.rb_81);
			break;
		case "B":
			rg_8.check(R.id.rb_82);
			break;
		default:
			rg_8.check(R.id.rb_81);
			break;

		}

		if (data.lumbarBack == null)
			data.lumbarBack = "A";
		switch (data.lumbarBack) {
		case "A":
			rg_9.check(R.id.rb_91);
			break;
		case "B":
			rg_9.check(R.id.rb_92);
			break;
		case "C":
			rg_9.check(R.id.rb_93);
			break;

		default:
			rg_9.check(R.id.rb_91);
			break;
		}

		if (data.pelvisSide == null)
			data.pelvisSide = "A";
		switch (data.pelvisSide) {
		case "A":
			rg_10.check(R.id.rb_101);
			break;
		case "B":
			rg_10.check(R.id.rb_102);
			break;
		case "C":
			rg_10.check(R.id.rb_103);
			break;

		default:
			rg_10.check(R.id.rb_101);
			break;
		}

		if (data.pelvisBack == null)
			data.pelvisBack = "A";
		switch (data.pelvisBack) {
		case "A":
			rg_11.check(R.id.rb_111);
			break;
		case "B":
			rg_11.check(R.id.rb_112);
			break;

		default:
			rg_11.check(R.id.rb_111);
			break;
		}

		if (data.kneeSide == null)
			data.kneeSide = "A";
		switch (data.kneeSide) {
		case "A":
			rg_12.check(R.id.rb_121);
			break;
		case "B":
			rg_12.check(R.id.rb_122);
			break;

		default:
			rg_12.check(R.id.rb_121);
			break;
		}

		if (data.kneeBack == null)
			data.kneeBack = "A";
		switch (data.kneeBack) {
		case "A":
			rg_13.check(R.id.rb_131);
			break;
		case "B":
			rg_13.check(R.id.rb_132);
			break;
		case "C":
			rg_13.check(R.id.rb_133);
			break;

		default:
			rg_13.check(R.id.rb_131);
			break;
		}

		if (data.footSide == null)
			data.footSide = "A";
		switch (data.footSide) {
		case "A":
			rg_14.check(R.id.rb_141);
			break;
		case "B":
			rg_14.check(R.id.rb_142);
			break;
		default:
			rg_14.check(R.id.rb_141);
			break;
		}

	}

	/**
	 * Each listener keeps one field of data in step with its group, mapping the first, second and
	 * third buttons to "A", "B" and "C".
	 */
	private void initGroup() {
		rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Ids outside the cases, such as -1 when a group is cleared, leave the field
				// holding its last value.
				switch (arg1) {
				case R.id.rb_11:
					data.headSide = "A";
					break;
				case R.id.rb_12:
					data.headSide = "B";
					break;
				case R.id.rb_13:
					data.headSide = "C";
					break;

				}
			}
		});
		rg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_21:
					data.headBack = "A";
					break;
				case R.id.rb_22:
					data.headBack = "B";
					break;
				case R.id.rb_23:
					data.headBack = "C";
					break;

				}
			}
		});
		rg_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_31:
					data.cervicalSide = "A";
					break;
				case R.id.rb_32:
					data.cervicalSide = "B";
					break;

				}
			}
		});
		rg_4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_41:
					data.shoulderBack = "A";
					break;
				case R.id.rb_42:
					data.shoulderBack = "B";
					break;
				case R.id.rb_43:
					data.shoulderBack = "C";
					break;

				}
			}
		});
		rg_5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_51:
					data.scapulaSide = "A";
					break;
				case R.id.rb_52:
					data.scapulaSide = "B";
					break;

				}
			}
		});
		rg_6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_61:
					data.thoracicSide = "A";
					break;
				case R.id.rb_62:
					data.thoracicSide = "B";
					break;

				}
			}
		});
		rg_7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_71:
					data.thoracicBack = "A";
					break;
				case R.id.rb_72:
					data.thoracicBack = "B";
					break;
				case R.id.rb_73:
					data.thoracicBack = "C";
					break;

				}
			}
		});
		rg_8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_81:
					data.lumbarSide = "A";
					break;
				case R.id.rb_82:
					data.lumbarSide = "B";
					break;

				}
			}
		});
		rg_9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_91:
					data.lumbarBack = "A";
					break;
				case R.id.rb_92:
					data.lumbarBack = "B";
					break;
				case R.id.rb_93:
					data.lumbarBack = "C";
					break;

				}
			}
		});
		rg_10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_101:
					data.pelvisSide = "A";
					break;
				case R.id.rb_102:
					data.pelvisSide = "B";
					break;
				case R.id.rb_103:
					data.pelvisSide = "C";
					break;

				}
			}
		});
		rg_11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_111:
					data.pelvisBack = "A";
					break;
				case R.id.rb_112:
					data.pelvisBack = "B";
					break;

				}
			}
		});
		rg_12.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_121:
					data.kneeSide = "A";
					break;
				case R.id.rb_122:
					data.kneeSide = "B";
					break;

				}
			}
		});
		rg_13.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_131:
					data.kneeBack = "A";
					break;
				case R.id.rb_132:
					data.kneeBack = "B";
					break;
				case R.id.rb_133:
					data.kneeBack = "C";
					break;

				}
			}
		});
		rg_14.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_141:
					data.footSide = "A";
					break;
				case R.id.rb_142:
					data.footSide = "B";
					break;

				}
			}
		});

	}

	/**
	 * Supplies the two photo pages; each page shows either a loaded photo or a placeholder and
	 * offers a button that opens the photo picker for that page.
	 */
	private class PicturePlayAdapter extends PagerAdapter {
		/**
		 * Applied only to the image view used for loaded photos, not to the placeholder view.
		 */
		private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

		AdapterView.OnItemClickListener onItemClickListener;

		private Context context;

		public PicturePlayAdapter(Context context) {
			this.context = context;
		}

		public void setOnItemClickListener(
				AdapterView.OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The page is inflated without a parent and added to the container manually further
			// down.
			View root = LayoutInflater.from(container.getContext()).inflate(
					R.layout.item_viewpager_image, null);
			ImageView imageView = (ImageView) root.findViewById(R.id.image);
			ImageView iv = (ImageView) root.findViewById(R.id.image_1);
			TextView btn = (TextView) root.findViewById(R.id.btn);
			// 默认的显示
			imageView.setScaleType(imageScaleType);
			// Forwards a tap on the page as an item click with only the position filled in;
			// nothing happens while no listener is set.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(null, null, position,
								0);
					}
				}
			});

			// The adapter reads path1 and path2 at build time, so a page reflects new paths only
			// after it is rebuilt through notifyDataSetChanged.
			if (position == 0) {
				if (path1 != null) {
					iv.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					// Loading through the application context ties the request to the application
					// rather than to this activity; ALL caches both the original and the resized
					// image on disk.
					Glide.with(context.getApplicationContext())
							.load(path1)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(imageView);
				} else {
					// Each page has its own placeholder drawable, and only one of the two image
					// views is visible at a time.
					iv.setImageResource(R.drawable.zm);
					iv.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
				}
			} else {
				if (path2 != null) {
					iv.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					Glide.with(context.getApplicationContext())
							.load(path2)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(imageView);
				} else {
					iv.setImageResource(R.drawable.cm);
					iv.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
				}
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Page positions 0 and 1 become dialog types 1 and 2, which select path1 and
					// path2 in the dialog callbacks.
					showPicDialog(position + 1);
				}
			});

			// The returned root view is also the key object, which is why isViewFromObject can
			// compare the view directly with that object.
			container.addView(root, 0);
			return root;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Every page that becomes primary is tagged "currentPage", and the tag is never
			// cleared from pages that stop being primary.
			View contentView = ((View) object);
			if (contentView != null) {
				contentView.setTag("currentPage");
			}
		}

		@Override
		public int getCount() {
			// Fixed at two pages: back view then side view.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 返回 POSITION_NONE，使 notifyDataSetChanged 时重新创建页面
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the view; instantiateItem inflates a new one each time.
			container.removeView((View) object);
		}
	}

	private TakePhoto mTakePhoto;
	/**
	 * Shows a centred chooser dialog for one photo slot; type 1 is the back photo (path1) and any
	 * other value is the side photo (path2).
	 */
	private void showPicDialog(final int type) {
		final Dialog dialog = new Dialog(PostureDetailActivity.this,
				R.style.dialog);
		View contentView = LayoutInflater.from(PostureDetailActivity.this)
				.inflate(R.layout.dialog_choice_photo_analyse, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		// 获取窗口
		Window window = dialog.getWindow();
		// 获取窗口布局参数
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog takes 60% of the display width, for example (int) (1080 * 0.6) = 648 pixels.
		lp.width = (int) (diaplayWidth * 0.6);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		if (type == 1) {
			tv_title.setText("选取身体背面照片");
		} else {
			tv_title.setText("选取身体侧面照片");
		}
		tv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
					@Override
					public void onHanlderSuccess(int reqeustCode,
							List<PhotoInfo> resultList) {
						// Only the first entry is read; for a camera capture or a single-gallery
						// pick that is the one chosen photo.
						if (type == 1)
							path1 = "file://"+resultList.get(0).getPhotoPath();
						else
							path2 = "file://"+resultList.get(0).getPhotoPath();
						// Combined with POSITION_NONE in getItemPosition, this rebuilds both pages
						// so the new local photo is shown.
						pictureAdapter.notifyDataSetChanged();
					}

					@Override
					public void onHanlderFailure(int requestCode,
							String errorMsg) {
					}
				});
			}
		});
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Same handling as the camera branch, but with the single-pick gallery; the
				// request codes 1111 and 2222 are not read by either callback.
				GalleryFinal.openGallerySingle(2222,
						new GalleryFinal.OnHanlderResultCallback() {
							@Override
							public void onHanlderSuccess(int reqeustCode,
									List<PhotoInfo> resultList) {
								if (type == 1)
									path1 = "file://"+resultList.get(0).getPhotoPath();
								else
									path2 = "file://"+resultList.get(0).getPhotoPath();
								pictureAdapter.notifyDataSetChanged();
							}

							@Override
							public void onHanlderFailure(int requestCode,
									String errorMsg) {
							}
						});
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Requires both photos, then builds the form: "uuid" from the logged-in user and "jsons"
	 * holding the grades; how it is sent depends on whether any photo must be uploaded.
	 */
	private void save() {
		if (path1 == null) {
			showToast("请上传背面观图片");
		} else if (path2 == null) {
			showToast("请上传侧面观图片");
		} else {
			// userdata supplies both the uuid and, when needed, the fallback member id.
			final LoginBean userdata = getMyApplication().getUserData();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			
			// A LinkedHashMap keeps the keys in insertion order, so the JSON lists the fields in
			// exactly this order.
			Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
			// The id is only sent for a record that already exists; a new record goes out without
			// it.
			if (data.id!=null) {
				paramJ.put("id", data.id);
			}
			// A record with no member, whether null or empty, is saved for the logged-in user, and
			// that id is also written back into data.
			if (TextUtils.isEmpty(data.member)) {
				data.member = userdata.id;
			}
			paramJ.put("member", data.member);
			paramJ.put("analyDate", data.analyDate);
			
			paramJ.put("headSide", data.headSide);
			paramJ.put("headBack", data.headBack);
			paramJ.put("cervicalSide", data.cervicalSide);
			paramJ.put("shoulderBack", data.shoulderBack);
			paramJ.put("scapulaSide", data.scapulaSide);
			paramJ.put("thoracicSide", data.thoracicSide);
			paramJ.put("thoracicBack", data.thoracicBack);
			paramJ.put("lumbarSide", data.lumbarSide);
			paramJ.put("lumbarBack", data.lumbarBack);
			paramJ.put("pelvisSide", data.pelvisSide);
			paramJ.put("pelvisBack", data.pelvisBack);
			paramJ.put("kneeSide", data.kneeSide);
			paramJ.put("kneeBack", data.kneeBack);
			paramJ.put("footSide", data.footSide);
			
			 final Gson gson  = new GsonBuilder().create();
			 // The server receives a JSON array with one object, for example
			 // [{"member":"12","analyDate":"...","headSide":"A",...}].
			 String json = "["+gson.toJson(paramJ)+"]";
			try {
				// If encoding fails, the stack trace is printed and "jsons" is left out of the
				// request entirely.
				params.put("jsons", URLEncoder.encode(json,"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			boolean needUpload ;
			if (data.id == null) {
				needUpload = true;
			}else if (path1 != null && path1.contains("file://") || path2 != null 
					&& path2.contains("file://") ) {
				needUpload = true;
			}else{
				needUpload = false;
			}
			
			if (!needUpload) {
				UIDataProcess.reqData(SaveAnalyseSetting.class, params, null,
						new IResponseListener() {
					
					@Override
					public void onSuccess(Object obj) {
						// This local data shadows the activity's field, which is why the lines
						// below qualify the record as PostureDetailActivity.this.data.
						SaveAnalyseSetting data = (SaveAnalyseSetting) obj;
						if (data.success) {
							showToast("保存成功");
							Intent intent = new Intent();
							// The server's key becomes the record id, so a later save of this
							// record sends "id" and is handled as an existing record.
							PostureDetailActivity.this.data.id = data.key;
							PostureDetailActivity.this.data.conclusion = data.conclusion; 
							// In this branch the result extra is the updated AnalyseBodyData
							// record.
							intent.putExtra("data", PostureDetailActivity.this.data);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object obj) {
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
					public void onFailure(Object obj) {
					}
				});
			}else{
				ArrayList<String> pathList = new ArrayList<String>();
				// Only local photos are uploaded; a photo already on the server is left out of
				// pathList.
				if (path1 != null && path1.contains("file://")) {
					String path_1 = path1.substring(7, path1.length()).toString();
					pathList.add(path_1);
					// The form also gets an entry whose key is the local file path and whose value
					// names the slot, "imageFront" or "imageSide".
					params.put(path_1, "imageFront");
				}
				if (path2 != null && path2.contains("file://")) {
					String path_2 = path2.substring(7, path2.length()).toString();
					pathList.add(path_2);
					params.put(path_2, "imageSide");
				}
				
				showProgressDialog();
				UploadUtils upload = new UploadUtils();
				Map<String, String> stringMap = new HashMap<String, String>();
				// Each form value is cast to String, so every entry placed in params must hold a
				// String or this loop throws.
				for (String key : params.keySet()) {
					stringMap.put(key, (String) params.get(key));
				}
				// The progress dialog shown above is removed in onUploadDone, onError and
				// onFinish.
				upload.startUpload(308, stringMap, pathList, new UploadUtils.OnUploadProcessListener() {

					@Override
					public void initUpload() {}

					@Override
					public void onUploadDone(String response) {
						Log.e("Log", "onUploadDone "+response);
						removeProgressDialog();
						// The response is parsed as JSON with the Gson instance built above; a
						// null parse result is reported as a failed save.
						SaveAnalyseSetting saveAnalyseSetting = gson.fromJson(response, SaveAnalyseSetting.class);
						// After onDestroy, a successful response no longer sets a result or calls
						// finish and goes to the failure toast instead.
						if (saveAnalyseSetting!=null && saveAnalyseSetting.success && !destroyed) {
							showToast("保存成功");
							Intent intent = new Intent();
							// In this branch the result extra is the parsed SaveAnalyseSetting
							// response, not the AnalyseBodyData record returned by the form-only
							// branch.
							intent.putExtra("data", saveAnalyseSetting);
							setResult(RESULT_OK,intent);
							finish();
						} else {
							showToast("保存数据失败");
						}
						
					}

					@Override
					public void onError(Throwable e) {
						handleError(e);
						removeProgressDialog();
					}

					@Override
					public void handleErrorStatus(int statusCode, String response) {
						// HTTP error statuses are passed on unchanged to the activity's own
						// handleErrorStatus.
						PostureDetailActivity.this.handleErrorStatus(statusCode, response);
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}
				});
				
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set after the superclass call, and read by the upload callback, which can arrive after
		// the activity is gone.
		destroyed = true;
	}

	boolean destroyed = false;
	private static final String TAG = "UploadPic";
	
	
}
