/*
 * Generates CREATE TABLE text by reflecting over a class's declared fields. Each kept field
 * becomes a column named after the field and typed by columnType, and dropTable gives the matching
 * drop statement.
 */
package com.evrotia.bookv4.cache;

import com.evrotia.bookv4.annotation.DbIgnore;
import com.evrotia.bookv4.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * 根据实体类的字段生成建表语句，列名与字段名相同（EntityMapper按字段名读写）
 */
public final class SqlBuilder {

	public static String createTable(String tableName, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		boolean first = true;
		for (Field field : clazz.getDeclaredFields()) {
			// Fields whose type has no mapping, such as boolean, float or nested objects, are left
			// out, as are synthetic, static and DbIgnore fields.
			String type = columnType(field.getType());
			if (type == null || field.isSynthetic() || Modifier.isStatic(field.getModifiers())
					|| field.getAnnotation(DbIgnore.class) != null) {
				continue;
			}
			if (!first) {
				sql.append(", ");
			}
			first = false;
			// Example: an @Id int id and a String name give "CREATE TABLE IF NOT EXISTS t (id
			// INTEGER PRIMARY KEY, name TEXT)".
			sql.append(field.getName()).append(' ').append(type);
			if (field.getAnnotation(Id.class) != null) {
				sql.append(" PRIMARY KEY");
			}
		}
		return sql.append(")").toString();
	}

	public static String dropTable(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}

	private static String columnType(Class<?> type) {
		// Date is stored as INTEGER, alongside int and long.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == Date.class) {
			return "INTEGER";
		} else if (type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		}
		return null;
	}
}
