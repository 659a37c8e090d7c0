/*
 * Shows an update prompt styled as a dialog, built from a VersionInfo and a force flag injected
 * from the launching intent's extras. onCreate picks one of two layouts: with no description, only
 * a centred title line in the message view; with a description, a title above left-aligned text. A
 * forced update hides the left button and its divider and swallows the back key, leaving only the
 * download button. Both buttons and the unforced back key clear AppContext.IsShow and set
 * ignoreUpdateApp; the left button also turns off the stored show-dialog preference, and the right
 * one starts DownLoadService with the update URL.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.service.DownLoadService;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.util.StringUtils;

import org.droidparts.annotation.inject.InjectBundleExtra;

public class UpdateDialogActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Injected from the extra keyed version; onCreate reads its fields directly, so the launching
	 * intent has to supply it.
	 */
	@InjectBundleExtra(key = "version")
	private VersionInfo versionInfo;
	@InjectBundleExtra(key = "force")
	private boolean force;

	private Button mBtLeft;
	private Button mBtRight;
	private View vLine;
	private ImageView between_line;
	private TextView mMessage, mTxtTitle;

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.update_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vLine = findViewById(R.id.v_update_line);
		mMessage = (TextView) this.findViewById(R.id.txt_undate_message);
		mTxtTitle = (TextView) this.findViewById(R.id.txt_title);
		// find the dialog buttons :
		mBtRight = (Button) this.findViewById(R.id.bt_dialog_right);
		between_line = (ImageView) this.findViewById(R.id.between_line);

		mBtLeft = (Button) this.findViewById(R.id.bt_dialog_left);
		mBtLeft.setOnClickListener(this);
		mBtRight.setOnClickListener(this);

		// No description: the title text goes into the message view, centred, and the separate
		// title view is hidden. An empty title falls back to a fixed default string.
		if (StringUtils.isEmpty(versionInfo.update_description)) {
			vLine.setVisibility(View.INVISIBLE);
			mTxtTitle.setVisibility(View.GONE);
			mMessage.setVisibility(View.VISIBLE);
			mMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			mMessage.setText(StringUtils.isEmpty(versionInfo.update_title) ? "更新提示"
					: versionInfo.update_title);
			// Sets the same text as above; what force changes here is hiding the left button and
			// the divider.
			if (force) {
				mMessage.setText(StringUtils
						.isEmpty(versionInfo.update_title) ? "更新提示"
						: versionInfo.update_title);
				between_line.setVisibility(View.GONE);
				mBtLeft.setVisibility(View.GONE);
			}
		} else {
			vLine.setVisibility(View.VISIBLE);
			mMessage.setVisibility(View.VISIBLE);
			mTxtTitle.setVisibility(View.VISIBLE);
			mTxtTitle.setText(StringUtils.isEmpty(versionInfo.update_title) ? "更新提示"
					: versionInfo.update_title);
			mMessage.setGravity(Gravity.LEFT);
			// Turns HTML line breaks into newlines, so "a<br/>b" shows on two lines; the converted
			// text is also written back into versionInfo.
			versionInfo.update_description = versionInfo.update_description
					.replaceAll("<br/>", "\n");
			mMessage.setText(versionInfo.update_description);
			if (force) {
				mTxtTitle.setText(StringUtils
						.isEmpty(versionInfo.update_title) ? "更新提示"
						: versionInfo.update_title);
				between_line.setVisibility(View.GONE);
				mBtLeft.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so a forced dialog cannot be dismissed with that key.
		if (force && (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		} else {
			// Back, when the update is not forced, marks the dialog as closed and skips the update
			// for this session before default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AppContext.getInstance().IsShow = false;
				AppContext.getInstance().ignoreUpdateApp = true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtLeft) {
			AppContext.getInstance().ignoreUpdateApp = true;
			// Persists false for the show-update-dialog preference, unlike the back key, which
			// only sets the in-memory flags.
			AppContext.getInstance().appPref().setShowUpdateDialog(false);
			finish();
			AppContext.getInstance().IsShow = false;
		} else if (v == mBtRight) {
			// The download is handed to the service by URL, and the dialog closes without waiting
			// for it.
			Intent intent = new Intent(mContext, DownLoadService.class);
			intent.putExtra("url", versionInfo.update_url);
			startService(intent);

			finish();
			AppContext.getInstance().ignoreUpdateApp = true;
			AppContext.getInstance().IsShow = false;
		}
	}
}
