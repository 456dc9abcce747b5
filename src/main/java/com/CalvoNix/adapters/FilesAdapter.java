/*
 * Lists files with a standard banner every few rows, and opens DocumentActivity for a tapped file
 * by passing it through DocumentActivity's static file field. Row positions mix files and ads:
 * getItemViewType marks multiples of ADS_AFTER, from ADS_AFTER on, as ads, and onBindViewHolder
 * maps a row back to its file index. The context is taken from the parent in onCreateViewHolder,
 * so the holders rely on that call having run first.
 */
package com.CalvoNix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvoNix.R;
import com.CalvoNix.activities.DocumentActivity;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter {
    /**
     * Must stay at least 2, since getItemCount divides by ADS_AFTER - 1.
     */
    public static int ADS_AFTER = 8;
    private static final int VIEW_TYPE_MODEL = 1;
    private static final int VIEW_TYPE_ADS = 2;
    /**
     * Set from the parent in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;
    private List<File> items;

    public FilesAdapter(List<File> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The first ad follows ADS_AFTER files and each later one ADS_AFTER - 1 more. With 17 files,
        // 16 / 7 = 2 ads, giving 19 rows; with 63 files, 8 ads and 71 rows.
        int ads = (items.size() - 1) / (ADS_AFTER - 1);
        return items.size() + ads;
    }

    @Override
    public int getItemViewType(int position) {
        // With ADS_AFTER at 8, rows 0 to 7 are files and rows 8, 16, 24 and so on are ads.
        if (position < ADS_AFTER || !((position % ADS_AFTER) == 0)) {
            return VIEW_TYPE_MODEL;
        }
        return VIEW_TYPE_ADS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before the holders below are built, as their constructors read it for the
        // font and the AdView.
        this.context = parent.getContext();
        View layoutView;
        if (viewType == VIEW_TYPE_MODEL) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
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
            // Row 9 maps to file 9 - 1 = 8 and row 17 to 17 - 2 = 15, skipping ad rows 8 and 16.
            itemPosition = position - (position / ADS_AFTER);
        }
        final File item = items.get(itemPosition);
        if (holder.getItemViewType() == VIEW_TYPE_MODEL) {
            ((ModelViewHolder) holder).bind(item);
        }
    }

    //--------------------------------------------
    //Model View Holder
    //--------------------------------------------
    public class ModelViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;

        public ModelViewHolder(View view) {
            super(view);
            mView = view;
            title = mView.findViewById(R.id.title);
            Typeface tf = TextUtils.getFont(context);
            // The typeface is set once per holder, when it is created.
            title.setTypeface(tf);
        }

        void bind(final File item) {
            title.setText(item.title);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file travels in a static field rather than the Intent, so it is assigned
                    // before the activity starts.
                    DocumentActivity.file = item;
                    context.startActivity(new Intent(context, DocumentActivity.class));
                }
            });
        }
    }

    //--------------------------------------------
    //Ads View Holder
    //--------------------------------------------
    private class AdsViewHolder extends RecyclerView.ViewHolder {

        AdsViewHolder(View itemView) {
            super(itemView);
            RelativeLayout adsContainer = itemView.findViewById(R.id.adsContainer);
            AdView adView = new AdView(context);
            // Uses the standard BANNER size, smaller than the LARGE_BANNER in the category and
            // notification lists.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            adView.loadAd(new AdRequest.Builder().build());
            adsContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
