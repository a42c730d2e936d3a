/*
 * Shows a full-screen dialog with an error title, a body and an OK button. newInstance stores the
 * error code, title and body in the arguments, onCreate copies them into fields, and onAttach
 * keeps the host activity. The OK handler either dismisses the dialog or, for code 606, finishes
 * that activity.
 */
package com.fenvidex.colouring;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvidex.colouring.lib.R;

public final class ErrorDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Set in onAttach, so it is available to the OK handler by the time the view exists.
	 */
	private Activity activity;
	private String title;
	private String body;
	private int errorCode;
	
	// newInstance constructor for creating fragment with arguments
	public static ErrorDialog newInstance(int errorCode, String title, String body) {
		ErrorDialog errorDialog = new ErrorDialog();
		final Bundle args = new Bundle();
		args.putInt("id", errorCode);
		args.putString("title", title);
		args.putString("body", body);
		errorDialog.setArguments(args);
		return errorDialog;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, which runs before onCreateView, so the text views can be filled from
		// these fields.
		title = getArguments().getString("title");
		body = getArguments().getString("body");
		errorCode = getArguments().getInt("id");
	}

	@Override
	public final void onAttach(Activity attachedActivity) {
		super.onAttach(attachedActivity);
		activity = attachedActivity;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removing the title must happen before the fragment sets the dialog's content; the
		// transparent full-size window leaves all drawing to the layout.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.error_dialog, container);

		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// error code 606 closes the whole activity
				if (errorCode == 606){
					activity.finish();
				}
				else
					dismiss();
			}
		});
		TextView titleText = (TextView) v.findViewById(R.id.error_title);
		// Title and body are shown exactly as passed to newInstance.
		titleText.setText(title);
		TextView bodyText = (TextView) v.findViewById(R.id.error_body);
		bodyText.setText(body);
		return v;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public final void onClick(View arg0) {
	}
}
