/*
 * Holds one reward offer entry as thirteen fields: item, company, store and offer ids, the offer
 * text, the required points, time and expiry strings, an activation document id, child entries and
 * three boolean flags. Its fields, constructor signature and accessors match
 * RewardsRedeemAvailableItemList exactly. As there, every value arrives through the constructor or
 * a setter with no checks or calculations.
 */
package com.lanvilor.app.List;

import java.util.List;

public class RewardsRedeemItemList {

    private String itemId;
    private String companyId;
    private String storeId;
    /**
     * Stored by reference and may be null or empty, since neither the constructor nor the setter
     * checks it.
     */
    private List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists;
    private String offerId;
    private String offerDetail;
    /**
     * Reward points are an int with no bounds; whatever the caller passes, including negatives, is
     * kept.
     */
    private int requiredRewardPoint;
    private String time;
    /**
     * Expiry stays a string; no format, and no ordering against time, is enforced here.
     */
    private String expiredAt;
    private String activatedRewardOfferDocId;
    private boolean isAvailable;
    private boolean isPrevoiusAvailable;
    private boolean isFirstItem;

    /**
     * offerId and offerDetail follow storeId directly, before the child list, unlike the field
     * order. Five leading parameters are all String, so mixing up adjacent ids or the detail text
     * compiles silently.
     */
    public RewardsRedeemItemList(String itemId,
                                 String companyId,
                                 String storeId, String offerId,
                                 String offerDetail,
                                 List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists,
                                 int requiredRewardPoint,
                                 String time,
                                 String expiredAt,
                                 String activatedRewardOfferDocId,
                                 boolean isAvailable,
                                 boolean isPrevoiusAvailable,
                                 boolean isFirstItem) {
        this.itemId = itemId;
        this.companyId = companyId;
        this.storeId = storeId;
        this.rewardsRedeemChildItemLists = rewardsRedeemChildItemLists;
        this.offerId = offerId;
        this.offerDetail = offerDetail;
        this.requiredRewardPoint = requiredRewardPoint;
        this.time = time;
        this.expiredAt = expiredAt;
        this.activatedRewardOfferDocId = activatedRewardOfferDocId;
        this.isAvailable = isAvailable;
        this.isPrevoiusAvailable = isPrevoiusAvailable;
        this.isFirstItem = isFirstItem;

    }

    /**
     * Reads only the flag written by the constructor or setPrevoiusAvailable; it never looks at
     * isAvailable.
     */
    public boolean isPrevoiusAvailable() {
        return isPrevoiusAvailable;
    }

    public void setPrevoiusAvailable(boolean prevoiusAvailable) {
        isPrevoiusAvailable = prevoiusAvailable;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    /**
     * Hands back the list held by this object, not a copy.
     */
    public List<RewardsRedeemChildItemList> getRewardsRedeemChildItemLists() {
        return rewardsRedeemChildItemLists;
    }

    public void setRewardsRedeemChildItemLists(List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists) {
        this.rewardsRedeemChildItemLists = rewardsRedeemChildItemLists;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferDetail() {
        return offerDetail;
    }

    public void setOfferDetail(String offerDetail) {
        this.offerDetail = offerDetail;
    }

    public int getRequiredRewardPoint() {
        return requiredRewardPoint;
    }

    public void setRequiredRewardPoint(int requiredRewardPoint) {
        this.requiredRewardPoint = requiredRewardPoint;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getActivatedRewardOfferDocId() {
        return activatedRewardOfferDocId;
    }

    public void setActivatedRewardOfferDocId(String activatedRewardOfferDocId) {
        this.activatedRewardOfferDocId = activatedRewardOfferDocId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

}
