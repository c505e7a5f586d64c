package com.qk.plugin.customservice;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * What the picker returned, with the page's "type" of the request that opened it.
 */
public class ResultWrapper {
    public List<LocalMedia> result;
    private final String type;

    public ResultWrapper(List<LocalMedia> result, String type) {
        this.result = result;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
