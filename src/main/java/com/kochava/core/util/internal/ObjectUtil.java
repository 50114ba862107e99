/*
 * Converts values of unknown type into typed results without throwing: each one-argument opt
 * method returns null when the input has the wrong type or fails to parse, and its overloads fall
 * back to a caller-supplied default or, for JSON, to a newly built empty container. The JSON
 * converters accept the library's own wrappers, org.json types, JSON text, maps, collections, Java
 * arrays and Bundles, with bundleToMap flattening nested Bundles first. The remaining helpers
 * compare values with a tolerance for floating point, move string and Uri arrays in and out of
 * JSON arrays, pick the first usable string and copy lists while holding a lock.
 */
package com.kochava.core.util.internal;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONObject;

@AnyThread
public final class ObjectUtil
{
	/**
	 * Type pairs are tried in order, and mixed types only match through the final Number rule, so
	 * Integer 1 and Long 1 are equal, and so are Integer 1 and Double 1.00005, since the gap is
	 * under 1e-4. String "1" against Integer 1 is false. Float pairs use a 1e-4 tolerance and
	 * Double pairs use 1e-6.
	 */
	@SuppressWarnings("RedundantIfStatement")
	@Contract(value = "null, _ -> false; _ , null -> false", pure = true)
	public static boolean isEqual(@Nullable final Object obj1, @Nullable final Object obj2)
	{
		// The identity shortcut needs a non-null value, so two nulls skip every instanceof test
		// and reach false.
		if (obj1 != null && obj1 == obj2) { return true; }
		final double doubleEpsilon = 1e-6;
		final double floatEpsilon = 1e-4;
		if (obj1 instanceof String && obj2 instanceof String) { return obj1.equals(obj2); }
		if (obj1 instanceof Boolean && obj2 instanceof Boolean) { return obj1.equals(obj2); }
		if (obj1 instanceof Integer && obj2 instanceof Integer) { return obj1.equals(obj2); }
		if (obj1 instanceof Long && obj2 instanceof Long) { return obj1.equals(obj2); }
		if (obj1 instanceof Float && obj2 instanceof Float) { return Math.abs((Float)obj1 - (Float)obj2) < floatEpsilon; }
		if (obj1 instanceof Double && obj2 instanceof Double) { return Math.abs((Double)obj1 - (Double)obj2) < doubleEpsilon; }
		if (obj1 instanceof JsonObjectApi && obj2 instanceof JsonObjectApi) { return obj1.equals(obj2); }
		if (obj1 instanceof JsonArrayApi && obj2 instanceof JsonArrayApi) { return obj1.equals(obj2); }
		if (obj1 instanceof JsonElementApi && obj2 instanceof JsonElementApi) { return obj1.equals(obj2); }
		// Catches mixed numeric types such as Float against Double or Integer against Long,
		// comparing them as doubles with the looser 1e-4 tolerance.
		if (obj1 instanceof Number && obj2 instanceof Number) { return Math.abs(((Number)obj1).doubleValue() - ((Number)obj2).doubleValue()) < floatEpsilon; }
		return false;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Uri optUri(@Nullable final Object in, @Nullable final Uri defaultValue)
	{
		final Uri out;
		if ((out = optUri(in)) != null) { return out; }
		return defaultValue;
	}
	
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Uri optUri(@Nullable final Object in)
	{
		// Only String input is parsed, so passing an existing Uri object returns null. A parse
		// exception is also turned into null.
		if (!(in instanceof String)) { return null; }
		final Uri out;
		try {
			out = Uri.parse((String)in);
		}
		catch (Exception ignore) { return null; }
		return out;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static String optString(@Nullable final Object in, @Nullable final String defaultValue)
	{
		final String out;
		if ((out = optString(in)) != null) { return out; }
		return defaultValue;
	}
	
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static String optString(@Nullable final Object in)
	{
		// Numbers and booleans are not converted, so optString(5) returns null. JSON wrappers give
		// their serialized text.
		if (in instanceof String) {
			return (String)in;
		}
		else if (in instanceof JsonObjectApi || in instanceof JsonArrayApi) {
			return in.toString();
		}
		return null;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Boolean optBoolean(@Nullable final Object in, @Nullable final Boolean defaultValue)
	{
		final Boolean out;
		if ((out = optBoolean(in)) != null) { return out; }
		return defaultValue;
	}
	
	/**
	 * Accepts a Boolean, the strings "true", "false", "1" and "0" in any case, and numbers whose
	 * intValue is 1 or 0. Because intValue truncates, Double 1.7 gives true and 0.5 gives false.
	 * Input such as "yes" or 2 gives null.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Boolean optBoolean(@Nullable final Object in)
	{
		if (in instanceof Boolean) {
			return (Boolean)in;
		}
		else if (in instanceof String) {
			final String str = (String)in;
			if (Boolean.toString(true).equalsIgnoreCase(str) || Integer.toString(1).equalsIgnoreCase(str)) {
				return true;
			}
			if (Boolean.toString(false).equalsIgnoreCase(str) || Integer.toString(0).equalsIgnoreCase(str)) {
				return false;
			}
		}
		else if (in instanceof Number) {
			final Number num = (Number)in;
			if (1 == num.intValue()) {
				return true;
			}
			else if (0 == num.intValue()) {
				return false;
			}
		}
		return null;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Integer optInt(@Nullable final Object in, @Nullable final Integer defaultValue)
	{
		final Integer out;
		if ((out = optInt(in)) != null) { return out; }
		return defaultValue;
	}
	
	/**
	 * Numbers are narrowed with intValue, which truncates fractions and wraps on overflow, so Long
	 * 4294967297 (2^32 + 1) gives 1. Strings must be plain integers, so "1.5" gives null.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Integer optInt(@Nullable final Object in)
	{
		if (in instanceof Number) {
			final Number num = (Number)in;
			return num.intValue();
		}
		else if (in instanceof String) {
			try {
				return Integer.parseInt((String)in);
			}
			catch (Throwable ignore) { return null; }
		}
		return null;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Long optLong(@Nullable final Object in, final Long defaultValue)
	{
		final Long out;
		if ((out = optLong(in)) != null) { return out; }
		return defaultValue;
	}
	
	/**
	 * Fractional numbers truncate, so Double 12.9 gives 12. Strings must parse as whole numbers,
	 * so "12.0" gives null.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Long optLong(@Nullable final Object in)
	{
		if (in instanceof Number) {
			final Number num = (Number)in;
			return num.longValue();
		}
		else if (in instanceof String) {
			try {
				return Long.parseLong((String)in);
			}
			catch (Throwable ignore) { return null; }
		}
		return null;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Float optFloat(@Nullable final Object in, final Float defaultValue)
	{
		final Float out;
		if ((out = optFloat(in)) != null) { return out; }
		return defaultValue;
	}
	
	/**
	 * Other Number types are narrowed with floatValue and may lose precision. Strings go through
	 * Float.parseFloat, which also accepts forms such as "1e3" and "NaN".
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Float optFloat(@Nullable final Object in)
	{
		if (in instanceof Float) {
			return (Float)in;
		}
		else if (in instanceof Number) {
			final Number num = (Number)in;
			return num.floatValue();
		}
		else if (in instanceof String) {
			try {
				return Float.parseFloat((String)in);
			}
			catch (Throwable ignore) { return null; }
		}
		return null;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static Double optDouble(@Nullable final Object in, final Double defaultValue)
	{
		final Double out;
		if ((out = optDouble(in)) != null) { return out; }
		return defaultValue;
	}
	
	/**
	 * Same rules as optFloat but at double precision. A Double passes through unchanged, including
	 * NaN.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static Double optDouble(@Nullable final Object in)
	{
		if (in instanceof Double) {
			return (Double)in;
		}
		else if (in instanceof Number) {
			final Number num = (Number)in;
			return num.doubleValue();
		}
		else if (in instanceof String) {
			try {
				return Double.parseDouble((String)in);
			}
			catch (Throwable ignore) { return null; }
		}
		return null;
	}
	
	/**
	 * When conversion fails and createIfEmpty is true, the result comes from JsonObject.build();
	 * otherwise the caller gets the converted value or null.
	 */
	@Nullable
	@Contract(value = "_,true -> !null", pure = true)
	public static JsonObjectApi optJsonObject(@Nullable final Object in, final boolean createIfEmpty)
	{
		@Nullable JsonObjectApi out;
		if ((out = optJsonObject(in)) == null && createIfEmpty) { out = JsonObject.build(); }
		return out;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static JsonObjectApi optJsonObject(@Nullable final Object in, @Nullable final JsonObjectApi defaultValue)
	{
		@Nullable JsonObjectApi out;
		if ((out = optJsonObject(in)) == null) { out = defaultValue; }
		return out;
	}
	
	/**
	 * Existing wrappers are returned as the same reference. JSONObject input is wrapped, strings
	 * are parsed as JSON text, and maps and Bundles are loaded into a new JSONObject. Any error
	 * inside the try yields null, so the array text "[1]" gives null here.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static JsonObjectApi optJsonObject(@Nullable final Object in)
	{
		if (in == null) { return null; }
		if (in instanceof JsonObjectApi) { return (JsonObjectApi)in; }
		if (in instanceof JSONObject) { return JsonObject.buildWithJSONObject((JSONObject)in); }
		
		try {
			if (in instanceof String) { return JsonObject.buildWithJSONObject(new JSONObject((String)in)); }
			if (in instanceof Map) { return JsonObject.buildWithJSONObject(new JSONObject((Map<?, ?>)in)); }
			// The Bundle is first turned into a map, with nested Bundles converted recursively, so
			// they become nested JSON objects.
			if (in instanceof Bundle) {
				final Map<String, Object> map = bundleToMap((Bundle)in);
				return JsonObject.buildWithJSONObject(new JSONObject(map));
			}
		}
		catch (Throwable ignore) { return null; }
		return null;
	}
	
	@Nullable
	@Contract(value = "_,true -> !null", pure = true)
	public static JsonArrayApi optJsonArray(@Nullable final Object in, final boolean createIfEmpty)
	{
		@Nullable JsonArrayApi out;
		if ((out = optJsonArray(in)) == null && createIfEmpty) { out = JsonArray.build(); }
		return out;
	}
	
	@Nullable
	@Contract(value = "_,!null -> !null", pure = true)
	public static JsonArrayApi optJsonArray(@Nullable final Object in, @Nullable final JsonArrayApi defaultValue)
	{
		@Nullable JsonArrayApi out;
		if ((out = optJsonArray(in)) == null) { out = defaultValue; }
		return out;
	}
	
	/**
	 * Collections, JSON array text and Java arrays become arrays, while object text such as "{}"
	 * fails to parse and yields null. Strings are checked before the array branch.
	 */
	@Nullable
	@Contract(value = "null -> null", pure = true)
	public static JsonArrayApi optJsonArray(@Nullable final Object in)
	{
		if (in == null) { return null; }
		if (in instanceof JsonArrayApi) { return (JsonArrayApi)in; }
		if (in instanceof JSONArray) { return JsonArray.buildWithJSONArray((JSONArray)in); }
		
		try {
			if (in instanceof Collection<?>) { return JsonArray.buildWithJSONArray(new JSONArray((Collection<?>)in)); }
			if (in instanceof String) { return JsonArray.buildWithJSONArray(new JSONArray((String)in)); }
			// Array.get boxes primitive elements, so an int[] {1, 2} becomes [1, 2]. Object arrays
			// are copied element by element.
			if (in.getClass().isArray()) {
				final JSONArray out = new JSONArray();
				final int len = Array.getLength(in);
				for (int i = 0; i < len; i++) {
					out.put(Array.get(in, i));
				}
				return JsonArray.buildWithJSONArray(out);
			}
		}
		catch (Throwable ignore) { return null; }
		return null;
	}
	
	/**
	 * Recursion only descends into Bundle values. Other containers, such as lists or arrays held
	 * in the Bundle, are stored as they are.
	 */
	@NonNull
	public static Map<String, Object> bundleToMap(@NonNull final Bundle input)
	{
		final Map<String, Object> out = new HashMap<>();
		for (final String key : input.keySet()) {
			final Object value = input.get(key);
			if (value instanceof Bundle) {
				out.put(key, bundleToMap((Bundle)value));
			}
			else {
				out.put(key, value);
			}
		}
		return out;
	}
	
	/**
	 * Takes the provided JsonElement object and safely converts it to its base Json class object.
	 */
	@NonNull
	public static Object unwrapValue(@NonNull final Object input)
	{
		// Acts as the inverse of wrapValue for the two container types; any other value, including
		// strings and numbers, passes through untouched.
		if (input instanceof JsonObjectApi) {
			return ((JsonObjectApi)input).toJSONObject();
		}
		else if (input instanceof JsonArrayApi) {
			return ((JsonArrayApi)input).toJSONArray();
		}
		return input;
	}
	
	/**
	 * Takes the provided object and safely converts it to its JsonElement wrapper object.
	 */
	@NonNull
	public static Object wrapValue(@NonNull final Object input)
	{
		if (input instanceof JSONObject) {
			return JsonObject.buildWithJSONObject((JSONObject)input);
		}
		else if (input instanceof JSONArray) {
			return JsonArray.buildWithJSONArray((JSONArray)input);
		}
		return input;
	}
	
	/**
	 * Null and Uri.EMPTY are the only values rejected; any other Uri, even one without a scheme,
	 * counts as valid.
	 */
	@Contract(value = "null -> false", pure = true)
	public static boolean isUriValid(@Nullable final Uri value)
	{
		return value != null && !Uri.EMPTY.equals(value);
	}
	
	/**
	 * Converts a list to a primitive double array with the same size as the list.
	 * Any null elements in the list are replaced with 0.0.
	 */
	@NonNull
	public static double[] doubleListToArray(@NonNull final List<Double> input)
	{
		final int len = input.size();
		final double[] output = new double[len];
		for (int i = 0; i < len; i++) {
			final Double value = input.get(i);
			output[i] = value != null ? value : 0.0;
		}
		return output;
	}
	
	/**
	 * Entries that getString reports as null under a null default are dropped, so the result can
	 * be shorter than the JSON array and its indexes need not line up.
	 */
	@NonNull
	public static String[] jsonArrayToStringArray(@NonNull final JsonArrayApi jsonArray)
	{
		final List<String> list = new ArrayList<>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			final String value;
			if ((value = jsonArray.getString(i, null)) != null) {
				list.add(value);
			}
		}
		
		return list.toArray(new String[0]);
	}
	
	/**
	 * Null elements are skipped, so a three-element array holding one null gives a two-element
	 * JSON array.
	 */
	@NonNull
	public static JsonArrayApi stringArrayToJsonArray(@NonNull final String[] stringArray)
	{
		final JsonArrayApi jsonArray = JsonArray.build();
		
		for (final String value : stringArray) {
			//noinspection ConstantConditions
			if (value != null) {
				jsonArray.addString(value, true);
			}
		}
		
		return jsonArray;
	}
	
	/**
	 * Each entry is read as a string and then parsed with optUri, so entries that cannot be read
	 * as strings or fail to parse are dropped.
	 */
	@NonNull
	public static Uri[] jsonArrayToUriArray(@NonNull final JsonArrayApi jsonArray)
	{
		final List<Uri> list = new ArrayList<>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			final Uri value;
			if ((value = optUri(jsonArray.getString(i, null))) != null) {
				list.add(value);
			}
		}
		
		return list.toArray(new Uri[0]);
	}
	
	/**
	 * Stores each non-null Uri as its string form, which jsonArrayToUriArray can parse back.
	 */
	@NonNull
	public static JsonArrayApi uriArrayToJsonArray(@NonNull final Uri[] uriArray)
	{
		final JsonArrayApi jsonArray = JsonArray.build();
		
		for (final Uri value : uriArray) {
			//noinspection ConstantConditions
			if (value != null) {
				jsonArray.addString(value.toString(), true);
			}
		}
		
		return jsonArray;
	}
	
	/**
	 * Checks input1, then input2, then the varargs in order, skipping null and whitespace-only
	 * strings, so ("  ", null, "", "a") returns "a". If nothing qualifies it returns null, even
	 * when some inputs were non-null but blank.
	 */
	@Nullable
	public static String getFirstNotNullOrBlank(@Nullable final String input1, @Nullable final String input2, @Nullable final String... input3)
	{
		if (!TextUtil.isNullOrBlank(input1)) { return input1; }
		
		if (!TextUtil.isNullOrBlank(input2)) { return input2; }
		
		// The varargs array is null only when a caller passes null explicitly in that position.
		if (input3 != null) {
			for (final String item : input3) {
				if (!TextUtil.isNullOrBlank(item)) {
					return item;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Unlike getFirstNotNullOrBlank, an empty or whitespace string counts as a value here, so ("",
	 * "a") returns "".
	 */
	@Nullable
	@Contract(value = "!null, _, _ -> param1; _, !null, _ -> param2")
	public static String getFirstNotNull(@Nullable final String input1, @Nullable final String input2, @Nullable final String... input3)
	{
		if (input1 != null) { return input1; }
		
		if (input2 != null) { return input2; }
		
		if (input3 != null) {
			for (final String item : input3) {
				if (item != null) {
					return item;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first parameter unless it is null or blank, in which case the second is returned.
	 */
	@Nullable
	public static String takeIfNotNullOrBlank(@Nullable final String input1, @Nullable final String input2)
	{
		if (TextUtil.isNullOrBlank(input1)) { return input2; }
		
		return input1;
	}
	
	/**
	 * Create a new list with a copied list and synchronize on the same list.
	 */
	@NonNull
	@Contract(value = "_ -> new")
	public static <T> List<T> synchronizedListCopy(@NonNull final List<T> list)
	{
		// Collections.synchronizedList wrappers lock on themselves, so locking on the list makes
		// the copy wait for their in-progress operations. The returned ArrayList holds the same
		// element objects but is a separate list.
		synchronized (list) { return new ArrayList<>(list); }
	}
	
	/**
	 * Create a new list with a copied list while synchronizing on an external object which may or may not
	 * be the same list.
	 */
	@NonNull
	@Contract(value = "_, _ -> new")
	public static <T> List<T> synchronizedListCopy(@NonNull final List<T> list, @NonNull final Object mutex)
	{
		// The copy is only protected if every writer to the list locks on this same mutex.
		synchronized (mutex) { return new ArrayList<>(list); }
	}
}
