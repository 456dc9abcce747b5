/*
 * Shows a list of subjects in a RecyclerView and opens a subject's categories when its row is
 * tapped. From position 5000 on, every multiple of ADS_AFTER is a banner ad row. getItemViewType
 * picks the row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder maps the position back past the ad rows before reading the subject. A tap
 * follows the subject's updated flag: true reads top-level categories from MyDataBase, while false
 * or an empty local result fetches them from Urls.categories, records the count and flag, and
 * starts CategoriesActivity with the list.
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
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.Subject;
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

public class SubjectsAdapter  extends RecyclerView.Adapter {

    /**
     * The subjects shown, held by reference. Ad rows are not stored in this list, so positions at
     * or past ADS_AFTER are mapped back onto it.
     */
    private List<Subject> items;
    private MyActivity context;
    private static final int VIEW_TYPE_MODEL = 1;
    private static final int VIEW_TYPE_ADS = 2;
    /**
     * Ad spacing: position p is an ad row when p is at least ADS_AFTER and a multiple of it, so
     * 5000, 10000 and so on.
     */
    private static final int ADS_AFTER = 5000;

    public SubjectsAdapter(MyActivity context, List<Subject> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        // Adds one ad row per ADS_AFTER positions that the subjects reach, ad rows included. For
        // example, 12000 subjects give 12000 + 2 = 12002 rows, with ads at positions 5000 and 10000.
        return items.size() + ((items.size() - 1) / (ADS_AFTER - 1));

    }

    @Override
    public int getItemViewType(int position) {
        if (position >= ADS_AFTER && position % ADS_AFTER == 0) {
            return VIEW_TYPE_ADS;
        } else {
            return VIEW_TYPE_MODEL;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_MODEL) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subject, parent, false);
            return new ModelViewHolder(view);

        } else if (viewType == VIEW_TYPE_ADS) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ads_banner, parent, false);
            return new AdsViewHolder(view);
        }
        return null;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Removes one index for each ad row at or before this position. Position 5001 gives offSet
        // 1 and subject index 5000, and position 10003 gives offSet 2 and index 10001.
        if (position >= ADS_AFTER) {
            int offSet = position / ADS_AFTER;
            position -= offSet;
        }


        // Ad rows also look up a subject here, for example position 5000 reads index 4999, but
        // only model rows are bound below.
        Subject model = items.get(position);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MODEL:
                ((ModelViewHolder) holder).bind(model);
        }

    }

    private class AdsViewHolder extends RecyclerView.ViewHolder {


        AdsViewHolder(View itemView) {
            super(itemView);

            RelativeLayout adsContainer = itemView.findViewById(R.id.adsContainer);

            // Each ad holder builds its own AdView and requests an ad once, when the holder is
            // created. Binding never touches it, so a recycled ad row keeps the ad it already
            // loaded.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adsContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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

            // The font is applied once per holder, at creation, rather than on every bind.
            Typeface typeface = TextUtils.getFont(context);
            title.setTypeface(typeface);
            count.setTypeface(typeface);
        }

        void bind(final Subject item) {

            title.setText(item.title);
            // Shows the count followed by a fixed Arabic label.
            count.setText(item.count + " أقسام");

            // Each bind sets a new listener, replacing the previous one, so a recycled row acts on
            // the subject it now shows.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.updated) {
                        getFromDB(item);
                    } else {
                        getData(item);
                    }
                }
            });

        }


    }////////////////// end view holder class


    /**
     * Offline path. It reads only the subject's top-level categories (parent 0) and opens and
     * closes the database within this call. An empty result falls through to the network fetch in
     * getData.
     */
    public void getFromDB(Subject item){
        Log.e(MyApplication.TAG, "offline mode => get subject " + item.id + " categories");
        MyDataBase dataBase = new MyDataBase(context);
        dataBase.openToRead();
        ArrayList<Category> backList = dataBase.getSubjectCategories(item.id);
        dataBase.close();

        Log.wtf(MyApplication.TAG, "Categories count: " + backList.size());
        if (backList.size() > 0) {
            Intent intent = new Intent(context, CategoriesActivity.class);
            intent.putExtra("list", backList);
            context.startActivity(intent);
        }
        else {
            getData(item);
        }
    }

    /**
     * Shows the activity's progress dialog, then hands an Action carrying the request URL to a new
     * AsynClient. The dialog is dismissed only inside doFunction.
     */
    public void getData(final Subject item) {

        context.progressDialog.show();


        Log.e(MyApplication.TAG, "online mode => get subget categories");

        Action actionCategories = new Action(context) {

            @Override
            public void doFunction(String json) {


                ((MyActivity) context).progressDialog.dismiss();

                ArrayList<Category> backList = parseCategories(json);

                MyDataBase dataBase = new MyDataBase(context);
                dataBase.openToWrite();
                // Marks the subject as updated and stores the number of categories received, so
                // the next tap goes through getFromDB. The categories themselves are not written
                // here, so getFromDB falls back to this method when the table holds none for the
                // subject.
                dataBase.setSubjectUpdated(item.id, backList.size(), true);
                dataBase.close();
                Log.wtf(MyApplication.TAG, "Categories count: " + backList.size());
                Intent intent = new Intent(context, CategoriesActivity.class);
                intent.putExtra("list", backList);
                context.startActivity(intent);


            }
        };
        // The subject id is appended to the supjectID query parameter as is.
        actionCategories.url = Urls.categories+"?supjectID="+item.id;
        new AsynClient().execute(actionCategories);

    }


}
