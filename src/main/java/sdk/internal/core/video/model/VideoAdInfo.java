/*
 * A mutable holder for the game on the end card. The constructor stores some arguments under other
 * names: introduction as gameIntroduce, url as downloadUrl and md5 as apkName.
 */
package sdk.internal.core.video.model;

/**
 * The game shown on the end card, under the names the dialog reads.
 */
public class VideoAdInfo {
    public String gameName;
    public String gameIntroduce;
    public String iconPath;
    public String downloadUrl;
    public String advId;
    public String planId;
    public int productId;
    public String apkName;
    public String packageName;

    public VideoAdInfo(String gameName, String introduction, String iconPath, String url, String advId,
                       String planId, int productId, String md5, String packageName) {
        this.gameName = gameName;
        this.gameIntroduce = introduction;
        this.iconPath = iconPath;
        this.downloadUrl = url;
        this.advId = advId;
        this.planId = planId;
        this.productId = productId;
        this.apkName = md5;
        this.packageName = packageName;
    }
}
