/*
 * Test host activity that forwards every result to the ShareManager singleton, so a result
 * Robolectric delivers to the activity reaches the share that is waiting for it.
 */
package com.xd.sharing;

import android.app.Activity;
import android.content.Intent;

import com.xd.sharing.mix.impl.ShareManager;

/** A host activity as a game has it: it hands every activity result on to the share module. */
public class ShareHostActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
