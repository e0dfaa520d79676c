/*
 * Checks that the search screen's button label follows the search box. With text in the box the
 * button searches and fills the result list; with an empty box the same button closes the screen.
 */
package com.norsavan.app.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Test
    public void typedTextTurnsTheButtonIntoSearchAndListsTheMatchingPlacesAnEmptyBoxCloses() {
        ActivityController<AddressSearch> controller = Robolectric.buildActivity(AddressSearch.class).setup();
        AddressSearch activity = controller.get();
        TextView button = activity.findViewById(R.id.btn_search);
        EditText box = activity.findViewById(R.id.edt_search);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("取消", button.getText().toString());

        box.setText("停车场");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        // Lets work posted to the main looper run, so the adapter holds the results before they
        // are counted. The first row's name and address are read by having the adapter build that
        // row.
        idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.address);
        assertEquals("天河智慧城停车场", name.getText().toString());
        assertEquals("广州市天河区高唐路228号", address.getText().toString());
        assertFalse(activity.isFinishing());

        box.setText("");
        // Clearing the box switches the label back at once, and a click then finishes the activity
        // instead of searching.
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
