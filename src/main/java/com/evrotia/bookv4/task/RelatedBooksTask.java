/*
 * Loads books related to one book id and posts the list to a Handler as message 1001, using a
 * per-book UserSession entry as a cache. loadRelatedBooks uses the cache age to decide between two
 * paths: return the stored list at once, or post it first and then query the network. Fresh
 * non-empty results replace the stored JSON. doInBackground and onPostExecute route through
 * loadRelatedBooks and deliverRelatedBooks.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelatedBooksTask extends com.evrotia.bookv4.common.BaseTask {
    private Handler handler;

    private UserSession cacheStore = UserSession.getInstance();

    private int bookId;

    private Gson gson = new GsonBuilder().create();

    public RelatedBooksTask(Context context, Handler handler, int bookId) {
        this.bookId = bookId;
        this.handler = handler;
    }

    protected List<BookInfo> loadRelatedBooks(Void... params) {
        List<BookInfo> books = null;

        // There is one cache key per book, so book 42 uses "book_related_list_42", and the same
        // key is passed to requestWithCache.
        String key = "book_related_list_" + bookId;
        String value = cacheStore.getValue(key);
        books = new ArrayList<com.evrotia.bookv4.model.BookInfo>();

        boolean hasBookInfo = false;

        if (!com.evrotia.bookv4.common.StringUtils.isEmpty(value)) {
            try {
                Type type = new RelatedCacheTypeToken(this).getType();
                books = gson.fromJson(value, type);
                // 缓存未过期时直接返回缓存，不执行查询
                hasBookInfo = cacheStore.isExpired(key, 120);
                // When isExpired returns true, the stored list is posted as 1001 right away and
                // the method goes on to query the network, so the handler can receive 1001 twice.
                // When it returns false, the stored list is returned without any request.
                if (hasBookInfo) {
                    handler.obtainMessage(1001, books).sendToTarget();
                } else {
                    return books;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> params1 = ApiRequest.buildCommonParams();
        params1.put("bookid", bookId);

        ApiResponse apiRet = ApiRequest
                .requestWithCache(ApiConstants.relatedBookPath, params1, true, key);
        // A null response makes the result null even if a stored list was already posted above.
        if (apiRet == null) {
            books = null;
        } else {
            try {
                Type type = new RelatedNetTypeToken(this).getType();
                books = gson.fromJson(apiRet.Content, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 列表为空时不缓存
            try {
                // An empty or unparsed list leaves the previous stored JSON in place.
                if (books != null && !books.isEmpty()) {
                    cacheStore.putValue(key, apiRet.Content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return books;
    }

    protected void deliverRelatedBooks(List<BookInfo> result) {
        super.onPostExecute(result);
        // The list may be null after a failed request; the handler gets it unchanged under 1001.
        Message msg = handler
                .obtainMessage(1001, result);
        msg.sendToTarget();

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRelatedBooks((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverRelatedBooks((List<BookInfo>) result);
    }
}
