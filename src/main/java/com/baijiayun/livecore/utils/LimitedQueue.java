package com.baijiayun.livecore.utils;

import java.util.ArrayList;

/**
 * A list that keeps at most its limit of items: adding beyond the limit drops the oldest.
 */
public class LimitedQueue<E> extends ArrayList<E> {
    private int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        trim();
        return true;
    }

    /** Sets the limit, dropping the oldest items beyond it. */
    public void setLimit(int limit) {
        this.limit = limit;
        trim();
    }

    private void trim() {
        if (size() > limit) removeRange(0, size() - Math.max(0, limit));
    }
}
