package com.baijiayun.livecore.models.file.homework;

import java.util.List;

/**
 * A page of the homework list (or of a search in it).
 */
public class LPResHomeworkAllModel {
    /** The search words; empty for the whole list. */
    public String keyword;
    public int page;
    public boolean hasMore;
    public List<LPHomeworkModel> homeworkList;
}
