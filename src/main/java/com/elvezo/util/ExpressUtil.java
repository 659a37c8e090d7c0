/*
 * Supplies emoticon data as a fixed list of Express entries, each pairing a drawable resource with
 * a display name and a bracketed text token, with delete-button entries placed among them.
 */
package com.elvezo.util;

import com.elvezo.dailystyle.buyer.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressUtil {

	/**
	 * Builds a new list on every call, 22 entries in order: emoticons 1 to 11, a delete entry at
	 * index 11, emoticons 12 to 20, and a delete entry at index 21.
	 */
	public static List<Express> getExpressList() {
		List<Express> list = new ArrayList<Express>();
		list.add(new Express(R.drawable.ic_express_1, "爱你哟", "[爱你哟]"));
		list.add(new Express(R.drawable.ic_express_2, "哇呜", "[哇呜]"));
		list.add(new Express(R.drawable.ic_express_3, "不开心", "[不开心]"));
		list.add(new Express(R.drawable.ic_express_4, "哎呀", "[哎呀]"));
		list.add(new Express(R.drawable.ic_express_5, "得意", "[得意]"));
		list.add(new Express(R.drawable.ic_express_6, "好饱", "[好饱]"));
		list.add(new Express(R.drawable.ic_express_7, "害羞", "[害羞]"));
		list.add(new Express(R.drawable.ic_express_8, "嘿嘿", "[嘿嘿]"));
		list.add(new Express(R.drawable.ic_express_9, "昏", "[昏]"));
		list.add(new Express(R.drawable.ic_express_10, "不要啊", "[不要啊]"));
		list.add(new Express(R.drawable.ic_express_11, "冷汗", "[冷汗]"));
		list.add(new Express(R.drawable.ic_del_express, 0));
		list.add(new Express(R.drawable.ic_express_12, "么么哒", "[么么哒]"));
		list.add(new Express(R.drawable.ic_express_13, "开心", "[开心]"));
		list.add(new Express(R.drawable.ic_express_14, "生气", "[生气]"));
		list.add(new Express(R.drawable.ic_express_15, "强忍泪水", "[强忍泪水]"));
		list.add(new Express(R.drawable.ic_express_16, "神么鬼", "[神么鬼]"));
		list.add(new Express(R.drawable.ic_express_17, "呼~", "[呼~]"));
		list.add(new Express(R.drawable.ic_express_18, "囧", "[囧]"));
		list.add(new Express(R.drawable.ic_express_19, "笑着流泪", "[笑着流泪]"));
		list.add(new Express(R.drawable.ic_express_20, "哟嚯", "[哟嚯]"));
		list.add(new Express(R.drawable.ic_del_express, 0));
		return list;
	}


	public static class Express {
		public int id;
		public String name;
		public String text;
		public int type = 1; // 1是表情，0是删除按钮

		/**
		 * Delete entries use this constructor, so name and text stay null for every entry with
		 * type 0.
		 */
		public Express(int id, int type) {
			this.id = id;
			this.type = type;
		}

		public Express(int id, String name, String text) {
			this.id = id;
			this.name = name;
			this.text = text;
			this.type = 1;
		}
	}
}
