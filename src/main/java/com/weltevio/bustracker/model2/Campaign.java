/*
 * Plain holder for one dashboard campaign's texts, link and image, with every field public and
 * unset until filled.
 */
package com.weltevio.bustracker.model2;

/**
 * A campaign shown on the dashboard. image is the image's file name on the server until
 * CampaignLoadTask has saved it, then its local path.
 */
public class Campaign {
    public String regions;
    public String image;
    public String name;
    public String slogan;
    public String title;
    public String remark;
    public String link;
}
