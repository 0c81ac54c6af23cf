/*
 * Shows the privacy policy from an HTML file bundled in the app's assets in a WebView. It picks a
 * default zoom from the screen density and offers a back button.
 */
package com.belsavex.ichoicetemp.fragment;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DisclaimFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_disclaim, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Privacy_Policy);

        // The zoom is set before loading, so the page opens at the chosen default.
        applyZoom(webView.getSettings());
        webView.loadUrl("file:///android_asset/Disclaim.html");
    }

    @Override @OnClick(R.id.actionbar_previous) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
        }
    }

    /**
     * Picks the WebView default zoom from densityDpi. A 160 dpi (DENSITY_MEDIUM) screen gets
     * MEDIUM, low density gets CLOSE and high gets FAR, while other densities are left unchanged.
     * It needs an attached activity to read display metrics.
     */
    private void applyZoom(WebSettings settings) {
        DisplayMetrics m = new DisplayMetrics();

        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);

        int density = m.densityDpi;
        if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }
}
