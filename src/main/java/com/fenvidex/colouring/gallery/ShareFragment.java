/*
 * Builds the share screen for one picture: it shows a preview, lists the installed apps that can
 * take a JPEG send intent, and wires each share button to a save-then-share flow. Every button
 * follows the same pattern. A click starts a PictureSaveTask on the catalog Picture, and the
 * listener's onFileLoaded hands the saved file to a PackActivity share method. The in-app upload
 * button also stamps stats into the file's EXIF data before calling ColouringApi. The host
 * activity must be a PackActivity, because onCreateView, onResume and onClick all cast to it.
 */
package com.fenvidex.colouring.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.AppPrefs;
import com.fenvidex.colouring.BitmapLoadTask;
import com.fenvidex.colouring.MediaStorageUtils;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.PictureFragment;
import com.fenvidex.colouring.StoreUtils;
import com.fenvidex.colouring.ThumbnailLoadTask;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.data.PictureLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Handles toolbar navigation clicks through View.OnClickListener, and takes thumbnail drawables
 * through ThumbnailLoadTask.DrawableListener.
 */
public class ShareFragment extends PictureFragment implements View.OnClickListener, ThumbnailLoadTask.DrawableListener {

    private static final String TAG = ShareFragment.class.getSimpleName();

    /**
     * Holds the catalog picture id. The upload listener, the profile screen call and the Facebook
     * listener read this field rather than picture.getId().
     */
    String pictureId;

    /**
     * pictureId is the catalog picture id, and file names the file to share. A file name containing
     * "_EDIT" marks an edited picture rather than a filtered one.
     */
    public static ShareFragment newInstance(int targetPosition, String[] allPics, String pictureId, String file) {
        // The four keys written here are read back in onCreate and onCreateView. Setting pictureId
        // directly only covers the instance returned here, because a fragment the system
        // re-creates keeps only its arguments Bundle.
        Bundle args = new Bundle();
        args.putInt("PARENT_ID", targetPosition);
        args.putStringArray("ARGS_ID", allPics);
        args.putString("ARG_PICTURE_ID", pictureId);
        args.putString("ARG_FILE", file);
        ShareFragment f = new ShareFragment();
        f.pictureId = pictureId;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the field from the arguments, so it is also set on a fragment that was
        // re-created without newInstance.
        pictureId = getArguments().getString("ARG_PICTURE_ID");
        // This is needed for onPrepareOptionsMenu to be called, which hides the navigation menu
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PackActivity activity = (PackActivity) getActivity();

        ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        String title = getString(R.string.share_frag_title);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        // selectedIndex and pictureKeys are fields inherited from PictureFragment, filled from the
        // same arguments that newInstance stored.
        selectedIndex = getArguments().getInt("PARENT_ID");
        pictureKeys = getArguments().getStringArray("ARGS_ID");
        pictureId = getArguments().getString("ARG_PICTURE_ID");
        final String file = getArguments().getString("ARG_FILE");
        // pictureName and pictureId come from the same argument key, so both hold the catalog id.
        final String pictureName = getArguments().getString("ARG_PICTURE_ID");

        View rootView = inflater.inflate(R.layout.fragment_share, container,
                false);

        rootView.setBackgroundColor(activity.primaryColour);

        final ImageView shareImage = (ImageView) rootView.findViewById(R.id.share_image);

        // The catalog picture's filename is replaced with the shared file, so every
        // PictureSaveTask below saves that file. The stats lookup in the upload listener also keys
        // on it.
        final Picture picture = PictureCatalog.getPictureById(pictureName);
        picture.setFilename(file);
        // A file such as "cat_EDIT.png" gives false, so only the BitmapLoadTask below shows it. A
        // file without "_EDIT" also gets the raw resource or loader preview first.
        final boolean isFilteredPic = !file.contains("_EDIT");

        if(isFilteredPic)
        {
            // filtered pic section
            Bitmap bitmap = null;
            final Resources resources = activity.getResources();
            // The raw resource name is derived from the picture id and passed through
            // MediaStorageUtils.toResourceName before the lookup by name.
            String uriPath = "raw/" + pictureName;
            String preparedUriPath = MediaStorageUtils.toResourceName(uriPath);
            InputStream input = null;
            try {
                try {
                    // getIdentifier returns 0 when no such raw resource exists. openRawResource
                    // then throws Resources.NotFoundException, which the outer catch absorbs,
                    // leaving bitmap null.
                    int resId = resources.getIdentifier(preparedUriPath, "raw", activity.getPackageName());
                    input = resources.openRawResource(resId);
                    byte[] img = IOUtils.toByteArray(input);
                    // the stored resource has its header replaced; rebuild it before decoding
                    byte[] ssiddata = ByteBuffer.allocate(8).putLong(-8552249625308161526L).array();
                    // The first 552 bytes of the resource are dropped, and the rest is copied
                    // after the 8 bytes of the fixed long. For a 10,000-byte resource, 9,448 bytes
                    // are copied, starting at offset 8.
                    int headerPrevsSize = 552;
                    byte[] finalData = new byte[ssiddata.length + (img.length) ];
                    System.arraycopy(ssiddata, 0, finalData, 0, ssiddata.length);
                    System.arraycopy(img, headerPrevsSize, finalData, ssiddata.length, img.length - headerPrevsSize);
                    // decodeByteArray returns null when the bytes cannot be decoded, and that null
                    // sends control into the PictureLoader fallback below.
                    bitmap =  BitmapFactory.decodeByteArray(finalData , 0, finalData.length);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch(Resources.NotFoundException exception) {
                // no raw resource; the loader below is tried instead
            }
            // This branch runs when the raw resource was missing, unreadable or undecodable.
            if(bitmap == null) {
                BitmapLoadTask.BitmapLoadListener listener
                        = new BitmapLoadTask.BitmapLoadListener() {
                    @Override
                    public void onFileLoaded(File filteredFile) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        shareImage.setImageDrawable(new BitmapDrawable(resources, bitmap));
                    }

                    @Override
                    public void setProgressValue(int progress) {
                    }
                };
                // The loader receives only a weak reference, so once this method returns, nothing
                // here keeps the anonymous listener reachable.
                final WeakReference<BitmapLoadTask.BitmapLoadListener> callbackWeakReference = new WeakReference<>(listener);
                PictureLoader pictureLoader = new PictureLoader();
                try {
                    // A bitmap returned directly is shown at once. If null comes back, only the
                    // listener's onBitmapLoaded can set the preview.
                    bitmap = pictureLoader.loadBitmap(activity, pictureName, callbackWeakReference);
                    if (bitmap != null)
                        shareImage.setImageDrawable(new BitmapDrawable(resources, bitmap));

                } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
                    e.printStackTrace();
                }
            } else shareImage.setImageDrawable(new BitmapDrawable(resources, bitmap));
        }
        // end of filtered pic section
        new BitmapLoadTask(activity,
                new BitmapLoadTask.BitmapLoadListener() {
                    @Override
                    public void onFileLoaded(File filteredFile) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // For a filtered picture, the loaded file becomes the view's background,
                        // so the preview drawable set above stays drawn in front of it. For an
                        // edited picture, the loaded file is the only image and replaces the
                        // drawable.
                        if (isFilteredPic) {
                            shareImage.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                        } else {
                            shareImage.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                        }
                    }
                    @Override
                    public void setProgressValue(int progress) {
                    }
                },
                getResources()).execute(new Picture(file));

        // This intent is never started. It only describes a JPEG send with the share tags text so
        // the package manager can list matching activities.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        // empty file; the intent is only used to find the installed share targets
        Uri uri = Uri.fromFile(new File(""));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_tags));
        PackageManager packManager = activity.getPackageManager();

        // Flags 0 means no extra filtering, so every activity that accepts this send intent is
        // returned.
        List<ResolveInfo> resolveInfos = packManager
                .queryIntentActivities(shareIntent, 0);
        ResolveInfo resolveInstagram = null;
        ResolveInfo resolveWhatsApp = null;
        ResolveInfo resolveTwitter = null;
        ResolveInfo resolveGoogle = null;

        // Labels are matched case-insensitively against four fixed strings. If two targets share a
        // label, the later one in the list replaces the earlier one.
        for (ResolveInfo resolveInfo : resolveInfos) {
            // loadLabel gives the label shown to the user, so a target whose label differs from
            // these strings on a device is not matched.
            String label = resolveInfo.loadLabel( activity.getPackageManager()).toString();
            if (label.equalsIgnoreCase("Instagram")) {
                resolveInstagram = resolveInfo;
            }
            if (label.equalsIgnoreCase("WhatsApp")) {
                resolveWhatsApp = resolveInfo;
            }
            if (label.equalsIgnoreCase("Tweet")) {
                resolveTwitter = resolveInfo;
            }
            if (label.equalsIgnoreCase("Google+")) {
                resolveGoogle = resolveInfo;
            }
        }

        // When no target matched, both the button and its spacer view are hidden, so the remaining
        // buttons close up. Otherwise a click saves the picture and shares the saved file with the
        // matched ResolveInfo.
        ImageButton instagramButton = (ImageButton) rootView.findViewById(R.id.instagramBtn);
        // The matched target is copied to a final local so the anonymous listener can capture it.
        final ResolveInfo finalResolveInstagram = resolveInstagram;
        if (resolveInstagram == null) {
            instagramButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.instagramBtnSpace).setVisibility(View.GONE);
        } else {
            final BitmapLoadTask.BitmapLoadListener instagramListener
                    = new BitmapLoadTask.BitmapLoadListener() {
                @Override
                public void onFileLoaded(File downloadedFile) {
                    activity.shareWithApp(downloadedFile, picture.getId(), finalResolveInstagram);
                }

                @Override
                public void onBitmapLoaded(Bitmap imageBitmap) {
                }

                @Override
                public void setProgressValue(int progress) {

                }
            };
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is built on every click. The resulting file reaches shareWithApp
                    // through instagramListener.onFileLoaded.
                    PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                            instagramListener, getResources(), activity, true);
                    pictureSaveTask.execute(picture);
                }
            });
        }

        // Same hide-or-wire pattern as above, for the "Tweet" target.
        ImageButton twitterButton = (ImageButton) rootView.findViewById(R.id.twitterBtn);
        final ResolveInfo finalResolveTwitter = resolveTwitter;
        if (resolveTwitter == null) {
            twitterButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.twitterBtnSpace).setVisibility(View.GONE);
        } else {
            final BitmapLoadTask.BitmapLoadListener twitterListener = new BitmapLoadTask.BitmapLoadListener() {
                @Override
                public void onFileLoaded(File downloadedFile) {
                    activity.shareWithApp(downloadedFile, picture.getId(), finalResolveTwitter);
                }

                @Override
                public void onBitmapLoaded(Bitmap imageBitmap) {
                }

                @Override
                public void setProgressValue(int progress) {

                }
            };
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                            twitterListener, getResources(), activity, true);
                    pictureSaveTask.execute(picture);
                }
            });
        }
        // Same hide-or-wire pattern, for the "WhatsApp" target.
        ImageButton whatsAppButton = (ImageButton) rootView.findViewById(R.id.whatsappBtn);
        final ResolveInfo finalResolveWhatsApp = resolveWhatsApp;
        if (resolveWhatsApp == null) {
            whatsAppButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.whatsappBtnSpace).setVisibility(View.GONE);
        } else {
            final BitmapLoadTask.BitmapLoadListener whatsappListener = new BitmapLoadTask.BitmapLoadListener() {
                @Override
                public void onFileLoaded(File downloadedFile) {
                    activity.shareWithApp(downloadedFile, picture.getId(), finalResolveWhatsApp);
                }

                @Override
                public void onBitmapLoaded(Bitmap imageBitmap) {
                }

                @Override
                public void setProgressValue(int progress) {

                }
            };
            whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                            whatsappListener, getResources(), activity, true);
                    pictureSaveTask.execute(picture);
                }
            });
        }

        // Same hide-or-wire pattern, for the "Google+" target.
        ImageButton googlePlusButton = (ImageButton) rootView.findViewById(R.id.googleBtn);
        final ResolveInfo finalResolveGoogle = resolveGoogle;
        if (resolveGoogle == null) {
            googlePlusButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.googleBtnSpace).setVisibility(View.GONE);
        } else {
            final BitmapLoadTask.BitmapLoadListener googlePlusListener = new BitmapLoadTask.BitmapLoadListener() {
                @Override
                public void onFileLoaded(File downloadedFile) {
                    activity.shareWithApp(downloadedFile, picture.getId(), finalResolveGoogle);
                }

                @Override
                public void onBitmapLoaded(Bitmap imageBitmap) {
                }

                @Override
                public void setProgressValue(int progress) {

                }
            };
            googlePlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                            googlePlusListener, getResources(),  activity, true);
                    pictureSaveTask.execute(picture);
                }
            });
        }

        final UploadCallback uploadCallback = new UploadCallback(activity);
        final BitmapLoadTask.BitmapLoadListener fenvidexListener = new BitmapLoadTask.BitmapLoadListener() {
            @Override
            public void onFileLoaded(File downloadedFile) {
                StatsDatabaseHelper sdbh = new StatsDatabaseHelper(activity);
                SQLiteDatabase db = sdbh.getWritableDatabase();

                // Stats are looked up by the picture's filename. When none are found, no maker
                // note is written, but the file is still uploaded.
                StatRecord stat = StatsDatabaseHelper.loadStat(db, picture.getFilename());
                if(stat != null) {
                    try {
                        ExifInterface exif = new ExifInterface(downloadedFile.getAbsolutePath());

                        boolean isFilteredImage = picture.getFilename().contains("_EDIT");
                        // the stat values are packed into a single maker note string
                        String localstatsvalues = "" + stat.pen + stat.flood + "_" + stat.totalTime + "_gm_" + isFilteredImage + "_" + AppPrefs.hasThem(activity);
                        exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, localstatsvalues);
                        // saveAttributes rewrites the file on disk, so the upload below sends the
                        // file with the maker note already in it.
                        exif.saveAttributes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                sdbh.close();
                // The upload runs after the EXIF step, even when that step threw an IOException.
                ColouringApi.uploadPostPicture(activity, downloadedFile, pictureId, uploadCallback);
            }

            @Override
            public void onBitmapLoaded(Bitmap imageBitmap) {
            }

            @Override
            public void setProgressValue(int progress) {

            }
        };
        // The referral state is read once, when the view is created, and not on each click.
        final boolean referred = PackActivity.isReferred(activity);
        final Context applicationContext = getActivity().getApplicationContext();
        Button shareFenvidexButton = ((Button) rootView.findViewById(R.id.fenvidexShare));
        shareFenvidexButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: without a client token, a login message is shown.
                        // With no remaining uploads, the allowance message is shown. If the user
                        // is not referred, the profile screen opens. Only after all three does the
                        // picture get saved and uploaded.
                        if(ColouringApi.getClientToken((PackActivity) getActivity())==null) {
                            showSnackbar(getResources().getString(R.string.share_must_login), PackActivity.ERROR_COLOUR);
                        } else {
                            if (PackActivity.getRemainingUploads(applicationContext)<=0)
                            {
                                // The daily-allowance text is a format string filled with
                                // PictureCatalog.largePageSize.
                                String dailyAllowanceMsg = String.format(v.getResources().getText(R.string.daily_allowance_exceeded).toString(), PictureCatalog.largePageSize);
                                showSnackbar(dailyAllowanceMsg, PackActivity.ERROR_COLOUR);
                            }
                            else if (!referred) {
                                // The profile screen receives pictureId twice as its argument
                                // array.
                                activity.showScreen(PackActivity.SCREEN_PROFILE, new String[]{pictureId, pictureId});
                            } else {
                                // This call passes false as the last PictureSaveTask argument,
                                // where every share button passes true. The saved file then
                                // reaches fenvidexListener.onFileLoaded.
                                PictureSaveTask pictureSaveTask = new PictureSaveTask(activity, fenvidexListener,
                                        getResources(), activity, false);
                                pictureSaveTask.execute(picture);
                                String message = getResources().getString(R.string.uploadDialogMsg);
                                String okButtonLabel = getResources().getString(R.string.ok);
                                String cancelButtonLabel = getResources().getString(R.string.cancel);
                                MessageDialogFragment messageDialogFragment
                                        = MessageDialogFragment.newInstance(message, okButtonLabel);
                                // The fragment tag is taken from the palette_reset string
                                // resource.
                                String fragtag = getResources().getString(R.string.palette_reset);
                                messageDialogFragment.show(getFragmentManager(), fragtag);
                                uploadCallback.dialog = messageDialogFragment;
                            }
                        }
                    }
                }
        );

        // On builds where StoreUtils.isChristianApp is true, the whole upload button layout is
        // hidden. The null check allows layouts that lack this container.
        if (StoreUtils.isChristianApp(applicationContext) || StoreUtils.isChristianApp(applicationContext)) {
            RelativeLayout shareButtonLayout = (RelativeLayout) rootView.findViewById(R.id.fenvidexShareButtonLayout);
            if (shareButtonLayout != null) {
                shareButtonLayout.setVisibility(View.GONE);
            }
        }

        // Hands the saved file to the activity's email share along with the catalog id.
        final BitmapLoadTask.BitmapLoadListener emailListener = new BitmapLoadTask.BitmapLoadListener() {
            @Override
            public void onFileLoaded(File downloadedFile) {
                    activity.shareByEmail(downloadedFile, picture.getId());
            }

            @Override
            public void onBitmapLoaded(Bitmap imageBitmap) {
            }

            @Override
            public void setProgressValue(int progress) {

            }
        };

        ImageButton emailButton = ((ImageButton) rootView.findViewById(R.id.emailBtn));
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                        emailListener, getResources(), activity, true);
                pictureSaveTask.execute(picture);
            }
        });

        // Hands the saved file to the activity's generic share, for targets that have no button of
        // their own.
        final BitmapLoadTask.BitmapLoadListener otherListener = new BitmapLoadTask.BitmapLoadListener() {
            @Override
            public void onFileLoaded(File downloadedFile) {
                activity.shareWithOther(downloadedFile, picture.getId());
            }

            @Override
            public void onBitmapLoaded(Bitmap imageBitmap) {
            }

            @Override
            public void setProgressValue(int progress) {

            }
        };

        ImageButton otherButton = ((ImageButton) rootView.findViewById(R.id.otherBtn));
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                        otherListener, getResources(), activity, true);
                pictureSaveTask.execute(picture);
            }
        });

        // Unlike the other share listeners, this one passes the pictureId field instead of
        // picture.getId().
        final BitmapLoadTask.BitmapLoadListener facebookListener = new BitmapLoadTask.BitmapLoadListener() {
            @Override
            public void onFileLoaded(File downloadedFile) {
                activity.shareToFacebook(downloadedFile, pictureId);
            }

            @Override
            public void onBitmapLoaded(Bitmap imageBitmap) {
            }

            @Override
            public void setProgressValue(int progress) {

            }
        };

        ImageButton facebookButton = ((ImageButton) rootView.findViewById(R.id.facebookBtn));
        // When Facebook is not installed, the button and its spacer are hidden. The click listener
        // is still attached below, but a hidden view receives no clicks.
        if(PackActivity.isFacebookInstalled() == false) {
            rootView.findViewById(R.id.facebookBtnSpace).setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
        }
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSaveTask pictureSaveTask = new PictureSaveTask(activity,
                        facebookListener, getResources(), activity, true);
                pictureSaveTask.execute(picture);
            }
        });


        return rootView;
    }

    /**
     * Callback from ThumbnailLoadTask. The given view must contain share_image, whose background
     * is replaced with the ready drawable.
     */
    @Override
    public void onDrawableReady(Drawable dw, View view) {
        final ImageView shareImage = (ImageView) view.findViewById(R.id.share_image);
        shareImage.setBackground(dw);
    }

    /**
     * Does nothing when the fragment is detached from its activity. color is a colour resource id,
     * resolved through ResourcesCompat.getColor for the background.
     */
    private void showSnackbar(String msg, int color)
    {
        if (getActivity()!=null) {
            TSnackbar snackbar = TSnackbar
                    .make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            int backgroundColour = ResourcesCompat.getColor(getResources(), color, null);
            // White text is forced only for PackActivity.ERROR_COLOUR; other colours keep the
            // default text colour.
            if (color == PackActivity.ERROR_COLOUR) {
                ((TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text)).setTextColor(Color.WHITE);
            }
            snackbarView.setBackgroundColor(backgroundColour);
            snackbar.show();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        PackActivity activity = (PackActivity) getActivity();
        // Home-as-up is switched off and then on again in a row, which leaves it enabled when
        // onResume ends.
        activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Navigation clicks on the toolbar are routed to this fragment's onClick, which acts as
        // Back.
        activity.topToolbar.setNavigationOnClickListener(this);
    }

    /**
     * Delegates to the activity's onBackPressed, so the toolbar arrow and the system Back key
     * behave the same way.
     */
    @Override
    public void onClick(View view) {
        ((PackActivity)getActivity()).onBackPressed();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu must contain all five items, because findItem returns null for a missing id and
        // setVisible would then throw.
        menu.findItem(R.id.action_my_artwork).setVisible(false);
        menu.findItem(R.id.action_gallery).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_piggybank).setVisible(false);
        menu.findItem(R.id.action_wallet).setVisible(false);
    }
}
