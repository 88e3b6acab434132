/*
 * Plain holder for one listed app's name, link, account link and icon link. The grids read the
 * name and the icon link, and the home screen's grid click opens the app link.
 */
package unnamed;

/**
 * One app of the more-apps feed; stored as JSON.
 */
public class AppItem {
    private String app_Name;
    private String app_Link;
    private String app_AccountLink;
    private String app_ImageLink;

    public String getApp_Name() {
        return app_Name;
    }

    public void setApp_Name(String app_Name) {
        this.app_Name = app_Name;
    }

    public String getApp_Link() {
        return app_Link;
    }

    public void setApp_Link(String app_Link) {
        this.app_Link = app_Link;
    }

    public void setApp_AccountLink(String app_AccountLink) {
        this.app_AccountLink = app_AccountLink;
    }

    public String getApp_ImageLink() {
        return app_ImageLink;
    }

    public void setApp_ImageLink(String app_ImageLink) {
        this.app_ImageLink = app_ImageLink;
    }
}
