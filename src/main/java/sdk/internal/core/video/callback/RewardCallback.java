package sdk.internal.core.video.callback;

/**
 * What the end card tells its host. Both callbacks do nothing unless overridden.
 */
public interface RewardCallback {
    default void close() {
    }

    default void clickDownload() {
    }
}
