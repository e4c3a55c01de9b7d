/*
 * Starts the shortcut service on every creation and places HomeFragment in the content view.
 */
package com.valtetra.fotolagi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valtetra.fotolagi.fragments.HomeFragment;
import com.valtetra.fotolagi.service.MessengerShortcutService;

/**
 * Shows the sticker pack list and starts the shortcut overlay service.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, MessengerShortcutService.class));
        // With a saved state the fragment manager restores HomeFragment itself, so adding one here
        // as well would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
