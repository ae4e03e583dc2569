/*
 * Shows a web page full-screen in immersive mode, with a close button pinned to a corner chosen by
 * an intent extra. The button's margins come from the system-bar and display-cutout insets, so it
 * stays clear of them. Back presses are swallowed, so the close button is the only way this code
 * finishes the activity. The screen is kept on while resumed, and the WebView is paused, resumed
 * and destroyed along with the activity.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.config.ResourceIds;
import app.config.ViewIds;
import app.text.StringTable2;
import app.track.ActivityTracker;
import app.track.ActivityWebClient;
import app.window.WindowAttributesHelper;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate finishes early for missing extras, which is why each lifecycle
     * method checks it.
     */
    private WebView webView;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 2.75 gives 22.5,
     * which becomes 22.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The margins are applied inside the insets listener, so they are set again whenever the
     * window insets change.
     */
    private void setupInsets(int position) {
        ImageView closeBtn = findViewById(ViewIds.closeButtonId);
        closeBtn.setOnClickListener(this::onCloseClicked);
        ViewCompat.setOnApplyWindowInsetsListener(closeBtn, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Both system bars and the display cutout are included, so the button avoids
                // notches as well as status and navigation bars.
                Insets bars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                                | WindowInsetsCompat.Type.displayCutout()
                );
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

                // With a 0 dp gap, each margin equals the raw inset, for example a bottom margin
                // of 126 px for a 126 px navigation bar.
                int btnMarginDp = 0; // 按钮到边的间距
                int btnMarginPx = dpToPx(btnMarginDp);

                // 1: 左上, 2: 右下, 3: 左下, 其他: 右上
                switch (position) {
                    // Values 1, 2 and 3 pick the top-start, bottom-end and bottom-start corners; 0
                    // (the default) and any other value give top-end.
                    case 1:
                        params.gravity = Gravity.TOP | Gravity.START;
                        params.setMargins(bars.left + btnMarginPx, bars.top + btnMarginPx, 0, 0);
                        break;
                    case 2:
                        params.gravity = Gravity.BOTTOM | Gravity.END;
                        params.setMargins(0, 0, bars.right + btnMarginPx, bars.bottom + btnMarginPx);
                        break;
                    case 3:
                        params.gravity = Gravity.BOTTOM | Gravity.START;
                        params.setMargins(bars.left + btnMarginPx, 0, 0, bars.bottom + btnMarginPx);
                        break;
                    default:
                        params.gravity = Gravity.TOP | Gravity.END;
                        params.setMargins(0, bars.top + btnMarginPx, bars.right + btnMarginPx, 0);
                        break;
                }
                v.setLayoutParams(params);

                // Returning CONSUMED keeps the same insets from reaching views further down this
                // dispatch.
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String url) {
        // DOM storage and databases are enabled so pages can keep local state, and zoom is turned
        // off along with its controls.
        webView = findViewById(ViewIds.webViewId);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setJavaScriptEnabled(true);

        // Page navigation is handed to ActivityWebClient, which is given this activity.
        webView.setWebViewClient(new ActivityWebClient(this));
        webView.loadUrl(url);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive flags hide the status and navigation bars and lay content out beneath them,
        // which is why setupInsets offsets the button.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // The short-edges cutout mode is set only on Android 9 and later, letting content extend
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowAttributesHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.webViewActivityLayout);
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();

        // Without extras there is no URL or position, so the activity closes before any view is
        // wired.
        if (extras == null) {
            finish();
            return;
        }

        // 按钮摆放位置
        int position = extras.getInt(StringTable2.decode(-463856465945L), 0);
        // The position extra defaults to 0, which falls to the top-end case.
        this.setupInsets(position);
        ActivityTracker.track(this);

        //加载访问地址
        String url = extras.getString(StringTable2.decode(-519691040793L), StringTable2.decode(-536870909977L));

        // The URL is read from the extras with a default from StringTable2 and loaded directly.
        this.setupWebView(url);

        // Block back press by callback
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            // An enabled callback that does nothing takes every back press, including gesture
            // back.
            @Override
            public void handleOnBackPressed() {
                // 不处理，阻止系统手势返回
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources once the activity goes away.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only getIntent is updated; the URL and button position stay as onCreate set them,
        // because onCreate does not run again.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keep-on flag is cleared while paused and added again in onResume, so it applies only
        // while the page is visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            webView.onResume();
        }
    }
}
