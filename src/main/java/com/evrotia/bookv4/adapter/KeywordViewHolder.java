/*
 * Holds the label view of one keyword row, together with its owning adapter.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class KeywordViewHolder
{
    final KeywordAdapter adapter;

    KeywordViewHolder(KeywordAdapter adapter)
    {
        this.adapter = adapter;
    }

    public TextView label;
}
