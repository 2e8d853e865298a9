/*
 * Shows the images handed over in the starting intent as a swipeable full-screen pager, and lets
 * the user delete, share, move out, inspect or rotate the image on screen. The list of files and
 * the current index are shared by the pager adapter, the page listener and every menu action; any
 * action that removes an entry rebuilds the adapter through refreshPager so the pages match the
 * shortened list. A Handler-driven slideshow moves one page every four seconds until a touch on an
 * image stops it. Taps on an image slide the header and bottom bars out of view or back in. The
 * move-out target comes from a folder picker whose listener is installed in onResume, so it is
 * ready before the user can reach the menu.
 */
package com.app.secur_hide_data.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.FileActions;
import com.app.secur_hide_data.FolderPickerFragment;
import com.app.secur_hide_data.PathSelectedListener;
import com.app.secur_hide_data.R;
import com.app.secur_hide_data.databaseapi.FileVo;
import com.app.secur_hide_data.helper.ChangeNotifier;
import com.app.secur_hide_data.helper.FileNameCodec;
import com.app.secur_hide_data.helper.SlowViewPager;
import com.app.secur_hide_data.helper.zoomableimageviews;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityFullImageView extends BaseActivity {

    SlowViewPager pager;
    FullImagePagerAdapter pagerAdapter;
    /**
     * Read by the adapter for the page count and each page's file, and shortened in place by
     * delete and move-out. Every index taken from the pager must stay below its size.
     */
    private ArrayList<FileVo> fileList;
    ImageView backButton, menuButton, leftButton, playButton, rightButton;
    RelativeLayout headerBar;
    LinearLayout bottomBar;
    TextView emptyText, fileCountText, fileNameText;
    /**
     * Screen size in pixels, used as the upper bound when each page's image is decoded.
     */
    int screenWidth, screenHeight;
    private String logTag = "----- ActivityFullImageView ";
    /**
     * Kept equal to the selected page by onPageSelected. It also picks the page that gets the
     * shared transition name, and refreshPager tries to restore it.
     */
    private int currentPosition = 0;
    Handler slideshowHandler;
    /**
     * Set by startSlideshow and cleared only by stopSlideshow, so stopSlideshow does nothing
     * unless a slideshow was started.
     */
    boolean isSlideshowRunning = false;
    Runnable slideshowRunnable;
    FolderPickerFragment folderPicker;
    /**
     * Chooses how notifyMediaScan reports a changed file: a scan of that single path, or a
     * broadcast for the whole external storage.
     */
    boolean useMediaScanner = false;
    FileActions fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_full_img_pager);
        // The entry transition is held back here and released from the Picasso callbacks in
        // instantiateItem, once the first page's image has loaded or failed.
        if (isMarshmallowOrAbove) {
            //postponing transition animation until pager page is loading
            postponeEnterTransition();
        }

        ApplicationClass.clearImageCache();
        folderPicker = new FolderPickerFragment();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // KitKat and above: scan the single file
            useMediaScanner = true;
        } else {
            // older versions: rescan the whole external storage
            useMediaScanner = false;
        }

        fileManager = new FileActions(this);
        // The display size is read once, so later loads keep using these bounds even if the screen
        // changes.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        fileList = new ArrayList<>();
        if (getIntent() != null) {
            // A position of -1 is ignored and the start index stays 0, as it does when the extra
            // is missing. A value of 3 opens the fourth image.
            if (getIntent().getIntExtra("position", 0) != -1) {
                currentPosition = getIntent().getIntExtra("position", 0);
            }

            // Without the list extra the empty list stays in place, and the empty text is shown
            // below instead of the pager.
            if (getIntent().getParcelableArrayListExtra("filedata") != null) {
                fileList = getIntent().getParcelableArrayListExtra("filedata");
            }
        }

        backButton = (ImageView) findViewById(R.id.note_list_img_back);
        headerBar = (RelativeLayout) findViewById(R.id.notes_list_relative_header);
        bottomBar = (LinearLayout) findViewById(R.id.notes_list_relative_bottom_bar);
        menuButton = (ImageView) findViewById(R.id.note_list_img_menu);
        leftButton = (ImageView) findViewById(R.id.fragment_full_img_left);
        playButton = (ImageView) findViewById(R.id.fragment_full_img_play);
        rightButton = (ImageView) findViewById(R.id.fragment_full_img_right);
        fileCountText = (TextView) findViewById(R.id.add_client_txt_file_count);
        fileNameText = (TextView) findViewById(R.id.add_client_txt_editclient);
        pager = (SlowViewPager) findViewById(R.id.pager);
        emptyText = (TextView) findViewById(R.id.pager_empty_text);

        // The adapter must be attached before setCurrentItem, or the start index would have no
        // pages to select.
        pagerAdapter = new FullImagePagerAdapter();
        pager.setAdapter(pagerAdapter);

        pager.setCurrentItem(currentPosition);
        // The counter is 1-based: index 2 of 5 images shows "3/5". Without images both stay empty.
        if (fileList.size() > 0) {
            fileCountText.setText((currentPosition + 1) + "/" + fileList.size());
            // The shown name comes from the file path passed through FileNameCodec.restoreName,
            // while the file actions below work on getFileName.
            fileNameText.setText(FileNameCodec.restoreName(fileList.get(currentPosition).getFilePath()));
        }
        // The true flag makes the pager draw pages in reverse order, which this transformer's fade
        // and scale rely on.
        pager.setPageTransformer(true, new ZoomOutPageTransformer());

        // An interstitial is requested on openings whose stored count is 0, 2, 4, 6, 8, 10 or 12,
        // which is seven times. From a count of 13 on, none is requested.
        if (prefs.getFullImageCount() < 13) {
            if ((prefs.getFullImageCount() % 2) == 0) {
                loadInterstitial(ActivitySetting.class.getName(), getString(R.string.interstitial_ads_setting_screen));
            }
        }
        // The count goes up on every opening, whether or not an ad was requested.
        prefs.setFullImageCount(prefs.getFullImageCount()+1);
        if (fileList != null && fileList.size() > 0) {
            pager.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentPosition in step here lets refreshPager and the adapter see the
                // page the user last swiped to.
                currentPosition = position;
                fileCountText.setText((currentPosition + 1) + "/" + fileList.size());
                fileNameText.setText(FileNameCodec.restoreName(fileList.get(position).getFilePath()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without images there is no current one for the menu to act on.
                if (fileList.size() == 0) {
                    return;
                }
                Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.popupMenuStyle);
                PopupMenu menu = new PopupMenu(wrapper, menuButton);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.imageview_detail_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_bar_menu_delete) {
                            showDeleteDialog();
                        } else if (item.getItemId() == R.id.action_bar_menu_share) {
                            // Share and details both act on the page the pager reports now, not on
                            // currentPosition.
                            fileManager.shareFile(fileList.get(pager.getCurrentItem()).getFileName());
                        } else if (item.getItemId() == R.id.action_bar_menu_unhide) {
                            // The chosen folder comes back through the PathSelectedListener
                            // installed in onResume, which moves the current file there.
                            folderPicker.show(getSupportFragmentManager(), getString(R.string.from_edit));
                        } else if (item.getItemId() == R.id.action_bar_menu_details) {
                            fileManager.showFileDetails(fileList.get(pager.getCurrentItem()).getFileName(), true);
                        } else if (item.getItemId() == R.id.action_bar_menu_rotate) {
                            showRotateDialog();
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                logDebug("previ " + pager.getCurrentItem() + " size " + fileList.size());
                // Stops at the first page, so the index never goes below zero.
                if (pager.getCurrentItem() > 0)
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The bars are toggled together with the start, so a tap while they are shown
                // hides them for the slideshow.
                toggleControls();
                startSlideshow();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                logDebug("next " + pager.getCurrentItem() + " size " + fileList.size());
                if (pager.getCurrentItem() < fileList.size())
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

    }

    /**
     * Asks before deleting. The dialog cannot be dismissed by tapping outside it, so only yes or
     * no closes it.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Delete");
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.delete_for_all, getString(R.string.image)));
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FileVo fileVo = fileList.get(pager.getCurrentItem());
                File imageFile = new File(fileVo.getFileName());
                if (imageFile.exists()) {
                    // The thumbnail must go first, because deleteThumbnail only looks for it while
                    // the full image still exists.
                    deleteThumbnail(fileVo.getFileName());
                    imageFile.delete();
                }
                // The entry is dropped even when the file was already gone, so the pager never
                // keeps a page for a missing file.
                fileList.remove(fileVo);
                Toast.makeText(ActivityFullImageView.this, "Image deleted successfull.", Toast.LENGTH_SHORT).show();
                // The rebuilt pager keeps the old index, so deleting image 2 of 5 shows the old
                // image 3 in that slot.
                refreshPager();
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Looks for a file of the same name in a ".thumbs" folder beside the image, so "/a/b.jpg" maps
     * to "/a/.thumbs/b.jpg". Nothing happens unless the image, the folder and the thumbnail all
     * exist.
     */
    public void deleteThumbnail(String imageFile) {

        File file = new File(imageFile);
        boolean deleted = false;

        if (file.exists()) {
            File mediaFolder = new File(file.getParent() + "/" + ".thumbs");
            if (mediaFolder.exists()) {
                file = new File(mediaFolder.getPath(), file.getName());
                if (file.exists()) {
                    deleted = file.delete();
                    Toast.makeText(this, "ThumbImage deleted " + deleted, Toast.LENGTH_SHORT).show();
                    // The removed thumbnail path is reported to the media scanner so media
                    // listings can drop it.
                    notifyMediaScan(file.toString());
                }
            }
        }

    }

    /**
     * Prefixes the class tag and hands the text to ignoreMessage.
     */
    public void logDebug(String message) {
        message = logTag + message;
        ignoreMessage(message);
    }

    /**
     * Rebuilds the pages from the current fileList after an entry was removed, and puts the scroll
     * speed back to 200 ms in case a slideshow had slowed it.
     */
    public void refreshPager() {
        pagerAdapter = new FullImagePagerAdapter();
        pager.setDurationScroll(200);
        pager.setAdapter(pagerAdapter);
        // If the removed entry was the last one, the old index is no longer valid: with 5 images
        // and index 4, the list now has 4 and the pager keeps its own index.
        if (currentPosition < fileList.size())
            pager.setCurrentItem(currentPosition);
        // A new adapter at the same index selects no page, so the counter and the name are set here.
        // After the last image goes, the empty text takes the pager's place as in onCreate.
        if (fileList.size() > 0) {
            // The counter reads the pager's index rather than currentPosition, since the saved
            // index may have been skipped above.
            fileCountText.setText((pager.getCurrentItem() + 1) + "/" + fileList.size());
            fileNameText.setText(FileNameCodec.restoreName(fileList.get(pager.getCurrentItem()).getFilePath()));
        } else {
            fileCountText.setText("");
            fileNameText.setText("");
            pager.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        // Other screens listening on ChangeNotifier are told that the set of files has changed.
        ChangeNotifier.getInstance().onStateChanged(true);
    }

    public void notifyMediaScan(String path) {
        if (useMediaScanner) {
            // The single-file scan applies to KitKat and later, as chosen in onCreate.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        } else {
            // Older systems get a media-mounted broadcast for the external storage root, which
            // makes the scanner go over the whole volume.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Decodes the current image in full, rotates it, and writes it back to the same path. A
     * positive degree turns it clockwise, so 90 makes a 4000×3000 image 3000×4000.
     */
    public void rotateImage(int degree) {
        String imagePath = fileList.get(pager.getCurrentItem()).getFileName();
        //load the bitmap from it's path
        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
        // A file that cannot be decoded is left as it is.
        if (originalBitmap == null) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths pixels during the rotation. For 90 or -90 the new bitmap swaps
        // width and height.
        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // The file is rewritten as PNG whatever its name says, and the quality value has no
            // effect on PNG. A false result is turned into an IOException so it gets the same
            // message as other write errors.
            if (!originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("the rotated image was not written");
            }
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            return;
        }

        ((ImageView) pager.findViewWithTag("image" + pager.getCurrentItem())).setImageBitmap(originalBitmap);
        notifyMediaScan(imagePath);
        // Picasso's cached copy of this file is dropped, so a page built later decodes the rotated
        // file instead of the old picture.
        Picasso.with(this).invalidate(new File(imagePath));
    }


    public void showRotateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.rotate_image_dailog, null);
        builder.setView(dialogView);
        // The dialog returned by show is needed so each choice below can close it after rotating.
        final AlertDialog dialog = builder.show();

        TextView clockwiseText = (TextView) dialogView.findViewById(R.id.rotate_image_dailog_clockwise);
        TextView antiClockwiseText = (TextView) dialogView.findViewById(R.id.rotate_image_dailog_anti_clockwise);
        TextView invertText = (TextView) dialogView.findViewById(R.id.rotate_image_dailog_invert);

        clockwiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clockwise is 90, anti-clockwise is -90 and invert is 180 degrees.
                rotateImage(90);
                dialog.dismiss();
            }
        });

        antiClockwiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage(-90);
                dialog.dismiss();
            }
        });

        invertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage(180);
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the bottom bar's visibility as the state of both bars: INVISIBLE means hidden, so the
     * next call brings them back.
     */
    public void toggleControls() {
        if (bottomBar.getVisibility() == View.INVISIBLE) {
            // Each bar is made visible as its slide starts, so it is seen moving back to its
            // resting place at translation 0.
            bottomBar.animate().translationYBy(120).translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            headerBar.animate().translationYBy(-120).translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    headerBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Hiding moves the bottom bar down 120 pixels and the header up 120 pixels. Each is
            // set invisible only at the end, so the slide stays visible.
            bottomBar.animate().translationYBy(0).translationY(120).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            headerBar.animate().translationYBy(0).translationY(-120).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    headerBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Slows page changes to 1000 ms and schedules a Runnable that moves one page every 4000 ms and
     * then posts itself again.
     */
    public void startSlideshow() {
        isSlideshowRunning = true;
        pager.setDurationScroll(1000);
        slideshowHandler = new Handler();
        slideshowRunnable = new Runnable() {
            @Override
            public void run() {
                int nextPosition = 0;
                // Wraps around at the end: with 5 images, index 4 goes on to 0, and a single image
                // keeps getting selected at 0.
                if (pager.getCurrentItem() + 1 < fileList.size()) {
                    nextPosition = pager.getCurrentItem() + 1;
                } else {
                    nextPosition = 0;
                }
                pager.setCurrentItem(nextPosition, true);
                slideshowHandler.postDelayed(slideshowRunnable, 4000);
            }
        };
        if (slideshowHandler != null)
            slideshowHandler.postDelayed(slideshowRunnable, 4000);
    }

    /**
     * Removes the pending step and restores the 200 ms scroll speed, so manual swipes feel quick
     * again.
     */
    public void stopSlideshow() {
        if (isSlideshowRunning) {
            isSlideshowRunning = false;
            pager.setDurationScroll(200);
            if (slideshowHandler != null)
                slideshowHandler.removeCallbacks(slideshowRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending steps are removed so nothing runs while paused. The running flag stays set, so a
        // later touch still resets the scroll speed, and the slideshow does not resume on its own.
        if (slideshowHandler != null) {
            slideshowHandler.removeCallbacks(slideshowRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on every resume, so the picker always reports to a listener bound to this
        // activity's current list.
        folderPicker.setPathListener(new PathSelectedListener() {
            @Override
            public void onPathSelected(String path, String moveType) {

                if (!path.equalsIgnoreCase("") && path != null) {
                    boolean renameOk = false;
                    File source = new File(fileList.get(pager.getCurrentItem()).getFileName());
                    // The target keeps the restored file name in the chosen folder, and uniqueFile
                    // is asked for a File there so an existing one is not overwritten.
                    File destination = fileManager.uniqueFile(new File(path, FileNameCodec.restoreName(source.getName())));
                    // The thumbnail is removed while the source still exists, since
                    // deleteThumbnail needs the image to be found at its old place.
                    deleteThumbnail(fileList.get(pager.getCurrentItem()).getFileName());
                    // A rename only works within one file system, so on failure the file is moved
                    // through FileActions.moveFile. An IOException from that counts as a failed
                    // move.
                    renameOk = source.renameTo(destination);

                    if (!renameOk) {
                        try {
                            fileManager.moveFile(source, destination);
                            renameOk = true;
                        } catch (IOException ex) {
                            renameOk = false;
                        }
                    }

                    if (renameOk) {
                        Toast.makeText(getApplicationContext(), "files are unhide to " + path, Toast.LENGTH_LONG).show();
                        // Only a successful move removes the entry, and the scan is made for the
                        // new location.
                        fileList.remove(fileList.get(pager.getCurrentItem()));
                        notifyMediaScan(destination.toString());
                        refreshPager();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds one page per entry of fileList and reads the list live, so its count changes as soon
     * as an entry is removed.
     */
    class FullImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        public FullImagePagerAdapter() {

        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by the very layout object that instantiateItem returned.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View viewLayout = inflater.inflate(R.layout.fragment_full_image, container, false);
            RelativeLayout parent = (RelativeLayout) viewLayout.findViewById(R.id.fragment_full_image_rl_main);
            zoomableimageviews imageView = (zoomableimageviews) viewLayout.findViewById(R.id.full_image_view);
            // The tag lets rotateImage find this page's image view by index.
            imageView.setTag("image" + position);
            FileVo fileInfo = fileList.get(position);
            if (isMarshmallowOrAbove) {
                // Only the page the activity opened on gets the shared name, so the entry
                // transition is matched to that image.
                if (position == currentPosition) {
                    imageView.setTransitionName(getString(R.string.img_shared));
                }
            }

            RequestCreator requestCreator = Picasso.with(ActivityFullImageView.this).
                    load(new File(fileInfo.getFileName()));
            // The image is decoded at most screen-sized, keeping its aspect ratio. onlyScaleDown
            // keeps smaller images at their own size, so they are not enlarged.
            requestCreator.resize(screenWidth, screenHeight);
            requestCreator.onlyScaleDown();
            requestCreator.centerInside();
            // The logo shows while loading and stays in place if the file cannot be decoded.
            requestCreator.placeholder(R.drawable.logo);
            requestCreator.error(R.drawable.logo);
            // once the image is loaded or failed, the postponed transition may run
            requestCreator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (isMarshmallowOrAbove) {
                        startPostponedEnterTransition();
                    }
                }

                @Override
                public void onError() {
                    if (isMarshmallowOrAbove) {
                        startPostponedEnterTransition();
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the image ends a running slideshow. Returning false leaves the
                    // event for the zoomable view's own handling.
                    stopSlideshow();
                    return false;
                }
            });
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same layout that instantiateItem added, so the pager does not keep views
            // for pages it has dropped.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * The page on the left slides normally, while the page on the right stays in place, fades out
     * and shrinks to three quarters as the swipe moves on.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the centre in page widths: 0 is centred, -1 one
            // page to the left, 1 one page to the right.
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Views are reused across positions, so any offset, scale or fade left over from
                // the right-hand case is reset here.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875, and
                // it is shifted back by half its width.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
