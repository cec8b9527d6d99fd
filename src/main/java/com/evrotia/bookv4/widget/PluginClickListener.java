/*
 * On tap, opens the download dialog for one plugin, passing its Id as an integer together with the
 * plugin's status view, unless the plugin's hasOccur flag is already set.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

import com.evrotia.bookv4.model.DownloadItem;

class PluginClickListener implements View.OnClickListener {

    final FragmentBookself bookself;

    final DownloadItem pluginInfo;

    final DownloadStatusView statusView;

    PluginClickListener(FragmentBookself fragmentBookself, DownloadItem downloadItem,
            DownloadStatusView downloadStatusView) {
        bookself = fragmentBookself;
        pluginInfo = downloadItem;
        statusView = downloadStatusView;
    }

    @Override
    public void onClick(View v) {
        if (!pluginInfo.hasOccur) {
            bookself.showDilog(Integer.valueOf(pluginInfo.Id), statusView);
        }
    }

}
