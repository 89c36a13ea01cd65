/*
 * Copies six string fields out of one JSON object in the constructor and keeps them final. Three
 * helpers test the like and invite status strings against fixed codes.
 */
package com.torrora.android.sdk.facebook.ui.model;

import org.json.JSONObject;

/**
 * One activity row of fbActInit's data array. Status strings: "0" unfinished, "1" claimable,
 * "2" claimed; progress and requirement are number strings.
 */
public class GiftInfo {
  private final String title;
  private final String description;
  private final String likeStatus;
  private final String inviteStatus;
  private final String inviteProgress;
  private final String inviteRequirement;

  /**
   * optString gives an empty string for a missing key and turns a number into its text, so a JSON
   * 2 reads as "2" and no getter returns null.
   */
  public GiftInfo(JSONObject json) {
    title = json.optString("title");
    description = json.optString("description");
    likeStatus = json.optString("likeStatus");
    inviteStatus = json.optString("inviteStatus");
    inviteProgress = json.optString("inviteProgress");
    inviteRequirement = json.optString("inviteRequirement");
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getLikeStatus() {
    return likeStatus;
  }

  public String getInviteStatus() {
    return inviteStatus;
  }

  public String getInviteProgress() {
    return inviteProgress;
  }

  public String getInviteRequirement() {
    return inviteRequirement;
  }

  /**
   * An exact string comparison, so an empty or unknown status is neither claimed nor claimable.
   */
  public boolean isLikeClaimed() {
    return "2".equals(likeStatus);
  }

  public boolean isLikeClaimable() {
    return "1".equals(likeStatus);
  }

  public boolean isInviteClaimable() {
    return "1".equals(inviteStatus);
  }
}
