package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments shown in a container outside the tab content. A tab's fragment
 * is created the first time the tab is selected and is detached, not destroyed, when another tab
 * is selected.
 */
public class MainFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {
    private final List<FragmentTab> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener changeListener;
    private FragmentTab currentTab;

    public MainFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        changeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class fragmentClass, Bundle args) {
        tabSpec.setContent(this);
        tabs.add(new FragmentTab(tabSpec.getTag(), fragmentClass, args));
        addTab(tabSpec);
    }

    /**
     * The fragment of the tab with this tag, or null before that tab was first selected.
     */
    public Fragment getFragment(String tag) {
        for (FragmentTab tab : tabs) {
            if (tab.tag.equals(tag)) {
                return tab.fragment;
            }
        }
        return null;
    }

    @Override
    public View createTabContent(String tag) {
        // The real content goes to the fragment container, so each tab gets an empty view.
        return new View(context);
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTab newTab = null;
        for (FragmentTab tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab != null && newTab != currentTab) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                transaction.detach(currentTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = fragmentManager.findFragmentByTag(newTab.tag);
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
                transaction.add(containerId, newTab.fragment, newTab.tag);
            } else {
                transaction.attach(newTab.fragment);
            }
            currentTab = newTab;
            transaction.commit();
        }
        if (changeListener != null) {
            changeListener.onTabChanged(tabId);
        }
    }
}
