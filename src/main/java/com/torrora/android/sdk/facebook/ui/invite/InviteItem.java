package com.torrora.android.sdk.facebook.ui.invite;

/**
 * Immutable row of invite data: the constructor fixes six values that are read back through
 * getters, and toString prints them all for logging.
 */
public class InviteItem {
  private String main;
  private String sub;
  /**
   * mail and award are boxed Integer values, so they can be null, and unboxing one to int would
   * throw a NullPointerException.
   */
  private Integer mail;
  private Integer award;
  private String curNum;
  private String totalNum;

  public InviteItem(String main, String sub, Integer mail, Integer award, String curNum,
      String totalNum) {
    this.main = main;
    this.sub = sub;
    this.mail = mail;
    this.award = award;
    this.curNum = curNum;
    this.totalNum = totalNum;
  }

  public String getMain() {
    return main;
  }

  public String getSub() {
    return sub;
  }

  public Integer getMail() {
    return mail;
  }

  public Integer getAward() {
    return award;
  }

  public String getCurNum() {
    return curNum;
  }

  public String getTotalNum() {
    return totalNum;
  }

  @Override
  public String toString() {
    return "InviteItem{" +
        "main='" + main + '\'' +
        ", sub='" + sub + '\'' +
        ", mail=" + mail +
        ", award=" + award +
        ", curNum='" + curNum + '\'' +
        ", totalNum='" + totalNum + '\'' +
        '}';
  }
}
