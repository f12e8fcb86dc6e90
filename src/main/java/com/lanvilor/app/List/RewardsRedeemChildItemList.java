package com.lanvilor.app.List;

/**
 * Child entry of a redeemable offer: code, description and a clicked flag.
 */
public class RewardsRedeemChildItemList {

    private String upcode;
    private String description;
    /**
     * Stored as a boxed Boolean while the constructor takes a primitive, so it is never null after
     * construction, but the setter accepts null and getOfferClicked may then return null.
     */
    private Boolean offerClicked;

    public RewardsRedeemChildItemList(String upcode, String description,boolean offerClicked) {
        this.upcode = upcode;
        this.description = description;
        this.offerClicked = offerClicked;
    }

    public String getUpcode() {
        return upcode;
    }

    public void setUpcode(String upcode) {
        this.upcode = upcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getOfferClicked() {
        return offerClicked;
    }

    public void setOfferClicked(Boolean offerClicked) {
        this.offerClicked = offerClicked;
    }

}
