/*
 * Holder that carries one WatchAwardBean in its public watchAward field.
 */
package com.garnolia.mela.base;

import com.garnolia.mela.bean.WatchAwardBean;

public class WatchAwardHolder {
    public WatchAwardBean watchAward;
}
