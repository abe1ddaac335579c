/*
 * Holds one shared Agora BeautyOptions instance, built once with fixed values, as the default
 * beauty setting.
 */
package com.garnolia.mela.utils;

import io.agora.rtc.video.BeautyOptions;

public class BeautyConfig {

    /**
     * 默认美颜参数
     */
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS =
            new BeautyOptions(
                    2,
                    0.5f,
                    1.0f,
                    1.0f);

}
