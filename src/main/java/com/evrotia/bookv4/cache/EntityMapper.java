/*
 * Converts objects to and from SQLite rows by reflection, matching each declared field name to a
 * column name and skipping fields marked DbIgnore. Only int, String, long and double fields
 * (primitive or boxed) and Date fields are mapped, with Dates held as epoch milliseconds.
 * toContentValues builds a ContentValues from one object; fromCursor reads each remaining cursor
 * row into a new instance, using setColumnValue for each matched field. Errors are printed and a
 * partial result is returned instead of being thrown.
 */
package com.evrotia.bookv4.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrotia.bookv4.annotation.DbIgnore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

public final class EntityMapper
{
	public static final <T> ContentValues toContentValues(T objValue)
	{
		final ContentValues values = new ContentValues();
		try
		{
			// A null objValue throws here, and the catch below then returns an empty
			// ContentValues.
			final Class<?> clazz = objValue.getClass();
			// getDeclaredFields gives only this class's own fields, so superclass fields are never
			// written, while static fields are included.
			final Field[] fields = clazz.getDeclaredFields();
			Object value;
			for (int i = 0; i < fields.length; i++) {
				final Field field = fields[i];
				field.setAccessible(true);
				// fields marked DbIgnore are not persisted
				if (field.getAnnotation(DbIgnore.class) != null)
				{
					continue;
				}
				final Class<?> datatype = field.getType();//获取字段类型
				// Types outside this chain, such as boolean or float, fall through and are not
				// written.
				if (datatype.equals(int.class)||datatype.equals(Integer.class)) {
					// A null boxed value is stored as an explicit NULL under the field's name.
					values.put(field.getName(), (Integer) field.get(objValue));
				}
				else if (datatype.equals(String.class)) {
					values.put(field.getName(), (String) field.get(objValue));
				}
				else if (datatype.equals(long.class)||datatype.equals(Long.class)) {
					values.put(field.getName(), (Long) field.get(objValue));
				}
				else if (datatype.equals(double.class)||datatype.equals(Double.class)) {
					values.put(field.getName(), (Double) field.get(objValue));
				}
				else if (datatype.equals(Date.class)) {
					
					value = field.get(objValue);
					// A null Date adds no key at all, so that column is not set by these values.
					if (value != null)
					values.put(field.getName(), ((Date)value).getTime());
				}
				
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return values;
	}

	public static final <T> ArrayList<T> fromCursor(Cursor cursor, Class<T> clz)
	{
		final ArrayList<T> items=new ArrayList<T>();
		// A null class, or a null or closed cursor, yields an empty list.
		if (clz == null || cursor == null || cursor.isClosed())
		{
			return items;
		}
		try {
			final String [] names = cursor.getColumnNames();
			final int count = names.length;
			final Field[] fields = clz.getDeclaredFields(); //获得对应的Field
			// Reading starts from the cursor's current position, and the cursor is left open.
			while(cursor.moveToNext()) 
			{
				// Needs an accessible no-argument constructor; on failure the catch ends the loop
				// and the rows built so far are returned.
				final T t = clz.newInstance(); // 创建此模型的实例
				// Each column is compared with every field, and columns with no same-named field
				// are ignored.
				for (int i = 0; i < count; i++) 
				{
					final String columnName = names[i];
					for (Field field : fields) 
					{
						field.setAccessible(true);
						if (field.getAnnotation(DbIgnore.class) != null)
						{
							continue;
						}
						String fieldName = field.getName();
						if (fieldName.equals(columnName)) 
						{
							// setColumnValue looks the index up again by field name, so i does not
							// select the column.
							setColumnValue(cursor, i, t, field);
						}
					}
				}
				items.add(t);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return items;
	}
	private static final <T> void setColumnValue(Cursor cursor, int i, T t, Field field) throws IllegalAccessException {
		final Class<?> datatype = field.getType(); //获取字段类型
		field.setAccessible(true);
		int j = cursor.getColumnIndex(field.getName());
		if (datatype.equals(int.class)||datatype.equals(Integer.class)) {
			field.set(t, cursor.getInt(j));
		}
		else if (datatype.equals(String.class)) {
			field.set(t, cursor.getString(j));
		}
		else if (datatype.equals(long.class)||datatype.equals(Long.class)) {
			field.set(t, cursor.getLong(j));
		}
		else if (datatype.equals(double.class)||datatype.equals(Double.class)) {
			field.set(t, cursor.getDouble(j));
		}
		else if (datatype.equals(Date.class)) {
			// Zero or negative values leave the field at its default, so for example a stored
			// -1000 (before 1970) comes back as a null Date.
			long l = cursor.getLong(j);
			if (l > 0)
			field.set(t, new Date(l));
		}
	}
}
