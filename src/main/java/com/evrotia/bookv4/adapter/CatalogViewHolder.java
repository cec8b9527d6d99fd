/*
 * Caches a catalog row's name and status views, stored as the row's tag for reuse.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class CatalogViewHolder {

    TextView nameView;
    TextView statusView;
    final CatalogAdapter adapter;
    CatalogViewHolder(CatalogAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
