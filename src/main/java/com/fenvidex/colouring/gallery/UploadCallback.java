/*
 * Completion handler for an upload request, reporting the outcome in the MessageDialogFragment
 * assigned to its dialog field.
 */
package com.fenvidex.colouring.gallery;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;

class UploadCallback<T> implements FutureCallback {
	@SuppressWarnings("unused")
	private static final String TAG = UploadCallback.class.getSimpleName();
	MessageDialogFragment dialog = null;
	/**
	 * Only the application context is kept, so no reference to the activity is held.
	 */
	private Context appContext = null;

	public UploadCallback(final PackActivity activity) {
		appContext = activity.getApplicationContext();
	}

	@Override
	public final void onCompleted(Exception e, Object result) {
		// Nothing happens unless a dialog was assigned and is still attached, since setMessage
		// needs its view.
		if (dialog != null && dialog.isAdded()) {
			if (dialog.getView() != null) {
				Button button = (Button) dialog.getView().findViewById(R.id.okBtn);
				if (button != null) {
					// The OK button is made visible once the request completes, whatever the
					// outcome.
					button.setVisibility(View.VISIBLE);
				}
			}
			// A failed request shows the comms error and the result "duplicate" the duplicate
			// message. Any other result counts as an upload and notifies PackActivity.
			if (e != null) {
				dialog.setMessage(dialog.getResources().getText(R.string.comms_error).toString());
			} else if (result != null && result.equals("duplicate")) {
				dialog.setMessage(dialog.getResources().getText(R.string.uploadDuplicateDialogMsg).toString());
			} else {
				PackActivity.onPictureUploaded(appContext);
				String doneMessage = dialog.getResources().getText(R.string.uploadDoneDialogMsg).toString();
				dialog.setMessage(doneMessage);
			}
		}
	}
}
