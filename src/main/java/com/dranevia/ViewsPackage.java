/*
 * Registers no native modules and two view managers, the banner and the refresh layout. A new
 * instance of each manager is created every time React Native asks this package for its view
 * managers.
 */
package com.dranevia;

import com.dranevia.manager.BannerManager;
import com.dranevia.manager.RefreshManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Hands the app's view managers (the banner and pull to refresh) to React Native. */
public class ViewsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new BannerManager(), new RefreshManager());
    }
}
