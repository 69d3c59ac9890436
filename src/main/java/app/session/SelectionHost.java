/*
 * A contract for a component that tracks a selection: it reports enabled and loading state,
 * counts, title and available features, and takes a filter, a result listener, selection events
 * and reset or reload requests.
 */
package app.session;

import auth.signin.ItemEvent;
import auth.signin.SelectionEvent;
import com.google.android.gms.common.Feature;

import java.util.Set;

public interface SelectionHost {
    boolean isEnabled();

    void setListener(ResultListener callback);

    Set getSelection();

    void setFilter(String filter);

    int getCount();

    boolean hasSelection();

    Feature[] getAvailableFeatures();

    void reload();

    String getTitle();

    void applySelection(SelectionEvent event, Set selection);

    void reset();

    boolean isLoading();

    void onItemChosen(ItemEvent event);
}
