/*
 * A base for screens with a bottom navigation bar over a ViewPager2 of fragments supplied by the
 * subclass, with the two kept in sync both ways. Choosing a tab moves the pager to a page. A page
 * change checks the matching menu item and unchecks the previous one. Only three tab ids are
 * mapped, to pages 0, 1 and 2.
 */
package com.garlalin.base.lib.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.ui.fragment.BaseFragment;
import com.garlalin.base.lib.ui.fragment.adapter.FragmentAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public abstract class BaseTabActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {


    protected ViewPager2 mViewPager;
    private FragmentAdapter mAdapter;
    BottomNavigationView mBottoNavigationView;
    private MenuItem mMenuItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        loadManager.showSuccess();
        mViewPager = findViewById(R.id.container_pager);
        mBottoNavigationView = findViewById(R.id.navigation);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new FragmentAdapter(this, getFragments());
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(pageChaneCallback);
        mBottoNavigationView.setOnNavigationItemSelectedListener(this);
    }

    /**
     * On the first callback mMenuItem is still null, so item 0 is unchecked instead. The position
     * is used as a menu index, so there must be no more fragments than menu items, or getItem
     * fails.
     */
    private ViewPager2.OnPageChangeCallback pageChaneCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (mMenuItem != null) {
                mMenuItem.setChecked(false);
            } else {
                mBottoNavigationView.getMenu().getItem(0).setChecked(false);
            }
            mMenuItem = mBottoNavigationView.getMenu().getItem(position);
            mMenuItem.setChecked(true);
        }
    };

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_tab;
    }

    public abstract List<BaseFragment> getFragments();

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tab_1) {
            mViewPager.setCurrentItem(0);
            return true;
        } else if (id == R.id.tab_2) {
            mViewPager.setCurrentItem(1);
            return true;
        } else if (id == R.id.tab_3) {
            mViewPager.setCurrentItem(2);
            return true;
        }
        return false;
    }
}
