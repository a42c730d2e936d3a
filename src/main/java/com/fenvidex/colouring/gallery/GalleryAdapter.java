/*
 * Binds each post of a Gallery into a detail row with its thumbnail, owner name and avatar, like
 * count, and buttons for like, follow, report, draw and unpublish. getView reads the post by
 * position and loads images through Ion. It checks the local SocialDatabase to show whether the
 * current client token has liked the post or follows its owner. Like, follow and unpublish clicks
 * first check connectivity, then call ColouringApi. On success their callbacks update local
 * SocialDatabase rows, refresh a GalleryManager gallery and show a top snackbar; on failure they
 * show an error snackbar. The context must be a PackActivity, because getView casts it and every
 * handler relies on that cast.
 */
package com.fenvidex.colouring.gallery;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.MediaStorageUtils;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.ThumbnailLoadTask;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.data.Post;
import com.fenvidex.common.res.R;
import com.koushikdutta.ion.Ion;

import java.io.File;

/**
 * Adapter showing gallery posts with like, follow, report, draw and unpublish actions.
 */
public class GalleryAdapter extends GalleryGridAdapter implements ThumbnailLoadTask.DrawableListener {

    private static final String TAG = GalleryAdapter.class.getSimpleName();
    private final boolean isTablet;
    /**
     * When true, getView skips the bordered background and the clickable owner name that opens the
     * owner's gallery.
     */
    private final boolean compact;
    /**
     * SocialDatabase helper created once in the constructor; each check and write asks it for a
     * readable or writable SQLiteDatabase at that moment.
     */
    SocialDatabase database = null;

    /**
     * The context passed here is later cast to PackActivity in getView, so it must be one.
     */
    public GalleryAdapter(Context context, Gallery gallery, boolean compact) {
        super(context, gallery);
        isTablet = Colouring.isLargeScreen(context);
        database = new SocialDatabase(context);
        this.compact = compact;
    }

    @Override
    public int getCount() {
        // A null gallery gives an empty list rather than a crash; otherwise there is one row per
        // entry of gallery.po.
        return gallery != null ? gallery.po.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; getView fetches each post with
        // gallery.getPostForPosition.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Index of the last matching post id, or -1 if there is none.
    public final int indexOfPost(String id) {
        // indexOf supplies -1 when the id is absent, and the loop then overwrites it with every
        // later equal entry, so for duplicates at 2 and 5 the result is 5.
        int index = gallery.po.indexOf(id);
        for (int i = 0; i < gallery.po.size(); i++) {
            if (gallery.po.get(i).equals(id)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled row keeps its old picture until Ion finishes, so the else branch clears both
        // the drawable and the background first; only a freshly inflated row can skip that.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the view is returned unattached for the list to add.
            convertView = inflater.inflate(R.layout.fragment_gallery_detail, null);
            imageView = (ImageView) convertView.findViewById(R.id.gallery_detail);
        } else {
            imageView = (ImageView) convertView.findViewById(R.id.gallery_detail);
            imageView.setImageDrawable(null);
            imageView.setBackground(null);
        }

        context.getResources();
        final Post post = gallery.getPostForPosition(position);
        // Throws ClassCastException if the adapter was built with any context other than a
        // PackActivity; all handlers below use this reference.
        final PackActivity packActivity = (PackActivity) context;

        // The thumbnail and the zoom screen use the same URL built by imagePath.
        loadThumbnail(imagePath(post), imageView);

        // showScreen takes a String array, so the single full-image URL is wrapped here and
        // captured by the click listener.
        final String[] imagePaths = new String[] { imagePath(post) };

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The post id is stored, as a string, in the static
                // GalleryDetailFragment.targetPostId only when the container currently holds that
                // fragment; the owner and avatar handlers do the same before switching screens.
                if(packActivity.getFragmentManager().findFragmentById(R.id.container) instanceof GalleryDetailFragment)GalleryDetailFragment.targetPostId = ""+post.id;
                packActivity.showScreen(PackActivity.SCREEN_ZOOM, imagePaths);
            }
        });

        TextView ownerText = (TextView) convertView.findViewById(R.id.post_owner);
        // Posts without a display name fall back to showing the owner's customer token.
        if (post.name != null) {
            ownerText.setText(post.name);
        } else {
            ownerText.setText(post.customerToken);
        }

        // Only full rows get the border and the name link to the owner's gallery, which showScreen
        // receives as a one-element array holding the customer token.
        if (!compact) {
            convertView.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.border_gallery_detail));

            ownerText.setClickable(true);
            ownerText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(packActivity.getFragmentManager().findFragmentById(R.id.container) instanceof GalleryDetailFragment)
                    GalleryDetailFragment.targetPostId = ""+post.id;
                    packActivity.showScreen(PackActivity.SCREEN_USER_GALLERY, new String[] { post.customerToken });
                }
            });
        }

        ImageView avatar = (ImageView) convertView.findViewById(R.id.owner_avatar);
        String avatarUrl = post.avatar;
        // Relative avatar names are expanded under the gallery base URL: token abc with avatar
        // me.png becomes galleryBaseUrl + avatar/abc/me.png. Values already starting with http,
        // and null, pass through unchanged.
        if (avatarUrl != null && !avatarUrl.startsWith("http")) {
            avatarUrl = PictureLoader.galleryBaseUrl + "avatar/" + post.customerToken + "/" + avatarUrl;
        }
        // Ion shows default_avatar until the avatar download finishes; AvatarLoadCallback receives
        // the completion.
        Ion.with(avatar)
                .placeholder(R.drawable.default_avatar)
                .load(avatarUrl)
                .setCallback(new AvatarLoadCallback(this));

        avatar.setClickable(true);
        avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(packActivity.getFragmentManager().findFragmentById(R.id.container) instanceof GalleryDetailFragment)GalleryDetailFragment.targetPostId = ""+post.id;
                packActivity.showScreen(PackActivity.SCREEN_USER_GALLERY, new String[] { post.customerToken });
            }
        });

        final TextView likesText = (TextView) convertView.findViewById(R.id.likes);
        // The raw count set here stays only when no client token exists; otherwise updateLikes
        // replaces it with the formatted likes string.
        likesText.setText("" + post.likes);

        final ImageButton likeButton = (ImageButton) convertView.findViewById(R.id.likeBtn);
        final ImageButton followButton = (ImageButton) convertView.findViewById(R.id.followBtn);

        // A client token enables the like and follow actions; without one, the else branch wires
        // both buttons to a login_like_desc or login_follow_desc message instead.
        if (ColouringApi.getClientToken(packActivity) != null) {
            // The initial state comes from the local like record for this token and post id;
            // smallUpdate false shows post.likes unchanged.
            updateLikes(likesText, likeButton,
                    SocialDatabase.hasLike(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.id), post, false);

            likeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Runs after the server answers the like toggle. On success it flips the local
                    // record, shows liked or not_liked, and redraws with the new state; on failure
                    // it shows comms_error and leaves the local record alone.
                    FutureCallback likeCallback = new FutureCallback() {
                        @Override
                        public void onCompleted(Exception e, Object result) {
                            if (e == null) {
                                // The local state is read again when the reply arrives, so the
                                // branch taken follows whatever the database holds at that moment.
                                boolean hasLike = SocialDatabase.hasLike(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.id);
                                if(hasLike) {
                                    SocialDatabase.removeLike(database.getWritableDatabase(), ColouringApi.getClientToken(packActivity), post.id);
                                    PackActivity activity = (PackActivity) context;
                                    if (activity != null) {
                                        // Each message is a short TSnackbar over the activity's
                                        // content view, tinted with SUCCESS_COLOUR or
                                        // ERROR_COLOUR; error-coloured messages always set white
                                        // text, and success-coloured ones do so only when
                                        // SUCCESS_COLOUR equals ERROR_COLOUR.
                                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.not_liked, TSnackbar.LENGTH_SHORT);
                                        View snackbarView = snackbar.getView();
                                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                                        if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                            tv.setTextColor(Color.WHITE);
                                        }
                                        snackbarView.setBackgroundColor(bgColor);
                                        snackbar.show();
                                    }
                                } else {
                                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                    String who = ColouringApi.getClientToken(packActivity);
                                    int likedPostId = post.id;
                                    // The insert runs in its own transaction; if insertRow throws,
                                    // setTransactionSuccessful is skipped and endTransaction in
                                    // finally rolls the insert back, while the snackbar and redraw
                                    // still follow.
                                    writableDatabase.beginTransaction();
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("date", Long.valueOf(System.currentTimeMillis()));
                                        // Like rows store the post id in the like column, with the
                                        // time in milliseconds and the client token; like rows
                                        // pass 0 to insertRow and follow rows pass 1.
                                        values.put("like", Integer.valueOf(likedPostId));
                                        values.put("who", who);
                                        SocialDatabase.insertRow(writableDatabase, values, 0);
                                        writableDatabase.setTransactionSuccessful();
                                    } catch (Exception ignored) {
                                        // the local copy of the like is best effort only
                                    } finally {
                                        writableDatabase.endTransaction();
                                    }
                                    PackActivity activity = (PackActivity) context;
                                    if (activity != null) {
                                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.liked, TSnackbar.LENGTH_SHORT);
                                        View snackbarView = snackbar.getView();
                                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                                        if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                            tv.setTextColor(Color.WHITE);
                                        }
                                        snackbarView.setBackgroundColor(bgColor);
                                        snackbar.show();
                                    }
                                }
                                // hasLike still holds the state from before this click, so its
                                // negation is the new state; smallUpdate true shifts the displayed
                                // number by one from post.likes, for example 7 becomes 8 after a
                                // like.
                                updateLikes(likesText, likeButton,
                                        hasLike == false, post, true);
                            } else {
                                PackActivity activity = (PackActivity) context;
                                if (activity != null) {
                                    // A failed request only reports comms_error; the local like
                                    // record and the button stay as they were.
                                    TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.comms_error, TSnackbar.LENGTH_SHORT);
                                    View snackbarView = snackbar.getView();
                                    int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                                    if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                                        TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                        tv.setTextColor(Color.WHITE);
                                    }
                                    snackbarView.setBackgroundColor(bgColor);
                                    snackbar.show();
                                }
                            }
                        }
                    };
                    // Offline clicks never reach the server: they show no_network, and
                    // likeCallback is built but not called.
                    if (!Colouring.isOnline(context)) {
                        PackActivity activity = (PackActivity) context;
                        if (activity != null) {
                            TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.no_network, TSnackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                            if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                                TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                            }
                            snackbarView.setBackgroundColor(bgColor);
                            snackbar.show();
                        }
                    } else {
                        // The requested state is the opposite of the local record, so a post
                        // recorded as liked is sent false and one not recorded is sent true.
                        ColouringApi.setLiked(packActivity, post.id, !SocialDatabase.hasLike(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.id), likeCallback);
                    }
                }
            });

            // The follow icon reflects the local follower record for this token and the post
            // owner: follow when a record exists, unfollow when not.
            boolean isFollower = SocialDatabase.hasFollower(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.customerToken);
            if (isFollower) {
                followButton.setImageResource(R.drawable.follow);
            }
            else {
                followButton.setImageResource(R.drawable.unfollow);
            }
            // Inside the anonymous listener, this would refer to the listener, so the adapter is
            // captured here for notifyDataSetChanged.
            final GalleryAdapter self = this;
            followButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Captured at click time and final, so the callback acts on the state before
                    // the request even if the database changes meanwhile; the like callback
                    // instead re-reads on completion.
                    final boolean hasFollower = SocialDatabase.hasFollower(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.customerToken);

                    FutureCallback followCallback = new FutureCallback() {
                        @Override
                        public void onCompleted(Exception e, Object result) {
                            if (e == null) {

                                // Both follow outcomes append the a_few_mins text to their
                                // message.
                                String slowNetworkMessage = packActivity.getResources().getString(R.string.a_few_mins);
                                if (hasFollower) {
                                    // The local row is removed and the following-gallery refresh
                                    // starts before the snackbar appears.
                                    SocialDatabase.removeFollower(database.getWritableDatabase(), ColouringApi.getClientToken(packActivity), post.customerToken);
                                    // The following gallery is refreshed after either follow change.
                                    GalleryManager.refreshGallery(packActivity, GalleryManager.followingGallery);

                                    String msg = packActivity.getResources().getString(R.string.not_following);
                                    PackActivity activity = (PackActivity) context;
                                    if (activity != null) {
                                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), msg + " " + slowNetworkMessage, TSnackbar.LENGTH_SHORT);
                                        View snackbarView = snackbar.getView();
                                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                                        if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                            tv.setTextColor(Color.WHITE);
                                        }
                                        snackbarView.setBackgroundColor(bgColor);
                                        snackbar.show();
                                    }
                                } else {
                                    // The follow insert works like the like insert: its own
                                    // transaction, exceptions swallowed and rolled back by
                                    // endTransaction, with the gallery refresh and snackbar still
                                    // running afterwards.
                                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                    String who = ColouringApi.getClientToken(packActivity);
                                    String followedToken = post.customerToken;
                                    writableDatabase.beginTransaction();
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("date", Long.valueOf(System.currentTimeMillis()));
                                        // Follow rows store the followed owner's token in the
                                        // follower column, alongside the time and the client
                                        // token.
                                        values.put("follower", followedToken);
                                        values.put("who", who);
                                        SocialDatabase.insertRow(writableDatabase, values, 1);
                                        writableDatabase.setTransactionSuccessful();
                                    } catch (Exception ignored) {
                                        // the local copy of the follow is best effort only
                                    } finally {
                                        writableDatabase.endTransaction();
                                    }
                                    GalleryManager.refreshGallery(packActivity, GalleryManager.followingGallery);

                                    String msg = packActivity.getResources().getString(R.string.following);
                                    PackActivity activity = (PackActivity) context;
                                    if (activity != null) {
                                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), msg + " " + slowNetworkMessage, TSnackbar.LENGTH_SHORT);
                                        View snackbarView = snackbar.getView();
                                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                                        if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                            tv.setTextColor(Color.WHITE);
                                        }
                                        snackbarView.setBackgroundColor(bgColor);
                                        snackbar.show();
                                    }
                                }
                                // The icon shows the opposite of the state before the click, so a
                                // previous follower now sees unfollow.
                                if (hasFollower) {
                                    followButton.setImageResource(R.drawable.unfollow);
                                } else {
                                    followButton.setImageResource(R.drawable.follow);
                                }
                                // Every visible row is rebound, so other rows by the same owner
                                // re-read the follower record and update their icons too.
                                self.notifyDataSetChanged();
                            } else {
                                PackActivity activity = (PackActivity) context;
                                if (activity != null) {
                                    // On failure nothing local changes; only comms_error is shown.
                                    TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.comms_error, TSnackbar.LENGTH_SHORT);
                                    View snackbarView = snackbar.getView();
                                    int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                                    if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                                        TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                        tv.setTextColor(Color.WHITE);
                                    }
                                    snackbarView.setBackgroundColor(bgColor);
                                    snackbar.show();
                                }
                            }
                        }
                    };
                    // Same offline guard as the like button: no request is sent, only no_network
                    // is shown.
                    if (!Colouring.isOnline(context)) {
                        PackActivity activity = (PackActivity) context;
                        if (activity != null) {
                            TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.no_network, TSnackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                            if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                                TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                            }
                            snackbarView.setBackgroundColor(bgColor);
                            snackbar.show();
                        }
                    } else {
                        // Sends the inverse of the current local follower record.
                        ColouringApi.setFollowing(packActivity, post.customerToken, !SocialDatabase.hasFollower(database.getReadableDatabase(), ColouringApi.getClientToken(packActivity), post.customerToken), followCallback);
                    }

                }
            });
        } else {
            // Without a client token neither button calls the server; each shows its own message.
            followButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    PackActivity activity = (PackActivity) context;
                    if (activity != null) {
                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.login_follow_desc, TSnackbar.LENGTH_SHORT);
                        View snackbarView = snackbar.getView();
                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                        if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                        }
                        snackbarView.setBackgroundColor(bgColor);
                        snackbar.show();
                    }

                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    PackActivity activity = (PackActivity) context;
                    if (activity != null) {
                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.login_like_desc, TSnackbar.LENGTH_SHORT);
                        View snackbarView = snackbar.getView();
                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                        if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                        }
                        snackbarView.setBackgroundColor(bgColor);
                        snackbar.show();
                    }

                }
            });

        }

        ImageButton reportButton = (ImageButton) convertView.findViewById(R.id.reportBtn);
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The report check uses only the post id, not the client token, so any local
                // report record for the post blocks another report; otherwise the report dialog
                // opens under the tag d.
                boolean hasReport = SocialDatabase.hasReport(database.getReadableDatabase(), post.id);
                if (!hasReport) {
                    DialogFragment newFragment = ReportDialogFragment.newInstance(post.id);
                    newFragment.show(((PackActivity) context).getFragmentManager(), "d");
                } else {
                    PackActivity activity = (PackActivity) context;
                    if (activity != null) {
                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.already_reported, TSnackbar.LENGTH_SHORT);
                        View snackbarView = snackbar.getView();
                        // An earlier report is shown as a notice in the success colour.
                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                        if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                        }
                        snackbarView.setBackgroundColor(bgColor);
                        snackbar.show();
                    }
                }
            }
        });

        ImageButton drawButton = (ImageButton) convertView.findViewById(R.id.drawBtn);
        drawButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                packActivity.isPictureUnlocked(post.picture_app_id);
                // A locked picture is opened through openPicture with -1 as its first argument and
                // true as its third; an unlocked one gets a new user file and opens on the picture
                // screen with the string myart.
                if (!packActivity.isPictureUnlocked(post.picture_app_id)) {
                    packActivity.openPicture(-1, PictureCatalog.getPictureById(post.picture_app_id), true);
                } else {
                    try {
                        // createUserFile can fail in three ways, each reported to the activity
                        // under PackDetail with its own code: 700 when storage is not mounted, 701
                        // when the external files directory is null, 702 when the file cannot be
                        // created.
                        File currentRenderFile = MediaStorageUtils.createUserFile(packActivity, post.picture_app_id);
                        packActivity.openPictureFile(PictureCatalog.getPictureById(post.picture_app_id), post.picture_app_id,
                                currentRenderFile.getAbsolutePath(), PackActivity.SCREEN_PICTURE, "myart");
                    } catch (MediaStorageUtils.FileSystemNotMounted e) {
                        packActivity.reportError(700, "mount error", "PackDetail");
                    } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
                        packActivity.reportError(701, "dir null error", "PackDetail");
                    } catch (MediaStorageUtils.UnableToCreateFile e) {
                        packActivity.reportError(702, "new file error", "PackDetail");
                    }
                }
            }
        });

        Button unpublishButton = (Button) convertView.findViewById(R.id.unpublishBtn);
        unpublishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // On success it shows unpublish_done before the refresh; on failure it shows
                // comms_error and nothing is refreshed.
                FutureCallback unpublishCallback = new FutureCallback() {
                    @Override
                    public void onCompleted(Exception e, Object result) {
                        if (e == null) {
                            PackActivity activity = (PackActivity) context;
                            if (activity != null) {
                                TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.unpublish_done, TSnackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();
                                int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.SUCCESS_COLOUR, null);
                                if (PackActivity.SUCCESS_COLOUR == PackActivity.ERROR_COLOUR) {
                                    TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                    tv.setTextColor(Color.WHITE);
                                }
                                snackbarView.setBackgroundColor(bgColor);
                                snackbar.show();
                            }
                            // Only the my-uploads gallery is refreshed after unpublishing.
                            GalleryManager.refreshGallery(packActivity, GalleryManager.myUploadsGallery);
                        } else {
                            PackActivity activity = (PackActivity) context;
                            if (activity != null) {
                                TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.comms_error, TSnackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();
                                int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                                if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                                    TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                    tv.setTextColor(Color.WHITE);
                                }
                                snackbarView.setBackgroundColor(bgColor);
                                snackbar.show();
                            }
                        }
                    }
                };
                // Offline, the unpost request is skipped and no_network is shown.
                if (!Colouring.isOnline(context)) {
                    PackActivity activity = (PackActivity) context;
                    if (activity != null) {
                        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), R.string.no_network, TSnackbar.LENGTH_SHORT);
                        View snackbarView = snackbar.getView();
                        int bgColor = ResourcesCompat.getColor(context.getResources(), PackActivity.ERROR_COLOUR, null);
                        if (PackActivity.ERROR_COLOUR == PackActivity.ERROR_COLOUR) {
                            TextView tv = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                        }
                        snackbarView.setBackgroundColor(bgColor);
                        snackbar.show();
                    }
                } else {
                    ColouringApi.unpost(packActivity, post.id, unpublishCallback);
                }
            }
        });

        // Visibility is set in both branches because rows are recycled: owners see only unpublish,
        // others see like, follow and report. A missing client token never equals a post token, so
        // such users get the non-owner buttons; post.customerToken must not be null here.
        if (post.customerToken.equals(ColouringApi.getClientToken(packActivity))) {
            likeButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
            unpublishButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            unpublishButton.setVisibility(View.GONE);
        }

        ImageView priceLabel = (ImageView) convertView.findViewById(R.id.picture_price);
        // The price badge shows while the post's picture is still locked.
        priceLabel.setVisibility(packActivity.isPictureUnlocked(post.picture_app_id) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * The parts are joined with no separators, so filepath must carry its own slashes: token abc,
     * filepath /p/ and filename x give the base followed by abc/p/x.jpg.
     */
    private static String imagePath(Post post) {
        return GalleryManager.getGalleryBaseUrl() + post.customerToken + post.filepath + post.filename + ".jpg";
    }

    /**
     * Public and static, so no adapter instance is needed; Ion shows thumb_placeholder until the
     * image arrives, and the completion callback takes no action.
     */
    public static void loadThumbnail(String imagePath, ImageView imageView) {

        Ion.with(imageView)
                .placeholder(R.drawable.thumb_placeholder)
                .load(imagePath)
                .setCallback(new FutureCallback() {
            @Override
            public void onCompleted(Exception e, Object result) {
            }
        });
    }

    /**
     * Implements ThumbnailLoadTask.DrawableListener; the drawable becomes the background of
     * category_base_image inside the given view, so that view must contain one.
     */
    @Override
    public void onDrawableReady(Drawable drawable, View parent) {
        ((ImageView)parent.findViewById(R.id.category_base_image)).setBackground(drawable);
    }

    /**
     * Formats the likes string with post.likes and sets the like or unlike icon. post.likes is
     * never modified, so smallUpdate only shifts the shown number by one toward the new state:
     * with 4 likes, true gives 5 and false gives 3.
     */
    private void updateLikes(TextView likesTxt, ImageButton likeBtn, boolean isLiked, Post post, boolean smallUpdate) {
        String likesFormat = context.getString(R.string.likes);
        String likesStr = String.format(likesFormat, post.likes);

        if (isLiked) {
            likeBtn.setImageResource(R.drawable.like);

            if (smallUpdate) {
                int incrementedLikes = post.likes + 1;
                likesStr = String.format(likesFormat, incrementedLikes);
            }
        }
        else {
            likeBtn.setImageResource(R.drawable.unlike);
            if (smallUpdate) {
                // The decrement never goes below zero: 1 becomes 0 and 0 stays 0.
                int decrementedLikes = post.likes > 0 ? post.likes - 1 : post.likes;
                likesStr = String.format(likesFormat, decrementedLikes);
            }
        }

        likesTxt.setText(likesStr);
    }

}
