/*
 * Shared base for three media grid fragments. onCreateView inflates a layout, sets up a two-column
 * grid with spacing, and binds an Adapter built from the items list. When the host is
 * WhatsSaverActivity, it also stores the fragment in the activity field that matches its subclass.
 * Subclasses clear and refill items in place, notify the adapter, and then call updateEmptyState,
 * which shows the empty view only when items is empty.
 */
package app.whatsapp.ui;

import app.home.FeedManager;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.storage.DocumentEntry;
import app.whatsapp.adapter.Adapter;
import app.whatsapp.decoration.GridSpacingDecoration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import videoplayer.videodownloader.downloader.twelve.whatsapp.activity.WhatsSaverActivity;

public class BaseMediaFragment extends FeedManager {
    public Adapter adapter;
    public ArrayList<DocumentEntry> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public View emptyView;

    /**
     * Only notifies the adapter; items must already hold the new data.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until onCreateView has set emptyView.
     */
    public void updateEmptyState() {
        if (emptyView != null && items != null) {
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with a null parent, so the root's layout parameters aren't resolved against the
        // container.
        View view = inflater.inflate(LayoutIds.fragment_whats_media, null);
        this.recyclerView = view.findViewById(ViewIds.recycler_view);
        // The decoration and the GridLayoutManager both use 2 columns; change them together.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2,
                getResources().getDimensionPixelSize(app.ids.Dimens.grid_spacing)));
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.adapter = new Adapter(getActivity(), this.items);
        this.recyclerView.setAdapter(this.adapter);

        this.emptyView = view.findViewById(ViewIds.empty_view);

        // Register this fragment with the hosting activity by its concrete type
        if (getActivity() instanceof WhatsSaverActivity) {
            // Runs on each view creation, so a recreated view replaces the activity's earlier
            // reference; a plain BaseMediaFragment registers nothing.
            if (this instanceof PrefixFilterFragment) {
                ((WhatsSaverActivity) getActivity()).firstFragment = ((PrefixFilterFragment) this);
            } else if (this instanceof ExactTypeFragment) {
                ((WhatsSaverActivity) getActivity()).secondFragment = ((ExactTypeFragment) this);
            } else if (this instanceof SavedFilesFragment) {
                ((WhatsSaverActivity) getActivity()).thirdFragment = ((SavedFilesFragment) this);
            }
        }

        return view;
    }
}
