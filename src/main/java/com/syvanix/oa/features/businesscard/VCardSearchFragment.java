package com.syvanix.oa.features.businesscard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.navigation.Navigation;

import com.ljy.devring.DevRing;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.CardEvent;

/**
 * 名片搜索, opened from the search box of the card list. The keyword searched goes back to the
 * list as CardEvent(1, keyword) and the list shows its matches; 取消 goes back without a search.
 */
public class VCardSearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vcard_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EditText searchEt = view.findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = searchEt.getText().toString().trim();
            Navigation.findNavController(v).navigateUp();
            // The list has its view back by now: its requests end with its view.
            DevRing.busManager().postEvent(new CardEvent<>(1, keyword));
            return true;
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
    }
}
