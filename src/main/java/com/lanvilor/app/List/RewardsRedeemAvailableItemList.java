/*
 * Describes one redeemable reward offer: item, company, store and offer ids, the offer text, the
 * points it needs, two time values kept as strings, an activation document id, a list of child
 * entries and three boolean flags. Its fields, constructor signature and accessors match
 * RewardsRedeemItemList, so the same argument list builds either one. State comes only from the
 * constructor and the setters. Nothing validates, parses or derives any value.
 */
package com.lanvilor.app.List;

import java.util.List;

public class RewardsRedeemAvailableItemList {

    private String itemId;
    private String companyId;
    private String storeId;
    /**
     * The child entries are held by reference, so an element's offerClicked state changed through
     * another holder of the same list is seen here too.
     */
    private List<RewardsRedeemChildItemList> rewardsRedeemChildItemLists;
    private String offerId;
    private String offerDetail;
    /**
     * Plain int with no range check; a zero or negative requirement is stored as given.
     */
    private int requiredRewardPoint;
    /**
     * time and expiredAt are raw strings that this class never parses, so no format or ordering
     * between them is enforced.
     */
    private String time;
    private String expiredAt;
    private String activatedRewardOfferDocId;
    /**
     * The three flags are independent booleans; setting one never changes the others.
     */
    private boolean isAvailable;
    private boolean isPrevoiusAvailable;
    private boolean isFirstItem;


    /**
     * Parameter order differs from field order: offerId and offerDetail come before the child
     * list, followed by points, time, expiry, activation id and the three flags. The three
     * trailing booleans sit side by side, so swapping two of them in a call compiles without
     * complaint.
     */
    public RewardsRedeemAvailableItemList(String itemId,
                                          String companyId,
                                          String storeId,
                                          String offerId,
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
     * Setter names drop the "is" prefix, so this flag is written through setPrevoiusAvailable.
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
     * Returns the stored list itself, so edits through it change this offer's children.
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
