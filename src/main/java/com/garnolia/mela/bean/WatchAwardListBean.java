package com.garnolia.mela.bean;

import java.util.List;

/**
 * Remote config "watch_award": the award steps.
 */
public class WatchAwardListBean {
    /**
     * list is not initialized, so it is null if the config has no list.
     */
    private List<WatchAwardBean> list;
}
