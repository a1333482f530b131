/*
 * Forwards search view events to the owning SampleChooserActivity: typed or submitted text filters
 * its results, and gaining focus tells it the search view expanded.
 */
package com.valvorix.gibrasectv;

import android.view.View;

import androidx.appcompat.widget.SearchView;

class SearchListener implements View.OnFocusChangeListener, SearchView.OnQueryTextListener
{
    private final SampleChooserActivity activity;

    public SearchListener(SampleChooserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        activity.filterSearchResults(query);
        // Returning true tells SearchView the submit was handled, so its default action does not
        // run.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {
        if (query != null)
        {
            // Each non-null change first has the activity add its search results group, then
            // filters; a null query is left unhandled.
            activity.addSearchResultsGroup();
            activity.filterSearchResults(query);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.onSearchViewExpanded();
        }
    }
}
