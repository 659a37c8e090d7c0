/*
 * An Android screen for writing a comment from text, emoji and picked photos, which then uploads
 * the photos one at a time and returns the comment data to its caller. Its configuration arrives
 * as a JSON array string in the "args" extra: flags for which inputs are allowed, a data object
 * and a name, all held in a CommentLogic. Publishing calls uploadImg(0). Each upload callback
 * stores the server filename and calls uploadImg again with the shared counter current, until the
 * index passes the last photo. Then the CommentLogic is serialized with Gson into the result and
 * the activity finishes. The edit area's height is recomputed from stored heights, addImgHeight
 * and expressHeight, whenever the keyboard or the emoji panel changes.
 */
package com.elvezo.dailystyle.buyer.ui_comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.api.upload.UploadPicApi;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;
import com.elvezo.foundation.L;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.memory.LruCacheUtils;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.help.Defines;
import com.elvezo.listener.AutoPageAdapter;
import com.elvezo.listener.SoftKeyBoardListener;
import com.elvezo.logic.CommentLogic;
import com.elvezo.util.EditUtil;
import com.elvezo.util.ExpressUtil;
import com.elvezo.util.SystemUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的评论组件
 */
public class CommentActivity extends BaseActivity implements ICallback1<UploadPicApi> {

	public static final int PHOTOSIZE = 9;// 照片最多选择数量

	public static final int PAGESIZE = 2; // 页数
	public static final int PAGEROW = 3; // 行数
	public static final int PAGECOL = 4;// 列数
	/**
	 * Twelve cells per emoji page (3 rows × 4 columns). With PAGESIZE 2, createGridViews lays out
	 * at most 24 expressions.
	 */
	public static final int PAGECOUNT = PAGEROW * PAGECOL;
	/**
	 * Works out to 2 × 12 − 4 = 20.
	 */
	public static final int countExpress = PAGESIZE * PAGECOUNT - 4;
	public LinearLayout mLlytAddImg;
	public LinearLayout mLlytEditPart;
	public LinearLayout mLlytAll;
	public ViewPager mViewPager;
	public LinearLayout mLlytDots;
	public EditText mEtInput;
	public TextView mTvWords;
	public LinearLayout mLlytSelectExpress;
	public LinearLayout mLlytExpand;
	public ImageView mIvAddImg;
	public ImageView mIvDelExpress;
	public AutoPageAdapter mPageAdapter;
	public CheckBox mChbEmoji;
	public CommentLogic mCommentLogic;
	public FrameLayout mFlytExpress;
	/**
	 * Local paths of the chosen photos. It is null until initPhotoGrid runs, and entries are added
	 * with addFirst, so the newest picks come first. An empty string entry is drawn as the
	 * add-photo cell and also ends the upload chain.
	 */
	public LinkedList<String> mList;
	public GridView mGridView;
	/**
	 * Slots left for the picker. It is recomputed as PHOTOSIZE minus mList.size() after every add
	 * or delete and passed to ChoosePhotoActivity as "count"; with 3 photos it is 6.
	 */
	public int takePhoto = PHOTOSIZE;
	/**
	 * One dot per emoji page, built by initDots and relit while the pager scrolls.
	 */
	public ImageView[] mIvDots;
	/**
	 * Full expression list from ExpressUtil. createGridViews slices it into pages.
	 */
	private List<ExpressUtil.Express> imageIds;
	public JSONArray json;

	 /**
	  * Backs the photo grid with mList, so count is 0 while mList is null and each cell mirrors
	  * one path.
	  */
	 public BaseAdapter mGridAdapter = new BaseAdapter() {

		public Object getItem(int position) {

			// Returns null for an empty or missing list instead of indexing into it.
			if (mList == null || mList.size() == 0) {

				return null;
			}
			return mList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public int getCount() {

			return mList == null ? 0 : mList.size();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh cell is inflated on every call and convertView is not reused, so each bind
			// samples the bitmap again.
			View itemView = LayoutInflater.from(mContext)
					.inflate(R.layout.comment_item, null);
			RelativeLayout rlyt = (RelativeLayout) itemView
					.findViewById(R.id.rlyt_comment_add_photo);
			Button btn = (Button) itemView.findViewById(R.id.btn_comment_item);
			ImageView iv = (ImageView) itemView.findViewById(R.id.iv_comment_item);
			ImageView ivDel = (ImageView) itemView
					.findViewById(R.id.iv_comment_del);
			// An empty path marks the add-photo cell: the add layout shows and the image and
			// delete icon hide.
			if (!mList.get(position).equals("")) {
				try {
					// A decode failure is only printed, and the cell still shows its delete icon
					// over an empty image.
					final Bitmap bm = BitmapUtils.sampleBitmap(mList.get(position));
					iv.setImageBitmap(bm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivDel.setVisibility(View.VISIBLE);
				rlyt.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			} else {
				rlyt.setVisibility(View.VISIBLE);
				ivDel.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
			}
			ivDel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Removes by the position captured at bind time, then recomputes the free
					// slots. For example, deleting one of 3 photos leaves 2 and sets takePhoto to
					// 7. The grid is resized before notifyDataSetChanged so the new row count
					// fits.
					mList.remove(position);
					takePhoto = PHOTOSIZE - mList.size();
					// 刷新图片列表高度
					setListViewHeightBasedOnChildren(mGridView);
					mGridAdapter.notifyDataSetChanged();
					// Publish stays enabled while any photo or any text remains.
					if ((mList != null && mList.size() != 0) || (mEtInput.getText().length() != 0)) {
						_navBar.setRightTitleEnable(true);
					} else {
						_navBar.setRightTitleEnable(false);

					}
				}
			});
			// Shows the list size minus one over nine, so a list of 4 entries reads "3 / 9".
			btn.setText(mList.size() - 1 + " / 9");
			return itemView;
		}
	};

	@Override
	protected View onCreateContentView() {

		return inflateContentView(R.layout.activity_comment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Any failure here, such as a missing extra, malformed JSON or an absent key, is only
		// printed. A failure after mCommentLogic is built leaves it non-null but only partly
		// filled.
		try {
			// Expects at least three elements: a flags object (text, img, emoji, sandName), a data
			// object and a name.
			json = new JSONArray(getIntent().getStringExtra("args"));

			mCommentLogic = new CommentLogic();
			mCommentLogic.inputType = new CommentLogic.InputType();

			mCommentLogic.callback = new CommentLogic.CallBack();
			mCommentLogic.callback.img = new ArrayList<String>();
			JSONObject json0 = json.getJSONObject(0);
			mCommentLogic.inputType.text = json0.getBoolean("text");
			mCommentLogic.inputType.img = json0.getBoolean("img");
			mCommentLogic.inputType.emoji = json0.getBoolean("emoji");
			mCommentLogic.inputType.sandName = json0.getString("sandName");
			// An empty label from the caller falls back to "发表".
			if (mCommentLogic.inputType.sandName == null || mCommentLogic.inputType.sandName.equals("")) {
				mCommentLogic.inputType.sandName = "发表";
			}
			// Later read for "id" and "oid" when publish is tapped.
			mCommentLogic.callback.data = json.getJSONObject(1);
			mCommentLogic.name = json.get(2).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps the edit part sized to whatever height of mLlytAll the other sections leave free.
		SoftKeyBoardListener.setListener((Activity) mContext,
				new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
					@Override
					public void keyBoardShow(int height) {

						// Opening the keyboard closes the emoji panel. Because showExpress(GONE)
						// also unchecks the emoji box, the two stay in step.
						showExpress(View.GONE);
						// addImgHeight is only known after the first window focus, so before that
						// it is 0 here.
						int h = mLlytAll.getHeight() - addImgHeight;
						ViewGroup.LayoutParams params = mLlytEditPart
								.getLayoutParams();
						params.height = h;
						mLlytEditPart.setLayoutParams(params);
					}

					@Override
					public void keyBoardHide(int height) {
						// With the emoji panel open its selector row, dots and page height are
						// subtracted too. For example, 1200 total − 200 photos − 80 selector − 20
						// dots − 400 page gives 500 for editing.
						if (mViewPager.getVisibility() != View.VISIBLE) {
							int h = mLlytAll.getHeight() - addImgHeight;
							ViewGroup.LayoutParams params = mLlytEditPart
									.getLayoutParams();
							params.height = h;
							mLlytEditPart.setLayoutParams(params);

						} else {
							int h = mLlytAll.getHeight() - addImgHeight - mLlytSelectExpress.getHeight() - mLlytDots.getHeight() - expressHeight;
							ViewGroup.LayoutParams params = mLlytEditPart
									.getLayoutParams();
							params.height = h;
							mLlytEditPart.setLayoutParams(params);
						}
					}
				});

		// The order matters: showExpress below needs the views found by initWidget, the dot row
		// from initDots and the pager from initExpress.
		initWidget();
		initDots();
		initExpress();
		initPhotoGrid();

		// INVISIBLE keeps the panel's space while hiding it, and unlike VISIBLE and GONE it does
		// not touch the checkbox.
		showExpress(View.INVISIBLE);

		// Publish starts disabled until text or a photo exists.
		_navBar.setRightTitleEnable(false);
		// The caller's flags can disable typing or hide the photo and emoji buttons. When args
		// could not be parsed, every input is offered.
		if (mCommentLogic != null) {
			mChbEmoji.setVisibility(View.VISIBLE);
			mIvAddImg.setVisibility(View.VISIBLE);
			mEtInput.setEnabled(true);
			if (!mCommentLogic.inputType.text) {
				mEtInput.setEnabled(false);
			}
			if (!mCommentLogic.inputType.img) {
				mIvAddImg.setVisibility(View.GONE);
			}
			if (!mCommentLogic.inputType.emoji) {
				mChbEmoji.setVisibility(View.GONE);
			}

		} else {
			mEtInput.setEnabled(true);
			mChbEmoji.setVisibility(View.VISIBLE);
			mIvAddImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		setTitle("发布评论");
		String title = "";
		if (mCommentLogic != null) {
			if (mCommentLogic.inputType != null) {
				if (mCommentLogic.inputType.sandName != null) {
					title = mCommentLogic.inputType.sandName;
				}
			}
		}
		// Back hides the keyboard first and finishes after 500 ms.
		_navBar.registerBack(new View.OnClickListener() {
			public void onClick(View v) {

				SystemUtil.KeyBoard(mEtInput, false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					public void run() {

						finish();
					}
				}, 500);
			}
		});

		_navBar.registerRightTitle(title.equals("") ? "发表" : title, new
				View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							SystemUtil.KeyBoard(mEtInput, false);
							// When mCommentLogic is null this throws, the outer catch prints it
							// and no upload starts.
							mCommentLogic.callback.text = replaceSpaceAndEnter(mEtInput
									.getText()
									.toString());
							JSONObject json = new JSONObject();
							try {
								// A missing "id" or "oid" only cuts the payload short, because the
								// JSONException is caught and the event is still sent.
								json.put("tagName", "发表");
								json.put("id", mCommentLogic.callback.data.getString
										("id"));
								json.put("did", mCommentLogic.callback.data.getString
										("oid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							new PostStatictics("写评论", "点击按钮", json.toString())
									.send();
							// Resets the counter so the chain starts at the first photo. uploadImg
							// advances current after each request it sends.
							current = 0;
							uploadImg(current);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		initData();
	}

	/**
	 * Empty hook, called at the end of every onResume.
	 */
	public void initData() {

	}

	public void initWidget() {

		mIvDelExpress = (ImageView) findViewById(R.id.iv_del_express);
		mIvDelExpress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes through EditUtil.backGrid, the same call the emoji grid makes for cells
				// whose type is not 1.
				EditUtil.backGrid(mEtInput);
			}
		});
		mLlytSelectExpress = (LinearLayout) findViewById(R.id.llyt_express_select);

		mLlytAll = (LinearLayout) findViewById(R.id.llyt_comment);
		mLlytEditPart = (LinearLayout) findViewById(R.id.llyt_edit_part);
		mLlytAddImg = (LinearLayout) findViewById(R.id.llyt_add_img);

		mFlytExpress = (FrameLayout) findViewById(R.id.flyt_express);

		mIvAddImg = (ImageView) findViewById(R.id.btn_comment_addimage);
		mIvAddImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard, logs the tap, then opens the picker after 500 ms with the
				// remaining slot count. Request code 1 is not checked on return.
				SystemUtil.KeyBoard(mEtInput, false);
				JSONObject json = new JSONObject();
				try {
					json.put("tagName", "选择图片");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new PostStatictics("写评论", "点击按钮", json.toString()).send();
				final Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
				intent.putExtra("count", takePhoto);
				intent.putExtra("isHeadIcon", false);
				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivityForResult(intent, 1);
					}
				}, 500);

			}
		});

		mLlytExpand = (LinearLayout) findViewById(R.id.llyt_comment_express_expand);
		mChbEmoji = (CheckBox) findViewById(R.id.chb_comment_express);
		mChbEmoji.setOnCheckedChangeListener(new CompoundButton
				.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Unchecking closes the panel and brings the keyboard back. Checking hides the
				// keyboard, opens the panel and shrinks the edit part with the same formula as
				// keyBoardHide.
				if (!isChecked) {
					showExpress(View.GONE);
					SystemUtil.KeyBoard(mEtInput, true);
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("tagName", "选择表情");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new PostStatictics("写评论", "点击按钮", json.toString()).send();
					SystemUtil.KeyBoard(mEtInput, false);
					showExpress(View.VISIBLE);
					int h = mLlytAll.getHeight() - addImgHeight - mLlytSelectExpress.getHeight() - mLlytDots.getHeight() - expressHeight;
					ViewGroup.LayoutParams params = mLlytEditPart
							.getLayoutParams();
					params.height = h;
					mLlytEditPart.setLayoutParams(params);
				}
			}
		});
		mTvWords = (TextView) findViewById(R.id.tv_comment_words);

		mEtInput = (EditText) findViewById(R.id.et_comment);
		mEtInput.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The counter is redrawn on every change, and the publish button follows whether
				// any text or photo exists.
				int length = mEtInput.getText().length();
				mTvWords.setText(length + " / 500");
				if ((mList != null && mList.size() != 0) || (mEtInput.getText().length() != 0)) {
					_navBar.setRightTitleEnable(true);
				} else {
					_navBar.setRightTitleEnable(false);
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * VISIBLE and GONE also set the checkbox. A CompoundButton calls its listener only when the
	 * checked state really changes, so the listener calling this with the matching state does not
	 * loop. Other values are ignored.
	 */
	public void showExpress(int visible) {

		switch (visible) {
			case View.VISIBLE:
				mChbEmoji.setChecked(true);
				mViewPager.setVisibility(View.VISIBLE);
				mLlytDots.setVisibility(View.VISIBLE);
				mLlytExpand.setVisibility(View.VISIBLE);
				mIvDelExpress.setVisibility(visible);
				break;

			case View.GONE:
				mChbEmoji.setChecked(false);

				mLlytDots.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				mLlytExpand.setVisibility(View.GONE);
				mIvDelExpress.setVisibility(visible);
				break;

			case View.INVISIBLE:
				mLlytDots.setVisibility(View.INVISIBLE);
				mViewPager.setVisibility(View.INVISIBLE);
				mLlytExpand.setVisibility(View.INVISIBLE);
				mIvDelExpress.setVisibility(visible);
				break;

			default:
				break;
		}

	}

	/**
	 * One dot per page, with the first drawn pressed. The row is hidden when there is a single
	 * page, but with PAGESIZE 2 it shows.
	 */
	public void initDots() {

		int pageCount = PAGESIZE;
		if (pageCount > 0) {
			mIvDots = new ImageView[pageCount];
			int dots_width = (int) getResources().getDimension(R.dimen
					.Iv_Dots_Size);

			mLlytDots = (LinearLayout) findViewById(R.id.llyt_comment_dots);
			for (int i = 0; i < pageCount; i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dots_width, (int)
						getResources().getDimension(R.dimen.Iv_Dots_Size));
				// Margins are raw pixels, unlike the dot size, which comes from a dimension
				// resource.
				lp.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(lp);
				mIvDots[i] = imageView;
				mIvDots[i].setBackgroundResource(i == 0 ? R.drawable
						.startpage_dot_press : R.drawable.startpage_dot_unpress);
				mLlytDots.addView(mIvDots[i]);
			}
		}
		if (pageCount <= 1) {
			mLlytDots.setVisibility(View.GONE);
		} else {
			mLlytDots.setVisibility(View.VISIBLE);
		}
	}

	public void initExpress() {

		mViewPager = (ViewPager) findViewById(R.id.vp_comment);
		mPageAdapter = new AutoPageAdapter(createGridViews());
		mViewPager.setAdapter(mPageAdapter);
		// Lights the dot matching position, the page at the left edge during a scroll, so dragging
		// toward page 1 keeps dot 0 lit until page 1 settles.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int
					positionOffsetPixels) {

				if (mIvDots != null) {
					for (int i = 0, len = mIvDots.length; i < len; i++) {
						mIvDots[i].setBackgroundResource(position == i ? R.drawable.startpage_dot_press
								: R.drawable.startpage_dot_unpress);
					}
				}
			}

			public void onPageSelected(int position) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Creates the empty photo list that the adapter, picker results and uploads all share.
	 */
	public void initPhotoGrid() {
		mList = new LinkedList<String>();
		mGridView = (GridView) findViewById(R.id.gridview_comment);
		mGridView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		mGridView.setAdapter(mGridAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Keeps the raw args string so onRestoreInstanceState, which runs after onCreate, can
		// rebuild json and replace mCommentLogic via CommentLogic.getCommentLogic.
		outState.putString("args", getIntent().getStringExtra("args"));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		String args = savedInstanceState.getString("args");
		try {
			json = new JSONArray(args);
			mCommentLogic = CommentLogic.getCommentLogic(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes only when the cache has no entry for the path, scales to the ImageView's size with
	 * 100 * 1024 as the size argument, rotates by the stored orientation and caches the result.
	 */
	private Bitmap getBitmap(ImageView imageView, String path) {

		Bitmap bitmap = null;
		if (imageView != null && path != null && LruCacheUtils.get(path) ==
				null) {
			final BitmapUtils.ImageSize imageSize = BitmapUtils.getImageSize
					(imageView);
			int reqWidth = imageSize.width;// 保存该图片需要的宽度
			int reqHeight = imageSize.height;// 保存该图片需要的高度
			Bitmap bm = BitmapUtils.getScaledCompressBitmap(path, reqWidth,
					reqHeight, 100 * 1024);
			if (bm != null) {
				L.logBitmap("Bitmap", path, bm);
				int degree = BitmapUtils.getOrientation(path);
				if (degree != 0) {
					bm = BitmapUtils.rotateBitmap(bm, degree);
					L.logBitmap("Bitmap2", path, bm);
				}
				LruCacheUtils.put(path, bm);
				bitmap = bm;
			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {

		super.onActivityResult(requestCode, resultCode, data);
		// OK and CANCELED are handled alike: whatever the picker put in "pathesList" is taken.
		switch (resultCode) {
			case RESULT_OK:
			case RESULT_CANCELED:
				if (data != null && data.hasExtra("pathesList")) {
					ArrayList<PictureData.PictureInfo> selpath = (ArrayList) data.getSerializableExtra("pathesList");
					if (selpath != null && selpath.size() !=0 ) {
						for (int i = 0; i < selpath.size(); i++) {
							// Each pick is added at the front, so the order flips: picking A then
							// B gives B, A at the head of the list.
							mList.addFirst(selpath.get(i).getPhotoUrl());
						}
						// When the list reaches exactly ten entries the last one is dropped,
						// leaving nine.
						if (mList.size() == 10) {
							mList.removeLast();
						}
					}
					if ((mList != null && mList.size() != 0)||(mEtInput.getText().length() != 0)) {
						_navBar.setRightTitleEnable(true);
					} else {
						_navBar.setRightTitleEnable(false);
					}
					takePhoto = PHOTOSIZE - mList.size();
					setListViewHeightBasedOnChildren(mGridView);
					mGridAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Each page takes a 12-wide slice of imageIds: page 1 takes indices 12 to 23 and stops early
	 * at the list end. expressHeight is overwritten per page, so the last page's measure is the
	 * one kept.
	 */
	private List<View> createGridViews() {

		List<View> gridViews = new ArrayList<View>();
		imageIds = ExpressUtil.getExpressList();
		for (int j = 0; j < PAGESIZE; j++) {
			GridView view = new GridView(mContext);
			List<Map<String, Object>> listItems = new ArrayList<Map<String,
					Object>>();
			final List<ExpressUtil.Express> lists = new ArrayList<ExpressUtil
					.Express>();
			for (int i = j * PAGECOUNT; i < (j + 1) * PAGECOUNT && i <
					imageIds.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", imageIds.get(i).id);
				listItems.add(listItem);

				lists.add(imageIds.get(i));

			}

			ExpressAdapter adapter = new ExpressAdapter();
			adapter.setList(lists);
			view.setAdapter(adapter);
			view.setNumColumns(PAGECOL);
			view.setBackgroundResource(R.color.white);
			view.setSelector(R.color.white);
			view.setHorizontalSpacing(20);
			view.setVerticalSpacing(20);

			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
					.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// A type-1 cell inserts its text code carrying an ImageSpan, so the field
					// shows the picture while its text keeps the code. Any other type acts as
					// delete.
					if (lists.get(position).type == 1) {
						Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
								lists.get(position).id);
						ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
						String str = lists.get(position).text;
						SpannableString spannableString = new SpannableString(str);
						spannableString.setSpan(imageSpan, 0, str.length(), Spannable
								.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEtInput.append(spannableString);

					} else {
						EditUtil.backGrid(mEtInput);
					}
				}
			});


			gridViews.add(view);
			expressHeight = getViewGroupHeight(view);
		}
		return gridViews;
	}

	/**
	 * Index of the next photo to upload, shared by uploadImg and callback.
	 */
	public int current = 0;

	/**
	 * 上传图片
	 */
	private void uploadImg(int index) {

		// Publish is disabled while this runs so the chain is not restarted.
		_navBar.setRightTitleEnable(false);
		if (mList != null && mList.size() != 0) {
			// Two photos trace as follows: index 0 shows the loader and sends mList[0] (current
			// becomes 1). The callback sends index 1 (current becomes 2). The next callback has 2
			// > 1, so the branch below returns the result and finishes.
			if (mList != null && mList.size() != 0 && index == 0) {
				showLoading(false, "正在上传图片...");
			} else if (index == -1 || mList == null || mList.size() == 0 || index > mList.size() - 1 || mList
					.get(index).equals("")) {
				showLoading(false);
				Intent intent = new Intent();
				if (mCommentLogic != null) {
					intent.putExtra("json", new Gson().toJson(mCommentLogic));
				}
				setResult(Defines.COMMENT_RESULT, intent);
				finish();
				return;
			}
			UploadPicApi uploadPicApi = UploadPicApi.uploadApiForGoods(mList.get
					(index));
			ApiHelper.callApi(uploadPicApi, this);
			current++;
		} else {

			// With no photos the result is set at once and the finish waits 500 ms.
			Intent intent = new Intent();
			if (mCommentLogic != null) {
				intent.putExtra("json", new Gson().toJson(mCommentLogic));
			}
			setResult(Defines.COMMENT_RESULT, intent);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}
	}

	@Override
	public void callback(UploadPicApi uploadPicApi) {

		if (mCommentLogic != null && mCommentLogic.callback != null && mCommentLogic.callback.img != null) {
			mCommentLogic.callback.img.add(uploadPicApi.filename);
		}
		uploadImg(current);

	}

	/**
	 * Takes the keyboard height as root height minus the visible frame's bottom. For example, 1920
	 * − 1100 = 820, less any navigation bar height on API 18 and above.
	 */
	private int getSupportSoftInputHeight() {

		Rect r = new Rect();

		CommentActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = CommentActivity.this.getWindow().getDecorView().getRootView().getHeight();
		int softInputHeight = screenHeight - r.bottom;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			softInputHeight = softInputHeight - getSoftButtonsBarHeight();
		}

		return softInputHeight;
	}

	/**
	 * The navigation bar height is the real display height minus the usable height, or 0 when they
	 * match.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight)
			return realHeight - usableHeight;
		else
			return 0;
	}

	/**
	 * Measures the first cell of each row, stepping by PAGECOL and stopping at PAGECOUNT, and adds
	 * vertical spacing per row. Five photos measure cells 0 and 4, so two rows. The layout params
	 * must be MarginLayoutParams for the cast.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// 每行只量一个子项，最多量满一页
		for (int i = 0, len = (listAdapter.getCount()); i < len && i < PAGECOUNT; i += PAGECOL) {
			View listItem;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				listItem = listAdapter.getView(i, null, listView);
			} else {
				listItem = listAdapter.getView(i, null, listView);
			}

			listItem.measure(0, 0);  // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + listView
					.getVerticalSpacing(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Same row measuring without the cap. A full 12-cell page with 4 columns measures cells 0, 4
	 * and 8, so three rows, each including the spacing of 20 set in createGridViews.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public int getViewGroupHeight(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		// 每行只量一个子项
		for (int i = 0, len = (listAdapter.getCount()); i < len; i += PAGECOL) {
			View listItem;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				listItem = listAdapter.getView(i, null, listView);
			} else {
				listItem = listAdapter.getView(i, null, listView);
			}

			listItem.measure(0, 0);  // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + listView
					.getVerticalSpacing(); // 统计所有子项的总高度
		}

		return totalHeight;
	}

	/**
	 * Only addImgHeight and expressHeight feed the edit-part formulas. screenHeight and
	 * statusBarHeight are just stored.
	 */
	public int screenHeight = 0;
	public int statusBarHeight = 0;
	public int addImgHeight = 0;
	public int expressHeight = 0;

	/**
	 * Runs on both gaining and losing focus. addImgHeight is re-read each time once the layout has
	 * real sizes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		addImgHeight = mLlytAddImg.getHeight();

	}

	/**
	 * Returns the text unchanged, so the typed emoji codes go out as they are.
	 */
	public String replaceSpaceAndEnter(String str) {

		return str;
	}

	/**
	 * Draws one page of expressions. Every cell shows its drawable above the button, and cells
	 * whose type is not 0 also show their text.
	 */
	public class ExpressAdapter extends BaseAdapter {

		List<ExpressUtil.Express> imageIds;

		public void setList(List<ExpressUtil.Express> list) {
			this.imageIds = list;
		}

		@Override
		public int getCount() {
			return imageIds == null ? 0 : imageIds.size();
		}

		@Override
		public Object getItem(int position) {
			return imageIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View mView = LayoutInflater.from(mContext)
							   .inflate(R.layout.team_layout_single_expression_cell, null);
			Button btn = (Button) mView.findViewById(R.id.express);
			if (imageIds.get(position).type == 0) {
				Drawable drawable = mContext.getResources().getDrawable(imageIds.get(position).id);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				btn.setCompoundDrawables(null, drawable, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(imageIds.get(position).id);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				btn.setCompoundDrawables(null, drawable, null, null);
				btn.setText(imageIds.get(position).text);
			}
			return mView;
		}
	}

}
