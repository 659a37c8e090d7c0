/*
 * A batch of statistics events, each with a category, an event name, values and a timestamp.
 */
package com.elvezo.logic.statistic;

import java.util.List;

/**
 * 统计实体2
 */
public class Statictis2 {
    /**
     * 统计事件
     */
    public static class Event{
        public String category;//分类

        public String event_name;//事件

        public String event_values;//行为值

        public long t;//时间
    }
    public List<Event> events;
}
