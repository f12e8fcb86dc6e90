package com.lanvilor.app.List;

import java.io.Serializable;

/**
 * One campaign image: the name of the file that holds it in the app's private storage, and its
 * promotion's description and id.
 */
public class CampaignImageList implements Serializable {

    private String image_url_im;
    private String promodes_im;
    private String promoid_im;

    public CampaignImageList(String image_url_im, String promodes_im, String promoid_im) {
        this.image_url_im = image_url_im;
        this.promodes_im = promodes_im;
        this.promoid_im = promoid_im;
    }

    public String getImage_url_im() {
        return image_url_im;
    }

    public String getPromodes_im() {
        return promodes_im;
    }

    public String getPromoid_im() {
        return promoid_im;
    }
}
