/*
 * Shows and hides one LoadingDialog per handler. Most showLoading variants wait 500 ms before
 * creating the dialog. hideLoading sets _hideLoading and cancels any open dialog, so work that
 * ends within that window never shows one. _loadingDialog doubles as the is-showing flag: each
 * show path checks it for null, and hideLoading resets it.
 */
package com.elvezo.foundation;

import android.content.Context;
import android.os.Handler;

import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.widget.LoadingDialog;

public class LoadingHandler {
    private LoadingDialog _loadingDialog;
    private boolean _hideLoading;
    private Context _context;

    public LoadingHandler(Context context) {
        this._context = context;
    }

    /**
     * Captures the fragment's activity once; if the fragment is not attached at this point,
     * getActivity returns null and that null becomes the dialog context.
     */
    public LoadingHandler(BaseFragment fragment) {
        this._context = fragment.getActivity();
    }

    public void showLoading() {
        showLoading("正在加载…");
    }

    /**
     * False does nothing; it does not hide a dialog that is already shown.
     */
    public void showLoading(boolean loading) {
        if (loading) {
            showLoading("正在加载…");
        }
    }

    /**
     * Ignored while a dialog is already showing. If hideLoading runs within 500 ms, the delayed
     * task sees the flag and skips creating the dialog; a task that finds a dialog made by an
     * earlier one makes none.
     */
    public void showLoading(final String message) {
        if (_loadingDialog == null) {
            _hideLoading = false;
            // new Handler() binds to the calling thread's Looper, so the delayed overloads must be
            // called on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!_hideLoading && _loadingDialog == null) {
                        _loadingDialog = new LoadingDialog(_context, message);
                        _loadingDialog.setMessage(message);
                        _loadingDialog.show();
                    }
                }
            }, 500);
        }
    }

    /**
     * Same delayed path as showLoading(String), passing flag on to the LoadingDialog constructor.
     */
    public void showLoading(final boolean flag, final String message) {
        if (_loadingDialog == null) {
            _hideLoading = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!_hideLoading && _loadingDialog == null) {
                        _loadingDialog = new LoadingDialog(_context, message, flag);
                        _loadingDialog.setMessage(message);
                        _loadingDialog.show();
                    }
                }
            }, 500);
        }
    }

    /**
     * Shows at once, with no 500 ms delay, and only when loading is true.
     */
    public void showLoading(String message, boolean loading) {
        if (loading && _loadingDialog == null) {
            _loadingDialog = new LoadingDialog(_context, message);
            _loadingDialog.setMessage(message);
            _loadingDialog.show();
        }
    }

    /**
     * No effect until the dialog exists, including during the 500 ms wait; the dialog then shows
     * the message that was passed to showLoading.
     */
    public void updateLoading(String message) {

        if (_loadingDialog != null) {
            _loadingDialog.setMessage(message);
        }
    }

    public void hideLoading() {
        // Set before the null check so that a show still waiting out its delay is skipped even
        // when no dialog exists yet.
        _hideLoading = true;
        if (_loadingDialog != null) {
            _loadingDialog.cancel();
            _loadingDialog = null;
        }
    }

}
