/*
 * Hosts a WebView that keeps all navigation inside itself, with an optional footer of back,
 * forward, reload and share buttons. _init looks up the views and configures the WebView.
 * _drawLayout relies on those fields being set: it installs the page client and button listeners
 * and loads the URL held in datas. After each page finishes, the back and forward icons switch
 * between their on and off images to match the WebView history, and the two layout getters supply
 * the mobile or tablet layout resource.
 */
package com.cyneza.webview;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

public class WebViewFragment extends LayoutFragment{

    private WebView mWebView = null;
    private ImageView mGoBackButton = null;
    private ImageView mGoForwardButton = null;
    private ImageView mReloadButton = null;
    private ImageView mSharedButton = null;
    private View mToolsContainer = null;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void _init() {
        View v = getView();
        // Without a view the fields stay null, so _drawLayout has nothing to work on.
        if (v == null) return;
        mWebView = (WebView) v.findViewById(R.id.webview_with_navigation);
        mGoBackButton = (ImageView) v.findViewById(R.id.webview_with_navigation_goback);
        mGoForwardButton = (ImageView) v.findViewById(R.id.webview_with_navigation_goforward);
        mReloadButton = (ImageView) v.findViewById(R.id.webview_with_navigation_reload);
        mSharedButton = (ImageView) v.findViewById(R.id.webview_with_navigation_shared);
        mToolsContainer = v.findViewById(R.id.webview_with_navigation_footer);

        // The footer is shown only when layoutId equals the navigation layout constant; a null
        // layoutId counts as no navigation, so the tools are hidden.
        boolean isNavigationLayout = layoutId != null ? layoutId.equals(Constants.LAYOUT_ID_WEBVIEW_WITH_NAVIGATION) : false;
        mToolsContainer.setVisibility(!isNavigationLayout ? View.GONE : View.VISIBLE);

        // Scale 1 together with overview mode and a wide viewport makes pages open zoomed out to
        // fit the screen width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
    }

    @Override
    public void _drawLayout(View view) {

        // datas holds the start URL; when it is empty nothing is loaded and no listeners are
        // attached.
        if (datas.isEmpty()) return;

        // Keeps every link inside this WebView
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView newUrlView, String url) {
                // Returning true tells the WebView the app has handled the navigation, so each
                // link is loaded here through loadWebView instead of being passed to another app.
                loadWebView(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each icon is reset to off and switched on only if the history allows, so an on
                // state from an earlier page never survives a page load.
                mGoBackButton.setImageResource(R.drawable.common_web_view_button_back_off);
                if (mWebView.canGoBack()) {
                    mGoBackButton.setImageResource(R.drawable.common_web_view_button_back_on);
                }
                mGoForwardButton.setImageResource(R.drawable.common_web_view_button_forward_off);
                if (mWebView.canGoForward()) {
                    mGoForwardButton.setImageResource(R.drawable.common_web_view_button_forward_on);
                }
            }
        });
        mWebView.loadUrl(datas);
        mWebView.setVisibility(View.VISIBLE);

        // NavigationButtons
        mGoBackButton.setImageResource(R.drawable.common_web_view_button_back_off);
        mGoForwardButton.setImageResource(R.drawable.common_web_view_button_forward_off);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });
        mGoForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        mSharedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so the shared link follows any navigation since
                // the first load.
                String url = mWebView.getUrl();
                sharedUrl(url);
            }
        });
    }

    private void loadWebView(String url) {
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void sharedUrl(final String url) {
        // A null or empty URL, as before any page has loaded, is ignored.
        if (url == null || url.length() == 0) return;
        ApplicationManager.getInstance().openUrl(url);
    }

    @Override
    public int getResourceLayoutMobile()
    {
        return R.layout.mobile_webview_with_navigation;
    }

    @Override
    public int getResourceLayoutTablet()
    {
        return R.layout.tablet_webview_with_navigation;
    }

    @Override
    public void _asyncLoad() {
    }

    @Override
    public boolean isFragmentBelowMenu() {
        return false;
    }

}
