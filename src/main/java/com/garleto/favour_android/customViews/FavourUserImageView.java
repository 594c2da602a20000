package com.garleto.favour_android.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.garleto.favour_android.R;

import java.io.InputStream;
import java.net.URL;

/**
 * A user's picture. setImageUrl loads the picture at that address off the main thread; an empty
 * address, or one that cannot be read, shows the placeholder.
 */
public class FavourUserImageView extends AppCompatImageView {
    /**
     * Only the latest address is shown, so a slow load cannot replace a newer picture.
     */
    private String imageUrl;

    public FavourUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_user_placeholder);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        setImageResource(R.drawable.ic_user_placeholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && url.equals(imageUrl)) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }
}
