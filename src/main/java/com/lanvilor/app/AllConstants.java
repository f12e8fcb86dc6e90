package com.lanvilor.app;

import com.lanvilor.app.Classes.UserDetails;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;

/**
 * State that the screens hand on to each other: the signed-in profile, the reward offer chosen for
 * the next order and where a cleared cart returns to.
 */
public class AllConstants {

    public static UserDetails userDetails = new UserDetails();

    // The offer picked in OffersRewardPage; the next cart applies it.
    public static RewardsRedeemAvailableItemList rewardsRedeemItemList;

    public static int rewardpoint;

    // true when the order was started from MainActivity, so clearing the cart returns there.
    public static boolean ToMain;
}
