/*
 * Supplies the pages of a ViewPager carousel for an in-app message. The page count and each page's
 * slide data come from the TorromexShowInApp passed in. Every page inflates the same
 * vertical-content layout, gets a transparent popup background, and is filled by
 * showInApp.populateContent with that slide's elements.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;

import com.torromex.flowsensesdk.R;
import com.google.gson.JsonArray;

public class SliderAdapter extends PagerAdapter {

    private final Context context;
    private final TorromexShowInApp showInApp;
    LayoutInflater layoutInflater;

    public SliderAdapter(Context context, TorromexShowInApp showInApp) {
        this.context = context;
        this.showInApp = showInApp;
    }

    @Override
    public int getCount() {
        return showInApp.getCarouselSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so an identity comparison is enough;
        // the cast expects the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(
                R.layout.fs_inapp_vertical_content, container, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        view.setLayoutParams(params);

        applyPopupBackground(view);

        // The slide at this position is converted to a JsonArray of content elements before the
        // view is filled.
        JsonArray inAppList = JsonObjectHelper.toJsonArray(showInApp.getCarouselSlides().get(position));
        showInApp.populateContent(view, inAppList, true);

        // The PagerAdapter contract requires the page to be added here; destroyItem removes the
        // same view.
        container.addView(view);

        view.invalidate();
        view.postInvalidate();
        return view;
    }

    private void applyPopupBackground(View popup) {
        try {
            // The drawable is recolored transparent so only its shape applies; if it is missing or
            // not a GradientDrawable, the catch falls back to a plain transparent background.
            GradientDrawable shape = (GradientDrawable) AppCompatResources.getDrawable(context.getApplicationContext(),
                    R.drawable.fs_popup_bg);

            shape.setColor(Color.TRANSPARENT);

            popup.setBackground(shape);
        } catch (Exception e) {
            e.printStackTrace();

            popup.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, so changed slides are shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
