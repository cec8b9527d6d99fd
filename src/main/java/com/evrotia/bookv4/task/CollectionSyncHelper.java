/*
 * Merges bookshelf collections once, on the first run marked by the "collection_first" preference.
 * It reads the collection stored for the current ggid, adds the tourist collection and the legacy
 * tourist_book_collect_3_2.dat file, and saves the result under ggid through CollectionSync. The
 * flag is cleared at the end, so later calls return straight away.
 */
package com.evrotia.bookv4.task;

import android.content.Context;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏页 同步管理
 */
public class CollectionSyncHelper {
	private Context context;
	private boolean isFirst;

	public CollectionSyncHelper(Context context) {
		this.context = context;
	}

	public void mergeCollections() {
		List<BookInfo> infosOld = null;
		// The flag defaults to true, so a device with no stored value runs the merge.
		isFirst = context.getSharedPreferences("first", Context.MODE_PRIVATE)
				.getBoolean("collection_first", true);
		if (!isFirst) {
			return;
		}
		String ggid = UserSession.getInstance().get("ggid");
		List<BookInfo> infosNew = new CollectionSync(context, ggid)
				.getCollectionList();
		// With an existing user collection, tourist and legacy items are appended after the user's
		// own, and nothing is saved unless the tourist collection has items.
		if (infosNew != null && !infosNew.isEmpty()) {
			if (isFirst) {
                String old2Collection = CollectionSync.userDir
                    + "tourist_book_collect_3_2.dat";
                if (new File(old2Collection).exists()) {
                    infosOld = new OldCollectionLoader(
                        new String[] { old2Collection }).loadOldCollection();
                }
            }

			List<BookInfo> infosTour = new CollectionSync(context, "tourist")
					.getCollectionList();
			if (infosTour != null && !infosTour.isEmpty()) {
				if (infosOld != null && !infosOld.isEmpty()) {
					for (int i = 0; i < infosTour.size(); i++) {
						for (int j = 0; j < infosOld.size(); j++) {
							if (infosOld.get(j) == infosTour.get(i)) {
								infosOld.remove(i);
							}
						}
					}
				}
				if (infosTour != null && !infosTour.isEmpty()) {
					infosNew.addAll(infosTour);
				}
				if (infosOld != null && !infosOld.isEmpty()) {
					infosNew.addAll(infosOld);
				}

				CollectionSync collectionSync = new CollectionSync(context,
						infosNew, ggid);
				collectionSync.saveBooks(infosNew);
			}
		} else {
			if (isFirst) {
	            String old2Collection = CollectionSync.userDir
	                + "tourist_book_collect_3_2.dat";
	            if (new File(old2Collection).exists()) {
				    infosOld = new OldCollectionLoader(new String[] { old2Collection })
				            .loadOldCollection();
	            }
			}

			// infosNew may be null here, so a new list is built to hold the legacy items.
			if (infosOld != null && !infosOld.isEmpty()) {
				infosNew = new ArrayList<BookInfo>();
				infosNew.addAll(infosOld);
			}

			if (infosNew != null && !infosNew.isEmpty()) {
				// Only this branch sorts, with OrderComparator, before saving.
				Collections.sort(infosNew, new OrderComparator());
				CollectionSync collectionSync = new CollectionSync(context,
						infosNew, ggid);
				collectionSync.saveBooks(infosNew);
			}
		}
		// The flag is cleared even when nothing was saved; apply writes it asynchronously.
		context.getSharedPreferences("first", Context.MODE_PRIVATE).edit()
				.putBoolean("collection_first", false).apply();

	}

}
