/*
 * Holds one room emoji's key, names and image address in public fields and serves them through the
 * IExpressionModel getters, each returning its field unchanged.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;

/**
 * An emoji of the room.
 */
public class LPExpressionModel implements IExpressionModel {
    public String key;
    public String name;
    public String nameEn;
    public String url;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
