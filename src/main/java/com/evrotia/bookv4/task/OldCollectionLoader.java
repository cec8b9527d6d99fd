/*
 * Reads a legacy collection file, a JSON object mapping keys to BookInfo, and returns its books as
 * a list in file order, each with type set to 1. The parsed map keeps insertion order because the
 * type token names LinkedHashMap. After copying books on the first pass it deletes a fixed tourist
 * collection file under CollectionSync.userDir. It returns null when no path is given, the file is
 * missing, its text is empty or reading fails.
 */
package com.evrotia.bookv4.task;

import android.util.Log;

import com.google.gson.Gson;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldCollectionLoader {
    private String[] paths;

    public OldCollectionLoader(String[] paths) {
        this.paths = paths;
    }

    public List<BookInfo> loadOldCollection() {
        List<BookInfo> collections = new ArrayList<BookInfo>();
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[0]);
                if (file.exists()) {
                    Log.i("oldc", "旧的文件存在");
                    Map<String, BookInfo> collectionMap = new LinkedHashMap<String, BookInfo>();
                    try {
                        String collection = FileUtils.readText(paths[0]);
                        Log.i("collection", collection);
                        // Empty file text skips the return below, so the loop continues and can
                        // end in null.
                        if (!StringUtils.isEmpty(collection)) {
                            Log.i("oldc", "收藏内容不为空");
                            Type listType = new CollectionTypeToken(this).getType();
                            Gson gson = new Gson();
                            // Gson yields null for a file holding only JSON null, which is handled
                            // like an empty map.
                            collectionMap = gson.fromJson(collection, listType);
                            if ((collectionMap != null) && (!collectionMap.isEmpty())) {
                                Log.i("oldc", "解析jsonok");
                                if (i == 0) {
                                    BookInfo bookinfo;
                                    Iterator<Map.Entry<String, BookInfo>> iter = collectionMap.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, BookInfo> entry = iter.next();
                                        // Setting type changes the parsed BookInfo itself, and the
                                        // list receives those same instances in the map's
                                        // insertion order.
                                        bookinfo = collectionMap.get(entry.getKey());
                                        bookinfo.type = 1;
                                        collections.add(bookinfo);
                                    }
                                    // The deleted file name is fixed, not taken from paths, so it
                                    // is removed whichever path was read.
                                    FileUtils.deleteFile(CollectionSync.userDir
                                            + "tourist_book_collect_3_2.dat");// 删除旧的文件
                                }

                            }
                            // Reached for any non-empty file text, so JSON with no entries gives
                            // an empty list rather than null.
                            return collections;
                        }
                    } catch (Exception e) {
                        // A read or parse error is only logged; the loop moves on and ends in null
                        // if nothing returns.
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
