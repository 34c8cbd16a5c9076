package adsdk.internal.core.manager;

import com.brasaren.api.bean.AdvInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the games that the host app hands to the SDK.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public List<AdvInfo> advInfos = new ArrayList<>();

    public static AdManager getInstance() {
        return instance;
    }
}
