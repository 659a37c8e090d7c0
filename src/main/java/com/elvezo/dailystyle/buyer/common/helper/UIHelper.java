package com.elvezo.dailystyle.buyer.common.helper;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 界面跳转
 */
public class UIHelper {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * The string goes in the "title" extra, where the opened screen reads it (a product id for
	 * the goods detail).
	 */
	public static void startActivity(Context context, Class<?> cls, String title) {
		Intent intent = new Intent(context, cls);
		// The opened screen reads this key; renaming it here breaks those screens.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/** The object goes in the "data" extra. */
	public static void startActivity(Context context, Class<?> cls, Serializable data) {
		Intent intent = new Intent(context, cls);
		// Read back under "data" by the opened screen.
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	/**
	 * Opens the login screen over the one that asked; login finishes itself when done, which
	 * returns there. {@code from} names the asking screen.
	 */
	public static void startLoginActivity(Context context, Class<?> loginCls, String from) {
		Intent intent = new Intent(context, loginCls);
		// Read by the login screen to tell which screen asked.
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
}
