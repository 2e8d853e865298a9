package com.app.secur_hide_data.custom_dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.secur_hide_data.R;

/**
 * Switches between an image child and a text child, each drawn over an optional colored oval. The
 * show calls set state, and updateLayout applies it.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CircularContactView extends ViewSwitcher {

    private CharSequence text;
    private Bitmap image;
    private int color = 0, imageResId = 0, contentSize;

    ShapeDrawable background = null;
    public ImageView imageView;

    private TextView textView;

    /*
     * Constructors
     */
    public CircularContactView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ImageView(context);
        // Child order matters: imageView is first and textView second, and the show loops step
        // between them with showNext.
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, Gravity.CENTER));

        textView = new TextView(context);
        addView(textView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, Gravity.CENTER));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Ice cream sandwich code goes in here
            textView.setAllCaps(true);
        }

        contentSize = getResources().getDimensionPixelSize(R.dimen._55sdp);
        if (isInEditMode()) {
            // Gives the layout editor preview a red circle with empty text.
            showText("", Color.RED);
        }
    }

    /**
     * Clears the pending state. With clear true, the child views are also emptied.
     */
    private void reset(boolean clear) {
        imageResId = 0;
        color = 0;
        background = null;
        image = null;
        text = null;
        if (clear) {
            textView.setText(null);
            textView.setBackgroundDrawable(null);
            imageView.setImageBitmap(null);
            imageView.setBackgroundDrawable(null);
        }
    }

    /**
     * Only one content kind is applied, checked in order: resource, then text, then bitmap. A
     * color of 0 counts as no color. State is cleared at the end, so each show call is applied
     * once.
     */
    public void updateLayout(int mWidth, int mHeight) {
        if (color != 0) {
            background = new ShapeDrawable(new OvalShape());
            background.getPaint().setColor(color);
            background.setIntrinsicHeight(mHeight);
            background.setIntrinsicWidth(mWidth);
            background.setBounds(new Rect(0, 0, mWidth, mHeight));
        }

        if (imageResId != 0) {
            imageView.setBackgroundDrawable(background);
            imageView.setImageResource(imageResId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (text != null) {
            textView.setText(text);
            textView.setBackgroundDrawable(background);
            // Text size is half the height; for example, 110 px tall gives 55 px text.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight / 2);
        } else if (image != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundDrawable(background);

            // computes scaled bitmap and shrinks if needed
            if (image.getWidth() != image.getHeight()) {
                // Non-square bitmaps are center-cropped to mWidth by mHeight. Square ones keep
                // their own size.
                image = ThumbnailUtils.extractThumbnail(image, mWidth, mHeight);
            }

            // compute rounded image
            RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(getResources(), image);

            // Passes a quarter of width plus height; for example, 200 by 200 gives 100, half the
            // side.
            roundedImage.setCornerRadius((image.getWidth() + image.getHeight()) / 4);
            imageView.setImageDrawable(roundedImage);
        }

        reset(false);
    }

    public void showImage(Bitmap img, int col) {
        reset(true);

        // With two children, this loop ends after at most one step.
        while (getCurrentView() != imageView) {
            showNext();
        }

        color = col;
        image = img;
        updateLayout(contentSize, contentSize);
    }

    public void showImageResource(int src, int col) {
        reset(true);

        while (getCurrentView() != imageView) {
            showNext();
        }

        imageResId = src;
        color = col;
        updateLayout(contentSize, contentSize);
    }

    public void showText(CharSequence txt, int col) {
        reset(true);

        while (getCurrentView() != textView) {
            showNext();
        }

        color = col;
        text = txt;
        updateLayout(contentSize, contentSize);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Takes effect on the next show call.
     */
    public void setContentSize(int mSize) {
        contentSize = mSize;
    }

    public void setImageBitmap(Bitmap mImage) {
        // Color 0, so no new oval is built.
        showImage(mImage, 0);
    }
}
