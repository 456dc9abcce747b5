/*
 * Shows notifications as rows of message, type and time, using the same position scheme as the
 * other list adapters, with an ad row at each multiple of ADS_AFTER. With ADS_AFTER at 1000, a
 * list needs 1000 notifications before any banner appears. Rows have no click handling; bind only
 * sets the three text fields.
 */
package com.CalvoNix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CalvoNix.R;
import com.CalvoNix.models.Notification;
import com.CalvoNix.views.Text;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter {
    private static final int ADS_AFTER = 1000;
    private static final int VIEW_TYPE_MODEL = 1;
    private static final int VIEW_TYPE_ADS = 2;
    /**
     * Captured from the parent in onCreateViewHolder because the constructor takes no context; the
     * ad holder needs it to build its AdView.
     */
    private Context context;
    private List<Notification> items;

    public NotificationsAdapter(final List<Notification> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // With 1500 notifications, 1499 / 999 = 1 ad, giving 1501 rows with the ad at position
        // 1000.
        int ads = (items.size() - 1) / (ADS_AFTER - 1);
        return items.size() + ads;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows before 1000 are always notifications; later rows are ads only at exact multiples of
        // 1000.
        if (position < ADS_AFTER || !((position % ADS_AFTER) == 0)) {
            return VIEW_TYPE_MODEL;
        }
        return VIEW_TYPE_ADS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before AdsViewHolder is constructed, since that constructor reads context.
        this.context = parent.getContext();
        View layoutView;
        if (viewType == VIEW_TYPE_MODEL) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new ModelViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_ADS) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_banner, parent, false);
            return new AdsViewHolder(layoutView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemPosition = position;
        if (position >= ADS_AFTER) {
            // Row 1001 maps to notification 1000, since the ad at position 1000 takes one slot.
            itemPosition = position - (position / ADS_AFTER);
        }
        final Notification item = items.get(itemPosition);
        if (holder.getItemViewType() == VIEW_TYPE_MODEL) {
            ((ModelViewHolder) holder).bind(item);
        }
    }

    //--------------------------------------------
    //Model View Holder
    //--------------------------------------------
    public class ModelViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * Text is the app's own view type, looked up by id like the other fields.
         */
        public final Text message;
        public final Text type;
        public final Text date;

        public ModelViewHolder(final View view) {
            super(view);
            mView = view;
            message = mView.findViewById(R.id.message);
            type = mView.findViewById(R.id.type);
            date = mView.findViewById(R.id.date);
        }

        void bind(final Notification item) {
            message.setText(item.message);
            type.setText(item.type);
            // The time value is turned into a string as is, with no date formatting applied here.
            date.setText(item.time + "");
        }
    }

    //--------------------------------------------
    //Ads View Holder
    //--------------------------------------------
    private class AdsViewHolder extends RecyclerView.ViewHolder {

        AdsViewHolder(View itemView) {
            super(itemView);
            RelativeLayout adsContainer = itemView.findViewById(R.id.adsContainer);
            // Each ad holder creates and loads its own LARGE_BANNER once; binding does not touch
            // ad rows.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            adView.loadAd(new AdRequest.Builder().build());
            adsContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
