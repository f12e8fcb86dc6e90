package com.lanvilor.app.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Classes.UserDetails;
import com.lanvilor.app.Fragments.FragCartAvailable;
import com.lanvilor.app.Fragments.FragMiniStoreTabPage;
import com.lanvilor.app.Fragments.FragTabAddUserCard;
import com.lanvilor.app.Fragments.FragTabGiftPage;
import com.lanvilor.app.Fragments.FragTabNoCardUser;
import com.lanvilor.app.Fragments.FragTabOrdersPage;
import com.lanvilor.app.Fragments.FragTabPPFRewardsPage;
import com.lanvilor.app.Fragments.FragTabRewardsCorpAtMaxPage;
import com.lanvilor.app.Fragments.FragTabRewardsCorpPage;
import com.lanvilor.app.Fragments.FragTabRewardsFranPage;
import com.lanvilor.app.Fragments.FragTabStoresPage;
import com.lanvilor.app.Fragments.ImageFragment;
import com.lanvilor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host. The tabs follow the user and the company settings that SplashScreen saved:
 * rewards (WelcomePage when signed out, the card tabs for a user without a card, else the reward
 * tab the reward settings name), stores, order, and gift for a user with a card.
 */
public class MainActivity extends AppCompatActivity implements ImageFragment.promo, FragTabOrdersPage.moveToJoinNow,
        FragTabPPFRewardsPage.moveToOrdersPPF, FragTabPPFRewardsPage.movetoPlaceOrderPPF,
        FragTabPPFRewardsPage.movetoFrameLayoutPPF, FragTabGiftPage.OnMessageToFrag {

    private ViewPager viewPager;
    private final List<Fragment> tabs = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /** The sign-in state the tabs were built for; a change rebuilds them. */
    private String tabsState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew from the current state, never restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        Button dineInBtn = (Button) findViewById(R.id.main_dine_in_btn);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tabsState = tabsState(prefs);
        buildTabs(prefs);
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Adding a card on the rewards tab ends in the campaign images (ImageFragment): their CLOSE
        // leaves the tabs of a user with a card.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof ImageFragment && !isFinishing()) {
                    followState();
                }
            }
        }, false);

        // Table service: the stores that seat guests, in a picker over the tabs.
        dineInBtn.setVisibility(prefs.getBoolean("HasTableServiceEnabledStores", false) ? View.VISIBLE : View.GONE);
        dineInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("Token", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "Null"));
                args.putBoolean("ForMini", true);
                FragMiniStoreTabPage miniStores = new FragMiniStoreTabPage();
                miniStores.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_overlay, miniStores).commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        followState();
    }

    /** Signing in or out, or adding a card, changes the tabs. */
    private void followState() {
        if (!tabsState.equals(tabsState(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())))) {
            recreate();
        }
    }

    private String tabsState(SharedPreferences prefs) {
        return prefs.getBoolean("SignIn", false) + "/" + AllConstants.userDetails.getUserCardNumber();
    }

    private void buildTabs(SharedPreferences prefs) {
        boolean signedIn = prefs.getBoolean("SignIn", false);
        UserDetails user = AllConstants.userDetails;
        boolean hasCard = signedIn && user.getUserCardNumber() != null && !user.getUserCardNumber().isEmpty();

        Bundle account = new Bundle();
        account.putString("Customer_id", prefs.getString("CustomerId_CC", ""));
        account.putString("CardNumber", user.getUserCardNumber());
        account.putString("Token", prefs.getString("Token", "Null"));
        account.putString("UserName", user.getUserFirstName() + " " + user.getUserLastName());
        account.putString("Email", user.getUserEmailAddress());
        account.putString("RewardsBalance", prefs.getString("RewardBalance", "0"));
        account.putString("GiftBalance", prefs.getString("GiftBalance", "-1"));
        account.putString("phone", user.getUserPhone());
        account.putString("fname", user.getUserFirstName());
        account.putString("lname", user.getUserLastName());

        Fragment rewards;
        if (!signedIn) {
            rewards = new WelcomePage();
        } else if (!hasCard) {
            rewards = prefs.getBoolean("EnabledRewardPointProgram", false) ? new FragTabAddUserCard() : new FragTabNoCardUser();
        } else if (prefs.getString("RewardPointDisType", "").equals("franchise")) {
            rewards = new FragTabRewardsFranPage();
        } else if (prefs.getString("RewardPointRemType", "").equals("offer")) {
            rewards = new FragTabRewardsCorpPage();
        } else if (prefs.getString("RewardPointRemType", "").equals("at_max")) {
            rewards = new FragTabRewardsCorpAtMaxPage();
        } else {
            rewards = new FragTabPPFRewardsPage();
        }
        rewards.setArguments(account);
        addTab(rewards, "Rewards");
        addTab(new FragTabStoresPage(), "Stores");
        addTab(new FragCartAvailable(), "Order");
        if (hasCard) {
            Fragment gift = new FragTabGiftPage();
            gift.setArguments(account);
            addTab(gift, "Gift");
        }
    }

    private void addTab(Fragment fragment, String title) {
        tabs.add(fragment);
        titles.add(title);
    }

    private void showTab(Class<? extends Fragment> tabClass) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabClass.isInstance(tabs.get(i))) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /** The orders tab asks for the join page when a signed-out user wants the order history. */
    @Override
    public void moveToJoinNowData(String moveTo) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void moveToOrdersDataPPF(String moveTo) {
        showTab(FragCartAvailable.class);
    }

    /** SCAN/PAY found more than one store, or a cart in progress: the order tab takes over. */
    @Override
    public void movetoPlaceOrderDataPPF(String placeOrder) {
        showTab(FragCartAvailable.class);
    }

    @Override
    public void moveToFramePPF(Bundle accountBundle) {
        viewPager.setCurrentItem(0);
    }

    /** A campaign's promotion was accepted: its code applies to the next cart. */
    @Override
    public void promotosend(String promoId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("PromoCode", promoId);
        editor.apply();
        showTab(FragCartAvailable.class);
    }

    @Override
    public void sendMessage(String message) {
        Log.d("MainActivity", message);
    }

    /** A picker over the tabs (table service) closes first. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment overlay = manager.findFragmentById(R.id.main_frame_overlay);
        if (overlay != null) {
            manager.beginTransaction().remove(overlay).commit();
        } else {
            super.onBackPressed();
        }
    }
}
