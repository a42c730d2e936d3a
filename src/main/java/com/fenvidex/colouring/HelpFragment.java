/*
 * Shows help as a local HTML page in a WebView, picking a file by the device locale and falling
 * back to a default page when the localized file is missing. It also sets the action bar title,
 * hides several menu items, opens the developer's store page from a button and sends toolbar
 * navigation back. The scroll position is saved as a fraction of the scrollable height and
 * restored after a short delay when the view is recreated. The position and key array from the
 * arguments go into fields inherited from PictureFragment.
 */
package com.fenvidex.colouring;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.fenvidex.colouring.lib.R;

import java.io.IOException;
import java.util.Locale;

public class HelpFragment extends PictureFragment implements View.OnClickListener {
	
	private static final String TAG = HelpFragment.class.getSimpleName();
	
	private WebView webView;
	private ScrollView scrollView;

	private Button moreGamesButton;
	
	private int viewHeight;
	
	public static HelpFragment newInstance(int position, String[] keys) {
	  	  HelpFragment helpFragment = new HelpFragment();
	      Bundle args = new Bundle(2);
	      args.putInt("PARENT_ID", position);
	      args.putStringArray("ARGS_ID",keys);
	      helpFragment.setArguments(args);
	      return helpFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The host must be a PackActivity; a missing action bar only skips setting the title.
		ActionBar actionBar = ((PackActivity) getActivity()).getDelegate().getSupportActionBar();
		String title = getString(R.string.help);
		if (actionBar != null) {
			actionBar.setTitle(title);
		}

		View v = inflater.inflate(R.layout.fragment_help, container, false);	
		 selectedIndex = getArguments().getInt("PARENT_ID");
	     pictureKeys= getArguments().getStringArray("ARGS_ID");
		scrollView = (ScrollView) v.findViewById(R.id.help_scroll);
		webView = (WebView) v.findViewById(R.id.help_webview);
			webView.setWebViewClient(new LinkWebViewClient(getActivity().getApplicationContext()));
		String lang = Locale.getDefault().getLanguage();
		// de, fr, it and ru keep their bare language code; es and pt take a regional suffix only
		// for US and BR; any other language in the US becomes en-rUS and otherwise keeps its own
		// code.
		if ((!lang.equals("de")) && (!lang.equals("fr")) && (!lang.equals("it")) && (!lang.equals("ru"))) {
			if (lang.equals("es")) {
				String country = Locale.getDefault().getCountry();
				if (country.equals("US")) {
					lang = "es-rUS";
				}
			} else if (lang.equals("pt")) {
				String country = Locale.getDefault().getCountry();
				if (country.equals("BR")) {
					lang = "pt-rBR";
				}
			} else {
				String country = Locale.getDefault().getCountry();
				if (country.equals(Locale.US.getCountry())) {
					lang = "en-rUS";
				}
			}
		}
		// Example: Spanish in the US gives help_es-rUS_gm.html, and French anywhere gives
		// help_fr_gm.html.
		String fileName = "help" + "_" + lang + "_gm.html";
		AssetManager assetManager = getResources().getAssets();
		try {
			// Opening the asset only tests that it exists, so it is closed at once. A missing
			// localized file falls back to help.html.
			assetManager.open(fileName).close();				
			webView.loadUrl("file:///android_asset/" + fileName);
		   
		} catch (IOException e1) {
			webView.loadUrl("file:///android_asset/help.html");
		}
		
		moreGamesButton = (Button)v.findViewById(R.id.moreGames);
        moreGamesButton.setOnClickListener(this);
		
		if (savedInstanceState != null) {
			// The saved value is a fraction, so it still applies when the page height differs
			// after recreation.
			final float scrollPosition = savedInstanceState.getFloat("SCROLL_POSITION");
			// The 300 ms delay gives the WebView time to lay out its page, since getHeight depends
			// on that layout.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					final int webViewHeight = webView.getHeight();
					final int scrollViewHeight = viewHeight;
					// Example: WebView 5000 px, viewHeight 2000 px and fraction 0.5 give 1500,
					// plus the scroll view's top offset.
					final int scaledDiff = Math.round((webViewHeight - scrollViewHeight) * scrollPosition);
					final int heading = scrollView.getTop();
					scrollView.scrollTo(0, scaledDiff + heading);
				}
			}, 300l);
		}
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		PackActivity activity = (PackActivity)getActivity();
		activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.topToolbar.setNavigationOnClickListener(this);
		// The display height is used as the visible height in both the save and the restore ratio.
		viewHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
    public void onClick(final View v) {
        // Any view other than the games button is taken as toolbar navigation, since onResume
        // routes the toolbar's click here.
        if (v == moreGamesButton) {
        	Intent it = new Intent(Intent.ACTION_VIEW, StoreUtils.developerUri);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(it);
        } else { // assume it is the back button on the action bar see (onResume)
        	((PackActivity)getActivity()).onBackPressed();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		float scrollPosition;
		ScrollView scrollView = this.scrollView;
		if (webView != null) {
			float webViewHeight = webView.getHeight();
			float scrollViewHeight = viewHeight;
			float absoluteScrollPosition = scrollView.getScrollY();
			// Example: scrollY 1500, WebView 5000 px and viewHeight 2000 px give 1500 / 3000 =
			// 0.5.
			scrollPosition = absoluteScrollPosition / (webViewHeight - scrollViewHeight);
		} else {
			scrollPosition = 0;
		}
		savedInstanceState.putFloat("SCROLL_POSITION", scrollPosition);
	}
	
	@Override
	 public void onPrepareOptionsMenu(Menu menu) {
		// The menu items for other screens are hidden while help is shown.
		menu.findItem(R.id.action_my_artwork).setVisible(false);
		menu.findItem(R.id.action_gallery).setVisible(false);
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_piggybank).setVisible(false);
		menu.findItem(R.id.action_wallet).setVisible(false);
	}

}
