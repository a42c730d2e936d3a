/*
 * Shows a full-screen, untitled dialog with a transparent window, whose message comes from the
 * MESSAGE argument and whose OK button dismisses it. setMessage replaces the text later, and
 * UploadCallback uses it to report the outcome of an upload.
 */
package com.fenvidex.colouring.gallery;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvidex.common.res.R;

/**
 * A dialog showing a message with an OK button that dismisses it.
 */
public final class MessageDialogFragment extends DialogFragment {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

	/**
	 * The message is shown in the layout's title view.
	 */
	public static MessageDialogFragment newInstance(String message, String positive) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();
		// Arguments are restored when the fragment is recreated, while the listener fields set
		// below come back as null.
		args.putString("MESSAGE", message);
		args.putString("POSITIVE", positive);
		frag.setArguments(args);
		frag.positiveListener = null;
		frag.negativeListener = null;
		return frag;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before the dialog's content is set, so it is done
		// here rather than in onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent window background leaves the layout's own background as the only one
		// drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	public final void setMessage(String message) {
		// Valid only while the view exists: getView() is null before onCreateView and after the
		// view is destroyed, and this line would then throw.
		TextView text = (TextView) getView().findViewById(R.id.title);
		text.setText(message);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.upload_dialog, container);
		String message = getArguments().getString("MESSAGE");
		getArguments().getString("POSITIVE");
		TextView text = (TextView) view.findViewById(R.id.title);
		text.setText(message);
		
		Button btn = (Button) view.findViewById(R.id.okBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageDialogFragment.this.dismiss();
			}
		});
		return view;
	}
}
