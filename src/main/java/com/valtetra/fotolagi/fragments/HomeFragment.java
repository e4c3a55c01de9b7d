/*
 * Builds the home screen: inflates the layout, starts the ads SDK, loads a banner ad and an
 * interstitial ad, and fills a ListView with the sticker packs returned by PemuatPakStiker.
 * Tapping a row opens GallaryActivity with the tapped StickerPack in the "stickerPack" extra.
 * onResume then takes over the back key: on release it shows the interstitial if it has finished
 * loading, and finishes the host activity either way. onCreateView must run before that key
 * handler fires, because the handler reads mInterstitial.
 */
package com.valtetra.fotolagi.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valtetra.fotolagi.CustomListAdapter;
import com.valtetra.fotolagi.GallaryActivity;
import com.valtetra.fotolagi.PemuatPakStiker;
import com.valtetra.fotolagi.R;
import com.valtetra.fotolagi.StickerPack;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HomeFragment extends Fragment {

    ListView list;
    private AdView mAdView;
    private InterstitialAd mInterstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        MobileAds.initialize(getContext(), getString(R.string.admob_app_id));

        // These fixed coordinates are attached as the location to both ad requests below.
        Location location = new Location("");
        location.setLatitude(40.75889);
        location.setLongitude(-73.985131);

        mAdView = rootView.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().setLocation(location).build();
        mAdView.loadAd(request);

        // Only loaded here; it is shown from the back-key handler in onResume, and if loading has
        // not finished by then the activity closes without an ad.
        mInterstitial = new InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
        AdRequest interstitialRequest = new AdRequest.Builder().setLocation(location).build();
        mInterstitial.loadAd(interstitialRequest);

        CustomListAdapter adapter = new CustomListAdapter(getActivity(), PemuatPakStiker.fetchStickerPacks(getContext()));
        list = rootView.findViewById(R.id.listView1);
        list.setAdapter(adapter);

        list.setOnItemClickListener((adapterView, view, position, id) -> {
            // The cast needs the adapter's items to be StickerPack, and putExtra accepts it only
            // as Parcelable or Serializable.
            StickerPack stickerPack = (StickerPack) adapterView.getItemAtPosition(position);
            Intent openPack = new Intent(getActivity(), GallaryActivity.class);

            openPack.putExtra("stickerPack", stickerPack);

            startActivity(openPack);
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to get key events through its OnKeyListener;
        // this is re-applied on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((view, keyCode, event) -> {
            // The back-key press is consumed; other keys are passed on.
            if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }

            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            }

            // Finishing happens whether or not the ad was shown; show() does not block, so the ad
            // opens as the activity closes.
            getActivity().finish();
            return false;
        });
    }
}
