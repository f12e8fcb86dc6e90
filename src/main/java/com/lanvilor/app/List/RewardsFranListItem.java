/*
 * Bundles a location's name, address and integer reward point count into one value. The
 * constructor fills it, and the setters can change it field by field.
 */
package com.lanvilor.app.List;

public class RewardsFranListItem {

    private String locationNameRFLI;
    private String locationAddressRFLI;
    private int rewardPointsRFLI;

    /**
     * Arguments come in name, address, points order. The assignments run in a different order, but
     * each touches a separate field, so the result is the same.
     */
    public RewardsFranListItem(String locationNameRFLI, String locationAddress, int rewardPoints) {
        this.locationAddressRFLI = locationAddress;
        this.locationNameRFLI = locationNameRFLI;
        this.rewardPointsRFLI = rewardPoints;
    }

    public String getLocationNameRFLI() {
        return locationNameRFLI;
    }

    public void setLocationNameRFLI(String locationNameRFLI) {
        this.locationNameRFLI = locationNameRFLI;
    }

    public String getLocationAddressRFLI() {
        return locationAddressRFLI;
    }

    public void setLocationAddressRFLI(String locationAddressRFLI) {
        this.locationAddressRFLI = locationAddressRFLI;
    }

    public int getRewardPointsRFLI() {
        return rewardPointsRFLI;
    }

    public void setRewardPointsRFLI(int rewardPointsRFLI) {
        this.rewardPointsRFLI = rewardPointsRFLI;
    }


}
