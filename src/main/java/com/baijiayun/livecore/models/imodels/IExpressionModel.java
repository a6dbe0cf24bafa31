package com.baijiayun.livecore.models.imodels;

/**
 * An emoji of the room: its key, names and picture.
 */
public interface IExpressionModel {
    String getKey();

    String getName();

    String getNameEn();

    String getUrl();
}
