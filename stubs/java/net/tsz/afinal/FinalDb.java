// Stand-in for afinal's FinalDb: a small reflection ORM over android.database.sqlite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** One database per file: the same dbName (in the same files dir) gives the same FinalDb. */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb fdb = DBS.get(path);
		if (fdb == null || !fdb.db.isOpen()) {
			fdb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, fdb);
		}
		return fdb;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	/** Inserts the entity and sets its generated id. */
	public void save(Object entity) {
		long id = db.insert(table(entity.getClass()), "id", values(entity));
		Field f = idField(entity.getClass());
		if (f != null) {
			try {
				f.setInt(entity, (int) id);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) {
		try {
			db.update(table(entity.getClass()), values(entity), "id = ?",
					new String[] { String.valueOf(idField(entity.getClass()).getInt(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes every column but id into the rows matching where (null or empty: all rows). */
	public void update(Object entity, String where) {
		db.update(table(entity.getClass()), values(entity), where, null);
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), where, null);
	}

	public int findCount(Class<?> clazz) {
		return findCountByWhere(clazz, null);
	}

	public int findCountByWhere(Class<?> clazz, String where) {
		return (int) DatabaseUtils.queryNumEntries(db, table(clazz), where);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	/** where goes after WHERE and orderBy (which may hold LIMIT/OFFSET) after ORDER BY, as given. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz, true)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Table name from @Table, else the class's simple name; the table is created on first use. */
	private synchronized String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		String name = t != null ? t.name() : clazz.getSimpleName();
		if (created.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz, false)) {
				sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz, boolean withId) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
					&& (withId || !f.getName().equals("id"))) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : fields(clazz, true)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	private static ContentValues values(Object entity) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields(entity.getClass(), false)) {
				Object v = f.get(entity);
				String k = f.getName();
				if (v == null) {
					cv.putNull(k);
				} else if (v instanceof Boolean) {
					cv.put(k, (Boolean) v ? 1 : 0);
				} else if (v instanceof Date) {
					cv.put(k, ((Date) v).getTime());
				} else if (v instanceof Number) {
					cv.put(k, ((Number) v).longValue());
				} else {
					cv.put(k, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		}
		return c.getString(i);
	}
}
