/*
 * A list row for one video, showing its thumbnail, title, duration, update time and a watch-later
 * icon. onFinishInflate finds the child views by id, so showList only works on a row inflated from
 * a layout that holds those ids. showList sets the row height from the screen width and binds the
 * video to the views and their tags. It also sets the update time's and the watch-later icon's
 * visibility from a resource flag and the app-wide watch-later setting.
 */
package com.dalmevex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bfm.model.VideoEntity;
import com.bfm.sdk.VideoSDK;
import com.dalmevex.android.todovision.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ListVideoView extends RelativeLayout {

    private VideoEntity videoEntity;
    public TextView title;
    public TextView duration;
    public TextView updated;
    public ImageView image;
    public ImageView watch_later_button;
    public static final VideoEntity empty = new VideoEntity();


    public ListVideoView(Context context) {
        super(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.title = (TextView) this.findViewById(R.id.video_listing_item_title);
        this.duration = (TextView) this.findViewById(R.id.video_listing_item_duration);
        this.updated = (TextView) this.findViewById(R.id.video_listing_item_updated);
        this.image = (ImageView) this.findViewById(R.id.video_listing_item_image);
        this.watch_later_button = (ImageView)this.findViewById(R.id.video_listing_watch_later);
    }


    public void showList(VideoEntity t, ImageLoader imageLoader, DisplayImageOptions options, View.OnClickListener instance, boolean xLarge, DisplayMetrics displaymetrics) {

        // A null argument rebinds the video stored by the previous call.
        videoEntity = t != null ? t : videoEntity;
        t = videoEntity;
        int width = displaymetrics.widthPixels;
        // The height follows a 1.77 width-to-height ratio; for example, 1080 px wide gives
        // round(1080 / 1.77) = 610.
        int height =  Math.round(width / 1.77F);

        // On extra-large screens the height is divided further: 610 becomes 203 in landscape and
        // 305 in portrait.
        if(xLarge) {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape
                height = height / 3;
            }
            else {
                // In portrait
               height = height / 2;
            }
        }

        // AbsListView params match a row hosted by a list or grid, at full width and the computed
        // height.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,height);
        this.setLayoutParams(p);

        imageLoader.displayImage(t.getImageUrl(), this.image, options, null);
        // Tagging both clickable views with the video lets the one shared listener find which
        // video a click belongs to.
        this.image.setTag(t);
        this.image.setOnClickListener(instance);
        this.watch_later_button.setTag(t);
        this.watch_later_button.setOnClickListener(instance);
        this.duration.setText(t.getLengthonImage());
        this.updated.setText(t.getFriendlyTime());
        // The title is parsed as HTML, so markup and entities in titles are rendered rather than
        // shown as raw text.
        this.title.setText(Html.fromHtml(t.getTitle()));

        // A boolean resource, which can vary by configuration, decides whether the update time is
        // shown.
        if(getResources().getBoolean(R.bool.hide_publish_date)){
            this.updated.setVisibility(View.GONE);
        }else {
            this.updated.setVisibility(View.VISIBLE);
        }
        // The icon appears only when the app enables watch-later; its drawable then shows whether
        // this video is already saved.
        if(VideoSDK.getInstance(getContext()).getAppInfo().isWatchLaterEnabled()){
            this.watch_later_button.setVisibility(View.VISIBLE);
            if(t.isWatchLater()==true){
                this.watch_later_button.setImageDrawable(this.getResources().getDrawable(R.drawable.slider_menu_watchlater));
            }else{
                this.watch_later_button.setImageDrawable(this.getResources().getDrawable(R.drawable.watch_later_inactive));
            }
        }else {
            this.watch_later_button.setVisibility(View.GONE);
        }

    }
}
