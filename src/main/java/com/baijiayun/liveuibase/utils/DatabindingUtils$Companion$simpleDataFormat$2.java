package com.baijiayun.liveuibase.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Metadata;

@Metadata(d1 = {"\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "Ljava/text/SimpleDateFormat;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
public final class DatabindingUtils$Companion$simpleDataFormat$2 extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final DatabindingUtils$Companion$simpleDataFormat$2 INSTANCE = new DatabindingUtils$Companion$simpleDataFormat$2();

    public DatabindingUtils$Companion$simpleDataFormat$2() {
        super(0);
    }

    @NonNull
    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
}
