/*
 * Shows the more preference screen inside its own layout with a toolbar. The list view built by
 * the preference library is placed into that layout's frame, and the toolbar's shared title view
 * gets the more title.
 */
package com.elnenia.peakmeter.app.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

public class MoreFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.preference_more);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ViewGroup frame = view.findViewById(R.id.fl_more_frame);
        // This view is built with the same inflater and container; if it returns null, the layout
        // is shown with an empty frame.
        View prefView = super.onCreateView(inflater, container, bundle);
        if (prefView != null) {
            frame.addView(prefView);
        }
        setToolbarTitle(view);
        return view;
    }

    private void setToolbarTitle(View view) {
        Toolbar toolbar = view.findViewById(R.id.tb_more_fragment);
        TextView titleView = (TextView) toolbar.findViewById(R.id.tv_common_title_view);
        titleView.setText(R.string.title_more);
    }
}
