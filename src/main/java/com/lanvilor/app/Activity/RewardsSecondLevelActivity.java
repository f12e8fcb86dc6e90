/*
 * Hosts a single fragment in one frame, chosen by the from extra: F shows FragRewardsSecondLevel,
 * and C shows FragTabStoresPage with a store-selection header and the stored token in its
 * arguments. The choice is kept in the static FromAct. onBackPressed reads it to decide whether to
 * return to MainActivity, reset to the first fragment, or clear shared offer state before a normal
 * back.
 */
package com.lanvilor.app.Activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Fragments.FragRewardsSecondLevel;
import com.lanvilor.app.Fragments.FragRewardsThirdLevel;
import com.lanvilor.app.Fragments.FragTabStoresPage;
import com.lanvilor.app.R;

public class RewardsSecondLevelActivity extends FragmentActivity{
    private TextView pageHeaderTV;
    private FrameLayout frameLayoutRSLA;
    private FragRewardsSecondLevel fragRewardsSecondLevel;
    private FragTabStoresPage fragTabStoresPage;
    /**
     * Static, so the value survives across instances; an intent without a recognized from leaves
     * the earlier value in place.
     */
    private static String FromAct="";
    private FragRewardsThirdLevel fragRewardsThirdLevel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_second_level);
        pageHeaderTV=(TextView)findViewById(R.id.rewards_second_levelpage_headerid);
        frameLayoutRSLA=(FrameLayout)findViewById(R.id.rewards_sec_level_framelayout);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With no from extra, or with a value other than F or C, the frame stays empty.
        if (getIntent().hasExtra("from")) {
            Bundle bundle = getIntent().getExtras();
            String headingRFLA = bundle.getString("from");
            if (headingRFLA.equals("F")) {
                FromAct="F";
                fragRewardsSecondLevel =new FragRewardsSecondLevel();
                Bundle bundle1=new Bundle();
                fragRewardsSecondLevel.setArguments(bundle1);
                FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rewards_sec_level_framelayout,fragRewardsSecondLevel);
                fragmentTransaction.commit();
            } else if (headingRFLA.equals("C")) {
                FromAct="C";
                pageHeaderTV.setText("SELECT STORE");
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The fragment gets the stored token, or the string Null if none is saved,
                // together with FromRSLA=C.
                String Token = pref.getString("Token", "Null");
                Bundle bundle1=new Bundle();
                bundle1.putString("Token",Token);
                bundle1.putString("FromRSLA","C");
                fragTabStoresPage=new FragTabStoresPage();
                fragTabStoresPage.setArguments(bundle1);
                FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rewards_sec_level_framelayout,fragTabStoresPage);
                fragmentTransaction.commit();
            }
        }
    }
    /**
     * Pressing back does nothing when FromAct is neither F nor C.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();


        if(FromAct.equals("F")) {
            // On the top-level fragment, back empties the fragment stack and returns to
            // MainActivity, reusing an existing instance in the task and removing the screens
            // above it.
            if (getSupportFragmentManager().findFragmentById(R.id.rewards_sec_level_framelayout) instanceof FragRewardsSecondLevel) {
                Log.d("fm.getBackStackEntry", String.valueOf(fm.getBackStackEntryCount()));


                getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);


                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                this.finish();

            }
            else{
                // From any deeper fragment, back puts a fresh FragRewardsSecondLevel into the
                // frame without adding to the back stack, so the next back leaves through the
                // branch above.
                Bundle bundle1=new Bundle();
                fragRewardsSecondLevel =new FragRewardsSecondLevel();
                fragRewardsSecondLevel.setArguments(bundle1);
                FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.rewards_sec_level_framelayout,fragRewardsSecondLevel);
                fragmentTransaction.commit();
            }
        }
        else if(FromAct.equals("C")){
            // The shared offer item is cleared before the default back handling pops a fragment or
            // finishes the activity.
            AllConstants.rewardsRedeemItemList=null;
            super.onBackPressed();
        }
    }
}
