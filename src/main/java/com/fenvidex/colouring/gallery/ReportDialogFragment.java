/*
 * Asks the user why a picture is being reported, with three buttons that each send a report
 * through ColouringApi.reportPost using reason codes 0, 1 and 2. Every completion dismisses the
 * dialog, and only a successful one also records the picture and reason in the local
 * SocialDatabase. The helper is opened when the view is created and closed both after each write
 * and when the dialog is dismissed.
 */
package com.fenvidex.colouring.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;

/**
 * @see DialogFragment A dialog to confirm that the user wishes to report this picture for some
 *      grievance.
 */
public class ReportDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private static final String TAG = ReportDialogFragment.class.getSimpleName();
	/**
	 * Reassigned on each onCreateView, and onDismiss closes whichever helper is current.
	 */
	private SocialDatabase reportHelper = null;

	public static ReportDialogFragment newInstance(final int pictureId) {
		ReportDialogFragment frag = new ReportDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", -1);
		args.putInt("PICTURE_ID", pictureId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unused")
		int num = getArguments().getInt("id");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature has to be requested before content is set, so it is done while the
		// dialog is built.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gallery_report_dialog, container);
		// Read once here and captured by the three callbacks below.
		final int pictureId = getArguments().getInt("PICTURE_ID");
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		final PackActivity activity = (PackActivity)getActivity();
		
		// A new helper is opened for each created view and closed in onDismiss and after a report
		// is stored.
		reportHelper = new SocialDatabase(activity);
		// Captured by the callbacks so that they write through this view's helper even if
		// reportHelper is later reassigned.
		final SocialDatabase helper = reportHelper;
		
		Button usrBut = (Button) view.findViewById(R.id.reportUser);
		usrBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A raw FutureCallback: the result is ignored, and only the exception decides
				// whether the report is stored.
				FutureCallback callback = new FutureCallback() {
					@Override
					public void onCompleted(Exception e, Object result) {
						// The dialog closes on both success and failure, and a failed request
						// leaves no local record.
						ReportDialogFragment.this.dismiss();
						if (e == null) {
							SQLiteDatabase db = helper.getWritableDatabase();
							// Reason 0 comes from the reportUser button, 1 from duplicate and 2
							// from abuse, and the same code goes to both the server and the local
							// table.
							SocialDatabase.addReport(db, pictureId, 0);
							helper.close();
						}
					}
				};
				ColouringApi.reportPost(activity, pictureId, 0, callback);
			}
		});
		
		Button dupBut = (Button) view.findViewById(R.id.duplicate);
		dupBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FutureCallback callback = new FutureCallback() {
					@Override
					public void onCompleted(Exception e, Object result) {
						ReportDialogFragment.this.dismiss();
						if (e == null) {
							SQLiteDatabase db = helper.getWritableDatabase();
							SocialDatabase.addReport(db, pictureId, 1);
							helper.close();
						}
					}
				};
				ColouringApi.reportPost(activity, pictureId, 1, callback);
			}
		});
		Button abuseBut = (Button) view.findViewById(R.id.abuse);
		abuseBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FutureCallback callback = new FutureCallback() {
					@Override
					public void onCompleted(Exception e, Object result) {
						ReportDialogFragment.this.dismiss();
						if (e == null) {
							SQLiteDatabase db = helper.getWritableDatabase();
							SocialDatabase.addReport(db, pictureId, 2);
							helper.close();
						}
					}
				};
				ColouringApi.reportPost(activity, pictureId, 2, callback);
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Null only if no view was ever created.
		if (reportHelper != null) {
			reportHelper.close();
		}
	}
}
