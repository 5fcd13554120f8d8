/*
 * Holds the settings of one in-app message, such as its content, carousel slides, HTML link,
 * close-button position, colors, timeout and show callbacks, together with view helpers for
 * displaying it. Values arrive through the setters and come back unchanged from the getters, with
 * no checks made here. The helpers parse color strings with a fallback, build rounded buttons, dim
 * the window behind a PopupWindow and convert dp to pixels.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torromex.flowsensesdk.Helpers.StringChecks;
import com.google.gson.JsonArray;

public class TorromexModal {

    /**
     *  Properties
     */
    private JsonArray inAppContent;
    private OnShowInAppMessage messageCallbacks;
    private String messageId;
    private int timeout;
    private String type;
    private JsonArray carouselSlides;
    private String htmlURL;
    private String closeButtonPosition;
    private String backgroundColor;
    private String backgroundURL;
    private String themeColor;

    /**
     * Parse Color Hex or return Default
     *
     * @param   color Color received.
     * @param   defaultColor Default Color.
     * @return  Color value after verification.
     */
    protected int parseColorOrDefault(String color, int defaultColor) {
        int resultColor = defaultColor;
        // A string that fails StringChecks.isValid, or that Color.parseColor rejects (for example
        // "#ZZZ"), keeps defaultColor. The parse error is only logged and never rethrown.
        if (StringChecks.isValid(color)) {
            try {
                resultColor  = Color.parseColor(color);
            } catch (Exception e) {
                Log.e("TorromexSDK", e.toString());
            }
        }
        return resultColor;
    }

    /**
     * Generates Button
     *
     * @param   ctx Activity's context.
     * @param   backgroundHex Background color in HEX format.
     * @param   title Text for the button.
     * @param   titleHex Title color in HEX format.
     * @param   radius Border radius.
     * @return  Button resulted.
     */
    public Button buttonGenerator(Activity ctx, String backgroundHex, String title, String titleHex, float radius ) {
        // ctx is used only for its application context.
        Button b = new Button(ctx.getApplicationContext());
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // An unset or unparsable background falls back to the fixed default given in this call.
        int background = parseColorOrDefault(backgroundHex, Color.parseColor("#5A5B5B"));
        // Only a parsed value of exactly 0, such as "#00000000" (fully transparent black), turns
        // off elevation, so that no shadow shows under an invisible button. setElevation exists
        // from API 21 (Lollipop) on.
        if (background == 0) {
            //Defeat shadow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setElevation(0);
            }
        }
        // The GradientDrawable replaces the button's default background, so the button shows only
        // this fill and corner radius. The radius is in pixels, not dp.
        shape.setColor(background);
        shape.setCornerRadius(radius);
        b.setText(title);
        b.setTextColor(parseColorOrDefault(titleHex, Color.WHITE));
        b.setAllCaps(false);
        b.setBackground(shape);
        return b;
    }

    /**
     * Dims the background behind the popup.
     *
     * @param   popupWindow Popup's window.
     */
    protected void dimBackground(PopupWindow popupWindow) {
        int flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        View container;

        // The view that owns the window's layout params lies at a different depth above the
        // content view. The code takes one more getParent step from API 23 on, and one more when
        // the popup has a background drawable.
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast holds only for the view the popup window itself holds, which is why the depth
        // chosen above matters. Only a NullPointerException is caught below.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // This assignment leaves FLAG_DIM_BEHIND as the only window flag.
        p.flags = flags;

        //Dim Amount
        p.dimAmount = 0.5f;

        try {
            wm.updateViewLayout(container, p);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /* -------
        GETTERS
       -------
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundURL() {
        return backgroundURL;
    }

    public int getCarouselSize() {
        // This throws NullPointerException if setCarouselSlides was never given an array.
        return carouselSlides.size();
    }

    public JsonArray getCarouselSlides() {
        return carouselSlides;
    }

    public String getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public String  getHtmlURL() {
        return htmlURL;
    }

    public String getId() {
        return messageId;
    }

    public JsonArray getInAppContent() {
        return inAppContent;
    }

    public OnShowInAppMessage getMessageCallbacks() {
        return messageCallbacks;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getType() {
        return type;
    }

    /* -------
        SETTERS
       -------
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundURL(String backgroundURL) {
        this.backgroundURL = backgroundURL;
    }

    public void setCarouselSlides(JsonArray carouselSlides) {
        this.carouselSlides = carouselSlides;
    }

    public void setCloseButtonPosition(String closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    public void setHtmlURL(String htmlURL) {
        this.htmlURL = htmlURL;
    }

    public void setId(String id) {
        this.messageId = id;
    }

    public void setInAppContent(JsonArray inAppContent) {
        this.inAppContent = inAppContent;
    }

    public void setMessageCallbacks(OnShowInAppMessage messageCallbacks) {
        this.messageCallbacks = messageCallbacks;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Converts dp to pixels
     *
     * @param   depth Amount in DP.
     * @param context Context.
     * @return  Result in pixel
     */
    protected int dpToPx(int depth, Context context) {
        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 gives 26.25, plus 0.5 is 26.75, which is stored as 26.
        return (int) (depth * r.getDisplayMetrics().density + 0.5f);
    }

}
