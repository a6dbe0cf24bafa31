/*
 * A layer that adds nothing to BaseLayer: init and onDestroy only call the base, keeping its
 * router and room-status handling.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;

import androidx.annotation.NonNull;

public class DocumentLayer extends BaseLayer {

    public DocumentLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
