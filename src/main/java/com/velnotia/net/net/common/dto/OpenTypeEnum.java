/*
 * The three kinds of source a scenic spot can be opened from, kept on ScenicSpotVO.
 */
package com.velnotia.net.net.common.dto;

public enum OpenTypeEnum {
    GOOGLE, BAIDU, URL
}
