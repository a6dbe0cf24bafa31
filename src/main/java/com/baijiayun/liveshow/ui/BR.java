package com.baijiayun.liveshow.ui;

/** Ids of the variables of this module's data-binding layouts (what the data-binding build tool generates). */
public class BR {
  public static final int _all = 0;

  public static final int checkUnique = 1;

  public static final int errorFragment = 2;

  public static final int errorModel = 3;

  public static final int loadingFragment = 4;
}
