/*
 * Full-screen dialog without a title that offers actions on one saved artwork file: continue,
 * duplicate, start a new copy, delete, share and save to the device. The picture id and file path
 * travel in the argument Bundle; each button reads them, passes the work to PackActivity or
 * MediaStorageUtils, then dismisses the dialog. Results show as a top snackbar on the activity's
 * content view. Deleting goes through a ConfirmDialogFragment whose OK handler removes the files
 * and rebuilds the pager of the owning MyArtFragment.
 */
package com.fenvidex.colouring;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.gallery.PictureSaveTask;
import com.fenvidex.common.resources.R;

import java.io.File;
import java.io.IOException;

public class PictureOptionsDialog
        extends DialogFragment implements View.OnClickListener {

    private static final String TAG = PictureOptionsDialog.class.getSimpleName();

    /**
     * Set only by newInstance and not stored in the argument Bundle; the delete handler uses it to
     * refresh the artwork pager.
     */
    private MyArtFragment myArtFragment;

    /**
     * Does nothing once the fragment has no activity, because the snackbar is anchored to the
     * activity's content view.
     */
    private void showSnackbar(int messageRes, int colourRes) {
        if (getActivity() != null) {
            TSnackbar snackbar = TSnackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    messageRes,
                    -1);

            View snackbarView = snackbar.getView();
            int snackColour = ResourcesCompat.getColor(getResources(), colourRes, null);
            // Compares resource ids: only the error colour turns the message text white.
            if (colourRes == PackActivity.ERROR_COLOUR) {
                TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
            }
            snackbarView.setBackgroundColor(snackColour);
            snackbar.show();
        }
    }

    /**
     * The picture id and the file path are stored in the arguments and read back in onCreateView.
     */
    public static PictureOptionsDialog newInstance(String pictureId, String userFileName, MyArtFragment myArtFragment) {
        PictureOptionsDialog newFragment = new PictureOptionsDialog();

        newFragment.myArtFragment = myArtFragment;

        Bundle args = new Bundle();
        args.putInt("id", 103);
        args.putString("PICTURE_ID", pictureId);
        args.putString("FILENAME", userFileName);
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("id");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is removed and the window is stretched to full screen over a transparent
        // background, so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.myartwork_dialog, container);
        final String pictureId = getArguments().getString("PICTURE_ID");
        final String fileName = getArguments().getString("FILENAME");

        PreferenceManager.getDefaultSharedPreferences(getActivity());
        final PackActivity packActivity = (PackActivity) getActivity();

        Button button = (Button) root.findViewById(R.id.continueBtn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the existing file for more editing.
                packActivity.openPictureFile(
                        PictureCatalog.getPictureById(pictureId),
                        pictureId,
                        fileName,
                        PackActivity.SCREEN_PICTURE,
                        "myart");
                PictureOptionsDialog.this.dismiss();
            }
        });

        button = (Button) root.findViewById(R.id.duplicateBtn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Copies the user file and opens the copy; if the copy fails, the error
                    // snackbar shows instead, and the dialog closes either way.
                    String newFileName = MediaStorageUtils.duplicateUserFile(pictureId, fileName);
                    packActivity.openPictureFile(
                            PictureCatalog.getPictureById(pictureId),
                            pictureId,
                            newFileName,
                            PackActivity.SCREEN_PICTURE,
                            "myart");

                    showSnackbar(R.string.duplicate_passed, PackActivity.SUCCESS_COLOUR);
                } catch (IOException e) {
                    e.printStackTrace();

                    showSnackbar(R.string.duplicate_failed, PackActivity.ERROR_COLOUR);
                }

                PictureOptionsDialog.this.dismiss();
            }
        });

        button = (Button) root.findViewById(R.id.newPicture);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A locked picture goes to openPicture and no file is created; only an unlocked
                // picture gets a new user file, which is opened at once.
                if (!packActivity.isPictureUnlocked(pictureId)) {
                    packActivity.openPicture(
                            -1,
                            PictureCatalog.getPictureById(pictureId),
                            true);

                    PictureOptionsDialog.this.dismiss();
                } else {
                    try {
                        File picFile = MediaStorageUtils.createUserFile(packActivity, pictureId);

                        packActivity.openPictureFile(
                                PictureCatalog.getPictureById(pictureId),
                                pictureId,
                                picFile.getAbsolutePath(),
                                PackActivity.SCREEN_PICTURE,
                                "myart");
                    } catch (MediaStorageUtils.FileSystemNotMounted e) {
                        // Each storage failure is reported with its own code, and the dialog still
                        // closes afterwards.
                        packActivity.reportError(700, "mount error", "PackDetail");
                    } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
                        packActivity.reportError(701, "dir null error", "PackDetail");
                    } catch (MediaStorageUtils.UnableToCreateFile e) {
                        packActivity.reportError(702, "new file error", "PackDetail");
                    }

                    PictureOptionsDialog.this.dismiss();
                }
            }
        });

        button = (Button) root.findViewById(R.id.delete);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final Context context = v.getContext();
                // The confirmation is a separate dialog; this one is dismissed right after showing
                // it, and the OK handler keeps context, pictureId, fileName and myArtFragment for
                // later.
                final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                        getResources().getString(R.string.confirm_delete_body),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.cancel),
                        null,
                        null);

                confirmDialog.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Picture picture = PictureCatalog.getPictureById(pictureId);

                        File picFile = new File(fileName);
                        picFile.delete();
                        // Builds the thumbnail path from the first ".png" in the path, so
                        // "/art/cat1.png" becomes "/art/cat1-thumb.png"; fileName must contain
                        // ".png" or substring throws.
                        String thumbFileName = fileName.substring(0, fileName.indexOf(".png")) + "-thumb.png";
                        File thumbFile = new File(thumbFileName);
                        thumbFile.delete();

                        // Clears the picture's current user file before listing the files that
                        // remain.
                        picture.setUserFilename(null);
                        File[] userFileNames = picture.getUserFilenames(context);

                        // When the picture has no user files left, the "<id>_BASE" file in the
                        // same folder is removed too; for example, "/art/cat1.png" gives
                        // "/art/<id>_BASE".
                        if (userFileNames == null || userFileNames.length == 0) {
                            String cachePath = fileName.substring(0, fileName.lastIndexOf("/"));
                            File cacheFile = new File(cachePath + "/" + picture.getId() + "_BASE");
                            cacheFile.delete();
                        }

                        // The adapter returns POSITION_NONE, so this rebuilds every page and the
                        // deleted artwork disappears.
                        myArtFragment.pagerAdapter.notifyDataSetChanged();

                        confirmDialog.dismiss();
                    }
                };

                confirmDialog.show(getFragmentManager(), "Confirm Delete");

                PictureOptionsDialog.this.dismiss();
            }
        });

        button = (Button) root.findViewById(R.id.share);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                packActivity.shareArtwork(PackActivity.SCREEN_SHARE, pictureId, fileName, "");

                PictureOptionsDialog.this.dismiss();
            }
        });

        button = (Button) root.findViewById(R.id.saveToDevice);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without write permission for storage it only asks for it and closes; the save is
                // not retried, so the user must choose it again.
                if (ContextCompat.checkSelfPermission((Context) packActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    packActivity.requestStoragePermission();
                } else {
                    PictureSaveTask saveTask = new PictureSaveTask(
                            packActivity,
                            packActivity.pictureSaveListener,
                            getResources(),
                            packActivity,
                            true);

                    final Picture picture = PictureCatalog.getPictureById(pictureId);
                    // Points the picture at this user file before the save task gets it.
                    picture.setFilename(fileName);

                    saveTask.execute(picture);
                }

                PictureOptionsDialog.this.dismiss();
            }
        });

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Each button has its own listener, so this dialog-level handler does nothing.
     */
    @Override
    public void onClick(View view) {
    }
}
