// Stand-in for Meta Audience Network's RewardedVideoAd: only looked up by name, to tell that the
// Audience Network is present.
package com.facebook.ads;

public class RewardedVideoAd {
}
