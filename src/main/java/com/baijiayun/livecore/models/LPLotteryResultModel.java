package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

/** The result of a lottery: its prize, when it began and who won. */
public class LPLotteryResultModel {
    /** Start of the lottery (ms); a winner's contact details are sent under it. */
    public long beginTime;
    public String lotteryName;
    public List<HitUser> hitList = new ArrayList<>();

    /** A winner. */
    public static class HitUser {
        public String number;
        public String name;

        public HitUser(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }
}
