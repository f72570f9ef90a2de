package com.hh.frame.swingui.view.ui.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源缓存：同一资源（key + 定位类）只加载一次
 *
 * @param <T> 资源类型
 */
public abstract class AbsRawCache<T> {
	private final Map<String, T> cache = new HashMap<>();

	/**
	 * 加载资源
	 *
	 * @param key    资源名
	 * @param anchor 定位资源的类
	 */
	protected abstract T getResource(String key, Class<?> anchor);

	/**
	 * 已缓存时直接返回，否则通过 getResource 加载并缓存（null 不缓存）
	 */
	public synchronized T getRaw(String key, Class<?> anchor) {
		String cacheKey = (anchor == null ? "" : anchor.getName()) + ":" + key;
		T raw = cache.get(cacheKey);
		if (raw == null) {
			raw = getResource(key, anchor);
			if (raw != null) {
				cache.put(cacheKey, raw);
			}
		}
		return raw;
	}
}
