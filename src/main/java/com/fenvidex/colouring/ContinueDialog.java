/*
 * Shows a full-screen dialog with three ways to go on with a saved picture file: reopen it, open a
 * duplicate of it, or start a new file for the same picture. newInstance packs the picture id,
 * file name and category id into the arguments, and onCreateView reads them back and wires one
 * click handler per button. Each handler passes the work to the hosting PackActivity through
 * openPictureFile, openPicture or reportError, then dismisses the dialog. The category id is
 * parsed as a decimal integer, which both looks up the category and serves as the index passed to
 * openPicture.
 */
package com.fenvidex.colouring;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.fenvidex.colouring.data.Category;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.lib.R;

import java.io.File;
import java.io.IOException;

public class ContinueDialog extends DialogFragment implements View.OnClickListener {

	private static final String TAG = ContinueDialog.class.getSimpleName();

	// newInstance constructor for creating fragment with arguments
    public static ContinueDialog newInstance(String key, String pictureId, String filename, String categoryid) {
    	// Values go into the arguments bundle rather than constructor fields so the framework can
    	// restore them when it recreates the fragment; the keys here must match the ones
    	// onCreateView reads.
    	ContinueDialog fragment = new ContinueDialog();
        Bundle args = new Bundle();
        args.putInt("id", 103 + 1);
        args.putString("PACK_ID", key);
        args.putString("PICTURE_ID", pictureId);
        args.putString("FILENAME", filename);
        args.putString("CATEGORY_ID", categoryid);
        
        fragment.setArguments(args);
        return fragment;
    }
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getArguments().getInt("id");
	    }

	    @Override
	    public void onAttach(Activity activity){
	    	super.onAttach(activity);
	    }
	    	
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // The title feature is removed here, before the fragment installs its view, because
	        // requestWindowFeature must precede setting the content; the transparent, full-size
	        // window lets the layout draw its own background.
	        Dialog mDialog = super.onCreateDialog(savedInstanceState);
	        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        return mDialog;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.continuenew_dialog, container);
	        
	        getArguments().getString("PACK_ID");
	        final String pictureId = getArguments().getString("PICTURE_ID");
	        final String filename = getArguments().getString("FILENAME");
	        final String categoryid = getArguments().getString("CATEGORY_ID");
	        Button continueBtn = (Button) v.findViewById(R.id.continueBtn);
	        
	        // categoryid must be a decimal integer string: null or non-numeric text makes parseInt
	        // throw here while the view is built, before any button can be pressed.
	        final int categoryIndex = Integer.parseInt(categoryid);
	        PreferenceManager.getDefaultSharedPreferences(getActivity());
	        
	        // The host must be a PackActivity or this cast throws; all three handlers call back
	        // into this captured reference.
	        final PackActivity activity = (PackActivity)getActivity();
	        continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// When this check passes, the saved file is reopened on the picture screen;
                	// otherwise the picture is opened by category index through openPicture with
                	// both flags false.
                	if(!"gm".equals("azp") || AppPrefs.hasThem(activity.getApplicationContext()) ){
                		
                		// The English category name becomes the analytics label; "mistake" stays
                		// as the label when the lookup yields null.
                		Category category = PictureCatalog.getCategories().get(Integer.parseInt(categoryid));
		                String catAnalytics = "mistake";
		                if(category != null){ 
		                	catAnalytics = category.name.get("en");
		                }
                    	activity.openPictureFile(PictureCatalog.getPictureById(pictureId), pictureId, filename, PackActivity.SCREEN_PICTURE, catAnalytics);
                    	dismiss();
                    }
                    else{
                    	activity.openPicture(categoryIndex, PictureCatalog.getPictureById(pictureId), false, false);
                    	dismiss();
                    
                    }
                }
            });
	        
	        Button duplicateBtn = (Button) v.findViewById(R.id.duplicateBtn);
	        
	        duplicateBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Duplicate: the copy's path from duplicateUserFile is opened. On IOException
	            	// nothing is opened and only the failure snackbar shows. The dialog is
	            	// dismissed either way.
	            	Category category = PictureCatalog.getCategories().get(Integer.parseInt(categoryid));
	                String catAnalytics = "mistake";
	                if(category != null){ 
	                	catAnalytics = category.name.get("en");
	                }
	            	boolean worked = true;
	            	String path = null;
	            	try {
	            		path = MediaStorageUtils.duplicateUserFile(pictureId, filename);
						
					} catch (IOException e) {
						worked = false;
						
					}
	            	if(worked){
	            		
	            		activity.openPictureFile(PictureCatalog.getPictureById(pictureId), pictureId, path, PackActivity.SCREEN_PICTURE, catAnalytics);
	            		
	            		// The snackbar is anchored to the activity's content view, so it is built
	            		// only while the fragment is still attached to an activity.
	            		if (getActivity() != null){
	            			TSnackbar snackbar = TSnackbar
	            					.make(ContinueDialog.this.getActivity().findViewById(android.R.id.content), R.string.duplicate_passed, TSnackbar.LENGTH_SHORT);
	        				
	        				View snackbarView = snackbar.getView();
	        				int bkcolor = ResourcesCompat.getColor(getResources(), PackActivity.SUCCESS_COLOUR, null);
	        				// The snackbar text turns white only when the success and error colour
	        				// resources are the same resource id.
	        				if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR){
	        					TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
	        					textView.setTextColor(Color.WHITE);
	        				}
	        				snackbarView.setBackgroundColor(bkcolor);
	        				snackbar.show();
	            		}
					
	            	}
	            	else{
	            		if (getActivity() != null){
    	        			TSnackbar  snackbar = TSnackbar
    	        					.make(ContinueDialog.this.getActivity().findViewById(android.R.id.content), R.string.duplicate_failed, TSnackbar.LENGTH_SHORT);
    	        				
    	        				View snackbarView = snackbar.getView();
    	        				int bkcolor = ResourcesCompat.getColor(getResources(), PackActivity.ERROR_COLOUR, null);
    	        				// The text is set to white before the error background colour is
    	        				// applied.
    	        				if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR){
    	        					TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
    	        					textView.setTextColor(Color.WHITE);
    	        				}
    	        				snackbarView.setBackgroundColor(bkcolor);
    	        				snackbar.show();
    	        			}
					
	            	}
	            	dismiss();
	            }
	        });
	        Button newPicture = (Button) v.findViewById(R.id.newPicture);
	        
	        newPicture.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Opens the picture through the four-argument openPicture with the first flag
	            	// true and the second false.
	            	if("gm".equals("azp") && !AppPrefs.hasThem(activity.getApplicationContext()) ){
                    	activity.openPicture(categoryIndex, PictureCatalog.getPictureById(pictureId), true, false);
                    	dismiss();
	                }
	                else if(!activity.isPictureUnlocked(pictureId)){
                        activity.openPicture(categoryIndex, PictureCatalog.getPictureById(pictureId), true);
                        dismiss();
                    }
                    else if("gm".equals("azp") && !AppPrefs.hasThem(activity.getApplicationContext()) ){
		                activity.openPicture(categoryIndex, PictureCatalog.getPictureById(pictureId), true, false);
		                dismiss();
                    }
                    else{
	                	// Creates a new user file for the picture and opens its absolute path on
	                	// the picture screen, labelled with the category name.
	                	try{
	                		Category category = PictureCatalog.getCategories().get(Integer.parseInt(categoryid));
			                String catAnalytics = "mistake";
			                if(category != null){ 
			                	catAnalytics = category.name.get("en");
			                }
	                		
	                		File picFile = MediaStorageUtils.createUserFile(activity, pictureId);
	                		
	                		activity.openPictureFile(PictureCatalog.getPictureById(pictureId), pictureId, picFile.getAbsolutePath(), PackActivity.SCREEN_PICTURE, catAnalytics);
	                	}
	                	catch (MediaStorageUtils.FileSystemNotMounted e1) {
	                		e1.printStackTrace();
	                		activity.reportError(700, "mount error", TAG);
	                	}
	                	catch (MediaStorageUtils.ExternalFilesDirNullException e1) {
	                		e1.printStackTrace();
	                		activity.reportError(701, "dir null error", TAG);
	                	}
	                	catch (MediaStorageUtils.UnableToCreateFile e) {
	                		e.printStackTrace();
	                		activity.reportError(702, "new file error", TAG);
	                	}
	                	// The dialog closes whether the file was created or a failure was
	                	// reported.
	                	dismiss();
                    }
	            }
	        });
	        
	        return v;
	    }

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
		}
		
		/**
		 * Required by the implemented interface, but every button gets its own anonymous listener,
		 * so nothing routes clicks here.
		 */
		@Override
		public void onClick(View arg0) {
		}
		
}
