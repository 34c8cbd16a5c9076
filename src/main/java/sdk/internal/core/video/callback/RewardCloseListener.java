package sdk.internal.core.video.callback;

/**
 * The events of a reward video ad.
 */
public interface RewardCloseListener {
    void onProgress(int duration, int playTime);

    void onClose();

    void onVideoComplete();

    void onAdShow();

    void onAdClick();
}
