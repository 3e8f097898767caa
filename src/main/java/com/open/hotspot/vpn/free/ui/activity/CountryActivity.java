/*
 * Shows free and fast servers as two tabs over a ViewPager. onCreate injects the component,
 * suppresses and hides ads, shows loading and starts an RxJava chain that copies the repository's
 * free servers and then its fast servers into the two member lists. On the main thread, initTabs
 * builds one fragment per list and links the tab bar and pager so each follows the other. The two
 * lists are shared between the chain and initTabs, so the tabs are built only after both are
 * filled.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.Context;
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
import com.open.hotspot.vpn.free.model.Server;
import com.open.hotspot.vpn.free.ui.fragment.CountrySelectFragment;
import com.open.hotspot.vpn.free.ui.fragment.ServerSelectFragment;
import com.open.module.rx.BaseSubscriber;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountryActivity extends BaseActivity {

    public Picasso imageLoader;

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    public ActivityComponent component;
    /**
     * Filled by the chain in onCreate and handed to the pages by initTabs. It is final and created
     * as an ArrayList, so the ArrayList cast in initTabs holds.
     */
    private final List<Server> freeServers = new ArrayList<>();
    private final List<Server> fastServers = new ArrayList<>();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        component = ActivityComponentImpl.builder()
                .appComponent(getApp().getAppComponent())
                .build();
        component.injectCountry(this);

        adSuppressed = true;
        setContentView(R.layout.pop_up_choose_country);

        hideAds();

        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.home_pop_vp);

        showLoading();
        // The 1 ms timer only starts the chain. The timer emits on RxJava's computation scheduler,
        // so both repository reads and copies run off the main thread, and observeOn delivers the
        // result on the main thread.
        subscriptions
                .add(Observable.timer(1, TimeUnit.MILLISECONDS)
                        .flatMap(new Func1<Long, Observable<List<Server>>>() {
                    @Override
                    public Observable<List<Server>> call(Long aLong) {
                        // Cleared first so running the chain again does not append duplicates.
                        freeServers.clear();
                        List<Server> servers = serverRepository.getFreeServers();
                        for (int i = 0; i < servers.size(); i++) {
                            // Each entry is a fresh Server carrying only the short and long
                            // country name, type and host name; its other fields keep their
                            // defaults.
                            Server cc = new Server();
                            cc.setCountryShort(servers.get(i).getCountryShort());
                            cc.setCountryLong(servers.get(i).getCountryLong());
                            cc.setType(servers.get(i).getType());
                            cc.setHostName(servers.get(i).getHostName());

                            freeServers.add(cc);
                        }
                        // The next step ignores this emitted list and reads the fast servers on
                        // its own.
                        return Observable.just(freeServers);
                    }
                }).flatMap(new Func1<List<Server>, Observable<List<Server>>>() {
                    @Override
                    public Observable<List<Server>> call(List<Server> servers) {
                        fastServers.clear();
                        List<Server> servers2 = serverRepository.getFastServers();
                        for (int i = 0; i < servers2.size(); i++) {
                            Server cc = new Server();
                            cc.setCountryShort(servers2.get(i).getCountryShort());
                            cc.setCountryLong(servers2.get(i).getCountryLong());
                            cc.setType(servers2.get(i).getType());
                            cc.setHostName(servers2.get(i).getHostName());
                            fastServers.add(cc);
                        }
                        // Only this fast list reaches onNext. showServers ignores its argument,
                        // because initTabs reads both member lists directly.
                        return Observable.just(fastServers);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showServers((List) o);
                    }

                    @Override
                    public void onFinished() {
                        // Loading stays visible until the subscriber reports the chain finished.
                        hideLoading();
                    }

                    public void showServers(List<Server> servers) {
                        // Reached only after the second flatMap has run, so both lists are
                        // complete when the tabs are built.
                        initTabs();
                    }
                }));

    }
    /**
     * Page order must match tab order: country fragment with the free list at 0, and server
     * fragment with the fast list at 1. Both listeners map positions straight across.
     */
    private void initTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        CountrySelectFragment mContryFragment = new CountrySelectFragment();
        Bundle countryBundle = new Bundle();
        // Both fragments read their list under the same key, "extra.server".
        // putParcelableArrayList needs Server to be Parcelable.
        countryBundle.putParcelableArrayList("extra.server", (ArrayList<Server>) freeServers);

        mContryFragment.setArguments(countryBundle);

        ServerSelectFragment mServerFragment = new ServerSelectFragment();
        Bundle serverBundle = new Bundle();
        serverBundle.putParcelableArrayList("extra.server", (ArrayList<Server>) fastServers);
        mServerFragment.setArguments(serverBundle);


        fragmentList.add(mContryFragment);
        fragmentList.add(mServerFragment);

        CountryPagerAdapter mPagerAdapter = new CountryPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mPagerAdapter);

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        TabEntry mFreeTab = new TabEntry(getString(R.string.free)) ;
        TabEntry mServerTab = new TabEntry(getString(R.string.fast_server));

        tabs.add(mFreeTab);
        tabs.add(mServerTab);
        tabLayout.setTabData(tabs);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });


        // Selects tab 0 to match the pager's initial page 0.
        tabLayout.setCurrentTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only changes the tab when it differs, so a page change started by onTabSelect
                // does not set the same tab again.
                if (tabLayout != null && tabLayout.getCurrentTab() != position){
                    tabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps its own list of the fragments passed in, so later changes to the caller's list do not
     * alter the pages; getItem and getCount both read that list.
     */
    public class CountryPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> fragments = new ArrayList<>();

        private Context context;

        public CountryPagerAdapter(Context context ,FragmentManager fm, List<Fragment> fragList) {
            super(fm);
            this.context = context;
            fragments.clear();
            fragments.addAll(fragList);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Tab entry with only a title; the constructor sets just the title, so both icon ids stay 0.
     */
    private class TabEntry implements CustomTabEntity {
        String title;
        int selectedIcon;
        int unselectedIcon;

        TabEntry(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

}
