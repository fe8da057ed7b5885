package suggest;

import java.util.List;

import tasks.Subscriber;

/**
 * Receives a merged suggestion list and puts it in the dropdown.
 */
final class ItemDeleteListener extends Subscriber {
    final SuggestionAdapter adapter;

    ItemDeleteListener(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItem(Object item) {
        SuggestionAdapter.replaceItems(adapter, (List) item);
    }
}
