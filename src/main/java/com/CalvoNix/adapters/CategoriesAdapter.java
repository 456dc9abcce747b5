/*
 * Lists categories in a RecyclerView with a LARGE_BANNER ad row at each multiple of ADS_AFTER, and
 * loads a category's children when it is tapped. A category marked updated is read from MyDataBase
 * first, sub-categories before files, and goes to the network when both are empty. Otherwise
 * getData fetches Urls.categories for the category id, records the child count with
 * setCategoryUpdated, and opens CategoriesActivity with the list, or FilesActivity after filling
 * its static fields. getData relies on the host MyActivity's progressDialog, which the callback
 * dismisses.
 */
package com.CalvoNix.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.CalvoNix.activities.CategoriesActivity;
import com.CalvoNix.activities.FilesActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.TextUtils;
import com.CalvoNix.utils.Urls;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * A list needs 1000 items before the first ad row, at position 1000, appears.
     */
    private static final int ADS_AFTER = 1000;
    private static final int VIEW_TYPE_MODEL = 1;
    private static final int VIEW_TYPE_ADS = 2;
    private List<Category> items;
    /**
     * Must be a MyActivity, since getData shows and dismisses its progressDialog.
     */
    private MyActivity context;

    public CategoriesAdapter(MyActivity context, List<Category> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra row per ADS_AFTER positions that the items reach, ad rows included. With 2500
        // items the count is 2502.
        int ads = (items.size() - 1) / (ADS_AFTER - 1);
        return items.size() + ads;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 to ADS_AFTER - 1 are always items; after that, each exact multiple of ADS_AFTER,
        // such as 1000 or 2000, is an ad row.
        if (position < ADS_AFTER || !((position % ADS_AFTER) == 0)) {
            return VIEW_TYPE_MODEL;
        }
        return VIEW_TYPE_ADS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        if (viewType == VIEW_TYPE_MODEL) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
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
            // Subtracts the ad rows at or before this position: row 2001 maps to item 2001 - 2 =
            // 1999.
            itemPosition = position - (position / ADS_AFTER);
        }
        // The item is looked up for ad rows too, but only model rows bind it.
        final Category item = items.get(itemPosition);
        if (holder.getItemViewType() == VIEW_TYPE_MODEL) {
            ((ModelViewHolder) holder).bind(item);
        }

    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final TextView count;

        public ModelViewHolder(View view) {
            super(view);
            mView = view;
            title = mView.findViewById(R.id.title);
            count = mView.findViewById(R.id.sub);
            // The font is applied to both text views once per holder, not on every bind.
            Typeface tf = TextUtils.getFont(context);
            title.setTypeface(tf);
            count.setTypeface(tf);
        }

        void bind(final Category item) {
            title.setText(item.title);
            count.setText(item.count + "");
            // The listener is replaced on every bind, so a recycled row acts on its current item.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(MyApplication.TAG, "♥♥♥ item is " + item.updated);
                    // updated is set through setCategoryUpdated after a successful fetch in
                    // getData, so such categories try the database first.
                    if (item.updated) {
                        getFromDB(item);
                    } else {
                        getData(item);
                    }
                }
            });
        }

    }

    public void getFromDB(final Category item) {
        Log.e(MyApplication.TAG, "offline mode => get categories or files");
        MyDataBase dataBase = new MyDataBase(context);
        dataBase.openToRead();
        // Sub-categories take priority; files are queried only when there are none.
        ArrayList<Category> array = dataBase.getCategoryChildren(item.id);
        dataBase.close();
        Log.wtf(MyApplication.TAG, "Categories count: " + array.size());
        if (array.size() > 0) {
            Intent intent = new Intent(context, CategoriesActivity.class);
            intent.putExtra("list", array);
            context.startActivity(intent);
        } else {
            dataBase.openToRead();
            List<File> list = dataBase.getCategoryFiles(item.id);
            dataBase.close();
            Log.wtf(MyApplication.TAG, "Files count: " + list.size());
            if (list.size() > 0) {
                // Files are handed over through FilesActivity's static fields rather than the
                // Intent; which is set to 0 and category to the tapped item before starting.
                FilesActivity.lista = list;
                FilesActivity.which = 0;
                FilesActivity.category = item;
                context.startActivity(new Intent(context, FilesActivity.class));
            } else {
                // Both queries returned nothing, so the category is fetched online.
                getData(item);
            }
        }
    }

    public void getData(final Category item) {
        // Shown before the request and dismissed first thing in the callback.
        context.progressDialog.show();
        Log.e(MyApplication.TAG, "online mode => get categories or files");
        Action action = new Action(context) {
            @Override
            public void doFunction(String json) {
                ((MyActivity) context).progressDialog.dismiss();

                // Opened for writing before parsing and closed in finally, so it closes even when
                // the JSON fails to parse.
                MyDataBase database = new MyDataBase(context);
                database.openToWrite();
                try {
                    JSONObject object = new JSONObject(json);
                    // A non-empty data array is read as sub-categories.
                    if (object.optJSONArray("data").length() != 0) {
                        ArrayList<Category> array = parseCategories(json);
                        // Stores the child count and marks the category updated, so the next tap
                        // reads from the database.
                        database.setCategoryUpdated(item.id, array.size(), true);
                        Log.wtf(MyApplication.TAG, "Categories count: " + array.size());
                        Intent intent = new Intent(context, CategoriesActivity.class);
                        intent.putExtra("list", array);
                        context.startActivity(intent);
                    } else if (object.optJSONArray("books") != null) {
                        List<File> list = parseFiles(json);
                        database.setCategoryUpdated(item.id, list.size(), true);
                        Log.wtf(MyApplication.TAG, "Files count: " + list.size());
                        FilesActivity.lista = list;
                        FilesActivity.which = 0;
                        FilesActivity.category = item;
                        context.startActivity(new Intent(context, FilesActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    database.close();
                }

            }
        };
        // The category id is the only query parameter.
        action.url = Urls.categories + "?cateID=" + item.id;
        new AsynClient().execute(action);
    }

    //--------------------------------------------
    //Ads View Holder
    //--------------------------------------------
    private class AdsViewHolder extends RecyclerView.ViewHolder {

        AdsViewHolder(View itemView) {
            super(itemView);
            RelativeLayout adsContainer = itemView.findViewById(R.id.adsContainer);
            AdView adView = new AdView(context);
            // Each ad holder builds its own AdView and loads a request at creation; binding does
            // nothing for ad rows, so a recycled ad holder keeps its banner.
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            adView.loadAd(new AdRequest.Builder().build());
            adsContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
