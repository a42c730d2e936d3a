/*
 * Shows the preference screen from R.xml.fragment_settings inside PackActivity and reacts to edits
 * while resumed. newInstance stores parentId and argIds in the arguments, and onCreate reads them
 * back. onResume caches the theme and status-bar values and registers for changes; onPause
 * unregisters. A change to either value records the screen to restore in PackActivity's static
 * fields and recreates the activity. A change to the giant-lines key resets PictureFragment2's
 * static brush width.
 */
package com.fenvidex.colouring;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvidex.common.res.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    private static final String TAG = SettingsFragment.class.getSimpleName();
    private String theme;
    private Boolean showStatusBar;
    public int parentId = -1;
    private String[] argIds;

    public static SettingsFragment newInstance(int parentId, String[] argIds)
    {
        SettingsFragment fragment = new SettingsFragment();

        // The keys used here must match those read in onCreate.
        Bundle args = new Bundle(2);
        args.putInt("PARENT_ID", parentId);
        args.putStringArray("ARGS_ID", argIds);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings);
        // getArguments() is null unless the fragment was built through newInstance, so any other
        // construction fails here.
        parentId = getArguments().getInt("PARENT_ID");
        argIds = getArguments().getStringArray("ARGS_ID");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // These casts assume the host is a PackActivity; any other activity throws
        // ClassCastException.
        ActionBar actionBar = ((PackActivity)getActivity()).getDelegate().getSupportActionBar();
        String title =  getString(R.string.nav_item_settings);

        if (actionBar != null)
        {
            actionBar.setTitle(title);
        }
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        parentView.setBackgroundColor(((PackActivity)getActivity()).primaryColour);
        return parentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PackActivity packActivity = ((PackActivity) getActivity());
        packActivity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        packActivity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation button now goes back, through onClick.
        packActivity.topToolbar.setNavigationOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // These defaults must match those in onSharedPreferenceChanged, or a missing key would
        // look like a change.
        theme = prefs.getString("pref_theme", "default");
        showStatusBar = prefs.getBoolean("pref_showstatusbar", false);

        // Registered only between onResume and onPause, so theme and showStatusBar are always set
        // before the first callback, and edits made while paused are not seen.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v)
    {
        ((PackActivity) getActivity()).onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (key.equals("pref_theme"))
        {
            String newTheme = sharedPreferences.getString("pref_theme", "default");
            // theme is updated so the next change compares against the new value; the commit
            // writes back the value just read.
            if (!theme.equals(newTheme))
            {
                theme = newTheme;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_theme", newTheme);
                editor.commit();

            }
            // Static fields outlive this activity instance, which lets the recreated one restore
            // the current screen and nav arrays. recreate() runs even when the value did not
            // change.
            PackActivity.restoreScreen = ((PackActivity) getActivity()).previousScreen;
            PackActivity.restoreNavArrays = PackActivity.cachedNavArrays;
            getActivity().recreate();
        }

        if (key.equals("pref_showstatusbar"))
        {
            boolean newShowStatusBar = sharedPreferences.getBoolean("pref_showstatusbar", false);
            // showStatusBar is a Boolean and is unboxed for this comparison.
            if (showStatusBar != newShowStatusBar)
            {
                showStatusBar = newShowStatusBar;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("pref_showstatusbar", newShowStatusBar);
                editor.commit();

                // Clearing FLAG_FULLSCREEN brings the status bar back, and setting it hides the
                // bar.
                if (showStatusBar)
                {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else
                {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            PackActivity.restoreScreen = ((PackActivity) getActivity()).previousScreen;
            PackActivity.restoreNavArrays = PackActivity.cachedNavArrays;
            getActivity().recreate();
        }
        
        if (key.equals("pref_giant_lines"))
        {
            // Only resets the static value; no recreate happens for this key.
            PictureFragment2.lastBrushWidth = -1;
        }
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu)
    {
        // findItem returns null for an id the menu lacks, so all five items must exist in the
        // activity's options menu.
        menu.findItem(R.id.action_my_artwork).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_gallery).setVisible(false);
        menu.findItem(R.id.action_piggybank).setVisible(false);
        menu.findItem(R.id.action_wallet).setVisible(false);
    }
}
