/*
 * Fragment showing a list of DataItem entries through OptionListAdapter. The list goes in through
 * Companion.newInstance as a Parcelable argument, is read back in onCreate, and becomes an adapter
 * in onCreateView. refresh asks that adapter to redraw.
 */
package com.torrora.android.sdk.dma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.account.verify.DataItem;
import com.torrora.android.sdk.R;

import java.util.ArrayList;

public final class OptionFragment extends Fragment {

    public static final Companion Companion = new Companion();

    private ArrayList<DataItem> options;
    private OptionListAdapter adapter;

    /**
     * Does nothing before onCreateView has built the adapter, or when no options were passed.
     */
    public final void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the list from arguments rather than a constructor lets it come back when the
        // system re-creates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            options = args.getParcelableArrayList("data_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_dma_fragment_option, container, false);
        View optionView = view.findViewById(R.id.lv_option);
        // The layout must give lv_option the type ListView for this cast to hold.
        ListView optionList = (ListView) optionView;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ArrayList<DataItem> itemsList = options;
            // Without an activity or a list, the ListView gets no adapter and refresh stays a
            // no-op.
            if (itemsList != null) {
                adapter = new OptionListAdapter(activity, itemsList);
                optionList.setAdapter(adapter);
            }

        }
        return view;
    }

    public final static class Companion {
        private Companion() {

        }
        public final OptionFragment newInstance(ArrayList<DataItem> dataList) {
            OptionFragment fragment = new OptionFragment();
            Bundle args = new Bundle();
            // The key must match the one read in onCreate.
            args.putParcelableArrayList("data_list", dataList);
            fragment.setArguments(args);
            return fragment;
        }
   }
}
