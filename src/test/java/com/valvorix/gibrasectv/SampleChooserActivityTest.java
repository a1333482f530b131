package com.valvorix.gibrasectv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SearchView;

import com.valvorix.gibravision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SampleChooserActivityTest {

    private static String firstGroup(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder().append(adapter.getGroup(0));
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            shown.append(adapter.getChild(0, i));
        }
        return shown.toString();
    }

    @Test
    public void typingFillsOneSearchResultsGroupWithMatchesFromEveryGroup() {
        SampleChooserActivity activity = Robolectric.buildActivity(SampleChooserActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.search_view);
        ExpandableListView list = activity.findViewById(R.id.sample_list);
        int sampleGroups = list.getExpandableListAdapter().getGroupCount();
        list.expandGroup(1);

        searchView.findViewById(androidx.appcompat.R.id.search_src_text).requestFocus();
        assertFalse(list.isGroupExpanded(1));

        searchView.setQuery("GOOGLE", false);
        assertEquals("{name=Resultados de búsqueda}{name=Google Glass (MP4, H264)}"
                + "{name=Google Play (MP4, H264)}{name=Google Play (MP3)}", firstGroup(list));
        assertTrue(list.isGroupExpanded(0));

        searchView.setQuery("apple", true);
        assertEquals("{name=Resultados de búsqueda}{name=Apple 4x3 básico}{name=Apple 16x9 básico}", firstGroup(list));
        assertEquals(sampleGroups + 1, list.getExpandableListAdapter().getGroupCount());
    }
}
