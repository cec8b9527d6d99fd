package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

/**
 * 解析服务器返回内容时使用，只起到传送类型的作用
 */
class HeadBoutiqueRemoteType extends TypeToken<List<BookInfo>> {
	
}
