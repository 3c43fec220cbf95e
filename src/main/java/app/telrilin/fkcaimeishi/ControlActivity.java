/*
 * Shows a paged level map: a ViewPager holds six copies of one layout, and each page, once
 * selected, is filled with 30 numbered buttons in zigzag rows stacked from the bottom up. The
 * highest reached index, read from default shared preferences under "max_reader_index", picks the
 * starting page, unlocks every button up to it and marks that one with a larger animated frame.
 * Building runs on the handler: setVPItem and onPageSelected post MSG_INIT with the page number,
 * and each build restarts a MSG_DH loop that swaps the highlight frame every 200 ms until finish
 * removes it. Tapping an unlocked button, the back button or the back key opens MainActivity with
 * a "selected" extra.
 */
package app.telrilin.fkcaimeishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ControlActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Handler message codes: MSG_INIT rebuilds the buttons of the page given in arg1, MSG_DH
	 * advances the highlight animation by one frame.
	 */
	private static final int MSG_INIT = 0;
	private static final int MSG_DH = 1;

	/**
	 * The container the handler is currently filling, picked from the per-page fields below by
	 * page number.
	 */
	private RelativeLayout mControlLayout = null;
	private RelativeLayout mControlLayout1 = null;
	private RelativeLayout mControlLayout2 = null;
	private RelativeLayout mControlLayout3 = null;
	private RelativeLayout mControlLayout4 = null;
	private RelativeLayout mControlLayout5 = null;
	private RelativeLayout mControlLayout6 = null;
	private RelativeLayout mControlLayout7 = null;
	private RelativeLayout mControlLayout8 = null;
	private RelativeLayout mControlLayout9 = null;
	private RelativeLayout mControlLayout10 = null;

	private RelativeLayout mControlLayout0 = null;
	private ViewPager vp;
	private MyAdapter adapter;
	private View view1, view2, view3, view4, view5, view6, view7, view8, view9,
			view10, view11;
	private ArrayList<View> views;
	private static final int mWidth = 640;
	private static final int mHeight = 3655;

	/**
	 * Zero-based page now shown; the arrow buttons keep it within 0 to views.size() - 1, and
	 * onPageSelected overwrites it after a swipe.
	 */
	private int VPindex = 0;

   //about guide
	private ImageView[] dots;
    private int currentIndex;
    private FrameLayout fl;
    private ImageButton vpb;
	/**
	 * Highest reached index: buttons below it are drawn as done, the one equal to it is
	 * highlighted, and all up to it are clickable.
	 */
	private int mReadIndex = 1;

	/**
	 * Frame wrapped around the current button; MSG_DH swaps its background, and a build replaces
	 * it whenever it meets the current index.
	 */
	private RelativeLayout mDHLayout = null;
	private int mDHLayoutTop = 0;
	/**
	 * Next animation frame, cycling 1, 2, 3, 4 and back to 1.
	 */
	private int dhIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vp);
		initView();
		initDots();
		// Defaults to 1 when nothing is saved, so the first button is unlocked and highlighted.
		mReadIndex = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("max_reader_index", 1);
		setVPItem(mReadIndex);
		Log.i("info", "oncreate()");
	}

	/**
	 * Maps a 1-based index to its page of 30: 1 to 30 give page 0, 31 gives page 1, 61 gives page
	 * 2, and 0 also gives page 0 because integer division truncates toward zero. The rebuild is
	 * posted 100 ms later instead of run here; the build sizes buttons from the container's width
	 * and height, which a view reports as zero before its first layout.
	 */
	private void setVPItem(int index) {
		VPindex = (index - 1) / 30;
		vp.setCurrentItem(VPindex);
		Message msg = Message.obtain();
		msg.arg1 = VPindex;
		msg.what = MSG_INIT;
		handler.sendMessageDelayed(msg, 100);
	}

	private void initView() {
		vp = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater flater = getLayoutInflater();
		// All pages share one layout, so each inflated copy has its own control_layout, found
		// below by the same id.
		view1 = flater.inflate(R.layout.activity_control, null);
		view2 = flater.inflate(R.layout.activity_control, null);
		view3 = flater.inflate(R.layout.activity_control, null);
		view4 = flater.inflate(R.layout.activity_control, null);
		view5 = flater.inflate(R.layout.activity_control, null);
		view6 = flater.inflate(R.layout.activity_control, null);
		view7 = flater.inflate(R.layout.activity_control, null);
		view8 = flater.inflate(R.layout.activity_control, null);
		view9 = flater.inflate(R.layout.activity_control, null);
		view10 = flater.inflate(R.layout.activity_control, null);
		view11 = flater.inflate(R.layout.activity_control, null);

		vpb = (ImageButton) findViewById(R.id.vp_back);
		rmove = (Button) findViewById(R.id.r_bt);
		rmove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("info", "RMOVE======" + VPindex);
				// Stops at the last page so the index never passes views.size() - 1.
				if (VPindex < views.size() - 1) {
					VPindex++;
					vp.setCurrentItem(VPindex);
				}
			}
		});

		lmove = (Button) findViewById(R.id.l_bt);
		lmove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("info", "LMOVE======" + VPindex);
				// Stops at page 0.
				if (VPindex > 0) {
					VPindex--;
					vp.setCurrentItem(VPindex);
				}
			}
		});
		vpb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.putExtra("selected", 0);
				in.setClass(ControlActivity.this, MainActivity.class);
				startActivity(in);
				overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
			}
		});

		mControlLayout0 = (RelativeLayout) view1
				.findViewById(R.id.control_layout);
		mControlLayout1 = (RelativeLayout) view2
				.findViewById(R.id.control_layout);
		mControlLayout2 = (RelativeLayout) view3
				.findViewById(R.id.control_layout);
		mControlLayout3 = (RelativeLayout) view4
				.findViewById(R.id.control_layout);
		mControlLayout4 = (RelativeLayout) view5
				.findViewById(R.id.control_layout);
		mControlLayout5 = (RelativeLayout) view6
				.findViewById(R.id.control_layout);
		mControlLayout6 = (RelativeLayout) view7
				.findViewById(R.id.control_layout);
		mControlLayout7 = (RelativeLayout) view8
				.findViewById(R.id.control_layout);
		mControlLayout8 = (RelativeLayout) view9
				.findViewById(R.id.control_layout);
		mControlLayout9 = (RelativeLayout) view10
				.findViewById(R.id.control_layout);
		mControlLayout10 = (RelativeLayout) view11
				.findViewById(R.id.control_layout);

		// Only the first six copies become pages, so page numbers run from 0 to 5.
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);

		adapter = new MyAdapter(views);
		vp.setAdapter(adapter);
		// Registering this activity routes swipes and setCurrentItem calls through onPageSelected,
		// which rebuilds the page.
		vp.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads progress when the activity receives a new intent, then jumps to and rebuilds
		// that page.
		mReadIndex = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("max_reader_index", 1);
		setVPItem(mReadIndex);
	}

	@Override
	public void finish() {
		// Drops the pending MSG_DH so the self-reposting animation loop stops with the activity.
		handler.removeMessages(MSG_DH);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with selected 0, like the on-screen back button, and the key
		// event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			in.putExtra("selected", 0);
			in.setClass(this, MainActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("info", "arg0" + arg0 + "+++onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.i("info", "arg0" + arg0 + "+++onPageSelectedindex" + VPindex);
		// Rebuilds the newly selected page after 200 ms, so its buttons reflect mReadIndex
		// whenever the page comes into view.
		Message msg = Message.obtain();
		msg.arg1 = arg0;
		msg.what = MSG_INIT;
		handler.sendMessageDelayed(msg, 200);

		// Keeping VPindex in step lets the arrow buttons move on from a page reached by swiping.
		VPindex = arg0;
		setCurDot(arg0);
	}

	private void initDots() {
	}

	/**
	 * 设置当前view
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Positions outside the page list are ignored.
		if (position < 0 || position >= views.size()) {
			return;
		}

		vp.setCurrentItem(position);
	}

	private void setCurDot(int positon) {
	}

	private Button rmove;
	private Button lmove;
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_INIT: {
				// arg1 is the page number; pages 1 to 10 map to their own containers, and any
				// other value maps to the first page's container.
				int id = msg.arg1;
				if (id == 1) {
					mControlLayout = mControlLayout1;
				} else if (id == 2) {
					mControlLayout = mControlLayout2;
				} else if (id == 3) {
					mControlLayout = mControlLayout3;
				} else if (id == 4) {
					mControlLayout = mControlLayout4;
				} else if (id == 5) {
					mControlLayout = mControlLayout5;
				} else if (id == 6) {
					mControlLayout = mControlLayout6;
				} else if (id == 7) {
					mControlLayout = mControlLayout7;
				} else if (id == 8) {
					mControlLayout = mControlLayout8;
				} else if (id == 9) {
					mControlLayout = mControlLayout9;
				} else if (id == 10) {
					mControlLayout = mControlLayout10;
				} else {
					mControlLayout = mControlLayout0;
				}

				int mLayoutHeight = mControlLayout.getHeight();
				int mLayoutWidth = mControlLayout.getWidth();

				// Buttons are square, one eighth of the container width, and mRatio scales offsets
				// written for a 640-wide design. With width 640: button 80, ratio 1.0, bias (220 +
				// 40) * 1.0 = 260.
				final int mBtn_Width = mLayoutWidth / 8;
				int mBtn_Height = mBtn_Width * 1;
				final double mRatio = (double) mControlLayout.getWidth() / 640;

				int mLeftBias = (int) ((220 + mBtn_Width / 2) * mRatio);
				// Clearing first lets a page be rebuilt on every visit without stacking duplicate
				// buttons.
				mControlLayout.removeAllViews();
				for (int i = 0; i < 6; i++) {// top
					for (int j = 0; j < 5; j++) {// left
						// Page, row and column give a 1-based index: page 1, row 2, column 3 is 30
						// + 10 + 3 + 1 = 44.
						final int index = 30 * id + i * 5 + j + 1;
						LayoutInflater inflater = LayoutInflater
								.from(ControlActivity.this);
						final Button mButton = (Button) inflater.inflate(
								R.layout.control_button, null);
						mButton.setText("" + index);
						mButton.setWidth(mBtn_Width);
						mButton.setHeight(mBtn_Height);

						// Only buttons up to the reached index get a click listener; later ones
						// show their number but do nothing when tapped.
						if (index <= mReadIndex) {
							mButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent in = new Intent();
									in.putExtra("selected", index);
									in.setClass(ControlActivity.this,
											MainActivity.class);
									startActivity(in);
									overridePendingTransition(R.anim.out_to_left,
											R.anim.in_from_right);
								}
							});
						}
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						// Rows stack upward from the bottom, 180 design units apart; with height H
						// and width 640, row 0 sits at H - 260 and row 1 at H - 440.
						params.topMargin = mLayoutHeight
								- (mLeftBias + (int) (i * (180 * mRatio)));
						// Even rows count columns from the right edge and odd rows mirror them
						// from the left, so the numbering snakes. At width 640, even row column 0
						// gets right margin 40 - 8 = 32 and column 1 gets 40 + 120 - 8 = 152; odd
						// row column 0 gets 640 - 80 - 40 - 8 = 512.
						if (i % 2 == 0) {
							params.rightMargin = mBtn_Width / 2
									+ (j * ((mBtn_Width / 2) + (mBtn_Width)))
									- (int) (8 * mRatio);
						} else {
							params.rightMargin = mLayoutWidth
									- mBtn_Width
									- (mBtn_Width / 2 + (j * ((mBtn_Width / 2) + (mBtn_Width))))
									- (int) (8 * mRatio);
						}
						if (index < mReadIndex) {
							mButton.setBackgroundResource(R.drawable.control_btn_old);
							mControlLayout.addView(mButton, params);
						} else if (index == mReadIndex) {
							// The current button's slot is made three button widths wide and tall
							// and shifted up and right by one button width, so the larger frame
							// stays around the slot; the button sits centred inside the frame.
							mButton.setBackgroundResource(R.drawable.control_btn_now);
							params.topMargin -= mBtn_Width / 1;
							mDHLayoutTop = params.topMargin;
							params.rightMargin -= mBtn_Width / 1;
							params.width = mBtn_Width * 3;
							params.height = mBtn_Width * 3;

							// If the enlarged frame would overflow the left edge, the left margin
							// is set to the negative overflow: at width 640, odd row column 0 has
							// right margin 432, and 240 + 432 = 672 gives a left margin of -32.
							if (mLayoutWidth - (params.width + params.rightMargin) < 0) {
								params.leftMargin = mLayoutWidth
										- (params.width + params.rightMargin);
							}
							mDHLayout = new RelativeLayout(
									ControlActivity.this);
							mDHLayout
									.setBackgroundResource(R.drawable.control_btn_now_dh4);

							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);

							p.addRule(RelativeLayout.CENTER_IN_PARENT);
							mDHLayout.addView(mButton, p);
							mControlLayout.addView(mDHLayout, params);
						} else {
							mControlLayout.addView(mButton, params);
						}

					}
				}
				// Removing any pending MSG_DH before posting a new one keeps a single animation
				// loop running however often pages are rebuilt.
				handler.removeMessages(MSG_DH);
				handler.sendEmptyMessageDelayed(MSG_DH, 200);
			}
				break;
			case MSG_DH: {
				if (mDHLayout != null) {
					// Frames 1 to 3 just advance; frame 4 resets the counter to 0 so the increment
					// below brings it back to 1.
					switch (dhIndex) {
					case 1:
						mDHLayout
								.setBackgroundResource(R.drawable.control_btn_now_dh1);
						break;
					case 2:
						mDHLayout
								.setBackgroundResource(R.drawable.control_btn_now_dh2);
						break;
					case 3:
						mDHLayout
								.setBackgroundResource(R.drawable.control_btn_now_dh3);
						break;
					case 4:
						mDHLayout
								.setBackgroundResource(R.drawable.control_btn_now_dh4);
						dhIndex = 0;
						break;
					}
				}
				dhIndex++;

				// Reposting itself every 200 ms keeps the loop going until finish or the next
				// build removes the message.
				handler.sendEmptyMessageDelayed(MSG_DH, 200);

				adapter.changeData(views);
			}
				break;
			default:
				break;
			}
		}

	};
}
