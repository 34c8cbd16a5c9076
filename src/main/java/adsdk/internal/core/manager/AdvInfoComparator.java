package adsdk.internal.core.manager;

import com.brasaren.api.bean.AdvInfo;

import java.util.Comparator;

/**
 * Orders the games by their order number, lowest first.
 */
public class AdvInfoComparator implements Comparator<AdvInfo> {
    public AdvInfoComparator(AdManager adManager) {
    }

    @Override
    public int compare(AdvInfo first, AdvInfo second) {
        return Integer.compare(first.getOrder(), second.getOrder());
    }
}
