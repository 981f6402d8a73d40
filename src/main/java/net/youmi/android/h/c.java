/*
 * Reflection helpers that load classes, call methods and constructors, and read or write fields by
 * name, making private members accessible first. A null class loader falls back to the loader that
 * loaded c. Only the overload that takes a Class lets its exceptions reach the caller; the others
 * swallow them and return null or false, so a null result cannot be told apart from a member that
 * returns null.
 */
package net.youmi.android.h;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.youmi.android.a.d.f;

public class c {

	/**
	 * Returns null instead of throwing when f.a rejects the name or the class cannot be loaded.
	 */
	public static Class a(ClassLoader pClassLoader, String pClassName) {
		Class mClazz = null;
		try {

			if (f.a(pClassName)) {
				throw new IllegalArgumentException("ClassName can not be empty.");
			}

			if (pClassLoader == null) {
				pClassLoader = c.class.getClassLoader();
			}

			mClazz = pClassLoader.loadClass(pClassName);

		} catch (Exception e) {
		}
		return mClazz;
	}

	public static Class a(String pClassName) {
		return a(null, pClassName);
	}

	/**
	 * Invokes a method on pObject, searching pClass and then each superclass, so private methods
	 * declared in a parent are found too; pass null as pObject for a static method.
	 */
	public static Object a(Class pClass, String pMethodName, Class[] pParameterTypes, Object pObject, Object[] pParameterValues) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if (pClass == null) {
			throw new IllegalArgumentException("Clazz can not be null.");
		}

		if (f.a(pMethodName)) {
			throw new IllegalArgumentException("MethodName can not be empty.");
		}

		// Null parameter types with non-null values pass this check; getDeclaredMethod then treats
		// the types as an empty list.
		if (pParameterTypes != null) {
			if (pParameterValues == null) {
				throw new IllegalArgumentException(String.format("ParameterTypes and parameterValues only can be null or not null at the same time. parameterTypes: %s, parameterValues: %s.", pParameterTypes, pParameterValues));
			}

			if (pParameterTypes.length != pParameterValues.length) {
				throw new IllegalArgumentException(String.format("The length of parameterTypes must be equal to parameterValues's. parameterTypes: %d, parameterValues: %d.", pParameterTypes.length, pParameterValues.length));
			}
		}

		// Walk up the class hierarchy until the method is found
		Method mMethod = null;
		while (pClass != null) {

			try {

				// getDeclaredMethod throws rather than returning null, so a miss on a subclass
				// falls to the catch and the loop moves on to its parent.
				mMethod = pClass.getDeclaredMethod(pMethodName, pParameterTypes);
				if (mMethod != null) {
					break;
				}

			} catch (NoSuchMethodException nse) {
			}

			pClass = pClass.getSuperclass();
		}

		if (mMethod == null) {
			throw new NoSuchMethodException();
		}

		if (!mMethod.isAccessible()) {
			mMethod.setAccessible(true);
		}
		return mMethod.invoke(pObject, pParameterValues);
	}

	/**
	 * Calls a static method looked up only in the named class itself, with no superclass search;
	 * any failure yields null.
	 */
	public static Object a(ClassLoader pClassLoader, String pClassName, String pMethodName, Class[] pParameterTypes, Object[] pParameterValues) {
		Object mResult = null;
		try {

			if (f.a(pClassName, pMethodName)) {
				throw new IllegalArgumentException();
			}

			if (pParameterTypes != null) {

				if (pParameterValues == null) {
					throw new IllegalArgumentException();
				}

				if (pParameterTypes.length != pParameterValues.length) {
					throw new IllegalArgumentException();
				}
			}

			if (pClassLoader == null) {
				pClassLoader = c.class.getClassLoader();
			}

			Class mClass = pClassLoader.loadClass(pClassName);
			Method mMethod = mClass.getDeclaredMethod(pMethodName, pParameterTypes);
			mMethod.setAccessible(true);
			mResult = mMethod.invoke(null, pParameterValues);
		} catch (Exception e) {
		}
		return mResult;
	}

	/**
	 * Creates an instance through the matching declared constructor, private ones included, and
	 * returns null on any failure.
	 */
	public static Object a(ClassLoader pClassLoader, String pClassName, Class[] pParameterTypes, Object[] pParameterValues) {
		Object mResult = null;
		try {

			if (f.a(pClassName)) {
				throw new IllegalArgumentException();
			}

			if (pParameterTypes != null) {

				if (pParameterValues == null) {
					throw new IllegalArgumentException();
				}

				if (pParameterTypes.length != pParameterValues.length) {
					throw new IllegalArgumentException();
				}
			}

			if (pClassLoader == null) {
				pClassLoader = c.class.getClassLoader();
			}

			Class mClass = pClassLoader.loadClass(pClassName);

			Constructor mConstructor = mClass.getDeclaredConstructor(pParameterTypes);
			mConstructor.setAccessible(true);
			mResult = mConstructor.newInstance(pParameterValues);
		} catch (Exception e) {
		}
		return mResult;
	}

	/**
	 * Reads a field, walking up from the object's runtime class; the first class that declares the
	 * name wins, so a subclass field hides a parent field of the same name. A null object yields
	 * null.
	 */
	public static Object a(Object pObject, String pFieldName) {
		Object mResult = null;
		try {

			Class mClass = pObject.getClass();

			while (mClass != null) {
				try {
					Field mField = mClass.getDeclaredField(pFieldName);
					mField.setAccessible(true);
					Object mTmpValue = mField.get(pObject);
					mResult = mTmpValue;
					break;
				} catch (Exception e1) {
				}
				mClass = mClass.getSuperclass();
			}

		} catch (Exception e) {
		}
		return mResult;
	}

	public static Object a(String pClassName, String pMethodName, Class[] pParameterTypes, Object[] pParameterValues) {
		return a(null, pClassName, pMethodName, pParameterTypes, pParameterValues);
	}

	public static Object a(String pClassName, Class[] pParameterTypes, Object[] pParameterValues) {
		// The ClassLoader cast is needed: a bare null also fits the four-argument method overload
		// that takes a String class name, which would make the call ambiguous.
		return a((ClassLoader) null, pClassName, pParameterTypes, pParameterValues);
	}

	public static boolean a(Object pObject, String pFieldName, Object pValue) {
		boolean mResult = false;
		try {
			Class mClazz = null;
			// A Class argument targets fields declared on that class; Field.set ignores its object
			// for static fields, so static ones can be set this way.
			if (pObject instanceof Class) {
				mClazz = (Class) pObject;
			} else {
				mClazz = pObject.getClass();
			}

			while (mClazz != null) {
				try {
					Field mField = mClazz.getDeclaredField(pFieldName);
					mField.setAccessible(true);
					mField.set(pObject, pValue);
					mResult = true;
					break;
				} catch (Exception e1) {
				}
				mClazz = mClazz.getSuperclass();
			}
		} catch (Exception e) {
		}
		return mResult;
	}

}
