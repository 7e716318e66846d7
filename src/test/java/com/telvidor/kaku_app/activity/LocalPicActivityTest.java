/*
 * Builds the photo picker directly from an intent carrying a limit of two, a title and the paths
 * of three JPEGs that photo() writes to the app's files, then taps grid cells to pick, hit the
 * limit and unpick. Finally it confirms and reads the paths handed back in the result. photo() is
 * also used by the account tests as a gallery image, and withText finds a view by its exact text.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The local photo picker, which nothing in the code starts: opened with the photos it offers. */
public class LocalPicActivityTest extends AppTest {

    /** A small grey JPEG in the app's files. */
    static String photo(String name) throws Exception {
        // The file lives in the app's files directory so the picker can decode it; a second call
        // with the same name overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565);
        // 0xFF888888 is an opaque mid grey; a 40 by 40 RGB_565 bitmap keeps the JPEG small.
        b.eraseColor(0xFF888888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getPath();
    }

    /** The shown view with this text under root, or null. */
    private static View withText(View root, String text) {
        // The whole text must match exactly, and children are searched depth-first in order, so
        // the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void picksUpToTheMostPhotosAndHandsThemBack() throws Exception {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("a.jpg"), photo("b.jpg"), photo("c.jpg")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPicActivity.class)
                .putExtra("max", 2).putExtra("name", "相册").putStringArrayListExtra("listPath", photos);
        LocalPicActivity a = Robolectric.buildActivity(LocalPicActivity.class, intent).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_pic);
        // Each of the three paths becomes one grid cell.
        assertEquals(3, grid.getChildCount());
        tap(grid.getChildAt(0));
        tap(grid.getChildAt(1));
        tap(grid.getChildAt(2));
        // With two cells already picked, the third tap goes over max 2: the toast shows and cell 2
        // stays unmarked.
        awaitToast("最多选择2张照片");
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.img_select).getVisibility());
        // Unpicking cell 0 frees a slot, so cell 2 can then be picked, leaving cells 1 and 2
        // chosen.
        tap(grid.getChildAt(0)); // chosen again: no longer picked
        tap(grid.getChildAt(2));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img_select).getVisibility());

        tap(withText(a.getWindow().getDecorView(), "确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result holds the paths of photos 1 and 2, in that order.
        assertEquals(Arrays.asList(photos.get(1), photos.get(2)),
                shadowOf(a).getResultIntent().getStringArrayListExtra("listSelectPath"));
    }
}
