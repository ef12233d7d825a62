// Stand-in for StfalconImageViewer (not served by the registry): only the members this app calls.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

/**
 * A full-screen dialog paging through the images, each drawn by the app's loader. It opens growing
 * out of the transition view when one is given; a tap or back closes it.
 */
public class StfalconImageViewer<T> {
    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager2 pager = new ViewPager2(builder.context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A plain ImageView, with no pinch zoom or swipe-to-dismiss, both of which the
                // library's viewer offers.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                builder.imageLoader.loadImage((ImageView) holder.itemView, builder.images.get(position));
            }

            @Override
            public int getItemCount() {
                return builder.images.size();
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        dialog.setContentView(pager);
        ImageView from = builder.transitionView;
        if (from != null && from.getWidth() > 0 && from.getHeight() > 0) {
            int[] location = new int[2];
            from.getLocationOnScreen(location);
            int screenWidth = from.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = from.getResources().getDisplayMetrics().heightPixels;
            pager.setPivotX(location[0] * (float) screenWidth / Math.max(1, screenWidth - from.getWidth()));
            pager.setPivotY(location[1] * (float) screenHeight / Math.max(1, screenHeight - from.getHeight()));
            pager.setScaleX(from.getWidth() / (float) screenWidth);
            pager.setScaleY(from.getHeight() / (float) screenHeight);
            pager.setAlpha(0f);
            // Only the opening is animated, by scaling and fading the whole pager over 200 ms; the
            // library also animates the image back into the transition view when it closes.
            pager.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
    }

    public void show() {
        dialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private ImageView transitionView;
        private int startPosition;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            transitionView = imageView;
            return this;
        }

        public Builder<T> withStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
