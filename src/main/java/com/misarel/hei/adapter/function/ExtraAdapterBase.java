package com.misarel.hei.adapter.function;

/**
 * Default extra adapter: the channel has no extra features.
 */
public class ExtraAdapterBase {
}
