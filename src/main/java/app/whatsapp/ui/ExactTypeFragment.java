/*
 * Keeps only the entries whose MIME type equals one fixed string, then refreshes the grid and the
 * empty view.
 */
package app.whatsapp.ui;

import app.ids.CipherStrings;
import app.storage.DocumentEntry;

import java.util.ArrayList;

public class ExactTypeFragment extends BaseMediaFragment {
    public void filterByExactType(ArrayList<DocumentEntry> documentEntries) {
        // A null or empty input leaves the previous items untouched, but updateEmptyState still
        // runs. Every entry needs a non-null MIME type, or equals throws.
        if (documentEntries != null && documentEntries.size() > 0) {
            this.items.clear();
            for (int i = 0; i < documentEntries.size(); i++) {
                if (documentEntries.get(i).getMimeType().equals(CipherStrings.decrypt("", ""))) {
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
