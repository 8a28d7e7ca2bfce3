// Stand-in for the Adobe AIR runtime's FREObject (the runtime is not served): one ActionScript value.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public int getAsInt() {
		return as(Integer.class);
	}

	public double getAsDouble() {
		return as(Number.class).doubleValue();
	}

	public boolean getAsBool() {
		return as(Boolean.class);
	}

	public String getAsString() {
		return as(String.class);
	}

	// 类型不符时抛出异常，与运行时一致
	private <T> T as(Class<T> type) {
		if (!type.isInstance(value)) {
			// The AIR runtime's getters throw the checked FRETypeMismatchException here, not
			// IllegalStateException.
			throw new IllegalStateException("类型不符: " + value);
		}
		return type.cast(value);
	}
}
