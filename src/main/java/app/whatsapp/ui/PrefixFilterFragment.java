/*
 * Keeps only the entries whose MIME type starts with one fixed prefix, then refreshes the grid and
 * the empty view.
 */
package app.whatsapp.ui;

import app.ids.CipherStrings;
import app.storage.DocumentEntry;

import java.util.ArrayList;

public class PrefixFilterFragment extends BaseMediaFragment {
    public void filterByPrefix(ArrayList<DocumentEntry> documentEntries) {
        // Unlike the exact-type filter, this also requires items and adapter. Before onCreateView
        // nothing is filtered, and any skipped case keeps the old items while still updating the
        // empty view.
        if (documentEntries != null && !documentEntries.isEmpty() && this.items != null && this.adapter != null) {
            this.items.clear();
            for (int i = 0; i < documentEntries.size(); i++) {
                if (documentEntries.get(i).getMimeType().startsWith(CipherStrings.decrypt("", ""))) {
                    this.items.add(documentEntries.get(i));
                }
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        updateEmptyState();
    }
}
