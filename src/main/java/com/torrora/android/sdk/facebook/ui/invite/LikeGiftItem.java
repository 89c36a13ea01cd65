/*
 * Holds two strings, main and sub, and two nullable Integer counts, praise and unfinished; the
 * constructor sets all four and no setters exist.
 */
package com.torrora.android.sdk.facebook.ui.invite;

public class LikeGiftItem {
  private String main;
  private String sub;
  private Integer praise;
  private Integer unfinished;

  public LikeGiftItem(String main, String sub, Integer praise, Integer unfinished) {
    this.main = main;
    this.sub = sub;
    this.praise = praise;
    this.unfinished = unfinished;
  }

  public String getMain() {
    return main;
  }

  public String getSub() {
    return sub;
  }

  public Integer getPraise() {
    return praise;
  }

  public Integer getUnfinished() {
    return unfinished;
  }
}
