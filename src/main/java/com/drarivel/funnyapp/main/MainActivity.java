/*
 * Hosts the main screen: a title bar button that leads to login or to the user's own page, and a
 * row of tabs over a ViewPager with one feed page per tag. The tab list comes from a single
 * "/essence/init" request made in onCreate, and until it succeeds the pager has no adapter and
 * shows no tabs. initViews must run first, because the reply's handler hands the tags to the
 * IndicatorViewPager that initViews builds. Pages are created lazily, one per tab, and kept in an
 * array for reuse.
 */
package com.drarivel.funnyapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.PrivacyPolicyActivity;
import com.drarivel.funnyapp.common.feed.FeedTag;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.Prefs;
import com.drarivel.funnyapp.core.helper.Router;
import com.drarivel.funnyapp.core.network.ApiRequest;
import com.drarivel.funnyapp.main.model.EssenceResponse;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.callback.HttpCallback;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorPresenter;

    private Fragment[] pageFragments;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initViews();
        loadEssence();

        // The policy screen opens on top of this one at every creation while the stored flag is 0.
        if (Prefs.getInt("privacy_policy_confirmed", 0) == 0) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_button) {
            // Logged-out users are sent to login, and logged-in users go to their own personal
            // page, identified by person_id.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.getInstance().login(this);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("person_id", AccountManager.getInstance().getCurrentUser().personId);
                Router.personalPage(this, params);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.title_bar_right_button).setOnClickListener(this);

        indicatorView = (ScrollIndicatorView) findViewById(R.id.scroll_indicator_view);
        indicatorView.setScrollBar(new DrawableBar(this,
                R.drawable.main_activity_scroll_indicator,
                ScrollBar.Gravity.BOTTOM) {

            @Override
            public int getHeight(int tabHeight) {
                return (int) (tabHeight * 0.2);
            }

            @Override
            public int getWidth(int tabWidth) {
                return (int) (tabWidth * 0.3);
            }
        });
        indicatorView.setOnTransitionListener(
                new OnTransitionTextListener().setColor(getResources().getColor(R.color.rgb_ffffff),
                        getResources().getColor(R.color.rgb_ffffff)));
        indicatorView.setSplitAuto(false);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorPresenter = new IndicatorViewPager(indicatorView, viewPager);
    }

    private void setupTabs(final List<FeedTag> tabs) {
        // There is one cache slot per tab. A null list leaves the cache null, which is harmless
        // because the count is then 0 and no page is asked for.
        pageFragments = tabs == null ? null : new Fragment[tabs.size()];
        indicatorPresenter.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                if (convertView == null) {
                    convertView = MainActivity.this.getLayoutInflater()
                            .inflate(R.layout.main_activity_view_pager_indicator, container, false);
                }
                ((TextView) convertView).setText(tabs.get(position).tagName);
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Each page fragment is built on its first request and reused for later ones.
                if (pageFragments[position] == null) {
                    pageFragments[position] = MainActivityPageFragment.newInstance(tabs.get(position));
                }
                return pageFragments[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever the adapter
                // notifies, so pages are rebuilt rather than kept.
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    private void loadEssence() {
        Map<String, String> params = new HashMap<>();
        new ApiRequest("/essence/init")
                .request(params, new HttpCallback<EssenceResponse>() {
                    @Override
                    public void onSuccess(@NonNull EssenceResponse data) {
                        // The tabs are replaced with the tags from the reply, and a null list
                        // yields no tabs.
                        setupTabs(data.tags);
                    }
                });
    }
}
