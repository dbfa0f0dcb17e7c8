/*
 * Feeds a ViewPager2 from a list of fragments that the caller builds: position n shows the
 * fragment at index n, and the page count is the list's size. The list is kept by reference, so it
 * must not change while the adapter is in use.
 */
package com.garlalin.base.lib.ui.fragment.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garlalin.base.lib.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a ViewPager2, one per fragment of the list, in its order.
 */
public class FragmentAdapter extends FragmentStateAdapter {

    private final List<BaseFragment> mFragments;

    public FragmentAdapter(@NonNull FragmentActivity activity, List<BaseFragment> fragments) {
        super(activity);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already in the list. Position runs from 0 to getItemCount() - 1.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
