/*
 * Local stand-in for the Bmob cloud SDK: the store behind BmobObject, BmobUser and BmobQuery.
 * One JSON file per table under <files dir>/bmob/: <Class simple name>.json, users (BmobUser and
 * subclasses) in _User.json. Each file is a JSON array of records; a record holds objectId,
 * createdAt, updatedAt ("yyyy-MM-dd HH:mm:ss") and the object's non-static fields by field name
 * (lists as arrays of strings, numbers as numbers, null fields left out).
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {

	private static final Random random = new Random();

	static File dir(Context c) {
		return new File((c != null ? c : Bmob.context).getFilesDir(), "bmob");
	}

	static String table(Class<?> cls) {
		return BmobUser.class.isAssignableFrom(cls) ? "_User" : cls.getSimpleName();
	}

	static JSONArray read(Context c, String table) throws Exception {
		File f = new File(dir(c), table + ".json");
		if (!f.exists()) {
			return new JSONArray();
		}
		FileInputStream in = new FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return new JSONArray(out.toString("UTF-8"));
	}

	static void write(Context c, String table, JSONArray records) throws Exception {
		File d = dir(c);
		d.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(d, table + ".json"));
		out.write(records.toString().getBytes("UTF-8"));
		out.close();
	}

	/** Index of the record with this objectId, -1 when absent. */
	static int indexOf(JSONArray records, String objectId) {
		for (int i = 0; i < records.length(); i++) {
			if (records.optJSONObject(i).optString("objectId").equals(objectId)) {
				return i;
			}
		}
		return -1;
	}

	static String newId() {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The non-static fields of the class and its superclasses, BmobObject's first. */
	static List<Field> fields(Class<?> cls) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	static JSONObject toRecord(Object obj) throws Exception {
		JSONObject rec = new JSONObject();
		for (Field f : fields(obj.getClass())) {
			Object v = f.get(obj);
			if (v instanceof List) {
				JSONArray a = new JSONArray();
				for (Object o : (List<?>) v) {
					a.put(String.valueOf(o));
				}
				rec.put(f.getName(), a);
			} else if (v instanceof Number || v instanceof Boolean) {
				rec.put(f.getName(), v);
			} else if (v != null) {
				rec.put(f.getName(), String.valueOf(v));
			}
		}
		return rec;
	}

	static void fill(Object obj, JSONObject rec) throws Exception {
		for (Field f : fields(obj.getClass())) {
			if (!rec.isNull(f.getName())) {
				f.set(obj, value(rec.get(f.getName()), f.getType()));
			}
		}
	}

	static <T> T fromRecord(JSONObject rec, Class<T> cls) throws Exception {
		java.lang.reflect.Constructor<T> k = cls.getDeclaredConstructor();
		k.setAccessible(true);
		T obj = k.newInstance();
		fill(obj, rec);
		return obj;
	}

	private static Object value(Object v, Class<?> t) throws Exception {
		if (List.class.isAssignableFrom(t)) {
			JSONArray a = (JSONArray) v;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < a.length(); i++) {
				list.add(a.getString(i));
			}
			return list;
		}
		if (t == int.class || t == Integer.class) {
			return number(v).intValue();
		}
		if (t == long.class || t == Long.class) {
			return number(v).longValue();
		}
		if (t == double.class || t == Double.class) {
			return number(v).doubleValue();
		}
		if (t == Number.class) {
			return number(v);
		}
		if (t == boolean.class || t == Boolean.class) {
			return Boolean.valueOf(v.toString());
		}
		return v.toString();
	}

	private static Number number(Object v) {
		return v instanceof Number ? (Number) v : Double.valueOf(v.toString());
	}

	/** The type argument of the listener's generic superclass, e.g. dy for new FindListener<dy>() {...}. */
	static Class<?> typeOf(Object listener) {
		for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<?>) arg;
				}
			}
		}
		throw new IllegalArgumentException("no record type on " + listener.getClass());
	}

	/** Replies reach the listener on the main thread. */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
