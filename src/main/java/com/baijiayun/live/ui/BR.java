package com.baijiayun.live.ui;

/**
 * Ids of the variables of this module's data-binding layouts (what the data-binding build tool
 * generates); {@code _all} stands for "every property changed".
 */
public class BR {
  public static final int _all = 0;

  public static final int pptviewmodel = 1;
}
