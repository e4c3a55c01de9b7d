/*
 * Robolectric tests of the home screen, each starting from a freshly created MainActivity and its
 * list view found by id. They check the rows against the catalogue in assets, that the banner and
 * interstitial ads start loading and the shortcut service starts, that tapping a row opens
 * GallaryActivity with that pack, and how the home view handles back key events.
 */
package com.valtetra.fotolagi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valtetra.fotolagi.fragments.HomeFragment;
import com.valtetra.fotolagi.service.MessengerShortcutService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.listView1);
    }

    /**
     * MainActivity adds a single fragment, so the first one in the manager is HomeFragment.
     */
    private Fragment home() {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void homeListsEveryPackWithAdsAndStartsTheService() throws Exception {
        // Two rows mean the catalogue in the test assets lists two packs; position 1 is the second
        // pack.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Buah Segar", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("FotoLagi", ((TextView) row.findViewById(R.id.publisher)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.tray)).getDrawable());
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        // mInterstitial is private in HomeFragment, so it is read by reflection; renaming that
        // field makes getDeclaredField throw here.
        Field interstitial = HomeFragment.class.getDeclaredField("mInterstitial");
        interstitial.setAccessible(true);
        assertTrue(((InterstitialAd) interstitial.get(home())).isLoading());
        assertEquals(MessengerShortcutService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensThatPack() {
        // Clicking position 1 should put that pack into the started intent; building
        // GallaryActivity from the same intent then shows its title and stickers.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GallaryActivity.class.getName(), open.getComponent().getClassName());

        GallaryActivity gallery = Robolectric.buildActivity(GallaryActivity.class, open).setup().get();
        assertEquals("Buah Segar", gallery.getTitle().toString());
        ViewGroup content = gallery.findViewById(android.R.id.content);
        LinearLayout stickers = (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        // Three image views mean the second pack lists three sticker files; a drawable at index 2
        // confirms the last one loaded from assets.
        assertEquals(3, stickers.getChildCount());
        assertNotNull(((ImageView) stickers.getChildAt(2)).getDrawable());
    }

    @Test
    public void backKeyReleaseFinishesAndOtherKeysPassOn() {
        View home = home().getView();
        // A non-back key returns false so it passes on; back down is consumed without finishing,
        // and only back up finishes the activity while still returning false.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
