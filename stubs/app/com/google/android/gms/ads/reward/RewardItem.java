package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads (not served here): the reward a watched video grants.
 */
public interface RewardItem {
}
