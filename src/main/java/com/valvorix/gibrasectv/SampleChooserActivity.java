package com.valvorix.gibrasectv;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.valvorix.gibravision.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class SampleChooserActivity extends AppCompatActivity {

    private static final String NAME = "name";
    private static final String SEARCH_RESULTS = "Resultados de búsqueda";

    private final List<Map<String, String>> groups = new ArrayList<>();
    private final List<List<Map<String, String>>> samples = new ArrayList<>();
    private SimpleExpandableListAdapter adapter;
    private ExpandableListView sampleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_chooser);

        try (InputStream in = getAssets().open("samples.json")) {
            JSONArray json = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < json.length(); i++) {
                JSONObject group = json.getJSONObject(i);
                JSONArray names = group.getJSONArray("muestras");
                List<Map<String, String>> groupSamples = new ArrayList<>();
                for (int j = 0; j < names.length(); j++) {
                    groupSamples.add(Collections.singletonMap(NAME, names.getString(j)));
                }
                groups.add(Collections.singletonMap(NAME, group.getString("grupo")));
                samples.add(groupSamples);
            }
        } catch (Exception e) {
            throw new IllegalStateException("No se pudieron leer las muestras", e);
        }

        String[] from = {NAME};
        int[] to = {android.R.id.text1};
        adapter = new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                samples, android.R.layout.simple_list_item_1, from, to);
        sampleList = findViewById(R.id.sample_list);
        sampleList.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.search_view);
        SearchListener searchListener = new SearchListener(this);
        searchView.setOnQueryTextListener(searchListener);
        searchView.setOnQueryTextFocusChangeListener(searchListener);
    }

    private boolean hasSearchResultsGroup() {
        return !groups.isEmpty() && SEARCH_RESULTS.equals(groups.get(0).get(NAME));
    }

    void addSearchResultsGroup() {
        if (hasSearchResultsGroup()) return;
        groups.add(0, Collections.singletonMap(NAME, SEARCH_RESULTS));
        samples.add(0, new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    void filterSearchResults(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        List<Map<String, String>> results = samples.get(0);
        results.clear();
        for (List<Map<String, String>> groupSamples : samples.subList(1, samples.size())) {
            for (Map<String, String> sample : groupSamples) {
                if (sample.get(NAME).toLowerCase(Locale.ROOT).contains(needle)) {
                    results.add(sample);
                }
            }
        }
        adapter.notifyDataSetChanged();
        sampleList.expandGroup(0);
    }

    void onSearchViewExpanded() {
        for (int i = hasSearchResultsGroup() ? 1 : 0; i < groups.size(); i++) {
            sampleList.collapseGroup(i);
        }
    }
}
