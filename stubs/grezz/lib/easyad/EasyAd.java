/*
 * The interstitial's show() reports only a close, and each web banner wraps its own StandInAd,
 * setting its text on load; WebBannerMedRec differs only in the listener setter, which passes to
 * the banner's.
 */
package grezz.lib.easyad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the EasyAd house-ad library: an interstitial and two web banner views that load
 * as StandInAd says, with no network request. A loaded banner reads "House ad".
 */
public class EasyAd {

    public static class Interstitial extends StandInAd {
        private InterstitialListener listener;

        public Interstitial(Context context) {
            super(context);
        }

        public void load() {
            loadAd();
        }

        public boolean isLoaded() {
            return isAdLoaded();
        }

        public void setInterstitialListener(InterstitialListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onLoaded() {
            listener.onLoadListener();
        }

        @Override
        protected void onFailed() {
            listener.onErrorListener();
        }

        @Override
        protected void onShown() {
            listener.onCloseListener();
        }

        public interface InterstitialListener {
            void onLoadListener();

            void onCloseListener();

            void onErrorListener();
        }
    }

    public static class WebBanner extends TextView {
        private WebBannerListener listener;
        private final StandInAd ad = new StandInAd(getContext()) {
            @Override
            protected void onLoaded() {
                setText("House ad");
                listener.onLoadListener();
            }

            @Override
            protected void onFailed() {
                listener.onErrorListener();
            }
        };

        public WebBanner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void load() {
            ad.loadAd();
        }

        public void setWebBannerListener(WebBannerListener listener) {
            this.listener = listener;
        }

        public interface WebBannerListener {
            void onLoadListener();

            void onErrorListener();
        }
    }

    public static class WebBannerMedRec extends WebBanner {
        public WebBannerMedRec(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setWebMedRecListener(WebMedRecListener listener) {
            setWebBannerListener(listener);
        }

        public interface WebMedRecListener extends WebBannerListener {
        }
    }
}
