package com.torromex.flowsensesdk.InAppMessages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torromex.flowsensesdk.Helpers.StringChecks;
import com.torromex.flowsensesdk.Network.ImageFetcher;
import com.torromex.flowsensesdk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An in-app message on screen: a popup over the activity, dimming it, with the message's web page
 * (html_url) or its content, a close button, and the background colour or image. setUpMessage
 * fetches the images, builds the popup and hands it to the callbacks' onShowMessage, which shows
 * it through showMessage. Closing it, or pressing one of its buttons, calls onDismissMessage.
 *
 * The content (in_app_content) is a list of elements {"type": ...}: "image" {"url"}, "title" and
 * "text" {"text", "color"}, "button" {"id", "text", "background_color", "text_color",
 * "partner_tag", "deeplink", "actions": ["request_location" | "dismiss" | "store_rating"]}, and
 * "carousel" {"slides": [[elements], ...]}, one page a slide.
 */
public class TorromexShowInApp extends TorromexModal {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Filled in doInBackground and read only from onPostExecute on, so the views never see it half
     * filled.
     */
    private final HashMap<String, Bitmap> images = new HashMap<>();

    public void setUpMessage(final Activity activity) {
        this.activity = activity;
        // The urls are collected on the calling thread, before the task starts.
        final ArrayList<String> urls = new ArrayList<>();
        if (StringChecks.isNotEmpty(getBackgroundURL())) {
            urls.add(getBackgroundURL());
        }
        collectImageUrls(getInAppContent(), urls);

        // onPostExecute runs on the main thread, where the views have to be built.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (String url : urls) {
                    images.put(url, ImageFetcher.getBitmap(url, false));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                buildPopup();
                // The popup exists before the callbacks see the message, so showMessage may be
                // called from onShowMessage.
                getMessageCallbacks().onShowMessage(TorromexShowInApp.this);
            }
        }.execute();
    }

    private static void collectImageUrls(JsonArray content, ArrayList<String> urls) {
        for (JsonElement item : content) {
            JsonObject element = JsonObjectHelper.toJsonObject(item);
            String type = JsonObjectHelper.getStringOr(element, "type", "");
            if (type.equals("image")) {
                urls.add(JsonObjectHelper.getStringOr(element, "url", ""));
            } else if (type.equals("carousel")) {
                // Each slide is an element list of its own, so its images are fetched along with
                // the rest.
                for (JsonElement slide : JsonObjectHelper.getJsonArray(element, "slides")) {
                    collectImageUrls(JsonObjectHelper.toJsonArray(slide), urls);
                }
            }
        }
    }

    private void buildPopup() {
        FrameLayout frame = new FrameLayout(activity);
        // mutate() keeps this colour from changing the drawable that other loads of the same
        // resource share.
        GradientDrawable background = (GradientDrawable) AppCompatResources.getDrawable(activity, R.drawable.fs_popup_bg).mutate();
        background.setColor(parseColorOrDefault(getBackgroundColor(), Color.WHITE));
        frame.setBackground(background);

        // Null when there was no background url, or when its fetch gave no bitmap.
        Bitmap backgroundImage = images.get(getBackgroundURL());
        if (backgroundImage != null) {
            ImageView backgroundView = new ImageView(activity);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageBitmap(backgroundImage);
            // Added first, so it lies under the content and the close button.
            frame.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (StringChecks.isNotEmpty(getHtmlURL())) {
            WebView webView = new WebView(activity);
            webView.loadUrl(getHtmlURL());
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(400, activity)));
        } else {
            // Inflated with the frame only for its layout params and not attached; addView does
            // that.
            View content = LayoutInflater.from(activity).inflate(R.layout.fs_inapp_vertical_content, frame, false);
            populateContent(content, getInAppContent(), false);
            frame.addView(content);
        }

        TextView close = new TextView(activity);
        close.setText(R.string.fs_inapp_close);
        close.setTextSize(16);
        close.setPadding(dpToPx(12, activity), 0, dpToPx(12, activity), 0);
        close.setTextColor(parseColorOrDefault(getThemeColor(), Color.DKGRAY));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() fires the OnDismissListener, so closing also reports onDismissMessage.
                popupWindow.dismiss();
            }
        });
        // Any value other than "left", null included, puts the button on the end side. START and
        // END follow the layout direction.
        int side = "left".equals(getCloseButtonPosition()) ? Gravity.START : Gravity.END;
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | side));

        boolean fullScreen = "fullscreen".equals(getType());
        // The screen width less 48 dp: if dpToPx(48) is 144 px, a 1080 px screen gives 936 px.
        int width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : activity.getResources().getDisplayMetrics().widthPixels - dpToPx(48, activity);
        // Focusable, so the popup takes touches and the back key, and back dismisses it.
        popupWindow = new PopupWindow(frame, width,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires on every dismiss, whether from the close label, a button or back.
                getMessageCallbacks().onDismissMessage();
            }
        });
    }

    /**
     * Called by reflection once the message may be shown.
     */
    public void showMessage() {
        // The decor view only supplies the window token. buildPopup must have run first, or
        // popupWindow is null.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        dimBackground(popupWindow);
    }

    /**
     * Fills a fs_inapp_vertical_content view with content elements; a carousel's slides, which
     * SliderAdapter fills the same way, hold no carousel of their own.
     */
    public void populateContent(View view, JsonArray content, boolean isSlide) {
        LinearLayout container = (LinearLayout) view;
        // Buttons are added to this row in content order.
        LinearLayout buttons = view.findViewById(R.id.fs_inapp_buttons);
        for (JsonElement item : content) {
            JsonObject element = JsonObjectHelper.toJsonObject(item);
            String type = JsonObjectHelper.getStringOr(element, "type", "");
            if (type.equals("image")) {
                // There is a single image view, title view and text view, so a second element of
                // the same type overwrites the first.
                ImageView image = view.findViewById(R.id.fs_inapp_image);
                image.setImageBitmap(images.get(JsonObjectHelper.getStringOr(element, "url", "")));
                image.setVisibility(View.VISIBLE);
            } else if (type.equals("title") || type.equals("text")) {
                TextView text = view.findViewById(type.equals("title") ? R.id.fs_inapp_title : R.id.fs_inapp_text);
                text.setText(JsonObjectHelper.getStringOr(element, "text", ""));
                text.setTextColor(parseColorOrDefault(JsonObjectHelper.getStringOr(element, "color", null), Color.BLACK));
                text.setVisibility(View.VISIBLE);
            } else if (type.equals("button")) {
                buttons.addView(button(element));
            } else if (type.equals("carousel") && !isSlide) {
                setCarouselSlides(JsonObjectHelper.getJsonArray(element, "slides"));
                TorromexViewPager pager = new TorromexViewPager(activity);
                pager.setAdapter(new SliderAdapter(activity, this));
                // Inserted at the buttons' index, which puts it just above them.
                container.addView(pager, container.indexOfChild(buttons));
            }
        }
    }

    private Button button(JsonObject element) {
        // The button in the form InAppMessageBase.takeActionForButton receives it: id, text,
        // partnerTag, deeplink and actions.
        final HashMap<String, Object> button = new HashMap<>();
        button.put("id", JsonObjectHelper.getStringOr(element, "id", ""));
        button.put("text", JsonObjectHelper.getStringOr(element, "text", ""));
        button.put("partnerTag", JsonObjectHelper.getStringOr(element, "partner_tag", ""));
        button.put("deeplink", JsonObjectHelper.getStringOr(element, "deeplink", ""));
        ArrayList<String> actions = new ArrayList<>();
        for (JsonElement action : JsonObjectHelper.getJsonArray(element, "actions")) {
            actions.add(action.getAsString());
        }
        button.put("actions", actions);

        Button view = buttonGenerator(activity, JsonObjectHelper.getStringOr(element, "background_color", null),
                (String) button.get("text"), JsonObjectHelper.getStringOr(element, "text_color", null), dpToPx(8, activity));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The action runs before the dismiss, so onDismissMessage always comes after it.
                InAppMessageBase.takeActionForButton(activity, getId(), button);
                popupWindow.dismiss();
            }
        });
        return view;
    }
}
