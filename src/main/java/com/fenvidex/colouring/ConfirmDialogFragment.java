/*
 * Shows a full-screen yes/no dialog with a transparent window background. The message and button
 * labels travel in the argument bundle, while the two click listeners are kept in fields set by
 * newInstance. The cancel button either just dismisses the dialog or runs the caller's negative
 * listener, and the OK button is wired only when a positive listener was given. On dismissal it
 * hides the activity's action bar if the app is on the picture screen.
 */
package com.fenvidex.colouring;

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

import com.fenvidex.common.resources.R;

public final class ConfirmDialogFragment extends DialogFragment {

  private View.OnClickListener negativeListener;
  View.OnClickListener positiveListener;

  public static ConfirmDialogFragment newInstance(
      final String message, final String positive, final String negative,
      final View.OnClickListener positiveListener,
      final View.OnClickListener negativeListener) {
    ConfirmDialogFragment f = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putString("MESSAGE", message);
    args.putString("POSITIVE", positive);
    args.putString("NEGATIVE", negative);
    f.setArguments(args);
    f.positiveListener = positiveListener;
    f.negativeListener = negativeListener;
    return f;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The title feature has to be requested before content is set. With no title and a
    // transparent, full-size window, the inflated layout draws the whole dialog.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
            android.graphics.Color.TRANSPARENT));
    return dialog;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The action bar is hidden only on the picture screen; other screens keep theirs.
    if (PackActivity.currentScreen == PackActivity.SCREEN_PICTURE) {
      ((PackActivity) getActivity()).getDelegate().getSupportActionBar().hide();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.confirm_dialog, container);

    String message = getArguments().getString("MESSAGE");
    String positive = getArguments().getString("POSITIVE");
    String negative = getArguments().getString("NEGATIVE");
    final TextView title = (TextView) v.findViewById(R.id.title);
    title.setText(message);
    Button cancel = (Button) v.findViewById(R.id.cancel);
    cancel.setText(negative);
    // Cancel just dismisses when no label was given or the label equals the cancel string. For
    // example, passing the localized cancel text means negativeListener is never used, while any
    // other label runs that listener instead, and this code does not dismiss the dialog on that
    // path.
    if (negative == null || negative.equals(getResources().getString(R.string.cancel))) {
      cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
          dismiss();
        }
      });
    } else {
      cancel.setOnClickListener(negativeListener);
    }
    // Without a positive listener, the OK button keeps the layout's own label and gets no click
    // handler.
    if (positiveListener != null) {
      Button b = (Button) v.findViewById(R.id.okBtn);
      b.setText(positive);
      b.setOnClickListener(positiveListener);
    }

    return v;
  }
}
