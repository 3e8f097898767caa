/*
 * Hosts sign-in and sign-up fragments in a ViewPager kept in step with a two-tab CommonTabLayout:
 * picking a tab moves the pager, and swiping the pager selects the tab. It builds an
 * ActivityComponent, injects itself and exposes the component through a public field and a getter.
 * It also offers an email check against a fixed pattern.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponent;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.ui.activity.BaseActivity;
import com.open.hotspot.vpn.free.ui.fragment.LoginFragment;
import com.open.hotspot.vpn.free.ui.fragment.RegisterFragment;
import com.open.hotspot.vpn.free.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CustomActivity extends BaseActivity {
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created with the activity; their order in initViewPager makes page 0 sign-in and page 1
     * sign-up, matching the tab titles.
     */
    private LoginFragment signInFragment = new LoginFragment();
    private RegisterFragment signUpFragment  = new RegisterFragment();
    public ActivityComponent component;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        // Built after setContentView and before the pager is set up; getComponent returns null
        // until this line runs.
        component = ActivityComponentImpl.builder()
                .appComponent(getApp().getAppComponent())
                .build();
        component.injectCustom(this);
        tabLayout = findViewById(R.id.tabLayout_login);
        viewPager = findViewById(R.id.vp_login);
        initViewPager();
    }

    public ActivityComponent getComponent() {
        return component;
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(signInFragment);
        fragments.add(signUpFragment);
        FragmentListAdapter fragmentAdapter =
                new FragmentListAdapter(getSupportFragmentManager(), fragments);
        // Setting the offscreen limit to the page count keeps both pages alive while the other one
        // is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(fragmentAdapter);
        initTabs();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Skips the call when the tab already matches the selected page.
                if (tabLayout != null && tabLayout.getCurrentTab() != position) {
                    tabLayout.setCurrentTab(position);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabs() {
        // Titles are in page order, so tab index i selects pager page i.
        String[] tabTiles = { "Sign In", "Sign Up" };
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : tabTiles) {
            tabEntities.add(new TabItem(title));
        }
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override public void onTabReselect(int position) {

            }
        });
        // Starts on the first tab, which matches the pager's initial page 0.
        tabLayout.setCurrentTab(0);
    }

    /**
     * Serves fixed fragment instances by position from its own copy of the list, and rejects an
     * empty list with IllegalArgumentException.
     */
    private class FragmentListAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        FragmentListAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            if (list.size() <= 0) {
                throw new IllegalArgumentException("fragment list's size error");
            }
            this.fragments.clear();
            this.fragments.addAll(list);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Tab entry with a title only; both icon resource ids are 0.
     */
    private class TabItem implements CustomTabEntity {
        String title;

        TabItem(String title) {
            this.title = title;
        }

        @Override public String getTabTitle() {
            return title;
        }

        @Override public int getTabSelectedIcon() {
            return 0;
        }

        @Override public int getTabUnselectedIcon() {
            return 0;
        }
    }

    /**
     * True only for a non-empty string that matches EMAIL_PATTERN in full; empty input is rejected
     * before the matcher runs.
     */
    public boolean isValidEmail(String email) {
        return !StringUtil.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }
}
