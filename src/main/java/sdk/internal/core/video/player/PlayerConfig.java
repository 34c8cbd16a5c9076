package sdk.internal.core.video.player;

/**
 * Player settings. A player whose config is not enabled does not start.
 */
public class PlayerConfig {
    public boolean enabled;
}
