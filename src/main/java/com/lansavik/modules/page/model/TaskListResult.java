package com.lansavik.modules.page.model;

import java.util.List;

/**
 * A page of a list answer. The server sends the items under items, list or data (words,
 * hotWords and tasks for the word and task lists), with the page number, whether more pages
 * follow (1) and the kind of page (1 first).
 */
public class TaskListResult<T> {

    public List<T> items;

    public List<T> list;

    public List<T> data;

    public List<T> tasks;

    public List<String> words;

    public List<String> hotWords;

    public int page;

    public int pageType;

    public int totalCount;

    public int hasMore;

    public int code;

    public boolean isEmpty() {
        return isEmpty(items) && isEmpty(list) && isEmpty(data) && isEmpty(tasks);
    }

    public boolean isDataEmpty() {
        return isEmpty(data);
    }

    /** True when the server answered with an error code. */
    public boolean isError() {
        return code < 0;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
