// Stand-in for afinal's FinalDb (net.tsz.afinal), which no registry serves: keeps objects of plain classes in an SQLite database.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Keeps objects of plain classes in one SQLite database file of the app. A class lives in the
 * table named by its {@link Table} annotation (else by its simple name), with one column for each
 * simple field (numbers, booleans, strings; not static or transient) and the field {@code id} as
 * the integer primary key. The table is created the first time the class is read.
 */
public class FinalDb {
	/** The field types that become columns. */
	private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(String.class,
			int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
			float.class, Float.class, double.class, Double.class);

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens the app's database file {@code dbName}, creating it if it does not exist.
	 */
	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/**
	 * All stored objects of a class.
	 */
	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null);
	}

	/**
	 * The stored objects of a class whose rows meet the SQL condition {@code strWhere}.
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return find(clazz, strWhere);
	}

	/**
	 * The same, with the condition's {@code ?} placeholders bound to {@code args}.
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String... args) {
		return find(clazz, strWhere, args);
	}

	private <T> List<T> find(Class<T> clazz, String where, String... args) {
		List<Field> fields = columns(clazz);
		String table = createTable(clazz, fields);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + (where == null ? "" : " WHERE " + where), args);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T item = constructor.newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(field.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(item, value(cursor, i, field.getType()));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("FinalDb cannot build " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The value of column {@code i} as a field of type {@code type}. */
	private static Object value(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getDouble(i);
	}

	/** The fields of a class that are stored. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
					&& SIMPLE_TYPES.contains(field.getType())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** Creates the table of a class unless it exists, and returns its name. */
	private String createTable(Class<?> clazz, List<Field> fields) {
		Table annotation = clazz.getAnnotation(Table.class);
		String table = annotation != null ? annotation.name() : clazz.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			Class<?> type = field.getType();
			sql.append(i == 0 ? "" : ", ").append(field.getName());
			if (field.getName().equals("id")) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (type == String.class) {
				sql.append(" TEXT");
			} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				sql.append(" REAL");
			} else {
				sql.append(" INTEGER");
			}
		}
		db.execSQL(sql.append(")").toString());
		return table;
	}
}
