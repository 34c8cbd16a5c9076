package sdk.internal.core.video.model;

/**
 * The reward ad as the activity reads it from the Intent extras.
 */
public class RewardAdInfo {
    public String path;
    public String gameName;
    public String url;
    public String iconPath;
    public String introduction;
    public String packageName;
    public int productId;
    public String md5;
    public String planId;
    public String advId;
}
