/*
 * Feeds a RecyclerView with one tile per CalendarTheme, showing the theme title and a thumbnail
 * loaded through Universal Image Loader. A click on the tile or on its preview button passes that
 * row's theme to whichever listener the owner registered. Either listener may stay unset, and the
 * click is then ignored. The theme list is held by reference and can be swapped with
 * setCalendarThemeSettingsList, which calls no notify method.
 */
package com.quameno.view.makebasket.themecalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameno.application.setting.CalendarTheme;
import com.medion.aldiphotonew.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CalendarThemeAdapter extends RecyclerView.Adapter<CalendarThemeAdapter.ViewHolder> {


    private DisplayImageOptions options;
    private Context mContext;
    /**
     * May be null, and getItemCount then reports 0, so no row is ever bound against a null list.
     */
    private ArrayList<CalendarTheme> calendarThemeList ;
    private CalendarThemeItemClickListener calendarThemeItemClickListener ;
    private CalendarThemePreviewClickListener calendarThemePreviewClickListener;


    public void setCalendarThemePreviewClickListener(CalendarThemePreviewClickListener calendarThemePreviewClickListener) {
        this.calendarThemePreviewClickListener = calendarThemePreviewClickListener;
    }


    public void setCalendarThemeItemClickListener(CalendarThemeItemClickListener calendarThemeItemClickListener) {
        this.calendarThemeItemClickListener = calendarThemeItemClickListener;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up on the next bind.
     */
    public CalendarThemeAdapter(Context mContext, ArrayList<CalendarTheme> calendarThemes) {

        this.mContext = mContext ;
        calendarThemeList  = calendarThemes;

        // One options object serves every row: images are downsampled by a power of two, kept in
        // the memory cache and decoded at full 32-bit ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Replaces only the reference. The RecyclerView learns of the new contents only when the
     * caller notifies it.
     */
    public void setCalendarThemeSettingsList (ArrayList<CalendarTheme> calendars) {
        calendarThemeList = calendars ;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView calendar_theme_imgView;
        TextView calendar_theme_title;
        ImageButton calendar_theme_preview_button;
        public ViewHolder(View itemView) {
            super(itemView);
            calendar_theme_imgView = (ImageView) itemView.findViewById(R.id.calendar_theme_imgView);
            calendar_theme_title = (TextView) itemView.findViewById(R.id.calender_theme_title);
            calendar_theme_preview_button = (ImageButton) itemView.findViewById(R.id.calendar_theme_preview_button);
        }
    }

    @Override
    public CalendarThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.calendar_theme_adapter,viewGroup, false);
        return new CalendarThemeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        String imageUri = "drawable://" + mContext.getResources().getIdentifier(calendarThemeList.get(i).getThumbnail().replace(".jpg",""), "drawable", mContext.getPackageName());

        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage loads asynchronously, so the ImageView may still show an older bitmap for a
        // moment after binding.
        imageLoader.displayImage(imageUri, holder.calendar_theme_imgView, options);

        holder.calendar_theme_title.setText(calendarThemeList.get(i).getTitle());

        //theme click listener
        holder.itemView.setOnClickListener(view->{
            // The position i is captured at bind time, and the theme is read from whatever list
            // the field holds when the click happens.
            if(calendarThemeItemClickListener != null)
                calendarThemeItemClickListener.onItemClick(calendarThemeList.get(i));
        });

        //theme preview button click listener
        holder.calendar_theme_preview_button.setOnClickListener(view->{
            if(calendarThemePreviewClickListener != null)
                calendarThemePreviewClickListener.onPreviewButtonClick(calendarThemeList.get(i));
        });
    }

    @Override
    public int getItemCount() {
        return calendarThemeList == null?0:calendarThemeList.size();
    }

    public interface CalendarThemeItemClickListener {
        void onItemClick(CalendarTheme theme);
    }

    public interface CalendarThemePreviewClickListener {
        void onPreviewButtonClick(CalendarTheme theme);
    }

}
