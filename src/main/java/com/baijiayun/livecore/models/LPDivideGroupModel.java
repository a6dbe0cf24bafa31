package com.baijiayun.livecore.models;

import java.util.List;
import java.util.Map;

/**
 * A division of the room's students into groups: group id to the numbers of its users. No groups
 * dissolves them all.
 */
public class LPDivideGroupModel {
    public Map<Integer, List<String>> groups;
}
