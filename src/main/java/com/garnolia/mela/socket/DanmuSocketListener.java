/*
 * Single callback that receives one DanmuSocketBean message per call.
 */
package com.garnolia.mela.socket;

import com.garnolia.mela.bean.DanmuSocketBean;

public interface DanmuSocketListener {
    void onMessage(DanmuSocketBean message);
}
