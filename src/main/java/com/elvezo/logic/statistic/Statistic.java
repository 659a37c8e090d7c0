package com.elvezo.logic.statistic;

import org.json.JSONObject;

/**
 * 行为统计数据模型
 */
public class Statistic {
	/**
	 * 所属场景
	 */
	public String type;
	/**
	 * 操作
	 */
	public String oprate;
	/**
	 * 操作时间
	 */
	public long time;
	/**
	 * 当前操作的记录值
	 */
	public JSONObject json;
	/**
	 * 标记已经发送到后台
	 */
	public boolean isExact=false;
}
