/*
 * A grid adapter for the share platforms. NAMES and ICONS are parallel arrays, so one position
 * picks a label and its icon together, and the position itself serves as the item id.
 */
package com.elvezo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

/**
 * The platforms of SharePopupWindow's grid, in the order its getPlatform maps positions:
 * Weibo, QZone, WeChat, Moments, QQ, SMS.
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Keep the two arrays the same length and order: getCount follows NAMES while getView indexes
	 * both.
	 */
	private static final String[] NAMES = { "新浪微博", "QQ空间", "微信好友", "微信朋友圈", "QQ", "短信" };
	private static final int[] ICONS = { R.drawable.share_ic_sina, R.drawable.share_ic_qzone,
			R.drawable.share_ic_wechat, R.drawable.share_ic_moments, R.drawable.share_ic_qq,
			R.drawable.share_ic_sms };

	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// share_item has to inflate to a TextView, because the new or recycled view is cast to
			// one and its icon is set above the text.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
		}
		TextView item = (TextView) convertView;
		item.setText(NAMES[position]);
		item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
		return convertView;
	}
}
