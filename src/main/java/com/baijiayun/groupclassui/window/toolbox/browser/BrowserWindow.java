/*
 * Shows a titled window with a WebView where a teacher or assistant types a URL, previews it, and
 * publishes it to the room or takes it back; other roles only view a page that is already open.
 * Pages load in one of two ways: directly, or, when the partner config turns on iframe mode and
 * gives a template URL, through a template page that gets URLs and room broadcasts as messages
 * over the "bridge" JavaScript interface. Messages for the template wait in cahces, and a URL
 * waits in url, until the page sends template_load_success. Publish state comes from the toolbox
 * view model's observable and is applied on the main thread. The constructor order matters:
 * initView binds the views and sets enableOpenWebPageWithIframe, and initListener and subscribe
 * then read them.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTBaseModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class BrowserWindow extends BaseTitledWindow {

    /**
     * Message names and keys shared with the template page: the page sends template_load_success,
     * broadcast_send and broadcast_cache_req through send(); web_page_info is the key openUrl
     * sends in; bjy_explorer_page_info is the room broadcast key.
     */
    private static final String TEMPLATE_LOAD_SUCCESS = "template_load_success";  // 模版加载成功
    private static final String BJY_EXPLORER_PAGE_INFO = "bjy_explorer_page_info";
    private static final String BROADCAST_SEND = "broadcast_send";  // 发送广播
    private static final String BROADCAST_CACHE_REQ = "broadcast_cache_req";  // 请求广播缓存
    private static final String WEB_PAGE_INFO = "web_page_info"; // 开启关闭网页
    private final String TAG = BrowserWindow.class.getCanonicalName();
    private ImageView ivRefresh;
    private LinearLayout flSearch;
    private WebView webView;
    private Button btnPublish;
    private TextView tvTips;
    private EditText etUrl;
    /**
     * Local publish flag: it picks what the publish and close buttons do, and updatePublishState
     * overwrites it from the server state.
     */
    private boolean isPublished;
    private CompositeDisposable disposables;
    private boolean templateLoadSuccess;  // 模版加载完成
    private String url = "";
    /**
     * Keyed by message key, so a later message with the same key replaces an earlier one, and only
     * the latest of each key reaches the template.
     */
    private final Map<String, LPKVModel> cahces = new HashMap<>();  // 模版加载完成前缓存的消息
    /**
     * Set to true when publishing and to false when taking back, in onPublishClicked.
     */
    public boolean isAdd;
    private boolean enableOpenWebPageWithIframe = false; // 用 iframe 打开网页

    public BrowserWindow(Context context) {
        super(context);
        initView(context);
        initListener(context);
        subscribe(context);
    }

    /**
     * Applies a server web page state, but only for teachers and assistants; for other roles it
     * changes nothing. It declares Exception so it can be used directly as the Rx subscriber.
     */
    private void updatePublishState(Context context, LPWebPageInfoModel model) throws Exception {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {  // 只有老师和助教才能开启关闭
            btnPublish.setText(context.getString(model.isOpenStatus() ? R.string.bjysc_browser_take_back : R.string.bjysc_browser_publish));
            btnPublish.setEnabled(true);
            if (model.isOpenStatus()) {
                isPublished = true;
                openUrl(model.url);
                flSearch.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
            } else {
                webView.stopLoading();
                isPublished = false;
                flSearch.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The reposition listener is only registered for teachers and assistants, and a window sitting
     * in the full-screen layer reports nothing.
     */
    private void initListener(Context context) {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
                @Override
                public void OnWindowScale(int width, int height) {
                    // if added into fullscreen layer, don't notify!
                    if (getParentViewGroup() instanceof FullScreenLayer) {
                        return;
                    }
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        // The tuple carries the action name, this window's id from getId() and the
                        // new size; the move variant below carries the position instead.
                        iRouter.getSubjectByKey(EventKey.RepositionWebpage).onNext(new PPTWindow.Tuple("scale", getId(), width, height));
                    }
                }

                @Override
                public void onWindowMove(int x, int y) {
                    if (getParentViewGroup() instanceof FullScreenLayer) {
                        return;
                    }
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                        iRouter.getSubjectByKey(EventKey.RepositionWebpage).onNext(new PPTWindow.Tuple("move", getId(), x, y));
                    }
                }
            });
        }
        ivClose.setOnClickListener(this::onCloseClicked);
        ivRefresh.setOnClickListener(this::onRefreshClicked);
        etUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etUrl.setOnEditorActionListener((v, actionId, event) -> onUrlEditorAction(context, v, actionId, event));
        btnPublish.setOnClickListener(this::onPublishClicked);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        // Iframe mode needs the flag and also a non-empty template URL; for example, the flag on
        // with an empty template URL still gives direct loading.
        templateLoadSuccess = false;  // 打开的时候还未加载模版
        enableOpenWebPageWithIframe = iRouter.getLiveRoom().getPartnerConfig().enableOpenWebPageWithIframe && !TextUtils.isEmpty(iRouter.getLiveRoom().getPartnerConfig().toolboxOpenUrlTemplateWebpage);
        ivRefresh = $.id(R.id.window_publish_browser_iv_refresh).view();
        flSearch = $.id(R.id.window_publish_browser_layout_search).view();
        webView = $.id(R.id.window_publish_browser_web_view).view();
        btnPublish = $.id(R.id.window_publish_browser_btn_publish).view();
        tvTips = $.id(R.id.window_publish_browser_tv_tips).view();
        etUrl = $.id(R.id.window_publish_browser_et_url).view();
        $.id(R.id.window_publish_browser_clear).clicked(this::onClearUrlClicked);
        // The window starts with no cached content and no back history.
        webView.clearCache(true);
        webView.clearHistory();
        // TBS: enable X5 Web debug
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this object's @JavascriptInterface methods, here only send(), to page scripts as
        // "bridge"; dispatchToWebPage calls bridge.receive on the page side.
        webView.addJavascriptInterface(this, "bridge");

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置网页兼容 http 访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Forces a mobile user agent: a string like "... Chrome/x Safari/537.36" becomes "...
        // Chrome/x Mobile Safari/537.36". If "Safari" is missing too, the string is set back
        // unchanged.
        String userAgent = webView.getSettings().getUserAgentString();
        if (!userAgent.contains("Mobile")) {
            userAgent = userAgent.replace("Safari", "Mobile Safari");
            webView.getSettings().setUserAgentString(userAgent);
        }

        // In iframe mode the template is the only top-level page; every URL after it is passed in
        // as a message instead of loaded.
        if (enableOpenWebPageWithIframe) {
            webView.loadUrl(iRouter.getLiveRoom().getPartnerConfig().toolboxOpenUrlTemplateWebpage);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d(TAG, "onPageFinished: " + url);
                try {
                    // 更新Url ，直接从 model 中获取不能实时现实老师预览的URL
                    if (!enableOpenWebPageWithIframe) {  // iframe 模版不更新
                        // The address bar shows the URL that actually finished loading, after
                        // redirects or link clicks, and not the one that was requested.
                        etUrl.setText(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onPageFinished : " + e.getLocalizedMessage());
                }
            }

            // Any SSL error cancels the request, so a page with a bad certificate does not load.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL 证书错误时不加载页面
                sslErrorHandler.cancel();
            }

            @Override
            @RequiresApi(api = 21)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + webResourceRequest.getUrl().toString());
                try {
                    // Anything that doesn't start with "http" (this also covers https) goes to
                    // Android as a BROWSABLE ACTION_VIEW intent. Component and selector are
                    // cleared so the intent is resolved only by its data and category.
                    if (!webResourceRequest.getUrl().toString().startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webResourceRequest.getUrl().toString()));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                        return true;
                    }
                    BrowserWindow.this.webView.loadUrl(webResourceRequest.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "shouldOverrideUrlLoading: " + e.getLocalizedMessage());
                }
                // Returns true on every path, so the WebView never navigates by itself: http(s)
                // links are reloaded into this view, and a failed intent launch is only logged.
                return true;
            }
        });
        showScaleIcon(false);
        // The current server state, read once here; later changes arrive through subscribe.
        LPWebPageInfoModel model = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();

        // Teachers and assistants see the URL bar; if a page is already open they go back to
        // showing it, with search and tips hidden.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {  // 只有老师和助教才能开启关闭
            showClose(true);
            flSearch.setVisibility(View.VISIBLE);
            if (model != null) {
                btnPublish.setText(context.getString(model.isOpenStatus() ? R.string.bjysc_browser_take_back : R.string.bjysc_browser_publish));
                if (model.isOpenStatus()) {
                    isPublished = true;
                    openUrl(model.url);
                    btnPublish.setEnabled(true);
                    flSearch.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                }
            }
        } else {
            // Other roles lose the footer with the publish button, the maximize buttons and close,
            // and only see a page that is already open.
            rlFooterContainer.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
            showClose(false);
            if (model != null && model.isOpenStatus())
                openUrl(model.url);
        }
        title(context.getString(R.string.bjysc_browser_title));
        // In iframe mode, when a page should be showing (published, or the user is a viewer), the
        // tip reads as loading while the template gets ready; otherwise it shows the not-open tip.
        $.id(R.id.window_publish_browser_tips).text((isPublished || !iRouter.getLiveRoom().isTeacherOrAssistant()) && enableOpenWebPageWithIframe ? R.string.string_gc_user_loading : R.string.bjysc_browser_not_open_tips);
    }

    /**
     * Only teachers and assistants act. A published page emits true on CloseBrowserDialog; an
     * unpublished one emits false on OpenBrowserWindow.
     */
    private void onCloseClicked(View v) {
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }
        if (isPublished) {
            iRouter.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
        } else {
            iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
        }
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        if (enableOpenWebPageWithIframe) {
            if (!templateLoadSuccess) {  // 网页未加载完成，将 URL 缓存起来
                // Only the newest URL is kept; sendInMainThread opens it again once the template
                // reports success.
                this.url = url;
                return;
            }
            etUrl.setText(url);
            IUserModel user = iRouter.getLiveRoom().getCurrentUser();
            String extras = "userNumber=" + user.getNumber() + "&userName=" + CommonUtils.encodeUTF8(user.getName()) + "&classId=" + iRouter.getLiveRoom().getRoomId() + "&userType=" + user.getType().getType();
            url = url + (url.contains("?") ? "&" + extras : "?" + extras);
            // The whole URL, query included, is encoded into one value before it goes into the
            // message data.
            url = CommonUtils.encodeUTF8(url);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            LPKVModel model = new LPKVModel();
            model.key = WEB_PAGE_INFO;
            model.value = data;
            receive(model);
        } else {
            webView.loadUrl(url);
        }
        // Makes sure the view is shown once a URL has been opened.
        if (this.webView.getVisibility() == View.GONE) {
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh opens the trimmed text in the address bar again, so it follows openUrl's rules,
     * including ignoring empty text.
     */
    private void onRefreshClicked(View v) {
        openUrl(etUrl.getText().toString().trim());
    }

    /**
     * Only the Go action is handled; returning false for other actions leaves them to the default
     * handling. After the first Go, refresh and publish are enabled.
     */
    private boolean onUrlEditorAction(Context context, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            openUrl(v.getText().toString().trim());
            BaseUIUtils.hideSoftInput(etUrl, context);
            ivRefresh.setEnabled(true);
            btnPublish.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Does nothing after onDestroy has nulled the view. Before the template is ready the model is
     * cached by key; after that it is posted to the view's thread for dispatch.
     */
    private void receive(LPKVModel model) {
        if (webView == null)
            return;
        if (!templateLoadSuccess) {  // 模版没加载完，放入缓存中
            cahces.put(model.key, model);
        } else {
            webView.post(() -> dispatchToWebPage(model));
        }
    }

    /**
     * Expects JSON such as {"name": …, "data": {"key": …, "value": …}}; a message without "name"
     * is dropped, and unknown names fall through the switch.
     */
    private void sendInMainThread(String message) {
        JsonObject object = LPJsonUtils.toJsonObject(message);
        if (!object.has("name")) {
            return;
        }
        String name = object.get("name").getAsString();
        LPKVModel model = LPJsonUtils.parseJsonObject(object.get("data").getAsJsonObject(), LPKVModel.class);
        switch (name) {
            case BROADCAST_SEND:  // 广播信息
                if (model != null && !TextUtils.isEmpty(model.key)) {
                    if (iRouter.getLiveRoom().isTeacherOrAssistant()) {  // 只有老师和助教才可以发布广播
                        // The value goes out under the fixed explorer key, whatever key the page
                        // sent, and only if the sender is a teacher or assistant.
                        iRouter.getLiveRoom().sendBroadcast(BJY_EXPLORER_PAGE_INFO, model.value, true);
                    }
                }
                break;
            case BROADCAST_CACHE_REQ:
                // The cache request is honored only in iframe mode, the only mode that subscribes
                // to broadcast and cache results.
                if (enableOpenWebPageWithIframe) {
                    if (model != null && !TextUtils.isEmpty(model.key)) {
                        iRouter.getLiveRoom().requestBroadcastCache(BJY_EXPLORER_PAGE_INFO);
                    }
                }
                break;
            case TEMPLATE_LOAD_SUCCESS:
                // The flag is set before the loop so that receive() posts each cached message
                // instead of caching it again. The map is cleared afterward, and a waiting URL is
                // then opened and reset.
                templateLoadSuccess = true;
                for (LPKVModel value : cahces.values()) {
                    receive(value);
                }
                cahces.clear();
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                    url = "";
                }
                break;
        }
    }

    /**
     * Both streams are observed on the main thread because their handlers touch views; broadcast
     * streams are only needed by the iframe template.
     */
    private void subscribe(Context context) {
        disposables = new CompositeDisposable();
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> updatePublishState(context, model)));

        if (enableOpenWebPageWithIframe) {
            disposables.add(iRouter.getLiveRoom().getObservableOfBroadcast()
                    .mergeWith(iRouter.getLiveRoom().getObservableOfBroadcastCache())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBroadcastPageInfo));
        }
    }

    /**
     * Keeps only explorer page broadcasts. A value that arrives as a JSON string is parsed into an
     * object first, and it is forwarded only if it has a "currentPage" field.
     */
    private void onBroadcastPageInfo(LPKVModel model) throws Exception {
        if (BJY_EXPLORER_PAGE_INFO.equals(model.key)) {
            if (model.value instanceof JsonPrimitive) {
                model.value = LPJsonUtils.parseString(((JsonPrimitive) model.value).getAsString(), Object.class);
            }
            if (model.value != null && LPJsonUtils.toJsonObject(model.value).has("currentPage"))
                receive(model);
        }
    }

    // 切换网页的发布状态
    private void onPublishClicked(View v) {
        // Takes the current server model or a new one; an empty id becomes the current user's
        // number, which matches getId().
        LPWebPageInfoModel webPageInfoModel = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (webPageInfoModel == null) {
            webPageInfoModel = new LPWebPageInfoModel();
        }
        if (TextUtils.isEmpty(webPageInfoModel.id)) {
            webPageInfoModel.id = iRouter.getLiveRoom().getCurrentUser().getNumber();
        }
        // Toggles the state: status 0 takes the page back, status 1 publishes the typed URL.
        // isPublished flips here right away, before the server echo reaches updatePublishState.
        if (isPublished) {  // 取消发布网页
            webPageInfoModel.status = 0;
            isPublished = false;
            isAdd = false;
        } else {  // 发布网页
            webPageInfoModel.status = 1;
            String url = etUrl.getText().toString().trim();
            // 以https为默认前缀
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            webPageInfoModel.url = url;
            isPublished = true;
            isAdd = true;
        }
        iRouter.getLiveRoom().getToolBoxVM().requestOpenWebPage(webPageInfoModel);
        // AddWebpage is emitted with this window on every click, for publishing and for taking
        // back.
        iRouter.getSubjectByKey(EventKey.AddWebpage).onNext(this);
        LPLogger.d(TAG, "requestOpen : " + webPageInfoModel.url);
    }

    private void onClearUrlClicked(View v) {
        etUrl.setText("");
    }

    /**
     * Wraps the model as {"name":"rs_receive","data":model} and runs it as a javascript: URL, so
     * the JSON text becomes the object literal passed to the page's bridge.receive.
     */
    private void dispatchToWebPage(LPKVModel model) {
        if (webView != null) {
            LPAnimPPTBaseModel baseModel = new LPAnimPPTBaseModel();
            baseModel.name = "rs_receive";
            baseModel.data = LPJsonUtils.toJsonObject(model);
            webView.loadUrl("javascript:bridge.receive(" + LPJsonUtils.toString(baseModel) + ")");
        }
    }

    /**
     * Page scripts call this through the "bridge" interface; JavaScript interface calls run off
     * the UI thread, so the work is posted to the view's thread.
     */
    @JavascriptInterface
    public void send(String message) {
        if (webView == null)
            return;
        webView.post(() -> onWebPageMessage(message));
    }

    /**
     * Checks the view again because the window may be destroyed between the post and its run.
     */
    private void onWebPageMessage(String message) {
        if (webView != null) {
            sendInMainThread(message);
        }
    }

    /**
     * Sends an empty object under the explorer broadcast key, replacing whatever page info the
     * room kept for it.
     */
    public void clearBroadcastCache() {
        iRouter.getLiveRoom().sendBroadcast(BJY_EXPLORER_PAGE_INFO, new Object(), true);
    }

    /**
     * Uses the shared page id when the server model has one, else the current user's number, the
     * same default onPublishClicked assigns; reposition events carry this id.
     */
    @Override
    public String getId() {
        LPWebPageInfoModel model = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (model != null && !TextUtils.isEmpty(model.id)) {
            return model.id;
        }
        return iRouter.getLiveRoom().getCurrentUser().getNumber();
    }

    @Override
    public void onCreateContentView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.window_publish_browser, rlContentContainer);
    }


    @Override
    public void onCreateFooterView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_broswer_fotter, rlFooterContainer);
    }

    /**
     * Subscriptions are cleared first so no callback reaches the view after it is destroyed. The
     * view is detached before destroy(), and nulling it makes receive, send and dispatch stop.
     */
    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void scaleTo(int width, int height) {
        super.scaleTo(width, height);
    }
}
