package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;

/** A bonus points ranking: of persons or of groups; a student's list holds only their own rank. */
public class LPBonusPointsRankList {
    public LPConstants.BonusPointType type = LPConstants.BonusPointType.TYPE_PERSON;
    public List<LPBonusPointsRank> rankList;

    /** One place of the ranking. */
    public static class LPBonusPointsRank {
        public int rank;
        public long points;
        public String name;
        /** The group's color (Color.parseColor form), for group rankings. */
        public String color;
    }
}
