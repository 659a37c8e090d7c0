/*
 * Builds a bottom chat input dialog with a text box, a send button and a panel area below it that
 * shows a function page, an emoji grid, or nothing. The constructor stores its arguments, then
 * initDialog inflates the views and registers the keyboard watcher, and then initViewPager fills
 * the two pagers. That order matters because initViewPager uses pagers that initDialog looks up.
 * The action field is shared state: showVisible writes it, and the keyboard-hide callback reads it
 * to decide whether to keep the panel or dismiss the dialog. The first keyboard height seen is
 * kept in mHeight and sets the dialog size in show().
 */
package com.elvezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.listener.AutoPageAdapter;
import com.elvezo.listener.SoftKeyBoardListener;
import com.elvezo.util.SystemUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class OnLineDialog {
	public Dialog dialog;
	public Context mContext;
	public View view;
	public LinearLayout mLlytEdit;
	public Button mBtnSend;
	public EditText mEtInput;
	/**
	 * Set true by the keyboard-show callback and false by keyboard-hide; showVisible(0) reads it
	 * to choose the argument it passes to SystemUtil.KeyBoard.
	 */
	public boolean isKeyBoardShow = false;
	/**
	 * True between show() and dismiss(); the back-key handler only dismisses while it is set.
	 */
	public boolean isDialogShow = false;
	public ViewPager mViewPager;
	public List<View> mList;
	private AutoPageAdapter mPagerAdapetr;
	/**
	 * Current panel: 0 none, 1 function page, 2 emoji grid. Only showVisible writes it;
	 * keyBoardHide reads it.
	 */
	public int action = 0;
	private LinearLayout mllytAdd;
	// 表情界面
	private List<View> mEmojiList;
	public ViewPager mEmojiViewPager;
	private AutoPageAdapter mEmojiAdapter;

	/**
	 * Drawable ids indexed by emoji number. createGridView fills slots 1 to 99, so slot 0 keeps 0.
	 * Emoji clicks read this array, so it must be filled before any click.
	 */
	private int[] imageIds = new int[100];
	/**
	 * Keyboard height in pixels, captured on the first keyboard show and not replaced after that.
	 * 0 means no height has been seen yet, and show() then uses a dimension resource instead.
	 */
	public int mHeight;

	public View.OnClickListener mSendClickListener;

	public JSONArray json;
	public CallbackContext mCallback;

	public DialogInterface.OnCancelListener mOnCancelListener;
	// 录音
	private RelativeLayout mRlytSpeak;

	/**
	 * Fields are assigned before initDialog because initDialog hands mSendClickListener and
	 * mOnCancelListener to the views. The context must be an Activity, since it is cast to one for
	 * the keyboard listener and the window manager.
	 */
	public OnLineDialog(Context context,
			DialogInterface.OnCancelListener mOnCancelListener,
			View.OnClickListener sendClickListener) {
		this.mOnCancelListener = mOnCancelListener;
		this.mContext = context;
		this.mSendClickListener = sendClickListener;
		initDialog();
		initViewPager();
	}

	/**
	 * Leaves mSendClickListener and mOnCancelListener null, so initDialog attaches no send click
	 * handler and no cancel listener; json and mCallback are only stored here.
	 */
	public OnLineDialog(Context context, JSONArray json,
			CallbackContext callback) {
		this.mContext = context;
		this.json = json;
		this.mCallback = callback;
		initDialog();
		initViewPager();
	}

	/**
	 * 初始化第一个界面
	 */
	public void initDialog() {
		// 监听键盘弹出消失，获取键盘高度
		SoftKeyBoardListener.setListener((Activity) mContext,
				new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
						isKeyBoardShow = true;
						// Only the first reported height is kept, so a later keyboard of a
						// different height does not change the dialog size.
						if (mHeight == 0) {
							mHeight = height;
						}
					}

					// When the keyboard hides with no panel open, the whole dialog is dismissed;
					// a panel opened by showVisible keeps it.
					@Override
					public void keyBoardHide(int height) {
						isKeyBoardShow = false;
						switch (action) {
						case 0:
							// With action 0 the panel area is made INVISIBLE rather than GONE,
							// just before dismiss below closes the dialog.
							mllytAdd.setVisibility(View.INVISIBLE);
							break;
						case 1:
							mllytAdd.setVisibility(View.VISIBLE);
							break;
						case 2:
							mllytAdd.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
						if (action == 0) {
							dismiss();
						}
					}
				});
		// The view is inflated here but attached only in show(), through setContentView, which
		// also sets its height.
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		view = LayoutInflater.from(mContext).inflate(R.layout.online, null);
		mLlytEdit = (LinearLayout) view.findViewById(R.id.llyt_online_edit);
		mBtnSend = (Button) view.findViewById(R.id.btn_online_send);
		mBtnSend.setOnClickListener(mSendClickListener);
		// 录音按钮
		mRlytSpeak = (RelativeLayout) view.findViewById(R.id.rlyt_online_speak);
		mllytAdd = (LinearLayout) view.findViewById(R.id.llyt_online_add);
		mEtInput = (EditText) view.findViewById(R.id.et_online_input);
		// onTextChanged and afterTextChanged apply the same rule: send is enabled only while the
		// input is non-empty. Typing "a" enables it, and deleting back to "" disables it.
		mEtInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mEtInput.getText().toString().equals("")) {
					setEnable(mBtnSend, false);
				} else {
					setEnable(mBtnSend, true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEtInput.getText().toString().equals("")) {
					setEnable(mBtnSend, false);
				} else {
					setEnable(mBtnSend, true);
				}
			}
		});
		// 设置dailog动画的方向
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The y offset is set to the full height of the Activity's default display; the width is
		// set later, in show(), to the display width.
		wl.x = 0;
		wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(mOnCancelListener);
		// ADJUST_NOTHING stops the window from resizing when the keyboard opens; the dialog height
		// comes from mHeight in show() instead.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// 点击加号
		CheckBox btn_add = (CheckBox) view.findViewById(R.id.btn_online_add);
		// Checked maps to panel 1 and unchecked to panel 0. The emoji button below always goes to
		// panel 2 and does not change this box's checked state.
		btn_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					showVisible(1);
				} else {
					showVisible(0);
				}
			}
		});
		view.findViewById(R.id.btn_express).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 表情
						showVisible(2);

					}
				});
		// Both pagers are looked up here but get their adapters in initViewPager, which therefore
		// must run after this method.
		mViewPager = (ViewPager) view.findViewById(R.id.vp_online);
		// 表情
		mEmojiViewPager = (ViewPager) view.findViewById(R.id.vp_emoji);
	}

	/**
	 * 初始化第二个界面
	 */
	public void initViewPager() {
		// 将要分页显示的View装入数组中
		mList = new ArrayList<View>();
		// 功能选择界面
		View page = LayoutInflater.from(mContext).inflate(
				R.layout.online_page0, null);
		mList.add(page);
		page.findViewById(R.id.btn_online_item_emotion).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showVisible(2);
					}
				});
		page.findViewById(R.id.btn_online_item_uploadfile).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		mPagerAdapetr = new AutoPageAdapter(mList);
		mViewPager.setAdapter(mPagerAdapetr);
		// 表情界面
		mEmojiList = new ArrayList<View>();
		// 加入表情
		GridView gridView = createGridView();
		// createGridView, called just above, has already filled imageIds, which this listener
		// reads.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 表情编号从1开始
				int index = position + 1;
				// Grid positions 0 to 98 map to emoji numbers 1 to 99, so the modulo by 100 does
				// not wrap here. For example, position 11 gives index 12 and reads imageIds[12].
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						imageIds[index % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(mContext, bitmap);

				String emojiStr = "";
				// Numbers are padded to three digits to match the drawable names that
				// createGridView looks up: 5 gives the suffix 005, and 12 gives 012.
				if (index < 10) {
					emojiStr = "aliwx_s00" + index;
				} else if (index < 100) {
					emojiStr = "aliwx_s0" + index;
				} else {
					emojiStr = "aliwx_s" + index;
				}
				// The name is the seven-character prefix plus three digits, ten characters in all,
				// so the span from 0 to 10 covers it. The input box then shows the image, while
				// its text keeps the name.
				SpannableString spannableString = new SpannableString(emojiStr);
				// 用ImageSpan替换掉Span
				spannableString.setSpan(imageSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 将组装emoji的SpannableString 加入到编辑框当中
				mEtInput.append(spannableString);
			}
		});
		mEmojiList.add(gridView);
		mEmojiAdapter = new AutoPageAdapter(mEmojiList);
		mEmojiViewPager.setAdapter(mEmojiAdapter);
	}

	/**
	 * Toggles the send button and recolours the given button's text: white when enabled, grey
	 * rgb(102,102,102) when disabled. Every caller passes mBtnSend.
	 */
	public void setEnable(Button btn, boolean enabled) {
		mBtnSend.setEnabled(enabled);
		if (enabled) {
			btn.setTextColor(Color.rgb(255, 255, 255));
		} else {
			btn.setTextColor(Color.rgb(102, 102, 102));
		}
	}

	/**
	 * Only disables send for an empty input; a non-empty input keeps the state the text watcher
	 * left. Each call resets the width, the content view and the key listener.
	 */
	public void show() {
		if (mEtInput.getText().toString().equals("")) {
			setEnable(mBtnSend, false);
		}
		SystemUtil.KeyBoard(mEtInput, true);
		dialog.show();
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		// The height is the dimension resource while mHeight is 0, otherwise the keyboard height
		// plus the edit bar's current height. For example, an 800 px keyboard and a 120 px bar
		// give a content height of 920 px.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeight == 0 ? (int) mContext.getResources().getDimension(
						R.dimen.cover_manul_hight) : mHeight
						+ mLlytEdit.getHeight()));
		isDialogShow = true;
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isDialogShow) {
					dismiss();
				}
				// Returning false lets the key also reach the dialog's default handling.
				return false;
			}
		});
	}

	/**
	 * Hides the keyboard before dismissing. keyBoardHide also calls this when action is 0.
	 */
	public void dismiss() {
		SystemUtil.KeyBoard(mEtInput, false);
		dialog.dismiss();
		isDialogShow = false;
	}

	private void scrollMyListViewToBottom() {
	}

	private GridView createGridView() {
		// 表情菜单
		GridView gridView = new GridView(mContext);
		// 表情列表
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		// Runs from 1 to 99, so the grid has 99 cells and imageIds[0] is never written.
		for (int i = 1; i < 100; i++) {

			try {
				if (i < 10) {
					// Reflection reads the static field of R.drawable with the built name, and the
					// value's string form is parsed into the resource id.
					Field field = R.drawable.class.getDeclaredField("aliwx_s00" + i);
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
				} else if (i < 100) {
					Field field = R.drawable.class.getDeclaredField("aliwx_s0" + i);
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("aliwx_s" + i);
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// The cell is added even when the lookup failed, with image value 0, so grid positions
			// stay aligned with emoji numbers.
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			data.add(map);
		}
		// Binds each map's image value to the image view id from the imported kit's R class in
		// every cell layout.
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" },
				new int[] { com.alibaba.openim.kit.R.id.image });
		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(6);
		gridView.setBackgroundColor(Color.rgb(214, 211, 214));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	/**
	 * 
	 * @param act
	 *            0，收起面板；1，功能面板；2，表情面板
	 */
	public void showVisible(int act) {
		// action is stored before the switch so that keyBoardHide, which may run after the
		// keyboard is hidden here, sees the new panel and keeps the dialog open.
		action = act;
		switch (action) {
		case 0:
			mllytAdd.setVisibility(View.GONE);
			// Passes the negation of isKeyBoardShow: true when the keyboard is currently hidden,
			// false when it is showing.
			SystemUtil.KeyBoard(mEtInput, !isKeyBoardShow);
			mEmojiViewPager.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			break;
		case 1:
			mllytAdd.setVisibility(View.VISIBLE);
			// Panels 1 and 2 differ only in which pager is visible; both show the panel area and
			// pass false to SystemUtil.KeyBoard.
			SystemUtil.KeyBoard(mEtInput, false);
			mViewPager.setVisibility(View.VISIBLE);
			mEmojiViewPager.setVisibility(View.GONE);
			break;
		case 2:
			mllytAdd.setVisibility(View.VISIBLE);
			SystemUtil.KeyBoard(mEtInput, false);
			mViewPager.setVisibility(View.GONE);
			mEmojiViewPager.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
